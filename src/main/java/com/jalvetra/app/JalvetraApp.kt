package com.jalvetra.app

import android.app.Application
import com.jalvetra.app.data.Prefs

/** Opens Prefs before any screen starts, as Prefs.init asks. */
class JalvetraApp : Application() {
    override fun onCreate() {
        super.onCreate()
        Prefs.init(this)
    }
}
