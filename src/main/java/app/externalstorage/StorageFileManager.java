/*
 * Implements StorageAccess directly on the file system: requestCreate lists the files under a
 * directory built from a folder item, requestDelete copies the bytes behind a content URI into a
 * file there, and requestWrite deletes whatever a URI points at. All three call
 * hasStoragePermission, and getBasePath uses that answer to choose between the shared external
 * storage root and the app's external files directory. Each failure branch returns a result
 * carrying a numeric code, and each result gets a count derived from the permission check. Each
 * method pairs a BlockTracer2 enter and exit with its own id, and calls exit before every return.
 */
package app.externalstorage;

import android.Manifest.permission;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import androidx.core.content.ContextCompat;

import com.zentezo.component.externalscoped.FileInfo;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import file.picker.FileItem;
import file.picker.FolderItem;
import file.picker.LocalFileItem;
import file.picker.ResultSummary;
import file.picker.ScopedResult;
import file.picker.StorageAccess;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class StorageFileManager implements StorageAccess {

    @Override
    public ScopedResult requestCreate(Context context, FileItem fileItem) {
        BlockTracer2.enter(38148);
        ScopedResult result = new ScopedResult();
        boolean grantExternal = hasStoragePermission(context);
        // The count matches the number of roots scanned below: 2 with permission (shared plus
        // private), 1 without.
        result.setCount(grantExternal ? 2 : 1);
        String folder = fileItem.getFolder();

        // An empty folder is rejected with code 4 before any path is built, since getBasePath
        // would embed it in the directory name.
        if ((folder == null || folder.isEmpty())) {
            result.setCode(4);
            result.setSuccess(false);
            BlockTracer2.exit(38148);
            return result;
        }
        try {
            // Only FolderItem can be listed; any other item type returns code 5.
            if (fileItem instanceof FolderItem) {
                ArrayList<FileInfo> list = new ArrayList<>();
                // With permission the first root is shared storage; without it, this already is
                // the private directory, so no second scan is needed.
                ArrayList<FileInfo> files = listFilesRecursively(
                        new File(getBasePath(context, grantExternal, fileItem)), ((FolderItem) fileItem).isFlag());
                ArrayList<FileInfo> extraFiles = null;
                // 有存储权限时，同时列出应用私有目录中的文件
                if (grantExternal) {
                    extraFiles = listFilesRecursively(
                            new File(getBasePath(context, false, fileItem)), ((FolderItem) fileItem).isFlag());
                }
                // A null result means that root is not a directory, while an empty list still
                // counts. For example, an empty shared folder plus a missing private one gives
                // success with no entries; code 12 only arises when both roots are missing.
                if (files != null || extraFiles != null) {
                    if (files != null) {
                        list.addAll(files);
                    }
                    if (extraFiles != null) {
                        list.addAll(extraFiles);
                    }
                    result.setSuccess(true);
                    result.setValue(list);
                    BlockTracer2.exit(38148);
                    return result;
                } else {
                    result.setSuccess(false);
                    result.setCode(12);
                    BlockTracer2.exit(38148);
                    return result;
                }
            } else {
                result.setCode(5);
                result.setSuccess(false);
                BlockTracer2.exit(38148);
                return result;
            }
        } catch (Exception e) {
            // Any exception raised while building paths or listing becomes code 10.
            result.setCode(10);
            result.setSuccess(false);
            BlockTracer2.exit(38148);
            return result;
        }
    }

    /**
    * 列出目录中的所有文件，isFlag 为 true 时递归进入子目录；不是目录时返回 null
    */
    public final ArrayList<FileInfo> listFilesRecursively(File dir, boolean isFlag) {
        BlockTracer2.enter(38149);
        // Returning null rather than an empty list lets requestCreate tell a missing directory
        // from an empty one.
        if (!dir.isDirectory()) {
            BlockTracer2.exit(38149);
            return null;
        }

        ArrayList<FileInfo> fileList = new ArrayList<>();
        File[] files = dir.listFiles();

        // When listFiles returns null, the result is an empty list, not null, so the directory
        // still counts as found.
        if (files == null) {
            BlockTracer2.exit(38149);
            return fileList;
        }
        for (File file : files) {
            if (file.isFile()) {
                FileInfo info = new FileInfo(file.getName(), file.getParentFile().getName(), file.getParent(), Uri.fromFile(file),file.length());
                fileList.add(info);
            } else if (file.isDirectory() && isFlag) {
                ArrayList<FileInfo> subFiles = listFilesRecursively(file, isFlag); // 递归调用
                if (subFiles != null) {
                    fileList.addAll(subFiles);
                }
            }
        }
        BlockTracer2.exit(38149);
        return fileList;
    }
    @Override
    public ResultSummary requestDelete(Context context, Uri sourceUri, FileItem fileItem) {
        BlockTracer2.enter(38145);
        ResultSummary result = new ResultSummary();
        boolean grantExternal = hasStoragePermission(context);
        // The count is 0 with permission and 1 without.
        result.setCount(grantExternal ? 0 : 1);
        String folder = fileItem.getFolder();
        if (folder == null || folder.isEmpty()) {
            result.setCode(4);
            result.setSuccess(false);
            BlockTracer2.exit(38145);
            return result;
        }
        // Only LocalFileItem carries a target path; other types return code 5 without setting
        // success.
        if (!(fileItem instanceof LocalFileItem)) {
            result.setCode(5);
            BlockTracer2.exit(38145);
            return result;
        }
        String path = ((LocalFileItem) fileItem).getPath();
        if (path == null) {
            // With no path given, the current time in milliseconds, as a decimal string, becomes
            // the file name.
            path = String.valueOf(System.currentTimeMillis());
        }


        FileOutputStream os = null;
        File file = null;

        // try-with-resources closes the input stream; the output stream is closed separately in
        // finally.
        try (InputStream in = context.getContentResolver().openInputStream(sourceUri)) {

            file = new File(getBasePath(context, grantExternal, fileItem), path);

            // Deleting first and then recreating the file, with the stream opened in non-append
            // mode, replaces any earlier content.
            file.delete();

            file.getParentFile().mkdirs();

            file.createNewFile();

            os = new FileOutputStream(file, false);

            byte[] buf = new byte[4096];
            int length = 0;
            // If the resolver yields no stream, an empty file is left behind and the call still
            // reports success.
            if (in != null) {
                while ((length = in.read(buf)) > 0) {
                    os.write(buf, 0, length);
                }
            }
            // The caller gets a file URI for the copy, not the source URI.
            result.setValue(Uri.fromFile(file));
            result.setSuccess(true);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure during the copy gives code 7 and leaves success unset.
            result.setCode(7);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        BlockTracer2.exit(38145);
        return result;
    }

    @Override
    public ResultSummary requestWrite(Context context, Uri targetUri, Callback callback) {
        BlockTracer2.enter(38142);
        ResultSummary result = new ResultSummary();
        boolean grantExternal = hasStoragePermission(context);
        result.setCount(grantExternal ? 0 : 1);
        try {
            if ("file".equals(targetUri.getScheme())) {
                File file = new File(targetUri.getPath());
                // A plain file is deleted only when writable; otherwise code 2 is returned without
                // attempting deletion.
                if (file.canWrite()) {
                    result.setSuccess(file.delete());
                } else {
                    result.setCode(2);
                }
            } else if (DocumentsContract.isDocumentUri(context, targetUri)) {
                result.setSuccess(DocumentsContract.deleteDocument(context.getContentResolver(), targetUri));
            } else {
                int ret = context.getContentResolver().delete(targetUri, null, null);
                // Success requires exactly one deleted row; zero or several rows both count as
                // failure.
                result.setSuccess(ret == 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setCode(10);
        }
        // The callback receives the same result on every path, failures included, synchronously
        // before the return.
        if (callback != null) {
            callback.onComplete(result);
        }
        BlockTracer2.exit(38142);
        return result;
    }

    public static boolean hasStoragePermission(Context context) {
        BlockTracer2.enter(38147);
        // A runtime check of WRITE_EXTERNAL_STORAGE decides which root every other method uses.
        boolean result = ContextCompat.checkSelfPermission(context, permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
        BlockTracer2.exit(38147);
        return result;
    }

    public static String getBasePath(Context context, boolean hasPermission, FileItem fileItem) {
        BlockTracer2.enter(38140);
        String result;
        if (hasPermission) {
            String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            // The path is root, folder and name joined with trailing separators. For example,
            // folder "Docs" and name "inbox" give "<external root>/Docs/inbox/".
            result = baseDir + File.separator + fileItem.getFolder() + File.separator
                    + fileItem.getName() + File.separator;
            BlockTracer2.exit(38140);
            return result;
        } else {
            String dir = context.getExternalFilesDir(null).getAbsolutePath();
            result = dir + File.separator + fileItem.getFolder() + File.separator
                    + fileItem.getName() + File.separator;
            BlockTracer2.exit(38140);
            return result;
        }
    }
}
