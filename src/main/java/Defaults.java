import java.io.DataInputStream;
import java.io.IOException;

/**
 * An entry of a painter: an action (TYPE_VIEW shows the view its target names) or a list entry
 * (the value it shows, its list source, its index and text destinations), run by a trigger when
 * its condition is met.
 * <p>
 * Teq layout: UTF type, UTF trigger, then variable, target, parameter and condition
 * (AlarmDefaults) and the list (InfoSourceNDestinationList).
 */
public class Defaults {

    public static final String TYPE_VIEW = "VIEW";
    public static final String INDEX_DEST = "INDEX_DEST";
    public static final String TEXT_DEST = "TEXT_DEST";
    public static final String LIST_SOURCE = "LIST_SOURCE";
    public static final String MODE_DEFAULT = "DEFAULT";
    public static final String PRESS_TRIGGER = "PRESS";
    public static final String RELEASE_TRIGGER = "RELEASE";
    public static String defaultRuntimeActionMode = MODE_DEFAULT;

    public String type = "";
    public String mode = MODE_DEFAULT;
    public String trigger = RELEASE_TRIGGER;
    public AlarmDefaults condition = new AlarmDefaults();
    public AlarmDefaults variable = new AlarmDefaults();
    public AlarmDefaults target = new AlarmDefaults();
    public AlarmDefaults parameter = new AlarmDefaults();
    public InfoSourceNDestinationList list = new InfoSourceNDestinationList();

    public Defaults() {
    }

    public Defaults( String type, String mode ) {
        this.type = type;
        this.mode = mode;
    }

    /** Runs the action: a view action shows the view its target names. */
    public void run() {
        if( type.equals( TYPE_VIEW ) && condition.isMet() ) {
            int viewNr = Config.getPictureNr( target.getValue() );
            if( viewNr >= 0 ) {
                Config.setActiveView( viewNr );
                if( Config.master != null ) {
                    Config.master.repaint();
                }
            } else {
                Config.showMessage( Config.viewNotFoundMessage + " " + target.getValue(), 1 );
            }
        }
    }

    public void loadFrom( DataInputStream dis ) throws IOException {
        type = dis.readUTF();
        trigger = dis.readUTF();
        variable.loadFrom( dis );
        target.loadFrom( dis );
        parameter.loadFrom( dis );
        condition.loadFrom( dis );
        list.loadFrom( dis );
    }
}
