/*
 * Pairs a status string with a list of HongBao records in result.
 */
package com.obrovio.housekeeping.model;

import java.util.List;

public class HongBaoInfo {

    public String status;

    public List<HongBao> result;
}
