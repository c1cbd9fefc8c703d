/*
 * Adapts applyTheme on the given CharacterDetailActivity to an (Int) -> Unit callback, passing the
 * theme value through unchanged.
 */
package com.ralrotec.ivoice.timbre.views

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

class CharacterDetailActivityOnCreate1(private val receiver: CharacterDetailActivity) :
    (Int) -> Unit {
    override fun invoke(theme: Int) {
        BlockTracer2.enter(6486)
        receiver.applyTheme(theme)
        BlockTracer2.exit(6486)
    }
}
