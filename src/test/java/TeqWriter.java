import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Test helper: writes teq files in the layout Picture's class comment documents. The sample
 * project's teqs are written by {@link #main} (java -cp target/test-classes:target/classes
 * TeqWriter stubs/project).
 */
public class TeqWriter {

    public static final int NONE = AlarmDefaults.KIND_NONE;
    public static final int CONST = AlarmDefaults.KIND_CONSTANT;
    public static final int PPO = AlarmDefaults.KIND_PPO;
    public static final int CONTAINER = AlarmDefaults.KIND_CONTAINER;

    private final Color background;
    private final Color foreground;
    private final ByteArrayOutputStream shared = new ByteArrayOutputStream();
    private final ByteArrayOutputStream objects = new ByteArrayOutputStream();
    private final ByteArrayOutputStream curves = new ByteArrayOutputStream();
    private int sharedCount = 0;
    private int objectCount = 0;

    public TeqWriter( Color background, Color foreground ) {
        this.background = background;
        this.foreground = foreground;
    }

    /** Registers a shared variable. */
    public TeqWriter shared( int kind, String name ) throws IOException {
        ref( new DataOutputStream( shared ), kind, AlarmDefaults.TYPE_SHARED, name );
        sharedCount++;
        return this;
    }

    /** Starts an object; its own part is written to the stream returned. */
    public DataOutputStream object( String className, int x, int y, int w, int h ) throws IOException {
        DataOutputStream o = new DataOutputStream( objects );
        o.writeUTF( className );
        o.writeInt( x );
        o.writeInt( y );
        o.writeInt( w );
        o.writeInt( h );
        o.writeInt( 0 );
        o.writeInt( 1 );
        objectCount++;
        return o;
    }

    /** The stream of the trend curves part (int count first); empty means no curves. */
    public DataOutputStream curves() {
        return new DataOutputStream( curves );
    }

    public static void ref( DataOutputStream o, int kind, int type, String name ) throws IOException {
        o.writeByte( kind );
        o.writeByte( type );
        o.writeUTF( name );
    }

    public static void ref( DataOutputStream o, int kind, String name ) throws IOException {
        ref( o, kind, AlarmDefaults.TYPE_PLAIN, name );
    }

    /** An entry (Defaults) without list: variable, target and condition as kind/name pairs. */
    public static void entry( DataOutputStream o, String type, String trigger, int varKind, String var, int targetKind, String target ) throws IOException {
        o.writeUTF( type );
        o.writeUTF( trigger );
        ref( o, varKind, var );
        ref( o, targetKind, target );
        ref( o, NONE, "" );
        ref( o, NONE, "" );
        o.writeByte( 2 );
        o.writeByte( 0 );
    }

    /** A list source entry whose list holds the given entries. */
    public static void listEntry( DataOutputStream o, int[] kinds, String[] names ) throws IOException {
        o.writeUTF( Defaults.LIST_SOURCE );
        o.writeUTF( Defaults.PRESS_TRIGGER );
        for( int i = 0; i < 4; i++ ) {
            ref( o, NONE, "" );
        }
        o.writeByte( 2 );
        o.writeByte( names.length );
        for( int i = 0; i < names.length; i++ ) {
            ref( o, kinds[ i ], names[ i ] );
        }
    }

    /** MPainter's part after the variable and the entries. */
    public static void look( DataOutputStream o, int flags, Color bg, Color fg, int fontSize ) throws IOException {
        o.writeInt( 0 );
        o.writeInt( flags );
        o.writeInt( bg.getRGB() );
        o.writeInt( fg.getRGB() );
        o.writeUTF( "Dialog" );
        o.writeInt( fontSize );
    }

    /** A painter of MPainter's layout showing a variable, with one view action or none. */
    public static void mpainter( DataOutputStream o, int varKind, String var, String viewTarget, int flags, Color bg, Color fg ) throws IOException {
        ref( o, varKind, var );
        o.writeInt( viewTarget == null ? 0 : 1 );
        if( viewTarget != null ) {
            entry( o, Defaults.TYPE_VIEW, Defaults.RELEASE_TRIGGER, NONE, "", CONST, viewTarget );
        }
        look( o, flags, bg, fg, 14 );
    }

    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream( bytes );
        o.writeUTF( "TEQ1" );
        o.writeInt( background.getRGB() );
        o.writeInt( foreground.getRGB() );
        o.writeInt( sharedCount );
        o.write( shared.toByteArray() );
        o.writeInt( objectCount );
        o.write( objects.toByteArray() );
        if( curves.size() == 0 ) {
            o.writeInt( 0 );
        } else {
            o.write( curves.toByteArray() );
        }
        return bytes.toByteArray();
    }

    public void writeTo( File file ) throws IOException {
        try( FileOutputStream out = new FileOutputStream( file ) ) {
            out.write( toBytes() );
        }
    }

    public static void main( String[] args ) throws IOException {
        File folder = new File( args.length > 0 ? args[0] : "stubs/project" );
        SampleProject.write( folder );
    }
}
