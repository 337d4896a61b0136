package com.lorlator.axik.core.theme

import android.os.Build
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.Easing
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

/** Material's emphasized decelerate curve, for elements entering the screen. */
val emphasizedDecelerateEasing: Easing = CubicBezierEasing(0.05f, 0.7f, 0.1f, 1f)

/** Material's emphasized accelerate curve, for elements leaving the screen. */
val emphasizedAccelerateEasing: Easing = CubicBezierEasing(0.3f, 0f, 0.8f, 0.15f)

private val LightColors = lightColorScheme(
    primary = Color(0xFF07C160),
    onPrimary = Color.White,
    secondary = Color(0xFF10AEFF),
    onSecondary = Color.White,
    background = Color(0xFFEDEDED),
    surface = Color.White,
    surfaceDim = Color(0xFFEDEDED),
    outline = Color(0xFFDDDDDD)
)

private val DarkColors = darkColorScheme(
    primary = Color(0xFF07C160),
    onPrimary = Color.White,
    secondary = Color(0xFF10AEFF),
    onSecondary = Color.White,
    background = Color(0xFF111111),
    surface = Color(0xFF191919),
    surfaceDim = Color(0xFF111111),
    outline = Color(0xFF3A3A3A)
)

/**
 * The app's Material theme: light or dark colours, or the wallpaper's colours where [dynamicColor]
 * is set and the system offers them (Android 12+). The status bar is styled elsewhere.
 */
@Composable
fun ShihuaTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    val colorScheme = when {
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }

        darkTheme -> DarkColors
        else -> LightColors
    }
    MaterialTheme(colorScheme = colorScheme, content = content)
}
