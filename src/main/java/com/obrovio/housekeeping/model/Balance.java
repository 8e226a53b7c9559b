/*
 * One balance log entry; money and dateline are strings, not numbers or dates.
 */
package com.obrovio.housekeeping.model;

public class Balance {

    public String logs_id;
    public String uid;
    public String money;
    public String intro;
    public String admin;
    public String clientip;
    public String dateline;
}
