/*
 * Pairs a status string with a list of Location entries in result.
 */
package com.obrovio.housekeeping.model;

import java.util.List;

public class LocationInfo {

    public String status;

    public List<Location> result;

}
