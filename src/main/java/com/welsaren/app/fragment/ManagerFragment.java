/*
 * Shows the manager tab: four shortcut items with icons of differing heights, a friend button and
 * a latest blood sugar value. initFrame runs from onActivityCreated, lays out the items and wires
 * clicks; both it and onResume post the same request with the stored user id and token. The reply
 * arrives in GB_requestDidSuccess, which writes the value into a TextView that belongs to the host
 * activity rather than to pView. Every click on a shortcut or on that value is routed through
 * onClick to a ControllerManagaer launcher.
 */
package com.welsaren.app.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.utils.GB_BitmapUtils;
import com.dalvinor.android.utils.GB_DeviceUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.welsaren.app.R;
import com.welsaren.app.activity.user.FriendActivity;
import com.welsaren.app.listener.NavListener;
import com.welsaren.app.manager.ControllerManagaer;
import com.welsaren.app.manager.DaoManager;
import com.welsaren.app.manager.UrlManager;
import com.welsaren.app.utils.NavUtils;
import com.welsaren.app.utils.ResponseUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ManagerFragment extends BaseFragment implements NavListener,GB_OnNetWorkListener,OnClickListener{

	private Button btnQinyou;
	private TextView cexuetang,tangli,jiankangbaogao,fengxianpinggu;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initFrame();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// pView is inflated here and read by initFrame, so onCreateView has to run before
		// onActivityCreated.
		pView = inflater.inflate(R.layout.fragment_manager, null);
		return pView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-posting on each resume refreshes the value after the user returns from the screens
		// that onClick opens.
		List<NameValuePair> arr=UrlManager.getInstance().getArr();
		arr.add(new BasicNameValuePair("userid",DaoManager.getInstance().userLoginInfo().getUserid()));
		arr.add(new BasicNameValuePair("token",DaoManager.getInstance().userLoginToken()));
		GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance().managerBloodsugarNewest(), arr, 1, this);
	}
	
	/**
	 * 初始化整个frame
	 */
	private void initFrame(){
		
		NavUtils.setTitle(getString(R.string.title_manager), Color.WHITE, getResources().getColor(R.color.app_main_color), pView);
		
		Drawable d_cexuetang=getResources().getDrawable(R.drawable.icon_cexuetang);
		Drawable d_tangli=getResources().getDrawable(R.drawable.icon_tangli);
		Drawable d_baogao=getResources().getDrawable(R.drawable.icon_jiankangbaogao);
		Drawable d_pinggu=getResources().getDrawable(R.drawable.icon_fengxianpinggu);
		
		// Each drawable is turned into a bitmap only to read its pixel height; max is then the
		// tallest of the four.
		int h_cexuetang=GB_BitmapUtils.bitmapFromDrawable(d_cexuetang).getHeight();
		int h_tangli=GB_BitmapUtils.bitmapFromDrawable(d_tangli).getHeight();
		int h_baogao=GB_BitmapUtils.bitmapFromDrawable(d_baogao).getHeight();
		int h_pinggu=GB_BitmapUtils.bitmapFromDrawable(d_pinggu).getHeight();
		
		int max=Math.max(h_cexuetang, h_tangli);
		max=Math.max(max, h_baogao);
		max=Math.max(max, h_pinggu);
		
		btnQinyou=(Button) pView.findViewById(R.id.btnQinyou);
		
		cexuetang=(TextView) pView.findViewById(R.id.cexuetang);
		tangli=(TextView) pView.findViewById(R.id.tangli);
		
		jiankangbaogao=(TextView) pView.findViewById(R.id.jiankangbaogao);
		fengxianpinggu=(TextView) pView.findViewById(R.id.fengxianpinggu);
		// This view is looked up through getActivity(), not pView, so it must exist in the
		// activity's layout by the time onActivityCreated runs.
		TextView bloodSugarValue=(TextView) getActivity().findViewById(R.id.bloodSugarValue);

		// Extra padding per item so icons of different heights line up
		int num=GB_DeviceUtils.dp2px(getActivity(), 34);
		// Example: max=80 and h_tangli=60 give the shorter icon 10 extra pixels here and 10 more
		// in its drawable padding, 20 in all, matching the height difference; with an odd
		// difference integer division drops one pixel.
		cexuetang.setPadding(num, num+(max-h_cexuetang)/2, num, num);
		tangli.setPadding(num, num+(max-h_tangli)/2, num, num);
		
		jiankangbaogao.setPadding(num, num+(max-h_baogao)/2, num, num);
		fengxianpinggu.setPadding(num, num+(max-h_pinggu)/2, num, num);
		
		// num is reused here as a 5dp base for the gap between each icon and its text.
		num=GB_DeviceUtils.dp2px(getActivity(), 5);
		cexuetang.setCompoundDrawablePadding(num+(max-h_cexuetang)/2);
		tangli.setCompoundDrawablePadding(num+(max-h_tangli)/2);
		
		jiankangbaogao.setCompoundDrawablePadding(num+(max-h_baogao)/2);
		fengxianpinggu.setCompoundDrawablePadding(num+(max-h_pinggu)/2);
		
		jiankangbaogao.setOnClickListener(this);
		fengxianpinggu.setOnClickListener(this);
		cexuetang.setOnClickListener(this);
		tangli.setOnClickListener(this);
		bloodSugarValue.setOnClickListener(this);
		
		
		List<NameValuePair> arr=UrlManager.getInstance().getArr();
		arr.add(new BasicNameValuePair("userid",DaoManager.getInstance().userLoginInfo().getUserid()));
		arr.add(new BasicNameValuePair("token",DaoManager.getInstance().userLoginToken()));
		// Request id 1 is passed, but the callbacks ignore the id, so any reply is handled as the
		// blood sugar value.
		GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance().managerBloodsugarNewest(), arr, 1, this);
		
		btnQinyou.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The friend button opens FriendActivity directly instead of going through
				// ControllerManagaer.
				Intent intent = new Intent(getActivity(), FriendActivity.class);
				startActivity(intent);
			}
		});
		
	}

	@Override
	public void onFragmentAdded() {
		super.onFragmentAdded();
	}

	@Override
	public void onClickLeft() {
	}

	@Override
	public void onClickRight() {
	}

	@Override
	public void GB_requestDidFailed(int requestId) {
		// Only the progress dialog is dismissed on failure, so the previous value stays on screen.
		GB_ProgressUtils.getIntance().dismissProgressDialog();
	}

	@Override
	public void GB_requestDidSuccess(GB_Response response, int requestId) {
		GB_ProgressUtils.getIntance().dismissProgressDialog();
		// The view is updated only when checkStr accepts the raw result string; getData then pulls
		// the text that is shown.
		if(ResponseUtils.checkStr(response.getResultStr(),getActivity())){
			String result=ResponseUtils.getData(response.getResultStr());
			// The activity is queried again rather than a stored reference, so a reply arriving
			// after the fragment has detached would meet a null getActivity().
			TextView tv=(TextView) getActivity().findViewById(R.id.bloodSugarValue);
			tv.setText(result);
		}
	
	}

	@Override
	public void onClick(View arg0) {
		// The checks are independent ifs, but each compares against a different id, so at most one
		// launcher fires per click.
		if(arg0.getId()==R.id.jiankangbaogao){
			// Only the health report is started with mainActivity; the other launchers receive
			// getActivity().
			ControllerManagaer.getInstance().startManagerHealth(mainActivity);
		}
		if(arg0.getId()==R.id.fengxianpinggu){
			ControllerManagaer.getInstance().startManagerRiskTest(null, getActivity());
		}
		if(arg0.getId()==R.id.cexuetang){			
			ControllerManagaer.getInstance().startManagerSelect(getActivity());
		}
		if(arg0.getId()==R.id.tangli){
			ControllerManagaer.getInstance().startManagerTangli(getActivity());
		}
		if(arg0.getId()==R.id.bloodSugarValue){			
			// Tapping the displayed value opens the same screen as the cexuetang item.
			ControllerManagaer.getInstance().startManagerSelect(getActivity());
		}
	}
}
