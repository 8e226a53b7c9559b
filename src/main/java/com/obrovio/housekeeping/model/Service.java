/*
 * Serializable goods record with pricing, icons, a sale flag and text, which can also stand for a
 * category through its cate fields and a nested goods list of Service. Global.list keeps a list of
 * these.
 */
package com.obrovio.housekeeping.model;

import java.io.Serializable;
import java.util.List;

public class Service implements Serializable{


    public String goods_id;
    public String name;
    public String ico;
    public String big_ico;
    public String photo;
    public String is_sale;
    public String level;
    public String price;
    public String old_price;
    public String unit;
    public String detail;
    public String intro;
    public String dateline;
    public String clientip;

    public List<Service> goods;

    public String cate_id;
    public String cate_name;
    public String orderby;
    /**
     * number is the only int field, so it starts at 0 when absent, while every string field starts
     * as null.
     */
    public int number;
    public String start;
    public String unit_name;
    public String product_id;
    public String title;

}
