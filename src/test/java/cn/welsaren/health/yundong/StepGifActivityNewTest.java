/*
 * Opens the exercise screen the way the page's hytSport call does, after an SMS sign-in, and binds
 * it to a StepService created by Robolectric and registered for bindService. Steps arrive as
 * step-counter events sent to every registered listener, each carrying a total since boot. The
 * tests check how a session turns these totals into session and day counts, how the day count
 * survives leaving and is saved to SPUtils on destroy, the upload of a finished session to the
 * stub server, the warm-up video, and sharing a screenshot to WeChat.
 */
package cn.welsaren.health.yundong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Environment;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.time.LocalDate;

import cn.welsaren.health.HealthScreens;
import cn.welsaren.health.MainActivity;
import cn.welsaren.health.R;
import cn.welsaren.health.yundong.Utils.SPUtils;
import cn.welsaren.health.yundong.set.StepService;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

/**
 * The exercise screen from the page's hytSport: the real StepService bound as the system binds
 * it, the phone's step counter played through Robolectric's sensor shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class StepGifActivityNewTest extends HealthScreens {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The ISO date string from LocalDate.toString keys the day total in SPUtils and is compared
     * with the uploaded reading's date.
     */
    private final String today = LocalDate.now().toString();
    private MainActivity main;
    private JSONObject user;
    private ActivityController<StepGifActivityNew> controller;
    private StepGifActivityNew screen;

    @Before
    public void setUp() throws Exception {
        server();
        installWeChat();
        main = startFromLauncher();
        // Registered before open(), so the service and stepCounter() find a default step counter.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
    }

    /** Signs in on the page, then opens the exercise screen from the page, binding StepService. */
    private void open() throws Exception {
        Object bridge = bridge(systemWebView(main.webView), "Android");
        // The last four digits come from the clock; a remainder of 37, for example, gives
        // 13700000037. The returned user is kept for lastReading.
        user = smsLogin(String.format("1370000%04d", System.nanoTime() % 10000));
        callBridge(bridge, "loginSms", user.toString());
        callBridge(bridge, "hytSport", "");
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The service is created here and its binder is registered for StepService's component, so
        // the screen's bindService receives this binder.
        StepService service = Robolectric.buildService(StepService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, StepService.class), service.onBind(intent));
        controller = Robolectric.buildActivity(StepGifActivityNew.class, intent).setup();
        screen = controller.get();
        // the window manager tells the window that it is on screen (the chronometer ticks then)
        ReflectionHelpers.callInstanceMethod(screen.getWindow().getDecorView().getParent(), "dispatchAppVisibility", ClassParameter.from(boolean.class, true));
        idleFor(0);
    }

    /** The phone's step counter reads total (steps since boot). */
    private void stepCounter(float total) {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        SensorEvent event = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER), new float[]{total}).build();
        shadowOf(sensors).sendSensorEventToListeners(event);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aSessionCountsSensorStepsIntoTheDayTotal() throws Exception {
        String yesterday = LocalDate.now().minusDays(1).toString();
        // A stale day and today's stored total: opening the screen drops the stale key and shows
        // today's 100.
        SPUtils.put(app, yesterday, 300);
        SPUtils.put(app, today, 100);
        open();
        assertFalse(SPUtils.contains(app, yesterday));
        assertEquals("100", text(R.id.tv_steps));
        stepCounter(5000);
        screen.findViewById(R.id.btn_status).performClick();
        assertEquals("结束运动", text(R.id.btn_status));
        // After 2.5 seconds the chronometer shows whole seconds only: 00:00:02.
        idleFor(2500);
        assertEquals("00:00:02", text(R.id.timer));

        // The first reading after the start sets the session's baseline (800 then 842 gives 42 in
        // the next test), so 5000 then 5050 counts 50 steps and the day total becomes 100 + 50 =
        // 150.
        stepCounter(5000);
        stepCounter(5050);
        assertEquals("50", text(R.id.tv_steps_tody));
        assertEquals("150", text(R.id.tv_steps));
        assertEquals("1.200 ", text(R.id.tv_steps_card_now));
        assertEquals("3.600 ", text(R.id.tv_steps_card));
        // home and back again: the day total keeps the session's steps
        controller.pause().stop().restart().start().resume();
        assertEquals("150", text(R.id.tv_steps));
        // Destroying the screen saves the day total of 150 under today's key.
        controller.pause().stop().destroy();
        assertEquals(150, SPUtils.get(app, today, 0));
    }

    @Test
    public void endingASessionUploadsItsSteps() throws Exception {
        open();
        screen.findViewById(R.id.btn_status).performClick();
        stepCounter(800);
        stepCounter(842);
        // Ending the session resets the session count to 0 and adds its 42 steps to today's total,
        // which this test left unset.
        screen.findViewById(R.id.btn_status).performClick();
        assertEquals("开始运动", text(R.id.btn_status));
        assertEquals("0", text(R.id.tv_steps_tody));
        assertEquals(42, SPUtils.get(app, today, 0));
        JSONObject[] steps = new JSONObject[1];
        // The upload is not finished when the click returns, so the test polls the server until a
        // steps reading appears.
        waitUntil(() -> (steps[0] = lastReading("steps")) != null);
        assertEquals("42", steps[0].getString("steps"));
        assertEquals(today, steps[0].getString("date"));
    }

    /** The signed-in user's last reading of this kind on the stub server, or null. */
    private JSONObject lastReading(String kind) {
        // Checked exceptions are rethrown unchecked, so callers and the polling lambdas need not
        // handle them.
        try {
            JSONArray readings = post("Api/Member/readings", "userid", user.getString("userid"), "token", user.getString("token")).getJSONArray("data");
            // Scans from the end, so the most recent reading of the kind is the one returned.
            for (int i = readings.length() - 1; i >= 0; i--) {
                if (kind.equals(readings.getJSONObject(i).getString("kind"))) {
                    return readings.getJSONObject(i);
                }
            }
            return null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void theWarmUpButtonPlaysTheVideo() throws Exception {
        open();
        screen.findViewById(R.id.btn_right_layout).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        ReShengPlayActivity play = Robolectric.buildActivity(ReShengPlayActivity.class, intent).setup().get();
        JCVideoPlayer player = play.findViewById(R.id.videocontroller);
        // The video is the app's raw resheng resource, addressed by an android.resource URI.
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.resheng, player.getUrl());
        assertTrue(player.isPlaying());
    }

    @Test
    public void shareStepSendsTheScreenToWeChatAndEarnsPoints() throws Exception {
        open();
        screen.findViewById(R.id.share_step).performClick();
        // Pressing share first writes the screenshot to ptangimage/step.jpg in external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "ptangimage/step.jpg").length() > 0);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        ShareDownloadActivity share = Robolectric.buildActivity(ShareDownloadActivity.class, intent).setup().get();
        share.findViewById(R.id.wechat_friend_share).performClick();
        // Choosing the friends' share closes the share screen and sends an image, not a web page,
        // to the timeline scene.
        assertTrue(share.isFinishing());

        Intent toWeChat = shadowOf(share).getNextStartedActivity();
        assertEquals(WECHAT_PACKAGE, toWeChat.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req(toWeChat.getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(req.message.mediaObject instanceof WXImageObject);
        // The points show up as a share reading on the server, dated today.
        waitUntil(() -> lastReading("share") != null);
        assertEquals(today, lastReading("share").getString("date"));
    }
}
