package com.talvetro.watermark.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import com.talvetro.watermark.util.AppPreferences

/** The running app's theme mode; settings write it here and to AppPreferences, so it applies at once. */
val LocalThemeMode = staticCompositionLocalOf { mutableIntStateOf(AppPreferences.THEME_SYSTEM) }

private val LightColors = lightColorScheme(primary = Color(0xFF1E6FD9), secondary = Color(0xFF00897B))
private val DarkColors = darkColorScheme(primary = Color(0xFF8AB4F8), secondary = Color(0xFF4DB6AC))

@Composable
fun TalveTroWatermarkTheme(content: @Composable () -> Unit) {
    val themeMode: MutableIntState = remember { mutableIntStateOf(AppPreferences.getThemeMode()) }
    val dark = when (themeMode.intValue) {
        AppPreferences.THEME_LIGHT -> false
        AppPreferences.THEME_DARK -> true
        else -> isSystemInDarkTheme()
    }
    CompositionLocalProvider(LocalThemeMode provides themeMode) {
        MaterialTheme(colorScheme = if (dark) DarkColors else LightColors, content = content)
    }
}
