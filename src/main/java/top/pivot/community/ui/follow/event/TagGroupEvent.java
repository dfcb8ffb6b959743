/*
 * Wraps one list of member tags; the constructor stores the reference it receives.
 */
package top.pivot.community.ui.follow.event;

import java.util.List;

import top.pivot.community.json.member.MemberTagJson;

public class TagGroupEvent {
    public List<MemberTagJson> tags;

    public TagGroupEvent(List<MemberTagJson> tags) {
        this.tags = tags;
    }
}
