/*
 * Holds a post id and a flag as a simple value pair.
 */
package top.pivot.community.bean;

public class ShareReportData {

    public String pid;
    public boolean isFlash;

    /**
     * The empty constructor leaves pid null and isFlash false.
     */
    public ShareReportData() {
    }

    public ShareReportData(String pid, boolean isFlash) {
        this.pid = pid;
        this.isFlash = isFlash;
    }
}
