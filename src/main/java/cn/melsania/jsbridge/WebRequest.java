/*
 * A Parcelable holder for a title, a target string, a numeric id and cover, and an optional extras
 * Bundle, so it can travel inside a Parcel. createRequest and the two-argument constructor fill
 * only title and target. isValid checks that target is set. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package cn.melsania.jsbridge;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class WebRequest implements Parcelable {

    public long id;

    public String title;
    public String target;
    public long cover;
    public Bundle extras;
    /**
     * Parcelable requires this static field to rebuild instances; it hands each Parcel to the
     * protected constructor.
     */
    public static final Creator<WebRequest> CREATOR = new Creator<WebRequest>() {
        @Override
        public WebRequest createFromParcel(Parcel in) {
            return new WebRequest(in);
        }

        @Override
        public WebRequest[] newArray(int size) {
            return new WebRequest[size];
        }
    };
    public static final String DATA = "web_data";

    public static WebRequest createRequest(String title, String target) {
        WebRequest request = new WebRequest(title, target);
        return request;
    }

    /**
     * Only target is checked; a null or empty title still counts as valid.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(target)) {
            return false;
        }
        return true;
    }

    public WebRequest() {
    }

    public WebRequest(String title, String target) {
        this.title = title;
        this.target = target;
    }

    /**
     * A cover of zero or any negative value counts as absent.
     */
    public boolean coverValid() {
        return cover > 0;
    }

    @Override
    public String toString() {
        return "WebRequest{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", target='" + target + '\'' +
                ", cover='" + cover + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.target);
        dest.writeLong(this.cover);
        dest.writeBundle(this.extras);
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; reordering either side shifts
     * every later read onto the wrong field.
     */
    protected WebRequest(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.target = in.readString();
        this.cover = in.readLong();
        this.extras = in.readBundle();
    }
}
