/*
 * One step of the risk test: the user sets a birthday with up and down arrows for day, month and
 * year, then moves on with the intent's ManagerRiskTestBean. The date field is the single source
 * of truth, kept as yyyy-MM-dd. Each arrow tap parses it into a Calendar, shifts one field,
 * formats it back and calls currenText. currenText refreshes the three text views and copies date
 * into the bean. Next passes the bean to startXueya, and previous pops this screen.
 */
package com.welsaren.app.activity.manager;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvinor.android.utils.GB_DateUtils;
import com.welsaren.app.R;
import com.welsaren.app.activity.BaseActivity;
import com.welsaren.app.entity.ManagerRiskTestBean;
import com.welsaren.app.listener.NavListener;
import com.welsaren.app.manager.ActivityManager;
import com.welsaren.app.manager.ControllerManagaer;
import com.welsaren.app.utils.NavUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class RiskTestBirthdayActivity extends BaseActivity implements NavListener, OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initParameter();
		initFrame();
	}

	private ManagerRiskTestBean bean;

	private void initParameter() {
		bean = (ManagerRiskTestBean) getIntent().getSerializableExtra(getString(R.string.tag_arg_1));
	}

	/**
	 * Start value, kept as yyyy-MM-dd because both currenText and onClick parse it with that
	 * pattern.
	 */
	private String date = "1980-01-01";

	private TextView day, month, year;
	private ImageView day_top, day_bottom, month_top, month_bottom, year_top, year_bottom;

	private void initFrame() {
		setContentView(R.layout.activity_manager_risk_birthday);
		NavUtils.setTitle(getString(R.string.title_manager_risk_test_birthday), Color.WHITE, getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
		day = (TextView) findViewById(R.id.day);
		month = (TextView) findViewById(R.id.month);
		year = (TextView) findViewById(R.id.year);
		day_top = (ImageView) findViewById(R.id.day_top);
		day_bottom = (ImageView) findViewById(R.id.day_bottom);
		month_top = (ImageView) findViewById(R.id.month_top);
		month_bottom = (ImageView) findViewById(R.id.month_bottom);
		year_top = (ImageView) findViewById(R.id.year_top);
		year_bottom = (ImageView) findViewById(R.id.year_bottom);
		day_top.setOnClickListener(this);
		day_bottom.setOnClickListener(this);
		year_top.setOnClickListener(this);
		year_bottom.setOnClickListener(this);
		month_top.setOnClickListener(this);
		month_bottom.setOnClickListener(this);
		// Runs once at start so the views show the default and the bean gets a birthday even if no
		// arrow is ever tapped.
		currenText();
		findViewById(R.id.btn_previous).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
	}

	private void currenText() {
		long time = GB_DateUtils.getTimeMillisByFormat("yyyy-MM-dd", date);
		year.setText(addZero(GB_DateUtils.getStringByFormat("yyyy", time)));
		month.setText(addZero(GB_DateUtils.getStringByFormat("MM", time)));
		day.setText(addZero(GB_DateUtils.getStringByFormat("dd", time)));
		// Writes the bean on every refresh, so it always holds the date currently shown.
		bean.setBirthday(date);
	}

	/**
	 * Pads a one-character string with a leading zero, so "7" becomes "07". Longer strings are
	 * returned unchanged.
	 */
	private String addZero(String str) {
		if (str.length() == 1) {
			return "0" + str;
		}
		return str;
	}

	@Override
	public void onClickLeft() {
		ActivityManager.getInstance().popActivity();
	}

	@Override
	public void onClickRight() {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_previous) {
			ActivityManager.getInstance().popActivity();
		} else if (v.getId() == R.id.btn_next) {
			Log.w("tester", "start xueya");
			ControllerManagaer.getInstance().startXueya(bean, this);
		} else {
			// Calendar.add carries over into larger fields: moving up from a month's last day
			// lands on the next month's first day. Adding a month to day 31 when the next month
			// has 30 days gives day 30.
			Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
			calendar.setTimeInMillis(GB_DateUtils.getTimeMillisByFormat("yyyy-MM-dd", date));
			if (v.getId() == R.id.day_top) {
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}
			if (v.getId() == R.id.day_bottom) {
				calendar.add(Calendar.DAY_OF_MONTH, -1);
			}
			if (v.getId() == R.id.month_top) {
				calendar.add(Calendar.MONTH, 1);
			}
			if (v.getId() == R.id.month_bottom) {
				calendar.add(Calendar.MONTH, -1);
			}
			if (v.getId() == R.id.year_top) {
				calendar.add(Calendar.YEAR, 1);
			}
			if (v.getId() == R.id.year_bottom) {
				calendar.add(Calendar.YEAR, -1);
			}
			// Reformatting the shifted time is how the new value reaches date. currenText then
			// shows it and stores it in the bean.
			date = GB_DateUtils.getStringByFormat("yyyy-MM-dd", calendar.getTimeInMillis());
			currenText();
		}
	}
}
