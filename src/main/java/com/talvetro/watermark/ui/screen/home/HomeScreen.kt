package com.talvetro.watermark.ui.screen.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.talvetro.watermark.di.ServiceLocator
import com.talvetro.watermark.util.AppPreferences
import com.talvetro.watermark.util.UrlUtils

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    sharedText: String?,
    onNavigateToResult: (String) -> Unit,
    onNavigateToHistory: () -> Unit,
    onNavigateToSettings: () -> Unit,
    viewModel: HomeViewModel = viewModel(factory = HomeViewModelFactory(ServiceLocator.parseRepository))
) {
    val uiState by viewModel.uiState.collectAsState()
    val clipboardManager = LocalClipboardManager.current

    // A shared text is taken once; coming back to this screen keeps what the user typed since.
    LaunchedEffect(sharedText) {
        if (sharedText != null && viewModel.uiState.value.sharedText != sharedText) viewModel.setSharedText(sharedText)
    }
    // A link found on the clipboard is offered when the screen opens, unless it is already in the field.
    // Settings may have changed the API choice while this screen was away.
    LaunchedEffect(Unit) {
        AppPreferences.getApiSelection().takeIf { it != uiState.apiSelection }?.let(viewModel::setApiSelection)
        val url = clipboardManager.getText()?.text?.let(UrlUtils::findUrl)
        if (url != null && url != viewModel.uiState.value.inputUrl) viewModel.setClipboardUrl(url)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = HomeScreenSlots.title,
                actions = { HomeTopBarActions(onNavigateToHistory, onNavigateToSettings) }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // The profile saved in settings
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                AsyncImage(
                    model = AppPreferences.getQqAvatarUrl(),
                    contentDescription = "头像",
                    modifier = Modifier.size(48.dp).clip(CircleShape),
                    contentScale = ContentScale.Crop
                )
                Column {
                    Text(AppPreferences.getNickname(), style = MaterialTheme.typography.titleMedium)
                    Text("QQ: ${AppPreferences.getQqNumber()}", style = MaterialTheme.typography.bodySmall)
                }
            }

            uiState.clipboardUrl?.let { url ->
                Card(modifier = Modifier.fillMaxWidth()) {
                    Column(modifier = Modifier.padding(12.dp)) {
                        Text("检测到剪贴板链接", style = MaterialTheme.typography.titleSmall)
                        Text(url, style = MaterialTheme.typography.bodySmall, maxLines = 2)
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            TextButton(onClick = {
                                viewModel.pasteFromClipboard(url)
                                viewModel.setClipboardUrl(null)
                            }, content = HomeScreenSlots.pasteClipboardLinkContent)
                            TextButton(onClick = { viewModel.setClipboardUrl(null) }, content = HomeScreenSlots.ignoreClipboardLinkContent)
                        }
                    }
                }
            }

            OutlinedTextField(
                value = uiState.inputUrl,
                onValueChange = urlChangeHandler(viewModel),
                modifier = Modifier.fillMaxWidth(),
                placeholder = HomeScreenSlots.urlPlaceholder,
                trailingIcon = { HomeClearUrlButton(uiState, viewModel) },
                isError = uiState.error != null,
                shape = RoundedCornerShape(12.dp)
            )
            uiState.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }

            OutlinedButton(
                onClick = { clipboardManager.getText()?.text?.let(viewModel::pasteFromClipboard) },
                content = HomeScreenSlots.pasteButtonContent
            )

            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                FilterChip(
                    selected = uiState.apiSelection == AppPreferences.API_PRIMARY,
                    onClick = { viewModel.setApiSelection(AppPreferences.API_PRIMARY) },
                    label = HomeScreenSlots.primaryApiLabel
                )
                FilterChip(
                    selected = uiState.apiSelection == AppPreferences.API_BACKUP,
                    onClick = { viewModel.setApiSelection(AppPreferences.API_BACKUP) },
                    label = HomeScreenSlots.backupApiLabel
                )
            }

            Button(
                onClick = { viewModel.parseVideo(onNavigateToResult) },
                modifier = Modifier.fillMaxWidth().height(52.dp),
                enabled = !uiState.isParsing,
                shape = RoundedCornerShape(24.dp)
            ) { HomeParseButtonContent(uiState) }
        }
    }
}
