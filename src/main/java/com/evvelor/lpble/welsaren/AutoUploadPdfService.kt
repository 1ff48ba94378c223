/*
 * Generates a PDF report for one stored record and uploads it in the background. Callers launch it
 * through startUpload, passing user, record and report ids as intent extras. onStartCommand hands
 * the ids to upload, which loads the record and report from DBHelper. createPDF then loads the
 * user and renders the file, uploadFile posts it as multipart form data, and updatePdf stores the
 * file name on the report. Each step runs in its own GlobalScope IO coroutine and reads ids and
 * reportAndRecord from fields set earlier, so upload must run first.
 */
package com.evvelor.lpble.welsaren

import android.app.Application
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.util.Log
import android.widget.Toast
import com.google.gson.Gson
import com.evvelor.lpble.constants.Constant
import com.evvelor.lpble.data.entity.RecordAndReport
import com.evvelor.lpble.data.entity.UserEntity
import com.evvelor.lpble.data.local.DBHelper
import com.evvelor.lpble.ecg.ReportUtil
import com.evvelor.lpble.net.CommonService
import com.evvelor.lpble.net.RetrofitManager
import com.evvelor.lpble.net.RetrofitResponse
import com.evvelor.lpble.util.LpResult
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AutoUploadPdfService : Service() {

    val TAG="cjn"

    /**
     * Set once the first start command is accepted and never cleared in this class, so any later
     * start command on the same instance stops the service instead of starting a second upload.
     */
    var start=false

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The system passes a null intent when it restarts a sticky service; that case is stopped
        // too, since it carries no ids.
        if(start || intent==null){
            end()
        }else{
            start=true
            Log.e(TAG,"======>>>>>>>>>>服务开启${intent.getLongExtra(PARAMS_USER_ID, -1L)}${intent.getLongExtra(PARAMS_RECORD_ID,-1L)}${intent.getLongExtra(PARAMS_REPORT_ID, -1L)}")
            upload(
                intent.getLongExtra(PARAMS_USER_ID, -1L),
                 intent.getLongExtra(PARAMS_RECORD_ID,-1L),
                 intent.getLongExtra(PARAMS_REPORT_ID, -1L)
            )
        }
        // The base Service implementation picks the restart mode, and its sticky default is why a
        // null intent is handled above.
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Copied from the intent extras by upload and read later by createPDF, uploadFile and
     * updatePdf; -1 is the value getLongExtra returns when an extra is missing.
     */
    var userId=-1L
    var recordId=-1L
    var reportId =-1L
    /**
     * Assigned only after the database query succeeds; inflateReportFile and uploadFile read it,
     * so calling either one before that throws UninitializedPropertyAccessException.
     */
    lateinit var  reportAndRecord:RecordAndReport


    override fun onCreate() {
        super.onCreate()

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun end(){
        stopSelf()
    }


    override fun onBind(intent: Intent): IBinder {
        TODO("Return the communication channel to the service.")
    }

    fun upload(userId: Long, recordId: Long, reportId: Long){
        Log.e(TAG,"生成pdf")
        // reportId is not checked here: an intent with userId 5, recordId 9 and no reportId
        // proceeds with reportId -1, which later reaches updatePdf.
        if(userId==-1L || recordId == -1L){
            Log.e(TAG,"参数缺失：${PARAMS_USER_ID}=${userId},${PARAMS_RECORD_ID}=${recordId},${PARAMS_REPORT_ID}=${reportId}")
            end()
            return
        }
        this.userId=userId
        this.recordId=recordId
        this.reportId = reportId

        GlobalScope.launch(Dispatchers.IO) {
             DBHelper.getInstance(application).queryRecordAndReport(recordId)
                .onStart {

                }.catch {
                    Log.e(TAG,"获取reportAndRecord 失败 ：" + it.message)
                    end()
                }.onCompletion {

                }.collect {
                    if(it is LpResult.Failure){
                        Log.e(TAG,"获取reportAndRecord 失败")
                        end()
                    }
                     if(it is LpResult.Success){

                        Log.e(TAG,"查询到记录")
                        reportAndRecord=it.value
                        createPDF()
                    }
                }
        }

    }

    fun createPDF(){
        Log.e(TAG,"开始生产pdf")

        GlobalScope.launch(Dispatchers.IO) {
            DBHelper.getInstance(application).queryUser(userId).collect {
                if(it is LpResult.Failure){
                    Log.e(TAG,"queryUser 失败")
                    end()
                }
                if(it is LpResult.Success){
                    val user = it.value
                    if(user==null){
                        Log.e(TAG,"user is null can not create pdf")
                         end()
                        return@collect
                    }
                    // The same file goes to the upload and then into the database. uploadFile only
                    // launches a coroutine and returns, so updatePdf runs whatever the upload's
                    // outcome.
                    val pdfFile=inflateReportFile(application,user)
                    if(pdfFile!=null){
                        Log.e(TAG,"生成pdf成功: ${pdfFile.name}, ${pdfFile.absolutePath}")
                        uploadFile(pdfFile)
                        updatePdf(application,reportId,pdfFile.name)
                    }else{
                        Log.e(TAG,"生成的pdf失败")
                        end()
                    }
                }
            }

        }


    }

    fun uploadFile(pdfFile:File){

        val service: CommonService = RetrofitManager.getCommonService()


        Log.e(TAG,"开始上传pdf...... ${pdfFile.absolutePath}")

        GlobalScope.launch(Dispatchers.IO) {

            try {

                // Form parts are userid as text, data as the report entity serialized with Gson,
                // and picture holding the PDF file under its own name.
                val builder = MultipartBody.Builder()
                builder.setType(MultipartBody.FORM)

                val json = Gson().toJson(reportAndRecord.reportEntity)
                Log.e("1111", "json : $json")
                builder.addFormDataPart("userid", "${userId}")
                builder.addFormDataPart("data", json)

                builder.addFormDataPart("picture", pdfFile.name, (RequestBody.create( "multipart/form-data".toMediaTypeOrNull(),pdfFile)))
                val requestBody: RequestBody = builder.build()


                // The try only covers building and enqueueing the request; network errors arrive
                // in onFailure. Both callbacks stop the service, which is also the normal end of a
                // successful run.
                service.uploadPdf(requestBody).enqueue(object : Callback<RetrofitResponse<Any>> {
                    override fun onResponse(
                        call: Call<RetrofitResponse<Any>>,
                        response: Response<RetrofitResponse<Any>>
                    ) {
                        if(response.isSuccessful){
                            Toast.makeText(applicationContext, "报告上传成功", Toast.LENGTH_SHORT ).show()
                            Log.e(TAG,response.body().toString())
                        }else{
                            Log.e(TAG,"上传接口失败： ${response.code()}")
                        }
                        end()
                    }

                    override fun onFailure(call: Call<RetrofitResponse<Any>>, t: Throwable) {
                        Log.e(TAG,"上传接口异常： $t")
                        end()
                    }

                })
            } catch (e: Exception) {
                e.message?.let { Log.e(TAG, it) }
                end()
            }

        }

    }


    /**
     * 生产报告
     */

    fun  inflateReportFile(application: Application,userEntity: UserEntity):File?{
        val rr = reportAndRecord
        // The name comes from the record's createTime, so a createTime of T yields T.pdf in
        // er1PdfDir. The same name is sent as the upload filename and stored on the report.
        val fileName=rr.recordEntity.createTime+".pdf"
        Log.e(TAG,"去生成pdf--$fileName")
        val views=ReportUtil.inflaterReportView(application,rr.recordEntity,rr.reportEntity,userEntity)
        Log.e(TAG,"views build success")
        // A null result here makes createPDF log a failure and stop the service.
        return ReportUtil.makeRecordReport(application,Constant.Dir.er1PdfDir,fileName,views)
    }


    /**
     * 更新数据库
     */

    fun updatePdf(application: Application,reportId:Long,pdfName:String){
        Log.e(TAG,"updateReportWithPdf")
        GlobalScope.launch(Dispatchers.IO) {
            // Runs in its own coroutine, independent of the upload, so an upload callback may stop
            // the service before or after this write finishes.
            DBHelper.getInstance(application).updateReportWithPdf(reportId,pdfName)
        }
    }

     companion object{
        val PARAMS_USER_ID="userId"
        val PARAMS_RECORD_ID="recordId"
        val PARAMS_REPORT_ID="reportId"

        /**
         * Entry point for callers: packs the three ids as long extras under the PARAMS_ keys that
         * onStartCommand reads back.
         */
        fun startUpload(context: Context,
                        userId: Long,
                        recordId: Long,
                        reportId: Long){
            var intent= Intent(context, AutoUploadPdfService::class.java)
            intent.putExtra(PARAMS_USER_ID, userId)
            intent.putExtra(PARAMS_RECORD_ID,recordId)
            intent.putExtra(PARAMS_REPORT_ID, reportId)
            context.startService(intent)
        }
     }

}
