/*
 * Carries the tag picked in a list row to TagSelectActivity through EventBus.
 */
package top.pivot.community.ui.post.tag;

import top.pivot.community.json.BaseTagJson;

public class TagSelectEvent {
    public BaseTagJson tagJson;
    public TagSelectEvent(BaseTagJson tagJson) {
        this.tagJson = tagJson;
    }
}
