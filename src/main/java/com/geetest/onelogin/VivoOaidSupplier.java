/*
 * Fetches the OAID on vivo devices. isOaidSupported requires Android P or later and a system
 * property set to "1". loadOaid reads the value from a content provider and hands it back by
 * casting the listener to OaidCallback, writing result[0] and counting down its latch. Once
 * context and callback pass the null check, both the success path and the failure path count the
 * latch down.
 */
package com.geetest.onelogin;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.util.Objects;

public class VivoOaidSupplier implements OaidSupplier {
    public final Context context;

    public VivoOaidSupplier(Context context) {
        this.context = context;
    }

    @Override
    public boolean isOaidSupported() {
        BlockTracer2.enter(78364);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            BlockTracer2.exit(78364);
            return false;
        }

        // A missing property defaults to "0" and so reports no support.
        boolean result = SystemPropertyUtil.Holder.INSTANCE.get("persist.sys.identifierid.supported", "0").equals("1");
        BlockTracer2.exit(78364);
        return result;
    }

    @Override
    public void loadOaid(OaidListener callback) {
        BlockTracer2.enter(78365);
        if (context == null || callback == null) {
            BlockTracer2.exit(78365);
            return;
        }

        Uri uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);) {
            // A null cursor throws here and is handled by the catch below, which still counts the
            // latch down.
            Objects.requireNonNull(cursor);
            cursor.moveToFirst();
            String oaid = cursor.getString(cursor.getColumnIndex("value"));
            // A null or empty value is treated as a failure; result[0] stays unset.
            if (oaid == null || oaid.length() == 0) {
                OaidException exception = new OaidException("OAID query failed");
                BlockTracer2.exit(78365);
                throw exception;
            }
            OaidLog.log("OAID query success: " + oaid);
            ((OaidCallback) callback).result[0] = oaid;
            ((OaidCallback) callback).latch.countDown();
        } catch (Exception ex) {
            OaidLog.logException(ex);
            // release the waiting caller even when the query failed
            ((OaidCallback) callback).latch.countDown();
        }
        BlockTracer2.exit(78365);
    }
}
