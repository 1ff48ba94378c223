package com.evvelor.lpble

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape

/**
 * What the host app shows of this app when it shares: its name and logo.
 */
object Contents {
    @JvmField
    var App_Name: String = "Health"

    /** The logo: a plain placeholder, a red disc of 120 px. */
    @JvmField
    var App_Logo: Drawable = ShapeDrawable(OvalShape()).apply {
        paint.color = Color.rgb(0xE5, 0x39, 0x35)
        // These sizes are the logo's size wherever the drawable is not given bounds of its own.
        intrinsicWidth = 120
        intrinsicHeight = 120
    }
}
