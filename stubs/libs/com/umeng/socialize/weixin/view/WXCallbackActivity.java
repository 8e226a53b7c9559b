/* Stand-in for the Umeng social SDK's WXCallbackActivity (not served by any registry): the
 * screen WeChat would call back into. There is no WeChat client here, so it just finishes. */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
