/*
 * Wraps a numeric code and its message in an IOException subclass.
 */
package com.lorlator.axik.core.network.retrofit

import java.io.IOException

class ApiException(
    val code: Int,
    override val message: String
) : IOException(message)
