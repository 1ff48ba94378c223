/*
 * ViewPager for zoomable images. Horizontal drags go first to any GB_TouchImageView, which keeps
 * the drag while it can still scroll, and paging can be switched off entirely. On each page
 * change, the page just left is zoomed back to its minimum scale; it is found by the tag
 * VIEW_PAGER_OBJECT_TAG plus its position. Page selections are also forwarded to an optional
 * OnPageSelectedListener.
 */
package com.dalvinor.android.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * 图片预览手势控件<br>
 * 拥有{@link GB_TouchImageView}使用所有特征<br>
 * 获取自定义控件{@code view},需其TAG为VIEW_PAGER_OBJECT_TAG+position组合
 * <p>
 * view.setTag(VIEW_PAGER_OBJECT_TAG+position);
 */
public class GB_TouchImageViewPager extends ViewPager {

    private static final String TAG = "ImageViewTouchViewPager";

    private int previousPosition;
    private OnPageSelectedListener onPageSelectedListener;
    private boolean isScrollEnable = true;
    /**
     * Prefix of the tag each page view must carry, e.g. position 4 needs the tag "image#4".
     */
    public static final String VIEW_PAGER_OBJECT_TAG = "image#";

    public GB_TouchImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GB_TouchImageViewPager(Context context) {
        super(context);
        init();
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        this.onPageSelectedListener = listener;
    }

    public void setScrollEnable(boolean b) {
        this.isScrollEnable = b;
    }

    public boolean isScrollEnable() {
        return isScrollEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here and in onTouchEvent keeps the pager from taking drags, so pages
        // cannot be swiped while scrolling is disabled.
        if (!isScrollEnable) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isScrollEnable) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof GB_TouchImageView) {
            // When this returns true, ViewPager leaves the drag of dx to the child instead of
            // changing page.
            return ((GB_TouchImageView) v).canScroll(dx);
        } else {
            return super.canScroll(v, checkV, dx, x, y);
        }
    }

    private void init() {
        // Read before any adapter is attached, so the start position is whatever getCurrentItem
        // reports at construction.
        previousPosition = getCurrentItem();

        // we need to zoom off the last active image
        setOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (null != onPageSelectedListener) {
                    onPageSelectedListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    // Example: swiping from page 2 to 3 finds the view tagged "image#2", resets
                    // its zoom, then records 3 as the previous position.
                    if (previousPosition != getCurrentItem()) {
                        try {
                            GB_TouchImageView img = (GB_TouchImageView) findViewWithTag(VIEW_PAGER_OBJECT_TAG
                                    + previousPosition);
                            if (null != img) {
                                img.zoomTo(img.getMinScale(), 100);
                            }
                            previousPosition = getCurrentItem();
                        } catch (ClassCastException ex) {
                            // A tagged view of another type leaves previousPosition unchanged, so
                            // the same reset is attempted again on the next settle.
                            Log.e(TAG,
                                    "This view pager should have only ImageViewTouch as a children.",
                                    ex);
                        }
                    }
                }
            }
        });
    }
}
