/*
 * Exposes the app's shared preferences to callers only through ContentProvider.call: the method
 * name picks a handler, the arg names the preferences file, and the extras carry the key, the
 * default or the edit list. onCreate registers eight handlers, and call looks one up and returns
 * its reply bundle. The table-style operations do nothing useful.
 */
package com.dorvinia.cylavik.sdk.platformtools.sp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import collection.ArrayMap;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import app.common.AppContextHolder;

import java.util.Map;

public class SharedPreferencesProvider extends ContentProvider {
  /**
   * Callers address the provider through this URI, whose authority is built from the app's package
   * name, so each app gets its own.
   */
  public static final Uri CONTENT_URI = Uri.parse("content://" + AppContextHolder.getPackageName() + ".com.cylavik.sp");

  // Maps a call method name to the handler serving it.
  public Map<String, SpCallHandler> handlers = new ArrayMap<>();

  public interface SpCallHandler {
    Bundle handle(String name, Bundle bundle);
  }

  @Override
  public boolean onCreate() {
    // The handler table is filled here rather than at construction; call relies on it, and the
    // framework runs onCreate before it serves any calls.
    BlockTracer2.enter(22736);
    this.handlers.put("getString", new GetStringHandler());
    this.handlers.put("getInt", new GetIntHandler());
    this.handlers.put("getLong", new GetLongHandler());
    this.handlers.put("getFloat", new GetFloatHandler());
    this.handlers.put("getBoolean", new GetBooleanHandler());
    this.handlers.put("contains", new ContainsHandler());
    this.handlers.put("getStringSet", new GetStringSetHandler());
    this.handlers.put("editor", new EditorHandler());
    BlockTracer2.exit(22736);
    return true;
  }

    /**
     * Cursor-style access is not supported: query, getType and insert return null, and delete and
     * update report zero rows.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        BlockTracer2.enter(22737);
        SpCallHandler spCallHandler = this.handlers.get(method);
        if (spCallHandler != null) {
            Bundle result = spCallHandler.handle(arg, extras);
            BlockTracer2.exit(22737);
            return result;
        }
        // Unknown method names go to the base ContentProvider.call, which returns null.
        Bundle call = super.call(method, arg, extras);
        BlockTracer2.exit(22737);
        return call;
    }
}
