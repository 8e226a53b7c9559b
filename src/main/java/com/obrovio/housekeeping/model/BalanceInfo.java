/*
 * Pairs a status string with a list of Balance entries in result.
 */
package com.obrovio.housekeeping.model;

import java.util.List;

public class BalanceInfo {

    public String status;
    public List<Balance> result;

}
