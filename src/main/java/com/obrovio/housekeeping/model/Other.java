/*
 * Nested inside Member; holds its own message and hongbao strings.
 */
package com.obrovio.housekeeping.model;

public class Other {
    public  String message;
    public  String hongbao;
}
