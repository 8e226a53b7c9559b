/* Stand-in for the WeChat SDK's WXAPIFactory (not served by any registry): there is no WeChat
 * client here, so the API it makes registers nothing and sends nothing: both calls answer
 * false and no payment is ever made. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public final class WXAPIFactory {
	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return false;
			}

			@Override
			public boolean sendReq(PayReq req) {
				return false;
			}
		};
	}
}
