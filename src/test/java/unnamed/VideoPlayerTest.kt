/*
 * Tests the video player composables and their helpers. The tests cover the VIP prompt, whether
 * the next-episode control shows, what the player listener does when playback ends, how far a
 * preview may seek, and how a short video keeps its resume position. Compose state drives the
 * changing inputs, and callbacks record what the code under test calls back.
 */
package unnamed

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.lorlator.axik.core.utils.SharedPreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VideoPlayerTest {
    @get:Rule
    val compose = createComposeRule()

    @Before
    fun prefs() = SharedPreferencesManager.init(RuntimeEnvironment.getApplication())

    @Test
    fun lockedItemAsksForVipAndNextEpisodeHidesOnTheLast() {
        // Held in Compose state, so setting them later recomposes VideoPlayer with the new flags.
        var locked by mutableStateOf(true)
        var last by mutableStateOf(false)
        var vipClicks = 0
        compose.setContent {
            VideoPlayer(
                title = "剧", videoUrl = null, isFullscreen = false, onToggleFullscreen = {},
                onBack = {}, onHomeClick = {}, initialPositionMs = 0L, onProgressUpdate = {},
                autoPlayNext = true, onToggleAutoPlayNext = {}, isLastEpisode = last,
                onNextVideo = {}, adVideoUrl = null, adVideoOfficialUrl = null, isAdPlaying = false,
                onAdComplete = {}, isVipLocked = locked, onVipLockedClick = { vipClicks++ },
                restrictProgressSeek = false, onPreviewFinished = {}, isCasting = false,
                onProgressForCast = { _, _ -> },
            )
        }
        // Tapping the VIP prompt must call onVipLockedClick exactly once.
        compose.onNodeWithText("立即开通").performClick()
        assertEquals(1, vipClicks)

        locked = false
        // Once unlocked, a non-last episode shows one next-episode control, and marking it last
        // removes that control.
        compose.onAllNodesWithContentDescription("下一集").assertCountEquals(1)
        last = true
        compose.onAllNodesWithContentDescription("下一集").assertCountEquals(0)
    }

    @Test
    fun endOfPlaybackGoesToTheAdThePreviewOrResetsProgress() {
        val player = ExoPlayer.Builder(RuntimeEnvironment.getApplication()).build()
        val isAd = mutableStateOf(false)
        val isPreview = mutableStateOf(false)
        val calls = mutableListOf<String>()
        // Three callback states record the calls; the other arguments are fresh states built only
        // for this test.
        val listener = VideoPlayerListener(
            mutableStateOf(false), player, mutableStateOf(false), mutableStateOf(0L), mutableStateOf(0L),
            isAd, mutableStateOf({ calls += "ad" }), isPreview, mutableStateOf({ calls += "preview" }),
            mutableStateOf({ position: Long -> calls += "progress $position" })
        )

        // Tracing the calls: with ad and preview both set, ENDED calls only the ad callback; with
        // only preview set, it calls the preview callback; with neither set, it reports progress
        // 0. READY adds no call.
        isAd.value = true
        isPreview.value = true
        listener.onPlaybackStateChanged(Player.STATE_ENDED)
        isAd.value = false
        listener.onPlaybackStateChanged(Player.STATE_ENDED)
        isPreview.value = false
        listener.onPlaybackStateChanged(Player.STATE_ENDED)
        listener.onPlaybackStateChanged(Player.STATE_READY)

        assertEquals(listOf("ad", "preview", "progress 0"), calls)
        player.release()
    }

    @Test
    fun aPreviewCanBeRewoundButNotSkipped() {
        // With restriction on, a seek is capped at the preview limit: 10,000 stays, 90,000 becomes
        // 30,000. Without restriction, 90,000 passes unchanged.
        assertEquals(10_000L, previewSeekLimit(10_000L, 30_000L, restrictProgressSeek = true))
        assertEquals(30_000L, previewSeekLimit(90_000L, 30_000L, restrictProgressSeek = true))
        assertEquals(90_000L, previewSeekLimit(90_000L, 30_000L, restrictProgressSeek = false))
    }

    @Test
    fun shortVideoResumesFromAndKeepsItsPosition() {
        // The file does not exist, so the position cannot come from real playback.
        val url = "file:///nonexistent/short.mp4"
        val positions = mutableMapOf(url to 5_000L)
        var current by mutableStateOf(true)
        compose.setContent {
            ShortVideoPlayer(
                url = url, isCurrentPlayingPage = current, playerPositions = positions, onVideoEnded = {}
            )
        }
        // The map is cleared before the page stops being current. Getting 5,000 back therefore
        // shows that the player kept the resume position it read at start and wrote it back when
        // it left the page.
        positions.clear()
        current = false
        compose.waitForIdle()
        assertEquals(5_000L, positions[url])
    }
}
