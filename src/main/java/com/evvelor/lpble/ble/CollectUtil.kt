/*
 * Runs one ECG collection at a time on a recorder reached through BleServiceHelper, from recording
 * to a stored report. startCollect registers this object as listener and starts recording.
 * onRecordFile builds a RecordEntity, and insertRecordAndUpload stores it and passes the new row
 * id to uploadEcgInfo. A successful upload starts getAiResult, whose callback polls every 2
 * seconds until the analysis finishes; insertReport and insertReportAndUpdate then store the
 * report and updateRecordWithAi marks the record. Upload, analysis and storage failures and the
 * final record update call finishCollecting, which clears the shared user and posts to collecting
 * and result.
 */
package com.evvelor.lpble.ble

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.evvelor.lpble.data.entity.RecordEntity
import com.evvelor.lpble.data.entity.ReportEntity
import com.evvelor.lpble.data.entity.UserEntity
import com.evvelor.lpble.data.local.DBHelper
import com.evvelor.lpble.constants.Constant
import com.evvelor.lpble.retrofit.request.Device
import com.evvelor.lpble.retrofit.response.AiRequestRes
import com.evvelor.lpble.retrofit.response.AiResult
import com.evvelor.lpble.retrofit.response.BaseResponse
import com.evvelor.lpble.retrofit.response.convertToReportEntity
import com.evvelor.lpble.retrofit.response.isSuccess
import com.evvelor.lpble.net.RetrofitManager
import com.evvelor.lpble.util.LpResult
import com.evvelor.lpble.welsaren.AutoUploadPdfService
import com.evvelor.lpble.welsaren.MyService
import com.google.gson.Gson
import com.welsanex.blepro.BleServiceHelper
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * One ECG collection at a time: the recorder records, the record is stored and sent for
 * analysis, the result is polled until finished, the report is stored and the record updated;
 * every path ends in finishCollecting, whose message is posted to [result].
 */
class CollectUtil(context: Context) : BleServiceHelper.Listener {

    /**
     * Public so the nested callback and the companion helpers log under the same tag.
     */
    val c_TAG = "CollectUtil"

    /**
     * Only the application context is kept, so the collector holds no reference to a shorter-lived
     * caller context.
     */
    private val app = context.applicationContext

    /** Whether a collection is running. */
    val collecting = MutableLiveData(false)

    /** How the last collection ended. */
    val result = MutableLiveData<String>()

    /**
     * Set by startCollect and cleared by finishCollecting. onRecordFile returns early when it is
     * null, so a record that arrives after a finish is dropped.
     */
    private var user: UserEntity? = null
    /**
     * finishCollecting does not reset this, so it keeps the last collection's value until the next
     * start.
     */
    private var type = Constant.TYPE_MANUAL

    /** Starts recording for the user; false when the recorder is not connected or busy. */
    fun startCollect(user: UserEntity, type: Int): Boolean {
        // collecting is the busy flag: set here with value and cleared in finishCollecting with
        // postValue.
        val helper = BleServiceHelper.getBleServiceHelper()
        if (collecting.value == true || !helper.isConnected) {
            return false
        }
        this.user = user
        this.type = type
        collecting.value = true
        // user and type are set before the listener is added, so a record callback always finds
        // them filled in.
        collectService(user)
        helper.addListener(this)
        // COLLECT_DURATION is 30, so this asks for 30 seconds of recording. The user id is passed
        // as text.
        helper.startRecord(user.userId.toString(), Constant.COLLECT_DURATION)
        return true
    }

    /** Keeps the app in the foreground, with its notification, while a collection runs. */
    fun collectService(user: UserEntity?) {
        // finishCollecting passes null to stop the service. A non-null user starts it with the
        // user's id as an extra.
        val intent = Intent(app, MyService::class.java)
        if (user == null) {
            app.stopService(intent)
        } else {
            app.startService(intent.putExtra(AutoUploadPdfService.PARAMS_USER_ID, user.userId))
        }
    }

    override fun onRecordFile(file: File, measureTime: Long, duration: Int) {
        // This removal and the one in onRecordFailed pair with addListener in startCollect.
        BleServiceHelper.getBleServiceHelper().removeListener(this)
        // A local copy, because finishCollecting may null the field from another thread while this
        // work runs.
        val user = user ?: return
        // createTime is the measuring start in local time as a 14-digit stamp. The row id is still
        // 0 here; insertRecord fills it in.
        val record = RecordEntity(
            userId = user.userId,
            type = type,
            filePath = file.absolutePath,
            createTime = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date(measureTime)),
            measureTime = measureTime,
            duration = duration
        )
        // The database and upload work runs in GlobalScope, off the thread that delivered the
        // callback and tied to no lifecycle.
        GlobalScope.launch {
            insertRecordAndUpload(this@CollectUtil, DBHelper.getInstance(app), record, type, file, user, measureTime, duration)
        }
    }

    override fun onRecordFailed(msg: String) {
        BleServiceHelper.getBleServiceHelper().removeListener(this)
        // A recorder failure skips storage and upload. An empty msg makes finishCollecting fall
        // back to its default failure text.
        finishCollecting(false, type, msg)
    }

    suspend fun uploadEcgInfo(
        recordId: Long,
        type: Int,
        file: File,
        user: UserEntity,
        measuringTime: String,
        duration: String
    ) {
        // Only the first emission of the current-devices flow is taken. With no device, the serial
        // sent is empty.
        val device = DBHelper.getInstance(app).deviceDao().getCurrentDevices().firstOrNull()
        // A multipart form with the user's fields as text parts, the device as JSON and the
        // recording as a binary part named after the file.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("name", user.name)
            .addFormDataPart("phone", user.phone)
            .addFormDataPart("gender", user.gender)
            .addFormDataPart("birthday", user.birthday)
            .addFormDataPart("id_number", user.id_number)
            .addFormDataPart("measuring_time", measuringTime)
            .addFormDataPart("duration", duration)
            .addFormDataPart("device", Gson().toJson(Device(device?.serialNum ?: "")))
            .addFormDataPart("file", file.name, file.asRequestBody("application/octet-stream".toMediaTypeOrNull()))
            .build()
        // enqueue returns at once and the outcome arrives in the callback, so this suspend
        // function returns before the upload ends.
        RetrofitManager.getCommonService().uploadEcg(body).enqueue(object : Callback<BaseResponse<AiRequestRes>> {
            override fun onResponse(call: Call<BaseResponse<AiRequestRes>>, response: Response<BaseResponse<AiRequestRes>>) {
                val res = response.body()
                val data = res?.data
                // Polling starts only with an HTTP 2xx, a parsed body that passes isSuccess, and
                // non-null data.
                if (response.isSuccessful && res != null && res.isSuccess() && data != null) {
                    Log.d(c_TAG, "上传成功 recordId: $recordId, $data")
                    getAiResult(user, recordId, type, data)
                } else {
                    // The failure text comes first from the body's detail list (each entry's last
                    // loc element and msg, joined with commas), then from its msg, then from the
                    // HTTP status. For example, a 500 response with no parsable body gives "500".
                    val why = res?.detail?.joinToString { it.loc.last() + " " + it.msg } ?: res?.msg ?: response.code().toString()
                    finishCollecting(false, type, "上传失败，$why")
                }
            }

            override fun onFailure(call: Call<BaseResponse<AiRequestRes>>, t: Throwable) {
                finishCollecting(false, type, "上传失败，${t.message}")
            }
        })
    }

    fun getAiResult(user: UserEntity, recordId: Long, type: Int, aiRequestRes: AiRequestRes) {
        // Each poll is a new request for analysis_id. The callback carries user, recordId, type
        // and the original AiRequestRes so it can call back here.
        RetrofitManager.getCommonService().getAiResult(aiRequestRes.analysis_id)
            .enqueue(CollectUtilAiResultCallback(this, user, recordId, type, aiRequestRes))
    }

    fun insertReport(reportEntity: ReportEntity, type: Int, user: UserEntity) {
        // The report insert and record update run in GlobalScope and report back only through
        // finishCollecting.
        GlobalScope.launch {
            insertReportAndUpdate(this@CollectUtil, DBHelper.getInstance(app), reportEntity, type, user)
        }
    }

    suspend fun updateRecordWithAi(reportEntity: ReportEntity, type: Int, user: UserEntity) {
        try {
            // The record gets the report's analysisId and AI_DONE. This is the only place
            // finishCollecting is called with success true.
            DBHelper.getInstance(app).updateRecordWithAi(reportEntity.recordId, reportEntity.analysisId)
            finishCollecting(true, type, "分析完成，平均心率 ${reportEntity.hr} bpm")
        } catch (e: Exception) {
            Log.e(c_TAG, "更新记录失败", e)
            finishCollecting(false, type, "记录更新失败")
        }
    }

    /**
     * Clears state for the next collection: stops the service, clears user, then posts the message
     * and the idle flag. postValue allows calls from the network and IO threads that end the
     * chain.
     */
    fun finishCollecting(success: Boolean, type: Int, msg: String = "") {
        Log.d(c_TAG, "采集结束 success: $success, type: $type, $msg")
        collectService(null)
        user = null
        result.postValue(msg.ifEmpty { if (success) "采集完成" else "采集失败" })
        collecting.postValue(false)
    }

    /**
     * A new instance handles each poll's response.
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

                // A successful HTTP response with a null body matches none of the branches below,
                // so neither another poll nor finishCollecting follows it.
                responseBody?.let {
                    Log.d(util.c_TAG, "Ai分析结果 $responseBody")

                    // 判断服务器返回结果，分析中继续轮询，成功则插入数据库，失败则结束采集
                    if (responseBody.isSuccess()) {
                        // ANALYSING polls again, FINISHED stores the report once report_url is
                        // set, and any other status ends the collection as failed.
                        responseBody.data?.let { aiResult ->
                            if (aiResult.analysis_status == AiResult.ANALYSING) {
                                // 仍在分析中，继续轮询
                                GlobalScope.launch {
                                    // Polls again after 2 seconds with the same request, so an
                                    // analysis that takes about 20 seconds costs about 10 extra
                                    // requests.
                                    delay(2000)
                                    util.getAiResult(user, recordId, type, aiRequestRes)
                                }
                            } else if (aiResult.analysis_status == AiResult.FINISHED) {
                                // A FINISHED status with an empty report_url is treated like
                                // ANALYSING.
                                if (aiResult.report_url != "") {
                                    // 分析成功，将报告存入数据库

                                    Log.d(util.c_TAG, "分析成功 采集类型" + type)

                                    // The report is tied to the stored record through recordId.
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
                // A non-2xx status passes no message, so finishCollecting posts its default
                // failure text.
                util.finishCollecting(false, type)
            }
        }


        /**
         * A network failure or a response that cannot be read ends the collection with the
         * throwable's message.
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

    /**
     * The function object getInstance uses to build a new collector.
     */
    internal object CollectUtilFactory : (Context) -> CollectUtil {
        override fun invoke(context: Context): CollectUtil {
            return CollectUtil(context)
        }
    }

    companion object {
        private var instance: CollectUtil? = null
        private var owner: Context? = null

        /** One collector per application. */
        @Synchronized
        fun getInstance(context: Context): CollectUtil {
            val app = context.applicationContext
            // A new collector replaces the old one when none exists or the application context
            // differs. Otherwise every caller shares the same instance and its LiveData.
            if (instance == null || owner !== app) {
                instance = CollectUtilFactory(app)
                owner = app
            }
            return instance!!
        }

        /**
         * The launch returns at once, so this suspend function finishes before the insert runs.
         * Results go only through finishCollecting.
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
                // insertRecord emits one LpResult. A Failure ends the collection and a Success
                // carries the new row id.
                dbHelper.insertRecord(recordEntity).collect {

                    if (it is LpResult.Failure) {
                        // insert报错
                        Log.e(util.c_TAG, "数据库存储失败")
                        util.finishCollecting(

                            false, type, "数据库存储失败"
                        )
                    }

                    if (it is LpResult.Success) {
                        val recordId = it.value
                        // 数据库存入成功之后，上传数据

                        Log.e(
                            util.c_TAG, "保存心电记录到数据库成功, id: $recordId"
                        )

                        // 格式化测量时间
                        val format =
                            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())
                        // The upload gets UTC with a literal Z, so the same instant gives the same
                        // text whatever the device's time zone.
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

        internal suspend fun insertReportAndUpdate(
            util: CollectUtil,
            dbHelper: DBHelper,
            reportEntity: ReportEntity,
            type: Int,
            user: UserEntity
        ) {


            // 将分析结果存入数据库
            GlobalScope.launch {
                // Emits one LpResult, like insertRecord: a Failure ends the collection as failed.
                dbHelper.insertReport(reportEntity).collect {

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
                        // The record is marked only after the report row is stored, so AI_DONE
                        // never points at a missing report from this path.
                        util.updateRecordWithAi(
                            reportEntity, type, user

                        )
                    }

                }


            }

        }

        private fun collectServiceRef(util: CollectUtil) = util::collectService

        private suspend fun allFlow() {

        }
    }
}
