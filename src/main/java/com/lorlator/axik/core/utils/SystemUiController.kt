package com.lorlator.axik.core.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

class SystemUiController(private val context: Context, private val view: View) {

    /**
     * Null unless the view's context is an AppCompatActivity; hideSystemBars and showStatusBar
     * then do nothing.
     */
    private val window: Window? = (view.context as? AppCompatActivity)?.window

    private val insetsController =
        if (window != null) WindowCompat.getInsetsController(window, view) else null

    /**
     * Делает строку состояния pозрачной (прозрачное пространство),
     * позволяет фону приложения отображаться под ней.
     *
     * Установка стиля (цвета) кнопок строки состояния (Статус Бара и Нав Бара)
     * для соответствия текущей теме приложения.
     *
     * @param isDarkTheme Если true, кнопки будут белыми (используется на темном фоне).
     *                    Если false, кнопки будут черными (используется на светлом фоне).
     */
    fun setStatusBarStyle(isDarkTheme: Boolean) {
        // Uses the constructor context, not the view's, and accepts any Activity; other contexts
        // make this a no-op.
        val activity = context as? Activity ?: return

        val window = activity.window

        // Content is drawn under the system bars, so layouts must apply insets themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        val insetsController = WindowCompat.getInsetsController(window, window.decorView)
        insetsController.apply {
            // A light appearance means dark icons, so a dark theme gets light icons.
            isAppearanceLightStatusBars = !isDarkTheme
            isAppearanceLightNavigationBars = !isDarkTheme
        }
    }

    /**
     * Скрывает статус бар (время/батарея).
     */
    fun hideSystemBars() {
        // Only the status bar is hidden; the navigation bar is left as it is.
        insetsController?.hide(WindowInsetsCompat.Type.statusBars())
    }

    /**
     * Показывает статус бар (время/батарея)
     */
    fun showStatusBar() {
        insetsController?.show(WindowInsetsCompat.Type.statusBars())
    }

    /**
     * Скрывает системную навигационную панель назад.
     * Этот метод проверяет наличие объекта окна (Window),
     * который обычно доступен в контексте Android Activity.
     */
    fun setNavigationBarColor(color: Color) {
        // The navigation bar is made transparent and hidden; a swipe shows it briefly.
        if (window != null) {
            // установка системного интерфейса для режима полного отображения (Edge-to-Edge).
            WindowCompat.setDecorFitsSystemWindows(window, false)

            // Устанавливаем цвет навигационной панели (Nav Bar) на прозрачный.
            window.navigationBarColor = Color.Transparent.toArgb()

            // Получение контроллера для управления системными панелями.
            val insetsController = WindowCompat.getInsetsController(window, view)

            // Скрываем саму навигационную панель
            insetsController.hide(WindowInsetsCompat.Type.navigationBars())

            // Настраиваем поведение скрытой навигационной панели.
            insetsController.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }
}

@Composable
fun rememberSystemUiController(): SystemUiController {
    val context = LocalContext.current
    val view = LocalView.current
    return remember(context, view) { SystemUiController(context, view) }
}

/**
 * Sets the status bar icons for this screen while it is shown: dark icons on a light status bar
 * when [isStatusBarLight] is true, light icons otherwise. The previous style returns on leaving.
 */
@Composable
fun SetupStatusBarStyle(isStatusBarLight: Boolean) {
    val view = LocalView.current
    DisposableEffect(view, isStatusBarLight) {
        var context = view.context
        while (context !is Activity && context is ContextWrapper) context = context.baseContext
        val window = (context as? Activity)?.window ?: return@DisposableEffect onDispose {}
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        val previous = controller.isAppearanceLightStatusBars
        controller.isAppearanceLightStatusBars = isStatusBarLight
        onDispose { controller.isAppearanceLightStatusBars = previous }
    }
}
