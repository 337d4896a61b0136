/*
 * Checks that a WebView destination loads the URL carried in its route argument and that back
 * returns to the previous route. The WebView is found by walking the activity's view tree, and the
 * URL it loaded is read from its Robolectric shadow.
 */
package com.lorlator.axik.feature.webView

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.lorlator.axik.navigation.WebViewDestination
import java.net.URLEncoder
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewScreenTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * Searches depth first and returns the first WebView found, or null if the tree holds none.
     */
    private fun webViewIn(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webViewIn(group.getChildAt(it)) } }

    @Test
    fun anAdLinkOpensInTheWebViewAndBackLeaves() {
        // The query string holds ? and & characters, which the route must carry through intact.
        val href = "http://127.0.0.1:1/ad.html?from=banner&id=3"
        lateinit var nav: NavHostController
        compose.setContent {
            nav = rememberNavController()
            NavHost(nav, "Home") {
                composable("Home") {}
                composable("WebView/{url}") { with(WebViewDestination(nav)) { invoke(it) } }
            }
        }
        // as the banners and ads navigate
        compose.runOnIdle { nav.navigate("WebView/${URLEncoder.encode(href, "UTF-8")}") }
        compose.waitForIdle()
        // The loaded URL must equal the original href, so the encoded route argument is decoded
        // before loading.
        assertEquals(href, shadowOf(webViewIn(compose.activity.window.decorView)!!).lastLoadedUrl)

        // A back press must pop the WebView route and return to Home.
        compose.runOnIdle { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
        assertEquals("Home", nav.currentDestination!!.route)
    }
}
