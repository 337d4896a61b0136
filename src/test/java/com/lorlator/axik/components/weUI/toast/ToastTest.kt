/*
 * Shows a toast from a button and steps the test clock by hand to see it appear and then leave.
 */
package com.lorlator.axik.components.weUI.toast

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ToastTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun showsTheMessageThenGoesAway() {
        compose.setContent {
            val toast = rememberToastState()
            Button(onClick = { toast.show("保存成功", ToastIcon.SUCCESS) }) { Text("show") }
        }
        // With auto-advance off, time moves only through advanceTimeBy, so the toast can be
        // checked at fixed points after the tap.
        compose.mainClock.autoAdvance = false
        compose.onNodeWithText("show").performClick()
        compose.mainClock.advanceTimeBy(500)
        compose.onNodeWithText("保存成功").assertExists()

        // At 2000 ms in all after the tap, the message is gone from the tree.
        compose.mainClock.advanceTimeBy(1500)
        compose.onAllNodesWithText("保存成功").assertCountEquals(0)
    }
}
