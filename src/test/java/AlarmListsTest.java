import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.FileDialog;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The alarm view of the sample project as an operator uses it: IMaster on the stand-in PLC, the
 * Alarms view, its buttons clicked (AppletHarness).
 */
public class AlarmListsTest {

    AppletHarness app;

    // button centres of the three macros (AlarmSample: y 24, 150, 276; 6 and 5 buttons over 620)
    static final int DEF_Y = 34, HIS_Y = 160, OFF_Y = 286;

    /**
     * Centre of the i-th of six button slots over the macro's 620 pixels from x 10: each slot is
     * 620 / 6 = 103 wide, so button 1 sits at 10 + 103 + 40 = 153.
     */
    static int onlineButton( int i ) {
        return 10 + i * (620 / 6) + 40;
    }

    /**
     * Five slots of 124 pixels, so the Save button 4 sits at 10 + 496 + 40 = 546.
     */
    static int offButton( int i ) {
        return 10 + i * (620 / 5) + 40;
    }

    @Before
    public void setUp() throws Exception {
        app = new AppletHarness( "index.html" );
        assertTrue( AppletHarness.waitFor( () -> "Main.teq".equals( app.shown() ), 10000 ) );
        // Config.tagStore is static, so every container of the three macros is emptied before the
        // view opens; a table left over from another test could otherwise satisfy a wait at once.
        for( String prefix : new String[] { "AlarmDef", "AlarmHis", "AlarmOff" } ) {
            for( String name : new String[] { "Count", "Pages", "Page", "Action", "Table", "Name", "Type", "Folder", "First", "Load" } ) {
                Config.tagStore.set( prefix + name, "" );
            }
        }
        // The wait after this click is what proves it reached the alarm view.
        app.click( 500, 315 );
        assertTrue( AppletHarness.waitFor( () -> "Alarms.teq".equals( app.shown() ), 5000 ) );
    }

    @After
    public void tearDown() {
        app.close();
    }

    String value( String name ) {
        return Config.tagStore.get( name );
    }

    /** Paints until the value holds the text; true when it came. */
    boolean shows( String name, String text ) throws InterruptedException {
        // Each poll repaints the applet, then looks for the text; the result is false if it has
        // not appeared within 8000 ms.
        return AppletHarness.waitFor( () -> {
            app.master.paint( app.master.getGraphics() );
            return value( name ).contains( text );
        }, 8000 );
    }

    static int rows( String table ) {
        // Number of display lines less the header line, so a header and five rows give 5.
        return FileViewerP.toDisplayText( table ).split( "\n" ).length - 1;
    }

    @Test
    public void currentAlarmsPageAckAndDelete() throws Exception {
        // 8 current alarms at 5 a page give 2 pages; the first row is alarm 1 with its red mark,
        // an empty Off shown as ---, and its state. The table is the failure message.
        assertTrue( value( "AlarmDefTable" ), shows( "AlarmDefTable", "Boiler pressure high" ) );
        assertEquals( "8", value( "AlarmDefCount" ) );
        assertEquals( "2", value( "AlarmDefPages" ) );
        assertEquals( 5, rows( value( "AlarmDefTable" ) ) );
        assertTrue( value( "AlarmDefTable" ).startsWith( AlarmSample.DEF_HEADER + "\\n#sbc;red#\\t1\\tBoiler pressure high\\t17.12.2026 06:02:10\\t---\\tON NACK\\t1\\n" ) );

        app.click( onlineButton( 1 ), DEF_Y ); // Page >
        // Page 1 holds the remaining 3 alarms; Emergency stop has no times or state, so On, Off
        // and State show --- before its id 8.
        assertTrue( value( "AlarmDefTable" ), shows( "AlarmDefTable", "Emergency stop" ) );
        assertEquals( "1", value( "AlarmDefPage" ) );
        assertEquals( 3, rows( value( "AlarmDefTable" ) ) );
        assertTrue( value( "AlarmDefTable" ).contains( "\\t---\\t---\\t---\\t8" ) );

        app.click( onlineButton( 3 ), DEF_Y ); // Ack row 1: Filter dirty
        assertTrue( value( "AlarmDefTable" ), shows( "AlarmDefTable", "#sbc;orange#\\t3\\tFilter dirty" ) );
        // The Action container reads 0 again once the acknowledgement has been handled.
        assertEquals( "0", value( "AlarmDefAction" ) );

        // The delete is made at the PLC, so the count read back drops from 8 to 7.
        app.click( onlineButton( 4 ), DEF_Y ); // Delete row 1
        assertTrue( shows( "AlarmDefCount", "7" ) );
        assertTrue( !value( "AlarmDefTable" ).contains( "Filter dirty" ) );

        app.click( onlineButton( 0 ), DEF_Y ); // < Page
        assertTrue( shows( "AlarmDefPage", "0" ) );
        app.click( onlineButton( 2 ), DEF_Y ); // Ack all
        assertTrue( shows( "AlarmDefTable", "#sbc;orange#\\t1\\tBoiler pressure high" ) );
        assertTrue( !value( "AlarmDefTable" ).contains( "NACK" ) );

        // another operator deletes the whole list at the PLC: the table follows
        new URL( "http://127.0.0.1:" + app.plc.port() + "/plc/alarms/action?list=1&action=DELALRSDEFLIST&index=" ).openStream().close();
        assertTrue( shows( "AlarmDefCount", "0" ) );
        assertEquals( AlarmSample.DEF_HEADER + "\\n", value( "AlarmDefTable" ) );
    }

    @Test
    public void historyPagesAndItems() throws Exception {
        // 23 history entries at 5 a page give 5 pages, the last one holding 3.
        assertTrue( shows( "AlarmHisTable", "Colour" ) );
        assertTrue( shows( "AlarmHisCount", "23" ) );
        assertTrue( shows( "AlarmHisPages", "5" ) );
        assertEquals( 5, rows( value( "AlarmHisTable" ) ) );
        // Page 0's table is kept so that the wait below can tell when page 1 has replaced it.
        String first = value( "AlarmHisTable" );
        app.click( onlineButton( 1 ), HIS_Y );
        assertTrue( shows( "AlarmHisPage", "1" ) );
        assertTrue( AppletHarness.waitFor( () -> {
            app.master.paint( app.master.getGraphics() );
            return !value( "AlarmHisTable" ).equals( first );
        }, 5000 ) );
        app.click( onlineButton( 4 ), HIS_Y ); // Delete row 1 (history entry 6)
        assertTrue( shows( "AlarmHisCount", "22" ) );
        // the name filter: only the door alarms
        Config.tagStore.set( "AlarmHisName", "door" );
        Config.tagStore.set( "AlarmHisPage", "0" );
        app.click( onlineButton( 0 ), HIS_Y );
        assertTrue( AppletHarness.waitFor( () -> {
            app.master.paint( app.master.getGraphics() );
            return value( "AlarmHisPages" ).equals( "1" ) && !value( "AlarmHisTable" ).contains( "Pump" );
        }, 5000 ) );
        assertTrue( value( "AlarmHisTable" ).contains( "Door open" ) );
    }

    @Test
    public void offlineHistoryLoadsSortsAndSaves() throws Exception {
        // AlarmOffPage reads loaded / pages, here 10 / 1, and AlarmOffLoad back at 0 is taken as
        // the end of loading.
        app.click( offButton( 0 ), OFF_Y ); // Load
        assertTrue( value( "AlarmOffPage" ), shows( "AlarmOffPage", "10 / 1" ) );
        assertTrue( AppletHarness.waitFor( () -> value( "AlarmOffLoad" ).equals( "0" ), 5000 ) );
        assertTrue( shows( "AlarmOffTable", "Fan 2" ) );
        // The table holds one chunk, the count given as a constant reference in AlarmSample.
        assertEquals( AlarmListEntry.CHUNK, rows( value( "AlarmOffTable" ) ) );

        // Column 1 of a display line is the Id; the first press puts the highest id, 7, first, and
        // the second press gives 1.
        app.click( offButton( 2 ), OFF_Y ); // Sort by id: highest first
        assertTrue( shows( "AlarmOffTable", AlarmSample.HIS_HEADER + "\\n#sbc;" ) );
        assertTrue( AppletHarness.waitFor( () -> {
            app.master.paint( app.master.getGraphics() );
            return FileViewerP.toDisplayText( value( "AlarmOffTable" ) ).split( "\n" )[ 1 ].split( "\t" )[ 1 ].equals( "7" );
        }, 5000 ) );
        app.click( offButton( 2 ), OFF_Y ); // again: lowest first
        assertTrue( AppletHarness.waitFor( () -> {
            app.master.paint( app.master.getGraphics() );
            return FileViewerP.toDisplayText( value( "AlarmOffTable" ) ).split( "\n" )[ 1 ].split( "\t" )[ 1 ].equals( "1" );
        }, 5000 ) );

        // The temporary file is deleted right away so that a non-zero length can only come from
        // the save.
        File saved = File.createTempFile( "alarms", ".csv" );
        saved.delete();
        AlarmMacroExt macro = (AlarmMacroExt) app.objectAt( offButton( 4 ), OFF_Y );
        // show() is overridden to return at once, so the preset folder and file name stand as the
        // operator's choice and no modal window opens.
        macro.fileDialog = new FileDialog( Config.appletFrame, "Save file", FileDialog.SAVE ) {
            public void show() {
                // the operator picks the file at once
            }
        };
        macro.fileDialog.setDirectory( saved.getParent() );
        macro.fileDialog.setFile( saved.getName() );
        app.click( offButton( 4 ), OFF_Y ); // Save
        assertTrue( AppletHarness.waitFor( () -> {
            app.master.paint( app.master.getGraphics() );
            return saved.length() > 0;
        }, 5000 ) );
        // Length above 0 may be seen while writing is still going on, so the test waits a little
        // before reading the whole file.
        Thread.sleep( 200 );
        List<String> lines = Files.readAllLines( saved.toPath(), StandardCharsets.UTF_8 );
        // Header plus one line per loaded entry; after the lowest-first sort the first line is id
        // 1, priority 1, with an on time whose seconds are 00.
        assertEquals( AlarmListEntry.CHUNK + 1, lines.size() );
        assertEquals( "Index;Id;Priority;Text;On;Off;State", lines.get( 0 ) );
        assertTrue( lines.get( 1 ), lines.get( 1 ).matches( "\\d+;1;1;Boiler pressure high;2026-12-\\d\\d \\d\\d:\\d\\d:00;.*" ) );
        saved.delete();
    }
}
