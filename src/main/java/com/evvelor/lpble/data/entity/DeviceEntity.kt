package com.evvelor.lpble.data.entity

import androidx.room.Entity

/**
 * A recorder that was connected, with its device-info packet; the newest currentTime is the one
 * offered for reconnecting.
 */
@Entity(tableName = "devices", primaryKeys = ["deviceName"])
data class DeviceEntity(
    val deviceName: String?,
    val deviceMacAddress: String?,
    val productTypeName: String?,
    val hwVersion: Char?,
    val fwVersion: String?,
    val blVersion: String?,
    val branchCode: String?,
    val deviceType: Int?,
    val protocolVersion: String?,
    val currentTime: Long?,
    val protocolDataMaxLen: Int?,
    val serialNum: String?,
    val snLength: Int?,
    val data: ByteArray?
)
