/*
 * Supplies the intent and callback for reading the OAID from the ZUI device ID service.
 * createIntent names the service class. asService converts the bound binder to ZuiIdService, and
 * fetchOaid asks that service for the ID.
 */
package oaid.vendor;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import aidl.ZuiIdService;

public final class ZuiOaidProvider extends BaseOaidProvider {

    public ZuiOaidProvider() {
        // The package name goes to BaseOaidProvider and matches the package in createIntent.
        super("com.zui.deviceidservice");
    }

    @Override
    public ServiceConnector.ServiceCallback createCallback() {
        BlockTracer2.enter(44206);
        ServiceConnector.ServiceCallback callback = new ServiceConnector.ServiceCallback() {
            @Override
            public Object asService(IBinder iBinder) {
                BlockTracer2.enter(44198);
                int stubId = ZuiIdService.Stub.STUB_ID;
                ZuiIdService service;
                if (iBinder == null) {
                    service = null;
                } else {
                    // A same-process binder returns its own interface; any other binder is wrapped
                    // in the AIDL proxy, and a null binder yields a null service.
                    IInterface local = iBinder.queryLocalInterface("com.zui.deviceidservice.IDeviceidInterface");
                    service = local != null && local instanceof ZuiIdService ? (ZuiIdService) local : new ZuiIdService.Stub.Proxy(iBinder);
                }
                BlockTracer2.exit(44198);
                return service;
            }

            @Override
            public Object fetchOaid(Object service) throws RemoteException {
                BlockTracer2.enter(44197);
                ZuiIdService openId = (ZuiIdService) service;
                // A null service yields a null OAID without making a call; otherwise the service's
                // string is returned as is.
                String oaid = null == openId ? null : openId.getOaid();
                BlockTracer2.exit(44197);
                return oaid;
            }
        };
        BlockTracer2.exit(44206);
        return callback;
    }

    @Override
    public Intent createIntent(Context context) {
        BlockTracer2.enter(44207);
        Intent intent = new Intent();
        // The explicit class name means only that component can be bound.
        intent.setClassName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService");
        BlockTracer2.exit(44207);
        return intent;
    }
}
