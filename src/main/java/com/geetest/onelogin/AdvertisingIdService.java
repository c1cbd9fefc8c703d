/*
 * Declares a Binder interface for reading an advertising identifier and its tracking-limit flag,
 * with a client proxy that packs each call into Parcels. Proxy2 wraps a remote IBinder. Each
 * method writes the interface token and its arguments, sends a transaction by code (1 for the id,
 * 2 for the flag), reads back any remote exception and then the result, and recycles both Parcels
 * in a finally block. Checked failures such as RemoteException are rethrown unchecked through
 * sneakyThrow.
 */
package com.geetest.onelogin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public interface AdvertisingIdService extends IInterface {
   String getId();

   boolean isAdTrackingLimited(boolean limitAdTracking);

   abstract class Stub extends Binder implements AdvertisingIdService {

      public static final int defaultCode = 0;

      public static class Proxy2 implements AdvertisingIdService {
         public IBinder remote;

         public Proxy2(IBinder iBinder) {
            remote = iBinder;
         }

         @Override
         public IBinder asBinder() {
            return remote;
         }

         @Override
         public String getId() {
            try {
               BlockTracer2.enter(69827);
               Parcel data = Parcel.obtain();
               Parcel reply = Parcel.obtain();

               try {
                  // The token must match the descriptor the remote side checks, or the remote side
                  // rejects the call.
                  data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                  if (!remote.transact(1, data, reply, 0)) {
                     int code = defaultCode;
                  }
                  // readException throws if the remote side wrote an exception into the reply, so
                  // a failure surfaces before any result is read.
                  reply.readException();
                  return reply.readString();
               } finally {
                  reply.recycle();
                  data.recycle();
                  BlockTracer2.exit(69827);
               }
            } catch (Throwable t) {
               // Any Throwable, including a RemoteException from transact, is rethrown unchanged
               // even though getId declares no throws clause.
               throw sneakyThrow(t);
            }
         }

         @Override
         public boolean isAdTrackingLimited(boolean limitAdTracking) {
            try {
               BlockTracer2.enter(69828);
               Parcel data = Parcel.obtain();
               Parcel reply = Parcel.obtain();
               boolean result = false;
               try {
                  data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                  // Booleans travel as ints, 1 for true and 0 for false. The reply is decoded the
                  // same way, and any nonzero int means true.
                  data.writeInt(limitAdTracking ? 1 : 0);
                  if (!remote.transact(2, data, reply, 0)) {
                     int code = defaultCode;
                  }
                  reply.readException();
                  result = reply.readInt() != 0;
               } finally {
                  reply.recycle();
                  data.recycle();
                  BlockTracer2.exit(69828);
               }

               return result;
            } catch (Throwable t) {
               throw sneakyThrow(t);
            }
         }

         // Rethrows a checked exception (such as RemoteException) without declaring it.
         @SuppressWarnings("unchecked")
         private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // T is inferred as RuntimeException at each call site, so the cast is unchecked and
            // the original exception passes through unchanged. The return type exists only so
            // callers can write throw.
            throw (T) thrown;
         }
      }

   }
}
