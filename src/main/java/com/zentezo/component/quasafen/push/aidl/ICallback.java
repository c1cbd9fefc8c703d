/*
 * Two calls share the binder, told apart by transaction code: 1 is onFail with id, error code and
 * message, and 2 is onSuccess with the id alone. Each Proxy method writes the interface token and
 * then its fields in the exact order the Stub reads them, and blocks until the Stub returns. The
 * codes on both sides must stay paired; swapping them would route a failure to onSuccess.
 */
package com.zentezo.component.quasafen.push.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract through which the push service reports one request's success or failure.
 * Stub is the side that implements it, Proxy the side that calls it across processes.
 */
public interface ICallback extends IInterface {
    void onFail(String id, int errorCode, String errorMessage) throws RemoteException;

    void onSuccess(String id) throws RemoteException;

    public static abstract class Stub extends Binder implements ICallback {
        /**
         * Must be identical in the Proxy and the Stub, since enforceInterface compares it on every
         * call.
         */
        private static final String DESCRIPTOR = "com.zentezo.component.quasafen.push.aidl.ICallback";

        public Stub() {
            // Registers this object so asInterface in the same process returns it directly.
            attachInterface(this, DESCRIPTOR);
        }

        public static ICallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder in this process is its own object; any other is reached through a Proxy.
            if (local instanceof ICallback) {
                return (ICallback) local;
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
            // Code 1 is onFail, matching the transact in Proxy.onFail.
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                // Reads string, int, string: the order in which Proxy.onFail writes id, errorCode
                // and errorMessage.
                onFail(data.readString(), data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            }
            // Code 2 is onSuccess, carrying only the id.
            if (code == 2) {
                data.enforceInterface(DESCRIPTOR);
                onSuccess(data.readString());
                reply.writeNoException();
                return true;
            }
            // Unknown codes go to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, so passing this Proxy on hands over the original.
                return remote;
            }

            @Override
            public void onFail(String id, int errorCode, String errorMessage) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(id);
                    data.writeInt(errorCode);
                    data.writeString(errorMessage);
                    // Flags 0, so this waits until the Stub's onFail has returned.
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onSuccess(String id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(id);
                    remote.transact(2, data, reply, 0);
                    // Rethrows here an exception recorded in the reply.
                    reply.readException();
                } finally {
                    // Parcels are pooled and returned even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
