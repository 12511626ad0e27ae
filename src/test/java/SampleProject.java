/*
 * Writes the sample project's view files through TeqWriter: Main, Second and MessageBox here, the
 * writes, trend and alarm views through their own helpers, and an empty INITCO.itq. Each object
 * gets its header from teq.object and then its own part in the byte order the pictures read, so a
 * change to the order of the writes changes the file layout. The coordinates set here are the ones
 * the tests click, such as the buttons at y 300 and 350 and the drop-down at 150, 80.
 */
import java.awt.Color;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Test helper: writes the sample project's teq files (stubs/project) through TeqWriter.
 */
public class SampleProject {

    /**
     * Bits of the look flags, combined with |; CENTERED sets two bits, so its value is 24.
     */
    static final int FILLED = 2;
    static final int BORDERED = 4;
    static final int CENTERED = 8 | 16;
    static final Color PANEL = new Color( 0xDDE6EE );

    /** A text (FileViewerP) of a value, a button when it has a view target. */
    static void text( TeqWriter teq, int x, int y, int w, int h, int kind, String name, String view ) throws IOException {
        // A text without a view target is white and filled; with one it gets a border, centred
        // text, the panel colour and one view action.
        DataOutputStream o = teq.object( "FileViewerP", x, y, w, h );
        TeqWriter.mpainter( o, kind, name, view, view == null ? FILLED : FILLED | BORDERED | CENTERED, view == null ? Color.white : PANEL, Color.black );
    }

    /** A drop-down list of the PPO var, its items from one list entry, the pick to var. */
    static void dropDown( TeqWriter teq, int x, int y, String var, int listKind, int listType, String list, String destType ) throws IOException {
        DataOutputStream o = teq.object( "DropDownListP", x, y, 140, 24 );
        // The variable that the list shows and that the pick is written to.
        TeqWriter.ref( o, TeqWriter.PPO, var );
        // Two entries follow: the list source and the destination.
        o.writeInt( 2 );
        o.writeUTF( Defaults.LIST_SOURCE );
        o.writeUTF( Defaults.PRESS_TRIGGER );
        // The list source needs no variable, target or condition, so four empty references stand
        // in their places.
        for( int i = 0; i < 4; i++ ) {
            TeqWriter.ref( o, TeqWriter.NONE, "" );
        }
        o.writeByte( 2 );
        // The list length: one reference, which holds every item or names the shared list.
        o.writeByte( 1 );
        TeqWriter.ref( o, listKind, listType, list );
        // The destination writes the pick to the same PPO on release, as an index or as text.
        TeqWriter.entry( o, destType, Defaults.RELEASE_TRIGGER, TeqWriter.PPO, var, TeqWriter.NONE, "" );
        // Only one of the two CENTERED bits is set here.
        TeqWriter.look( o, FILLED | BORDERED | 8, Color.white, Color.black, 14 );
    }

    static void writeMain( File folder ) throws IOException {
        TeqWriter teq = new TeqWriter( new Color( 0xF0F0E8 ), Color.black );
        text( teq, 20, 10, 400, 24, TeqWriter.CONST, "Plant overview", null );
        text( teq, 20, 50, 120, 22, TeqWriter.CONST, "Temperature", null );
        text( teq, 150, 50, 100, 22, TeqWriter.PPO, "Temperature", null );
        text( teq, 20, 80, 120, 22, TeqWriter.CONST, "Mode", null );
        // The items are split on a backslash followed by n, written as "\\n" in Java, giving Off,
        // Manual and Auto.
        dropDown( teq, 150, 80, "Mode", TeqWriter.CONST, AlarmDefaults.TYPE_PLAIN, "Off\\nManual\\nAuto", Defaults.INDEX_DEST );
        DataOutputStream o = teq.object( "CircularGaugeP", 330, 50, 160, 160 );
        TeqWriter.mpainter( o, TeqWriter.PPO, "Pressure", null, FILLED | BORDERED, Color.white, Color.blue );
        // The gauge's own part follows the painter: seven doubles and then an int; PictureJobsTest
        // expects 150 to show as 100.
        for( double d : new double[] { 0, 100, 225, -270, 20, 80, 10 } ) {
            o.writeDouble( d );
        }
        o.writeInt( 7 );
        text( teq, 330, 215, 160, 22, TeqWriter.CONST, "Pressure", null );
        // The label lines stand 17 pixels apart, and the loop below places value row i at 120 + i
        // * 17 so each value lines up with its label.
        text( teq, 20, 120, 150, 150, TeqWriter.CONST, "Inactivity s\\nInactivity min\\nBlink\\nAuto increment\\nIsWebBrowser\\nVersion\\nInitial", null );
        String[] containers = { Config.inactivitySecsContainer, Config.inactivityMinutesContainer, Config.blinkContainer, Config.autoIncrementContainer, "IsWebBrowser", "IMaster.VERSION", Config.initialContainer };
        for( int i = 0; i < containers.length; i++ ) {
            text( teq, 175, 120 + i * 17, 100, 17, TeqWriter.CONTAINER, containers[ i ], null );
        }
        // The test clicks at (85, 315) and (85, 365) hit the Second view and Missing view buttons.
        text( teq, 20, 300, 130, 30, TeqWriter.CONST, "Second view", "Second.teq" );
        text( teq, 160, 300, 130, 30, TeqWriter.CONST, "Writes", "Writes.teq" );
        text( teq, 300, 300, 130, 30, TeqWriter.CONST, "Trends", "Trends.teq" );
        text( teq, 440, 300, 130, 30, TeqWriter.CONST, "Alarms", "Alarms.teq" );
        text( teq, 20, 350, 130, 30, TeqWriter.CONST, "Missing view", "Missing.teq" );
        teq.writeTo( new File( folder, "Main.teq" ) );
    }

    static void writeSecond( File folder ) throws IOException {
        TeqWriter teq = new TeqWriter( new Color( 0xE8F0F8 ), Color.black );
        text( teq, 20, 10, 400, 24, TeqWriter.CONST, "Second view", null );
        text( teq, 20, 50, 120, 22, TeqWriter.CONST, "Level", null );
        text( teq, 150, 50, 100, 22, TeqWriter.PPO, "Level", null );
        // Registers RecipeList as shared; the drop-down below names it with type TYPE_SHARED and
        // kind NONE, so its items come from that variable.
        teq.shared( TeqWriter.PPO, "RecipeList" );
        text( teq, 20, 80, 120, 22, TeqWriter.CONST, "Recipe", null );
        dropDown( teq, 150, 80, "Recipe", TeqWriter.NONE, AlarmDefaults.TYPE_SHARED, "RecipeList", Defaults.TEXT_DEST );
        text( teq, 20, 300, 130, 30, TeqWriter.CONST, "< Main", "Main.teq" );
        teq.writeTo( new File( folder, "Second.teq" ) );
    }

    static void writeMessageBox( File folder ) throws IOException {
        TeqWriter teq = new TeqWriter( new Color( 0xFFF4E0 ), Color.black );
        text( teq, 20, 10, 400, 24, TeqWriter.CONST, "Messages", null );
        text( teq, 20, 40, 600, 250, TeqWriter.CONTAINER, "MessageBoxCO", null );
        // Built by hand, because its view target is the container LastPage instead of a constant,
        // so Back returns to the view kept there.
        DataOutputStream o = teq.object( "FileViewerP", 20, 300, 130, 30 );
        TeqWriter.ref( o, TeqWriter.CONST, "< Back" );
        o.writeInt( 1 );
        TeqWriter.entry( o, Defaults.TYPE_VIEW, Defaults.RELEASE_TRIGGER, TeqWriter.NONE, "", TeqWriter.CONTAINER, "LastPage" );
        TeqWriter.look( o, FILLED | BORDERED | CENTERED, PANEL, Color.black, 14 );
        teq.writeTo( new File( folder, "MessageBox.teq" ) );
    }

    /**
     * Each writer puts its own file into the folder.
     */
    public static void write( File folder ) throws IOException {
        writeMain( folder );
        writeSecond( folder );
        writeMessageBox( folder );
        WritesSample.write( folder );
        TrendSample.write( folder );
        AlarmSample.write( folder );
        new TeqWriter( Color.white, Color.black ).writeTo( new File( folder, "INITCO.itq" ) );
    }
}
