/*
 * Starts the app for a manual look rather than checking anything. The empty compose rule launches
 * no activity of its own, so the intent can be built by hand and handed to ActivityScenario, and
 * the rule then finds whichever composition that activity shows. Results only go to standard
 * output and to a PNG file.
 */
package com.talvetro.watermark

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Not a test: ./run-app.sh starts the app through this, on Robolectric as its host. It launches
 * MainActivity (with -Dtalvetro.shared as an ACTION_SEND text when given), waits out the splash,
 * prints what the screen holds and saves a screenshot to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {
    /**
     * createEmptyComposeRule starts nothing, so the ActivityScenario below owns the activity's
     * lifecycle.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun launch() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
        // An unset or empty property leaves a plain launch intent with no shared text.
        System.getProperty("talvetro.shared")?.takeIf { it.isNotEmpty() }?.let {
            intent.setAction(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, it)
        }
        // use closes the scenario when the block ends, after the screenshot is taken.
        ActivityScenario.launch<MainActivity>(intent).use { scenario ->
            compose.waitForText("短视频去水印", 10_000)
            // Only the exact value "true" taps the parse button, and parsing then gets 15 s to
            // show its result heading.
            System.getProperty("talvetro.parse")?.takeIf { it == "true" }?.let {
                compose.onNode(hasText("解析")).performClick()
                compose.waitForText("解析结果", 15_000)
            }
            Thread.sleep(1_000) // lets the images load from the stand-in
            compose.waitForIdle()
            println("=== Screen ===\n" + compose.onRoot().printToString(maxDepth = 100))
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                // The view draws real pixels here only because the class runs in GraphicsMode
                // NATIVE.
                view.draw(Canvas(bitmap))
                // The path is relative to the working directory, and the target folder must
                // already exist or opening the stream throws. PNG is lossless, so the quality
                // argument of 100 is ignored.
                File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("Screenshot: target/screen.png")
            }
        }
    }
}
