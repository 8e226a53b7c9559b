/*
 * Pairs a status string with a list of Order records in result.
 */
package com.obrovio.housekeeping.model;

import java.util.List;

public class OrderInfos {

    public String status;

    public List<Order> result;

}
