/*
 * Runs the XML exchange against the PLC server through the SOAP page, with one harness for the
 * whole class and publishTags called at start so tagStore already holds the values. Both tests
 * share that harness, so the failing-post test puts the service address back in a finally block
 * before the harness closes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Vector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The XML exchange: IMaster on the sample project's SOAPIF page against the stand-in. */
public class SoapTest {

    static AppletHarness harness;
    static IMaster master;

    @BeforeClass
    public static void start() throws Exception {
        harness = new AppletHarness( "index-soap.html" );
        master = harness.master;
        master.publishTags();
    }

    @AfterClass
    public static void stop() {
        harness.close();
    }

    @Test
    public void valuesAndWritesGoAsXmlToTheSameMemory() {
        assertEquals( true, SoapInterface.enabled );
        assertEquals( "73", Config.tagStore.get( "Level" ) );
        assertEquals( "Pump A", WritesTest.ppo( "MD100" ).getValue() );
        // The value holds <, & and a non-ASCII letter, which must survive the XML round trip both
        // ways.
        WritesTest.ppo( "Level" ).setValue( "a<b & \u00e9" );
        assertEquals( "a<b & \u00e9", harness.plc.get( "Level" ) );
        // Publishing again reads the written value back into tagStore.
        master.publishTags();
        assertEquals( "a<b & \u00e9", Config.tagStore.get( "Level" ) );
    }

    @Test
    public void aPostThatFailsIsCounted() {
        String address = master.xmlOpcWebserviceAddress;
        // A wrong address makes the read return null and raises failCount by exactly one.
        master.xmlOpcWebserviceAddress = "/nowhere";
        int failed = Config.dataServer.failCount;
        try {
            assertNull( Config.dataServer.read( new Vector() ) );
            assertEquals( failed + 1, Config.dataServer.failCount );
        } finally {
            master.xmlOpcWebserviceAddress = address;
        }
    }
}
