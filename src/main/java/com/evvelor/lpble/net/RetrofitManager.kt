/*
 * Holds one lazily built Retrofit client for the app's services and hands out CommonService
 * proxies from it.
 */
package com.evvelor.lpble.net

import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitManager {
    /**
     * Built on the first getCommonService call; the base URL comes from the stub.host system
     * property when that is set.
     */
    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(System.getProperty("stub.host", "https://app.healthdemo.example/"))
            .client(
                OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build()
            )
            .addConverterFactory(GsonConverterFactory.create())
            // callbacks come on the main thread, as Retrofit does on Android
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build()
    }

    /**
     * Each call creates a new proxy, but all of them share the one client.
     */
    @JvmStatic
    fun getCommonService(): CommonService = retrofit.create(CommonService::class.java)
}
