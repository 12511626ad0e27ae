/*
 * Checks alarm entries with no PLC: the csv header and line of a history entry, the page count and
 * index range of an alarm list, its per-list status-change check, and that a macro showing two
 * lists reports a change in either of them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import org.junit.Test;

/** The alarm entries, the macro's page arithmetic and the csv lines, without a PLC. */
public class AlarmEntriesTest {

    @Test
    public void savedLines() {
        AlarmHisEntry e = new AlarmHisEntry();
        e.index = 4;
        e.id = 2;
        e.priority = 3;
        e.text = "Pump; \"A\"";
        e.state = "OFF ACK";
        e.timeOn = new Date( 0 );
        assertEquals( "Index;Id;Priority;Text;On;Off;State\r\n", AlarmHisEntry.headerLine() );
        // The text holding a semicolon and quotes is quoted with its quotes doubled, and a timeOn
        // of Date(0) comes out as an empty On field, like the unset Off.
        assertEquals( "4;2;3;\"Pump; \"\"A\"\"\";;;OFF ACK\r\n", e.toLine() );
    }

    @Test
    public void pages() {
        AlarmListSaia list = new AlarmListSaia();
        list.nrOfAlarms = 11;
        // 11 alarms at 5 a page give 3 pages; 0 rows a page, and an empty list, still count as 1
        // page.
        assertEquals( 3, list.pageCount( 5 ) );
        assertEquals( 1, list.pageCount( 0 ) );
        // Page 2 at 5 a page covers indexes 10 to 14, though only index 10 exists among 11 alarms.
        list.selectPage( 2, 5 );
        assertEquals( 10, list.startIdx );
        assertEquals( 14, list.endIdx );
        list.nrOfAlarms = 0;
        assertEquals( 1, list.pageCount( 5 ) );
        list.status = 4;
        // The first status seen for a list reports true, the same status again false, a list not
        // yet seen true, and a new status true.
        assertEquals( true, list.statusChanged( 0 ) );
        assertEquals( false, list.statusChanged( 0 ) );
        assertEquals( true, list.statusChanged( 1 ) );
        list.status = 5;
        assertEquals( true, list.statusChanged( 1 ) );
    }

    /** A macro that shows two lists: a change of the first counts though the second has none. */
    @Test
    public void aChangeOfAnyListIsReported() {
        AlarmMacroExt macro = new AlarmMacroExt();
        macro.defOnEnabled = true;
        macro.hisOffEnabled = true;
        macro.defOnListNrInfo = new AlarmDefaults();
        macro.defOnPageNrInfo = new AlarmDefaults();
        macro.hisOffListNrInfo = new AlarmDefaults();
        macro.defAlarms.listNr = "1";
        macro.hisOffAlarms.listNr = "2";
        // The result of this first call is ignored, so only the status set next has to show as a
        // change.
        macro.checkStatusOrPageChanged();
        macro.defAlarms.status = 5;
        assertTrue( macro.checkStatusOrPageChanged() );
    }
}
