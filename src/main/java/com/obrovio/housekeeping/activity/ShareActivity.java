package com.obrovio.housekeeping.activity;

import android.content.Intent;
import android.os.Bundle;

import com.obrovio.housekeeping.BaseActivity;
import com.obrovio.housekeeping.util.Global;

/**
 * 分享: hands the app's title, intro and site address to Android's share chooser and closes.
 */
public class ShareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, Global.config.title);
        intent.putExtra(Intent.EXTRA_TEXT, Global.config.title + ": " + Global.config.intro + " "
                + Global.config.siteurl);
        startActivity(Intent.createChooser(intent, "分享"));
        finish();
    }
}
