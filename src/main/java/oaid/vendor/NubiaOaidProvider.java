/*
 * Obtains the OAID by calling the "getOAID" method on the Nubia identity content provider and
 * reading the "id" entry of the returned bundle. Support is decided from the API level alone.
 */
package oaid.vendor;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.text.TextUtils;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import oaid.IdProvider;

public final class NubiaOaidProvider implements IdProvider {

    @Override
    public IdProvider.IdResult queryOaid(Context context) {
        BlockTracer2.enter(44616);
        Uri uri = Uri.parse("content://cn.nubia.identity/identity");
        try {
            ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(uri);

            if (client == null) {
                return null;
            }

            BaseBundle response;
            try {
                // The client is closed right after the call, whether or not the call threw, before
                // the response is examined.
                response = client.call("getOAID", null, null);
            } finally {
                client.close();
            }

            if (response == null) {
                return null;
            }

            // A missing code defaults to -1, so only an explicit 0 counts as success; every other
            // case yields null.
            if (response.getInt("code", -1) != 0) {
                String message = response.getString("message");
                if (!TextUtils.isEmpty(message)) {

                }
                return null;
            }

            IdProvider.IdResult oaidObject = new IdProvider.IdResult();
            String id = response.getString("id");
            oaidObject.oaid = id;
            return oaidObject;
        } catch (Exception e) {
            e.getMessage();
            return null;
        } finally {
            BlockTracer2.exit(44616);
        }
    }

    @Override
    public boolean isSupported(Context context) {
        // True only above API 28, that is, Android 10 and later.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }
}
