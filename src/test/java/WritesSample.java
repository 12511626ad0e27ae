/*
 * Builds the Writes.teq page with TeqWriter: a title, then one row per PPO from the rows table,
 * made of a label, a drop-down list that writes that PPO and a text showing its value. Extra value
 * texts are added for FlowSet and R100, and a rectangle links back to Main.teq. writeTo saves the
 * page into the project folder.
 */
import java.awt.Color;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Test helper: writes the sample project's Writes.teq, whose drop-down lists write the PPOs that
 * stubs/project/INITPPO.tcr defines (limits, unit and write address, time, bit, packed string)
 * and whose texts show their values.
 */
public class WritesSample {

    /** A drop-down list showing a PPO and writing the item's text (or index) to it. */
    static void dropDown( TeqWriter teq, int y, String ppo, String items, String dest ) throws IOException {
        // At x 150 and 140 wide, the list sits between the label (x 20 to 145) and the value text
        // at x 300, so a point such as (220, 60) hits the first row's list.
        DataOutputStream o = teq.object( "DropDownListP", 150, y, 140, 24 );
        TeqWriter.ref( o, TeqWriter.PPO, ppo );
        o.writeInt( 2 );
        TeqWriter.listEntry( o, new int[] { TeqWriter.CONST }, new String[] { items } );
        // The destination writes the same PPO the list shows, on release, as the item's text or as
        // its index, depending on dest.
        TeqWriter.entry( o, dest, Defaults.RELEASE_TRIGGER, TeqWriter.PPO, ppo, TeqWriter.NONE, "" );
        TeqWriter.look( o, SampleProject.FILLED | SampleProject.BORDERED | 8, Color.white, Color.black, 14 );
    }

    public static void write( File folder ) throws IOException {
        TeqWriter teq = new TeqWriter( new Color( 0xF4F0F8 ), Color.black );
        SampleProject.text( teq, 20, 10, 500, 24, TeqWriter.CONST, "Checked writes (INITPPO.tcr)", null );
        // Items are joined by a backslash and n, not by a line break. Some items fall outside what
        // the PPO accepts (500, 25:00), so the rejected writes can be tested. The bit row writes
        // indexes, so Off writes 0 and On writes 1.
        String[][] rows = {
            { "Setpoint 10..100", "Setpoint", "10\\n20\\n500", Defaults.TEXT_DEST },
            { "Flow (to FlowSet)", "Flow", "5 l/min\\n12.5 l/min", Defaults.TEXT_DEST },
            { "Start time", "StartTime", "06:30\\n08:00\\n25:00", Defaults.TEXT_DEST },
            { "Pump bit R100.3", "R100.3", "Off\\nOn", Defaults.INDEX_DEST },
            { "Label MD100", "MD100", "Pump A\\nVentil \u00dc\\nOff", Defaults.TEXT_DEST } };
        for( int i = 0; i < rows.length; i++ ) {
            // Rows are 34 px apart, so row 1 (Flow) lies at y 84 and row 3 (the bit) at y 152, the
            // heights of the FlowSet and R100 texts below.
            int y = 50 + i * 34;
            SampleProject.text( teq, 20, y, 125, 22, TeqWriter.CONST, rows[ i ][ 0 ], null );
            dropDown( teq, y, rows[ i ][ 1 ], rows[ i ][ 2 ], rows[ i ][ 3 ] );
            SampleProject.text( teq, 300, y, 120, 22, TeqWriter.PPO, rows[ i ][ 1 ], null );
        }
        SampleProject.text( teq, 430, 84, 120, 22, TeqWriter.PPO, "FlowSet", null );
        SampleProject.text( teq, 430, 152, 120, 22, TeqWriter.PPO, "R100", null );
        SampleProject.text( teq, 20, 400, 130, 30, TeqWriter.CONST, "< Main", null );
        // The "< Main" text has no link; this rectangle over the same box carries the link to
        // Main.teq.
        DataOutputStream o = teq.object( "XRectangleP", 20, 400, 130, 30 );
        TeqWriter.mpainter( o, TeqWriter.NONE, "", "Main.teq", SampleProject.BORDERED, Color.white, Color.black );
        teq.writeTo( new File( folder, "Writes.teq" ) );
    }
}
