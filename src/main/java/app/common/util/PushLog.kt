/*
 * A thin logging facade over Logz that prefixes every tag with "LzPush:" and wraps each call in
 * BlockTracer2 enter/exit markers, with a distinct id per method. The untagged variants log under
 * the bare prefix. The Tagged variants append the caller's tag and forward a message plus format
 * arguments, while the WithTag variants append the tag and forward a throwable.
 */
package app.common.util

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.dorvinia.cylavik.lzlogan.Logz

object PushLog {

    @JvmStatic
    fun debug(message: Any?) {
        BlockTracer2.enter(23969)
        Logz.tag("LzPush:").d(message)
        BlockTracer2.exit(23969)
    }

    @JvmStatic
    fun info(message: Any?) {
        BlockTracer2.enter(23964)
        Logz.tag("LzPush:").i(message)
        BlockTracer2.exit(23964)
    }

    @JvmStatic
    fun warn(message: Any?) {
        BlockTracer2.enter(23975)
        Logz.tag("LzPush:").w(message)
        BlockTracer2.exit(23975)
    }

    /**
     * This overloads error(String?). A bare null argument would be ambiguous between the two, so
     * callers must pass a typed value.
     */
    @JvmStatic
    fun error(throwable: Throwable?) {
        BlockTracer2.enter(23958)
        Logz.tag("LzPush:").e(throwable)
        BlockTracer2.exit(23958)
    }

    @JvmStatic
    fun error(message: String?) {
        BlockTracer2.enter(23956)
        Logz.tag("LzPush:").e(message)
        BlockTracer2.exit(23956)
    }

    @JvmStatic
    fun errorTagged(tag: String, message: String?, vararg args: Any?) {
        BlockTracer2.enter(23955)
        // With tag "PushExtranParseUtils", the tag becomes "LzPush:PushExtranParseUtils". The args
        // are spread through unchanged, so formatting is left to Logz.
        Logz.tag("LzPush:$tag").e(message, *args)
        BlockTracer2.exit(23955)
    }

    @JvmStatic
    fun errorWithTag(tag: String, throwable: Throwable?) {
        BlockTracer2.enter(23957)
        Logz.tag("LzPush:$tag").e(throwable)
        BlockTracer2.exit(23957)
    }

    @JvmStatic
    fun infoTagged(tag: String, message: String?, vararg args: Any?) {
        BlockTracer2.enter(23961)
        Logz.tag("LzPush:$tag").i(message, *args)
        BlockTracer2.exit(23961)
    }

    @JvmStatic
    fun debugTagged(tag: String, message: String?, vararg args: Any?) {
        BlockTracer2.enter(23966)
        Logz.tag("LzPush:$tag").d(message, *args)
        BlockTracer2.exit(23966)
    }

    @JvmStatic
    fun warnTagged(tag: String, message: String?, vararg args: Any?) {
        BlockTracer2.enter(23971)
        Logz.tag("LzPush:$tag").w(message, *args)
        BlockTracer2.exit(23971)
    }

    @JvmStatic
    fun warnWithTag(tag: String, throwable: Throwable?) {
        BlockTracer2.enter(23972)
        Logz.tag("LzPush:$tag").w(throwable)
        BlockTracer2.exit(23972)
    }
}
