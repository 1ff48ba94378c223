/*
 * Stand-in for the Aliyun push SDK's entry (not served here; the push channel needs Aliyun's
 * servers). init gives this install a device id (32 hex digits, kept in the app's preferences
 * file "aliyun_push" so it stays the same across starts); register opens the channel locally and
 * answers on the main thread. No messages arrive through it.
 */
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public class PushServiceFactory {

    private static final Service service = new Service();

    public static void init(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("aliyun_push", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", id).apply();
        }
        service.deviceId = id;
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }

    static class Service implements CloudPushService {
        String deviceId;
        boolean registered;

        @Override
        public String getDeviceId() {
            return deviceId;
        }

        @Override
        public void register(Context context, final CommonCallback callback) {
            final boolean ok = deviceId != null;
            registered = ok;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (ok) {
                    callback.onSuccess("success");
                } else {
                    callback.onFailed("not_init", "PushServiceFactory.init was not called");
                }
            });
        }
    }
}
