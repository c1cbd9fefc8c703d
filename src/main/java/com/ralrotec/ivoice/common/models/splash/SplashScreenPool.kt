/*
 * Serializable model copied from the IDL splash bean pool; a null pool yields null, and each bean
 * in its list is converted by SplashScreenItem.fromBean.
 */
package com.ralrotec.ivoice.common.models.splash

import fm.lizhi.ralrotec.platform.idl.splash.bean.SplashScreenBeanPool

data class SplashScreenPool(
    val contentVersion: String,
    val splashList: List<SplashScreenItem>
) : java.io.Serializable {

    companion object {
        /**
         * Alias that only delegates to fromBeanPool.
         */
        fun from(pool: SplashScreenBeanPool?): SplashScreenPool? = fromBeanPool(pool)

        fun fromBeanPool(pool: SplashScreenBeanPool?): SplashScreenPool? {
            return pool?.let {
                SplashScreenPool(
                    contentVersion = it.contentVersion,
                    splashList = it.splashList.map { SplashScreenItem.fromBean(it) }
                )
            }
        }
    }
}
