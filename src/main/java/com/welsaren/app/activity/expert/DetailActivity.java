/*
 * Expert detail screen: it fetches one expert by the id passed in the intent, shows the profile,
 * and lists that expert's consultations below it. It also lets the user submit a new question. All
 * three POSTs go to this activity's callback and are told apart by request code: 1 (detail)
 * renders the profile and then triggers 2, 2 (consultation list) appends every entry, and 3
 * (submit) appends the one new entry. content_layout's tag is used as a "has at least one entry"
 * flag that sets each entry's top padding.
 */
package com.welsaren.app.activity.expert;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnLoadImageListener;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.options.GB_ImageCacheType;
import com.dalvinor.android.utils.GB_AlertUtils;
import com.dalvinor.android.utils.GB_BitmapUtils;
import com.dalvinor.android.utils.GB_DateUtils;
import com.dalvinor.android.utils.GB_DeviceUtils;
import com.dalvinor.android.utils.GB_JsonUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.dalvinor.android.utils.GB_StringUtils;
import com.dalvinor.android.utils.GB_ToolUtils;
import com.welsaren.app.R;
import com.welsaren.app.activity.BaseActivity;
import com.welsaren.app.entity.ExpertDetailBean;
import com.welsaren.app.entity.ExpertDetailConsultBean;
import com.welsaren.app.listener.NavListener;
import com.welsaren.app.manager.ActivityManager;
import com.welsaren.app.manager.DaoManager;
import com.welsaren.app.manager.UrlManager;
import com.welsaren.app.utils.NavUtils;
import com.welsaren.app.utils.ResponseUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @className DetailActivity
 * @description 专家 详情
 */
public class DetailActivity extends BaseActivity implements NavListener,GB_OnNetWorkListener,View.OnClickListener {
	
	private TextView number;
	private TextView name;
	private TextView title;
	private TextView position;
	private TextView detail;
	private ImageView avatar;
	private EditText edit_content;
	//传参专家ID
	private String id;
	//咨询结果DOM容器
	private LinearLayout content_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFrame();
		// The id must be read before loadData() runs, since the first request uses it.
		initParameter();
		loadData();
	}
	
	private void initParameter() {
		// Reads the extra keyed by the tag_arg_1 string resource.
		id = getIntent().getStringExtra(getString(R.string.tag_arg_1));
	}
	
	/**
	 * UI初始化
	 */	
	private void initFrame() {
		setContentView(R.layout.activity_expert_detail);
		NavUtils.setTitle(getString(R.string.title_expert_detail), Color.WHITE, getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
		
		number = (TextView)findViewById(R.id.number);
		name = (TextView)findViewById(R.id.name);
		title = (TextView)findViewById(R.id.title);
		position = (TextView)findViewById(R.id.position);
		avatar = (ImageView)findViewById(R.id.avatar);//头像
		detail = (TextView)findViewById(R.id.detail);
		edit_content = (EditText)findViewById(R.id.edit_content);
		findViewById(R.id.common_layout).setOnClickListener(this);
		findViewById(R.id.ask_layout).setOnClickListener(this);
		findViewById(R.id.info_layout).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		//初始化咨询容器
		content_layout = (LinearLayout)findViewById(R.id.content_layout);
	}
	
	/**
	 * 刷新UI
	 */
	private void refreshFrame(ExpertDetailBean bean) {
		title.setText(bean.getTitle());
		position.setText(bean.getPosition());
		name.setText(bean.getName());
		// The expert number is placed into a formatted string resource rather than shown bare.
		number.setText(getString(R.string.text_expert_detail_number, bean.getNumber()));
		detail.setText(bean.getIntroduce());
		//头像设置
		if (GB_StringUtils.isBlank(bean.getHeadpic())) {
			// With no headpic, a default male icon is drawn: scaled to 80 dp square, then rounded
			// with a 40 dp radius (half the side), which gives a circle.
			int id = R.drawable.icon_default_user_male;
			Bitmap bmp = GB_BitmapUtils.bitmapFromDrawable(getResources().getDrawable(id));
			bmp = GB_BitmapUtils.bitmap2full(bmp,GB_DeviceUtils.dp2px(this, 80), GB_DeviceUtils.dp2px(this, 80));
			bmp = GB_BitmapUtils.bitmap2Round(bmp, GB_DeviceUtils.dp2px(this, 40));
			avatar.setImageBitmap(bmp);
		} else {
			// The old bitmap is cleared before the asynchronous load, so nothing stale shows while
			// it downloads.
			avatar.setImageBitmap(null);
			GB_NetWorkUtils.loadImage(UrlManager.getInstance().imageUrl(bean.getHeadpic()),
					avatar, GB_ImageCacheType.GB_ImageCacheTypeAll, new GB_OnLoadImageListener() {
				@Override
				public void GB_loadImageDidNull(Object container, int tag) {
				}
				@Override
				public void GB_loadImageDidFinish(Bitmap bitmap, Object container, int tag) {
					// A radius of half the downloaded width rounds the image into a circle,
					// whatever its size.
					GB_NetWorkUtils.useBitmap(GB_BitmapUtils.bitmap2Round(bitmap,bitmap.getWidth()*0.5f), container);
				}
			});
		}
	}
	
	/**
	 * 加载数据
	 */
	private void loadData() {
		// Without a network nothing happens, not even the progress dialog.
		if (GB_NetWorkUtils.checkNetWork()) {
			GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_loading), this);
			List<NameValuePair> arr = UrlManager.getInstance().getArr();
			arr.add(new BasicNameValuePair("id", id));
			// Request code 1 sends the response to the detail branch of GB_requestDidSuccess.
			GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance().expertShow(), arr, 1, this);
		}
	}
	
	/**
	 * 加载 评论
	 */
	private void loadCommentData() {
		// Called only from the code-1 success branch, so consultations load after the profile. No
		// progress dialog is shown for this request.
		if (GB_NetWorkUtils.checkNetWork()) {
			List<NameValuePair> arr = UrlManager.getInstance().getArr();
			// The user id and token come from the stored login info and are sent with both the
			// list and submit requests.
			arr.add(new BasicNameValuePair("userid", DaoManager.getInstance().userLoginInfo().getUserid()));
			arr.add(new BasicNameValuePair("token", DaoManager.getInstance().userLoginInfo().getToken()));
			arr.add(new BasicNameValuePair("expertid", id));
			GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance().expertConsultList(), arr, 2, this);
		}
	}
	
	@Override
	public void GB_requestDidFailed(int code) {
		// The progress dialog is dismissed for any of the three requests, and no message is shown.
		GB_ProgressUtils.getIntance().dismissProgressDialog();
		
	}
	
	@Override
	public void GB_requestDidSuccess(GB_Response response, int requestCode) {
		GB_ProgressUtils.getIntance().dismissProgressDialog();
		// None of the branches run unless ResponseUtils.checkStr accepts the body.
		if (ResponseUtils.checkStr(response.getResultStr(), this)) {
			if (requestCode == 1) {
				ExpertDetailBean bean = GB_JsonUtils.getBean(ResponseUtils.getData(response.getResultStr()), ExpertDetailBean.class);
				refreshFrame(bean);
				loadCommentData();
			}
			if (requestCode == 2) {
				// The data array is parsed into beans and appended in server order, after any
				// entries already present.
				List<ExpertDetailConsultBean> result = GB_JsonUtils.getBeanList(ResponseUtils.getData(response.getResultStr()), ExpertDetailConsultBean.class);
				for (ExpertDetailConsultBean bean : result) {
					addConsultView(bean);
				}
			}
			if (requestCode == 3) {
				// The new consultation goes to the end of the list, and the input keeps its text.
				addConsultView(GB_JsonUtils.getBean(ResponseUtils.getData(response.getResultStr()), ExpertDetailConsultBean.class));
			}
		}
	}
	
	/**
	 * 增加评论显示
	 */
	private void addConsultView(ExpertDetailConsultBean bean) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout l = new LinearLayout(this);
		l.setOrientation(LinearLayout.VERTICAL);
		// Top padding is 0 while the tag is still null (first entry) and 10 dp once any entry
		// exists. Bottom padding is always 10 dp.
		l.setPadding(0, content_layout.getTag() == null ? 0 : GB_DeviceUtils.dp2px(this, 10), 0, GB_DeviceUtils.dp2px(this, 10));
		TextView time = new TextView(this);
		time.setTextSize(12);
		time.setTextColor(getResources().getColor(R.color.app_detail_color));
		// addtime is read as seconds and multiplied by 1000 to get milliseconds, for example "2"
		// becomes 2000 ms. A non-numeric value makes parseLong throw.
		time.setText(GB_DateUtils.getStringByFormat("yyyy-MM-dd", Long.parseLong(bean.getAddtime()) * 1000));
		
		l.addView(time, lp);
		
		TextView content = new TextView(this);
		content.setTextSize(12);
		content.setTextColor(getResources().getColor(R.color.app_text_color));
		content.setText(getString(R.string.text_expert_detail_content, bean.getContent()));
		l.addView(content, lp);
		
		//没有回复的时候 不显示
		if (bean.getIsreply().equals("1")) {
			TextView reply = new TextView(this);
			reply.setTextSize(12);
			reply.setTextColor(getResources().getColor(R.color.app_text_color));
			reply.setText(getString(R.string.text_expert_detail_reply, bean.getReply()));
			l.addView(reply, lp);
		}
		//咨询容器增加咨询
		content_layout.addView(l, lp);
		//insert a tag
		content_layout.setTag(new Object());
		
		View line = new View(this);
		line.setBackgroundColor(DaoManager.getInstance().parseColor("#cccccc"));
		LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		content_layout.addView(line, lineLp);
	}
	
	/**
	 * 关闭软键盘
	 */
	private void resignFirstResponder() {
		// Hides the soft keyboard that belongs to edit_content.
		GB_ToolUtils.resignFirstResponder(this, edit_content);
	}
	
	@Override
	public void onClickLeft() {
		// Back pops this screen through the app's ActivityManager stack.
		ActivityManager.getInstance().popActivity();
	}

	@Override
	public void onClickRight() {
		
	}

	@Override
	public void onClick(View view) {
		// Tapping the common, ask or info areas only dismisses the keyboard.
		if (view.getId() == R.id.common_layout) {
			resignFirstResponder();
		}
		if (view.getId() == R.id.ask_layout) {
			resignFirstResponder();
		}
		if (view.getId() == R.id.info_layout) {
			resignFirstResponder();
		}
		//提交咨询
		if (view.getId() == R.id.btn_submit) {
			resignFirstResponder();
			//咨询内容检查
			if (GB_StringUtils.isBlank(edit_content.getText().toString())) {
				GB_AlertUtils.alertMsgInContext(getString(R.string.alert_expert_ask_null));
			} else {
				if (GB_NetWorkUtils.checkNetWork()) {
					// The dialog started here is dismissed in either callback.
					GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_expert_submit), this);
					List<NameValuePair> arr = UrlManager.getInstance().getArr();
					arr.add(new BasicNameValuePair("userid", DaoManager.getInstance().userLoginInfo().getUserid()));
					arr.add(new BasicNameValuePair("token", DaoManager.getInstance().userLoginInfo().getToken()));
					arr.add(new BasicNameValuePair("expertid", id));
					arr.add(new BasicNameValuePair("content", edit_content.getText().toString()));
					GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance().expertConsult(), arr, 3, this);
				}
			}
		}
	}
	
}
