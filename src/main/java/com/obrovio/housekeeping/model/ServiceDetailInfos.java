/*
 * Wraps a single Service in result, with a status string alongside.
 */
package com.obrovio.housekeeping.model;

public class ServiceDetailInfos {

    public String status;

    public Service result;

}
