/*
 * A non-final ResultHolder subtype adding no members of its own.
 */
package file.picker;

public class ResultSummary extends ResultHolder {
}
