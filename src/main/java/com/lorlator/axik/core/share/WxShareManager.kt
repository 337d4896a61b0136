/*
 * Wraps the WeChat open SDK as a process-wide singleton for sharing web pages and requesting login
 * authorization. register creates the IWXAPI that the share and auth paths depend on. shareWebPage
 * calls register itself, but sendAuthReq does not. Requests keep their callbacks in shared fields.
 * handleShareResponse and handleAuthResp take the SDK's responses, invoke those callbacks and
 * clear them. A new request replaces the pending one, so only one share and one auth request can
 * be pending at a time.
 */
package com.lorlator.axik.core.share

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import androidx.core.content.ContextCompat

import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.ByteArrayOutputStream
import java.util.UUID
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.Request

object WxShareManager {
    val SCENE_SESSION = SendMessageToWX.Req.WXSceneSession
    val SCENE_TIMELINE = SendMessageToWX.Req.WXSceneTimeline
    val SCENE_FAVORITE = SendMessageToWX.Req.WXSceneFavorite

    /**
     * A thumbnail's longer edge is capped at 150 px, and its JPEG bytes are aimed at 32768 bytes.
     */
    private const val THUMB_MAX_EDGE = 150
    private const val THUMB_MAX_SIZE = 32 * 1024

    /**
     * Stays null until register runs, and every SDK call uses ?. so nothing is sent before then.
     */
    private var api: IWXAPI? = null
    private var registered = false
    private var shareCallback: ((WxShareResult) -> Unit)? = null
    /**
     * sendAuthReq sets the auth callbacks and the expected state together, and clearAuthCallbacks
     * clears them together.
     */
    private var authCodeCallback: ((String) -> Unit)? = null
    private var authCancelCallback: (() -> Unit)? = null
    private var authErrorCallback: ((Int, String?) -> Unit)? = null
    private var pendingAuthState: String? = null
    /**
     * Scene of the latest share, reported as WxShareResult.scene because handleShareResponse reads
     * no scene from the response.
     */
    private var pendingScene: Int = SCENE_SESSION

    // Re-registers the app id when WeChat broadcasts a refresh.
    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            api?.registerApp(APP_ID)
        }
    }
    /**
     * Built on the first loadThumbBitmap call; the timeouts limit how long a thumbnail download
     * can block.
     */
    private val thumbClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Only the first call has effect. The application context keeps the singleton from holding the
     * passed activity. A failure to register the receiver is swallowed, and registration still
     * counts as done.
     */
    fun register(context: Context) {
        if (registered) return
        val appContext = context.applicationContext
        api = WXAPIFactory.createWXAPI(appContext, APP_ID, true)
        api?.registerApp(APP_ID)
        runCatching {
            ContextCompat.registerReceiver(
                appContext,
                refreshReceiver,
                android.content.IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"),
                ContextCompat.RECEIVER_EXPORTED,
            )
        }
        registered = true
    }

    val isWxAppInstalled: Boolean
        get() = api?.isWXAppInstalled == true

    /**
     * Needs WeChat installed and a support API level of at least TIMELINE_SUPPORTED_VERSION; a
     * null api counts as 0.
     */
    val isTimelineSupported: Boolean
        get() = isWxAppInstalled && (api?.wxAppSupportAPI ?: 0) >= TIMELINE_SUPPORTED_VERSION

    /**
     * Returns false without sending if WeChat is absent or url is blank; otherwise returns whether
     * sendReq accepted the request. A thumbnail that fails to convert leaves thumbData null.
     * Callback and scene are stored before sending, and the next share replaces them.
     */
    fun shareWebPage(
        context: Context,
        url: String,
        title: String,
        description: String,
        thumb: Bitmap? = null,
        scene: Int = SCENE_SESSION,
        callback: ((WxShareResult) -> Unit)? = null,
    ): Boolean {
        if (!registered) register(context)
        if (!isWxAppInstalled) return false
        if (url.isBlank()) return false

        val media = WXWebpageObject().apply { webpageUrl = url }
        val message = WXMediaMessage(media).apply {
            this.title = title
            this.description = description
            if (thumb != null) thumbData = toThumbBytes(thumb)
        }
        val req = SendMessageToWX.Req().apply {
            transaction = buildTransaction("webpage")
            this.message = message
            this.scene = scene
        }
        shareCallback = callback
        pendingScene = scene
        return api?.sendReq(req) == true
    }

    fun shareWebPageToTimeline(
        context: Context,
        url: String,
        title: String,
        description: String,
        thumb: Bitmap? = null,
        callback: ((WxShareResult) -> Unit)? = null,
    ): Boolean {
        return shareWebPage(context, url, title, description, thumb, SCENE_TIMELINE, callback)
    }

    /**
     * Returns false until register has run, because api is null before that. The default state is
     * a dashless UUID of 32 hex characters, which handleAuthResp checks against the response. If
     * sending throws or fails, the callbacks are cleared so none of them fires later.
     */
    fun sendAuthReq(
        onCode: (String) -> Unit,
        onCancel: () -> Unit = {},
        onError: (Int, String?) -> Unit = { _, _ -> },
        state: String = UUID.randomUUID().toString().replace("-", ""),
    ): Boolean {
        if (!isWxAppInstalled) return false
        val req = SendAuth.Req().apply {
            scope = AUTH_SCOPE
            this.state = state
        }
        authCodeCallback = onCode
        authCancelCallback = onCancel
        authErrorCallback = onError
        pendingAuthState = state
        val sent = runCatching { api?.sendReq(req) == true }.getOrDefault(false)
        if (!sent) {
            clearAuthCallbacks()
        }
        return sent
    }

    /**
     * Returns null on a non-2xx status, a missing body, undecodable data or any exception;
     * return@withContext ends the whole block with null.
     */
    suspend fun loadThumbBitmap(url: String): Bitmap? = withContext(Dispatchers.IO) {
        runCatching {
            val request = Request.Builder().url(url).build()
            thumbClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return@withContext null
                val stream = response.body?.byteStream() ?: return@withContext null
                stream.use { BitmapFactory.decodeStream(it) }
            }
        }.getOrNull()
    }

    /**
     * Returns null if any step throws. Bitmaps created here are recycled in finally, never the
     * caller's source.
     */
    fun toThumbBytes(source: Bitmap): ByteArray? {
        return runCatching {
            val bitmap = if (source.config == Bitmap.Config.HARDWARE) {
                source.copy(Bitmap.Config.ARGB_8888, false)
            } else {
                source
            }
            val scaled = scaleIfNeeded(bitmap, THUMB_MAX_EDGE)
            var quality = 100
            var bytes: ByteArray
            try {
                // Lower the JPEG quality until the thumbnail fits the size limit.
                do {
                    bytes = ByteArrayOutputStream().use { stream ->
                        scaled.compress(Bitmap.CompressFormat.JPEG, quality, stream)
                        stream.toByteArray()
                    }
                    quality -= 10
                } while (bytes.size > THUMB_MAX_SIZE && quality > 10)
                bytes
            } finally {
                if (scaled !== source) scaled.recycle()
                if (bitmap !== source) bitmap.recycle()
            }
        }.getOrNull()
    }

    /**
     * Keeps the aspect ratio: 600x300 with maxEdge 150 gives ratio 0.25 and a 150x75 bitmap. For
     * 3000x10, the height of 0.5 truncates to 0 and is raised to 1.
     */
    private fun scaleIfNeeded(source: Bitmap, maxEdge: Int): Bitmap {
        val edge = maxOf(source.width, source.height)
        if (edge <= maxEdge) return source
        val ratio = maxEdge.toFloat() / edge.toFloat()
        val width = (source.width * ratio).toInt().coerceAtLeast(1)
        val height = (source.height * ratio).toInt().coerceAtLeast(1)
        return Bitmap.createScaledBitmap(source, width, height, true)
    }

    private fun buildTransaction(prefix: String): String{
        return "$prefix${System.currentTimeMillis()}"
    }

    /**
     * The activity must implement IWXAPIEventHandler, or the cast throws ClassCastException.
     */
    fun handleIntent(activity: android.app.Activity, intent: Intent?) {
        api?.handleIntent(intent, activity as IWXAPIEventHandler)
    }

    /**
     * Responses of other types are ignored, and the stored callback fires at most once.
     */
    fun handleShareResponse(resp: BaseResp) {
        if (resp.type != ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) return
        shareCallback?.invoke(
            WxShareResult(
                errCode = resp.errCode,
                errMsg = resp.errStr,
                scene = pendingScene,
            )
        )
        shareCallback = null
    }

    /**
     * Callbacks are copied into locals before clearAuthCallbacks, so they can still be invoked,
     * and a callback that starts a new sendAuthReq keeps its fresh callbacks. A null response
     * reports error code -3 with no message.
     */
    fun handleAuthResp(resp: SendAuth.Resp?) {
        val expectedState = pendingAuthState
        val onCode = authCodeCallback
        val onCancel = authCancelCallback
        val onError = authErrorCallback
        if (resp == null) {
            clearAuthCallbacks()
            onError?.invoke(-3, null)
            return
        }
        if (onCode == null && onCancel == null && onError == null) return

        // Ignore responses that belong to a different auth request.
        val actualState = resp.state
        // On a mismatch the pending callbacks stay in place for the matching response; the check
        // is skipped when no state was recorded.
        if (!expectedState.isNullOrEmpty() && expectedState != actualState) {
            return
        }

        clearAuthCallbacks()
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                val code = resp.code
                // A success without a code is reported as an error carrying ERR_OK.
                if (code.isNullOrBlank()) {
                    onError?.invoke(resp.errCode, resp.errStr)
                } else {
                    onCode?.invoke(code)
                }
            }

            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                onCancel?.invoke()
            }

            else -> {
                onError?.invoke(resp.errCode, resp.errStr)
            }
        }
    }

    private fun clearAuthCallbacks() {
        authCodeCallback = null
        authCancelCallback = null
        authErrorCallback = null
        pendingAuthState = null
    }

    private const val APP_ID = "YOUR_WECHAT_APP_ID"
    private const val TIMELINE_SUPPORTED_VERSION = Build.TIMELINE_SUPPORTED_SDK_INT
    private const val AUTH_SCOPE = "snsapi_userinfo"
}
