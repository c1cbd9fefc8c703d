package views;

/**
 * The same child-view lookup as viewutil.ViewFinder, under the name that the other bindings import.
 */
public final class ViewFinder extends viewutil.ViewFinder {
    private ViewFinder() {
    }
}
