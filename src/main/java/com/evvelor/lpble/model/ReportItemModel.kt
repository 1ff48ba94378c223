package com.evvelor.lpble.model

/**
 * One row of the report list.
 */
data class ReportItemModel(
    val recordId: Long,
    val reportId: Long,
    val time: String,
    val type: String,
    val hr: String,
    val label: String
)
