import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The sample project's Trends.teq in the running applet (AppletHarness): the live curve samples
 * Temperature, the ROFT curve loads the log files when TrendLoad asks, the MOFT curve loads
 * Pressure's history from the stand-in when TrendStart asks.
 */
public class TrendAppTest {

    AppletHarness h;

    @Before
    public void start() throws Exception {
        h = new AppletHarness( "index.html" );
        h.master.period = 300;
        Config.debug = true;
    }

    @After
    public void stop() {
        h.close();
    }

    static GraphMacroTrendCurve curve( java.util.Properties table, int i ) {
        return (GraphMacroTrendCurve) ((Vector) table.get( "Trends.teq" )).elementAt( i );
    }

    @Test
    public void liveCurveSamplesItsPpo() throws Exception {
        assertTrue( AppletHarness.waitFor( () -> Config.availableCurves.get( "Trends.teq" ) != null, 10000 ) );
        GraphMacroTrendCurve live = curve( Config.availableCurves, 0 );
        assertEquals( "Temperature", live.source.name );
        h.plc.put( "Temperature", "23.25" );
        assertTrue( AppletHarness.waitFor( () -> live.logs.size() > 0 && ((CurvePoint) live.logs.lastElement()).value == 23.25, 15000 ) );
        Vector curves = new Vector();
        curves.addElement( live );
        String rows = TrendCurvesTest.savedTrendText( curves );
        System.out.print( rows );
        assertTrue( rows.contains( ";23.25;" ) );
    }

    @Test
    public void roftCurveLoadsTheLogFiles() throws Exception {
        assertTrue( AppletHarness.waitFor( () -> Config.availableCurves.get( "Trends.teq" ) != null, 10000 ) );
        RofstTrendCurve roft = (RofstTrendCurve) curve( Config.availableCurves, 1 );
        h.plc.put( "TrendLoad", "STARTLOADINGDATAS" );
        assertTrue( AppletHarness.waitFor( () -> "0".equals( h.plc.get( "TrendLoad" ) ) && roft.logs.size() > 0, 20000 ) );
        // three whole days, a point an hour, record 2 (the boiler) of each row
        assertEquals( 72, roft.logs.size() );
        assertEquals( "logs/", roft.folder );
        assertEquals( java.awt.Color.blue, roft.color );
        for( int i = 0; i < roft.logs.size(); i++ ) {
            CurvePoint p = (CurvePoint) roft.logs.elementAt( i );
            assertEquals( TrendSample.FIRST_DAY + i * 3600000L, p.getTimestamp() );
            assertEquals( TrendSample.value( 2, p.getTimestamp() ), p.value, 0 );
            assertTrue( p.isMarked() );
        }
        Vector curves = new Vector();
        curves.addElement( roft );
        System.out.print( TrendCurvesTest.savedTrendText( curves ).substring( 0, 300 ) );

        // a range up to now reaches the current file: the mailbox PPO is told with "1"
        assertEquals( "0", h.plc.get( "TrendMailbox" ) );
        h.plc.put( "TrendXMax", Long.toString( System.currentTimeMillis() ) );
        h.plc.put( "TrendLoad", "STARTLOADINGDATAS" );
        assertTrue( AppletHarness.waitFor( () -> "1".equals( h.plc.get( "TrendMailbox" ) ), 20000 ) );
    }

    @Test
    public void moftCurveLoadsThePlcHistory() throws Exception {
        assertTrue( AppletHarness.waitFor( () -> Config.moftCurves.get( "Trends.teq" ) != null, 10000 ) );
        GraphMacroTrendCurve moft = curve( Config.moftCurves, 0 );
        for( int i = 0; i < 150; i++ ) {
            h.plc.put( "Pressure", Integer.toString( 100 + i ) );
        }
        // the idle loop writes "0" to the signal each period: the start is asked until it is taken
        assertTrue( AppletHarness.waitFor( () -> {
            if( moft.loader.state == 0 ) {
                h.plc.put( "TrendStart", "STARTLOADINGDATAS" );
            }
            return moft.loader.state != 0;
        }, 10000 ) );
        assertTrue( AppletHarness.waitFor( () -> moft.loader.state == 3 && "0".equals( h.plc.get( "TrendStart" ) ), 20000 ) );
        // the seed value 42, then the 150 written ones, in three chunks of MoftReader.bufferSize
        assertEquals( 151, moft.logs.size() );
        assertEquals( 42.0, ((CurvePoint) moft.logs.elementAt( 0 )).value, 0 );
        assertEquals( 249.0, ((CurvePoint) moft.logs.lastElement()).value, 0 );
        assertEquals( 151, h.plc.history( "/plc/history", "name=Pressure&from=0&max=1000" ).split( "\n" ).length - 1 );
    }

    @Test
    public void moftStopEndsTheLoad() throws Exception {
        assertTrue( AppletHarness.waitFor( () -> Config.moftCurves.get( "Trends.teq" ) != null, 10000 ) );
        GraphMacroTrendCurve moft = curve( Config.moftCurves, 0 );
        moft.loader.state = 1;
        moft.loader.state = 4;
        moft.loader.update( moft.context, moft.source );
        assertEquals( 5, moft.loader.state );
    }
}
