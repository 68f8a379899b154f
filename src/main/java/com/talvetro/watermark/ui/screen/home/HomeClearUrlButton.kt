/*
 * Shows a clear icon only while inputUrl is non-empty; tapping it sends an empty string to
 * onUrlChange, which also clears any error.
 */
package com.talvetro.watermark.ui.screen.home

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
internal fun HomeClearUrlButton(uiState: HomeUiState, viewModel: HomeViewModel) {
    if (uiState.inputUrl.isNotEmpty()) IconButton(onClick = { viewModel.onUrlChange("") }) { Icon(Icons.Default.Clear, "清空") }
}
