/*
 * Builds a HomeViewModel with the given repository for any requested class assignable from it and
 * throws IllegalArgumentException for any other class; that check is what makes the unchecked cast
 * hold.
 */
package com.talvetro.watermark.ui.screen.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.talvetro.watermark.data.repository.ParseRepository

class HomeViewModelFactory(private val repository: ParseRepository) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(HomeViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return HomeViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
