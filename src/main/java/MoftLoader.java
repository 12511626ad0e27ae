import java.util.StringTokenizer;

/**
 * Loads a MOFT curve's points from the history that the PLC keeps of its PPO, in chunks, without
 * ever blocking the applet's loop: each {@link #update} call either issues the next request (on a
 * thread of its own) or takes its answer, and moves the state on.
 * <p>
 * The request, to the host of the document base:
 * {@code GET /plc/history?name=NAME&from=MILLIS&max=N} (NAME URL-encoded as DataServer encodes
 * names; N is MoftReader.bufferSize). The answer (text/plain, UTF-8): one line
 * {@code MILLIS;VALUE} for each of the first N values that the PLC recorded for NAME at or after
 * MILLIS, oldest first (VALUE URL-encoded), then a last line: {@code Done} when more values
 * follow, {@code End} when these were the last ones. An answer without that last line is broken
 * (Config.checkResponse).
 * <p>
 * States: 0 idle, 1 loading, 4 stop asked (the next update ends the load: state 5), 3 done (the
 * PLC said End), 5 ended early (stopped, or a request failed). IMaster sets 1 (after
 * {@link #prepareLoad}) and 4, from the curve group's start signal {@link #startSignal}.
 */
public class MoftLoader {

    /** The start signal: STARTLOADINGDATAS, STOPLOADINGDATAS; IMaster writes it back. */
    public AlarmDefaults startSignal = new ExtendedInfoSource();
    public int state = 0;
    /** The time from which the next chunk is asked. */
    public long from = 0;
    /** Points taken in this load. */
    public int loaded = 0;
    /** The request under way: its answer arrives in reader.pending; null when none is. */
    private MoftReader reader = null;
    private boolean fresh = false;

    /** Makes the loader ready for a new load from the start of the history. */
    public boolean prepareLoad() {
        reader = null;
        from = MoftReader.timeOffset;
        loaded = 0;
        fresh = true;
        return Config.applet != null;
    }

    /** One step of the load into the buffer (the curve's context) of the tag's history. */
    public void update( Object context, AlarmDefaults tag ) {
        if( state == 4 ) {
            reader = null;
            state = 5;
            debug( tag, "stopped after " + loaded + " points" );
            return;
        }
        if( state != 1 || tag == null || !(context instanceof LogBuffer) ) {
            return;
        }
        LogBuffer buffer = (LogBuffer) context;
        if( reader == null ) {
            ask( tag.name );
            return;
        }
        if( reader.pending.isEmpty() ) {
            return;   // the answer is not there yet
        }
        String answer = (String) reader.pending.elementAt( 0 );
        int code = reader.checkResponse( answer );
        reader = null;
        if( code == MoftReader.oneCode ) {
            System.out.println( "! MoftLoader: broken history answer for " + tag.name );
            state = 5;
            return;
        }
        if( fresh ) {
            buffer.removeAllElements();
            fresh = false;
        }
        StringTokenizer lines = new StringTokenizer( answer, "\n\r" );
        while( lines.hasMoreTokens() ) {
            String line = lines.nextToken();
            int pos = line.indexOf( ';' );
            if( pos <= 0 ) {
                continue;
            }
            try {
                long millis = Long.parseLong( line.substring( 0, pos ) );
                String text = java.net.URLDecoder.decode( line.substring( pos + 1 ), "UTF-8" ).trim().replace( Config.commaSeparator, Config.pointSeparator );
                from = Math.max( from, millis + 1 );
                if( text.length() > 0 ) {
                    buffer.addPoint( new CurvePoint( TimeStamp.HISTORY_KIND, Double.parseDouble( text ), millis ) );
                    loaded++;
                }
            } catch( Exception e ) {
                // not a number: the PLC's value is skipped, as readAndUpdatePoint skips it
            }
        }
        if( code == MoftReader.minusOneCode ) {
            state = 3;
            debug( tag, "done, " + loaded + " points from the PLC history" + (buffer.size() > 0 ? " (first " + buffer.firstElement() + ", last " + buffer.lastElement() + ")" : "") );
        }
    }

    private void debug( AlarmDefaults tag, String text ) {
        if( Config.debug ) {
            System.out.println( "MOFT " + (tag == null ? "" : tag.name) + ": " + text );
        }
    }

    /** Issues the request for the next chunk on a thread; its answer ("" on failure) lands in reader.pending. */
    private void ask( String name ) {
        final MoftReader request = new MoftReader();
        reader = request;
        final String path = "/plc/history?name=" + DataServer.encode( name ) + "&from=" + from + "&max=" + MoftReader.bufferSize;
        Thread thread = new Thread( () -> {
            String answer = DataServer.request( path );
            request.pending.addElement( answer == null ? "" : answer );
        }, "MoftLoader" );
        thread.setDaemon( true );
        thread.start();
    }
}
