import java.io.DataInputStream;
import java.util.Vector;

public class InfoSourceNDestinationList {

  public int kind = 2;
  public String label = "";
  public Vector entries = new Vector();
  public Vector defaults = new Vector();

  public InfoSourceNDestinationList() {
    entries = new Vector();
    defaults = new AlarmDefaults().defaultValues;
  }

  public void loadFrom(DataInputStream i) {
    try {
      kind = new Byte(i.readByte()).intValue();

      entries = new Vector();
      int entries_size;
      // The count is one unsigned byte, so a list holds at most 255 entries; the mask reads 0xC8
      // as 200 rather than -56.
      entries_size = (i.readByte() & 0xff);
      for (int j = 0; j < entries_size; j++) {
        AlarmDefaults entry = new AlarmDefaults();
        entry.loadFrom(i);
        // entries of the shared type are replaced by a copy of the registered one
        if (entry.type == AlarmDefaults.TYPE_SHARED) {
          if (Globals.sharedVariables != null) {
            if (Globals.sharedVariables.containsKey(entry.name)) {
              SharedAlarmDefaults ai =
                  (SharedAlarmDefaults) Globals.sharedVariables.get(entry.name);
              AlarmDefaults rc =
                  (SharedAlarmDefaults) ai.twin();

              entry.copyTo(rc);
              entry = rc;
            }
          }
        }
        entries.addElement(entry);
      }
    }
    catch (Exception ex) {
      // If a read fails, entries keeps only what was read before the failure, and kind may already
      // have changed.
      System.out.println("Exception in InfoSourceNDestinationList loadFrom " + ex.getMessage());
    }
  }

  /**
   * An index outside the list is logged and yields null.
   */
  public AlarmDefaults getEntry(int c) {
    AlarmDefaults e = null;
    try {
      e = (AlarmDefaults) entries.elementAt(c);
    }
    catch (Exception exception) {
      System.out.println("eil6 " + exception.getMessage());
    }
    return e;
  }

  public int getCount() {
    int c = 0;
    try {
      c = entries.size();
    }
    catch (Exception exception1) {
      System.out.println("eil8 " + exception1.getMessage());
    }
    return c;
  }

}
