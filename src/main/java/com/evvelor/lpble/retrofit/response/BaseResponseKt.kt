/*
 * Treats a response as successful only when its code equals zero.
 */
@file:JvmName("BaseResponseKt")

package com.evvelor.lpble.retrofit.response

fun BaseResponse<*>.isSuccess(): Boolean {
    return code == 0
}
