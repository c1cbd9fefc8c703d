/*
 * Reads the OAID from the Flyme openidsdk content provider. queryOaid queries the provider's root
 * URI with "oaid" as the selection argument and takes the "value" column of the first row.
 * isSupported reports whether that provider authority resolves, using the checker.
 */
package oaid.vendor;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import oaid.IdProvider;
import util.CachedValue;

public final class MeizuOaidProvider implements IdProvider {

    @Override
    public IdProvider.IdResult queryOaid(Context context) {
        BlockTracer2.enter(44594);
        Uri mUri = Uri.parse("content://com.meizu.flyme.openidsdk/");
        ContentResolver resolver = context.getContentResolver();
        Cursor provider = null;
        try {
            // A null cursor means the provider gave nothing, so the method returns null; the
            // finally block still ends the trace.
            provider = resolver.query(mUri, null, null, new String[]{"oaid"}, null);
            if (provider == null) {
                return null;
            }
            IdProvider.IdResult oaidObject = new IdProvider.IdResult();
            String oaid = null;
            if (!provider.isClosed()) {
                provider.moveToFirst();
                int columnIndex = provider.getColumnIndex("value");
                // getColumnIndex returns -1 when the column is missing; oaid then stays null, but
                // an IdResult is still returned.
                if (columnIndex >= 0) {
                    oaid = provider.getString(columnIndex);
                }
            }
            oaidObject.oaid = oaid;
            return oaidObject;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (provider != null) {
                provider.close();
            }
            BlockTracer2.exit(44594);
        }
        return null;
    }

    public CachedValue checker = new CachedValue() {
        @Override
        public Object compute(Object[] params) {
            BlockTracer2.enter(44358);
            Boolean supported;
            try {
                Context context = (Context) params[0];
                PackageManager manager = context.getPackageManager();
                // resolveContentProvider returns null for an unknown authority; a missing
                // PackageManager or any exception also counts as unsupported.
                supported = null == manager ? Boolean.FALSE : null != manager.resolveContentProvider("com.meizu.flyme.openidsdk", 0);
            } catch (Exception e) {
                supported = Boolean.FALSE;
            }
            BlockTracer2.exit(44358);
            return supported;
        }
    };

    @Override
    public boolean isSupported(Context context) {
        BlockTracer2.enter(44593);
        if (null == context) {
            BlockTracer2.exit(44593);
            return false;
        }
        boolean supported = (Boolean) checker.get(context);
        BlockTracer2.exit(44593);
        return supported;
    }
}
