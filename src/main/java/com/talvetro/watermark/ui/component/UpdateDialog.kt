package com.talvetro.watermark.ui.component

import android.content.Intent
import android.net.Uri
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.talvetro.watermark.util.UpdateInfo

@Composable
fun UpdateDialog(updateInfo: UpdateInfo, onDismiss: () -> Unit) {
    val context = LocalContext.current
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("发现新版本 ${updateInfo.versionName}") },
        text = { Text(updateInfo.updateLog.ifEmpty { "有新版本可用" }) },
        confirmButton = {
            TextButton(onClick = {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo.downloadUrl)))
                onDismiss()
            }) { Text("立即下载") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("稍后再说") } }
    )
}
