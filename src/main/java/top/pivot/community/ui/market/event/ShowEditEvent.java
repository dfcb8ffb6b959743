package top.pivot.community.ui.market.event;

/**
 * 显示編輯按钮
 */
public class ShowEditEvent {
    /**
     * 顯示或者隱藏
     */
    public boolean isShow;
}
