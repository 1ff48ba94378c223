/*
 * Holds a device serial number, with model and band defaulting when omitted.
 */
package com.evvelor.lpble.retrofit.request

data class Device(
    val sn: String,
    val model: String = "er1",
    val band: String = "Lepu"
)
