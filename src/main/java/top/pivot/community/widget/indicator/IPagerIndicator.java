/*
 * Callbacks for a pager indicator: page scroll, selection and scroll-state events, plus a list of
 * PositionData entries.
 */
package top.pivot.community.widget.indicator;

import java.util.List;

/**
 * 导航器指示器规范
 */
public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onPositionDataProvide(List<PositionData> positionDataList);
}
