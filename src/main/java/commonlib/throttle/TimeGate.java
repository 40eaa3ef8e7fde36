/*
 * Tracks the time of the last markNow() call. It reports expired when markNow() has never run or
 * when more than limitMillis have passed since.
 */
package commonlib.throttle;

public class TimeGate {

    private long limitMillis;
    /**
     * -1 means never marked.
     */
    private long lastTime = -1;

    public TimeGate(long limit) {
        if(limit <= 0) {
            throw new IllegalArgumentException("limit time must > 0");
        }
        this.limitMillis = limit;
    }

    public boolean isExpired() {
        if(lastTime < 0) {
            return true;
        }

        long now = System.currentTimeMillis();
        return (now - lastTime) > limitMillis;
    }

    public void markNow() {
        lastTime = System.currentTimeMillis();
    }
}
