/*
 * Holds one advertisement entry as two public strings, thumb and link, with no checks.
 */
package com.obrovio.housekeeping.model;

public class AD {
    public  String thumb;
    public  String link;
}
