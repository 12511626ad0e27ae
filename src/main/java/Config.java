import java.applet.Applet;
import java.awt.Frame;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Static state shared by the applet and its parts: the run state, the views, the values, the
 * messages, the html parameters and the trend and alarm tables. IMaster.init() resets it.
 * <p>
 * Times: {@link #warnDisplayTime} is in seconds; a warning that has waited that long without a
 * click is dropped by {@link #tick()} (0 or less: it stays until clicked).
 */
public class Config {

    // run state
    public static Applet applet = null;
    public static IMaster master = null;
    public static Frame appletFrame = null;
    public static String appletName = null;
    public static String projectName = null;
    public static boolean running = true;
    public static boolean stopped = false;
    public static boolean startDisabled = false;
    public static boolean runtimeActive = false;
    public static boolean debug = false;
    public static boolean drawTeqsAtInit = false;
    public static Object activeObject = null;
    public static Object auxObject = null;
    /** The picture that is entered, null while none is. */
    public static Object activeContext = null;
    public static int firstMarker = -1;
    public static int secondMarker = -1;
    public static int lowLimit = 48;
    public static int highLimit = 104;
    public static Hashtable objectTable = new Hashtable();
    public static Hashtable nameTable = new Hashtable();
    public static Properties objectStore = new Properties();
    public static Vector objectList = new Vector();
    public static Properties globalProperties = new Properties();
    /** PPO names used by the teq being loaded (name -> name). */
    public static Properties pictureProperties = new Properties();
    public static boolean mirrorActive = false;
    public static String mirrorPpoName = "";

    // time
    public static long lastActivityTime = 0;
    public static long lastBlinkTime = 0;
    public static long lastCurveUpdateTime = 0;
    /** When the oldest pending warning was queued. */
    public static long warningTime = 0;

    // views
    private static int activeView = -1;
    public static int loadingPictureNr = -1;

    // values
    public static TagStore tagStore = new TagStore();
    public static DataServer dataServer = null;
    public static Hashtable ppoExtendedInfos = new Hashtable();
    public static Hashtable htmlTags = new Hashtable();
    public static Hashtable staticHtmlTags = new Hashtable();
    public static int cgiOrderListMaxSize = 1000;

    // messages
    public static int messageBoxState = 0;
    public static String pendingWarningText = "";
    public static IButtonP warningButton = null;
    public static int warningButtonState = 0;
    public static int warnDisplayTimeDefault = 60;
    public static int warnDisplayTime = warnDisplayTimeDefault;
    public static String missingParamMessage = "Missing html parameter [ ";
    public static String teqLoadErrorMessage = "Error while loading the teq file:";
    public static String viewNotFoundMessage = "The view to show was not found:";

    // html parameters and their defaults
    public static String decimalSymbolDefault = ".";
    public static String decimalSymbol = decimalSymbolDefault;
    public static String decimalSymbolTagName = "DecimalSymbol";
    public static String languageSymbolDefault = "EN";
    public static String languageSymbol = languageSymbolDefault;
    public static String languageSymbolTagName = "LanguageSymbol";
    public static double fontFactorDefault = 1.0;
    public static double fontFactor = fontFactorDefault;
    public static String fontFactorTagName = "IMasterFontFactor";
    public static int dateTimeModeInitial = 0;
    public static int dateTimeModeDefault = 0;
    public static int dateTimeMode = dateTimeModeInitial;
    public static String dateTimeModeTagName = "DateTimeDisplayPMAMMode";
    public static double teqDisplayFactorDefault = 1.0;
    public static double teqDisplayFactor = teqDisplayFactorDefault;
    public static String teqDisplayFactorTagName = "TEQDisplayFactor";
    public static String cgiFailCountTagName = "CGIFailNbrUntilWarn";
    public static String warnDisplayTimeTagName = "WarnDisplayTimeUntilClearMsgBox";

    // containers
    public static final String mainTeqContainer = "MainTEQName";
    public static final String startTeqContainer = "StartTEQName";
    public static final String initialContainer = "InitialContainer";
    public static String initialContainerValue = "1";
    public static final String blinkContainer = "Blink";
    public static final String autoIncrementContainer = "AutoIncrement";
    public static final String inactivitySecsContainer = "InactivitySeconds";
    public static final String inactivitySecsContainerAlt = "InactivitySecs";
    public static final String inactivitySecsContainerExtra = "InactivityTime";
    public static final String inactivityMinutesContainer = "InactivityMinutes";

    // trends
    public static Properties availableCurves = new Properties();
    public static Properties moftCurves = new Properties();
    public static Properties roftCurves = new Properties();
    public static Properties roftLoadEntries = new Properties();
    public static Properties roftPendingInfos = new Properties();
    public static Properties extraCurves = new Properties();
    public static String roftPrefix = "ROFT";
    public static String curvePpoPrefix = "ROFT";
    public static String curvePpoIndexSeparator = "_";
    public static String curvePpoNameSeparator = "_";
    public static String colorSeparator = ",";
    public static String noPpoName = "!NoPPO";
    public static String pointSeparator = ".";
    public static String commaSeparator = ",";
    public static String decimalComma = ",";

    /**
     * Checks an answer of the PLC's history (MoftLoader's request): its last line is
     * MoftReader.doneText (more follows: MoftReader.zeroCode), MoftReader.endText (the last chunk:
     * MoftReader.minusOneCode); anything else is broken (MoftReader.oneCode).
     */
    public static int checkResponse( String answer ) {
        String text = answer == null ? "" : answer.trim();
        String last = text.substring( text.lastIndexOf( '\n' ) + 1 ).trim();
        if( last.equals( MoftReader.doneText ) ) {
            return MoftReader.zeroCode;
        }
        if( last.equals( MoftReader.endText ) ) {
            return MoftReader.minusOneCode;
        }
        return MoftReader.oneCode;
    }

    // alarms
    public static Properties offlineAlarmLists = new Properties();

    // alarm macro (AlarmMacroExt's config. members)
    public static boolean alarmsEnabled = true;
    /** The alarm list being set up, and its page. */
    public static String currentAlarmList = "";
    public static int pageIndex = 0;
    /** Non-null: the macros register their HISOFF list in offlineAlarmLists, and share it by name. */
    public static Object alarmListsOpen = Boolean.TRUE;
    public static final int DATE_ORDER_DMY = 0;
    public static final int DATE_ORDER_MDY = 1;
    public static java.util.TimeZone timeZone = java.util.TimeZone.getDefault();

    public static void setCurrentAlarmList( String name ) {
        currentAlarmList = name;
    }

    /** Month first in the AM/PM mode (dateTimeMode not 0), else day first. */
    public static int getDateOrder() {
        return dateTimeMode != 0 ? DATE_ORDER_MDY : DATE_ORDER_DMY;
    }

    /** A date and time as the tables show it: dd.MM.yyyy or MM/dd/yyyy, then the time (AM/PM in that mode). */
    public static String formatDateTime( java.util.Date date, boolean seconds, boolean dmy, java.util.TimeZone zone ) {
        String time = dateTimeMode != 0 ? (seconds ? "hh:mm:ss a" : "hh:mm a") : (seconds ? "HH:mm:ss" : "HH:mm");
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat( (dmy ? "dd.MM.yyyy " : "MM/dd/yyyy ") + time, java.util.Locale.ENGLISH );
        format.setTimeZone( zone == null ? java.util.TimeZone.getDefault() : zone );
        return format.format( date );
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    /** The refresh period of the applet in ms. */
    public static double getPeriod() {
        return master != null ? master.period : IMaster.defaultPeriod;
    }

    /** Once a cycle: drops the pending warnings that waited longer than warnDisplayTime. */
    public static void tick() {
        if( messageBoxState == 1 && warnDisplayTime > 0 && master != null && now() - warningTime > warnDisplayTime * 1000L ) {
            master.warningMessages.removeAllElements();
            messageBoxState = 0;
        }
    }

    /** Queues a warning for the message box; the warning button shows until it is clicked. */
    public static void showMessage( String text, int level ) {
        System.out.println( "IMaster message: " + text );
        if( master == null ) {
            return;
        }
        if( master.warningMessages.size() == 0 ) {
            warningTime = now();
        }
        master.warningMessages.addElement( text );
        if( messageBoxState == 0 ) {
            messageBoxState = 1;
        }
    }

    public static void setMirrorPpoName( String name ) {
        mirrorPpoName = name;
        mirrorActive = true;
    }

    public static int getActiveView() {
        return activeView;
    }

    /** Shows another view; the loading mode's clean-up and the view's tag order run on a change. */
    public static void setActiveView( int viewNr ) {
        if( viewNr == activeView ) {
            return;
        }
        if( master != null && master.initCompleted ) {
            master.clearUnneededObjects();
        }
        activeView = viewNr;
        if( master != null && master.initCompleted ) {
            master.refreshOrderList();
        }
    }

    /** The view number of a teq name, with or without ".teq"; -1 when unknown. */
    public static int getPictureNr( String teqName ) {
        if( master == null || teqName == null ) {
            return -1;
        }
        Object nr = master.teqNameToIndex.get( teqName );
        if( nr == null ) {
            nr = master.teqNameToIndex.get( teqName + ".teq" );
        }
        try {
            return nr == null ? -1 : Integer.parseInt( (String) nr );
        } catch( Exception e ) {
            return -1;
        }
    }

    public static void setLoadingPictureNr( int nr ) {
        loadingPictureNr = nr;
    }

    /**
     * The PPO names of all loaded pictures (name -> name), published each period, with the names
     * that their INITPPO.tcr definitions read.
     */
    public static Properties getSavedTags() {
        Properties tags = new Properties();
        if( master != null && master.iPictures != null ) {
            for( int i = 0; i < master.iPictures.size(); i++ ) {
                Vector entry = (Vector) master.iPictures.elementAt( i );
                if( entry != null && entry.size() > 2 && entry.elementAt( 2 ) != null ) {
                    tags.putAll( (Properties) entry.elementAt( 2 ) );
                }
            }
        }
        // what ExtendedInfoSource reads: the register of a bit, the MD fields of a packed string
        Enumeration names = ((Properties) tags.clone()).keys();
        while( names.hasMoreElements() ) {
            Object ext = ppoExtendedInfos.get( names.nextElement() );
            if( ext instanceof ExtendedInfoSource ) {
                ExtendedInfoSource info = (ExtendedInfoSource) ext;
                tags.put( registerOf( info.name ), registerOf( info.name ) );
                if( writeOptions.packedStrings && info.formatValue.equals( ExtendedInfoSource.FORMAT_MD_STRING ) && info.name.startsWith( "MD" ) ) {
                    int length = packedStringLengthDefault;
                    try {
                        length = Math.min( packedStringLengthMax, Integer.parseInt( info.maxValue.trim() ) );
                    } catch( Exception e ) {
                    }
                    for( int i = 0; i < (length + 3) / 4; i++ ) {
                        String field = "MD" + (Integer.parseInt( info.name.substring( 2 ) ) + i);
                        tags.put( field, field );
                    }
                }
            }
        }
        return tags;
    }

    /** Reads a PLC value: the value DataServer last read, or written. */
    public static String readPlcValue( String name ) {
        return tagStore.get( name );
    }

    // The value link and the checked writes of ExtendedInfoSource

    /** The value link: reads give the name and writes are skipped while it is null. */
    public static DataServer valueLink = null;
    /** The writer of PLC values ({@code valueWriter.write(name, value)}). */
    public static DataServer valueWriter = null;
    /** The options of the checked writes. */
    public static Options writeOptions = new Options();
    /** The default and the largest length of a packed MD string. */
    public static int packedStringLengthDefault = 16;
    public static int packedStringLengthMax = 80;
    /** Shown when a write is out of the limits; the limits follow. */
    public static String outOfLimitsMessage = "The value is out of its limits [ ";
    /** Shown when a written time or date is not valid. */
    public static String invalidTimeMessage = "The time or date is not valid";

    /**
     * The options of the checked writes: {@code writeToAltName}, {@code writeToAltNameExtra} write
     * to the write address (altName) where one is defined; a non-empty {@code errorDisplay} shows
     * errors in the message box; {@code packedStrings} packs "String" PPOs over MD fields.
     */
    public static class Options {
        public boolean writeToAltName = true;
        public boolean writeToAltNameExtra = false;
        public String errorDisplay = "MessageBox";
        public boolean packedStrings = true;
    }

    /** The register part of a bit address, e.g. "R100" of "R100.3". */
    public static String registerOf( String name ) {
        int pos = name.indexOf( AlarmDefaults.BIT_MARKER );
        return pos > 0 ? name.substring( 0, pos ) : name;
    }

    /** A written value without its unit, e.g. "12" of "12 V". */
    public static String withoutUnit( String val, String unit ) {
        String text = val.trim();
        if( unit.length() > 0 && text.endsWith( unit ) ) {
            text = text.substring( 0, text.length() - unit.length() ).trim();
        }
        return text;
    }

    /**
     * A written value in the PLC's form for its format: times and dates as bare digits, a time in
     * its order ("09:30" gives "0930"), a date year first ("15.03.24" gives "240315"); numbers
     * with the point as decimal separator.
     */
    public static String toWriteForm( String val, String format ) {
        String f = format.toUpperCase();
        if( f.startsWith( "HH:MM" ) ) {
            return val.replace( ":", "" ).trim();
        }
        if( f.startsWith( "DD.MM" ) ) {
            String[] dmy = val.trim().split( "\\." );
            return dmy.length < 2 ? val.trim() : (dmy.length > 2 ? dmy[ 2 ] : "") + dmy[ 1 ] + dmy[ 0 ];
        }
        if( decimalSymbol.equals( decimalComma ) && !f.equalsIgnoreCase( "STRING" ) ) {
            return val.replace( commaSeparator, pointSeparator );
        }
        return val;
    }

    /** A read value in its display form: times and dates with their separators. */
    public static String toDisplayForm( String raw, String format ) {
        String f = format.toUpperCase();
        if( (f.equals( "HH:MM" ) && raw.length() == 4) || (f.equals( "HH:MM:SS" ) && raw.length() == 6) ) {
            return raw.length() == 4 ? raw.substring( 0, 2 ) + ":" + raw.substring( 2 ) : raw.substring( 0, 2 ) + ":" + raw.substring( 2, 4 ) + ":" + raw.substring( 4 );
        }
        if( (f.equals( "DD.MM" ) && raw.length() == 4) || (f.equals( "DD.MM.YY" ) && raw.length() == 6) ) {
            int m = raw.length() - 4;
            return raw.substring( m + 2 ) + "." + raw.substring( m, m + 2 ) + (m > 0 ? "." + raw.substring( 0, 2 ) : "");
        }
        return raw;
    }
}
