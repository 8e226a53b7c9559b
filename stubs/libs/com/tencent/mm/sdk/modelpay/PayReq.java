/* Stand-in for the WeChat SDK's PayReq (not served by any registry): the fields of a WeChat
 * payment request. */
package com.tencent.mm.sdk.modelpay;

public class PayReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String packageValue;
	public String timeStamp;
	public String sign;
}
