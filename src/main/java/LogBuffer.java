import java.util.Vector;

/**
 * The points of a trend curve, in time order. A point with the time of one already held replaces
 * it (a reloaded file or history chunk adds no twins). At most {@link #maxSize} points are kept;
 * the oldest go first.
 */
public class LogBuffer extends Vector {

    public static int maxSize = 20000;

    public synchronized void addPoint( CurvePoint point ) {
        if( point == null ) {
            return;
        }
        long t = point.getTimestamp();
        int pos = size();
        while( pos > 0 && ((CurvePoint) elementAt( pos - 1 )).getTimestamp() > t ) {
            pos--;
        }
        if( pos > 0 && ((CurvePoint) elementAt( pos - 1 )).getTimestamp() == t ) {
            setElementAt( point, pos - 1 );
        } else {
            insertElementAt( point, pos );
        }
        while( size() > maxSize ) {
            removeElementAt( 0 );
        }
    }
}
