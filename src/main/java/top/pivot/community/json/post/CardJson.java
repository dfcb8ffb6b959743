package top.pivot.community.json.post;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import top.pivot.community.json.ImageJson;

/**
 * The card of a link post: the page's address, title, text and images.
 */
public class CardJson implements Parcelable {
    @JSONField(name = "url")
    public String url;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "text")
    public String text;

    @JSONField(name = "img_infos")
    public List<ImageJson> img_infos;

    public CardJson() {
    }

    protected CardJson(Parcel in) {
        this.url = in.readString();
        this.title = in.readString();
        this.text = in.readString();
        this.img_infos = in.createTypedArrayList(ImageJson.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.title);
        dest.writeString(this.text);
        dest.writeTypedList(this.img_infos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CardJson> CREATOR = new Creator<CardJson>() {
        @Override
        public CardJson createFromParcel(Parcel source) {
            return new CardJson(source);
        }

        @Override
        public CardJson[] newArray(int size) {
            return new CardJson[size];
        }
    };
}
