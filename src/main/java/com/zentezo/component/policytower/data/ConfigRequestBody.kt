/*
 * Holds a replaceable map from config key strings to integers, whose setter runs the tracer enter
 * and exit pair.
 */
package com.zentezo.component.policytower.data

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

class ConfigRequestBody {
    var configKeys = HashMap<String, Int>()
        set(value) {
            BlockTracer2.enter(22793)
            field = value
            BlockTracer2.exit(22793)
        }
}
