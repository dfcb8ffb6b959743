/*
 * Progress holder in which -1 means nothing is pending, so a Runnable is posted only once per
 * batch of updates.
 */
package top.pivot.community.widget.bigImage;

abstract class ProgressNotifyRunnable implements Runnable {
    protected int mProgress;

    {
        mProgress = -1;
    }

    /**
     * For example, update(10) returns true, update(20) returns false, and after notified() a call
     * to update(30) returns true again.
     */
    public boolean update(int progress) {
        boolean isFirstUpdate = mProgress == -1;
        mProgress = progress;
        return isFirstUpdate;
    }

    public void notified() {
        mProgress = -1;
    }
}
