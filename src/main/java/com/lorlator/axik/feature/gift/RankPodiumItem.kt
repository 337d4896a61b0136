/*
 * Passes the first three records, or fewer when the list is shorter, to RankPodium for display.
 */
package com.lorlator.axik.feature.gift

import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.lorlator.axik.feature.gift.model.GiftRecordItem

@Composable
internal fun RankPodiumItem(
    records: SnapshotStateList<GiftRecordItem>,
) {
    val top3 = records.take(3)
    RankPodium(top3)
}
