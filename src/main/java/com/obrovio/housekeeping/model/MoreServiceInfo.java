/*
 * Status plus a list of ProductCate categories, each carrying its own products.
 */
package com.obrovio.housekeeping.model;

import java.util.List;

public class MoreServiceInfo {

    public String status;

    public List<ProductCate> result;

}
