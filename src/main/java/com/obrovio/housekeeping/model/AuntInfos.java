/*
 * Pairs a status string with a list of Aunt records in result.
 */
package com.obrovio.housekeeping.model;

import java.util.List;

public class AuntInfos {

    public String status;

    public List<Aunt> result;

}
