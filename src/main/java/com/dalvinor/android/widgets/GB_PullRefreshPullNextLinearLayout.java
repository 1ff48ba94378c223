/*
 * Vertical LinearLayout that adds pull-to-refresh and pull-to-load-more around an AdapterView
 * child. A header sits hidden above the content by a negative top margin, and every drag, down or
 * up, moves the whole layout by changing that one margin, scaled by RATIO. onInterceptTouchEvent
 * takes over a drag once the list is at its top or bottom. onTouchEvent tracks the margin,
 * switches the tip texts and, on release, calls the refresh or next listener. The caller must then
 * call setOnRefreshComplete or setOnNextComplete, because no new pull starts while either tip is
 * loading.
 */
package com.dalvinor.android.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvinor.android.listeners.GB_OnNextListener;
import com.dalvinor.android.listeners.GB_OnRefreshListener;
import com.dalvinor.android.utils.GB_DeviceUtils;

/**
 * <b>功能描述:</b> 下拉刷新、上拉加载下一页的布局<br>
 * 头部在构造时加入，内容(AdapterView)加入之后调用onFinishInflate()加入尾部
 */
public class GB_PullRefreshPullNextLinearLayout extends LinearLayout {

	/**
	 * What the current drag does: nothing yet, reveal the header, or reveal the footer.
	 */
	private static final int PULL_NONE = 0, PULL_DOWN = 1, PULL_UP = 2;
	/**
	 * States of each tip: still pulling, pulled far enough to act on release, or waiting for the
	 * listener's work to finish.
	 */
	private static final int STATE_PULL = 0, STATE_RELEASE = 1, STATE_LOADING = 2;
	/** 拖动距离与视图移动距离之比 */
	private static final float RATIO = 0.3f;

	private TextView mHeaderView;
	private TextView mFooterView;
	private AdapterView<?> mAdapterView;
	/**
	 * Both tips are 50 dp tall, converted to pixels once.
	 */
	private int mHeaderHeight;
	private int mFooterHeight;
	/**
	 * Raw screen Y of the last handled event; raw coordinates stay steady while the layout itself
	 * moves under the finger.
	 */
	private int mLastMotionY;
	private int mPullState = PULL_NONE;
	private int mHeaderState = STATE_PULL;
	private int mFooterState = STATE_PULL;
	private GB_OnRefreshListener mOnRefreshListener;
	private GB_OnNextListener mOnNextListener;

	public GB_PullRefreshPullNextLinearLayout(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		mHeaderHeight = GB_DeviceUtils.dp2px(context, 50);
		mHeaderView = createTipView("下拉刷新");
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		// A top margin of minus the header height hides the header above the layout's top; a
		// margin of 0 shows it fully.
		params.topMargin = -mHeaderHeight;
		addView(mHeaderView, params);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		mFooterHeight = GB_DeviceUtils.dp2px(getContext(), 50);
		mFooterView = createTipView("上拉加载更多");
		// The footer is added after the inflated children, so it lies below the list and is only
		// reached by pulling up.
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
		// Keeps the last AdapterView child; without one, isRefreshViewScroll never lets a pull
		// start.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) getChildAt(i);
			}
		}
	}

	private TextView createTipView(String text) {
		TextView view = new TextView(getContext());
		view.setGravity(Gravity.CENTER);
		view.setText(text);
		return view;
	}

	public void setOnRefreshListener(GB_OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public void setOnNextListener(GB_OnNextListener listener) {
		mOnNextListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		// The press is recorded here because onTouchEvent does not see ACTION_DOWN when a child
		// takes the touch.
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			mLastMotionY = y;
			mPullState = PULL_NONE;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			// 小于系统滑动阈值的移动仍是点击，留给列表
			return Math.abs(y - mLastMotionY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& isRefreshViewScroll(y - mLastMotionY);
		}
		// Down and other actions are never intercepted, so taps and normal list scrolling reach
		// the child.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionY = y;
				mPullState = PULL_NONE;
				return true;
			case MotionEvent.ACTION_MOVE:
				int deltaY = y - mLastMotionY;
				// Once a pull has started, it continues even if the list could scroll again, until
				// the finger lifts.
				if (mPullState != PULL_NONE || isRefreshViewScroll(deltaY)) {
					int topMargin = changeHeaderTopMargin(deltaY);
					if (mPullState == PULL_DOWN) {
						// The header counts as pulled far enough once it is fully visible, that
						// is, when its margin has risen from -mHeaderHeight to 0. With a 100 px
						// header that takes about 100 / 0.3 ≈ 334 px of drag.
						mHeaderState = topMargin >= 0 ? STATE_RELEASE : STATE_PULL;
						mHeaderView.setText(topMargin >= 0 ? "松开刷新" : "下拉刷新");
					} else if (mFooterView != null) {
						// The footer is fully shown once the margin has dropped by the footer's
						// height below the hidden header, e.g. -100 - 100 = -200 px for two 100 px
						// tips.
						boolean release = Math.abs(topMargin) >= mHeaderHeight + mFooterHeight;
						mFooterState = release ? STATE_RELEASE : STATE_PULL;
						mFooterView.setText(release ? "松开加载更多" : "上拉加载更多");
					}
				}
				// Each move is measured from the previous event, so the margin changes in steps
				// and the truncation in changeHeaderTopMargin applies per event.
				mLastMotionY = y;
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// On release, a pull past its threshold starts loading and keeps its tip in view;
				// a shorter pull snaps back so the header is hidden again.
				if (mPullState == PULL_DOWN && mHeaderState == STATE_RELEASE) {
					mHeaderState = STATE_LOADING;
					setHeaderTopMargin(0);
					mHeaderView.setText("正在刷新...");
					if (mOnRefreshListener != null) {
						mOnRefreshListener.onRefresh();
					}
				} else if (mPullState == PULL_UP && mFooterState == STATE_RELEASE) {
					mFooterState = STATE_LOADING;
					// Keeps the footer fully visible while loading, using the same margin as the
					// release threshold.
					setHeaderTopMargin(-mHeaderHeight - mFooterHeight);
					mFooterView.setText("正在加载...");
					if (mOnNextListener != null) {
						mOnNextListener.onNext();
					}
				} else if (mPullState != PULL_NONE) {
					setHeaderTopMargin(-mHeaderHeight);
				}
				mPullState = PULL_NONE;
				return true;
			default:
				return super.onTouchEvent(e);
		}
	}

	/*
	 * 列表在顶部且向下拉，或在底部且向上拉时，由本布局处理拖动
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		// No new pull starts while either tip is loading or when there is no list.
		if (mHeaderState == STATE_LOADING || mFooterState == STATE_LOADING || mAdapterView == null) {
			return false;
		}
		// Positive deltaY is a downward drag, since raw Y grows downward.
		if (deltaY > 0) {
			View first = mAdapterView.getChildAt(0);
			// An empty list counts as being at the top; otherwise the first item must be position
			// 0 and not scrolled above the top padding.
			if (first == null || (mAdapterView.getFirstVisiblePosition() == 0 && first.getTop() >= mAdapterView.getPaddingTop())) {
				mPullState = PULL_DOWN;
				return true;
			}
		} else if (deltaY < 0 && mFooterView != null) {
			// Pulling up needs the adapter's last item to be visible and to end within the list's
			// height; an empty list never pulls up.
			View last = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
			if (last != null && last.getBottom() <= mAdapterView.getHeight()
					&& mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1) {
				mPullState = PULL_UP;
				return true;
			}
		}
		return false;
	}

	private int changeHeaderTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		// Example: a margin of -100 and a 20 px move down give -100 + 6 = -94; the int cast
		// truncates toward zero.
		int topMargin = (int) (params.topMargin + deltaY * RATIO);
		// 下拉时不向上越过头部，上拉时不向下越过头部
		if (mPullState == PULL_DOWN) {
			// A downward pull cannot hide the header beyond its resting -mHeaderHeight, and an
			// upward pull cannot show any of it, so reversing direction stops at the resting
			// position.
			topMargin = Math.max(topMargin, -mHeaderHeight);
		} else {
			topMargin = Math.min(topMargin, -mHeaderHeight);
		}
		setHeaderTopMargin(topMargin);
		return topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		// Setting the params again requests a new layout, which moves the header and everything
		// below it.
		mHeaderView.setLayoutParams(params);
		invalidate();
	}

	/*
	 * 刷新结束，收起头部
	 */
	public void setOnRefreshComplete() {
		// Ends the STATE_LOADING that blocks new pulls; until this is called after onRefresh, the
		// list cannot be pulled again.
		mHeaderState = STATE_PULL;
		mHeaderView.setText("下拉刷新");
		setHeaderTopMargin(-mHeaderHeight);
	}

	/*
	 * 加载下一页结束，收起尾部
	 */
	public void setOnNextComplete() {
		// Likewise ends the footer's STATE_LOADING and moves the margin back, so the footer leaves
		// the view.
		mFooterState = STATE_PULL;
		// The footer is null until onFinishInflate has run.
		if (mFooterView != null) {
			mFooterView.setText("上拉加载更多");
		}
		setHeaderTopMargin(-mHeaderHeight);
	}
}
