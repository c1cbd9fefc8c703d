/*
 * Turns SDK authorization results into two lambdas: the "code" field parsed from successful JSON
 * data goes to successCallback, while SDK errors, a missing code or a parse exception go to
 * errorCallback with first argument 1.
 */
package com.ralrotec.ivoice.user

import com.zentezo.component.auth.authsdk.sdk.bean.AuthorizeInfoBean

import org.json.JSONObject

import auth.AuthorizeCallback

/**
 * 监听SDK回调数据解析
 */
class AuthCodeCallback(
    private val errorCallback: (Int, Int, String?) -> Unit,
    private val successCallback: (String) -> Unit
) : AuthorizeCallback {

    override fun onSuccess(data: String?, bean: AuthorizeInfoBean?) {
        try {
            val json = JSONObject(data)
            val realCode = json.optString("code")
            // optString gives an empty string when "code" is absent, so a missing code is reported
            // with error code -1.
            if (realCode.isNullOrEmpty()) {
                errorCallback(1, -1,"获取authCode失败")
            } else {
                successCallback(realCode)
            }
        } catch (e: Exception) {
            // A null or malformed data string makes JSONObject throw, and that exception message
            // is passed on here.
            errorCallback(1, -1,e.message)
        }
    }

    override fun onError(errCode: Int, errorMsg: String?) {
        errorCallback(1, errCode, errorMsg)
    }
}
