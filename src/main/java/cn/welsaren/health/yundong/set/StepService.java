/*
 * Android service that runs in the foreground with a low-importance notification and counts steps
 * from the device's step sensor. onCreate registers the service as listener for the step counter,
 * or for the step detector when there is no counter. onSensorChanged updates the count and pushes
 * it to the one registered UpdateUiCallBack. A bound client gets the service through StepBinder,
 * calls registerCallback, and may call resetValues to restart from 0. onDestroy unregisters the
 * listener.
 */
package cn.welsaren.health.yundong.set;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import cn.welsaren.health.R;

/**
 * 计步服务: counts steps with the phone's step sensor (the step counter, else the step
 * detector) while it runs, in the foreground, and tells the bound screen the count since the
 * last reset.
 */
public class StepService extends Service implements SensorEventListener {

    private static final String CHANNEL = "step";
    private static final int NOTIFY_ID = 100;

    private final StepBinder binder = new StepBinder();
    private UpdateUiCallBack callback;
    private SensorManager sensorManager;
    /**
     * Steps since the last reset, as last sent to the callback.
     */
    private int steps;
    /** The step counter's value at the last reset; -1 until the first reading. */
    private float counterBase = -1;

    public class StepBinder extends Binder {
        public StepService getService() {
            return StepService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // startForeground attaches the notification built below and marks the service as a
        // foreground service before sensor work begins.
        startForeground(NOTIFY_ID, notification());
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (sensor == null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        }
        // With neither sensor present no listener is registered, so the count stays at 0 and the
        // callback is never called.
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private Notification notification() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Android 8 (O) and later need a notification channel; creating one again with the
            // same id keeps the existing channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.info_sport), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        return builder.setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.info_sport))
                .setSmallIcon(R.mipmap.fen_login)
                .build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Only one callback is kept, and a later call replaces it. Steps counted before any
     * registration are kept in steps but not delivered.
     */
    public void registerCallback(UpdateUiCallBack callback) {
        this.callback = callback;
    }

    /** Starts the count again from 0. */
    public void resetValues() {
        // Setting counterBase back to -1 makes the next counter event the new baseline, so the
        // count resumes at 0 instead of jumping.
        steps = 0;
        counterBase = -1;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            // The step counter reports a running total since device boot, so the first reading
            // after start or reset becomes the baseline.
            if (counterBase < 0) {
                counterBase = event.values[0];
            }
            // Example: a baseline of 5230 and a reading of 5242 give 12 steps.
            steps = (int) (event.values[0] - counterBase);
        } else {
            // Each step detector event stands for one step.
            steps++;
        }
        if (callback != null) {
            callback.updateUi(steps);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        // Unregistering stops sensor events from reaching the destroyed service;
        // stopForeground(true) also removes the notification.
        sensorManager.unregisterListener(this);
        stopForeground(true);
        super.onDestroy();
    }
}
