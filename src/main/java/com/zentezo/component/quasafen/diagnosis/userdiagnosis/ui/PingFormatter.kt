/*
 * Turns ping and HTTP ping results into ResultSummary objects whose text is a three-line
 * SpannableString. fromPingResult and fromHttpPing hand off to the matching builder. The builder
 * joins labelled lines, with formatScore supplying the score text, then bolds each label with
 * boldFirstMatch and colors the level label with colorScoreLevel. Both builders copy the host and
 * set level to 1.
 */
package com.zentezo.component.quasafen.diagnosis.userdiagnosis.ui

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import com.zentezo.component.quasafen.diagnosis.R
import com.zentezo.component.quasafen.diagnosis.entity.HttpPing
import com.zentezo.component.quasafen.ping.PingResult
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import kotlin.math.roundToInt

/**
 * Uses the system display metrics rather than a Context's and rounds to the nearest int; at
 * density 2.0, 12 dp gives 24 px.
 */
fun Int.dpToPx(): Int {
    BlockTracer2.enter(22058)
    val px = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        Resources.getSystem().displayMetrics
    ).roundToInt()
    BlockTracer2.exit(22058)
    return px
}

/**
 * Does no work of its own and returns buildPingSummary's result.
 */
fun fromPingResult(ping: PingResult, context: Context): ResultSummary {
    BlockTracer2.enter(22060)
    val pingResult = buildPingSummary(ping, context)
    BlockTracer2.exit(22060)
    return pingResult
}

fun fromHttpPing(ping: HttpPing, context: Context): ResultSummary {
    BlockTracer2.enter(22062)
    val httpSummary = buildHttpSummary(ping, context)
    BlockTracer2.exit(22062)
    return httpSummary
}

fun buildPingSummary(ping: PingResult, context: Context): ResultSummary {
    BlockTracer2.enter(22048)
    // Labels have no trailing spaces and lines are joined with \n, so the later indexOf lookups
    // must search for these exact strings.
    val spannable = SpannableString(
        "ip:${ping.ip}" +
            "\n" +
            "response:${ping.response}" +
            "\n" +
            "score:${
            formatScore(
                context,
                ping.score,
                ping.scoreLevel
            )
            }"
    )

    // Spans are added after the text is built because SpannableString text cannot change; each
    // label is located by its first occurrence.
    boldFirstMatch(spannable, "ip:")
    boldFirstMatch(spannable, "response:")
    boldFirstMatch(spannable, "score:")
    colorScoreLevel(context, spannable, ping.scoreLevel)

    BlockTracer2.exit(22048)
    return ResultSummary(
        host = ping.host,
        text = spannable,
        level = 1,
    )
}

fun buildHttpSummary(ping: HttpPing, context: Context): ResultSummary {
    BlockTracer2.enter(22052)
    // successRate is read as a fraction and truncated, not rounded, so 0.987 becomes 98%.
    val spannable = SpannableString(
        "successRate:${(ping.successRate * 100).toInt()}%" +
            "\n" +
            "avg:${ping.avg}ms" +
            "\n" +
            "score:${
            formatScore(
                context,
                ping.score,
                ping.scoreLevel,
            )
            }"
    )

    boldFirstMatch(spannable, "avg:")
    boldFirstMatch(spannable, "successRate:")
    boldFirstMatch(spannable, "score:")
    colorScoreLevel(context, spannable, ping.scoreLevel)
    BlockTracer2.exit(22052)
    return ResultSummary(
        host = ping.host,
        text = spannable,
        level = 1,
    )
}

fun boldFirstMatch(
    spannable: SpannableString,
    match: String,
) {
    BlockTracer2.enter(22056)
    // Only the first occurrence is styled; if match is absent, indexOf returns -1 and the text is
    // left as is.
    val start = spannable.toString().indexOf(match)
    if (start != -1) {
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            start,
            start + match.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
    }
    BlockTracer2.exit(22056)
}

// score levels: 1 good, 2 medium, 3 bad, anything else unavailable
fun formatScore(context: Context, score: Float, scoreLevel: Int): String {
    BlockTracer2.enter(22049)
    // Each branch gives the raw score, a comma and a localized label; for example, 3.5 at level 2
    // gives "3.5, " followed by the medium label.
    val result = when (scoreLevel) {
        1 -> {
            "$score, ${context.getString(R.string.diagnosis_score_good)}"
        }
        2 -> {
            "$score, ${context.getString(R.string.diagnosis_score_medium)}"
        }
        3 -> {
            "$score, ${context.getString(R.string.diagnosis_score_bad)}"
        }
        else -> {
            "$score, ${context.getString(R.string.diagnosis_score_unavailable)}"
        }
    }
    BlockTracer2.exit(22049)
    return result
}

fun colorScoreLevel(context: Context, spannable: SpannableString, scoreLevel: Int) {
    BlockTracer2.enter(22054)
    // Picks the same label string that formatScore used for this level, so the search below finds
    // the label inside the score line.
    val (color, text) = when (scoreLevel) {
        1 -> Color.parseColor("#FF2EA833") to context.getString(
            R.string.diagnosis_score_good
        )
        2 -> Color.BLUE to context.getString(
            R.string.diagnosis_score_medium
        )
        3 -> Color.parseColor("#FFFF9800") to context.getString(
            R.string.diagnosis_score_bad
        )
        else -> Color.RED to context.getString(
            R.string.diagnosis_score_unavailable
        )
    }

    // Colors the first place the label appears in the whole text; if an earlier line holds the
    // same text, that earlier spot is colored instead.
    val start = spannable.toString().indexOf(text)
    if (start != -1) {
        spannable.setSpan(
            ForegroundColorSpan(color),
            start,
            start + text.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
    }
    BlockTracer2.exit(22054)
}
