/*
 * Two integer counts, pdo and total_pdo, read from JSON; both are 0 when their keys are absent.
 */
package top.pivot.community.json.readmini;

import com.alibaba.fastjson.annotation.JSONField;

public class PdoJson {
    @JSONField(name = "pdo")
    public int pdo;

    @JSONField(name = "total_pdo")
    public int total_pdo;
}
