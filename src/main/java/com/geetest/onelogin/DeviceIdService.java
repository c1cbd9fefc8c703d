/*
 * A Binder client interface for fetching a device id string from a remote service. The proxy wraps
 * an IBinder; getDeviceId writes the interface token into a request parcel, sends transaction 1,
 * rethrows any exception the service wrote into the reply, and then reads one string. asBinder
 * returns the same wrapped binder.
 */
package com.geetest.onelogin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public interface DeviceIdService extends IInterface {
    String getDeviceId();

    abstract class DeviceIdServiceStub extends Binder implements DeviceIdService {
        public static final int defaultTransactionCode;

        static {
            defaultTransactionCode = 0;
        }

        public static class DeviceIdServiceProxy implements DeviceIdService {

            public IBinder remote;

            public DeviceIdServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public String getDeviceId() {
                try {
                    BlockTracer2.enter(71136);
                    String readString;
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                        if (!this.remote.transact(1, data, reply, 0)) {
                            int defaultTransactionCode = DeviceIdServiceStub.defaultTransactionCode;
                        }
                        // Has to come before readString, because the service writes an exception
                        // marker first and readException turns it into a thrown exception here.
                        reply.readException();
                        readString = reply.readString();
                        return readString;
                    } finally {
                        // Runs on both return and exception, so both pooled parcels go back to the
                        // pool and the tracer block is closed.
                        reply.recycle();
                        data.recycle();
                        BlockTracer2.exit(71136);
                    }
                } catch (Throwable th) {
                    // Exceptions from the binder call, such as a failed transaction, leave
                    // unchanged and unwrapped even though getDeviceId declares none.
                    throw sneakyThrow(th);
                }
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            // Rethrows a checked exception without declaring it
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }
}
