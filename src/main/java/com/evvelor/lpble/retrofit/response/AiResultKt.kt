/*
 * Maps an AI analysis result onto a report entity for the given record id. The analysis id is
 * always copied. The remaining fields are filled only when analysis_result is non-null: each event
 * becomes a fragment, and each diagnose entry becomes an AiResult with four blank trailing fields.
 */
@file:JvmName("AiResultKt")

package com.evvelor.lpble.retrofit.response

import com.evvelor.lpble.data.entity.ReportEntity

fun AiResult.convertToReportEntity(recordId: Long): ReportEntity {
    return ReportEntity().also {
        it.recordId = recordId
        it.analysisId = analysis_id
        analysis_result?.run {
            val fragments = ArrayList<ReportEntity.Fragment>()
            eventList?.forEach { event ->
                fragments.add(
                    ReportEntity.Fragment(
                        event.startPos, event.eventCode, event.eventName,
                        event.endPos, event.hr
                    )
                )
            }
            it.fragmentList = fragments
            it.hr = hrInfo.averageHeartRate.toString()
            it.sendTime = baseInfo.analysisTime
            it.aiResult = diagnose?.diagnoseInfo ?: ""
            // A null diagnoseList yields an empty list here instead of leaving the field as
            // ReportEntity() set it.
            it.aiResultList = diagnoseList?.map { result ->
                ReportEntity.AiResult(
                    result.diagnoseInfo, result.code,
                    "", "", "", ""
                )
            } ?: ArrayList<ReportEntity.AiResult>()
            it.aiDiagnosis  = diagnose?.diagnoseInfo?:""
        }


    }
}
