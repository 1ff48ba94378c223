package com.evvelor.lpble.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One ECG recording: the file the recorder handed over, when and how long it was measured, and
 * whether its AI report came back (aiState).
 */
@Entity(tableName = "RECORD")
data class RecordEntity(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    var userId: Long = 0,
    var type: Int = 0,
    var filePath: String = "",
    /** The measuring start as yyyyMMddHHmmss; also the report PDF's name. */
    var createTime: String = "",
    var measureTime: Long = 0,
    var duration: Int = 0,
    var analysisId: String = "",
    var aiState: Int = AI_NONE
) {
    /**
     * aiState values: AI_NONE until DBHelper.updateRecordWithAi sets AI_DONE. No other value is
     * written by the code shown.
     */
    companion object {
        const val AI_NONE = 0
        const val AI_DONE = 1
    }
}
