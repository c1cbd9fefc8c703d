/*
 * Client side of a binder interface that reports an identifier string and whether it is supported.
 * Proxy2 wraps a remote IBinder. Each call obtains request and reply parcels, writes the interface
 * token the remote side checks, performs a blocking transact, reads the remote exception header
 * and then the result, and recycles both parcels in a finally block. RemoteException is rethrown
 * unchecked because the interface methods declare no checked exceptions.
 */
package com.geetest.onelogin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public interface IdentifierInterface extends IInterface {
    public abstract String getOaid();
    public abstract boolean isSupported();

    public static abstract class Stub extends Binder implements IdentifierInterface {
        /**
         * Zero flags make transact synchronous, so it waits for the reply rather than making a
         * one-way call.
         */
        public static final int NO_FLAG = 0;

        public static class Proxy2 implements IdentifierInterface {
            public IBinder remote;

            public Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public boolean isSupported() {
                try {
                    BlockTracer2.enter(69214);
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.bun.lib.MsaIdInterface");
                        boolean supported = false;
                        if (!remote.transact(1, data, reply, Stub.NO_FLAG)) {
                        }
                        // Rethrows any exception the remote side wrote into the reply; the payload
                        // is read only after this header.
                        reply.readException();
                        // The remote side sends the flag as an int, and any non-zero value means
                        // supported.
                        if (reply.readInt() != 0) {
                            supported = true;
                        }
                        return supported;
                    } finally {
                        reply.recycle();
                        data.recycle();
                        BlockTracer2.exit(69214);
                    }
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                }
            }

            public String getOaid() {
                try {
                    BlockTracer2.enter(69215);
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.bun.lib.MsaIdInterface");
                        if (!remote.transact(3, data, reply, Stub.NO_FLAG)) {
                        }
                        reply.readException();
                        // Returns null if the remote side wrote a null string.
                        return reply.readString();
                    } finally {
                        reply.recycle();
                        data.recycle();
                        BlockTracer2.exit(69215);
                    }
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                }
            }

            // 接口方法未声明throws，受检异常原样向上抛出
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }
}
