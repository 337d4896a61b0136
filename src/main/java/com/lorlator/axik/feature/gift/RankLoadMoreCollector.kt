/*
 * Collects the last visible row index and asks the view model to load more records when it nears
 * the list end.
 */
package com.lorlator.axik.feature.gift

import androidx.compose.runtime.snapshots.SnapshotStateList

import com.lorlator.axik.feature.gift.model.GiftRecordItem
import com.lorlator.axik.feature.gift.viewModel.RankListViewModel

import kotlinx.coroutines.flow.FlowCollector

internal class RankLoadMoreCollector(
    private val records: SnapshotStateList<GiftRecordItem>,
    private val viewModel: RankListViewModel,
) : FlowCollector<Int> {
    override suspend fun emit(lastVisible: Int) {
        // With 20 records, indices 17 and up trigger loadMore.
        if (lastVisible >= records.size - 3) {
            viewModel.loadMore()
        }
    }
}
