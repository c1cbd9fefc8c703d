/*
 * Runs phone login in one fragment container. The phone input screen is shown first, then the
 * verification code screen is pushed onto the back stack, and goBackToPhoneInput pops it. The
 * one-login flag comes from saved state or the launching intent, is replaced by onNewIntent and is
 * saved again before recreation. A start time in AccountTrackEvents is marked on first creation
 * and cleared on any destroy that is not a configuration change.
 */
package com.ralrotec.ivoice.login.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import app.login.binding.PhoneLoginBinding
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.user.AccountTrackEvents
import com.ralrotec.ivoice.utils.StatusBarUtils

class PhoneLoginActivity : BaseActivity() {

    companion object {
        private const val KEY_FROM_ONE_LOGIN = "extra_from_one_login"
        private const val KEY_STATE_FROM_ONE_LOGIN = "state_from_one_login"

        fun createIntent(context: Context, fromOneLogin: Boolean): Intent {
            return android.content.Intent(context, PhoneLoginActivity::class.java)
                .putExtra(KEY_FROM_ONE_LOGIN, fromOneLogin)
        }
    }

    private lateinit var binding: PhoneLoginBinding
    private lateinit var fragmentManager: FragmentManager

    var isFromOneLogin = false
    private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bundle.getBoolean returns false for a missing key, so once there is saved state the
        // intent extra is never read and the saved value, including one set by onNewIntent, wins.
        isFromOneLogin = savedInstanceState?.getBoolean(KEY_STATE_FROM_ONE_LOGIN)
            ?: intent.getBooleanExtra(KEY_FROM_ONE_LOGIN, false)

        StatusBarUtils.makeStatusAndNavBarTransparent(this)
        StatusBarUtils.setActivityLightStatusBar(this)

        binding = PhoneLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        fragmentManager = supportFragmentManager

        // On recreation the fragment manager restores the shown fragment and back stack, and the
        // start time is left as it was.
        if (savedInstanceState == null) {
            AccountTrackEvents.markStartTime()
            showPhoneInputFragment()
        }
    }

    override fun onDestroy() {
        if (!isChangingConfigurations) {
            AccountTrackEvents.clearStartTime()
        }
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        // A null intent resets the flag to false.
        isFromOneLogin = intent?.getBooleanExtra(KEY_FROM_ONE_LOGIN, false) ?: false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(KEY_STATE_FROM_ONE_LOGIN, isFromOneLogin)
        super.onSaveInstanceState(outState)
    }

    private fun showPhoneInputFragment() {
        val fragment = PhoneInputFragment()
        fragmentManager.beginTransaction()
            .replace(binding.fragmentContainer.id, fragment, "PhoneInputFragment")
            .commit()
    }

    fun showVerificationCodeFragment(callingCode: String, phoneNumber: String) {
        val fragment =
            VerificationCodeFragment.newInstance(callingCode, phoneNumber)
        // Adding to the back stack lets back navigation or goBackToPhoneInput return to the phone
        // input screen.
        fragmentManager.beginTransaction()
            .replace(binding.fragmentContainer.id, fragment, "VerificationCodeFragment")
            .addToBackStack(null)
            .commit()
    }

    fun goBackToPhoneInput() {
        fragmentManager.popBackStack()
    }
}
