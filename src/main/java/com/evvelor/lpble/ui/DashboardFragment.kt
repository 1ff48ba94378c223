/*
 * Wires DashboardViewModel and the shared CollectUtil to the dashboard layout through
 * view-lifecycle observers. Device and connection state set the name line, battery and heart rate
 * update their views, and wave samples feed an EcgWaveView added at run time. The host activity
 * must be an XinDianAcitvity, which supplies the user for collection and shows the report list.
 */
package com.evvelor.lpble.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.evvelor.lpble.ble.CollectUtil
import com.evvelor.lpble.constants.Constant
import com.evvelor.lpble.databinding.FragmentDashboradBinding
import com.evvelor.lpble.viewmodels.DashboardViewModel
import com.evvelor.lpble.widget.EcgWaveView
import com.welsanex.blepro.BleServiceHelper

/**
 * The recorder's live view: device name, battery, heart rate and ECG trace; starts a manual
 * collection and leads to the device dialog and the report list.
 */
class DashboardFragment : Fragment() {

    lateinit var binding: FragmentDashboradBinding
    lateinit var viewModel: DashboardViewModel
    lateinit var waveView: EcgWaveView

    /**
     * The cast happens on each access and throws when the fragment is hosted by another activity.
     */
    private val host get() = requireActivity() as XinDianAcitvity
    private val collectUtil get() = CollectUtil.getInstance(requireContext())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentDashboradBinding.inflate(inflater, container, false)
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(requireActivity().application))
            .get(DashboardViewModel::class.java)
        binding.ctx = this
        binding.viewModel = viewModel
        binding.executePendingBindings()
        waveView = EcgWaveView(requireContext())
        binding.wave.addView(waveView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        val owner = viewLifecycleOwner
        viewModel.device.observe(owner) { showDevice() }
        viewModel.connected.observe(owner) { showDevice() }
        viewModel.battery.observe(owner) { binding.battery.power = it }
        viewModel.hr.observe(owner) {
            binding.hr.text = if (it > 0) it.toString() else "--"
            // Each positive reading flips the icon between alpha 1 and 0.5, so it blinks: 72 then
            // 73 bpm gives 0.5 then 1, and a zero reading resets it to 1.
            binding.bpmImg.alpha = if (it > 0 && binding.bpmImg.alpha == 1f) 0.5f else 1f
        }
        viewModel.wave.observe(owner) { waveView.addSamples(it) }
        collectUtil.collecting.observe(owner) {
            binding.collection.text = if (it) "采集中…" else "手动采集"
        }
        // The value already held is remembered, so the replay LiveData makes on observe doesn't
        // toast an old result again; only a new result object is shown.
        val shown = collectUtil.result.value
        collectUtil.result.observe(owner) {
            if (it !== shown) Toast.makeText(requireContext(), it, Toast.LENGTH_LONG).show()
        }
        return binding.root
    }

    private fun showDevice() {
        val name = viewModel.device.value?.deviceName
        // The name appears only when connected and known; otherwise the fixed text is shown.
        binding.device.text = if (viewModel.connected.value == true && name != null) name else "点击连接设备"
    }

    fun showDialog() {
        ConnectDialog().show(childFragmentManager, "connect")
    }

    fun back() {
        requireActivity().finish()
    }

    fun manualCollect() {
        val msg = when {
            !BleServiceHelper.getBleServiceHelper().isConnected -> "请先连接设备"
            // Reached only when connected; startCollect returning false leads to the fallback
            // message.
            collectUtil.startCollect(host.user, Constant.TYPE_MANUAL) -> "开始采集，请保持静止${Constant.COLLECT_DURATION}秒"
            else -> "正在采集"
        }
        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
    }

    fun toReportList() {
        host.showReportList()
    }
}
