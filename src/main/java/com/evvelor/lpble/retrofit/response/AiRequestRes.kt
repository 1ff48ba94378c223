/*
 * Carries an analysis id and renders the whole object as JSON through Gson in toString.
 */
package com.evvelor.lpble.retrofit.response

import com.google.gson.Gson

class AiRequestRes {
    override fun toString(): String {
        return Gson().toJson(this)
    }
    val analysis_id: String = ""

}
