/*
 * Mirrors the recorder for the dashboard from BleServiceHelper listener callbacks: connection,
 * battery, heart rate and the latest wave chunk. Device info reported by the recorder is written
 * to the database on viewModelScope. The device LiveData reads the stored device back from there.
 * The listener is registered from init until onCleared.
 */
package com.evvelor.lpble.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.evvelor.lpble.data.entity.DeviceEntity
import com.evvelor.lpble.data.local.DBHelper
import com.welsanex.blepro.BleServiceHelper
import kotlinx.coroutines.launch

/**
 * The recorder's live state for the dashboard; a connected recorder is stored as the newest
 * device.
 */
class DashboardViewModel(app: Application) : AndroidViewModel(app), BleServiceHelper.Listener {

    private val helper = BleServiceHelper.getBleServiceHelper()

    /**
     * Starts from the helper's state at creation.
     */
    val connected = MutableLiveData(helper.isConnected)
    /**
     * 0 until the first real-time packet arrives.
     */
    val battery = MutableLiveData(0)
    val hr = MutableLiveData(0)
    /**
     * Has no initial value, so observers get nothing until onRtData supplies a chunk.
     */
    val wave = MutableLiveData<ShortArray>()

    /** The newest stored device: its name is shown. */
    val device: LiveData<DeviceEntity?> = DBHelper.getInstance(app).deviceDao().getCurrentDevices().asLiveData()

    init {
        helper.addListener(this)
    }

    override fun onConnectState(macAddr: String, connected: Boolean) {
        this.connected.value = connected
        // Clears the heart rate on disconnect; battery and wave keep their last values.
        if (!connected) hr.value = 0
    }

    override fun onDeviceInfo(info: BleServiceHelper.DeviceInfo) {
        // Runs in viewModelScope, so the insert is cancelled if the view model is cleared first.
        viewModelScope.launch {
            // Arguments are positional, so their order must match DeviceEntity's constructor.
            DBHelper.getInstance(getApplication()).insertDevice(
                DeviceEntity(
                    info.deviceName, info.macAddress, info.productTypeName, info.hwVersion,
                    info.fwVersion, info.blVersion, info.branchCode, info.deviceType,
                    info.protocolVersion, info.currentTime, info.protocolDataMaxLen,
                    info.serialNum, info.snLength, info.data
                )
            )
        }
    }

    /**
     * Each packet replaces all three values; wave holds only this packet's samples, not a history.
     */
    override fun onRtData(data: BleServiceHelper.RtData) {
        battery.value = data.battery
        hr.value = data.hr
        wave.value = data.wave
    }

    override fun onCleared() {
        helper.removeListener(this)
    }
}
