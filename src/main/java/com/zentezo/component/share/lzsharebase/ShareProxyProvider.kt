/*
 * Keeps a registry of share platform implementations keyed by platform type, and loads platform
 * settings by passing JSON to static "inject" methods on classes looked up by name. loadProxy
 * reads the "share.env" component config: if there is one, loadEnvConfig turns each
 * sub-component's version and extras into JSON and hands it to the inject class that FlashConfig
 * picks (once per scene when scenes exist); if not, loadJsonConfig reads ShareConfig.json and uses
 * a fixed table of platform keys to inject classes. getPlatformConfig walks the same component
 * tree to build a LzPlatformConfig for one platform type. The proxy map is shared state, and every
 * access synchronizes on it; results from loadProxy and readComponentConfig are posted to the main
 * thread.
 */
package com.zentezo.component.share.lzsharebase

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.zentezo.component.basetool.env.Component
import com.zentezo.component.basetool.env.Environments
import com.zentezo.component.share.lzsharebase.bean.LzPlatformConfig
import com.zentezo.component.share.lzsharebase.constant.FlashConfig
import com.zentezo.component.share.lzsharebase.interfaces.IPlatform
import com.zentezo.component.share.lzsharebase.utils.AssetsUtils
import com.zentezo.component.share.lzsharebase.utils.JsonUtils
import com.zentezo.component.share.lzsharebase.utils.ShareInjectUtils
import com.zentezo.component.share.lzsharebase.utils.ShareLogzUtil
import org.json.JSONObject

object ShareProxyProvider {
    private val TAG = "ShareProxyProvider"

    /**
     * Keys are platformType.toString(), so an Int type and its string form must match; the first
     * proxy registered for a type wins.
     */
    private val mShareProxyList = HashMap<String, IPlatform>()

    /**
     * Bound to the main looper, so anything posted here runs on the main thread whichever thread
     * the config read finished on.
     */
    private val mMainThreadHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * 读取环境配置
     */
    private fun loadEnvConfig(context: Context, platformType: Int, component: Component): Boolean {
        // Anything thrown while walking sub-components stops the walk and returns false;
        // sub-components already injected before the failure are not undone.
        try {
            component.subComponent?.forEach { subComponent ->
                if (null == subComponent) {
                    return@forEach
                }
                val version = subComponent.version

                // 传给注入类的config
                val outSubConfig = JSONObject()
                // A fresh object per sub-component, so extras of one sub-component never leak into
                // the next.
                outSubConfig.put("version", version)

                // The "scene" key is skipped ignoring case, so "Scene" or "SCENE" are also not
                // copied through.
                subComponent.extra?.forEach { entry ->
                    // scene结合内部注入流程统一处理，不透传
                    if (!entry.key.equals("scene", true)) {
                        outSubConfig.put(entry.key, entry.value)
                    }
                }

                // A non-null "scene" extra that is not an ArrayList makes this cast throw, which
                // the catch turns into a false result.
                val scenes = subComponent.getExtra("scene") as ArrayList<String>?
                if (!scenes.isNullOrEmpty()) {
                    // One JSON object is reused: scene is put, a string snapshot is passed to
                    // inject, then scene is removed. For scenes ["a","b"] inject runs twice, once
                    // with scene "a" and once with "b".
                    scenes.forEach { scene ->
                        outSubConfig.put("scene", scene)
                        val injectClassByComponentName =
                            FlashConfig.getInjectClassByComponentName(subComponent, platformType, scene)
                        // A null or empty class name means FlashConfig has nothing for this scene
                        // and platform type, and the scene is skipped without error.
                        if (!TextUtils.isEmpty(injectClassByComponentName)) {
                            // 组件内注入参数
                            ShareInjectUtils.invokeStaticMethod(
                                injectClassByComponentName,
                                "inject",
                                outSubConfig.toString()
                            )
                        }
                        outSubConfig.remove("scene")
                    }
                } else {
                    // Without scenes the lookup takes no scene, and the JSON passed to inject has
                    // no "scene" key.
                    val injectClassByComponentName =
                        FlashConfig.getInjectClassByComponentName(subComponent, platformType)
                    if (!TextUtils.isEmpty(injectClassByComponentName)) {
                        // 组件内注入参数
                        ShareInjectUtils.invokeStaticMethod(
                            injectClassByComponentName,
                            "inject",
                            outSubConfig.toString()
                        )
                    }
                }
            }
            ShareLogzUtil.logD("------------------------")
        } catch (e: Exception) {
            ShareLogzUtil.logE(TAG, e)
            return false
        }
        return true
    }

    /**
     * 读取ShareConfig.json
     */
    private fun loadJsonConfig(context: Context): Boolean {
        // The text comes from getMetaValue under this name; null or malformed JSON makes the
        // constructor below throw, giving false.
        val content = AssetsUtils.getMetaValue(context, "ShareConfig.json")
        ShareLogzUtil.logD(TAG, content)
        try {
            val jsonObject = JSONObject(content)
            // Only keys present in the JSON get an entry. Wechat and WechatMoments share one
            // class, as do Android and WhatsApp, so that class's inject can run twice with
            // different sections.
            val injectMap = HashMap<String, String>()
            if (jsonObject.has("Wechat")) {
                injectMap["Wechat"] =
                    "com.zentezo.component.share.sharesdk.weixin.inject.WeiXinShareInject"
            }

            if (jsonObject.has("WechatMoments")) {
                injectMap["WechatMoments"] =
                    "com.zentezo.component.share.sharesdk.weixin.inject.WeiXinShareInject"
            }

            if (jsonObject.has("QQ")) {
                injectMap["QQ"] =
                    "com.zentezo.component.share.sharesdk.qq.inject.QQShareInject"
            }

            if (jsonObject.has("QZone")) {
                injectMap["QZone"] =
                    "com.zentezo.component.share.sharesdk.qq.inject.QZoneShareInject"
            }

            if (jsonObject.has("SinaWeibo")) {
                injectMap["SinaWeibo"] =
                    "com.zentezo.component.share.sharesdk.sina.inject.SinaShareInject"
            }

            if (jsonObject.has("Facebook")) {
                injectMap["Facebook"] =
                    "com.zentezo.component.share.sharesdk.facebook.inject.FacebookShareInject"
            }

            if (jsonObject.has("Instagram")) {
                injectMap["Instagram"] =
                    "com.zentezo.component.share.sharesdk.instagram.inject.InstagramShareInject"
            }

            if (jsonObject.has("Android")) {
                injectMap["Android"] =
                    "com.zentezo.component.share.sharesdk.android.inject.AndroidShareInject"
            }

            if (jsonObject.has("WhatsApp")) {
                injectMap["WhatsApp"] =
                    "com.zentezo.component.share.sharesdk.android.inject.AndroidShareInject"
            }

            ShareLogzUtil.logD("------------------------")
            // HashMap order is not defined, so the order of inject calls is not fixed.
            // getJSONObject throws if a section is not a JSON object, which stops the remaining
            // injections and returns false.
            injectMap.forEach {
                val cocosJObject = jsonObject.getJSONObject(it.key)
                ShareInjectUtils.invokeStaticMethod(it.value, "inject", cocosJObject.toString())
            }
            ShareLogzUtil.logD("------------------------")
        } catch (e: Exception) {
            ShareLogzUtil.logE(TAG, e)
            return false
        }
        return true
    }

    /**
     * 获取初始化列表
     */
    val proxys: HashMap<String, IPlatform>
        get() = mShareProxyList


    /**
     * 添加代理
     */
    fun addProxy(shareBase: IPlatform?) {
        // Locking on the map keeps the check and the put atomic with respect to the other
        // synchronized methods.
        synchronized(mShareProxyList) {
            shareBase?.let {
                // A null argument is ignored; a second proxy with an already registered type is
                // not stored, only a warning is logged.
                if (null == mShareProxyList[it.platformType.toString()]) {
                    ShareLogzUtil.logD(TAG, "addProxy:$shareBase ,platform=" + it.platformType)
                    mShareProxyList[it.platformType.toString()] = it
                } else {
                    ShareLogzUtil.logW(
                        TAG,
                        "addProxy:iPushBase is Add same type pushProxy=" + mShareProxyList[it.platformType.toString()] +
                                ",platform=" + it.platformType
                    )
                }
            }
        }
    }

    /**
     * 检测代理是否存在
     */
    fun checkIsInitProxy(platformType: Int): Boolean {
        try {
            synchronized(mShareProxyList) {
                // True only when a proxy is registered for this type; every other path, including
                // an exception, ends in false.
                if (null != mShareProxyList[platformType.toString()]) {
                    return true
                }
            }
        } catch (e: Exception) {
            ShareLogzUtil.logW(TAG, e)
        }
        ShareLogzUtil.logD(TAG, "未初始化 platform=" + platformType)
        return false
    }

    /**
     * 获取分享的代理
     */
    fun getProxy(platformType: Int): IPlatform {
        synchronized(mShareProxyList) {
            // Both an empty map and a missing type throw a plain Exception, so callers that can't
            // handle it should call checkIsInitProxy first.
            if (mShareProxyList.size == 0) {
                ShareLogzUtil.logE(TAG, "pushProxyList == null")
                throw Exception("can not find proxy(找不到代理) pushProxyList == null ")
            } else {
                var proxy = mShareProxyList[platformType.toString()]
                if (proxy == null) {
                    ShareLogzUtil.logE(TAG, "can not find proxy(找不到代理) ")
                    throw Exception("can not find proxy(找不到代理) ")
                } else {
                    return proxy
                }
            }
        }
    }

    /**
     * Re-posts the environment read result to the main thread; the callback gets null when there
     * is no "share.env" config.
     */
    fun readComponentConfig(content: Context, callback: (Component?) -> Unit) {
        Environments.readComponentConfig(content, "share.env") {
            mMainThreadHandler.post {
                callback(it)
            }
        }
    }

    /**
     * 拿到当前渠道的配置
     */
    fun getPlatformConfig(context: Context, platformType: Int, callback: (LzPlatformConfig?) -> Unit) {
        try {
            // The callback runs on the main thread once for every sub-component whose type equals
            // platformType, so it may run several times or never.
            readComponentConfig(context) { topComponent ->
                topComponent?.subComponent?.forEach { subComponent ->
                    if (null == subComponent) {
                        return@forEach
                    }
                    val version = subComponent.version

                    // 传给业务层的config
                    val outSubConfig = JSONObject()
                    outSubConfig.put("version", version)

                    subComponent.extra?.forEach { entry ->
                        // scene结合内部注入流程统一处理，不透传
                        if (!entry.key.equals("scene", true)) {
                            outSubConfig.put(entry.key, entry.value)
                        }
                    }

                    // Scenes are tried in order and the loop breaks after the first scene whose
                    // type matches, giving at most one callback per sub-component.
                    val scenes = subComponent.getExtra("scene") as ArrayList<String>?
                    if (!scenes.isNullOrEmpty()) {
                        for (scene in scenes) {
                            val type = FlashConfig.getPlatformTypeByComponentName(subComponent, scene)
                            if (type == platformType) {
                                // The JSON holds only version and the non-scene extras; Gson maps
                                // it onto LzPlatformConfig.
                                callback.invoke(
                                    outSubConfig.toString().let {
                                        if (it.isNotEmpty()) {
                                            try {
                                                return@let JsonUtils.gson.fromJson(
                                                    it,
                                                    LzPlatformConfig::class.java
                                                )
                                            } catch (e: Exception) {
                                                // A parse failure is logged and falls through to
                                                // null, so the callback still runs, with null.
                                                ShareLogzUtil.logE(e)
                                            }
                                        }
                                        null
                                    }
                                )
                                break
                            }
                        }

                    } else {
                        // Without scenes the platform type is derived from the sub-component
                        // alone.
                        val type = FlashConfig.getPlatformTypeByComponentName(subComponent)
                        if (type == platformType) {
                            callback.invoke(
                                outSubConfig.toString().let {
                                    if (it.isNotEmpty()) {
                                        try {
                                            return@let JsonUtils.gson.fromJson(
                                                it,
                                                LzPlatformConfig::class.java
                                            )
                                        } catch (e: Exception) {
                                            ShareLogzUtil.logE(e)
                                        }
                                    }
                                    null
                                }
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            ShareLogzUtil.logE(TAG, e)
        }
    }

    fun loadProxy(
        context: Context?,
        platformType: Int,
        completeCallback: ((Boolean) -> Unit)? = null
    ) {
        // The lock covers the context check and starting the read; a null context reports false at
        // once on the calling thread, not posted.
        synchronized(mShareProxyList) {
            if (null == context) {
                ShareLogzUtil.logE(TAG, "loadProxy error content == null")
                completeCallback?.invoke(false)
                return
            }
            var result = false
            Environments.readComponentConfig(context, "share.env") {
                // A non-null component selects the env-config path; otherwise ShareConfig.json is
                // used. Either way the Boolean result reaches completeCallback through a
                // main-thread post.
                if (null != it) {
                    // 环境配置
                    result = loadEnvConfig(context, platformType, it)
                    completeCallback?.let {
                        mMainThreadHandler.post {
                            completeCallback.invoke(result)
                        }
                    }
                } else {
                    // 无环境配置时读取ShareConfig.json
                    result = loadJsonConfig(context)
                    completeCallback?.let {
                        mMainThreadHandler.post {
                            completeCallback.invoke(result)
                        }
                    }
                }
            }
        }
    }
}
