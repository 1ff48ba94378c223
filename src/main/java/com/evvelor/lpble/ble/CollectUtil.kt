package com.evvelor.lpble.ble

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.evvelor.lpble.data.entity.RecordEntity
import com.evvelor.lpble.data.entity.UserEntity
import com.evvelor.lpble.data.local.DBHelper
import com.evvelor.lpble.constants.Constant
import com.evvelor.lpble.retrofit.request.Device
import com.evvelor.lpble.retrofit.response.AiRequestRes
import com.evvelor.lpble.retrofit.response.BaseResponse
import com.evvelor.lpble.retrofit.response.isSuccess
import com.evvelor.lpble.net.RetrofitManager
import com.evvelor.lpble.welsaren.AutoUploadPdfService
import com.evvelor.lpble.welsaren.MyService
import com.google.gson.Gson
import com.welsanex.blepro.BleServiceHelper
import kotlinx.coroutines.GlobalScope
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

/**
 * One ECG collection at a time: the recorder records, the record is stored and sent for
 * analysis, the result is polled until finished, the report is stored and the record updated;
 * every path ends in finishCollecting, whose message is posted to [result].
 */
class CollectUtil(context: Context) : BleServiceHelper.Listener {

    val c_TAG = "CollectUtil"

    private val app = context.applicationContext

    /** Whether a collection is running. */
    val collecting = MutableLiveData(false)

    /** How the last collection ended. */
    val result = MutableLiveData<String>()

    private var user: UserEntity? = null
    private var type = Constant.TYPE_MANUAL

    /** Starts recording for the user; false when the recorder is not connected or busy. */
    fun startCollect(user: UserEntity, type: Int): Boolean {
        val helper = BleServiceHelper.getBleServiceHelper()
        if (collecting.value == true || !helper.isConnected) {
            return false
        }
        this.user = user
        this.type = type
        collecting.value = true
        collectService(user)
        helper.addListener(this)
        helper.startRecord(user.userId.toString(), Constant.COLLECT_DURATION)
        return true
    }

    /** Keeps the app in the foreground, with its notification, while a collection runs. */
    fun collectService(user: UserEntity?) {
        val intent = Intent(app, MyService::class.java)
        if (user == null) {
            app.stopService(intent)
        } else {
            app.startService(intent.putExtra(AutoUploadPdfService.PARAMS_USER_ID, user.userId))
        }
    }

    override fun onRecordFile(file: File, measureTime: Long, duration: Int) {
        BleServiceHelper.getBleServiceHelper().removeListener(this)
        val user = user ?: return
        val record = RecordEntity(
            userId = user.userId,
            type = type,
            filePath = file.absolutePath,
            createTime = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date(measureTime)),
            measureTime = measureTime,
            duration = duration
        )
        GlobalScope.launch {
            insertRecordAndUpload(this@CollectUtil, DBHelper.getInstance(app), record, type, file, user, measureTime, duration)
        }
    }

    override fun onRecordFailed(msg: String) {
        BleServiceHelper.getBleServiceHelper().removeListener(this)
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
        val device = DBHelper.getInstance(app).deviceDao().getCurrentDevices().firstOrNull()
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
        RetrofitManager.getCommonService().uploadEcg(body).enqueue(object : Callback<BaseResponse<AiRequestRes>> {
            override fun onResponse(call: Call<BaseResponse<AiRequestRes>>, response: Response<BaseResponse<AiRequestRes>>) {
                val res = response.body()
                val data = res?.data
                if (response.isSuccessful && res != null && res.isSuccess() && data != null) {
                    Log.d(c_TAG, "上传成功 recordId: $recordId, $data")
                    getAiResult(user, recordId, type, data)
                } else {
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
        RetrofitManager.getCommonService().getAiResult(aiRequestRes.analysis_id)
            .enqueue(CollectUtilAiResultCallback(this, user, recordId, type, aiRequestRes))
    }

    fun insertReport(reportEntity: com.evvelor.lpble.data.entity.ReportEntity, type: Int, user: UserEntity) {
        GlobalScope.launch {
            insertReportAndUpdate(this@CollectUtil, DBHelper.getInstance(app), reportEntity, type, user)
        }
    }

    suspend fun updateRecordWithAi(reportEntity: com.evvelor.lpble.data.entity.ReportEntity, type: Int, user: UserEntity) {
        try {
            DBHelper.getInstance(app).updateRecordWithAi(reportEntity.recordId, reportEntity.analysisId)
            finishCollecting(true, type, "分析完成，平均心率 ${reportEntity.hr} bpm")
        } catch (e: Exception) {
            Log.e(c_TAG, "更新记录失败", e)
            finishCollecting(false, type, "记录更新失败")
        }
    }

    fun finishCollecting(success: Boolean, type: Int, msg: String = "") {
        Log.d(c_TAG, "采集结束 success: $success, type: $type, $msg")
        collectService(null)
        user = null
        result.postValue(msg.ifEmpty { if (success) "采集完成" else "采集失败" })
        collecting.postValue(false)
    }

    companion object {
        private var instance: CollectUtil? = null
        private var owner: Context? = null

        /** One collector per application. */
        @Synchronized
        fun getInstance(context: Context): CollectUtil {
            val app = context.applicationContext
            if (instance == null || owner !== app) {
                instance = CollectUtilFactory(app)
                owner = app
            }
            return instance!!
        }
    }
}
