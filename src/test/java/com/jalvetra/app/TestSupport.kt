package com.jalvetra.app

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalvetra.app.data.Prefs
import org.json.JSONObject
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.net.Socket
import java.net.URI
import java.nio.file.Files
import java.time.Duration

/** Runs stubs/server.py on the port that jalvetra.server names, on its own copy of the data. */
class StubServer : ExternalResource() {
    private val stubs = File(System.getProperty("jalvetra.stubs") ?: "stubs")
    private val port = URI(System.getProperty("jalvetra.server")).port
    private var process: Process? = null
    lateinit var dataFile: File
    lateinit var filesDir: File

    override fun before() {
        val dir = Files.createTempDirectory("stub").toFile()
        dataFile = File(dir, "data.json").also { File(stubs, "data.json").copyTo(it) }
        filesDir = File(dir, "files").also { File(stubs, "files").copyRecursively(it) }
        start()
    }

    override fun after() = stop()

    fun start() {
        process = ProcessBuilder("python3", File(stubs, "server.py").path, "--port", "$port",
            "--data", dataFile.path, "--files", filesDir.path, "--quiet")
            .redirectErrorStream(true).redirectOutput(File(dataFile.parentFile, "log")).start()
        val end = System.currentTimeMillis() + 10_000
        while (runCatching { Socket("127.0.0.1", port).close() }.isFailure) {
            check(System.currentTimeMillis() < end) { "stub server did not start" }
            Thread.sleep(50)
        }
    }

    fun stop() {
        process?.destroy()
        process?.waitFor()
    }

    fun data() = JSONObject(dataFile.readText())

    fun edit(change: JSONObject.() -> Unit) = dataFile.writeText(data().apply(change).toString())
}

/** Prefs caches its SharedPreferences across tests; each test starts from an empty file. */
fun resetPrefs() {
    Prefs::class.java.getDeclaredField("prefs").apply { isAccessible = true }.set(null, null)
    Prefs.init(RuntimeEnvironment.getApplication())
}

/** Runs the main looper until the check holds; the server answers on other threads. */
fun waitUntil(timeoutMs: Long = 10_000, check: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (check()) return
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met in time")
        Thread.sleep(20)
    }
}

/** Starts the app from its launcher intent and runs it past the splash to the main screen. */
fun launchApp(): ActivityController<MainActivity> {
    val app = RuntimeEnvironment.getApplication()
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200))
    waitUntil { controller.get().findViewById<View>(R.id.bottom_nav) != null }
    return controller
}

/** Binds item i of the list through the adapter the screen gave it. */
fun bindItem(list: RecyclerView, i: Int): View {
    @Suppress("UNCHECKED_CAST")
    val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    val holder = adapter.createViewHolder(list, adapter.getItemViewType(i))
    adapter.bindViewHolder(holder, i)
    return holder.itemView
}

/** Every text shown below the view, in order. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
