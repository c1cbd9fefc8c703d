/*
 * Collects a free-text reason for one work id, passes it to WorkFeedbackViewModel.submit, and
 * mirrors the view model's state on screen. Callers start it through newIntent, and a missing or
 * non-positive id closes the page at once. While the state reports submitting, the submit button
 * is disabled and dimmed and a progress dialog is shown. Once the state reports submitted, the
 * activity returns RESULT_OK with the same id and finishes.
 */
package com.ralrotec.ivoice.activities

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.StatusBarUtils
import com.ralrotec.ivoice.utils.ToastUtils
import app.ui.binding.SearchBarBinding
import kotlinx.coroutines.launch

class WorkFeedbackActivity : BaseActivity() {

    private lateinit var binding: SearchBarBinding
    // Ensures the result is delivered only once even if the submitted state is emitted again
    private var resultSent = false
    private val viewModel: WorkFeedbackViewModel by viewModels()

    companion object {
        const val EXTRA_WORK_ID = "extra_work_id"
        // Builds the launch intent; onCreate reads the id back under this key and also puts it in
        // the result extras.
        fun newIntent(context: Context, workId: Long) =
            Intent(context, WorkFeedbackActivity::class.java)
                .putExtra(EXTRA_WORK_ID, workId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.BaseAppTheme)
        window.statusBarColor = Color.WHITE
        window.navigationBarColor = Color.WHITE
        StatusBarUtils.setActivityLightStatusBar(this)
        StatusBarUtils.setLightNavigationBar(window, true)

        binding = SearchBarBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // An absent extra reads as 0, so a missing id and an explicit zero both take the early
        // finish below.
        val workId = intent.getLongExtra(EXTRA_WORK_ID, 0L)
        if (workId <= 0) {
            finish()
            return
        }

        // Limits typed input to 1000 characters.
        binding.inputField.filters =
            arrayOf(InputFilter.LengthFilter(1000))
        CommonUtils.setSafeClickListener(binding.ivBack) { finish() }
        CommonUtils.setSafeClickListener(binding.btnSubmit) {
            val content = binding.inputField.text?.toString() ?: ""
            // Whitespace-only text counts as empty, but the untrimmed text is what gets submitted;
            // for example, " ok " is sent as " ok ".
            if (content.trim().isEmpty()) {
                ToastUtils.showShortResSafe(this, R.string.work_feedback_empty)
                return@setSafeClickListener
            }
            viewModel.submit(workId = workId, reason = content)
        }

        lifecycleScope.launch {
            // Collection runs only while the activity is at least started and begins again after
            // each restart, so the latest state is applied to the views again every time.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state ->
                    binding.btnSubmit.isEnabled = !state.isSubmitting
                    binding.btnSubmit.alpha = if (state.isSubmitting) 0.5f else 1f
                    if (state.isSubmitting) {
                        showProgressDialog(null, false, null)
                    } else {
                        dismissProgressDialog()
                    }
                    if (state.isSubmitted && !resultSent) {
                        resultSent = true
                        setResult(RESULT_OK, Intent().putExtra(EXTRA_WORK_ID, workId))
                        finish()
                    }
                }
            }
        }
    }

}

/** The page's submit button, text box and back button under the names this activity gives them. */
private val SearchBarBinding.btnSubmit get() = titleText
private val SearchBarBinding.ivBack get() = searchIcon
