/*
 * Holds one app-wide database and builds each repository lazily on top of that shared instance.
 */
package com.talvetro.watermark.di

import android.content.Context
import com.talvetro.watermark.data.local.AppDatabase
import com.talvetro.watermark.data.repository.HistoryRepository
import com.talvetro.watermark.data.repository.ParseRepository
import com.talvetro.watermark.util.AppPreferences

object ServiceLocator {
    private lateinit var database: AppDatabase

    /**
     * init must run before either repository is first read, or this lazy block reads the unset
     * lateinit database and throws UninitializedPropertyAccessException.
     */
    val parseRepository: ParseRepository by lazy { ParseRepository(database) }
    val historyRepository: HistoryRepository by lazy { HistoryRepository(database) }

    fun init(context: Context) {
        database = AppDatabase.getDatabase(context)
        AppPreferences.init(context)
    }
}
