package top.pivot.community.event;

import java.util.List;
import top.pivot.community.json.readmini.ReadMiniBonusJson;

/**
 * Type 1: a POWER toast (powerCount, title); type 2: bonuses waiting to be collected; type 3: bonus collected.
 */
public class PowerToastEvent {
    public int type;
    public String powerCount;
    public String title;
    public List<ReadMiniBonusJson> bonusList;

    public PowerToastEvent(int type) {
        this.type = type;
    }

    public PowerToastEvent(int type, String powerCount, String title) {
        this.type = type;
        this.powerCount = powerCount;
        this.title = title;
    }

    public PowerToastEvent(int type, List<ReadMiniBonusJson> bonusList) {
        this.type = type;
        this.bonusList = bonusList;
    }
}
