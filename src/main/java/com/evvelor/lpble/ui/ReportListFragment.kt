/*
 * Shows the host user's records as a paged list. The view model's query is mapped with
 * Entity2ItemModelMapper and fed to ReportAdapter, ten rows per load with no placeholders. Each
 * row binds a ReportItemModel and this fragment as ctx. toDetail takes such a model and asks
 * XinDianAcitvity to push the detail for its record id. An empty-state text appears only after a
 * refresh finishes with no rows.
 */
package com.evvelor.lpble.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.paging.LoadState
import androidx.paging.PagingConfig
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evvelor.lpble.R
import com.evvelor.lpble.databinding.FragmentReportItemBinding
import com.evvelor.lpble.mapper.Entity2ItemModelMapper
import com.evvelor.lpble.model.ReportItemModel
import com.evvelor.lpble.viewmodels.ReportListViewModel

/**
 * The user's records with their reports, newest first, loaded a page at a time; a row opens the
 * report's detail.
 */
class ReportListFragment : Fragment() {

    /**
     * A field of the fragment, so a recreated view gets the same adapter; submitData ties each
     * load to the current view lifecycle.
     */
    val adapter = ReportAdapter()

    /**
     * The cast throws ClassCastException under any other activity; the user id and
     * showReportDetail are read through it.
     */
    private val host get() = requireActivity() as XinDianAcitvity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_report_list, container, false)
        // The !! marks throw NullPointerException at once if the layout lacks one of these ids.
        val list = view.findViewById<RecyclerView>(R.id.report_list)!!
        val empty = view.findViewById<TextView>(R.id.report_empty)!!
        view.findViewById<View>(R.id.report_list_back)!!.setOnClickListener { requireActivity().onBackPressed() }
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        // Example: a finished refresh with zero rows shows the empty text; while loading, or with
        // any rows, it is hidden.
        adapter.addLoadStateListener {
            empty.visibility = if (it.refresh is LoadState.NotLoading && adapter.itemCount == 0) View.VISIBLE else View.GONE
        }
        // ViewModelProvider(this) keeps one view model per fragment, but queryData is called again
        // on every onCreateView.
        ViewModelProvider(this).get(ReportListViewModel::class.java)
            .queryData(requireActivity().application, host.user.userId, Entity2ItemModelMapper(), PagingConfig(PAGE_SIZE, initialLoadSize = PAGE_SIZE, enablePlaceholders = false))
            .observe(viewLifecycleOwner) { adapter.submitData(viewLifecycleOwner.lifecycle, it) }
        return view
    }

    /**
     * Takes a nullable model because PagingDataAdapter.getItem can return null; a null row does
     * nothing.
     */
    fun toDetail(report: ReportItemModel?) {
        report?.let { host.showReportDetail(it.recordId) }
    }

    inner class ReportAdapter : PagingDataAdapter<ReportItemModel, ReportAdapter.Holder>(DIFF) {
        inner class Holder(val binding: FragmentReportItemBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(FragmentReportItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        /**
         * getItem also tells the pager which position is shown, which is how further pages get
         * loaded as the list scrolls.
         */
        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.binding.report = getItem(position)
            holder.binding.ctx = this@ReportListFragment
            holder.binding.executePendingBindings()
        }
    }

    companion object {
        /**
         * Used as both page size and initial load size, so the first load holds 10 rows rather
         * than Paging's default of three pages.
         */
        const val PAGE_SIZE = 10

        /**
         * Rows match by record id; a matching row whose model is not equal is rebound.
         */
        private val DIFF = object : DiffUtil.ItemCallback<ReportItemModel>() {
            override fun areItemsTheSame(oldItem: ReportItemModel, newItem: ReportItemModel) = oldItem.recordId == newItem.recordId
            override fun areContentsTheSame(oldItem: ReportItemModel, newItem: ReportItemModel) = oldItem == newItem
        }
    }
}
