/*
 * Resets a password by SMS code. The code button checks the mobile number, refuses a new request
 * while DaoManager's shared map of send times per number holds a recent entry, and posts request
 * 1. Submit checks the fields and posts request 2 with mobile, code and new password. When request
 * 1 succeeds, the send time is stored under the number and code() starts a one-second timer whose
 * Handler redraws the button as a countdown. Each edit of the mobile field also restarts that
 * timer, so the button follows the number now typed.
 */
package com.welsaren.app.activity.user;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.utils.GB_AlertUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.dalvinor.android.utils.GB_StringUtils;
import com.dalvinor.android.utils.GB_ToolUtils;
import com.dalvinor.android.utils.GB_VerificationUtils;
import com.welsaren.app.R;
import com.welsaren.app.activity.BaseActivity;
import com.welsaren.app.listener.NavListener;
import com.welsaren.app.manager.ActivityManager;
import com.welsaren.app.manager.DaoManager;
import com.welsaren.app.manager.UrlManager;
import com.welsaren.app.utils.NavUtils;
import com.welsaren.app.utils.ResponseUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 忘记密码
 */
public class ForgetActivity extends BaseActivity implements
		GB_OnNetWorkListener, View.OnClickListener, NavListener {

	private EditText mobileEdit, codeEdit, pwdEdit, repwdEdit;
	private Button codeBtn;
	/**
	 * At most one countdown timer runs: code() cancels the old one before creating a new one, and
	 * onDestroy cancels the last.
	 */
	private Timer timer;
	/**
	 * Number taken at the last code tap. It stays null until then, which picks the send label over
	 * the resend label, and it is the key the send time is stored under on success.
	 */
	private String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFrame();
	}

	private void initFrame() {
		setContentView(R.layout.activity_user_forget);
		NavUtils.setTitle(getString(R.string.title_user_forget),
				getResources().getColor(R.color.app_nav_gray_color), Color.WHITE, this);
		NavUtils.setLeftBtn(R.drawable.icon_back_gray, this, this);
		NavUtils.setRightBtn(getString(R.string.text_user_forget_login),
				getResources().getColor(R.color.app_nav_gray_color), this, this);
		mobileEdit = (EditText) findViewById(R.id.edit_mobile);
		codeEdit = (EditText) findViewById(R.id.edit_code);
		pwdEdit = (EditText) findViewById(R.id.edit_pwd);
		repwdEdit = (EditText) findViewById(R.id.edit_repwd);
		codeBtn = (Button) findViewById(R.id.btn_code);
		codeBtn.setOnClickListener(this);
		findViewById(R.id.layout).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		TextWatcher watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Restarting on every keystroke makes the button show the wait left for the number
				// now typed, or the send label if that number has no entry.
				code();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		};

		mobileEdit.addTextChangedListener(watcher);
	}

	// 每秒刷新一次验证码按钮的倒计时状态
	@SuppressLint("HandlerLeak")
	private void code() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		// Runs on each tick and reads the current text of the mobile field, so the countdown
		// tracks whatever number is typed, not the one held in mobile.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Locks the same map object as the code tap and the success callback while it
				// checks and reads the timestamp.
				synchronized (DaoManager.getInstance().codeTimeData()) {

					if (DaoManager.getInstance().codeTimeData()
							.containsKey(mobileEdit.getText().toString())
							&& (System.currentTimeMillis() - DaoManager
									.getInstance().codeTimeData()
									.get(mobileEdit.getText().toString())) / 1000 < 60) {
						// Example: a send 25 seconds ago gives time 25, so the label shows 35 and
						// the button text turns gray.
						long time = (System.currentTimeMillis() - DaoManager
								.getInstance().codeTimeData()
								.get(mobileEdit.getText().toString())) / 1000;
						codeBtn.setText(getString(
								R.string.text_user_forget_wait_code).replace(
								"%d", String.valueOf(60 - time)));
						codeBtn.setTextColor(DaoManager.getInstance()
								.parseColor("#cccccc"));
					} else {
						// Once 60 or more seconds have passed, or the number has no entry, the
						// entry is dropped and the timer stops itself, so the button reads send or
						// resend again.
						DaoManager.getInstance().codeTimeData()
								.remove(mobileEdit.getText().toString());
						codeBtn.setText(getString(mobile == null ? R.string.text_user_forget_send_code
								: R.string.text_user_forget_resend_code));
						codeBtn.setTextColor(getResources().getColor(
								R.color.app_main_color));
						timer.cancel();
					}
				}

			}
		};

		// The first tick runs at once (delay 0), then every 1000 ms; the TimerTask only posts an
		// empty message, and all view work happens in the handler.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 0, 1000);
	}

	// the countdown stops with the screen
	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	private void resignFirstResponder() {
		GB_ToolUtils.resignFirstResponder(this, codeEdit);
		GB_ToolUtils.resignFirstResponder(this, mobileEdit);
		GB_ToolUtils.resignFirstResponder(this, pwdEdit);
		GB_ToolUtils.resignFirstResponder(this, repwdEdit);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout) {
			resignFirstResponder();
		}
		if (v.getId() == R.id.btn_code) {
			resignFirstResponder();
			// Checks the number's format as well as blankness before any SMS request; submit below
			// checks only blankness.
			if (GB_StringUtils.isBlank(mobileEdit.getText().toString())
					|| !GB_VerificationUtils
							.isMobilePhoneNumber(mobileEdit.getText()
									.toString())) {
				GB_AlertUtils.alertMsgInContext(getString(R.string.alert_user_forget_mobile_error));
				return;
			}
			synchronized (DaoManager.getInstance().codeTimeData()) {
				// A tap is ignored while the stored send time for this number is at most 60 whole
				// seconds old.
				if (DaoManager.getInstance().codeTimeData()
						.containsKey(mobileEdit.getText().toString())
						&& (System.currentTimeMillis() - DaoManager
								.getInstance().codeTimeData()
								.get(mobileEdit.getText().toString())) / 1000 <= 60) {

					// 最近60秒内请求过验证码，不再请求
					return;
				}
			}
			// Set before the network check, so a later refresh shows the resend label even if no
			// request went out.
			mobile = mobileEdit.getText().toString();
			if (GB_NetWorkUtils.checkNetWork()) {
				GB_ProgressUtils.getIntance().showProgressDialog(null,
						getString(R.string.progress_user_forget_code_send), this);
				List<NameValuePair> arr = UrlManager.getInstance().getArr();
				arr.add(new BasicNameValuePair("mobile", mobileEdit.getText()
						.toString()));
				GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance()
						.memberSendsms(), arr, 1, this);
			}

		}
		if (v.getId() == R.id.btn_submit) {

			// The checks run in this order and only the first failing one alerts; an empty
			// confirmation with a password filled in fails the match check.
			if (GB_StringUtils.isBlank(mobileEdit.getText().toString())) {
				GB_AlertUtils
						.alertMsgInContext(getString(R.string.alert_user_forget_mobile_null));
			} else if (GB_StringUtils.isBlank(pwdEdit.getText().toString())) {
				GB_AlertUtils
						.alertMsgInContext(getString(R.string.alert_user_forget_pwd_null));
			} else if (GB_StringUtils.isBlank(codeEdit.getText().toString())) {
				GB_AlertUtils
						.alertMsgInContext(getString(R.string.alert_user_forget_code_null));
			} else if (!pwdEdit.getText().toString()
					.equals(repwdEdit.getText().toString())) {
				GB_AlertUtils
						.alertMsgInContext(getString(R.string.alert_user_forget_repwd_error));
			} else {
				if (GB_NetWorkUtils.checkNetWork()) {
					GB_ProgressUtils.getIntance().showProgressDialog(null,
							getString(R.string.progress_user_forget_forget), this);
					List<NameValuePair> arr = UrlManager.getInstance().getArr();
					arr.add(new BasicNameValuePair("mobile", mobileEdit
							.getText().toString()));
					arr.add(new BasicNameValuePair("code", codeEdit.getText()
							.toString()));
					arr.add(new BasicNameValuePair("password", pwdEdit
							.getText().toString()));
					// Request code 2 lets GB_requestDidSuccess tell the reset apart from the SMS
					// request.
					GB_NetWorkUtils.startPostAsyncRequest(UrlManager
							.getInstance().memberFindpwd(), arr, 2, this);
				}

			}
		}
	}

	@Override
	public void GB_requestDidFailed(int errorCode) {
		// Failure only closes the dialog; no send time is stored, so the code button can be tapped
		// again at once.
		GB_ProgressUtils.getIntance().dismissProgressDialog();
	}

	@Override
	public void GB_requestDidSuccess(GB_Response response, int requestCode) {
		GB_ProgressUtils.getIntance().dismissProgressDialog();
		if (ResponseUtils.checkStr(response.getResultStr(), this)) {
			if (requestCode == 1) {
				// Stores the time under mobile, the number from the tap rather than the current
				// text, then restarts the countdown straight away.
				synchronized (DaoManager.getInstance().codeTimeData()) {
					DaoManager.getInstance().codeTimeData()
							.put(mobile, System.currentTimeMillis());
				}
				code();

			}
			if (requestCode == 2) {
				Log.e("appdev", response.getResultStr());
				// A successful reset logs the raw result string and closes this page.
				ActivityManager.getInstance().popActivity();
			}
		}
	}

	@Override
	public void onClickLeft() {
		ActivityManager.getInstance().popActivity();
	}

	@Override
	public void onClickRight() {
		// Goes back to LoginActivity through popToActivity rather than closing only this page.
		ActivityManager.getInstance().popToActivity(LoginActivity.class);
	}
}
