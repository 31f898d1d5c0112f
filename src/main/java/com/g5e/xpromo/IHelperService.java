/*
 * Binder interface with two calls, getPlaygroundJson and sendReport, written in the shape of
 * AIDL-style code. A client turns an IBinder into an IHelperService with Stub.asInterface, getting
 * the Stub itself in the same process or a Proxy otherwise. The Proxy writes the interface token
 * and arguments into a Parcel and transacts with a numeric code. Stub.onTransact checks the token,
 * reads the arguments in the same order, calls the implementation and writes the result back.
 */
package com.g5e.xpromo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHelperService extends IInterface {

    /**
     * Interface token written by the Proxy and checked in onTransact; both sides must use the same
     * string, or enforceInterface rejects the call.
     */
    String DESCRIPTOR = "com.g5e.xpromo.IHelperService";

    /**
     * Does nothing: it returns null, false and no binder.
     */
    class Default implements IHelperService {
        public String getPlaygroundJson() {
            return null;
        }
        public boolean sendReport(String destination, String message) {
            return false;
        }
        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    String getPlaygroundJson() throws RemoteException;

    boolean sendReport(String destination, String message) throws RemoteException;

    abstract class Stub extends Binder implements IHelperService {

        /**
         * Codes 1 and 2 equal FIRST_CALL_TRANSACTION and the value after it; client and service
         * must use the same numbers.
         */
        static final int TRANSACTION_getPlaygroundJson = 1;
        static final int TRANSACTION_sendReport = 2;

        private static class Proxy implements IHelperService {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public String getPlaygroundJson() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getPlaygroundJson, data, reply, 0);
                    // readException rethrows any exception the service wrote into the reply before
                    // the result is read.
                    reply.readException();
                    return reply.readString();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public boolean sendReport(String destination, String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Arguments go in as destination, then message, the same order onTransact
                    // reads them back.
                    data.writeString(destination);
                    data.writeString(message);
                    this.mRemote.transact(Stub.TRANSACTION_sendReport, data, reply, 0);
                    reply.readException();
                    // The boolean travels as an int, with nonzero meaning true.
                    return reply.readInt() != 0;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface finds it within
            // the same process.
            this.attachInterface(this, IHelperService.DESCRIPTOR);
        }

        public static IHelperService asInterface(IBinder binder)
        {
            if (binder == null)
                return null;
            IInterface iface = binder.queryLocalInterface(IHelperService.DESCRIPTOR);
            // Same-process callers get the object directly, so their calls skip Parcel
            // marshalling.
            if (iface != null && iface instanceof IHelperService)
                return (IHelperService) iface;
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only codes in the user call range carry an interface token; INTERFACE_TRANSACTION
            // lies outside that range and is answered without a check.
            if(code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(IHelperService.DESCRIPTOR);
            }
            switch(code) {
                case TRANSACTION_getPlaygroundJson: {
                    String _result = this.getPlaygroundJson();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_sendReport: {
                    String destination = data.readString();
                    String message = data.readString();
                    boolean _result = this.sendReport(destination, message);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
