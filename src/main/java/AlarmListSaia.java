import java.util.Date;
import java.util.Vector;

/**
 * One alarm list of the PLC as the alarm macro uses it: read over plain HTTP GET from the host of
 * the document base (Config.applet), like DataServer. Values in the query are URL-encoded (UTF-8);
 * answers are text/plain UTF-8 lines; a list the PLC doesn't hold, or a bad request, is answered
 * with status 400.
 * <ul>
 * <li>{@code /plc/alarms/info?list=L} -> {@code LIST=L}, {@code COUNT=n} (entries),
 * {@code STATUS=s} (a number the PLC changes whenever the list changes).
 * <li>{@code /plc/alarms/read?list=L&from=a&to=b} -> the entries at positions a..b (0-based,
 * inclusive), one line each: {@code index;id;priority;on;off;state;text} (times in ms since 1970,
 * 0 for not set; text last, it may hold ';').
 * <li>{@code /plc/alarms/his?list=L&from=a&to=b&name=&type=&folder=&first=} -> first the line
 * {@code COUNT=m}, the number of entries that pass the filters, then positions a..b of those, as
 * read. Filters: name: the text contains it (case ignored); type: the alarm id equals it; folder:
 * the history folder (the stand-in holds one per list and ignores it); first "1": newest first,
 * else in the list's order. Empty filters pass all.
 * <li>{@code /plc/alarms/action?list=L&action=W&index=i} -> {@code OK}. W: ACK... or DEL...;
 * ...LIST: the whole list (index empty); ...DEFTYPES, ...HISTYPES: the entries of alarm id i;
 * ...HISITEMS: the entry of index i. Acknowledge turns "ON NACK" into "ON ACK" and "OFF NACK"
 * into "OFF ACK"; delete removes the entries.
 * </ul>
 * {@code folderName} is the list as the macro names it (its ListNr value), {@code listNr} the
 * list the PLC confirmed in load() (empty until then). txtFromCsv and the five colours are the
 * macro's; the colours mark each row by its state ({@code name} of the entries).
 */
public class AlarmListSaia {

    /** The list's name and the conversion of the PPO that names it (INITPPO.tcr). */
    public static class FileRef {
        public String fileName = "";
        public String convName = "";
    }

    public String folderName = "";
    public FileRef fileRef = new FileRef();
    public String listNr = "";
    public boolean txtFromCsv = false;
    /** Caps the entries an offline (HISOFF) load takes; 0 or less: all. */
    public int listSize = 0;
    public String noStateColor = "";
    public String onNackedColor = "";
    public String onAckedColor = "";
    public String offNackedColor = "";
    public String offAckedColor = "";
    public int nrOfAlarms = 0;
    /** The page shown (DEFON, HISON); the pages loaded (HISOFF). */
    public int pageNr = 0;
    /** The HISOFF list's entries (AlarmHisEntry). */
    public Vector alarms = new Vector();
    public boolean needsUpdate = false;
    public int startIdx = -1;
    public int endIdx = -1;
    public int hisStartIdx = -1;
    public int hisEndIdx = -1;
    public boolean valid = false;
    public boolean hisValid = false;
    /** The PLC's status number of the list, and the status and page last shown. */
    public int status = -1;
    private int shownStatus = -2;
    private int shownPage = -2;
    /** The number of HISON entries that passed the filters on the last read. */
    public int hisCount = 0;
    /** The entries of the page read last (the rows the table shows). */
    public Vector lastPage = new Vector();

    /** Asks the PLC for the list that folderName names; listNr is set when it holds it. */
    public void load() {
        if( folderName.length() > 0 && readInfo() ) {
            hisCount = nrOfAlarms;
            valid = true;
        }
    }

    public void refreshPage() {
        readInfo();
    }

    public void readStatus() {
        readInfo();
    }

    /** True when the PLC's status or the page differs from what was shown last; takes them as shown. */
    public boolean statusChanged( int page ) {
        boolean changed = status != shownStatus || page != shownPage;
        shownStatus = status;
        shownPage = page;
        return changed;
    }

    /** Has the next statusChanged report a change. */
    public void forceUpdate() {
        shownStatus = -2;
    }

    public int pageCount( int linesPerPage ) {
        return pages( nrOfAlarms, linesPerPage );
    }

    public int hisPageCount( int linesPerPage ) {
        return pages( hisCount, linesPerPage );
    }

    private static int pages( int count, int linesPerPage ) {
        if( linesPerPage <= 0 ) {
            return 1;
        }
        return Math.max( 1, (count + linesPerPage - 1) / linesPerPage );
    }

    public void selectPage( int page, int linesPerPage ) {
        int lines = linesPerPage > 0 ? linesPerPage : Math.max( 1, nrOfAlarms );
        pageNr = page;
        startIdx = page * lines;
        endIdx = startIdx + lines - 1;
    }

    public void selectHisPage( int page, int linesPerPage ) {
        int lines = linesPerPage > 0 ? linesPerPage : Math.max( 1, hisCount );
        pageNr = page;
        hisStartIdx = page * lines;
        hisEndIdx = hisStartIdx + lines - 1;
    }

    /**
     * The DEFON entries of the selected page (AlarmDefEntry). headerIndex: the answer's lines
     * before the entries (skipped); rowIndex: unused here (the index's place in a table row).
     */
    public Vector parseAlarmHisList( int page, int headerIndex, int rowIndex ) {
        Vector result = readRange( startIdx, endIdx, headerIndex, false );
        valid = result != null;
        lastPage = result == null ? new Vector() : result;
        return lastPage;
    }

    /** The HISON entries of the selected page (AlarmHisEntry), read with the filters. */
    public Vector readAlarmHisOnListVForIndexes( int page, String keyword, String type, String folder, String first ) {
        Vector result = new Vector();
        String answer = request( "his", "list=" + DataServer.encode( listNr ) + "&from=" + hisStartIdx + "&to=" + hisEndIdx + "&name=" + DataServer.encode( keyword ) + "&type=" + DataServer.encode( type ) + "&folder=" + DataServer.encode( folder ) + "&first=" + DataServer.encode( first ) );
        hisValid = answer != null;
        if( answer != null ) {
            String[] lines = answer.split( "\n" );
            for( int i = 0; i < lines.length; i++ ) {
                if( lines[ i ].startsWith( "COUNT=" ) ) {
                    hisCount = parseInt( lines[ i ].substring( 6 ) );
                } else {
                    AlarmDefEntry entry = parseEntry( lines[ i ], new AlarmHisEntry() );
                    if( entry != null ) {
                        result.addElement( entry );
                    }
                }
            }
        }
        lastPage = result;
        return result;
    }

    /** The entries at positions from..to of the list as AlarmHisEntry (HISOFF); null when the read failed. */
    public Vector readHisRange( int from, int to ) {
        return readRange( from, to, 0, true );
    }

    /** The entries at positions from..to after the first skip lines, as AlarmHisEntry if his; null when the read failed. */
    private Vector readRange( int from, int to, int skip, boolean his ) {
        String answer = request( "read", "list=" + DataServer.encode( listNr ) + "&from=" + from + "&to=" + to );
        if( answer == null ) {
            return null;
        }
        Vector result = new Vector();
        String[] lines = answer.split( "\n" );
        for( int i = Math.max( 0, skip ); i < lines.length; i++ ) {
            AlarmDefEntry entry = parseEntry( lines[ i ], his ? new AlarmHisEntry() : new AlarmDefEntry() );
            if( entry != null ) {
                result.addElement( entry );
            }
        }
        return result;
    }

    /** Sends an acknowledge or delete (see the class comment); index "" is the whole list. */
    public void sendAckDelAction( String action, String index ) {
        String answer = request( "action", "list=" + DataServer.encode( listNr ) + "&action=" + DataServer.encode( action ) + "&index=" + DataServer.encode( index ) );
        if( answer == null ) {
            System.out.println( "! AlarmListSaia.sendAckDelAction " + action + " " + index + " failed on list " + listNr );
        }
        forceUpdate();
    }

    /** Reads LIST, COUNT and STATUS; false when the PLC didn't answer them. */
    private boolean readInfo() {
        String name = listNr.length() > 0 ? listNr : folderName;
        if( name.length() == 0 ) {
            return false;
        }
        String answer = request( "info", "list=" + DataServer.encode( name ) );
        if( answer == null ) {
            return false;
        }
        String[] lines = answer.split( "\n" );
        for( int i = 0; i < lines.length; i++ ) {
            if( lines[ i ].startsWith( "LIST=" ) ) {
                listNr = lines[ i ].substring( 5 ).trim();
            } else if( lines[ i ].startsWith( "COUNT=" ) ) {
                nrOfAlarms = parseInt( lines[ i ].substring( 6 ) );
            } else if( lines[ i ].startsWith( "STATUS=" ) ) {
                status = parseInt( lines[ i ].substring( 7 ) );
            }
        }
        return listNr.length() > 0;
    }

    /** Fills the entry from a line index;id;priority;on;off;state;text; null for a line that isn't one. */
    private AlarmDefEntry parseEntry( String line, AlarmDefEntry entry ) {
        String[] f = line.split( ";", 7 );
        if( f.length < 7 ) {
            return null;
        }
        try {
            if( entry instanceof AlarmHisEntry ) {
                ((AlarmHisEntry) entry).index = Integer.parseInt( f[ 0 ].trim() );
            }
            entry.id = Integer.parseInt( f[ 1 ].trim() );
            entry.priority = Integer.parseInt( f[ 2 ].trim() );
            entry.timeOn = new Date( Long.parseLong( f[ 3 ].trim() ) );
            entry.timeOff = new Date( Long.parseLong( f[ 4 ].trim() ) );
            entry.state = f[ 5 ];
            entry.text = f[ 6 ];
            entry.name = colorOf( entry.state );
            return entry;
        } catch( NumberFormatException e ) {
            return null;
        }
    }

    private String colorOf( String state ) {
        if( state.equals( "ON NACK" ) ) {
            return onNackedColor;
        } else if( state.equals( "ON ACK" ) ) {
            return onAckedColor;
        } else if( state.equals( "OFF NACK" ) ) {
            return offNackedColor;
        } else if( state.equals( "OFF ACK" ) ) {
            return offAckedColor;
        }
        return noStateColor;
    }

    private static int parseInt( String text ) {
        try {
            return Integer.parseInt( text.trim() );
        } catch( NumberFormatException e ) {
            return 0;
        }
    }

    /** GET /plc/alarms/{what}?{query}; the answer, null when the call failed. */
    private static String request( String what, String query ) {
        return DataServer.request( "/plc/alarms/" + what + "?" + query );
    }
}
