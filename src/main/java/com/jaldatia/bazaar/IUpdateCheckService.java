/*
 * Defines a two-method binder interface that asks a remote service for the version code of a
 * package, with Stub serving calls and Proxy making them. asInterface returns the in-process Stub
 * when the binder is local and otherwise wraps the binder in a Proxy. Each Proxy call writes the
 * DESCRIPTOR token and the package name into a Parcel, transacts, and then reads an exception
 * marker and a long. onTransact reads and writes the same fields in the same order, so both sides
 * must agree on DESCRIPTOR and on the transaction codes.
 */
package com.jaldatia.bazaar;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of Cafe Bazaar's update-check service. The interface lives in this package, but
 * its descriptor is the one the Bazaar app serves, so the binder calls reach Bazaar's service.
 */
public interface IUpdateCheckService extends IInterface {

    /** Version code of the given package as published on Bazaar, or -1 when unknown. */
    long getVersionCode(String packageName) throws RemoteException;

    /** Newer Bazaar builds (2400700 and up) answer the remote version code through this call. */
    long getRemoteVersionCode(String packageName) throws RemoteException;

    abstract class Stub extends Binder implements IUpdateCheckService {
        /**
         * writeInterfaceToken, enforceInterface and queryLocalInterface all match on this string,
         * not on the Java package, so changing it stops calls from reaching the remote service.
         */
        static final String DESCRIPTOR = "com.farsitel.bazaar.IUpdateCheckService";
        /**
         * The codes are fixed offsets from FIRST_CALL_TRANSACTION; swapping them would route each
         * call to the other remote method.
         */
        static final int TRANSACTION_getVersionCode = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getRemoteVersionCode = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface find
            // this object in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /** Wraps a binder from bindService; a local binder is returned as it is. */
        public static IUpdateCheckService asInterface(IBinder obj) {
            // A null binder, e.g. before the service is connected, gives null rather than a Proxy.
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IUpdateCheckService) return (IUpdateCheckService) local;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getVersionCode: {
                    // This checks the token that the Proxy writes first; the package name must
                    // then be read next, matching the write order.
                    data.enforceInterface(DESCRIPTOR);
                    long result = getVersionCode(data.readString());
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case TRANSACTION_getRemoteVersionCode: {
                    data.enforceInterface(DESCRIPTOR);
                    long result = getRemoteVersionCode(data.readString());
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                default:
                    // Unknown codes fall through to Binder's default handling, which decides the
                    // return value.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IUpdateCheckService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public long getVersionCode(String packageName) throws RemoteException {
                return call(TRANSACTION_getVersionCode, packageName);
            }

            @Override
            public long getRemoteVersionCode(String packageName) throws RemoteException {
                return call(TRANSACTION_getRemoteVersionCode, packageName);
            }

            /**
             * Both parcels are recycled in finally, even when transact or readException throws.
             * readException rethrows an exception that the remote side wrote, so the long is read
             * only after a normal reply.
             */
            private long call(int code, String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    // Flag 0 makes the call synchronous rather than one-way, so reply is filled
                    // when transact returns.
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
