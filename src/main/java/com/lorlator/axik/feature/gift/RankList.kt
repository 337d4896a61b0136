/*
 * Renders a paged leaderboard of gift records from RankListViewModel: a header with a back button
 * over a gradient, then a white card that shows a spinner, an empty view or a lazy list. The list
 * puts the first three records on a podium in one item, shows the rest as numbered rows, and ends
 * with a footer driven by the loading and hasMore flags. Scrolling near that footer calls loadMore
 * on the view model, which owns records, loading and hasMore; this composable only reads them.
 * RankPodium, PodiumItem and RankRow all draw avatars through RankAvatar, which falls back to a
 * grey circle.
 */
package com.lorlator.axik.feature.gift

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import coil3.compose.AsyncImage
import com.lorlator.axik.components.LoadingIndicator
import com.lorlator.axik.components.weUI.loading.LoadMoreType
import com.lorlator.axik.components.weUI.loading.WeLoadMore
import com.lorlator.axik.core.utils.SetupStatusBarStyle
import com.lorlator.axik.feature.gift.model.GiftRecordItem
import com.lorlator.axik.feature.gift.viewModel.RankListViewModel
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull

private val RankPageBgColor = Color(0xFFF5F5F5)
private val RankNameColor = Color(0xFF111111)

private val RankCardShape = RoundedCornerShape(8.dp)

/**
 * Indexed by podium place minus one, so index 0 styles first place, 1 second and 2 third.
 * PodiumItem reads each entry's badge gradient, badge text color and block color, and any other
 * place falls back to the last entry.
 */
private val PodiumStyles = listOf(
    PodiumStyle(listOf(Color(0xFFFED000), Color(0xFFFFE679)), Color(0xFF6B5C12), Color(0xFFFFE88E)),
    PodiumStyle(listOf(Color(0xFFC3E0FE), Color(0xFFDAECFF)), Color(0xFF264F6D), Color(0xFFC6E1FF)),
    PodiumStyle(listOf(Color(0xFFFFD3AF), Color(0xFFFDDFC7)), Color(0xFF522707), Color(0xFFFED8B4)),
)

@Composable
fun RankList(
    navController: NavController,
    model: RankListViewModel = viewModel(),
) {
    SetupStatusBarStyle(true)
    val lazyListState = rememberLazyListState()
    // The collect block below keeps the list read here at first composition, because the effect is
    // keyed only on lazyListState. Its size check sees new records only as long as model.records
    // stays the same list object.
    val records = model.records

    // Watches the index of the last laid-out list item. Null values are dropped because nothing is
    // laid out while the spinner or empty view replaces the list. distinctUntilChanged emits once
    // per new index instead of on every layout pass. The loading and hasMore checks keep a
    // request from starting while one is running or after the end is reached.
    // The podium holds the first three records in one item, so the footer is item records.size - 2.
    LaunchedEffect(lazyListState) {
        snapshotFlow {
            lazyListState.layoutInfo.visibleItemsInfo.lastOrNull()?.index
        }.filterNotNull()
            .distinctUntilChanged()
            .collect { lastVisibleIndex ->
                if (
                    lastVisibleIndex >= records.size - 2 &&
                    !model.loading.value &&
                    model.hasMore.value
                ) {
                    model.loadMore()
                }
            }
    }

    // Box draws later children on top, so the Column below covers the 340dp gradient backdrop, and
    // the card overlaps its lower part.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(RankPageBgColor)
    ) {
        // The gradient starts at the page background at the top and is fully gold 40.2% of the way
        // down, about 137dp of the 340dp, then stays gold to the bottom edge.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(340.dp)
                .background(
                    Brush.verticalGradient(
                        colorStops = arrayOf(
                            0f to RankPageBgColor,
                            0.402f to Color(0xFFFDD27A),
                            1f to Color(0xFFFDD27A),
                        )
                    )
                )
        )

        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            Spacer(modifier = Modifier.height(55.dp))

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(24.dp)
            ) {
                IconButton(
                    onClick = { navController.popBackStack() },
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .offset(x = 5.dp)
                        .size(48.dp)
                ) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = null,
                    )
                }
                Text(
                    modifier = Modifier.align(Alignment.Center),
                    text = "中奖榜单",
                    color = Color.Black,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium,
                )
            }

            Spacer(modifier = Modifier.height(24.dp))

            // weight(1f) gives the card all the height left after the header and spacers. shadow
            // comes before clip so the shadow is drawn outside the rounded shape instead of being
            // cut off by it.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 16.dp)
                    .shadow(8.dp, RankCardShape)
                    .clip(RankCardShape)
                    .background(Color.White)
            ) {
                // The full-card spinner shows only for the first load. Once records exist, further
                // loads keep the list on screen and show their progress in the footer instead.
                if (model.loading.value && records.isEmpty()) {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        LoadingIndicator(state = "loading")
                    }
                } else if (records.isEmpty()) {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        WeLoadMore(type = LoadMoreType.EMPTY_DATA)
                    }
                } else {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        state = lazyListState,
                        contentPadding = PaddingValues(bottom = 16.dp)
                    ) {
                        item {
                            RankPodium(records)
                        }

                        // The first three records are shown on the podium
                        val rankList = records.drop(3)
                        // itemsIndexed counts from 0 within the dropped list, so index 0 is the
                        // fourth record and gets rank 0 + 4 = 4.
                        itemsIndexed(rankList) { index, item ->
                            RankRow(item, index + 4)
                        }

                        item {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 5.dp),
                                contentAlignment = Alignment.Center,
                            ) {
                                val loadMoreType = when {
                                    // Loading wins over the end of the list, so a running request
                                    // always shows its indicator.
                                    model.loading.value -> LoadMoreType.LOADING
                                    // When no request is running and hasMore is false, the footer
                                    // marks the end of the data. Otherwise it shows nothing until
                                    // the next load starts.
                                    !model.hasMore.value -> LoadMoreType.NO_MORE_DATA
                                    else -> LoadMoreType.NONE
                                }
                                WeLoadMore(type = loadMoreType)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Places second, first and third from left to right. Each slot has weight 1, so with one or two
 * records the missing side slots stay empty but keep their width, and first place stays centered.
 * An empty list draws nothing.
 */
@Composable
internal fun RankPodium(records: List<GiftRecordItem>) {
    if (records.isEmpty()) return

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 10.dp, top = 15.dp, end = 10.dp, bottom = 5.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.TopCenter,
        ) {
            if (records.size >= 2) {
                PodiumItem(records[1], 2)
            }
        }

        Box(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 5.dp),
            contentAlignment = Alignment.TopCenter,
        ) {
            PodiumItem(records[0], 1)
        }

        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.TopCenter,
        ) {
            if (records.size >= 3) {
                PodiumItem(records[2], 3)
            }
        }
    }
}

@Composable
private fun PodiumItem(item: GiftRecordItem, place: Int) {
    // Places outside 1 to 3 fall back to the last style instead of throwing.
    val style = PodiumStyles.getOrElse(place - 1) { PodiumStyles.last() }
    val isFirst = place == 1
    // First place gets a larger avatar and a taller block that starts higher. Both variants end at
    // the same depth, 24 + 118 = 142dp and 38 + 104 = 142dp, so the three blocks line up at the
    // bottom.
    val avatarSize = if (isFirst) 66.dp else 54.dp
    val blockTopOffset = if (isFirst) 24.dp else 38.dp
    val blockHeight = if (isFirst) 118.dp else 104.dp

    Box(contentAlignment = Alignment.TopCenter) {
        // Drawn first so it sits behind the avatar, badge and texts, which overlap its top.
        Box(
            modifier = Modifier
                .padding(top = blockTopOffset)
                .width(104.dp)
                .height(blockHeight)
                .clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
                .background(
                    Brush.verticalGradient(
                        colorStops = arrayOf(
                            0f to style.block,
                            0.5f to style.block,
                            1f to Color.White,
                        )
                    )
                )
        )

        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            Box(contentAlignment = Alignment.TopCenter) {
                RankAvatar(
                    avatar = item.avatar,
                    avatarSize = avatarSize,
                    offsetY = if (isFirst) 0.dp else 14.dp
                )
                // Box aligns the badge at TopCenter, and the x offset then moves its center
                // avatarSize/2 - 6dp to the right, which puts it 6dp inside the avatar's right
                // edge: for first place that is 33 - 6 = 27dp. The badge rises 8dp above the
                // first-place avatar and drops 6dp for the others, following their 14dp avatar
                // shift.
                Box(
                    modifier = Modifier
                        .offset(x = avatarSize / 2 - 6.dp, y = if (isFirst) (-8).dp else 6.dp)
                        .size(32.dp)
                        .clip(CircleShape)
                        .background(Brush.verticalGradient(style.badge)),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = place.toString(),
                        color = style.badgeText,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
            // offset moves the drawing without changing the measured size. This spacer therefore
            // sets how far below the avatar box the nickname starts, and the extra 14dp for places
            // 2 and 3 follows their avatar shift.
            Spacer(modifier = Modifier.height(if (isFirst) 5.dp else 19.dp))
            Text(
                text = item.nickname,
                color = Color.Black,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            Spacer(modifier = Modifier.height(7.dp))
            Text(
                text = item.localName,
                color = Color.Black,
                fontSize = 10.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}

/**
 * Draws one row at a fixed 76dp height. The 30dp rank box keeps avatars aligned whether the rank
 * has one, two or three digits. The weighted nickname takes the leftover width so localName sits
 * at the right end, and both texts are cut to one line with an ellipsis.
 */
@Composable
internal fun RankRow(item: GiftRecordItem, rank: Int) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(76.dp)
            .padding(start = 10.dp, end = 26.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier.width(30.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = rank.toString(),
                color = Color.Black,
                fontSize = 12.sp,
            )
        }

        Spacer(modifier = Modifier.width(2.dp))
        RankAvatar(item.avatar, 44.dp, 0.dp)
        Spacer(modifier = Modifier.width(11.dp))
        Text(
            modifier = Modifier.weight(1f),
            text = item.nickname,
            color = Color.Black,
            fontSize = 14.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = item.localName,
            color = RankNameColor,
            fontSize = 14.sp,
            textAlign = TextAlign.End,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/**
 * An empty avatar string draws a grey circle with the same size and offset instead of loading an
 * image, so rows and podium slots keep their layout.
 */
@Composable
private fun RankAvatar(
    avatar: String,
    avatarSize: Dp,
    offsetY: Dp,
) {
    if (avatar.isNotEmpty()) {
        AsyncImage(
            modifier = Modifier
                .offset(y = offsetY)
                .size(avatarSize)
                .clip(CircleShape),
            model = avatar,
            contentDescription = null,
            contentScale = ContentScale.Crop,
        )
    } else {
        Box(
            modifier = Modifier
                .offset(y = offsetY)
                .size(avatarSize)
                .clip(CircleShape)
                .background(Color(0xFFD9D9D9))
        )
    }
}
