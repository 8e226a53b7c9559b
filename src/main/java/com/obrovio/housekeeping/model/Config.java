/*
 * Site settings record; every value, cache_time included, stays a string, and Global.config holds
 * one instance.
 */
package com.obrovio.housekeeping.model;

public class Config {

    public String title;
    public String domain;
    public String siteurl;
    public String intro;
    public String cache_time;
    public String icp;
    public String phone;
    public String mail;
    public String kfqq;
}
