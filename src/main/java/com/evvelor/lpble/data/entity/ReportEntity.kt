package com.evvelor.lpble.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The AI analysis of one record (recordId): its events, average heart rate, diagnoses and the
 * name of the report PDF once uploaded.
 */
@Entity(tableName = "REPORT")
data class ReportEntity(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    var recordId: Long = 0,
    var fragmentList: List<Fragment> = ArrayList(),
    var hr: String = "",
    var sendTime: String = "",
    var aiResult: String = "",
    var aiResultList: List<AiResult> = ArrayList(),
    var aiDiagnosis: String = "",
    var pdfName: String = "",
    var analysisId: String = ""
) {
    /** An event found in the recording, from sample startPos to endPos. */
    data class Fragment(
        val startPos: Int,
        val eventCode: Int,
        val eventName: String,
        val endPos: Int,
        val hr: Int
    )

    /**
     * One diagnosis line of a report. aiResultList is stored as JSON text. This type is distinct
     * from the AiResult that comes from the network response.
     */
    data class AiResult(
        val diagnoseInfo: String,
        val code: String,
        val name: String,
        val level: String,
        val suggestion: String,
        val remark: String
    )
}
