/*
 * Event carrying a SearchAll "more" row type, which SearchActivity uses to switch tabs.
 */
package top.pivot.community.ui.search;

public class SearchMoreEvent {

    public int type;

    public SearchMoreEvent(int type) {
        this.type = type;
    }

}
