package top.pivot.community.event;

import top.pivot.community.bean.data.JSSetTitle;

/**
 * The title a web page asks for.
 */
public class UpdateWebTitleEvent {
    public JSSetTitle jsSetTitle;

    public UpdateWebTitleEvent(JSSetTitle jsSetTitle) {
        this.jsSetTitle = jsSetTitle;
    }
}
