/*
 * Stand-in for the Aliyun push SDK (not served here; its push channel needs Aliyun's servers):
 * this phone's push channel.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {

    /** This install's push device id; null until the service is initialised. */
    String getDeviceId();

    /** Opens the push channel for this device. */
    void register(Context context, CommonCallback callback);
}
