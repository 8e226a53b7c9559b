/*
 * One HongBao record with owner uid, need_amount and amount, an is_used flag and issue, use and
 * end times, all strings to be parsed.
 */
package com.obrovio.housekeeping.model;

public class HongBao {

    public String hongbao_id;
    public String uid;
    public String key;
    public String title;
    public String need_amount;
    public String amount;
    public String dateline;
    public String clientip;
    public String is_used;
    public String usedline;
    public String usedip;
    public String endline;
}
