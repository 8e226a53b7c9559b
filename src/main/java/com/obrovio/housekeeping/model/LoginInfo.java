/*
 * Carries a status, a token string and the Member returned in result.
 */
package com.obrovio.housekeeping.model;

public class LoginInfo {

    public String status;
    public String token;

    public Member result;
}
