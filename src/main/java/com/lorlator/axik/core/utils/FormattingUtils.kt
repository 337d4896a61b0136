/*
 * Turns numbers into display text: whole values lose their decimals, degrees get a ° sign, and
 * distances switch to kilometres at 1000 m.
 */
package com.lorlator.axik.core.utils

import android.annotation.SuppressLint

fun Float.format(decimals: Int = 2): String =
    if (this % 1 == 0f) toInt().toString()
    else "%.${decimals}f".format(this)

fun Double.format(decimals: Int = 2): String =
    if (this % 1 == 0.0) toInt().toString()
    else "%.${decimals}f".format(this)

fun formatDegree(degrees: Float, decimals: Int = 1): String {
    val rounded = "%.${decimals}f".format(degrees)
    return "$rounded°"
}

@SuppressLint("DefaultLocale")
fun formatDistance(meters: Int, decimals: Int = 1): String {
    return when {
        // For example, 1500 gives 1.5km and 999 gives 999m.
        meters >= 1000 -> "%.${decimals}fkm".format(meters / 1000f)
        else -> "${meters}m"
    }
}
