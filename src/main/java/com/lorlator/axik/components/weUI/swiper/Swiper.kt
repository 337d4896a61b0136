/*
 * Shows a list of items in a looping horizontal pager by giving the pager Int.MAX_VALUE pages and
 * mapping each page to an item with a non-negative modulo. Paging starts near the middle of that
 * range, on a page that maps to the first item. One effect advances a page every interval, and
 * another jumps back to the middle, keeping the same item, when paging nears either end. The
 * indicator receives the item index rather than the raw page.
 */
package com.lorlator.axik.components.weUI.swiper

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * The default initialPage rounds down to a multiple of the item count so it maps to item 0; with 5
 * items, 1073741823 % 5 = 3, giving page 1073741820.
 */
@Composable
fun <T> WeSwiper(
    options: List<T>,
    modifier: Modifier = Modifier,
    state: PagerState = rememberPagerState(
        initialPage = if (options.isEmpty()) 0 else 1073741823 - (1073741823 % options.size),
        pageCount = { Int.MAX_VALUE }
    ),
    contentPadding: PaddingValues = PaddingValues(0.dp),
    pageSpacing: Dp = 0.dp,
    autoplay: Boolean = true,
    interval: Long = 4000L,
    isDetailPage: Boolean = false,
    indicator: @Composable (BoxScope.(pageCount: Int, currentPage: Int) -> Unit)? = { pageCount, currentPage ->
        WeSwiperDefaults.Indicator(
            pageCount = pageCount,
            currentPage = currentPage,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .offset(y = if (isDetailPage) (-50).dp else (-10).dp)
        )
    },
    content: @Composable PagerScope.(page: Int, item: T) -> Unit
) {
    // An empty list draws nothing and starts no effect, which also keeps the modulo below from
    // dividing by zero.
    if (options.isEmpty()) return
    val coroutineScope = rememberCoroutineScope()
    val isDragged by state.interactionSource.collectIsDraggedAsState()
    val realIndex = state.currentPage
    // The double modulo keeps the index within 0 until size even for a negative page; with 5
    // items, page 1073741821 gives 1.
    val currentPage = if (options.isNotEmpty()) {
        ((realIndex % options.size) + options.size) % options.size
    } else 0

    // Keying on isDragged cancels the loop when a drag starts and restarts it on release, so the
    // next advance waits a full interval after the drag.
    LaunchedEffect(autoplay, interval, isDragged) {
        if (!autoplay || options.size <= 1 || isDragged) return@LaunchedEffect
        while (true) {
            delay(interval)
            try {
                state.animateScrollToPage(
                    state.currentPage + 1,
                    animationSpec = tween(500, easing = FastOutSlowInEasing)
                )
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
            }
        }
    }

    // Keying on settledPage restarts the collector after each settle.
    LaunchedEffect(state.settledPage) {
        snapshotFlow { state.currentPage }
            .distinctUntilChanged()
            .collect { page ->

                if (page < options.size * 100 ||
                    page > Int.MAX_VALUE - options.size * 100
                ) {
                    coroutineScope.launch {
                        state.scrollToPage(
                            1073741823 - (1073741823 % options.size) +
                                    (page % options.size)
                        )
                    }
                }
            }
    }
    // This runs once on first composition and scrolls to the page the pager already shows,
    // ignoring any failure.
    LaunchedEffect(Unit) {
        coroutineScope.launch {
            try {
                state.scrollToPage(state.currentPage)
            } catch (e: Exception) {

            }
        }
    }

    Box() {
        HorizontalPager(
            state = state,
            modifier = modifier,
            contentPadding = contentPadding,
            pageSpacing = pageSpacing,
            pageContent = { page ->
                val index = if (options.size > 0) {
                    ((page % options.size) + options.size) % options.size
                } else 0
                content(index, options[index])
            }
        )

        // A single item shows no indicator, just as it never autoplays.
        if (indicator != null && options.size > 1) {
            indicator(options.size, currentPage)
        }
    }
}

object WeSwiperDefaults {
    /** A bar of one 16dp segment per page on a faint track, the current one white. */
    @Composable
    fun Indicator(pageCount: Int, currentPage: Int, modifier: Modifier = Modifier) {
        // The segment moves 16dp per index, so index 2 sits at 32dp; wrapping from the last item
        // to the first slides it back across the whole track.
        val offset by animateDpAsState(16.dp * currentPage, label = "indicator")
        Box(
            modifier
                .size(width = 16.dp * pageCount, height = 3.dp)
                .clip(RoundedCornerShape(2.dp))
                .background(Color.White.copy(alpha = 0.2f))
        ) {
            // The white segment is one track slot wide and moves along the faint track.
            Box(
                Modifier
                    .offset(x = offset)
                    .size(width = 16.dp, height = 3.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(Color.White)
            )
        }
    }
}
