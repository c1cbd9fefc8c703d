/*
 * Groups all the settings a client loads before asking for copywriting: the usage tag, style,
 * length, optimize and language option lists, a generating text string, and two integer polling
 * values. Every field sits in one struct, so a single response fills the whole setup.
 */
package fm.lizhi.ralrotec.content.idl.copywriting.response

import com.zentezo.quasafen.lthrift.Struct
import fm.lizhi.ralrotec.content.idl.copywriting.bean.CopywritingLanguageOptionBean
import fm.lizhi.ralrotec.content.idl.copywriting.bean.CopywritingLengthOptionBean
import fm.lizhi.ralrotec.content.idl.copywriting.bean.CopywritingOptimizeOptionBean
import fm.lizhi.ralrotec.content.idl.copywriting.bean.CopywritingStyleOptionBean
import fm.lizhi.ralrotec.content.idl.copywriting.bean.CopywritingUsageTagBean

data class GetCopywritingConfigResponse(
    @JvmField
    var usageTags: List<CopywritingUsageTagBean>,
    @JvmField
    var styleOptions: List<CopywritingStyleOptionBean>,
    @JvmField
    var lengthOptions: List<CopywritingLengthOptionBean>,
    @JvmField
    var optimizeOptions: List<CopywritingOptimizeOptionBean>,
    @JvmField
    var generatingText: String,
    @JvmField
    var languageOptions: List<CopywritingLanguageOptionBean>,
    @JvmField
    var pollingIntervalSeconds: Int,
    @JvmField
    var maxPollingDurationSeconds: Int,
) : Struct
