import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The entries of a painter (Defaults), or of a button (WarningEntry).
 * Teq layout: int count, then each Defaults.
 */
public class DefaultsList {

    public Vector items = new Vector();

    public int getCount() {
        return items.size();
    }

    public Defaults getEntry( int i ) {
        return (Defaults) items.elementAt( i );
    }

    public void loadFrom( DataInputStream dis ) throws IOException {
        items = new Vector();
        int count = dis.readInt();
        for( int i = 0; i < count; i++ ) {
            Defaults entry = new Defaults();
            entry.loadFrom( dis );
            items.addElement( entry );
        }
    }
}
