/*
 * Hosts the account cancellation flow in one container, first showing a verification fragment and
 * then a notice fragment. Only the swap to the notice fragment is recorded on the back stack, so
 * goBackToVerification or the back key returns to verification. The public methods use binding and
 * fragmentManager, so they need onCreate to have run first.
 */
package com.ralrotec.ivoice.login.views

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import app.login.binding.AccountCancellationBinding
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.utils.StatusBarUtils

class AccountCancellationActivity : BaseActivity() {
    lateinit var binding: AccountCancellationBinding
    private lateinit var fragmentManager: FragmentManager
    
    override fun onCreate(savedInstanceState: Bundle?) {
        BlockTracer2.enter(13383)
        super.onCreate(savedInstanceState)
        // 让状态栏变透明
        StatusBarUtils.makeStatusAndNavBarTransparent(this)
        StatusBarUtils.setActivityLightStatusBar(this)
        
        binding = AccountCancellationBinding.inflate(layoutInflater)
        // Set before any transaction, since fragments are placed in binding.fragmentContainer.
        setContentView(binding.rootView)
        
        fragmentManager = supportFragmentManager
        
        // 显示第一个Fragment
        if (savedInstanceState == null) {
            // After recreation the fragment manager restores the shown fragment itself, so this
            // runs only on first creation to avoid replacing it.
            showVerificationFragment()
        }
        BlockTracer2.exit(13383)
    }
    
    fun showVerificationFragment() {
        BlockTracer2.enter(13384)
        val fragment = AccountCancellationVerificationFragment()
        fragmentManager.beginTransaction()
            .replace(binding.fragmentContainer.id, fragment, "AccountCancellationVerificationFragment")
            .commit()
        BlockTracer2.exit(13384)
    }

    fun showCancellationNoticeFragment(authCode: String) {
        BlockTracer2.enter(13385)
        val fragment = AccountCancellationNoticeFragment.newInstance(authCode)
        fragmentManager.beginTransaction()
            .replace(binding.fragmentContainer.id, fragment, "AccountCancellationNoticeFragment")
            .addToBackStack(null)
            .commit()
        BlockTracer2.exit(13385)
    }
    
    fun goBackToVerification() {
        BlockTracer2.enter(13386)
        // Pops the notice transaction; the verification fragment was added without a back-stack
        // entry, so it stays.
        fragmentManager.popBackStack()
        BlockTracer2.exit(13386)
    }
}
