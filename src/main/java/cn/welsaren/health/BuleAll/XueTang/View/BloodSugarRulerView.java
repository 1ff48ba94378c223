/*
 * Builds a horizontally scrollable ruler image with a fixed marker icon centred over it, and turns
 * the scroll offset into a numeric value. init must be called once to build the children; it
 * reports start to the listener, then posts a smooth scroll to the requested initial value. Every
 * scroll change recomputes _value as start plus offset pixels times step divided by 197, and
 * passes it to the listener. getValue returns the raw float, while getValue(int) rounds it to one
 * decimal.
 */
package cn.welsaren.health.BuleAll.XueTang.View;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.welsaren.health.BuleAll.XueYA.View.RulerListener;
import cn.welsaren.health.BuleAll.XueYA.View.ScrollListener;
import cn.welsaren.health.BuleAll.XueYA.View.ScrollListenerHorizontalScrollView;
import cn.welsaren.health.R;

import java.math.BigDecimal;

public class BloodSugarRulerView extends RelativeLayout {

    /**
     * The value shown when the scroll offset is zero.
     */
    private float _start;
    /**
     * Value change per _step_w pixels of scrolling.
     */
    private float _step;
    /**
     * Pixels of scroll per step; fixed at 197 in init, and shared by the scroll listener and the
     * initial offset so the two conversions invert each other.
     */
    private float _step_w;
    private float _value;
    private RulerListener listener;
    private ScrollListenerHorizontalScrollView scroll;

    public BloodSugarRulerView(Context context) {
        super(context);
    }


    public BloodSugarRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BloodSugarRulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Call once after construction; a listener set beforehand receives the start value right away,
     * while one set later sees only scroll changes.
     */
    public void init(float start, float step, int tick, float value, Context context) {
        _start = start;
        _step = step;
        // The value before any scroll is start, as reported to the listener below.
        _value = start;
        // Example: start 3.0 and step 0.1, after 394 px of scrolling, give 3.0 + 394 × 0.1 / 197 =
        // 3.2.
        _step_w = 197;

        scroll = new ScrollListenerHorizontalScrollView(context);
        scroll.setHorizontalScrollBarEnabled(false);
        // The id lets the marker icon's ALIGN_TOP rule below refer to the scroll view.
        scroll.setId(R.id.temp_1);
        if (this.listener != null) this.listener.onValueChange(_start);

        scroll.setListener(
                new ScrollListener() {

                    @Override
                    public void onScrollChanged(int curX, int curY, int prex, int prey) {

                        // Runs on every scroll change, including the initial smooth scroll, so the
                        // listener sees intermediate values as well as the final one.
                        BloodSugarRulerView.this._value = (curX * _step / _step_w) + _start;
                        if (BloodSugarRulerView.this.listener != null)
                            BloodSugarRulerView.this.listener.onValueChange(getValue());
                    }

                }
        );
        LinearLayout.LayoutParams paramsY = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout innnerView = new LinearLayout(context);
        innnerView.setOrientation(LinearLayout.VERTICAL);
        innnerView.setGravity(Gravity.LEFT);
        scroll.addView(innnerView, paramsY);

        LinearLayout.LayoutParams paramsX;
        LinearLayout rulerViews = new LinearLayout(context);
        paramsX = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Half the view's width on each side lets offset 0 put the ruler's left edge under the
        // centred marker; the width is read at call time, so before layout it is 0.
        rulerViews.setPadding((getWidth() / 2) - 1, 0, (getWidth() / 2) - 1, 0);
        rulerViews.setOrientation(LinearLayout.HORIZONTAL);
        innnerView.addView(rulerViews, paramsX);

        RelativeLayout outFakeView = new RelativeLayout(context);
        RelativeLayout.LayoutParams paramsFake = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        innnerView.addView(outFakeView, paramsFake);

        scroll.setHorizontalFadingEdgeEnabled(false);

        paramsX = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ImageView ruleView = new ImageView(context);
        ruleView.setImageResource(R.mipmap.blood_sugar_ruler);
        rulerViews.addView(ruleView, paramsX);

        ImageView rulerIconView = new ImageView(context);
        rulerIconView.setImageResource(R.mipmap.ruler_icon_horizontal);
        RelativeLayout.LayoutParams paramsRenl;
        paramsRenl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams paramsRenScale;
        paramsRenScale = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        paramsRenl.addRule(RelativeLayout.ALIGN_TOP, R.id.temp_1);
        // Centred horizontally and aligned to the top of the scroll view, the icon overlays the
        // ruler as a fixed marker that the ruler slides under.
        paramsRenl.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
        this.addView(scroll, paramsRenScale);

        this.addView(rulerIconView, paramsRenl);
        // The initial offset uses the same _step_w pixels per step as the scroll listener, so the
        // value it reports is the requested one.
        final float offset = (value - start) * _step_w / step;
        Handler offHandler = new Handler();
        Runnable off2Comd = new Runnable() {
            @Override
            public void run() {
                //投递到主线程消息队列中，滚动到初始值对应的位置
                scroll.smoothScrollTo((int) offset, 0);
            }

        };

        // Posting defers the scroll to a later main-thread message, after init returns and the
        // newly added children can be measured.
        offHandler.post(off2Comd);

    }

    /**
     * Unrounded float, boxed as a Number.
     */
    public Number getValue() {
        return (this._value);
    }

    //用于精确到一位小数
    public float getValue(int unused) {
        BigDecimal b = new BigDecimal(_value);
        return b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public RulerListener getListener() {
        return listener;
    }

    /**
     * Takes effect on the next scroll change; it does not report the current value.
     */
    public void setListener(RulerListener listener) {
        this.listener = listener;
    }

}
