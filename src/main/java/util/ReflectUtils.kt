package util

import app.common.util.PushLog
import java.lang.reflect.Modifier

object ReflectUtils {
    /**
     * Calls className.methodName(arg), statically when the method is static, else on a new
     * instance made with the no-argument constructor. True when the call ran; a missing class or
     * method, or a failing call, is logged and gives false.
     */
    @JvmStatic
    fun invokeStatic(className: String?, methodName: String, arg: HashMap<String, Any>?): Boolean {
        return try {
            val clazz = Class.forName(className!!)
            val method = clazz.getMethod(methodName, HashMap::class.java)
            val target = if (Modifier.isStatic(method.modifiers)) null else clazz.getDeclaredConstructor().newInstance()
            method.invoke(target, arg)
            true
        } catch (e: Exception) {
            PushLog.errorWithTag("ReflectUtils", e)
            false
        }
    }
}
