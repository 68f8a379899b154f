/*
 * Holds the state of a result screen for one source URL. On creation it asks a remote parse
 * endpoint for that URL's media data and exposes loading, data, selection and error through a
 * single StateFlow. The primary or backup endpoint is chosen by a stored preference. Each download
 * action reads the current state and returns early when its URL is missing. Otherwise it runs in
 * viewModelScope and moves its own status field through Downloading to Success or Error, setting a
 * shared message. Music playback goes through the shared MusicPlayer, toggled by isMusicPlaying
 * and stopped when the ViewModel is cleared.
 */
package com.talvetro.watermark.ui.screen.result

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talvetro.watermark.data.local.AppDatabase
import com.talvetro.watermark.data.remote.ApiClient
import com.talvetro.watermark.util.AppPreferences
import com.talvetro.watermark.util.DownloadManager
import com.talvetro.watermark.util.MusicPlayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * 解析结果页面 ViewModel
 */
class ResultViewModel(
    private val sourceUrl: String,
    private val db: AppDatabase
) : ViewModel() {

    /**
     * Seeded with sourceUrl only; every other field keeps ResultUiState's defaults until the first
     * update.
     */
    private val _uiState = MutableStateFlow(
        ResultUiState(sourceUrl = sourceUrl)
    )
    /**
     * Every change goes through _uiState.update, which applies each lambda to the latest value, so
     * concurrent coroutines don't overwrite each other's fields.
     */
    val uiState: StateFlow<ResultUiState> = _uiState.asStateFlow()

    /**
     * The fetch starts as soon as the ViewModel is constructed, so the screen doesn't have to
     * trigger the first load.
     */
    init {
        fetchFromApi()
    }

    private fun fetchFromApi() {
        viewModelScope.launch {
            // Clearing error hides a previous failure while a retry is loading; videoData is left
            // in place, so earlier data stays visible.
            _uiState.update { it.copy(isLoading = true, error = null) }
            try {
                // The request runs on the IO dispatcher. Any apiSelection other than API_BACKUP
                // uses the primary endpoint.
                val response = withContext(Dispatchers.IO) {
                    if (AppPreferences.getApiSelection() == AppPreferences.API_BACKUP) {
                        ApiClient.api.parseVideoBackup(sourceUrl)
                    } else {
                        ApiClient.api.parseVideo(sourceUrl)
                    }
                }

                // Success needs both code 200 and non-null data; a 200 with null data goes to the
                // error branch.
                if (response.code == 200 && response.data != null) {
                    // The first entry becomes the default selection; with an empty list
                    // selectedVideoUrl is null, and downloadVideo then falls back to
                    // videoData.url.
                    val first = response.data.allVideoEntries.firstOrNull()
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            videoData = response.data,
                            error = null,
                            selectedVideoUrl = first?.url
                        )
                    }
                } else {
                    // An empty server msg is replaced by the fixed failure text, and videoData is
                    // left unchanged.
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            error = response.msg.ifEmpty { "解析失败" }
                        )
                    }
                }
            } catch (e: Exception) {
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        error = "网络错误: ${e.message}"
                    )
                }
            }
        }
    }

    /**
     * Reruns the same fetch; calling it during a request starts a second one, and whichever
     * finishes last writes the state.
     */
    fun retry() {
        fetchFromApi()
    }

    /**
     * The URL is stored as given and is not checked against the video entries.
     */
    fun selectVideo(url: String) {
        _uiState.update { it.copy(selectedVideoUrl = url) }
    }

    fun downloadVideo(context: Context) {
        // Uses the user's selection first, then the top-level video url; with neither it returns
        // without touching downloadStatus.
        val url = _uiState.value.selectedVideoUrl ?: _uiState.value.videoData?.url ?: return
        viewModelScope.launch {
            // Setting Downloading(0) before the call shows progress at once; the callback then
            // replaces it with each value DownloadManager reports.
            _uiState.update { it.copy(downloadStatus = DownloadStatus.Downloading(0)) }
            try {
                DownloadManager.downloadVideo(context, url) { progress ->
                    _uiState.update { it.copy(downloadStatus = DownloadStatus.Downloading(progress)) }
                }
                _uiState.update {
                    it.copy(
                        downloadStatus = DownloadStatus.Success,
                        message = "视频已保存"
                    )
                }
            } catch (e: Exception) {
                _uiState.update {
                    it.copy(
                        downloadStatus = DownloadStatus.Error(e.message ?: "下载失败"),
                        message = "下载失败: ${e.message}"
                    )
                }
            }
        }
    }

    fun downloadCover(context: Context) {
        // Without a cover URL nothing runs and coverDownloadStatus keeps its current value.
        val url = _uiState.value.videoData?.cover ?: return
        viewModelScope.launch {
            _uiState.update { it.copy(coverDownloadStatus = CoverDownloadStatus.Downloading) }
            try {
                DownloadManager.downloadImage(context, url)
                _uiState.update {
                    it.copy(
                        coverDownloadStatus = CoverDownloadStatus.Success,
                        message = "封面已保存"
                    )
                }
            } catch (e: Exception) {
                _uiState.update {
                    it.copy(
                        coverDownloadStatus = CoverDownloadStatus.Error(e.message ?: "下载失败"),
                        message = "封面下载失败: ${e.message}"
                    )
                }
            }
        }
    }

    fun downloadImages(context: Context) {
        val urls = _uiState.value.videoData?.imageUrls ?: return
        // An empty list returns early, so imageDownloadStatus never enters Downloading with a zero total.
        if (urls.isEmpty()) return
        viewModelScope.launch {
            // The first count is never advanced here, so three images show Downloading(0, 3) until
            // Success or Error.
            _uiState.update { it.copy(imageDownloadStatus = ImageDownloadStatus.Downloading(0, urls.size)) }
            try {
                DownloadManager.downloadImages(context, urls)
                _uiState.update {
                    it.copy(imageDownloadStatus = ImageDownloadStatus.Success, message = "图集已保存（共${urls.size}张）")
                }
            } catch (e: Exception) {
                _uiState.update {
                    it.copy(imageDownloadStatus = ImageDownloadStatus.Error(e.message ?: "下载失败"), message = "图集下载失败: ${e.message}")
                }
            }
        }
    }

    fun toggleMusic(context: Context) {
        val musicUrl = _uiState.value.videoData?.music?.playUrl
        // While playing, it always stops; otherwise it starts only for a non-empty URL, and with
        // no URL the state stays unchanged.
        if (_uiState.value.isMusicPlaying) {
            MusicPlayer.stop()
            _uiState.update { it.copy(isMusicPlaying = false) }
        } else {
            if (!musicUrl.isNullOrEmpty()) {
                MusicPlayer.play(context, musicUrl)
                _uiState.update { it.copy(isMusicPlaying = true) }
            }
        }
    }

    fun downloadMusic(context: Context) {
        val music = _uiState.value.videoData?.music ?: return
        val url = music.playUrl
        val title = music.displayTitle
        // An empty play URL returns before musicDownloadStatus changes.
        if (url.isEmpty()) return
        viewModelScope.launch {
            _uiState.update { it.copy(musicDownloadStatus = MusicDownloadStatus.Downloading) }
            try {
                DownloadManager.downloadMusic(context, url, title)
                _uiState.update {
                    it.copy(musicDownloadStatus = MusicDownloadStatus.Success, message = "背景音乐已保存")
                }
            } catch (e: Exception) {
                _uiState.update {
                    it.copy(musicDownloadStatus = MusicDownloadStatus.Error(e.message ?: "下载失败"), message = "音乐下载失败: ${e.message}")
                }
            }
        }
    }

    /**
     * Only the video and cover statuses have reset functions; image and music statuses keep their
     * last value.
     */
    fun resetDownloadStatus() {
        _uiState.update { it.copy(downloadStatus = DownloadStatus.Idle) }
    }

    fun resetCoverDownloadStatus() {
        _uiState.update { it.copy(coverDownloadStatus = CoverDownloadStatus.Idle) }
    }

    fun clearMessage() {
        _uiState.update { it.copy(message = null) }
    }

    /**
     * Stopping here ends playback when the ViewModel is cleared, whatever isMusicPlaying holds.
     */
    override fun onCleared() {
        super.onCleared()
        MusicPlayer.stop()
    }
}
