/*
 * Provides a clickable eye button that flips a Boolean state owned by the caller. The icon inside
 * reads that same state, so each click swaps the icon.
 */
package com.talvetro.watermark.ui.screen.settings

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * 可见性切换按钮
 *
 * 切换输入框文本可见性的切换按钮 Composable 单元。
 *
 * @param qqVisible 可见性状态
 */
internal class VisibilityToggleButton(
    private val qqVisible: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // 点击回调只在首次组合时创建，之后复用
        val onToggle = remember {
            {
                // The current value is read at click time, so repeated clicks alternate between
                // true and false.
                qqVisible.value = !qqVisible.value
            }
        }
        IconButton(onClick = onToggle) {
            // Shares the same MutableState instance, which keeps the icon in step with the toggle.
            VisibilityIconContent(qqVisible)()
        }
    }
}
