/*
 * Keeps a serializable local copy of the translation polling settings and converts to and from
 * TranslationPollingConfigBean field by field. All three values default to 0 when they are not
 * given.
 */
package com.ralrotec.ivoice.common.models

import fm.lizhi.ralrotec.content.idl.synthesis.bean.TranslationPollingConfigBean
import java.io.Serializable

/**
 * 本地可序列化的翻译轮询配置结构。
 */
data class TranslationPollingConfigSnapshot(
    val pollingIntervalSeconds: Int = 0,
    val maxPollingDurationSeconds: Int = 0,
    val maxTextLength: Int = 0,
) : Serializable {

    fun toBean(): TranslationPollingConfigBean = TranslationPollingConfigBean(
        pollingIntervalSeconds,
        maxPollingDurationSeconds,
        maxTextLength
    )

    companion object {
        // Alias of fromBean: a null bean gives a null snapshot, not one filled with the zero
        // defaults.
        fun from(bean: TranslationPollingConfigBean?): TranslationPollingConfigSnapshot? = fromBean(bean)

        fun fromBean(bean: TranslationPollingConfigBean?): TranslationPollingConfigSnapshot? {
            return bean?.let {
                TranslationPollingConfigSnapshot(
                    pollingIntervalSeconds = it.pollingIntervalSeconds,
                    maxPollingDurationSeconds = it.maxPollingDurationSeconds,
                    maxTextLength = it.maxTextLength
                )
            }
        }
    }
}
