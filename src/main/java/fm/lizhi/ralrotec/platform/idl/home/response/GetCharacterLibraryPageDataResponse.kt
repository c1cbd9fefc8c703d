package fm.lizhi.ralrotec.platform.idl.home.response

import com.zentezo.quasafen.lthrift.Struct
import fm.lizhi.ralrotec.platform.idl.home.bean.BannerBean
import fm.lizhi.ralrotec.platform.idl.home.bean.RecommendGroupBean

/**
 * 首頁角色庫頁數據響應
 */
data class GetCharacterLibraryPageDataResponse(
    /** banner 圖 */
    @JvmField
    var banners: List<BannerBean>,
    /** 推薦分組 */
    @JvmField
    var recommendGroups: List<RecommendGroupBean>
) : Struct
