/*
 * Exposes a user's paged reports to the UI: the DBHelper singleton builds a paging flow, its pages
 * are cached in the view model's scope, and the result is wrapped as LiveData.
 */
package com.evvelor.lpble.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.evvelor.lpble.data.local.DBHelper
import com.evvelor.lpble.mapper.Entity2ItemModelMapper
import com.evvelor.lpble.model.ReportItemModel

class ReportListViewModel : ViewModel() {
        fun queryData(
            context: Application,
            userId: Long,
            entity2ItemModelMapper: Entity2ItemModelMapper,
            pagingConfig: PagingConfig
        ): LiveData<PagingData<ReportItemModel>> {
            // Caching before asLiveData keeps loaded pages across re-observation, but each
            // queryData call starts a new query and cache.
            return DBHelper.getInstance(context)
                .queryRecordAndReportList(userId, entity2ItemModelMapper, pagingConfig)
                .cachedIn(viewModelScope)
                .asLiveData()
        }
    }
