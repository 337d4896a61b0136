/*
 * Pager tabs with a title string resource; Home leaves channel null.
 */
package com.lorlator.axik.feature.home

import com.lorlator.axik.R
import com.lorlator.axik.core.data.enums.Channel

enum class PagerNavigation(val titleTextId: Int, val channel: Channel? = null) {
    Home(R.string.tuijian),
}
