/*
 * Works like BridgeInterface with the roles reversed: this app implements Stub and hands its
 * binder to BridgeInterface.addListener. The bridge service holds a Proxy, and each onReceiveData
 * call becomes one transact carrying the byte array. onTransact checks the token, unpacks the
 * array and calls the app's onReceiveData. For calls from another process, that method runs on a
 * binder thread.
 */
package com.ralmevex.ls.bridge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback interface of the bridge service (an app of its own, package com.ralmevex.ls.bridge),
 * written by hand in the form an AIDL compiler gives: the service calls onReceiveData with each
 * packet that arrives for this app.
 */
public interface OnInvokeListener extends IInterface {

    void onReceiveData(byte[] data) throws RemoteException;

    abstract class Stub extends Binder implements OnInvokeListener {
        private static final String DESCRIPTOR = "com.ralmevex.ls.bridge.OnInvokeListener";
        /**
         * Must match the code the other side sends for onReceiveData, the only call this interface
         * defines.
         */
        static final int TRANSACTION_onReceiveData = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static OnInvokeListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof OnInvokeListener) {
                return (OnInvokeListener) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Any other code goes to Binder.onTransact, which handles the system's own codes and
            // returns false for the rest.
            if (code == TRANSACTION_onReceiveData) {
                data.enforceInterface(DESCRIPTOR);
                // createByteArray returns a new array, or null when null was written, so
                // onReceiveData may receive null.
                onReceiveData(data.createByteArray());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements OnInvokeListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onReceiveData(byte[] bytes) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByteArray(bytes);
                    // Flags 0 makes a two-way call, so the caller blocks until the app's
                    // onReceiveData returns.
                    remote.transact(TRANSACTION_onReceiveData, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
