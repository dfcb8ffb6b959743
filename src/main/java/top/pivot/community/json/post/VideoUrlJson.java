/*
 * Carries one video address both ways: fastjson fills url through the no-argument constructor, and
 * Android passes the object between components as a Parcelable.
 */
package top.pivot.community.json.post;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One playable address of a video.
 */
public class VideoUrlJson implements Parcelable {
    @JSONField(name = "url")
    public String url;

    public VideoUrlJson() {
    }

    /**
     * Reads back exactly the one string that writeToParcel writes; any new field must be written
     * and read in the same order in both places.
     */
    protected VideoUrlJson(Parcel in) {
        this.url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoUrlJson> CREATOR = new Creator<VideoUrlJson>() {
        @Override
        public VideoUrlJson createFromParcel(Parcel source) {
            return new VideoUrlJson(source);
        }

        @Override
        public VideoUrlJson[] newArray(int size) {
            return new VideoUrlJson[size];
        }
    };
}
