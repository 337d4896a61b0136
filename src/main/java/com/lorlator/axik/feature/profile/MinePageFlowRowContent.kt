/*
 * Fills a flow row with eight menu entries in a fixed order, each a MenuItem with a drawable icon,
 * a string label and a click that calls NavigationUtil.navigateTo with a route name. The class
 * keeps the NavController and AuthViewModel so that the composable needs only the FlowRowScope.
 * Calling an instance inside a FlowRow content lambda emits all entries in one pass.
 */
package com.lorlator.axik.feature.profile

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import com.lorlator.axik.R
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.core.utils.NavigationUtil

class MinePageFlowRowContent(
    private val navController: NavController, private val authViewModel: AuthViewModel
) {
    /**
     * As an operator invoke, an instance is called like a function, for example content(this) from
     * within FlowRow's scope.
     */
    @Composable
    operator fun invoke(scope: FlowRowScope) {
        // Weight is only reachable through the FlowRowScope receiver, hence scope.run; every entry
        // uses the same 0.25, so entries sharing a line split any leftover width evenly.
        MenuItem(
            modifier = scope.run { Modifier.weight(0.25f) },
            onClick = { NavigationUtil.navigateTo(navController, authViewModel, "FavoriteList") },
            icon = R.drawable.ic_user_menu_shoucang,
            label = R.string.wodeshoucang
        )
        MenuItem(
            modifier = scope.run { Modifier.weight(0.25f) },
            onClick = { NavigationUtil.navigateTo(navController, authViewModel, "HistoryList") },
            icon = R.drawable.ic_user_menu_lishi,
            label = R.string.guankanlishi
        )
        MenuItem(
            modifier = scope.run { Modifier.weight(0.25f) },
            onClick = { NavigationUtil.navigateTo(navController, authViewModel, "Wallet") },
            icon = R.drawable.ic_user_menu_qianbao,
            label = R.string.mine_money
        )
        MenuItem(
            modifier = scope.run { Modifier.weight(0.25f) },
            onClick = { NavigationUtil.navigateTo(navController, authViewModel, "PayRecords") },
            icon = R.drawable.ic_user_menu_jilu,
            label = R.string.fukuanjilu
        )
        MenuItem(
            modifier = scope.run { Modifier.weight(0.25f) },
            onClick = { NavigationUtil.navigateTo(navController, authViewModel, "Points") },
            icon = R.drawable.ic_user_menu_jifen,
            label = R.string.mine_jifen
        )
        // This entry and the next add a path segment after ArticleList and pass false as a fourth
        // argument, while the other six calls leave that argument at its default.
        MenuItem(
            modifier = scope.run { Modifier.weight(0.25f) },
            onClick = {
                NavigationUtil.navigateTo(navController, authViewModel, "ArticleList/help", false)
            },
            icon = R.drawable.ic_user_menu_help,
            label = R.string.bangzhuzhognxin
        )
        MenuItem(
            modifier = scope.run { Modifier.weight(0.25f) },
            onClick = {
                NavigationUtil.navigateTo(navController, authViewModel, "ArticleList/board", false)
            },
            icon = R.drawable.ic_user_menu_notify,
            label = R.string.tongzhizhongxin
        )
        MenuItem(
            modifier = scope.run { Modifier.weight(0.25f) },
            onClick = { NavigationUtil.navigateTo(navController, authViewModel, "Gift") },
            icon = R.drawable.ic_user_menu_gift,
            label = R.string.choujiang
        )
    }
}
