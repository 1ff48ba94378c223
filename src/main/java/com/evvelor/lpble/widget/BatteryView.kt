/*
 * Draws a battery outline with a cap on the right, filled in proportion to power. Setting power
 * clamps it, updates the accessibility text and redraws.
 */
package com.evvelor.lpble.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The recorder's battery: an outline filled to the level, red at 20% and below.
 */
class BatteryView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    var power: Int = 0
        set(value) {
            // Example: 150 becomes 100 and -5 becomes 0.
            field = value.coerceIn(0, 100)
            contentDescription = "$field%"
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        // The cap takes the right tenth of the width; outline and fill use the rest.
        val cap = w / 10
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = h / 10
        paint.color = Color.DKGRAY
        canvas.drawRect(paint.strokeWidth, paint.strokeWidth, w - cap, h - paint.strokeWidth, paint)
        paint.style = Paint.Style.FILL
        canvas.drawRect(w - cap, h / 3, w, h * 2 / 3, paint)
        paint.color = if (power <= 20) Color.RED else Color.rgb(0x43, 0xA0, 0x47)
        val inner = paint.strokeWidth * 2
        // Example: width 100, height 40, power 50: stroke 4, inner 8, fill from 8 to 8 + (90 - 16)
        // * 50 / 100 = 45.
        canvas.drawRect(inner, inner, inner + (w - cap - 2 * inner) * power / 100, h - inner, paint)
    }
}
