/*
 * MainRoute builds the main screen: a five-page horizontal pager driven by a bottom tab bar, with
 * a policy-consent dialog, an update dialog and a full-screen ad layered in one Box. On first
 * composition it loads the ad and the remote config, and while model.isAdShow is true the pager
 * and policy dialog are withheld in favour of the ad image. Tab selection flows both ways: a tab
 * tap, a home-page callback or a "tabIndex" value in the back stack entry's saved state scrolls
 * the pager, and the pager's current page sets the route string TabBar highlights. The update
 * dialog starts download() with a listener that writes progress into appViewModel and flips local
 * flags, then installs via getApkUri. ChannelPage wraps ChannelPager with a ChannelViewModel keyed
 * per channel.
 */
package com.lorlator.axik.main

import android.app.Activity
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import coil3.compose.AsyncImage
import com.lorlator.axik.R
import com.lorlator.axik.core.ad.BdConvertManager
import com.lorlator.axik.core.config.Config
import com.lorlator.axik.core.data.enums.Channel
import com.lorlator.axik.core.data.viewModel.AppViewModel
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.core.utils.SharedPreferencesManager
import com.lorlator.axik.core.utils.download
import com.lorlator.axik.core.utils.getApkUri
import com.lorlator.axik.core.utils.installApk
import com.lorlator.axik.feature.home.HomePager
import com.lorlator.axik.feature.profile.DownloadProgressListener
import com.lorlator.axik.feature.profile.FeedBack
import com.lorlator.axik.feature.profile.MinePage
import com.lorlator.axik.feature.profile.components.PolicyDialog
import com.lorlator.axik.feature.suggest.SuggestPage
import com.lorlator.axik.feature.tv.TvList
import com.lorlator.axik.feature.video.ChannelPager
import com.lorlator.axik.feature.video.viewModel.ChannelViewModel
import com.lorlator.axik.main.composables.Navigation
import com.lorlator.axik.main.composables.TabBar
import com.lorlator.axik.main.composables.UpdateDialog
import com.lorlator.axik.main.viewModel.MainViewModel
import java.net.URLEncoder
import kotlinx.coroutines.launch
import unnamed.ThemeViewModel

@Composable
fun MainRoute(
    navController: NavController,
    authViewModel: AuthViewModel,
    appViewModel: AppViewModel,
    themeViewModel: ThemeViewModel,
    model: MainViewModel = viewModel()
) {
    // Holds the route string handed to TabBar; rememberSaveable keeps the highlight across
    // configuration changes. It is written both by tab clicks and by the page-sync effect below.
    val currentDestination = rememberSaveable { mutableStateOf("Home") }
    val context = LocalContext.current

    // 检测更新
    val latestVersionCode = appViewModel.latestVersionCode.intValue
    // Set to true during composition whenever the installed code is below the latest, and never
    // reset here. For example, build 12 with latest 13 shows the dialog, while latest 12 leaves it
    // hidden.
    val isNeedUpdate = remember { mutableStateOf(false) }
    if (Config.VERSION_CODE < latestVersionCode) {
        isNeedUpdate.value = true
    }
    // These flags feed UpdateDialog. isDownLoading turns on at the update tap and off on error,
    // and isDownLoaded turns on only in onComplete.
    val isDownLoading = remember { mutableStateOf(false) }
    val isDownLoaded = remember { mutableStateOf(false) }

    // The page count of 5 must match the five branches of the page when below and the name mapping
    // in the page-sync effect.
    val pagerState = rememberPagerState(initialPage = 0, pageCount = { 5 })
    val coroutineScope = rememberCoroutineScope()

    // scroll tabPage
    val savedStateHandle = navController.currentBackStackEntry?.savedStateHandle
    // When there is no current back stack entry, a remembered null state stands in so the delegate
    // still resolves and the effect below simply returns.
    val tabIndexParam by savedStateHandle?.getLiveData<Int>("tabIndex")?.observeAsState()
        ?: remember { mutableStateOf<Int?>(null) }
    LaunchedEffect(tabIndexParam) {
        val index = tabIndexParam ?: return@LaunchedEffect
        pagerState.scrollToPage(index)
        // Removes the key once the pager has moved, so each tabIndex request is applied only once.
        savedStateHandle?.remove<Int>("tabIndex")
    }

    // Runs on every page change, swipes included, so the tab bar follows the pager. For example,
    // landing on page 2 sets "Dianshi", and pages outside 0–4 map to an empty string.
    LaunchedEffect(pagerState.currentPage) {
        currentDestination.value = when (pagerState.currentPage) {
            0 -> "Home"
            1 -> "Suggest"
            2 -> "Dianshi"
            3 -> "FeedBack"
            4 -> "Mine"
            else -> ""
        }
    }

    // The Unit key runs this once each time MainRoute enters composition. BdConvertManager is
    // started here only when the stored policy flag is false; otherwise it is started from the
    // policy dialog's onAgree.
    LaunchedEffect(Unit) {
        model.loadAd()
        appViewModel.loadConfig()
        appViewModel.getIsLangFirstShow()
        if (!SharedPreferencesManager.getPolicyDialogShow()) {
            (context as? Activity)?.let {
                BdConvertManager.init(context, it)
            }
        }
    }

    LaunchedEffect(appViewModel.isFlashBack) {
        // Only an exact false skips. Any other value finishes the hosting Activity, if the context
        // is one.
        if (appViewModel.isFlashBack == false) return@LaunchedEffect
        (context as? Activity)?.finish()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface)
    ) {
        // 协议弹框
        if (model.isAdShow.value == false) {
            // Shown only while no ad is up; its visibility comes from
            // appViewModel.isPolicyDialogShow. On agree the order is: hide the dialog, persist the
            // choice, start BdConvertManager, then open SetLanguage.
            PolicyDialog(
                navController,
                appViewModel.isPolicyDialogShow,
                onAgree = {
                    appViewModel.isPolicyDialogShow = false
                    appViewModel.setIsPolicyDialogFirstShow()

                    (context as? Activity)?.let {
                        BdConvertManager.init(context, it)
                    }
                    navController.navigate("SetLanguage")
                },
                onCancle = {
                    appViewModel.isPolicyDialogShow = false
                    if (context is Activity) {
                        // Declining the policy closes the Activity.
                        context.finish()
                    }
                }
            )
        }
        // 更新弹窗
        if (isNeedUpdate.value) {
            UpdateDialog(
                appViewModel.downloadProgress.intValue,
                isDownLoading.value,
                isDownLoaded.value,
                onUpdate = {
                    isDownLoading.value = true
                    download(
                        context,
                        "lorlator_app_v${latestVersionCode}.apk",
                        appViewModel.apkUrl.value,
                        object : DownloadProgressListener {
                            // Once onComplete has run, progress is pinned at 100, so a late
                            // callback such as 97 cannot pull the bar back.
                            override fun onProgressUpdate(progress: Int) {
                                if (isDownLoaded.value) {
                                    appViewModel.downloadProgress.intValue = 100
                                } else {
                                    appViewModel.downloadProgress.intValue = progress
                                }
                            }

                            override fun onComplete() {
                                isDownLoaded.value = true
                            }

                            override fun onError(error: Exception) {
                                // Clearing isDownLoading tells UpdateDialog that no download is in
                                // progress; isDownLoaded stays as it was.
                                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show()
                                isDownLoading.value = false
                            }
                        }
                    )
                },
                onInstall = {
                    val fileUri = getApkUri()
                    if (fileUri != null) {
                        // If getApkUri returns null, the install tap does nothing.
                        installApk(context, fileUri)
                    }
                }
            )
        }
        if (model.isAdShow.value == false) {
            // The whole tabbed UI stays out of composition while the ad is showing.
            Scaffold(
                modifier = Modifier.fillMaxSize(),
                bottomBar = {
                    TabBar(
                        Navigation.entries,
                        onItemClick = {
                            currentDestination.value = Navigation.entries[it].route
                            coroutineScope.launch {
                                // scrollToPage is a suspend call, hence the launch. It jumps
                                // without animation, and the page-sync effect then writes the same
                                // route again.
                                pagerState.scrollToPage(it)
                            }
                        },
                        currentDestination.value
                    )
                }
            ) { innerPadding ->
                Surface(
                    color = MaterialTheme.colorScheme.surface,
                ) {
                    // Only the Scaffold's bottom inset is applied, so page content is not covered
                    // by the tab bar.
                    HorizontalPager(
                        pagerState,
                        Modifier
                            .fillMaxSize()
                            .padding(bottom = innerPadding.calculateBottomPadding())
                    ) { page ->
                        when (page) {
                            0 -> HomePager(
                                navController,
                                authViewModel,
                                appViewModel,
                                themeViewModel,
                                toTabBar = { page ->
                                    coroutineScope.launch {
                                        // Lets the home page switch tabs by index through the same
                                        // pager state.
                                        pagerState.scrollToPage(page)
                                    }
                                }
                            )

                            1 -> SuggestPage(navController, authViewModel, appViewModel)
                            2 -> TvList(navController, authViewModel, appViewModel)
                            3 -> FeedBack(navController, authViewModel, showBackButton = false)
                            4 -> MinePage(navController, authViewModel, appViewModel)
                        }
                    }
                }
            }
        }
        // Needs both the flag and a loaded ad; with the flag on and no ad, neither this overlay
        // nor the tabbed UI is drawn.
        if (model.isAdShow.value && model.ad.value != null) {
            Box(
                Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.surface),
                contentAlignment = Alignment.BottomEnd
            ) {
                AsyncImage(
                    model.ad.value?.image,
                    modifier = Modifier
                        .fillMaxSize()
                        .clickable {
                            val href = model.ad.value?.href
                            if (href.isNullOrBlank() == false) {
                                // An href shorter than 8 characters is taken as a video route
                                // argument, for example "12345" opens VideoDetail/12345. Anything
                                // longer is URL-encoded as one route segment for WebView, so its
                                // slashes become %2F and do not split the route.
                                if (href.length < 8) {
                                    navController.navigate("VideoDetail/$href")
                                } else {
                                    val encodeWebViewUrl = URLEncoder.encode(href, "UTF-8")
                                    navController.navigate("WebView/$encodeWebViewUrl")
                                }
                            }
                        },
                    contentDescription = null,
                    contentScale = ContentScale.FillWidth
                )
                // The label is the string resource followed by the current countdown value, for
                // example resource text plus "3". The countdown itself is kept by MainViewModel.
                val text = stringResource(R.string.tiaoguo) + model.countdown.intValue
                Text(
                    text,
                    Modifier
                        .padding(end = 20.dp, bottom = 50.dp)
                        .clip(MaterialTheme.shapes.extraLarge)
                        .background(Color.Black.copy(alpha = 0.5f))
                        .padding(horizontal = 16.dp, vertical = 5.dp)
                        .clickable {
                            // Skipping only clears isAdShow, which brings back the policy dialog
                            // and the tabbed UI.
                            model.isAdShow.value = false
                        },
                    color = Color.White,
                    fontSize = 16.sp,
                )
            }
        }
    }
}

/**
 * Shows one channel's ChannelPager with 30dp top padding. The viewModel key "Channel_" plus the
 * channel name gives each channel its own ChannelViewModel, seeded with the channel id as the
 * string "cid" in a SavedStateHandle. The hasScrolledOver100dp state starts as true and is updated
 * through ChannelPager's scroll callback.
 */
@Composable
private fun ChannelPage(
    navController: NavController,
    authViewModel: AuthViewModel,
    appViewModel: AppViewModel,
    themeViewModel: ThemeViewModel,
    channel: Channel
) {
    val hasScrolledOver100dp = rememberSaveable { mutableStateOf(true) }
    themeViewModel.isDarkTheme
    val channelViewModel = viewModel<ChannelViewModel>(
        key = "Channel_${channel.name}",
        initializer = {
            ChannelViewModel(
                SavedStateHandle(mapOf("cid" to channel.id.toString()))
            )
        }
    )

    ChannelPager(
        navController,
        authViewModel,
        appViewModel,
        PaddingValues(top = 30.dp),
        channelViewModel,
        updateScrolledOver100dp = { isScrolled ->
            hasScrolledOver100dp.value = isScrolled
        }
    )
}
