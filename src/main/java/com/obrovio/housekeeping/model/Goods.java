package com.obrovio.housekeeping.model;

/**
 * Order line item; money, tips and total_price are decimal strings such as "30.00", so parse
 * before adding.
 */
public class Goods {


    /**
     * id : 257
     * order_id : 51264335
     * product_id : 0
     * goods_id : 4
     * name : 大米
     * money : 0.00
     * tips : 0.00
     * num : 10
     * total_price : 30.00
     * dateline : 1461749982
     */

    public String id;
    public String order_id;
    public String product_id;
    public String goods_id;
    public String name;
    public String money;
    public String tips;
    public String num;
    public String total_price;
    public String dateline;
}
