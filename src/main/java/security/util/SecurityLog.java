/*
 * Sends info, warning and error messages to android.util.Log, passing every tag through buildTag
 * so all entries share one prefix.
 */
package security.util;

import android.util.Log;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public abstract class SecurityLog {

    /**
     * Prepends a fixed prefix to the caller's tag; for example, buildTag("f") returns
     * "SecurityComp10200303: f".
     */
    public static String buildTag(String tag) {
        BlockTracer2.enter(62184);
        String string = "SecurityComp10200303: " + tag;
        BlockTracer2.exit(62184);
        return string;
    }

    public static void debug(String tag, String msg) {}

    public static void info(String tag, String msg) {
        BlockTracer2.enter(62180);
        Log.i(buildTag(tag), msg);
        BlockTracer2.exit(62180);
    }

    public static void warn(String tag, String msg) {
        BlockTracer2.enter(62181);
        Log.w(buildTag(tag), msg);
        BlockTracer2.exit(62181);
    }

    public static void error(String tag, String msg) {
        BlockTracer2.enter(62182);
        Log.e(buildTag(tag), msg);
        BlockTracer2.exit(62182);
    }

    /**
     * Works like error but also passes the Throwable, so Log prints its stack trace after the
     * message.
     */
    public static void errorWithCause(String tag, String msg, Throwable tr) {
        BlockTracer2.enter(62183);
        Log.e(buildTag(tag), msg, tr);
        BlockTracer2.exit(62183);
    }
}
