/*
 * Maps five JSON string keys onto public fields with fastjson and carries them between Android
 * components as a Parcelable. The protected Parcel constructor, reached through CREATOR, reads the
 * strings back in exactly the order writeToParcel writes them.
 */
package top.pivot.community.json.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class PayOrderDetailJson implements Parcelable {
    @JSONField(name = "tp_order_id")
    public String tp_order_id;
    @JSONField(name = "cname")
    public String cname;
    @JSONField(name = "amount")
    public String amount;
    @JSONField(name = "desc")
    public String desc;
    @JSONField(name = "tp_name")
    public String tp_name;

    public PayOrderDetailJson() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tp_order_id);
        dest.writeString(this.cname);
        dest.writeString(this.amount);
        dest.writeString(this.desc);
        dest.writeString(this.tp_name);
    }

    /**
     * Each readString must match the writeString at the same position, or every later field gets
     * the wrong value.
     */
    protected PayOrderDetailJson(Parcel in) {
        this.tp_order_id = in.readString();
        this.cname = in.readString();
        this.amount = in.readString();
        this.desc = in.readString();
        this.tp_name = in.readString();
    }

    /**
     * Lets the platform rebuild single instances and arrays of this type when unparceling.
     */
    public static final Parcelable.Creator<PayOrderDetailJson> CREATOR = new Parcelable.Creator<PayOrderDetailJson>() {
        @Override
        public PayOrderDetailJson createFromParcel(Parcel source) {
            return new PayOrderDetailJson(source);
        }

        @Override
        public PayOrderDetailJson[] newArray(int size) {
            return new PayOrderDetailJson[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
