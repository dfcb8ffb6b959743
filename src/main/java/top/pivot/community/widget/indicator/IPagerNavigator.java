/*
 * Contract for a navigator that receives page events, is told when its data changes, and is told
 * when it attaches to or detaches from its host.
 */
package top.pivot.community.widget.indicator;

/**
 * 导航器规范
 */
public interface IPagerNavigator {
    void onPageSelected(int position);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageScrollStateChanged(int state);

    void notifyDataSetChanged();

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();
}
