/*
 * Keeps scan results and link state in LiveData, filled by BleServiceHelper listener callbacks.
 * The newest stored device is read from the device table for reconnecting. The listener is added
 * on creation and removed in onCleared, which also stops the scan.
 */
package com.evvelor.lpble.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import com.evvelor.lpble.data.entity.DeviceEntity
import com.evvelor.lpble.data.local.DBHelper
import com.welsanex.blepro.BleServiceHelper

/**
 * Scans for recorders, connects to one, and offers the newest stored device for reconnecting.
 */
class ConnectViewModel(app: Application) : AndroidViewModel(app), BleServiceHelper.Listener {

    private val helper = BleServiceHelper.getBleServiceHelper()

    val devices = MutableLiveData<List<BleServiceHelper.BleDevice>>(emptyList())
    /**
     * Starts from the helper's state at creation, then follows onConnectState.
     */
    val connected = MutableLiveData(helper.isConnected)
    val currentDevice: LiveData<DeviceEntity?> = DBHelper.getInstance(app).deviceDao().getCurrentDevices().asLiveData()

    init {
        helper.addListener(this)
    }

    fun scan() {
        // Clears the old results first, so the list holds only devices found since this scan
        // began.
        devices.value = emptyList()
        helper.startScan()
    }

    fun connect(macAddr: String) {
        helper.connect(macAddr)
    }

    override fun onDeviceFound(device: BleServiceHelper.BleDevice) {
        val list = devices.value.orEmpty()
        // Repeat sightings of a MAC address are dropped, so each device appears once; a new list
        // is assigned so observers are notified.
        if (list.none { it.macAddr == device.macAddr }) devices.value = list + device
    }

    override fun onConnectState(macAddr: String, connected: Boolean) {
        this.connected.value = connected
    }

    override fun onCleared() {
        helper.stopScan()
        helper.removeListener(this)
    }
}
