/*
 * Builds a ResultViewModel with the given source URL and database, so ViewModelProvider can create
 * a view model that needs constructor arguments.
 */
package com.talvetro.watermark.ui.screen.result

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.talvetro.watermark.data.local.AppDatabase

class ResultViewModelFactory(
    private val sourceUrl: String,
    private val db: AppDatabase
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This also matches supertypes of ResultViewModel, so the cast to T is valid.
        if (modelClass.isAssignableFrom(ResultViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ResultViewModel(sourceUrl, db) as T
        }
        // Any other requested class is rejected.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
