import java.awt.Color;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Test helper: writes the sample project's Trends.teq, with one trend curve of each kind, and the
 * saved trend files (log csv files) that its ROFT curve loads: stubs/project/logs/boiler_DyyMMdd.csv
 * for 14 to 16 December 2026, a row an hour, record 1 the outside and record 2 the boiler
 * temperature. The PPOs that the curves read are in stubs/project/plc-values.csv:
 * <ul>
 * <li>live curve: Temperature, sampled each period;
 * <li>MOFT curve: Pressure's history in the PLC, loaded when TrendStart reads STARTLOADINGDATAS;
 * <li>ROFT curve "Boiler", index 1: PPOs ROFT1_&lt;slot&gt;_Boiler (folder PPO TrendFolder, period
 * Day, mailbox TrendMailbox, record 2, file start "boiler"), loaded for [TrendXMin, TrendXMax] when
 * TrendLoad reads STARTLOADINGDATAS.
 * </ul>
 */
public class TrendSample {

    /** 14 December 2026, 00:00 UTC. */
    public static final long FIRST_DAY = 1797206400000L;
    public static final long DAY = 24L * 3600 * 1000;
    public static final int DAYS = 3;

    /** The saved value of a record at a time: deterministic, so tests can check it. */
    public static double value( int record, long millis ) {
        int hour = (int) ((millis - FIRST_DAY) / 3600000L);
        return record == 1 ? 2 + hour % 24 * 0.5 : 60 + hour % 10;
    }

    public static void write( File folder ) throws IOException {
        TeqWriter teq = new TeqWriter( new Color( 0xF0F8F0 ), Color.black );
        SampleProject.text( teq, 20, 10, 500, 24, TeqWriter.CONST, "Trends: live Temperature, MOFT Pressure, ROFT Boiler", null );
        SampleProject.text( teq, 20, 50, 150, 22, TeqWriter.CONST, "TrendLoad (ROFT)", null );
        SampleProject.text( teq, 180, 50, 200, 22, TeqWriter.PPO, "TrendLoad", null );
        SampleProject.text( teq, 20, 80, 150, 22, TeqWriter.CONST, "TrendStart (MOFT)", null );
        SampleProject.text( teq, 180, 80, 200, 22, TeqWriter.PPO, "TrendStart", null );
        SampleProject.text( teq, 20, 300, 130, 30, TeqWriter.CONST, "< Main", "Main.teq" );
        DataOutputStream c = teq.curves();
        c.writeInt( 3 );
        // live
        c.writeByte( GraphMacroTrendCurve.MODE_LIVE );
        c.writeInt( Color.red.getRGB() );
        c.writeUTF( "0" );
        c.writeUTF( "50" );
        TeqWriter.ref( c, TeqWriter.PPO, "Temperature" );
        // MOFT
        c.writeByte( GraphMacroTrendCurve.MODE_MOFT );
        c.writeInt( Color.green.getRGB() );
        c.writeUTF( "0" );
        c.writeUTF( "100" );
        TeqWriter.ref( c, TeqWriter.PPO, "Pressure" );
        TeqWriter.ref( c, TeqWriter.PPO, "TrendStart" );
        // ROFT
        c.writeByte( GraphMacroTrendCurve.MODE_ROFT );
        c.writeInt( Color.blue.getRGB() );
        c.writeUTF( "0" );
        c.writeUTF( "100" );
        c.writeUTF( "Boiler" );
        c.writeInt( 1 );
        // the ROFT load entry
        TeqWriter.ref( c, TeqWriter.PPO, "TrendXMin" );
        TeqWriter.ref( c, TeqWriter.PPO, "TrendXMax" );
        TeqWriter.ref( c, TeqWriter.PPO, "TrendLoad" );
        teq.writeTo( new File( folder, "Trends.teq" ) );
        writeLogs( new File( folder, "logs" ) );
    }

    /** The log files; the first two with the saved file's header, the last with a label row only. */
    static void writeLogs( File logs ) throws IOException {
        logs.mkdirs();
        SimpleDateFormat name = new SimpleDateFormat( "'boiler_D'yyMMdd'.csv'" );
        SimpleDateFormat date = new SimpleDateFormat( "yyyy-MM-dd;HH:mm:ss" );
        name.setTimeZone( TimeZone.getTimeZone( "UTC" ) );
        date.setTimeZone( TimeZone.getTimeZone( "UTC" ) );
        for( int d = 0; d < DAYS; d++ ) {
            long day = FIRST_DAY + d * DAY;
            try( PrintWriter out = new PrintWriter( new File( logs, name.format( new Date( day ) ) ), StandardCharsets.UTF_8 ) ) {
                if( d < DAYS - 1 ) {
                    out.print( "IMaster_SavedTrendFile;Version_4;5.14.1000\n" );
                }
                out.print( "(s);date;time;Outside;Boiler\n" );
                out.print( "#! written by the PLC's trend log\n" );
                for( int h = 0; h < 24; h++ ) {
                    long t = day + h * 3600000L;
                    out.print( t + ";" + date.format( new Date( t ) ) + ";" + value( 1, t ) + ";" + value( 2, t ) + "\n" );
                }
            }
        }
    }
}
