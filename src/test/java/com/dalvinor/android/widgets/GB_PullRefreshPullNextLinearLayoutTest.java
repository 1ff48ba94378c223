/*
 * Drives GB_PullRefreshPullNextLinearLayout with synthetic touch sequences, after building it as
 * the pager adapters do: a vertical layout holding a ListView, both listeners set, and
 * onFinishInflate called by hand because nothing is inflated from XML. After that, child 0 is the
 * header TextView and the last child is the footer TextView. The first test checks the header's
 * top margin, the header and footer texts and the listener counts; the second only checks that a
 * GB_BorderImageView built with an empty attribute set goes on screen without throwing.
 */
package com.dalvinor.android.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pull-to-refresh page set up as the apps' pager adapters do, driven by touches. */
@RunWith(RobolectricTestRunner.class)
public class GB_PullRefreshPullNextLinearLayoutTest {

    private GB_PullRefreshPullNextLinearLayout layout;

    /**
     * Sends down, one 20 px step in the drag's direction, a move to toY and up, all at x = 10 and
     * 10 ms apart; the idle then runs anything the layout posted.
     */
    private void drag(int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        int step = toY > fromY ? 20 : -20;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, fromY + step, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, toY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the header's top margin, which is the value that shows or hides the header.
     */
    private int headerTopMargin() {
        return ((LinearLayout.LayoutParams) layout.getChildAt(0).getLayoutParams()).topMargin;
    }

    @Test
    public void pullingDownRefreshesAndPullingUpLoadsTheNextPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layout = new GB_PullRefreshPullNextLinearLayout(activity);
        layout.setLayoutParams(lp);
        layout.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(activity);
        layout.addView(listView, lp);
        final AtomicInteger refreshes = new AtomicInteger();
        final AtomicInteger nexts = new AtomicInteger();
        layout.setOnRefreshListener(refreshes::incrementAndGet);
        layout.setOnNextListener(nexts::incrementAndGet);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b", "c"}));
        // Called directly after the list and listeners are in place, because the layout is built
        // in code.
        layout.onFinishInflate();
        activity.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();
        // The margin after the first layout pass is the hidden position that later checks compare
        // against.
        int hidden = headerTopMargin();
        TextView header = (TextView) layout.getChildAt(0);

        drag(50, 100);  // too short: springs back
        assertEquals(0, refreshes.get());
        assertEquals(hidden, headerTopMargin());

        // A 400 px pull starts a refresh and shows the header fully, at margin 0.
        drag(50, 450);
        assertEquals(1, refreshes.get());
        assertEquals(0, headerTopMargin());
        assertEquals("正在刷新...", header.getText().toString());
        drag(50, 450);  // still refreshing: no second call
        assertEquals(1, refreshes.get());
        layout.setOnNextComplete();
        layout.setOnRefreshComplete();
        // Both completion calls together return the header to its hidden margin and its idle text.
        assertEquals(hidden, headerTopMargin());
        assertEquals("下拉刷新", header.getText().toString());

        // An upward drag across the list asks for the next page; the footer is the layout's last
        // child.
        drag(450, 10);
        assertEquals(1, nexts.get());
        TextView footer = (TextView) layout.getChildAt(layout.getChildCount() - 1);
        assertEquals("正在加载...", footer.getText().toString());
        layout.setOnNextComplete();
        layout.setOnRefreshComplete();
        assertEquals(hidden, headerTopMargin());
        assertEquals("上拉加载更多", footer.getText().toString());
        // The upward drag did not count as a refresh, so the refresh count stays at 1.
        assertEquals(1, refreshes.get());
    }

    @Test
    public void aBorderImageViewWithoutABorderColorInflates() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // buildAttributeSet().build() yields an empty set, so no border colour attribute is given.
        activity.setContentView(new GB_BorderImageView(activity, Robolectric.buildAttributeSet().build()));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
