package com.lorlator.axik.feature.gift

import com.lorlator.axik.feature.gift.model.GiftRecordItem

class RankItemTypeLambda(
    private val items: List<GiftRecordItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The lookup still throws when the index is out of range.
        items[index]
        // Rank rows have no content type
        return null
    }
}
