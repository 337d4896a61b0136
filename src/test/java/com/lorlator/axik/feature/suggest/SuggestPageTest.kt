package com.lorlator.axik.feature.suggest

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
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
class SuggestPageTest {
    @get:Rule
    val compose = createComposeRule()
    private val server = StandIn.server
    private val nav = TestNav()
    private val auth = AuthViewModel()

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun listsTheRecommendedVideosSearchesAndOpensDetail() {
        compose.setContent { nav.Host { SuggestPage(it, auth, AppViewModel()) } }
        compose.waitFor { shown("少年游侠") }
        assertEquals(false, shown("山谷回声"))

        compose.onNode(hasSetTextAction()).performTextInput("城市")
        compose.onNode(hasSetTextAction()).performImeAction()
        compose.waitFor { shown("城市之光") && !shown("少年游侠") }

        auth.signIn("13800000001")
        compose.onNodeWithText("城市之光").performClick()
        compose.waitForIdle()
        assertEquals("VideoDetail/12", nav.at)
    }
}
