/*
 * Gson maps the analysis service's JSON onto these classes by field name, so the snake_case names
 * must match the keys. The defaults keep fields usable when a key is absent. Only analysis_result,
 * eventList, diagnose, diagnoseList and Diagnose.diagnoseInfo can then stay null.
 */
package com.evvelor.lpble.retrofit.response

/**
 * One poll of an analysis: its status, and once FINISHED the report URL and the result.
 */
class AiResult {
    var analysis_id: String = ""
    var analysis_status: String = ""
    var report_url: String = ""
    var analysis_result: AnalysisResult? = null

    class AnalysisResult {
        var eventList: List<Event>? = null
        var hrInfo: HrInfo = HrInfo()
        var baseInfo: BaseInfo = BaseInfo()
        var diagnose: Diagnose? = null
        var diagnoseList: List<DiagnoseItem>? = null
    }

    class Event {
        var startPos: Int = 0
        var eventCode: Int = 0
        var eventName: String = ""
        var endPos: Int = 0
        var hr: Int = 0
    }

    class HrInfo {
        var averageHeartRate: Int = 0
    }

    class BaseInfo {
        var analysisTime: String = ""
    }

    class Diagnose {
        var diagnoseInfo: String? = null
    }

    class DiagnoseItem {
        var diagnoseInfo: String = ""
        var code: String = ""
    }

    companion object {
        const val ANALYSING = "ANALYSING"
        const val FINISHED = "FINISHED"
    }
}
