/*
 * Holds a time, a price, start and end times and a list of posts.
 */
package top.pivot.community.bean;

import java.util.List;

import top.pivot.community.json.post.PostJson;

public class MarketFlashInfo {
    /**
     * Starts at -1 rather than the Java default of 0 until a caller assigns it.
     */
    public int index = -1;
    public long time;
    public float price;
    public long startTime;
    public long endTime;
    public List<PostJson> list;
}
