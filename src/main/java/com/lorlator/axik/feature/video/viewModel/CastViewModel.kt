/*
 * Holds the Compose-observable state for a cast screen on top of CastCapability: construction
 * registers a DLNA provider and a listener, and the device list is mirrored from capability
 * callbacks. connect first resolves the media, which may route it through a local proxy, then
 * connects and loads the item onto the returned session. In proxy mode, seeking reloads the proxy
 * stream from the target instead of seeking on the device, so reported progress is shifted by
 * proxyBaseMs and ignored while reloadInFlight is set. A seek made during a reload is stored and
 * replayed when the session next reports PLAYING. disconnect resets every cast field, and
 * onCleared also stops the proxy server.
 */
package com.lorlator.axik.feature.video.viewModel

import android.app.Application
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.lorlator.axik.core.cast.CastCapability
import com.lorlator.axik.core.cast.CastDevice
import com.lorlator.axik.core.cast.CastListener
import com.lorlator.axik.core.cast.CastMediaInfo
import com.lorlator.axik.core.cast.CastProvider
import com.lorlator.axik.core.cast.CastSession
import com.lorlator.axik.core.cast.CastState
import com.lorlator.axik.core.cast.SessionListener
import com.lorlator.axik.core.cast.dlna.JupnpDlnaProvider
import com.lorlator.axik.core.cast.proxy.CastMediaResolver
import com.lorlator.axik.core.cast.proxy.CastProxyMode
import com.lorlator.axik.core.cast.proxy.CastProxyServer
import com.lorlator.axik.core.cast.proxy.ResolvedCastMedia
import kotlinx.coroutines.launch

/**
 * 投屏界面状态。使用 [CastCapability] 提供的能力，与具体投屏协议无关。
 */
class CastViewModel(application: Application) : AndroidViewModel(application) {

    /** 已发现的投屏设备列表。 */
    val devices = mutableStateListOf<CastDevice>()

    /** 是否正在扫描设备。 */
    var isScanning by mutableStateOf(false)

    /** 当前投屏使用的设备。 */
    var activeDevice by mutableStateOf<CastDevice?>(null)

    /**
     * Written by both the capability listener and the session listener, so whichever reports last
     * decides the value.
     */
    var castState by mutableStateOf(CastState.IDLE)
    var positionMs by mutableStateOf(0L)
    var durationMs by mutableStateOf(0L)
    /**
     * Set true before resolution finishes, and set false on resolve or connect failure, on ERROR,
     * IDLE or STOPPED, and in disconnect.
     */
    var isCasting by mutableStateOf(false)

    var errorMessage by mutableStateOf<String?>(null)

    /** 实际交给投屏设备的地址（可能是代理地址）。 */
    var castUrl by mutableStateOf("")

    /**
     * 当前使用的代理模式，[CastProxyMode.NONE] 表示直连。
     */
    var proxyMode by mutableStateOf(CastProxyMode.NONE)

    /**
     * Title and MIME type are kept so currentCastMediaInfo can rebuild the media item on each
     * proxy reload.
     */
    private var castTitle: String = ""
    private var castMimeType: String = ""

    private val capability = CastCapability

    // ---- 代理模式下的重新加载与跳转 ----
    /** 代理模式下的原始视频地址；为 null 表示未使用代理。 */
    private var proxySourceUrl: String? = null

    /** 解析得到的总时长，大于 0 时优先于设备回报的时长。 */
    private var castDurationMs: Long = 0L

    /**
     * 代理流的起始位置，设备回报的进度需加上该值。 */
    private var proxyBaseMs: Long = 0L

    /** 重新加载期间暂存的跳转目标。  */
    private var pendingSeekMs: Long? = null

    /** 代理流是否正在重新加载。  */
    private var reloadInFlight = false
    /**
     * Set in onCleared and checked in onConnected, because the connect callback can arrive after
     * this ViewModel is cleared.
     */
    private var cleared = false

    private var session: CastSession? = null

    companion object {
        private const val TAG = "CastViewModel"
    }

    /** 同步设备列表、会话状态与能力层错误。  */
    private val capabilityListener = object : CastListener {
        override fun onDeviceListChanged(devices: List<CastDevice>) {
            // The list is replaced rather than merged, so devices missing from the latest report
            // disappear; any report also ends isScanning.
            this@CastViewModel.devices.clear()
            this@CastViewModel.devices.addAll(devices)
            if (isScanning) {
                isScanning = false
            }
        }

        override fun onSessionStateChanged(session: CastSession?, state: CastState) {
            this@CastViewModel.castState = state
        }

        override fun onError(error: Throwable) {
            Log.w(TAG, "cast capability error", error)
            errorMessage = error.message ?: error.javaClass.simpleName
        }
    }

    /**
     * Copies capability.availableDevices so devices known before this ViewModel was created appear
     * without a new scan.
     */
    init {
        capability.registerProvider(JupnpDlnaProvider())
        capability.addListener(capabilityListener)
        // 先填入已知设备。
        devices.clear()
        devices.addAll(capability.availableDevices)
    }

    /** 开始扫描投屏设备。  */
    fun startDiscovery() {
        isScanning = true
        // Clearing first means the list shows only devices reported after this scan starts,
        // through onDeviceListChanged.
        devices.clear()
        capability.startDiscovery(getApplication())
    }

    /** 停止扫描。  */
    fun stopDiscovery() {
        isScanning = false
        capability.stopDiscovery()
    }

    /**
     * 解析投屏资源后连接设备并开始播放。  */
    fun connect(device: CastDevice, url: String, title: String, startPositionMs: Long) {
        // A blank url is rejected before any state changes, so an existing active device and
        // session are left as they were.
        if (url.isBlank()) {
            errorMessage = "没有可投屏的视频地址"
            return
        }
        activeDevice = device
        castState = CastState.CONNECTING
        isCasting = true
        castTitle = title
        // Reset so a duration from an earlier cast is not carried into this attempt.
        castDurationMs = 0L

        viewModelScope.launch {
            // 先解析出实际投屏地址与代理模式。
            val media: ResolvedCastMedia = try {
                // On failure the same state reset as a connect error is applied, and stopDiscovery
                // also clears isScanning.
                CastMediaResolver.resolve(url, startPositionMs)
            } catch (t: Throwable) {
                Log.w(TAG, "resolve cast media failed", t)
                isCasting = false
                activeDevice = null
                castState = CastState.ERROR
                errorMessage = t.message ?: t.javaClass.simpleName
                stopDiscovery()
                return@launch
            }

            proxyMode = media.mode
            proxySourceUrl = media.sourceUrl
            castUrl = media.url
            castMimeType = media.mimeType
            castDurationMs = media.durationMs
            // With a proxy and startPositionMs 90000, the stream itself begins at 90 s, so a
            // device report of 5000 maps to 95000; direct mode passes the offset to the device
            // instead, so the base is 0.
            proxyBaseMs = if (media.mode == CastProxyMode.NONE) 0L else startPositionMs
            positionMs = startPositionMs
            durationMs = media.durationMs

            capability.connect(device, object : CastProvider.ConnectCallback {
                override fun onConnected(session: CastSession) {
                    Log.i(TAG, "connected to ${device.name} mode=${media.mode} mime=${media.mimeType}")

                    // ViewModel 已销毁时直接释放本次连接会话。
                    if (cleared) {
                        runCatching { session.release() }
                        return
                    }

                    this@CastViewModel.session = session
                    session.addListener(sessionListener)
                    isCasting = true
                    stopDiscovery()
                    // The first load uses the same start position that resolve and proxyBaseMs
                    // were given.
                    session.setMediaItem(currentCastMediaInfo(startPositionMs))
                }

                override fun onError(error: Throwable) {
                    Log.w(TAG, "connect failed", error)
                    isCasting = false
                    activeDevice = null
                    castState = CastState.ERROR
                    errorMessage = error.message ?: error.javaClass.simpleName
                    stopDiscovery()
                }
            })
        }
    }

    /** 按当前模式构造投屏媒体信息。  */
    private fun currentCastMediaInfo(startPositionMs: Long): CastMediaInfo{
        // The proxy URL is rebuilt from the original source for each start position, while direct
        // mode reuses castUrl and passes the offset separately.
        val source = proxySourceUrl
        return if (source != null) {
            CastMediaInfo(CastProxyServer.buildMediaUrl(source, startPositionMs),castTitle, castMimeType, castDurationMs, // 代理地址已包含起始位置，这里不再传起始偏移
                0L
            )
        } else {
            CastMediaInfo(castUrl, castTitle, castMimeType, castDurationMs, startPositionMs)
        }
    }

    /** 继续播放。  */
    fun play() {
        session?.play()
    }

    /** 暂停播放。  */
    fun pause() {
        session?.pause()
    }

    /**
     * 跳转。代理模式下通过重新加载代理流实现，加载中则暂存目标。
     */
    fun seekTo(positionMs: Long) {
        // Updated even when there is no session, so the UI shows the requested position at once.
        this.positionMs = positionMs
        val session = this.session ?: return
        if (proxySourceUrl == null) {
            session.seekTo(positionMs)
            return
        }

        // Only the latest target is kept: each seek during a reload overwrites the previous
        // pending one.
        if (reloadInFlight) {
            Log.i(TAG, "重载进行中，暂存跳转目标 ${positionMs}ms")
            pendingSeekMs = positionMs
            return
        }
        reloadAt(positionMs)
    }

    /** 从指定位置重新加载代理流。  */
    private fun reloadAt(positionMs: Long) {
        val session = this.session ?: return
        Log.i(TAG, "按 ${positionMs}ms 重新加载代理流")
        // Stays true until the session reports PLAYING, which also blocks onPositionChanged from
        // reporting stale progress.
        reloadInFlight = true
        // 此后设备回报的进度以该位置为起点。
        proxyBaseMs = positionMs
        this.positionMs = positionMs
        session.setMediaItem(currentCastMediaInfo(positionMs))
    }

    /**
     * 断开当前投屏。[notifyRemote] 为 true 时先通知设备停止播放。
     */
    fun disconnect(notifyRemote: Boolean = true) {
        // The field is nulled before stopping, so play, pause and seekTo become no-ops at once,
        // and an exception from stop is swallowed by runCatching.
        val remote = session
        session = null
        if (remote != null) {
            remote.removeListener(sessionListener)
            if (notifyRemote) {
                runCatching { remote.stop() }
            }
        }
        // After capability.disconnect, every cast field returns to its initial value; errorMessage
        // and the device list are left untouched.
        capability.disconnect()
        isCasting = false
        activeDevice = null
        castState = CastState.IDLE
        positionMs = 0L
        durationMs = 0L
        castUrl = ""
        proxyMode = CastProxyMode.NONE
        proxySourceUrl = null
        proxyBaseMs = 0L
        castDurationMs = 0L
        reloadInFlight = false
        pendingSeekMs = null
    }

    /** 清除错误信息。  */
    fun consumeError() {
        errorMessage = null
    }

    override fun onCleared() {
        // Set first so a connect still in flight releases its session. The remote device is not
        // told to stop, because disconnect runs with notifyRemote false.
        cleared = true
        stopDiscovery()
        capability.removeListener(capabilityListener)
        disconnect(false)
        // Stops the shared proxy server, which any proxy-mode cast from this ViewModel relies on.
        CastProxyServer.stop()
        super.onCleared()
    }

    /**
     * 投屏会话回调。
     */
    private val sessionListener = object : SessionListener {
        override fun onStateChanged(state: CastState) {
            castState = state
            when (state) {
                CastState.PLAYING -> {
                    // 重新加载完成，执行暂存的跳转。
                    reloadInFlight = false
                    pendingSeekMs?.let {
                        pendingSeekMs = null
                        reloadAt(it)
                    }
                }
                CastState.ERROR -> {
                    isCasting = false
                    reloadInFlight = false
                    pendingSeekMs = null
                    // This resets all cast state without sending stop, since the session has
                    // already failed, then sets ERROR again so the failure stays observable.
                    disconnect(notifyRemote = false)
                    castState = CastState.ERROR
                }
                // Unlike ERROR, these states keep the session and activeDevice, so play can still
                // be sent to the same session.
                CastState.IDLE, CastState.STOPPED -> {
                    isCasting = false
                    reloadInFlight = false
                    pendingSeekMs = null
                }
                else -> Unit
            }
        }

        // With proxyBaseMs 120000 and a device report of 3000, positionMs becomes 123000. When
        // resolution gave no duration, the device-reported duration is used.
        override fun onPositionChanged(positionMs: Long, durationMs: Long) {
            // 重新加载期间忽略进度，避免位置回跳。
            if (reloadInFlight) return
            // 代理模式下加上起始偏移。
            this@CastViewModel.positionMs = proxyBaseMs + positionMs
            // 优先使用解析得到的总时长。
            this@CastViewModel.durationMs = if (castDurationMs > 0) castDurationMs else durationMs
        }

        // Session errors only set the message; any state change arrives separately through
        // onStateChanged.
        override fun onError(error: Throwable) {
            Log.w(TAG, "cast session error", error)
            errorMessage = error.message ?: error.javaClass.simpleName
        }
    }
}
