package top.pivot.community.event;

import top.pivot.community.json.config.ConfigJson;

/**
 * Posted when a new app configuration has been loaded.
 */
public class ConfigRefreshJson {
    public ConfigJson configJson;

    public ConfigRefreshJson(ConfigJson configJson) {
        this.configJson = configJson;
    }
}
