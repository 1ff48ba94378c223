/*
 * Builds a horizontally scrolling ruler. init fills a ScrollListenerHorizontalScrollView with a
 * row of tick images and a row of value labels, and lays a fixed pointer image centred over them.
 * Each scroll change turns the pixel offset into a value, stores it in _value and passes it to the
 * RulerListener. setListener must come before init for the listener to get the first value. The
 * starting position is applied later by a posted smooth scroll.
 */
package cn.welsaren.health.BuleAll.XueYA.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welsaren.health.BuleAll.XueYA.DaoManager;
import cn.welsaren.health.R;

import com.dalvinor.android.utils.GB_BitmapUtils;
import com.dalvinor.android.utils.GB_DeviceUtils;

import java.math.BigDecimal;

public class RulerView extends RelativeLayout {

    /**
     * Value shown when the scroll offset is zero.
     */
    private float _start;
    /**
     * Last value computed from the scroll offset; it stays zero until the first scroll callback.
     */
    private float _value;
    /**
     * Pixel width of one tick image, read from its bitmap; it is the divisor in the value formula.
     */
    private float _step_w;
    private float _step;
    private RulerListener listener;
    private ScrollListenerHorizontalScrollView scroll;

    public RulerView(Context context) {
        super(context);
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * RulerView初始化
     *
     * @param start  开始刻度
     * @param step   每小格刻度
     * @param count  有多少小格
     * @param value  刻度显示值
     * @param mypage Context
     */
    public void init(final float start, final float step, final int count, final float value, Context mypage) {
        this._start = start;
        this._step = step;
        Drawable scale_dst = getResources().getDrawable(R.mipmap.ruler_horizontal);
        Bitmap bd = GB_BitmapUtils.bitmapFromDrawable(scale_dst);
        // Every tick uses this same image, so its width is the pixel distance from one tick to the
        // next.
        this._step_w = bd.getWidth();
        scroll = new ScrollListenerHorizontalScrollView(mypage);
        scroll.setHorizontalScrollBarEnabled(false);//取消原先的黑条
        scroll.setId(R.id.temp_1);
        // Reports the start value at once, before any scrolling.
        if (listener != null) {
            listener.onValueChange(this._start);
        }
        scroll.setListener(new ScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // The offset in pixels divided by the tick width gives the number of ticks
                // scrolled; e.g. start 60, step 1, tick width 20 px and l = 100 give 60 + 100 * 1
                // / 20 = 65.
                _value = _start + (l * _step / _step_w);
                if (listener != null)
                    listener.onValueChange(getValue());
            }
        });
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout layout = new LinearLayout(mypage);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.LEFT);

        scroll.addView(layout, llp);

        /** 创建刻度 */
        LinearLayout.LayoutParams mp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout scales = new LinearLayout(mypage);
        // Pads both ends by half of this view's current width, minus one pixel, so that at offset
        // zero the first tick sits in the middle of the view, under the pointer.
        scales.setPadding(getWidth() / 2 - 1, 0, getWidth() / 2 - 1, 0);
        scales.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(scales, mp1);

        /** 创建 刻度数值 */
        RelativeLayout.LayoutParams mp2 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout nums = new RelativeLayout(mypage);
        layout.addView(nums, mp2);
        int pad = getWidth() / 2 - 1;
        int width = 0;
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams mp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ImageView scale = new ImageView(mypage);
            scale.setImageResource(R.mipmap.ruler_horizontal);
            scales.addView(scale, mp);
            LinearLayout.LayoutParams mp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView num = new TextView(mypage);
            float numStart = i * step;
            BigDecimal bigDecimal = new BigDecimal(start + numStart);
            // Whole start and step give integer labels; otherwise labels keep one decimal, e.g.
            // start 35.5, step 0.5 and i = 3 give 37.0.
            if (Math.floor(start) == start && Math.floor(step) == step) {
                num.setText(bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue() + "");
            } else {
                float small = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                num.setText(small + "");
            }
            //设置刻度数值的外观
            num.setTextSize(12);
            num.setPadding(0, 0, 0, 0);
            num.setTextColor(DaoManager.getInstance().parseColor("#666666"));
            TextPaint paint = new TextPaint();
            Rect result = new Rect();
            paint.setTextSize(12);//注：没实际应用到自己的textView上。注意此处文字大小单位为像素。
            // Measures the label's text width at 12 px so it can be centred on its tick.
            paint.getTextBounds(num.getText().toString(), 0, num.getText().toString().length(), result);
            int txtWidth = GB_DeviceUtils.dp2px(mypage, result.width());
            // The left padding puts the label's centre over tick i: i tick widths plus the end
            // padding, minus half the text width.
            num.setPadding((int) (_step_w * i + pad - txtWidth / 2), 0, 0, 0);
            nums.addView(num, mp3);
            Drawable scale_dstt = mypage.getResources().getDrawable(R.mipmap.ruler_horizontal);
            Bitmap bdd = GB_BitmapUtils.bitmapFromDrawable(scale_dstt);

            // Sums the tick widths into the total scale length, which is used for the initial
            // scroll offset.
            width = width + bdd.getWidth();

        }
        scroll.setHorizontalFadingEdgeEnabled(false);
        ImageView imageView = new ImageView(mypage);
        imageView.setImageResource(R.mipmap.ruler_icon_horizontal);
        RelativeLayout.LayoutParams mp4 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams mp5 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Aligns the pointer with the top of the scroll view, which has id temp_1, and centres it
        // horizontally so it marks the middle of the ruler.
        mp4.addRule(RelativeLayout.ALIGN_TOP, R.id.temp_1);
        mp4.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        addView(scroll, mp5);
        addView(imageView, mp4);
        //用handler，就能在需要scroll有值后在调用setvalue
        Handler handler = new Handler();
        // Converts the initial value to pixels; since width is count tick widths, this equals
        // (value - start) / step tick widths, e.g. value 80, start 60, step 1, count 100 and width
        // 2000 give 400.
        final float scrollOffset = (value - start) * width / (step * count);
        Runnable r = new Runnable() {
            @Override
            public void run() {
                scroll.smoothScrollTo((int) scrollOffset, 0);
            }
        };
        // Posting runs the scroll on a later turn of this thread's message loop, after init has
        // returned.
        handler.post(r);
    }

    /** 返回横向当前刻度位置的值 */
    public Number getValue() {
        return this._value;
    }

    /**
     * Rounds _value half-up to one decimal, e.g. 65.26 becomes 65.3.
     */
    public float getValue(int a) {
        BigDecimal v = new BigDecimal(this._value);
        return v.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public RulerListener getListener() {
        return listener;
    }

    public void setListener(RulerListener listener) {
        this.listener = listener;
    }
}
