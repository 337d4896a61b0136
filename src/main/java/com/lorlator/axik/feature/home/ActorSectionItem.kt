/*
 * Wraps the actor list section as a grid item. Content reads the current actor list from its State
 * and hands it to ActorListSection with refresh and more actions.
 */
package com.lorlator.axik.feature.home

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.actor.model.ActorItemModel
import com.lorlator.axik.feature.home.viewModel.HomeViewModel

class ActorSectionItem(
    private val mingxingText: String,
    private val navController: NavController,
    private val authViewModel: AuthViewModel,
    private val actorList: State<List<ActorItemModel>>,
    private val viewModel: HomeViewModel
) {
    @Composable
    fun LazyGridItemScope.Content() {
        // Reading actorList.value here recomposes this item when the list changes. Refresh calls
        // HomeViewModel.updateActor. More navigates straight to "ActorList" without going through
        // authViewModel.
        ActorListSection(
            title = mingxingText,
            list = actorList.value,
            navController = navController,
            authViewModel = authViewModel,
            onClickRefresh = { viewModel.updateActor() },
            onClickMore = {navController.navigate("ActorList")}
        )
    }
}
