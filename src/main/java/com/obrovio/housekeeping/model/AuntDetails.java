/*
 * Pairs a status string with a list of AuntDetailsInfos in result.
 */
package com.obrovio.housekeeping.model;

import java.util.List;

public class AuntDetails {

    public String status;

    public List<AuntDetailsInfos> result;

}
