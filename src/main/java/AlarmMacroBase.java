import java.awt.Color;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Graphics;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

/**
 * The alarm macro as an object of a picture: its value references, read from the teq, and a row
 * of buttons that write the values the macro reads (page number, action word). While its view is
 * shown, Picture.draw paints it each period, and that runs the macro's cycle
 * ({@link #runCycle}) at most once a period. A macro enables the lists whose ListNr reference
 * names something; as {@code parseReadAlarmsUpdateMacroInfo} writes the rows it is given into
 * every enabled list's table, a picture holds one macro per list.
 * <p>
 * Teq layout (after Picture's part): int rows per page ({@link #defOnPageCountIndex}); the DEFON
 * references ListNr, AlarmsTxt, ListSize, NoStateColor, OnNackedColor, OnAckedColor,
 * OffNackedColor, OffAckedColor, NrOfAlarms, PageCount, PageNr, Action, Header, AlarmsInfo; the
 * HISON ones, the same fourteen then Name, Type, Folder, First; the HISOFF ones ListNr,
 * AlarmsTxt, ListSize, the five colours, Action, Header, AlarmsInfo, Page, Load. Each an AlarmDefaults
 * (byte kind, byte type, UTF name); kind none for an unused one.
 * <p>
 * Action words: DEFON ACKALRSDEFLIST, DELALRSDEFLIST (whole list), ACKALRSDEFTYPES,
 * DELALRSDEFTYPES; HISON ACKALRSHISLIST, DELALRSHISLIST, ACKALRSHIS/DELALRSHIS TYPES and ITEMS;
 * a word may be followed by table row numbers (1 = the first row under the header), else it acts
 * on the first row. HISOFF: STARTLOADDATAS, STOPLOADINGDATAS in its Load reference (IMaster's
 * loop loads the list; it resets the word, so the Action reference is another one), and in its
 * Action reference "SORT c" (sortHisOffDisplay: c = 1 id, 2 priority, 3 text, 4 on, 5 off, 6 state; negative:
 * ascending) and SAVE (the file dialog, then the list is written as csv).
 */
public abstract class AlarmMacroBase extends Painter {

    /** Config's static members, under the macro's name for them. */
    protected static final Config config = null;

    public boolean defOnEnabled = false;
    public boolean hisOnEnabled = false;
    public boolean hisOffEnabled = false;

    public AlarmDefaults defOnListNrInfo, defOnAlarmsTxtInfo, defOnListSizeInfo, defOnNoStateColorInfo,
            defOnOnNackedColorInfo, defOnOnAckedColorInfo, defOnOffNackedColorInfo, defOnOffAckedColorInfo,
            defOnNrOfAlarmsInfo, defOnPageCountInfo, defOnPageNrInfo, defOnActionInfo, defOnHeader, defAlarmsInfo;
    public AlarmDefaults hisOnListNrInfo, hisOnAlarmsTxtInfo, hisOnListSizeInfo, hisOnNoStateColorInfo,
            hisOnOnNackedColorInfo, hisOnOnAckedColorInfo, hisOnOffNackedColorInfo, hisOnOffAckedColorInfo,
            hisOnNrOfAlarmsInfo, hisOnPageCountInfo, hisOnPageNrInfo, hisOnActionInfo, hisOnHeader, hisOnAlarmsInfo,
            hisOnNameInfo, hisOnTypeInfo, hisOnFolderInfo, hisOnFirstInfo;
    public AlarmDefaults hisOffListNrInfo, hisOffAlarmsTxtInfo, hisOffListSizeInfo, hisOffNoStateColorInfo,
            hisOffOnNackedColorInfo, hisOffOnAckedColorInfo, hisOffOffNackedColorInfo, hisOffOffAckedColorInfo,
            hisOffActionInfo, hisOffHeader, hisOffAlarmsInfo, hisOffPageInfo;
    /** The HISOFF list's load command, which IMaster's loop reads and resets (AlarmList.commandVariable). */
    public AlarmDefaults hisOffLoadInfo;

    /** Table rows per page (DEFON and HISON). */
    public int defOnPageCountIndex = 5;
    /** Lines before the entries in a list read; the alarm index's place in a table row. */
    public int headerIndex = 0;
    public int rowIndex = 1;
    /** Shared with the macros that show the same HISOFF list (AlarmList). */
    public Object macroBase = this;
    public Object axis = null;
    public FileDialog fileDialog = null;
    /** The time being formatted. */
    public Date calendar = new Date();

    /** Set when the view was entered anew: the tables are read again. */
    protected boolean refreshAll = true;
    private long lastCycle = 0;
    private int boxX, boxY, boxW, boxH;
    private String[] labels = new String[ 0 ];

    /** One period of the macro's work. */
    protected abstract void runCycle();

    private static AlarmDefaults ref( DataInputStream dis ) throws IOException {
        AlarmDefaults ref = new AlarmDefaults();
        ref.loadFrom( dis );
        return ref;
    }

    public void loadFrom( DataInputStream dis ) throws IOException {
        defOnPageCountIndex = dis.readInt();
        defOnListNrInfo = ref( dis ); defOnAlarmsTxtInfo = ref( dis ); defOnListSizeInfo = ref( dis );
        defOnNoStateColorInfo = ref( dis ); defOnOnNackedColorInfo = ref( dis ); defOnOnAckedColorInfo = ref( dis );
        defOnOffNackedColorInfo = ref( dis ); defOnOffAckedColorInfo = ref( dis ); defOnNrOfAlarmsInfo = ref( dis );
        defOnPageCountInfo = ref( dis ); defOnPageNrInfo = ref( dis ); defOnActionInfo = ref( dis );
        defOnHeader = ref( dis ); defAlarmsInfo = ref( dis );
        hisOnListNrInfo = ref( dis ); hisOnAlarmsTxtInfo = ref( dis ); hisOnListSizeInfo = ref( dis );
        hisOnNoStateColorInfo = ref( dis ); hisOnOnNackedColorInfo = ref( dis ); hisOnOnAckedColorInfo = ref( dis );
        hisOnOffNackedColorInfo = ref( dis ); hisOnOffAckedColorInfo = ref( dis ); hisOnNrOfAlarmsInfo = ref( dis );
        hisOnPageCountInfo = ref( dis ); hisOnPageNrInfo = ref( dis ); hisOnActionInfo = ref( dis );
        hisOnHeader = ref( dis ); hisOnAlarmsInfo = ref( dis );
        hisOnNameInfo = ref( dis ); hisOnTypeInfo = ref( dis ); hisOnFolderInfo = ref( dis ); hisOnFirstInfo = ref( dis );
        hisOffListNrInfo = ref( dis ); hisOffAlarmsTxtInfo = ref( dis ); hisOffListSizeInfo = ref( dis );
        hisOffNoStateColorInfo = ref( dis ); hisOffOnNackedColorInfo = ref( dis ); hisOffOnAckedColorInfo = ref( dis );
        hisOffOffNackedColorInfo = ref( dis ); hisOffOffAckedColorInfo = ref( dis ); hisOffActionInfo = ref( dis );
        hisOffHeader = ref( dis ); hisOffAlarmsInfo = ref( dis ); hisOffPageInfo = ref( dis );
        hisOffLoadInfo = ref( dis );
        defOnEnabled = defOnListNrInfo.kind != AlarmDefaults.KIND_NONE;
        hisOnEnabled = hisOnListNrInfo.kind != AlarmDefaults.KIND_NONE;
        hisOffEnabled = hisOffListNrInfo.kind != AlarmDefaults.KIND_NONE;
        if( defOnEnabled || hisOnEnabled ) {
            labels = new String[] { "< Page", "Page >", "Ack all", "Ack row 1", "Delete row 1", "Delete all" };
        } else if( hisOffEnabled ) {
            labels = new String[] { "Load", "Stop", "Sort by id", "Sort by time", "Save" };
        }
    }

    /** Draws the buttons and runs the cycle once a period. */
    public void paint( Graphics g, int x, int y, int width, int height, Color bg, Color fg, boolean isbw, boolean isbfg, Component awtComp, int font, int style, int border ) {
        long now = Config.now();
        if( now - lastCycle > 3 * Config.getPeriod() ) {
            refreshAll = true; // the view was not shown for a while: read the tables anew
        }
        if( now - lastCycle >= Config.getPeriod() * 0.9 || now < lastCycle ) {
            lastCycle = now;
            runCycle();
        }
        boxX = x;
        boxY = y;
        boxW = width;
        boxH = height;
        int w = labels.length == 0 ? width : width / labels.length;
        for( int i = 0; i < labels.length; i++ ) {
            drawButton( g, x + i * w, y, w - 2, height, fg, new Color( 0xE0E0E0 ), Color.black, labels[ i ], 0, 0, 0, 0 );
        }
    }

    /** A press on a button writes the value it stands for; the next cycle acts on it. */
    public int press( int x, int y ) {
        if( labels.length == 0 || x < boxX || x >= boxX + boxW || y < boxY || y >= boxY + boxH ) {
            return 0;
        }
        String label = labels[ Math.min( labels.length - 1, (x - boxX) / Math.max( 1, boxW / labels.length ) ) ];
        AlarmDefaults page = defOnEnabled ? defOnPageNrInfo : hisOnPageNrInfo;
        AlarmDefaults action = defOnEnabled ? defOnActionInfo : hisOnEnabled ? hisOnActionInfo : hisOffActionInfo;
        String list = defOnEnabled ? "DEF" : "HIS";
        if( label.equals( "< Page" ) || label.equals( "Page >" ) ) {
            int nr = 0;
            try {
                nr = Integer.parseInt( page.getValue().trim() );
            } catch( NumberFormatException e ) {
                nr = 0;
            }
            nr = Math.max( 0, Math.min( nr + (label.startsWith( "<" ) ? -1 : 1), lastPage() ) );
            page.setValue( Integer.toString( nr ) );
        } else if( label.equals( "Ack all" ) ) {
            action.setValue( "ACKALRS" + list + "LIST" );
        } else if( label.equals( "Delete all" ) ) {
            action.setValue( "DELALRS" + list + "LIST" );
        } else if( label.equals( "Ack row 1" ) ) {
            action.setValue( defOnEnabled ? "ACKALRSDEFTYPES 1" : "ACKALRSHISITEMS 1" );
        } else if( label.equals( "Delete row 1" ) ) {
            action.setValue( defOnEnabled ? "DELALRSDEFTYPES 1" : "DELALRSHISITEMS 1" );
        } else if( label.equals( "Load" ) ) {
            hisOffLoadInfo.setValue( "STARTLOADDATAS" );
        } else if( label.equals( "Stop" ) ) {
            hisOffLoadInfo.setValue( "STOPLOADINGDATAS" );
        } else if( label.equals( "Sort by id" ) || label.equals( "Sort by time" ) ) {
            String column = label.endsWith( "id" ) ? "1" : "4";
            sortColumn = column.equals( sortColumn ) ? "-" + column : column;
            action.setValue( "SORT " + sortColumn );
        } else if( label.equals( "Save" ) ) {
            action.setValue( "SAVE" );
        }
        if( Config.master != null ) {
            Config.master.repaint();
        }
        return 1;
    }

    private String sortColumn = "";

    /** The last page of the list shown (0-based). */
    protected abstract int lastPage();

    /**
     * Splits an action word from its row numbers ("ACKALRSDEFTYPES 1 3"): writes the bare word
     * back and returns the rows (0-based Integers), the first row when none is given.
     */
    protected Vector takeRows( AlarmDefaults action ) {
        Vector rows = new Vector();
        String value = action.getValue().trim();
        int pos = value.indexOf( ' ' );
        if( pos > 0 ) {
            String[] parts = value.substring( pos + 1 ).trim().split( "[ ,]+" );
            for( int i = 0; i < parts.length; i++ ) {
                try {
                    rows.addElement( Integer.valueOf( Integer.parseInt( parts[ i ] ) - 1 ) );
                } catch( NumberFormatException e ) {
                    // not a row number
                }
            }
            action.setValue( value.substring( 0, pos ) );
        }
        if( rows.size() == 0 ) {
            rows.addElement( Integer.valueOf( 0 ) );
        }
        return rows;
    }

    /** The rows of the page shown, as the acknowledge and delete take them: name, index, alarm id (the type). */
    protected static Vector tableRows( Vector entries ) {
        Vector rows = new Vector();
        for( int i = 0; i < entries.size(); i++ ) {
            AlarmDefEntry e = (AlarmDefEntry) entries.elementAt( i );
            Vector row = new Vector();
            row.addElement( e.name );
            row.addElement( Integer.toString( e instanceof AlarmHisEntry ? ((AlarmHisEntry) e).index : e.id ) );
            row.addElement( Integer.toString( e.id ) );
            rows.addElement( row );
        }
        return rows;
    }
}
