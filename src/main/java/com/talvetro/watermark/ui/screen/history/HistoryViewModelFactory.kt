/*
 * Supplies HistoryViewModel instances to ViewModelProvider, each built around the one repository
 * handed to this factory.
 */
package com.talvetro.watermark.ui.screen.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.talvetro.watermark.data.repository.HistoryRepository

class HistoryViewModelFactory(private val repository: HistoryRepository) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This also matches requests for supertypes of HistoryViewModel, which is why the
        // unchecked cast below holds.
        if (modelClass.isAssignableFrom(HistoryViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return HistoryViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
