/*
 * Declares a binder interface with two calls, a string device ID and a support flag, plus a client
 * proxy that turns each call into a synchronous binder transaction on a remote IBinder. Each proxy
 * method writes the interface token and sends a fixed transaction code. It then rethrows any
 * exception recorded in the reply, reads the result, and recycles both parcels in a finally block
 * so they are returned even when the call throws.
 */
package com.geetest.onelogin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public interface IDeviceIdService extends IInterface {
   String getDeviceId();

   boolean isSupported();

   public abstract static class Stub extends Binder implements IDeviceIdService {
      public static final int DEFAULT_CODE = 0;

       public static class Proxy2 implements IDeviceIdService {
         public IBinder remote;

         /**
          * Wraps the binder supplied by the caller; asBinder hands back this same object.
          */
         public Proxy2(IBinder remote) {
            this.remote = remote;
         }

         @Override
         public String getDeviceId() {
            try {
               BlockTracer2.enter(71852);
               Parcel _data = Parcel.obtain();
               Parcel _reply = Parcel.obtain();

               String _result;
               try {
                  _data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                  int default_code = 1;
                  // Flags 0 makes the call synchronous, so the reply parcel is filled by the time
                  // transact returns.
                  boolean _status = this.remote.transact(default_code, _data, _reply, 0);
                  if (!_status) {
               	   default_code = Stub.DEFAULT_CODE;
                  }
                  // readException throws if the remote side wrote an exception, so the string is
                  // read only after a successful call.
                  _reply.readException();
                  _result = _reply.readString();
               } finally {
                  _reply.recycle();
                  _data.recycle();
                  BlockTracer2.exit(71852);
               }

               // Exceptions from the transaction pass through sneakyThrow unwrapped, so a
               // RemoteException reaches the caller as-is even though the method declares none.
               return _result;
            } catch (Throwable thrown) {
               throw sneakyThrow(thrown);
            }
         }

         @Override
         public IBinder asBinder() {
            return this.remote;
         }

         @Override
         public boolean isSupported() {
            try {
               BlockTracer2.enter(71853);
               Parcel _data = Parcel.obtain();
               Parcel _reply = Parcel.obtain();

               boolean _result;
               try {
                  _data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                  int default_code = 3;
                  boolean _status = this.remote.transact(default_code, _data, _reply, 0);
                  if (!_status) {
               	   default_code = Stub.DEFAULT_CODE;
                  }

                  _reply.readException();
                  // The reply carries the flag as an int; any nonzero value becomes true, and 0
                  // becomes false.
                  _result = _reply.readInt() != 0;
               } finally {
                  _reply.recycle();
                  _data.recycle();
                  BlockTracer2.exit(71853);
               }

               return _result;
            } catch (Throwable thrown) {
               throw sneakyThrow(thrown);
            }
         }

         // Rethrows checked exceptions such as RemoteException without declaring them
         @SuppressWarnings("unchecked")
         private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The declared RuntimeException return type is never produced; it only lets callers
            // write throw sneakyThrow(...) so the compiler sees the branch end.
            throw (T) thrown;
         }
      }
   }
}
