/*
 * Process-wide mutable state shared through public static fields: flags, selections, cart totals,
 * the token, the current Member and Config, and cached Service data. Nothing here locks, so fields
 * touched from more than one thread need care, and most object fields stay null until some code
 * assigns them.
 */
package com.obrovio.housekeeping.util;

import com.obrovio.housekeeping.model.Config;
import com.obrovio.housekeeping.model.Member;
import com.obrovio.housekeeping.model.Service;

import java.util.List;

/**
 * HouseKeepApplication.showResultToast resets token to null when it receives result code 1002, so
 * any reader must handle a null token.
 */
public class Global {

    // 网络变换
    public static boolean IS_NETWORK_CONNECT = false;

    // token
    public static String token = null;

    //  选中地址 --> 购物车
    public static String selectedAddress = null;

    // 时间戳
    public static String timeStamp = null;

    // 是否刷新购物车
    public static boolean SHOPCART_REFRESH = false;

    // 是否设置过 支付密码
    public static boolean IS_SET_PAYWORD = false;

    // 是否需要选择地址
    public static boolean IS_BACK_ADDRESS = false;

    // AD 焦点
    public static int position = 0;

    // 服务 服务器缓存的数据
    public static boolean IS_CACHE = false;

    /**
     * Holds Service entries and is null until assigned.
     */
    public static List<Service> list;

    // member
    public static Member member = null;

    /**
     * The same type that ConfigInfos.result carries.
     */
    public static Config config = null;

    // 是否第一次进入
    public static boolean IS_FIRST = false;

    // 是否刷新地址
    public static boolean ADDRESS_REFRESH = false;

    // 预约时段
    public static String selectedTime = null;
    /**
     * selectAunt and selectAuntId are separate strings, both null until set.
     */
    public static String selectAunt = null;

    public static String selectAuntId = null;

    // 购物车中所有的服务数量
    public static int number = 0;
    // 金额
    public static int totalprice = 0;

    // 是否付款
    public static boolean isPay = false;

    /**
     * Unlike the fields around it, this one is capitalised and has no initialiser, so it starts as
     * null.
     */
    public static String Aunt_ID;

    public static boolean isChange = false;

    public static boolean isChooseAunt = false;

    public static String address = null;

    public static String Good_Evaluate = null;
    public static String Middle_Evaluate = null;
    public static String Bad_Evaluate = null;
    public static String All_Evaluate = null;
}
