/*
 * A ViewPager meant to sit inside another scrolling parent. While it holds more than one page view
 * it asks the parent not to intercept, and a touch that ends within 5 pixels of where it began is
 * reported as a single tap through OnSingleTouchListener.
 */
package com.obrovio.housekeeping.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ViewPagerForViewPager extends ViewPager{
    /**
     * Set on ACTION_DOWN and read on ACTION_UP to measure how far the finger moved.
     */
    PointF downPoint = new PointF();
    OnSingleTouchListener onSingleTouchListener;

    public ViewPagerForViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPagerForViewPager(Context context) {
        super(context);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        switch (evt.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downPoint.x = evt.getX();
                downPoint.y = evt.getY();
                // getChildCount counts attached page views; with a single page the parent may
                // still take the gesture.
                if (getChildCount() > 1) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (getChildCount() > 1) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Straight-line distance from the down point: a down at (10,10) and an up at
                // (12,13) gives about 3.6, a tap, while an up at (13,14) gives 5, not a tap.
                float length = PointF.length(evt.getX() - downPoint.x, evt.getY() - downPoint.y);
                if (length < 5) {
                    onSingleTouch(this);
                    // A tap returns true before super, so super.onTouchEvent never sees this
                    // ACTION_UP.
                    return true;
                }
                break;
        }

        return super.onTouchEvent(evt);
    }

    public void onSingleTouch(View v) {
        // Without a listener, a tap is still consumed but nothing else happens.
        if (null != this.onSingleTouchListener) {
            this.onSingleTouchListener.onSingleTouch(v);
        }
    }

    public void setOnSingleTouchListener(
            OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }

    /**
     * 自定义监听器
     */
    public interface OnSingleTouchListener {
        public void onSingleTouch(View v);
    }
}
