import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * A group of ROFT curves that load their points together from the saved trend files (the log csv
 * files) for the time range [xMin, xMax] (ms since 1970, the values of {@link #xMinInfo} and
 * {@link #xMaxInfo}). Picture registers it in Config.roftLoadEntries under a key starting with
 * Config.roftPrefix.
 * <p>
 * States: 0 idle, 1 loading. IMaster.updateSpecialROFTParts loads one curve a cycle while the
 * state is 1, stops the load when the trigger reads STOPLOADINGDATAS (and writes "0" to it), and
 * sets the state back to 0 after the last curve.
 * <p>
 * The start: {@link #poll} runs once a period (the entry's ROFT curves are available curves, and
 * RofstTrendCurve.readAndUpdatePoint polls their entry). When the trigger reads STARTLOADINGDATAS
 * the entry reads its curves' parameters, clears their points and its loaded files, writes
 * LOADINGDATAS to the trigger and goes to state 1; once the load has ended (state 0 again) it
 * writes "0" to a trigger that still reads LOADINGDATAS.
 */
public class LoadEntry {

    public static final String START = "STARTLOADINGDATAS";
    public static final String LOADING = "LOADINGDATAS";

    /** The RofstTrendCurves of the group. */
    public Vector curves = new Vector();
    public int state = 0;
    /** The next curve to load; -1 when none is. */
    public int curveIndex = -1;
    /** File name -> Integer: 10 loaded, 1..3 failed tries. */
    public Hashtable loadedFiles = new Hashtable();
    public ExtendedInfoSource xMinInfo = new ExtendedInfoSource();
    public ExtendedInfoSource xMaxInfo = new ExtendedInfoSource();
    public boolean hasTrigger = false;
    public ExtendedInfoSource triggerVariable = new ExtendedInfoSource();

    /** Starts a load when the trigger asks for one, and resets the trigger after a load. */
    public void poll() {
        if( !hasTrigger || state != 0 ) {
            return;
        }
        String signal = triggerVariable.getValue().trim();
        if( signal.equals( START ) ) {
            start();
        } else if( signal.equals( LOADING ) ) {
            if( Config.debug ) {
                System.out.println( "ROFT load done: " + summary() );
            }
            triggerVariable.setValue( "0" );
        }
    }

    /** Reads the curves' parameters and goes to state 1; false when a curve lacks its parameters. */
    public boolean start() {
        boolean ok = true;
        for( int i = 0; i < curves.size(); i++ ) {
            RofstTrendCurve curve = (RofstTrendCurve) curves.elementAt( i );
            readNamedPpo( curve.folderInfo );
            curve.updateRuntimeParams();
            if( curve.initNeededParams() != 1 ) {
                System.out.println( "! LoadEntry.start(): the parameters of ROFT curve " + curve.curveName + " are missing" );
                ok = false;
            }
            curve.clearLogs();
        }
        loadedFiles.clear();
        curveIndex = -1;
        if( Config.debug ) {
            System.out.println( "ROFT load start [" + xMinInfo.getValue() + ", " + xMaxInfo.getValue() + "] of " + curves.size() + " curves" );
        }
        if( hasTrigger ) {
            triggerVariable.setValue( LOADING );
        }
        state = 1;
        return ok;
    }

    /**
     * Reads the PPO that the info's value names (e.g. the folder PPO) from the PLC now: it is
     * named at run time, so no picture publishes it.
     */
    static void readNamedPpo( AlarmDefaults info ) {
        String name = info.getValue().trim();
        if( name.length() > 0 && Config.dataServer != null ) {
            Properties tags = new Properties();
            tags.put( name, name );
            Config.dataServer.publish( Config.appletName, (int) Config.getPeriod(), tags );
        }
    }

    /** The curves and their point counts, for the debug output. */
    public String summary() {
        StringBuffer sb = new StringBuffer();
        for( int i = 0; i < curves.size(); i++ ) {
            RofstTrendCurve curve = (RofstTrendCurve) curves.elementAt( i );
            sb.append( i == 0 ? "" : ", " ).append( curve.curveName ).append( " record " ).append( curve.recordNbr ).append( ": " ).append( curve.logs.size() ).append( " points" );
            if( curve.logs.size() > 0 ) {
                sb.append( " (first " ).append( curve.logs.firstElement() ).append( ", last " ).append( curve.logs.lastElement() ).append( ")" );
            }
        }
        sb.append( ", files " ).append( loadedFiles );
        return sb.toString();
    }
}
