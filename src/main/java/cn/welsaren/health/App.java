/*
 * Sets up process-wide state when the application starts: it keeps the instance for static access,
 * opens the private "config" preferences with one shared editor, hands the package name to
 * GB_DalviNorStatic, fills Contents' logo and name, then registers the push channel. Other classes
 * read App.settings directly, so they depend on onCreate having run first.
 */
package cn.welsaren.health;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.dalvinor.android.GB_DalviNorStatic;
import com.evvelor.lpble.Contents;

/**
 * The hybrid app's application: the user's preferences ("config", the file that
 * yundong.Utils.Contas reads too), the framework's context and the push channel.
 */
public class App extends Application {

    private static final String TAG = "App";

    /**
     * Null until onCreate runs; HttpClientUtils and OkhttpUtil read userid and token from it.
     */
    public static SharedPreferences settings;
    /**
     * One editor is shared by all writers, and each must still apply or commit its changes.
     */
    public static SharedPreferences.Editor editor;

    private static App instance;

    /**
     * Returns null before onCreate; Y_Toast uses it as the toast context.
     */
    public static App getIntance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        editor = settings.edit();
        GB_DalviNorStatic.welcomeToDalviNor(getPackageName(), this);
        Contents.App_Logo = getResources().getDrawable(R.mipmap.fen_login);
        Contents.App_Name = getString(R.string.app_name);
        initCloudChannel(this);
    }

    /**
     * 初始化云推送通道
     */
    public void initCloudChannel(Context applicationContext) {
        PushServiceFactory.init(applicationContext);
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // Registration is asynchronous, and both callbacks only log, so a failed registration
        // leaves the app running without push.
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "init cloudchannel success " + pushService.getDeviceId());
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }
}
