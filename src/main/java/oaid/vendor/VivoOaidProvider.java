/*
 * Reads the OAID from the Vivo identifier content provider and decides support from a system
 * property rather than from the Context. queryOaid takes the "value" column of the first cursor
 * row. versionChecker and getSystemProperty together turn the property into a Boolean.
 */
package oaid.vendor;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemProperties;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import oaid.IdProvider;
import util.CachedValue;

public final class VivoOaidProvider  implements IdProvider {

    @Override
    public IdProvider.IdResult queryOaid(Context context) {
        BlockTracer2.enter(44720);
        IdProvider.IdResult oaidObject = new IdProvider.IdResult();
        Uri uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");

        String oaid = null;
        if (uri != null) {
            Cursor idCursor = null;
            try {
                // An exception leaves oaid null but an IdResult is still returned. An Error ends
                // the trace and is rethrown. In every case the finally block closes the cursor.
                idCursor = context.getContentResolver().query(uri, null, null, null, null);
                if (idCursor != null && idCursor.moveToNext()) {
                    // On a fresh cursor, moveToNext lands on the first row, so only that row is
                    // read.
                    oaid = idCursor.getString(idCursor.getColumnIndex("value"));
                }
            } catch (Exception e) {
                e.getMessage();
            } catch (Error e) {
                BlockTracer2.exit(44720);
                throw e;
            } finally {
                if (idCursor != null) {
                    try {
                        idCursor.close();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            }
        }
        oaidObject.oaid = oaid;
        BlockTracer2.exit(44720);
        return oaidObject;
    }

    public static final CachedValue versionChecker = new CachedValue() {
        @Override
        public Object compute(Object[] params) {
            BlockTracer2.enter(44711);
            // Supported only when the property reads exactly "1"; an unset property yields the
            // default "0" and so false.
            Boolean supported = "1".equals(getSystemProperty("persist.sys.identifierid.supported", "0"));
            BlockTracer2.exit(44711);
            return supported;
        }
    };

    /**
     * Returns defaultValue unchanged if SystemProperties.get throws anything at all.
     */
    public static String getSystemProperty(String key, String defaultValue) {
        BlockTracer2.enter(44718);
        try {
            defaultValue = SystemProperties.get(key, defaultValue);
        } catch (Throwable ignore) {}
        BlockTracer2.exit(44718);
        return defaultValue;
    }

    @Override
    public boolean isSupported(Context context) {
        BlockTracer2.enter(44719);
        // The checker is static, so every instance uses the same one, and the Context is not
        // consulted.
        boolean supported = (Boolean) versionChecker.get();
        BlockTracer2.exit(44719);
        return supported;
    }
}
