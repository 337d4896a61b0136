/*
 * Exposes a paged stream of AppModel items from AppsPagingSource, cached in viewModelScope so
 * collectors share loaded pages while the view model lives.
 */
package com.lorlator.axik.feature.profile.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.lorlator.axik.feature.profile.model.AppModel
import kotlinx.coroutines.flow.Flow

class AppsListViewModel : ViewModel() {

    /**
     * Each refresh or invalidation gets a new AppsPagingSource, and prefetching starts when five
     * items remain before the loaded edge.
     */
    var items: Flow<PagingData<AppModel>> = Pager(
        config = PagingConfig(
            pageSize = 10,
            prefetchDistance = 5,
            initialLoadSize = 10,
        ),
        pagingSourceFactory = { AppsPagingSource() }
    ).flow
        .cachedIn(viewModelScope)

}
