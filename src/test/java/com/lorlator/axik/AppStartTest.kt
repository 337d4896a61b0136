package com.lorlator.axik

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.lorlator.axik.core.network.retrofit.ApiException
import com.lorlator.axik.core.utils.GlobalErrorHandler
import com.lorlator.axik.core.utils.SharedPreferencesManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start path: MyApplication and MainActivity against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule
    val app = createAndroidComposeRule<MainActivity>()

    private fun waitForText(text: String) = try {
        app.waitUntil(10_000) { app.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
    } catch (e: Throwable) {
        val shown = app.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true).fetchSemanticsNodes()
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }
        throw AssertionError("no \"$text\" among: $shown", e)
    }

    private fun skipLaunchAd() {
        waitForText("跳过")
        app.onNodeWithText("跳过", substring = true).performClick()
    }

    @Test
    fun launchAdThenHomeWithContent() {
        skipLaunchAd()
        waitForText(HOME_TEXT)
        waitForText("首页")
    }

    @Test
    fun privacyDialogCancelFinishesAndAgreeRemembers() {
        skipLaunchAd()
        waitForText("不同意")
        app.onNodeWithText("不同意").performClick()
        assertTrue(app.activity.isFinishing)
    }

    @Test
    fun privacyDialogAgreeIsNotAskedAgain() {
        skipLaunchAd()
        waitForText("同意并继续")
        app.onNodeWithText("同意并继续").performClick()
        app.waitForIdle()
        assertFalse(SharedPreferencesManager.getPolicyDialogShow())
    }

    @Test
    fun errorCode101LogsOutAndOpensLogin() {
        skipLaunchAd()
        SharedPreferencesManager.saveUserLoginStatus(true)
        runBlocking { GlobalErrorHandler.handle(ApiException(101, "登录已过期")) }
        waitForText(LOGIN_TEXT)
        assertFalse(SharedPreferencesManager.getUserLoginStatus())
    }

    companion object {
        private const val HOME_TEXT = "精选"
        private const val LOGIN_TEXT = "验证码登录"

        @JvmStatic
        @BeforeClass
        fun backend() {
            StandIn.server
        }
    }
}
