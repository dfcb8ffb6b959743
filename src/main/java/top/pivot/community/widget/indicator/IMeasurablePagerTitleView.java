/*
 * Pager title that also reports the left, top, right and bottom edges of its content.
 */
package top.pivot.community.widget.indicator;

/**
 * 可测量大小的title
 */
public interface IMeasurablePagerTitleView extends IPagerTitleView {
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
