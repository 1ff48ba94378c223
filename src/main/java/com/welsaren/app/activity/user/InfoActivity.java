/*
 * Collects a user's name plus sex, type and area picks, and posts them with the stored user id and
 * token to the member-info endpoint. The three picks come from single-choice lists whose option
 * maps DaoManager supplies through DataListener callbacks. Each chooser's callback writes the
 * chosen string into a field that the submit path reads. On a good response the returned data is
 * stored as the login, and the stored UserLoginBean then decides whether the user info screen or
 * the main screen opens.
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
import com.welsaren.app.R;
import com.welsaren.app.activity.BaseActivity;
import com.welsaren.app.entity.UserLoginBean;
import com.welsaren.app.listener.DataListener;
import com.welsaren.app.listener.NavListener;
import com.welsaren.app.listener.SpinnerListener;
import com.welsaren.app.manager.ActivityManager;
import com.welsaren.app.manager.ControllerManagaer;
import com.welsaren.app.manager.DaoManager;
import com.welsaren.app.manager.UIManager;
import com.welsaren.app.manager.UrlManager;
import com.welsaren.app.utils.NavUtils;
import com.welsaren.app.utils.ResponseUtils;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class InfoActivity extends BaseActivity implements GB_OnNetWorkListener,View.OnClickListener,NavListener{
	
	private EditText nameEdit,sexEdit,typeEdit,areaEdit;
	/**
	 * Set only by the chooser callbacks in onClick. The submit path checks and posts these values
	 * and never reads the text of sexEdit, typeEdit or areaEdit.
	 */
	private String sex,type,area;
	boolean isFirst = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initFrame();
		
		// Each option source is called once here with a null listener and true. The field clicks
		// later call the same methods with a listener and false, and that listener receives the
		// map.
		DaoManager.getInstance().sexData(null, true);
		DaoManager.getInstance().typeData(null, true);
		DaoManager.getInstance().areaData(null, true);
		
	}
	
	private void initFrame(){
		this.setContentView(R.layout.activity_user_info);
		NavUtils.setTitle(this.getString(R.string.title_user_info),this.getResources().getColor(R.color.app_nav_gray_color),Color.WHITE,this);
		NavUtils.setLeftBtn(R.drawable.icon_back_gray, this, this);
		
		nameEdit = (EditText) this.findViewById(R.id.edit_name);
		sexEdit = (EditText) this.findViewById(R.id.hint_sex);
		typeEdit = (EditText) this.findViewById(R.id.hint_type);
		areaEdit = (EditText) this.findViewById(R.id.hint_area);
		
		sexEdit.setOnClickListener(this);
		typeEdit.setOnClickListener(this);
		areaEdit.setOnClickListener(this);
		
		this.findViewById(R.id.btn_login).setOnClickListener(this);
		this.findViewById(R.id.layout).setOnClickListener(this);
	}
	
	private void resignFirstResponder(){
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.layout){
			this.resignFirstResponder();
		}
		if(v.getId() == R.id.btn_login){
			// Checks run in the order name, sex, type, area. The first blank one shows its alert
			// and returns, so each tap shows at most one alert.
			if(GB_StringUtils.isBlank(nameEdit.getText().toString())){
				GB_AlertUtils.alertMsgInContext(this.getString(R.string.alert_user_info_name_null));
				return;
			}
			if(GB_StringUtils.isBlank(sex)){
				GB_AlertUtils.alertMsgInContext(this.getString(R.string.alert_user_info_sex_null));
				return;
			}
			if(GB_StringUtils.isBlank(type)){
				GB_AlertUtils.alertMsgInContext(this.getString(R.string.alert_user_info_type_null));
				return;
			}
			if(GB_StringUtils.isBlank(area)){
				GB_AlertUtils.alertMsgInContext(this.getString(R.string.alert_user_info_area_null));
				return;
			}
			// With no network nothing is sent and no progress dialog appears. Otherwise the dialog
			// stays up until one of the GB_request callbacks dismisses it.
			if(GB_NetWorkUtils.checkNetWork()){
				GB_ProgressUtils.getIntance().showProgressDialog(null, this.getString(R.string.progress_user_login_login), this);
				List<NameValuePair> arr = UrlManager.getInstance().getArr();
				arr.add(new BasicNameValuePair("name", nameEdit.getText().toString()));
				arr.add(new BasicNameValuePair("sex", sex));
				arr.add(new BasicNameValuePair("area", area));
				arr.add(new BasicNameValuePair("type", type));
				// userid and token are read from the stored login, so this screen needs a user who
				// has already logged in.
				arr.add(new BasicNameValuePair("userid", DaoManager.getInstance().userLoginInfo().getUserid()));
				arr.add(new BasicNameValuePair("token", DaoManager.getInstance().userLoginToken()));
				GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance().memberInfo(), arr, 1, this);
			}
		}
		
		if(v.getId() == R.id.hint_type){
			DaoManager.getInstance().typeData(new DataListener() {
				
				@Override
				public void onDataSuccess(Map<String, String> m) {
					// The chooser opens only for a non-null map. It receives typeEdit, the current
					// type and the map, and the picked string replaces type.
					if(m!=null){
    					UIManager.getInstance().startSingleChoice(typeEdit, type, m, new SpinnerListener () {
    	    				
    	    				@Override
    	    				public void onItemSelected(String s){
    	    					type = s;
    	    				}
    	
    	    			}, InfoActivity.this);
    				}
				}
			}, false);
		}
		
		if(v.getId() == R.id.hint_area){
			DaoManager.getInstance().areaData(new DataListener() {
				
				@Override
				public void onDataSuccess(Map<String, String> m) {
					// This works like the type chooser: the picked string replaces area, which the
					// submit path posts as the area parameter.
					UIManager.getInstance().startSingleChoice(areaEdit, area, m, new SpinnerListener () {
	    				
	    				@Override
	    				public void onItemSelected(String s){
	    					area = s;
	    					
	    				}
	
	    			}, InfoActivity.this);
				}
			}, false);
			
		}
		
		if(v.getId() == R.id.hint_sex){
			DaoManager.getInstance().sexData(new DataListener() {
				
				@Override
				public void onDataSuccess(Map<String, String> m) {
					// The picked string becomes sex, which is later posted as the sex parameter.
					UIManager.getInstance().startSingleChoice(sexEdit, sex, m, new SpinnerListener () {
	    				
	    				@Override
	    				public void onItemSelected(String s){
	    					sex = s;
	    				}
	
	    			}, InfoActivity.this);
				}
			}, false);
			
		}
	}
	
	@Override
	public void GB_requestDidFailed(int i) {
		GB_ProgressUtils.getIntance().dismissProgressDialog();
	}

	@Override
	public void GB_requestDidSuccess(GB_Response r, int i) {
		// The dialog is dismissed before the body is checked, so it closes whether checkStr passes
		// or not. The login data is stored only when the check passes.
		GB_ProgressUtils.getIntance().dismissProgressDialog();
		if(ResponseUtils.checkStr(r.getResultStr(),this)){
			DaoManager.getInstance().userLogin(ResponseUtils.getData(r.getResultStr()));
			UserLoginBean b = DaoManager.getInstance().userLoginInfo();
			if(b.shouldAddInfo()){
				ControllerManagaer.getInstance().startUserInfo(this);
			}else{
				ControllerManagaer.getInstance().startMain(this);
			}
		}
	}

	@Override
	public void onClickLeft() {
		ActivityManager.getInstance().popActivity();
	}

	@Override
	public void onClickRight() {}
	


}
