/*
 * Holds copywriting settings taken from a GetCopywritingConfigResponse. These are five option
 * lists for usage tags, style, length, language and optimization, the text shown while generating,
 * and a polling interval and maximum polling duration in seconds. fromResponse maps each response
 * field one to one onto the like-named property.
 */
package copywriting

import fm.lizhi.ralrotec.content.idl.copywriting.bean.CopywritingLanguageOptionBean
import fm.lizhi.ralrotec.content.idl.copywriting.bean.CopywritingLengthOptionBean
import fm.lizhi.ralrotec.content.idl.copywriting.bean.CopywritingOptimizeOptionBean
import fm.lizhi.ralrotec.content.idl.copywriting.bean.CopywritingStyleOptionBean
import fm.lizhi.ralrotec.content.idl.copywriting.bean.CopywritingUsageTagBean
import fm.lizhi.ralrotec.content.idl.copywriting.response.GetCopywritingConfigResponse

/**
 * As a data class, equals, hashCode and copy use all eight constructor properties, so two configs
 * are equal only when every list and value matches.
 */
data class AiCopywritingConfig(
    val usageTags: List<CopywritingUsageTagBean>,
    val styleOptions: List<CopywritingStyleOptionBean>,
    val lengthOptions: List<CopywritingLengthOptionBean>,
    val languageOptions: List<CopywritingLanguageOptionBean>,
    val optimizeOptions: List<CopywritingOptimizeOptionBean>,
    val generatingText: String,
    val pollingIntervalSeconds: Int,
    val maxPollingDurationSeconds: Int,
) {
    companion object {
        /**
         * A null response gives null. Otherwise fields are copied as is, so the
         * polling values are not range-checked.
         */
        fun fromResponse(response: GetCopywritingConfigResponse?): AiCopywritingConfig? {
            if (response == null) return null
            return AiCopywritingConfig(
                usageTags = response.usageTags,
                styleOptions = response.styleOptions,
                lengthOptions = response.lengthOptions,
                languageOptions = response.languageOptions,
                optimizeOptions = response.optimizeOptions,
                generatingText = response.generatingText,
                pollingIntervalSeconds = response.pollingIntervalSeconds,
                maxPollingDurationSeconds = response.maxPollingDurationSeconds
            )
        }
    }
}
