package top.pivot.community.ui.market.event;

/**
 * 自定义行情，编辑事件
 */
public class SelfEditEvent {
}
