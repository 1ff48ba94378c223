/*
 * Maps a RecordAndReport to the strings one report-list row shows, with fallbacks for when the
 * record has no report yet.
 */
package com.evvelor.lpble.mapper

import com.evvelor.lpble.constants.Constant
import com.evvelor.lpble.data.entity.RecordAndReport
import com.evvelor.lpble.model.ReportItemModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Turns a record with its report into a report-list row.
 */
class Entity2ItemModelMapper {
    /**
     * No report gives reportId -1 and placeholder heart rate and label; an empty diagnosis also
     * gets the placeholder label.
     */
    fun map(entity: RecordAndReport): ReportItemModel {
        val record = entity.recordEntity
        val report = entity.reportEntity
        return ReportItemModel(
            record.id,
            report?.id ?: -1L,
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(record.measureTime)),
            if (record.type == Constant.TYPE_MANUAL) "手动采集" else "自动采集",
            report?.hr ?: "--",
            report?.aiDiagnosis?.ifEmpty { null } ?: "未分析"
        )
    }
}
