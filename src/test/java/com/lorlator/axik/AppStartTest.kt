/*
 * Robolectric UI tests for the app's start path, driven by on-screen text through a compose rule
 * on MainActivity. Every test first skips the launch ad. The tests cover the privacy dialog:
 * refusing finishes the activity, while agreeing stores the choice and offers a language. Choosing
 * Uyghur must switch the locale and recreate the activity. An ApiException with code 101 sent
 * through GlobalErrorHandler must log the user out and show login. Before any activity starts, the
 * class-level setup touches StandIn.server so the network layer finds its base URL.
 */
package com.lorlator.axik

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.lorlator.axik.core.network.retrofit.ApiException
import com.lorlator.axik.core.utils.GlobalErrorHandler
import com.lorlator.axik.core.utils.LanguageManager
import com.lorlator.axik.core.utils.SharedPreferencesManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The start path: MyApplication and MainActivity against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule
    val app = createAndroidComposeRule<MainActivity>()

    /**
     * Waits until at least one node's text contains text, with substring matching.
     */
    private fun waitForText(text: String) =
        app.waitFor { app.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    private fun skipLaunchAd() {
        waitForText("跳过")
        app.onNodeWithText("跳过", substring = true).performClick()
    }

    /**
     * The 4000dp-high screen gives the page room to lay out content far down.
     */
    @Test
    @Config(qualifiers = "w400dp-h4000dp")
    fun launchAdThenHomeWithContent() {
        skipLaunchAd()
        // the newest film of the stand-in's seed, first in Home's 电影 section
        waitForText("山谷回声")
        waitForText("首页")
    }

    @Test
    fun privacyDialogCancelFinishes() {
        skipLaunchAd()
        waitForText("不同意")
        app.onNodeWithText("不同意").performClick()
        // Refusing must finish the activity at once, without another screen in between.
        assertTrue(app.activity.isFinishing)
    }

    @Test
    fun privacyDialogAgreeIsNotAskedAgainAndOffersTheLanguage() {
        skipLaunchAd()
        waitForText("同意并继续")
        app.onNodeWithText("同意并继续").performClick()
        waitForText("选择语言")
        // Agreeing clears the stored flag, so the dialog is not shown on the next start.
        assertFalse(SharedPreferencesManager.getPolicyDialogShow())

        app.onNodeWithText("中文").performClick()
        waitForText(HOME_TEXT)
        assertTrue(app.onAllNodesWithText("选择语言").fetchSemanticsNodes().isEmpty())
    }

    @Test
    @Config(qualifiers = "w400dp-h4000dp")
    fun choosingUyghurSavesItAndRecreatesTheActivity() {
        skipLaunchAd()
        waitForText("同意并继续")
        app.onNodeWithText("同意并继续").performClick()
        waitForText("ئۇيغۇرچە")
        app.onNodeWithText("ئۇيغۇرچە").performClick()
        // Lets the recreation settle before preferences, LanguageManager and the activity's locale
        // are read.
        app.waitForIdle()
        assertEquals("ug", SharedPreferencesManager.lang)
        assertTrue(LanguageManager.isUg())
        assertEquals("ug", app.activity.resources.configuration.locales[0].language)

        // the recreated activity labels in Uyghur (values-ug): the bottom tabs, then a screen title
        app.waitFor { listOf("باش بەت", "تەۋسىيە", "تېلېۋىزور", "پىكىر", "مېنىڭ").all { app.shown(it) } }
        // No Chinese tab label may remain after the switch.
        assertTrue(listOf("首页", "推荐", "电视", "反馈", "我的").none { app.shown(it) })
        // 我的 → 设置: the Settings title and its 选择语言 item
        app.tap("مېنىڭ")
        app.tap("تەڭشەك")
        app.waitFor { app.shown("تەڭشەك") && app.shown("تىل تاللاش") }
        assertFalse(app.shown("设置") || app.shown("选择语言"))
    }

    @Test
    fun errorCode101LogsOutAndOpensLogin() {
        skipLaunchAd()
        // The user is marked logged in first, so the later check proves the handler cleared it.
        SharedPreferencesManager.saveUserLoginStatus(true)
        // runBlocking makes handle finish before the wait for the login screen.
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
            // Reading the lazy property starts the server once per JVM and sets axik.baseUrl
            // before any activity is launched.
            StandIn.server
        }
    }
}
