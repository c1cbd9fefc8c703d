package com.ralrotec.ivoice.timbre.views

import com.zentezo.component.tekiapm.tracer.block.d_2

class CharacterDetailActivityOnCreate1(private val receiver: CharacterDetailActivity) :
    (Int) -> Unit {
    /**
     * Forwards the theme value unchanged to the activity's applyTheme.
     */
    override fun invoke(theme: Int) {
        d_2.h(6486)
        receiver.applyTheme(theme)
        d_2.k(6486)
    }
}
