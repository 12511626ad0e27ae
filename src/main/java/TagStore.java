import java.util.Hashtable;

/**
 * The one store of values by name: the local containers of the applet and the PLC values that
 * DataServer last read. A name that was never stored reads as "".
 */
public class TagStore {

    private final Hashtable values = new Hashtable();

    public void add( String name, String value ) {
        values.put( name, value == null ? "" : value );
    }

    public void set( String name, String value ) {
        add( name, value );
    }

    /** Globals.variableStore's name for set. */
    public void put( String name, String value ) {
        set( name, value );
    }

    public String get( String name ) {
        Object value = name == null ? null : values.get( name );
        return value == null ? "" : (String) value;
    }

    public boolean contains( String name ) {
        return name != null && values.containsKey( name );
    }
}
