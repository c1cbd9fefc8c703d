/*
 * Builds the settings screen from a layout binding, wires a back arrow and four setting rows, and
 * opens sub-pages either as web pages in MskWebViewActivity or as fragments placed over
 * android.R.id.content on the back stack. The account page opens only through the login gate in
 * CommonUserAppLike.requireLogin, while the about page opens directly. onBackPressed pops those
 * fragments before it lets the activity close.
 */
package com.ralrotec.ivoice.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.ui.binding.LinearGroupBinding
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.common.business.user.CommonUserAppLike
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.common.view.activity.MskWebViewActivity
import com.ralrotec.ivoice.fragment.AboutFragment
import com.ralrotec.ivoice.fragment.AccountInfoFragment
import com.ralrotec.ivoice.utils.StatusBarUtils
import com.ralrotec.ivoice.utils.setDebouncedClickListener
import app.common.ResourceUtils

class SettingsActivity : BaseActivity() {
    private lateinit var binding: LinearGroupBinding
    /**
     * Cached supportFragmentManager, shared by back handling and both show methods; being
     * lateinit, reading it before onCreate assigns it throws.
     */
    private lateinit var fragmentManager: FragmentManager

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SettingsActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setActivityLightStatusBar(this)
        StatusBarUtils.makeStatusBarTransparent(this)
        // The binding must exist before initBackButton and initSettingItems run, since both read
        // it.
        binding = LinearGroupBinding.inflate(layoutInflater)
        setContentView(binding.root)
        fragmentManager = supportFragmentManager
        initBackButton()
        initSettingItems()
    }

    private fun initBackButton() {
        binding.imageView.setOnClickListener { finish() }
    }

    private fun initSettingItems() {
        // Only this row goes through the login gate, via showAccountInfoFragment.
        binding.settingItemAccountSecurity.setDebouncedClickListener {
            showAccountInfoFragment()
        }
        binding.settingItemPrivacyInfo.setDebouncedClickListener {
            MskWebViewActivity.start(
                this,
                "https://www.voiceapp.example/h5-app/pages/user_info_collection_list/",
                ResourceUtils.getString(R.string.user_info)
            )
        }
        binding.settingItemThirdPartyInfo.setDebouncedClickListener {
            MskWebViewActivity.start(
                this,
                "https://www.voiceapp.example/agreement/third_party_sdk_list.html",
                ResourceUtils.getString(R.string.third_party_info)
            )
        }
        binding.settingItemAbout.setDebouncedClickListener {
            showAboutFragment()
        }

    }

    // Runs the action only once the user is logged in.
    private fun runAfterLogin(action: () -> Unit) {
        // Passes this activity and its lifecycleScope with the action; whether and when the action
        // runs is decided inside requireLogin.
        CommonUserAppLike.requireLogin(
            this,
            lifecycleScope,
            action
        )
    }

    override fun onBackPressed() {
        // The default back handling, which closes this activity, runs only when the back stack
        // is empty.
        if (fragmentManager.backStackEntryCount > 0) {
            // Pops only the top entry; after opening About once the count goes from 1 to 0, so the
            // next back press closes the activity.
            fragmentManager.popBackStack()
        } else {
            super.onBackPressed()
        }
    }

    fun showAccountInfoFragment() {
        runAfterLogin {
            val fragment = AccountInfoFragment()
            // Replacing android.R.id.content covers the whole settings layout, and the back stack
            // entry lets onBackPressed bring it back.
            fragmentManager.beginTransaction()
                .replace(android.R.id.content, fragment)
                .addToBackStack("AccountInfoFragment")
                .commit()
        }

    }

    fun showAboutFragment() {
        // Each call adds a new back stack entry, so opening About twice takes two back presses to
        // return.
        val fragment = AboutFragment()
        fragmentManager.beginTransaction()
            .replace(android.R.id.content, fragment)
            .addToBackStack("AboutFragment")
            .commit()
    }
}

/** The four setting rows, in the order the page lists them (the binding's AutoLayout_1 to 4). */
private val LinearGroupBinding.settingItemAccountSecurity get() = layoutOne
private val LinearGroupBinding.settingItemPrivacyInfo get() = layoutTwo
private val LinearGroupBinding.settingItemThirdPartyInfo get() = layoutThree
private val LinearGroupBinding.settingItemAbout get() = layoutFour
