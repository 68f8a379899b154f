package com.talvetro.watermark.ui.screen.home

import com.talvetro.watermark.util.AppPreferences

/**
 * apiSelection defaults to the primary API here; the view model seeds it from saved preferences.
 */
data class HomeUiState(
    val inputUrl: String = "",
    val isParsing: Boolean = false,
    val error: String? = null,
    val clipboardUrl: String? = null,
    val sharedText: String? = null,
    val apiSelection: Int = AppPreferences.API_PRIMARY
)
