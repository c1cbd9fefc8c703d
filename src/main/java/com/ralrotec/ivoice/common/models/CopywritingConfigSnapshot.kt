/*
 * Keeps a serializable copy of the copywriting configuration carried by
 * GetCopywritingConfigResponse and converts between the two in both directions. fromResponse
 * copies each bean list field by field into the nested data classes, and toResponse rebuilds the
 * beans from them. Because every field has a default (empty list, empty string or zero), a
 * snapshot can be built with no arguments.
 */
package com.ralrotec.ivoice.common.models

import fm.lizhi.ralrotec.content.idl.copywriting.bean.CopywritingLanguageOptionBean
import fm.lizhi.ralrotec.content.idl.copywriting.bean.CopywritingLengthOptionBean
import fm.lizhi.ralrotec.content.idl.copywriting.bean.CopywritingOptimizeOptionBean
import fm.lizhi.ralrotec.content.idl.copywriting.bean.CopywritingStyleOptionBean
import fm.lizhi.ralrotec.content.idl.copywriting.bean.CopywritingUsageTagBean
import fm.lizhi.ralrotec.content.idl.copywriting.response.GetCopywritingConfigResponse
import java.io.Serializable

/**
 * The snapshot and its five nested option types all implement Serializable. Any field added here
 * needs a serializable type, or serializing a snapshot will fail at runtime.
 */
data class CopywritingConfigSnapshot (
    val usageTags: List<UsageTag> = emptyList(),
    val styleOptions: List<StyleOption> = emptyList(),
    val lengthOptions: List<LengthOption> = emptyList(),
    val optimizeOptions: List<OptimizeOption> = emptyList(),
    val languageOptions: List<LanguageOption> = emptyList(),
    val generatingText: String = "",
    val pollingIntervalSeconds: Int = 0,
    val maxPollingDurationSeconds: Int = 0
) : Serializable {

    data class UsageTag(
        val id: Long = 0L,
        val tagName: String = ""
    ) : Serializable

    data class StyleOption(
        val styleMode: String = "",
        val styleName: String = ""
    ) : Serializable

    data class LengthOption(
        val lengthKey: String = "",
        val name: String = ""
    ) : Serializable

    data class OptimizeOption(
        val optimizeDirection: String = "",
        val name: String = ""
    ) : Serializable

    data class LanguageOption(
        val targetLanguage: String = "",
        val name: String = ""
    ) : Serializable

    /**
     * The response constructor takes its arguments by position, so their order here must match it.
     * generatingText comes between the optimize and language options, which differs from this
     * class's declaration order. The last two arguments are both Int, so swapping them would still
     * compile but would mix up the interval and the maximum duration.
     */
    fun toResponse(): GetCopywritingConfigResponse {
        return GetCopywritingConfigResponse(
            usageTags.map {
                CopywritingUsageTagBean(
                    it.id,
                    it.tagName
                )
            },
            styleOptions.map {
                CopywritingStyleOptionBean(
                    it.styleMode,
                    it.styleName
                )
            },
            lengthOptions.map {
                CopywritingLengthOptionBean(
                    it.lengthKey,
                    it.name
                )
            },
            optimizeOptions.map {
                CopywritingOptimizeOptionBean(
                    it.optimizeDirection,
                    it.name
                )
            },
            generatingText,
            languageOptions.map {
                CopywritingLanguageOptionBean(
                    it.targetLanguage,
                    it.name
                )
            },
            pollingIntervalSeconds,
            maxPollingDurationSeconds
        )
    }

    companion object {
        /**
         * Delegates to fromResponse, so both entry points give the same result, including null for
         * a null response.
         */
        fun from(response: GetCopywritingConfigResponse?): CopywritingConfigSnapshot? = fromResponse(response)

        fun fromResponse(response: GetCopywritingConfigResponse?): CopywritingConfigSnapshot? {
            // A null response gives null rather than an empty default snapshot, so callers must
            // check for it.
            response ?: return null
            return CopywritingConfigSnapshot(
                usageTags = response.usageTags.map {
                    UsageTag(
                        id = it.id,
                        tagName = it.tagName
                    )
                },
                styleOptions = response.styleOptions.map {
                    StyleOption(
                        styleMode = it.styleMode,
                        styleName = it.styleName
                    )
                },
                lengthOptions = response.lengthOptions.map {
                    LengthOption(
                        lengthKey = it.lengthKey,
                        name = it.name
                    )
                },
                optimizeOptions = response.optimizeOptions.map {
                    OptimizeOption(
                        optimizeDirection = it.optimizeDirection,
                        name = it.name
                    )
                },
                languageOptions = response.languageOptions.map {
                    LanguageOption(
                        targetLanguage = it.targetLanguage,
                        name = it.name
                    )
                },
                generatingText = response.generatingText,
                pollingIntervalSeconds = response.pollingIntervalSeconds,
                maxPollingDurationSeconds = response.maxPollingDurationSeconds
            )
        }
    }

}
