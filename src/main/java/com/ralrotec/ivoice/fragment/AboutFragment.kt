/*
 * Shows the about screen: the app logo, selectable version text, a back button and two links that
 * open agreement pages in MskWebViewActivity. The logo also has two hidden gestures. A long press
 * toasts the ad platform string, and five quick taps copy build, user and device identifiers to
 * the clipboard. The tap run is tracked in two fields that last only as long as this fragment
 * instance.
 */
package com.ralrotec.ivoice.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.common.business.CommonAppAppLike
import com.ralrotec.ivoice.common.business.user.CommonUserAppLike
import com.ralrotec.ivoice.common.constants.Constants
import com.ralrotec.ivoice.common.view.activity.MskWebViewActivity
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.setDebouncedClickListener as setClickListener
import com.dorvinia.cylavik.library.ImageLoader2
import base.BaseFragment
import app.common.AppContextHolder
import uc.AboutBinding

class AboutFragment : BaseFragment() {

    private var _binding: AboutBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    // 连续点击计数器
    private var tapCount = 0
    /**
     * Time of the previous logo tap in milliseconds, compared with the next tap to decide whether
     * the run continues.
     */
    private var lastTapTime = 0L

    companion object {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AboutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        showVersion()
    }

    private fun initViews() {
        // 设置 App 图标
        ImageLoader2.getInstance().displayImage(R.mipmap.ic_launcher, binding.logo)
        // 设置返回按钮点击事件
        binding.toolbarBack.setClickListener {
            requireActivity().onBackPressed()
        }

        binding.tvPrivacyPolicy.setClickListener {
            // context is null once the fragment is detached, and then the tap does nothing.
            context?.let {
                MskWebViewActivity.start(
                    it,
                    "https://www.voiceapp.example/agreement/privacy_policy.html",
                    "隐私政策"
                )
            }
        }

        // 设置用户协议点击事件
        binding.tvServiceAgreement.setClickListener {
            context?.let {
                MskWebViewActivity.start(
                    it,
                    "https://www.voiceapp.example/agreement/user_service_agreement.html",
                    "服务协议"
                )
            }
        }

        //长按logo弹出平台信息提示
        binding.logo.setOnLongClickListener {
            ToastUtils.showToast(AppContextHolder.getContext(), Constants.getAdPlatform())
            // Returning true consumes the long press, so the click listener below does not also
            // count it as a tap.
            return@setOnLongClickListener true
        }

        //连续点击logo五次复制设备信息
        binding.logo.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            // A gap over one second restarts the run. Taps at 0, 800, 1500, 2300 and 3000 ms reach
            // five, while a pause of 1001 ms drops the count back to one.
            if (currentTime - lastTapTime > 1000) {
                tapCount = 0
            }
            tapCount++
            lastTapTime = currentTime

            if (tapCount >= 5) {
                tapCount = 0
                // Any failure here is swallowed silently and skips the confirmation toast.
                runCatching {
                    val clipboard = AppContextHolder.getContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText(
                        "Copied Text",
                        "-buildNum:1348，-userId:${CommonUserAppLike.getUserProvider().uid ?: 0}" + "，-deviceId:${Constants.getDeviceId()}"
                    )
                    clipboard.setPrimaryClip(clip)
                    ToastUtils.showToast(AppContextHolder.getContext(), "已复制App设备信息")
                }
            }
        }

    }

    // 显示版本号
    private fun showVersion() {
        CommonAppAppLike.getVersionSuffix()
        binding.tvVersion.setTextIsSelectable(true)//可以长按复制
        binding.tvVersion.text = "当前版本：v1.3.5${""}"
    }
}
