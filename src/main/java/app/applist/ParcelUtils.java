/*
 * Writes an interface's underlying binder into a parcel as a strong binder reference.
 */
package app.applist;

import android.os.IInterface;
import android.os.Parcel;

public abstract class ParcelUtils {
    static {
        ParcelUtils.class.getClassLoader();
    }

    public static void writeBinder(Parcel parcel, IInterface wrapper) {
        parcel.writeStrongBinder(wrapper.asBinder());
    }
}
