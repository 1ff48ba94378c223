/*
 * Loads one record with its report off the main thread, then shows it as a PDF. A PDF named after
 * the record's creation time is reused if it exists; otherwise one is rendered from the report.
 * The record id comes only from the arguments set by newInstance. The loaded pair is kept in
 * recordAndReport for the upload button. Until loading ends, or if it failed, that field is null
 * and upload only shows a toast.
 */
package com.evvelor.lpble.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.liveData
import com.evvelor.lpble.constants.Constant
import com.evvelor.lpble.data.entity.RecordAndReport
import com.evvelor.lpble.data.local.DBHelper
import com.evvelor.lpble.databinding.FragmentReportDetailBinding
import com.evvelor.lpble.ecg.ReportUtil
import com.evvelor.lpble.util.LpResult
import com.evvelor.lpble.welsaren.AutoUploadPdfService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import java.io.File

/**
 * One record's report as a PDF (made from the report when not made yet); its button uploads it.
 */
class ReportDetailFragment : Fragment() {

    lateinit var binding: FragmentReportDetailBinding
    /**
     * Null until the query finishes, and stays null when the query did not succeed; upload checks
     * it before starting.
     */
    private var recordAndReport: RecordAndReport? = null

    /**
     * The cast throws ClassCastException under any other activity; the user and showReportDetail
     * are read through it.
     */
    private val host get() = requireActivity() as XinDianAcitvity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentReportDetailBinding.inflate(inflater, container, false)
        binding.ctx = this
        binding.executePendingBindings()
        binding.upReportData.setOnClickListener { upload() }
        // The indicator stays up until the observer below gets its single value, whether or not
        // the load succeeded.
        binding.loadingIndicatorLayout.visibility = View.VISIBLE

        // Captured on the main thread before the IO block starts; the block uses only these values
        // and the record id, not the fragment.
        val app = requireActivity().application
        val user = host.user
        // requireArguments throws if the fragment was not built with newInstance.
        val recordId = requireArguments().getLong(RECORD_ID)
        liveData(Dispatchers.IO) {
            // first() takes one value from the query flow, so later database changes do not reload
            // this view.
            val result = DBHelper.getInstance(app).queryRecordAndReport(recordId).first()
            // A failed query emits null, which the observer turns into the failure toast.
            if (result !is LpResult.Success) {
                emit(null)
                return@liveData
            }
            val rr = result.value
            // Example: a createTime of "1700" gives the file 1700.pdf in er1PdfDir.
            val existing = File(Constant.Dir.er1PdfDir, rr.recordEntity.createTime + ".pdf")
            // An existing file is used as is; otherwise the report view is inflated and written
            // under the same name.
            val file = if (existing.exists()) existing else ReportUtil.makeRecordReport(
                app, Constant.Dir.er1PdfDir, existing.name,
                ReportUtil.inflaterReportView(app, rr.recordEntity, rr.reportEntity, user)
            )
            emit(rr to file)
        }.observe(viewLifecycleOwner) {
            // Runs on the main thread; a null value leaves recordAndReport null and shows the
            // toast instead of loading the viewer.
            binding.loadingIndicatorLayout.visibility = View.GONE
            recordAndReport = it?.first
            val file = it?.second
            if (file == null) {
                Toast.makeText(requireContext(), "报告打开失败", Toast.LENGTH_SHORT).show()
            } else {
                binding.pdfView.fromFile(file).load()
            }
        }
        return binding.root
    }

    private fun upload() {
        // Read once into a local so the null checks and the call see the same value.
        val rr = recordAndReport
        val report = rr?.reportEntity
        // Covers a load that is unfinished or failed as well as a record with no report.
        if (rr == null || report == null) {
            Toast.makeText(requireContext(), "报告尚未生成", Toast.LENGTH_SHORT).show()
            return
        }
        // The toast only says the upload was started, not that it finished.
        AutoUploadPdfService.startUpload(requireContext(), host.user.userId, rr.recordEntity.id, report.id)
        Toast.makeText(requireContext(), "正在上传报告", Toast.LENGTH_SHORT).show()
    }

    /**
     * Same as pressing back, which pops this detail because XinDianAcitvity pushed it with
     * addToBackStack.
     */
    fun back() {
        requireActivity().onBackPressed()
    }

    companion object {
        private const val RECORD_ID = "recordId"

        /**
         * onCreateView reads the id back under RECORD_ID.
         */
        fun newInstance(recordId: Long) = ReportDetailFragment().apply {
            arguments = Bundle().apply { putLong(RECORD_ID, recordId) }
        }
    }
}
