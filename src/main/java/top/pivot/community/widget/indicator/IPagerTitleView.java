package top.pivot.community.widget.indicator;

/**
 * 导航器title的规范
 */
public interface IPagerTitleView {
    /**
     * 切换到当前title的动画开始时被调用
     * @param index             切换到第index个title
     * @param totalPositions    总共的title数
     */
    void onEnter(int index, int totalPositions, float enterPercent, boolean leftToRight);

    /**
     * 从当前title切换到下一个title的动画开始时被调用
     * @param index             从第index个title切换走
     * @param totalPositions    总共的title数
     */
    void onLeave(int index, int totalPositions, float leavePercent, boolean leftToRight);

    /**
     * 切换到当前title的动画结束后被调用
     * @param index             切换到第index个title
     * @param totalPositions    总共的title数
     */
    void onSelected(int index, int totalPositions);

    /**
     * 从当前title切换到下一个title的动画结束后被调用
     * @param index             从第index个title切换走
     * @param totalPositions    总共的title数
     */
    void onDeselected(int index, int totalPositions);
}
