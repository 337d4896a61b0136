/*
 * Builds the Mine tab from three view models: auth state from AuthViewModel, page data and
 * check-in from MineViewModel, and QR binding from AppViewModel. A scan launcher parses the
 * scanned JSON and passes its sn to bindQrCode. A lifecycle observer refetches data on every
 * resume while signed in and pushes it into AuthViewModel, so the header and MinePageItem read the
 * refreshed userInfo. The extension composables at the end let RowScope and FlowRowScope callers
 * reach the cached singleton lambdas.
 */
package com.lorlator.axik.feature.profile

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import coil3.compose.AsyncImage
import com.google.gson.Gson
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import com.lorlator.axik.R
import com.lorlator.axik.core.data.viewModel.AppViewModel
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.profile.model.QrCodeResultModel
import com.lorlator.axik.feature.profile.viewModel.MineViewModel

/**
 * The Mine tab: the kefu / scan / settings bar, the user header with the daily check-in, then the
 * MinePageItem body. A signed-in user is reloaded each time the page resumes.
 */
@Composable
fun MinePage(
    navController: NavController,
    authViewModel: AuthViewModel,
    appViewModel: AppViewModel,
    viewModel: MineViewModel = viewModel()
) {
    // userInfo, isLoggedIn and icp stay State objects instead of delegated values because they are
    // handed on to MinePageItem as State.
    val userInfo = authViewModel.userInfo.collectAsState()
    val isLoggedIn = authViewModel.isLoggedIn.collectAsState()
    val icp = viewModel.icp.collectAsState()
    // One value drives both the button's enabled flag and its label, so a finished check-in
    // disables the button and changes its text together.
    val isCheckIn by viewModel.isCheckIn.collectAsState()

    // 扫一扫: the code holds a QrCodeResultModel as JSON; its sn is bound through user/setup
    val scanner = rememberLauncherForActivityResult(ScanContract()) { result ->
        result.contents?.let { text ->
            runCatching { Gson().fromJson(text, QrCodeResultModel::class.java).param.sn }.getOrNull()
                ?.let { appViewModel.bindQrCode(it) }
        }
    }

    // The owner is read here because DisposableEffect must be keyed on it and the observer must be
    // registered on its lifecycle.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keying on lifecycleOwner moves the observer to a new owner if one is provided. A newly added
    // observer is brought up to the owner's current state, so if the page is already resumed,
    // ON_RESUME fires at once and the first fetch runs immediately.
    DisposableEffect(lifecycleOwner) {
        // The observer reads isLoggedIn.value at event time instead of capturing a composed value,
        // so a sign-in that happened on another screen is seen on return.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME && authViewModel.isLoggedIn.value) {
                // Whatever getData returns in its callback replaces the user in AuthViewModel,
                // which feeds userInfo above.
                viewModel.getData { authViewModel.updateUserInfo(it) }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // DisposableEffect needs its block to end in a DisposableEffectResult; the result built
        // here runs when the key changes or the page leaves composition.
        LifecycleObserverDisposable(lifecycleOwner, observer)
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface)
    ) {
        // statusBarsPadding keeps the top bar below the status bar when the content is drawn edge
        // to edge.
        Row(
            Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(horizontal = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The route strings here and below must match the destinations registered in the
            // navigation graph, or navigate throws.
            IconButton(onClick = { navController.navigate("Kefu") }, content = ComposableSingletonsMinePage.kefuIcon)
            Spacer(Modifier.weight(1f))
            // A cancelled scan returns null contents and a code that is not the expected JSON
            // fails inside runCatching; in either case bindQrCode is not called.
            IconButton(onClick = { scanner.launch(ScanOptions()) }, content = ComposableSingletonsMinePage.scanIcon)
            IconButton(onClick = { navController.navigate("Settings") }, content = ComposableSingletonsMinePage.settingsIcon)
        }
        // weight(1f) gives the LazyColumn the height left under the bar, so it has the bounded
        // height it needs to scroll.
        LazyColumn(Modifier.weight(1f)) {
            item {
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(14.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // placeholder covers loading and error covers a failed load. With no fallback
                    // set, Coil also shows the error painter for a null avatar, so a signed-out
                    // user sees the default photo.
                    AsyncImage(
                        model = userInfo.value?.avatar,
                        contentDescription = null,
                        modifier = Modifier
                            .size(60.dp)
                            .clip(CircleShape),
                        placeholder = painterResource(R.drawable.ic_default_photo),
                        error = painterResource(R.drawable.ic_default_photo),
                        contentScale = ContentScale.Crop
                    )
                    Spacer(Modifier.width(12.dp))
                    val user = userInfo.value
                    // Both checks are needed: a signed-in user whose userInfo has not arrived yet
                    // still sees the not-signed-in text until the reload fills it.
                    if (isLoggedIn.value && user != null) {
                        Column(Modifier.weight(1f)) {
                            Text(user.nickname, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                            Text(user.sn, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.outline)
                        }
                        // 每日签到: the server adds the points once a day
                        Button(onClick = { viewModel.userCheckIn() }, enabled = !isCheckIn) {
                            // The label follows the same flag as enabled, so a user who has
                            // already checked in sees the done text on a disabled button.
                            Text(stringResource(if (isCheckIn) R.string.yiqiandao else R.string.qiandao))
                        }
                    } else {
                        // weight(1f) stretches the text, so the tap target for Login spans the
                        // rest of the row.
                        Text(
                            stringResource(R.string.weidenglu),
                            Modifier
                                .weight(1f)
                                .clickable { navController.navigate("Login") },
                            style = MaterialTheme.typography.titleMedium
                        )
                    }
                }
            }
            item {
                // The sixth argument is the VIP flag: a groupId of 3 gives true, while 0 or a
                // missing user gives false. this@Column passes the outer Column's scope, not the
                // LazyColumn item scope.
                MinePageItem(
                    viewModel,
                    navController,
                    this@Column,
                    userInfo,
                    authViewModel,
                    (userInfo.value?.groupId ?: 0) > 0,
                    isLoggedIn,
                    icp
                )
            }
        }
    }
}

/** The VIP card's button label (renew). */
@Composable
fun RowScope.MinePageVipLabel() = ComposableSingletonsMinePage.renewVipLabel(this)

/** The apply card's button label. */
@Composable
fun RowScope.MinePageApplyLabel() = ComposableSingletonsMinePage.applyVipLabel(this)

/** The eight quick links of the mine page. */
@Composable
fun FlowRowScope.MinePageQuickLinks(navController: NavController, authViewModel: AuthViewModel) =
    MinePageFlowRowContent(navController, authViewModel)(this)
