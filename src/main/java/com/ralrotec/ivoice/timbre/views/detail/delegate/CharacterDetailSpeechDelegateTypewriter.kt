package com.ralrotec.ivoice.timbre.views.detail.delegate

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

// Reveals the text one code point at a time while the coroutine stays active.
internal suspend fun CharacterDetailSpeechDelegate.typewrite(text: String, revealSparkleOnCompletion: Boolean) {
    var endIndex = 0
    while (currentCoroutineContext().isActive && endIndex < text.length) {
        // Stepping by code point keeps surrogate pairs, such as emoji, whole.
        endIndex = text.offsetByCodePoints(endIndex, 1)
        setSpeechText(text.substring(0, endIndex), isTyping = true)
        // 48 ms per code point, so 10 code points take about 480 ms.
        delay(48L)
    }
    // Cancellation mid-way skips completion. Empty text still completes when requested.
    if (currentCoroutineContext().isActive && revealSparkleOnCompletion) {
        setTypingCompleted()
    }
}
