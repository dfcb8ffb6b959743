/*
 * Event carrying a single uri string, set once by its constructor.
 */
package top.pivot.community.ui;

public class UpdateMeTabIconEvent {

    public String uri;

    public UpdateMeTabIconEvent(String uri) {
        this.uri = uri;
    }
}
