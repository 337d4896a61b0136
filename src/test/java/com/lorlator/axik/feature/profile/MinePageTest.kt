/*
 * Covers MinePage for a signed-out user, a signed-in user, an agent and a user who scans a code,
 * checking results against StandIn.server's records. Each test signs the shared AuthViewModel in
 * before showMine hosts the page in TestNav with a fresh AppViewModel. showMine then waits for
 * both a marker text and the first recommended app. The private tap taps an entry, asserts the
 * route TestNav reached and pops back to Home, so the next tap starts from the page again. user
 * reads the server-side record by sn, so effects such as score or inviter changes are checked
 * where they land.
 */
package com.lorlator.axik.feature.profile

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.google.zxing.client.android.Intents
import com.journeyapps.barcodescanner.CaptureActivity
import com.lorlator.axik.StandIn
import com.lorlator.axik.TestNav
import com.lorlator.axik.core.data.viewModel.AppViewModel
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.shown
import com.lorlator.axik.signIn
import com.lorlator.axik.tap
import com.lorlator.axik.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The 3000dp height keeps the whole page on screen, so entries low on the page can be found and
 * tapped without scrolling.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class MinePageTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()
    private val nav = TestNav()
    private val auth = AuthViewModel()

    private fun showMine(waitFor: String) {
        compose.setContent { nav.Host { MinePage(it, auth, AppViewModel()) } }
        compose.waitFor { compose.shown(waitFor) && compose.shown("应用1") }
    }

    private fun tap(text: String, then: String) {
        compose.tap(text)
        assertEquals(then, nav.at)
        // inclusive = false keeps Home itself on the stack; runOnIdle runs the pop on the UI
        // thread once composition has settled.
        compose.runOnIdle { nav.nav.popBackStack("Home", false) }
    }

    private fun user(sn: String) = StandIn.server.state.users.first { it.sn == sn }

    @Test
    fun signedOutItOffersSignInAndShowsAppsAndIcp() {
        showMine("京ICP备00000000号-1")
        // While signed out there is no sign-out button, no agent centre and no fourth app entry.
        assertFalse(compose.shown("退出登录") || compose.shown("推广中心") || compose.shown("应用4"))
        tap("未登录", "Login")
        tap("我的收藏", "Login")
        tap("设置", "Settings")
        tap("更多", "MyApps")
    }

    @Test
    fun signedInItChecksInOnceADay() {
        auth.signIn("13800000001")
        showMine("小明")
        // The score is read before the tap, so the check is relative: one check-in adds exactly
        // 10, and the button turns into a disabled "已签到".
        val score = user("10000001").userScore
        compose.onNodeWithText("签到").performClick()
        compose.waitFor { compose.shown("已签到") }
        compose.onNodeWithText("已签到").assertIsNotEnabled()
        assertEquals(score + 10, user("10000001").userScore)
    }

    @Test
    fun anAgentSeesTheAgentCentreAndLinksThenSignsOut() {
        auth.signIn("13800000002")
        showMine("推广达人")
        tap("推广中心", "Agent")
        tap("我的收藏", "FavoriteList")
        tap("立即开通", "Vip")
        compose.onNodeWithText("退出登录").performClick()
        compose.waitFor { compose.shown("未登录") }
        assertFalse(auth.isLoggedIn.value)
    }

    @Test
    fun downloadsARecommendedAppThenInstallsIt() {
        showMine("应用1")
        compose.onAllNodesWithText("下载").onFirst().performClick()
        compose.waitFor { compose.shown("下载完成，点击安装") }
        compose.onNodeWithText("下载完成，点击安装").performClick()
        val install = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The install intent carries the APK MIME type and a content URI whose authority is the
        // app's file provider.
        assertEquals("com.lorlator.axik.fileprovider", install.data!!.authority)
    }

    @Test
    fun aScannedCodeBindsItsUserAsInviter() {
        auth.signIn("13800000005")
        showMine("老张")
        compose.onAllNodes(hasClickAction())[1].performClick() // the scan icon, between kefu and settings
        val scan = shadowOf(compose.activity).nextStartedActivityForResult
        assertEquals(CaptureActivity::class.java.name, scan.intent.component!!.className)
        val code = """{"action":"setup","param":{"sn":10000002}}"""
        // receiveResult feeds the scan result to the page's result callback as the scanner would.
        // The JSON names action "setup" and the inviter's sn, and the wait passes once the server
        // sets user 10000005's inviterId to user 10000002's id.
        shadowOf(compose.activity).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, code))
        compose.waitFor { user("10000005").inviterId == user("10000002").id }
    }
}
