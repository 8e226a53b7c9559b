package com.obrovio.housekeeping.activity;

import com.obrovio.housekeeping.BaseActivity;

// SKELETON: to be written
public class OrderDetailsActivity extends BaseActivity {
}
