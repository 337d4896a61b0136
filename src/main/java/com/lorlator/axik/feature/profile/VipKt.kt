/*
 * Builds the membership purchase screen in Compose and starts a WeChat Pay payment for the chosen
 * package. Vip owns the list scroll state and the selected package index, and draws the page list
 * with an app bar over it whose background fades in as the list scrolls. VipListContent reads the
 * user from AuthViewModel to show member status. It passes the shared index to VipSkuItems and, on
 * the buy button, to launchWechatPay. launchWechatPay creates an order through VipViewModel, hands
 * it to WxPayManager and shows a toast for each outcome. SkuItem draws one package card, with a
 * selected and an unselected look.
 */
package com.lorlator.axik.feature.profile

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.lorlator.axik.R
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.core.pay.WxPayManager
import com.lorlator.axik.feature.profile.viewModel.VipViewModel

/**
 * Параметры:
 *  - [showBackButton]: false — не показывать кнопку назад
 */
@Composable
fun Vip(
    navController: NavController,
    authViewModel: AuthViewModel,
    showBackButton: Boolean = true,
    model: VipViewModel = viewModel<VipViewModel>()
) {
    // Shared with the LazyColumn below; its scroll offset drives the app bar alpha.
    val state = rememberLazyListState()
    val context = LocalContext.current
    // The bar background goes from clear to opaque over the first 150 px of offset into the single
    // list item. An offset of 75 gives alpha 0.5, and anything past 150 stays at 1. derivedStateOf
    // lets readers recompose only when the computed alpha changes.
    val alpha by remember {
        derivedStateOf {
            (state.firstVisibleItemScrollOffset / 150f).coerceIn(0f, 1f)
        }
    }
    // Index into model.skus of the chosen package, starting at the first. It is passed to
    // VipSkuItems and read by launchWechatPay when the button is pressed, so both use the same
    // value.
    val selectedSkuIndex = remember { mutableIntStateOf(0) }

    // Keyed on Unit, so getData runs once when Vip enters the composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        model.getData()
    }

    Box(modifier = Modifier
        .fillMaxSize()
        .background(Color(0xFFF5F5F5))) {

        // The whole page is one item, so the list scrolls it as a single block.
        LazyColumn(state = state) {
            item {
                VipListContent(
                    authViewModel = authViewModel,
                    model = model,
                    selectedSkuIndex = selectedSkuIndex,
                    context = context
                )
            }
        }

        // 顶部AppBar
        CenterAlignedTopAppBar(
            title = {
                VipTitle()
            },
            navigationIcon = {
                if (showBackButton) {
                    // Pops the current entry off the nav back stack.
                    IconButton(
                        onClick = { navController.popBackStack() }
                    ) {
                        VipBackIcon()
                    }
                }
            },
            colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                containerColor = MaterialTheme.colorScheme.surface.copy(alpha = alpha),
                navigationIconContentColor = Color.Black,
                titleContentColor = Color.Black,
            )
        )
    }
}

/**
 * The page body: the member state, the packages, the privileges and the buy button. The top
 * padding leaves room for the app bar drawn over the list.
 */
@Composable
fun VipListContent(
    authViewModel: AuthViewModel,
    model: VipViewModel,
    selectedSkuIndex: MutableIntState,
    context: Context
) {
    // collectAsState recomposes this content whenever userInfo emits a new value.
    val userInfo by authViewModel.userInfo.collectAsState()
    // As on the Mine card: a blank end date, or one starting with "0000", is not shown.
    val vipEndDate = userInfo?.vipEnddate?.trim()?.takeIf { it.isNotBlank() && !it.startsWith("0000") }
    Column(modifier = Modifier.padding(start = 14.dp, end = 14.dp, top = 110.dp, bottom = 30.dp)) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(8.dp))
                .background(Color(0xFFFFE489))
                .padding(14.dp)
        ) {
            // isVip is compared with 1, so a null userInfo or any other value picks the not-member
            // text.
            Text(
                text = stringResource(if (userInfo?.isVip == 1) R.string.yikaitonghuiyuan else R.string.nihaiweikaitonghuiyuan),
                color = Color(0xFF653F00),
                fontWeight = FontWeight.Medium,
                fontSize = 16.sp
            )
            // The end date line needs both member status and a kept date; for example,
            // "0000-00-00" is dropped above, so no date line appears.
            if (userInfo?.isVip == 1 && vipEndDate != null) {
                Text(
                    text = stringResource(R.string.huiyuanjiezhi) + ":" + vipEndDate,
                    color = Color(0xFF653F00),
                    fontSize = 12.sp
                )
            }
        }
        FlowRow(
            modifier = Modifier.fillMaxWidth().padding(top = 24.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            VipSkuItems(model, selectedSkuIndex)
        }
        Text(
            text = stringResource(R.string.vip_tequan),
            modifier = Modifier.padding(top = 24.dp, bottom = 12.dp),
            color = Color.Black,
            fontWeight = FontWeight.Medium,
            fontSize = 16.sp
        )
        // Nine privileges with at most three per row give three rows; weight(1f) splits each row
        // evenly.
        FlowRow(maxItemsInEachRow = 3, verticalArrangement = Arrangement.spacedBy(12.dp)) {
            listOf(
                R.string.vip_tq1, R.string.vip_tq2, R.string.vip_tq3, R.string.vip_tq4, R.string.vip_tq5,
                R.string.vip_tq6, R.string.vip_tq7, R.string.vip_tq8, R.string.vip_tq9
            ).forEach {
                Text(
                    text = stringResource(it),
                    modifier = Modifier.weight(1f),
                    color = Color(0xFF653F00),
                    fontSize = 13.sp
                )
            }
        }
        // The click reads selectedSkuIndex only when pressed, so it pays for whichever card is
        // chosen at that moment.
        Button(
            onClick = { launchWechatPay(context, model, selectedSkuIndex, authViewModel) },
            modifier = Modifier.fillMaxWidth().padding(top = 30.dp).height(48.dp),
            shape = RoundedCornerShape(24.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF333333)),
            content = `ComposableSingletons$VipKt`.lambda_1
        )
    }
}

/** The app bar title. */
@Composable
fun VipTitle() = `ComposableSingletons$VipKt`.lambda_2()

/** The app bar back arrow. */
@Composable
fun VipBackIcon() = `ComposableSingletons$VipKt`.lambda_3()

private fun launchWechatPay(
    context: Context,
    model: VipViewModel,
    state: MutableIntState,
    authViewModel: AuthViewModel
) {
    // Checked first so no order is created when WeChat Pay is not supported.
    if (!WxPayManager.isWxPaySupported()) {
        Toast.makeText(context, R.string.wechat_not_installed, Toast.LENGTH_SHORT).show()
        return
    }
    // getOrNull returns null for an empty or shorter list, for example index 0 before any packages
    // are loaded, and the click then does nothing.
    val sku = model.skus.value.getOrNull(state.intValue) ?: return
    // A null order means creation failed; only a non-null order reaches WxPayManager.
    model.createWxOrder(sku.id) { order ->
        if (order == null) {
            Toast.makeText(context, R.string.order_create_failed, Toast.LENGTH_SHORT).show()
            return@createWxOrder
        }
        // pay returns whether the payment was launched; its callback reports the outcome
        // afterwards.
        val launched = WxPayManager.pay(order) { result ->
            when {
                result.isSuccess -> {
                    Toast.makeText(context, R.string.pay_success, Toast.LENGTH_SHORT).show()
                    // On success the user info is reloaded so the member card can show the new
                    // state.
                    authViewModel.refreshUserInfo()
                }
                // Anything that is neither success nor cancel counts as a failure, and a null
                // errMsg is formatted as an empty string.
                result.isCancel -> Toast.makeText(context, R.string.pay_cancel, Toast.LENGTH_SHORT).show()
                else -> Toast.makeText(
                    context,
                    context.getString(R.string.pay_failed, result.errMsg ?: ""),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // Shown only when launching failed; a launched payment reports through the callback
        // instead.
        if (!launched) {
            Toast.makeText(context, R.string.pay_launch_failed, Toast.LENGTH_SHORT).show()
        }
    }
}

/**
 * 套餐单元
 */
@Composable
fun SkuItem(
    modifier: Modifier = Modifier,
    text: String,
    price: String,
    selected: Boolean = false,
    onClick: () -> Unit
) {
    // 价格统一带 ¥ 前缀
    val priceText = remember(price) {
        // For example, "30" becomes "¥30" while "¥30" is kept as it is. Keying remember on price
        // recomputes this only when price changes.
        if (price.startsWith("¥")) price else "¥$price"
    }

    // The selected card gets a warm vertical gradient. The unselected card uses a flat white
    // gradient, so both branches are Brush values.
    val gradientBg = if (selected) {
        Brush.verticalGradient(
            listOf(
                Color(0xFFFFE8AF),
                Color(0xFFFFF5DB),
                Color(0xFFFFF5DC)
            )
        )
    } else Brush.verticalGradient(listOf(Color.White, Color.White))

    val borderColor = if (selected) {
        Color(0xFFFDD27A)
    } else {
        Color(0xFFFFEBC7)
    }
    
    // 提取 onClick lambda，避免重复创建
    val onClickHandler: () -> Unit = remember(onClick) { { onClick() } }

    // clip comes before clickable and background, so the ripple and fill are cut to the rounded
    // corners. The border is drawn with the same shape.
    Column(
        modifier = modifier
            .height(98.dp)
            .clip(RoundedCornerShape(8.dp))
            .clickable(onClick = onClickHandler)
            .background(gradientBg)
            .border(BorderStroke(1.dp, borderColor), RoundedCornerShape(8.dp))
            .padding(vertical = 12.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = text,
            color = Color.Black,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
        // Shows the ¥-prefixed price rather than the raw argument.
        Text(
            text = priceText,
            color = Color.Black,
            fontSize = 22.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(top = 8.dp)
        )
    }
}
