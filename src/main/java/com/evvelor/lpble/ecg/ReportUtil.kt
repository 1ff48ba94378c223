/*
 * Renders one ECG record as report pages and writes them into a small PDF assembled by hand.
 * inflaterReportView fills a single page layout from the user, the record and the optional report,
 * adds up to 1250 samples read from the record's file as a wave, then measures and lays the page
 * out at page size. makeRecordReport takes such views, draws each into a bitmap, JPEG-encodes it
 * and emits the PDF objects, cross-reference table and trailer, writing the file in one go at the
 * end.
 */
package com.evvelor.lpble.ecg

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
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
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The report of one record as A4 pages (views laid out at 595 x 842 points), and its PDF
 * (each page drawn at twice that size into an image).
 */
object ReportUtil {
    private const val TAG = "ReportUtil"
    private const val PAGE_WIDTH = 595
    private const val PAGE_HEIGHT = 842
    /**
     * Both width and height are multiplied, so each page bitmap is 1190 x 1684 pixels.
     */
    private const val SCALE = 2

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
            // Samples are 16-bit little-endian; an odd trailing byte is dropped, so 2001 bytes
            // give 1000 samples.
            val samples = ShortArray(bytes.size / 2)
            ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples)
            // Capacity is the sample count capped at 1250 and raised to at least 2, so an empty or
            // one-sample file still gives a usable view; 3000 samples give capacity 1250 and only
            // the first 1250 are added.
            val wave = EcgWaveView(app, minOf(samples.size, 125 * 10).coerceAtLeast(2))
            wave.addSamples(samples.copyOf(minOf(samples.size, 125 * 10)))
            page.findViewById<ViewGroup>(R.id.report_wave)!!.addView(wave, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // Exact measure and layout at page size let draw() work although the page is never
        // attached to a window.
        page.measure(
            View.MeasureSpec.makeMeasureSpec(PAGE_WIDTH, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(PAGE_HEIGHT, View.MeasureSpec.EXACTLY)
        )
        page.layout(0, 0, PAGE_WIDTH, PAGE_HEIGHT)
        return listOf(page)
    }

    /** Draws each view on a page of dir/fileName (a JPEG image per A4 page); null when it can't be made. */
    fun makeRecordReport(app: Application, dir: String, fileName: String, views: List<View>): File? {
        return try {
            val file = File(dir, fileName)
            file.parentFile?.mkdirs()
            val out = ByteArrayOutputStream()
            val offsets = ArrayList<Int>()
            fun obj(body: String, stream: ByteArray? = null) {
                // Recording the offset before writing makes the object number equal offsets.size:
                // the catalog is 1, the pages node 2, then three objects per page.
                offsets.add(out.size())
                out.write("${offsets.size} 0 obj\n$body\n".toByteArray(Charsets.ISO_8859_1))
                if (stream != null) {
                    out.write("stream\n".toByteArray(Charsets.ISO_8859_1))
                    out.write(stream)
                    out.write("\nendstream\n".toByteArray(Charsets.ISO_8859_1))
                }
                out.write("endobj\n".toByteArray(Charsets.ISO_8859_1))
            }
            out.write("%PDF-1.4\n".toByteArray(Charsets.ISO_8859_1))
            obj("<< /Type /Catalog /Pages 2 0 R >>")
            // Page i is object 3 + 3i, its image 4 + 3i and its content 5 + 3i; two views give
            // Kids [3 0 R 6 0 R].
            val kids = views.indices.joinToString(" ") { "${3 + it * 3} 0 R" }
            obj("<< /Type /Pages /Kids [$kids] /Count ${views.size} >>")
            views.forEachIndexed { i, view ->
                val bitmap = Bitmap.createBitmap(PAGE_WIDTH * SCALE, PAGE_HEIGHT * SCALE, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                canvas.drawColor(Color.WHITE)
                canvas.scale(SCALE.toFloat(), SCALE.toFloat())
                view.draw(canvas)
                val jpeg = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
                bitmap.recycle()
                val n = 3 + i * 3
                obj("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 $PAGE_WIDTH $PAGE_HEIGHT] /Resources << /XObject << /Im0 ${n + 1} 0 R >> >> /Contents ${n + 2} 0 R >>")
                obj("<< /Type /XObject /Subtype /Image /Width ${bitmap.width} /Height ${bitmap.height} /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length ${jpeg.size} >>", jpeg)
                val content = "q $PAGE_WIDTH 0 0 $PAGE_HEIGHT 0 0 cm /Im0 Do Q".toByteArray(Charsets.ISO_8859_1)
                obj("<< /Length ${content.size} >>", content)
            }
            val xref = out.size()
            // Entry 0 is the head of the free list, so the table has one more entry than there are
            // objects: one page gives 5 objects and Size 6.
            val table = StringBuilder("xref\n0 ${offsets.size + 1}\n0000000000 65535 f \n")
            // Each entry is the byte offset padded to ten digits; offsets are exact because every
            // header is ISO-8859-1, one byte per character.
            offsets.forEach { table.append(String.format(Locale.US, "%010d 00000 n \n", it)) }
            table.append("trailer\n<< /Size ${offsets.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
            out.write(table.toString().toByteArray(Charsets.ISO_8859_1))
            FileOutputStream(file).use { out.writeTo(it) }
            file
        } catch (e: Exception) {
            Log.e(TAG, "生成pdf失败", e)
            null
        }
    }
}
