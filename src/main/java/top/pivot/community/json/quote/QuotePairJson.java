/*
 * Describes one coin pair on an exchange: its id, the exchange, the two coins, the live QuoteJson,
 * and the user's portfolio, pin, chart and alert flags. fastjson fills the annotated fields from
 * JSON, and the whole object, nested parts included, is copied through an Android parcel, with the
 * constructor reading in the order writeToParcel writes.
 */
package top.pivot.community.json.quote;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import top.pivot.community.json.BaseTagJson;

/**
 * @title: 行情币对返回值类
 */

public class QuotePairJson implements Parcelable {

    @JSONField(name = "xch_pair_id")
    public String xch_pair_id;

    /**
     * description: 交易所
     */
    @JSONField(name = "exchange")
    public BaseTagJson exchange;

    /**
     * description: 源币种
     */
    @JSONField(name = "from_coin")
    public PairJson from_coin;

    /**
     * description: 目标币种
     */
    @JSONField(name = "to_coin")
    public PairJson to_coin;

    /**
     * description: 行情信息
     */
    @JSONField(name = "quote")
    public QuoteJson quote;

    /**
     * description: 是否已自选
     */
    @JSONField(name = "in_portfolio")
    public boolean in_portfolio;

    /**
     * description: 是否置顶
     */
    @JSONField(name = "is_top")
    public boolean is_top;

    /**
     * description: 是否有K线
     */
    @JSONField(name = "has_kline")
    public int has_kline;

    /**
     * description: 是否已添加预警
     */
    @JSONField(name = "has_alert")
    public boolean has_alert;

    /**
     * Not mapped from JSON but still parcelled, unlike the isChange flag in QuoteJson.
     */
    public int type;

    public QuotePairJson() {
    }

    protected QuotePairJson(Parcel in) {
        xch_pair_id = in.readString();
        // Each nested object is recreated with its own class's loader; a null written by
        // writeParcelable reads back as null.
        exchange = in.readParcelable(BaseTagJson.class.getClassLoader());
        from_coin = in.readParcelable(PairJson.class.getClassLoader());
        to_coin = in.readParcelable(PairJson.class.getClassLoader());
        quote = in.readParcelable(QuoteJson.class.getClassLoader());
        // Booleans travel as single bytes: any non-zero byte reads back as true, matching the 1 or
        // 0 that writeToParcel stores.
        in_portfolio = in.readByte() != 0;
        is_top = in.readByte() != 0;
        // has_kline is an int rather than a flag, so it is copied with readInt and keeps any
        // value, not only 0 or 1.
        has_kline = in.readInt();
        has_alert = in.readByte() != 0;
        type = in.readInt();
    }

    public static final Creator<QuotePairJson> CREATOR = new Creator<QuotePairJson>() {
        @Override
        public QuotePairJson createFromParcel(Parcel in) {
            return new QuotePairJson(in);
        }

        @Override
        public QuotePairJson[] newArray(int size) {
            return new QuotePairJson[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(xch_pair_id);
        dest.writeParcelable(exchange, flags);
        dest.writeParcelable(from_coin, flags);
        dest.writeParcelable(to_coin, flags);
        dest.writeParcelable(quote, flags);
        dest.writeByte((byte) (in_portfolio ? 1 : 0));
        dest.writeByte((byte) (is_top ? 1 : 0));
        dest.writeInt(has_kline);
        dest.writeByte((byte) (has_alert ? 1 : 0));
        dest.writeInt(type);
    }
}
