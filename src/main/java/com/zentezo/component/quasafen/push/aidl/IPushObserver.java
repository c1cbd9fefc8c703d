/*
 * Carries the single onPush call across a Binder. Proxy.onPush writes the interface token, the app
 * id, a presence flag and, if present, the Bundle into a Parcel and sends it as transaction 1.
 * Stub.onTransact reads the same fields in the same order and calls the implementing class's
 * onPush. asInterface chooses between the object in this process and a new Proxy. The write order
 * in Proxy and the read order in Stub must change together, or the receiver misreads every field
 * after the first difference.
 */
package com.zentezo.component.quasafen.push.aidl;

import android.os.Bundle;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract through which the push service hands pushes (whole or in slices) to the app process.
 * Stub is the side that implements it, Proxy the side that calls it across processes.
 */
public interface IPushObserver extends IInterface {
    void onPush(String appId, Bundle data) throws RemoteException;

    public static abstract class Stub extends Binder implements IPushObserver {
        /**
         * Checked by enforceInterface on each call and returned for INTERFACE_TRANSACTION, so both
         * sides must use this exact string.
         */
        private static final String DESCRIPTOR = "com.zentezo.component.quasafen.push.aidl.IPushObserver";

        public Stub() {
            // Lets queryLocalInterface find this object, which is how asInterface avoids a Proxy
            // in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IPushObserver asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder in this process is its own object; any other is reached through a Proxy.
            if (local instanceof IPushObserver) {
                return (IPushObserver) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                // The int is Proxy's flag: 1 means a Bundle follows, and 0 means onPush gets null.
                onPush(data.readString(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPushObserver {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onPush(String appId, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(appId);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 make the call wait until the remote onTransact has written its
                    // reply.
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
