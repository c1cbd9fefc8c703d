/*
 * Pairs a contentVersion string with a list of SplashScreenBean entries, as a Struct.
 */
package fm.lizhi.ralrotec.platform.idl.splash.bean

import com.zentezo.quasafen.lthrift.Struct

data class SplashScreenBeanPool(
    @JvmField var contentVersion: String,
    @JvmField var splashList: List<SplashScreenBean>
): Struct
