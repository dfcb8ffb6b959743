// Stand-in for the forked Matisse picker's com.zhihu.matisse.ResultItem (library not served by any
// registry): one picked image or video, with public fields as the app reads them.
package com.zhihu.matisse;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultItem implements Parcelable {
    public long id;
    public String path;
    public String mimeType;
    public String thumbnailPath;
    public int width;
    public int height;
    public long size;
    public long duration;
    public int rotate;

    public ResultItem() {
    }

    public ResultItem(long id, String path, String mimeType, String thumbnailPath, int width, int height) {
        this.id = id;
        this.path = path;
        this.mimeType = mimeType;
        this.thumbnailPath = thumbnailPath;
        this.width = width;
        this.height = height;
    }

    protected ResultItem(Parcel in) {
        id = in.readLong();
        path = in.readString();
        mimeType = in.readString();
        thumbnailPath = in.readString();
        width = in.readInt();
        height = in.readInt();
        size = in.readLong();
        duration = in.readLong();
        rotate = in.readInt();
    }

    public boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeString(mimeType);
        dest.writeString(thumbnailPath);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeInt(rotate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResultItem> CREATOR = new Creator<ResultItem>() {
        @Override
        public ResultItem createFromParcel(Parcel in) {
            return new ResultItem(in);
        }

        @Override
        public ResultItem[] newArray(int size) {
            return new ResultItem[size];
        }
    };
}
