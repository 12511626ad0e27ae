/**
 * A function key of a painter's action table and its label.
 */
public class ActionKey {

    public int action;
    public String label;

    public ActionKey( int action, String label ) {
        this.action = action;
        this.label = label;
    }
}
