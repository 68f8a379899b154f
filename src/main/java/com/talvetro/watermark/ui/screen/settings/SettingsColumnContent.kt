/*
 * Renders a settings form where the user edits a nickname and a digits-only QQ number, then saves
 * both through AppPreferences. The class keeps no state of its own. The caller supplies
 * MutableState holders for the two text values and for the visibility toggle, plus the coroutine
 * scope and snackbar host that showSnackbar uses. Every keystroke writes straight into those
 * holders, but the shown code calls AppPreferences only when the save button is pressed. Content
 * is an extension on ColumnScope, so it can only be called from inside a column layout.
 */
package com.talvetro.watermark.ui.screen.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

import com.talvetro.watermark.util.AppPreferences

import kotlinx.coroutines.CoroutineScope

/**
 * The three MutableState holders belong to the caller, so edits made here are visible to the
 * caller and survive recomposition only while the caller keeps the same objects.
 */
class SettingsColumnContent(
    private val nickname: MutableState<String>,
    private val qqNumber: MutableState<String>,
    private val qqVisible: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState
) {
    /**
     * Builds its own padded Column, with 16 dp padding and 12 dp between children, so the header
     * rows, fields, hint and button stack evenly.
     */
    @Composable
    fun ColumnScope.Content() {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // 昵称输入
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The icon has a null content description, which means accessibility services read
                // only the label text beside it.
                Icon(
                    imageVector = Icons.Default.AccountCircle,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.primary
                )
                Text(
                    text = "昵称",
                    style = MaterialTheme.typography.bodyLarge,
                    fontWeight = FontWeight.Medium
                )
            }
            // The nickname is stored exactly as typed, with no trimming or filtering, so an empty
            // or whitespace-only value is accepted.
            OutlinedTextField(
                value = nickname.value,
                onValueChange = { nickname.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("输入您的昵称") },
                placeholder = { Text("例如：张三") },
                singleLine = true,
                shape = RoundedCornerShape(8.dp)
            )

            // QQ号码输入
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // This header reuses the same account icon as the nickname header.
                Icon(
                    imageVector = Icons.Default.AccountCircle,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.primary
                )
                Text(
                    text = "QQ 号码",
                    style = MaterialTheme.typography.bodyLarge,
                    fontWeight = FontWeight.Medium
                )
            }
            // Non-digit characters are dropped on each edit, so pasting "12a 34" stores "1234". An
            // empty value is allowed, and no length limit applies. When qqVisible is false, the
            // digits are masked by the password transformation.
            OutlinedTextField(
                value = qqNumber.value,
                onValueChange = {
                    // 只允许数字
                    qqNumber.value = it.filter { char -> char.isDigit() }
                },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("输入您的QQ号码") },
                singleLine = true,
                visualTransformation = if (qqVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
                trailingIcon = {
                    IconButton(onClick = { qqVisible.value = !qqVisible.value }) {
                        // The icon and its description describe what a tap will do. While the
                        // number is visible, it shows the Visibility icon labelled 隐藏, and a tap
                        // then masks the number.
                        Icon(
                            imageVector = if (qqVisible.value) Icons.Default.Visibility else Icons.Default.VisibilityOff,
                            contentDescription = if (qqVisible.value) "隐藏" else "显示",
                            tint = MaterialTheme.colorScheme.primary
                        )
                    }
                },
                shape = RoundedCornerShape(8.dp)
            )

            // This hint is plain text and does not change with the entered values.
            Text(
                text = "设置昵称和QQ号后，主页将显示对应信息",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )

            // 保存按钮
            Button(
                onClick = {
                    AppPreferences.setNickname(nickname.value)
                    AppPreferences.setQqNumber(qqNumber.value)
                    showSnackbar(scope, snackbarHostState, "个人信息已保存")
                },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(24.dp)
            ) {
                // Pressing this button writes the nickname and then the QQ number exactly as they
                // are held, empty strings included, and then passes the confirmation message to
                // showSnackbar. No validation runs before saving.
                Text("保存")
            }
        }
    }
}
