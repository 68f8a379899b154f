package com.talvetro.watermark.ui.screen.result

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.talvetro.watermark.data.local.AppDatabase
import com.talvetro.watermark.ui.component.AuthorInfoRow
import com.talvetro.watermark.util.DateTimeUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ResultScreen(sourceUrl: String, onBack: () -> Unit) {
    val context = LocalContext.current
    val viewModel: ResultViewModel = viewModel(factory = ResultViewModelFactory(sourceUrl, AppDatabase.getDatabase(context)))
    val uiState = viewModel.uiState.collectAsState()
    val clipboardManager = LocalClipboardManager.current
    val snackbarHostState = remember { SnackbarHostState() }

    val scope = rememberCoroutineScope()

    val state = uiState.value
    // Shown in its own coroutine, so clearing the message does not cancel the snackbar.
    LaunchedEffect(state.message) {
        state.message?.let {
            scope.launch { snackbarHostState.showSnackbar(it) }
            viewModel.clearMessage()
        }
    }
    // A finished download's button turns back to its plain label after a moment.
    LaunchedEffect(state.downloadStatus) {
        if (state.downloadStatus is DownloadStatus.Success) { delay(2000); viewModel.resetDownloadStatus() }
    }
    LaunchedEffect(state.coverDownloadStatus) {
        if (state.coverDownloadStatus is CoverDownloadStatus.Success) { delay(2000); viewModel.resetCoverDownloadStatus() }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = ResultScreenSlots.title,
                navigationIcon = { IconButton(onClick = onBack, content = ResultScreenSlots.backIcon) }
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { padding ->
        val data = state.videoData
        Box(modifier = Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
            when {
                state.isLoading -> CircularProgressIndicator()
                state.error != null || data == null -> Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    Text(state.error ?: "解析失败", color = MaterialTheme.colorScheme.error)
                    Button(onClick = viewModel::retry) { Text("重试") }
                }
                else -> LazyColumn(
                    modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    if (!data.cover.isNullOrEmpty()) item {
                        AsyncImage(
                            model = data.cover,
                            contentDescription = "封面",
                            modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9f).clip(RoundedCornerShape(12.dp)),
                            contentScale = ContentScale.Crop
                        )
                    }
                    item {
                        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            if (!data.title.isNullOrEmpty()) Text(data.title, style = MaterialTheme.typography.titleMedium)
                            if (!data.desc.isNullOrEmpty() && data.desc != data.title) Text(data.desc, style = MaterialTheme.typography.bodyMedium)
                        }
                    }
                    item { AuthorInfoRow(data.authorAvatar, data.authorName, data.authorId) }
                    item {
                        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                            Text("点赞 ${data.likeCount}", style = MaterialTheme.typography.bodySmall)
                            Text("发布于 ${DateTimeUtils.formatTimestamp(data.timestamp)}", style = MaterialTheme.typography.bodySmall)
                        }
                    }
                    if (data.imageUrls.isNotEmpty()) item {
                        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            Text("图集（共${data.imageCount}张）", style = MaterialTheme.typography.titleSmall)
                            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                items(data.imageUrls) { url ->
                                    AsyncImage(
                                        model = url,
                                        contentDescription = "图片",
                                        modifier = Modifier.size(120.dp).clip(RoundedCornerShape(8.dp)),
                                        contentScale = ContentScale.Crop
                                    )
                                }
                            }
                            val imageStatus = state.imageDownloadStatus
                            OutlinedButton(
                                onClick = { viewModel.downloadImages(context) },
                                modifier = Modifier.fillMaxWidth(),
                                enabled = imageStatus !is ImageDownloadStatus.Downloading
                            ) {
                                Text(
                                    when (imageStatus) {
                                        is ImageDownloadStatus.Downloading -> "下载中 ${imageStatus.current}/${imageStatus.total}"
                                        is ImageDownloadStatus.Success -> "图集已保存"
                                        else -> "下载全部图片"
                                    }
                                )
                            }
                        }
                    }
                    if (data.allVideoEntries.size > 1) item {
                        Column {
                            Text("选择视频地址", style = MaterialTheme.typography.titleSmall)
                            data.allVideoEntries.forEach { entry ->
                                Row(
                                    modifier = Modifier.fillMaxWidth().clickable { viewModel.selectVideo(entry.url) },
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    RadioButton(selected = state.selectedVideoUrl == entry.url, onClick = { viewModel.selectVideo(entry.url) })
                                    val size = entry.size?.takeIf { it > 0 }?.let { " · %.1f MB".format(it / 1024.0 / 1024.0) }.orEmpty()
                                    Text(entry.label + size)
                                }
                            }
                        }
                    }
                    item { with(ResultItemContent(data, uiState, viewModel, context, clipboardManager)) { Content() } }
                    if (data.hasVideo) item { ResultScreenDirectLinkItem(data, uiState, clipboardManager, context)(this) }
                    item { ResultScreenMusicItem(data, uiState, viewModel, context)(this) }
                    item(content = ResultScreenSlots.bottomSpacer)
                }
            }
        }
    }
}
