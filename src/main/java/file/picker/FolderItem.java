/*
 * A FileItem with a boolean flag; its constructor stores the second argument, mimeType, in the
 * folder field.
 */
package file.picker;

public final class FolderItem extends FileItem {

    public boolean flag;

    public FolderItem(String folder, String mimeType) {
        super(folder);
        setFolder(mimeType);
    }

    public final boolean isFlag() {
        return flag;
    }

    public final void setFlag(boolean flag) {
        this.flag = flag;
    }
}
