package com.zentezo.component.share.lzsharebase.utils

import java.lang.reflect.Modifier

/**
 * 以类名调用平台注入类的方法
 */
object ShareInjectUtils {
    private const val TAG = "ShareInjectUtils"

    /**
     * Calls className.methodName(arg): statically when the method is static, else on a new
     * instance made with the no-argument constructor. A missing class or method is logged, and
     * null is returned.
     */
    @JvmStatic
    fun invokeStaticMethod(className: String?, methodName: String, arg: String?): Any? {
        return try {
            val clazz = Class.forName(className!!)
            val method = clazz.getMethod(methodName, String::class.java)
            val target = if (Modifier.isStatic(method.modifiers)) null else clazz.getDeclaredConstructor().newInstance()
            method.invoke(target, arg)
        } catch (e: Exception) {
            ShareLogzUtil.logE(TAG, "invoke $className.$methodName error:$e")
            null
        }
    }
}
