/*
 * Shows a share panel as a window fixed to the bottom of the screen, full width and 30% of the
 * screen height. It offers sharing a download link as text through an external app's share screen,
 * or showing a QR code dialog. Picking any option except cancel also posts a "share" request (id
 * 1) with the logged-in user's id. Its answer only closes the progress dialog. A touch that no
 * view consumes closes the screen.
 */
package com.welsaren.app.activity.user;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.welsaren.app.R;
import com.welsaren.app.activity.BaseActivity;
import com.welsaren.app.listener.NavListener;
import com.welsaren.app.manager.DaoManager;
import com.welsaren.app.manager.UrlManager;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShareDownloadActivity extends BaseActivity implements GB_OnNetWorkListener,NavListener,View.OnClickListener{
	
	private TextView wechat_share ;
	private TextView qr_code_share ;
	private Button button ;
	private LinearLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFrame() ;
	}
	
	private void initFrame(){
		setContentView(R.layout.activity_download_share) ;
		WindowManager manager = this.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(dm);
		
		android.view.WindowManager.LayoutParams params = this.getWindow()
				.getAttributes();
		// Example: on a 1920-pixel-tall screen the window is (int)(1920 * 0.3) = 576 pixels high.
		params.height = (int) (dm.heightPixels * 0.3);
		params.width = (int) (dm.widthPixels * 1.0);
		this.getWindow().setAttributes(params);
		this.getWindow().setGravity(Gravity.BOTTOM);
		
		wechat_share = (TextView) findViewById(R.id.wechat_share) ;
		qr_code_share = (TextView) findViewById(R.id.qr_code_share) ;
		
		button = (Button) findViewById(R.id.share_cancle_button) ;
		layout = (LinearLayout) findViewById(R.id.share_layout);
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Consume clicks so taps inside the panel don't close it
			}
		});
		
		wechat_share.setOnClickListener(this);	
		qr_code_share.setOnClickListener(this);
		button.setOnClickListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		  finish();
		  return true;      
	}
	
	@Override
	public void onClickLeft() {
		
	}

	@Override
	public void onClickRight() {
		
	}

	@Override
	public void onClick(View v) {
		// The share cases name an exact component in one external app's package. startActivity
		// throws ActivityNotFoundException if that component is not installed.
		switch(v.getId()){
			case R.id.wechat_share:
				Intent i=new Intent();   
				ComponentName comp=new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI");    
				i.setComponent(comp);    
				i.setAction("android.intent.action.SEND");  
				i.setType("text/*");    
				i.putExtra(Intent.EXTRA_TEXT, "http://app.example/api/download");    
				startActivity(i); 
				break;
			case R.id.wechat_friend_share:
				Intent tmpCopy=new Intent();   
				ComponentName tmpComp=new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareToTimeLineUI");           
				tmpCopy.setComponent(tmpComp);    
				tmpCopy.setAction("android.intent.action.SEND_MULTIPLE");  
				tmpCopy.setType("text/*");    
				tmpCopy.putExtra(Intent.EXTRA_TEXT, "http://app.example/api/download");    
				startActivity(tmpCopy); 
				break;
			case R.id.qr_code_share:
				Dialog dialog = new QrCodeShareDialog(this,R.style.QrCodeShareDialog);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.show(); 
				break;
			// finish() does not leave the method. Execution continues to the check below, which
			// skips the request for this id.
			case R.id.share_cancle_button:
				this.finish();
			default:
				break;
		}
		// Runs for every other clicked id, including the QR option, right after the share screen
		// or dialog is started. userLoginInfo() must return a user here, because getUserid() is
		// called on it.
		if(v.getId() != R.id.share_cancle_button){
			if(GB_NetWorkUtils.checkNetWork()){
				GB_ProgressUtils.getIntance().showProgressDialog(null, "增加积分中", this);
				List<NameValuePair> arr = UrlManager.getInstance().getArr() ;
				arr.add(new BasicNameValuePair("type", "share"));
				arr.add(new BasicNameValuePair("userid", DaoManager.getInstance().userLoginInfo().getUserid()));
				GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance().memberLogin(),arr, 1, this);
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
	}
	
	

}
