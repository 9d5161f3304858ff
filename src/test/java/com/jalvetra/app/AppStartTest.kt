package com.jalvetra.app

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.ui.home.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule val server = StubServer()

    @Before fun setUp() = resetPrefs()

    @Test fun startsPastSplashOnHome() {
        val activity = launchApp().get()
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottom_nav)
        assertEquals(R.id.nav_home, nav.selectedItemId)
        waitUntil { activity.supportFragmentManager.findFragmentById(R.id.container) is HomeFragment }
        assertTrue(Prefs.isLoginDone)
        assertTrue(Prefs.deviceId.isNotEmpty())
        waitUntil { server.data().getJSONArray("visits").length() == 1 }
    }
}
