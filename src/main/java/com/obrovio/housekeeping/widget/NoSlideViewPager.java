/*
 * A ViewPager whose finger swiping is off by default and can be turned on with setCanScroll, while
 * page changes through setCurrentItem still work. onMeasure raises inMeasure for the length of the
 * superclass measure, and addView checks it to add pages in layout mode.
 */
package com.obrovio.housekeeping.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class NoSlideViewPager extends ViewPager {
    /**
     * False by default, so a new pager ignores swipes.
     */
    private boolean isCanScroll = false;
    private boolean inMeasure = false;

    public NoSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoSlideViewPager(Context context) {
        super(context);
    }

    /**
     * 设置其是否能滑动换页
     * @param isCanScroll
     */
    public void setCanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false without calling super neither intercepts nor consumes the gesture, so
        // touches pass to the children and then up to the parent unchanged.
        return isCanScroll ? super.onInterceptTouchEvent(ev) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isCanScroll ? super.onTouchEvent(ev) : false;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    /**
     * A page added while this pager measures is measured with the others after populate, not at
     * once: measuring it at once would start a nested pager's fragment transaction inside this
     * pager's own.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        inMeasure = true;
        // finally clears the flag even if measuring throws, so later addView calls take the normal
        // path.
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } finally {
            inMeasure = false;
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (inMeasure) {
            // addViewInLayout skips the layout request that addView would make; params that fail
            // checkLayoutParams are converted with generateLayoutParams, as addView would do.
            addViewInLayout(child, index, checkLayoutParams(params) ? params : generateLayoutParams(params));
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }
}
