/*
 * Content provider that maps eight fixed paths under the com.dorvinia.cylavik authority to
 * same-named SQLite tables, and runs query, insert, update, delete and batched operations on them
 * through one DbHelper. Each method matches the URI in URI_MATCHER, turns the resulting code into
 * a table name through TABLE_NAMES, and then calls the database. Except for
 * OperationApplicationException in applyBatch, failures are logged and shown to the user as a
 * toast instead of being thrown. Each method's work is bracketed by BlockTracer2 enter and exit
 * calls with a method-specific id. Successful writes notify the content resolver for the URI so
 * that observing cursors refresh.
 */
package com.dorvinia.cylavik.sdk.platformtools.db;

import android.content.ContentProvider;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.widget.Toast;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.util.ArrayList;

import app.common.Logger2;

import database.DbHelper;

public class DbProvider extends ContentProvider {

    /**
     * Maps authority plus path to codes 0 through 7; the same codes index TABLE_NAMES, so both
     * must be changed together when a path is added.
     */
    public static final UriMatcher URI_MATCHER;
    public static final Uri CONTENT_URI = Uri.parse("content://com.dorvinia.cylavik/");
    /**
     * Raw SparseArray keyed by match code; its values are cast to String at each lookup.
     */
    public static final SparseArray TABLE_NAMES;

    /**
     * Created in onCreate; every other method dereferences it, so they rely on the system calling
     * onCreate first.
     */
    public DbHelper helper;

    static {
        TABLE_NAMES = new SparseArray();
        TABLE_NAMES.put(0, "contacts");
        TABLE_NAMES.put(1, "messages");
        TABLE_NAMES.put(2, "relations");
        TABLE_NAMES.put(3, "favorites");
        TABLE_NAMES.put(4, "fans");
        TABLE_NAMES.put(5, "account");
        TABLE_NAMES.put(6, "request_friend");
        TABLE_NAMES.put(7, "find_friend");
        // -1 is what match returns for the root and for any path not added below; TABLE_NAMES has
        // no entry for it, so the lookup gives a null table name.
        URI_MATCHER = new UriMatcher(-1);
        URI_MATCHER.addURI("com.dorvinia.cylavik", "contacts", 0);
        URI_MATCHER.addURI("com.dorvinia.cylavik", "messages", 1);
        URI_MATCHER.addURI("com.dorvinia.cylavik", "relations", 2);
        URI_MATCHER.addURI("com.dorvinia.cylavik", "favorites", 3);
        URI_MATCHER.addURI("com.dorvinia.cylavik", "fans", 4);
        URI_MATCHER.addURI("com.dorvinia.cylavik", "account", 5);
        URI_MATCHER.addURI("com.dorvinia.cylavik", "request_friend", 6);
        URI_MATCHER.addURI("com.dorvinia.cylavik", "find_friend", 7);
    }

    public DbProvider() {
    }

    /**
     * Reports no MIME type for any URI.
     */
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Wraps the whole batch in one transaction. super.applyBatch applies each operation through
     * this provider's insert, update or delete, which get the same helper's database on the same
     * thread and so run inside that transaction.
     */
    public ContentProviderResult[] applyBatch(ArrayList operations)
            throws OperationApplicationException {
        BlockTracer2.enter(19487);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        ContentProviderResult results[];
        long start = System.currentTimeMillis();
        try {
            results = super.applyBatch(operations);
            // Marked successful only after every operation has applied; without this call,
            // endTransaction rolls the batch back.
            db.setTransactionSuccessful();
        } catch (OperationApplicationException e) {
            // Rethrown to the caller; the finally block still ends the transaction, which rolls
            // the batch back.
            BlockTracer2.exit(19487);
            throw e;
        } catch (Exception e) {
            Logger2.errorWithStack(e, "when applyBatch database occur error ContentProviderOperation:%s,", (Object[]) (new Object[]{operations}));
            // Toast needs a Looper thread, and provider calls can arrive on other threads, so it
            // is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getContext(), "出现了无法处理的异常，请重新安装程序", Toast.LENGTH_LONG).show());
            // Any other exception returns null instead of results; the finally block still runs
            // and rolls back.
            return null;
        } finally {
            // Runs on every path, commits only if setTransactionSuccessful was reached, and logs
            // the milliseconds elapsed since start.
            db.endTransaction();
            Logger2.info("transaction time is: %d", System.currentTimeMillis() - start);
            BlockTracer2.exit(19487);
        }
        return results;
    }

    public int delete(Uri uri, String selection, String selectionArgs[]) {
        BlockTracer2.enter(19485);
        SQLiteDatabase db = helper.getWritableDatabase();
        // An unmatched URI yields a null table name; if db.delete then throws, the exception is
        // caught below and count stays 0.
        String table = (String) TABLE_NAMES.get(URI_MATCHER.match(uri));
        int count = 0;
        try {
            count = db.delete(table, selection, selectionArgs);
            // Observers are notified only after the delete returns; if it throws, this step is
            // skipped.
            getContext().getContentResolver().notifyChange(uri, null);
            Logger2.debug("Deleted %d rows from uri: %s", new Object[]{
                    Integer.valueOf(count), uri
            });
        } catch (Exception e) {
            Logger2.errorWithStack(e, "when delete database occur error uri:%s,", (Object[]) (new Object[]{uri}));
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getContext(), "出现了无法处理的异常，请重新安装程序", Toast.LENGTH_LONG).show());
        }
        BlockTracer2.exit(19485);
        return count;
    }

    public Uri insert(Uri uri, ContentValues values) {
        BlockTracer2.enter(19484);
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = (String) TABLE_NAMES.get(URI_MATCHER.match(uri));
        long rowId = -1L;
        try {
            // replace inserts the row, or on a unique-key conflict deletes the old row and inserts
            // the new one. It returns -1 on failure rather than throwing.
            rowId = db.replace(table, null, values);
        } catch (Exception e) {
            Logger2.errorWithStack(e, "when insert database occur error uri:%s,", (Object[]) (new Object[]{uri}));
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getContext(), "出现了无法处理的异常，请重新安装程序", Toast.LENGTH_LONG).show());
        }
        if (rowId >= 0L) {
            Logger2.debug("Inserted uri: %s", new Object[]{
                    (Uri) uri
            });
            getContext().getContentResolver().notifyChange(uri, null);
            Uri inserted = Uri.withAppendedPath(uri, String.valueOf(rowId));
            BlockTracer2.exit(19484);
            return inserted;
        } else {
            Logger2.debug("Failed to insert item");
            BlockTracer2.exit(19484);
            return null;
        }
    }

    public boolean onCreate() {
        BlockTracer2.enter(19482);
        // Only builds the helper; the database itself opens on the first getWritableDatabase call.
        helper = new DbHelper(getContext());
        Logger2.debug("this context is %s", new Object[]{
                getContext().getClass().getName()
        });
        BlockTracer2.exit(19482);
        return true;
    }

    public Cursor query(Uri uri, String projection[], String selection, String selectionArgs[],
                        String sortOrder) {
        BlockTracer2.enter(19483);
        // The writable handle is used even for reads.
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = (String) TABLE_NAMES.get(URI_MATCHER.match(uri));
        Cursor c = null;
        Logger2.debug("Query uri: %s", new Object[]{
                (Uri) uri
        });
        try {
            c = db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
            // Lets the returned cursor be notified when notifyChange fires for this URI, which the
            // write methods do.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        } catch (Exception e) {
            Logger2.errorWithStack(e, "when query database occur error uri:%s,", (Object[]) (new Object[]{uri}));
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getContext(), "出现了无法处理的异常，请重新安装程序", Toast.LENGTH_LONG).show());
            // Empty cursor with the table's columns so callers still get a usable result
            switch (URI_MATCHER.match(uri)) {
                case 0:
                    // Each fallback MatrixCursor has the listed columns and no rows; the 1 is only
                    // its initial capacity.
                    c = new MatrixCursor(new String[]{
                            "_id", "other_id", "post_time", "send_state", "read_state", "message_data"
                    }, 1);
                    break;

                case 1:
                    c = new MatrixCursor(new String[]{
                            "_id", "contact_name", "contact_type", "contact_data"
                    }, 1);
                    break;

                case 2:
                    c = new MatrixCursor(new String[]{
                            "_id", "contact_id", "relationship"
                    }, 1);
                    break;

                case 3:
                    c = new MatrixCursor(new String[]{
                            "_id", "contact_id", "like"
                    }, 1);
                    break;

                case 4:
                    c = new MatrixCursor(new String[]{
                            "_id", "contact_id", "like"
                    }, 1);
                    break;

                case 5:
                    c = new MatrixCursor(new String[]{
                            "_id", "contact_data"
                    }, 1);
                    break;

                case 6:
                    c = new MatrixCursor(new String[]{
                            "_id", "contact_id", "msg"
                    }, 1);
                    break;
                case 7:
                    c = new MatrixCursor(new String[]{
                            "_id", "data"
                    }, 1);
                    break;
            }
        }
        BlockTracer2.exit(19483);
        // Null when the query failed for an unmatched URI, since the switch has no default.
        return c;
    }

    public int update(Uri uri, ContentValues values, String selection, String selectionArgs[]) {
        BlockTracer2.enter(19486);
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = (String) TABLE_NAMES.get(URI_MATCHER.match(uri));
        int count = 0;
        try {
            // Mirrors delete: if the call throws, count stays 0 and no notification is sent.
            count = db.update(table, values, selection, selectionArgs);
            getContext().getContentResolver().notifyChange(uri, null);
            Logger2.debug("Updated %d row from uri: %s", new Object[]{
                    Integer.valueOf(count), uri
            });
        } catch (Exception e) {
            Logger2.errorWithStack(e, "when update database occur error uri:%s,", (Object[]) (new Object[]{uri}));
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getContext(), "出现了无法处理的异常，请重新安装程序", Toast.LENGTH_LONG).show());
        }
        BlockTracer2.exit(19486);
        return count;
    }


}
