import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A reference to one value, resolved by its kind: a constant is its own name; a PPO is a PLC
 * value (read from Config.tagStore, written through DataServer, and through the ExtendedInfoSource
 * that Config.ppoExtendedInfos holds for that name, if any, which gives its display form, e.g.
 * "09:30" of a time "0930"); a container is the tag store's entry; a parameter is the applet
 * parameter; the PLC type is the applet parameter of that name or IMaster.defaultPlcType; none is
 * empty.
 * <p>
 * Teq layout ({@link #loadFrom}): byte kind, byte type, UTF name. A PPO that is loaded is added
 * to Config.pictureProperties, so the picture's PPOs are published.
 */
public class AlarmDefaults {

    public static final int KIND_NONE = 0;
    public static final int KIND_CONSTANT = 1;
    public static final int KIND_PPO = 2;
    public static final int KIND_PARAMETER = 3;
    public static final int KIND_PLC_TYPE = 4;
    public static final int KIND_CONTAINER = 5;

    public static final int TYPE_PLAIN = 0;
    /** An entry that stands for the SharedAlarmDefaults registered under its name. */
    public static final int TYPE_SHARED = 1;

    public static final String TYPE_PPO = "PPO";
    public static final String TYPE_PPO_ALT = "PPO_ALT";
    /** Separates a register and a bit number in a PPO name, e.g. "R100.3". */
    public static final String BIT_MARKER = ".";

    public String name = "";
    public int kind = KIND_NONE;
    public String suffix = "";
    public int type = TYPE_PLAIN;
    public String sourceType = "";
    /** The PPO that a read or write addresses. */
    public String sourceName = null;
    public String sourceValue = "";
    public String lastReadValue = "";
    public String formattedValue = "";
    public Vector defaultValues = new Vector();

    public String getValue() {
        String value = "";
        try {
            switch( kind ) {
                case KIND_CONSTANT:
                    value = name;
                    break;
                case KIND_PPO:
                    AlarmDefaults source = extended();
                    source.lastReadValue = source.readPpo( name );
                    source.updateFormattedValue();
                    value = source.formattedValue;
                    break;
                case KIND_CONTAINER:
                    value = Config.tagStore.get( name );
                    break;
                case KIND_PARAMETER:
                case KIND_PLC_TYPE:
                    value = Config.master == null ? null : Config.master.getParameter( name );
                    if( value == null ) {
                        value = kind == KIND_PLC_TYPE ? IMaster.defaultPlcType : "";
                    }
                    break;
                default:
                    value = "";
            }
        } catch( Exception e ) {
            System.out.println( "! Exception in AlarmDefaults.getValue() of " + name + ", " + e );
        }
        return value == null ? "" : value;
    }

    public void setValue( String value ) {
        try {
            switch( kind ) {
                case KIND_PPO:
                    AlarmDefaults target = extended();
                    target.sourceName = name;
                    target.writeSourceValue( value );
                    break;
                case KIND_CONTAINER:
                    Config.tagStore.set( name, value );
                    break;
                default:
                    break;
            }
        } catch( Exception e ) {
            System.out.println( "! Exception in AlarmDefaults.setValue() of " + name + ", " + e );
        }
    }

    /** The definition of INITPPO.tcr for this PPO, or this reference itself. */
    private AlarmDefaults extended() {
        Object ext = Config.ppoExtendedInfos == null ? null : Config.ppoExtendedInfos.get( name );
        return ext instanceof ExtendedInfoSource ? (AlarmDefaults) ext : this;
    }

    private String readPpo( String ppoName ) {
        sourceName = ppoName;
        return readSourceValue();
    }

    /** Reads the PPO named by sourceName. */
    public String readSourceValue() {
        return sourceName == null ? "" : Config.readPlcValue( sourceName );
    }

    /** Writes the PPO named by sourceName. */
    public void writeSourceValue( String value ) {
        if( sourceName != null && Config.dataServer != null ) {
            Config.dataServer.write( sourceName, value );
            sourceValue = value;
        }
    }

    /** A PPO is available once a value was read for it (a bit name's, for its register); other kinds always are. */
    public boolean isAvailable() {
        return kind != KIND_PPO || Config.tagStore.contains( Config.registerOf( name ) );
    }

    /** As a condition: met when it names nothing, or its value is neither empty nor "0". */
    public boolean isMet() {
        if( kind == KIND_NONE ) {
            return true;
        }
        String value = getValue();
        return value.length() > 0 && !value.equals( "0" );
    }

    /** The value a PPO names (e.g. a folder); "!name" when it has none; never null. */
    public String resolveName() {
        if( kind == KIND_NONE || name == null || name.length() == 0 ) {
            return Config.noPpoName;
        }
        String value = getValue();
        return value.length() > 0 ? value : "!" + name;
    }

    public void updateFormattedValue() {
        formattedValue = lastReadValue;
    }

    /** Copies this reference's fields into the given one. */
    public void copyBase( AlarmDefaults copy ) {
        copy.name = name;
        copy.kind = kind;
        copy.suffix = suffix;
        copy.type = type;
        copy.sourceType = sourceType;
        copy.sourceName = sourceName;
        copy.sourceValue = sourceValue;
        copy.lastReadValue = lastReadValue;
        copy.formattedValue = formattedValue;
        copy.defaultValues = (Vector) defaultValues.clone();
    }

    /** Gives a twin of a shared variable this entry's own use: its suffix and default values. */
    public void copyTo( AlarmDefaults target ) {
        target.suffix = suffix;
        target.defaultValues = (Vector) defaultValues.clone();
    }

    public AlarmDefaults twin() {
        AlarmDefaults copy = new AlarmDefaults();
        copyBase( copy );
        return copy;
    }

    public void loadFrom( DataInputStream dis ) throws IOException {
        kind = dis.readByte();
        type = dis.readByte();
        name = dis.readUTF();
        if( kind == KIND_PPO && name.length() > 0 && Config.pictureProperties != null ) {
            Config.pictureProperties.put( name, name );
        }
    }
}
