package com.lorlator.axik.core.cast.dlna

import android.util.Log
import org.jupnp.transport.impl.jetty.JettyStreamClientImpl
import org.jupnp.transport.impl.jetty.StreamClientConfigurationImpl

/**
 * Extends JettyStreamClientImpl so that illegal-state errors and HTTP protocol violations
 * are logged and treated as handled instead of being reported as request failures.
 */
class AxikJettyStreamClient(
    configuration: StreamClientConfigurationImpl,
) : JettyStreamClientImpl(configuration) {

    /**
     * True reports the exception as handled, and false reports it as a request failure.
     */
    override fun logExecutionException(t: Throwable): Boolean {
        return when {
            // This is checked first, so an IllegalStateException logs at debug even if its message
            // mentions a protocol violation.
            t is IllegalStateException -> {
                Log.d(TAG, "Illegal state: ${t.message}")
                true
            }

            // Case-sensitive substring match; a null message skips this branch.
            t.message?.contains(PROTOCOL_VIOLATION) == true -> {
                Log.w(TAG, "UPnP specification violation: ${t.message}")
                true
            }

            else -> {
                // Only this branch passes the throwable, so only here is the stack trace logged.
                Log.w(TAG, "HTTP request failed: ${t.javaClass.name}, message=${t.message}", t)
                false
            }
        }
    }

    companion object {
        private const val TAG = "AxikJettyStreamClient"
        private const val PROTOCOL_VIOLATION = "HTTP protocol violation"
    }
}
