/*
 * Plain holder that fastjson fills from one detail row; title and content are shown as given, and
 * a missing stype reads as 0.
 */
package top.pivot.community.json.tagdetail;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One row of a community's details: stype picks the row layout (1 common, 2 long text).
 */
public class ShowJson {
    @JSONField(name = "stype")
    public int stype;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "content")
    public String content;
}
