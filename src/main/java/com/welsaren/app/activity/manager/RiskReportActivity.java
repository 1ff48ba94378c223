/*
 * Shows the risk report for the logged-in user. loadData posts the user id and token as request
 * type 1. The success handler parses a ManagerRiskReportBean and fills the conclusion, analysis
 * and three advice text views. Both the back key and the nav back button return to MainActivity,
 * not the previous screen.
 */
package com.welsaren.app.activity.manager;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.utils.GB_JsonUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.welsaren.app.R;
import com.welsaren.app.activity.BaseActivity;
import com.welsaren.app.activity.MainActivity;
import com.welsaren.app.entity.ManagerRiskReportBean;
import com.welsaren.app.listener.NavListener;
import com.welsaren.app.manager.ActivityManager;
import com.welsaren.app.manager.DaoManager;
import com.welsaren.app.manager.UrlManager;
import com.welsaren.app.utils.NavUtils;
import com.welsaren.app.utils.ResponseUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RiskReportActivity extends BaseActivity implements NavListener,GB_OnNetWorkListener{
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pops every screen down to MainActivity, so back skips the questionnaire screens below
        // this one. Returning true consumes the key so the default back handling does not also
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityManager.getInstance().popToActivity(MainActivity.class);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFrame();
		loadData();
	}
	
	private void initFrame(){
		setContentView(R.layout.activity_manager_risk_report);
		NavUtils.setTitle(getString(R.string.title_manager_risk_report), Color.WHITE, getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this,this);
	}
	
	private void loadData(){
		if(GB_NetWorkUtils.checkNetWork()){
			GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_loading), this);
			List<NameValuePair> arr=UrlManager.getInstance().getArr();
			arr.add(new BasicNameValuePair("userid", DaoManager.getInstance().userLoginInfo().getUserid()));
			arr.add(new BasicNameValuePair("token", DaoManager.getInstance().userLoginToken()));
			// Request type 1 is the only type sent from here, and the success handler checks for
			// it.
			GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance().managerRiskReport(), arr, 1, this);
		}
	}

	@Override
	public void GB_requestDidFailed(int requestType) {
		// On failure the text views keep their layout contents.
		GB_ProgressUtils.getIntance().dismissProgressDialog();
	}

	@Override
	public void GB_requestDidSuccess(GB_Response response, int requestType) {
		GB_ProgressUtils.getIntance().dismissProgressDialog();
		if(ResponseUtils.checkStr(response.getResultStr(), this)){
			if(requestType==1){
				// In the analysis text, a literal backslash-n sequence is replaced by a real line
				// break before display.
				ManagerRiskReportBean bean=GB_JsonUtils.getBean(ResponseUtils.getData(response.getResultStr()), ManagerRiskReportBean.class);
				((TextView)findViewById(R.id.jielun)).setText(bean.getWaring());
				((TextView)findViewById(R.id.kekongyinsu)).setText(bean.getAnalyze().replace("\\n", "\n"));
				
				((TextView)findViewById(R.id.report_advice_text)).setText(bean.getSuggest_report());
				((TextView)findViewById(R.id.treat_advice_text)).setText(bean.getSuggest_treat());
				((TextView)findViewById(R.id.food_advice_text)).setText(bean.getSuggest_food());
			}
		}
	}

	@Override
	public void onClickLeft() {
		// Same target as the back key, so both exits behave alike.
		ActivityManager.getInstance().popToActivity(MainActivity.class);
	}

	@Override
	public void onClickRight() {
	}

	
}
