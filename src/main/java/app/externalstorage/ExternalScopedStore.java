/*
 * Maps a few shared-storage folder names to MediaStore collections and works on their rows through
 * a ContentResolver. findItem looks up one row by relative path and name, and insertItem either
 * reuses that row or inserts a new one built by buildContentValues. requestDelete copies a source
 * Uri's bytes into the row that insertItem yields, and requestCreate lists rows under a folder
 * path. requestWrite removes the item behind a Uri and passes a recoverable permission error to a
 * headless fragment so the user can grant access. Each operation reports through a result object
 * whose success flag and integer code are set by the path it takes, and all of them share the
 * collectionUris map built once in the constructor.
 */
package app.externalstorage;

import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.FileUtils;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zentezo.component.externalscoped.FileInfo;

import file.picker.ActivityResultFragment;
import file.picker.FileItem;
import file.picker.FolderItem;
import file.picker.LegacyResult;
import file.picker.LocalFileItem;
import file.picker.ResultHolder;
import file.picker.ResultSummary;
import file.picker.ScopedResult;
import file.picker.StorageAccess;

import annotation.ColumnName;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExternalScopedStore implements StorageAccess {
    /**
     * Held in a volatile field so that getInstance's double-checked locking publishes a fully
     * constructed store to other threads.
     */
    public static volatile ExternalScopedStore instance;

    /**
     * Raw map from folder name to MediaStore collection Uri; a folder not listed here makes
     * findItem, insertItem and requestCreate fail or yield no Uri.
     */
    public HashMap collectionUris;

    public ExternalScopedStore() {
        collectionUris = new HashMap();
        collectionUris.put("Music", MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        collectionUris.put("Movies", MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        collectionUris.put("Pictures", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Documents has no dedicated media collection, so it uses the general external Files
        // table, which can hold any file type.
        collectionUris.put("Documents", MediaStore.Files.getContentUri("external"));
        collectionUris.put("Download", MediaStore.Downloads.EXTERNAL_CONTENT_URI);
    }

    /**
     * Checks the field once without the lock and again inside it, so only early concurrent callers
     * synchronize and only one instance is ever created.
     */
    public static ExternalScopedStore getInstance() {
        if (instance == null) {
            synchronized (ExternalScopedStore.class) {
                if (instance == null) {
                    instance = new ExternalScopedStore();
                }
            }
        }
        return instance;
    }

    /**
     * Yields the MediaStore relative_path form with a trailing slash: folder Pictures and name
     * Trips give Pictures/Trips/. Queries and inserted rows both use this exact string, so the two
     * must stay consistent.
     */
    public static String buildRelativePath(Context context, FileItem fileItem) {
        return fileItem.getFolder() + "/" + fileItem.getName() + "/";
    }

    @Override
    public ResultSummary requestDelete(Context context, Uri source, FileItem fileItem) {
        ResultSummary resultSummary = new ResultSummary();
        String folder = fileItem.getFolder();
        // Checks run in order: an empty folder gives code 4, a non-local item gives code 5, and
        // then insertItem's own code is passed through.
        if (folder == null || folder.isEmpty()) {
            resultSummary.setCode(4);
            resultSummary.setSuccess(false);
            return resultSummary;
        }

        if (!(fileItem instanceof LocalFileItem)) {
            resultSummary.setCode(5);
            resultSummary.setSuccess(false);
            return resultSummary;
        }
        ResultHolder resultHolder = insertItem(context, fileItem);

        if (!resultHolder.isSuccess()) {
            resultSummary.setCode(resultHolder.getCode());
            resultSummary.setSuccess(false);
            return resultSummary;
        }

        Uri destination = (Uri) resultHolder.getValue();
        // A null source or a null Uri from insertItem ends with code 6.
        if (source == null || destination == null) {
            resultSummary.setCode(6);
            resultSummary.setSuccess(false);
            return resultSummary;
        }

        ParcelFileDescriptor sourceDescriptor = null;
        ParcelFileDescriptor destinationDescriptor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            sourceDescriptor = contentResolver.openFileDescriptor(source, "r");
            destinationDescriptor = contentResolver.openFileDescriptor(destination, "w");
            if (sourceDescriptor == null || destinationDescriptor == null) {
                resultSummary.setCode(12);
                resultSummary.setSuccess(false);
                return resultSummary;
            }

            // FileUtils.copy needs API 29. Success is judged by the returned byte count, so an
            // empty source reports failure with no code set, while the destination Uri is still
            // returned.
            long sizeBytes = FileUtils.copy(sourceDescriptor.getFileDescriptor(), destinationDescriptor.getFileDescriptor());
            resultSummary.setSuccess(sizeBytes > 0);
            resultSummary.setValue(destination);
            return resultSummary;
        } catch (Exception e) {
            // Any failure while opening or copying becomes code 7; the finally block still closes
            // whichever descriptors were opened.
            resultSummary.setCode(7);
            resultSummary.setSuccess(false);
        } finally {
            if (sourceDescriptor != null) {
                try {
                    sourceDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (destinationDescriptor != null) {
                try {
                    destinationDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return resultSummary;
    }

    @Override
    public ResultSummary requestWrite(Context context, final Uri source, final Callback callback) {
        final ResultSummary resultSummary = new ResultSummary();
        try {
            // file Uris are removed directly from disk, but only when the file is writable;
            // otherwise the result gets code 2 and success stays false.
            if ("file".equals(source.getScheme())) {
                File file = new File(source.getPath());
                if (file.canWrite()) {
                    resultSummary.setSuccess(file.delete());
                } else {
                    resultSummary.setCode(2);
                }
            } else if (DocumentsContract.isDocumentUri(context, source)) {
                resultSummary.setSuccess(DocumentsContract.deleteDocument(context.getContentResolver(), source));
            } else {
                // Succeeds only when exactly one row was removed, so zero matches or several
                // matches both count as failure.
                resultSummary.setSuccess(context.getContentResolver().delete(source, null, null) == 1);
            }
        } catch (Exception e) {
            // Recovery relies on RecoverableSecurityException from API 29; on older versions the
            // exception leaves the summary with no code.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if ((context instanceof FragmentActivity) && e instanceof RecoverableSecurityException) {
                    resultSummary.setCode(3);
                    FragmentActivity activity = (FragmentActivity) context;
                    RecoverableSecurityException exception = (RecoverableSecurityException) e;
                    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                    PendingIntent pendingIntent = exception.getUserAction().getActionIntent();
                    // The fragment launches the system consent prompt from the exception's intent
                    // sender. Its result later sets success and calls callback again, so with code
                    // 3 the caller is notified once right away and once after the user answers.
                    Fragment fragment = ActivityResultFragment.newInstance(source, pendingIntent.getIntentSender(), new ActivityResultFragment.ResultCallback() {
                        /**
                         * @param result 是否同意授权结果
                         * @param fragment 对应的Fragment
                         */
                        @Override
                        public void onResult(boolean result, Fragment fragment) {
                            if (callback != null) {
                                resultSummary.setSuccess(result);
                                callback.onComplete(resultSummary);
                            }
                        }
                    });
                    // Added without a view under a fixed tag, so it exists only to receive the
                    // activity result.
                    transaction.add(fragment, "ExternalScopedFragment");
                    transaction.commit();
                } else {
                    // Any other exception, or a context that is not a FragmentActivity, gives code
                    // 10.
                    resultSummary.setCode(10);
                }
            }
        }

        // Runs on every path, including the code 3 path before the user has answered.
        if (callback != null) {
            callback.onComplete(resultSummary);
        }
        return resultSummary;
    }

    @Override
    public ScopedResult requestCreate(Context context, FileItem fileItem) {
        ScopedResult result = new ScopedResult();

        // Only FolderItem inputs get past here (otherwise code 5); after that an empty folder
        // gives code 4 and an unmapped folder code 6.
        if (!(fileItem instanceof FolderItem)) {
            result.setCode(5);
            return result;
        }

        String folder = fileItem.getFolder();
        if (folder == null || folder.isEmpty()) {
            result.setCode(4);
            result.setSuccess(false);
            return result;
        }


        Uri collection = (Uri) collectionUris.get(folder);
        if (collection == null) {
            result.setCode(6);
            return result;
        }


        Cursor cursor = null;
        try {
            // With the flag set, the query uses LIKE with a trailing %, so Pictures/Trips/ also
            // matches rows under Pictures/Trips/Beach/; without it, only the exact path matches.
            boolean flag = ((FolderItem) fileItem).isFlag();
            cursor = context.getContentResolver().query(
                    collection,
                    null,
                    flag ? "relative_path LIKE ?" : "relative_path=?",
                    new String[]{buildRelativePath(context, fileItem) + (flag ? "%" : "")},
                    null);
            if (cursor == null) {
                result.setCode(9);
                return result;
            }
            List files = new ArrayList();
            // The list is attached before iteration, so a failure midway leaves the rows read so
            // far in the value, with code 1.
            result.setValue(files);
            while (cursor.moveToNext()) {
                // Every column is read with getColumnIndexOrThrow, so a collection lacking any of
                // these columns throws and the result ends with code 1.
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
                String bucket = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                String relativePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.RELATIVE_PATH));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
                Uri uri = ContentUris.withAppendedId(collection, id);
                FileInfo fileInfo = new FileInfo(title, bucket, relativePath, uri, size);
                files.add(fileInfo);
            }
            result.setSuccess(true);
        } catch (Exception e) {
            e.printStackTrace();
            result.setCode(1);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                result.setCode(1);
            }
        }
        return result;
    }

    /**
     * Returns the Uri of the existing row when findItem finds one; otherwise inserts a new row,
     * built by buildContentValues, into the folder's collection.
     */
    public ResultSummary insertItem(Context context, FileItem fileItem) {
        ResultSummary resultSummary = new ResultSummary();
        ResultHolder resultHolder = findItem(context, fileItem);
        // Any findItem failure, including no match (code 8), falls through to an insert.
        if (resultHolder.isSuccess() && resultHolder.getValue() != null) {
            Uri uri = ((FileInfo) resultHolder.getValue()).getUri();
            resultSummary.setSuccess(uri != null);
            resultSummary.setValue(uri);
            return resultSummary;
        }

        // An unmapped folder skips the insert, giving a null Uri and failure with no code; an
        // exception from the insert gives code 1.
        Uri collection = (Uri) collectionUris.get(fileItem.getFolder());
        Uri uri = null;
        ContentValues update = buildContentValues(context, fileItem);
        try {
            if (collection != null) {
                uri = context.getContentResolver().insert(collection, update);
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultSummary.setCode(1);
        }
        resultSummary.setSuccess(uri != null);
        resultSummary.setValue(uri);
        return resultSummary;
    }

    /**
     * Builds insert values by reflection: each field declared directly on fileItem's runtime class
     * and annotated with ColumnName contributes its String value under the annotation's column
     * name. Inherited fields are not seen by getDeclaredFields.
     */
    public final ContentValues buildContentValues(Context context, FileItem fileItem) {
        ContentValues contentValues = new ContentValues();
        Field[] fields = fileItem.getClass().getDeclaredFields();
        for (Field field : fields) {
            ColumnName annotation = field.getAnnotation(ColumnName.class);
            if (annotation == null) {
                continue;
            }
            String columnName = annotation.value();
            try {
                field.setAccessible(true);
                // A non-String annotated field fails this cast and is skipped by the catch; empty
                // column names and empty values are also left out.
                String value = (String) field.get(fileItem);
                if (!TextUtils.isEmpty(columnName) && !TextUtils.isEmpty(value)) {
                    contentValues.put(columnName, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Written after the annotated fields, so it replaces any annotated relative_path value.
        String path = buildRelativePath(context, fileItem);
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, path);
        return contentValues;
    }


    /**
     * Looks up the row in the folder's collection whose relative path equals buildRelativePath's
     * result and whose title or display name equals the LocalFileItem path, and returns the first
     * match as a FileInfo.
     */
    public LegacyResult findItem(Context context, FileItem fileItem) {
        LegacyResult result = new LegacyResult();
        String folder = fileItem.getFolder();
        // An empty folder gives code 4, a non-local item code 5, and an unmapped folder code 6,
        // before any query runs.
        if (folder == null || folder.isEmpty()) {
            result.setCode(4);
            result.setSuccess(false);
            return result;
        }
        if (!(fileItem instanceof LocalFileItem)) {
            result.setCode(5);
            result.setSuccess(false);
            return result;
        }
        Uri collection = (Uri) collectionUris.get(folder);
        if (collection == null) {
            result.setCode(6);
            return result;
        }

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    collection,
                    null,
                    "relative_path=? and (title=? or _display_name=?)",
                    new String[]{buildRelativePath(context, fileItem), ((LocalFileItem) fileItem).getPath(), ((LocalFileItem) fileItem).getPath()},
                    null);
            // A null cursor from the resolver gives code 9.
            if (cursor == null) {
                result.setCode(9);
                return result;
            }
            // No matching row gives code 8.
            if (!cursor.moveToFirst()) {
                result.setCode(8);
                result.setSuccess(false);
                return result;
            }

            long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
            String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
            String relativePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.RELATIVE_PATH));
            String bucket = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
            long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));

            Uri uri = ContentUris.withAppendedId(collection, id);
            FileInfo fileInfo = new FileInfo(title, bucket, relativePath, uri, size);
            result.setValue(fileInfo);

            result.setSuccess(true);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            result.setCode(1);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                result.setCode(1);
            }
        }
        return result;
    }
}
