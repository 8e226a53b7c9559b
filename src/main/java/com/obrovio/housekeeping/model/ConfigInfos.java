/*
 * Unlike most wrappers here, result is a single Config rather than a list.
 */
package com.obrovio.housekeeping.model;

public class ConfigInfos {

    public String status;
    public Config result;

}
