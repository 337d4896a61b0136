/*
 * Drives the Kefu screen under Robolectric. showKefu loads the config into a fresh AppViewModel,
 * waits until its kefu value is set, then hosts Kefu inside TestNav and waits for the service
 * number to render. One test taps the phone row and reads the dial intent the shadow activity
 * recorded. The other taps the QR download, checks the single DownloadManager request, then fakes
 * the completion broadcast and reads the toast that follows.
 */
package com.lorlator.axik.feature.profile

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.lorlator.axik.TestNav
import com.lorlator.axik.core.data.viewModel.AppViewModel
import com.lorlator.axik.shown
import com.lorlator.axik.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class KefuTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()
    private val nav = TestNav("Kefu")

    private fun showKefu() {
        val app = AppViewModel()
        app.loadConfig()
        // Content is set only after kefu is non-null, so the screen is first composed with the
        // config already loaded.
        compose.waitFor { app.kefu != null }
        compose.setContent { nav.Host { Kefu(it, app) } }
        compose.waitFor { compose.shown("400-000-0000") }
    }

    @Test
    fun thePhoneRowDialsTheServiceNumber() {
        showKefu()
        compose.onNodeWithText("客服电话").performClick()
        // ACTION_DIAL only opens a dialer with the number in a tel: URI, so the test checks the
        // intent and nothing is called.
        val dial = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:400-000-0000", dial.dataString)
    }

    @Test
    fun aQrCodeIsSavedToDownloadsAndItsEndIsTold() {
        showKefu()
        compose.onAllNodes(hasClickAction())[1].performClick() // after the phone row: the kefu QR's download
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast())
        val manager = compose.activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val downloads = shadowOf(manager)
        assertEquals(1, downloads.requestCount)
        // The test does not assume which id the single request got: it probes ids 0 and 1, and
        // first throws if neither holds a request.
        val id = (0L..1L).first { downloads.getRequest(it) != null }
        val request = downloads.getRequest(id)
        assertTrue(shadowOf(request).uri.toString().endsWith("/media/qrcode.png"))
        assertEquals("kefu_qrcode.png", shadowOf(request).title)

        // The status is set before the broadcast so that, when the receiver handles it, this id
        // already reads as successful; idling the main looper delivers the broadcast before the
        // toast is checked.
        shadowOf(request).status = DownloadManager.STATUS_SUCCESSFUL
        compose.activity.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast())
    }
}
