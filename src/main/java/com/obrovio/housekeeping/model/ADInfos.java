/*
 * Pairs a status string with a list of AD entries in result.
 */
package com.obrovio.housekeeping.model;

import java.util.List;

public class ADInfos {

    public String status;
    public List<AD> result;

}
