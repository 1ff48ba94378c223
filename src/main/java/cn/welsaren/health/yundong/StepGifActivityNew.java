/*
 * Runs a walking-workout screen that shows a day's step total and a per-session step count, each
 * with a value from KJResultUtil.getKJByStep, fed by StepService. The service is started when the
 * layout is built and bound in onResume, after which it pushes cumulative counts through
 * mUiCallback, applied only while a session is active (isOK). todaySteps lives in SPUtils under
 * today's date key: read in onStart, written on pause, on ending a session and on destroy, while
 * yesterday's key is removed. The status button toggles sessions, posting a finished session's
 * steps to the server before clearing counters. Sharing crops a window screenshot and writes it as
 * a JPEG.
 */
package cn.welsaren.health.yundong;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.welsaren.health.App;
import cn.welsaren.health.OKHttpUtils.API;
import cn.welsaren.health.OKHttpUtils.CallBackUtil;
import cn.welsaren.health.OKHttpUtils.OkhttpUtil;
import cn.welsaren.health.R;
import cn.welsaren.health.util.LogE;
import cn.welsaren.health.yundong.Utils.DateUtils;
import cn.welsaren.health.yundong.Utils.KJResultUtil;
import cn.welsaren.health.yundong.Utils.NavUtils;
import cn.welsaren.health.yundong.Utils.SPUtils;
import cn.welsaren.health.yundong.set.StepService;
import cn.welsaren.health.yundong.set.UpdateUiCallBack;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.evvelor.lpble.Contents;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class StepGifActivityNew extends AppCompatActivity implements NavListener, View.OnClickListener {
    private ImageView iv_img;
    private Button btn_status;
    private TextView tv_steps, tv_steps_card, tv_steps_tody, tv_steps_card_now, share_step;
    private RelativeLayout top, topRelativelayout;
    /**
     * Set by the back key or the left nav button, so onPause skips its toast when the user leaves
     * on purpose.
     */
    private boolean isOnKeyDownPressed;
    /**
     * True while a session runs; gates the step callback and the upload made when the session
     * ends.
     */
    private boolean isOK;

    private StepService mService;
    /**
     * Last cumulative count received from the service in this session, used to turn each new count
     * into a delta for todaySteps.
     */
    private int currentSteps;
    private int hour;
    private int todaySteps;
    /**
     * Today's date string from DateUtils, used as the SPUtils key for the day total.
     */
    private String currentDay;
    private Chronometer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.app_main_color)
                .init();
        initFrame();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Recomputed on every start, so returning after midnight reads and writes the new day's
        // key.
        currentDay = DateUtils.getInstance().getTime(new Date(), DateUtils.FORMAT_YMD);

        // 清除昨天的步数记录
        Calendar calendar = Calendar.getInstance();  //得到当前日期
        calendar.setTime(new Date());
        calendar.add(Calendar.DATE, -1);

        String lastDay = DateUtils.getInstance().getTime(calendar.getTime(), DateUtils.FORMAT_YMD);
        // Only the previous day's entry is removed; keys from earlier days are left as they are.
        if (SPUtils.contains(this, lastDay))
            SPUtils.remove(this, lastDay);

        // Falls back to 0 when no entry exists for today.
        todaySteps = (int)SPUtils.get(currentDay, 0);
        tv_steps.setText(String.valueOf(todaySteps));
        double mStepCards = KJResultUtil.getKJByStep(todaySteps, getApplicationContext());
        // Positive values get three decimals, e.g. 12.34567 becomes "12.346 ", while zero shows
        // through String.valueOf as "0.0".
        tv_steps_card.setText(mStepCards > 0 ? String.format("%.3f ", mStepCards) : String.valueOf(mStepCards));

    }

    @Override
    public void onPause() {
        super.onPause();
        LogE.LogCs("onPause");
        // The running day total is saved on leaving, as onStart reads it back on return.
        SPUtils.put(currentDay, todaySteps);
        // Leaving by back or the left button returns here, after the total is saved, without the
        // toast.
        if (isOnKeyDownPressed) return;
        Toast.makeText(getApplicationContext(), R.string.info_sport, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isOnKeyDownPressed = true;
        }
        // Passes the key on so the default back handling still closes the activity.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopStepService saves the day total, stops the service if connected and unbinds.
        stopStepService();
    }

    private void initFrame(){
        setContentView(R.layout.activity_yundong_step_gif);
        NavUtils.setTitle("快走运动", Color.WHITE, getResources().getColor(R.color.app_main_color), this);
        NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
        NavUtils.setRightBtn("热身运动", Color.WHITE, this, this);

        iv_img = findViewById(R.id.img_iv);
        btn_status = findViewById(R.id.btn_status);
        tv_steps = findViewById(R.id.tv_steps);
        tv_steps_tody = findViewById(R.id.tv_steps_tody);
        tv_steps_card = findViewById(R.id.tv_steps_card);
        tv_steps_card_now = findViewById(R.id.tv_steps_card_now);
        share_step = findViewById(R.id.share_step);
        topRelativelayout = findViewById(R.id.top);

        share_step.setOnClickListener(this);
        btn_status.setOnClickListener(this);
        Glide.with(this).load(R.raw.step_gif).into(iv_img);

        timer = findViewById(R.id.timer);

        // Only starts the service; binding happens in onResume because this sets mIsRunning.
        startStepService();

        TextView tv = findViewById(R.id.tv_side);
        tv.setText("手持" + Contents.App_Name + "  计步更精准");
    }

    private void startTimer(){
        timer.setBase(SystemClock.elapsedRealtime());//计时器清零
        // Measured right after setBase, the elapsed minutes are 0, so the format becomes "00:%s"
        // and the chronometer puts its running time where %s stands.
        int hour = (int) ((SystemClock.elapsedRealtime() - timer.getBase()) / 1000 / 60);
        String formatTime = "0" + String.valueOf(hour) + ":%s";
        timer.setFormat(formatTime);
        timer.start();

    }

    /**
     * Reads the session count from tv_steps_tody, so it must run before that view is reset; a "0"
     * count skips the request. The response is only logged and a failure is ignored.
     */
    public void requestStepMsg() {
        String step = tv_steps_tody.getText().toString();
        if (step.equals("0")){
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // User id and token come from App.settings, falling back to empty strings when absent.
        params.put("userid", App.settings.getString("userid", ""));
        params.put("token", App.settings.getString("token", ""));
        params.put("steps", step);
        params.put("date", getTodayDate());

        OkhttpUtil.okHttpPost(API.add_new, params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    LogE.LogCs("Json==  " + json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Errordata(String errmsg) {
                LogE.LogE("请求失败");
            }
        });
    }

    @Override
    public void onClickLeft() {
        // Set before finish so the onPause that follows skips the toast.
        isOnKeyDownPressed = true;
        finish();
    }

    @Override
    public void onClickRight() {
        Intent intent = new Intent(this, ReShengPlayActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_step){

            Bitmap bitmap = jietu();
            // Writes the capture before opening ShareDownloadActivity, so the JPEG is on disk when
            // that screen starts.
            if (bitmap != null){
                saveimg(bitmap);
                ShareDownloadActivity.ToMe(this, null, null, null, null, true);
            }
        }
        if (v.getId() == R.id.btn_status){
            // On ending a session the upload comes first, while tv_steps_tody still holds the
            // session count that the lines below clear.
            if (isOK){
                requestStepMsg();
            }
            // Both the local and the service counters are cleared so the next cumulative count
            // starts from 0 and the delta in updateUi stays right; if the service is not yet
            // connected only the local value resets.
            currentSteps = 0;
            if (mService != null){
                mService.resetValues();
            }

            tv_steps_tody.setText("0");
            tv_steps_card_now.setText("0");

            if (!isOK){
                isOK = true;
                btn_status.setText("结束运动");
                btn_status.setBackground(getResources().getDrawable(R.drawable.bg_maincolor_radius));

                startTimer();
            }else {
                isOK = false;
                // Persists the day total at the end of each session, not only on pause.
                SPUtils.put(currentDay, todaySteps);
                btn_status.setText("开始运动");

                // Resets the display to 00:00 and stops it until the next session starts.
                timer.setBase(SystemClock.elapsedRealtime());//计时器清零
                int hour = (int) ((SystemClock.elapsedRealtime() - timer.getBase()) / 1000 / 60);
                String formatTime = "0" + String.valueOf(hour) + ":%s";
                timer.setFormat(formatTime);
                timer.stop();

                btn_status.setBackground(getResources().getDrawable(R.drawable.bg_orgcolor_radius));
                long time = (SystemClock.elapsedRealtime() - timer.getBase()) / 1000 / 60;

                Toast.makeText(getApplicationContext(), R.string.info_sport, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The same layout is inflated as the dialog view and then set on the window after show; the
     * lookups go through the dialog so they find the views of the content actually shown.
     */
    private void showAlertDialog(String tvPoint, String content){
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.alert_ganyu_msg, null);
        dialog.setView(view);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setContentView(R.layout.alert_ganyu_msg);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        TextView textView = (TextView) dialog.findViewById(R.id.tv_content);
        TextView tvPoint_view = (TextView) dialog.findViewById(R.id.tv_point);
        tvPoint_view.setText(tvPoint);
        textView.setText(content);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Formats the current time in the device's default zone as a four-digit year, month and day
     * joined by hyphens.
     */
    private String getTodayDate() {
        Date currentTime = new Date(System.currentTimeMillis());
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(currentTime);
    }

    /**
     * Grabs the decor view's drawing cache and crops off the status bar, the top bar, the share
     * button and 10 more pixels. E.g. display height 1920, status bar 60, top bar 150, share
     * button 120 gives a crop starting at y 210 with height 1920-60-150-120-10 = 1580.
     */
    public Bitmap jietu() {
        View view = getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        // measure(0, 0) passes an unspecified spec, so the measured heights are the sizes these
        // views ask for.
        topRelativelayout.measure(0, 0);
        int mTop = topRelativelayout.getMeasuredHeight();

        share_step.measure(0, 0);
        int mBottom = share_step.getMeasuredHeight();

        Bitmap bp = null;
        bp = Bitmap.createBitmap(bitmap, 0, statusBarHeight+ mTop, width, height- statusBarHeight- mTop- mBottom-10);
        // The cache is released once the crop has been taken from it.
        view.destroyDrawingCache();
        saveimg(bp);
        return bp;
    }

    /**
     * Writes to a fixed ptangimage/step.jpg under external storage; mkdir creates only that one
     * folder level. An existing file is deleted first so each save replaces it, and an IOException
     * is printed and swallowed.
     */
    public void saveimg(Bitmap bitmap) {
        File appDir = new File(Environment.getExternalStorageDirectory() + "/ptangimage/");
        if(!appDir.exists()){
            appDir.mkdir();
        }
        File file = new File(appDir, "step.jpg");
        if(file.exists()){
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 90.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (IOException e){
            e.printStackTrace();
        }
    }

    private boolean mIsRunning;
    /**
     * The service reports a count that grows from its last reset. With currentSteps 40 and a new
     * count 43, todaySteps grows by 3 and currentSteps becomes 43; counts arriving while no
     * session runs are dropped, so they never reach todaySteps.
     */
    private UpdateUiCallBack mUiCallback = new UpdateUiCallBack() {
        @Override
        public void updateUi(final int stepCount) {
            if (isOK){
                // Views may only be changed on the main thread, so the update is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogE.LogCs("+step  " +stepCount);
                        todaySteps += stepCount - currentSteps;
                        currentSteps = stepCount;
                        tv_steps_tody.setText(String.valueOf(currentSteps));
                        double mStepCard = KJResultUtil.getKJByStep(currentSteps, getApplicationContext());
                        tv_steps_card_now.setText(mStepCard > 0 ? String.format("%.3f ", mStepCard) : String.valueOf(mStepCard));

                        tv_steps.setText(String.valueOf(todaySteps));
                        double mStepCards = KJResultUtil.getKJByStep(todaySteps, getApplicationContext());
                        tv_steps_card.setText(mStepCards > 0 ? String.format("%.3f ", mStepCards) : String.valueOf(mStepCards));
                    }
                });
            }
        }
    };

    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Once bound, the activity keeps the service and registers the callback that drives
            // the step display.
            mService = ((StepService.StepBinder) service).getService();
            mService.registerCallback(mUiCallback);
        }
        public void onServiceDisconnected(ComponentName className) {
        }
    };
    /**
     * 开启计步服务
     */
    private void startStepService() {
        mIsRunning = true;
        Intent intent = new Intent(this, StepService.class);
        // From Android O on, a background start must go through startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }
    private void bindStepService() {
        Intent intent = new Intent(this, StepService.class);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Binds on each resume once startStepService has run.
        if (mIsRunning) {
            bindStepService();
        }
    }
    private void unbindStepService() {
        unbindService(mConnection);
    }
    /**
     * 停止计步服务
     */
    private void stopStepService() {
        // Saves the day total before tearing down; stopService is called only if a binding was
        // made, and unbinding always runs.
        SPUtils.put(currentDay, todaySteps);
        mIsRunning = false;
        if (mService != null) {
            Intent intent = new Intent(this, StepService.class);
            stopService(intent);
        }
        unbindStepService();
    }
}
