/*
 * A final ResultHolder subtype adding no members of its own.
 */
package file.picker;

public final class LegacyResult extends ResultHolder {
}
