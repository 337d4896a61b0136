/*
 * Builds the home screen: a scaffold whose top bar holds a search button, a row of category links
 * and a history button, above a horizontal pager with one page per PagerNavigation entry. The Home
 * entry renders Home and every other entry renders a ChannelPager backed by its own
 * ChannelViewModel. A single saveable flag, hasScrolledOver100dp, is shared by all of them: pages
 * set it through callbacks, and the top bar reads it to pick its background and content colors. In
 * light theme the same flag also drives the status bar style, and category clicks navigate to
 * "Channel/" plus the channel id.
 */
package com.lorlator.axik.feature.home

import androidx.annotation.DrawableRes
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController

import com.lorlator.axik.R
import com.lorlator.axik.core.data.enums.Channel
import com.lorlator.axik.core.data.viewModel.AppViewModel
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.core.utils.SetupStatusBarStyle
import com.lorlator.axik.feature.home.viewModel.HomeViewModel
import com.lorlator.axik.feature.video.ChannelPager
import com.lorlator.axik.feature.video.viewModel.ChannelViewModel

import kotlinx.coroutines.launch

import unnamed.ThemeViewModel

/**
 * Length in milliseconds of the top bar background fade, passed to tween.
 */
private const val TOP_BAR_COLOR_ANIM_DURATION = 600
private const val CONTENT_ALPHA_SELECTED = 1.0f
/**
 * Also used as the tint alpha of the top bar icons, so they stay dimmed whatever the page.
 */
private const val CONTENT_ALPHA_UNSELECTED = 0.6f
private const val CATEGORY_TEXT_ALPHA = 0.85f
/**
 * Very faint fill for the category pill, e.g. white at 8% opacity before scrolling.
 */
private const val CATEGORY_BACKGROUND_ALPHA = 0.08f

private val TOP_BAR_BUTTON_SIZE = 36.dp
private val TOP_BAR_ICON_SIZE = 26.dp
private val TAB_SPACING = 18.dp
private val CATEGORY_BAR_HEIGHT = 30.dp

/**
 * Left-to-right order of the category links; each pairs a label string resource with the Channel
 * it opens, and each link gets an equal share of the pill's width.
 */
private val CATEGORY_LINKS = listOf(
    R.string.dianying to Channel.Movie,
    R.string.dianshiju to Channel.Tv,
    R.string.dongman to Channel.DongMan,
    R.string.duanju to Channel.DuanJu
)

@Composable
fun HomePager(
    navController: NavController,
    authViewModel: AuthViewModel,
    appViewModel: AppViewModel,
    themeViewModel: ThemeViewModel,
    toTabBar: (Int) -> Unit = {}
) {
    // The page count comes from PagerNavigation.entries, so a page index can be used directly to
    // look up its entry below.
    val pagerState = rememberPagerState(pageCount = { PagerNavigation.entries.size })
    val coroutineScope = rememberCoroutineScope()
    // Obtained once here and handed to Home rather than fetched inside the page.
    val homeViewModel: HomeViewModel = viewModel()

    // Saved across configuration changes; because every page writes the same flag, the page that
    // reported last decides how the top bar looks.
    var hasScrolledOver100dp by rememberSaveable { mutableStateOf(false) }

    // Only in light theme is the status bar style tied to the scroll flag; in dark theme it is
    // left alone.
    if (!themeViewModel.effectiveDarkTheme(LocalContext.current)) {
        SetupStatusBarStyle(isStatusBarLight = hasScrolledOver100dp)
    }

    // The pager fills the whole scaffold and ignores innerPadding itself, so it extends under the
    // top bar; each page receives the padding to apply on its own.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            HomeTopBar(
                currentPage = pagerState.currentPage,
                isScrolled = hasScrolledOver100dp,
                onSearchClick = { navController.navigate("Search") },
                onHistoryClick = { navController.navigate("HistoryList") },
                onCategoryClick = { channel -> navController.navigate("Channel/" + channel.id) },
                onTabClick = { page ->
                    coroutineScope.launch { pagerState.animateScrollToPage(page) }
                }
            )
        },
        containerColor = MaterialTheme.colorScheme.surface
    ) { innerPadding ->
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxSize()
                .imePadding()
        ) { page ->
            when (val item = PagerNavigation.entries[page]) {
                // Home gets a setter for the shared scroll flag plus toTabBar and the shared
                // homeViewModel.
                PagerNavigation.Home -> Home(
                    navController,
                    authViewModel,
                    appViewModel,
                    innerPadding,
                    { hasScrolledOver100dp = it },
                    toTabBar,
                    homeViewModel
                )

                else -> ChannelPage(
                    navigation = item,
                    navController = navController,
                    authViewModel = authViewModel,
                    appViewModel = appViewModel,
                    paddingValues = innerPadding,
                    updateScrolledOver100dp = { hasScrolledOver100dp = it }
                )
            }
        }
    }
}

/**
 * Shows the channel feed for a pager entry, using a ViewModel that is kept separately for each
 * channel.
 */
@Composable
private fun ChannelPage(
    navigation: PagerNavigation,
    navController: NavController,
    authViewModel: AuthViewModel,
    appViewModel: AppViewModel,
    paddingValues: PaddingValues,
    updateScrolledOver100dp: (Boolean) -> Unit
) {
    // An entry without a channel returns here and its page stays empty.
    val channel = navigation.channel ?: return

    // One ChannelViewModel per channel, keyed by the channel name
    val channelViewModel: ChannelViewModel = viewModel(
        key = "Channel_${channel.name}"
    ) {
        // The factory runs only when no ViewModel exists yet for the key; the channel id is stored
        // as a string under "cid", e.g. id 3 becomes "3".
        ChannelViewModel(SavedStateHandle(mapOf("cid" to channel.id.toString())))
    }
    ChannelPager(
        navController = navController,
        authViewModel = authViewModel,
        appViewModel = appViewModel,
        innerPadding = paddingValues,
        model = channelViewModel,
        updateScrolledOver100dp = updateScrolledOver100dp
    )
}


/**
 * Draws the top bar; its look depends only on isScrolled, which switches between a transparent bar
 * with white content and a surfaceContainer bar with onSurface content.
 */
@Composable
private fun HomeTopBar(
    currentPage: Int,
    isScrolled: Boolean,
    onSearchClick: () -> Unit,
    onHistoryClick: () -> Unit,
    onCategoryClick: (Channel) -> Unit,
    onTabClick: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // Fades between transparent and surfaceContainer over TOP_BAR_COLOR_ANIM_DURATION instead of
    // switching at once.
    val animatedBackgroundColor by animateColorAsState(
        targetValue = if (isScrolled) MaterialTheme.colorScheme.surfaceContainer else Color.Transparent,
        animationSpec = tween(durationMillis = TOP_BAR_COLOR_ANIM_DURATION),
        label = "TopBarBackgroundColor"
    )

    // Unlike the background, the content color changes instantly when the flag flips.
    val contentColor = if (isScrolled) {
        MaterialTheme.colorScheme.onSurface
    } else {
        Color.White
    }

    // Background comes before statusBarsPadding, so the color also fills the area behind the
    // status bar while the buttons sit below it.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(animatedBackgroundColor)
            .statusBarsPadding()
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        TopBarIconButton(
            iconResId = R.drawable.ic_search,
            contentColor = contentColor,
            onClick = onSearchClick
        )

        // weight(1f) gives the category pill all the width left between the two fixed-size
        // buttons.
        CategoryLinks(
            contentColor = contentColor,
            onCategoryClick = onCategoryClick,
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 5.dp)
        )

        TopBarIconButton(
            iconResId = R.drawable.ic_history_line,
            contentColor = contentColor,
            onClick = onHistoryClick
        )
    }
}

/**
 * A round button whose icon is tinted with the content color at 60% alpha; it has no content
 * description.
 */
@Composable
private fun TopBarIconButton(
    @DrawableRes iconResId: Int,
    contentColor: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    IconButton(
        onClick = onClick,
        modifier = modifier
            .clip(CircleShape)
            .size(TOP_BAR_BUTTON_SIZE),
    ) {
        Icon(
            painter = painterResource(iconResId),
            contentDescription = null,
            modifier = Modifier.size(TOP_BAR_ICON_SIZE),
            tint = contentColor.copy(alpha = CONTENT_ALPHA_UNSELECTED)
        )
    }
}

/**
 * Shows a pill-shaped row of text links, one per CATEGORY_LINKS pair, each reporting its Channel
 * when tapped.
 */
@Composable
private fun CategoryLinks(
    contentColor: Color,
    onCategoryClick: (Channel) -> Unit,
    modifier: Modifier = Modifier
) {
    // RoundedCornerShape(50) means 50% corners, so the bar's ends are fully rounded whatever its
    // width.
    Row(
        modifier = modifier
            .height(CATEGORY_BAR_HEIGHT)
            .clip(RoundedCornerShape(50))
            .background(contentColor.copy(alpha = CATEGORY_BACKGROUND_ALPHA))
            .padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The list is fixed, so each remembered interaction source stays attached to the same link
        // across recompositions.
        CATEGORY_LINKS.forEach { (labelResId, targetChannel) ->
            val label = stringResource(labelResId)

            // Each label takes weight(1f), so with four links each gets a quarter of the pill, and
            // maxLines = 1 keeps long labels on one line.
            Text(
                text = label,
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(50))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // Clicks have no ripple because indication is null; the whole padded cell
                        // is the tap target.
                        onCategoryClick(targetChannel)
                    }
                    .padding(vertical = 6.dp),
                color = contentColor.copy(alpha = CATEGORY_TEXT_ALPHA),
                style = MaterialTheme.typography.labelMedium,
                textAlign = TextAlign.Center,
                maxLines = 1
            )
        }
    }
}

/**
 * Lays out one tab per PagerNavigation entry, centered with TAB_SPACING between them.
 */
@Composable
private fun PagerTabRow(
    currentPage: Int,
    contentColor: Color,
    onTabClick: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .padding(horizontal = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(TAB_SPACING, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The tab whose index equals currentPage is drawn as selected, and tapping a tab reports
        // its index, which is also its pager page.
        PagerNavigation.entries.forEachIndexed { index, item ->
            val title = stringResource(item.titleTextId)
            PagerTab(
                text = title,
                isSelected = index == currentPage,
                contentColor = contentColor,
                onClick = { onTabClick(index) }
            )
        }
    }
}

/**
 * Shows a tab title at full alpha and semi-bold when selected, otherwise at 60% alpha and normal
 * weight.
 */
@Composable
private fun PagerTab(
    text: String,
    isSelected: Boolean,
    contentColor: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val targetAlpha =
        if (isSelected) CONTENT_ALPHA_SELECTED else CONTENT_ALPHA_UNSELECTED
    // fontSize 16.sp overrides the size from bodyMedium, while the rest of that style is kept.
    Text(
        text = text,
        modifier = modifier.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = onClick
        ),
        color = contentColor.copy(alpha = targetAlpha),
        fontSize = 16.sp,
        style = MaterialTheme.typography.bodyMedium,
        fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal,
    )

}
