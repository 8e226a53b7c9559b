/*
 * Shared constants: three base URL strings, string result codes, an int error code and a key
 * string, all public static but not final, so any code can reassign them at run time.
 */
package com.obrovio.housekeeping.util;

public class Api {

    public static String domain = "http://www.housekeeping.example/api/index/";
    public static String pic_detail = "http://www.housekeeping.example";
    public static String pic = "http://www.housekeeping.example/attachs/";

    /**
     * Status codes are strings, so compare them with equals, not ==.
     */
    public static String SUCCESS = "1";// 成功
    public static String Failure1 = "0";

    public static String Failure = "2";// 失败
    /**
     * ERROR has the same value as the 9999 case in HouseKeepApplication.showResultToast.
     */
    public static int ERROR = 9999;// 失败
    public static  String key = "API_KEY_PLACEHOLDER";
}
