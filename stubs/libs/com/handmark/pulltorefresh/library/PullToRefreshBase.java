/* Stand-in for the pull-to-refresh library's PullToRefreshBase (not served by any registry):
 * a FrameLayout wrapping one refreshable view. A vertical drag of more than 50px that starts
 * while that view is at its top calls the pull-down listener; one that starts while it is at
 * its end calls the pull-up listener, as the mode allows. Until onRefreshComplete, no other
 * pull is taken. The labels are only kept. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	/** BOTH allows pulling down and up, PULL_FROM_START only pulling down. */
	public enum Mode {
		BOTH, PULL_FROM_START
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The texts a loading header would show. */
	public static class LoadingLayoutProxy {
		private CharSequence lastUpdatedLabel;
		private CharSequence pullLabel;
		private CharSequence refreshingLabel;
		private CharSequence releaseLabel;

		public void setLastUpdatedLabel(CharSequence label) {
			lastUpdatedLabel = label;
		}

		public void setPullLabel(CharSequence label) {
			pullLabel = label;
		}

		public void setRefreshingLabel(CharSequence label) {
			refreshingLabel = label;
		}

		public void setReleaseLabel(CharSequence label) {
			releaseLabel = label;
		}
	}

	/** How far (in pixels) a drag must go before it counts as a pull. */
	private static final int PULL_THRESHOLD = 50;

	private final T refreshableView;
	private final LoadingLayoutProxy loadingLayoutProxy = new LoadingLayoutProxy();
	private Mode mode = Mode.BOTH;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;

	private float downY;
	private boolean downAtStart;
	private boolean downAtEnd;
	private boolean refreshing;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshableView = createRefreshableView(context);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	/** Builds the wrapped view; called once from the constructor. */
	protected abstract T createRefreshableView(Context context);

	/** True when the wrapped view shows its first item at the top. */
	protected abstract boolean isReadyForPullStart();

	/** True when the wrapped view shows its last item at the bottom. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
		onRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
		onRefreshListener = null;
	}

	/** Ends the refresh that a pull began; until then the view takes no other pull. */
	public void onRefreshComplete() {
		refreshing = false;
	}

	public LoadingLayoutProxy getLoadingLayoutProxy() {
		return loadingLayoutProxy;
	}

	public void setPullLabel(CharSequence label) {
		loadingLayoutProxy.setPullLabel(label);
	}

	public void setRefreshingLabel(CharSequence label) {
		loadingLayoutProxy.setRefreshingLabel(label);
	}

	public void setReleaseLabel(CharSequence label) {
		loadingLayoutProxy.setReleaseLabel(label);
	}

	/**
	 * Watches every touch on its way to the wrapped view: DOWN notes where the drag starts and
	 * whether the view is at its top or end, UP decides whether the drag was a pull.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			downAtStart = isReadyForPullStart();
			downAtEnd = isReadyForPullEnd();
		}
		boolean handled = super.dispatchTouchEvent(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && !refreshing) {
			float dy = ev.getY() - downY;
			// Every mode allows pulling down; only BOTH allows pulling up.
			if (dy > PULL_THRESHOLD && downAtStart) {
				refresh(true);
			} else if (dy < -PULL_THRESHOLD && downAtEnd && mode == Mode.BOTH) {
				refresh(false);
			}
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_UP
				|| ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			downAtStart = false;
			downAtEnd = false;
		}
		return handled;
	}

	private void refresh(boolean pullDown) {
		refreshing = true;
		if (onRefreshListener2 != null) {
			if (pullDown) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		} else if (onRefreshListener != null && pullDown) {
			onRefreshListener.onRefresh(this);
		}
	}
}
