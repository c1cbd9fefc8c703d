/*
 * Maps elapsed milliseconds to how much of the text is revealed, with each code point taking
 * CHAR_DURATION ms. charEnds holds the offset after each code point, so a surrogate pair is never
 * split.
 */
package typewriter

/**
 * 每个字符按固定时长展示，将经过的时间换算为文本中已展示到的位置
 */
class CharTimeIndex(private val text: CharSequence) {
    companion object {
        const val CHAR_DURATION = 100L
    }

    // 获取每个字符结束的索引枚举，比如"Hello"会生成[1,2,3,4,5]
    private val charEnds = buildList {
        var index = 0
        while (index < text.length) {
            // For "a😀" the result is [1, 3], so the emoji is one step.
            val cp = Character.codePointAt(text, index)
            index += Character.charCount(cp)
            add(index)
        }
    }

    val duration: Long get() = charEnds.size * CHAR_DURATION

    /** duration and getCharIndexAt under the names the caption header reads. */
    val totalDurationMillis: Long get() = duration

    fun charIndexAt(millis: Long): Int = getCharIndexAt(millis)

    fun getCharIndexAt(millis: Long): Int {
        if (millis >= duration) return text.length
        if (millis <= 0 || charEnds.isEmpty()) return 0

        // For "Hello" at 250 ms, charIndex is 2, which returns charEnds[1] = 2; at 500 ms or more
        // the method returns 5.
        val charIndex = (millis / CHAR_DURATION).toInt()
        return charIndex.coerceIn(0, charEnds.size).let {
            if (it == 0) 0 else charEnds[it - 1]
        }
    }
}
