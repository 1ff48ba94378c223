/*
 * Logs a user in with a mobile number and password, and links to registration and password
 * recovery. A tap on the login button validates both fields, then posts them to the member-login
 * endpoint with request tag 1. The success callback acts only on that tag: it stores the returned
 * login data through DaoManager and opens the user-info or main screen, depending on the stored
 * bean. The back key exits the app rather than returning to an earlier screen.
 */
package com.welsaren.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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
import com.welsaren.app.activity.MainActivity;
import com.welsaren.app.entity.UserLoginBean;
import com.welsaren.app.manager.ActivityManager;
import com.welsaren.app.manager.ControllerManagaer;
import com.welsaren.app.manager.DaoManager;
import com.welsaren.app.manager.UrlManager;
import com.welsaren.app.utils.ResponseUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 登录
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,GB_OnNetWorkListener {
	private EditText mobileEdit,passwordEdit;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default handling is not run. All other keys
		// go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityManager.getInstance().exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFrame();
	}
	
	
	private void initFrame(){
		this.setContentView(R.layout.activity_user_login);
		
		mobileEdit = (EditText) this.findViewById(R.id.edit_mobile);
		passwordEdit = (EditText) this.findViewById(R.id.edit_password);
		
		this.findViewById(R.id.btn_login).setOnClickListener(this);
		this.findViewById(R.id.btn_reg).setOnClickListener(this);
		this.findViewById(R.id.btn_forget).setOnClickListener(this);
		this.findViewById(R.id.layout).setOnClickListener(this);
		
		// The mobile field is filled from DaoManager each time the layout is built. The password
		// field starts empty.
		mobileEdit.setText(DaoManager.getInstance().defaultMobile());
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.layout){
			this.resignFirstResponder();
		}
		
		if(v.getId() == R.id.btn_reg){
			ControllerManagaer.getInstance().startUserReg(this);
		}
		
		if(v.getId() == R.id.btn_forget){
			ControllerManagaer.getInstance().startUserForget(this);
		}
		
		if(v.getId() == R.id.btn_login){
			// The keyboard is hidden before validating, so it is gone whichever alert or progress
			// dialog follows.
			this.resignFirstResponder();
			
			// The number must be non-blank and pass GB_VerificationUtils.isMobilePhoneNumber, and
			// only then is the password checked. A bad number together with an empty password
			// therefore produces only the mobile alert.
			if(GB_StringUtils.isBlank(mobileEdit.getText().toString()) || !GB_VerificationUtils.isMobilePhoneNumber(mobileEdit.getText().toString())){
				GB_AlertUtils.alertMsgInContext(this.getString(R.string.alert_user_login_mobile_error));
			}else{
				if(GB_StringUtils.isBlank(passwordEdit.getText().toString())){
					GB_AlertUtils.alertMsgInContext(this.getString(R.string.alert_user_login_pwd_null));
				}else if(GB_NetWorkUtils.checkNetWork()){
					GB_ProgressUtils.getIntance().showProgressDialog(null, this.getString(R.string.progress_user_login_login), this);
					List<NameValuePair> arr = UrlManager.getInstance().getArr();
					arr.add(new BasicNameValuePair("loginname", mobileEdit.getText().toString()));
					arr.add(new BasicNameValuePair("password", passwordEdit.getText().toString()));
					GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance().memberLogin(), arr, 1, this);
				}
			}
		}
	}
	
	private void resignFirstResponder(){
		GB_ToolUtils.resignFirstResponder(this, mobileEdit);
		GB_ToolUtils.resignFirstResponder(this, passwordEdit);
	}

	@Override
	public void GB_requestDidFailed(int i) {
		GB_ProgressUtils.getIntance().dismissProgressDialog();
	}

	@Override
	public void GB_requestDidSuccess(GB_Response r, int i) {
		GB_ProgressUtils.getIntance().dismissProgressDialog();
		if(ResponseUtils.checkStr(r.getResultStr(),this) && i == 1){
			// The password field is cleared only after a passing response with tag 1. A rejected
			// attempt keeps the typed password in place.
			passwordEdit.setText(null);
			DaoManager.getInstance().userLogin(ResponseUtils.getData(r.getResultStr()));
			UserLoginBean b = DaoManager.getInstance().userLoginInfo();
			if(b.shouldAddInfo()){
				ControllerManagaer.getInstance().startUserInfo(this);
			}else{
				ControllerManagaer.getInstance().startMain(this);
			}
		}
	}
	
	
}
