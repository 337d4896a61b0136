package com.lorlator.axik

import stubs.server.StandInServer

/**
 * The stand-in backend for tests: one per test JVM, on a free loopback port. Touch [server] before
 * RetrofitManger, which reads the base URL (system property axik.baseUrl) once, when first used.
 */
object StandIn {
    val server: StandInServer by lazy {
        StandInServer.start().also { System.setProperty("axik.baseUrl", it.baseUrl) }
    }
}
