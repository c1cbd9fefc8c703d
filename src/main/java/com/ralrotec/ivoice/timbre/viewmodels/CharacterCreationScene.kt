/*
 * The when in CaptionScene.fromValue covers both constants, so a new one needs a branch there.
 */
package com.ralrotec.ivoice.timbre.viewmodels

/**
 * 角色详情页的试听生成场景：说一段话，或唱一段歌。
 */
enum class CharacterCreationScene {
    SAY,
    SING
}
