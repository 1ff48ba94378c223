/*
 * Collects free-text feedback and posts it to the server. A tap on the submit button checks that
 * the text is not blank and that a network is available, then shows a progress dialog and starts
 * an asynchronous POST with request code 1. The result arrives in one of the two GB_ callbacks,
 * and each of them dismisses the dialog. The back button in the nav bar closes the page without
 * sending.
 */
package com.welsaren.app.activity.user;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.utils.GB_AlertUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.dalvinor.android.utils.GB_StringUtils;
import com.welsaren.app.R;
import com.welsaren.app.activity.BaseActivity;
import com.welsaren.app.listener.NavListener;
import com.welsaren.app.manager.ActivityManager;
import com.welsaren.app.manager.UrlManager;
import com.welsaren.app.utils.NavUtils;
import com.welsaren.app.utils.ResponseUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 用户反馈
 */
public class FeedbackActivity extends BaseActivity implements
		NavListener, GB_OnNetWorkListener, View.OnClickListener {

	/**
	 * Holds the feedback text, which is read only at submit time and never cleared here, so it is
	 * still there after a failed send.
	 */
	private EditText edit_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFrame();
	}

	private void initFrame() {
		setContentView(R.layout.activity_user_feedback);
		NavUtils.setTitle(getString(R.string.title_user_feedback), Color.WHITE,
				getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
		edit_content = (EditText) findViewById(R.id.edit_content);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	public void GB_requestDidFailed(int errorCode) {
		// A failed request only closes the dialog: this method shows no message and the page stays
		// open for a retry.
		GB_ProgressUtils.getIntance().dismissProgressDialog();
	}

	@Override
	public void GB_requestDidSuccess(GB_Response response, int requestCode) {
		GB_ProgressUtils.getIntance().dismissProgressDialog();
		// The page closes, telling of the success, only when ResponseUtils.checkStr accepts the
		// result string. Otherwise it stays open and the typed content is kept.
		if (ResponseUtils.checkStr(response.getResultStr(), this)) {
			Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_SHORT).show();
			ActivityManager.getInstance().popActivity();
		}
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
		if (v.getId() == R.id.btn_submit) {
			// Blank input, as judged by GB_StringUtils.isBlank, stops here with an alert before
			// any network check or dialog.
			if (GB_StringUtils.isBlank(edit_content.getText().toString())) {
				GB_AlertUtils
						.alertMsgInContext(getString(R.string.alert_feedback_content_null));
				return;
			} else {
				// With no network nothing is sent, and this method shows no dialog.
				if (GB_NetWorkUtils.checkNetWork()) {
					GB_ProgressUtils.getIntance().showProgressDialog(null,
							getString(R.string.progress_submit), this);
					// Starts from the parameter list given by UrlManager and appends the typed
					// text under the key content.
					List<NameValuePair> arr = UrlManager.getInstance().getArr();
					arr.add(new BasicNameValuePair("content", edit_content
							.getText().toString()));

					// Request code 1 is passed along but never read back, since this page sends
					// only one kind of request.
					GB_NetWorkUtils.startPostAsyncRequest(UrlManager
							.getInstance().otherComment(), arr, 1, this);
				}
			}
		}
	}

}
