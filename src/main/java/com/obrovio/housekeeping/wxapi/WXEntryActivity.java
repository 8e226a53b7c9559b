/*
 * Relies wholly on the inherited Umeng WeChat callback handling and adds no members.
 */
package com.obrovio.housekeeping.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {



}
