package util;

/** RdsAgentLoader's own messages about its binding, written to standard error as the loader has no logger yet. */
public final class RdsUtil {

    private RdsUtil() {
    }

    public static void report(String msg) {
        System.err.println("RDS: " + msg);
    }

    public static void reportError(String msg, Throwable t) {
        System.err.println(msg);
        System.err.println("Reported exception:");
        t.printStackTrace();
    }

    public static String safeGetSystemProperty(String key) {
        if (key == null) {
            throw new IllegalArgumentException("null input");
        }
        try {
            return System.getProperty(key);
        } catch (SecurityException e) {
            return null;
        }
    }
}
