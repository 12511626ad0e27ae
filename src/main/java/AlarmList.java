/**
 * An alarm list that IMaster's loop loads in steps (Config.offlineAlarmLists, name -> list):
 * writing STARTLOADDATAS into {@link #commandVariable} starts it, STOPLOADINGDATAS stops it.
 * {@link #loadState}: 0 idle, 1 start asked, 2 loading, 3 done, 4 stop asked, 5 stopped or failed.
 * The macro that registers the list ({@link #macroBase}, its {@link #axis}) shows {@link #alarms}.
 */
public class AlarmList {

    public Object macroBase = null;
    public Object axis = null;
    /** The list that is loaded and shown. */
    public AlarmListSaia alarms = null;
    public int pageNr = 0;
    /** The command word (STARTLOADDATAS, STOPLOADINGDATAS; LOADINGDATAS, STOPINGLOADDATAS, 0). */
    public AlarmDefaults commandVariable = null;
    /** Where the list is loaded from; null: nothing to load. */
    public Object dataSource = null;
    public int loadState = 0;

    /** One step of the load; a positive value while more steps are to come. */
    public int loadNext( Object a, Object b ) {
        return 0;
    }
}
