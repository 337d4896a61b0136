package com.lorlator.axik

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.lorlator.axik.core.data.model.LoginRequest
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.core.network.retrofit.RetrofitManger
import java.util.Base64
import kotlinx.coroutines.runBlocking

/**
 * A real NavHost for a screen under test: the screen stands at [start] (opened on top of a blank
 * "Home" unless it is "Home"), and any other route opens a blank page, so [at] tells where a tap led.
 */
class TestNav(private val start: String = "Home") {
    lateinit var nav: NavHostController

    init {
        StandIn.server
    }

    @Composable
    fun Host(screen: @Composable (NavHostController) -> Unit) {
        nav = rememberNavController()
        NavHost(nav, "Home") {
            composable(start) { screen(nav) }
            if (start != "Home") composable("Home") {}
            ROUTES.filter { it != start }.forEach { composable(it) {} }
            composable("{a}/{b}") {}
            composable("{a}/{b}/{c}") {}
        }
        LaunchedEffect(Unit) { if (start != "Home") nav.navigate(start) }
    }

    private companion object {
        /** The one-word routes the tabs open (a "{a}" pattern would also catch "Home"). */
        val ROUTES = "Login Search HistoryList ActorList Gift Vip Kefu Settings About FeedBack FavoriteList Wallet PayRecords Points Agent MyApps GiftRankList GiftRecordList CashOut CashOutApply PointsOut"
            .split(" ")
    }

    /** The current route with its arguments, e.g. "VideoDetail/3". */
    val at: String
        get() = nav.currentBackStackEntry!!.let { e ->
            e.destination.route!!.replace(Regex("\\{(\\w)\\}")) { e.arguments!!.getString(it.groupValues[1])!! }
        }
}

/** Signs the seeded user [phone] (password 123456) in on the stand-in and keeps it as the app does. */
fun AuthViewModel.signIn(phone: String) = runBlocking {
    StandIn.server
    val account = Base64.getEncoder().encodeToString(phone.toByteArray())
    val user = RetrofitManger.apiService.postLoginApi(LoginRequest(account, 6, 1, "123456", null)).data!!
    userInfo.value = user
    login(user)
}

/** Taps the first clickable node that shows [text] and lets the screen settle. */
fun ComposeTestRule.tap(text: String) {
    onAllNodes(hasText(text) and hasClickAction()).onFirst().performClick()
    waitForIdle()
}

/** Types [text] into the screen's text field number [field]. */
fun ComposeTestRule.fill(field: Int, text: String) = onAllNodes(hasSetTextAction())[field].performTextInput(text)

/** Whether some node shows [text]. */
fun ComposeTestRule.shown(text: String) = onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

/**
 * Waits (in real time: the stand-in answers on its own threads) until [condition] holds, letting the
 * main looper and Compose run between tries.
 */
fun ComposeTestRule.waitFor(seconds: Int = 15, condition: () -> Boolean) {
    repeat(seconds * 20) {
        waitForIdle()
        if (condition()) return
        Thread.sleep(50)
    }
    throw AssertionError("condition not met within $seconds s; the screen:\n" + onRoot().printToString(40))
}
