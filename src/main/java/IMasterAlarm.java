/**
 * Constants of the alarm tables.
 */
public interface IMasterAlarm {

    /** Shown in a table cell that has no value (an unset time, or the state of an alarm without times). */
    String NO_VALUE = "---";
}
