package com.evvelor.lpble.ble

import android.util.Log

import com.evvelor.lpble.data.entity.ReportEntity
import com.evvelor.lpble.data.entity.UserEntity
import com.evvelor.lpble.data.local.DBHelper
import com.evvelor.lpble.util.LpResult

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * Returns right after launching; the record update happens later, inside the collector.
 */
internal suspend fun insertReportAndUpdate(
    util: CollectUtil,
    dbHelper: DBHelper,
    reportEntity: ReportEntity,
    type: Int,
    user: UserEntity
) {


    // 将分析结果存入数据库
    GlobalScope.launch {
        dbHelper.insertReport(reportEntity).collect {

            // An insert failure ends collecting, and the record is never marked with the AI
            // result.
            if (it is LpResult.Failure) {
                // insert报错
                Log.e(util.c_TAG, "保存分析结果保存到数据库失败, recordId: ${it.throwable}")
                util.finishCollecting(
                    false, type, "分析结果存储失败"
                )

            }

            if (it is LpResult.Success) {
                val id = it.value
                Log.d(util.c_TAG, "保存分析结果到数据库成功, id: $id")
                // The record is updated only after the report row is saved.
                util.updateRecordWithAi(
                    reportEntity, type, user

                )
            }

        }


    }

}
