/*
 * Plain mutable holder with public fields and no checks; toString reports each step as the
 * difference of two elapsed stamps.
 */
package timing;

/**
 * Time stamps of one download task, taken by FileDownloader at each step: wall clock and elapsed
 * time at the start, the content-length request, the body request and the end. 0 means the step
 * was not reached.
 */
public class DownloadTimings {
    /** System.currentTimeMillis() when the task started running. */
    public long wallClockStart;
    /** SystemClock.elapsedRealtime() values of the steps. */
    public long elapsedStart;
    public long contentLengthStart;
    public long contentLengthEnd;
    public long executeStart;
    public long executeEnd;
    public long endElapsed;

    @Override
    public String toString() {
        // Example: contentLengthStart 1000 and contentLengthEnd 1250 print contentLength=250ms; if
        // a step's start stamp is set but not its end, that difference comes out negative.
        return "DownloadTimings{wallClockStart=" + wallClockStart
                + ", contentLength=" + (contentLengthEnd - contentLengthStart)
                + "ms, execute=" + (executeEnd - executeStart)
                + "ms, total=" + (endElapsed - elapsedStart) + "ms}";
    }
}
