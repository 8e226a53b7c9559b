package com.obrovio.housekeeping.fragment;

/**
 * 已完成订单: finished and cancelled orders, paged as ToCompleteFragment.
 */
public class CompleteFragment extends ToCompleteFragment {

    public CompleteFragment() {
        status = "1";
    }
}
