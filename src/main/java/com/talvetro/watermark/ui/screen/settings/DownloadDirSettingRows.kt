/*
 * Renders the download-directory card of the settings screen. One row shows the stored directory
 * name and opens the directory picker. A second row appears only while a custom directory is in
 * use, and it restores the default. The caller supplies all state through the constructor,
 * including the picker launcher and the shared refreshTrigger counter.
 */
package com.talvetro.watermark.ui.screen.settings

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.talvetro.watermark.util.AppPreferences
import kotlinx.coroutines.CoroutineScope

/** Downloads directory settings card. */
internal class DownloadDirSettingRows(
    private val downloadDirName: MutableState<String>,
    private val dirPickerLauncher: ManagedActivityResultLauncher<Uri?, Uri?>,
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
            // The subtitle reads downloadDirName on each composition, so a name the caller stores
            // after a pick shows up here; the launcher starts with a null input.
            SettingRow(
                icon = Icons.Default.Folder,
                title = "下载保存目录",
                subtitle = downloadDirName.value,
                onClick = { dirPickerLauncher.launch(null) },
            )
            Spacer(Modifier.height(8.dp))
            // This condition comes from AppPreferences, not from Compose state, so the row only
            // appears or vanishes when something else triggers recomposition.
            if (AppPreferences.getUseCustomDownloadDir()) {
                // Reset empties the stored URI and writes one default label to both preferences
                // and downloadDirName. Preferences are written before the state changes and the
                // counter bump.
                SettingRow(
                    icon = Icons.Default.Folder,
                    title = "重置为默认目录",
                    subtitle = "保存到相册 Movies/TalveTro 和 Pictures/TalveTro",
                    onClick = {
                        AppPreferences.setDownloadDirUri("")
                        AppPreferences.setDownloadDirName("默认（相册/Movies/TalveTro）")
                        downloadDirName.value = "默认（相册/Movies/TalveTro）"
                        refreshTrigger.value = refreshTrigger.value + 1
                        showSnackbar(scope, snackbarHostState, "已重置为默认目录")
                    }
                )
            }
        }
    }
}
