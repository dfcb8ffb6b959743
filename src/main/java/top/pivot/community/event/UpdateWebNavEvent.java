package top.pivot.community.event;

import top.pivot.community.bean.data.JSSetBtn;

/**
 * The buttons a web page asks for in the title bar.
 */
public class UpdateWebNavEvent {
    public JSSetBtn jsSetBtn;

    public UpdateWebNavEvent(JSSetBtn jsSetBtn) {
        this.jsSetBtn = jsSetBtn;
    }
}
