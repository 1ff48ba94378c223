package com.evvelor.lpble.ble

import android.util.Log

import com.evvelor.lpble.data.entity.UserEntity
import com.evvelor.lpble.retrofit.response.AiRequestRes
import com.evvelor.lpble.retrofit.response.AiResult
import com.evvelor.lpble.retrofit.response.BaseResponse
import com.evvelor.lpble.retrofit.response.convertToReportEntity
import com.evvelor.lpble.retrofit.response.isSuccess

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Polls the AI result for one record; every branch either schedules another poll, stores the
 * report, or ends collecting with failure.
 */
internal class CollectUtilAiResultCallback(
    val util: CollectUtil,
    val user: UserEntity,
    val recordId: Long,
    val type: Int,
    val aiRequestRes: AiRequestRes
) : Callback<BaseResponse<AiResult>> {
    override fun onResponse(
        call: Call<BaseResponse<AiResult>>,
        response: Response<BaseResponse<AiResult>>
    ) {

        // 如果请求成功
        if (response.isSuccessful) {
            // 获取报告数据
            val responseBody = response.body()

            // A successful HTTP response with a null body falls through silently: no retry and no
            // finishCollecting call.
            responseBody?.let {
                Log.d(util.c_TAG, "Ai分析结果 $responseBody")

                // 判断服务器返回结果，分析中继续轮询，成功则插入数据库，失败则结束采集
                if (responseBody.isSuccess()) {
                    // Success with null data is treated as a failed analysis below, not as still
                    // pending.
                    responseBody.data?.let { aiResult ->
                        if (aiResult.analysis_status == AiResult.ANALYSING) {
                            // 仍在分析中，继续轮询
                            GlobalScope.launch {
                                // Polls every 2 seconds with no retry limit, so a status that
                                // stays ANALYSING keeps polling indefinitely.
                                delay(2000)
                                util.getAiResult(user, recordId, type, aiRequestRes)
                            }
                        } else if (aiResult.analysis_status == AiResult.FINISHED) {
                            // FINISHED alone is not enough; an empty report URL means the report
                            // is not ready yet, so polling continues.
                            if (aiResult.report_url != "") {
                                // 分析成功，将报告存入数据库

                                Log.d(util.c_TAG, "分析成功 采集类型" + type)

                                // The report is linked to the locally stored record through
                                // recordId.
                                val reportEntity = aiResult.convertToReportEntity(recordId)
                                util.insertReport(reportEntity, type, user)

                            } else {
                                // analysis_status FINISHED但report_url为空，继续轮询
                                GlobalScope.launch {
                                    delay(2000)
                                    util.getAiResult(user, recordId, type, aiRequestRes)
                                }
                            }
                        } else {


                            // 服务器响应成功，但分析失败
                            Log.d(
                                util.c_TAG,
                                "分析失败， ${responseBody.data?.analysis_status}"
                            )

                            // Any status other than ANALYSING or FINISHED ends collecting as a
                            // failure.
                            util.finishCollecting(
                                false,
                                type,
                                "分析失败，${responseBody.data?.analysis_status}"
                            )
                        }

                    } ?: run {


                        // 服务器响应成功，data为空，按分析失败处理
                        Log.e(util.c_TAG, "分析失败， 采集类型" + type)

                        util.finishCollecting(
                            false,
                            type,
                            "分析失败，${response}"

                        )
                    }

                } else {
                    // 服务器返回结果非成功
                    Log.e(util.c_TAG, "分析失败， 采集类型" + type)

                    util.finishCollecting(
                        false,
                        type,
                        "分析失败，${response}"
                    )
                }
            }

        } else {
            // Non-2xx HTTP status ends collecting without a detail message, unlike the other
            // failure paths.
            util.finishCollecting(false, type)
        }
    }


    /**
     * Network or conversion failures are not retried; collecting ends at once.
     */
    override fun onFailure(call: Call<BaseResponse<AiResult>>, t: Throwable) {
        // 服务器调用失败，直接分析失败
        Log.e(util.c_TAG, "分析失败， 采集类型" + type)

        util.finishCollecting(
            false,
            type,
            "分析失败，${t.message}"
        )

    }

}
