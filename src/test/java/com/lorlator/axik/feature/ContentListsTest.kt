/*
 * Drives the app's own AppNavHost in a tall Robolectric activity against the StandIn server. Each
 * test opens a route on top of Home and checks what the screen shows and where taps lead. Users
 * and their favourites or history are seeded straight into the server's state, which is read back
 * after removals. Waits poll in real time because the server answers on its own threads, and the
 * current route is read from the NavHostController set during composition.
 */
package com.lorlator.axik.feature

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.lorlator.axik.StandIn
import com.lorlator.axik.core.data.viewModel.AppViewModel
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.video.signInNewUser
import com.lorlator.axik.navigation.AppNavHost
import com.lorlator.axik.shown
import com.lorlator.axik.signIn
import com.lorlator.axik.tap
import com.lorlator.axik.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubs.server.Mark
import unnamed.ThemeViewModel

/**
 * The content lists (channel, search, favourites, history, articles, actor detail) through the
 * app's own AppNavHost, on the stand-in backend.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class ContentListsTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()
    /**
     * This is the server's live state, so changes made here show in its next answers.
     */
    private val state = StandIn.server.state
    /**
     * Set inside setContent, so it may only be read after open has composed.
     */
    private lateinit var nav: NavHostController

    /** Starts AppNavHost (at Home) and opens [route] on top of it. */
    private fun open(route: String, auth: AuthViewModel = AuthViewModel()) {
        // A fresh AuthViewModel by default means signed out; tests that need a user pass a
        // signed-in one.
        compose.setContent {
            nav = rememberNavController()
            AppNavHost(nav, auth, ThemeViewModel(), AppViewModel())
        }
        // runOnIdle waits until the first composition has set nav and built the graph, and only
        // then navigates.
        compose.runOnIdle { nav.navigate(route) }
    }

    /** The current route with its arguments filled in, e.g. "VideoDetail/3". */
    private val at: String
        get() = nav.currentBackStackEntry!!.let { e ->
            e.destination.route!!.replace(Regex("\\{(\\w+)\\}")) { e.arguments!!.getString(it.groupValues[1])!! }
        }

    /**
     * Pops the back stack once the UI is idle, returning to the previous screen.
     */
    private fun back() = compose.runOnIdle { nav.popBackStack() }

    /** A new user, signed in, with [videos] put in their [marks] (favourites or history) on the stand-in. */
    private fun newUser(phone: String, marks: MutableList<Mark>, vararg videos: Int): Pair<AuthViewModel, Int> {
        // The user's id is looked up by phone after sign-in. Which list is passed decides whether
        // the marks count as favourites or history.
        val auth = signInNewUser(phone)
        val me = state.users.first { it.mobile == phone }.id
        videos.forEach { marks += Mark(me, it) }
        return auth to me
    }

    @Test
    fun channelShowsItsTypeSectionsAndItsTypeFilterListsThatTypesVideos() {
        open("Channel/1")
        // the title from channel/detail, the type grid from videos/types, a section per type
        compose.waitFor { compose.shown("电影") && compose.shown("山谷回声") && compose.shown("远方的家") }
        // The type's name shows twice, in the type grid and as its section's title.
        assertEquals(2, compose.onAllNodesWithText("爱情").fetchSemanticsNodes().size)
        // a section's refresh loads other videos of its type
        compose.tap("刷新")
        // Success is reported by an Android toast, read through ShadowToast.
        compose.waitFor { ShadowToast.getTextOfLatestToast() == "更新成功" }

        compose.tap("爱情")
        // The filter opens VideoList with channel 1 and 12 as its route arguments.
        assertEquals("VideoList/1/12", at)
        compose.waitFor { compose.shown("远方的家") && compose.shown("长河落日") }
        // Videos of other types are left out of that list.
        assertFalse(compose.shown("山谷回声") || compose.shown("星河远航"))

        back()
        compose.waitFor { compose.shown("山谷回声") }
        // the bottom bar goes back to Home
        compose.onAllNodes(hasText("首页") and hasClickAction()).onFirst().performClick()
        compose.waitForIdle()
        assertEquals("Home", at)
    }

    @Test
    fun searchFindsTheSeedsTitlesByKeywordAndOpensOne() {
        open("Search", signInNewUser("13900080003"))
        compose.waitFor { compose.shown("搜索") }
        assertFalse(compose.shown("星河远航"))

        // Clears the field, types the keyword and submits with the IME action, as pressing search
        // on the keyboard would.
        fun search(keyword: String) {
            compose.onNode(hasSetTextAction()).performTextClearance()
            compose.onNode(hasSetTextAction()).performTextInput(keyword)
            compose.onNode(hasSetTextAction()).performImeAction()
        }
        search("城市")
        compose.waitFor { compose.shown("城市之光") }
        assertFalse(compose.shown("星河远航"))
        // A one-character keyword matches both titles that contain it and drops the earlier
        // result.
        search("长")
        compose.waitFor { compose.shown("长河落日") && compose.shown("长安旧事") && !compose.shown("城市之光") }

        compose.tap("长安旧事")
        // A result opens VideoDetail with the video's id, 13.
        assertEquals("VideoDetail/13", at)
    }

    @Test
    fun favoritesAreListedNewestFirstAndOneIsRemovedAfterConfirming() {
        // Favourites are added for videos 1 and 13. The newer one, 13, heads the list, so the
        // first remove button belongs to it.
        val (auth, me) = newUser("13900080001", state.favorites, 1, 13)
        open("FavoriteList", auth)
        compose.waitFor { compose.shown("我的收藏") && compose.shown("星河远航") && compose.shown("长安旧事") }

        val remove = hasContentDescription("取消收藏") and hasClickAction()
        // cancelling keeps it
        compose.onAllNodes(remove)[0].performClick()
        compose.waitFor { compose.shown("确定取消收藏《长安旧事》吗？") }
        compose.tap("取消")
        assertFalse(compose.shown("确定取消收藏《长安旧事》吗？"))

        compose.onAllNodes(remove)[0].performClick()
        // tap matches text, not content descriptions, so this presses the dialog's confirm button
        // and not another remove icon.
        compose.tap("取消收藏")
        compose.waitFor { !compose.shown("长安旧事") }
        assertTrue(compose.shown("星河远航"))
        // Only video 1 is left among this user's favourites on the server.
        assertEquals(listOf(1), state.favorites.filter { it.userId == me }.map { it.contentId })

        // removed elsewhere meanwhile: the server refuses and the dialog stays open
        state.favorites.removeIf { it.userId == me }
        compose.onAllNodes(remove)[0].performClick()
        compose.tap("取消收藏")
        // the buttons come back once the request has failed
        compose.waitFor { compose.onAllNodes(hasText("取消收藏") and hasClickAction() and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        assertTrue(compose.shown("确定取消收藏《星河远航》吗？"))
    }

    @Test
    fun historyListsTheWatchedVideosAndOpensOne() {
        // History holds videos 5, 12 and 36; an unwatched title must not show.
        open("HistoryList", newUser("13900080002", state.history, 5, 12, 36).first)
        compose.waitFor { compose.shown("南方小城") && compose.shown("城市之光") }
        assertFalse(compose.shown("星河远航"))

        compose.tap("南方小城")
        assertEquals("VideoDetail/5", at)
        back()
        // a short drama opens the short-video player
        compose.waitFor { compose.shown("豪门千金") }
        compose.tap("豪门千金")
        assertEquals("ShortVideoDetail/36", at)
    }

    @Test
    fun articleListsPageAndOpenTheDetailOnlyWhenSignedIn() {
        val auth = AuthViewModel()
        // Signed out, the list still loads, but opening an entry leads to Login.
        open("ArticleList/board", auth)
        // 13 notices: the newest first, the 13th on the second page
        compose.waitFor { compose.shown("通知中心") && compose.shown("公告 13") && compose.shown("公告 1") }
        // The second page held a single notice, fewer than a full page, so the list shows its end
        // text.
        assertTrue(compose.shown("没有更多了"))
        compose.tap("公告 13")
        assertEquals("Login", at)

        // Signs the seeded user in on the same AuthViewModel the screen holds, so the next list
        // opens details.
        auth.signIn("13800000001")
        compose.runOnIdle { nav.navigate("ArticleList/help") }
        compose.waitFor { compose.shown("帮助中心") && compose.shown("如何投屏") }
        assertFalse(compose.shown("公告 13"))
        compose.tap("如何投屏")
        // The detail route carries the article id followed by the list it came from.
        assertEquals("ArticleDetail/103/help", at)
        compose.waitFor { compose.shown("2025-04-03 12:00:00") }
    }

    @Test
    fun actorDetailShowsTheActorsVideosAndOpensOneInPlaceOfTheVideoItCameFrom() {
        // VideoDetail/5 is opened first, so the actor page has a video beneath it in the back
        // stack.
        open("VideoDetail/5", signInNewUser("13900080004"))
        compose.runOnIdle { nav.navigate("ActorDetail/2") }
        // The header shows actor 2's name, description and gender as the server returns them.
        compose.waitFor { compose.shown("王晓") && compose.shown("王晓，演员。") && compose.shown("女") }
        // among the videos actor 2 plays in
        listOf("星河远航", "晨光", "青春的你", "闪婚").forEach { assertTrue(it, compose.shown(it)) }

        compose.tap("晨光")
        assertEquals("VideoDetail/9", at)
        // Opening a video from the actor page replaces both the actor page and the earlier video
        // detail, leaving Home and one VideoDetail.
        assertEquals(listOf("Home", "VideoDetail/{id}"), nav.currentBackStack.value.mapNotNull { it.destination.route })
    }
}
