/*
 * Hosts the whole Compose UI. The activity reads any plain text shared into it at creation, shows
 * a splash for 1.5 seconds, then fades in the navigation with that text. Splash and main content
 * are stacked in one Box, and a single showSplash flag drives both. Once the splash ends, an
 * update check runs if the preference allows it. A non-null result shows a dialog, and dismissing
 * it clears the state.
 */
package com.talvetro.watermark

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.runtime.LaunchedEffect
import com.talvetro.watermark.ui.component.UpdateDialog
import com.talvetro.watermark.ui.navigation.AppNavigation
import com.talvetro.watermark.ui.theme.TalveTroWatermarkTheme
import com.talvetro.watermark.util.AppPreferences
import com.talvetro.watermark.util.UpdateChecker
import com.talvetro.watermark.util.UpdateInfo
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        
        // Handle Intent
        val sharedText = getSharedTextFromIntent(intent)
        
        setContent {
            TalveTroWatermarkTheme {
                // Remembered so recompositions keep the value; it starts true, so the splash is
                // the first thing drawn.
                var showSplash by remember { mutableStateOf(true) }
                val splashImageUri = AppPreferences.getSplashImageUri()
                
                // Update check state
                var updateInfo by remember { mutableStateOf<UpdateInfo?>(null) }
                val scope = rememberCoroutineScope()
                
                // Keyed on Unit, so this runs once per entry into composition, not on every
                // recomposition.
                LaunchedEffect(Unit) {
                    delay(1500) // Show splash for 1.5s
                    showSplash = false
                    
                    // Check for updates if enabled
                    if (AppPreferences.getAutoUpdateCheck()) {
                        // The check runs in its own coroutine from the remembered scope, and its
                        // result is written into updateInfo, which shows the dialog below.
                        scope.launch {
                            updateInfo = UpdateChecker.checkForUpdate(this@MainActivity)
                        }
                    }
                }
                
                Box(modifier = Modifier.fillMaxSize()) {
                    // Both AnimatedVisibility blocks read the same flag, so the content fades in
                    // while the splash fades out.
                    AnimatedVisibility(
                        visible = !showSplash,
                        enter = fadeIn(),
                        exit = fadeOut()
                    ) {
                        Surface(
                            modifier = Modifier.fillMaxSize(),
                            color = MaterialTheme.colorScheme.background
                        ) {
                            AppNavigation(sharedText = sharedText)
                        }
                    }
                    
                    // Declared after the content, so the splash is drawn on top of it while both
                    // are visible.
                    AnimatedVisibility(
                        visible = showSplash,
                        enter = fadeIn(),
                        exit = fadeOut()
                    ) {
                        SplashScreen(splashImageUri)
                    }
                }
                
                // Update dialog
                updateInfo?.let { info ->
                    UpdateDialog(
                        updateInfo = info,
                        onDismiss = { updateInfo = null }
                    )
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only the activity's stored intent is replaced; sharedText was captured in onCreate and
        // is not recomputed here.
        setIntent(intent)
    }

    private fun getSharedTextFromIntent(intent: Intent?): String? {
        // Text is returned only for ACTION_SEND with a MIME type of exactly text/plain; a null
        // intent, another action or a type such as text/html gives null.
        if (intent?.action == Intent.ACTION_SEND && intent.type == "text/plain") {
            return intent.getStringExtra(Intent.EXTRA_TEXT)
        }
        return null
    }
}
