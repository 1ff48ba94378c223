package com.evvelor.lpble.ble

import android.content.Context

/**
 * Acts as a function from Context to CollectUtil, so it can be passed wherever such a builder is
 * expected; each call builds a new instance.
 */
internal object CollectUtilFactory : (Context) -> CollectUtil {
    override fun invoke(context: Context): CollectUtil {
        return CollectUtil(context)
    }
}
