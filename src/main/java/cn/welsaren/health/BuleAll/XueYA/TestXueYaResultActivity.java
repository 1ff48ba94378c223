/*
 * Shows a blood-pressure test result page: onCreate reads the "reminder" extra as a URL and loads
 * it into a JavaScript-enabled WebView that opens zoomed out to the page's full width. Leaving
 * with the back key or the left navigation button also finishes the Bluetooth test screen held in
 * TestXueYaBlueToothActivity.instance, so the user goes back past that screen, not to it.
 */
package cn.welsaren.health.BuleAll.XueYA;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.welsaren.app.activity.BaseActivity;
import cn.welsaren.health.R;
import cn.welsaren.health.yundong.NavListener;
import cn.welsaren.health.yundong.Utils.NavUtils;

public class TestXueYaResultActivity extends BaseActivity implements NavListener {

    /**
     * URL string sent by the caller; getStringExtra gives null if the extra is missing.
     */
    private String reminder;

    private WebView webView;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed, and returning true stops the default back handling from
        // also running; other keys go to the superclass.
        if(keyCode==KeyEvent.KEYCODE_BACK){
        	if(TestXueYaBlueToothActivity.instance != null){
        		TestXueYaBlueToothActivity.instance.finish();;
        	}
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reminder = getIntent().getStringExtra("reminder");
        initFrame();
        loadData();
    }

    private void initFrame() {
        setContentView(R.layout.activity_manager_test_result);

        NavUtils.setTitle(getString(R.string.center_txueya_test_result), Color.WHITE, getResources().getColor(R.color.app_main_color), this);
        NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);

        // Initial scale 1 together with the wide viewport below makes the page open zoomed out to
        // its full layout width.
        webView.setInitialScale(1);
        webView.getSettings().setBuiltInZoomControls(false);
        WebSettings webSetting = webView.getSettings();
        webSetting.setUseWideViewPort(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    }



    private void loadData(){
        try{
            webView.loadUrl(reminder);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClickLeft() {
        if(TestXueYaBlueToothActivity.instance != null){
    		TestXueYaBlueToothActivity.instance.finish();;
    	}
        finish();
    }

    @Override
    public void onClickRight() {

    }

}
