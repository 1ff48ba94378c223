package com.evvelor.lpble.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.View

/**
 * An ECG trace: the latest samples (or a whole recording) drawn left to right, 1000 units a
 * quarter of the height.
 */
class EcgWaveView(context: Context, private val capacity: Int = 125 * 5) : View(context) {

    private val samples = ShortArray(capacity)
    private var count = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(0x2E, 0x7D, 0x32)
        style = Paint.Style.STROKE
        strokeWidth = 2f
    }

    /** How many samples are on screen. */
    val sampleCount: Int get() = count

    fun addSamples(wave: ShortArray) {
        for (s in wave) {
            // When full, each new sample shifts the buffer left by one and drops the oldest. That
            // costs capacity-1 copies per sample.
            if (count == capacity) {
                System.arraycopy(samples, 1, samples, 0, capacity - 1)
                count--
            }
            samples[count++] = s
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (count < 2) return
        // Spacing comes from capacity, not count, so a partly filled buffer covers only the left
        // part.
        val dx = width.toFloat() / capacity
        val mid = height / 2f
        // Example: a height of 400 gives 100 px per 1000 units. Positive samples go up.
        val scale = height / 4f / 1000
        val path = Path()
        path.moveTo(0f, mid - samples[0] * scale)
        for (i in 1 until count) path.lineTo(i * dx, mid - samples[i] * scale)
        canvas.drawPath(path, paint)
    }
}
