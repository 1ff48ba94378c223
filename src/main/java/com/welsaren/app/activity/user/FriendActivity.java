/*
 * Shows the logged-in user's saved friends as rows and lets the user bind a new friend or delete
 * one, using three POST requests. onCreate first builds an input row in save_layout, then asks for
 * the friend list. Every response reaches GB_requestDidSuccess, which tells the requests apart by
 * type: 1 is the list, 2 a bind, 3 a delete. addRow builds both kinds of row: a null bean gives
 * the input row with a relationship picker and a save button, and a bean gives a read-only row
 * with a delete button. The fields relationship, addHolder and deleteHolder carry state between
 * the click handlers and the network callbacks.
 */
package com.welsaren.app.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.utils.GB_AlertUtils;
import com.dalvinor.android.utils.GB_DeviceUtils;
import com.dalvinor.android.utils.GB_JsonUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.dalvinor.android.utils.GB_StringUtils;
import com.dalvinor.android.utils.GB_ToolUtils;
import com.welsaren.app.R;
import com.welsaren.app.activity.BaseActivity;
import com.welsaren.app.entity.UserFriendBean;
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
import com.welsaren.app.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FriendActivity extends BaseActivity implements NavListener,
        GB_OnNetWorkListener, OnClickListener {

    /**
     * content_layout holds one row per saved friend; save_layout holds only the input row that
     * addRow(null) creates.
     */
    private LinearLayout content_layout, save_layout;
    /**
     * Every row built by addRow, the input row included, is appended here in creation order.
     */
    private List<ViewHolder> viewSource = new ArrayList<ViewHolder>();
    /**
     * addHolder is the input row, set by addRow(null) in initFrame; deleteHolder is the row whose
     * delete request was sent most recently, and it is read when request 3 succeeds.
     */
    private ViewHolder addHolder, deleteHolder;
    /**
     * relationship is the value picked for the input row; it is sent as relation on bind and
     * cleared after a successful bind. from is the fromActivity extra, and it decides what tapping
     * a saved mobile does.
     */
    private String relationship, from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initFrame must run first because it creates addHolder, which resignFirstResponder and
        // the bind callback dereference.
        initFrame();
        loadData();
    }

    private void initFrame() {
        setContentView(R.layout.activity_user_friend);
        NavUtils.setTitle(
                getString(R.string.title_user_friend),
                Color.WHITE,
                getResources().getColor(R.color.app_main_color),
                this);
        NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);

        content_layout = (LinearLayout) findViewById(R.id.content_layout);
        save_layout = (LinearLayout) findViewById(R.id.save_layout);

        // Tapping the background closes the keyboard tied to the input row.
        findViewById(R.id.layout).setOnClickListener(this);

        // The input row is built before the extras are read; it never reads from, so this order
        // does not affect it.
        addRow(null);
        from = null;
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            from = extra.getString("fromActivity");
        }
    }

    private void loadData() {
        // With no network nothing is sent and no dialog shows, so no saved rows appear.
        if (GB_NetWorkUtils.checkNetWork()) {
            GB_ProgressUtils.getIntance().showProgressDialog(null,
                    getString(R.string.progress_user_password_edit), this);
            List<NameValuePair> arr = UrlManager.getInstance().getArr();
            arr.add(new BasicNameValuePair("userid", DaoManager.getInstance()
                    .userLoginInfo().getUserid()));
            arr.add(new BasicNameValuePair("token", DaoManager.getInstance()
                    .userLoginToken()));
            // Request type 1; its response adds one saved row per friend in GB_requestDidSuccess.
            GB_NetWorkUtils.startPostAsyncRequest(
                    UrlManager.getInstance().memberFriendList(), arr, 1, this);
        }
    }

    private void resignFirstResponder() {
        // Depends on addHolder, which initFrame sets before any click can arrive.
        GB_ToolUtils.resignFirstResponder(this, addHolder.edit);
    }

    @Override
    public void GB_requestDidFailed(int requestId) {
        // A failure of any type only closes the dialog, so rows and fields stay as they were.
        GB_ProgressUtils.getIntance().dismissProgressDialog();
    }

    @Override
    public void GB_requestDidSuccess(GB_Response response, int requestType) {
        GB_ProgressUtils.getIntance().dismissProgressDialog();
        // ResponseUtils.checkStr gates all three branches, so a response it rejects changes no
        // rows.
        if (ResponseUtils.checkStr(response.getResultStr(), this)) {
            if (requestType == 1) {
                List<UserFriendBean> result = GB_JsonUtils.getBeanList(
                        ResponseUtils.getData(response.getResultStr()),
                        UserFriendBean.class);
                if (GB_ToolUtils.isNotBlank(result)) {
                    for (UserFriendBean bean : result) {
                        addRow(bean);
                    }
                }
            }

            if (requestType == 2) {
                // The server's copy of the new friend becomes a saved row, and the input row is
                // then reset so another friend can be entered.
                addRow(GB_JsonUtils.getBean(ResponseUtils.getData(response.getResultStr()),
                        UserFriendBean.class));
                addHolder.edit.setText(null);
                // The save button checks relationship, so clearing it makes the next bind require
                // a new pick instead of reusing the old value.
                relationship = null;
                addHolder.content.setText(null);
            }

            if (requestType == 3) {
                // Only the row's view is removed; its holder stays in viewSource.
                content_layout.removeView(deleteHolder.layout);
            }
        }
    }

    /**
     * Builds one row and wires its listeners. A null bean means the input row, placed in
     * save_layout; any other bean is a saved friend, appended to content_layout. Each row is a
     * RelativeLayout holding a right-aligned button and, to its left, a bordered box with the
     * relationship field, an arrow, a 1-pixel divider and the mobile field.
     */
    private void addRow(final UserFriendBean bean) {
        final ViewHolder holder = new ViewHolder();
        viewSource.add(holder);

        holder.layout = new RelativeLayout(this);
        holder.layout.setPadding(0, GB_DeviceUtils.dp2px(this, 10), 0, 0);
        LinearLayout.LayoutParams mwLp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (bean == null) {
            save_layout.addView(holder.layout, mwLp);
        } else {
            content_layout.addView(holder.layout, mwLp);
        }

        RelativeLayout.LayoutParams bLp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        holder.btn = new Button(this);
        if (bean == null) {
            holder.btn.setText(getString(R.string.text_user_friend_save));
        } else {
            holder.btn.setText(getString(R.string.text_user_friend_delete));
        }
        holder.btn.setTextColor(getResources().getColor(R.color.app_main_color));
        // Every row reuses R.id.temp_1, but RelativeLayout rules only look among siblings of the
        // same parent, so each box still binds to its own row's button.
        holder.btn.setId(R.id.temp_1);
        int padding = GB_DeviceUtils.dp2px(this, 10);
        holder.btn.setPadding(padding, padding, padding, padding);
        UIUtils.setBackground(holder.btn, getResources().getDrawable(
                R.drawable.border_selector_radius_e55757_6c1b1b));
        bLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        holder.layout.addView(holder.btn, bLp);

        LinearLayout l = new LinearLayout(this);
        l.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams lLp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        l.setOrientation(LinearLayout.HORIZONTAL);
        lLp.setMargins(0, 0, GB_DeviceUtils.dp2px(this, 10), 0);
        UIUtils.setBackground(l,
                getResources().getDrawable(R.drawable.border_cccccc_radius));
        // Aligning top and bottom to the button makes the bordered box exactly as tall as the
        // button, and the right margin ends it 10dp before the button.
        lLp.addRule(RelativeLayout.LEFT_OF, R.id.temp_1);
        lLp.addRule(RelativeLayout.ALIGN_TOP, R.id.temp_1);
        lLp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.temp_1);
        holder.layout.addView(l, lLp);

        LinearLayout.LayoutParams wwLp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        holder.edit = new EditText(this);
        if (bean == null) {
            // Only the input row becomes addHolder; saved rows never replace it.
            addHolder = holder;
        }
        holder.edit.setHint(getString(R.string.hint_user_friend_relationship));
        holder.edit.setTextColor(getResources().getColor(R.color.app_text_color));
        holder.edit.setTextSize(14);
        holder.edit.setPadding(padding, padding, padding, padding);
        // Not focusable, so the keyboard never opens here; in the input row the value comes from
        // the single-choice picker wired below.
        holder.edit.setFocusable(false);
        UIUtils.setBackground(holder.edit, null);
        l.addView(holder.edit, wwLp);

        holder.arrow = new ImageView(this);
        holder.arrow.setImageResource(R.drawable.arrow_user_info);
        l.addView(holder.arrow, wwLp);

        // A vertical divider, 1 pixel wide and full height, with 10dp on each side, between
        // relationship and mobile.
        LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(1,
                LayoutParams.MATCH_PARENT);
        lineLp.setMargins(GB_DeviceUtils.dp2px(this, 10),
                GB_DeviceUtils.dp2px(this, 5), GB_DeviceUtils.dp2px(this, 10),
                GB_DeviceUtils.dp2px(this, 5));
        View line = new View(this);
        line.setBackgroundColor(DaoManager.getInstance().parseColor("#cccccc"));
        l.addView(line, lineLp);

        holder.content = new EditText(this);
        holder.content.setHint(getString(R.string.hint_user_friend_mobile));
        holder.content.setTextColor(getResources().getColor(R.color.app_text_color));
        holder.content.setTextSize(14);
        holder.content.setPadding(0, padding, padding, padding);
        UIUtils.setBackground(holder.content, null);
        l.addView(holder.content, mwLp);
        // Saved rows show the stored mobile read-only, and a tap on it acts on that friend instead
        // of editing it.
        if (bean != null) {
            holder.content.setFocusable(false);
            holder.content.setText(bean.getMobile());
            holder.content.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // When opened from the detail screen, hand the chosen mobile back to it
                    if ("DetailActivity".equals(from)) {
                        Intent i = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("mobile", holder.content.getText().toString());
                        i.putExtras(bundle);
                        setResult(RESULT_OK, i);
                        finish();
                    } else {
                        // Any other caller, including none, opens the friend's purchase screen for
                        // this mobile.
                        ControllerManagaer.getInstance().startFriendBuy(holder.content.getText().toString(), FriendActivity.this);
                    }
                }
            });
        }

        if (bean == null) {
            holder.edit.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The relationship options are fetched on each tap and passed to the picker
                    // along with the current choice, so reopening it starts from the last pick.
                    DaoManager.getInstance().friendData(new DataListener() {

                        @Override
                        public void onDataSuccess(
                                Map<String, String> data) {
                            UIManager.getInstance().startSingleChoice(
                                    holder.edit,
                                    relationship,
                                    data,
                                    new SpinnerListener() {

                                        @Override
                                        public void onItemSelected(
                                                String value) {
                                            // Only the field is updated here; the bind request
                                            // reads relationship, not the text shown in
                                            // holder.edit.
                                            relationship = value;
                                        }
                                    }, FriendActivity.this);
                        }
                    }, false);
                }
            });
        } else {
            // For a saved row, the options map turns the stored relation into the text shown; a
            // relation with no entry gives null, which leaves the field empty.
            DaoManager.getInstance().friendData(new DataListener() {

                @Override
                public void onDataSuccess(Map<String, String> data) {
                    holder.edit.setText(data.get(bean.getRelation()));
                }
            }, true);
        }

        holder.btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same button either binds (input row) or deletes (saved row), chosen by the
                // bean captured when the row was built.
                if (bean == null) {
                    resignFirstResponder();
                    // Checks run in order, mobile first and then relationship, so if both are
                    // blank only the mobile alert shows and nothing is sent.
                    if (GB_StringUtils.isBlank(holder.content.getText()
                            .toString())) {
                        GB_AlertUtils
                                .alertMsgInContext(getString(R.string.alert_user_friend_mobile_null));
                    } else if (GB_StringUtils.isBlank(relationship)) {
                        GB_AlertUtils
                                .alertMsgInContext(getString(R.string.alert_user_friend_relationship_null));
                    } else {
                        if (GB_NetWorkUtils.checkNetWork()) {
                            GB_ProgressUtils
                                    .getIntance()
                                    .showProgressDialog(
                                            null,
                                            getString(R.string.progress_user_friend_save),
                                            FriendActivity.this);
                            List<NameValuePair> arr = UrlManager.getInstance()
                                    .getArr();
                            arr.add(new BasicNameValuePair("userid",
                                    DaoManager.getInstance().userLoginInfo()
                                            .getUserid()));
                            arr.add(new BasicNameValuePair("token",
                                    DaoManager.getInstance().userLoginToken()));
                            arr.add(new BasicNameValuePair("relation",
                                    relationship));
                            arr.add(new BasicNameValuePair("mobile", holder.content
                                    .getText().toString()));
                            GB_NetWorkUtils
                                    .startPostAsyncRequest(UrlManager
                                                    .getInstance()
                                                    .memberFriendBind(), arr,
                                            2, FriendActivity.this);
                        }
                    }
                } else {
                    if (GB_NetWorkUtils.checkNetWork()) {
                        GB_ProgressUtils
                                .getIntance()
                                .showProgressDialog(
                                        null,
                                        getString(R.string.progress_user_friend_delete),
                                        FriendActivity.this);
                        List<NameValuePair> arr = UrlManager.getInstance()
                                .getArr();
                        arr.add(new BasicNameValuePair("userid", DaoManager
                                .getInstance().userLoginInfo().getUserid()));
                        arr.add(new BasicNameValuePair("token", DaoManager
                                .getInstance().userLoginToken()));
                        arr.add(new BasicNameValuePair("id", bean.getId()));
                        // Set just before sending so the type-3 callback knows which row to
                        // remove; it holds one row at a time.
                        deleteHolder = holder;
                        GB_NetWorkUtils.startPostAsyncRequest(
                                UrlManager.getInstance().memberFriendDelete(),
                                arr, 3, FriendActivity.this);
                    }
                }
            }
        });
    }

    @Override
    public void onClickLeft() {
        // The back button pops this screen through the app's activity stack.
        ActivityManager.getInstance().popActivity();
    }

    @Override
    public void onClickRight() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout:
                resignFirstResponder();
                break;
            default:
                break;
        }
    }

    /**
     * The views of one row, kept so that its listeners and the network callbacks can reach them
     * after addRow returns.
     */
    class ViewHolder {
        RelativeLayout layout;
        EditText edit;
        ImageView arrow;
        EditText content;
        Button btn;
    }
}
