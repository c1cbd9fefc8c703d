/*
 * Client proxy for a remote open-ID service over Binder. Proxy2 wraps an IBinder and writes an
 * interface descriptor followed by three strings into a Parcel. It then sends transaction 1 and
 * reads a single string back from the reply.
 */
package com.geetest.onelogin;

import android.os.IBinder;
import android.os.Parcel;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public interface IStdIdService extends IOpenId {
    abstract class Stub extends IOpenId.Stub {
        public static final int transactionCode;

        static {
            transactionCode = 0;
        }

        public static class Proxy2 implements IStdIdService {
            /**
             * Each getOpenId call is a synchronous transaction on this binder.
             */
            public IBinder remote;

            public Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public String getOpenId(String str, String str2, String str3) {
                try {
                    BlockTracer2.enter(70839);
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.oplus.stdid.IStdID");
                        data.writeString(str);
                        data.writeString(str2);
                        data.writeString(str3);
                        if (!this.remote.transact(1, data, reply, 0)) {
                            int unused = Stub.transactionCode;
                        }
                        reply.readException();
                        return reply.readString();
                    } finally {
                        // Recycling in finally returns both parcels to the pool even when transact
                        // or readException throws.
                        reply.recycle();
                        data.recycle();
                        BlockTracer2.exit(70839);
                    }
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            // Rethrows checked exceptions such as RemoteException without declaring them
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }
}
