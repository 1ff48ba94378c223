/*
 * Runs a Bluetooth scan through ConnectViewModel, shows the devices found in DeviceAdapter, and
 * asks the view model to connect to the tapped device's MAC address. The connecting flag links the
 * steps: connect sets it, showCurrent reads it to label the stored device, and the connected
 * observer dismisses the dialog only while it is set. Observers follow the view lifecycle, and a
 * scan starts only on a fresh creation.
 */
package com.evvelor.lpble.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evvelor.lpble.R
import com.evvelor.lpble.databinding.ConnectDialogBinding
import com.evvelor.lpble.viewmodels.ConnectViewModel
import com.welsanex.blepro.BleServiceHelper

/**
 * Lists the recorders a scan finds and connects to the one tapped; offers the newest stored
 * device for reconnecting. Closes once a connection it asked for is made.
 */
class ConnectDialog : DialogFragment() {

    lateinit var binding: ConnectDialogBinding
    lateinit var viewModel: ConnectViewModel
    private val adapter = DeviceAdapter()
    /**
     * Becomes true on the first connect request from this instance; nothing here resets it.
     */
    private var connecting = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ConnectDialogBinding.inflate(inflater, container, false)
        // The view model is scoped to this dialog, so a new dialog starts with a fresh one.
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(requireActivity().application))
            .get(ConnectViewModel::class.java)
        binding.ctx = this
        binding.viewModel = viewModel
        binding.executePendingBindings()
        binding.deviceList.layoutManager = LinearLayoutManager(requireContext())
        binding.deviceList.adapter = adapter

        val owner = viewLifecycleOwner
        viewModel.devices.observe(owner) { adapter.submit(it) }
        viewModel.currentDevice.observe(owner) { showCurrent() }
        // LiveData delivers its current value on observe, so an already connected device doesn't
        // close the dialog, because connecting is still false.
        viewModel.connected.observe(owner) {
            showCurrent()
            if (it && connecting) dismiss()
        }
        // Skipped on recreation, so a restored dialog doesn't start another scan.
        if (savedInstanceState == null) refresh()
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart, once the dialog window exists, to make the dialog full width.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun showCurrent() {
        val device = viewModel.currentDevice.value
        val visibility = if (device == null) View.GONE else View.VISIBLE
        binding.label.visibility = visibility
        binding.connected.visibility = visibility
        binding.connectedName.text = device?.deviceName
        // Connecting takes precedence over connected, so after a request the state keeps the first
        // branch's text until the dialog closes.
        binding.connectedState.text = when {
            connecting -> "连接中…"
            viewModel.connected.value == true -> "已连接"
            else -> "重新连接"
        }
    }

    fun refresh() {
        viewModel.scan()
    }

    fun reconnect() {
        // Does nothing when already connected or when there is no stored device or address.
        if (viewModel.connected.value == true) return
        viewModel.currentDevice.value?.deviceMacAddress?.let { connect(it) }
    }

    private fun connect(macAddr: String) {
        connecting = true
        showCurrent()
        viewModel.connect(macAddr)
    }

    inner class DeviceAdapter : RecyclerView.Adapter<DeviceAdapter.Holder>() {
        private var devices: List<BleServiceHelper.BleDevice> = emptyList()

        fun submit(list: List<BleServiceHelper.BleDevice>) {
            devices = list
            // Redraws the whole list; each scan result list replaces the previous one.
            notifyDataSetChanged()
        }

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(R.id.device_name)!!
            val mac: TextView = view.findViewById(R.id.device_mac)!!
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.ecg_device_item, parent, false))

        override fun getItemCount() = devices.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val device = devices[position]
            holder.name.text = device.name
            holder.mac.text = device.macAddr
            holder.itemView.setOnClickListener { connect(device.macAddr) }
        }
    }
}
