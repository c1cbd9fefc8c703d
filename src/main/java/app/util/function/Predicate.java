/*
 * Untyped one-argument test returning a boolean; callers cast the argument themselves.
 */
package app.util.function;

public interface Predicate {
    boolean test(Object obj);
}
