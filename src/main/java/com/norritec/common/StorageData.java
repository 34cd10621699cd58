/*
 * Holds the id, path and size of a MediaStore row and can be passed in a Parcel.
 */
package com.norritec.common;

import android.os.Parcel;
import android.os.Parcelable;

public class StorageData implements Parcelable {
    public long id;
    public String path;
    public long size;

    public StorageData() {
        // An id of 0 is what lookups leave when no row is found.
        id = 0;
        path = "";
        size = 0;
    }


    // Parcelable
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the fields in this same order; changing one side alone
        // garbles the values.
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeLong(size);
    }

    public static final Parcelable.Creator<StorageData> CREATOR = new Parcelable.Creator<StorageData>() {
        public StorageData createFromParcel(Parcel in) {
            return new StorageData(in);
        }

        public StorageData[] newArray(int size) {
            return new StorageData[size];
        }
    };

    public StorageData(Parcel in) {
        id = in.readLong();
        path = in.readString();
        size = in.readLong();
    }

    public int describeContents() {
        return 0;
    }
}
