/*
 * Runs three groups of checks, each on its own harness started from index.html:
 * Config.getPictureNr finds a view by name with or without its ".teq" ending, an AlarmDefaults
 * reference reads and writes according to its kind, and DataServer splits reads and escapes names.
 * The cleanup closes the harness and resets the static DataServer.encodeSpecialChar, because a
 * test that turns it on would otherwise leave it on for later tests in the same JVM.
 */
import static org.junit.Assert.*;

import java.util.Vector;
import org.junit.After;
import org.junit.Test;

/** The rules the jobs rest on: view names, value references, the request encoding. */
public class CoreRulesTest {

    AppletHarness app;

    @After
    public void stop() {
        if( app != null ) {
            app.close();
        }
        DataServer.encodeSpecialChar = false;
    }

    @Test
    public void viewNamesResolveWithOrWithoutTheirEnding() throws Exception {
        app = new AppletHarness( "index.html" );
        assertEquals( 1, Config.getPictureNr( "Second.teq" ) );
        assertEquals( 1, Config.getPictureNr( "Second" ) );
        // An unknown view name gives -1, not an exception.
        assertEquals( -1, Config.getPictureNr( "Nowhere.teq" ) );
    }

    @Test
    public void referencesResolveByTheirKind() throws Exception {
        app = new AppletHarness( "index.html" );
        AlarmDefaults ref = new AlarmDefaults();
        ref.name = "Level";
        // Before any kind is set, the reference reads as empty and still counts as met.
        assertEquals( "", ref.getValue() );
        assertTrue( ref.isMet() );
        // A constant's value is its own name.
        ref.kind = AlarmDefaults.KIND_CONSTANT;
        assertEquals( "Level", ref.getValue() );
        ref.kind = AlarmDefaults.KIND_PARAMETER;
        ref.name = "ProjectName";
        assertEquals( "Plant", ref.getValue() );
        ref.kind = AlarmDefaults.KIND_PLC_TYPE;
        ref.name = IMaster.plcTypeParamName;
        assertEquals( IMaster.defaultPlcType, ref.getValue() );
        // A container write lands in Config.tagStore, and the value "0" then makes isMet false.
        ref.kind = AlarmDefaults.KIND_CONTAINER;
        ref.name = "Box";
        ref.setValue( "0" );
        assertEquals( "0", Config.tagStore.get( "Box" ) );
        assertFalse( ref.isMet() );
        ref.kind = AlarmDefaults.KIND_PPO;
        ref.name = "Unknown";
        assertFalse( ref.isAvailable() );
        // An unknown PPO is not available, and its resolved name carries a leading "!".
        assertEquals( "!Unknown", ref.resolveName() );
        ref.name = "Level";
        // A write to a known PPO reaches the PLC server's memory.
        ref.setValue( "12" );
        assertEquals( "12", app.plc.get( "Level" ) );
        assertTrue( ref.isAvailable() );
    }

    @Test
    public void readsAreSplitByTheListSizeAndNamesEscaped() throws Exception {
        app = new AppletHarness( "index.html" );
        // A list size of 1 makes every tag go in its own request, so the two tags below need two
        // reads.
        Config.cgiOrderListMaxSize = 1;
        // A name holding & and = and a value holding a space test the escaping in both directions.
        app.plc.put( "A&B=C", "x y" );
        java.util.Properties tags = new java.util.Properties();
        tags.put( "A&B=C", "A&B=C" );
        tags.put( "Level", "Level" );
        Config.dataServer.publish( "Plant", 1000, tags );
        assertEquals( "x y", Config.tagStore.get( "A&B=C" ) );
        assertEquals( "73", Config.tagStore.get( "Level" ) );
        // By default "/" is kept and only the space becomes %20; with encodeSpecialChar on, "/"
        // becomes %2F too.
        assertEquals( "a/b%20c", DataServer.encode( "a/b c" ) );
        DataServer.encodeSpecialChar = true;
        assertEquals( "a%2Fb%20c", DataServer.encode( "a/b c" ) );
    }
}
