/*
 * Shows a full-screen tip before a random timbre generation and fills its quota text from a
 * PreviewSceneConfig that create() puts into the arguments. The caller checks shouldShowToday()
 * first, then attaches setConfirmListener and shows the dialog. dontShowAgain is the shared state:
 * bindConfig seeds it from the common-show flag, the checkbox row toggles it, and on confirm a
 * true value stores today's date. Once that date is stored, shouldShowToday() returns false for
 * the rest of that day. Tapping outside the card or pressing back dismisses the dialog without
 * calling the listener.
 */
package com.ralrotec.ivoice.timbre.views.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.ralrotec.ivoice.common.R as CommonR
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.model.CharacterCreationSceneConfig
import com.ralrotec.ivoice.utils.setDebouncedClickListener as throttleClick
import app.timbre.binding.DialogCharacterSubmitPreviewConfirmBinding
import ext.orDefault
import prefs.PreferenceStore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class GenerateTipDialog : DialogFragment() {

    companion object Factory {
        private const val ARG_CONFIG = "key_config"
        private const val KEY_IS_COMMON_SHOW = "key_is_Common_Show"
        private const val KEY_DISMISS_DATE = "pref_timbre_random_generate_confirm_dismiss_date"
        /**
         * Recomputed on every read using the default locale, so a date saved late one day stops
         * matching after midnight.
         */
        private val todayDate: String
            get() {
                return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
            }

        fun create(
            config: CharacterCreationSceneConfig.PreviewSceneConfig,
            isCommonShow: Boolean = false
        ): GenerateTipDialog {
            return GenerateTipDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_CONFIG, config)
                    putBoolean(KEY_IS_COMMON_SHOW, isCommonShow)
                }
            }
        }

        /**
         * True whenever the stored string differs from today's yyyy-MM-dd string, so a date saved
         * on any earlier day shows the tip again.
         */
        fun shouldShowToday(): Boolean {
            return PreferenceStore.getString(KEY_DISMISS_DATE) != todayDate
        }
    }

    private var _binding: DialogCharacterSubmitPreviewConfirmBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; the !! throws if binding is read outside
     * that window.
     */
    private val binding get() = _binding!!

    private var confirmListener: ((Boolean) -> Unit)? = null
    /**
     * Also drives the checkbox icon; bindConfig overwrites it from the arguments before the first
     * updateCheckbox call.
     */
    private var dontShowAgain = true

    fun setConfirmListener(listener: (Boolean) -> Unit): GenerateTipDialog {
        confirmListener = listener
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, CommonR.style.Dialog_Fullscreen_Transparent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogCharacterSubmitPreviewConfirmBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        confirmListener = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stretches the window over the whole screen so the root view, whose click closes the
        // dialog, covers everything outside the card.
        dialog?.window?.apply {
            val layoutParams = attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.gravity = Gravity.CENTER
            attributes = layoutParams
        }
        dialog?.setCanceledOnTouchOutside(true)
        isCancelable = true  // 支持关闭
        // bindConfig must run before updateCheckbox because it sets the dontShowAgain value that
        // the icon reflects.
        bindConfig()
        bindClicks()
        updateCheckbox()
    }

    private fun onCloseClick(view : View) {
        dismiss()
    }

    private fun onCheckboxClick(view : View) {
        dontShowAgain = !dontShowAgain
        updateCheckbox()
    }

    /**
     * The date is written before the listener runs. The listener receives the checkbox state,
     * which is false in common-show mode where the row is hidden.
     */
    private fun onConfirmClick(view : View) {
        if (dontShowAgain) {
            saveDismissDate()
        }
        confirmListener?.invoke(dontShowAgain)
        dismiss()
    }

    // Swallows taps on the card so they don't reach the root's dismiss listener.
    private fun onCardClick(view : View) {
    }

    private fun bindConfig() {
        // In common-show mode the checkbox row is made invisible and dontShowAgain starts false,
        // so confirming there never suppresses the tip.
        val isCommonShow = arguments?.getBoolean(KEY_IS_COMMON_SHOW) ?: false
        val config = arguments?.getSerializable(ARG_CONFIG) as? CharacterCreationSceneConfig.PreviewSceneConfig
        dontShowAgain = !isCommonShow
        // Without a config there is nothing to show, so the dialog closes; dontShowAgain has
        // already been set at this point.
        if (config == null) {
            dismiss()
            return
        }

        val freeQuota = config.previewNonMemberDailyFreeQuota.orDefault(0)
        val vipFreeQuota = config.previewMemberMaxDailyFreeQuota.orDefault(0)
        val remainCount = config.dailyQuota.remainingFreeQuota.orDefault(0)
        val pointPerUse = config.pointsPerUse.orDefault(0)
        binding.llSelectTimbreRandomGenerateTip.visibility =
            if (isCommonShow) View.INVISIBLE else View.VISIBLE
        binding.tvTimbreRandomGenerateCountfForDialog.text = getString(
            R.string.text_random_count_limit,
            if (config.totalCount > 0) {
                remainCount.toString() + "/" + config.totalCount
            } else {
                remainCount.toString()
            }
        )
        binding.tvContent.text = getString(
            R.string.text_dialog_generate_content,
            freeQuota.toString(),
            vipFreeQuota.toString(),
            pointPerUse.toString()
        )
    }

    private fun bindClicks() {
        // Only the root uses a plain listener; the other three clicks go through the imported
        // throttleClick alias.
        binding.root.setOnClickListener { onCloseClick(it) }
        binding.llSelectTimbreRandomGenerateTip.throttleClick {
            onCheckboxClick(it)
        }
        binding.textIknow.throttleClick {
            onConfirmClick(it)
        }
        binding.dialogCard.throttleClick {
            onCardClick(it)
        }
    }

    private fun saveDismissDate() {
        PreferenceStore.putString(KEY_DISMISS_DATE, todayDate)
    }

    private fun updateCheckbox() {
        binding.ivTipSelected.setImageResource(
            if (dontShowAgain) {
                R.drawable.icon_generate_tip_dialog_selected
            } else {
                R.drawable.icon_generate_tip_dialog_unselected
            }
        )
    }
}
