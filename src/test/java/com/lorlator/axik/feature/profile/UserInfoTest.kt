/*
 * Tests the UserInfo profile page with a plain compose rule. show creates a fresh server user for
 * the given phone and signs the shared AuthViewModel in. It then lets a test change state before
 * hosting UserInfo in TestNav, and waits for the avatar row. Saves go through save, and their
 * results are checked in the server's user record, in auth.userInfo and in
 * SharedPreferencesManager. The last test skips the page and calls UserInfoViewModel.uploadPhoto
 * directly, with a content URI that PickedImages describes and the shadow resolver serves.
 */
package com.lorlator.axik.feature.profile

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.OpenableColumns
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.google.gson.Gson
import com.lorlator.axik.StandIn
import com.lorlator.axik.TestNav
import com.lorlator.axik.core.data.model.UserInfo
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.core.utils.GlobalErrorHandler
import com.lorlator.axik.core.utils.SharedPreferencesManager
import com.lorlator.axik.feature.profile.viewModel.UserInfoViewModel
import com.lorlator.axik.shown
import com.lorlator.axik.signIn
import com.lorlator.axik.waitFor
import java.io.File
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock

@RunWith(RobolectricTestRunner::class)
class UserInfoTest {
    @get:Rule
    val compose = createComposeRule()
    /**
     * JUnit creates a new test instance per test method, so each test gets its own AuthViewModel
     * and sign-ins do not carry over.
     */
    private val auth = AuthViewModel()
    private val nav = TestNav("UserInfo")

    /**
     * Each test uses its own phone, so first finds only that test's user; it throws if no user has
     * the number.
     */
    private fun user(phone: String) = StandIn.server.state.users.first { it.mobile == phone }

    /** A new stand-in user [phone] signed in, on the UserInfo page; [before] runs before it opens. */
    private fun show(phone: String, before: () -> Unit = {}) {
        StandIn.server.state.newUser(phone, "123456")
        auth.signIn(phone)
        before()
        compose.setContent { nav.Host { UserInfo(it, auth) } }
        compose.waitFor { compose.shown("头像") }
    }

    private fun save() {
        // past the save button's one-second guard on repeated taps
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        compose.onNodeWithText("保存").performClick()
    }

    /** Saves [nickname] for [phone] on the open page and waits until the server has it and the page closed. */
    private fun saveNickname(phone: String, nickname: String) {
        // Clearing before typing replaces the current nickname instead of appending to it; onNode
        // fails unless exactly one editable node exists.
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNode(hasSetTextAction()).performTextInput(nickname)
        save()
        compose.waitFor { user(phone).nickname == nickname }
        // Being back at Home shows the page popped itself after a successful save.
        assertEquals("Home", nav.at)
    }

    @Test
    fun aNewNicknameIsSavedOnTheServerAndKept() {
        show("13900000032")
        saveNickname("13900000032", "新昵称")
        assertEquals("新昵称", auth.userInfo.value!!.nickname)
        // The new nickname must reach both the in-memory user info and the stored copy.
        assertEquals("新昵称", SharedPreferencesManager.getUserInfo()!!.nickname)
    }

    @Test
    fun anEmptyNicknameIsRefused() {
        show("13900000033")
        val before = user("13900000033").nickname
        compose.onNode(hasSetTextAction()).performTextClearance()
        save()
        compose.waitFor { compose.shown("请填写昵称") }
        // A refused save leaves the page open and sends nothing, so the server's nickname is
        // unchanged.
        assertEquals("UserInfo", nav.at)
        assertEquals(before, user("13900000033").nickname)
    }

    @Test
    fun deletingTheAccountSignsOutAndGoesHome() {
        val phone = "13900000031"
        show(phone)
        compose.onNodeWithText("注销账户").performClick()
        compose.waitFor { compose.shown("提交") }
        compose.onNodeWithText("提交").performClick()
        // The wait ends on the sign-out; the server's deleted flag, the return to Home and the
        // cleared login status are then checked.
        compose.waitFor { !auth.isLoggedIn.value }
        assertTrue(user(phone).deleted)
        assertEquals("Home", nav.at)
        assertFalse(SharedPreferencesManager.getUserLoginStatus())
    }

    @Test
    fun aUserWithNoAvatarSavesANickname() {
        show("13900000034") {
            // the user as a server that sends no avatar gives it
            val json = Gson().toJsonTree(auth.userInfo.value).asJsonObject.apply { remove("avatar") }
            auth.userInfo.value = Gson().fromJson(json, UserInfo::class.java)
        }
        saveNickname("13900000034", "无头像")
        // After the save the avatar reads as an empty string.
        assertEquals("", auth.userInfo.value!!.avatar)
    }

    @Test
    fun aFailedCodeFetchIsReported() {
        val errors = mutableListOf<String>()
        // Dispatchers.Unconfined starts the collector at once on this thread, so it is subscribed
        // before show runs; it is cancelled at the end so it does not outlive the test.
        val collector = CoroutineScope(Dispatchers.Unconfined).launch { GlobalErrorHandler.errors.collect { errors += it.message } }
        // the account was deleted elsewhere, so the server refuses the code
        show("13900000035") { user("13900000035").deleted = true }
        // waitFor keeps re-checking the list that the collector fills from
        // GlobalErrorHandler.errors.
        compose.waitFor { "账号已注销，请重新登录" in errors }
        collector.cancel()
    }

    /** Like a FileProvider: its rows have no MIME_TYPE column, getType gives the type. */
    class PickedImages : ContentProvider() {
        /**
         * The path is relative, so it resolves against the directory the tests run from.
         */
        companion object { val image = File("stubs/server/media/avatar.png") }
        override fun onCreate() = true
        /**
         * Only DISPLAY_NAME and SIZE are returned, in one row that describes the image file.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf<Any?>(image.name, image.length())) }
        override fun getType(uri: Uri) = "image/png"
        /**
         * Writes are not supported: insert returns null and delete and update report 0 rows.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
    }

    @Test
    fun anImageFromAProviderWithoutAMimeColumnIsUploaded() {
        StandIn.server.state.newUser("13900000036", "123456")
        auth.signIn("13900000036")
        val picked = Uri.parse("content://axik.test.picked/avatar.png")
        // setupContentProvider registers PickedImages under picked's authority, so queries and
        // getType reach it. PickedImages does not override openFile, so the bytes come from the
        // stream registered on the shadow resolver.
        Robolectric.setupContentProvider(PickedImages::class.java, "axik.test.picked")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.contentResolver).registerInputStream(picked, PickedImages.image.inputStream())
        // uploadPhoto suspends, so runBlocking waits for the upload and returns its nullable URL.
        val url = runBlocking { UserInfoViewModel(app).uploadPhoto(picked) }
        // The URL doubles as the failure message and must lie under the server origin's /uploads/
        // path.
        assertTrue(url, url!!.startsWith("${StandIn.server.origin}/uploads/"))
    }
}
