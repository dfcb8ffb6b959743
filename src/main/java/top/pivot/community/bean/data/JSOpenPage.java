/*
 * Page-opening payload that fastjson fills from JSON. It is also Parcelable, so it can be put in
 * an Android Intent or Bundle. writeToParcel and the Parcel constructor form a pair: they must
 * handle the same fields in the same order, and that order is not the declaration order.
 */
package top.pivot.community.bean.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class JSOpenPage implements JSData, Parcelable {

    @JSONField(name = "android_page")
    public String android_page;
    @JSONField(name = "closeCurrent")
    public boolean closeCurrent;
    @JSONField(name = "args")
    public String args;
    @JSONField(name = "need_login")
    public boolean need_login;

    /**
     * Keeps a public no-argument constructor, because declaring the protected Parcel constructor
     * would otherwise remove the implicit one.
     */
    public JSOpenPage() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel reads by position, so this order must match the Parcel constructor exactly:
        // android_page, args, closeCurrent, need_login. Each boolean is written as one byte, 1 for
        // true and 0 for false. Swapping two lines here without swapping them below would corrupt
        // every field read after that point.
        dest.writeString(this.android_page);
        dest.writeString(this.args);
        dest.writeByte(this.closeCurrent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.need_login ? (byte) 1 : (byte) 0);
    }

    protected JSOpenPage(Parcel in) {
        this.android_page = in.readString();
        this.args = in.readString();
        // Any nonzero byte reads back as true.
        this.closeCurrent = in.readByte() != 0;
        this.need_login = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR field by name when it rebuilds instances from a Parcel,
     * including arrays of them.
     */
    public static final Parcelable.Creator<JSOpenPage> CREATOR = new Parcelable.Creator<JSOpenPage>() {
        @Override
        public JSOpenPage createFromParcel(Parcel source) {
            return new JSOpenPage(source);
        }

        @Override
        public JSOpenPage[] newArray(int size) {
            return new JSOpenPage[size];
        }
    };
}
