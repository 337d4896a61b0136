package com.lorlator.axik.feature.video

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.lorlator.axik.StandIn
import com.lorlator.axik.core.data.model.LoginRequest
import com.lorlator.axik.core.data.viewModel.AppViewModel
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.core.network.retrofit.RetrofitManger
import com.lorlator.axik.feature.tv.TvDetail
import kotlinx.coroutines.runBlocking
import java.util.Base64

/** Makes a stand-in user and signs them in as the app does; only tests make a user VIP. */
internal fun signInNewUser(phone: String, vip: Boolean = false): AuthViewModel {
    val user = StandIn.server.state.newUser(phone, "123456")
    if (vip) user.vipEnd = "2099-12-31 23:59:59"
    val account = Base64.getEncoder().encodeToString(phone.toByteArray())
    val info = runBlocking { RetrofitManger.apiService.postLoginApi(LoginRequest(account, 6, 1, "123456", null)).data!! }
    return AuthViewModel().apply { userInfo.value = info; login(info) }
}

/** The detail routes as AppNavHost declares them, and the routes they lead to as plain text. */
internal fun ComposeContentTestRule.showDetailRoutes(auth: AuthViewModel, route: String): NavHostController {
    lateinit var nav: NavHostController
    val app = AppViewModel()
    setContent { nav = rememberNavController(); DetailRoutes(nav, auth, app) }
    runOnIdle { nav.navigate(route) }
    return nav
}

@Composable
private fun DetailRoutes(nav: NavHostController, auth: AuthViewModel, app: AppViewModel) {
    NavHost(nav, startDestination = "Start") {
        composable("Start") { Text("Start") }
        composable("VideoDetail/{id}") { VideoDetail(nav, auth, app) }
        composable("ShortVideoDetail/{id}") { ShortVideoDetail(nav, auth) }
        composable("TvDetail/{id}") { TvDetail(nav, auth, app) }
        composable("Vip") { Text("Vip") }
        composable("FeedBack?videoId={videoId}") { Text("FeedBack ${it.arguments?.getString("videoId")}") }
    }
}

/** The view model of the current route, the one its screen got from viewModel(). */
internal inline fun <reified T : ViewModel> NavHostController.screenModel(): T =
    ViewModelProvider(currentBackStackEntry!!)[T::class.java]

internal fun ComposeContentTestRule.waitForText(text: String) = waitForNode(hasText(text))

internal fun ComposeContentTestRule.waitForNode(matcher: SemanticsMatcher) =
    waitUntil(10_000) { onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

/** Waits for the app's state: each check first lets the main thread take the answers that came in. */
internal fun ComposeContentTestRule.waitFor(condition: () -> Boolean) =
    waitUntil(10_000) { waitForIdle(); condition() }
