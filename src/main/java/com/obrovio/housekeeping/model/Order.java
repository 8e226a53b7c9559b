/*
 * Order record holding scheduling, address and contact strings, status and price fields,
 * coordinates, the assigned Aunt, and two lists, goods and logs, that share the Goods type. Prices
 * such as all_price and js_price are strings and must be parsed before any sum.
 */
package com.obrovio.housekeeping.model;

import java.util.List;

public class Order {

    public String order_id;
    public String uid;
    public String type;
    public String dateline;
    public String service_time;
    public String service_addr;
    public String service_mobile;
    public String service_demand;
    public String level;
    public String aunt_id;
    public String pay_status;
    public String order_status;
    public String pay_time;
    public String product_id;
    public String name;
    public String clientip;
    public String code;
    public String all_price;
    public String js_price;
    public String lat;
    public String lng;
    public Aunt aunt;
    public List<Goods> goods;
    public List<Goods> logs;


}
