/* Stand-in for the WeChat SDK's IWXAPI (not served by any registry): registering the app and
 * sending a payment request to the WeChat client. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(PayReq req);
}
