/*
 * Untyped two-argument function; callers must cast both arguments and the result.
 */
package app.util.function;

public interface BiFunction {
    Object apply(Object first, Object second);
}
