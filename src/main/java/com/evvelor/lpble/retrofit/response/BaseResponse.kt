package com.evvelor.lpble.retrofit.response

import com.google.gson.Gson

/**
 * The analysis service's answer: code 0 and data, or an error code with its message and the
 * fields at fault (detail).
 */
class BaseResponse<T> {
    var code: Int = -1
    var msg: String = ""
    var data: T? = null
    /**
     * Null when the server sends no detail.
     */
    var detail: List<Message>? = null

    override fun toString(): String = Gson().toJson(this)
}
