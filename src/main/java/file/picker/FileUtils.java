/*
 * Maps a file name to one of the standard Environment directory names by its suffix, falling back
 * to Downloads, and picks a StorageAccess implementation by API level. getExtension supplies the
 * only check getFolderForName makes on the extension itself; the category tests look at the end of
 * the whole name.
 */
package file.picker;

import android.os.Build;
import android.os.Environment;

import app.externalstorage.ExternalScopedStore;
import app.externalstorage.StorageFileManager;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public abstract class FileUtils {

    public static String getFolderForName(String name) {
        BlockTracer2.enter(37849);
        String folder;

        // A name without a usable extension goes straight to Downloads: 'notes' and '.hidden'
        // yield null, and 'file.' yields an empty string.
        String extension = getExtension(name);
        if (extension == null || extension.isEmpty()) {
            BlockTracer2.exit(37849);
            return Environment.DIRECTORY_DOWNLOADS;
        }

        // Tests are case-sensitive suffix checks on the full name, taken in order, so the first
        // matching branch wins; 'a.parts' ends with 'ts' and lands in Movies, while 'a.PNG'
        // matches nothing and falls to Downloads.
        if (name.endsWith("mp3") || name.endsWith("wav") || name.endsWith("wma")
                || name.endsWith("mpga")) { // 音频
            folder = Environment.DIRECTORY_MUSIC;
        } else if (name.endsWith("mpeg") || name.endsWith("mp2") || name.endsWith("m4a")
                || name.endsWith("flac") || name.endsWith("mid")) {
            folder = Environment.DIRECTORY_MUSIC;
        } else if (name.endsWith("midi") || name.endsWith("ota") || name.endsWith("m3u")
                || name.endsWith("aac")) {
            // 'x.midi' does not end with 'mid', so it passes the earlier branch and is filed under
            // Music here.
            folder = Environment.DIRECTORY_MUSIC;
        } else if (name.endsWith("mp4") || name.endsWith("rmvb") || name.endsWith("3gpp")) { // 视频
            folder = Environment.DIRECTORY_MOVIES;
        } else if (name.endsWith("3gp") || name.endsWith("3gpp2") || name.endsWith("3g2")) {
            folder = Environment.DIRECTORY_MOVIES;
        } else if (name.endsWith("dl") || name.endsWith("dif") || name.endsWith("dv")) {
            folder = Environment.DIRECTORY_MOVIES;
        } else if (name.endsWith("fli") || name.endsWith("m4v") || name.endsWith("ts")) {
            folder = Environment.DIRECTORY_MOVIES;
        } else if (name.endsWith("mpg") || name.endsWith("mpe") || name.endsWith("VOB")) {
            folder = Environment.DIRECTORY_MOVIES;
        } else if (name.endsWith("qt") || name.endsWith("mov") || name.endsWith("mxu")) {
            folder = Environment.DIRECTORY_MOVIES;
        } else if (name.endsWith("webm") || name.endsWith("lsf") || name.endsWith("lsx")) {
            folder = Environment.DIRECTORY_MOVIES;
        } else if (name.endsWith("mkv") || name.endsWith("mng") || name.endsWith("asf")) {
            folder = Environment.DIRECTORY_MOVIES;
        } else if (name.endsWith("asx") || name.endsWith("wmv") || name.endsWith("wmx")) {
            folder = Environment.DIRECTORY_MOVIES;
        } else if (name.endsWith("movie") || name.endsWith("avi")) {
            folder = Environment.DIRECTORY_MOVIES;
        } else if (name.endsWith("jpg") || name.endsWith("webp") || name.endsWith("bmp")) { // 图片
            folder = Environment.DIRECTORY_PICTURES;
        } else if (name.endsWith("gif") || name.endsWith("ico") || name.endsWith("cur")) { // 图片
            folder = Environment.DIRECTORY_PICTURES;
        } else if (name.endsWith("jpeg") || name.endsWith("jpe") || name.endsWith("pcx")) { // 图片
            folder = Environment.DIRECTORY_PICTURES;
        } else if (name.endsWith("svg") || name.endsWith("svgz") || name.endsWith("wbmp")) { // 图片
            folder = Environment.DIRECTORY_PICTURES;
        } else if (name.endsWith("cdr") || name.endsWith("jng") || name.endsWith("psd")) { // 图片
            folder = Environment.DIRECTORY_PICTURES;
        } else if (name.endsWith("pbm") || name.endsWith("rgb") || name.endsWith("heic")) { // 图片
            folder = Environment.DIRECTORY_PICTURES;
        } else if (name.endsWith("xbm") || name.endsWith("xwd") || name.endsWith("png")) { // 图片
            folder = Environment.DIRECTORY_PICTURES;
        } else { // 其他
            // Anything unmatched, such as 'report.pdf', is filed under Downloads.
            folder = Environment.DIRECTORY_DOWNLOADS;
        }

        // Every return is preceded by its BlockTracer2.exit so that the enter and exit calls stay
        // paired.
        BlockTracer2.exit(37849);
        return folder;
    }

    public static StorageAccess createStorageAccess() {
        BlockTracer2.enter(37848);
        // On Android 10 (Q) and later the instance from ExternalScopedStore.getInstance is
        // returned; earlier versions get a new StorageFileManager on each call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            StorageAccess access = ExternalScopedStore.getInstance();
            BlockTracer2.exit(37848);
            return access;
        } else {
            StorageAccess storageAccess = new StorageFileManager();
            BlockTracer2.exit(37848);
            return storageAccess;
        }
    }

    public static String getExtension(String name) {
        BlockTracer2.enter(37850);
        // name must be non-null; lastIndexOf picks the final dot, so 'a.tar.gz' gives 'gz', and
        // index 0 (a leading dot) or -1 (no dot) both return null.
        int index = name.lastIndexOf('.');
        if (index > 0) {
            String extension = name.substring(index + 1);
            BlockTracer2.exit(37850);
            return extension;
        }
        BlockTracer2.exit(37850);
        return null;
    }
}
