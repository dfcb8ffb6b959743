/*
 * Event object carrying a single search query string.
 */
package top.pivot.community.ui.search;

public class SearchEvent {

    public String key;

    public SearchEvent(String key) {
        this.key = key;
    }
}
