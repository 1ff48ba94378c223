/*
 * Builds a risk questionnaire from a server list and posts the answers together with the body data
 * carried in the intent's ManagerRiskTestBean. loadData sends request type 1, and its success
 * handler passes the parsed item list to createFrame, which nests views to match the item tree.
 * Radio choices go into valueMap, and picked dates go into the single date field. The assess
 * button makes getValue walk the same tree into an "id,value;" string, which is posted as request
 * type 2. When that request succeeds, the report screen opens.
 */
package com.welsaren.app.activity.manager;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.utils.GB_AlertUtils;
import com.dalvinor.android.utils.GB_DateUtils;
import com.dalvinor.android.utils.GB_DeviceUtils;
import com.dalvinor.android.utils.GB_JsonUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.dalvinor.android.utils.GB_StringUtils;
import com.dalvinor.android.utils.GB_ToolUtils;
import com.welsaren.app.R;
import com.welsaren.app.activity.BaseActivity;
import com.welsaren.app.entity.ManagerRiskBean;
import com.welsaren.app.entity.ManagerRiskOptionBean;
import com.welsaren.app.entity.ManagerRiskTestBean;
import com.welsaren.app.listener.NavListener;
import com.welsaren.app.manager.ActivityManager;
import com.welsaren.app.manager.ControllerManagaer;
import com.welsaren.app.manager.DaoManager;
import com.welsaren.app.manager.UrlManager;
import com.welsaren.app.utils.NavUtils;
import com.welsaren.app.utils.ResponseUtils;
import com.welsaren.app.utils.UIUtils;
import com.welsaren.app.widget.FlowLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RiskActivity extends BaseActivity implements NavListener, GB_OnNetWorkListener, OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initFrame must run before any response arrives, because createFrame adds its views to
        // the content layout that initFrame looks up.
        initParameter();
        initFrame();
        loadData();
    }

    /**
     * Holds the last date picked in any date field, as yyyy-MM-dd. It is null until a date is
     * picked, and every item without options reports this one value.
     */
    private String date;

    /**
     * Stays null until request type 1 succeeds, which is why the assess handler checks it before
     * calling getValue.
     */
    private List<ManagerRiskBean> riskItemList;
    private ManagerRiskTestBean bean;
    /**
     * Maps a leaf item id to the id of its selected option. Picking another option of the same
     * item overwrites the entry.
     */
    private Map<String, String> valueMap = new HashMap<String, String>();

    private void initParameter() {
        // Carries height, weight, waistline, birthday and sex, which are sent unchanged with the
        // answers in onClick.
        bean = (ManagerRiskTestBean) getIntent().getSerializableExtra(getString(R.string.tag_arg_1));
    }

    private LinearLayout content;

    private void initFrame() {
        setContentView(R.layout.activity_manager_risk);
        NavUtils.setTitle(getString(R.string.title_manager_risk), Color.WHITE, getResources().getColor(R.color.app_main_color), this);
        NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
        content = (LinearLayout) findViewById(R.id.content);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.btn_pinggu).setOnClickListener(this);
    }

    private void loadData() {
        // With no network nothing is requested, so the form stays empty and riskItemList stays
        // null.
        if (GB_NetWorkUtils.checkNetWork()) {
            GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_loading), this);
            List<NameValuePair> arr = UrlManager.getInstance().getArr();
            // Request type 1 tells GB_requestDidSuccess to build the form from this response.
            GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance().managerRiskItem(), arr, 1, this);
        }
    }

    @Override
    public void GB_requestDidFailed(int requestType) {
        // A failed load only hides the dialog, leaving the form empty.
        GB_ProgressUtils.getIntance().dismissProgressDialog();
    }

    @Override
    public void GB_requestDidSuccess(GB_Response response, int requestType) {
        GB_ProgressUtils.getIntance().dismissProgressDialog();
        // ResponseUtils.checkStr gates both request types, so a rejected response neither builds
        // the form nor opens the report.
        if (ResponseUtils.checkStr(response.getResultStr(), this)) {
            if (requestType == 1) {
                riskItemList = GB_JsonUtils.getBeanList(ResponseUtils.getData(response.getResultStr()), ManagerRiskBean.class);
                createFrame(riskItemList,content);
            }
            if (requestType == 2) {
                // A type 2 success means the answers were accepted, so the report screen is
                // opened.
                ControllerManagaer.getInstance().startManagerNewRiskReport(this);
            }
        }
    }

    /**
     * Recursive: the top call passes the content layout, and each nested call passes the card of a
     * group item. Comparing layout with content tells top-level cards from nested ones.
     */
    private void createFrame(List<ManagerRiskBean> list,LinearLayout layout) {
        if (GB_ToolUtils.isNotBlank(list)) {
            for (int i = 0; i < list.size(); i++) {
                final ManagerRiskBean bean = list.get(i);
                final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout l = new LinearLayout(this);
                l.setBackgroundColor(Color.WHITE);
                int padding = GB_DeviceUtils.dp2px(this,10);
                // Top-level cards get a 5dp top margin and 10dp padding on all sides, while nested
                // ones only get a 10dp left indent. Because lp is shared by the card, the title
                // row, the FlowLayout and the date field, the margin reaches all of them.
                if(layout==content){
                    lp.setMargins(0,GB_DeviceUtils.dp2px(this,5),0,0);
                    l.setPadding(padding,padding,padding,padding);
                }else{
                    l.setPadding(padding,0,0,0);
                }
                l.setOrientation(LinearLayout.VERTICAL);
                layout.addView(l, lp);

                LinearLayout nameL = new LinearLayout(this);
                nameL.setOrientation(LinearLayout.HORIZONTAL);
                nameL.setGravity(Gravity.CENTER_VERTICAL);
                TextView name = new TextView(this);
                name.setTextSize(14);
                // Only the first item of a nested list gets extra top space above its title, and
                // only when it is a leaf with options.
                if(i==0&&layout!=content&&bean.getChild().equals("0")&&GB_ToolUtils.isNotBlank(bean.getOption())){
                	name.setPadding(0,padding,0,0);
                }
                name.setTextColor(this.getResources().getColor(R.color.app_text_color));
                name.setText(bean.getTitle() + "：");
                nameL.addView(name,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                l.addView(nameL, lp);
                // Only child "1" is treated as a group whose son list is built inside this card;
                // any other value builds a leaf.
                if (bean.getChild().equals("1")) {
                    createFrame(bean.getSon(),l);
                } else {
                    FlowLayout fl = new FlowLayout(this);
                    fl.setPadding(padding,padding,padding,padding);
                    l.addView(fl, lp);
                    if (GB_ToolUtils.isNotBlank(bean.getOption())) {
                        // Each item has its own list, captured by its buttons' listeners, so
                        // selection is exclusive only within one item.
                        final List<RadioButton> radioList = new ArrayList<RadioButton>();
                        for (int j = 0; j < bean.getOption().size(); j++) {
                            final ManagerRiskOptionBean oBean = bean.getOption().get(j);
                            LinearLayout.LayoutParams radioLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            RadioButton radio = new RadioButton(this);
                            radio.setPadding(GB_DeviceUtils.dp2px(this, 5), GB_DeviceUtils.dp2px(this, 5), GB_DeviceUtils.dp2px(this, 10), GB_DeviceUtils.dp2px(this, 5));
                            radio.setButtonDrawable(R.drawable.radio);
                            radio.setText(oBean.getTitle());
                            radio.setTextSize(12);
                            radio.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    // radio buttons in a FlowLayout are not grouped, so uncheck the others by hand
                                    if (isChecked) {
                                        // The loop also unchecks the tapped button, so it is
                                        // checked again afterwards. The other buttons reach this
                                        // listener with isChecked false, which does nothing.
                                        for (RadioButton button : radioList) {
                                            button.setChecked(false);
                                        }
                                        buttonView.setChecked(true);
                                        valueMap.put(bean.getId(), oBean.getId());
                                    }
                                }
                            });
                            fl.addView(radio, radioLp);
                            radioList.add(radio);
                        }
                    } else {
                        // A leaf with no options becomes a date field instead of radio buttons.
                        // Its empty FlowLayout has still been added above.
                        final EditText edit = new EditText(this);
                        UIUtils.setBackground(edit, null);
                        edit.setHint(getString(R.string.text_manager_risk_select));
                        edit.setTextSize(12);
                        edit.setTextColor(this.getResources().getColor(R.color.app_text_color));
                        // Not focusable, so tapping it opens the picker rather than a keyboard.
                        edit.setFocusable(false);
                        edit.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        // Added to the title row so the date sits right-aligned beside the item
                        // title.
                        nameL.addView(edit, lp);
                        edit.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The picker always opens on today's date, not on a date picked
                                // earlier.
                                Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                                int year = calendar.get(Calendar.YEAR);
                                int month = calendar.get(Calendar.MONTH);
                                int day = calendar.get(Calendar.DAY_OF_MONTH);
                                DatePickerDialog dialog = new DatePickerDialog(RiskActivity.this, new OnDateSetListener() {

                                    @Override
                                    public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                                        edit.setText(ymd2Desc(selectedYear, selectedMonth, selectedDay, R.string.text_user_info_update_birthday_format));
                                        // This writes the shared date field, so picking a date
                                        // here replaces a date picked in any other date field.
                                        date = ymd2TimeData(selectedYear, selectedMonth, selectedDay) + "";
                                    }
                                }, year, month, day);
                                dialog.show();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * DatePicker months start at 0, so one is added first. For example, month 0 and day 7 become
     * "01" and "07" before being formatted into the describute string resource.
     */
    private String ymd2Desc(int year, int month, int day, int describute) {
        month += 1;
        String m = month > 9 ? month + "" : "0" + month;
        String d = day > 9 ? day + "" : "0" + day;
        return getString(describute, year + "", m, d);
    }

    /**
     * Builds a yyyyMMdd string, parses it to milliseconds with GB_DateUtils and formats it back as
     * yyyy-MM-dd. Month 0, day 7 gives "…0107" and then "…-01-07".
     */
    private String ymd2TimeData(int year, int month, int day) {
        month += 1;
        String m = month > 9 ? month + "" : "0" + month;
        String d = day > 9 ? day + "" : "0" + day;
        String data = year + m + d;
        long time = GB_DateUtils.getTimeMillisByFormat("yyyyMMdd", data);
        return GB_DateUtils.getStringByFormat("yyyy-MM-dd", time);
    }

    @Override
    public void onClickLeft() {
        ActivityManager.getInstance().popActivity();
    }

    @Override
    public void onClickRight() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pinggu) {
            // riskItemList is still null if the load failed or has not finished: nothing is
            // assessed then.
            String r = riskItemList == null ? null : getValue(riskItemList, null);
            if (r != null) {
                // Drops the trailing separator, so "a,1;b,2;" is sent as "a,1;b,2". An empty
                // string is sent unchanged.
                if (r.length() > 0 && r.endsWith(";")) {
                    r = r.substring(0, r.length() - 1);
                }
                if (GB_NetWorkUtils.checkNetWork()) {
                    GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_user_forget_forget), this);
                    List<NameValuePair> arr = UrlManager.getInstance().getArr();
                    arr.add(new BasicNameValuePair("userid", DaoManager.getInstance().userLoginInfo().getUserid()));
                    arr.add(new BasicNameValuePair("token", DaoManager.getInstance().userLoginToken()));
                    arr.add(new BasicNameValuePair("content", r));
                    arr.add(new BasicNameValuePair("height", bean.getHeight() + ""));
                    arr.add(new BasicNameValuePair("weight", bean.getWeight() + ""));
                    arr.add(new BasicNameValuePair("waist", bean.getWaistline() + ""));
                    arr.add(new BasicNameValuePair("birthday", bean.getBirthday()));
                    arr.add(new BasicNameValuePair("sex", bean.getSex() + ""));
                    // Request type 2 makes the success handler open the report screen instead of
                    // building the form.
                    GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance().managerRiskSubmit(), arr, 2, this);
                }
            }

        }
    }

    // Collects the answers as "id,value;" pairs; alerts and returns null when an item is unanswered.
    private String getValue(List<ManagerRiskBean> list, ManagerRiskBean superBean) {
        // Concatenates item results in list order. For group A containing B answered with option
        // o1, followed by date item C, it returns "B,o1;C,<date>;".
        String result = "";
        for (int i = 0; i < list.size(); i++) {
            ManagerRiskBean bean = list.get(i);
            if (bean.getChild().equals("1")) {
                // The group is passed as superBean, so an unanswered radio item inside it is
                // reported by the group's title.
                String r = getValue(bean.getSon(), bean);
                // A null from any level stops the whole walk, so only the first unanswered item
                // raises an alert.
                if (r == null) {
                    return null;
                }
                result += r;
            } else {
                if (GB_ToolUtils.isBlank(bean.getOption())) {
                    // Date items check the shared date field, so once any date has been picked,
                    // every date item counts as answered.
                    if (GB_StringUtils.isBlank(date)) {
                        GB_AlertUtils.alertMsgInContext(getString(R.string.alert_manager_risk_value_null, bean.getTitle()));
                        return null;
                    }
                    result += bean.getId();
                    result += ",";
                    result += date;
                    result += ";";
                } else {
                    if (!valueMap.containsKey(bean.getId())) {
                        // A top-level item is named by its own title and a nested one by its
                        // parent's. Date items always use their own title.
                        if (superBean == null) {
                            GB_AlertUtils.alertMsgInContext(getString(R.string.alert_manager_risk_value_null, bean.getTitle()));
                        } else {
                            GB_AlertUtils.alertMsgInContext(getString(R.string.alert_manager_risk_value_null, superBean.getTitle()));
                        }
                        return null;
                    }
                    result += bean.getId();
                    result += ",";
                    result += valueMap.get(bean.getId());
                    result += ";";
                }
            }
        }
        return result;
    }
}
