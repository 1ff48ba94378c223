/*
 * Stand-in for the Baidu location SDK (not served here): what a LocationClient hands its fixes to.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
