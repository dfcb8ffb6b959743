/*
 * Carries a run of chart ticks plus the interval and the start and end stamps, as fastjson reads
 * them from JSON. Ticks arrive as raw strings and become PriceJson objects only on the first
 * getPriceList call, whose result is cached in priceList.
 */
package top.pivot.community.json.quote;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * @title: 用于解析k线数据
 */

public class PriceTickJson implements Parcelable {
    @JSONField(name = "price_ticks")
    public List<String> price_ticks;

    /**
     * Built lazily from price_ticks and not parcelled, so a copy made from a parcel rebuilds it on
     * demand.
     */
    private List<PriceJson> priceList;

    /**
     * description: 时间间隔
     */
    @JSONField(name = "tick_interval")
    public long time_interval;

    /**
     * description: k线起始时间
     */
    @JSONField(name = "from_ts")
    public long from_ts;

    /**
     * description: k线结束时间
     */
    @JSONField(name = "to_ts")
    public long to_ts;


    public PriceTickJson() {
    }

    /**
     * Fields are read in the order writeToParcel writes them.
     */
    protected PriceTickJson(Parcel in) {
        price_ticks = in.createStringArrayList();
        time_interval = in.readLong();
        from_ts = in.readLong();
        to_ts = in.readLong();
    }

    public static final Creator<PriceTickJson> CREATOR = new Creator<PriceTickJson>() {
        @Override
        public PriceTickJson createFromParcel(Parcel in) {
            return new PriceTickJson(in);
        }

        @Override
        public PriceTickJson[] newArray(int size) {
            return new PriceTickJson[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(price_ticks);
        dest.writeLong(time_interval);
        dest.writeLong(from_ts);
        dest.writeLong(to_ts);
    }

    /**
     * Each tick string is parsed as a JSON array, with index 0 as the time and index 1 as the
     * price, so "[60, 1.5]" becomes time 60 and price 1.5. Returns null when price_ticks is null,
     * and once built the cached list is returned even if price_ticks is later replaced.
     */
    public List<PriceJson> getPriceList() {
        if (priceList != null) {
            return priceList;
        }
        if (price_ticks != null) {
            List<PriceJson> priceList = new ArrayList<>();
            for (int i = 0; i < price_ticks.size(); i++) {
                JSONArray array = JSONArray.parseArray(price_ticks.get(i));
                PriceJson priceJson = new PriceJson();
                priceJson.time =array.getLong(0);
                priceJson.price = array.getFloat(1);
                priceList.add(priceJson);
            }
            this.priceList = priceList;
            return priceList;
        }
        return null;
    }
}
