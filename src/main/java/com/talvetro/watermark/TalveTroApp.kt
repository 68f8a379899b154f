package com.talvetro.watermark

import android.app.Application
import com.talvetro.watermark.di.ServiceLocator

/**
 * The app's start: sets up the database and preferences before any activity reads them.
 */
class TalveTroApp : Application() {
    override fun onCreate() {
        super.onCreate()
        ServiceLocator.init(this)
    }
}
