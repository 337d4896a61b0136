/*
 * Wraps the BDConvert SDK in a process-wide singleton that configures the SDK once, forwards
 * register and custom events, and sends a heartbeat while the app is in the foreground. init must
 * run first, because report calls return silently until then. The process lifecycle observer
 * starts the heartbeat coroutine on onStart and cancels it on onStop.
 */
package com.lorlator.axik.core.ad

import android.app.Activity
import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.bytedance.ads.convert.BDConvert
import com.bytedance.ads.convert.config.BDConvertConfig
import com.bytedance.ads.convert.event.ConvertReportHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Bytedance BDConvert wrapper.
 *
 * Heartbeat is sent automatically: first at t+10s of app foreground, every 30 minutes after.
 */
object BdConvertManager {

    @Volatile private var initialized = false

    // Custom event names
    const val EVENT_REGISTER  = "axik"

    const val EVENT_HEARTBEAT = "heartbeat"

    private const val HEARTBEAT_FIRST_DELAY_MS = 10_000L
    /**
     * 30 × 60 × 1000 = 1,800,000 ms between heartbeats after the first one.
     */
    private const val HEARTBEAT_INTERVAL_MS    = 30L * 60L * 1000L

    /**
     * SupervisorJob stops one failed launch from cancelling the scope, so later starts can still
     * launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var heartbeatJob: Job? = null

    fun isInitialized() = initialized

    fun init(context: Context, activity: Activity) {
        if (initialized) return
        initialized = true

        val config = BDConvertConfig().apply {
            setAutoSendLaunchEvent(true)
            setEnableOAID(true)
            setEnableIPFetch(true)
            setEnableLog(false)
        }
        BDConvert.init(context.applicationContext, config, activity)

        // Track app foreground/background to manage heartbeat timer
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)
        // Adding the observer while STARTED replays onStart, so startHeartbeat can run twice here;
        // its isActive guard keeps this to one job.
        if (ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            startHeartbeat()
        }
    }

    /** Reports a register event; does nothing before [init]. */
    fun reportRegister(event: String = EVENT_REGISTER, isNewUser: Boolean = true) {
        if (!initialized) return
        ConvertReportHelper.onEventRegister(event, isNewUser)
    }

    fun reportHeartbeat(event: String = EVENT_HEARTBEAT, params: Map<String, Any>? = null) {
        if (!initialized) return
        val json = JSONObject()
        // Null params send an empty JSON object.
        params?.forEach { (k, v) -> json.put(k, v) }
        ConvertReportHelper.onEventV3(event, json)
    }

    // ---- Lifecycle / heartbeat ----

    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) { startHeartbeat() }
        override fun onStop(owner: LifecycleOwner)  { stopHeartbeat() }
    }

    private fun startHeartbeat() {
        // A running job is kept, so repeated starts never stack loops. A cancelled or finished job
        // is replaced.
        if (heartbeatJob?.isActive == true) return
        heartbeatJob = scope.launch {
            // Foregrounding at t=0 sends a heartbeat at 10 s, 1,810 s and 3,610 s. Going to the
            // background cancels the job, and the next foreground starts a new 10 s wait.
            delay(HEARTBEAT_FIRST_DELAY_MS)
            reportHeartbeat()
            while (isActive) {
                delay(HEARTBEAT_INTERVAL_MS)
                reportHeartbeat()
            }
        }
    }

    private fun stopHeartbeat() {
        heartbeatJob?.cancel()
        heartbeatJob = null
    }
}
