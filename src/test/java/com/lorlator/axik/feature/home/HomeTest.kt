/*
 * Tests HomePager against the server's index data. showHome mounts the pager and waits for the
 * first film section. The tap helper clicks a text, checks TestNav's route, then pops back to
 * Home, so every tap starts from the feed. The refresh test reaches into the HomeViewModel held by
 * the Home back-stack entry and watches the video list of its first channel.
 */
package com.lorlator.axik.feature.home

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import com.lorlator.axik.StandIn
import com.lorlator.axik.TestNav
import com.lorlator.axik.core.data.viewModel.AppViewModel
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.home.viewModel.HomeViewModel
import com.lorlator.axik.shown
import com.lorlator.axik.signIn
import com.lorlator.axik.tap
import com.lorlator.axik.waitFor
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import unnamed.ThemeViewModel

/** The Home tab (HomePager + Home) on the stand-in's index/index, on a screen tall enough for all. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h4000dp")
class HomeTest {
    @get:Rule
    val compose = createComposeRule()
    private val nav = TestNav()
    private val auth = AuthViewModel()
    private val app = AppViewModel()

    private fun showHome() {
        compose.setContent { nav.Host { HomePager(it, auth, app, ThemeViewModel()) } }
        // 山谷回声 is the newest film: the first video of the 电影 section
        compose.waitFor { compose.shown("山谷回声") }
    }

    /**
     * popBackStack with inclusive false keeps Home itself on the stack and removes only what the
     * tap pushed.
     */
    private fun tap(text: String, then: String) {
        compose.tap(text)
        assertEquals(then, nav.at)
        compose.runOnIdle { nav.nav.popBackStack("Home", false) }
    }

    @Test
    fun feedShowsTheSectionsAndItsTapsOpenTheirRoutes() {
        showHome()
        // Some of these texts occur more than once in the feed, so only the first match must
        // exist.
        listOf("今日推荐", "电视剧", "动漫", "明星", "追光者", "机甲纪元").forEach {
            compose.onAllNodesWithText(it).onFirst().assertExists()
        }
        // Before sign-in, a video tap routes to Login.
        tap("山谷回声", "Login")
        tap("综艺", "Channel/4")
        tap("明星", "ActorList")
        tap("查看更多", "Channel/1")
        tap("动漫", "Channel/3")

        auth.signIn("13800000001")
        tap("山谷回声", "VideoDetail/11")
        // The newest video with cid 7; maxBy throws if there is none. With isPlayerShow true it
        // opens the short-video route, and after it is set to false the ordinary detail route.
        val shortDrama = StandIn.server.state.videos.filter { it.cid == 7 }.maxBy { it.createTime }
        tap(shortDrama.title, "ShortVideoDetail/${shortDrama.id}")
        app.isPlayerShow.value = false
        tap(shortDrama.title, "VideoDetail/${shortDrama.id}")
    }

    @Test
    fun refreshReplacesTheSectionWithNineRandomVideos() {
        showHome()
        // Resolved against the Home entry, so this is the same HomeViewModel instance the screen
        // uses; runOnIdle reads the back stack once composition is idle.
        val model = compose.runOnIdle { ViewModelProvider(nav.nav.getBackStackEntry("Home"))[HomeViewModel::class.java] }
        // Six videos before refresh; after it there must be nine, all with cid 1.
        assertEquals(6, model.channels.value[0].videos.size)

        compose.onAllNodesWithText("刷新").onFirst().performClick()
        compose.waitFor { model.channels.value[0].videos.size == 9 }
        assertEquals(setOf(1), model.channels.value[0].videos.map { it.cid }.toSet())
        compose.waitFor { ShadowToast.getTextOfLatestToast() == "更新成功" }
    }
}
