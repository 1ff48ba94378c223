/*
 * Runs a service that shows a high-priority notification on channel "1", created before use on API
 * 26 and above. onCreate builds that notification before anything else runs. onStartCommand acts
 * only on the first non-null intent it receives, reading the user id extra and logging it. Every
 * call returns the default start result.
 */
package com.evvelor.lpble.welsaren

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log

import androidx.core.app.NotificationCompat
import com.evvelor.lpble.R

class MyService:Service() {



    /**
     * Set on the first handled intent and never cleared, so later onStartCommand calls skip the
     * extra read.
     */
    var start = false

    override fun onBind(intent: Intent): IBinder {
        TODO("Return the communication channel to the service.")
    }

    override fun onCreate() {
        super.onCreate()
        val notification = createNotify()
        // Only API 26 and above promote the service to foreground with id 1; older versions keep
        // running as an ordinary started service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(1, notification)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (start || intent == null) {
            return super.onStartCommand(intent, flags, startId)
        }
        start = true
        // Falls back to -1 when the intent carries no user id extra.
        val userId = intent.getLongExtra(AutoUploadPdfService.PARAMS_USER_ID, -1)
        Log.e("cjn","服务开启$userId")
        return super.onStartCommand(intent, flags, startId)
    }


    fun createNotify(): Notification {
        // channel "1" must exist on API 26+ before a notification can be posted to it
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java)!!
                .createNotificationChannel(NotificationChannel("1", "心电报告", NotificationManager.IMPORTANCE_HIGH))
        }
        return NotificationCompat.Builder(this, "1")
            .setSmallIcon(R.drawable.ecg_notify)
            .setContentTitle("心电报告")
            .setContentText("正在上传报告")
            .setWhen(System.currentTimeMillis())
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .build()
    }
}
