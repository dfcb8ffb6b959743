/*
 * Describes a notice from JSON: a title, a description, an optional nested action, the extra and
 * key_words strings, a can_be_cancelled flag and a notice_count. Absent counts decode to 0 and
 * absent flags to false.
 */
package top.pivot.community.json.config;

import com.alibaba.fastjson.annotation.JSONField;

public class CommonNoticeJson {
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "description")
    public String description;
    @JSONField(name = "action")
    public CommonNoticeActionJson action;
    @JSONField(name = "extra")
    public String extra;
    @JSONField(name = "can_be_cancelled")
    public boolean can_be_cancelled;
    @JSONField(name = "notice_count")
    public int notice_count;
    @JSONField(name = "key_words")
    public String key_words;
}
