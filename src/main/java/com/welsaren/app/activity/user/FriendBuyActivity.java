/*
 * Shows one friend's blood-sugar summary and a list of payable items, and lets the user pick items
 * and start an order for them. loadData posts the friend's mobile as request 1. Its success fills
 * the header and avatar and then sends request 2, so the item list is fetched only after the
 * summary arrives. Items picked in the adapter come back through onChange, which keeps the
 * selected beans in list and refreshes the total from getMoney; the buy button hands that list to
 * the order screen.
 */
package com.welsaren.app.activity.user;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnLoadImageListener;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.options.GB_ImageCacheType;
import com.dalvinor.android.utils.GB_AlertUtils;
import com.dalvinor.android.utils.GB_BitmapUtils;
import com.dalvinor.android.utils.GB_DeviceUtils;
import com.dalvinor.android.utils.GB_JsonUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.dalvinor.android.utils.GB_StringUtils;
import com.dalvinor.android.utils.GB_ToolUtils;
import com.dalvinor.android.widgets.GB_PullRefreshListView;
import com.welsaren.app.R;
import com.welsaren.app.activity.BaseActivity;
import com.welsaren.app.adapter.ShopShoppingCarAdapter;
import com.welsaren.app.entity.ShopOrderBean;
import com.welsaren.app.entity.ShopShoppingCarBean;
import com.welsaren.app.listener.NavListener;
import com.welsaren.app.listener.ShopSelectListener;
import com.welsaren.app.manager.ActivityManager;
import com.welsaren.app.manager.ControllerManagaer;
import com.welsaren.app.manager.DaoManager;
import com.welsaren.app.manager.UrlManager;
import com.welsaren.app.utils.NavUtils;
import com.welsaren.app.utils.ResponseUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendBuyActivity extends BaseActivity implements NavListener,
        GB_OnNetWorkListener, OnClickListener, ShopSelectListener {

    private TextView nameView, relationshipView, yesterdayValueView, todayValueView, weekValueView, lastupdateView;
    /**
     * The friend's mobile from the mobile extra; both requests send it.
     */
    String mobile;
    private GB_PullRefreshListView listview;
    private ShopShoppingCarAdapter adapter;
    /**
     * Beans currently selected, in selection order; getMoney and the buy button read this list.
     */
    private ArrayList<ShopOrderBean> list = new ArrayList<ShopOrderBean>();
    private TextView money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFrame();
        loadData();
    }

    private void initFrame() {
        setContentView(R.layout.activity_friend);
        NavUtils.setTitle(
                getString(R.string.title_user_friend),
                Color.WHITE,
                getResources().getColor(R.color.app_main_color),
                this);
        NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);

        nameView = (TextView) findViewById(R.id.name);
        relationshipView = (TextView) findViewById(R.id.relationship);
        lastupdateView = (TextView) findViewById(R.id.lastupdate);
        todayValueView = (TextView) findViewById(R.id.today_value);
        yesterdayValueView = (TextView) findViewById(R.id.yesterday_value);
        weekValueView = (TextView) findViewById(R.id.week_value);
        mobile = getIntent().getStringExtra("mobile");

        listview = (GB_PullRefreshListView)findViewById(R.id.listview);
        adapter = new ShopShoppingCarAdapter(this, this);
        listview.setAdapter(adapter);

        findViewById(R.id.buy).setOnClickListener(this);
        money = (TextView)findViewById(R.id.money);
        // Nothing is selected yet, so getMoney returns 0 and the float concatenation shows "0.0".
        money.setText(getString(R.string.text_shop_order_money, getMoney() + ""));
    }

    /**
     * Sums price times number over the selected beans: price "12.5" with number "2", plus "3" with
     * "1", gives 28.0. A non-numeric price or number throws NumberFormatException.
     */
    private float getMoney() {
        float ret = 0;
        if (GB_ToolUtils.isNotBlank(list)) {
            for (ShopOrderBean bean: list) {
                ret += Float.valueOf(bean.getPrice()) * Integer.valueOf(bean.getNumber());
            }
        }

        return ret;
    }

    private void loadData() {
        if (GB_NetWorkUtils.checkNetWork()) {
            GB_ProgressUtils.getIntance().showProgressDialog(null,
                    getString(R.string.progress_user_password_edit), this);
            List<NameValuePair> arr = UrlManager.getInstance().getArr();
            arr.add(new BasicNameValuePair("userid", DaoManager.getInstance()
                    .userLoginInfo().getUserid()));
            arr.add(new BasicNameValuePair("token", DaoManager.getInstance()
                    .userLoginToken()));
            // Request type 1 asks for the friend's blood-sugar summary by mobile.
            arr.add(new BasicNameValuePair("mobile", mobile));
            GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance().memberFriendBloodSugar(), arr, 1, this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buy:
                // An empty selection shows an alert instead of opening the order screen.
                if (GB_ToolUtils.isNotBlank(list)) {
                    ControllerManagaer.getInstance().startShopOrder(list, this);
                } else {
                    GB_AlertUtils.alertMsgInContext(getString(R.string.alert_shop_shoppingcar_list_null));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void GB_requestDidFailed(int requestId) {
        GB_ProgressUtils.getIntance().dismissProgressDialog();
    }

    @Override
    public void GB_requestDidSuccess(GB_Response response, int requestType) {
        Log.w("debugtag", String.valueOf(requestType));

        // The dialog is closed for both types, though only request 1 shows one.
        GB_ProgressUtils.getIntance().dismissProgressDialog();
        if (ResponseUtils.checkStr(response.getResultStr(), this)) {
            if (requestType == 1) {
                ImageView avatar = (ImageView) findViewById(R.id.avatar);
                String dataJsonString = ResponseUtils.getData(response.getResultStr());
                JSONObject jsonObject = new JSONObject();
                String userPicUrl = null;
                // jsonObject stays empty if parsing fails, so the second try block reads no field
                // and leaves the views as they are.
                try {
                    jsonObject = new JSONObject(dataJsonString);
                    // A missing userpic key also throws, which leaves userPicUrl null and the
                    // default avatar shown, while the parsed object is still used for the fields
                    // below.
                    userPicUrl = jsonObject.getString("userpic");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (GB_StringUtils.isBlank(userPicUrl)) {
                    int id;
                    // The default picture follows the gender of the logged-in user, not of the
                    // friend.
                    if (DaoManager.getInstance().userLoginInfo().isMale()) {
                        id = R.drawable.icon_default_user_male;
                    } else {
                        id = R.drawable.icon_default_user_female;
                        avatar
                                .setImageResource(R.drawable.icon_default_user_female);
                    }
                    Bitmap bmp = GB_BitmapUtils
                            .bitmapFromDrawable(getResources().getDrawable(id));
                    // Scaled to a 60dp square and then rounded with a 30dp radius, half its side,
                    // which makes it a full circle.
                    bmp = GB_BitmapUtils.bitmap2full(bmp,
                            GB_DeviceUtils.dp2px(this, 60),
                            GB_DeviceUtils.dp2px(this, 60));
                    bmp = GB_BitmapUtils.bitmap2Round(bmp,
                            GB_DeviceUtils.dp2px(this, 30));
                    avatar.setImageBitmap(bmp);
                } else {
                    // Cleared first so the previous picture does not stay visible while the
                    // download runs.
                    avatar.setImageBitmap(null);
                    GB_NetWorkUtils.loadImage(UrlManager.getInstance()
                                    .imageUrl(userPicUrl), avatar,
                            GB_ImageCacheType.GB_ImageCacheTypeSave,
                            new GB_OnLoadImageListener() {

                                @Override
                                public void GB_loadImageDidNull(Object container,
                                                                int tag) {
                                }

                                @Override
                                public void GB_loadImageDidFinish(
                                        final Bitmap bitmap, Object container, int tag) {
                                    // Rounding with half the width as radius makes a square
                                    // download circular.
                                    GB_NetWorkUtils.useBitmap(
                                            GB_BitmapUtils.bitmap2Round(
                                                    bitmap,
                                                    bitmap.getWidth() * 0.5f), container);
                                }
                            });
                }

                // Fields are set in this order, and the first missing key throws and skips every
                // field after it; with no updatedate, for example, the three blood-sugar values
                // keep their old text.
                try {
                    nameView.setText(jsonObject.getString("username"));
                    relationshipView.setText(jsonObject.getString("relation"));
                    lastupdateView.setText("更新于:" + jsonObject.getString("updatedate"));
                    yesterdayValueView.setText(jsonObject.getString("bloodsugar_yesterday"));
                    todayValueView.setText(jsonObject.getString("bloodsugar_today"));
                    weekValueView.setText(jsonObject.getString("bloodsugar_week"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The pay list is chained here as request 2 and runs without a progress dialog.
                if (GB_NetWorkUtils.checkNetWork()) {
                    List<NameValuePair> arr = UrlManager.getInstance().getArr();
                    arr.add(new BasicNameValuePair("userid", DaoManager.getInstance().userLoginInfo().getUserid()));
                    arr.add(new BasicNameValuePair("token", DaoManager.getInstance().userLoginToken()));
                    arr.add(new BasicNameValuePair("mobile", mobile));
                    GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance().memberFriendPayList(), arr, 2, this);
                }
            }

            if (requestType == 2) {
                Log.w("debugtag", "start process 2");
                // This local list shadows the field, so loading items changes neither the current
                // selection nor the total.
                List<ShopShoppingCarBean> list = GB_JsonUtils.getBeanList(
                        ResponseUtils.getData(response.getResultStr()),
                        ShopShoppingCarBean.class);
                adapter.setmDataList(list);
                adapter.notifyDataSetChanged();
                Log.w("debugtag", "finish process 2");
            }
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
    public void onChange(ShopOrderBean bean, int number, boolean isSelect) {
        // Removing before adding keeps a bean in the list at most once (by equals) and moves a
        // reselected bean to the end.
        if (isSelect) {
            if (list.contains(bean)) {
                list.remove(bean);
            }
            list.add(bean);
        } else {
            list.remove(bean);
        }

        // The total is recomputed from the whole selection after every change.
        money.setText(getString(R.string.text_shop_order_money, getMoney() + ""));
    }
}
