/*
 * Wraps the tasks array of a response, with each element bound to a PdoTaskJson.
 */
package top.pivot.community.json.readmini;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class PdoTaskDataJson {
    @JSONField(name = "tasks")
    public List<PdoTaskJson> tasks;
}
