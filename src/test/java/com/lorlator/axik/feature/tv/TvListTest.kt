package com.lorlator.axik.feature.tv

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import com.lorlator.axik.StandIn
import com.lorlator.axik.TestNav
import com.lorlator.axik.core.data.viewModel.AppViewModel
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.signIn
import com.lorlator.axik.waitFor
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class TvListTest {
    @get:Rule
    val compose = createComposeRule()
    private val server = StandIn.server
    private val nav = TestNav()
    private val auth = AuthViewModel()

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun searchesPullsToRefreshAndOpensDetailAfterSignIn() {
        compose.setContent { nav.Host { TvList(it, auth, AppViewModel()) } }
        compose.waitFor { shown("旅游频道") }

        compose.onNode(hasSetTextAction()).performTextInput("体育")
        compose.onNode(hasSetTextAction()).performImeAction()
        compose.waitFor { shown("体育频道") && !shown("旅游频道") }

        // pulling down clears the keyword and reloads the whole list
        compose.onNode(hasScrollAction()).performTouchInput { swipeDown() }
        compose.waitFor { shown("旅游频道") }

        compose.onNodeWithText("旅游频道").performClick()
        compose.waitForIdle()
        assertEquals("Login", nav.at)
        compose.runOnIdle { nav.nav.popBackStack() }

        auth.signIn("13800000001")
        compose.onNodeWithText("旅游频道").performClick()
        compose.waitForIdle()
        assertEquals("TvDetail/10013", nav.at)
    }
}
