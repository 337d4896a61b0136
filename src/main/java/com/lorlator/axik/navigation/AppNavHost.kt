/*
 * Builds the app's one navigation graph: a NavHost that starts at "Home" and maps each route
 * string to a screen entry, passing in the shared controller and view models. Every transition
 * follows one pattern. The incoming screen slides a sixteenth of the width and fades in, but only
 * after the outgoing screen has finished its shorter fade and slide. Entries are wired two ways:
 * as objects called with (this, it), meaning the animated scope and the back stack entry, or as
 * destination objects whose invoke runs inside with(...). Braces in a route pattern declare path
 * arguments.
 */
package com.lorlator.axik.navigation

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.lorlator.axik.core.data.viewModel.AppViewModel
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.core.theme.emphasizedAccelerateEasing
import com.lorlator.axik.core.theme.emphasizedDecelerateEasing
import com.lorlator.axik.feature.video.ShortVideoDetail
import com.lorlator.axik.feature.video.VideoDetail
import com.lorlator.axik.main.MainRoute
import kotlin.math.roundToInt
import unnamed.ThemeViewModel

/**
 * The caller owns the controller and the three view models, and this function passes the same
 * instances to each destination that takes them.
 */
@Composable
fun AppNavHost(
    navController: NavHostController,
    authViewModel: AuthViewModel,
    themeViewModel: ThemeViewModel,
    appViewModel: AppViewModel
) {
    // tween(duration, delay, easing) gives the enter animations 400 ms, starting after a 200 ms
    // delay that equals the exit duration, so the old screen is gone before the new one moves; a
    // full change takes 600 ms. Forward navigation slides the new screen in from the right and the
    // old one out to the left, and pop mirrors both. For a 1080 px width the offset is 1080 ×
    // 0.0625 = 67.5, which roundToInt makes 68 px.
    NavHost(
        navController = navController,
        startDestination = "Home",
        modifier = Modifier.background(MaterialTheme.colorScheme.surface),

        enterTransition = {
            slideInHorizontally(
                animationSpec = tween(enterDuration, exitDuration, enterEasing),
                initialOffsetX = {fullWidth -> (fullWidth * slideInMargin).roundToInt()}

            ) + fadeIn(animationSpec = tween(enterDuration, exitDuration, enterEasing))
        },
        exitTransition = {
            fadeOut(animationSpec = tween(exitDuration, 0, exitEasing)) + slideOutHorizontally(
                animationSpec = tween(exitDuration, 0, exitEasing),
                targetOffsetX = {fullWidth -> -(fullWidth * slideOutMargin).roundToInt()}
            )
        },
        popEnterTransition = {
            fadeIn(animationSpec = tween(enterDuration, exitDuration, enterEasing)) + slideInHorizontally(
                animationSpec = tween(enterDuration, exitDuration, enterEasing),
                initialOffsetX = {fullWidth -> -(fullWidth * slideInMargin).roundToInt()}
            )
        },
        popExitTransition = {
            fadeOut(animationSpec = tween(exitDuration, 0, exitEasing)) + slideOutHorizontally(
                animationSpec = tween(exitDuration, 0, exitEasing),
                targetOffsetX = {fullWidth -> (fullWidth * slideOutMargin).roundToInt()}
            )
        }
    ) {
        // This route string must equal startDestination above, or the graph has no valid start.
        composable("Home") {
            MainRoute(navController = navController, authViewModel = authViewModel,
                appViewModel = appViewModel, themeViewModel = themeViewModel)
        }

        composable("Suggest") {
            // The content lambda's receiver is the animated content scope (this) and its parameter
            // is the back stack entry (it), and both are forwarded to the route object.
            AppNavSuggestPageRoute(navController, authViewModel, appViewModel)(this, it)
        }

        composable("ActorList") {
            // invoke is called on the destination object with the back stack entry, while the
            // animated scope stays in reach as the outer receiver.
            with(ActorListDestination(navController, authViewModel)) { invoke(it) }
        }
        
        // No navArgument is declared, so {id} is a required path argument that arrives as a
        // string.
        composable("ActorDetail/{id}") {
            ActorDetailScreen(navController, authViewModel)(this, it)
        }
        
        composable("Channel/{cid}") {
            ChannelScreen(navController, authViewModel, appViewModel, themeViewModel)(this, it)
        }
        
        composable("Search") {
            SearchScreen(navController, authViewModel, appViewModel)(this, it)
        }
        
        // Both segments are required, so a route such as "VideoList/3/7" matches and "VideoList/3"
        // does not.
        composable("VideoList/{cid}/{typeId}") {
            VideoListScreen(navController, authViewModel, appViewModel)(this, it)
        }
        
        composable("FavoriteList") {
            FavoriteListScreen(navController, authViewModel, appViewModel)(this, it)
        }
        
        composable("HistoryList") {
            HistoryListScreen(navController, authViewModel, appViewModel)(this, it)
        }
        
        // No back stack entry is passed here, so this call hands the {id} argument over to nothing
        // directly.
        composable("VideoDetail/{id}") {
            VideoDetail(navController = navController, authViewModel = authViewModel, appViewModel = appViewModel)
        }
        
        composable("ShortVideoDetail/{id}") {
            ShortVideoDetail(navController = navController, authViewModel = authViewModel)
        }
        
        composable("TvList") {
            AppNavTvListRoute(navController, authViewModel, appViewModel)(this, it)
        }
        
        composable("TvDetail/{id}") {
            AppNavTvDetailRoute(navController, authViewModel, appViewModel)(this, it)
        }
        
        composable("About") {
            AppNavAboutRoute(navController)(this, it)
        }
        
        composable("Settings") {
            AppNavSettingsRoute(navController, authViewModel)(this, it)
        }
        
        composable("Vip") {
            AppNavVipRoute(navController, authViewModel)(this, it)
        }
        
        composable("Gift") {
            AppNavIndexRoute(navController, authViewModel)(this, it)
        }
        
        composable("GiftRecordList") {
            AppNavRecordListRoute(navController)(this, it)
        }
        
        composable("GiftRankList") {
            AppNavRankListRoute(navController)(this, it)
        }
        
        composable("UserInfo") {
            AppNavUserInfoRoute(navController, authViewModel)(this, it)
        }
        
        composable("Kefu") {
            AppNavKefuRoute(navController, appViewModel)(this, it)
        }
        
        composable("Forget") {
            AppNavChangePasswordRoute(navController, authViewModel)(this, it)
        }
        
        composable("Login") {
            AppNavLoginRoute(navController, authViewModel)(this, it)
        }
        
        composable("Register") {
            AppNavRegisterRoute(navController, authViewModel)(this, it)
        }
        
        composable("BindMobile") {
            AppNavBindMobileRoute(navController, authViewModel)(this, it)
        }
        
        composable("SetLanguage") {
            with(SetLanguageDestination(navController, themeViewModel)) { invoke(it) }
        }
        
        composable("SetDarkModel") {
            with(SetDarkModelDestination(navController, themeViewModel)) { invoke(it) }
        }
        
        composable("MyApps") {
            with(MyAppsDestination(navController)) { invoke(it) }
        }
        
        composable("PolicyDetail/{type}") {
            with(PolicyDetailDestination(navController)) { invoke(it) }
        }
        
        // The url fills a single path segment, so a URL that contains '/' must be encoded before
        // navigating, or it will not match this pattern.
        composable("WebView/{url}") {
            with(WebViewDestination(navController)) { invoke(it) }
        }
        
        // The query form makes videoId optional and nullable: "FeedBack" matches with videoId
        // null, and "FeedBack?videoId=5" yields "5".
        composable(
            "FeedBack?videoId={videoId}",
            arguments = listOf(navArgument("videoId") { type = NavType.StringType; nullable = true })
        ) {
            with(FeedBackDestination(navController, authViewModel)) { invoke(it) }
        }
        
        composable("Points") {
            with(PointsDestination(navController, authViewModel)) { invoke(it) }
        }
        
        composable("Wallet") {
            with(WalletDestination(navController, authViewModel)) { invoke(it) }
        }
        
        composable("Agent") {
            with(AgentCenterDestination(navController, authViewModel)) { invoke(it) }
        }
        
        composable("CashOut") {
            with(CashOutRecordsDestination(navController, authViewModel)) { invoke(it) }
        }
        
        composable("PointsOut") {
            with(PointsOutRecordsDestination(navController, authViewModel)) { invoke(it) }
        }
        
        composable("PayRecords") {
            with(PayRecordsDestination(navController, authViewModel)) { invoke(it) }
        }
        
        composable("CashOutApply") {
            with(ApplyDestination(navController, authViewModel)) { invoke(it) }
        }
        
        composable("ArticleList/{biz}") {
            with(ArticleListDestination(navController, authViewModel)) { invoke(it) }
        }
        
        // The arguments are positional, id first and then biz, so callers must build
        // "ArticleDetail/<id>/<biz>" in that order.
        composable("ArticleDetail/{id}/{biz}") {
            ArticleDetailScreen(navController, authViewModel)(this, it)
        }
    }
}

/**
 * The enter duration is also used as its own tween's length, and the exit duration is used both as
 * the exit length and as the enter delay.
 */
private const val enterDuration = 400
private const val exitDuration = 200
/**
 * Enter animations decelerate into place and exit animations accelerate away, which matches their
 * roles in the transitions above.
 */
private val enterEasing = emphasizedDecelerateEasing
private val exitEasing = emphasizedAccelerateEasing

/**
 * A fraction of the container width (1/16), not pixels, so the offset scales with screen size: 720
 * px gives 45 px.
 */
val slideInMargin = 0.0625f

/**
 * Uses the same fraction as the slide-in, so the exit and enter offsets are equal in size and
 * opposite in sign within each transition.
 */
val slideOutMargin = 0.0625f
