/*
 * Checks that writes go through INITPPO.tcr's rules. One harness, PLC and IMaster serve every
 * test, so PLC values written by one test stay for the next. Writes go through fresh AlarmDefaults
 * references. rejected checks that a refused write brings up MessageBox.teq and returns its text,
 * while the PLC value stays unchanged.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Checked writes through INITPPO.tcr: IMaster started on the sample project's page against the
 * stand-in, values written through AlarmDefaults as the drop-down lists write them.
 */
public class WritesTest {

    static AppletHarness harness;
    static PlcWebServer plc;
    static IMaster master;

    @BeforeClass
    public static void start() throws Exception {
        harness = new AppletHarness( "index.html" );
        plc = harness.plc;
        master = harness.master;
        master.publishTags();
    }

    @AfterClass
    public static void stop() {
        harness.close();
    }

    static AlarmDefaults ppo( String name ) {
        AlarmDefaults ref = new AlarmDefaults();
        ref.kind = AlarmDefaults.KIND_PPO;
        ref.name = name;
        return ref;
    }

    /**
     * Separate references are used for the write and the read, with publishTags between them. The
     * result is what a new reference reads, e.g. "08:00", while the PLC holds "0800".
     */
    static String writeAndRead( String name, String value ) {
        ppo( name ).setValue( value );
        master.publishTags();
        return ppo( name ).getValue();
    }

    /** Writes a value that must be rejected from the Writes view: the message box text. */
    static String rejected( AlarmDefaults dest, String value ) {
        Config.setActiveView( Config.getPictureNr( "Writes.teq" ) );
        // The message-box state is cleared first so that each rejected call starts from the same
        // state.
        Config.messageBoxState = 0;
        dest.setValue( value );
        master.paint( master.getGraphics() );
        assertEquals( "MessageBox.teq", harness.shown() );
        return Config.tagStore.get( "MessageBoxCO" );
    }

    @Test
    public void theDropDownWritesInsideTheLimitsAndTheMessageBoxSaysWhyNotOutside() throws Exception {
        Config.setActiveView( Config.getPictureNr( "Main.teq" ) );
        harness.click( 225, 315 );
        assertEquals( "Writes.teq", harness.shown() );
        DropDownListP setpoint = (DropDownListP) harness.objectAt( 220, 60 );
        assertEquals( "20", setpoint.variable.getValue() );
        // Entry 1 is the write destination, which dropDown writes after the item list.
        AlarmDefaults dest = setpoint.infoSources.getEntry( 1 ).variable;
        dest.setValue( "50" );
        assertEquals( "50", plc.get( "Setpoint" ) );
        // 500 is above the limit of 100, so the message names the range and the PLC keeps 50.
        assertEquals( Config.outOfLimitsMessage + "10 ... 100 ]", rejected( dest, "500" ) );
        assertEquals( "50", plc.get( "Setpoint" ) );
    }

    @Test
    public void anInvalidTimeIsNotWrittenAndAValidOneReadsInItsFormat() {
        assertEquals( Config.invalidTimeMessage, rejected( ppo( "StartTime" ), "25:00" ) );
        assertEquals( "0630", plc.get( "StartTime" ) );
        assertEquals( "08:00", writeAndRead( "StartTime", "08:00" ) );
        assertEquals( "0800", plc.get( "StartTime" ) );
    }

    @Test
    public void aBitReadsFromItsRegisterAndItsWriteSetsIt() {
        Config.setActiveView( Config.getPictureNr( "Writes.teq" ) );
        master.paint( master.getGraphics() );
        assertTrue( ( (DropDownListP) harness.objectAt( 220, 152 ) ).variable.isAvailable() );
        assertEquals( "0", ppo( "R100.3" ).getValue() );
        assertEquals( "1", writeAndRead( "R100.3", "1" ) );
        // Bit 3 is 8; the bit read 0 before, so R100 held 5 and 5 | 8 gives 13.
        assertEquals( "13", plc.get( "R100" ) );
    }

    @Test
    public void aPackedStringWithACharAbove0x7FRoundTrips() {
        assertEquals( "Pump A", ppo( "MD100" ).getValue() );
        assertEquals( "Ventil \u00dc", writeAndRead( "MD100", "Ventil \u00dc" ) );
        // A non-zero MD101 shows the packed text reaches past MD100.
        assertTrue( Long.parseLong( plc.get( "MD101" ) ) > 0 );
    }

    @Test
    public void aWriteWithUnitGoesToTheWriteAddress() {
        ppo( "Flow" ).setValue( "12.5 l/min" );
        // The value, without its unit, goes to FlowSet, while Flow keeps its own 7.5.
        assertEquals( "12.5", plc.get( "FlowSet" ) );
        assertEquals( "7.5", plc.get( "Flow" ) );
    }
}
