/*
 * A withdrawal record that fastjson binds from JSON and that can also cross Android components as
 * a Parcelable. writeToParcel writes the twelve fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package top.pivot.community.json.airdrop;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class WithdrawHistoryJson implements Parcelable {

    @JSONField(name = "withdraw_id")
    public String withdraw_id;

    @JSONField(name = "status")
    public int status;

    @JSONField(name = "wid")
    public String wid;

    @JSONField(name = "withdraw_address")
    public String withdraw_address;

    @JSONField(name = "withdraw_coin_num")
    public String withdraw_coin_num;

    @JSONField(name = "withdraw_actual_coin_num")
    public String withdraw_actual_coin_num;

    @JSONField(name = "withdraw_service_coin_num")
    public String withdraw_service_coin_num;

    @JSONField(name = "withdraw_trade_id")
    public String withdraw_trade_id;

    @JSONField(name = "ct")
    public int ct;

    @JSONField(name = "ft")
    public int ft;

    @JSONField(name = "cname")
    public String cname;

    @JSONField(name = "reason")
    public String reason;

    /**
     * Leaves every field at its default so that fastjson can fill them.
     */
    public WithdrawHistoryJson() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel data carries no keys, so
     * a new field must go at the same position in both methods or later values shift; reading
     * status before withdraw_id, for example, would read an int where a string was written.
     */
    public WithdrawHistoryJson(Parcel in) {
        withdraw_id = in.readString();
        status = in.readInt();
        wid = in.readString();
        withdraw_address = in.readString();
        withdraw_coin_num = in.readString();
        withdraw_actual_coin_num = in.readString();
        withdraw_service_coin_num = in.readString();
        withdraw_trade_id = in.readString();
        ct = in.readInt();
        ft = in.readInt();
        cname = in.readString();
        reason = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(withdraw_id);
        dest.writeInt(status);
        dest.writeString(wid);
        dest.writeString(withdraw_address);
        dest.writeString(withdraw_coin_num);
        dest.writeString(withdraw_actual_coin_num);
        dest.writeString(withdraw_service_coin_num);
        dest.writeString(withdraw_trade_id);
        dest.writeInt(ct);
        dest.writeInt(ft);
        dest.writeString(cname);
        dest.writeString(reason);
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<WithdrawHistoryJson> CREATOR = new Creator<WithdrawHistoryJson>() {
        @Override
        public WithdrawHistoryJson createFromParcel(Parcel in) {
            return new WithdrawHistoryJson(in);
        }

        @Override
        public WithdrawHistoryJson[] newArray(int size) {
            return new WithdrawHistoryJson[size];
        }
    };

}
