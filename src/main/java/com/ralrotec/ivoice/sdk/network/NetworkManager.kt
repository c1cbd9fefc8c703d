package com.ralrotec.ivoice.sdk.network

import com.zentezo.component.basetool.env.Environments
import com.zentezo.component.quasafen.base.QuasaFenInstance
import com.zentezo.component.quasafen.push.PushProvider
import com.zentezo.component.quasafen.upload.model.UploadConfig
import com.ralrotec.ivoice.utils.CommonUtils
import com.zentezo.quasafen.lthrift.ITClient
import upload.UploadController
import upload.UploadFactory

/**
 * 网络层入口，持有 QuasaFen 实例与业务上传器。
 */
object NetworkManager {
    val instance: NetworkManager get() = this
    /**
     * The "QuasaFen" in the doc above is the QuasaFenInstance returned by getOrCreate for the appId
     * passed to init.
     */
    private var quasaFen: QuasaFenInstance? = null
    var uploader: UploadController? = null
        private set
    var pushManager: PushManager? = null
        private set

    /**
     * 根据环境返回上传域名（默认域名）。
     */
    fun getHostsForEnv(): List<String> {
        val env = Environments.getEnv(CommonUtils.getAppContext())
        // The quasafen component config (assets/env) names the upload host of an env first.
        Environments.readComponentConfigSync(CommonUtils.getAppContext(), "quasafen")?.getServerConfigOnEnv(env)?.get("upload")?.let { return listOf(it.toString()) }
        // Any environment other than the three named, including an unrecognised one, falls back to
        // the test upload host. Production and pre-release share one host.
        return when (env) {
            "productEnv" -> listOf("https://upload.voiceapp.example")
            "preEnv" -> listOf("https://upload.voiceapp.example")
            "towerEnv" -> listOf("http://files.testenv.example")
            else -> listOf("http://files.testenv.example")
        }
    }

    /**
     * 登记当前环境的 IDL 服务地址。
     */
    fun registerIdlHost() {
        // The IDL calls find their base URL under their endpoint, IdlRequestConfig's appId. The pages ask for theirs
        // as soon as the main page is built, while the agreement still shows and before the network core starts.
        Environments.readComponentConfigSync(CommonUtils.getAppContext(), "quasafen")?.getServerHostOnEnv(Environments.getEnv(CommonUtils.getAppContext()))?.let { ITClient.setURls(IdlRequestConfig.appId, listOf(it)) }
    }

    /**
     * 初始化 QuasaFen、上传域名与推送。
     */
    fun init(appId: String) {
        val instance = QuasaFenInstance.getOrCreate(appId)
        quasaFen = instance
        val hosts = getHostsForEnv()
        // The uploader and push both use the QuasaFen instance obtained for this appId.
        uploader = UploadFactory.create(instance, UploadConfig.Builder().defaultHosts(hosts.toMutableList()).build())
        pushManager = PushManager(PushProvider.get(instance)).also { it.start() }
        com.zentezo.component.quasafen.diagnosis.QuasaFenDiagnosis.initialize(CommonUtils.getAppContext(), instance.identity)
    }

    /**
     * 设置推送别名。
     */
    fun bindAlias(uid: String) {
        // Before init has run, pushManager is null, so this and the calls below do nothing and
        // drop the request silently.
        pushManager?.setAlias(uid)
    }

    /**
     * 清除推送别名。
     */
    fun clearAliasBinding() {
        pushManager?.clearAlias()
    }

    /**
     * 订阅推送消息，通过按业务 Tag 区分关注的消息内容。
     *
     * @param biz 业务标识
     * @param listener 监听器
     */
    fun subscribe(biz: String, listener: PushManager.PushListener) {
        pushManager?.addBizListener(biz, listener)
    }

    /**
     * 取消订阅推送消息。
     *
     * @param biz 业务标识
     * @param listener 监听器
     */
    fun unsubscribe(biz: String, listener: PushManager.PushListener) {
        pushManager?.removeBizListener(biz, listener)
    }
}
