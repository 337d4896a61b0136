/*
 * Runs the full AppRoot content from launch to the Settings page, then checks which entries show,
 * what each opens and how the dark-mode choice is applied. openSettings first touches
 * StandIn.server and marks the policy dialog as handled in SharedPreferencesManager. It can then
 * sign in through the activity's AuthViewModel, skips the launch ad and taps through "我的" to "设置".
 * The theme is read from the activity's ViewModelProvider and from a freshly loaded
 * ThemeViewModel, so both the live choice and the stored one are checked.
 */
package com.lorlator.axik.feature.profile

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelProvider
import com.lorlator.axik.AppRoot
import com.lorlator.axik.StandIn
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.core.utils.SharedPreferencesManager
import com.lorlator.axik.shown
import com.lorlator.axik.signIn
import com.lorlator.axik.tap
import com.lorlator.axik.waitFor
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.ThemeViewModel

/** Settings and dark mode inside the app's own content: AppContent's graph, theme and status bar. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class SettingsTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * A getter, so the provider is asked only once the activity exists and returns that activity's
     * ThemeViewModel each time.
     */
    private val theme get() = ViewModelProvider(compose.activity)[ThemeViewModel::class.java]

    /**
     * Sends a system back press through the dispatcher on the UI thread, leaving the page an entry
     * opened.
     */
    private fun back() = compose.runOnIdle { compose.activity.onBackPressedDispatcher.onBackPressed() }

    /** AppContent past the launch ad (privacy already agreed), then Mine's Settings entry. */
    private fun openSettings(signedInAs: String? = null) {
        // Evaluated only for the side effect of initialising StandIn.server before the content is
        // set.
        StandIn.server
        SharedPreferencesManager.savePolicyDialogShow(false)
        // Sign-in happens before setContent, so the first composition already sees the user.
        signedInAs?.let { ViewModelProvider(compose.activity)[AuthViewModel::class.java].signIn(it) }
        compose.setContent { AppRoot.content() }
        // substring = true also matches a label that holds "跳过" among other text, and onFirst taps
        // one even if several match.
        val skip = hasText("跳过", substring = true)
        compose.waitFor { compose.onAllNodes(skip).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(skip).onFirst().performClick()
        compose.waitFor { compose.shown("我的") }
        compose.tap("我的")
        compose.waitFor { compose.shown("设置") }
        compose.tap("设置")
        compose.waitFor { compose.shown("选择语言") }
    }

    private fun entryOpens(entry: String, shows: String) {
        compose.tap(entry)
        compose.waitFor { compose.shown(shows) }
        back()
        // Waiting for the entry's marker to vanish as well as for the list proves back really left
        // the sub-page.
        compose.waitFor { compose.shown("选择语言") && !compose.shown(shows) }
    }

    @Test
    fun signedInEachEntryOpensItsPage() {
        openSettings("13800000004")
        entryOpens("个人资料", "头像")
        entryOpens("修改密码", "获取验证码")
        entryOpens("选择语言", "ئۇيغۇرچە")
        entryOpens("深色模式", "跟随系统")
    }

    @Test
    fun signedOutOnlyLanguageAndDarkModeShow() {
        openSettings()
        assertFalse(compose.shown("个人资料") || compose.shown("修改密码"))
        assertTrue(compose.shown("深色模式"))
    }

    @Test
    fun darkModeChosenByHandIsSavedAndApplied() {
        openSettings()
        val window = compose.activity.window
        val bars = WindowCompat.getInsetsController(window, window.decorView)
        compose.tap("深色模式")
        compose.waitFor { compose.shown("跟随系统") }
        // Light status bars before any choice mean the light theme is in use.
        assertTrue(bars.isAppearanceLightStatusBars)
        compose.tap("跟随系统")
        compose.waitFor { compose.shown("普通模式") }
        // Once the chooser is open, more than one clickable node can read "深色模式"; the last one is
        // tapped.
        compose.onAllNodes(hasText("深色模式") and hasClickAction()).onLast().performClick()
        compose.waitFor { !bars.isAppearanceLightStatusBars }
        assertTrue(theme.isDarkTheme && !theme.followSystemTheme)
        // A fresh ThemeViewModel loading from the activity shows the choice was persisted, not
        // only held in memory.
        val saved = ThemeViewModel().apply { loadThemeSetting(compose.activity) }
        assertTrue(saved.isDarkTheme && !saved.followSystemTheme)
    }
}
