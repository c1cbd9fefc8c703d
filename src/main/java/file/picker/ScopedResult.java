/*
 * A final ResultHolder subtype that adds no members of its own.
 */
package file.picker;

public final class ScopedResult extends ResultHolder {
}
