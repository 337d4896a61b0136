/*
 * Defines the five bottom tabs with their routes, labels and icon pairs, and draws them in a
 * Material NavigationBar. Selection is decided by route string: each item compares its route with
 * the current destination. A click reports only the item's position in the given list and leaves
 * navigation to the caller.
 */
package com.lorlator.axik.main.composables

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.lorlator.axik.R

/** The Home screen's five tabs, in pager order; route is the tab's name in MainRoute. */
enum class Navigation(
    val route: String,
    @StringRes val label: Int,
    @DrawableRes val icon: Int,
    @DrawableRes val selectedIcon: Int
) {
    Home("Home", R.string.shouye, R.drawable.ic_tabbar_home, R.drawable.ic_tabbar_home_active),
    Suggest("Suggest", R.string.tuijian, R.drawable.ic_tabbar_jingxuan, R.drawable.ic_tabbar_jingxuan_active),
    Dianshi("Dianshi", R.string.dianshi, R.drawable.ic_tabbar_dianshiju, R.drawable.ic_tabbar_dianshiju_active),
    FeedBack("FeedBack", R.string.fankui, R.drawable.ic_tabbar_fankui, R.drawable.ic_tabbar_fankui_active),
    Mine("Mine", R.string.tabbar_mine, R.drawable.ic_tabbar_mine, R.drawable.ic_tabbar_mine_filled)
}

/** The bottom tab bar; the item whose route equals [currentDestination] is selected. */
@Composable
fun TabBar(items: List<Navigation>, onItemClick: (index: Int) -> Unit, currentDestination: String) {
    NavigationBar {
        items.forEachIndexed { index, item ->
            val selected = item.route == currentDestination
            NavigationBarItem(
                selected = selected,
                onClick = { onItemClick(index) },
                icon = {
                    Icon(
                        painterResource(if (selected) item.selectedIcon else item.icon),
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        tint = Color.Unspecified
                    )
                },
                label = { Text(stringResource(item.label)) }
            )
        }
    }
}
