/*
 * Tests FeedBack both as a tab and as a page opened from a video. Fields are filled by index, 0
 * for the phone and 1 for the content. submit waits out the repeated-tap guard before clicking,
 * and posted looks up what StandIn.server received. The tab test takes manual control of the
 * compose clock, so transient messages can be counted before they go. The video test collects
 * GlobalSuccessHandler.message to see the confirmation.
 */
package com.lorlator.axik.feature.profile

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.lorlator.axik.StandIn
import com.lorlator.axik.TestNav
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.core.utils.GlobalSuccessHandler
import com.lorlator.axik.fill
import com.lorlator.axik.waitFor
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock

@RunWith(RobolectricTestRunner::class)
class FeedBackTest {
    @get:Rule
    val compose = createComposeRule()
    private val auth = AuthViewModel()

    private fun submit() {
        // past the button's one-second guard on repeated taps (on the real or the Robolectric clock)
        Thread.sleep(1100)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        compose.onNodeWithText("提交").performClick()
    }

    /** Feedback (and the success message) reaching the stand-in with [phone]. */
    private fun posted(phone: String) = StandIn.server.state.feedbacks.lastOrNull { it["phone"] == phone }

    @Test
    fun asATabItChecksPhoneThenContentAndStaysOnHome() {
        val nav = TestNav()
        compose.setContent { nav.Host { FeedBack(it, auth, showBackButton = false) } }
        // With autoAdvance off, compose time moves only through advanceTimeBy, so a message stays
        // on screen until the test moves the clock.
        compose.mainClock.autoAdvance = false

        submit()
        compose.mainClock.advanceTimeBy(100)
        compose.onAllNodesWithText("请填写手机号").assertCountEquals(2) // placeholder and toast
        // Moves past the first message before the next submit, so it is not counted again by the
        // later check.
        compose.mainClock.advanceTimeBy(2000)

        compose.fill(0, "13900000008")
        submit()
        compose.mainClock.advanceTimeBy(100)
        compose.onAllNodesWithText("请填写反馈内容").assertCountEquals(1)
        // Still null: without content, nothing reached the server.
        assertEquals(null, posted("13900000008"))

        compose.fill(1, "播放卡顿")
        submit()
        compose.waitFor { posted("13900000008") != null }
        // Used as a tab with showBackButton false, the screen stays on Home after posting.
        assertEquals("Home", nav.at)
    }

    @Test
    fun fromAVideoItPostsTheVideoIdAndGoesBack() {
        val messages = mutableListOf<String>()
        // Unconfined starts collecting immediately, so the success message of the only submit is
        // recorded.
        val collector = CoroutineScope(Dispatchers.Unconfined).launch { GlobalSuccessHandler.message.collect { messages += it } }
        val nav = TestNav("FeedBack")
        compose.setContent { nav.Host { FeedBack(it, auth, videoId = "7") } }
        compose.waitFor { nav.at == "FeedBack" }

        compose.fill(0, "13900000009")
        compose.fill(1, "字幕不同步")
        submit()
        compose.waitFor { messages.isNotEmpty() }
        collector.cancel()
        assertEquals(listOf("已反馈"), messages)
        // Only content and video_id are compared; other fields, such as the phone, are filtered
        // out.
        assertEquals(mapOf("content" to "字幕不同步", "video_id" to "7"), posted("13900000009")!!.filterKeys { it == "content" || it == "video_id" })
        // Posting from the FeedBack route goes back, which leaves Home as the current route.
        assertEquals("Home", nav.at)
    }
}
