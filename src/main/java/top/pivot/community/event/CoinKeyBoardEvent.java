package top.pivot.community.event;

/**
 * Text typed on the coin comment keyboard, handed to the screen that sends it.
 */
public class CoinKeyBoardEvent {
    public String text;

    public CoinKeyBoardEvent(String text) {
        this.text = text;
    }
}
