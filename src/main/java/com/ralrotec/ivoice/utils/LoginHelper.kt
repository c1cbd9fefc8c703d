/*
 * Connects UserLoginHandler to MSKLoginManager: showLogin starts the login flow with a
 * LoginListener bound to the caller's context, and showLoginWithCallback runs the given action
 * right away only when MSKUserSession already reports a login. LoginListener turns auth callbacks
 * into navigation to PhoneLoginActivity, toasts or log lines.
 */
package com.ralrotec.ivoice.utils

import android.content.Context
import android.widget.Toast
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.common.business.user.UserLoginHandler
import com.ralrotec.ivoice.login.views.PhoneLoginActivity
import com.ralrotec.ivoice.user.MSKLoginManager
import com.ralrotec.ivoice.user.MSKUserSession
import callback.ClickAction
import auth.AuthListener
import kotlinx.coroutines.CoroutineScope
import app.common.ResourceUtils

class LoginHelper : UserLoginHandler {

    /**
     * 显示登录界面
     */
    override fun showLogin(context: Context, coroutineScope: CoroutineScope) {
        MSKLoginManager.login(context, coroutineScope,LoginListener(context))
    }

    /**
     * When the user is not logged in, onLoggedInAction is neither passed on nor invoked by this
     * method.
     */
    override fun showLoginWithCallback(
        context: Context,
        coroutineScope: CoroutineScope,
        onLoggedInAction: ClickAction
    ) {
        if (!MSKUserSession.isLoggedIn()) {
            showLogin(context, coroutineScope)
        } else {
            onLoggedInAction.invoke()
        }
    }

    /**
     * Holds the context passed to showLogin and uses it for both startActivity and Toast.
     */
    class LoginListener(private val context: Context): AuthListener{
        override fun onOneKeyLoginError() {
            logInfo("一键登录异常，跳转到手机号登录")
            // The two error paths differ only in the boolean passed to createIntent: false here,
            // true for switching account.
            context.startActivity(PhoneLoginActivity.createIntent(context, false))
        }

        override fun onSwitchAccountClick() {
            logInfo("一键登录切换账号按钮点击")
            context.startActivity(PhoneLoginActivity.createIntent(context, true))
        }

        override fun onLoginFailed(code: Int) {
            //一键登录失败，关闭授权页并提示
            MSKLoginManager.dismissAuth()
            Toast.makeText(context,ResourceUtils.getString4(R.string.network_fail_other_login),Toast.LENGTH_SHORT).show()
        }

        /**
         * Prefers the callback's own message; type, code, detail and subCode are not used.
         */
        override fun onGetTokenFailed(type: Int, code: Int, detail: String?, subCode: Int, message: String?) {
            if(message.isNullOrEmpty()){
                Toast.makeText(context,ResourceUtils.getString4(R.string.get_auth_token_fail),Toast.LENGTH_SHORT).show()
            }else {
                Toast.makeText(context,message,Toast.LENGTH_SHORT).show()
            }
        }

        override fun onBackClick() {
            logInfo("一键登录返回按钮点击")
        }

    }
}
