/**
 * A variable that a teq registers by name in Globals.sharedVariables; list entries of the shared
 * type stand for a twin of it (InfoSourceNDestinationList).
 */
public class SharedAlarmDefaults extends AlarmDefaults {

    public AlarmDefaults twin() {
        SharedAlarmDefaults copy = new SharedAlarmDefaults();
        copyBase( copy );
        return copy;
    }
}
