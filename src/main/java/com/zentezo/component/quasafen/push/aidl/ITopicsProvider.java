/*
 * Defines a Binder interface whose single call, getTopics, returns a list of strings across
 * processes. Stub.onTransact serves transaction 1 by checking the interface token, calling the
 * subclass's getTopics and writing the list to the reply. Stub.asInterface gives clients either
 * the in-process object or a Proxy that marshals the same token and code and reads the list back.
 * Default returns null from both methods.
 */
package com.zentezo.component.quasafen.push.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface ITopicsProvider extends IInterface {
    List<String> getTopics() throws RemoteException;

    public static abstract class Stub extends Binder implements ITopicsProvider {
        private static final String DESCRIPTOR = "com.zentezo.component.quasafen.push.aidl.ITopicsProvider";
        static final int TRANSACTION_getTopics = 1;

        public static class Proxy implements ITopicsProvider {
            /**
             * Fallback used by Proxy.getTopics when transact reports the call unhandled; it is
             * written only through Stub.setDefaultImpl.
             */
            public static ITopicsProvider sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.zentezo.component.quasafen.push.aidl.ITopicsProvider
            public List<String> getTopics() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must come first, because onTransact's enforceInterface reads and
                    // checks it before anything else in the parcel.
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    IBinder remote = this.mRemote;
                    // transact returns false when the remote did not handle code 1; only then, and
                    // only if a default is registered, is the call sent to that default instead.
                    if (remote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        // Rethrows an exception the service side wrote, or consumes the marker
                        // left by writeNoException so the string list can be read next.
                        reply.readException();
                        return reply.createStringArrayList();
                    }
                    return Stub.getDefaultImpl().getTopics();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITopicsProvider asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A binder living in this process yields the Stub itself, so calls skip parceling; any
            // other binder is wrapped in a new Proxy.
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof ITopicsProvider)) {
                return new Proxy(binder);
            }
            return (ITopicsProvider) localInterface;
        }

        public static ITopicsProvider getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Throws if a default is already set, even when impl is null; otherwise a null impl
         * returns false and leaves the slot empty.
         */
        public static boolean setDefaultImpl(ITopicsProvider impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                List<String> topics = getTopics();
                reply.writeNoException();
                reply.writeStringList(topics);
                return true;
            } else if (code != 1598968902) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }
    }

    class Default implements ITopicsProvider {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public List<String> getTopics() throws RemoteException {
            return null;
        }
    }
}
