/*
 * Reports every size change to an optional listener together with the first non-zero width and
 * height the layout had, so the listener can compare the current size with the original one.
 */
package com.dalvinor.android.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 轻触屏幕弹出软键盘,会改变当前布局可视大小<br>
 * 监听重新绘制,可获得最新布局可用大小
 */
public class GB_ResizeRelativeLayout extends RelativeLayout {

    public GB_ResizeRelativeLayout(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
    }

    public GB_ResizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GB_ResizeRelativeLayout(Context context) {
        super(context);
    }


    private GB_OnResizeListener mListener;

    private int _height;
    private int _width;

    public interface GB_OnResizeListener {
        /**
         * w, h, oldw and oldh come straight from onSizeChanged; _w and _h are the latched first
         * non-zero width and height.
         */
        void OnResize(int w, int h, int oldw, int oldh, int _w, int _h);
    }

    public void setOnResizeListener(GB_OnResizeListener l) {
        mListener = l;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Each dimension is latched once, on the first call where it is non-zero; e.g. a first
        // size of 1080x1920 shrinking to 1080x1200 calls OnResize(1080, 1200, 1080, 1920, 1080,
        // 1920).
        if (_height == 0)
            _height = h;
        if (_width == 0)
            _width = w;

        if (mListener != null) {
            mListener.OnResize(w, h, oldw, oldh, _width, _height);
        }
    }

}
