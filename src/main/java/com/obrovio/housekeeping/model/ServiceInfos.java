/*
 * Pairs a status string with a list of Service records in result.
 */
package com.obrovio.housekeeping.model;

import java.util.List;

public class ServiceInfos {

    public String status;

    public List<Service> result;

}
