/*
 * Client side of a Binder interface whose single call returns an identifier string.
 * IdsSupplierProxy wraps a remote IBinder, writes the interface token, sends transaction 3, and
 * reads back either a remote exception or the string.
 */
package com.geetest.onelogin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public interface IdsSupplier extends IInterface {

    String getIds() throws android.os.RemoteException;

    abstract class IdsSupplierStub extends Binder implements IdsSupplier {

        /**
         * Used as the transact flags: 0 makes a blocking two-way call, so the reply parcel can be
         * read as soon as transact returns.
         */
        public static final int DEFAULT_CODE = 0;

        public static class IdsSupplierProxy implements IdsSupplier {
            public IBinder remote;

            public IdsSupplierProxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String getIds() throws android.os.RemoteException {
                BlockTracer2.enter(67672);
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.android.creator.IdsSupplier");
                    if (!this.remote.transact(3, data, reply, DEFAULT_CODE)) {
                        int i = IdsSupplierStub.DEFAULT_CODE;
                    }
                    // readException rethrows any exception the remote side wrote into the reply,
                    // so the read order must stay exception first, then string.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels come from the pool via obtain and are returned here in finally,
                    // even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                    BlockTracer2.exit(67672);
                }
            }
        }
    }
}
