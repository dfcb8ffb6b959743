/*
 * Holds two lists of domain strings from config JSON, under the web and api keys.
 */
package top.pivot.community.json.config;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class DomainJson {
    @JSONField(name = "web")
    public List<String> web;
    @JSONField(name = "api")
    public List<String> api;
}
