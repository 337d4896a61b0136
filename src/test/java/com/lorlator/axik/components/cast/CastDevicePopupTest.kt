/*
 * Checks two cast composables: the device popup, fed its device list and scanning flag through
 * snapshot state, and the remote overlay, fed fixed playback values. Each reports taps through
 * lambdas that append to local lists or bump a counter, and the tests compare those afterwards.
 */
package com.lorlator.axik.components.cast

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import com.lorlator.axik.core.cast.CastDevice
import com.lorlator.axik.core.cast.CastState
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CastDevicePopupTest {
    @get:Rule
    val compose = createComposeRule()

    private val tv = CastDevice("客厅电视", "10.77.0.2", "uuid:tv")

    @Test
    fun listsTheDevicesFoundAndPicksOne() {
        var devices by mutableStateOf(emptyList<CastDevice>())
        var scanning by mutableStateOf(true)
        val picked = mutableListOf<CastDevice>()
        var refreshes = 0
        // The fourth lambda counts refreshes and the fifth records picked devices; the last is
        // left empty here.
        compose.setContent { CastDevicePopup(true, devices, scanning, { refreshes++ }, { picked += it }, {}) }
        compose.onNodeWithText("正在搜索设备…").assertExists()

        // Changing both states at once moves the popup from the searching text to a count of the
        // devices found.
        devices = listOf(tv)
        scanning = false
        compose.onNodeWithText("发现 1 台设备").assertExists()
        compose.onNodeWithText("客厅电视").performClick()
        compose.onNodeWithText("刷新").performClick()
        assertEquals(listOf(tv), picked)
        assertEquals(1, refreshes)
    }

    @Test
    fun remoteOverlaySeeksByTheSliderAndDisconnects() {
        val calls = mutableListOf<String>()
        compose.setContent {
            // The position is 30 000 ms of 120 000 ms, so the elapsed time reads 00:30.
            CastRemoteOverlay(tv.name, CastState.PLAYING, 30_000, 120_000, {}, {}, { calls += "seek $it" }, { calls += "disconnect" })
        }
        compose.onNodeWithText("已连接到 客厅电视").assertExists()
        compose.onNodeWithText("播放中").assertExists()
        compose.onNodeWithText("00:30").assertExists()

        // The slider is found by its SetProgress action. Setting it to 50 must seek to 60 000 ms,
        // half the 120 000 ms duration, as the assertion below expects.
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(50f) }
        compose.onNodeWithText("断开连接").performClick()
        assertEquals(listOf("seek 60000", "disconnect"), calls)
    }
}
