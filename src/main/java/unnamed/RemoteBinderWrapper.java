/*
 * Defines a one-call Binder interface in the usual stub/proxy shape: a caller turns an IBinder
 * into the interface with Stub.asInterface, then calls getBinder. In the same process the call
 * goes straight to the Stub subclass. Across processes, Proxy writes the token and module id into
 * a Parcel and transacts, and onTransact checks the token, reads the id, calls getBinder and
 * writes the binder back. Both sides must agree on DESCRIPTOR and the transaction code.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of QuasaFenService: it hands out each module's binder (push is module 0) by
 * module id, within the process or across it.
 */
public interface RemoteBinderWrapper extends IInterface {

    IBinder getBinder(int moduleId) throws RemoteException;

    /**
     * Server side: QuasaFenService.ServiceBinder implements getBinder.
     */
    abstract class Stub extends Binder implements RemoteBinderWrapper {
        /**
         * Proxy writes this token and onTransact checks it; attachInterface also registers it so
         * that queryLocalInterface finds the stub in its own process.
         */
        private static final String DESCRIPTOR = "unnamed.RemoteBinderWrapper";
        static final int TRANSACTION_GET_BINDER = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, a binder of this process the stub itself, any other a proxy.
         */
        public static RemoteBinderWrapper asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof RemoteBinderWrapper) {
                return (RemoteBinderWrapper) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the framework's query for the descriptor this binder
            // implements.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_GET_BINDER) {
                // A parcel whose token doesn't match is rejected before its int is read.
                data.enforceInterface(DESCRIPTOR);
                IBinder result = getBinder(data.readInt());
                // This must come before the binder, because Proxy calls readException before
                // readStrongBinder.
                reply.writeNoException();
                reply.writeStrongBinder(result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements RemoteBinderWrapper {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public IBinder getBinder(int moduleId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(moduleId);
                    remote.transact(TRANSACTION_GET_BINDER, data, reply, 0);
                    // Rethrows an exception the remote side wrote; otherwise the next item is the
                    // binder.
                    reply.readException();
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
