/*
 * Wraps a back-arrow icon button as a callable object, so that invoking it inside a composition
 * emits the button wired to the stored callback.
 */
package com.talvetro.watermark.ui.screen.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * 返回图标按钮
 *
 * 返回按钮的 Composable 单元。
 *
 * @param onBack 返回回调
 */
internal class BackIconButton(
    private val onBack: () -> Unit
) {
    @Composable
    operator fun invoke() {
        // The button keeps no state of its own, so each click goes straight to onBack.
        IconButton(onClick = onBack) {
            Icon(
                imageVector = Icons.Default.ArrowBack,
                contentDescription = "返回"
            )
        }
    }
}
