/*
 * Combines delay, success rate, packet loss and jitter into one score from 0 to 100 and maps
 * scores to levels. computeScore weights each given metric with DiagnosisPolicy weights and leaves
 * null metrics out of both the sum and the divisor. The three thresholds are themselves scores of
 * the policy's level tables at indexes 0, 1 and 2, recomputed on every call, and levelOf checks a
 * score against them in that order. The other companion members forward to these methods.
 */
package com.zentezo.component.quasafen.diagnosis.userdiagnosis

import com.zentezo.component.quasafen.diagnosis.DiagnosisPolicy
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import java.util.Locale

/**
 * This scoring mechanism adopts a multi dimensional weighting approach, considering factors such as
 * latency, connectivity, packet loss and jitter, and converts them into a single score for the
 * network status.
 *
 * Return value conversion: [0-1] * 100
 *
 */
abstract class DiagnosisScore {

    /**
     * ScoreLevel
     *
     * @property value Int
     */
    enum class ScoreLevel(var value: Int) {
        /**
         * Higher scores map to lower values; AVAILABLE covers scores below the bad threshold.
         */
        GOOD(1),
        MEDIUM(2),
        BAD(3),
        AVAILABLE(4)
    }

    companion object {

        /**
         * Compute score
         *
         * @param delay Long?
         * @param successRate Float?
         * @param packetLoss Float?
         * @param jitter Long?
         * @return Float
         */
        fun computeScore(
            delay: Long?,
            successRate: Float?,
            packetLoss: Float?,
            jitter: Long?
        ): Float {
            BlockTracer2.enter(20318)
            // Weight
            val delayWeight: Float = if (delay == null) 0.0F else DiagnosisPolicy.delayWeight
            val connectivityWeight: Float =
                if (successRate == null) 0.0F else DiagnosisPolicy.connectivityWeight
            val packetLossWeight: Float = if (packetLoss == null) 0.0F else DiagnosisPolicy.packetLossWeight
            val jitterWeight: Float = if (jitter == null) 0.0F else DiagnosisPolicy.jitterWeight

            // Total failure counts as the worst delay and jitter
            val maxDelay = if ((successRate == 0.0f) || (packetLoss == 1.0f)) maxLatency else delay
                ?.coerceAtMost(maxLatency) ?: 0L
            val cappedJitter = if ((successRate == 0.0f) || (packetLoss == 1.0f)) maxJitter else jitter
                ?.coerceAtMost(maxJitter) ?: 0L

            // Score calculation
            val originalScore =
                ((maxLatency - maxDelay) / maxLatency.toFloat() * delayWeight +
                        (successRate ?: 0.0f) * connectivityWeight +
                        (1 - (packetLoss ?: 0.0f)) * packetLossWeight +
                        (maxJitter - cappedJitter) / maxJitter.toFloat() * jitterWeight)
            // Dividing by the sum of the weights in use keeps the result on 0..100. With only a
            // delay of 2500 given, the score is 0.75 × w × 100 / w = 75.
            val normalizedScore = originalScore.times(100) / (delayWeight +
                    connectivityWeight +
                    packetLossWeight +
                    jitterWeight)
            // Locale.ROOT keeps a dot as the decimal separator so toFloat can parse the
            // two-decimal text; 75.456 becomes 75.46.
            val score = String.format(
                Locale.ROOT,
                "%.2f",
                (normalizedScore)
            ).toFloat()
            BlockTracer2.exit(20318)
            return score
        }

        /**
         * Level of
         *
         * @param score Float
         * @return ScoreLevel
         */
        fun levelOf(score: Float): ScoreLevel {
            BlockTracer2.enter(20320)
            // The first threshold the score reaches wins, so a score equal to the good threshold
            // is GOOD.
            val level = when {
                score >= goodThreshold() -> ScoreLevel.GOOD
                score >= mediumThreshold() -> ScoreLevel.MEDIUM
                score >= badThreshold() -> ScoreLevel.BAD
                else -> ScoreLevel.AVAILABLE
            }
            BlockTracer2.exit(20320)
            return level
        }

        /**
         * Thresholds
         *
         * @return Array<Float>
         */
        fun thresholds(): Array<Float> {
            BlockTracer2.enter(20319)
            // Ordered good, medium, bad, each freshly computed from the policy.
            val thresholds = arrayOf(goodThreshold(), mediumThreshold(), badThreshold())
            BlockTracer2.exit(20319)
            return thresholds
        }

        /**
         * Bad threshold
         *
         * @return Float
         */
        fun badThreshold(): Float {
            BlockTracer2.enter(20317)
            // Scoring the policy's third level of every metric makes this threshold follow any
            // change to the policy tables or weights.
            val score = computeScore(
                DiagnosisPolicy.delayLevels[2].toLong(),
                DiagnosisPolicy.connectivityLevels[2].toFloat(),
                DiagnosisPolicy.packetLossLevels[2].toFloat(),
                DiagnosisPolicy.jitterLevels[2].toLong()
            )
            BlockTracer2.exit(20317)
            return score
        }

        /**
         * Good threshold
         *
         * @return Float
         */
        fun goodThreshold(): Float {
            BlockTracer2.enter(20315)
            val score = computeScore(
                DiagnosisPolicy.delayLevels[0].toLong(),
                DiagnosisPolicy.connectivityLevels[0].toFloat(),
                DiagnosisPolicy.packetLossLevels[0].toFloat(),
                DiagnosisPolicy.jitterLevels[0].toLong()
            )
            BlockTracer2.exit(20315)
            return score
        }

        /**
         * Medium threshold
         *
         * @return Float
         */
        fun mediumThreshold(): Float {
            BlockTracer2.enter(20316)
            val score = computeScore(
                DiagnosisPolicy.delayLevels[1].toLong(),
                DiagnosisPolicy.connectivityLevels[1].toFloat(),
                DiagnosisPolicy.packetLossLevels[1].toFloat(),
                DiagnosisPolicy.jitterLevels[1].toLong()
            )
            BlockTracer2.exit(20316)
            return score
        }

        /**
         * Max latency
         */
        val maxLatency = 10000L

        /**
         * Max jitter
         */
        val maxJitter = 5000L

        /** The calculator under the name the tasks call it by. */
        val CALCULATOR get() = this

        fun calculateScore(delay: Long?, successRate: Float?, packetLoss: Float?, jitter: Long?) =
            computeScore(delay, successRate, packetLoss, jitter)

        fun scoreLevelOf(score: Float) = levelOf(score)

        fun levels() = thresholds()
    }
}
