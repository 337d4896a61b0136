/*
 * Builds a prize-draw screen with four parts: a header showing the user's avatar and name, a 3×3
 * board of eight prize cells around a central draw button, and a two-tab area that shows either
 * the winners ranking or the user's own draw records. Index holds the UI state: the selected tab,
 * the moving highlight, the final result and the drawing flag. It passes that state down to
 * stateless composables, while prizes, the remaining count, the lists and the has-more flags come
 * from GiftViewModel. A draw calls model.draw(), then walks a highlight around the ring in
 * DrawOrder. gridIndexOf and prizeIndexOf translate between prize indices 0–7 and board cells 0–8,
 * where cell 4 is the button. The result is then shown in a dialog.
 */
package com.lorlator.axik.feature.gift

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import coil3.compose.AsyncImage
import com.lorlator.axik.R
import com.lorlator.axik.components.weUI.dialog.rememberDialogState
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.core.utils.SetupStatusBarStyle
import com.lorlator.axik.feature.gift.model.GiftItem
import com.lorlator.axik.feature.gift.model.GiftRecordItem
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Fixed palette and sizes shared by the composables below; HeaderBgHeight sets the height of the
 * header Box.
 */
private val PageBgColor = Color(0xFFF5F5F5)
private val TitleColor = Color(0xFF754126)
private val CellBorderColor = Color(0xFFFFEBC7)
private val CellBorderHighlightColor = Color(0xFFFDD27A)
private val RuleTextColor = Color(0xFFBC7341)
private val TabBgColor = Color(0xFFFFE1A5)
private val DividerColor = Color(0xFFF2F2F2)
private val RecordTimeColor = Color(0xFF879099)
private val ArrowColor = Color(0xFF999999)
private val MoreBtnBorderColor = Color(0xFFE8E6E7)
private val HeaderBgHeight = 200.dp
private val HeaderReduceHeight = 50.dp

@Composable
fun Index(
    navController: NavController,
    authViewModel: AuthViewModel,
    model: GiftViewModel = viewModel()
) {
    SetupStatusBarStyle(isStatusBarLight = true)

    // Collected as State so the header recomposes when the user info changes; the value can be
    // null, and the header then falls back to the default photo and the not-logged-in label.
    val userInfo = authViewModel.userInfo.collectAsState()

    val prizes = model.prizes
    // Delegated read: every access, including the one inside onDraw, calls the delegate again, so
    // the limit check sees the current count rather than a value captured at composition.
    val remainCount by model.remainCount

    // 抽奖弹窗
    val dialog = rememberDialogState()

    // 抽奖
    val scope = rememberCoroutineScope()

    // 0 shows the winners ranking and any other value shows the user's records; the tab bar only
    // ever writes 0 or 1.
    var selectedTab by remember { mutableIntStateOf(0) }
    // Prize index (0–7) the moving highlight is on during the animation; -1 means no cell is
    // running.
    var runningIndex by remember { mutableIntStateOf(-1) }
    // Prize index of the last draw, kept lit after the animation ends; it is reset to -1 at the
    // start of each new draw.
    var resultIndex by remember { mutableIntStateOf(-1) }
    // True from the start of a draw until the animation finishes or draw() returns a negative
    // index; it blocks repeat taps both in onDraw and through DrawButton's enabled flag.
    var isDrawing by remember { mutableStateOf(false) }

    // Taps while a draw is running are ignored. With no draws left, only a notice dialog is shown
    // and draw() is never called.
    val onDraw: () -> Unit = {
        if (!isDrawing) {
            if (remainCount <= 0) {
                dialog.show(title = "提示", text = "今日抽奖次数已用完")
            } else {
                // Set before the coroutine starts, so another tap that arrives while draw() is
                // suspended reads true and is ignored.
                isDrawing = true
                // Clears the previous result highlight so that only the running highlight shows
                // during the animation.
                resultIndex = -1
                scope.launch {
                    // A negative return is treated as a failed draw: the flag is released and
                    // there is no animation and no dialog.
                    val target = model.draw()
                    if (target < 0) {
                        isDrawing = false
                        return@launch
                    }
                    // Run a few laps around the ring, then stop on the drawn prize
                    val stopStep = DrawOrder.indexOf(gridIndexOf(target))
                    // Three full laps of the 8 ring cells plus the offset to the winner; for
                    // target 4 this is 8 * 3 + 3 = 27.
                    val totalSteps = DrawOrder.size * 3 + stopStep
                    // The range is inclusive, so steps 0..27 give 28 highlights at 80 ms each,
                    // about 2.2 s. The last step, 27 % 8 = 3, lands on DrawOrder[3] = grid 5,
                    // which prizeIndexOf turns back into prize 4, the target.
                    for (step in 0..totalSteps) {
                        // Converts the ring position to a board cell and then to a prize index,
                        // because the cells compare highlights by prize index, not by grid index.
                        runningIndex = prizeIndexOf(DrawOrder[step % DrawOrder.size])
                        delay(80L)
                    }
                    // The running highlight is handed over to resultIndex so the winning cell
                    // stays lit after the loop.
                    runningIndex = -1
                    resultIndex = target
                    isDrawing = false
                    // An index with no entry in prizes shows the same fallback label as an empty
                    // cell.
                    dialog.show(title = "提示", text = prizes.getOrNull(target)?.localName ?: "谢谢参与")
                }
            }
        }
    }

    // The whole page scrolls as one Column, so the rank and record lists are composed in full
    // rather than lazily.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(PageBgColor)
            .verticalScroll(rememberScrollState())
    ) {
        // Nickname and avatar are both null when no user info is loaded; GiftHeader handles each
        // case.
        GiftHeader(navController, userInfo.value?.nickname, userInfo.value?.avatar)

        // Stateless panel: every piece of draw state lives in Index and only the tap comes back,
        // through onDraw.
        GiftPanel(
            prizes = prizes,
            remainCount = remainCount,
            runningIndex = runningIndex,
            resultIndex = resultIndex,
            isDrawing = isDrawing,
            onDraw = onDraw
        )

        // The tab bar only reports the tapped index and Index stores it; switching tabs makes no
        // model call here.
        GiftTabBar(
            selected = selectedTab,
            onTabSelected = { selectedTab = it }
        )

        // A 1 dp gap between the tab bar and the list lets the page background show as a thin
        // line.
        Spacer(modifier = Modifier.height(1.dp))

        // 中奖榜单
        if (selectedTab == 0) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .background(Color.White)
            ) {
                // rank is 1-based, and RankBadge relies on that to pick the top-three styles.
                model.rankList.forEachIndexed { index, item ->
                    GiftRankRow(
                        rank = index + 1,
                        item = item
                    )
                }
            }
        }

        // Records view: a divider sits before the first row and after every row, so n records draw
        // n + 1 dividers.
        if (selectedTab != 0) {
            Column {
                GiftDivider()
                model.records.forEach {
                    GiftRecordRow(item = it)
                    GiftDivider()
                }
            }
        }

        // 加载更多
        if (selectedTab == 0) {
            // Only the ranking supplied by the model is listed here; the full ranking opens as a
            // separate route.
            if (model.rankHasMore.value) {
                LoadMoreButton(
                    onClick = { navController.navigate("GiftRankList") },
                    modifier = Modifier.padding(top = 11.dp, bottom = 36.dp),
                    text = "查看更多榜单",
                )
            }else {
                // Keeps the same 36 dp bottom space that the button's bottom padding gives when it
                // is shown.
                Spacer(modifier = Modifier.height(36.dp))
            }
        }else {
            if (model.recordHasMore.value) {
                LoadMoreButton(
                    onClick = { navController.navigate("GiftRecordList") },
                    modifier = Modifier.padding(top = 11.dp, bottom = 36.dp),
                    text = "查看全部记录",
                )
            }else {
                Spacer(modifier = Modifier.height(36.dp))
            }
        }
    }
}

/**
 * Draws a fixed 200 dp header. The Box stacks its children in declaration order, so the gradient
 * is painted first, then the glows, the artwork, the back button, the user row and finally the
 * title on top.
 */
@Composable
private fun GiftHeader(
    navController: NavController,
    nickname: String?,
    avatar: String?
) {
    // Shared left inset so the user row and the title line up; the row starts at 99 dp and the
    // title below it at 146 dp.
    val HeaderContentOffsetX = 29.dp
    val HeaderContentTop = 99.dp
    Box(modifier = Modifier.fillMaxWidth().height(HeaderBgHeight)) {
        // 背景
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        0f to Color(0xFFFEE9BD),
                        0.502f to Color(0xFFFDD27A),
                        1f to Color(0xFFFDD27A),
                    )
                )
        )

        // 多组降低透明度的图形
        GlowEllipse(modifier = Modifier.offset(x = 322.dp, y = (-4).dp).size(width = 53.dp, height = 314.dp), rotation = -45f)
        // Offset comes before size, so each glow's slot starts at the given point; the rotation
        // inside GlowEllipse turns only the drawing about its centre and leaves that slot
        // unchanged.
        GlowEllipse(modifier = Modifier.offset(x = 33.dp, y = (-10).dp).size(width = 88.dp, height = 244.dp), rotation = -17f)
        GlowEllipse(modifier = Modifier.offset(x = 188.dp, y = 60.dp).size(width = 31.dp, height = 183.dp), rotation = -45f)

        // Aligned to the top end, so the artwork stays at the right edge on any width, while the
        // glows, back button and text use fixed offsets from the left.
        Image(
            painter = painterResource(R.drawable.ic_gift_header),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 73.dp, end = 8.dp)
                .size(width = 189.dp, height = 174.dp),
            contentScale = ContentScale.Fit,
        )

        // Pops the back stack rather than navigating to a fixed route, so it returns to whichever
        // screen opened this one.
        IconButton(
            onClick = {
                navController.popBackStack()
            },
            modifier = Modifier
                .align(Alignment.TopStart)
                .offset(x = 5.dp, y = 43.dp)
                .size(48.dp)
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_clear_btn),
                contentDescription = "退出",
                tint = Color(0xFF402116),
                modifier = Modifier.padding(top = 4.dp).size(18.dp)
            )
        }

        Row(
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(start = HeaderContentOffsetX, top = HeaderContentTop),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null or an empty avatar string both fall back to the bundled default photo; both
            // branches use the same 40 dp circular bordered frame.
            if (!avatar.isNullOrEmpty()) {
                AsyncImage(
                    model = avatar,
                    contentDescription = null,
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .border(1.6.dp, Color.White.copy(alpha = 0.5f), CircleShape),
                    contentScale = ContentScale.Crop
                )
            } else {
                Image(
                    painter = painterResource(R.drawable.ic_default_photo),
                    contentDescription = null,
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .border(1.6.dp, Color.White.copy(alpha = 0.5f), CircleShape),
                    contentScale = ContentScale.Crop
                )
            }
            Spacer(modifier = Modifier.width(12.dp))
            // A null nickname shows the not-logged-in label.
            Text(
                text = nickname ?: "未登录",
                color = Color.Black,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold
            )
        }

        Text(
            text = "抽奖赢好礼",
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(start = HeaderContentOffsetX, top = 146.dp),
            color = TitleColor,
            fontSize = 30.sp,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 4.sp,
        )
    }
}

/**
 * Soft highlight: a radial gradient from half-transparent white at the centre to fully
 * transparent, filled into CircleShape, which on a non-square size gives a pill with fully rounded
 * ends. With no radius given, the gradient radius is half the smaller side, for example 26.5 dp
 * for the 53 × 314 glow, so past that distance along the long axis the fill is transparent. rotate
 * comes before background, so the shape and the gradient turn together.
 */
@Composable
private fun GlowEllipse(
    modifier: Modifier = Modifier,
    rotation: Float = 0f,
) {
    Box(
        modifier = modifier
            .rotate(rotation)
            .background(
                Brush.radialGradient(
                    listOf(
                        Color.White.copy(alpha = 0.55f),
                        Color.White.copy(alpha = 0.0f),
                    ),
                ),
                CircleShape,
            ),
    )
}

/**
 * Lays out the board as three rows of three. Each cell takes weight 1, so the three cells share
 * the row width equally, and every cell keeps a 1:1 aspect ratio, which makes the board square
 * apart from the 8 dp gaps.
 */
@Composable
private fun GiftPanel(
    prizes: List<GiftItem>,
    remainCount: Int,
    runningIndex: Int,
    resultIndex: Int,
    isDrawing: Boolean,
    onDraw: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(8.dp)
    // Modifier order matters: the outer padding leaves room for the shadow, clip rounds the white
    // background, and the second padding insets the grid inside the card.
    Column(
        modifier = modifier
            .padding(horizontal = 16.dp, vertical = 16.dp)
            .fillMaxWidth()
            .shadow(4.dp, shape)
            .clip(shape)
            .background(Color.White)
            .padding(horizontal = 17.dp, vertical = 18.dp)
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            repeat(3) { row ->
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    repeat(3) { col ->
                        val gridIndex = row * 3 + col
                        // The centre cell is always the draw button, so the board holds eight
                        // prize cells.
                        if (gridIndex == 4) {
                            DrawButton(
                                remainCount = remainCount,
                                enabled = !isDrawing,
                                onClick = onDraw,
                                modifier = Modifier.weight(1f)
                            )
                        } else {
                            // Skips the centre when mapping cells to prizes: grid 5 becomes prize
                            // 4 and grid 8 becomes prize 7.
                            val prizeIndex = prizeIndexOf(gridIndex)
                            // A prize list shorter than eight gives null for the missing cells,
                            // which render as the thank-you placeholder. A cell is lit when it is
                            // the moving highlight or the final result.
                            PrizeCell(
                                item = prizes.getOrNull(prizeIndex),
                                highlighted = prizeIndex == runningIndex || prizeIndex == resultIndex,
                                modifier = Modifier.weight(1f)
                            )
                        }
                    }
                }
            }
        }
        Text(
            text = "抽奖规则：充值不低于1年的用户每日可抽一次奖。",
            modifier = Modifier.padding(top = 11.dp),
            color = RuleTextColor,
            fontSize = 12.sp
        )
    }
}

/**
 * Square prize tile; a highlighted tile gets a warm gradient and a stronger border. onClick
 * defaults to a no-op and GiftPanel passes none, so a tap gives only the click indication.
 */
@Composable
private fun PrizeCell(
    item: GiftItem?,
    highlighted: Boolean = false,
    onClick: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    val shape = RoundedCornerShape(8.dp)
    Column(
        modifier = modifier
            .fillMaxWidth()
            .aspectRatio(1f)
            .clip(shape)
            .background(
                if (highlighted) {
                    Brush.verticalGradient(listOf(Color(0xFFFFE8AF), Color(0xFFFFF5DA), Color(0xFFFFF5DC)))
                }else {
                    // Two identical stops make a flat white fill, while keeping both branches of
                    // the same Brush type.
                    Brush.verticalGradient(listOf(Color(0xFFFFFFFF), Color(0xFFFFFFFF)))
                }
            )
            .border(2.dp, if (highlighted) CellBorderHighlightColor else CellBorderColor, shape)
            .clickable(onClick = onClick)
            .padding(top = 3.dp, bottom = 8.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon takes all the height left after the one-line label, through weight.
        PrizeIcon(
            item = item,
            modifier = Modifier.fillMaxWidth().weight(1f)
        )
        // The label is cut to one line; a null item shows the thank-you text, the same fallback
        // the result dialog uses.
        Text(
            text = item?.localName ?: "谢谢参与",
            color = Color.Black,
            fontSize = 12.sp,
            maxLines = 1
        )
    }
}

/**
 * Centre cell of the board. When enabled is false, clickable ignores taps, and that is how taps
 * are blocked during the animation. With 0 draws left the button stays tappable, and onDraw then
 * shows the notice dialog.
 */
@Composable
private fun DrawButton(
    remainCount: Int,
    enabled: Boolean = true,
    onClick: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    val shape = RoundedCornerShape(11.dp)
    Column(
        modifier = modifier
            .fillMaxWidth()
            .aspectRatio(1f)
            .shadow(4.dp, shape)
            .clip(shape)
            .background(
                Brush.verticalGradient(listOf(Color(0xFFFFEBB8), Color(0xFFFDD27A)))
            )
            .clickable(enabled = enabled, onClick = onClick),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = "抽奖",
            color = Color.Black,
            fontSize = 28.sp,
            fontWeight = FontWeight.SemiBold
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = "今天剩余${remainCount}次",
            color = Color.Black,
            fontSize = 12.sp
        )
    }
}

/**
 * Chooses the picture in this order: a null item gets the bundled thank-you image, a non-empty
 * image URL is loaded remotely, and otherwise the prize name is shown as centred text.
 */
@Composable
private fun PrizeIcon(item: GiftItem?, modifier: Modifier = Modifier) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        when {
            item == null -> Image(
                painter = painterResource(R.drawable.ic_gift_thanks),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit
            )

            item.image.isNotEmpty() -> AsyncImage(
                model = item.image,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit
            )

            else -> Text(
                text = item.localName,
                color = Color.Black,
                fontSize = 12.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * A tab's index is its position in tabs, so 0 is the ranking and 1 the user's records, matching
 * the selectedTab check in Index. The selected tab gets a white rounded background and a 17 sp
 * label instead of 15 sp.
 */
@Composable
private fun GiftTabBar(
    selected: Int,
    onTabSelected: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    val tabs = listOf("中奖榜单", "我的抽奖记录")
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 15.dp)
            .height(50.dp)
            .clip(RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp))
            .background(TabBgColor)
            .padding(3.dp),
        verticalAlignment = Alignment.Top
    ) {
        tabs.forEachIndexed { index, label ->
            val isSelected = index == selected
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clip(RoundedCornerShape(8.dp))
                    .background(if (isSelected) Color.White else Color.Transparent)
                    .clickable { onTabSelected(index) },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = label,
                    color = Color.Black,
                    fontSize = if (isSelected) 17.sp else 15.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }
    }
}

/**
 * Each style passes three positional values to VipCardStyle: a three-colour list, a two-colour
 * list and one colour, in that order.
 */
private val VipStyleSix = VipCardStyle(
    listOf(Color(0xFFFFE49C), Color(0xFFFFDA96), Color(0xFFFFECC7)),
    listOf(Color(0xFFFFD681), Color(0xFFFFE7B6)),
    Color(0xFF9F4303)
)

private val VipStyleThree = VipCardStyle(
    listOf(Color(0xFFC0DFFE), Color(0xFF90C6FE), Color(0xFFDDEEFF)),
    listOf(Color(0xFFA2CFFE), Color(0xFFDEEFFF)),
    Color(0xFF264F6D)
)

private val VipStyleOne = VipCardStyle(
    listOf(Color(0xFFFEDBBA), Color(0xFFFFF0E2), Color(0xFFFFEBD9)),
    listOf(Color(0xFFFEDBB9), Color(0xFFFEE7D1)),
    Color(0xFF814F2A)
)

/**
 * Badge styles for ranks 1, 2 and 3 in that order, each with a gradient colour list and a text
 * colour; RankBadge indexes it with rank - 1.
 */
private val RankStyles = listOf(
    RankStyle(listOf(Color(0xFFFED000), Color(0xFFFFE679)), Color(0xFF6B5C12)),
    RankStyle(listOf(Color(0xFFC3E0FE), Color(0xFFDAECFF)), Color(0xFF264F6D)),
    RankStyle(listOf(Color(0xFFFFD3AF), Color(0xFFFDDFC7)), Color(0xFF522707))
)

/**
 * One 76 dp ranking row: the badge, the avatar (a grey circle when the URL is empty), the nickname
 * and the prize name at the right end.
 */
@Composable
private fun GiftRankRow(item: GiftRecordItem, rank: Int) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(76.dp)
            .padding(start = 10.dp, end = 26.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        RankBadge(rank = rank)
        Spacer(modifier = Modifier.width(2.dp))
        if (item.avatar.isNotEmpty()) {
            AsyncImage(
                model = item.avatar,
                contentDescription = null,
                modifier = Modifier
                    .size(44.dp)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop
            )
        } else {
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .clip(CircleShape)
                    .background(Color(0xFFD9D9D9))
            )
        }
        Spacer(modifier = Modifier.width(11.dp))
        // weight(1f) gives the nickname only the leftover width, cut to one line, so the prize
        // name after it keeps its space.
        Text(
            text = item.nickname,
            modifier = Modifier.weight(1f),
            color = Color.Black,
            fontSize = 14.sp,
            maxLines = 1
        )
        Text(
            text = item.localName,
            color = Color(0xFF111111),
            fontSize = 14.sp,
            textAlign = TextAlign.End,
            maxLines = 1
        )
    }
}

/**
 * getOrNull returns a style for ranks 1–3 and null for rank 4 and above, or below 1; a null style
 * falls back to a plain number with no circle. Example: rank 2 reads RankStyles[1].
 */
@Composable
private fun RankBadge(rank: Int) {
    val style = RankStyles.getOrNull(rank - 1)
    Box(
        modifier = Modifier.size(30.dp),
        contentAlignment = Alignment.Center
    ) {
        if (style != null) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(CircleShape)
                    .background(Brush.verticalGradient(style.colors)),
                contentAlignment = Alignment.Center
            ){
                Text(
                    text = rank.toString(),
                    color = style.textColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        } else {
            Text(text = rank.toString(), color = Color.Black, fontSize = 12.sp)
        }
    }
}

/**
 * One 80 dp record row. The first horizontal padding insets the white background 16 dp from the
 * screen edges, and the second insets the content 16 dp inside it. An empty image URL leaves a
 * blank 68 dp box, so the text column still starts at the same position. Internal visibility lets
 * other files in the module call it.
 */
@Composable
internal fun GiftRecordRow(item: GiftRecordItem) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .height(80.dp)
            .background(Color.White)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (item.image.isNotEmpty()) {
            AsyncImage(
                model = item.image,
                contentDescription = null,
                modifier = Modifier.size(68.dp),
                contentScale = ContentScale.Fit
            )
        } else {
            Box(modifier = Modifier.size(68.dp))
        }
        Spacer(modifier = Modifier.width(18.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = item.localName,
                color = Color.Black,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium
            )
            Spacer(modifier = Modifier.height(3.dp))
            // createTime is shown exactly as the item holds it; no formatting is applied here.
            Text(
                text = "中奖时间：${item.createTime}",
                color = RecordTimeColor,
                fontSize = 12.sp
            )
        }
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = ArrowColor
        )
    }
}

/**
 * A 0.5 dp line inset 36 dp on each side; it has no white backing, so it is drawn on the page
 * background between record rows.
 */
@Composable
private fun GiftDivider() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 36.dp)
            .height(0.5.dp)
            .background(DividerColor)
    )
}

/**
 * The caller's modifier comes first in the chain, so padding passed in (11 dp top and 36 dp bottom
 * from Index) lies outside the 40 dp button; the 62 dp side inset is applied after it.
 */
@Composable
private fun LoadMoreButton(
    modifier: Modifier = Modifier,
    text: String = "查看更多",
    onClick: () -> Unit = {},
) {
    val shape = RoundedCornerShape(8.dp)
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 62.dp)
            .height(40.dp)
            .clip(shape)
            .background(Color.White)
            .border(1.dp, MoreBtnBorderColor, shape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = Color.Black,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

/**
 * Inverse of prizeIndexOf: prize indices 0–3 keep their number and 4–7 shift up by one to step
 * over the centre cell; for example prize 4 → grid 5 and prize 7 → grid 8.
 */
internal fun gridIndexOf(prizeIndex: Int): Int = if (prizeIndex >= 4) prizeIndex + 1 else prizeIndex

/**
 * Maps board cells to prize indices by closing the gap at the centre: grid 0–3 are unchanged and
 * grid 5–8 become 4–7. Grid 4 would return 4, but it never reaches this function, because
 * GiftPanel puts the button there and DrawOrder leaves it out.
 */
internal fun prizeIndexOf(gridIndex: Int): Int = if (gridIndex > 4) gridIndex - 1 else gridIndex

/**
 * Board cells in clockwise order around the edge, starting top-left: the top row 0, 1, 2, then 5,
 * the bottom row right to left 8, 7, 6, then 3. Its eight entries cover each prize cell once, so
 * step % 8 loops the highlight around the ring.
 */
internal val DrawOrder = listOf(0, 1, 2, 5, 8, 7, 6, 3)
