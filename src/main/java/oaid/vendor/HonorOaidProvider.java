/*
 * Fetches both OAID and VAID from the com.hihonor.id service. It binds with ServiceConnector and
 * lets HonorServiceCallback ask the service to write into two holder objects owned by the
 * provider. queryOaid reads those holders only after getResult returns, so the holders are state
 * shared between the callback and the provider instance. createIntent and createCallback build the
 * same intent and callback type that queryOaid builds itself.
 */
package oaid.vendor;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import aidl.HonorOaidService;
import callback.OaidCallback;
import callback.VaidCallback;
import oaid.IdProvider;

public class HonorOaidProvider extends BaseOaidProvider {

    public HonorOaidProvider() {
        super("com.hihonor.id");
    }

    @Override
    public ServiceConnector.ServiceCallback createCallback() {
        BlockTracer2.enter(44135);
        HonorServiceCallback callback = new HonorServiceCallback(this);
        BlockTracer2.exit(44135);
        return callback;
    }

    @Override
    public Intent createIntent(Context context) {
        BlockTracer2.enter(44136);
        Intent intent = new Intent();
        intent.setAction("com.hihonor.id.HnOaIdService");
        intent.setPackage("com.hihonor.id");
        BlockTracer2.exit(44136);
        return intent;
    }


    /**
     * Passed to the service in fetchOaid; queryOaid then copies their value fields into the
     * result.
     */
    public final OaidCallback oaidHolder = new OaidCallback();
    public final VaidCallback vaidHolder = new VaidCallback();

    @Override
    public IdProvider.IdResult queryOaid(Context ctx)
    {
        BlockTracer2.enter(44137);
        IdProvider.IdResult result = new IdProvider.IdResult();
        // Any exception is swallowed and the IdResult is still returned, with whatever fields were
        // set before the failure.
        try {
            Intent intent = new Intent();
            intent.setAction("com.hihonor.id.HnOaIdService");
            intent.setPackage("com.hihonor.id");
            ServiceConnector connector = new ServiceConnector(ctx, intent, new HonorServiceCallback(this));
            // the callbacks fill the holders while the service is bound
            connector.getResult();
            result.oaid = oaidHolder.value;
            result.vaid = vaidHolder.value;
        } catch (Exception e) {
            e.getMessage();
        }
        BlockTracer2.exit(44137);
        return result;
    }

    /**
     * The class is static, so it keeps the provider in a field, and it uses that provider only to
     * reach the holders.
     */
    public static class HonorServiceCallback implements ServiceConnector.ServiceCallback {
        public final HonorOaidProvider provider;

        public HonorServiceCallback(HonorOaidProvider provider) {
            this.provider = provider;
        }

        @Override
        public Object asService(IBinder iBinder) {
            BlockTracer2.enter(43851);
            int stubId = HonorOaidService.Stub.STUB_ID;
            HonorOaidService service;
            if (iBinder == null) {
                service = null;
            } else {
                // A same-process binder returns its own interface; any other binder is wrapped in
                // the AIDL proxy for IPC, and a null binder gives a null service.
                IInterface local = iBinder.queryLocalInterface("com.hihonor.cloudservice.oaid.IOAIDService");
                service = local != null && local instanceof HonorOaidService ? (HonorOaidService) local : new HonorOaidService.Stub.Proxy(iBinder);
            }
            BlockTracer2.exit(43851);
            return service;
        }

        @Override
        public Object fetchOaid(Object service) throws RemoteException {
            BlockTracer2.enter(43850);
            HonorOaidService honorOaidManager = (HonorOaidService) service;
            String result;
            if (null == honorOaidManager) {
                result = null;
            } else {
                // The IDs arrive through the holders rather than the return value. The empty
                // string only marks that the service was reached, while null means there was no
                // service.
                honorOaidManager.getOaid(provider.oaidHolder);
                honorOaidManager.getVaid(provider.vaidHolder);
                result = "";
            }
            BlockTracer2.exit(43850);
            return result;
        }
    }
}
