/*
 * Carries one call, getAilas, as transaction code 1 with no arguments. The Proxy sends only the
 * interface token, and the Stub answers with a no-exception status followed by the string list.
 * The call is synchronous, so the calling thread waits for the list.
 */
package com.zentezo.component.quasafen.push.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder contract through which the push service reads the app's aliases.
 * Stub is the side that implements it, Proxy the side that calls it across processes.
 */
public interface IAliasProvider extends IInterface {
    List<String> getAilas() throws RemoteException;

    public static abstract class Stub extends Binder implements IAliasProvider {
        /**
         * Written by the Proxy, checked by enforceInterface, and returned for
         * INTERFACE_TRANSACTION.
         */
        private static final String DESCRIPTOR = "com.zentezo.component.quasafen.push.aidl.IAliasProvider";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAliasProvider asInterface(IBinder binder) {
            if (binder == null) {
                // A null binder yields null, not a Proxy.
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder in this process is its own object; any other is reached through a Proxy.
            if (local instanceof IAliasProvider) {
                return (IAliasProvider) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the binder handed to other processes.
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
                // Runs before anything is written, so the reply holds the status and then the
                // list, the order the Proxy reads them.
                List<String> result = getAilas();
                reply.writeNoException();
                // A null list is written so that createStringArrayList on the other side reads
                // back null.
                reply.writeStringList(result);
                return true;
            }
            // Other codes fall to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAliasProvider {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public List<String> getAilas() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a blocking call, not a one-way one.
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                    // Read only after readException has passed, matching the Stub's order.
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
