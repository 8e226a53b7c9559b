/*
 * Base activity that registers each instance through HouseKeepApplication.addActivity2Stack as
 * soon as it is created. It also provides a countdown timer that disables a button while it runs
 * and re-enables it when the countdown ends.
 */
package com.obrovio.housekeeping;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Button;

import com.obrovio.housekeeping.util.HouseKeepApplication;

public class BaseActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HouseKeepApplication.addActivity2Stack(this);
	}
	
	/**
	 * Inner (non-static) class, so it can call the enclosing activity's getResources() for the
	 * button drawables.
	 */
	public class TimeCount extends CountDownTimer{
		
		Button getValidate;
		
		public TimeCount(long millisInFuture, long countDownInterval,
				Button button) {
			super(millisInFuture, countDownInterval);
			getValidate= button;
		}
		@Override
		public void onFinish() {//计时完毕时触发
			getValidate.setText("重新获取");
			getValidate.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_verificationbtn));
			getValidate.setPadding(40, 23, 40, 23);
			getValidate.setEnabled(true);
		}
		@Override
		public void onTick(long millisUntilFinished){//计时过程显示
			// Shows whole seconds left by integer division, e.g. 59999 ms gives "59秒". The button
			// stays disabled on every tick until onFinish re-enables it.
			getValidate.setText(millisUntilFinished /1000 +"秒");
			getValidate.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_verificationbtn_press));
			getValidate.setPadding(70, 23, 70, 23);
			getValidate.setEnabled(false);
		}
	}
}
