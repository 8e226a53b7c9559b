/*
 * Four public string fields and nothing else; AuntDetailsInfos holds one instance.
 */
package com.obrovio.housekeeping.model;

public class count {
    public  String a;
    public  String b;
    public  String c;
    public  String i;
}
