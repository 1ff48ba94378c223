package com.evvelor.lpble.net

import com.evvelor.lpble.retrofit.response.AiRequestRes
import com.evvelor.lpble.retrofit.response.AiResult
import com.evvelor.lpble.retrofit.response.BaseResponse
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The analysis calls answer with BaseResponse and the report upload with RetrofitResponse, so each
 * needs its own envelope checks.
 */
interface CommonService {
    /** Sends a recording for analysis (multipart: the file, the user, the measuring time). */
    @POST("ecg/analysis")
    fun uploadEcg(@Body body: RequestBody): Call<BaseResponse<AiRequestRes>>

    /**
     * Polled with the analysis id from uploadEcg; analysis_status shows whether a result is ready.
     */
    @GET("ecg/analysis/result")
    fun getAiResult(@Query("analysis_id") analysisId: String): Call<BaseResponse<AiResult>>

    /** Uploads a report PDF (multipart: userid, data, picture). */
    @POST("api/ecg/report_add")
    fun uploadPdf(@Body body: RequestBody): Call<RetrofitResponse<Any>>
}
