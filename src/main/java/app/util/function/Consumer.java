/*
 * Untyped one-argument action returning nothing; callers cast the argument themselves.
 */
package app.util.function;

public interface Consumer {
    void accept(Object obj);
}
