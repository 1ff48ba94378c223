/*
 * Shows the user's profile tab: nickname, account, avatar and a set of rows that open profile,
 * friends, points, download sharing, password and feedback screens. Setup happens in
 * onFragmentAdded rather than onActivityCreated, and it calls refreshFrame, which fills the header
 * from DaoManager's stored login info. refreshFrame runs again when the user-info update screen
 * returns RESULT_OK, so edits show without rebuilding the tab. The network callbacks are
 * implemented but empty, and logout passes through a confirm dialog before DaoManager handles it.
 */
package com.welsaren.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnLoadImageListener;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.options.GB_ImageCacheType;
import com.dalvinor.android.utils.GB_BitmapUtils;
import com.dalvinor.android.utils.GB_DeviceUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_StringUtils;
import com.welsaren.app.R;
import com.welsaren.app.activity.user.LoginActivity;
import com.welsaren.app.listener.NavListener;
import com.welsaren.app.manager.ControllerManagaer;
import com.welsaren.app.manager.DaoManager;
import com.welsaren.app.manager.UrlManager;
import com.welsaren.app.options.Key;
import com.welsaren.app.utils.NavUtils;

public class MineFragment extends BaseFragment implements NavListener,GB_OnNetWorkListener,OnClickListener{

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both the request code and RESULT_OK must match; a cancelled edit leaves the header as it
		// was.
		if(requestCode==Key.REQUEST_USER_INFO_UPDATE&&resultCode==Activity.RESULT_OK){
			refreshFrame();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		pView = inflater.inflate(R.layout.fragment_mine, null);
		return pView;
	}
	
	/**
	 * 初始化整个frame
	 */
	private void initFrame(){
		
		// Click listeners are registered on pView, so initFrame needs onCreateView to have already
		// inflated it.
		NavUtils.setTitle(getString(R.string.title_mine), Color.WHITE, getResources().getColor(R.color.app_main_color), pView);
		pView.findViewById(R.id.layout_info).setOnClickListener(this);
		pView.findViewById(R.id.layout_document).setOnClickListener(this);
		pView.findViewById(R.id.layout_friend).setOnClickListener(this);
		pView.findViewById(R.id.layout_download).setOnClickListener(this);
		pView.findViewById(R.id.layout_integral).setOnClickListener(this);
		pView.findViewById(R.id.layout_password).setOnClickListener(this);
		pView.findViewById(R.id.layout_feedback).setOnClickListener(this);
		pView.findViewById(R.id.btn_logout).setOnClickListener(this);
		refreshFrame();
	}
	
	private void refreshFrame(){
		TextView nickname=(TextView) pView.findViewById(R.id.nickname);
		TextView account=(TextView) pView.findViewById(R.id.account);
		nickname.setText(DaoManager.getInstance().userLoginInfo().getName());
		// The mobile number is inserted into a formatted string resource rather than shown bare.
		account.setText(getString(R.string.text_main_mine_account,DaoManager.getInstance().userLoginInfo().getMobile()));
		
		ImageView avatar=(ImageView) pView.findViewById(R.id.avatar);
		// A blank picture path selects a bundled avatar by gender; otherwise the picture is
		// fetched from the server.
		if(GB_StringUtils.isBlank(DaoManager.getInstance().userLoginInfo().getUserpic())){
			int id=R.drawable.icon_default_user_male;
			if(DaoManager.getInstance().userLoginInfo().isMale()){
				id=R.drawable.icon_default_user_male;
			}else{
				id=R.drawable.icon_default_user_female;
				avatar.setImageResource(R.drawable.icon_default_user_female);
			}
			Bitmap bmp=GB_BitmapUtils.bitmapFromDrawable(getResources().getDrawable(id));
			// The default icon is scaled to 60dp square and then rounded with a 30dp radius, half
			// the side, giving a full circle.
			bmp=GB_BitmapUtils.bitmap2full(bmp, GB_DeviceUtils.dp2px(getActivity(), 60), GB_DeviceUtils.dp2px(getActivity(), 60));
			bmp=GB_BitmapUtils.bitmap2Round(bmp, GB_DeviceUtils.dp2px(getActivity(), 30));
			avatar.setImageBitmap(bmp);
		}else{
			// Clearing first keeps the previous user's avatar from showing while the download is
			// pending.
			avatar.setImageBitmap(null);
			GB_NetWorkUtils.loadImage(UrlManager.getInstance().imageUrl(DaoManager.getInstance().userLoginInfo().getUserpic()), avatar, GB_ImageCacheType.GB_ImageCacheTypeSave, new GB_OnLoadImageListener() {
				
				@Override
				public void GB_loadImageDidNull(Object container, int tag) {
				}
				
				@Override
				public void GB_loadImageDidFinish(Bitmap bitmap, Object container, int tag) {
					// The radius is half the bitmap's width, so a square download becomes a
					// circle; the rounded copy is applied to the container the loader passed back.
					GB_NetWorkUtils.useBitmap(GB_BitmapUtils.bitmap2Round(bitmap,bitmap.getWidth()*0.5f), container);

				}
			});
		}
	}

	@Override
	public void onFragmentAdded() {
		// initFrame runs before super.onFragmentAdded, so the views are wired and filled before
		// the base class handles the event.
		initFrame();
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
	}

	@Override
	public void GB_requestDidSuccess(GB_Response response, int requestId) {
			
	}

	@Override
	public void onClick(View arg0) {
		// The document row and the info row both open the user-info update screen.
		if(arg0.getId()==R.id.layout_document||arg0.getId()==R.id.layout_info){
			ControllerManagaer.getInstance().startUserInfoUpdate(mainActivity);
		}
		if(arg0.getId()==R.id.layout_friend){
			ControllerManagaer.getInstance().startUserFriend(mainActivity);
		}
		if(arg0.getId()==R.id.layout_integral){
			ControllerManagaer.getInstance().startUserIntegral(mainActivity);
		}
		if(arg0.getId()==R.id.layout_download){
			ControllerManagaer.getInstance().startShareDownload(mainActivity);
		}
		if(arg0.getId()==R.id.layout_password){
			ControllerManagaer.getInstance().startUserPassword(mainActivity);
		}
		if(arg0.getId()==R.id.layout_feedback){
			ControllerManagaer.getInstance().startUserFeedback(mainActivity);
		}
		if(arg0.getId()==R.id.btn_logout){
			
			// The negative button has no listener, so it only dismisses the dialog and the user
			// stays logged in.
			new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.dialog_titile_mine_logout)).setPositiveButton(getString(R.string.dialog_yes_mine_logout), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					
					// Clears the stored login, opens LoginActivity and finishes the other screens.
					DaoManager.getInstance().userLogout(getActivity());
				}
			}
			).setNegativeButton(getString(R.string.dialog_no_mine_logout), null).show();
			
		}
	}

}
