import java.awt.Color;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Test helper: writes the sample project's alarm view, stubs/project/Alarms.teq (three alarm
 * macros, DEFON, HISON and HISOFF, each with its table), and the alarm lists the stand-in holds:
 * alarms-1.csv (the current alarms) and alarms-2.csv (the history). The list numbers are the PLC
 * values AlarmDefListNr and AlarmHisListNr (plc-values.csv); everything else is a container.
 */
public class AlarmSample {

    /**
     * Look bits ORed together in text(): every text is filled, and only view buttons are also
     * bordered and centred; CENTERED sets both bits 8 and 16.
     */
    static final int FILLED = 2;
    static final int BORDERED = 4;
    static final int CENTERED = 8 | 16;
    static final int NONE = TeqWriter.NONE;
    static final int CONST = TeqWriter.CONST;
    static final int PPO = TeqWriter.PPO;
    static final int CO = TeqWriter.CONTAINER;
    /**
     * Tabs are kept as the two characters backslash and t, the form in which AlarmListsTest
     * compares the stored tables.
     */
    static final String DEF_HEADER = "Colour\\tPrio\\tText\\tOn\\tOff\\tState\\tId";
    static final String HIS_HEADER = "Colour\\tId\\tPrio\\tText\\tOn\\tOff\\tState";
    static final String[] COLOURS = { "white", "red", "orange", "yellow", "green" };

    /**
     * One FileViewerP: the reference it shows, a count of view entries (0 or 1), a
     * release-triggered entry naming the picture to open if a view is given, then its look.
     */
    static void text( TeqWriter teq, int x, int y, int w, int h, int kind, String name, String view, int fontSize ) throws IOException {
        DataOutputStream o = teq.object( "FileViewerP", x, y, w, h );
        TeqWriter.ref( o, kind, name );
        o.writeInt( view == null ? 0 : 1 );
        if( view != null ) {
            TeqWriter.entry( o, Defaults.TYPE_VIEW, Defaults.RELEASE_TRIGGER, NONE, "", CONST, view );
        }
        TeqWriter.look( o, view == null ? FILLED : FILLED | BORDERED | CENTERED, view == null ? Color.white : new Color( 0xDDE6EE ), Color.black, fontSize );
    }

    /** The list references of a macro (AlarmMacroBase's layout): kind and name pairs. */
    static void refs( DataOutputStream o, Object[] kindsAndNames, int count ) throws IOException {
        // Slot i takes the kind and name at 2i and 2i+1; with a null array, or one that runs
        // short, the slot gets a NONE reference, so a null array yields all-empty references.
        for( int i = 0; i < count; i++ ) {
            if( kindsAndNames != null && 2 * i + 1 < kindsAndNames.length ) {
                TeqWriter.ref( o, (Integer) kindsAndNames[ 2 * i ], (String) kindsAndNames[ 2 * i + 1 ] );
            } else {
                TeqWriter.ref( o, NONE, "" );
            }
        }
    }

    /** The first fourteen references of a DEFON or HISON list, prefix naming its containers. */
    static Object[] onlineRefs( int listKind, String listNr, String prefix, String header, boolean his ) {
        // 36 values make 18 pairs, which matches HISON's 18 references: list number, two constant
        // 0s, five colours, Count, Pages, Page, Action, header, Table, then four filter
        // containers.
        Object[] r = { listKind, listNr, CONST, "0", CONST, "0", CONST, COLOURS[ 0 ], CONST, COLOURS[ 1 ], CONST, COLOURS[ 2 ], CONST, COLOURS[ 3 ], CONST, COLOURS[ 4 ],
                CO, prefix + "Count", CO, prefix + "Pages", CO, prefix + "Page", CO, prefix + "Action", CONST, header, CO, prefix + "Table",
                CO, prefix + "Name", CO, prefix + "Type", CO, prefix + "Folder", CO, prefix + "First" };
        if( his ) {
            return r;
        }
        // DEFON takes 14 references, so only the first 28 values are kept and the four filter
        // containers are dropped.
        Object[] d = new Object[ 28 ];
        System.arraycopy( r, 0, d, 0, 28 );
        return d;
    }

    /** An alarm macro object: rows per page, then its DEFON, HISON and HISOFF references. */
    static void macro( TeqWriter teq, int y, int rows, Object[] def, Object[] hisOn, Object[] hisOff ) throws IOException {
        // The macro is 620 wide at x 10; AlarmListsTest's button centres assume this span.
        DataOutputStream o = teq.object( "AlarmMacroExt", 10, y, 620, 20 );
        o.writeInt( rows );
        refs( o, def, 14 );
        refs( o, hisOn, 18 );
        refs( o, hisOff, 13 );
    }

    /** The count and page line of an online list. */
    static void infoLine( TeqWriter teq, int y, String title, String prefix ) throws IOException {
        // One 17-pixel row: the title, then label and container pairs for the count, the page and
        // the pages.
        text( teq, 10, y, 160, 17, CONST, title, null, 12 );
        text( teq, 175, y, 60, 17, CONST, "Alarms", null, 11 );
        text( teq, 235, y, 40, 17, CO, prefix + "Count", null, 11 );
        text( teq, 285, y, 50, 17, CONST, "Page", null, 11 );
        text( teq, 335, y, 30, 17, CO, prefix + "Page", null, 11 );
        text( teq, 370, y, 70, 17, CONST, "Pages", null, 11 );
        text( teq, 440, y, 40, 17, CO, prefix + "Pages", null, 11 );
    }

    static void writeTeq( File folder ) throws IOException {
        TeqWriter teq = new TeqWriter( new Color( 0xF4F0F0 ), Color.black );
        text( teq, 10, 2, 300, 20, CONST, "Alarm lists", null, 14 );
        text( teq, 540, 2, 90, 20, CONST, "< Main", "Main.teq", 12 );
        // Tables in font 11 (14 pixels a line): DEFON and HISON hold their header and 5 rows;
        // HISOFF, whose table shows the whole list, loads one step (AlarmListEntry.CHUNK) at most,
        // so that its header and 10 rows fit above the window's edge.
        int y = 24;
        macro( teq, y, 5, onlineRefs( PPO, "AlarmDefListNr", "AlarmDef", DEF_HEADER, false ), null, null );
        infoLine( teq, y + 21, "Current alarms (DEFON)", "AlarmDef" );
        text( teq, 10, y + 39, 620, 86, CO, "AlarmDefTable", null, 11 );
        // Each online block is 126 pixels: the macro at y, the info line at y + 21, and the table
        // at y + 39, 86 high, enough for 6 lines of 14. The blocks start at 24, 150 and 276.
        y += 126;
        macro( teq, y, 5, null, onlineRefs( PPO, "AlarmHisListNr", "AlarmHis", HIS_HEADER, true ), null );
        infoLine( teq, y + 21, "History (HISON)", "AlarmHis" );
        text( teq, 10, y + 39, 620, 86, CO, "AlarmHisTable", null, 11 );
        y += 126;
        // HISOFF has 0 rows per page and a 13-reference block; its third reference is the constant
        // AlarmListEntry.CHUNK.
        macro( teq, y, 0, null, null, new Object[] { PPO, "AlarmHisListNr", CONST, "0", CONST, "" + AlarmListEntry.CHUNK, CONST, COLOURS[ 0 ], CONST, COLOURS[ 1 ], CONST, COLOURS[ 2 ],
                CONST, COLOURS[ 3 ], CONST, COLOURS[ 4 ], CO, "AlarmOffAction", CONST, HIS_HEADER, CO, "AlarmOffTable", CO, "AlarmOffPage", CO, "AlarmOffLoad" } );
        text( teq, 10, y + 21, 160, 17, CONST, "Offline history (HISOFF)", null, 12 );
        text( teq, 175, y + 21, 110, 17, CONST, "Loaded / pages", null, 11 );
        text( teq, 285, y + 21, 80, 17, CO, "AlarmOffPage", null, 11 );
        text( teq, 370, y + 21, 70, 17, CONST, "Load", null, 11 );
        text( teq, 440, y + 21, 150, 17, CO, "AlarmOffLoad", null, 11 );
        // The offline table starts at 276 + 39 = 315 and ends at 478, so it is 163 pixels high.
        text( teq, 10, y + 39, 620, 478 - (y + 39), CO, "AlarmOffTable", null, 11 );
        teq.writeTo( new File( folder, "Alarms.teq" ) );
    }

    static void writeLists( File folder ) throws IOException {
        String head = "# id;priority;on;off;state;text (yyyy-MM-dd HH:mm:ss, empty: not set)\n";
        Files.write( new File( folder, "alarms-1.csv" ).toPath(), (head
                + "1;1;2026-12-17 06:02:10;;ON NACK;Boiler pressure high\n"
                + "2;2;2026-12-17 06:15:44;2026-12-17 06:20:01;OFF NACK;Pump 1 overload\n"
                + "3;3;2026-12-17 07:01:00;;ON ACK;Tank level low\n"
                + "4;2;2026-12-16 22:40:12;2026-12-16 23:05:00;OFF ACK;Door open\n"
                + "5;1;2026-12-17 08:30:30;;ON NACK;Burner flame lost\n"
                + "6;3;2026-12-17 09:12:00;;ON NACK;Filter dirty\n"
                + "7;2;2026-12-17 09:45:05;2026-12-17 09:46:00;OFF NACK;Fan 2 no feedback\n"
                + "8;1;;;;Emergency stop\n").getBytes( StandardCharsets.UTF_8 ) );
        StringBuilder his = new StringBuilder( head );
        String[] texts = { "Boiler pressure high", "Pump 1 overload", "Tank level low", "Door open", "Burner flame lost", "Filter dirty", "Fan 2 no feedback" };
        int[] prio = { 1, 2, 3, 2, 1, 3, 2 };
        // The id index cycles as (i * 5) % 7 over all seven texts; for example, i = 1 gives index
        // 5, written as id 6, Filter dirty, with priority 3.
        for( int i = 0; i < 23; i++ ) {
            int id = (i * 5) % 7;
            // The day is 10 + i / 4, the hour 6 + (3i) % 14 and the minute (17i) % 60, with
            // seconds 00; i = 5 gives day 11, hour 7, minute 25.
            String on = String.format( "2026-12-%02d %02d:%02d:00", 10 + i / 4, 6 + (i * 3) % 14, (i * 17) % 60 );
            // Every third entry (i % 3 == 2) has no off time; the others go off in the same
            // minute, at 30 seconds.
            String off = i % 3 == 2 ? "" : on.substring( 0, 14 ) + String.format( "%02d:30", (i * 17) % 60 );
            // Entries without an off time are ON, NACK for even i; entries that went off are OFF
            // NACK when i % 4 == 0 and OFF ACK otherwise.
            String state = off.isEmpty() ? (i % 2 == 0 ? "ON NACK" : "ON ACK") : (i % 4 == 0 ? "OFF NACK" : "OFF ACK");
            his.append( id + 1 ).append( ';' ).append( prio[ id ] ).append( ';' ).append( on ).append( ';' ).append( off ).append( ';' ).append( state ).append( ';' ).append( texts[ id ] ).append( '\n' );
        }
        Files.write( new File( folder, "alarms-2.csv" ).toPath(), his.toString().getBytes( StandardCharsets.UTF_8 ) );
    }

    public static void write( File folder ) throws IOException {
        writeTeq( folder );
        writeLists( folder );
    }
}
