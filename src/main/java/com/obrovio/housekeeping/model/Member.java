/*
 * Member account record, as carried in LoginInfo.result and held in Global.member; besides flat
 * string fields it nests an Other, and message and hongbao also appear here directly as strings
 * separate from Other's.
 */
package com.obrovio.housekeeping.model;

public class Member {

    public String uid;
    public String nickname;
    public String face;
    public String mobile;
    public String money;
    public String lastip;
    public String lasttime;
    public String regip;
    public String dateline;
    public String passwd;
    public String closed;
    public String paypasswd;
    public String wx_openid;
    public Other other;

    public String message;
    // 优惠券
    public  String hongbao;

}
