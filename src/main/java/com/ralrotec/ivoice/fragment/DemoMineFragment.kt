/*
 * A demo screen for the signed-in user. It shows the current session and the one-key login result,
 * starts one-key login or logout, and runs a test payment. For payment, data flows from an
 * optional pasted JSON response into the order-ID, pay-params and token fields. startPayment reads
 * those fields back, picks the channel from the radio group and hands off to PayHelper.pay.
 * PaymentResultCallback then writes the outcome into tv_result. A single push listener is
 * registered when the view is created and unregistered when the fragment is destroyed.
 */
package com.ralrotec.ivoice.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import base.BaseFragment
import com.zentezo.component.quasafen.push.model.PushData
import com.zentezo.component.paylauncher.constants.PayChannel
import com.zentezo.component.paylauncher.request.QueryOrderRequest
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.login.views.PhoneLoginActivity
import com.ralrotec.ivoice.sdk.network.PushDispatcher
import com.ralrotec.ivoice.sdk.network.PushRegistry
import com.ralrotec.ivoice.sdk.network.applyConfig
import com.ralrotec.ivoice.user.MSKAuthManager
import com.ralrotec.ivoice.user.MSKLoginManager
import com.ralrotec.ivoice.user.MSKUserSession
import com.ralrotec.ivoice.utils.LogUtils
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.collectWhenStarted
import fm.lizhi.ralrotec.user.idl.user.service.LoginIdlServiceClient
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import loginui.LoginUiCallback
import org.json.JSONObject
import pay.PayHelper
import payresult.PayResultListener

class DemoMineFragment: BaseFragment() {

    private val loginClient = LoginIdlServiceClient::class.java.newInstance().applyConfig()

    /**
     * Kept as one instance so the object passed to PushRegistry.unregister in onDestroy is the
     * same one registered in onViewCreated.
     */
    private val pushListener = PushListener()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.personal_layout, null)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registers under the "test-push" key. The listener only logs what it receives.
        PushRegistry.register("test-push", pushListener)
        bindUserInfoFlow()
        setupLoginButtons(view)
        setupPaymentViews(view)
    }

    private fun bindUserInfoFlow() {
        // combine emits only after both flows have emitted at least once. After that, a new value
        // from either flow re-emits the pair with the other flow's latest value, so the text box
        // always shows both together.
        collectWhenStarted(
            MSKUserSession.sessionFlow.combine(MSKLoginManager.oneKeyLoginResultFlow) { session, result ->
                session to result
            },
            Lifecycle.State.STARTED
        ) { (session, result) ->
            val resultJson = result?.toString() ?: "无一键登录结果"
            // The view is looked up on every emission and may be null once it is gone, in which
            // case the update is skipped.
            view?.findViewById<TextView>(R.id.tv_user_info)?.let { infoTv ->
                val sessionText = """uid: ${session.uid}

accessToken: ${session.accessToken}

inviteCode: ${session.inviteCode}

一键登录结果: $resultJson"""
                infoTv.text = sessionText
            }
        }
    }

    private fun setupLoginButtons(view: View) {
        view.findViewById<Button>(R.id.btn_one_key_login).setOnClickListener {
            onOneKeyLoginClick()
        }
        view.findViewById<Button>(R.id.btn_logout).setOnClickListener {
            onLogoutClick()
        }
    }

    private fun onOneKeyLoginClick() {
        // Clears the stored session before starting login, so the info box does not keep showing
        // the previous account's values while the new login runs.
        MSKUserSession.clearSession()
        // The fragment's lifecycleScope is handed to the login manager. The callback only reports
        // back through toasts, logs and activity starts.
        MSKLoginManager.login(requireContext(), lifecycleScope, object : LoginUiCallback {
            override fun onBackClick() {
                LogUtils.log(this, "一键登录返回按钮点击")
            }

            // Switching account and falling back to phone login both open PhoneLoginActivity. They
            // differ only in the log line.
            override fun onSwitchAccount() {
                LogUtils.log(this, "一键登录切换账号按钮点击")
                val intent = Intent(requireContext(), PhoneLoginActivity::class.java)
                startActivity(intent)
            }

            // The login type is not used; every successful type shows the same toast.
            override fun onLoginSuccess(type: Int) {

                Toast.makeText(requireContext(), "登录成功", Toast.LENGTH_SHORT).show()
            }

            override fun onLoginFailed(type: Int, code: Int, message: String?, extra: Int) {
                Toast.makeText(requireContext(), "登录失败: $code $message", Toast.LENGTH_SHORT).show()
            }

            override fun onFallbackToPhone() {
                LogUtils.log(this, "一键登录流量异常，跳转到手机号登录")
                val intent = Intent(requireContext(), PhoneLoginActivity::class.java)
                startActivity(intent)
            }
        })
    }

    private fun onLogoutClick() {
        // Logout runs in a coroutine. runCatching turns any thrown exception into the failure
        // toast instead of letting it escape the launch.
        lifecycleScope.launch {
            runCatching {
                MSKAuthManager.logout()
            }.onSuccess {
                ToastUtils.showToast(context, "登出成功")
            }.onFailure {
                ToastUtils.showErrorToast(context, "登出失败：$it")
            }
        }
    }

    /**
     * A nested class, not inner, so it holds no reference to the fragment. It only logs the
     * business key, the parsed payload (which may be null) and the raw push data.
     */
    class PushListener : PushDispatcher.Listener {
        override fun onPushReceived(biz: String, payload: JSONObject?, rawPushData: PushData) {
            LogUtils.log(this, "$biz $payload, $rawPushData")
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        PushRegistry.unregister(pushListener)
    }

    private val initialInput = ""

    private fun setupPaymentViews(view: View) {
        view.findViewById<Button>(R.id.btn_pay).setOnClickListener {
            startPayment()
        }

        // 设置默认值
        view.findViewById<TextView>(R.id.et_app_id).setText("YOUR_APP_ID")

        // Parsing fills the order, params and token fields that startPayment reads, so a server
        // response can be pasted in instead of typing each value.
        view.findViewById<Button>(R.id.btn_parse_json).setOnClickListener {
            fillFieldsFromJson()
        }

        view.findViewById<EditText>(R.id.et_json_input).setText(initialInput)
    }

    private fun fillFieldsFromJson() {
        try {
            val view = view ?: return
            val jsonInput = view.findViewById<EditText>(R.id.et_json_input).text.toString()
            val tvResult = view.findViewById<TextView>(R.id.tv_result)

            if (jsonInput.isBlank()) {
                tvResult.text = "错误：请输入JSON数据"
                Toast.makeText(requireContext(), "请输入JSON数据", Toast.LENGTH_SHORT).show()
                return
            }

            // The input must be an object of the form {"data": {...}}. A malformed string, or a
            // "data" value that is not an object, throws and lands in the catch below.
            val rootObject = JSONObject(jsonInput)
            if (!rootObject.has("data")) {
                tvResult.text = "错误：JSON格式不正确，缺少data字段"
                Toast.makeText(requireContext(), "JSON格式不正确", Toast.LENGTH_SHORT).show()
                return
            }

            val dataObject = rootObject.getJSONObject("data")

            // 提取数据
            val orderId = if (dataObject.has("payOrderId") && !dataObject.isNull("payOrderId")) {
                dataObject.getLong("payOrderId").toString()
            } else ""

            val payParams = if (dataObject.has("payParams") && !dataObject.isNull("payParams")) {
                dataObject.getString("payParams")
            } else ""

            val payToken = if (dataObject.has("payToken") && !dataObject.isNull("payToken")) {
                dataObject.getString("payToken")
            } else ""

            // Only non-empty values overwrite a field; anything absent keeps what the user had
            // typed. For example, {"data":{"payOrderId":123,"payParams":"x"}} sets order ID "123"
            // and params "x", leaves the token field untouched and reports the token as having no
            // data.
            if (orderId.isNotEmpty()) {
                view.findViewById<EditText>(R.id.et_order_id).setText(orderId)
            }
            if (payParams.isNotEmpty()) {
                view.findViewById<EditText>(R.id.et_pay_params).setText(payParams)
            }
            if (payToken.isNotEmpty()) {
                view.findViewById<EditText>(R.id.et_pay_token).setText(payToken)
            }

            tvResult.text = "JSON解析完成！\n订单ID: $orderId\n支付参数: ${if (payParams.isNotEmpty()) "已填充" else "无数据"}\nToken: ${if (payToken.isNotEmpty()) "已填充" else "无数据"}"

            Toast.makeText(requireContext(), "JSON解析成功，字段已自动填充", Toast.LENGTH_SHORT).show()

        } catch (e: Exception) {
            // The view is looked up again here because the one above is scoped to the try block.
            view?.findViewById<TextView>(R.id.tv_result)?.text = "JSON解析失败: ${e.message}"
            Toast.makeText(requireContext(), "JSON解析失败: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    private fun startPayment() {
        try {
            val view = view ?: return
            val orderId = view.findViewById<EditText>(R.id.et_order_id).text.toString()
            val payParams = view.findViewById<EditText>(R.id.et_pay_params).text.toString()
            val appId = view.findViewById<EditText>(R.id.et_app_id).text.toString()
            val payToken = view.findViewById<EditText>(R.id.et_pay_token).text.toString()
            val radioGroup = view.findViewById<RadioGroup>(R.id.rg_pay_method)
            val tvResult = view.findViewById<TextView>(R.id.tv_result)

            // 验证参数
            if (orderId.isBlank()) {
                tvResult.text = "错误：请输入订单ID"
                return
            }

            if (payParams.isBlank()) {
                tvResult.text = "错误：请输入支付参数"
                return
            }

            // 转换订单ID为Long类型
            val orderIdLong = try {
                // Any string that Long parsing rejects, such as "12a" or a number past the Long
                // range, stops here with a format error.
                orderId.toLong()
            } catch (e: NumberFormatException) {
                tvResult.text = "错误：订单ID格式不正确"
                return
            }

            // 获取支付方式
            val payChannel = when (radioGroup.checkedRadioButtonId) {
                R.id.rb_wechat -> PayChannel.WEIXIN
                R.id.rb_alipay -> PayChannel.ALIPAY
                else -> {
                    tvResult.text = "错误：请选择支付方式"
                    return
                }
            }

            // 设置AppId和Token
            if (appId.isNotBlank()) {
                // A blank app ID leaves whatever TokenHolder already holds in place.
                PayHelper.TokenHolder.appId = appId
            }
            // The lambda captures the token text read above. Whitespace-only input is supplied as
            // an empty string.
            PayHelper.TokenHolder.fetchToken { if (payToken.isNotBlank()) payToken else "" }

            // 开始支付
            tvResult.text = "支付中..."

            // The result listener receives the chosen channel, this fragment and the result
            // TextView, so the outcome can be labelled and shown later from whatever thread
            // PayHelper calls back on.
            PayHelper.pay(
                channel = payChannel,
                activity = requireActivity(),
                payOrderId = orderIdLong,
                payParams = payParams,
                resultListener = PaymentResultCallback(payChannel, this, tvResult)
            )

        } catch (e: Exception) {
            view?.findViewById<TextView>(R.id.tv_result)?.text = "支付异常: ${e.message}"
            Toast.makeText(requireContext(), "支付异常: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Holds the channel only to label the result, and the fragment to reach its activity and
     * getPayErrorText.
     */
    private class PaymentResultCallback(
        private val channel: PayChannel,
        private val fragment: DemoMineFragment,
        private val view: TextView
    ) : PayResultListener {
        override fun onPaySuccess(orderId: Long, response: QueryOrderRequest.QueryOrderResponse?) {
            // Any channel other than WEIXIN gets the second label. startPayment only ever passes
            // WEIXIN or ALIPAY.
            val channelName = if (channel == PayChannel.WEIXIN) "微信" else "支付宝"
            val resultText = "${channelName}支付成功\n" +
                    "订单ID: $orderId\n" +
                    "响应: ${response?.toString() ?: "无响应数据"}\n" +
                    "时间: ${System.currentTimeMillis()}"

            // The result is shown through runOnUiThread so the views change on the main thread
            // whichever thread calls back. If the fragment is detached by then, nothing is shown.
            val activity = fragment.activity ?: return
            activity.runOnUiThread {
                view.text = resultText
                Toast.makeText(
                    activity,
                    "${channelName}支付成功",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        override fun onPayFailure(orderId: Long, errorCode: Int, response: QueryOrderRequest.QueryOrderResponse?) {
            val channelName = if (channel == PayChannel.WEIXIN) "微信" else "支付宝"
            // A nested class may call the outer class's private method through the fragment
            // reference it holds.
            val errorMessage = fragment.getPayErrorText(errorCode)
            val resultText = "${channelName}支付失败\n" +
                    "订单ID: $orderId\n" +
                    "错误代码: $errorCode\n" +
                    "错误信息: $errorMessage\n" +
                    "查单响应: ${response?.toString() ?: "无响应数据"}\n" +
                    "时间: ${System.currentTimeMillis()}"

            val activity = fragment.activity ?: return
            activity.runOnUiThread {
                view.text = resultText
                Toast.makeText(
                    activity,
                    "${channelName}支付失败($errorCode)",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Turns a pay result code into display text. A code outside the listed cases falls through
     * with its number included, so -9 becomes "未知错误(-9)". Code 1 maps to the success text even
     * when reached from onPayFailure.
     */
    private fun getPayErrorText(errorCode: Int): String {
        return when (errorCode) {
            1 -> "支付成功"
            -1 -> "支付失败"
            -2 -> "参数有误"
            -3 -> "订单不存在"
            -4 -> "用户取消支付"
            -5 -> "查询超时"
            -6 -> "客户端未安装或版本不支持"
            -7 -> "支付状态未知"
            else -> "未知错误($errorCode)"
        }
    }
}
