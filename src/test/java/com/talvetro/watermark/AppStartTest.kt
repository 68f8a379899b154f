package com.talvetro.watermark

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.talvetro.watermark.util.AppPreferences
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val start = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)

    init {
        StubHost // points the home screen's avatar at the stand-in, not the outside host
    }

    @Test
    fun showsSplashThenHome() {
        compose.mainClock.autoAdvance = false
        ActivityScenario.launch<MainActivity>(start).use {
            compose.onNodeWithText("TalveTro 去水印").assertExists()
            compose.onNodeWithText("短视频去水印").assertDoesNotExist()
            compose.mainClock.advanceTimeBy(2_000)
            compose.onNodeWithText("短视频去水印").assertExists()
            compose.onNodeWithText("TalveTro 去水印").assertDoesNotExist()
        }
    }

    @Test
    fun customSplashImageShowsAtStart() {
        compose.mainClock.autoAdvance = false
        AppPreferences.setSplashImageUri("content://media/external/images/media/5")
        ActivityScenario.launch<MainActivity>(start).use {
            compose.onNodeWithContentDescription("启动图").assertExists()
            compose.onNodeWithText("TalveTro 去水印").assertDoesNotExist()
        }
    }

    @Test
    fun sharedTextPutsItsLinkIntoTheHomeInput() {
        start.setAction(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, "看看这个作品 https://v.example/abc123 复制打开")
        ActivityScenario.launch<MainActivity>(start).use {
            compose.waitForText("短视频去水印", 5_000)
            compose.onNodeWithText("https://v.example/abc123").assertExists()
        }
    }
}
