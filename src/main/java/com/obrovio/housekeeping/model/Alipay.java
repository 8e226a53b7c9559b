/*
 * Flat holder for payment parameters, each a public string with no default or check; it only
 * carries values, and nothing here builds or verifies sign or signstr.
 */
package com.obrovio.housekeeping.model;

public class Alipay {

    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String wxpackage;
    public String partner;
    public String seller_id;
    public String _input_charset;
    public String out_trade_no;
    public String subject;
    public String body;
    public String total_fee;
    public String service;
    public String payment_type;
    public String notify_url;
    public String sign;
    public String sign_type;
    public String signstr;
}
