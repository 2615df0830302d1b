/*
 * Defines the binder interface between FileManagerServiceLauncher and FileManagerServiceHost. The
 * Stub runs in the service process and dispatches incoming transactions to checkBase and
 * getFileOps. The Proxy turns those same calls into Parcels on the caller's side, and asInterface
 * chooses between the two. Each call writes the descriptor token, sends a transaction code, and
 * reads back an exception marker followed by a String or a strong binder.
 */
package com.dornetro.v2.services;

import android.os.IBinder;
import android.os.RemoteException;

public interface IFileManagerServiceConnection extends android.os.IInterface {
    /**
     * Both ends must use the same descriptor, because enforceInterface rejects a call whose token
     * differs.
     */
    String DESCRIPTOR = "com.dornetro.v2.services.IFileManagerServiceConnection";

    public static abstract class Stub extends android.os.Binder implements IFileManagerServiceConnection {

        /**
         * Codes are fixed offsets from FIRST_CALL_TRANSACTION, so Stub and Proxy must agree on
         * them: checkBase is +0 and getFileOps is +1.
         */
        static final int TRANSACTION_checkBase = android.os.IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_getFileOps = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // attachInterface lets queryLocalInterface find this object when the binder is used
            // inside its own process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IFileManagerServiceConnection asInterface(android.os.IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // Within the same process the local object comes back and calls are direct; across
            // processes a Proxy wraps the binder.
            android.os.IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IFileManagerServiceConnection) {
                return (IFileManagerServiceConnection) iInterface;
            }
            return new Proxy(iBinder);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, android.os.Parcel parcel, android.os.Parcel parcel2, int i2)
                throws android.os.RemoteException {
            // Only user call codes carry an interface token, so system codes such as
            // INTERFACE_TRANSACTION skip the check.
            if (i >= android.os.IBinder.FIRST_CALL_TRANSACTION && i <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                parcel.enforceInterface(DESCRIPTOR);
            }
            // Answering INTERFACE_TRANSACTION with the descriptor lets a remote side ask this
            // binder for its interface name.
            if (i == INTERFACE_TRANSACTION) {
                parcel2.writeString(DESCRIPTOR);
                return true;
            }
            switch (i) {
                case TRANSACTION_checkBase: {
                    String _result = this.checkBase();
                    // writeNoException must come before the result, because the Proxy reads the
                    // exception marker first.
                    parcel2.writeNoException();
                    parcel2.writeString(_result);
                    break;
                }
                case TRANSACTION_getFileOps: {
                    android.os.IBinder _result = this.getFileOps();
                    parcel2.writeNoException();
                    // The file service's binder is passed as a live reference, which the launcher
                    // wraps with IFileExplorerService.Stub.asInterface.
                    parcel2.writeStrongBinder(_result);
                    break;
                }
                default: {
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(i, parcel, parcel2, i2);
                }
            }
            return true;
        }

        private static class Proxy implements IFileManagerServiceConnection {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder iBinder) {
                mRemote = iBinder;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public String checkBase() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes the call synchronous, so the reply is filled in when transact
                    // returns. readException then rethrows any remote exception before the result
                    // is read.
                    mRemote.transact(Stub.TRANSACTION_checkBase, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    // Both Parcels are recycled in finally, so they go back to the pool even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public android.os.IBinder getFileOps() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                android.os.IBinder _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getFileOps, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readStrongBinder();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    public java.lang.String checkBase() throws android.os.RemoteException;

    public android.os.IBinder getFileOps() throws android.os.RemoteException;

    /**
     * Every method returns null, including asBinder.
     */
    class Default implements IFileManagerServiceConnection {

        @Override
        public String checkBase() throws RemoteException {
            return null;
        }

        @Override
        public IBinder getFileOps() throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

    }
}
