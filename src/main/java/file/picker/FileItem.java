/*
 * Base type holding a display name and a folder string that subclasses set after construction.
 */
package file.picker;

public abstract class FileItem {

    public String name;

    public String folder;

    public FileItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }
}
