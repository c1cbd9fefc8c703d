/*
 * Adapts Logger calls by passing each message to Logz with its tag and level.
 */
package com.dorvinia.cylavik.lzlogan.utils

import com.zentezo.component.basetool.common.Logger
import com.dorvinia.cylavik.lzlogan.Logz

object LzLogger: Logger {
    override fun log(level: Int, tag: String, message: String?) {
        Logz.tag(tag).log(level, message)
    }
}
