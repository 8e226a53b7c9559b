/*
 * One saved address with contact, road, a default flag and lat/lng coordinates, all held as
 * strings.
 */
package com.obrovio.housekeeping.model;

public class Location {

    public String addr_id;
    public String uid;
    public String contact;
    public String mobile;
    public String addr;
    public String road;
    public String is_default;
    public String lat;
    public String lng;
    public String dateline;

}
