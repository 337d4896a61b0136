/*
 * Builds the app's root UI by obtaining the auth, theme and app view models, a navigation
 * controller and a toast state, then passing them to the navigation host inside the app theme. On
 * every recomposition, a side effect picks a status bar style from the current route and the
 * effective dark theme. After the content is composed, two coroutines collect the global error and
 * success streams and show each item as a toast. Some error codes also log the user out or change
 * navigation.
 */
package com.lorlator.axik

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import kotlinx.coroutines.launch
import com.lorlator.axik.components.weUI.toast.ToastIcon
import com.lorlator.axik.components.weUI.toast.rememberToastState
import com.lorlator.axik.core.data.viewModel.AppViewModel
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.core.theme.ShihuaTheme
import com.lorlator.axik.core.utils.GlobalErrorHandler
import com.lorlator.axik.core.utils.GlobalSuccessHandler
import com.lorlator.axik.core.utils.rememberSystemUiController
import com.lorlator.axik.navigation.AppNavHost
import unnamed.ThemeViewModel

object AppRoot {
    /**
     * Stored as a composable lambda so a host can set it as its content; the view models come from
     * the nearest ViewModelStoreOwner, so they survive recomposition.
     */
    internal val content: @Composable () -> Unit = {
        val authViewModel = viewModel<AuthViewModel>()
        val themeViewModel = viewModel<ThemeViewModel>()
        val appViewModel = viewModel<AppViewModel>()
        val navController = rememberNavController()
        val toastState = rememberToastState()
        val context = LocalContext.current
        val currentLocale = MyApplication.layoutDirection
        val systemUiController = rememberSystemUiController()
        val isDarkTheme = themeViewModel.effectiveDarkTheme(context)
        val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route

// 加载设置
        LaunchedEffect(Unit) {
            // Keyed on Unit, so the saved theme setting is loaded once when this content enters
            // composition, not on every recomposition.
            themeViewModel.loadThemeSetting(context)
        }

        SideEffect {
            Log.d("currentRoute", "currentRoute: $currentRoute")
            val agent = currentRoute == "Agent"

            // Route names are matched against the destination's route string exactly as
            // registered, so a renamed route silently drops out of this set.
            val userPages = setOf(
                "Settings", "Suggest", "FeedBack", "About",
                "SetDarkModel", "SetLanguage", "UserInfo",
                "Vip",
                "Kefu",
                "Forget",
                "Register",
                "Login",
                "Points",
                "Wallet",
                "CashOut",
                "PointsOut",
                "PayRecords",
                "CashOutApply",
                "MyApps",
                "PolicyDetail",
                "WebView",
                "ArticleList",
                "ArticleDetail",
                "FavoriteList"
            )

            // A null route, before any back stack entry exists, matches nothing and falls through
            // to the final else.
            val isUserPage = currentRoute in userPages

            // The order of the checks matters: Agent always gets true, Mine and Gift always get
            // false, and other routes follow isDarkTheme; with dark theme on, Settings gets true
            // while Mine gets false.
            if (agent) {
                systemUiController.setStatusBarStyle(true)
            } else if (isUserPage) {
                systemUiController.setStatusBarStyle(isDarkTheme)
            } else if (currentRoute == "Mine" || currentRoute == "Gift") {
                systemUiController.setStatusBarStyle(false)
            } else {
                systemUiController.setStatusBarStyle(isDarkTheme)
            }
        }

// 显示主内容
        ShihuaTheme(isDarkTheme, false) {
            // The layout direction is read from MyApplication when this composes and is provided
            // to every screen below.
            CompositionLocalProvider(LocalLayoutDirection provides currentLocale) {
                AppNavHost(
                    navController = navController,
                    authViewModel = authViewModel,
                    themeViewModel = themeViewModel,
                    appViewModel = appViewModel
                )
                LaunchedEffect(Unit) {
                    // Each collect suspends for as long as its stream lives, so the two run as
                    // separate child coroutines; run one after the other, the second would never
                    // start.
                    launch {  // 第一个 collect
                        GlobalErrorHandler.errors.collect { error ->
                            toastState.show(
                                message = error.message,
                                icon = ToastIcon.FAIL,
                            )
                            // Codes 101 and 102 clear the session and open Login, popping the
                            // stack back to Home while keeping Home, so going back from Login
                            // returns there.
                            if (error.code == 101 || error.code == 102) {
                                authViewModel.logout()
                                navController.navigate("Login") {
                                    popUpTo("Home") {
                                        inclusive = false
                                    }
                                }
                            }
                            if (error.code == 103) {
                                // Code 103 also removes the current screen from the back stack.
                                navController.popBackStack()
                            }
                        }

                    }

                    launch {  // 第二个 collect
                        // A success message only shows a toast and does not touch navigation or
                        // the session.
                        GlobalSuccessHandler.message.collect { message ->
                            toastState.show(
                                message = message,
                                icon = ToastIcon.SUCCESS,
                            )
                        }
                    }
                }
            }
        }
    }
}
