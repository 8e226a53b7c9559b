/*
 * Profile record for an Aunt, with identity, contact, money, bank and counter fields all kept as
 * strings, so values such as age or money must be parsed before any arithmetic.
 */
package com.obrovio.housekeeping.model;

public class Aunt {

    public String id;
    public String username;
    public String password;
    public String face;
    public String name;
    public String age;
    public String mobile;
    public String money;
    public String dateline;
    public String bank_name;
    public String bank_use;
    public String bank_addr;
    public String bank_card;
    public String intro;

    public String praise_num;
    public String orders;

}
