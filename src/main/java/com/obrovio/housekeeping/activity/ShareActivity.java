package com.obrovio.housekeeping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.obrovio.housekeeping.BaseActivity;
import com.obrovio.housekeeping.util.Global;

/**
 * 分享: hands the app's title, intro and site address to Android's share chooser and closes; without
 * the app's config it says so in a toast and closes.
 */
public class ShareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No config fetched (no network at start): a toast, as HomeFragment gives for its phone.
        if (Global.config == null) {
            Toast.makeText(this, "分享内容获取失败,请稍后重试!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, Global.config.title);
        intent.putExtra(Intent.EXTRA_TEXT, Global.config.title + ": " + Global.config.intro + " "
                + Global.config.siteurl);
        startActivity(Intent.createChooser(intent, "分享"));
        finish();
    }
}
