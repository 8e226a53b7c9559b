/*
 * One category with an ordering key, name, icon and its list of products.
 */
package com.obrovio.housekeeping.model;

import java.util.List;

public class ProductCate {

    public String cate_id;
    public String orderby;
    public String name;
    public String ico;

    public List<products> products;

}
