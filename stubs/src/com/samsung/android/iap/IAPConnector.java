// Stand-in for Samsung IAP's AIDL interface com.samsung.android.iap.IAPConnector (the Galaxy Store's
// IAP service): only the members the Samsung provider calls. The provider binds to it only after
// its Galaxy Store version and certificate check passes, which no store here passes. Stub gives
// the local binder side; a remote binder would need Samsung's transaction layout, which is not
// available, so asInterface returns only a local IAPConnector and null otherwise.
package com.samsung.android.iap;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAPConnector extends IInterface
{
    Bundle getProductsDetails(String packageName, String itemIds, int pagingIndex, int mode) throws RemoteException;

    Bundle getOwnedList(String packageName, String itemType, int pagingIndex, int mode) throws RemoteException;

    Bundle consumePurchasedItems(String packageName, String purchaseIds, int mode) throws RemoteException;

    abstract class Stub extends Binder implements IAPConnector
    {
        private static final String DESCRIPTOR = "com.samsung.android.iap.IAPConnector";

        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAPConnector asInterface(IBinder binder)
        {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A remote binder gives null here, unlike an AIDL-generated Stub, which wraps it in a
            // Proxy; nor is onTransact overridden to dispatch incoming calls.
            return local instanceof IAPConnector ? (IAPConnector) local : null;
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }
    }
}
