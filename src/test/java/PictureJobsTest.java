/*
 * Checks the pictures of the sample project against live values, with a fresh harness on
 * index.html before each test and closed after it. Values set in the PLC are polled into
 * Config.tagStore and then drawn, clicks and list picks write back to the PLC or change the view,
 * and the system containers update on their own. The paint helper draws one painter alone into a
 * 640x480 image at the geometry its picture gives it, and pixels counts its opaque black pixels so
 * two paints can be compared.
 */
import static org.junit.Assert.*;

import java.awt.Choice;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The jobs of the pictures with live values, on the sample project as the README starts it. */
public class PictureJobsTest {

    AppletHarness app;

    @Before
    public void start() throws Exception {
        app = new AppletHarness( "index.html" );
    }

    @After
    public void stop() {
        app.close();
    }

    @Test
    public void startShowsTheMainViewWithoutWarnings() throws Exception {
        // Start has finished and no warning has switched to the message box.
        assertTrue( app.master.initCompleted );
        assertEquals( "Main.teq", app.shown() );
        assertEquals( 0, Config.messageBoxState );
    }

    @Test
    public void valuesChangedInThePlcShowWithinAPeriod() throws Exception {
        app.plc.put( "Temperature", "30.25" );
        // The new value must reach tagStore through a poll within 3 seconds.
        assertTrue( AppletHarness.waitFor( () -> Config.tagStore.get( "Temperature" ).equals( "30.25" ), 3000 ) );
        // The point lies in the Temperature value text at 150..250, 50..72.
        BufferedImage before = paint( (FileViewerP) app.objectAt( 160, 55 ) );
        Config.tagStore.set( "Temperature", "-" );
        // Replacing the text changes the count of black pixels, which shows the text is drawn from
        // tagStore.
        assertNotEquals( pixels( before ), pixels( paint( (FileViewerP) app.objectAt( 160, 55 ) ) ) );
    }

    @Test
    public void aStoppedServerGivesAWarningAfterTheErrorLimit() throws Exception {
        // The list is emptied first, so its first entry can only come from the stopped server.
        app.master.warningMessages.removeAllElements();
        app.plc.stop();
        assertTrue( AppletHarness.waitFor( () -> app.master.warningMessages.size() == 1, 8000 ) );
        // The warning is given only once the fail count reaches cgiErrorLimit.
        assertTrue( Config.dataServer.failCount >= app.master.cgiErrorLimit );
    }

    @Test
    public void theGaugeFollowsItsPpo() throws Exception {
        // The gauge covers 330..490, 50..210.
        CircularGaugeP gauge = (CircularGaugeP) app.objectAt( 400, 120 );
        assertTrue( AppletHarness.waitFor( () -> Config.tagStore.contains( "Pressure" ), 3000 ) );
        paint( gauge );
        assertEquals( 42.0, gauge.value, 0.0 );
        Config.tagStore.set( "Pressure", "150" );
        paint( gauge );
        // 150 lies above the gauge's range, so 100 is shown.
        assertEquals( "clamped to the range", 100.0, gauge.value, 0.0 );
    }

    @Test
    public void aPickInTheDropDownListWritesTheIndexAndEscapeClosesIt() throws Exception {
        DropDownListP list = (DropDownListP) app.objectAt( 200, 90 );
        assertTrue( AppletHarness.waitFor( () -> Config.tagStore.contains( "Mode" ), 3000 ) );
        paint( list );
        // A press opens the Choice with the three items Off, Manual and Auto.
        app.master.handlePress( 200, 90 );
        Choice choice = list.choice;
        assertTrue( choice.isVisible() );
        assertEquals( 3, choice.getItemCount() );
        // The list's destination is an index, so picking Auto writes "2".
        choice.select( 2 );
        list.itemStateChanged( new ItemEvent( choice, ItemEvent.ITEM_STATE_CHANGED, "Auto", ItemEvent.SELECTED ) );
        assertEquals( "2", app.plc.get( "Mode" ) );
        assertFalse( choice.isVisible() );
        app.master.handlePress( 200, 90 );
        // Releasing Escape closes the open list without writing.
        list.keyReleased( new KeyEvent( choice, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED ) );
        assertFalse( choice.isVisible() );
        // from a value not in the list, a pick of the first item is a change of the selection
        app.plc.put( "Mode", "9" );
        assertTrue( AppletHarness.waitFor( () -> Config.tagStore.get( "Mode" ).equals( "9" ), 3000 ) );
        paint( list );
        app.master.handlePress( 200, 90 );
        // For a value that matches no item, the list shows an empty entry at the top, so item 1 is
        // then Off and its pick writes "0".
        assertEquals( "", choice.getSelectedItem() );
        choice.select( 1 );
        list.itemStateChanged( new ItemEvent( choice, ItemEvent.ITEM_STATE_CHANGED, "Off", ItemEvent.SELECTED ) );
        assertEquals( "0", app.plc.get( "Mode" ) );
    }

    @Test
    public void aButtonShowsTheViewItNamesAndAnUnknownViewIsReported() throws Exception {
        // The button at 20..150, 300..330 leads from Main to Second, and the same place on Second
        // leads back.
        app.click( 85, 315 );
        assertEquals( "Second.teq", app.shown() );
        app.click( 85, 315 );
        assertEquals( "Main.teq", app.shown() );
        app.master.warningMessages.removeAllElements();
        // The Missing view button keeps Main shown and reports the view name after
        // viewNotFoundMessage.
        app.click( 85, 365 );
        assertEquals( "Main.teq", app.shown() );
        assertTrue( app.master.warningMessages.contains( Config.viewNotFoundMessage + " Missing.teq" ) );
    }

    @Test
    public void theSystemContainersHoldTheirValuesAndAClickResetsInactivity() throws Exception {
        assertEquals( "1", Config.tagStore.get( "IsWebBrowser" ) );
        assertEquals( "5.14.1000", Config.tagStore.get( "IMaster.VERSION" ) );
        String blink = Config.tagStore.get( Config.blinkContainer );
        // The blink container must change within 3 seconds, and the seconds of inactivity must
        // leave 0.
        assertTrue( AppletHarness.waitFor( () -> !Config.tagStore.get( Config.blinkContainer ).equals( blink ), 3000 ) );
        assertTrue( AppletHarness.waitFor( () -> !Config.tagStore.get( Config.inactivitySecsContainer ).equals( "0" ), 3000 ) );
        // 25 days back is 25 * 24 * 60 = 36000 minutes, which the minutes container must show.
        Config.lastActivityTime = Config.now() - 25L * 24 * 3600 * 1000;
        assertTrue( AppletHarness.waitFor( () -> Config.tagStore.get( Config.inactivityMinutesContainer ).equals( "36000" ), 3000 ) );
        // A click resets both inactivity containers to "0" at once.
        app.click( 600, 450 );
        assertEquals( "0", Config.tagStore.get( Config.inactivitySecsContainer ) );
        assertEquals( "0", Config.tagStore.get( Config.inactivityMinutesContainer ) );
    }

    static BufferedImage paint( Painter p ) {
        BufferedImage image = new BufferedImage( 640, 480, BufferedImage.TYPE_INT_RGB );
        Picture picture = Config.master.getCurrentPicture();
        // Only the painter given is drawn, at the bounds its PainterInfo holds in the current
        // picture.
        for( int i = 0; i < picture.objects.size(); i++ ) {
            PainterInfo info = (PainterInfo) picture.objects.elementAt( i );
            if( info.getPainter() == p ) {
                PainterBounds b = info.getGeometry();
                p.paint( image.getGraphics(), b.left, b.top, b.width, b.height, null, null, false, false, Config.master, 0, 0, 1 );
            }
        }
        return image;
    }

    static int pixels( BufferedImage image ) {
        int sum = 0;
        for( int x = 0; x < image.getWidth(); x++ ) {
            for( int y = 0; y < image.getHeight(); y++ ) {
                // getRGB on a TYPE_INT_RGB image gives opaque black as 0xFF000000; every other
                // colour counts 0.
                sum += image.getRGB( x, y ) == 0xFF000000 ? 1 : 0;
            }
        }
        return sum;
    }
}
