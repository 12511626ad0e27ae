/*
 * Holds a kind byte, a label and a vector of AlarmDefaults entries read from a stream, with shared
 * entries swapped for a twin of the globally registered one. getEntry and getCount log failures
 * and return null or 0.
 */
import java.io.DataInputStream;
import java.util.Vector;

public class InfoSourceNDestinationList {

  public int kind = 2;
  public String label = "";
  public Vector entries = new Vector();
  public Vector defaults = new Vector();

  public InfoSourceNDestinationList() {
    entries = new Vector();
    // The defaults vector is taken from a new AlarmDefaults' defaultValues.
    defaults = new AlarmDefaults().defaultValues;
  }

  public void loadFrom(DataInputStream i) {
    try {
      kind = i.readByte();

      entries = new Vector();
      // The count is one unsigned byte, so 0 to 255 entries; the & 0xff turns byte -1 into 255.
      int entryCount = (i.readByte() & 0xff);
      for (int j = 0; j < entryCount; j++) {
        AlarmDefaults entry = new AlarmDefaults();
        entry.loadFrom(i);
        // entries of the shared type are replaced by a copy of the registered one
        if (entry.type == AlarmDefaults.TYPE_SHARED) {
          if (Globals.sharedVariables != null) {
            if (Globals.sharedVariables.containsKey(entry.name)) {
              SharedAlarmDefaults shared =
                  (SharedAlarmDefaults) Globals.sharedVariables.get(entry.name);
              // The loaded entry is copied, via copyTo, onto the registered entry's twin, which
              // takes its place in the list.
              AlarmDefaults copy =
                  (SharedAlarmDefaults) shared.twin();

              entry.copyTo(copy);
              entry = copy;
            }
          }
        }
        entries.addElement(entry);
      }
    }
    catch (Exception ex) {
      // A failure mid-stream keeps the entries read so far.
      System.out.println("Exception in InfoSourceNDestinationList loadFrom " + ex.getMessage());
    }
  }

  public AlarmDefaults getEntry(int index) {
    AlarmDefaults entry = null;
    try {
      // An index out of range is logged, and null is returned.
      entry = (AlarmDefaults) entries.elementAt(index);
    }
    catch (Exception exception) {
      System.out.println("eil6 " + exception.getMessage());
    }
    return entry;
  }

  public int getCount() {
    int count = 0;
    try {
      count = entries.size();
    }
    catch (Exception exception) {
      System.out.println("eil8 " + exception.getMessage());
    }
    return count;
  }

}
