/*
 * Holds a static, non-final tag string, default "Job", for log messages.
 */
package app.logging;

public abstract class Constants {
    public static String jobTag = "Job";
}
