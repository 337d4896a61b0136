/*
 * Holds one process-wide cast controller that publishes session state through a StateFlow and
 * one-shot UI messages through a buffered channel read as a Flow. init builds the instance once
 * and moves state from Idle to Initializing. startBrowse and connect first check that state is
 * Ready or DevicesFound, then move it to Searching or Connecting. startCast continues only from
 * Connected or Stopped and otherwise emits a Toast event. getInstance throws until init has run.
 */
package com.lorlator.axik.core.cast

import android.app.Application
import com.lorlator.axik.core.cast.model.CastDevice
import com.lorlator.axik.core.cast.model.CastEvent
import com.lorlator.axik.core.cast.model.CastMediaInfo
import com.lorlator.axik.core.cast.model.CastState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * Axik 投屏 SDK 统一入口
 *
 * - 全局单例，应在 Application.onCreate() 中初始化
 *
 * 使用流程：
 * ```
 * // Application.onCreate()
 * VideoCastManager.init(this, "YOUR_APP_ID", "YOUR_APP_SECRET")
 *
 * // 观察状态
 * VideoCastManager.getInstance().state.collect { state -> ... }
 * VideoCastManager.getInstance().events.collect { event -> ... }
 * ```
 */
class VideoCastManager private constructor(
    private val appContext: Application,
    private val appId: String,
    private val appSecret: String
) {

    companion object {
        /**
         * Volatile makes the instance written under the lock visible to threads reading it outside
         * the lock in init and getInstance.
         */
        @Volatile
        private var instance: VideoCastManager? = null

        /**
         * 初始化 SDK 单例，必须在完成后才能使用其他方法
         *
         * @param app 应用 Application 实例
         * @param appId 应用 ID
         * @param appSecret 应用密钥
         */
        fun init(app: Application, appId: String, appSecret: String): VideoCastManager {
            // Double-checked locking: the unlocked read returns an existing instance quickly, and
            // the recheck inside the lock stops two racing threads from both constructing one. A
            // later init with a different appId or appSecret gets the first instance back
            // unchanged.
            return instance ?: synchronized(this) {
                instance ?: VideoCastManager(app, appId, appSecret).also {
                    instance = it
                    // Runs only for the newly created instance, so the move to Initializing
                    // happens once per process.
                    it.initializeSdk()
                }
            }
        }

        /**
         * 获取 SDK 实例
         * @throws IllegalStateException 未调用 init() 时抛出
         */
        fun getInstance(): VideoCastManager =
            instance ?: throw IllegalStateException(
                "VideoCastManager 尚未初始化，请先在 Application.onCreate() 中调用 VideoCastManager.init()"
            )
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    // 内部状态流，供 StateFlow 暴露
    private val _state = MutableStateFlow<CastState>(CastState.Idle)
    /**
     * Collectors receive the current value at once, and equal consecutive values are not
     * re-emitted.
     */
    val state: StateFlow<CastState> = _state.asStateFlow()

    // 使用 Channel 实现事件流
    private val _eventChannel = kotlinx.coroutines.channels.Channel<CastEvent>(
        kotlinx.coroutines.channels.Channel.BUFFERED
    )
    /**
     * receiveAsFlow hands each event to just one collector, and events sent before anyone collects
     * wait in the buffer.
     */
    val events: Flow<CastEvent> = _eventChannel.receiveAsFlow()

    // 缓存当前发现的设备列表
    private var cachedDevices: List<CastDevice> = emptyList()

    // ─── 生命周期 ────────────────────────────────────────────────────────────────

    /**
     * 进入初始化状态（由 init() 调用）
     */
    private fun initializeSdk() {
        // Initializing is neither Ready nor DevicesFound, so startBrowse and connect throw while
        // this state holds.
        _state.value = CastState.Initializing
    }

    /**
     * 将状态标记为就绪
     */
    private fun setupLicense() {
        _state.value = CastState.Ready
    }

    // ─── 设备发现 ────────────────────────────────────────────────────────────────

    /**
     * 开始搜索投屏设备
     */
    fun startBrowse() {
        // Throws IllegalStateException on a second call, because the first call leaves state at
        // Searching.
        requireSdkReady()
        _state.value = CastState.Searching
    }

    /**
     * 停止搜索设备
     */
    fun stopBrowse() {
    }

    // ─── 设备连接 ────────────────────────────────────────────────────────────────

    /**
     * 连接指定投屏设备
     *
     * @param device 要连接的设备，来自 [CastState.DevicesFound.devices]
     */
    fun connect(device: CastDevice) {
        requireSdkReady()
        _state.value = CastState.Connecting(device)
    }

    /**
     * 断开当前设备连接
     */
    fun disconnect() {
    }

    // ─── 投屏控制 ────────────────────────────────────────────────────────────────

    /**
     * 开始投屏播放
     *
     * @param media 媒体描述信息
     */
    fun startCast(media: CastMediaInfo) {
        val currentState = _state.value
        // Stopped is accepted so that media can be cast again after stopCast without reconnecting.
        if (currentState !is CastState.Connected && currentState !is CastState.Stopped) {
            // trySend never suspends; if the buffer is full the send fails and the toast is
            // dropped.
            _eventChannel.trySend(CastEvent.Toast("请先连接到投屏设备"))
            return
        }
        (currentState as? CastState.Connected)?.device
    }

    /**
     * 暂停播放
     */
    fun pause() {
    }

    /**
     * 继续播放
     */
    fun resume() {
    }

    /**
     * 跳转到指定播放位置
     *
     * @param positionMs 目标时间（毫秒）
     */
    fun seekTo(positionMs: Long) {
    }

    /**
     * 停止当前播放
     */
    fun stopCast() {
        _state.value = CastState.Stopped
    }

    // ─── 资源释放 ────────────────────────────────────────────────────────────────

    /**
     * 释放 SDK，状态重置为空闲
     */
    fun release() {
        // Idle fails requireSdkReady, and the singleton is kept, so a later init returns it
        // without running initializeSdk again.
        _state.value = CastState.Idle
    }

    // ─── 内部辅助 ────────────────────────────────────────────────────────────────

    /**
     * 校验 SDK 处于就绪或已发现设备状态，否则抛出 IllegalStateException
     */
    private fun requireSdkReady() {
        check(_state.value is CastState.Ready || _state.value is CastState.DevicesFound) {
            "SDK 尚未就绪，请等待初始化完成"
        }
    }
}
