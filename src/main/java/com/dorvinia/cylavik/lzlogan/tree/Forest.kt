/*
 * Passes each printLog call to every printer given to the constructor, in the order they were
 * given. With no printers the call does nothing.
 */
package com.dorvinia.cylavik.lzlogan.tree

class Forest constructor(vararg tree: Printer) :
    Printer {

    private val trees = tree

    override fun printLog(
        priority: Int,
        time: Long,
        isMain: Boolean,
        threadId: Long,
        threadName: String,
        tag: String,
        msg: String
    ) {
        for (printer in trees) {
            printer.printLog(priority, time, isMain, threadId, threadName, tag, msg)
        }
    }
}
