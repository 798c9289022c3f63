/*
 * Stand-in for MaterialShowcaseView (uk.co.deanwild.materialshowcaseview, JitPack only): the settings
 * shared by the items of a showcase sequence. Written for this app from its callers; not the real library.
 */
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {

    private long delay;

    /** Milliseconds to wait before each item of a sequence is shown. */
    public void setDelay(long delay) {
        this.delay = delay;
    }

    long getDelay() {
        return delay;
    }
}
