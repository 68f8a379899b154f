/*
 * Renders the splash-image card of the settings screen. One row opens an image picker, and a
 * second row clears the chosen image; that row is shown only while one is set. An empty
 * splashImageUri means no custom image, and the caller handles the picker result and owns the
 * shared state.
 */
package com.talvetro.watermark.ui.screen.settings

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Image
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.talvetro.watermark.util.AppPreferences
import kotlinx.coroutines.CoroutineScope

/** Splash image settings card. */
internal class SplashImageSettingRows(
    private val splashImageUri: MutableState<String>,
    private val imagePickerLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val refreshTrigger: MutableState<Int>,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
) {

    @Composable
    fun ColumnScope.Content() {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            SettingRow(
                icon = Icons.Default.Image,
                title = "自定义启动图",
                subtitle = if (splashImageUri.value.isNotEmpty()) "已设置自定义启动图"
                           else "点击选择启动图（可选）",
                onClick = { imagePickerLauncher.launch(arrayOf("image/*")) },
            )
            // splashImageUri is Compose state, so clearing it below removes this row on the next
            // recomposition.
            if (splashImageUri.value.isNotEmpty()) {
                // Clears the preference first, then the in-memory state, then bumps
                // refreshTrigger. This is the same order as the reset in the download-directory
                // card.
                SettingRow(
                    icon = Icons.Default.Image,
                    title = "清除启动图",
                    subtitle = "恢复默认启动画面",
                    onClick = {
                        AppPreferences.setSplashImageUri("")
                        splashImageUri.value = ""
                        refreshTrigger.value = refreshTrigger.value + 1
                        showSnackbar(scope, snackbarHostState, "已清除自定义启动图")
                    }
                )
            }
        }
    }
}
