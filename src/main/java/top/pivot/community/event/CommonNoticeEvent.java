package top.pivot.community.event;

import top.pivot.community.json.config.CommonNoticeJson;

/**
 * A notice from the server to show in a dialog.
 */
public class CommonNoticeEvent {
    public CommonNoticeJson commonNoticeJson;

    public CommonNoticeEvent(CommonNoticeJson commonNoticeJson) {
        this.commonNoticeJson = commonNoticeJson;
    }
}
