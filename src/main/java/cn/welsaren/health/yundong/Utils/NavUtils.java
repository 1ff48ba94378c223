/*
 * Configures a shared title bar: the title text and color, and left and right buttons either
 * labelled with text or drawn from a drawable resource. Public overloads look up views by fixed
 * ids in an Activity or a given View and delegate to helpers that take the views found. Click
 * listeners sit on each button's wrapping LinearLayout and forward to the NavListener's
 * onClickLeft or onClickRight. The drawable variants resize the button after layout so its height
 * keeps the drawable's aspect ratio at the button's width.
 */
package cn.welsaren.health.yundong.Utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welsaren.health.R;
import cn.welsaren.health.yundong.NavListener;
import com.welsaren.app.utils.UIUtils;

public class NavUtils {

    public static void setTitle(String title, int color, Activity activity) {
        // If the activity's content lacks these ids, findViewById returns null and the calls below
        // throw NullPointerException.
        TextView titleView = (TextView) activity.findViewById(R.id.nav_title);
        View rlAll = activity.findViewById(R.id.top);
        // This path changes only text and color; the bar's background is left as it is.
        setTitle(rlAll, titleView, title, color);
    }

    public static void setTitle(String title, int color, int bgColor, Activity activity) {
        TextView titleView = (TextView) activity.findViewById(R.id.nav_title);
        // The cast throws ClassCastException if the view with id top is not a RelativeLayout.
        RelativeLayout rlAll = (RelativeLayout) activity.findViewById(R.id.top);
        setTitle(rlAll, titleView, title, color, bgColor);
    }

    public static void setTitle(String title, int color, int bgColor, View view) {
        TextView titleView = (TextView) view.findViewById(R.id.nav_title);
        RelativeLayout rlAll = (RelativeLayout) view.findViewById(R.id.top);
        setTitle(rlAll, titleView, title, color, bgColor);
    }

    public static void setTitle(View view, TextView titleView, String title, int color) {
        titleView.setTextColor(color);
        titleView.setText(title);
    }


    public static void setTitle(RelativeLayout rlAll, TextView titleView, String title, int color, int bgColor) {
        titleView.setTextColor(color);
        titleView.setText(title);
        rlAll.setBackgroundColor(bgColor);
    }

    public static void setLeftBtn(String title, int color, Activity activity, final NavListener listener) {
        Button left = (Button) activity.findViewById(R.id.btn_left);
        LinearLayout layout = (LinearLayout) activity.findViewById(R.id.btn_left_layout);
        setLeftBtn(left, layout, title, color, listener);
    }

    /**
     * The view is searched instead of the activity, which is used by none of this overload's
     * code.
     */
    public static void setLeftBtn(String title, int color, Activity activity, final NavListener listener, View view) {
        Button left = (Button) view.findViewById(R.id.btn_left);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.btn_left_layout);
        setLeftBtn(left, layout, title, color, listener);
    }

    public static void setLeftBtn(final int bg, final Activity activity, final NavListener listener) {
        final Button leftBtn = (Button) activity.findViewById(R.id.btn_left);
        LinearLayout layout = (LinearLayout) activity.findViewById(R.id.btn_left_layout);
        setLeftBtn(layout, leftBtn, bg, activity, listener);
    }

    /**
     * The View parameter is searched and the Activity supplies resources.
     */
    public static void setLeftBtn(final int bg, final Activity activity, final NavListener listener, View view) {
        final Button leftBtn = (Button) view.findViewById(R.id.btn_left);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.btn_left_layout);
        setLeftBtn(layout, leftBtn, bg, activity, listener);
    }

    private static void setLeftBtn(Button left, LinearLayout layout, String title, int color, final NavListener listener) {
        left.setText(title);
        left.setTextColor(color);
        // Showing the wrapper is what makes the button appear, and the wrapper is what receives
        // the click listener.
        layout.setVisibility(View.VISIBLE);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickLeft();
            }
        });
    }

    private static void setLeftBtn(LinearLayout layout, final Button leftBtn, final int bg, final Activity activity,
                                   final NavListener listener) {
        leftBtn.setBackgroundResource(bg);
        layout.setVisibility(View.VISIBLE);
        // The button's width is unknown until layout, so the height is set in a global layout
        // callback.
        UIUtils.addOnGlobalLayoutListener(leftBtn, new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // The cast requires the button's parent to be a LinearLayout.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) leftBtn.getLayoutParams();
                Drawable d = activity.getResources().getDrawable(bg);
                // Multiplying before dividing keeps integer precision: a 48 px wide button with a
                // 96x64 drawable gets 48*64/96 = 32 px.
                lp.height = leftBtn.getWidth() * d.getIntrinsicHeight() / d.getIntrinsicWidth();
                leftBtn.setLayoutParams(lp);
                // Removing the listener after the first pass stops setLayoutParams from starting
                // the resize again on every later layout.
                UIUtils.removeOnGlobalLayoutListener(leftBtn, this);
            }
        });
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickLeft();
            }
        });
    }

    public static void setRightBtn(String title, int color, Activity activity, final NavListener listener) {
        Button rightBtn = (Button) activity.findViewById(R.id.btn_right);
        LinearLayout layout = (LinearLayout) activity.findViewById(R.id.btn_right_layout);
        setRightBtn(rightBtn, layout, title, color, listener);
    }

    public static void setRightBtn(String title, int color, Activity activity, final NavListener listener, View view) {
        Button rightBtn = (Button) view.findViewById(R.id.btn_right);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.btn_right_layout);
        rightBtn.setText(title);
        rightBtn.setTextColor(color);
        layout.setVisibility(View.VISIBLE);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickRight();
            }
        });
        // The helper repeats the text, color, visibility and listener steps, so the listener it
        // sets replaces the one above; both call onClickRight.
        setRightBtn(rightBtn, layout, title, color, listener);
    }

    private static void setRightBtn(Button rightBtn, LinearLayout layout, String title, int color, final NavListener listener) {
        rightBtn.setText(title);
        rightBtn.setTextColor(color);
        layout.setVisibility(View.VISIBLE);

        // Focus moves from the button to the wrapper, the view that holds the click listener.
        rightBtn.setFocusable(false);
        layout.setFocusable(true);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickRight();
            }
        });
    }

    public static void setRightBtn(int bg, final Activity activity,
                                   final NavListener listener) {
        Button rightBtn = (Button) activity.findViewById(R.id.btn_right);
        LinearLayout layout = (LinearLayout) activity.findViewById(R.id.btn_right_layout);
        setRightBtn(layout, rightBtn, bg, activity, listener);
    }

    public static void setRightBtn(final int bg, int color, final Activity activity,
                                   final NavListener listener, View view) {
        Button rightBtn = (Button) view.findViewById(R.id.btn_right);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.btn_right_layout);
        // The text color is set before the drawable helper runs; that helper does not touch text.
        rightBtn.setTextColor(color);
        setRightBtn(layout, rightBtn, bg, activity, listener);
    }

    /**
     * Only the background changes; there is no resize, visibility change or listener as in the
     * drawable setRightBtn.
     */
    public static void setRightBtnBackground(int bg, Activity activity, View view) {
        Button rightBtn = (Button) view.findViewById(R.id.btn_right);
        rightBtn.setBackgroundResource(bg);
    }
    public static void setRightBtnBackground(int bg, Activity activity) {
        Button rightBtn = (Button) activity .findViewById(R.id.btn_right);
        rightBtn.setBackgroundResource(bg);
    }

    /**
     * This is the same resize-after-layout logic as the left-button helper, and it is callable
     * from outside.
     */
    public static void setRightBtn(LinearLayout layout, final Button rightBtn, final int bg, final Activity activity,
                                   final NavListener listener) {
        rightBtn.setBackgroundResource(bg);
        layout.setVisibility(View.VISIBLE);
        UIUtils.addOnGlobalLayoutListener(rightBtn, new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rightBtn.getLayoutParams();
                Drawable d = activity.getResources().getDrawable(bg);
                lp.height = rightBtn.getWidth() * d.getIntrinsicHeight() / d.getIntrinsicWidth();
                rightBtn.setLayoutParams(lp);
                UIUtils.removeOnGlobalLayoutListener(rightBtn, this);
            }
        });
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickRight();
            }
        });
    }
}
