/*
 * Renders the body of the profile page as a single lazy-list item, stacked top to bottom: a
 * membership card, a grid of quick links, a menu of settings entries, a logout row, recommended
 * apps and a footer text. Each State parameter is read through .value while composing, so a change
 * in userInfo, isLoggedIn or icp recomposes the parts that depend on it. The membership card and
 * its button go through NavigationUtil.navigateTo with authViewModel, while the menu entries call
 * navController.navigate directly. The caller passes columnScope because this function extends
 * LazyItemScope, and ColumnScope's align is needed for the footer.
 */
package com.lorlator.axik.feature.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.lorlator.axik.R
import com.lorlator.axik.core.data.model.UserInfo
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.core.utils.NavigationUtil
import com.lorlator.axik.feature.profile.viewModel.MineViewModel

/**
 * The passed-in userInfo decides whether the VIP layout is shown, but the end date reads
 * viewModel.userInfo first, so the two sources can differ for a moment. isAgent is a plain
 * Boolean, so a change only shows after the caller recomposes.
 */
@Composable
fun LazyItemScope.MinePageItem(
    viewModel: MineViewModel,
    navController: NavController,
    columnScope: ColumnScope,
    userInfo: State<UserInfo?>,
    authViewModel: AuthViewModel,
    isAgent: Boolean,
    isLoggedIn: State<Boolean>,
    icp: State<String>
) {
    // VIP卡片
    val vip = userInfo.value?.isVip == 1
    // Only isVip equal to 1 counts as VIP. A null userInfo or any other value, such as 0 or 2,
    // falls through to the apply card.
    if (vip) {
        // The viewModel's end date wins, and the passed-in userInfo is only a fallback when it is
        // null. The value is trimmed, and becomes null if it is blank or starts with "0000", which
        // hides the date line. For example, "  " gives null, and a value such as "0000-…" gives
        // null as well.
        val vipEndDate =
            (viewModel.userInfo.value?.vipEnddate ?: userInfo.value?.vipEnddate)?.trim()?.takeIf { it.isNotBlank() && !it.startsWith("0000") }
        // VIP用户的卡片
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp)
                .padding(bottom = 14.dp)
                .height(80.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(Color(0xFFF1CE8D))
                .padding(horizontal = 8.dp)
                .clickable { NavigationUtil.navigateTo(navController, authViewModel, "Vip") },
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // weight(1f) makes the icon and text take all the width the button leaves, so the
            // button stays at the right edge under SpaceBetween.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
                modifier = Modifier
                    .weight(1f)
                    .height(90.dp)
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_mini_vip),
                    contentDescription = null,
                    modifier = Modifier.size(30.dp)
                )

                Spacer(Modifier.width(8.dp))
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = stringResource(R.string.yikaitonghuiyuan),
                        color = Color(0xFF653F00),
                        fontWeight = FontWeight.Medium,
                        fontSize =  15.sp,
                    )
                    // The expiry line is composed only when a usable date survived the filter
                    // above. It shows as the label, then ":", then the trimmed date.
                    vipEndDate?.let {
                        Text(
                            text = stringResource(R.string.huiyuanjiezhi) + ":" + it,
                            color = Color(0xFF653F00),
                            fontWeight = FontWeight.Medium,
                            fontSize = 12.sp,
                        )
                    }
                }
            }

            // The outer row aligns its children to the top, so this 15dp top padding is what moves
            // the button down into the card.
            Row(
                modifier = Modifier.padding(top = 15.dp),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                // The button leads to the same "Vip" route as tapping anywhere on the card.
                Button(
                    onClick = { NavigationUtil.navigateTo(navController, authViewModel, "Vip") },
                    modifier = Modifier.height(28.dp),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF653F00),
                        contentColor = Color.White
                    ),
                    contentPadding = PaddingValues(horizontal = 8.dp)
                ) {  MinePageVipLabel() }
            }

        }
    } else {
        // The card for users who are not VIP is shorter (60dp against 80dp) and centers its
        // children vertically, unlike the top-aligned VIP card.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp)
                .padding(bottom = 14.dp)
                .height(60.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(Color(0xFFFFE489))
                .padding(horizontal = 14.dp)
                .clickable { NavigationUtil.navigateTo(navController, authViewModel, "Vip") },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Image(
                painter = painterResource(R.drawable.ic_mini_vip),
                contentDescription = null,
                modifier = Modifier.size(30.dp)
            )

            Spacer(Modifier.width(8.dp))
            // weight(1f) lets the text fill the space between the icon and the button, so a long
            // label wraps instead of pushing the button off the card.
            Text(
                text = stringResource(R.string.mine_applyVip),
                modifier = Modifier.weight(1f),
                color = Color(0xFF653F00),
                fontWeight = FontWeight.Medium,
                fontSize = 15.sp,
            )

            Button(
                onClick = { NavigationUtil.navigateTo(navController, authViewModel, "Vip") },
                modifier = Modifier.height(28.dp),
                contentPadding = PaddingValues(horizontal = 14.dp, vertical = 4.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFF653F00),
                    contentColor = Color.White
                )
            ) {
                MinePageApplyLabel()
            }
        }
    }
    //页面顶部快捷按钮
    FlowRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 14.dp)
            .padding(horizontal = 14.dp)
            .background(
                color = MaterialTheme.colorScheme.surfaceContainer,
                shape = MaterialTheme.shapes.large
            )
            .padding(vertical = 18.dp),
        verticalArrangement = Arrangement.spacedBy(18.dp),
        maxItemsInEachRow = 4
    )
    {
        // The FlowRow allows at most 4 items per row, so the links wrap. For example, 6 links
        // would show as a row of 4 and then a row of 2, with 18dp between rows.
        MinePageQuickLinks(navController, authViewModel)
    }
    //设置
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp)
            .padding(bottom = 14.dp)
            .background(
                color = MaterialTheme.colorScheme.surfaceContainer,
                shape = MaterialTheme.shapes.large
            )
            .padding(vertical = 6.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        //代理中心
        if (isAgent) {
            // The agent entry is added, as the first menu item, only when isAgent is true. The
            // other four entries always show.
            CellItem(icon = R.drawable.ic_user_menu_qianbao, title = R.string.agent_center) { navController.navigate("Agent") }
        }
        // 设置
        CellItem(icon = R.drawable.ic_user_menu_user, title = R.string.mine_setting) { navController.navigate("Settings") }
        // 关于
        CellItem(icon = R.drawable.ic_user_menu_info, title = R.string.mine_about) { navController.navigate("About") }
        // 意见反馈
        CellItem(icon = R.drawable.ic_user_menu_msg, title = R.string.mine_feedback) { navController.navigate("FeedBack") }
        //隐私政策
        CellItem(icon = R.drawable.ic_user_menu_safe, title = R.string.mine_yinsi) { navController.navigate("PolicyDetail/privacy") }
    }
    //退出登录
    if (isLoggedIn.value) {
        // The logout row is composed only while isLoggedIn.value is true, and disappears on the
        // next recomposition once that state turns false.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp)
                .padding(bottom = 14.dp)
                .height(42.dp)
                .clip(MaterialTheme.shapes.large)
                .background(MaterialTheme.colorScheme.surfaceContainer)
                .clickable {
                    // logout is called before navigating, so the pages that are popped are already
                    // seeing the logged-out state.
                    authViewModel.logout()
                    // inclusive is false, so everything above "Home" is popped and "Home" itself
                    // stays on top. If "Home" is not in the back stack, NavController pops
                    // nothing.
                    navController.popBackStack("Home", false)
                },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.tuichudenglu),
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.SemiBold,
                fontSize = 16.sp
            )
        }
    }
    //推荐应用
    RecommendApp(viewModel.appList, navController)
    // The footer text shows icp.value as given. An empty string still takes up its padding.
    Text(
        text = icp.value,
        textAlign = TextAlign.Center,
        modifier = with(columnScope) {
            // with(columnScope) makes ColumnScope's align modifier available here. Together with
            // fillMaxWidth and TextAlign.Center, it keeps the text centered in the parent column.
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp)
                .padding(bottom = 14.dp)
                .padding(top = 6.dp)
                .align(Alignment.CenterHorizontally)
        },
        style = MaterialTheme.typography.bodyMedium,
        color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.5f)
    )
}
