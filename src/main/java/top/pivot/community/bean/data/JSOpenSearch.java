/*
 * Holds a search word and a closeCurrent flag. The word stays null when its key is absent.
 */
package top.pivot.community.bean.data;

import com.alibaba.fastjson.annotation.JSONField;

public class JSOpenSearch implements JSData {
    @JSONField(name = "closeCurrent")
    public boolean closeCurrent;
    @JSONField(name = "word")
    public String word;
}
