/*
 * A FileItem for a local path whose folder and MIME type are both derived from the path's suffix
 * at construction.
 */
package file.picker;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

public final class LocalFileItem extends FileItem {

    public final String sourcePath;

    public String mimeType;

    public String path;

    public LocalFileItem(String name, String path) {
        super(name);
        this.path = path;

        this.sourcePath = path;
        setFolder(FileUtils.getFolderForName(this.path));
        String extension = FileUtils.getExtension(this.path);
        // mimeType stays null when the path has no extension or MimeTypeMap does not know the
        // extension.
        if (!TextUtils.isEmpty(extension)) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
    }

    public final String getPath() {
        return path;
    }
}
