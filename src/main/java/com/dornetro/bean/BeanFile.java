/*
 * Carries one directory entry across a binder call: its name, path, directory flag, granted-path
 * flag and owning package name. It writes and reads these fields in a fixed order, and listFiles
 * on the file service rebuilds lists of them through CREATOR.
 */
package com.dornetro.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a directory listing, as the file service hands it across processes.
 */
public class BeanFile implements Parcelable {
    public String name;
    public String path;
    public boolean isDir;
    public boolean isGrantedPath;
    public String pathPackageName;

    public BeanFile(String name, String path, boolean isDir, boolean isGrantedPath, String pathPackageName) {
        this.name = name;
        this.path = path;
        this.isDir = isDir;
        this.isGrantedPath = isGrantedPath;
        this.pathPackageName = pathPackageName;
    }

    protected BeanFile(Parcel in) {
        // Reads in the order writeToParcel writes: two strings, two bytes, then one string;
        // changing one side without the other misaligns every later field.
        this(in.readString(), in.readString(), in.readByte() != 0, in.readByte() != 0, in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        // Booleans travel as one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte((byte) (isDir ? 1 : 0));
        dest.writeByte((byte) (isGrantedPath ? 1 : 0));
        dest.writeString(pathPackageName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BeanFile> CREATOR = new Creator<BeanFile>() {
        @Override
        public BeanFile createFromParcel(Parcel in) {
            return new BeanFile(in);
        }

        @Override
        public BeanFile[] newArray(int size) {
            return new BeanFile[size];
        }
    };
}
