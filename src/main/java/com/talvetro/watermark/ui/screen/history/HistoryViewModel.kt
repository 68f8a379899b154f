package com.talvetro.watermark.ui.screen.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talvetro.watermark.data.local.HistoryEntity
import com.talvetro.watermark.data.repository.HistoryRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class HistoryViewModel(private val repository: HistoryRepository) : ViewModel() {
    /** The saved posts, newest first, kept up to date by the database. */
    val history: StateFlow<List<HistoryEntity>> =
        repository.getAllHistory().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    fun deleteById(id: Long) {
        viewModelScope.launch { repository.deleteById(id) }
    }

    fun deleteAll() {
        viewModelScope.launch { repository.deleteAll() }
    }
}
