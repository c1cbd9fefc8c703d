/*
 * Carries push-service calls across processes over Android Binder. Callers get an IPushService
 * from PushServiceStub.asInterface, which returns the service object itself when it lives in the
 * same process and otherwise a PushServiceProxy around the remote binder. Each proxy method writes
 * its arguments into a Parcel after the interface token, sends them under a fixed transaction
 * code, and rethrows any exception returned in the reply. On the service side, onTransact matches
 * that code, checks the token, reads the arguments in the same order and calls the method a
 * concrete subclass supplies.
 */
package com.zentezo.component.quasafen.push;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zentezo.component.quasafen.push.aidl.IAliasObserver;
import com.zentezo.component.quasafen.push.aidl.IAliasProvider;
import com.zentezo.component.quasafen.push.aidl.ICallback;
import com.zentezo.component.quasafen.push.aidl.IConnStatusObserver;
import com.zentezo.component.quasafen.push.aidl.IPushObserver;
import com.zentezo.component.quasafen.push.aidl.ITopicsObserver;
import com.zentezo.component.quasafen.push.aidl.ITopicsProvider;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.util.List;

/**
 * Every method may throw RemoteException because, behind a proxy, each call is a synchronous
 * Binder transaction that can fail in transport.
 */
public interface IPushService extends IInterface {
    void bindAlias(String callerId, String alias)
            throws RemoteException;

    void registerAliasObserver(String callerId, IAliasObserver observer)
            throws RemoteException;

    void registerAliasProvider(String callerId, IAliasProvider provider)
            throws RemoteException;

    void registerCallback(String callerId, ICallback observer)
            throws RemoteException;

    void registerConnStatusObserver(String callerId, IConnStatusObserver observer)
            throws RemoteException;

    void registerPushObserver(String callerId, IPushObserver observer)
            throws RemoteException;

    void registerTopicsObserver(String callerId, ITopicsObserver observer)
            throws RemoteException;

    void registerTopicsProvider(String callerId, ITopicsProvider provider)
            throws RemoteException;

    /**
     * The Bundle travels both ways: after the call, the proxy overwrites the caller's Bundle with
     * whatever state the service side wrote back.
     */
    void setConfig(Bundle config)
            throws RemoteException;

    /**
     * The topic list and the callback binder go in one transaction, and a null callback is sent as
     * a null binder.
     */
    void subscribeTopics(String callerId, List<String> topics, ICallback callback)
            throws RemoteException;

    void unbindAlias(String callerId, String alias)
            throws RemoteException;

    void unregisterPush(String callerId)
            throws RemoteException;

    /**
     * Subclasses implement the twelve service methods; the stub only turns incoming transactions
     * into calls to them.
     */
    abstract class PushServiceStub extends Binder implements IPushService {
        public PushServiceStub() {
            // Registering this object under the descriptor lets queryLocalInterface find it, so
            // same-process callers of asInterface get the object directly instead of a proxy.
            attachInterface(this, "com.zentezo.component.quasafen.push.IPushService");
        }

        /**
         * Chooses between the local object and a proxy, and every return path first calls the exit
         * that matches the enter above.
         */
        public static IPushService asInterface(IBinder binder) {
            BlockTracer2.enter(25097);
            if (binder == null) {
                BlockTracer2.exit(25097);
                // A null binder yields null, so callers must check the result before using it.
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface("com.zentezo.component.quasafen.push.IPushService");
            // A matching local interface means the binder belongs to this process, so calls go
            // straight to the object without any parceling.
            if (iInterface != null && (iInterface instanceof IPushService)) {
                IPushService iPushService = (IPushService) iInterface;
                BlockTracer2.exit(25097);
                return iPushService;
            }
            // Any other binder is treated as remote, and a new proxy is created on each call
            // rather than cached.
            PushServiceProxy pushServiceProxy = new PushServiceProxy(binder);
            BlockTracer2.exit(25097);
            return pushServiceProxy;
        }

        /**
         * Returns the fallback the proxies use when a transaction is not handled; it is null
         * unless PushServiceProxy.defaultImpl has been assigned.
         */
        public static IPushService getDefaultImpl() {
            return PushServiceProxy.defaultImpl;
        }

        /**
         * Returning true tells Binder that this code was handled and the reply parcel is complete.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            BlockTracer2.enter(25098);
            // The one code outside the numbered range is answered with the descriptor string and
            // no token check, so a caller can learn which interface this binder implements.
            if (code != 1598968902) {
                switch (code) {
                    default:
                        // Codes not listed here go to Binder's own handling, whose result tells
                        // the caller whether the code was understood.
                        boolean onTransact = super.onTransact(code, data, reply, flags);
                        BlockTracer2.exit(25098);
                        return onTransact;
                    case 1:
                        // Each case first checks the interface token the proxy wrote; a token for
                        // a different interface makes the call fail before any argument is read.
                        data.enforceInterface("com.zentezo.component.quasafen.push.IPushService");
                        // A leading int says whether a Bundle follows: 0 means null, and any other
                        // value means the Bundle's contents come next, matching the proxy's
                        // writeInt(1) or writeInt(0).
                        Bundle config = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                        setConfig(config);
                        // The no-exception marker must come before any result, because the proxy's
                        // readException consumes it before reading the Bundle flag.
                        reply.writeNoException();
                        if (config != null) {
                            reply.writeInt(1);
                            // Writing back the Bundle, possibly changed by setConfig, makes the
                            // argument in-out, and flag 1 marks the write as a return value. For a
                            // non-null Bundle the reply holds the marker, then 1, then the Bundle
                            // contents, and the proxy copies those contents into the caller's
                            // object.
                            config.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        BlockTracer2.exit(25098);
                        return true;
                    case 2:
                        data.enforceInterface("com.zentezo.component.quasafen.push.IPushService");
                        // Arguments are read in the proxy's write order: caller id, then topic
                        // list, then the callback binder converted back to an ICallback.
                        subscribeTopics(data.readString(), data.createStringArrayList(), ICallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        BlockTracer2.exit(25098);
                        return true;
                    case 3:
                        data.enforceInterface("com.zentezo.component.quasafen.push.IPushService");
                        // Every provider and observer registration has this shape: the caller id
                        // string first, then the strong binder of the object the service will
                        // call.
                        registerAliasProvider(data.readString(), IAliasProvider.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        BlockTracer2.exit(25098);
                        return true;
                    case 4:
                        data.enforceInterface("com.zentezo.component.quasafen.push.IPushService");
                        registerAliasObserver(data.readString(), IAliasObserver.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        BlockTracer2.exit(25098);
                        return true;
                    case 5:
                        data.enforceInterface("com.zentezo.component.quasafen.push.IPushService");
                        registerCallback(data.readString(), ICallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        BlockTracer2.exit(25098);
                        return true;
                    case 6:
                        data.enforceInterface("com.zentezo.component.quasafen.push.IPushService");
                        // Unregistering sends only the caller id, so no binder is read here.
                        unregisterPush(data.readString());
                        reply.writeNoException();
                        BlockTracer2.exit(25098);
                        return true;
                    case 7:
                        data.enforceInterface("com.zentezo.component.quasafen.push.IPushService");
                        registerConnStatusObserver(data.readString(), IConnStatusObserver.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        BlockTracer2.exit(25098);
                        return true;
                    case 8:
                        data.enforceInterface("com.zentezo.component.quasafen.push.IPushService");
                        registerPushObserver(data.readString(), IPushObserver.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        BlockTracer2.exit(25098);
                        return true;
                    case 9:
                        data.enforceInterface("com.zentezo.component.quasafen.push.IPushService");
                        // Both values are plain strings: the first read is the caller id and the
                        // second is the alias, so swapping the writes in the proxy would swap them
                        // here.
                        bindAlias(data.readString(), data.readString());
                        reply.writeNoException();
                        BlockTracer2.exit(25098);
                        return true;
                    case 10:
                        data.enforceInterface("com.zentezo.component.quasafen.push.IPushService");
                        registerTopicsProvider(data.readString(), ITopicsProvider.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        BlockTracer2.exit(25098);
                        return true;
                    case 11:
                        data.enforceInterface("com.zentezo.component.quasafen.push.IPushService");
                        registerTopicsObserver(data.readString(), ITopicsObserver.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        BlockTracer2.exit(25098);
                        return true;
                    case 12:
                        data.enforceInterface("com.zentezo.component.quasafen.push.IPushService");
                        // Unbinding reads the same two strings in the same order as binding; only
                        // the code differs.
                        unbindAlias(data.readString(), data.readString());
                        reply.writeNoException();
                        BlockTracer2.exit(25098);
                        return true;
                }
            } else {
                reply.writeString("com.zentezo.component.quasafen.push.IPushService");
                BlockTracer2.exit(25098);
                return true;
            }
        }

        /**
         * The stub is itself the binder, so handing it to another process exposes these methods
         * through onTransact.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client-side object for a service in another process: each method packs its arguments,
         * sends a transaction with flags 0 so the call waits for the reply, then reads that reply.
         */
        public static class PushServiceProxy implements IPushService {
            /**
             * Static, so every proxy instance shares it; it is consulted only when a transaction
             * returns false.
             */
            public static IPushService defaultImpl;
            /**
             * The remote binder that every transaction is sent to, and also what asBinder hands
             * back.
             */
            public IBinder remote;

            public PushServiceProxy(IBinder remoteIBinder) {
                remote = remoteIBinder;
            }

            /**
             * Returns the remote binder rather than this proxy, so passing the proxy to another
             * process passes the service's own binder.
             */
            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerTopicsProvider(String callerId, ITopicsProvider provider)
                    throws RemoteException {
                BlockTracer2.enter(25086);
                // Both parcels come from Android's pool and must be recycled; the finally block
                // does this on every exit path, including exceptions and the early fallback
                // return.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token goes first because onTransact checks it before reading anything
                    // else.
                    data.writeInterfaceToken("com.zentezo.component.quasafen.push.IPushService");
                    data.writeString(callerId);
                    // A null provider is sent as a null binder, so it is never dereferenced.
                    data.writeStrongBinder(provider != null ? provider.asBinder() : null);
                    // Code 10 must match case 10 in onTransact. A false result from transact means
                    // the code was not handled, and only then, if a default implementation is set,
                    // is the call repeated locally with the original arguments.
                    if (!remote.transact(10, data, reply, 0) && PushServiceStub.getDefaultImpl() != null) {
                        PushServiceStub.getDefaultImpl().registerTopicsProvider(callerId, provider);
                        // Returning from inside try still runs finally, so the parcels are
                        // recycled and the exit call is made.
                        return;
                    }
                    // Rethrows on this side any exception the service recorded in the reply; after
                    // a plain writeNoException it returns normally.
                    reply.readException();
                } finally {
                    // Once recycled here, neither parcel may be touched after the method returns.
                    reply.recycle();
                    data.recycle();
                    BlockTracer2.exit(25086);
                }
            }

            @Override
            public void registerAliasObserver(String callerId, IAliasObserver observer)
                    throws RemoteException {
                BlockTracer2.enter(25080);
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zentezo.component.quasafen.push.IPushService");
                    data.writeString(callerId);
                    data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    // Code 4 pairs with the alias-observer case in onTransact.
                    if (!remote.transact(4, data, reply, 0) && PushServiceStub.getDefaultImpl() != null) {
                        PushServiceStub.getDefaultImpl().registerAliasObserver(callerId, observer);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                    BlockTracer2.exit(25080);
                }
            }

            @Override
            public void subscribeTopics(String callerId, List<String> topics, ICallback callback)
                    throws RemoteException {
                BlockTracer2.enter(25077);
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zentezo.component.quasafen.push.IPushService");
                    data.writeString(callerId);
                    // writeStringList also encodes a null list, which createStringArrayList on the
                    // service side reads back as null.
                    data.writeStringList(topics);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Code 2 pairs with the subscribe case, which reads the list in the same
                    // position this method writes it.
                    if (!remote.transact(2, data, reply, 0) && PushServiceStub.getDefaultImpl() != null) {
                        PushServiceStub.getDefaultImpl().subscribeTopics(callerId, topics, callback);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                    BlockTracer2.exit(25077);
                }
            }

            @Override
            public void registerPushObserver(String callerId, IPushObserver observer)
                    throws RemoteException {
                BlockTracer2.enter(25084);
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zentezo.component.quasafen.push.IPushService");
                    data.writeString(callerId);
                    data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    // Code 8 matches the push-observer case in onTransact.
                    if (!remote.transact(8, data, reply, 0) && PushServiceStub.getDefaultImpl() != null) {
                        PushServiceStub.getDefaultImpl().registerPushObserver(callerId, observer);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                    BlockTracer2.exit(25084);
                }
            }

            @Override
            public void unbindAlias(String callerId, String alias)
                    throws RemoteException {
                BlockTracer2.enter(25088);
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zentezo.component.quasafen.push.IPushService");
                    data.writeString(callerId);
                    data.writeString(alias);
                    // Code 12 is the unbind case; sending 9 here would bind the alias instead.
                    if (!remote.transact(12, data, reply, 0) && PushServiceStub.getDefaultImpl() != null) {
                        PushServiceStub.getDefaultImpl().unbindAlias(callerId, alias);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                    BlockTracer2.exit(25088);
                }
            }

            @Override
            public void bindAlias(String callerId, String alias)
                    throws RemoteException {
                BlockTracer2.enter(25085);
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zentezo.component.quasafen.push.IPushService");
                    data.writeString(callerId);
                    data.writeString(alias);
                    // Code 9 is the bind case, which reads the caller id and then the alias, in
                    // the order written here.
                    if (!remote.transact(9, data, reply, 0) && PushServiceStub.getDefaultImpl() != null) {
                        PushServiceStub.getDefaultImpl().bindAlias(callerId, alias);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                    BlockTracer2.exit(25085);
                }
            }

            @Override
            public void registerAliasProvider(String callerId, IAliasProvider provider)
                    throws RemoteException {
                BlockTracer2.enter(25079);
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zentezo.component.quasafen.push.IPushService");
                    data.writeString(callerId);
                    data.writeStrongBinder(provider != null ? provider.asBinder() : null);
                    // Code 3 matches the alias-provider case.
                    if (!remote.transact(3, data, reply, 0) && PushServiceStub.getDefaultImpl() != null) {
                        PushServiceStub.getDefaultImpl().registerAliasProvider(callerId, provider);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                    BlockTracer2.exit(25079);
                }
            }

            @Override
            public void unregisterPush(String callerId)
                    throws RemoteException {
                BlockTracer2.enter(25082);
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zentezo.component.quasafen.push.IPushService");
                    data.writeString(callerId);
                    // Code 6 carries only the caller id, matching the unregister case.
                    if (!remote.transact(6, data, reply, 0) && PushServiceStub.getDefaultImpl() != null) {
                        PushServiceStub.getDefaultImpl().unregisterPush(callerId);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                    BlockTracer2.exit(25082);
                }
            }

            @Override
            public void registerTopicsObserver(String callerId, ITopicsObserver observer)
                    throws RemoteException {
                BlockTracer2.enter(25087);
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zentezo.component.quasafen.push.IPushService");
                    data.writeString(callerId);
                    data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    // Code 11 matches the topics-observer case.
                    if (!remote.transact(11, data, reply, 0) && PushServiceStub.getDefaultImpl() != null) {
                        PushServiceStub.getDefaultImpl().registerTopicsObserver(callerId, observer);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                    BlockTracer2.exit(25087);
                }
            }

            @Override
            public void registerCallback(String callerId, ICallback observer)
                    throws RemoteException {
                BlockTracer2.enter(25081);
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zentezo.component.quasafen.push.IPushService");
                    data.writeString(callerId);
                    data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    // Code 5 matches the callback case, which reads the binder back as an
                    // ICallback.
                    if (!remote.transact(5, data, reply, 0) && PushServiceStub.getDefaultImpl() != null) {
                        PushServiceStub.getDefaultImpl().registerCallback(callerId, observer);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                    BlockTracer2.exit(25081);
                }
            }

            @Override
            public void setConfig(Bundle config)
                    throws RemoteException {
                BlockTracer2.enter(25076);
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zentezo.component.quasafen.push.IPushService");
                    // This is the same null flag the stub reads before deciding whether to rebuild
                    // a Bundle.
                    if (config != null) {
                        data.writeInt(1);
                        // Flags are 0 here because, on the way in, the Bundle is an argument, not
                        // a return value.
                        config.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!remote.transact(1, data, reply, 0) && PushServiceStub.getDefaultImpl() != null) {
                        // The fallback receives the caller's own Bundle object, not a parcelled
                        // copy.
                        PushServiceStub.getDefaultImpl().setConfig(config);
                        return;
                    }
                    reply.readException();
                    // A nonzero flag means the service returned its Bundle, and reading it into
                    // config replaces the caller's contents with the service-side state. The stub
                    // sets that flag only for a non-null Bundle, which it has only when this side
                    // sent one.
                    if (reply.readInt() != 0) {
                        config.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                    BlockTracer2.exit(25076);
                }
            }

            @Override
            public void registerConnStatusObserver(String callerId, IConnStatusObserver observer)
                    throws RemoteException {
                BlockTracer2.enter(25083);
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zentezo.component.quasafen.push.IPushService");
                    data.writeString(callerId);
                    data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    // Code 7 matches the connection-status case in onTransact.
                    if (!remote.transact(7, data, reply, 0) && PushServiceStub.getDefaultImpl() != null) {
                        PushServiceStub.getDefaultImpl().registerConnStatusObserver(callerId, observer);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                    // Every exit from this method makes the exit call that pairs with the enter at
                    // its start, as in each method in this file.
                    BlockTracer2.exit(25083);
                }
            }
        }
    }
}
