/*
 * Wraps a single Order in result, with a status string alongside.
 */
package com.obrovio.housekeeping.model;

public class DetailsInfos {

    public String status;

    public Order result;

}
