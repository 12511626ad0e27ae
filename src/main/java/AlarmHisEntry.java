import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One entry of an alarm history list (HISON, HISOFF): an alarm's coming or going. {@code index}
 * is the entry's number in the PLC's history (what ...HISITEMS actions name), {@code id} the
 * alarm's (what ...HISTYPES actions name). The saved file is csv with ';':
 * {@link #headerLine()}, then one {@link #toLine()} per entry; times as yyyy-MM-dd HH:mm:ss, empty
 * when not set.
 */
public class AlarmHisEntry extends AlarmDefEntry {

    public static final String LINE_END = "\r\n";

    public int index = 0;

    public static String headerLine() {
        return "Index;Id;Priority;Text;On;Off;State" + LINE_END;
    }

    public String toLine() {
        return index + ";" + id + ";" + priority + ";" + csv( text ) + ";" + time( timeOn ) + ";" + time( timeOff ) + ";" + csv( state ) + LINE_END;
    }

    private static String time( Date date ) {
        return date == null || date.getTime() == 0 ? "" : new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" ).format( date );
    }

    private static String csv( String text ) {
        if( text == null ) {
            return "";
        }
        if( text.indexOf( ';' ) >= 0 || text.indexOf( '"' ) >= 0 || text.indexOf( '\n' ) >= 0 ) {
            return "\"" + text.replace( "\"", "\"\"" ) + "\"";
        }
        return text;
    }
}
