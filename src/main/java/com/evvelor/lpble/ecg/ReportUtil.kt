package com.evvelor.lpble.ecg

import android.app.Application
import android.graphics.pdf.PdfDocument
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evvelor.lpble.R
import com.evvelor.lpble.data.entity.RecordEntity
import com.evvelor.lpble.data.entity.ReportEntity
import com.evvelor.lpble.data.entity.UserEntity
import com.evvelor.lpble.widget.EcgWaveView
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The report of one record as A4 pages (views laid out at 595 x 842 points), and its PDF.
 */
object ReportUtil {
    private const val TAG = "ReportUtil"
    private const val PAGE_WIDTH = 595
    private const val PAGE_HEIGHT = 842

    fun inflaterReportView(app: Application, record: RecordEntity, report: ReportEntity?, user: UserEntity): List<View> {
        val page = LayoutInflater.from(app).inflate(R.layout.ecg_report_page, null)
        fun text(id: Int, value: String) { page.findViewById<TextView>(id)!!.text = value }
        text(R.id.report_user, "${user.name}  ${user.gender}  ${user.birthday}")
        text(R.id.report_time, SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(record.measureTime)) + "  ${record.duration}s")
        text(R.id.report_hr, "平均心率 ${report?.hr ?: "--"} bpm")
        text(R.id.report_diagnosis, report?.aiDiagnosis?.ifEmpty { null } ?: "未分析")
        text(R.id.report_results, report?.aiResultList?.joinToString("\n") { "${it.code}  ${it.diagnoseInfo}" } ?: "")
        text(R.id.report_send_time, "分析时间 ${report?.sendTime ?: ""}")
        val file = File(record.filePath)
        if (file.exists()) {
            val bytes = file.readBytes()
            val samples = ShortArray(bytes.size / 2)
            ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples)
            val wave = EcgWaveView(app, minOf(samples.size, 125 * 10).coerceAtLeast(2))
            wave.addSamples(samples.copyOf(minOf(samples.size, 125 * 10)))
            page.findViewById<ViewGroup>(R.id.report_wave)!!.addView(wave, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        page.measure(
            View.MeasureSpec.makeMeasureSpec(PAGE_WIDTH, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(PAGE_HEIGHT, View.MeasureSpec.EXACTLY)
        )
        page.layout(0, 0, PAGE_WIDTH, PAGE_HEIGHT)
        return listOf(page)
    }

    /** Draws each view on a page of dir/fileName; null when the file can't be made. */
    fun makeRecordReport(app: Application, dir: String, fileName: String, views: List<View>): File? {
        val document = PdfDocument()
        return try {
            views.forEachIndexed { i, view ->
                val page = document.startPage(PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, i + 1).create())
                view.draw(page.canvas)
                document.finishPage(page)
            }
            val file = File(dir, fileName)
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { document.writeTo(it) }
            file
        } catch (e: Exception) {
            Log.e(TAG, "生成pdf失败", e)
            null
        } finally {
            document.close()
        }
    }
}
