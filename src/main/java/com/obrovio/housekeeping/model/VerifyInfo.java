/*
 * Mixes a status string, an int error, and result and order_id kept as plain strings.
 */
package com.obrovio.housekeeping.model;

public class VerifyInfo {


    /**
     * status : 1
     * error : 0
     */

    public String status;
    public int error;
    /**
     * status : 3
     * order_id : 51264718
     */

    public String result;
    public String order_id;


}
