/*
 * Holds one message with its location path, text and type.
 */
package com.evvelor.lpble.retrofit.response

data class Message(
    val loc: List<String>,
    val msg: String,
    val type: String
)
