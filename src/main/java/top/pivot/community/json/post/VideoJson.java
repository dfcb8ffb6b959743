/*
 * Maps a video from JSON and carries it as a Parcelable. The video's data includes a list of urls,
 * image info, duration, size, MIME type, width, height, rotation and a cover image. The
 * VideoUrlJson list goes through writeTypedList and the two ImageJson objects through
 * writeParcelable. The protected constructor reads each entry back in the same order. The plain
 * url field is not annotated and is not parceled.
 */
package top.pivot.community.json.post;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import top.pivot.community.json.ImageJson;

public class VideoJson implements Parcelable {
    @JSONField(name = "urls")
    public List<VideoUrlJson> urls;
    @JSONField(name = "img_info")
    public ImageJson img_info;
    @JSONField(name = "dur")
    public long dur;
    @JSONField(name = "size")
    public long size;
    @JSONField(name = "mimeType")
    public String mimeType;
    @JSONField(name = "w")
    public int w;
    @JSONField(name = "h")
    public int h;
    @JSONField(name = "rotate")
    public int rotate;
    @JSONField(name = "cover")
    public ImageJson cover;
    /**
     * Has no JSONField annotation and is not written by writeToParcel. It is null on an instance
     * rebuilt from a parcel.
     */
    public String url;

    public VideoJson() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the element count first, or -1 for a null list, then each VideoUrlJson without
        // its class name.
        dest.writeTypedList(this.urls);
        dest.writeParcelable(this.img_info, flags);
        dest.writeLong(this.dur);
        dest.writeLong(this.size);
        dest.writeString(this.mimeType);
        dest.writeInt(this.w);
        dest.writeInt(this.h);
        dest.writeInt(this.rotate);
        // cover is the last entry written, after rotate. A new field should be appended after it
        // here and after its read below.
        dest.writeParcelable(this.cover, flags);
    }

    protected VideoJson(Parcel in) {
        // VideoUrlJson.CREATOR is needed because typed lists carry no class names. A stored count
        // of -1 gives null.
        this.urls = in.createTypedArrayList(VideoUrlJson.CREATOR);
        this.img_info = in.readParcelable(ImageJson.class.getClassLoader());
        this.dur = in.readLong();
        this.size = in.readLong();
        this.mimeType = in.readString();
        this.w = in.readInt();
        this.h = in.readInt();
        this.rotate = in.readInt();
        // Uses the same ImageJson loader as img_info. A null marker written for cover reads back
        // as null.
        this.cover = in.readParcelable(ImageJson.class.getClassLoader());
    }

    public static final Parcelable.Creator<VideoJson> CREATOR = new Parcelable.Creator<VideoJson>() {
        @Override
        public VideoJson createFromParcel(Parcel source) {
            return new VideoJson(source);
        }

        @Override
        public VideoJson[] newArray(int size) {
            return new VideoJson[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
