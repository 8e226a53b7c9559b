/* Stand-in for the ConvenientBanner library's ConvenientBanner (not served by any registry):
 * shows one holder view per page, one page at a time, turns to the next page on its own every
 * given number of ms, shows a row of dots (the second drawable for the current page, the first
 * for the others) and reports a click on a page with its position. */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends RelativeLayout {

	public enum PageIndicatorAlign {
		ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
	}

	private final FrameLayout pagesView;
	private final LinearLayout indicatorView;
	private final List<View> pages = new ArrayList<View>();
	private int current;
	private int[] indicatorIds;
	private OnItemClickListener onItemClickListener;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private long turningTime;
	private final Runnable turning = new Runnable() {
		@Override
		public void run() {
			if (!pages.isEmpty()) {
				showPage((current + 1) % pages.size());
			}
			handler.postDelayed(this, turningTime);
		}
	};

	public ConvenientBanner(Context context) {
		this(context, null);
	}

	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		pagesView = new FrameLayout(context);
		addView(pagesView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		indicatorView = new LinearLayout(context);
		indicatorView.setOrientation(LinearLayout.HORIZONTAL);
		addView(indicatorView, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		setPageIndicatorAlign(PageIndicatorAlign.CENTER_HORIZONTAL);
	}

	/** Replaces the pages: one new holder per item, each page view made and filled at once. */
	public ConvenientBanner<T> setPages(CBViewHolderCreator<? extends Holder<T>> creator,
			List<T> data) {
		pagesView.removeAllViews();
		pages.clear();
		for (int i = 0; i < data.size(); i++) {
			Holder<T> holder = creator.createHolder();
			View page = holder.createView(getContext());
			holder.UpdateUI(getContext(), i, data.get(i));
			final int position = i;
			page.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(position);
					}
				}
			});
			pagesView.addView(page, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			pages.add(page);
		}
		setIndicators();
		showPage(0);
		return this;
	}

	/** Turns to the next page every ms milliseconds, from the last back to the first. */
	public ConvenientBanner<T> startTurning(long ms) {
		handler.removeCallbacks(turning);
		turningTime = ms;
		handler.postDelayed(turning, ms);
		return this;
	}

	/** ids[0] is the dot of the other pages, ids[1] the dot of the current one. */
	public ConvenientBanner<T> setPageIndicator(int[] ids) {
		indicatorIds = ids;
		setIndicators();
		showPage(current);
		return this;
	}

	public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
		LayoutParams params = (LayoutParams) indicatorView.getLayoutParams();
		params.addRule(ALIGN_PARENT_LEFT, 0);
		params.addRule(ALIGN_PARENT_RIGHT, 0);
		params.addRule(CENTER_HORIZONTAL, 0);
		params.addRule(ALIGN_PARENT_BOTTOM);
		if (align == PageIndicatorAlign.ALIGN_PARENT_LEFT) {
			params.addRule(ALIGN_PARENT_LEFT);
		} else if (align == PageIndicatorAlign.ALIGN_PARENT_RIGHT) {
			params.addRule(ALIGN_PARENT_RIGHT);
		} else {
			params.addRule(CENTER_HORIZONTAL);
		}
		indicatorView.setLayoutParams(params);
		return this;
	}

	public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
		return this;
	}

	private void setIndicators() {
		indicatorView.removeAllViews();
		if (indicatorIds == null) {
			return;
		}
		for (int i = 0; i < pages.size(); i++) {
			ImageView dot = new ImageView(getContext());
			dot.setPadding(5, 5, 5, 5);
			indicatorView.addView(dot);
		}
	}

	private void showPage(int position) {
		current = position;
		for (int i = 0; i < pages.size(); i++) {
			pages.get(i).setVisibility(i == position ? View.VISIBLE : View.GONE);
		}
		if (indicatorIds != null) {
			for (int i = 0; i < indicatorView.getChildCount(); i++) {
				((ImageView) indicatorView.getChildAt(i))
						.setImageResource(indicatorIds[i == position ? 1 : 0]);
			}
		}
	}
}
