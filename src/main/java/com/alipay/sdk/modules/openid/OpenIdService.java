/*
 * Wraps a Binder service whose getOpenId call sends three strings and returns one string.
 * Stub.asInterface turns an IBinder into an OpenIdService: it returns the local object when one is
 * attached under the descriptor, otherwise it wraps the binder in Proxy2. Proxy2 marshals each
 * call into Parcels, sends it with transact and unpacks the reply, recycling both Parcels on every
 * path.
 */
package com.alipay.sdk.modules.openid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public interface OpenIdService extends IInterface {
    public abstract static class Stub extends Binder implements OpenIdService {
        public static OpenIdService asInterface(IBinder iBinder) {
            BlockTracer2.enter(59014);
            if (iBinder == null) {
                BlockTracer2.exit(59014);
                return null;
            }
            // Non-null only when the binder is a local object attached with this descriptor, which
            // lets callers in the same process skip marshalling.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.heytap.openid.IOpenID");
            if (queryLocalInterface != null && (queryLocalInterface instanceof OpenIdService)) {
                OpenIdService service = (OpenIdService) queryLocalInterface;
                BlockTracer2.exit(59014);
                return service;
            }
            Proxy2 proxy = new Proxy2(iBinder);
            BlockTracer2.exit(59014);
            return proxy;
        }

        public static class Proxy2 implements OpenIdService {

            public IBinder remote;

            public Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getOpenId(String str, String str2, String str3) {
                try {
                    BlockTracer2.enter(58971);
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        // The remote side checks this descriptor first, then reads the three
                        // strings in exactly this order.
                        data.writeInterfaceToken("com.heytap.openid.IOpenID");
                        data.writeString(str);
                        data.writeString(str2);
                        data.writeString(str3);
                        // Code 1 equals IBinder.FIRST_CALL_TRANSACTION, and flag 0 makes the call
                        // block until the reply arrives.
                        this.remote.transact(1, data, reply, 0);
                        // Rethrows any exception the remote side wrote into the reply, before the
                        // result string is read.
                        reply.readException();
                        return reply.readString();
                    } finally {
                        reply.recycle();
                        data.recycle();
                        BlockTracer2.exit(58971);
                    }
                } catch (Throwable th) {
                    // A RemoteException from transact reaches the caller unchanged even though
                    // getOpenId declares none, so callers must catch it themselves.
                    throw sneakyThrow(th);
                }
            }

            // rethrows any throwable without declaring checked exceptions
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }
}
