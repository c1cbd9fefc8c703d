/*
 * Holds one authorization's credentials, callback URL, auth code, network value and an optional
 * bound third-party profile, and can copy them. A companion map is filled only by init, so
 * findKeyByValue returns -1 until at least one instance has been built.
 */
package com.zentezo.component.auth.authsdk.sdk.bean

import androidx.annotation.Keep

@Keep
class AuthorizeInfoBean {
    private var authCode: String? = null
    @JvmField
    var password: String? = null
    @JvmField
    var callbackUrl: String? = null
    @JvmField
    var account: String? = null
    @JvmField
    var network = 0
    @JvmField
    var bindPlatform: BindPlatform? = null

    //微博、微信、QQ、短信、支付宝、淘宝、Facebook、Google、Twitter、Line、Instagram、Tiktok、telegram
    init {
        // Each construction, including the one inside copy, writes the same twelve pairs into the
        // shared map again.
        mapPlatformType[4] = 44
        mapPlatformType[3] = 45
        mapPlatformType[0] = 24
        mapPlatformType[1] = 51
        mapPlatformType[2] = 1
        mapPlatformType[5] = 20
        mapPlatformType[7] = 29
        mapPlatformType[10] = 30
        mapPlatformType[11] = 48
        mapPlatformType[8] = 47
        mapPlatformType[6] = 49
        mapPlatformType[12] = 50
    }

    /**
     * The returned instance gets its own BindPlatform copy, so editing the copy's profile never
     * changes this one.
     */
    fun copy(): AuthorizeInfoBean {
        val copyBean = AuthorizeInfoBean()
        copyBean.account = account
        copyBean.password = password
        copyBean.callbackUrl = callbackUrl
        copyBean.authCode = authCode
        copyBean.network = network
        copyBean.bindPlatform = bindPlatform?.copy()
        return copyBean;
    }

    fun getAuthCode(): String? {
        return authCode
    }

    fun setAuthCode(authCode: String?) {
        this.authCode = authCode
    }

    @Keep
    class BindPlatform {
        @JvmField
        var openId: String? = null
        @JvmField
        var nickname: String? = null
        @JvmField
        var portrait: String? = null
        @JvmField
        var gender = 0
        @JvmField
        var expiresTime = 0
        @JvmField
        var bindTime: Long = 0
        private var unionId: String? = null
        /**
         * Copies every field, including the private unionId.
         */
        fun copy(): BindPlatform {
            val copyBindPlatform = BindPlatform()
            copyBindPlatform.openId = openId
            copyBindPlatform.nickname = nickname
            copyBindPlatform.portrait = portrait
            copyBindPlatform.gender = gender
            copyBindPlatform.expiresTime = expiresTime
            copyBindPlatform.bindTime = bindTime
            copyBindPlatform.unionId = unionId
            return copyBindPlatform
        }

        fun getUnionId(): String? {
            return unionId
        }

        fun setUnionId(unionId: String?) {
            this.unionId = unionId
        }
    }

    companion object {
        private var mapPlatformType: HashMap<Int, Int> = HashMap()
        /**
         * Reverse lookup that scans entries for a value equal to the argument and returns its key,
         * so 45 gives 3. A null argument or an absent value gives -1. The stored values are
         * distinct, so at most one key can match.
         */
        fun findKeyByValue(integer: Int?): Int {
            for ((key, value) in mapPlatformType) {
                if (integer != null && value == integer) {
                    return key
                }
            }
            return -1
        }
    }
}
