/*
 * Draws an eye icon whose image and accessibility label both follow a Boolean state that the
 * caller owns and shares.
 */
package com.talvetro.watermark.ui.screen.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * 可见性图标内容
 *
 * QQ 输入框可见性切换按钮的图标内容 Composable 单元。
 * 根据 [qqVisible] 状态切换显示/隐藏图标。
 *
 * @param qqVisible 可见性状态
 */
internal class VisibilityIconContent(
    private val qqVisible: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // Reading qqVisible.value here ties this Icon to that state, so it recomposes whenever the
        // value changes. When the value is true it shows VisibilityOff with the hide label, and
        // when it is false it shows Visibility with the show label.
        Icon(
            imageVector = if (qqVisible.value) Icons.Default.VisibilityOff else Icons.Default.Visibility,
            contentDescription = if (qqVisible.value) "隐藏" else "显示"
        )
    }
}
