/*
 * Holds the home screen's state in one StateFlow and turns user input into parse requests. The
 * input setters copy new values into HomeUiState, and the URL setters also clear any error.
 * parseVideo reads the current inputUrl and runs the repository parse in viewModelScope. On
 * success it saves the result to history and passes the URL-encoded link to a callback. The API
 * choice is read from AppPreferences at construction and written back on every change.
 */
package com.talvetro.watermark.ui.screen.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talvetro.watermark.data.repository.ParseRepository
import com.talvetro.watermark.util.AppPreferences
import com.talvetro.watermark.util.UrlUtils
import java.net.URLEncoder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class HomeViewModel(private val repository: ParseRepository) : ViewModel() {
    private val _uiState = MutableStateFlow(HomeUiState(
        apiSelection = AppPreferences.getApiSelection()
    ))
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()

    fun onUrlChange(url: String) {
        _uiState.update { it.copy(inputUrl = url, error = null) }
    }

    fun setClipboardUrl(url: String?) {
        _uiState.update { it.copy(clipboardUrl = url) }
    }

    fun setSharedText(text: String?) {
        // Null text leaves the state untouched; otherwise the raw text is kept as sharedText, and
        // only the extracted URL goes into the input.
        text?.let {
            val extractedUrl = UrlUtils.extractUrl(it)
            _uiState.update { s -> s.copy(inputUrl = extractedUrl, error = null, sharedText = it) }
        }
    }

    fun pasteFromClipboard(url: String) {
        val extractedUrl = UrlUtils.extractUrl(url)
        _uiState.update { it.copy(inputUrl = extractedUrl, error = null) }
    }

    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    fun setApiSelection(selection: Int) {
        AppPreferences.setApiSelection(selection)
        _uiState.update { it.copy(apiSelection = selection) }
    }

    fun parseVideo(onSuccess: (String) -> Unit) {
        val url = _uiState.value.inputUrl.trim()
        // The check runs after trim, so whitespace-only input sets the error without launching a
        // coroutine.
        if (url.isEmpty()) {
            _uiState.update { it.copy(error = "请输入链接") }
            return
        }

        viewModelScope.launch {
            _uiState.update { it.copy(isParsing = true, error = null) }
            
            val result = repository.parseVideo(url)
            
            result.onSuccess { response ->
                if (response.code != 200 || response.data == null) {
                    _uiState.update { 
                        it.copy(
                            isParsing = false, 
                            error = response.msg.ifEmpty { "解析失败" }
                        ) 
                    }
                } else {
                    // 保存历史记录
                    repository.saveToHistory(response, url)
                    
                    // 回调编码后的链接
                    val encodedUrl = URLEncoder.encode(url, "UTF-8")
                    // isParsing is cleared before onSuccess runs, so the callback already sees the
                    // flag off.
                    _uiState.update { it.copy(isParsing = false) }
                    onSuccess(encodedUrl)
                }
            }.onFailure { e ->
                _uiState.update { 
                    it.copy(isParsing = false, error = "网络错误: ${e.message}") 
                }
            }
        }
    }
}
