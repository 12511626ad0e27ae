import java.io.File;
import java.net.URL;
import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the stand-in PLC web server on the sample project (a free port) and IMaster
 * as AppletHost joins it.
 */
public class AppletHarness {

    public final PlcWebServer plc;
    public final AppletHost host;
    public final IMaster master;

    public AppletHarness( String page ) throws Exception {
        this( new File( "stubs/project" ), page );
    }

    public AppletHarness( File project, String page ) throws Exception {
        plc = new PlcWebServer( project, 0 );
        plc.start();
        host = new AppletHost( new URL( "http://127.0.0.1:" + plc.port() + "/" + page ) );
        master = (IMaster) host.start();
    }

    public void close() {
        host.close();
        plc.stop();
    }

    /** Waits up to the given time for the condition; true when it came. */
    public static boolean waitFor( BooleanSupplier condition, long millis ) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while( !condition.getAsBoolean() ) {
            if( System.currentTimeMillis() > end ) {
                return false;
            }
            Thread.sleep( 50 );
        }
        return true;
    }

    /** A click as the operator makes it, then the paint that shows its result. */
    public void click( int x, int y ) {
        master.handlePress( x, y );
        master.handleRelease( x, y );
        master.paint( master.getGraphics() );
    }

    /** The name of the picture shown. */
    public String shown() {
        Picture picture = master.getCurrentPicture();
        return picture == null ? null : picture.getFile().getName();
    }

    /** The object of the shown picture at the point. */
    public Painter objectAt( int x, int y ) {
        PainterInfo info = master.getCurrentPicture().objectAt( x, y );
        return info == null ? null : info.getPainter();
    }
}
