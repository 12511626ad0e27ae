/**
 * One point of a trend curve: a value at a time stamp. A point of TimeStamp.MARKED_KIND (read
 * from a saved trend file) is marked.
 */
public class CurvePoint {

    public double value;
    public TimeStamp timestamp;

    public CurvePoint( int timeType, double aValue, long millis ) {
        value = aValue;
        timestamp = new TimeStamp( timeType, millis );
    }

    /** A live point of the value, stamped now. */
    public static CurvePoint create( double aValue ) {
        return new CurvePoint( TimeStamp.LIVE_KIND, aValue, Config.now() );
    }

    public long getTimestamp() {
        return timestamp.time;
    }

    public boolean isMarked() {
        return timestamp.kind == TimeStamp.MARKED_KIND;
    }

    public String toString() {
        return timestamp + "=" + value;
    }
}
