/*
 * Shared fixture for the Robolectric tests. The object writes three posts into a temp folder,
 * starts StubServer on a free port, and sets the app's URL properties. As an object, its init runs
 * once per JVM, on first access. The helpers below touch it before any activity exists, then wait
 * on the Compose tree or on the main looper.
 */
package com.talvetro.watermark

import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.talvetro.watermark.di.ServiceLocator
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import stubs.StubServer

/**
 * One stand-in server for the whole test run, serving a posts folder made here; the app is pointed at
 * it through the talvetro.api.url, talvetro.update.url and talvetro.avatar.url settings before it
 * first calls out.
 */
object StubHost {
    val posts: File = Files.createTempDirectory("posts").toFile()
    /**
     * Repeats byte values 0 to 250, so a reordered or cut copy fails assertArrayEquals.
     */
    val videoBytes = ByteArray(100_000) { (it % 251).toByte() }
    private val server: StubServer

    init {
        // vid001 has two videos plus a cover and music. img001 has only images, so StubServer
        // types it "image". vid002 has no uid, so the backup endpoint sends null for it.
        post("vid001", "title=周末旅行\ndesc=海边日落\nauthor=小林\nuid=12345\nlike=67890\ntime=1700000000\nmusic_title=海风",
            "video_1080p.mp4" to videoBytes, "video_720p.mp4" to ByteArray(50_000), "cover.jpg" to ByteArray(1_000) { 1 },
            "music.mp3" to ByteArray(3_000) { 2 })
        post("img001", "title=三张图\nauthor=小红\nuid=222\nlike=5\ntime=1700000100",
            "image_1.jpg" to ByteArray(500) { 3 }, "image_2.jpg" to ByteArray(600) { 4 }, "image_3.jpg" to ByteArray(700) { 5 })
        post("vid002", "title=第二个作品\nauthor=阿明\nlike=1\ntime=1700000200", "video.mp4" to ByteArray(2_000))
        // Port 0 lets the OS pick a free port, and baseUrl reports the one actually bound.
        server = StubServer.start(posts, 0)
        System.setProperty("talvetro.api.url", server.baseUrl())
        System.setProperty("talvetro.update.url", server.baseUrl() + "update.json")
        System.setProperty("talvetro.avatar.url", server.baseUrl())
    }

    val baseUrl: String get() = server.baseUrl()

    /**
     * Writes or overwrites a post. StubServer reads the folder on every request, so posts added
     * mid-test are served at once.
     */
    fun post(id: String, properties: String, vararg files: Pair<String, ByteArray>) {
        val dir = File(posts, id).apply { mkdirs() }
        File(dir, "post.properties").writeText(properties)
        files.forEach { (name, bytes) -> File(dir, name).writeBytes(bytes) }
    }

    fun link(id: String) = "https://v.example/$id"

    /** Starts each test from an empty history, with the stand-in up. */
    fun reset() {
        // Calling reset also forces the object's init, so the server is running before the test
        // does anything.
        runBlocking { ServiceLocator.historyRepository.deleteAll() }
    }

    /**
     * Counts the first list the history Flow emits.
     */
    fun historyCount(): Int = runBlocking { ServiceLocator.historyRepository.getAllHistory().first().size }

    /** Runs the main looper until the condition holds, as the app's coroutines resume there. */
    fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            // check throws IllegalStateException once the timeout passes.
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
            // Runs queued main-looper tasks, then sleeps briefly so work on background threads can
            // progress.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}

/** MainActivity's rule, with the stand-in up and the app pointed at it before the activity starts. */
fun appRule() = StubHost.let { createAndroidComposeRule<MainActivity>() }

/**
 * fetchSemanticsNodes returns an empty list rather than failing, so this polls until the text
 * appears. If it never appears, waitUntil throws after the timeout.
 */
fun ComposeTestRule.waitForText(text: String, timeoutMs: Long = 10_000) =
    waitUntil(timeoutMs) { onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

/** Types the link into the home screen's field and taps 解析, as a user does. */
fun ComposeTestRule.parseFromHome(link: String) {
    waitForText("短视频去水印")
    // onNode requires exactly one text field on the home screen and fails if several match.
    onNode(hasSetTextAction()).performTextInput(link)
    onNodeWithText("解析").performClick()
}
