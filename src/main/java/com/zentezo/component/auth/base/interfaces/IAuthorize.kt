package com.zentezo.component.auth.base.interfaces

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.zentezo.component.auth.base.interfaces.OnAuthorizeCallback
import fa.AuthorizeParams
import ga.InstallState

/**
 * <pre>
 *     desc  : 授权登录、刷新、获取信息等动作都需要实现此接口
 * </pre>
 */
interface IAuthorize {

    /**
     * 主动调起授权
     * @param context 上下文对象
     */
    fun authorize(context:Context,owner: LifecycleOwner, authorizeCallback: OnAuthorizeCallback, authParams: AuthorizeParams,scopes:Set<String>? = null): Boolean


    /**
     * 获取对应的平台类型
     * @return 平台类型
     */
    fun getPlatformType(): Int

    /**
     * 取消当前授权，并清理缓存信息
     * @param context 上下文对象，用于需要Activity对象的SDK进行授权状态清理工作
     */
    fun clearAccount(context: Context)

    /**
     * 是否已经安装平台客户端
     * @param activity 宿主Activity对象
     * @return 当前平台客户端是否安装
     */
    fun isAppInstalled(activity: Context): InstallState

    /**
     * 销毁所有资源
     */
    fun destroy(context: Context): Boolean
}
