/*
 * Supplies a boolean result on each call and takes no arguments.
 */
package app.util.function;

public interface BooleanSupplier {
    boolean getAsBoolean();
}
