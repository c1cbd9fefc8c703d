/*
 * Keeps every field of the receiver, except that skipping the typewriter stays true once either
 * caption has set it.
 */
package app.timbre.state

import com.ralrotec.ivoice.timbre.model.CaptionBean

fun CaptionBean.mergeWith(previous: CaptionBean): CaptionBean {
    return copy(
        avatarUrl = avatarUrl,
        originalCaption = originalCaption,
        chineseCaption = chineseCaption,
        typewriterDurationMs = typewriterDurationMs,
        shouldSkipTypewriter = shouldSkipTypewriter || previous.shouldSkipTypewriter
    )
}
