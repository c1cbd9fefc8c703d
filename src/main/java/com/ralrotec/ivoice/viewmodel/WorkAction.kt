/*
 * When a work is re-created, the constant's name is sent to the server as the action type.
 */
package com.ralrotec.ivoice.viewmodel

/**
 * 作品卡片上的二次创作操作。
 */
enum class WorkAction {
    CHANGE_CHARACTER,
    CHANGE_TEXT,
    CHANGE_SONG,
    CHANGE_MATERIAL,
    CHANGE_TEMPLATE
}
