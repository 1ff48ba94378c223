/*
 * Stand-in for the Baidu location SDK's LocationClient (not served here; it needs the phone's
 * location hardware and Baidu's native engine). The device's position is what the run sets: the
 * system property "stub.location" ("latitude,longitude") or setLocation(...) from a test. While
 * started, the client hands that fix to its listeners on the main thread, once and then every
 * scanSpan ms (when the option sets one of 1000 ms or more), until stop(). No position set: no fix.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static BDLocation location;

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    /**
     * The context is ignored here, while Baidu's client uses it to reach its location service.
     */
    public LocationClient(Context context) {
    }

    /** Sets the device's position (a test's call). */
    public static void setLocation(double latitude, double longitude) {
        location = new BDLocation(latitude, longitude);
    }

    static BDLocation currentLocation() {
        if (location != null) {
            return location;
        }
        String text = System.getProperty("stub.location");
        if (text == null || !text.contains(",")) {
            return null;
        }
        String[] parts = text.split(",");
        return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(tick);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(tick);
    }

    public boolean isStarted() {
        return started;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation fix = currentLocation();
            if (fix != null) {
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };
}
