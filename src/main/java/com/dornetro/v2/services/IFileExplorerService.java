/*
 * Defines the binder interface of the remote file service: listing, reading, writing, copying,
 * deleting, zipping and unzipping files, removing a package and running a shell command, all
 * addressed by path strings. Stub is the service side: onTransact checks the interface token,
 * reads the arguments in declared order, calls the implementation, then writes a no-exception
 * marker followed by the result. Proxy is the client side: it writes the token and arguments in
 * the same order, sends the transaction code and reads the reply. Codes, argument order and result
 * types must match on both sides, so any change must be made to Stub and Proxy together.
 */
package com.dornetro.v2.services;

import com.dornetro.bean.BeanFile;

public interface IFileExplorerService extends android.os.IInterface {
    /**
     * The token that each request carries and enforceInterface checks; both ends must use the same
     * string, and INTERFACE_TRANSACTION replies with it.
     */
    String DESCRIPTOR = "com.dornetro.v2.services.IFileExplorerService";

    /**
     * A service extends Stub and implements the methods; the constructor attaches the object as
     * the local interface for DESCRIPTOR.
     */
    public static abstract class Stub extends android.os.Binder implements IFileExplorerService {
        /**
         * Codes count up from FIRST_CALL_TRANSACTION in declaration order, so readFile is
         * FIRST_CALL_TRANSACTION + 1; the proxy sends these same numbers, so inserting a method in
         * the middle renumbers every later one.
         */
        static final int TRANSACTION_listFiles = android.os.IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_readFile = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_createEmptyFile = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;

        static final int TRANSACTION_zipDirectory = android.os.IBinder.FIRST_CALL_TRANSACTION + 3;

        static final int TRANSACTION_writeFile = android.os.IBinder.FIRST_CALL_TRANSACTION + 4;

        static final int TRANSACTION_deleteFile = android.os.IBinder.FIRST_CALL_TRANSACTION + 5;

        static final int TRANSACTION_makeDir = android.os.IBinder.FIRST_CALL_TRANSACTION + 6;

        static final int TRANSACTION_isExists = android.os.IBinder.FIRST_CALL_TRANSACTION + 7;

        static final int TRANSACTION_writeFileBase = android.os.IBinder.FIRST_CALL_TRANSACTION + 8;

        static final int TRANSACTION_readFileUTF8 = android.os.IBinder.FIRST_CALL_TRANSACTION + 9;

        static final int TRANSACTION_readFileBase = android.os.IBinder.FIRST_CALL_TRANSACTION + 10;

        static final int TRANSACTION_copyFile = android.os.IBinder.FIRST_CALL_TRANSACTION + 11;

        static final int TRANSACTION_removePackage = android.os.IBinder.FIRST_CALL_TRANSACTION + 12;

        static final int TRANSACTION_execShell = android.os.IBinder.FIRST_CALL_TRANSACTION + 13;

        /**
         * The highest code in use, FIRST_CALL_TRANSACTION + 14; a method added at the end would
         * take + 15.
         */
        static final int TRANSACTION_unzip = android.os.IBinder.FIRST_CALL_TRANSACTION + 14;

        public Stub() {
            // Registering the local interface lets asInterface in the same process return this
            // object directly instead of a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a binder from a service connection into the interface: null stays null, a
         * same-process binder is returned as is, and any other binder gets a Proxy that marshals
         * every call.
         */
        public static IFileExplorerService asInterface(android.os.IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            android.os.IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IFileExplorerService) {
                return (IFileExplorerService) iInterface;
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
            // Only user call codes carry the token; enforceInterface throws SecurityException on a
            // mismatched token before any argument is read.
            if (i >= android.os.IBinder.FIRST_CALL_TRANSACTION && i <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                parcel.enforceInterface(DESCRIPTOR);
            }
            // INTERFACE_TRANSACTION asks for the descriptor and gets DESCRIPTOR back in the reply.
            if (i == INTERFACE_TRANSACTION) {
                parcel2.writeString(DESCRIPTOR);
                return true;
            }
            switch (i) {
                case TRANSACTION_listFiles: {
                    java.util.List<BeanFile> _result = this.listFiles(parcel.readString());
                    parcel2.writeNoException();
                    // writeTypedList writes the count, then each BeanFile through writeToParcel; a
                    // null list is written as count -1.
                    parcel2.writeTypedList(_result);
                    break;
                }
                case TRANSACTION_readFile: {
                    byte[] _result = this.readFile(parcel.readString());
                    parcel2.writeNoException();
                    // The length goes first, then the bytes; a null array is sent as length -1.
                    parcel2.writeByteArray(_result);
                    break;
                }
                case TRANSACTION_createEmptyFile: {
                    boolean _result = this.createEmptyFile(parcel.readString());
                    parcel2.writeNoException();
                    // Booleans cross as an int, 1 or 0, and the proxy reads any nonzero value as
                    // true.
                    parcel2.writeInt(_result ? 1 : 0);
                    break;
                }
                case TRANSACTION_zipDirectory: {
                    // Java evaluates arguments left to right, so the first string read is
                    // sourceDirPath and the second zipFilePath, matching the proxy's write order.
                    String _result = this.zipDirectory(parcel.readString(), parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeString(_result);
                    break;
                }
                case TRANSACTION_writeFile: {
                    boolean _result = this.writeFile(parcel.readString(), parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeInt(_result ? 1 : 0);
                    break;
                }
                case TRANSACTION_deleteFile: {
                    String _result = this.deleteFile(parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeString(_result);
                    break;
                }
                case TRANSACTION_makeDir: {
                    String _result = this.makeDir(parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeString(_result);
                    break;
                }
                case TRANSACTION_isExists: {
                    boolean _result = this.isExists(parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeInt(_result ? 1 : 0);
                    break;
                }
                case TRANSACTION_writeFileBase: {
                    String _result = this.writeFileBase(parcel.readString(), parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeString(_result);
                    break;
                }
                case TRANSACTION_readFileUTF8: {
                    String _result = this.readFileUTF8(parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeString(_result);
                    break;
                }
                case TRANSACTION_readFileBase: {
                    String _result = this.readFileBase(parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeString(_result);
                    break;
                }
                case TRANSACTION_copyFile: {
                    String _result = this.copyFile(parcel.readString(), parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeString(_result);
                    break;
                }
                case TRANSACTION_removePackage: {
                    // removePackage returns nothing, so the reply holds only the no-exception
                    // marker.
                    this.removePackage(parcel.readString());
                    parcel2.writeNoException();
                    break;
                }
                case TRANSACTION_execShell: {
                    String _result = this.execShell(parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeString(_result);
                    break;
                }
                case TRANSACTION_unzip: {
                    String _result = this.unzip(parcel.readString(), parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeString(_result);
                    break;
                }
                default: {
                    // Unknown codes go to Binder.onTransact, which handles the framework's own
                    // codes and returns false for the rest.
                    return super.onTransact(i, parcel, parcel2, i2);
                }
            }
            // Returning true tells the binder that the code was handled and the reply is filled.
            return true;
        }

        /**
         * The client-side half, used when the binder lives in another process; each call passes
         * flags 0, so it is synchronous and blocks until the service replies.
         */
        private static class Proxy implements IFileExplorerService {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder iBinder) {
                mRemote = iBinder;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the remote binder, so calling asInterface on it yields a new Proxy for
                // the same service.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public java.util.List<BeanFile> listFiles(String path) throws android.os.RemoteException {
                // Each call obtains two pooled parcels and recycles both in finally, so they
                // return to the pool even when transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.util.List<BeanFile> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(path);
                    // transact throws RemoteException when the service process has died or the
                    // transaction cannot be delivered.
                    mRemote.transact(Stub.TRANSACTION_listFiles, _data, _reply, 0);
                    // readException rethrows any exception the service wrote in place of the
                    // no-exception marker, so the result is read only after a successful call.
                    _reply.readException();
                    // Rebuilds the list through BeanFile.CREATOR; a count of -1 from a null list
                    // gives back null.
                    _result = _reply.createTypedArrayList(BeanFile.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public byte[] readFile(String path) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                byte[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(path);
                    mRemote.transact(Stub.TRANSACTION_readFile, _data, _reply, 0);
                    _reply.readException();
                    // A null array from the service comes back as null here, and an empty array as
                    // an empty array.
                    _result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean createEmptyFile(String path) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(path);
                    mRemote.transact(Stub.TRANSACTION_createEmptyFile, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int reads as true, mirroring the stub's 1 or 0.
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String zipDirectory(String sourceDirPath, String zipFilePath) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sourceDirPath);
                    // Source directory first, then the zip path, the same order the stub reads
                    // them in.
                    _data.writeString(zipFilePath);
                    mRemote.transact(Stub.TRANSACTION_zipDirectory, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean writeFile(String path, String content) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(path);
                    // Path first, then content; the stub reads them in this order.
                    _data.writeString(content);
                    mRemote.transact(Stub.TRANSACTION_writeFile, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String deleteFile(String path) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(path);
                    mRemote.transact(Stub.TRANSACTION_deleteFile, _data, _reply, 0);
                    _reply.readException();
                    // The result string may be null, because readString gives back null when the
                    // service wrote null.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String makeDir(String path) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(path);
                    mRemote.transact(Stub.TRANSACTION_makeDir, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isExists(String absolutePath) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(absolutePath);
                    mRemote.transact(Stub.TRANSACTION_isExists, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String writeFileBase(String absolutePath, String b64Content) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(absolutePath);
                    // The content string crosses unchanged as one parcel string.
                    _data.writeString(b64Content);
                    mRemote.transact(Stub.TRANSACTION_writeFileBase, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String readFileUTF8(String absolutePath) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(absolutePath);
                    mRemote.transact(Stub.TRANSACTION_readFileUTF8, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String readFileBase(String absolutePath) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(absolutePath);
                    mRemote.transact(Stub.TRANSACTION_readFileBase, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String copyFile(String sourceFilePath, String destFilePath) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sourceFilePath);
                    // Source before destination, as the stub reads them.
                    _data.writeString(destFilePath);
                    mRemote.transact(Stub.TRANSACTION_copyFile, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void removePackage(String packageName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_removePackage, _data, _reply, 0);
                    // The reply is read even with no return value, so an exception on the service
                    // side still reaches the caller.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String execShell(String command) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(command);
                    // The call blocks until the service returns, however long the command runs.
                    mRemote.transact(Stub.TRANSACTION_execShell, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String unzip(String zipFilePath, String destDirPath) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(zipFilePath);
                    // Zip path first, then the destination directory, matching the stub.
                    _data.writeString(destDirPath);
                    mRemote.transact(Stub.TRANSACTION_unzip, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * Every method below throws RemoteException when the binder call itself fails; exceptions the
     * service writes into its reply are rethrown through readException.
     */
    public java.util.List<BeanFile> listFiles(String path) throws android.os.RemoteException;

    public byte[] readFile(String path) throws android.os.RemoteException;

    public boolean createEmptyFile(String path) throws android.os.RemoteException;

    public String zipDirectory(String sourceDirPath, String zipFilePath) throws android.os.RemoteException;

    /**
     * Reports success as a boolean, as createEmptyFile does, while deleteFile, makeDir, copyFile
     * and the zip calls return a String set by the implementation.
     */
    public boolean writeFile(String path, String content) throws android.os.RemoteException;

    public String deleteFile(String path) throws android.os.RemoteException;

    public String makeDir(String path) throws android.os.RemoteException;

    public boolean isExists(String absolutePath) throws android.os.RemoteException;

    public String writeFileBase(String absolutePath, String b64Content) throws android.os.RemoteException;

    public String readFileUTF8(String absolutePath) throws android.os.RemoteException;

    public String readFileBase(String absolutePath) throws android.os.RemoteException;

    public String copyFile(String sourceFilePath, String destFilePath) throws android.os.RemoteException;

    /**
     * No result comes back; only an exception can be returned.
     */
    public void removePackage(String packageName) throws android.os.RemoteException;

    public String execShell(String command) throws android.os.RemoteException;

    public String unzip(String zipFilePath, String destDirPath) throws android.os.RemoteException;
}
