/*
 * Checks under Robolectric that generated R ids resolve to the expected resources: a plain string,
 * a format string filled with one argument, and a drawable that decodes to a bitmap.
 */
package com.lorlator.axik

import android.app.Application
import android.graphics.drawable.BitmapDrawable
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    private val resources = ApplicationProvider.getApplicationContext<Application>().resources

    @Test
    fun loadsStringsAndDrawablesByTheCommittedIds() {
        assertEquals("关于", resources.getString(R.string.about))
        assertEquals("已连接到 TV", resources.getString(R.string.cast_connected_to, "TV"))
        assertEquals("drawable", resources.getResourceTypeName(R.drawable.ic_search))
        val drawable = resources.getDrawable(R.drawable.ic_search, null)
        // A positive intrinsic width shows the bitmap was actually decoded.
        assertTrue(drawable is BitmapDrawable && drawable.intrinsicWidth > 0)
    }
}
