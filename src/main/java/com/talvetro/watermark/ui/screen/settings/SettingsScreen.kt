package com.talvetro.watermark.ui.screen.settings

import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.documentfile.provider.DocumentFile
import com.talvetro.watermark.ui.theme.LocalThemeMode
import com.talvetro.watermark.util.AppPreferences

/** Profile, download folder, splash image, theme, parse API and update check. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    val nickname = remember { mutableStateOf(AppPreferences.getNickname()) }
    val qqNumber = remember { mutableStateOf(AppPreferences.getQqNumber()) }
    val qqVisible = remember { mutableStateOf(false) }
    val downloadDirName = remember { mutableStateOf(AppPreferences.getDownloadDirName()) }
    val splashImageUri = remember { mutableStateOf(AppPreferences.getSplashImageUri()) }
    val refreshTrigger = remember { mutableStateOf(0) }
    val themeMode = LocalThemeMode.current
    var apiSelection by remember { mutableIntStateOf(AppPreferences.getApiSelection()) }
    var autoUpdateCheck by remember { mutableStateOf(AppPreferences.getAutoUpdateCheck()) }

    val dirPickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
        if (uri == null) return@rememberLauncherForActivityResult
        context.contentResolver.takePersistableUriPermission(
            uri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        )
        val name = DocumentFile.fromTreeUri(context, uri)?.name ?: uri.lastPathSegment ?: uri.toString()
        AppPreferences.setDownloadDirUri(uri.toString())
        AppPreferences.setDownloadDirName(name)
        downloadDirName.value = name
        refreshTrigger.value = refreshTrigger.value + 1
        showSnackbar(scope, snackbarHostState, "下载目录已设置为 $name")
    }
    val imagePickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri == null) return@rememberLauncherForActivityResult
        context.contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        AppPreferences.setSplashImageUri(uri.toString())
        splashImageUri.value = uri.toString()
        showSnackbar(scope, snackbarHostState, "启动图已设置，下次启动生效")
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = SettingsScreenSlots.title,
                navigationIcon = { BackIconButton(onBack)() }
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Card(modifier = Modifier.fillMaxWidth()) {
                with(SettingsColumnContent(nickname, qqNumber, qqVisible, scope, snackbarHostState)) { Content() }
            }
            Card(modifier = Modifier.fillMaxWidth()) {
                // The reset row reads AppPreferences, so a bump of refreshTrigger composes it again.
                key(refreshTrigger.value) {
                    with(DownloadDirSettingRows(downloadDirName, dirPickerLauncher, refreshTrigger, scope, snackbarHostState)) { Content() }
                }
            }
            Card(modifier = Modifier.fillMaxWidth()) {
                with(SplashImageSettingRows(splashImageUri, imagePickerLauncher, refreshTrigger, scope, snackbarHostState)) { Content() }
            }
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.padding(16.dp)) {
                    Text("主题模式", style = MaterialTheme.typography.bodyLarge)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        listOf(
                            AppPreferences.THEME_SYSTEM to SettingsScreenSlots.themeSystemLabel,
                            AppPreferences.THEME_LIGHT to SettingsScreenSlots.themeLightLabel,
                            AppPreferences.THEME_DARK to SettingsScreenSlots.themeDarkLabel
                        ).forEach { (mode, label) ->
                            FilterChip(
                                selected = themeMode.intValue == mode,
                                onClick = {
                                    AppPreferences.setThemeMode(mode)
                                    themeMode.intValue = mode
                                },
                                label = label
                            )
                        }
                    }
                    Text("解析接口", style = MaterialTheme.typography.bodyLarge)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        listOf(
                            AppPreferences.API_PRIMARY to SettingsScreenSlots.primaryApiLabel,
                            AppPreferences.API_BACKUP to SettingsScreenSlots.backupApiLabel
                        ).forEach { (selection, label) ->
                            FilterChip(
                                selected = apiSelection == selection,
                                onClick = {
                                    AppPreferences.setApiSelection(selection)
                                    apiSelection = selection
                                },
                                label = label
                            )
                        }
                    }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("启动时自动检查更新", modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
                        Switch(
                            checked = autoUpdateCheck,
                            onCheckedChange = {
                                AppPreferences.setAutoUpdateCheck(it)
                                autoUpdateCheck = it
                            }
                        )
                    }
                }
            }
        }
    }
}
