/*
 * Holds one filelist row (id, path, size and an external flag) and can be passed in a Parcel.
 */
package com.norritec.data_model;

import android.os.Parcel;
import android.os.Parcelable;

public class FileData implements Parcelable {
    public long id;
    public String path;
    public long size;
    public boolean external;

    public FileData() {
        // An id of -1 marks a record not loaded from the database; insertFiles does not bind id,
        // so SQLite assigns it.
        id = -1;
        path = "";
        size = 0;
        external = false;
    }

    // Parcelable
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeLong(size);
        // The flag travels as an int, 1 or 0, and reads back as true only for 1. The order must
        // match the Parcel constructor.
        dest.writeInt(external ? 1 : 0);
    }

    public static final Parcelable.Creator<FileData> CREATOR = new Parcelable.Creator<FileData>() {
        public FileData createFromParcel(Parcel in) {
            return new FileData(in);
        }

        public FileData[] newArray(int size) {
            return new FileData[size];
        }
    };

    public FileData(Parcel in) {
        id = in.readLong();
        path = in.readString();
        size = in.readLong();
        external = in.readInt() == 1;
    }

    public int describeContents() {
        return 0;
    }
}
