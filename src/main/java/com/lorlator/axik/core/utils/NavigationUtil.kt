package com.lorlator.axik.core.utils

import androidx.navigation.NavController

import com.lorlator.axik.core.data.viewModel.AuthViewModel

object NavigationUtil {
    fun navigateTo(
        navController: NavController,
        authViewModel: AuthViewModel,
        route: String,
        needLogin: Boolean = true
    ) {
        // Without login a protected target opens "Login" instead, and route is not followed.
        if (!authViewModel.isLoggedIn.value && needLogin) {
            navController.navigate("Login")
        } else {
            navController.navigate(route)
        }
    }
}
