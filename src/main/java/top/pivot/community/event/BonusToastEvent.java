package top.pivot.community.event;

/**
 * A PVT bonus to show as a toast: the amount and an optional title.
 */
public class BonusToastEvent {
    public String pvt;
    public String title;

    public BonusToastEvent(String pvt, String title) {
        this.pvt = pvt;
        this.title = title;
    }
}
