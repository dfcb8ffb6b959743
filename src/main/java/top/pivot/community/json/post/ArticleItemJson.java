/*
 * Maps an item with a type, text, width, height and url from JSON, and holds a picInfo ResultItem
 * that no JSONField annotation names. All six fields go through the parcel. picInfo is nested with
 * writeParcelable and is read back with ResultItem's class loader.
 */
package top.pivot.community.json.post;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.zhihu.matisse.ResultItem;

public class ArticleItemJson implements Parcelable {
    @JSONField(name = "type")
    public int type;
    @JSONField(name = "text")
    public String text;
    @JSONField(name = "w")
    public int w;
    @JSONField(name = "h")
    public int h;
    @JSONField(name = "url")
    public String url;
    /**
     * Not named by any JSONField annotation. It travels only through the parcel, as its last
     * entry.
     */
    public ResultItem picInfo;

    public ArticleItemJson() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must mirror the constructor below: int, string, int, int, string, then the
        // nested parcelable.
        dest.writeInt(this.type);
        dest.writeString(this.text);
        dest.writeInt(this.w);
        dest.writeInt(this.h);
        dest.writeString(this.url);
        // A null picInfo is written as a null marker, and readParcelable then returns null.
        dest.writeParcelable(this.picInfo, flags);
    }

    protected ArticleItemJson(Parcel in) {
        this.type = in.readInt();
        this.text = in.readString();
        this.w = in.readInt();
        this.h = in.readInt();
        this.url = in.readString();
        // writeParcelable stores the nested class name, so a class loader that can see ResultItem
        // is needed to rebuild it.
        this.picInfo = in.readParcelable(ResultItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<ArticleItemJson> CREATOR = new Parcelable.Creator<ArticleItemJson>() {
        @Override
        public ArticleItemJson createFromParcel(Parcel source) {
            return new ArticleItemJson(source);
        }

        @Override
        public ArticleItemJson[] newArray(int size) {
            return new ArticleItemJson[size];
        }
    };
}
