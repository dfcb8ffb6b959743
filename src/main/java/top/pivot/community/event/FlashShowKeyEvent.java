package top.pivot.community.event;

/**
 * Asks the flash detail to open the comment keyboard; type is the vote (1 bull, -1 bear).
 */
public class FlashShowKeyEvent {
    public int type;

    public FlashShowKeyEvent(int type) {
        this.type = type;
    }
}
