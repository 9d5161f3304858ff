package com.jalvetra.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Not a test: start.sh runs it to start the app against the server it started. Launches
 * MainActivity from the launcher intent, runs it past the splash to the main screen, prints the
 * texts on screen and leaves a picture of it in target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @Test fun start() {
        val activity = launchApp().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler)
        waitUntil { (recycler.adapter?.itemCount ?: 0) > 0 }
        // lays the screen out and lets the ad images arrive
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(50) }
        val root = activity.findViewById<View>(android.R.id.content)
        println("Screen texts: " + texts(root).filter(String::isNotBlank))
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // On a device the splash fades out over the main screen within 200 ms of frames; nothing
        // draws frames here, so the faded splash is dropped before the picture is taken.
        val fading = ViewGroup::class.java.getDeclaredField("mDisappearingChildren").apply { isAccessible = true }
        (fading.get(root) as MutableList<*>?)?.clear()
        root.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen picture: target/screen.png (${root.width}x${root.height})")
    }
}
