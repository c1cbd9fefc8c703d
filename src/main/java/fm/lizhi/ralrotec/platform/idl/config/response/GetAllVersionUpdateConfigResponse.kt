package fm.lizhi.ralrotec.platform.idl.config.response

import com.zentezo.quasafen.lthrift.Struct

/**
 * 查询所有版本更新配置的返回
 */
data class GetAllVersionUpdateConfigResponse(
    @JvmField var updateDescription: String,
    @JvmField var targetBuildNumber: String,
    @JvmField var versionUpdateType: Int,
    @JvmField var targetVersionNumber: String
) : Struct
