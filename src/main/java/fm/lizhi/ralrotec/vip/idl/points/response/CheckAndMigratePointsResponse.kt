package fm.lizhi.ralrotec.vip.idl.points.response

import fm.lizhi.ralrotec.vip.idl.points.bean.MigrationDetailBean
import com.zentezo.quasafen.lthrift.Struct

/** 检查并迁移积分结果的 Response */
data class CheckAndMigratePointsResponse(
    @JvmField var migrated: Boolean,
    @JvmField var migratedPoints: Int,
    @JvmField var details: List<MigrationDetailBean>?,
    @JvmField var totalPoints: Int,
    @JvmField var showPopup: Boolean,
    @JvmField var popupType: Int?,
) : Struct
