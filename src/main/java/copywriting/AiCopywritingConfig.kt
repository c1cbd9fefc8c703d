package copywriting

import fm.lizhi.ralrotec.content.idl.copywriting.response.GetCopywritingConfigResponse

data class AiCopywritingConfig(
    val usageTags: List<String?>,
    val styleOptions: List<String?>,
    val lengthOptions: List<String?>,
    val languageOptions: List<String?>,
    val optimizeOptions: List<String?>,
    val generatingText: String,
    val pollingIntervalSeconds: Int,
    val maxPollingDurationSeconds: Int,
) {
    companion object {
        /**
         * A null response gives null. Otherwise fields are copied as is, so option lists may hold
         * null entries and the polling values are not range-checked.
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
