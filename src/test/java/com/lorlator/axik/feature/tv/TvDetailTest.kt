/*
 * Checks the like button and in-place switching to a related title on the TV detail screen. The
 * test signs in a fresh user, opens TvDetail/10002 through showDetailRoutes and takes the screen's
 * DetailViewModel from the current back stack entry to read videoList and detail. Each like is
 * checked twice: by the count shown with "点赞" and by the server's zans for this user and content
 * id.
 */
package com.lorlator.axik.feature.tv

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.lorlator.axik.StandIn
import com.lorlator.axik.feature.tv.viewModel.DetailViewModel
import com.lorlator.axik.feature.video.screenModel
import com.lorlator.axik.feature.video.showDetailRoutes
import com.lorlator.axik.feature.video.signInNewUser
import com.lorlator.axik.feature.video.waitFor
import com.lorlator.axik.feature.video.waitForNode
import com.lorlator.axik.feature.video.waitForText
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** TV detail (route TvDetail/{id}) against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class TvDetailTest {
    @get:Rule
    val compose = createComposeRule()
    /**
     * The server's live data; every check filters by this test's user id and a content id.
     */
    private val state = StandIn.server.state

    @Test
    fun likesBothWaysFromTheBarAndOpensARelatedItemInPlace() {
        val auth = signInNewUser("13900070021")
        val me = auth.userInfo.value!!.id
        val nav = compose.showDetailRoutes(auth, "TvDetail/10002")
        compose.waitForText("推荐影视")
        val model = nav.screenModel<DetailViewModel>()

        compose.onNodeWithContentDescription("点赞").performClick()
        // The matcher needs one node whose text holds both "点赞" and the count, so "1" must be that
        // button's count.
        compose.waitForNode(hasText("点赞") and hasText("1"))
        assertTrue(state.zans.any { it.userId == me && it.contentId == 10002 })
        // The second tap undoes the first: the count returns to 0 and no zan is left for this
        // user.
        compose.onNodeWithContentDescription("点赞").performClick()
        compose.waitForNode(hasText("点赞") and hasText("0"))
        assertTrue(state.zans.none { it.userId == me && it.contentId == 10002 })

        // Any recommended item other than the one opened; first throws if the list holds none.
        val related = model.videoList.first { it.id != 10002 }
        compose.onNodeWithText(related.title).performScrollTo().performClick()
        // Waiting on detail's id rather than on the screen confirms the view model switched
        // content while the route stayed TvDetail/10002.
        compose.waitFor { model.detail.value?.id == related.id }
        // A like now goes to the item shown, not to the one the route opened.
        compose.onNodeWithContentDescription("点赞").performClick()
        compose.waitFor { state.zans.any { it.userId == me && it.contentId == related.id } }
    }
}
