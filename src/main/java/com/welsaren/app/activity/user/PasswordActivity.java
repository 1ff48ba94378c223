/*
 * Changes the logged-in user's password. Submitting hides the keyboard and checks that the old and
 * new passwords are non-blank and that the new one equals its re-entry. It then posts the user id,
 * new password, old password and token to the change-password endpoint. A response that passes
 * ResponseUtils.checkStr pops the screen, and any other outcome leaves it open with the fields as
 * typed.
 */
package com.welsaren.app.activity.user;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.utils.GB_AlertUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.dalvinor.android.utils.GB_StringUtils;
import com.dalvinor.android.utils.GB_ToolUtils;
import com.welsaren.app.R;
import com.welsaren.app.activity.BaseActivity;
import com.welsaren.app.listener.NavListener;
import com.welsaren.app.manager.ActivityManager;
import com.welsaren.app.manager.DaoManager;
import com.welsaren.app.manager.UrlManager;
import com.welsaren.app.utils.NavUtils;
import com.welsaren.app.utils.ResponseUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PasswordActivity extends BaseActivity implements NavListener,GB_OnNetWorkListener,View.OnClickListener{
	
	private EditText oldPwdEdit,newPwdEdit,renewPwdEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initFrame();
	}
	
	private void initFrame(){
		this.setContentView(R.layout.activity_user_password);
		NavUtils.setTitle(this.getString(R.string.title_user_password), Color.WHITE, 
				this.getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
		
		oldPwdEdit = (EditText) this.findViewById(R.id.edit_oldpwd);
		newPwdEdit = (EditText) this.findViewById(R.id.edit_newpwd);
		renewPwdEdit = (EditText) this.findViewById(R.id.edit_renewpwd);
		this.findViewById(R.id.layout).setOnClickListener(this);
		this.findViewById(R.id.btn_submit).setOnClickListener(this);
	}
	
	/**
	 * Runs on a tap on the background layout and before each submit, and covers all three fields.
	 */
	private void resignFirstResponder(){
		GB_ToolUtils.resignFirstResponder(this, oldPwdEdit);
		GB_ToolUtils.resignFirstResponder(this, newPwdEdit);
		GB_ToolUtils.resignFirstResponder(this, renewPwdEdit);
	}
	
	@Override
	public void GB_requestDidFailed(int i) {
		GB_ProgressUtils.getIntance().dismissProgressDialog();
	}

	@Override
	public void GB_requestDidSuccess(GB_Response r, int i) {
		GB_ProgressUtils.getIntance().dismissProgressDialog();
		if(ResponseUtils.checkStr(r.getResultStr(),this)){
			ActivityManager.getInstance().popActivity();
		}
	}

	@Override
	public void onClickLeft() {
		ActivityManager.getInstance().popActivity();
	}

	@Override
	public void onClickRight() {}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.layout){
			this.resignFirstResponder();
		}
		
		if(v.getId() == R.id.btn_submit){
			this.resignFirstResponder();
			
			// The chain stops at the first failing check with that check's alert, so one tap shows
			// at most one alert. The re-entry is compared only once old and new are both
			// non-blank.
			if(GB_StringUtils.isBlank(oldPwdEdit.getText().toString())){
				GB_AlertUtils.alertMsgInContext(this.getString(R.string.alert_user_password_oldpwd_null));
			}else if(GB_StringUtils.isBlank(newPwdEdit.getText().toString())){
				GB_AlertUtils.alertMsgInContext(this.getString(R.string.alert_user_password_newpwd_null));
			}else if(!newPwdEdit.getText().toString().equals(renewPwdEdit.getText().toString())){
				GB_AlertUtils.alertMsgInContext(this.getString(R.string.alert_user_forget_repwd_error));
			}else if(GB_NetWorkUtils.checkNetWork()){
				GB_ProgressUtils.getIntance().showProgressDialog(null, this.getString(R.string.progress_user_password_edit), this);
				List<NameValuePair> arr = UrlManager.getInstance().getArr();
				arr.add(new BasicNameValuePair("userid", DaoManager.getInstance().userLoginInfo().getUserid()));
				arr.add(new BasicNameValuePair("newpassword", newPwdEdit.getText().toString()));
				// The old password goes in the password parameter and the new one in newpassword.
				// userid and token are read from the stored login.
				arr.add(new BasicNameValuePair("password", oldPwdEdit.getText().toString()));
				arr.add(new BasicNameValuePair("token", DaoManager.getInstance().userLoginToken()));
				GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance().memberChpwd(), arr,1, this);
			}
		}
	}

}
