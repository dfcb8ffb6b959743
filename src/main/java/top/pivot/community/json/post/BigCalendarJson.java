/*
 * Maps two lists of date strings, show_dates and star_dates, from a JSON response. A missing key
 * leaves its list null.
 */
package top.pivot.community.json.post;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class BigCalendarJson {
    @JSONField(name = "show_dates")
    public List<String> show_dates;
    @JSONField(name = "star_dates")
    public List<String> star_dates;
}
