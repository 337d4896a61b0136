/*
 * Turns an (index, record) key function into an index-only one by fetching items[index].
 */
package com.lorlator.axik.feature.gift

import com.lorlator.axik.feature.gift.model.GiftRecordItem

class RankItemKeyLambda(
    private val key: (Int, GiftRecordItem) -> Any,
    private val items: List<GiftRecordItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
