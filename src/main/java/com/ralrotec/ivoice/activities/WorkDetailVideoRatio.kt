/*
 * Turns measured video sizes or server ratio strings into a display ratio with a dp box for the
 * player. fromDimensions snaps a size to one of five presets within 3% relative tolerance, else
 * reduces the sides by their gcd and sizes the box via resolveSizeDp; parseRatio only ever yields
 * a preset or null.
 */
package com.ralrotec.ivoice.activities

import kotlin.math.abs
import kotlin.math.roundToInt

data class WorkDetailVideoRatio(
    val value: String,
    val sizeDp: VideoSizeDp,
    val label: String = value
) {
    companion object {
        val RATIO_3_4 = WorkDetailVideoRatio("3:4", VideoSizeDp(200, 266))
        val RATIO_4_3 = WorkDetailVideoRatio("4:3", VideoSizeDp(266, 200))
        val RATIO_9_16 = WorkDetailVideoRatio("9:16", VideoSizeDp(200, 356))
        val RATIO_16_9 = WorkDetailVideoRatio("16:9", VideoSizeDp(356, 200))
        val RATIO_1_1 = WorkDetailVideoRatio("1:1", VideoSizeDp(200, 200))
        /**
         * This order is the order findPresetForRatio tests, so the first preset within tolerance
         * wins.
         */
        val ALL_RATIOS = listOf(RATIO_3_4, RATIO_4_3, RATIO_9_16, RATIO_16_9, RATIO_1_1)

        private const val MIN_SHORT_EDGE_DP = 200
        private const val MAX_LONG_EDGE_DP = 356
        /**
         * The tolerance is relative, not absolute: 1.3 against 4:3 (1.333) differs by 2.5%, so it
         * still matches.
         */
        private const val PRESET_TOLERANCE = 0.03f

        // Fits the aspect ratio (clamped to 9:16..16:9) into a box whose short edge is 200dp and long edge at most 356dp.
        fun resolveSizeDp(width: Int, height: Int): VideoSizeDp {
            // Clamping first means ratios beyond 9:16 or 16:9 get the same box as those extremes;
            // 1920x1080 gives 356x200.
            val aspectRatio = (width.toFloat() / height.toFloat())
                .coerceIn(0.5625f, 1.7777778f)
            // Landscape keeps the height at 200 and grows the width; portrait keeps the width at
            // 200 and grows the height, so 600x1000 becomes 200x333.
            return if (aspectRatio >= 1f) {
                val targetWidth = (MIN_SHORT_EDGE_DP * aspectRatio).roundToInt()
                if (targetWidth <= MAX_LONG_EDGE_DP) {
                    VideoSizeDp(targetWidth.coerceAtLeast(MIN_SHORT_EDGE_DP), MIN_SHORT_EDGE_DP)
                } else {
                    val targetHeight = (MAX_LONG_EDGE_DP / aspectRatio).roundToInt()
                    VideoSizeDp(MAX_LONG_EDGE_DP, targetHeight.coerceAtLeast(1))
                }
            } else {
                val targetHeight = (MIN_SHORT_EDGE_DP / aspectRatio).roundToInt()
                if (targetHeight <= MAX_LONG_EDGE_DP) {
                    VideoSizeDp(MIN_SHORT_EDGE_DP, targetHeight.coerceAtLeast(MIN_SHORT_EDGE_DP))
                } else {
                    val targetWidth = (MAX_LONG_EDGE_DP * aspectRatio).roundToInt()
                    VideoSizeDp(targetWidth.coerceAtLeast(1), MAX_LONG_EDGE_DP)
                }
            }
        }

        fun findPresetForRatio(aspectRatio: Float): WorkDetailVideoRatio? {
            return ALL_RATIOS.firstOrNull { preset ->
                val parts = preset.value.split(":")
                val width = parts.getOrNull(0)?.toFloatOrNull() ?: return@firstOrNull false
                val height = parts.getOrNull(1)?.toFloatOrNull() ?: return@firstOrNull false
                val presetAspectRatio = width / height
                abs(aspectRatio - presetAspectRatio) / presetAspectRatio <= PRESET_TOLERANCE
            }
        }

        /** The ratio of a measured video frame or image, as fromDimensions gives it. */
        fun fromSize(width: Int, height: Int): WorkDetailVideoRatio? = fromDimensions(width, height)

        fun fromDimensions(width: Int, height: Int): WorkDetailVideoRatio? {
            // Zero or negative sides give null, which also keeps the division and gcd below from
            // seeing zero.
            if (width <= 0 || height <= 0) return null
            val aspectRatio = width.toFloat() / height.toFloat()
            // A near-preset size takes the preset's fixed box, so 1600x1200 gets 266x200 rather
            // than resolveSizeDp's 267x200.
            findPresetForRatio(aspectRatio)?.let { return it }
            // This falls back to 1 if gcd returns 0; 1000x800 has gcd 200, giving the label 5:4
            // and a 250x200 box.
            val divisor = gcd(width, height).takeIf { it > 0 } ?: 1
            val ratioValue = "${width / divisor}:${height / divisor}"
            return WorkDetailVideoRatio(ratioValue, resolveSizeDp(width, height), ratioValue)
        }

        fun parseRatio(value: String?): WorkDetailVideoRatio? {
            // Input such as "ratio-16:9" normalizes to RATIO_16_9, which the suffix checks below
            // map to the 16:9 preset; null input returns null.
            val normalized = value?.trim()?.uppercase()?.replace(":", "_")?.replace("-", "_")
                ?: return null
            return when {
                normalized == "3_4" || normalized.endsWith("_3_4") -> RATIO_3_4
                normalized == "4_3" || normalized.endsWith("_4_3") -> RATIO_4_3
                normalized == "9_16" || normalized.endsWith("_9_16") -> RATIO_9_16
                normalized == "16_9" || normalized.endsWith("_16_9") -> RATIO_16_9
                normalized == "1_1" || normalized.endsWith("_1_1") -> RATIO_1_1
                else -> null
            }
        }

        /**
         * Euclid's algorithm; the result is made non-negative, and gcd(0, 0) is 0.
         */
        fun gcd(a: Int, b: Int): Int {
            var first = a
            var second = b
            while (second != 0) {
                val temp = first % second
                first = second
                second = temp
            }
            return abs(first)
        }
    }
}
