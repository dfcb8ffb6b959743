/*
 * Carries one image's type code, URLs, width and height as bound from JSON, and moves it between
 * components as a Parcelable whose constructor and writeToParcel share one field order.
 */
package top.pivot.community.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 图片
 */
public class ImageJson implements Parcelable {

    public ImageJson() {
    }

    /**
     * Reads must follow writeToParcel's order exactly: type, raw_url, view_Url, thumb_url, w, h,
     * then url.
     */
    protected ImageJson(Parcel in) {
        type = in.readInt();
        raw_url = in.readString();
        view_Url = in.readString();
        thumb_url = in.readString();
        w = in.readInt();
        h = in.readInt();
        url = in.readString();
    }

    public static final Creator<ImageJson> CREATOR = new Creator<ImageJson>() {
        @Override
        public ImageJson createFromParcel(Parcel in) {
            return new ImageJson(in);
        }

        @Override
        public ImageJson[] newArray(int size) {
            return new ImageJson[size];
        }
    };

    @JSONField(name = "type")
    public int type;
    @JSONField(name = "raw_url")
    public String raw_url;
    @JSONField(name = "view_Url")
    public String view_Url;
    @JSONField(name = "thumb_url")
    public String thumb_url;
    @JSONField(name = "w")
    public int w;
    @JSONField(name = "h")
    public int h;
    @JSONField(name = "url")
    public String url;


    /**
     * True only when type is exactly 1; a missing type key leaves type at 0, which reads as not a
     * GIF.
     */
    public boolean isGif() {
        return type == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(raw_url);
        dest.writeString(view_Url);
        dest.writeString(thumb_url);
        dest.writeInt(w);
        dest.writeInt(h);
        dest.writeString(url);
    }

}
