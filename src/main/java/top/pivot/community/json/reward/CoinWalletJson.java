/*
 * One wallet change record that fastjson reads from JSON and that Android components pass between
 * each other as a Parcelable. The parcel constructor and writeToParcel must handle the same eleven
 * fields in the same order, or values land in the wrong fields.
 */
package top.pivot.community.json.reward;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class CoinWalletJson implements Parcelable {


    @JSONField(name = "ct")
    public long    ct;             // timestamp

    @JSONField(name = "total_coin_num")
    public String  total_coin_num; // 总数量

    @JSONField(name = "change_coin_num")
    public String  change_coin_num; // 变更数量

    @JSONField(name = "reason")
    public String  reason;         // 变更原因

    @JSONField(name = "status")
    public int     status;         // 状态

    @JSONField(name = "type")
    public String  type;           // 币种类型

    @JSONField(name = "cid")
    public String  cid;            // 币 ID

    @JSONField(name = "wid")
    public String  wid;            // 钱包 ID

    @JSONField(name = "withdraw_id")
    public String  withdraw_id;

    @JSONField(name = "memo")
    public String  memo;

    @JSONField(name = "change_coin")
    public String  change_coin;

    /**
     * No-argument constructor that lets fastjson create an instance before filling its fields.
     */
    public CoinWalletJson() {}

    /**
     * Reads in exactly the order writeToParcel writes: the long ct, then strings, with the int
     * status fifth; reordering either side shifts every later value.
     */
    protected CoinWalletJson(Parcel in) {
         ct                 = in.readLong();
         total_coin_num     = in.readString();
         change_coin_num    = in.readString();
         reason             = in.readString();
         status             = in.readInt();
         type               = in.readString();
         cid                = in.readString();
         wid                = in.readString();
         withdraw_id        = in.readString();
         memo               = in.readString();
         change_coin        = in.readString();

}

    /**
     * Android uses this static CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<CoinWalletJson> CREATOR = new Parcelable.Creator<CoinWalletJson>() {
        @Override
        public CoinWalletJson createFromParcel(Parcel in) {
            return new CoinWalletJson(in);
        }

        @Override
        public CoinWalletJson[] newArray(int size) {
            return new CoinWalletJson[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used; each field is written in the order the parcel constructor
     * reads it back.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(ct);
        parcel.writeString(total_coin_num);
        parcel.writeString(change_coin_num);
        parcel.writeString(reason);
        parcel.writeInt(status);
        parcel.writeString(type);
        parcel.writeString(cid);
        parcel.writeString(wid);
        parcel.writeString(withdraw_id);
        parcel.writeString(memo);
        parcel.writeString(change_coin);
    }
}
