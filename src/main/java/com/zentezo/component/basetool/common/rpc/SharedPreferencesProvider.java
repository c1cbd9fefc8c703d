/*
 * Serves SharedPreferences reads and batched edits through ContentProvider.call: onCreate
 * registers one RpcHandler per method name, and call looks up the handler for the given method,
 * passing the arg as the preferences name and the extras Bundle straight through. The query,
 * insert, update, delete and getType entry points do nothing and return 0 or null, so all traffic
 * goes through call.
 */
package com.zentezo.component.basetool.common.rpc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;

import androidx.collection.ArrayMap;

public class SharedPreferencesProvider extends ContentProvider {
    /**
     * Set in onCreate from the package name plus a fixed suffix; stays null when the provider has
     * no Context.
     */
    public static Uri contentUri;
    // Handlers keyed by the method name passed to call()
    public Map handlers = new ArrayMap();

    public interface RpcHandler {
        /**
         * name is the preferences name taken from the call arg; the returned Bundle goes back to
         * the caller unchanged.
         */
        Bundle handle(String name, Bundle bundle);
    }

    @Override
    public Bundle call(String method, String arg, Bundle bundle) {
        RpcHandler rpcHandler = (RpcHandler) this.handlers.get(method);
        // Method names without a handler fall through to ContentProvider's default call, which
        // returns null.
        return rpcHandler != null ? rpcHandler.handle(arg, bundle) : super.call(method, arg, bundle);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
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
    public boolean onCreate() {
        Context context = getContext();
        if (context != null) {
            contentUri = Uri.parse("content://" + context.getPackageName() + ".com.cylavik.sp");
            Log.d("SharedProvider", "SharedPreferencesProvider初始化");
        }
        // The handlers are registered even when the Context is null, so each of them then holds a
        // null Context.
        this.handlers.put("getString", new GetStringHandler(context));
        this.handlers.put("getInt", new GetIntHandler(context));
        this.handlers.put("getLong", new GetLongHandler(context));
        this.handlers.put("getFloat", new GetFloatHandler(context));
        this.handlers.put("getBoolean", new GetBooleanHandler(context));
        this.handlers.put("contains", new ContainsHandler(context));
        this.handlers.put("getStringSet", new GetStringSetHandler(context));
        this.handlers.put("editor", new EditorHandler(context));
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
