/*
 * Runs the sign-up screen. It collects a nickname, mobile number, SMS code, optional invite code
 * and password, and sends two async POST requests: the code request (id 1) and the registration
 * (id 2). Both answers arrive in GB_requestDidSuccess. A per-mobile map of send times from
 * DaoManager.codeTimeData(), always locked on the map itself, sets a 60-second cooldown. code()
 * runs a once-per-second countdown on the code button while the typed number is still cooling
 * down. After a successful registration the returned login data is stored and the user is sent to
 * profile completion or the main screen.
 */
package com.welsaren.app.activity.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import com.welsaren.app.entity.UserLoginBean;
import com.welsaren.app.manager.ActivityManager;
import com.welsaren.app.manager.ControllerManagaer;
import com.welsaren.app.manager.DaoManager;
import com.welsaren.app.manager.UrlManager;
import com.welsaren.app.utils.ResponseUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegActivity extends BaseActivity implements GB_OnNetWorkListener, View.OnClickListener{
	private EditText nicknameEdit ;
	private EditText mobileEdit ;
	private EditText codeEdit ;
	private EditText inviteEdit ;
	private EditText pwdEdit ;
	private EditText repwdEdit ;
	private Button codeBtn ;
	/**
	 * Holds the number captured when a code request was last sent. The success handler uses it as
	 * the cooldown key, and code() uses it to label the button: "send" while it is null, "resend"
	 * after that.
	 */
	private String mobile ;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(ActivityManager.getInstance().hasActivity(LoginActivity.class)){
				ActivityManager.getInstance().popActivity();				
			}else{
				ActivityManager.getInstance().exit();
			}
			return true ;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFrame();
	}
	
	private void initFrame(){
		setContentView(R.layout.activity_user_reg);
		mobileEdit = (EditText) findViewById(R.id.edit_mobile) ;
		nicknameEdit = (EditText) findViewById(R.id.edit_nickname) ;
		codeEdit = (EditText) findViewById(R.id.edit_code) ;
		inviteEdit = (EditText) findViewById(R.id.edit_invite) ;
		pwdEdit = (EditText) findViewById(R.id.edit_pwd) ;
		repwdEdit = (EditText) findViewById(R.id.edit_repwd) ;
		codeBtn = (Button) findViewById(R.id.btn_code) ;
		codeBtn.setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.layout).setOnClickListener(this);
		findViewById(R.id.btn_reg).setOnClickListener(this);
		findViewById(R.id.btn_license).setOnClickListener(this);
		
		// Every edit of the mobile field restarts code(), so the button shows the cooldown of
		// whatever number is typed now.
		TextWatcher watcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				code() ;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		} ;
		mobileEdit.addTextChangedListener(watcher) ;
		
	}
	
	/**
	 * Only one countdown is kept alive: code() cancels the previous timer before scheduling a new
	 * one.
	 */
	private Timer timer ;
	@SuppressLint("HandlerLeak")
	private void code() {
		if(timer!=null){
			timer.cancel() ;
			timer = null ;
		}
		timer = new Timer();
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Locks the same map object that onClick and the success handler lock, so reads
				// and writes of send times never interleave.
				synchronized (DaoManager.getInstance().codeTimeData()) {
					if(DaoManager.getInstance().codeTimeData().containsKey(mobileEdit.getText().toString())){
						long last = DaoManager.getInstance().codeTimeData().get(mobileEdit.getText().toString()) ;
						last = (System.currentTimeMillis()-last)/1000 ;
						if(last < 60){
							codeBtn.setText(getString(R.string.text_user_reg_wait_code).replace("%d", (60-last)+""));
							codeBtn.setTextColor(DaoManager.getInstance().parseColor("#cccccc"));
							return ;
						}
					}
					// Reached when the number has no entry or 60 s have passed. It drops the stale
					// entry, restores the normal label and color, and cancels the timer so ticking
					// stops until code() is called again.
					DaoManager.getInstance().codeTimeData().remove(mobileEdit.getText().toString());
					codeBtn.setText(getString(mobile == null ? R.string.text_user_reg_send_code : R.string.text_user_reg_resend_code));
					codeBtn.setTextColor(getResources().getColor(R.color.app_main_color));
					timer.cancel();
				}
			};
		} ;
		timer.schedule(new TimerTask() {
			public void run() {
				handler.sendEmptyMessage(0) ;
			}
		}, 0, 1000) ;
	}
	
	
	private void resignFirstResponder(){
		GB_ToolUtils.resignFirstResponder(this, codeEdit);
		GB_ToolUtils.resignFirstResponder(this, mobileEdit);
		GB_ToolUtils.resignFirstResponder(this, nicknameEdit);
		GB_ToolUtils.resignFirstResponder(this, inviteEdit);
		GB_ToolUtils.resignFirstResponder(this, pwdEdit);
		GB_ToolUtils.resignFirstResponder(this, repwdEdit);
	}
	
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.btn_license){
			ControllerManagaer.getInstance().startLicense(this) ;
		}
		if(view.getId() == R.id.layout){
			resignFirstResponder();
		}
		if(view.getId() == R.id.btn_login){
			ControllerManagaer.getInstance().startUserLogin(this);
		}
		// Flow: hide the keyboard, reject a blank or malformed number with an alert, enforce the
		// cooldown, remember the number, then send request 1.
		if(view.getId() == R.id.btn_code){
			resignFirstResponder();
			if(GB_StringUtils.isBlank(mobileEdit.getText().toString()) || !GB_VerificationUtils.isMobilePhoneNumber(mobileEdit.getText().toString())){
				GB_AlertUtils.alertMsgInContext(getString(R.string.alert_user_reg_mobile_error));
				return ;
			}
			synchronized (DaoManager.getInstance().codeTimeData()) {
				if(DaoManager.getInstance().codeTimeData().containsKey(mobileEdit.getText().toString())){
					long last = DaoManager.getInstance().codeTimeData().get(mobileEdit.getText().toString()) ;
					last = (System.currentTimeMillis()-last)/1000 ;
					// Clicks during the cooldown are ignored without a message. Integer division
					// means 60.9 s elapsed counts as 60 and is still blocked.
					if(last <= 60){
						return ;
					}
				}
			}
			// Saved before the request so the success handler records the number actually sent,
			// even if the field is edited meanwhile.
			mobile = mobileEdit.getText().toString() ;
			// When the network check fails, nothing is sent and no message is shown here.
			if(GB_NetWorkUtils.checkNetWork()){
				GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_user_reg_code_send), this);
				List<NameValuePair> arr = UrlManager.getInstance().getArr();
				arr.add(new BasicNameValuePair("mobile", mobileEdit.getText().toString()));
				GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance().memberSendsms(),arr, 1, this);
			}
		}
		// Checks run in order (nickname, mobile, password, code, password match); the first
		// failure shows its alert and stops. Only blankness of the mobile is checked here, not its
		// format.
		if(view.getId() == R.id.btn_reg){
			if(GB_StringUtils.isBlank(nicknameEdit.getText().toString())){
				GB_AlertUtils.alertMsgInContext(getString(R.string.alert_user_reg_nickname_null));
				return ;
			}
			if(GB_StringUtils.isBlank(nicknameEdit.getText().toString())){
				GB_AlertUtils.alertMsgInContext(getString(R.string.alert_user_reg_nickname_null));
				return ;
			}
			if(GB_StringUtils.isBlank(mobileEdit.getText().toString())){
				GB_AlertUtils.alertMsgInContext(getString(R.string.alert_user_reg_mobile_null));
				return ;
			}
			if(GB_StringUtils.isBlank(pwdEdit.getText().toString())){
				GB_AlertUtils.alertMsgInContext(getString(R.string.alert_user_reg_pwd_null));
				return ;
			}
			if(GB_StringUtils.isBlank(codeEdit.getText().toString())){
				GB_AlertUtils.alertMsgInContext(getString(R.string.alert_user_reg_code_null));
				return ;
			}
			if(!pwdEdit.getText().toString().equals(repwdEdit.getText().toString())){
				GB_AlertUtils.alertMsgInContext(getString(R.string.alert_user_reg_repwd_error));
				return ;
			}
			if(GB_NetWorkUtils.checkNetWork()){
				GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_user_reg_reg), this);
				List<NameValuePair> arr = UrlManager.getInstance().getArr();
				arr.add(new BasicNameValuePair("mobile", mobileEdit.getText().toString()));
				arr.add(new BasicNameValuePair("username", nicknameEdit.getText().toString()));
				arr.add(new BasicNameValuePair("code", codeEdit.getText().toString()));
				// The invite code is sent only when it is not blank.
				if(GB_StringUtils.isNotBlank(inviteEdit.getText().toString())){
					arr.add(new BasicNameValuePair("invitecode", inviteEdit.getText().toString()));
				}
				arr.add(new BasicNameValuePair("password", pwdEdit.getText().toString()));
				GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance().memberRegister(),arr, 2, this);
			}
		}
	}
	
	@Override
	public void GB_requestDidFailed(int requestId) {
		GB_ProgressUtils.getIntance().dismissProgressDialog();
	}

	@Override
	public void GB_requestDidSuccess(GB_Response response, int requestId) {
		GB_ProgressUtils.getIntance().dismissProgressDialog();
		// When ResponseUtils.checkStr rejects the result, neither branch runs and no state
		// changes.
		if(ResponseUtils.checkStr(response.getResultStr(), this)){
			if(requestId == 1){
				// Recording the time before calling code() makes the first tick find an elapsed
				// time of 0 s, so the button starts at 60.
				synchronized (DaoManager.getInstance().codeTimeData()) {
					DaoManager.getInstance().codeTimeData().put(mobile, System.currentTimeMillis()) ;
				}
				code() ;
			}
			if(requestId == 2){
				// The login data is stored first, because userLoginInfo() reads it back to decide
				// between profile completion and the main screen.
				DaoManager.getInstance().userLogin(ResponseUtils.getData(response.getResultStr()));
				UserLoginBean bean = DaoManager.getInstance().userLoginInfo() ;
				if(bean.shouldAddInfo()){
					ControllerManagaer.getInstance().startUserInfo(this) ;					
				}else{
					ControllerManagaer.getInstance().startMain(this);
				}
			}
		}
	}

}
