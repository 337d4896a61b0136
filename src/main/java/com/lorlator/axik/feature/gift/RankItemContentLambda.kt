package com.lorlator.axik.feature.gift

import androidx.compose.runtime.Composable

import com.lorlator.axik.feature.gift.model.GiftRecordItem

class RankItemContentLambda(
    private val items: List<GiftRecordItem>,
) {
    @Composable
    operator fun invoke(index: Int) {
        // Index 0 renders as rank 4 and index 9 as rank 13.
        val record = items[index]
        // The podium shows the first three, so list rows start at rank 4
        RankRow(record, index + 4)
    }
}
