/*
 * Shows a month calendar grid built by hand from day-cell views above a WebView that displays a
 * page for a chosen date. On create it requests the calendar URL for today. Once the calendar
 * container has been laid out, its width sets the cell size and the grid is built. The arrows
 * shift currentCalendar by a month and rebuild the grid, and tapping a day of the shown month
 * selects it and requests that date. Replies arrive in GB_requestDidSuccess: request code 1 loads
 * the returned URL into the WebView, and code 2 offers a friend picker whose choice requests that
 * friend's calendar.
 */
package com.welsaren.app.activity.manager;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.utils.GB_DateUtils;
import com.dalvinor.android.utils.GB_JsonUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.dalvinor.android.utils.GB_ToolUtils;
import com.welsaren.app.R;
import com.welsaren.app.activity.BaseActivity;
import com.welsaren.app.entity.UserFriendBean;
import com.welsaren.app.listener.NavListener;
import com.welsaren.app.listener.SpinnerListener;
import com.welsaren.app.manager.ActivityManager;
import com.welsaren.app.manager.DaoManager;
import com.welsaren.app.manager.UIManager;
import com.welsaren.app.manager.UrlManager;
import com.welsaren.app.utils.NavUtils;
import com.welsaren.app.utils.ResponseUtils;
import com.welsaren.app.utils.UIUtils;
import com.welsaren.app.widget.calendar.DateWidgetDayCell;
import com.welsaren.app.widget.calendar.DateWidgetDayHeader;
import com.welsaren.app.widget.calendar.DayStyle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 血糖管理 - 糖历
 */
public class TangliActivity extends BaseActivity implements NavListener, View.OnClickListener, GB_OnNetWorkListener {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initFrame must run first, because the reply to loadData writes into webView, which
        // initFrame looks up.
        initFrame();
        // currentCalendar starts at the current time, so the first request is for today in
        // yyyy-MM-dd form.
        loadData(GB_DateUtils.getStringByFormat("yyyy-MM-dd", currentCalendar.getTimeInMillis()));
    }

    private void initFrame() {
        setContentView(R.layout.activity_manager_tangli);

        NavUtils.setTitle(getString(R.string.title_manager_tangli), Color.WHITE, getResources().getColor(R.color.app_main_color), this);
        NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);

        calendar_layout = (LinearLayout) findViewById(R.id.calendar_layout);
        calendar_tool = (RelativeLayout) findViewById(R.id.calendar_tool);

        // The grid is built only after layout, because the cell size depends on the measured width
        // of calendar_layout and would be zero before it.
        UIUtils.addOnGlobalLayoutListener(calendar_layout, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Seven columns share the width, and headers are half a cell tall: a 700 px wide
                // layout gives 100 px cells and 50 px headers.
                iDayCellSize = calendar_layout.getWidth() / 7;
                iDayHeaderHeight = iDayCellSize / 2;

                // Removing the listener makes this run once; otherwise every later layout pass
                // would rebuild the grid.
                UIUtils.removeOnGlobalLayoutListener(calendar_layout, this);

                setCurrentCalendar();
            }
        });

        arrow_left = (ImageView) findViewById(R.id.arrow_left);
        arrow_right = (ImageView) findViewById(R.id.arrow_right);
        calendar_title = (TextView) findViewById(R.id.calendar_title);
        friendsButton = (TextView) findViewById(R.id.friends);

        arrow_left.setOnClickListener(this);
        arrow_right.setOnClickListener(this);
        friendsButton.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webView);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links load inside this WebView, and returning true marks the URL as handled here
                // rather than passed elsewhere.
                view.loadUrl(url);
                return true;
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        // A scale of 1 together with the wide viewport set below starts the page zoomed out to its
        // full width.
        webView.setInitialScale(1);
        webView.getSettings().setBuiltInZoomControls(false);

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓存模式
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    }

    /**
     * Requests the calendar page for the logged-in user on the given date, and the reply comes
     * back under request code 1. With no network nothing is sent and no progress dialog is shown.
     */
    private void loadData(String date) {
        if (GB_NetWorkUtils.checkNetWork()) {
            GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_loading), this);

            List<NameValuePair> arr = UrlManager.getInstance().getArr();
            arr.add(new BasicNameValuePair("userid", DaoManager.getInstance().userLoginInfo().getUserid()));
            arr.add(new BasicNameValuePair("token", DaoManager.getInstance().userLoginToken()));
            arr.add(new BasicNameValuePair("date", date));

            GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance().managerBloodsugarCalendar(), arr, 1, this);
        }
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
        if (v.getId() == R.id.arrow_right) {
            // Calendar.add on MONTH keeps the day inside the target month, so the 31st moved into
            // a 30-day month becomes the 30th. The selection and the WebView are left unchanged.
            currentCalendar.add(Calendar.MONTH, 1);
            setCurrentCalendar();
        } else if (v.getId() == R.id.arrow_left) {
            currentCalendar.add(Calendar.MONTH, -1);
            setCurrentCalendar();
        } else if (v.getId() == R.id.friends) {
            // Fetches the friend list under request code 2, and the reply handler turns it into a
            // picker.
            if (GB_NetWorkUtils.checkNetWork()) {
                GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_user_password_edit), this);

                List<NameValuePair> arr = UrlManager.getInstance().getArr();
                arr.add(new BasicNameValuePair("userid", DaoManager.getInstance().userLoginInfo().getUserid()));
                arr.add(new BasicNameValuePair("token", DaoManager.getInstance().userLoginToken()));
                GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance().memberFriendList(), arr, 2, this);
            }
        }
    }

    private LinearLayout calendar_layout;
    private RelativeLayout calendar_tool;
    private ImageView arrow_left;
    private ImageView arrow_right;
    private TextView calendar_title;
    private TextView friendsButton;

    /**
     * Pixel sizes derived from the laid-out calendar width; both stay 0 until the first layout
     * pass.
     */
    private int iDayCellSize;
    private int iDayHeaderHeight;
    /**
     * Day cells in row-major order, Sunday first. updateCalendar gives index i the date
     * calStartDate plus i days, so the order must match how rows are added.
     */
    private ArrayList<DateWidgetDayCell> days = new ArrayList<DateWidgetDayCell>();
    private int iFirstDayOfWeek = Calendar.SUNDAY;

    /**
     * calStartDate is the first cell's date, calCalendar a cursor walked across the grid,
     * calSelected the picked day (it starts at now, so today is selected at first) and
     * currentCalendar the month on show.
     */
    private Calendar calStartDate = Calendar.getInstance(Locale.getDefault());
    private Calendar calToday = Calendar.getInstance(Locale.getDefault());
    private Calendar calCalendar = Calendar.getInstance(Locale.getDefault());
    private Calendar calSelected = Calendar.getInstance(Locale.getDefault());
    private Calendar currentCalendar = Calendar.getInstance(Locale.getDefault());

    /**
     * Rebuilds the whole grid for the month of currentCalendar: it clears views and cells, adds
     * the weekday header, adds one row per needed week, then fills in dates through
     * updateCalendar.
     */
    private void setCurrentCalendar() {
        calendar_layout.removeAllViews();
        calendar_layout.addView(generateCalendarHeader());

        days.clear();

        calStartDate.setTimeInMillis(currentCalendar.getTimeInMillis());
        calStartDate.set(Calendar.DAY_OF_MONTH, 1);

        // rows needed for the month, then move the start back to the first cell of the grid
        int iRow = (int) Math.ceil((currentCalendar.getActualMaximum(Calendar.DATE) + calStartDate.get(Calendar.DAY_OF_WEEK) - 1) / 7d);
        // Steps back to the preceding Sunday. For a 31-day month whose 1st is a Wednesday
        // (DAY_OF_WEEK 4), (31 + 4 - 1) / 7 = 4.86 gives 5 rows, and the start moves back 3 days.
        calStartDate.add(Calendar.DAY_OF_YEAR, (calStartDate.get(Calendar.DAY_OF_WEEK) - 1) * -1);
        for (int i = 0; i < iRow; i++) {
            calendar_layout.addView(generateCalendarRow());
        }

        updateCalendar();
    }

    /**
     * Walks calCalendar from the grid start, one day per cell, and for each cell sets its date,
     * marks today, greys days outside the shown month and flags the cell matching calSelected.
     * Returns that cell, or null if the selected day is not on the grid.
     */
    private DateWidgetDayCell updateCalendar() {
        DateWidgetDayCell daySelected = null;

        boolean bIsSelection = (calSelected.getTimeInMillis() != 0);
        int iSelectedYear = calSelected.get(Calendar.YEAR);
        int iSelectedMonth = calSelected.get(Calendar.MONTH);
        int iSelectedDay = calSelected.get(Calendar.DAY_OF_MONTH);

        calendar_title.setText(GB_DateUtils.getStringByFormat("yyyy年MM月", currentCalendar.getTimeInMillis()));

        calCalendar.setTimeInMillis(calStartDate.getTimeInMillis());
        for (int i = 0; i < days.size(); i++) {
            final int iYear = calCalendar.get(Calendar.YEAR);
            final int iMonth = calCalendar.get(Calendar.MONTH);
            final int iDay = calCalendar.get(Calendar.DAY_OF_MONTH);

            DateWidgetDayCell dayCell = days.get(i);

            boolean bToday = false;
            if (calToday.get(Calendar.YEAR) == iYear) {
                if (calToday.get(Calendar.MONTH) == iMonth) {
                    if (calToday.get(Calendar.DAY_OF_MONTH) == iDay) {
                        bToday = true;
                    }
                }
            }

            dayCell.setData(iYear, iMonth, iDay, bToday, true);

            if (calCalendar.get(Calendar.MONTH) != currentCalendar.get(Calendar.MONTH)) {
                dayCell.setTextColor(getResources().getColor(R.color.app_detail_color));
            }

            boolean bSelected = false;
            if (bIsSelection) {
                if ((iSelectedDay == iDay) && (iSelectedMonth == iMonth) && (iSelectedYear == iYear)) {
                    bSelected = true;
                }
            }

            dayCell.setSelected(bSelected);

            if (bSelected) {
                daySelected = dayCell;
            }

            calCalendar.add(Calendar.DATE, 1);
        }

        calendar_layout.invalidate();

        return daySelected;
    }

    private DateWidgetDayCell.OnItemClick mOnDayCellClick = new DateWidgetDayCell.OnItemClick() {
        @Override
        public void OnClick(DateWidgetDayCell item) {
            // Only days of the shown month respond, so greyed neighbouring days are ignored; the
            // check compares the month number only.
            if (item.getiDateMonth() == currentCalendar.get(Calendar.MONTH)) {
                calSelected.setTimeInMillis(item.getDate().getTimeInMillis());

                item.setSelected(true);

                updateCalendar();

                // The date string is not zero-padded: month index 2 and day 5 give year-3-5,
                // unlike the yyyy-MM-dd form used for the other requests here.
                loadData("" + item.getiDateYear() + "-" + (item.getiDateMonth() + 1) + "-" + item.getiDateDay());
            }
        }
    };

    private LinearLayout createLayout(int iOrientation) {
        LinearLayout lay = new LinearLayout(this);

        lay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        lay.setOrientation(iOrientation);

        return lay;
    }

    private View generateCalendarRow() {
        LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);

        for (int iDay = 0; iDay < 7; iDay++) {
            DateWidgetDayCell dayCell = new DateWidgetDayCell(this, iDayCellSize, iDayHeaderHeight, getResources().getColor(R.color.app_main_color),
                    getResources().getColor(R.color.app_text_color), Color.WHITE);

            dayCell.setItemClick(mOnDayCellClick);

            days.add(dayCell);

            layRow.addView(dayCell);
        }

        return layRow;
    }

    private View generateCalendarHeader() {
        LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);

        for (int iDay = 0; iDay < 7; iDay++) {
            DateWidgetDayHeader day = new DateWidgetDayHeader(this, iDayCellSize, iDayHeaderHeight, getResources().getColor(R.color.app_text_color));
            // The weekday for column iDay comes from DayStyle.getWeekDay, with iFirstDayOfWeek
            // fixed at Sunday.
            int iWeekDay = DayStyle.getWeekDay(iDay, iFirstDayOfWeek);

            day.setData(iWeekDay);

            layRow.addView(day);
        }

        return layRow;
    }

    @Override
    public void GB_requestDidFailed(int requestCode) {
        // A failure only closes the progress dialog; the grid and the WebView keep their state.
        GB_ProgressUtils.getIntance().dismissProgressDialog();
    }

    @Override
    public void GB_requestDidSuccess(GB_Response response, int requestCode) {
        GB_ProgressUtils.getIntance().dismissProgressDialog();

        if (ResponseUtils.checkStr(response.getResultStr(), this)) {
            if (requestCode == 1) {
                // The extracted payload is used directly as the URL to load.
                webView.loadUrl(ResponseUtils.getData(response.getResultStr()));
            }

            if (requestCode == 2) {
                List<UserFriendBean> result = GB_JsonUtils.getBeanList(ResponseUtils.getData(response.getResultStr()), UserFriendBean.class);
                if (GB_ToolUtils.isNotBlank(result)) {
                    // Maps each friend id to its relation label for the picker; a repeated id
                    // keeps the last relation.
                    Map<String, String> map = new HashMap<>();
                    for (UserFriendBean bean : result) {
                        map.put(bean.getId(), bean.getRelation());
                    }

                    // A new EditText that is never shown is passed as the picker target, so only
                    // friend_id records the choice; it is also the preselected value the next time
                    // the picker opens.
                    EditText tempView = new EditText(this);
                    UIManager.getInstance().startSingleChoice(tempView, friend_id, map, new SpinnerListener() {
                        @Override
                        public void onItemSelected(String value) {
                            friend_id = value;

                            if (GB_NetWorkUtils.checkNetWork()) {
                                GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_loading), TangliActivity.this);

                                List<NameValuePair> arr = UrlManager.getInstance().getArr();
                                // Repeats the calendar request with the friend's id in place of
                                // the user's, for the shown month's current day in yyyy-MM-dd
                                // form. Its reply goes through request code 1, the same as the
                                // user's own.
                                arr.add(new BasicNameValuePair("userid", friend_id));
                                arr.add(new BasicNameValuePair("token", ""));
                                arr.add(new BasicNameValuePair("date", GB_DateUtils.getStringByFormat("yyyy-MM-dd", currentCalendar.getTimeInMillis())));

                                GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance().managerBloodsugarCalendar(), arr, 1, TangliActivity.this);
                            }
                        }
                    }, this);
                }
            }
        }
    }

    private String friend_id;
}
