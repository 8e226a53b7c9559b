/*
 * Carries an int error code, Alipay payment data and a list of message strings, not a status
 * string.
 */
package com.obrovio.housekeeping.model;

import java.util.List;

public class PayInfos {

    public int error;

    public Alipay data;

    public List<String> message;
}
