/*
 * Shows a blood-sugar result page that the server names by URL. onCreate builds the title bar and
 * WebView first, then loadData posts the stored userid and token to the reminder endpoint. While
 * the request runs, a progress dialog is shown, and both outcomes dismiss it. On success, the
 * response's data field is loaded into the WebView as a URL. The GB_OnNetWorkListener callbacks
 * handle a response the same way, but only for request code 1. Back navigation differs by control:
 * the hardware back key unwinds the stack to MainActivity, while the title-bar left button closes
 * only this screen.
 */
package cn.welsaren.health.BuleAll.XueTang;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.welsaren.health.App;
import com.welsaren.app.activity.BaseActivity;
import cn.welsaren.health.BuleAll.UrlManager;
import com.welsaren.app.manager.ActivityManager;
import com.welsaren.app.utils.ResponseUtils;
import cn.welsaren.health.MainActivity;
import cn.welsaren.health.R;
import cn.welsaren.health.yundong.NavListener;
import cn.welsaren.health.yundong.Utils.NavUtils;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class TestResultActivity extends BaseActivity implements
        NavListener,
        GB_OnNetWorkListener {


    /**
     * Set in initFrame; the request callbacks call loadUrl on it, so it must exist before loadData
     * runs.
     */
    private WebView webView;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the default finish never runs; every activity above
        // MainActivity is popped instead of just this one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityManager.getInstance().popToActivity(MainActivity.class);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initFrame must come first: loadData's success callback dereferences webView, which
        // initFrame assigns.
        initFrame();
        loadData();

    }

    private void initFrame() {
        setContentView(R.layout.activity_manager_test_result);
        NavUtils.setTitle(getString(R.string.title_manager_test_result), Color.WHITE, getResources().getColor(
                R.color.app_main_color), this);
        NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);

        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // The loaded result page may rely on scripts, which the WebView blocks unless this is
        // enabled.
        webSettings.setJavaScriptEnabled(true);//是否可以执行js ，默认为false
        // The argument is a percentage; with the wide viewport enabled below, such a small value
        // lets the WebView start zoomed out to fit the page width.
        webView.setInitialScale(1);
        webSettings.setBuiltInZoomControls(false);//不显示内置缩放控件
        webSettings.setUseWideViewPort(true); //使用宽视口
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);



    }

    /**
     * ------------ 网络请求相关 ---------------
     */
    private void loadData() {
        // Every path out of the request dismisses this dialog, on success or failure.
        GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_loading), this);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configHttpCacheSize(1);//设置缓存大小

        // Missing credentials become empty strings, and the request is still sent with them.
        String userId= App.settings.getString("userid", "");
        String token = App.settings.getString("token", "");
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("userid",userId);
        requestParams.addBodyParameter("token",token);

        String url = UrlManager.getInstance().managerBloodsugarReminder();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("GB_requestDidSuccess", responseInfo.result);
                        GB_ProgressUtils.getIntance().dismissProgressDialog();
                        // checkStr decides whether the body counts as a usable result; when it
                        // does not, the WebView stays blank and only the dialog is dismissed.
                        if (ResponseUtils.checkStr(responseInfo.result,TestResultActivity.this)) {
                            // The data field is not rendered as content but loaded as a page
                            // address.
                            webView.loadUrl(ResponseUtils.getData(responseInfo.result));
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // No retry or message here; the screen is left with an empty WebView.
                        GB_ProgressUtils.getIntance().dismissProgressDialog();
                    }
                });

    }

    @Override
    public void GB_requestDidFailed(int requestCode) {
        GB_ProgressUtils.getIntance().dismissProgressDialog();
    }

    @Override
    public void GB_requestDidSuccess(GB_Response response, int requestCode) {
        Log.e("GB_requestDidSuccess", "血糖提示");
        GB_ProgressUtils.getIntance().dismissProgressDialog();
        if (ResponseUtils.checkStr(response.getResultStr(),this)) {
            // Only request code 1 carries the result URL; other codes just close the dialog.
            if (requestCode == 1) {
                webView.loadUrl(ResponseUtils.getData(response.getResultStr()));
            }
        }
    }

    @Override
    public void onClickLeft() {
        // Unlike the back key, this closes only this activity and returns to whatever screen lies
        // beneath it.
        finish();
    }

    @Override
    public void onClickRight() {

    }
}
