/*
 * Declares a one-method Binder interface for passing a notification. Stub turns an IBinder into a
 * usable interface, and Proxy2 packs each call into a Parcel for a remote process. asInterface
 * returns the local object when one is registered in the same process and wraps the binder in a
 * proxy otherwise.
 */
package sidechannel;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface NotificationSideChannel extends IInterface {
    /**
     * Replacing each $ with . gives android.support.v4.app.INotificationSideChannel, and both
     * sides must use this exact token.
     */
    String DESCRIPTOR = "android$support$v4$app$INotificationSideChannel".replace('$', '.');

    void sendNotification(String s, int n, String s2, Notification notification) throws RemoteException;

    public static class ParcelHelper {
        private static <T extends Parcelable> void writeParcelable(Parcel parcel, T parcelable, int n) {
            // A leading 1 or 0 tells the reader whether a Parcelable follows, so a null
            // notification costs only that int.
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, n);
                return;
            }
            parcel.writeInt(0);
        }
    }

    public abstract static class Stub extends Binder implements NotificationSideChannel {
        public static NotificationSideChannel asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof NotificationSideChannel) {
                return (NotificationSideChannel)iInterface;
            }
            return new Proxy2(iBinder);
        }

        private static class Proxy2 implements NotificationSideChannel {
            private IBinder remote;

            Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void sendNotification(String s, int n, String s2, Notification notification) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(s);
                    parcel.writeInt(n);
                    parcel.writeString(s2);
                    ParcelHelper.writeParcelable(parcel, notification, 0);
                    // Transaction code 1 identifies this call. Flag 1 is IBinder.FLAG_ONEWAY, so
                    // no reply parcel is passed and the call returns without waiting.
                    this.remote.transact(1, parcel, null, 1);
                    return;
                }
                finally {
                    parcel.recycle();
                }
            }
        }
    }
}
