/*
 * Lists character states, each tagged with an integer code from 0 to 3.
 */
package com.ralrotec.ivoice.common.models

enum class CharacterStatus(val code: Int) {
    NORMAL(0),
    MATERIAL_PROCESSING(1),
    INVALID(2),
    FAILED(3);

    companion object
}
