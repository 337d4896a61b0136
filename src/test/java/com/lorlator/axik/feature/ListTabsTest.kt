/*
 * Robolectric Compose tests for the Suggest page and the TV list. Each test mounts a screen in
 * TestNav's host with one shared AuthViewModel and waits for the first page of items from the
 * server. It then drives the search field and taps items. search types a keyword and fires the IME
 * action, which submits it; tap clicks a text and checks the route TestNav ended on. Because
 * sign-in goes through auth, the same tap opens Login before signIn and a detail route after it.
 * The 400dp screen width is what the 372dp pager width below is derived from.
 */
package com.lorlator.axik.feature

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertWidthIsEqualTo
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.unit.dp
import com.lorlator.axik.TestNav
import com.lorlator.axik.core.data.viewModel.AppViewModel
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.suggest.SuggestPage
import com.lorlator.axik.feature.tv.TvList
import com.lorlator.axik.shown
import com.lorlator.axik.signIn
import com.lorlator.axik.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The Suggest and TV tabs: paged lists with a search bar, on the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class ListTabsTest {
    @get:Rule
    val compose = createComposeRule()
    private val nav = TestNav()
    private val auth = AuthViewModel()

    /**
     * Both calls target the one node with a set-text action, so the screen must show exactly one
     * text field or onNode fails; the IME action submits what was typed.
     */
    private fun search(keyword: String) {
        compose.onNode(hasSetTextAction()).performTextInput(keyword)
        compose.onNode(hasSetTextAction()).performImeAction()
    }

    /**
     * waitForIdle lets the navigation from the click settle, so nav.at is read after the route
     * changed rather than before it.
     */
    private fun tap(text: String, then: String) {
        compose.onNodeWithText(text).performClick()
        compose.waitForIdle()
        assertEquals(then, nav.at)
    }

    @Test
    fun suggestListsTheRecommendedVideosSearchesAndOpensDetail() {
        compose.setContent { nav.Host { SuggestPage(it, auth, AppViewModel()) } }
        compose.waitFor { compose.shown("少年游侠") }
        assertFalse(compose.shown("山谷回声")) // not recommended (is_best 0)

        search("城市")
        compose.waitFor { compose.shown("城市之光") && !compose.shown("少年游侠") }
        // Signing in after the search but before the tap makes the tap open the video detail route
        // instead of Login.
        auth.signIn("13800000001")
        tap("城市之光", "VideoDetail/12")
    }

    @Test
    fun suggestsAdSwiperSpansTheRowAboveTheVideos() {
        compose.setContent { nav.Host { SuggestPage(it, auth, AppViewModel()) } }
        compose.waitFor { compose.shown("少年游侠") }
        // the swiper's pager is as wide as the grid: 400dp less 14dp each side
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange)).assertWidthIsEqualTo(372.dp)
    }

    @Test
    fun tvSearchesPullsToRefreshAndOpensDetailAfterSignIn() {
        compose.setContent { nav.Host { TvList(it, auth, AppViewModel()) } }
        compose.waitFor { compose.shown("旅游频道") }

        search("体育")
        compose.waitFor { compose.shown("体育频道") && !compose.shown("旅游频道") }
        // pulling down clears the keyword and reloads the whole list
        compose.onNode(hasScrollAction()).performTouchInput { swipeDown() }
        compose.waitFor { compose.shown("旅游频道") }

        // While signed out, a channel tap routes to Login; popping the back stack returns to the
        // list, so the tap after signIn starts from the same screen.
        tap("旅游频道", "Login")
        compose.runOnIdle { nav.nav.popBackStack() }
        auth.signIn("13800000001")
        tap("旅游频道", "TvDetail/10013")
    }
}
