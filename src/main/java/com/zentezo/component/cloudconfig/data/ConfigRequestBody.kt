/*
 * Holds a map from config keys to integers that can be replaced as a whole.
 */
package com.zentezo.component.cloudconfig.data

internal class ConfigRequestBody {

    var configKeys = hashMapOf<String, Int>()
        set(value) {
            field = value
        }
}
