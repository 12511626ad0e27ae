/*
 * Drives the warning flow through clicks and paints: a failed view change adds a warning, the
 * message box view shows the collected text, and its Back button returns to the view kept in the
 * LastPage container. Further tests read a UTF-16 html tags file, follow the PLC's ShownTeq
 * variable in mirror browsing, and take list items from a shared variable. The cleanup closes the
 * harness with no null check, so every test must build one first.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;
import org.junit.After;
import org.junit.Test;

/** The warnings, the html tags files, mirror browsing, loading modes and shared variables. */
public class MessageJobsTest {

    AppletHarness app;

    @After
    public void stop() {
        app.close();
    }

    @Test
    public void theWarningButtonShowsTheMessagesInTheMessageBoxView() throws Exception {
        app = new AppletHarness( "index.html" );
        // The point lies inside Main's Missing view button (20..150, 350..380), so the click asks
        // for an absent view and adds a warning.
        app.click( 85, 365 );
        // The click near the top left then opens the warnings in the MessageBox view.
        app.click( 40, 12 );
        assertEquals( "MessageBox.teq", app.shown() );
        // MessageBoxCO holds the warning lines, each ending in CR LF.
        assertTrue( Config.tagStore.get( "MessageBoxCO" ).contains( " Missing.teq\r\n" ) );
        // LastPage keeps the view left behind, without its ending; getPictureNr still finds it.
        assertEquals( "Main", Config.tagStore.get( "LastPage" ) );
        assertEquals( 0, Config.messageBoxState );
        // The point hits MessageBox's Back button (20..150, 300..330), whose view target is read
        // from LastPage.
        app.click( 85, 315 );
        assertEquals( "Main.teq", app.shown() );
    }

    @Test
    public void withoutAViewToShowTheWarningButtonIsDrawn() throws Exception {
        // A copy of the sample project's plain files with Main.teq left out, so the start view
        // cannot be loaded.
        File project = Files.createTempDirectory( "project" ).toFile();
        for( File file : new File( "stubs/project" ).listFiles() ) {
            if( file.isFile() && !file.getName().equals( "Main.teq" ) ) {
                Files.copy( file.toPath(), new File( project, file.getName() ).toPath() );
            }
        }
        app = new AppletHarness( project, "index.html" );
        app.master.paint( app.master.getGraphics() );
        assertNull( app.shown() );
        assertEquals( 1, Config.messageBoxState );
        // The missing view appears in the list with two leading spaces, and state 1 is left set.
        assertTrue( app.master.warningMessages.contains( "  Main.teq" ) );
    }

    @Test
    public void stateTwoSwitchesToTheMessageBoxAtOnceAndTickDropsOldWarnings() throws Exception {
        app = new AppletHarness( "index.html" );
        // State 2 with a pending text switches to the message box on painting, with no click
        // needed.
        Config.pendingWarningText = "out of limits";
        Config.messageBoxState = 2;
        app.master.paint( app.master.getGraphics() );
        app.master.paint( app.master.getGraphics() );
        assertEquals( "MessageBox.teq", app.shown() );
        assertEquals( "out of limits", Config.tagStore.get( "MessageBoxCO" ) );
        app.click( 85, 315 );
        // Moves the warning time back by warnDisplayTime seconds (times 1000 for milliseconds)
        // plus 1 ms, so tick finds the warnings expired, drops them and sets the state back to 0.
        Config.warningTime = Config.now() - Config.warnDisplayTime * 1000L - 1;
        Config.tick();
        assertEquals( 0, Config.messageBoxState );
        assertEquals( 0, app.master.warningMessages.size() );
    }

    @Test
    public void theHtmlTagsFileOverridesTheAppletTagAndMayBeUtf16() throws Exception {
        app = new AppletHarness( "index.html" );
        // The period given in the applet tag of index.html.
        assertEquals( 1000, app.master.period );
        File csv = File.createTempFile( "tags", ".csv" );
        // The file opens with the byte order mark U+FEFF and is written as UTF-16LE; each line is
        // name;value, and the non-ASCII letter checks the decoding.
        Files.write( csv.toPath(), "\uFEFFPeriod;2000\nName;\u00c4pfel".getBytes( StandardCharsets.UTF_16LE ) );
        Hashtable tags = new Hashtable();
        app.master.parseHtmlTagsCsvFile( csv.toURI().toString(), tags );
        assertEquals( "2000", tags.get( "Period" ) );
        assertEquals( "\u00c4pfel", tags.get( "Name" ) );
    }

    @Test
    public void mirrorBrowsingFollowsThePpoAndTeqsLoadWhenNeededOrFallBack() throws Exception {
        app = new AppletHarness( "index-mirror.html" );
        assertEquals( "Main.teq", app.shown() );
        // iPictures holds one Vector per view; its element 0 is the loaded picture, null until the
        // view is needed.
        Vector second = (Vector) app.master.iPictures.elementAt( Config.getPictureNr( "Second.teq" ) );
        assertNull( "not loaded at the start", second.elementAt( 0 ) );
        // Writing ShownTeq in the PLC makes the master follow it; each poll repaints, for up to 4
        // seconds.
        app.plc.put( "ShownTeq", "Second.teq" );
        assertTrue( AppletHarness.waitFor( () -> { app.master.paint( app.master.getGraphics() ); return "Second.teq".equals( app.shown() ); }, 4000 ) );
        app.plc.put( "ShownTeq", "Main.teq" );
        assertTrue( AppletHarness.waitFor( () -> { app.master.paint( app.master.getGraphics() ); return "Main.teq".equals( app.shown() ); }, 4000 ) );
        assertNull( "dropped by Keep Teqs", second.elementAt( 0 ) );
        app.plc.put( "ShownTeq", "Missing.teq" );
        // A missing view gives both the name warning and the teq load error, and the last view
        // stays shown.
        assertTrue( AppletHarness.waitFor( () -> { app.master.paint( app.master.getGraphics() ); return app.master.warningMessages.contains( "  Missing.teq" ); }, 4000 ) );
        assertTrue( app.master.warningMessages.contains( Config.teqLoadErrorMessage ) );
        assertEquals( "falls back to the last view", "Main.teq", app.shown() );
        // Once a message opens the message box view, a ShownTeq change over 2.5 seconds does not
        // replace it.
        Config.showMessage( "x", 1 );
        app.click( 40, 12 );
        app.plc.put( "ShownTeq", "Second.teq" );
        Thread.sleep( 2500 );
        app.master.paint( app.master.getGraphics() );
        assertEquals( "the message box view is kept", "MessageBox.teq", app.shown() );
    }

    @Test
    public void aSharedListEntryStandsForTheRegisteredVariable() throws Exception {
        app = new AppletHarness( "index.html" );
        // The click goes to the Second view, whose shared variable RecipeList is then read.
        app.click( 85, 315 );
        assertTrue( AppletHarness.waitFor( () -> Config.tagStore.contains( "RecipeList" ), 3000 ) );
        // The drop-down at 150..290, 80..104 on Second covers this point as well.
        DropDownListP list = (DropDownListP) app.objectAt( 200, 90 );
        PictureJobsTest.paint( list );
        app.master.handlePress( 200, 90 );
        assertEquals( 3, list.choice.getItemCount() );
        assertEquals( "Pie", list.choice.getItem( 2 ) );
        // The shared list entry is kept under its name as a SharedAlarmDefaults.
        assertTrue( Globals.sharedVariables.get( "RecipeList" ) instanceof SharedAlarmDefaults );
    }
}
