// Stand-in for org.jupnp.android, which Maven Central does not serve: only the members the app's
// AxikUpnpService and JupnpDlnaProvider use.
package org.jupnp.android

import android.app.Service
import android.content.Intent
import android.os.IBinder
import org.jupnp.UpnpService
import org.jupnp.UpnpServiceConfiguration
import org.jupnp.UpnpServiceImpl

/** What a bound [AndroidUpnpServiceImpl] hands out. */
interface AndroidUpnpService {
    fun get(): UpnpService
}

/**
 * Runs a jupnp [UpnpServiceImpl] with the configuration of [createConfiguration] while the service
 * lives, and hands it out through its binder.
 */
abstract class AndroidUpnpServiceImpl : Service() {

    private lateinit var upnpService: UpnpService

    protected abstract fun createConfiguration(): UpnpServiceConfiguration

    override fun onCreate() {
        super.onCreate()
        upnpService = UpnpServiceImpl(createConfiguration())
        upnpService.startup()
    }

    override fun onBind(intent: Intent?): IBinder = Binder()

    override fun onDestroy() {
        upnpService.shutdown()
        super.onDestroy()
    }

    inner class Binder : android.os.Binder(), AndroidUpnpService {
        override fun get(): UpnpService = upnpService
    }
}
