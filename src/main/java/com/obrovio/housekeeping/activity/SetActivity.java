/*
 * The settings screen shows a back arrow, a change-mobile entry and a logout entry, and one
 * onClick handles all three by switching on the view id. Change-mobile starts
 * ChangeMobileActivity. Logout deletes the file named by file_app_login, nulls Global.token and
 * Global.member, then finishes.
 */
package com.obrovio.housekeeping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrovio.housekeeping.BaseActivity;
import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.util.C;
import com.obrovio.housekeeping.util.FilesUtil;
import com.obrovio.housekeeping.util.Global;

/**
 * 设置activity: change the bound mobile, log out.
 */
public class SetActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        ((TextView) findViewById(R.id.title_name)).setText("设置");
        ((ImageView) findViewById(R.id.title_back)).setOnClickListener(this);
        findViewById(R.id.set_change_mobile).setOnClickListener(this);
        findViewById(R.id.set_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves all three clickable views, so a new entry needs both a
        // setOnClickListener in onCreate and a case here.
        switch (v.getId()) {
            case R.id.set_change_mobile:
                startActivity(new Intent(this, ChangeMobileActivity.class));
                break;
            // 退出登录: MineFragment shows the logged-out look on its next resume.
            case R.id.set_logout:
                FilesUtil.deleteFile(this, C.filet.file_app_login);
                // Nulling the in-memory token and member as well as deleting the file means
                // nothing still held in this process keeps the old login.
                Global.token = null;
                Global.member = null;
                finish();
                break;
            case R.id.title_back:
                finish();
                break;
            default:
                break;
        }
    }
}
