/*
 * Shows the detail screen for one actor held by a DetailViewModel: a top bar with the localized
 * name and a back button, then a scrolling body with the portrait, name, sex, an intro card and a
 * grid of video cards. A LaunchedEffect sets the model's lazyLoadDataFlag once, shortly after the
 * screen appears. The body shows a PageLoading placeholder until detail is non-null and isLoaded
 * is true. Tapping a video card opens that video's detail route.
 */
package com.lorlator.axik.feature.actor

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import coil3.compose.AsyncImage
import com.lorlator.axik.R
import com.lorlator.axik.components.pageLoading.PageLoading
import com.lorlator.axik.core.data.enums.Column
import com.lorlator.axik.core.data.enums.Size
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.actor.model.localContent
import com.lorlator.axik.feature.actor.model.localName
import com.lorlator.axik.feature.actor.viewModel.DetailViewModel
import com.lorlator.axik.feature.video.CardDetail
import com.lorlator.axik.feature.video.VideoItem
import com.lorlator.axik.feature.video.model.localDesc
import com.lorlator.axik.feature.video.model.localImage
import com.lorlator.axik.feature.video.model.localTitle
import kotlinx.coroutines.delay

@Composable
fun ActorDetail(navController: NavController, authViewModel: AuthViewModel, model: DetailViewModel = viewModel()) {
    // Read once per composition, so the title and the body both work from this same value.
    val detail = model.detail.value

    // Keyed on Unit, so it runs once when the screen enters composition and not on recomposition;
    // if the screen leaves within the 300 ms, the coroutine is cancelled and the flag is never
    // set.
    LaunchedEffect (Unit) {
        delay(300)
        model.lazyLoadDataFlag.value = true
    }

    // The title falls back to the R.string.mingxing text while detail is null, so the bar is
    // filled in even while the body is still loading.
    Scaffold (topBar =
        {
            CenterAlignedTopAppBar (
                title =  { Text(detail?.localName ?: stringResource(R.string.mingxing),fontSize = 18.sp, overflow = TextOverflow.Ellipsis, maxLines = 1, style = MaterialTheme.typography.titleMedium) },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        // The button pops the current destination off the back stack, returning to
                        // the previous screen.
                        DetailSingletons.backIcon()
                    }
                },
            )
        },
        containerColor = MaterialTheme.colorScheme.surface
    ) { innerPadding ->
        val state = rememberScrollState()

        // Either condition alone keeps the placeholder. In the else branch, detail is smart-cast
        // to non-null, so its fields are read without null checks.
        if (detail == null || !model.isLoaded.value) {
            PageLoading(innerPadding = innerPadding)
        } else {
            // innerPadding comes first so the content starts below the top bar. verticalScroll
            // comes last, so everything inside this column scrolls together.
            Column(
                Modifier
                    .padding(innerPadding)
                    .fillMaxSize()
                    .padding(horizontal = 16.dp)
                    .background(MaterialTheme.colorScheme.surface)
                    .verticalScroll(state)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                ) {
                    // A width of 120 dp with a ratio of 256/176 gives a height of about 82.5 dp.
                    // Crop fills that box, and the secondaryContainer background shows behind the
                    // clipped area.
                    AsyncImage(
                        model = detail.image,
                        contentDescription = null,
                        modifier = Modifier
                            .width(120.dp)
                            .aspectRatio(256 / 176f)
                            .clip(MaterialTheme.shapes.medium)
                            .background(MaterialTheme.colorScheme.secondaryContainer),
                        contentScale = ContentScale.Crop
                    )
                    // weight(1f) gives the text column all of the row width left over after the
                    // image and its 14 dp start padding.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .padding(start = 14.dp),
                    ) {
                        Text(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 6.dp),
                            text = detail.localName,
                            color = MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.bodyMedium,
                        )

                        Text(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 6.dp),
                            text = detail.sex,
                            color = MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                }

                CardDetail(icon = R.drawable.ic_jianjie_blue, title = R.string.jianjie, content = detail.localContent)

                // Splits the videos into rows of Column.Video.count items. For example, with a
                // count of 3, seven videos give rows of 3, 3 and 1, and an empty list gives no
                // rows at all.
                val chunked = detail.videos.chunked(Column.Video.count)
                for (chunk in chunked) {
                    Row ( modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Size.VideoSpaced.count.dp)) {
                        chunk.forEach {
                            // Each card takes weight 1f, the same weight as the filler spacers, so
                            // the cards in every row share the width equally.
                            VideoItem(
                                Modifier.padding(top = 14.dp).weight(1f),
                                it.localImage,
                                it.localTitle,
                                it.localDesc,
                                it.star,
                                it.videosCount,
                                {
                                    // Builds the route from the video's id and appends it to the
                                    // string "VideoDetail/".
                                    navController.navigate("VideoDetail/" + it.id) {
                                        // Pops any existing entry for the "VideoDetail/{id}"
                                        // route, including that entry itself, before pushing the
                                        // new one. Jumping from video to video then keeps at most
                                        // one such entry on the back stack.
                                        popUpTo("VideoDetail/{id}") { inclusive = true }
                                    }
                                }
                            )
                        }
                        // Fill the last row so its items keep the same width
                        repeat(Column.Video.count - chunk.size) {
                            // With three cards per row and a final chunk of one, two spacers take
                            // the remaining two thirds of the width.
                            Spacer(Modifier.weight(1f))
                        }
                    }
                }
            }
        }
    }
}
