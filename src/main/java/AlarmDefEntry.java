import java.util.Date;

/**
 * One alarm of a DEFON list (the current alarms) as the PLC gives it: its id, priority and text,
 * when it came and went (Date 0: not set), its state ("ON NACK", "ON ACK", "OFF NACK", "OFF ACK",
 * "" for none). {@code name} is the colour of its state (the table row's "#sbc;name#" mark), set
 * by AlarmListSaia from the list's five state colours.
 */
public class AlarmDefEntry {

    public int id = 0;
    public int priority = 0;
    public String name = "";
    public String text = "";
    public Date timeOn = new Date( 0 );
    public Date timeOff = new Date( 0 );
    public String state = "";
}
