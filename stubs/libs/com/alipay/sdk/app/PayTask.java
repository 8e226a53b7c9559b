/* Stand-in for the Alipay SDK's PayTask (not served by any registry): there is no payment
 * service here, so every payment answers status 6001 (cancelled by the user), never 9000
 * (paid). */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={no payment service here, not paid};result={}";
	}
}
