package com.talvetro.watermark

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.talvetro.watermark.di.ServiceLocator
import com.talvetro.watermark.ui.screen.history.HistoryViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Parses the posts through the stand-in and saves them, as the home screen does. */
private fun parseAndSave(vararg ids: String) = runBlocking {
    ids.forEach { id ->
        val url = StubHost.link(id)
        ServiceLocator.parseRepository.saveToHistory(ServiceLocator.parseRepository.parseVideo(url).getOrThrow(), url)
    }
}

@RunWith(RobolectricTestRunner::class)
class HistoryViewModelTest {
    @Before
    fun setUp() = StubHost.reset()

    @Test
    fun listsNewestFirstAndDeletesOneThenAll() {
        parseAndSave("vid001", "img001", "vid002")
        val viewModel = HistoryViewModel(ServiceLocator.historyRepository)
        StubHost.waitUntil { viewModel.history.value.size == 3 }
        assertEquals(listOf("第二个作品", "三张图", "周末旅行"), viewModel.history.value.map { it.title })

        viewModel.deleteById(viewModel.history.value[1].id)
        StubHost.waitUntil { viewModel.history.value.size == 2 }
        assertEquals(listOf("第二个作品", "周末旅行"), viewModel.history.value.map { it.title })

        viewModel.deleteAll()
        StubHost.waitUntil { viewModel.history.value.isEmpty() }
    }
}

@RunWith(RobolectricTestRunner::class)
class HistoryScreenTest {
    @get:Rule
    val compose = appRule()

    @Before
    fun setUp() {
        StubHost.reset()
        parseAndSave("vid001")
    }

    @Test
    fun tappingARowOpensItsResultScreenAgain() {
        compose.waitForText("短视频去水印", 5_000)
        compose.onNodeWithContentDescription("历史").performClick()
        compose.waitForText("周末旅行", 5_000)
        compose.onNodeWithText("周末旅行").performClick()
        compose.waitForText("海边日落", 10_000)
        compose.onNodeWithText("解析结果").assertExists()
    }
}
