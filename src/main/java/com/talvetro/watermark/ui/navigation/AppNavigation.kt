package com.talvetro.watermark.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.talvetro.watermark.ui.screen.history.HistoryScreen
import com.talvetro.watermark.ui.screen.home.HomeScreen
import com.talvetro.watermark.ui.screen.result.ResultScreen
import com.talvetro.watermark.ui.screen.settings.SettingsScreen

/**
 * Home first; the result route carries the parsed link URL-encoded, as HomeViewModel hands it on.
 */
@Composable
fun AppNavigation(sharedText: String?) {
    val navController = rememberNavController()
    NavHost(navController = navController, startDestination = "home") {
        composable("home") {
            HomeScreen(
                sharedText = sharedText,
                onNavigateToResult = { encodedUrl -> navController.navigate("result/$encodedUrl") },
                onNavigateToHistory = { navController.navigate("history") },
                onNavigateToSettings = { navController.navigate("settings") }
            )
        }
        composable("result/{url}", arguments = listOf(navArgument("url") { type = NavType.StringType })) { entry ->
            // Navigation decodes the path argument itself, so the link arrives as it was parsed.
            ResultScreen(sourceUrl = entry.arguments?.getString("url").orEmpty(), onBack = { navController.popBackStack() })
        }
        composable("history") {
            HistoryScreen(
                onBack = { navController.popBackStack() },
                onOpen = { encodedUrl -> navController.navigate("result/$encodedUrl") }
            )
        }
        composable("settings") {
            SettingsScreen(onBack = { navController.popBackStack() })
        }
    }
}
