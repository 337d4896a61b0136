/*
 * Drives LoadingIndicator through its four state strings by changing one snapshot state, checking
 * the text each state draws and that tapping the error text calls onClick once.
 */
package com.lorlator.axik.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoadingIndicatorTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun drawsEachStateAndRetriesOnError() {
        // A snapshot state, so each assignment below recomposes the indicator before the next
        // finder looks at the tree.
        var state by mutableStateOf("loading")
        var retries = 0
        compose.setContent { LoadingIndicator(state = state, onClick = { retries++ }) }
        compose.onNodeWithText("加载中…").assertExists()

        state = "error"
        compose.onNodeWithText("加载失败，点击重试").performClick()
        assertEquals(1, retries)

        state = "noMore"
        compose.onNodeWithText("没有更多了").assertExists()

        // The state "none" draws neither the loading text nor the end text.
        state = "none"
        compose.onAllNodesWithText("没有更多了").assertCountEquals(0)
        compose.onAllNodesWithText("加载中…").assertCountEquals(0)
    }
}
