package app.timbre.state

import com.zentezo.component.quasafen.upload.common.UploadTask
import com.ralrotec.ivoice.common.business.timbre.MaterialCheckResultData
import com.ralrotec.ivoice.common.business.works.model.ImportedMediaClipResult

/**
 * 本地上传素材校验链路状态。
 *
 * 保存导入结果以及上传/校验过程中的状态信息。
 */
data class ImportedMaterialCheckState(
    /** 当前导入校验所处阶段。 */
    val phase: Int = 0,
    /** 当前解析中的导入结果。 */
    val importedMedia: ImportedMediaClipResult? = null,
    /** 后端允许提交的本地导入结果。 */
    val submitReadyResult: ImportedMediaClipResult? = null,
    /** 当前暂存的上传任务对象。 */
    val uploadTask: UploadTask? = null,
    /** 当前暂存的最后一次上传校验结果。 */
    val materialResult: MaterialCheckResultData? = null,
    /** 当前暂存的失败原因。 */
    val failReason: String? = null,
)
