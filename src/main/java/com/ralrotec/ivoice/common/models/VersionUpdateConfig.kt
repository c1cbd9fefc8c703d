package com.ralrotec.ivoice.common.models

import androidx.annotation.Keep
import java.io.Serializable

/**
 * 版本更新配置数据类
 * 用于表示版本更新的配置信息
 * 
 * @param versionUpdateType 更新类型 (0=强更, 1=非强更, 2=version note 仅展示无需更新)
 * @param updateDescription 更新描述内容
 * @param targetVersionNumber 目标版本号
 * @param targetBuildNumber 目标构建号
 */
@Keep
data class VersionUpdateConfig(
    val versionUpdateType: Int,  // 0=强更, 1=非强更, 2=version note 仅展示无需更新
    val updateDescription: String = "",
    val targetVersionNumber: String = "",
    val targetBuildNumber: String = ""
) : Serializable {
    
    /**
     * 是否为强制更新
     */
    val isForceUpdate: Boolean
        get() = versionUpdateType == 0
    
    /**
     * 是否为非强制更新
     */
    val isNormalUpdate: Boolean
        get() = versionUpdateType == 1
    
    /**
     * 是否为 version note（仅展示，无需实际更新）
     */
    val isVersionNote: Boolean
        get() = versionUpdateType == 2
}
