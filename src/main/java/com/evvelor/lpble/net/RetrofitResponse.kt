package com.evvelor.lpble.net

import com.google.gson.Gson

/**
 * The report server's answer: code, message and data.
 */
class RetrofitResponse<T> {
    /**
     * When a field is missing from the answer, its default stays: code -1, empty msg, null data.
     */
    var code: Int = -1
    var msg: String = ""
    var data: T? = null

    override fun toString(): String = Gson().toJson(this)
}
