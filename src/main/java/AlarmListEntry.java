/**
 * The HISOFF list of an alarm macro, loaded from the PLC in steps of {@link #CHUNK} entries
 * (AlarmListSaia.readHisRange): each step appends to {@code alarms.alarms}, counts a page in
 * {@code alarms.pageNr} and sets {@code alarms.needsUpdate}, which the macro's display takes up.
 * {@code alarms.listSize} > 0 caps the entries loaded.
 */
public class AlarmListEntry extends AlarmList {

    public static final int CHUNK = 10;
    private int next = 0;

    public int loadNext( Object a, Object b ) {
        AlarmListSaia list = alarms;
        if( list == null ) {
            return 0;
        }
        switch( loadState ) {
            case 1:
                if( list.listNr.length() == 0 ) {
                    return 0; // the macro has not found its list at the PLC yet: start when it has
                }
                list.alarms.removeAllElements();
                list.pageNr = 0;
                next = 0;
                list.needsUpdate = true;
                loadState = 2;
                return 1;
            case 2:
                java.util.Vector chunk = list.readHisRange( next, next + CHUNK - 1 );
                if( chunk == null ) {
                    loadState = 5;
                    return 0;
                }
                for( int i = 0; i < chunk.size() && (list.listSize <= 0 || list.alarms.size() < list.listSize); i++ ) {
                    list.alarms.addElement( chunk.elementAt( i ) );
                }
                next += chunk.size();
                if( chunk.size() > 0 ) {
                    list.pageNr++;
                }
                list.needsUpdate = true;
                if( chunk.size() < CHUNK || (list.listSize > 0 && list.alarms.size() >= list.listSize) ) {
                    loadState = 3;
                    return 0;
                }
                return 1;
            case 4:
                loadState = 5;
                list.needsUpdate = true;
                return 0;
            default:
                return 0;
        }
    }
}
