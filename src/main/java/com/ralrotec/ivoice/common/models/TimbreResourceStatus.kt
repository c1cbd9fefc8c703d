/*
 * Maps integer status codes for timbre resource generation to enum constants, with lookup helpers.
 */
package com.ralrotec.ivoice.common.models

enum class TimbreResourceStatus(val code: Int) {

    /**
     * 成功
     */
    SUCCESS(0),

    /**
     * 排队中
     */
    QUEUE(1),

    /**
     * 生成中
     */
    PROCESSING(2),

    /**
     * 生成失败
     */
    FAILED(3);

    companion object {
        fun fromCode(code: Int?): TimbreResourceStatus {
            // A null or unmatched code, such as 7, falls back to SUCCESS.
            return TimbreResourceStatus.values().find { it.code == code } ?: SUCCESS
        }

        fun from(code: Int?): TimbreResourceStatus = fromCode(code)
    }
}
