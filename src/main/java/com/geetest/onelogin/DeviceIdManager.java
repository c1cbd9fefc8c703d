/*
 * Declares a binder interface with one device-ID query and a client proxy that sends it to a
 * remote IBinder. Proxy2 writes the interface token and package name into a request Parcel, makes
 * a synchronous transact, rethrows any exception the remote side wrote, then reads the reply
 * string. Both parcels are recycled on every exit path.
 */
package com.geetest.onelogin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface DeviceIdManager extends IInterface {
    String getDeviceId(String packageName);

    abstract class Stub extends Binder implements DeviceIdManager {
        /**
         * Passed as the transact flags, where 0 means a blocking two-way call rather than
         * FLAG_ONEWAY.
         */
        public static final int defaultCode = 0;

        public static class Proxy2 implements DeviceIdManager {
            public IBinder remote;

            public Proxy2(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public String getDeviceId(String packageName) {
                try {
                    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(69365);
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.coolpad.deviceidsupport.IDeviceIdManager");
                        data.writeString(packageName);
                        if (!this.remote.transact(2, data, reply, defaultCode)) {
                            // 远端未处理该调用时不做额外处理
                            int code = Stub.defaultCode;
                        }
                        // Must come before readString, because the reply starts with the exception
                        // header that the remote side writes ahead of any result.
                        reply.readException();
                        return reply.readString();
                    } finally {
                        reply.recycle();
                        data.recycle();
                        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(69365);
                    }
                } catch (Throwable e) {
                    // rethrow never completes normally; its unchecked cast is erased, so the
                    // original Throwable, including a checked RemoteException, propagates
                    // unchanged.
                    throw Proxy2.<RuntimeException>rethrow(e);
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            // 原样抛出异常，不需要在方法签名中声明
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }
}
