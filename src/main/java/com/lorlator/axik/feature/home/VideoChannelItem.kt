/*
 * Renders one channel's video section as a grid item. Content picks the channel at the given index
 * from the State list and passes its id, localName, videos and ads to VideosListSection. It also
 * wires the refresh and more actions to the view model and navigation.
 */
package com.lorlator.axik.feature.home

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.lorlator.axik.core.data.model.Channel
import com.lorlator.axik.core.data.model.localName
import com.lorlator.axik.core.data.viewModel.AppViewModel
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.home.viewModel.HomeViewModel

class VideoChannelItem(private val navController: NavController, private val authViewModel: AuthViewModel, private val appViewModel: AppViewModel, private val channels: State<List<Channel>>, private val viewModel: HomeViewModel, private val toTabBar: (Int) -> Unit) {
    @Composable
    fun LazyGridItemScope.Content(index: Int) {
        // The index must lie within channels.value, or this throws. Reading the State here
        // recomposes the item when the list changes.
        val channel = channels.value[index]
        VideosListSection(
            cId = channel.id,
            title = channel.localName,
            list = channel.videos,
            navController = navController,
            appViewModel = appViewModel,
            authViewModel = authViewModel,
            onClickRefresh = { viewModel.updateData(channel.id, index) },
            onClickMore = { handleChannelMore(channel.name, channel.id, navController, toTabBar) },
            adList = channel.ads
        )
    }
}
