/*
 * Two clone kinds that carry no values, so callers compare the constants themselves.
 */
package com.ralrotec.ivoice.common.business.enums

/**
 * 克隆类型：制作音色，或翻唱克隆。
 */
enum class CloneTypeEnum {
    TYPE_CLONE_TIMBRE,
    TYPE_CLONE_COVER_SONG
}
