/*
 * Shows the logged-in user's points. On creation it posts the stored user id to the member-points
 * endpoint. A response that passes ResponseUtils.checkStr has its data placed into the
 * text_user_integral_desc string shown in the desc view. The progress dialog opened before the
 * request is closed by either callback.
 */
package com.welsaren.app.activity.user;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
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

public class IntegralActivity extends BaseActivity implements NavListener,GB_OnNetWorkListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initFrame();
		
		loadData();
	}
	
	private void initFrame(){
		this.setContentView(R.layout.activity_user_integral);
		NavUtils.setTitle(this.getString(R.string.title_user_integral), Color.WHITE, 
				this.getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
	}
	
	
	private void loadData(){
		// Without a network the request is skipped, no dialog appears, and desc keeps whatever
		// text the layout gives it.
		if(GB_NetWorkUtils.checkNetWork()){
			GB_ProgressUtils.getIntance().showProgressDialog(null, this.getString(R.string.progress_loading), this);
			List<NameValuePair> arr = UrlManager.getInstance().getArr();
			// Needs a stored login, because the user id is read from it.
			arr.add(new BasicNameValuePair("userid", DaoManager.getInstance().userLoginInfo().getUserid()));
			GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance().memberPoint(), arr,1, this);
		}
	}

	@Override
	public void onClickLeft() {
		ActivityManager.getInstance().popActivity();
	}

	@Override
	public void onClickRight() {}

	@Override
	public void GB_requestDidFailed(int i) {
		GB_ProgressUtils.getIntance().dismissProgressDialog();
	}

	@Override
	public void GB_requestDidSuccess(GB_Response r, int i) {
		GB_ProgressUtils.getIntance().dismissProgressDialog();
		if(ResponseUtils.checkStr(r.getResultStr(),this)){
			// getString formats text_user_integral_desc with the response data as its one
			// argument, so desc shows that data inside the resource's wording.
			TextView tv = (TextView) this.findViewById(R.id.desc);
			tv.setText(this.getString(R.string.text_user_integral_desc,
					ResponseUtils.getData(r.getResultStr())));
		}
	}

	
	
	


}
