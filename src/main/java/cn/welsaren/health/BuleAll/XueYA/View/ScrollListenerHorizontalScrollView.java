/*
 * A horizontal scroll view that passes each scroll position change on to an optional
 * ScrollListener. RulerView uses it to turn the horizontal offset into a ruler value.
 */
package cn.welsaren.health.BuleAll.XueYA.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 滑动监听，横向滑动
 */
public class ScrollListenerHorizontalScrollView extends HorizontalScrollView {
    private ScrollListener listener;

    public ScrollListenerHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScrollListenerHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListenerHorizontalScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass handling runs first; with no listener set, the change is handled only by
        // the framework.
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null)
            listener.onScrollChanged(l, t, oldl, oldt);

    }

    public ScrollListener getListener() {
        return listener;
    }

    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }
}
