/*
 * Runs a user-started network diagnosis and shows each result as a card on one scrolling screen.
 * onCreate sets the layout and fills the network-info and connector sections from
 * UserDiagnosisManager.collectNetworkInfo(). A start click clears the stored results, shows a
 * waiting placeholder in every section and starts a diagnosis whose callback hops to the UI
 * thread. There handleResult rebuilds the matching section and the result is stored under its type
 * name. A TRACEROUTE callback is treated as the end of a run and CANCEL resets the screen. The
 * copy button puts the stored results on the clipboard as JSON, and onDestroy stops any running
 * diagnosis.
 */
package com.zentezo.component.quasafen.diagnosis.userdiagnosis.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.zentezo.component.quasafen.diagnosis.R
import com.zentezo.component.quasafen.diagnosis.entity.HttpPing
import com.zentezo.component.quasafen.diagnosis.entity.NetworkInfo
import com.zentezo.component.quasafen.diagnosis.entity.TracerouteResult
import com.zentezo.component.quasafen.diagnosis.userdiagnosis.UserDiagnosisManager
import com.zentezo.component.quasafen.diagnosis.userdiagnosis.UserDiagnosisType
import com.zentezo.component.quasafen.ping.PingResult
import jsonutil.gson
import java.util.UUID

class UserDiagnosisActivity : AppCompatActivity() {

    /**
     * Results of the current run, keyed by UserDiagnosisType name and replaced with an empty map
     * on each start; a later callback of the same type overwrites the earlier entry, and the copy
     * button serializes this map as it stands.
     */
    var results = HashMap<String, Any?>()
    /**
     * Each view below is looked up by id once, on first read, and the lookup's result is kept, so
     * the first read must come after setContentView in onCreate.
     */
    private val dnsTvLazy = lazy { findViewById<TextView>(R.id.tv_dns) }
    val dnsTv get() = dnsTvLazy.value

    private val traceTvLazy = lazy { findViewById<TextView>(R.id.tv_trace) }
    val traceTv get() = traceTvLazy.value

    private val pingTvLazy = lazy { findViewById<TextView>(R.id.tv_host) }
    val pingTv get() = pingTvLazy.value

    private val httpTvLazy = lazy { findViewById<TextView>(R.id.tv_host_http) }
    val httpTv get() = httpTvLazy.value

    private val connectTvLazy = lazy { findViewById<TextView>(R.id.tv_connect) }
    val connectTv get() = connectTvLazy.value

    private val dnsLayoutLazy = lazy { findViewById<LinearLayout>(R.id.layout_dns) }
    val dnsLayout get() = dnsLayoutLazy.value

    private val infoLayoutLazy = lazy { findViewById<LinearLayout>(R.id.layout_net) }
    val infoLayout get() = infoLayoutLazy.value

    private val traceLayoutLazy = lazy { findViewById<LinearLayout>(R.id.layout_traceroute) }
    val traceLayout get() = traceLayoutLazy.value

    private val connectorLayoutLazy = lazy { findViewById<LinearLayout>(R.id.layout_connector) }
    val connectorLayout get() = connectorLayoutLazy.value

    private val pingLayoutLazy = lazy { findViewById<LinearLayout>(R.id.layout_hostping) }
    val pingLayout get() = pingLayoutLazy.value

    private val httpLayoutLazy = lazy { findViewById<LinearLayout>(R.id.layout_hosthttp) }
    val httpLayout get() = httpLayoutLazy.value

    private val contentScrollViewLazy = lazy { findViewById<ScrollView>(R.id.diag_scrollview) }
    val contentScrollView get() = contentScrollViewLazy.value

    private val startButtonLazy = lazy { findViewById<Button>(R.id.btn_startdiag) }
    val startButton get() = startButtonLazy.value

    private val copyButtonLazy = lazy { findViewById<Button>(R.id.btn_copy) }
    val copyButton get() = copyButtonLazy.value

    private val topLayoutLazy = lazy { findViewById<ViewGroup>(R.id.topLayout) }
    val topLayout get() = topLayoutLazy.value

    private fun onStartClick(view: View) {
        // A fresh map so that copying after a rerun holds only the new run's results.
        results = HashMap()
        startButton.visibility = View.GONE
        findViewById<TextView>(R.id.tip_tv).visibility = View.VISIBLE
        showWaitingViews()
        copyButton.visibility = View.GONE
        startButton.text = getString(R.string.diagnosis_start)
        // The diagnosis id is a random UUID with its four dashes removed, leaving 32 hex
        // characters.
        val uuid = UUID.randomUUID().toString()
        UserDiagnosisManager.startDiagnosis(
            triggerType = 2,
            diagnosisId = uuid.replace("-", "")
        ) { diagnosisType, result ->
            runOnUiThread {
                // A null result is neither rendered nor stored, but the completion and cancel
                // branches below still run for it.
                result?.let {
                    handleResult(diagnosisType, it)
                    results[diagnosisType.name] = it
                }
                // A TRACEROUTE callback ends the run: the button switches to the restart label,
                // the copy button and header come back and the tip text hides.
                if (diagnosisType == UserDiagnosisType.TRACEROUTE) {
                    startButton.text = getString(R.string.diagnosis_restart)
                    Toast.makeText(this, getString(R.string.diagnosis_complete), Toast.LENGTH_SHORT)
                        .show()
                    copyButton.visibility = View.VISIBLE
                    topLayout.visibility = View.VISIBLE
                    startButton.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tip_tv).visibility = View.GONE
                } else if (diagnosisType == UserDiagnosisType.CANCEL) {
                    startButton.text = getString(R.string.diagnosis_start)
                    startButton.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tip_tv).visibility = View.GONE
                    copyButton.visibility = View.GONE
                    topLayout.visibility = View.VISIBLE
                    dnsLayout.visibility = View.GONE
                    dnsTv.visibility = View.GONE
                    pingLayout.visibility = View.GONE
                    pingTv.visibility = View.GONE
                    traceLayout.visibility = View.GONE
                    traceTv.visibility = View.GONE
                    httpLayout.visibility = View.GONE
                    httpTv.visibility = View.GONE
                    UserDiagnosisManager.collectNetworkInfo().let {
                        // A value that is not a NetworkInfo turns into null here, and
                        // buildNetworkView then leaves the sections as they are.
                        buildNetworkView(it as? NetworkInfo)
                        buildInfoView(infoItems)
                    }
                }
            }
        }
    }

    private fun onCopyClick(view: View) {
        // Only the results that callbacks stored with a non-null value appear in the JSON.
        copyToClipboard(gson.toJson(results))
        Toast.makeText(this, getString(R.string.diagnosis_copylog), Toast.LENGTH_SHORT).show()
    }

    private fun scrollToBottom() {
        contentScrollView.fullScroll(ScrollView.FOCUS_DOWN)
    }

    /**
     * setContentView has to run before anything else here, because the lazy view lookups used by
     * buildNetworkView read the inflated layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_userdiag)
        UserDiagnosisManager.collectNetworkInfo().let {
            buildNetworkView(it as? NetworkInfo)
            buildInfoView(infoItems)
        }
        // The start button gets its listener only after the network sections have been filled.
        startButton.setOnClickListener { onStartClick(it) }

        getResources().getDrawable(R.drawable.back, null)
            .also { it.isAutoMirrored = true }

        findViewById<TextView>(R.id.back_btn).setOnClickListener{ onBackClick(it)}
        copyButton.setOnClickListener { onCopyClick(it) }
    }

    private fun onBackClick(it: View) {
        finish()
    }

    /**
     * Stopping the diagnosis here keeps the manager from calling back into a destroyed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        UserDiagnosisManager.stopDiagnosis()
    }

    /**
     * Builds one placeholder row with a 50 by 50 pixel spinner and the tip text, at least 120
     * pixels tall; as a side effect it also makes all five section titles visible again, even if
     * an earlier run hid them.
     */
    private fun buildWaitingView(tip: String): View {

        val layout = RoundLinearLayout(this)
        layout.minimumHeight = 120
        dnsTv.visibility = View.VISIBLE
        connectTv.visibility = View.VISIBLE
        httpTv.visibility = View.VISIBLE
        pingTv.visibility = View.VISIBLE
        traceTv.visibility = View.VISIBLE
        layout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layout.orientation = LinearLayout.HORIZONTAL
        layout.setBackgroundColor(ContextCompat.getColor(this, android.R.color.white))
        val progressBar: View = ProgressBar(this).apply {
            val params = RelativeLayout.LayoutParams(50, 50)
            // Margins and sizes here are raw pixels, not converted with dpToPx.
            val horizontalMargin = 30
            params.marginStart = horizontalMargin
            params.marginEnd = horizontalMargin
            // This sets the gravity of the row, not of the spinner, so the spinner and the text
            // are centered vertically.
            layout.gravity = Gravity.CENTER_VERTICAL
            layoutParams = params
        }
        val textView = TextView(this).apply {
            textDirection = View.TEXT_DIRECTION_LOCALE
            text = tip
            setTextColor(ContextCompat.getColor(this@UserDiagnosisActivity, android.R.color.black))
        }
        layout.addView(progressBar)
        layout.addView(textView)
        return layout
    }

    /**
     * Empties all six section containers, shows them with their titles and puts one placeholder in
     * each; handleResult and buildNetworkView later replace a placeholder by calling
     * removeAllViews on that section.
     */
    private fun showWaitingViews() {
        dnsLayout.removeAllViews()
        infoLayout.removeAllViews()
        traceLayout.removeAllViews()
        httpLayout.removeAllViews()
        connectorLayout.removeAllViews()
        pingLayout.removeAllViews()
        pingLayout.visibility = View.VISIBLE
        traceLayout.visibility = View.VISIBLE
        infoLayout.visibility = View.VISIBLE
        dnsLayout.visibility = View.VISIBLE
        dnsTv.visibility = View.VISIBLE
        traceTv.visibility = View.VISIBLE
        pingTv.visibility = View.VISIBLE
        httpTv.visibility = View.VISIBLE
        connectTv.visibility = View.VISIBLE
        httpLayout.visibility = View.VISIBLE
        connectorLayout.visibility = View.VISIBLE
        dnsLayout.addView(buildWaitingView(getString(R.string.diagnosis_dnswait)))
        infoLayout.addView(buildWaitingView(getString(R.string.diagnosis_netwait)))
        traceLayout.addView(buildWaitingView(getString(R.string.diagnosis_tracewait)))
        connectorLayout.addView(buildWaitingView(getString(R.string.diagnosis_connwait)))
        pingLayout.addView(buildWaitingView(getString(R.string.diagnosis_pingwait)))
        httpLayout.addView(buildWaitingView(getString(R.string.diagnosis_httpwait)))
    }

    /**
     * Row data for each section, cleared and refilled each time its section is rebuilt; infoItems
     * and connectorItems are filled by buildNetworkView and the others by handleResult.
     */
    val infoItems = ArrayList<ResultSummary>()
    private val dnsItems = ArrayList<ResultSummary>()
    private val connectorItems = ArrayList<ResultSummary>()
    private val traceItems = ArrayList<ResultSummary>()
    private val pingItems = ArrayList<ResultSummary>()
    private val httpItems = ArrayList<ResultSummary>()

    /**
     * Builds a white card with one row per item, separated by a divider inset 12 dp. A level-0
     * item gives a horizontal row with the title, a weighted spacer and the value at the far end;
     * a level-1 item gives a vertical row with the value under the title and 12 dp above it. Any
     * other level gets the vertical layout without that margin.
     */
    private fun buildInfoView(items: List<ResultSummary>): View {
        val layoutContainer = RoundLinearLayout(this)

        layoutContainer.setBackgroundColor(ContextCompat.getColor(this, android.R.color.white))

        layoutContainer.dividerPadding = dpToPx(12)
        layoutContainer.setDividerDrawable(getDrawable(R.drawable.divider))
        layoutContainer.showDividers = (LinearLayout.SHOW_DIVIDER_MIDDLE)
        layoutContainer.orientation = LinearLayout.VERTICAL

        for (resultItem in items) {

            val rowLayout = LinearLayout(this)
            rowLayout.orientation =
                if (resultItem.level == 0) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
            rowLayout.setPadding(
                dpToPx(12),
                dpToPx(12),
                dpToPx(12),
                dpToPx(12),
            )
            rowLayout.gravity = Gravity.CENTER_VERTICAL
            val titleText = TextView(this)
            titleText.setTextDirection(View.TEXT_DIRECTION_LOCALE)
            // A null host becomes an empty title, and the bold span then covers 0 to 0.
            val hostOrTitle = SpannableString(resultItem.host ?: "")
            val styleSpan = StyleSpan(Typeface.BOLD)
            hostOrTitle.setSpan(styleSpan, 0, resultItem.host?.length ?: 0, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            titleText.textSize = 16f
            titleText.text = hostOrTitle
            titleText.setTextColor(ContextCompat.getColor(this, android.R.color.black))
            titleText.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            rowLayout.addView(titleText)
            val space = View(this)
            // Weight 1 lets the spacer take the free width, which pushes the value to the end of a
            // horizontal row.
            space.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                weight = 1f
            }
            rowLayout.addView(space)
            val resultText = TextView(this)
            resultText.setTextColor(ContextCompat.getColor(this, android.R.color.black))
            resultText.setTextDirection(View.TEXT_DIRECTION_LOCALE)
            resultText.text = resultItem.text
            resultText.textSize = 14f
            resultText.layoutParams =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            if (resultItem.level == 1) {
                (resultText.layoutParams as LinearLayout.LayoutParams).topMargin =
                    dpToPx(12)
            }
            rowLayout.addView(resultText)
            layoutContainer.addView(rowLayout)
        }
        // The card fills its parent; callers add it to a section container after removing the old
        // contents.
        layoutContainer.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return layoutContainer
    }

    /**
     * Rebuilds the section for one diagnosis type from its result. For DNS, PING and HTTP a List
     * becomes one row per element, and an element of the wrong type becomes a level-1 "none" row,
     * so [aPingResult, null] gives two rows, the second "none". A result that is not a List leaves
     * the items empty, hides the section title and still adds an empty card. Types with no branch
     * change nothing but still trigger the scroll.
     */
    private fun handleResult(diagnosisType: UserDiagnosisType, result: Any) {
        when (diagnosisType) {
            UserDiagnosisType.INFO -> {
                buildNetworkView(result as? NetworkInfo)
            }

            UserDiagnosisType.DNS -> {
                dnsItems.clear()
                // Results that are not a List are skipped here, which leaves dnsItems empty after
                // the clear above.
                if (result is List<*>) {
                    result.forEach {
                        dnsItems.add(
                            (it as? PingResult)?.fromPingResult(this)
                                ?: ResultSummary("none", SpannableString("none"), 1)
                        )
                    }
                }
                dnsLayout.removeAllViews()
                if (dnsItems.size == 0) {
                    dnsTv.visibility = View.GONE
                }
                dnsLayout.addView(buildInfoView(dnsItems))
            }

            UserDiagnosisType.PING -> {
                pingItems.clear()
                if (result is List<*>) {
                    result.forEach {
                        pingItems.add(
                            (it as? PingResult)?.fromPingResult(this)
                                ?: ResultSummary("none", SpannableString("none"), 1)
                        )
                    }
                }
                pingLayout.removeAllViews()
                if (pingItems.size == 0) {
                    pingTv.visibility = View.GONE
                }
                pingLayout.addView(buildInfoView(pingItems))
            }

            UserDiagnosisType.HTTP -> {
                httpItems.clear()
                if (result is List<*>) {
                    result.forEach {
                        httpItems.add((it as? HttpPing)?.fromHttpPing(this)
                            ?: ResultSummary("none", SpannableString("none"), 1))
                    }
                }
                httpLayout.removeAllViews()
                if (httpItems.size == 0) {
                    httpTv.visibility = View.GONE
                }
                httpLayout.addView(buildInfoView(httpItems))
            }

            UserDiagnosisType.TRACEROUTE -> {
                traceItems.clear()
                // A null element still adds a row, whose title is the text "null" because toString
                // on a null host yields that string.
                if (result is List<*>)
                    result.forEach {
                        val trace = it as? TracerouteResult
                        traceItems.add(ResultSummary(trace?.host.toString(),
                            SpannableString(trace?.response ?: trace?.toUIString()), 1))
                    }
                if (traceItems.size == 0) {
                    traceTv.visibility = View.GONE
                }
                traceLayout.removeAllViews()
                traceLayout.addView(buildInfoView(traceItems))
            }

            else -> {}
        }
        // The 50 ms delay lets the views just added be laid out before fullScroll reads the
        // content height to reach the bottom.
        contentScrollView.postDelayed({ scrollToBottom() }, 50)
    }

    /**
     * With a null info nothing changes. Otherwise it writes seven level-0 rows (IPv4, IPv6,
     * operator, connection type, network type, signal and proxy) and one level-1 row per
     * connector, then rebuilds both sections.
     */
    private fun buildNetworkView(info: NetworkInfo?) {
        info?.let {
            infoItems.clear()
            connectorItems.clear()
            infoItems.add(
                ResultSummary(
                    getString(R.string.diagnosis_addipv4),
                    SpannableString(info.ipv4Address)
                )
            )
            infoItems.add(
                ResultSummary(
                    getString(R.string.diagnosis_addipv6),
                    SpannableString(info.ipv6Address)
                )
            )
            infoItems.add(
                ResultSummary(
                    getString(R.string.diagnosis_operator),
                    SpannableString(info.operator)
                )
            )
            infoItems.add(
                ResultSummary(
                    getString(R.string.diagnosis_conntype),
                    SpannableString(info.connectType)
                )
            )
            infoItems.add(
                ResultSummary(
                    getString(R.string.diagnosis_nettype),
                    SpannableString(info.netType)
                )
            )
            infoItems.add(
                ResultSummary(
                    getString(R.string.diagnosis_signal),
                    SpannableString(info.signalStrength)
                )
            )
            infoItems.add(
                ResultSummary(
                    getString(R.string.diagnosis_proxy),
                    SpannableString(info.proxy)
                )
            )
            // Connector titles use a 1-based index, so two connectors give the titles with 1 and 2
            // appended; each row's text has four lines with the name, IPv4, IPv6 and MTU.
            info.connectors.forEachIndexed { index, connectorInfo ->
                connectorItems.add(
                    ResultSummary(
                        getString(R.string.diagnosis_connect) + (index + 1),
                        SpannableString(
                            getString(R.string.diagnosis_name)
                                    + ": ${connectorInfo.name}\n"
                                    + getString(R.string.diagnosis_ipv4)
                                    + ": ${connectorInfo.ipv4}\n"
                                    + getString(R.string.diagnosis_ipv6)
                                    + ": ${connectorInfo.ipv6}\n"
                                    + getString(R.string.diagnosis_mtu)
                                    + ": ${connectorInfo.mtu}"
                        ), 1
                    )
                )
            }
            infoLayout.removeAllViews()
            infoLayout.addView(buildInfoView(infoItems))
            connectorLayout.removeAllViews()
            // With no connectors the connector title is hidden and the section stays empty;
            // otherwise the title is shown again, since a previous call may have hidden it.
            if (connectorItems.size == 0) {
                connectTv.visibility = View.GONE
            } else {
                connectTv.visibility = View.VISIBLE
                connectorLayout.addView(buildInfoView(connectorItems))
            }
        }
    }

    /**
     * Delegates to the Int extension of the same name.
     */
    private fun dpToPx(dp: Int) = dp.dpToPx()

    /**
     * Member extensions give a receiver-style call; the inner call takes two arguments, so it goes
     * to the two-argument fromPingResult, not back to this one.
     */
    private fun PingResult.fromPingResult(context: Context) = fromPingResult(this, context)

    private fun HttpPing.fromHttpPing(context: Context) = fromHttpPing(this, context)

    private fun copyToClipboard(result: CharSequence) {
        val clipboard: ClipboardManager =
            getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Plain-text clip labelled with the package name; setPrimaryClip replaces any clip already
        // on the clipboard.
        val clip: ClipData = ClipData.newPlainText(packageName, result)
        clipboard.setPrimaryClip(clip)
    }
}
