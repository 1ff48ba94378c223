package com.evvelor.lpble.data.entity

import androidx.room.Embedded
import androidx.room.Relation

/**
 * A record with its report; the report is null until the analysis has come back.
 */
data class RecordAndReport(
    @Embedded
    val recordEntity: RecordEntity,
    @Relation(parentColumn = "id", entityColumn = "recordId")
    val reportEntity: ReportEntity?
)
