import java.util.Vector;

/**
 * The function keys a painter offers (ActionKey).
 */
public class ActionTable {

    public static final int F1_ACTION = 1;
    public static final int F2_ACTION = 2;
    public static final int F3_ACTION = 3;

    public Vector actions = new Vector();

    public void add( ActionKey key ) {
        actions.addElement( key );
    }
}
