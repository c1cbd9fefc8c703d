/*
 * Supplies the intent and callback used to read the OAID from the Samsung device ID service.
 * createIntent names the service class explicitly. The callback converts the bound binder to
 * SamsungIdService and returns its getOaid string unchanged.
 */
package oaid.vendor;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import aidl.SamsungIdService;

public final  class SamsungOaidProvider extends BaseOaidProvider {

    public SamsungOaidProvider() {
        // The package name goes to BaseOaidProvider and is the same package that createIntent
        // targets.
        super("com.samsung.android.deviceidservice");
    }

    @Override
    public ServiceConnector.ServiceCallback createCallback() {
        BlockTracer2.enter(45193);
        ServiceConnector.ServiceCallback callback = new ServiceConnector.ServiceCallback() {
            @Override
            public Object asService(IBinder iBinder) {
                BlockTracer2.enter(45180);
                int stubId = SamsungIdService.Stub.STUB_ID;
                SamsungIdService service;
                if (iBinder == null) {
                    service = null;
                } else {
                    // A binder in the same process yields its own interface object; a remote
                    // binder is wrapped in the AIDL proxy, so getOaid becomes an IPC call.
                    IInterface local = iBinder.queryLocalInterface("com.samsung.android.deviceidservice.IDeviceIdService");
                    service = local != null && local instanceof SamsungIdService ? (SamsungIdService) local : new SamsungIdService.Stub.Proxy(iBinder);
                }
                BlockTracer2.exit(45180);
                return service;
            }

            @Override
            public Object fetchOaid(Object service) throws RemoteException {
                BlockTracer2.enter(45179);
                // Whatever string the service returns, null included, becomes the callback's
                // result.
                String oaid = ((SamsungIdService) service).getOaid();
                BlockTracer2.exit(45179);
                return oaid;
            }
        };
        BlockTracer2.exit(45193);
        return callback;
    }

    @Override
    public Intent createIntent(Context context) {
        BlockTracer2.enter(45194);
        Intent intent = new Intent();
        // setClassName makes the intent explicit, so binding targets exactly this component.
        intent.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");
        BlockTracer2.exit(45194);
        return intent;
    }
}
