package top.pivot.community.event;

import top.pivot.community.json.config.UpdateJson;

/**
 * An app update to offer.
 */
public class UpdateEvent {
    public UpdateJson updateJson;

    public UpdateEvent(UpdateJson updateJson) {
        this.updateJson = updateJson;
    }
}
