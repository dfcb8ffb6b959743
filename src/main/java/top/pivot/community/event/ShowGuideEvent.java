package top.pivot.community.event;

/**
 * Asks for the guide of the given type.
 */
public class ShowGuideEvent {
    public int type;

    public ShowGuideEvent(int type) {
        this.type = type;
    }
}
