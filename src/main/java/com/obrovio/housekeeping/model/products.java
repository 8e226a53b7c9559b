/*
 * Serializable product record with category id, ordering key, icons, photo, level, start, price,
 * unit and text, all strings; ProductCate and AuntDetailsInfos each keep a list of these.
 */
package com.obrovio.housekeeping.model;

import java.io.Serializable;

public class products implements Serializable{

    public String product_id;
    public String cate_id;
    public String orderby;
    public String name;
    public String ico;
    public String big_ico;
    public String photo;
    public String level;
    public String start;
    public String price;
    public String unit;
    public String unit_name;
    public String detail;
    public String intro;
    public String dateline;
    public String clientip;

}
