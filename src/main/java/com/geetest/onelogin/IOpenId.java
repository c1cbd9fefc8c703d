/*
 * Declares one Binder call that fetches an open identifier for a package and hand-writes its
 * client side. Proxy wraps a remote IBinder: getOpenId writes the interface token and three
 * strings into a Parcel, transacts, rethrows any exception the remote side recorded, and reads
 * back one string. Stub is the abstract Binder base that holds the transaction constant and the
 * nested Proxy.
 */
package com.geetest.onelogin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * oppo的AIDL接口
 */
public interface IOpenId extends IInterface {

    /**
     * Gets openId.
     *
     * @param packageName the package name
     * @param md5Sign     the sign
     * @param appId       the app id
     * @return the open id
     */
    String getOpenId(String packageName, String md5Sign, String appId);

    /**
     * AIDL方法实现对象
     */
    abstract class Stub extends Binder implements IOpenId {

        public static final int TRANSACTION_getOpenId = 0;

        /**
         * IBinder对象
         */
        public static class Proxy implements IOpenId {

            /**
             * The Binder endpoint every call transacts on; asBinder hands it back so the framework
             * can identify the remote object.
             */
            public IBinder remote;

            /**
             * Instantiates a new Proxy.
             *
             * @param remote the remote
             */
            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getOpenId(String packageName, String appId, String deviceId) {
                com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(70283);
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must come first, and the three strings must follow in the order
                    // the remote side reads them.
                    _data.writeInterfaceToken("com.heytap.openid.IOpenID");
                    _data.writeString(packageName);
                    _data.writeString(appId);
                    _data.writeString(deviceId);
                    // Code 1 with flags 0 is a synchronous call that blocks until the reply Parcel
                    // is filled.
                    if (!remote.transact(1, _data, _reply, 0)) {
                        int transactionCode = Stub.TRANSACTION_getOpenId;
                    }
                    // readException rethrows an exception the remote side wrote into the reply, so
                    // the string is read only after a normal return.
                    _reply.readException();
                    return _reply.readString();
                } catch (RemoteException e) {
                    // RemoteException is checked but the interface method declares none;
                    // sneakyThrow rethrows the same object without wrapping it.
                    throw Proxy.<RuntimeException>sneakyThrow(e);
                } finally {
                    // Both Parcels came from the pool via obtain and are returned here on every
                    // path, including the throw.
                    _reply.recycle();
                    _data.recycle();
                    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(70283);
                }

            }

            // 不声明受检异常，原样抛出
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                // The cast to T is erased at runtime, so nothing is checked and the original
                // Throwable propagates; the RuntimeException return type lets callers write throw
                // and satisfy the compiler.
                throw (T) thrown;
            }
        }
    }
}
