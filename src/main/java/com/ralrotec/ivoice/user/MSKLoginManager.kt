/*
 * Runs a phone-number one-tap login through the OneLogin SDK, and an SMS code path through
 * LzAuthManager. init sets up the shared helper, and startOneLogin builds the auth page theme and
 * requests a token. OneLoginListener turns each JSON result from the SDK into an OneLoginResult
 * for _handleResult. _handleResult either sends the caller to the SMS fallback or passes the
 * result to MSKAuthManager. There it is wrapped in LoginCallbackWrapper, which closes the page on
 * failure or error before forwarding. The object holds one helper and a state flow with the latest
 * raw result.
 */
package com.ralrotec.ivoice.user

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.geetest.onelogin.OneLoginHelper
import com.geetest.onelogin.config.OneLoginThemeConfig
import com.geetest.onelogin.config.UserInterfaceStyle
import com.geetest.onelogin.listener.AbstractOneLoginListener
import com.geetest.onelogin.view.GTContainerWithLifecycle
import com.geetest.onelogin.view.GTGifView
import com.geetest.onelogin.view.GTVideoView
import com.geetest.onelogin.view.LoadingImageView
import com.zentezo.component.auth.authsdk.sdk.LzAuthManager
import com.ralrotec.ivoice.common.manager.ServiceConfig
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.LogUtil
import com.ralrotec.ivoice.utils.ToastUtils
import app.channel.AppChannelInfo
import app.common.ResourceUtils
import app.sms.SendIdentityParams
import auth.AuthListener
import login.LoginService
import callback.SendCodeListener
import onelogin.OneLoginResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONObject

object MSKLoginManager : LoginService {

    /**
     * One helper instance is shared by this object and its nested classes, so the listener, the
     * wrapper and dismissAuth all act on the same auth page.
     */
    private val oneLoginHelper = OneLoginHelper.with()
    /**
     * Starts as null and is replaced on every onResult, including close and switch results, so
     * observers of result see only the latest one.
     */
    private val _result = MutableStateFlow<JSONObject?>(null)
    val result: StateFlow<JSONObject?> = _result

    fun dismissAuth() {
        // runCatching discards any exception thrown while closing the page. The direct
        // dismissAuthActivity calls in _handleResult and LoginCallbackWrapper have no such guard.
        runCatching { oneLoginHelper.dismissAuthActivity() }
    }
    /**
     * Returns the non-blank text after "msg=" in [errMsg], or null if there is none.
     */
    fun extractMsg(errMsg: String?): String? {
        if (errMsg.isNullOrBlank()) return null
        // Only the first "msg=" counts. For example, "code=5, msg=busy" gives "busy", while "msg="
        // followed only by spaces gives null.
        val idx = errMsg.indexOf("msg=")
        if (idx < 0) return null
        return errMsg.substring(idx + 4).takeIf { it.isNotBlank() }
    }

    fun buildThemeConfig(context: Context): OneLoginThemeConfig {
        // Images are named as resource strings, while colors are resolved through the given
        // context. The numeric arguments are the layout and size values the SDK builder takes.
        return OneLoginThemeConfig.Builder()
            // 状态栏
            .setStatusBar(
                ContextCompat.getColor(context, R.color.color_window_bg),
                UserInterfaceStyle.LIGHT,
                false
            )
            // 导航栏
            .setNavigationBar(
                ContextCompat.getColor(context, R.color.color_window_bg),
                UserInterfaceStyle.DARK,
                false
            )
            .setAuthNavLayout(0, 0, true, true)
            // 背景图
            .setAuthBGImgPath("bg_one_login")
            // Logo
            .setLogoImgView("ic_one_login_logo", 100, 100, false, 125, 0, 0)
            // 手机号
            .setNumberView(
                ContextCompat.getColor(context, R.color.color_deep_blue),
                28,
                350, 0, 0
            )
            .setNumberViewTypeface(android.graphics.Typeface.DEFAULT_BOLD)
            // Slogan
            .setSlogan(true)
            // 未勾选隐私协议时不禁用登录按钮
            .setLogBtnDisableIfUnChecked(false)
            .setSloganView(
                Color.parseColor("#4D44597B"),
                10,
                390, 0, 0
            )
            // 一键登录按钮
            .setLogBtnLayout("bg_button_blue", "bg_button_blue", 310, 60, 430, 0, 0)
            .setLogBtnTextView(ResourceUtils.getString(R.string.text_user_mskloginmanager_button_001), 0xFFFFFFFF.toInt(), 16)
            // 切换账号
            .setSwitchView(
                ResourceUtils.getString(R.string.text_user_mskloginmanager_text_001),
                Color.parseColor("#44597B"),
                16,
                false,
                515, 0, 0
            )
            // 隐私协议区域
            .setPrivacyLayout(310, 0, 38, 0, true)
            .setPrivacyCheckBox("ic_checkbox_unchecked", "ic_checkbox_checked", false, 14, 14)
            .setPrivacyClauseView(
                ContextCompat.getColor(context, R.color.color_deep_blue),
                ContextCompat.getColor(context, R.color.color_msk_main),
                10
            )
            // 协议
            .setPrivacyClauseTextStrings(
                ResourceUtils.getString(R.string.text_user_mskloginmanager_text_002), ResourceUtils.getString(R.string.text_user_mskloginmanager_text_003), "https://www.voiceapp.example/agreement/privacy_policy.html", "》", "《",
                ResourceUtils.getString(R.string.text_user_mskloginmanager_text_004), "https://www.voiceapp.example/agreement/user_service_agreement.html", "》", "《",
                "", "", "》"
            )
            .build()
    }

    override fun getErrorMessage(errorCode: Int, errMsg: String?): String {
        // Branches are checked in order. 110–113, 201 and 203 map to one message, and 420 and 204
        // to another. Any other positive code uses extractMsg, for example 500 with "msg=timeout"
        // gives "timeout". Zero and negative codes always get the generic text with the code.
        return when {
            errorCode == 110 || errorCode == 111 || errorCode == 112 || errorCode == 113 ||
                    errorCode == 201 || errorCode == 203 -> ResourceUtils.getString(R.string.text_user_mskloginmanager_text_005, errorCode)

            errorCode == 420 || errorCode == 204 -> ResourceUtils.getString(R.string.text_user_mskloginmanager_text_006, errorCode)
            // 1..0x7FFFFFFF spans every positive Int, so this branch catches all positive codes
            // not matched above.
            errorCode in 1..0x7FFFFFFF -> {
                // Positive codes: prefer the message extracted from errMsg
                extractMsg(errMsg) ?: ResourceUtils.getString(R.string.text_user_mskloginmanager_text_007, errorCode)
            }
            else -> ResourceUtils.getString(R.string.text_user_mskloginmanager_text_007, errorCode)
        }
    }

    override fun init(context: Context, appId: String, debug: Boolean) {
        // Logging is set before init so that it covers init itself. Registration happens only when
        // MSKUserSession reports no logged-in user.
        oneLoginHelper.setLogEnable(debug).init(context, appId)
        if (!MSKUserSession.isLoggedIn()) {
            LogUtil.logInfo(this, "register")
            oneLoginHelper.register(appId)
        }
    }

    fun requestToken(
        authListener: AuthListener,
        completion: (OneLoginResult) -> Unit
    ) {
        // The theme is rebuilt on every request from the application context, not from any
        // activity.
        val themeConfig = buildThemeConfig(CommonUtils.getAppContext())
        val oneLoginListener = OneLoginListener(authListener, completion)
        oneLoginHelper.requestToken(themeConfig, oneLoginListener)
    }

    override suspend fun sendSms(context: Context, phone: String, listener: SendCodeListener) {
        // The result reaches the caller only through listener. An empty custom channel is sent as
        // a null smId rather than as an empty string.
        LzAuthManager.getInstance()
            .sendCode(
                context, false,
                SendIdentityParams(
                    AppChannelInfo.deviceId,
                    phone,
                    "PHONE",
                    ServiceConfig.getSmsTemplate(),
                    smId = AppChannelInfo.customChannel.ifEmpty { null }
                ),
                listener
            )
    }

    override fun startOneLogin(context: Context, coroutineScope: CoroutineScope, listener: AuthListener) {
        // The lambda runs only when OneLoginListener invokes its callback. Close, switch and
        // pre-page results never reach _handleResult.
        requestToken(listener) { result ->
            _handleResult(context, coroutineScope, listener, result)
        }
    }

    /** LoginHelper's entry to the one-click login. */
    fun login(context: Context, coroutineScope: CoroutineScope, listener: AuthListener) =
        startOneLogin(context, coroutineScope, listener)

    private fun _handleResult(
        context: Context, coroutineScope: CoroutineScope,
        listener: AuthListener, result: OneLoginResult
    ) {
        // A failed result closes the page and sends the listener to the SMS fallback; MSKAuthManager
        // is not called.
        if (!result.isSuccess) {
            oneLoginHelper.dismissAuthActivity()
            listener.onFallbackToSms()
            return
        }
        // The wrapper is passed instead of the caller's listener, so auth failures and errors from
        // MSKAuthManager also close the OneLogin page.
        MSKAuthManager.authByOneLogin(
            context,
            coroutineScope,
            result,
            LoginCallbackWrapper(listener)
        )
    }

    /**
     * 一键登录结果回调实现类
     */
    class OneLoginListener(
        private val listener: AuthListener,
        private val callback: (OneLoginResult) -> Unit
    ) : AbstractOneLoginListener() {
        // 授权页是否已创建
        private var activityCreated = false
        // 其他手机号埋点防重复
        private var otherAccountTipShown = false

        /**
         * 授权activity创建后调用
         */
        override fun onAuthActivityCreate(activity: Activity?) {
            super.onAuthActivityCreate(activity)
            // onResult reads this flag. A result that arrives before the page exists goes to the
            // SMS fallback instead of the callback.
            activityCreated = true
            // Page views are tracked once per created auth activity, from this hook.
            AccountTrackEvents.trackOneKeyPageView()
        }

        /**
         * 授权页面控件初始化完毕后调用
         */
        override fun onAuthActivityViewInit(
            authPageTitleView: TextView?,
            tvNumber: TextView?,
            tvSMS: TextView?,
            tvRecommend: TextView?,
            tvLogBtn: TextView?,
            tvSlogan: TextView?,
            cbPrivacy: CheckBox?,
            rlRoot: RelativeLayout?,
            rlTopLayout: RelativeLayout?,
            rlBottomLayout: RelativeLayout?,
            rlProtocolLayout: RelativeLayout?,
            llFloatBottomLayout: LinearLayout?,
            rlCenterLayout: RelativeLayout?,
            rlLogoTopLayout: RelativeLayout?,
            ivLogoImg: ImageView?,
            ivNavImg: ImageView?,
            ivMoreImg: LoadingImageView?,
            gifView: GTGifView?,
            containerLayoutWithLifecycle: GTContainerWithLifecycle?,
            gtVideoView: GTVideoView?,
            ivNavBack: ImageView?,
            container: FrameLayout?
        ) {
            // Adds the country prefix to the masked number the SDK shows. If tvNumber is null, the
            // safe call skips the whole assignment.
            tvNumber?.text = "+86 " + tvNumber?.text
        }

        /**
         * 返回按钮点击回调
         */
        override fun onBackButtonClick() {
            LogUtil.logInfo(this, "一键登录返回按钮点击")
            // Only notifies the caller. This handler does not dismiss the page itself.
            listener.onCloseAuth()
        }

        /**
         * 一键登录按钮点击
         */
        override fun onLoginButtonClick() {
            super.onLoginButtonClick()
            // Records the one-tap button click, labelled as the combined login or register action.
            AccountTrackEvents.trackOneKeyLoginClick("一键注登")
        }

        /**
         * 一键登录结果回调
         * @param result 一键登录请求结果
         */
        override fun onResult(result: JSONObject) {
            // A missing status defaults to 500, so it fails the 200 check below. A missing
            // errorCode defaults to 0 and falls to the else branch.
            val status = result.optInt("status", 500)
            val errorCode = result.optInt("errorCode", 0)
            LogUtil.logInfo(this, "一键登录结果：$result")

            // The raw JSON is published before any branching, so even close and switch results
            // update result.
            _result.value = result

            // -20303 is the result of a tap on the switch button, whose hook already sent the
            // listener on, and -20302/-20301 close the page. Neither branch calls the callback, so
            // no token exchange starts.
            when (errorCode) {
                -20303 -> {
                    // The flag is shared with onSwitchButtonClick, so the other-number event is
                    // tracked once per listener, whichever path fires first.
                    if (!otherAccountTipShown) {
                        otherAccountTipShown = true
                        AccountTrackEvents.trackOneKeyLoginClick("其他号码登录")
                    }
                }
                -20302, -20301 -> {
                    // Both close codes report a close to the caller and publish nothing further.
                    listener.onCloseAuth()
                }
                else -> {
                    // 授权页未创建时走短信回退
                    if (!activityCreated) {
                        // The return skips the callback, so no token exchange starts for this
                        // result.
                        listener.onFallbackToSms()
                        return
                    }
                    if (status != 200) {
                        // The result carries only the status, without process id, token or auth
                        // code.
                        callback(OneLoginResult(status))
                        return
                    }
                    // getString throws when a key is absent, so a status 200 result has to carry
                    // process_id, token and authcode.
                    val processId = result.getString("process_id")
                    val token = result.getString("token")
                    val authCode = result.getString("authcode")
                    callback(
                        OneLoginResult(
                            status, processId, token, authCode
                        )
                    )
                }
            }
        }

        /**
         * 切换账号按钮点击回调
         */
        override fun onSwitchButtonClick() {
            LogUtil.logInfo(this, "一键登录切换账号按钮点击")
            if (!otherAccountTipShown) {
                otherAccountTipShown = true
                // The event is tracked here first when the button click arrives before the -20303
                // result.
                AccountTrackEvents.trackOneKeyLoginClick("其他号码登录")
            }
            // This is the one place the caller hears about a switch. The -20303 branch in onResult
            // only tracks the event.
            listener.onSwitchAccount()
        }
    }

    /**
     * Forwards every event to the wrapped listener, and only failure and error add extra steps
     * around it.
     */
    class LoginCallbackWrapper(private val listener: AuthListener) : AuthListener {
        override fun onAuthSuccess() {
            listener.onAuthSuccess()
        }

        override fun onAuthFailed(code: Int) {
            // The page is closed before the caller is told, so its handler runs with the auth page
            // already dismissed.
            oneLoginHelper.dismissAuthActivity()
            listener.onAuthFailed(code)
        }

        override fun onPageShown() {
            listener.onPageShown()
        }

        override fun onPageHidden() {
            listener.onPageHidden()
        }

        override fun onAuthError(
            errCode: Int,
            errSubCode: Int,
            errMsg: String?,
            errDetailCode: Int,
            errDetailMsg: String?
        ) {
            // The loading state is stopped before the page closes. The toast shows errDetailMsg
            // when it is non-empty and errMsg otherwise.
            oneLoginHelper.stopLoading()
            oneLoginHelper.dismissAuthActivity()
            if (!errDetailMsg.isNullOrEmpty()) {
                ToastUtils.showShortSafe(CommonUtils.getAppContext(), errDetailMsg)
            } else {
                ToastUtils.showShortSafe(CommonUtils.getAppContext(), errMsg)
            }
            // errDetailMsg appears only in the toast and is not forwarded. The caller receives
            // onAuthError and then onFallbackToSms, in that order.
            listener.onAuthError(errCode, errSubCode, errMsg, errDetailCode)
            listener.onFallbackToSms()
        }
    }
}
