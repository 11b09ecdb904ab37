/*
 * Stub is the service side: onTransact checks each call's interface token, unpacks its arguments
 * and writes the reply. Stub.asInterface returns the local object when caller and service share a
 * process, and otherwise a Proxy. The Proxy packs the same arguments into a Parcel, calls transact
 * and reads the reply. Both sides must agree on the descriptor and the transaction codes, and the
 * listener crosses as a binder.
 */
package com.ralmevex.ls.bridge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Interface of the bridge service (an app of its own, package com.ralmevex.ls.bridge, bound with
 * action com.ralmevex.ls.bridge.BIND_CREATE), written by hand in the form an AIDL compiler gives.
 * addListener registers the callback for incoming packets; sendData hands a packet to the service
 * and tells whether it took it.
 */
public interface BridgeInterface extends IInterface {

    void addListener(OnInvokeListener listener) throws RemoteException;

    boolean sendData(byte[] data) throws RemoteException;

    abstract class Stub extends Binder implements BridgeInterface {
        private static final String DESCRIPTOR = "com.ralmevex.ls.bridge.BridgeInterface";
        /**
         * Codes are numbered from FIRST_CALL_TRANSACTION in declaration order; Proxy and
         * onTransact must use the same number for each method, or calls land on the wrong method.
         */
        static final int TRANSACTION_addListener = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_sendData = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static BridgeInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface finds this Stub only in the same process, where calls go
            // straight to it without parcelling.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof BridgeInterface) {
                return (BridgeInterface) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_addListener:
                    // Rejects a parcel written for another interface by throwing
                    // SecurityException, before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder gives a null listener, which is passed on as is.
                    addListener(OnInvokeListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendData:
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = sendData(data.createByteArray());
                    reply.writeNoException();
                    // The boolean crosses as an int, 1 for true and 0 for false; Proxy reads any
                    // non-zero value as true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements BridgeInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void addListener(OnInvokeListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the listener's binder, or null, so the service side can rebuild it
                    // with OnInvokeListener.Stub.asInterface.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(TRANSACTION_addListener, data, reply, 0);
                    // Rethrows on this side an exception the service wrote into the reply.
                    reply.readException();
                } finally {
                    // Parcels from obtain are pooled, so both are returned in finally, even when
                    // transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean sendData(byte[] bytes) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByteArray(bytes);
                    remote.transact(TRANSACTION_sendData, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
