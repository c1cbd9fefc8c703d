/*
 * Untyped two-argument test; callers cast both arguments before checking them.
 */
package app.util.function;

public interface BiPredicate {
    boolean test(Object first, Object second);
}
