/*
 * Untyped one-argument function; callers must cast the argument and the result.
 */
package app.util.function;

public interface Function {
    Object apply(Object obj);
}
