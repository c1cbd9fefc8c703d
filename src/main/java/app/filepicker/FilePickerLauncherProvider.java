/*
 * Declares one accessor that hands callers a FilePickerCloneHolder.
 */
package app.filepicker;

public interface FilePickerLauncherProvider {
    FilePickerCloneHolder getFilePickerLauncherWrapper();
}
