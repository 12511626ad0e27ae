import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Vector;
import org.junit.Test;

/** The trend helpers on their own: the buffer, the history answer check and the saved rows. */
public class TrendCurvesTest {

    @Test
    public void bufferKeepsTimeOrderAndNoTwins() {
        LogBuffer buffer = new LogBuffer();
        buffer.addPoint( new CurvePoint( TimeStamp.LIVE_KIND, 3, 300 ) );
        buffer.addPoint( new CurvePoint( TimeStamp.LIVE_KIND, 1, 100 ) );
        buffer.addPoint( new CurvePoint( TimeStamp.LIVE_KIND, 2, 200 ) );
        buffer.addPoint( new CurvePoint( TimeStamp.HISTORY_KIND, 22, 200 ) );
        assertEquals( 3, buffer.size() );
        assertEquals( 100, ((CurvePoint) buffer.elementAt( 0 )).getTimestamp() );
        assertEquals( 22.0, ((CurvePoint) buffer.elementAt( 1 )).value, 0 );
        assertEquals( 300, ((CurvePoint) buffer.elementAt( 2 )).getTimestamp() );
    }

    @Test
    public void historyAnswerCodes() {
        assertEquals( MoftReader.zeroCode, Config.checkResponse( "1;2\n3;4\nDone\n" ) );
        assertEquals( MoftReader.minusOneCode, Config.checkResponse( "End\n" ) );
        assertEquals( MoftReader.oneCode, Config.checkResponse( "1;2\n" ) );
        assertEquals( MoftReader.oneCode, new MoftReader().checkResponse( null ) );
    }

    @Test
    public void toStringHasRealLineEnds() {
        GraphMacroTrendCurve curve = new GraphMacroTrendCurve();
        curve.source.name = "Temperature";
        assertTrue( curve.toString().startsWith( "IGraphMACROTrendCurve \nTemperature: [ " ) );
        assertTrue( curve.toString().endsWith( " ]\n" ) );
    }

    /**
     * The last days of December may lie in the next year's first week: its file has that year.
     * The month after the 31st of January is February, so its file is loaded too.
     */
    @Test
    public void fileNamesFollowTheCalendar() {
        RofstTrendCurve curve = new RofstTrendCurve( "R", 1 );
        curve.folder = "logs/";
        curve.fileStart = "boiler";
        curve.period = "Week";
        Calendar day = Calendar.getInstance();
        day.set( 2024, Calendar.DECEMBER, 31, 12, 0 );
        assertEquals( "logs/boiler_W2501.csv", curve.fileNameForTime( day.getTimeInMillis() ) );
        curve.period = "Month";
        day.set( 2025, Calendar.JANUARY, 31 );
        assertEquals( "logs/boiler_M2502.csv", curve.fileNameForTime( curve.nextFileTimestamp( day.getTimeInMillis() ) ) );
    }

    /** getBufferLine's rows are a saved trend file that a ROFT curve reads back, marks and all. */
    @Test
    public void rowsReadBackByRofstTrendCurve() {
        Config.decimalSymbol = ".";
        GraphMacroTrendCurve a = new GraphMacroTrendCurve();
        a.source.name = "A";
        a.logs.addPoint( new CurvePoint( TimeStamp.LIVE_KIND, 1.5, 1000 ) );
        a.logs.addPoint( new CurvePoint( TimeStamp.LIVE_KIND, 2.5, 3000 ) );
        GraphMacroTrendCurve b = new GraphMacroTrendCurve();
        b.source.name = "B";
        b.logs.addPoint( new CurvePoint( TimeStamp.MARKED_KIND, 7, 2000 ) );
        b.logs.addPoint( new CurvePoint( TimeStamp.MARKED_KIND, 8, 3000 ) );
        Vector curves = new Vector();
        curves.addElement( a );
        curves.addElement( b );
        String text = savedTrendText( curves );
        String[] lines = text.split( "\n" );
        assertEquals( "(s);date;time;A;B;", lines[ 1 ] );
        assertEquals( 5, lines.length );
        assertTrue( lines[ 2 ], lines[ 2 ].startsWith( "1000;" ) && lines[ 2 ].endsWith( ";1.5; ;" ) );
        assertTrue( lines[ 3 ], lines[ 3 ].startsWith( "2000;" ) && lines[ 3 ].endsWith( "; ;S=7.0;" ) );
        assertTrue( lines[ 4 ], lines[ 4 ].startsWith( "3000;" ) && lines[ 4 ].endsWith( ";2.5;S=8.0;" ) );

        // read back: the empty cell " " keeps the columns in place
        RofstTrendCurve r1 = new RofstTrendCurve( "R", 1 );
        RofstTrendCurve r2 = new RofstTrendCurve( "R", 2 );
        r1.recordNbr = 1;
        r2.recordNbr = 2;
        LoadEntry entry = new LoadEntry();
        entry.curves.addElement( r1 );
        entry.curves.addElement( r2 );
        r1.parseSavedTrendFile( text, entry );
        assertEquals( 2, r1.logs.size() );
        assertEquals( 2, r2.logs.size() );
        assertEquals( 8.0, ((CurvePoint) r2.logs.elementAt( 1 )).value, 0 );
        assertTrue( ((CurvePoint) r2.logs.elementAt( 1 )).isMarked() );
    }

    /**
     * The curves' points as a saved trend file (the IMaster_SavedTrendFile layout that
     * RofstTrendCurve.parseSavedTrendFile reads), built with getBufferLine: the header line, the
     * label line "(s);date;time;" with one label per curve, then a row for each time at which any
     * curve has a point: "millis;yyyy-MM-dd;HH:mm:ss;" and one cell per curve (" " where the curve
     * has no point at that time, "S=" before a point read from a saved file).
     */
    static String savedTrendText( java.util.Vector curves ){
        StringBuffer sb = new StringBuffer( "IMaster_SavedTrendFile;Version_4;IMaster\n(s);date;time;" );
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat( "yyyy-MM-dd;HH:mm:ss" );
        TimeStamp at = new TimeStamp();
        TimeStamp next = new TimeStamp();
        for ( int i = 0; i < curves.size(); i++ ){
            sb.append( ((GraphMacroTrendCurve) curves.elementAt( i )).getBufferLine( at, next ) );
        }
        sb.append( "\n" );
        while ( next.getTimestamp() > at.getTimestamp() ){
            at = new TimeStamp( next.kind, next.time );
            sb.append( at.time ).append( ';' ).append( format.format( new java.util.Date( at.time ) ) ).append( ';' );
            for ( int i = 0; i < curves.size(); i++ ){
                sb.append( ((GraphMacroTrendCurve) curves.elementAt( i )).getBufferLine( at, next ) );
            }
            sb.append( "\n" );
        }
        return sb.toString();
    }
}
