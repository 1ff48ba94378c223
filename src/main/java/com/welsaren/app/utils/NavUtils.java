/*
 * Configures a screen's navigation bar: its title, a left button and a right button, found by
 * fixed view IDs in an Activity's window or under a given root View. Most of the overloads that
 * take an Activity or a View look the views up and pass them to helpers. The helpers set text,
 * colour or a background image, make the button's container visible, and forward taps on it to the
 * NavListener's onClickLeft or onClickRight. Image variants also resize the button after layout,
 * so its height follows the image's aspect ratio. No state is kept between calls.
 */
package com.welsaren.app.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsaren.app.R;
import com.welsaren.app.listener.NavListener;

/**
 * 导航工具类
 */
public class NavUtils {

	/**
	 * 设置页面文字
	 * 
	 * @param title
	 * @param activity
	 */
	public static void setTitle(String title, int textColor, Activity activity) {
		// Only nav_title must exist here; top is looked up, but the four-argument helper never
		// touches it, so the bar colour stays as it is.
		TextView navTitle = (TextView) activity.findViewById(R.id.nav_title);
		RelativeLayout top = (RelativeLayout) activity.findViewById(R.id.top);
		setTitle(top, navTitle, title, textColor);
	}

	public static void setTitle(String title, int textColor , int topColor,Activity activity) {
		TextView navTitle = (TextView) activity.findViewById(R.id.nav_title);
		RelativeLayout top = (RelativeLayout) activity.findViewById(R.id.top);
		setTitle(top, navTitle, title, textColor,topColor);
	}
	
	/**
	 * Same as the Activity form, but searches under the given view rather than the activity's own
	 * content.
	 */
	public static void setTitle(String title, int textColor , int topColor,View view) {
		TextView navTitle = (TextView) view.findViewById(R.id.nav_title);
		RelativeLayout top = (RelativeLayout) view.findViewById(R.id.top);
		setTitle(top, navTitle, title, textColor,topColor);
	}
	
	public static void setTitle(RelativeLayout top, TextView navTitle, String title, int textColor) {
		navTitle.setTextColor(textColor);
		navTitle.setText(title);
	}

	/**
	 * textColor and topColor are packed ARGB colour ints, as setTextColor and setBackgroundColor
	 * expect, not resource IDs.
	 */
	public static void setTitle(RelativeLayout top, TextView navTitle, String title, int textColor,int topColor) {
		navTitle.setTextColor(textColor);
		navTitle.setText(title);
		top.setBackgroundColor(topColor);
	}
	
	/**
	 * 设置左侧文字.
	 * 
	 * @param title
	 * @param textColor
	 * @param activity
	 */
	public static void setLeftBtn(String title, int textColor,
			final Activity activity, final NavListener listener) {
		// The activity's layout must contain both btn_left and btn_left_layout, since the helper
		// calls methods on both lookups.
		Button leftBtn = (Button) activity.findViewById(R.id.btn_left);
		LinearLayout leftBtnLayout = (LinearLayout) activity
				.findViewById(R.id.btn_left_layout);
		setLeftBtn(leftBtn, leftBtnLayout, title, textColor, listener);
	}

	/**
	 * 设置左侧文字.
	 * 
	 * @param title
	 * @param textColor
	 * @param activity
	 */
	public static void setLeftBtn(String title, int textColor,
			Activity activity, final NavListener listener, View pView) {
		Button leftBtn = (Button) pView.findViewById(R.id.btn_left);
		LinearLayout leftBtnLayout = (LinearLayout) pView
				.findViewById(R.id.btn_left_layout);
		setLeftBtn(leftBtn, leftBtnLayout, title, textColor, listener);
	}

	/**
	 * 设置左侧按钮图片.
	 * 
	 * @param resIcon
	 * @param activity
	 */
	public static void setLeftBtn(int resIcon, final Activity activity,
			final NavListener listener) {
		Button leftBtn = (Button) activity.findViewById(R.id.btn_left);
		LinearLayout leftBtnLayout = (LinearLayout) activity
				.findViewById(R.id.btn_left_layout);
		setLeftBtn(leftBtnLayout, leftBtn, resIcon, activity, listener);
	}

	/**
	 * 设置左侧按钮图片.
	 * 
	 * @param resIcon
	 * @param activity
	 */
	public static void setLeftBtn(int resIcon, final Activity activity,
			final NavListener listener, View view) {
		Button leftBtn = (Button) view.findViewById(R.id.btn_left);
		LinearLayout leftBtnLayout = (LinearLayout) view
				.findViewById(R.id.btn_left_layout);
		setLeftBtn(leftBtnLayout, leftBtn, resIcon, activity, listener);
	}

	/**
	 * The text goes on the button, but the click handler goes on the container, so the whole
	 * container is tappable; listener must be non-null by the time the user taps.
	 */
	private static void setLeftBtn(final Button leftBtn,
			LinearLayout leftBtnLayout, String title, int textColor,
			final NavListener listener) {
		leftBtn.setText(title);
		leftBtn.setTextColor(textColor);
		leftBtnLayout.setVisibility(View.VISIBLE);
		leftBtnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickLeft();
			}
		});
	}

	private static void setLeftBtn(LinearLayout leftBtnLayout,
			final Button leftBtn, final int resIcon, final Activity activity,
			final NavListener listener) {
		leftBtn.setBackgroundResource(resIcon);
		leftBtnLayout.setVisibility(View.VISIBLE);
		// 设置按钮自适应
		UIUtils.addOnGlobalLayoutListener(leftBtn,
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Runs after layout, when getWidth is known; the cast requires the
						// button's direct parent to be a LinearLayout.
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) leftBtn
								.getLayoutParams();
						Drawable drawable = activity.getResources()
								.getDrawable(resIcon);
						// Integer math, multiplied before dividing: a 60 px wide button with a
						// 40×20 drawable gets a height of 60 × 20 / 40 = 30 px.
						lp.height = leftBtn.getWidth()
								* drawable.getIntrinsicHeight()
								/ drawable.getIntrinsicWidth();
						leftBtn.setLayoutParams(lp);
						// Unregisters after the first pass, because setLayoutParams requests
						// another layout and the resize would otherwise run on every later pass.
						UIUtils.removeOnGlobalLayoutListener(leftBtn, this);
					}
				});

		leftBtnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickLeft();
			}
		});
	}

	/**
	 * 设置右侧文字按钮.
	 * 
	 * @param title
	 * @param textColor
	 * @param activity
	 */
	public static void setRightBtn(String title, int textColor,
			final Activity activity, final NavListener listener) {
		final Button rightBtn = (Button) activity.findViewById(R.id.btn_right);
		LinearLayout rightBtnLayout = (LinearLayout) activity
				.findViewById(R.id.btn_right_layout);
		setRightBtn(rightBtn, rightBtnLayout, title, textColor, listener);
	}

	/**
	 * 设置右侧文字按钮.
	 * 
	 * @param title
	 * @param textColor
	 * @param activity
	 */
	public static void setRightBtn(String title, int textColor,
			final Activity activity, final NavListener listener, View pView) {
		// Searches under pView rather than the activity window; the helper called at the end
		// applies the same settings again, so changes to that helper affect this overload too.
		final Button rightBtn = (Button) pView.findViewById(R.id.btn_right);
		LinearLayout rightBtnLayout = (LinearLayout) pView
				.findViewById(R.id.btn_right_layout);
		rightBtn.setText(title);
		rightBtn.setTextColor(textColor);
		rightBtnLayout.setVisibility(View.VISIBLE);
		rightBtnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickRight();
			}
		});
		setRightBtn(rightBtn, rightBtnLayout, title, textColor, listener);
	}

	/**
	 * Each call replaces the container's previous click listener, so calling again with a new
	 * NavListener redirects taps instead of adding a second handler.
	 */
	private static void setRightBtn(final Button rightBtn,
			LinearLayout rightBtnLayout, String title, int textColor,
			final NavListener listener) {
		rightBtn.setText(title);
		rightBtn.setTextColor(textColor);
		rightBtnLayout.setVisibility(View.VISIBLE);
		rightBtnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickRight();
			}
		});
	}

	/**
	 * 设置右侧按钮图片.
	 * 
	 * @param resIcon
	 * @param activity
	 */
	public static void setRightBtn(int resIcon, final Activity activity,
			final NavListener listener) {
		final Button rightBtn = (Button) activity.findViewById(R.id.btn_right);
		LinearLayout rightBtnLayout = (LinearLayout) activity
				.findViewById(R.id.btn_right_layout);
		setRightBtn(rightBtnLayout, rightBtn, resIcon, activity, listener);
	}

	/**
	 * 设置右侧按钮图片.
	 * 
	 * @param resIcon
	 * @param activity
	 */
	public static void setRightBtn(int resIcon, int textColor,
			final Activity activity, final NavListener listener, View view) {
		final Button rightBtn = (Button) view.findViewById(R.id.btn_right);
		LinearLayout rightBtnLayout = (LinearLayout) view
				.findViewById(R.id.btn_right_layout);
		// The colour only shows on text the button already has; the icon helper sets the
		// background and leaves the text alone.
		rightBtn.setTextColor(textColor);
		setRightBtn(rightBtnLayout, rightBtn, resIcon, activity, listener);
	}
	/**
	 * 设置右侧按钮背景.
	 * 
	 * @param resIcon
	 * @param activity
	 */
	public static void setRightBtnBackground(int resIcon, final Activity activity,View view) {
		// Only swaps the background image: it changes no visibility, click wiring or size, so the
		// button keeps its current height and handler.
		final Button rightBtn = (Button) view.findViewById(R.id.btn_right);
		rightBtn.setBackgroundResource(resIcon);
	}

	/**
	 * 设置右侧按钮背景.
	 * 
	 * @param resIcon
	 * @param activity
	 */
	public static void setRightBtnBackground(int resIcon, final Activity activity) {
		final Button rightBtn = (Button) activity.findViewById(R.id.btn_right);
		rightBtn.setBackgroundResource(resIcon);
	}
	
	
	/**
	 * Right-side twin of the left icon helper: background image, visible container, one-time
	 * height fit, and taps sent to onClickRight.
	 */
	public static void setRightBtn(LinearLayout rightBtnLayout,
			final Button rightBtn, final int resIcon,
			final Activity activity, final NavListener listener) {
		rightBtn.setBackgroundResource(resIcon);
		rightBtnLayout.setVisibility(View.VISIBLE);
		// 设置按钮自适应
		UIUtils.addOnGlobalLayoutListener(rightBtn,
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rightBtn
								.getLayoutParams();
						Drawable drawable = activity.getResources()
								.getDrawable(resIcon);
						// Same aspect fit as on the left: a 48 px wide button with a 24×36
						// drawable becomes 48 × 36 / 24 = 72 px tall.
						lp.height = rightBtn.getWidth()
								* drawable.getIntrinsicHeight()
								/ drawable.getIntrinsicWidth();
						rightBtn.setLayoutParams(lp);
						UIUtils.removeOnGlobalLayoutListener(rightBtn, this);
					}
				});

		rightBtnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickRight();
			}
		});
	}

}
