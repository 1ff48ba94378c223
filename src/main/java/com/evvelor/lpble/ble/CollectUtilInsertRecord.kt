package com.evvelor.lpble.ble

import android.util.Log

import com.evvelor.lpble.data.entity.RecordEntity
import com.evvelor.lpble.data.entity.UserEntity
import com.evvelor.lpble.data.local.DBHelper
import com.evvelor.lpble.util.LpResult

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * Returns right after launching, so callers do not wait for the insert or the upload.
 */
internal suspend fun insertRecordAndUpload(
    util: CollectUtil,
    dbHelper: DBHelper,
    recordEntity: RecordEntity,
    type: Int,
    file: File,
    user: UserEntity,
    measureTime: Long,
    measureDuration: Int
) {

    // 将心电数据存入数据库
    GlobalScope.launch {
        // Failure and Success are checked separately; any other LpResult value does nothing.
        dbHelper.insertRecord(recordEntity).collect {

            if (it is LpResult.Failure) {
                // insert报错
                Log.e(util.c_TAG, "数据库存储失败")
                util.finishCollecting(

                    false, type, "数据库存储失败"
                )
            }

            // Upload only starts once the row exists, because the generated id is sent with it.
            if (it is LpResult.Success) {
                val recordId = it.value
                // 数据库存入成功之后，上传数据

                Log.e(
                    util.c_TAG, "保存心电记录到数据库成功, id: $recordId"
                )

                // 格式化测量时间
                val format =
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())
                format.timeZone = TimeZone.getTimeZone("UTC")
                val measuringTimeText = format.format(Date(measureTime))

                // 上传数据

                util.uploadEcgInfo(
                    recordId,
                    type,
                    file,
                    user,
                    measuringTimeText,
                    measureDuration.toString()

                )
            }
        }
    }

}
