/**
 * The time of a trend point: ms since 1970 ({@link #time}) and the kind of the point
 * ({@link #kind}): {@link #LIVE_KIND} sampled by the applet, {@link #HISTORY_KIND} read from the
 * PLC's history (MOFT), {@link #MARKED_KIND} read from a saved trend file (ROFT). A time of 0
 * means "none yet" to the getBufferLine methods.
 */
public class TimeStamp {

    public static final int LIVE_KIND = 0;
    public static final int HISTORY_KIND = 1;
    /** Points of this kind are written with the "S=" mark by getBufferLine. */
    public static final int MARKED_KIND = 2;

    public long time;
    public int kind;

    public TimeStamp() {
        this( LIVE_KIND, 0 );
    }

    public TimeStamp( int aKind, long aTime ) {
        kind = aKind;
        time = aTime;
    }

    public long getTimestamp() {
        return time;
    }

    public String toString() {
        return kind + "@" + time;
    }
}
