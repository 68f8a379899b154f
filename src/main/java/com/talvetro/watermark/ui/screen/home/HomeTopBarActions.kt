/*
 * Adds two icon buttons to a top bar row, history first and then settings, and each one only calls
 * the navigation callback it is given; the composable keeps no state of its own.
 */
package com.talvetro.watermark.ui.screen.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.HomeTopBarActions(onNavigateToHistory: () -> Unit, onNavigateToSettings: () -> Unit) {
    IconButton(onClick = onNavigateToHistory) { Icon(Icons.Default.History, contentDescription = "历史") }
    IconButton(onClick = onNavigateToSettings) { Icon(Icons.Default.Settings, contentDescription = "设置") }
}
