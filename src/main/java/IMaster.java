import java.applet.Applet;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The IMaster is the applet that loads the teq pictures of a project and draws the current one.
 * <p>
 * Parameters of the applet are, among others:
 * <ol>
 * <li>AppletName - the only required parameter (without it the applet does not initialize)
 * <li>ProjectName - the project name, defaults to the applet name
 * <li>Period - refresh period in ms
 * <li>FirstFileIndex - in case of a project with more pictures this is the number of the first picture that must be read
 * <li>LastFileIndex - in case of a project with more pictures this is the number of the last picture that must be read
 * <li>Main - in case of a project with more pictures: the picture nr that is the main (=start) picture
 * <li>MessageBox - the teq file used as message box view
 * </ol>
 * <p>
 * At applet initialization the applet parses the applet parameters and loads the pictures.
 * <p>
 * A background thread loops until the applet is stopped and refreshes the tag values.
 */

public class IMaster extends Applet implements Runnable, FocusListener, MouseListener {

    /**
     * Created on the first paint with debugJapan set, added to the applet once and made visible
     * again on every later paint. handlePress sends it an action event while it is visible.
     */
    TextField debugTextField = null;
    /**
     * Created the same way as debugTextField and filled once with fixed items. handlePress sends
     * it a focus-lost event while it is visible.
     */
    Choice debugChoice = null;

    /**
     * Number of failed CGI calls until a warning is given, can be set by an html parameter.
     */
    public int cgiErrorLimit = 3;


    /**
     * Thread sleep time in ms between the cycles of the update loops.
     */
    public static int sleepMillis = 10;

    /**
     * html parameter name for the url of the XML OPC webservice.
     */
    public static String xmlOpcWebserviceParamName = "XMLOPCWebserviceAdress";


    /**
     * url of the XML OPC webservice, empty if the webservice is not configured.
     */
    public String xmlOpcWebserviceAddress = "";
    /**
     * html parameter name of the teq loading mode.
     */
    public static String loadingModeParamName = "LoadingMode";

    /**
     * value for loading mode parameter, load all teqs at startup.
     */
    public static String standardLoadMode = "Standard Load";

    /**
     * value for loading mode parameter, load teqs when needed and keep their objects.
     */
    public static String loadWhenNeededKeepObjectsMode = "Load When Needed & Keep Objects";

    /**
     * value for loading mode parameter, load teqs when needed; the teq objects are dropped when they are cleared.
     */
    public static String loadWhenNeededKeepTeqsMode = "Load When Needed & Keep Teqs";

    /**
     * value for loading mode parameter, load teqs when needed and keep nothing.
     */
    public static String loadWhenNeededKeepNothingMode = "Load When Needed & Keep Nothing";

    /**
     * Set by start and cleared by stop. run keeps looping only while this still points at its own
     * thread, so clearing it ends the loop after the current cycle. paint, handlePress and
     * handleRelease return at once while it is null.
     */
    private volatile Thread runnerThread;
    /**
     * Drawing surface of offscreenImage. It stays null until an image is created, and every draw
     * into it checks for null first.
     */
    Graphics offscreenGraphics = null;
    /**
     * Created on first need at the size captured in init and never resized afterwards. paint
     * copies it to the screen in a single drawImage call, which keeps the drawing free of flicker.
     */
    Image offscreenImage = null;
    /**
     * Captured once in init from the applet size. The offscreen image, the background fills and
     * the warning button limits all use this value, so a later resize of the applet is not picked
     * up.
     */
    int iAppletWidth;
    int iAppletHeight;
    /**
     * Static, so it is shared by all instances; start resets it to zero and run adds one at the
     * top of each cycle.
     */
    public static int runCounter = 0;
    Vector iPictures;           // each entry holds the picture, its teq file name and its properties
    /**
     * Read from the Period parameter. When the parameter is missing or not a whole number, the
     * default of 5000 that init sets just before the parse remains.
     */
    public int period = 5000;           // refresh time in milliseconds
    boolean debugMode = false;
    /**
     * Index of the first loaded slot. initLoadMultiTeqs fills the slots below it with null, so a
     * view number can be used directly as an index into iPictures.
     */
    int firstFileIndex = 0;
    /**
     * Index of the last slot, inclusive. init adds one to it when an init container teq is
     * configured, so that the container takes the extra slot at the end.
     */
    int lastFileIndex = 0;
    boolean repaintOnRefresh = true;   // there is a repaint after each refresh cycle
    boolean busyFlag = false;
    boolean drawingFlag = false;
    /**
     * When true, refreshOrderList publishes the tag list at once instead of waiting for the next
     * run cycle.
     */
    boolean orderPerView = false;
    private Cursor waitCursor = new Cursor( Cursor.WAIT_CURSOR );
    private Cursor defaultCursor = new Cursor( Cursor.DEFAULT_CURSOR );
    /**
     * Starts at -1, which matches no view, so the first paint always counts as a change of view.
     * paint sets it back when a new view cannot be drawn.
     */
    private int lastViewNr = -1;
    /**
     * The picture paint drew last. paint calls leave() on it before it is replaced, and calls
     * enter() on it once the publish handshake allows it.
     */
    private Picture currentPicture = null;
    /**
     * Filled while the teqs are loaded. paint scans its entries backwards from view number to name
     * when it reports a view that failed to load.
     */
    public Hashtable teqNameToIndex = new Hashtable(); // key is the teqname, element is the view index starting by zero
    /**
     * Gates the parsing steps. Level 2 and up enables MainTEQName, the TEQnName names, the init
     * container and the PPO file. Below 4, ".teq" is appended to configured names. Level 7 and up
     * makes the loading modes take effect. Levels 8, 9 and 10 add the date, display and locale
     * parameters.
     */
    public int htmlVersion = 0;
    /**
     * Name of the init container teq, loaded into the last slot. Its extension differs from
     * ".teq", so the naming code leaves it unchanged.
     */
    public String initCoTeqName = "INITCO.itq";
    /**
     * Relative to the document base; parseInitPpoAsciiFile reads it when htmlVersion is 2 or
     * higher and the name is not empty.
     */
    public String initPpoAsciiName = "INITPPO.tcr";
    /**
     * Trimmed value of the MessageBox parameter. An empty name turns off the warning button, the
     * jumps to the message box view and the exemption from clearUnneededObjects.
     */
    public String messageBoxName = "";
    public boolean autoRefreshEnabled = false;
    public boolean hasPendingLoad = false;
    public boolean isStarted = false;
    public boolean loginWaitEnabled = false;
    public boolean validationPending = false;
    public boolean printEnabled = false;
    public boolean visibleFlag = false;
    public boolean stopRequested = false;
    public boolean cgiEnabled = false;
    public boolean dataLoaded = false;
    public boolean editMode = false;
    public boolean alternateMode = false;
    public boolean offlineMode = false;
    public boolean scrollEnabled = false;
    public boolean tagsLoaded = false;
    public boolean multiViewEnabled = false;
    public boolean showTitle = false;
    public boolean clickPending = false;
    public boolean redrawNeeded = false;
    public boolean highlightEnabled = false;
    public boolean autoLoadEnabled = true;

    /**
     * Pending warning texts. paint sets messageBoxState to 1 while the list has entries, and a
     * click on the warning button joins them into the MessageBoxCO container and empties the list.
     */
    public Vector warningMessages = new Vector();
    public static int defaultPeriod = 5000;
    public int inactivityCounter = 0;
    /**
     * Set at init from Config.now().
     */
    public long startTimeMillis = 0;  // start time in milliseconds
    /**
     * Start time of the current run cycle. run takes the time spent since then off the sleep that
     * follows.
     */
    private long lastRunTimeMillis = 0; // start time of the last run cycle in milliseconds
    /**
     * When it is not empty, getParameter takes values from Config.htmlTags before anything else.
     */
    public String htmlTagsFileName = "";
    public boolean loginDone = false;
    public String runtimeActionMode = Defaults.defaultRuntimeActionMode;
    public String browsingMode = "DEFAULT";
    public AlarmDefaults mirrorPpo = null; // set in MIRROR browsing mode, holds the mirrored ppo

    /**
     * When it is not empty, getParameter takes values from Config.staticHtmlTags, unless the html
     * tags file holds the same key.
     */
    public String staticHtmlTagsFileName = "";
    long initTimeMillis;
    /**
     * Position of the last press. handleRelease reuses it when the press hit an object.
     */
    public int lastClickX = -1;
    public int lastClickY = -1;
    /**
     * Result of Picture.press for the last press. Any value above 0 makes handleRelease send the
     * release to the position of the press.
     */
    public int hitResult = 0;
    public Painter painter = null;
    /**
     * Fixed text that the debug label, text field and choice show when debugJapan is set.
     */
    String debugLabel = "\u30a1\u30f0\u30c7";
    boolean debugJapan = false;
    /**
     * Only one of the four mode strings declared above; init falls back to the standard mode for
     * any other value.
     */
    String loadingMode = IMaster.standardLoadMode;
    /**
     * Set when a new picture becomes current or is loaded while the runtime is active. paint calls
     * enter() on it and clears this flag once drawReady is also true.
     */
    public boolean pendingDraw = false;
    /**
     * Cleared together with a new pendingDraw and set by sendToDataServer. An entered picture
     * therefore always has its tags already published at least once.
     */
    public boolean drawReady = true;
    /**
     * Used as the name of defaultPpo at the end of init.
     */
    public static String plcTypeParamName = "_NOEDIT_PLC_TYPE";
    public static String defaultPlcType = "S7-200";
    public static String defaultBrowsingMode = "DEFAULT";
    /**
     * Reset to kind PLC type and the name above at the end of each successful init.
     */
    public AlarmDefaults defaultPpo = new AlarmDefaults();

    public boolean initCompleted = false;  // publishTags() does nothing until init() has set this


    // Server Names
    public static String serverTagPrefix = "Server:";
    /**
     * Each key below comes with an enabled form, which is the key followed by 1.
     */
    public static String lsWebServerKey = "LSWEBSERVER=";
    public static String lsWebServerOn = "LSWEBSERVER=1";
    public static String cgiKey = "CGI=";
    public static String cgiOn = "CGI=1";
    public static String ilrKey = "ILR=";
    public static String ilrOn = "ILR=1";
    public static String trendAlarmKey = "TRD_ALR=";
    public static String trendAlarmOn = "TRD_ALR=1";
    public static String basicInterpreterKey = "SCWEBSERVICES_BASICINTERPRETER=";
    public static String basicInterpreterOn = "SCWEBSERVICES_BASICINTERPRETER=1";
    public static String fileOpKey = "SCWEBSERVICES_FILEOP=";
    public static String fileOpOn = "SCWEBSERVICES_FILEOP=1";
    public static String zelsKey = "ZELS=";
    public static String zelsOn = "ZELS=1";
    public static String listSeparator = ",";
    public static String versionPrefix = "V.";
    /**
     * Only reset by init here.
     */
    public String pendingUrl = "";
    /**
     * init puts each of the zoom and scale pairs below back to enabled at 1.0 or disabled at 1.0;
     * the code here only resets them.
     */
    public boolean zoomEnabled = true;
    public float zoomFactor = 1.0f;
    public boolean scaleEnabled = true;
    public float scaleFactor = 1.0f;
    public boolean widthScaleEnabled = false;
    public float widthScale = 1.0f;
    public boolean heightScaleEnabled = false;
    public float heightScale = 1.0f;
    public boolean fontScaleEnabled = false;
    public float fontScale = 1.0f;
    public boolean lineScaleEnabled = false;
    public float lineScale = 1.0f;
    public boolean penScaleEnabled = false;
    public float penScale = 1.0f;

    /**
     * Initializes the applet.
     */
    public void init() {
        // Applet.init is called on the same instance again when a page is reloaded, so every field
        // and every shared Config value below is set back to a known state before any parameter is
        // read.
        super.init();
        try {
            // Until init reaches its end this stays false, and publishTags returns without sending
            // anything.
            initCompleted = false;
            Config.runtimeActive = false;
            // Cleared so that getAppletFrame searches the component tree again instead of
            // returning a frame from an earlier run.
            Config.appletFrame = null;
            setLayout( null );
            offscreenGraphics = null;
            offscreenImage = null;
            iPictures = new Vector();
            period = 5000;
            debugMode = false;
            firstFileIndex = 0;
            lastFileIndex = 0;
            repaintOnRefresh = true;
            busyFlag = false;
            drawingFlag = false;
            orderPerView = false;
            lastViewNr = -1;
            currentPicture = null;
            teqNameToIndex = new Hashtable();
            htmlVersion = 0;
            initCoTeqName = "INITCO.itq";
            initPpoAsciiName = "INITPPO.tcr";
            messageBoxName = "";
            pendingUrl = "";
            zoomEnabled = true;
            zoomFactor = 1.0f;
            scaleEnabled = true;
            scaleFactor = 1.0f;
            widthScaleEnabled = false;
            widthScale = 1.0f;
            heightScaleEnabled = false;
            heightScale = 1.0f;
            fontScaleEnabled = false;
            fontScale = 1.0f;
            lineScaleEnabled = false;
            lineScale = 1.0f;
            penScaleEnabled = false;
            penScale = 1.0f;
            autoLoadEnabled = true;
            warningMessages = new Vector();
            defaultPeriod = 5000;
            inactivityCounter = 0;
            lastRunTimeMillis = 0;
            htmlTagsFileName = "";
            loginDone = false;
            runtimeActionMode = Defaults.defaultRuntimeActionMode;
            browsingMode = "DEFAULT";
            mirrorPpo = null;
            staticHtmlTagsFileName = "";
            lastClickX = -1;
            lastClickY = -1;
            hitResult = 0;
            painter = null;
            debugJapan = false;
            loadingMode = IMaster.standardLoadMode;
            pendingDraw = false;
            // Unlike the declaration, this starts as false: no picture may be entered before the
            // run thread has published the tags once.
            drawReady = false;
            Config.dateTimeMode = Config.dateTimeModeInitial;
            startTimeMillis = Config.now();
            Config.warnDisplayTime = Config.warnDisplayTimeDefault;
            Config.decimalSymbol = Config.decimalSymbolDefault;
            Config.languageSymbol = Config.languageSymbolDefault;
            // Config.applet must be set before createDataServer, which passes Config.applet to the
            // DataServer constructor.
            Config.applet = this;
            Config.tagStore = new TagStore();
            Config.pictureProperties = new Properties();  // properties of the teq that is loaded next
            Config.globalProperties = new Properties();
            Config.objectTable = new Hashtable();
            Config.nameTable = new Hashtable();

            // Must come before setCursor, because the finally block resets the cursor through the
            // same Config.appletFrame.
            Config.appletFrame = getAppletFrame();

            Config.appletFrame.setCursor( waitCursor );

            Config.messageBoxState = 0;
            Config.appletName = null;
            Config.projectName = null;
            Config.activeObject = null;
            // run keeps looping only while this is true and the runner thread matches.
            Config.running = true;
            Config.startDisabled = false;
            Config.stopped = false;
            Config.debug = false;
            // Stays null when createDataServer fails. sendToDataServer then skips publishing but
            // still sets drawReady.
            Config.dataServer = null;
            Config.auxObject = null;
            Config.firstMarker = -1;
            Config.secondMarker = -1;
            // publishTags reads the browsing mode and the mirrored PPO through this reference.
            Config.master = this;
            // Overwritten below from the drawTeqsAtInit parameter, which defaults to false.
            Config.drawTeqsAtInit = true;
            Config.objectStore = new Properties();
            // Filled by parseInitPpoAsciiFile, one entry per PPO name.
            Config.ppoExtendedInfos = new Hashtable();  // PPO definitions read from the init PPO ascii file
            Config.htmlTags = new Hashtable();  // html tags read from the IMASTERHTMLTAGSFILENAME file
            Config.lowLimit = 48;
            Config.highLimit = 104;
            Config.messageBoxState = 0;
            Config.pendingWarningText = "";
            Config.warningButton = new IButtonP();
            Config.warningButtonState = 0;
            Config.objectList = new Vector();
            Config.staticHtmlTags = new Hashtable(); // html tags read from the StaticHTMLTagsFileName file
            Config.mirrorActive = false;

            Config.moftCurves = new Properties();  // special MOFT available curves

            Config.offlineAlarmLists = new Properties();  // offline alarm lists with load actions

            Config.lastActivityTime = 0;
            Config.lastBlinkTime = 0;

            Config.availableCurves = new Properties();  // available curves
            Config.extraCurves = new Properties();
            Config.lastCurveUpdateTime = 0;

            Config.roftCurves = new Properties();
            Config.roftLoadEntries = new Properties();  // special ROFT load entries
            Config.roftPendingInfos = new Properties();

            // Only "on", in any case, turns debug on. Any other value turns it off, and a missing
            // parameter leaves the false set above.
            String isDebugString = getParameter( "debug" );
            if( isDebugString != null ) {
                if( isDebugString.equalsIgnoreCase( "on" ) ) {
                    debugMode = true;
                } else {
                    debugMode = false;
                }
            }
            // The DataServer created below copies debugMode when it is created, so the debug
            // parameter has to be read before that.
            Config.debug = debugMode;

            try {
                // Boolean(String) gives true only for "true" in any case, and false for null, so a
                // missing parameter gives false without reaching the catch.
                debugJapan = new Boolean( getParameter( "debug_japan" ) ).booleanValue();
            } catch( Exception eDbgJpn ) {
                // nothing to do if param not available
            }

            System.out.println( "\nSpiderControl(TM) IMaster Applet name : " + this.getClass().getName() );
            System.out.println( "Applet version : 5.14.1000" );
            System.out.println( "Example Systems Ltd., Example City" );
            System.out.println();

            Startup.check();

            String tmpParam = "";

            // The data server is created before the remaining parameters are read. Its debug flag
            // therefore reflects only the debug parameter.
            createDataServer();

            if( Config.dataServer != null ) {
                Config.dataServer.checkConnection();
            }

            // A value that is not a number leaves htmlVersion at 0, which turns off every
            // version-gated step below.
            tmpParam = getParameter( "SPIDERHTMLVERSION" );
            if( tmpParam != null ) {
                try {
                    htmlVersion = Integer.parseInt( tmpParam );
                } catch( Exception e ) {
                    System.out.println( "Exception in IMaster.init() will getting spideHTMLVersion HTMLTAG, " + e.getMessage() );
                }
            }

            // with "off" there is no repaint after each refresh of the data
            tmpParam = getParameter( "repaintOnRefresh" );
            // Only "off", in any case, turns off the repaint after each cycle. Curves and alarm
            // lists still repaint during their catch-up passes.
            if( tmpParam != null && tmpParam.equalsIgnoreCase( "off" ) ) {
                repaintOnRefresh = false;
            }

            // Only "on" sets this static DataServer switch. Nothing here sets it back to false, so
            // it stays on for the rest of the session.
            tmpParam = getParameter( "encodeSpecialChar" );
            if( tmpParam != null && tmpParam.equalsIgnoreCase( "on" ) ) {
                DataServer.encodeSpecialChar = true;
            }

            // Each value below is first set to its default, so a missing parameter keeps the
            // default. The font factor is assigned only after a successful parse, so a bad number
            // keeps the default too.
            if( htmlVersion >= 10 ) {
                Config.decimalSymbol = Config.decimalSymbolDefault;
                tmpParam = getParameter( Config.decimalSymbolTagName );
                if( tmpParam != null ) {
                    try {
                        Config.decimalSymbol = tmpParam;
                    } catch( Exception e ) {
                        System.out.println( "!!! IMaster.run() - HTML Parameter 'defines.PRJAPPLET_DECIMALSYMBOLE_HTMLTAGNAME' not found, " + e.getMessage() );
                        System.out.println( "!!! Now defines.decimalSymbole = " + Config.decimalSymbol );
                    }
                }

                Config.languageSymbol = Config.languageSymbolDefault;
                tmpParam = getParameter( Config.languageSymbolTagName );
                if( tmpParam != null ) {
                    try {
                        Config.languageSymbol = tmpParam;
                    } catch( Exception e ) {
                        System.out.println( "!!! IMaster.run() - HTML Parameter 'defines.PRJAPPLET_LANGUAGESYMBOLE_HTMLTAGNAME' not found, " + e.getMessage() );
                        System.out.println( "!!! Now defines.languageSymbole = " + Config.languageSymbol );
                    }
                }

                Config.fontFactor = Config.fontFactorDefault;
                tmpParam = getParameter( Config.fontFactorTagName );
                if( tmpParam != null ) {
                    try {
                        Config.fontFactor = Double.valueOf( tmpParam ).doubleValue();
                    } catch( Exception e ) {
                        System.out.println( "!!! IMaster.run() - HTML Parameter 'defines.PRJAPPLETIMASTERFONTFACTORHTMLTAGNAME' not found, " + e.getMessage() );
                        System.out.println( "!!! Now defines.IMasterFontFactor = " + Config.fontFactor );
                    }
                }
            }

            // Integer.parseInt(null) throws, so a missing parameter lands in the catch and keeps
            // the default set just before.
            if( htmlVersion >= 8 ) {
                Config.dateTimeMode = Config.dateTimeModeDefault;
                try {
                    Config.dateTimeMode = Integer.parseInt( getParameter( Config.dateTimeModeTagName ) );
                } catch( Exception e ) {
                    // no tag: keep the default
                    System.out.println( "!!! IMaster.run() - HTML Parameter 'defines.PRJAPPLETDATETIMEDISPLAY_PM_AM_MODEHTMLTAGNAME' not found, " + e.getMessage() );
                    System.out.println( "!!! Now defines.dateTimeDisplay_PM_AM_Mode = " + Config.dateTimeMode );
                }
            }

            if( htmlVersion >= 9 ) {

                Config.teqDisplayFactor = Config.teqDisplayFactorDefault;
                tmpParam = getParameter( Config.teqDisplayFactorTagName );
                if( tmpParam != null ) {
                    try {
                        Config.teqDisplayFactor = Double.valueOf( tmpParam ).doubleValue();
                    } catch( Exception e ) {
                        System.out.println( "!!! IMaster.run() - HTML Parameter 'defines.TEQDISPLAYFACTOR_HTMLTAGNAME' not found, " + e.getMessage() );
                        System.out.println( "!!! Now defines.teqDisplayFactor = " + Config.teqDisplayFactor );
                    }
                }

                // Only positive values are accepted. For example "0" or "-2" keeps the limit at 3,
                // and "abc" keeps it at 3 through the catch.
                tmpParam = getParameter( Config.cgiFailCountTagName );
                if( tmpParam != null ) {
                    try {
                        int helperInt = Integer.valueOf( tmpParam ).intValue();
                        if( helperInt > 0 ) {
                            cgiErrorLimit = helperInt;
                        }
                    } catch( Exception e ) {
                        System.out.println( "!!! IMaster.run() - HTML Parameter 'defines.CGIFAILNBRUNTILWARN_HTMLTAGNAME' not found, " + e.getMessage() );
                        System.out.println( "!!! Now IMaster.CGICALLERRORLIMIT = " + cgiErrorLimit );
                    }
                }

                Config.warnDisplayTime = Config.warnDisplayTimeDefault;
                tmpParam = getParameter( Config.warnDisplayTimeTagName );
                if( tmpParam != null ) {
                    try {
                        Config.warnDisplayTime = Integer.valueOf( tmpParam ).intValue();
                    } catch( Exception e ) {
                        System.out.println( "!!! IMaster.run() - HTML Parameter 'defines.WARNDISPLAYTIMEUNTILCLEARMSGBOX_HTMLTAGNAME' not found, " + e.getMessage() );
                        System.out.println( "!!! Now defines.warnDisplayTimeUntilClearMsgBox = " + Config.warnDisplayTime );
                    }
                }
            }

            // Stores the main teq name in both the main and the start containers. At htmlVersion 2
            // or 3, "Overview" becomes "Overview.teq". When the parameter is missing at those
            // versions, toLowerCase throws on null, the catch swallows it and nothing is stored.
            if( htmlVersion >= 2 ) {
                try {
                    tmpParam = getParameter( "MainTEQName" );
                    if( htmlVersion < 4 ) {
                        if( !tmpParam.toLowerCase().endsWith( ".teq" ) ) {
                            tmpParam = tmpParam + ".teq";
                        }
                    }
                    if( tmpParam != null && Config.tagStore != null ) {
                        Config.tagStore.set( Config.mainTeqContainer, tmpParam );
                        Config.tagStore.set( Config.startTeqContainer, tmpParam );
                    }
                } catch( Exception e ) {
                    // HTML Parameter not found or wrong
                }
            }

            // Read before any tags file is parsed, so this lookup can only come from the applet
            // parameters.
            tmpParam = getParameter( "IMASTERHTMLTAGSFILENAME" );
            if( tmpParam != null ) {
                try {
                    htmlTagsFileName = tmpParam;
                } catch( Exception e ) {
                    System.out.println( "Exception in IMaster.init() will getting IMASTERHTMLTAGSFILENAME HTMLTAG, " + e.getMessage() );
                }
            }

            // Load Optional IMasterHTMLTAGSCSV File
            if( htmlTagsFileName.length() > 0 ) {
                // From here on, getParameter answers from Config.htmlTags first for every key the
                // file defines.
                parseHtmlTagsCsvFile( htmlTagsFileName, Config.htmlTags );
            }

            // This lookup can already be answered by the html tags file that was just parsed.
            tmpParam = getParameter( "StaticHTMLTagsFileName" );
            if( tmpParam != null ) {
                try {
                    staticHtmlTagsFileName = tmpParam;
                } catch( Exception e ) {
                    System.out.println( "Exception in IMaster.init() will getting staticHTMLTagsFileName HTMLTAG, " + e.getMessage() );
                }
            }

            // Load Optional staticHTMLTagsFileName File
            if( staticHtmlTagsFileName.length() > 0 ) {
                // The static tags only win over the applet parameters; the html tags file is
                // checked after them and wins over both.
                parseHtmlTagsCsvFile( staticHtmlTagsFileName, Config.staticHtmlTags );
            }


            tmpParam = getParameter( "BrowsingMode" );
            if( tmpParam != null ) {
                try {
                    browsingMode = tmpParam;
                } catch( Exception e ) {
                    System.out.println( "Exception in IMaster.init() will getting BrowsingMode HTMLTAG, " + e.getMessage() );
                }
            }

            // in mirror browsing mode get the name of the mirrored ppo:
            if( browsingMode.equals( "MIRROR" ) ) {
                tmpParam = getParameter( "MirrorPPOName" );
                if( tmpParam != null ) {
                    if( tmpParam.length() > 0 ) {
                        // The mirrored PPO is read later through getValue to decide which view to
                        // show. publishTags adds its name to the published tags.
                        mirrorPpo = new AlarmDefaults();
                        mirrorPpo.name = tmpParam;
                        mirrorPpo.kind = AlarmDefaults.KIND_PPO;
                        mirrorPpo.suffix = "SOURCE";
                        Config.setMirrorPpoName( mirrorPpo.name );

                    } else {
                        // no ppo name: get back to default browsing mode
                        browsingMode = "DEFAULT";
                        System.out.println( "ERROR in IMaster.init() will getting BrowsingMode HTMLTAG the browsing ppo name is empty so sets back to default browsing mode " );
                    }
                }
            }

            tmpParam = getParameter( "InitCoTEQName" );
            if( tmpParam != null ) {
                try {
                    initCoTeqName = tmpParam;
                } catch( Exception e ) {
                    System.out.println( "Exception in IMaster.init() will getting InitCoTEQName HTMLTAG, " + e.getMessage() );
                }
            }

            tmpParam = getParameter( "InitPPOASCIIName" );
            if( tmpParam != null ) {
                try {
                    initPpoAsciiName = tmpParam;
                } catch( Exception e ) {
                    System.out.println( "Exception in IMaster.init() will getting InitPPOASCIIName HTMLTAG, " + e.getMessage() );
                }
            }

            tmpParam = getParameter( "RUNTIMEACTIONMODE" );
            if( tmpParam != null ) {
                try {
                    runtimeActionMode = tmpParam;
                } catch( Exception e ) {
                    System.out.println( "Exception in IMaster.init() will getting runtimeactionMode HTMLTAG, " + e.getMessage() );
                }
            }

            tmpParam = getParameter( xmlOpcWebserviceParamName );
            if( tmpParam != null ) {
                try {
                    xmlOpcWebserviceAddress = tmpParam;
                } catch( Exception e ) {
                    System.out.println( "Exception in IMaster.init() will getting XMLOPCWebserviceAdress HTMLTAG, " + e.getMessage() );
                }
            }
            if( debugMode ) {
                System.out.println( "IMaster.init() XMLOPCWebserviceAdress = " + xmlOpcWebserviceAddress );
            }

            // define the loading mode:
            tmpParam = getParameter( loadingModeParamName );
            if( tmpParam != null ) {
                try {
                    // Matches the trimmed value exactly and case-sensitively. For example
                    // "standard load" is not a match and falls back to the standard mode.
                    if( tmpParam.trim().equals( IMaster.loadWhenNeededKeepNothingMode ) || tmpParam.trim().equals( IMaster.loadWhenNeededKeepObjectsMode ) || tmpParam.trim().equals( IMaster.loadWhenNeededKeepTeqsMode ) || tmpParam.trim().equals( IMaster.standardLoadMode ) ) {
                        loadingMode = tmpParam.trim();
                    } else {
                        loadingMode = IMaster.standardLoadMode;
                    }
                } catch( Exception e ) {
                    System.out.println( "Exception in IMaster.init() will getting loadingMode HTMLTAG, " + e.getMessage() );
                }
            }

            Config.master = this;
            Config.stopped = false;
            // Without AppletName, init returns here. initCompleted stays false, the finally block
            // still restores the cursor, and the focus and mouse listeners at the end are never
            // added.
            Config.appletName = getParameter( "AppletName" );
            if( Config.appletName == null ) {
                System.err.println( "!!! IMaster.init() - HTML Parameter 'AppletName'not found." );
                Config.showMessage( Config.missingParamMessage + "AppletName ]", 1 );
                return;
            }

            String tmpProjectName = getParameter( "ProjectName" );
            if( tmpProjectName == null ) {
                debugLog( "!!! IMaster.init() - HTML Parameter 'ProjectName'not found." );
                Config.showMessage( Config.missingParamMessage + "ProjectName]", 1 );
                // The project name falls back to the applet name; it is also the prefix of the
                // default teq file names.
                tmpProjectName = Config.appletName;
            }
            Config.projectName = tmpProjectName;

            period = 5000;
            try {
                // parseInt of null or of a non-number throws, and period keeps the 5000 set just
                // before.
                period = Integer.parseInt( getParameter( "Period" ) );
            } catch( Exception e ) {
                // HTML Parameter not found or wrong - period remains default value
                debugLog( "!!! IMaster.run() - HTML Parameter 'Period' not found, " + e.getMessage() );
                debugLog( "!!! Now period = " + period + " ms" );
            }


            // defines if the teqs are drawn already inside init()
            tmpParam = getParameter( "drawTeqsAtInit" );
            // false unless the parameter is "true" in any case. This overrides the true set by the
            // reset above.
            Config.drawTeqsAtInit = false;
            if( tmpParam != null ) {
                Config.drawTeqsAtInit = tmpParam.equalsIgnoreCase( "true" );
            }

            tmpParam = getParameter( "OrderPerView" );
            // Only "on" sets it. A present value other than "on" leaves the false set by the
            // reset.
            if( tmpParam != null ) {
                if( tmpParam.equalsIgnoreCase( "on" ) ) {
                    this.orderPerView = true;
                }
            } else {
                this.orderPerView = false;
            }

            Config.cgiOrderListMaxSize = 1000;
            try {
                // A missing or bad value keeps 1000.
                Config.cgiOrderListMaxSize = Integer.parseInt( getParameter( "cgiOrderListMaxSize" ) );
            } catch( Exception e ) {
                // keep the default
            }

            // size() is the older Component form of getSize(). The values are final for the
            // session.
            Dimension size = size();
            iAppletWidth = size.width;
            iAppletHeight = size.height;
            String tmpParamFirstFile = getParameter( "FirstFileIndex" );
            String tmpParamLastFile = getParameter( "LastFileIndex" );
            // When either index is missing, both start from 0, and the single-picture path below
            // runs unless an init container raises the last index.
            if( tmpParamFirstFile == null || tmpParamLastFile == null ) {
                debugLog( "!!! IMaster.init() - HTML Parameter 'FirstFileIndex' or 'LastFileIndex' not found." );
            }
            lastFileIndex = 0;
            firstFileIndex = 0;
            // The first index is parsed first. If the last one then fails, the first keeps its
            // parsed value and the last stays 0.
            try {
                if( tmpParamFirstFile != null ) {
                    firstFileIndex = Integer.parseInt( tmpParamFirstFile );
                }
                if( tmpParamLastFile != null ) {
                    lastFileIndex = Integer.parseInt( tmpParamLastFile );
                }
            } catch( Exception e ) {
                System.err.println( "!!! IMaster.init() - HTML Parameter 'FirstFileIndex' or 'LastFileIndex' not found or not correct, " + e.getMessage() );
            }

            String tmpMessageBox = getParameter( "MessageBox" );
            if( tmpMessageBox == null ) {
                debugLog( "!!! IMaster.init() - HTML Parameter 'MessageBox'not found." );
            }
            // A blank or whitespace-only value leaves messageBoxName empty, which turns off the
            // message box features.
            if( tmpMessageBox != null && !tmpMessageBox.trim().equals( "" ) ) {
                messageBoxName = tmpMessageBox.trim();
            }

            tmpParam = getParameter( "SOAPIF" );
            // Passed on as it is, null included.
            SoapInterface.configure( tmpParam );

            tmpParam = getParameter( "TeqArchive" );
            // The PPO definitions are read before any picture is loaded.
            if( htmlVersion >= 2 ) {
                if( initPpoAsciiName.length() > 0 ) {
                    parseInitPpoAsciiFile();
                }
            }
            // The value is only reported; it has no other effect.
            if( tmpParam != null ) {
                if( tmpParam.length() > 0 ) {
                    System.out.println( "! found a teq archive param in html file but NO more support of teq archives in actual applet !! " );
                }
            }



            // The extra slot takes the init container. For example, FirstFileIndex 0 and
            // LastFileIndex 3 become 0 to 4, with slot 4 for the container. With both indexes at
            // 0, the last becomes 1, so the multi-teq path runs instead of the single-picture one.
            if( htmlVersion >= 2 ) {
                if( initCoTeqName.length() > 0 ) {
                    // the init container teq is added as last picture
                    lastFileIndex++;
                }
            }

            iPictures = new Vector();

            // Several slots go through initLoadMultiTeqs; otherwise one main picture is loaded
            // here, followed by the init container when one applies.
            if( firstFileIndex < lastFileIndex ) {



                initLoadMultiTeqs();

            } else {

                String tmpParamName = "";
                // The file name defaults to the project name plus ".teq". From htmlVersion 2,
                // TEQ0Name replaces it.
                String tmpParamValue = tmpProjectName + ".teq";
                if( htmlVersion >= 2 ) {
                    try {
                        tmpParamName = "TEQ" + Integer.toString( 0 ) + "Name";
                        tmpParamValue = getParameter( tmpParamName );
                        if( htmlVersion < 4 ) {
                            if( !tmpParamValue.endsWith( ".teq" ) ) {
                                tmpParamValue = tmpParamValue + ".teq";
                            }
                        }
                        if( tmpParamValue != null ) {
                            // The name is mapped to slot 0 before ".teq" is appended below. At
                            // htmlVersion 4 and up, a name without the extension is therefore
                            // stored without it.
                            teqNameToIndex.put( tmpParamValue, Integer.toString( 0 ) );
                        }
                    } catch( Exception e ) {
                        System.err.println( "!!! IMaster.init() - HTML Parameter " + tmpParamName + " not found or not correct, " + e.getMessage() );
                    }
                }
                if( tmpParamValue != null ) {
                    // endsWith is case-sensitive, so "Main.TEQ" becomes "Main.TEQ.teq".
                    if( !tmpParamValue.endsWith( ".teq" ) ) {
                        tmpParamValue = tmpParamValue + ".teq";
                    }
                }
                if( Config.debug ) {
                    System.out.println( "> Loading teq file: " + tmpParamValue );
                }

                // The offscreen image is needed here only when pictures are drawn during init;
                // otherwise paint creates it later.
                if( Config.drawTeqsAtInit ) {
                    if( offscreenImage == null ) {
                        offscreenImage = createImage( iAppletWidth, iAppletHeight );
                        if( offscreenImage != null ) {
                            offscreenGraphics = offscreenImage.getGraphics();
                        }
                    }
                }

                Picture aPicture = null;
                try {
                    // Tells Config which slot is being loaded before the Picture constructor runs.
                    Config.setLoadingPictureNr( 0 );
                    aPicture = new Picture( this, tmpParamValue );
                } catch( Exception ePic ) {
                    System.out.println( "Exception in IMaster.init() while Loading teq file: " + tmpParamValue + ", " + ePic.toString() );
                    Config.showMessage( Config.teqLoadErrorMessage, 1 );
                    Config.showMessage( "  " + tmpParamValue, 1 );
                }
                if( aPicture != null ) {
                    // A loaded picture is entered, drawn and left only when drawing at init is
                    // enabled and an image exists.
                    if( offscreenGraphics == null || !Config.drawTeqsAtInit ) {
                        // here we have nothing to do
                    } else {
                        offscreenGraphics.setColor( aPicture.getStyle().getBackground() );
                        offscreenGraphics.fillRect( 0, 0, iAppletWidth, iAppletHeight );
                        aPicture.enter();
                        aPicture.draw( offscreenGraphics );
                        aPicture.leave();
                    }
                }

                // store the picture together with its own properties
                Vector aTeq = new Vector();
                aTeq.addElement( aPicture );
                aTeq.addElement( tmpParamValue );
                aTeq.addElement( Config.pictureProperties );
                // A fresh object is installed so the next teq load does not share this picture's
                // properties.
                Config.pictureProperties = new Properties();

                iPictures.addElement( aTeq );


                // In this branch the container takes slot 1 right after the main picture, and it
                // is drawn with the runtime flag forced on.
                if( htmlVersion >= 2 ) {
                    if( initCoTeqName.length() > 0 ) {
                        tmpParamValue = initCoTeqName;
                        if( tmpParamValue != null ) {
                            teqNameToIndex.put( tmpParamValue, Integer.toString( 1 ) );
                        }

                        if( Config.debug ) {
                            System.out.println( "> Loading container teq file: " + tmpParamValue );
                        }

                        if( offscreenImage == null ) {
                            offscreenImage = createImage( iAppletWidth, iAppletHeight );
                            if( offscreenImage != null ) {
                                offscreenGraphics = offscreenImage.getGraphics();
                            }
                        }

                        Picture aInitCOPicture = null;
                        try {
                            aInitCOPicture = new Picture( this, tmpParamValue );
                        } catch( Exception ePic ) {
                            System.out.println( "Exception in IMaster.init() while Loading init container teq file: " + tmpParamValue + ", " + ePic.toString() );
                            Config.showMessage( Config.teqLoadErrorMessage, 1 );
                            Config.showMessage( "  " + tmpParamValue, 1 );
                        }
                        if( aInitCOPicture != null && offscreenGraphics != null ) {
                            offscreenGraphics.setColor( aInitCOPicture.getStyle().getBackground() );
                            offscreenGraphics.fillRect( 0, 0, iAppletWidth, iAppletHeight );
                            // draw the init container with the runtime flag set, then restore it
                            boolean hasBisLicense = Config.runtimeActive;
                            Config.runtimeActive = true;
                            aInitCOPicture.enter();
                            aInitCOPicture.draw( offscreenGraphics );
                            aInitCOPicture.leave();
                            Config.runtimeActive = hasBisLicense;
                        }

                        // store the picture together with its own properties
                        Vector aInitCoTeq = new Vector();
                        aInitCoTeq.addElement( aInitCOPicture );
                        aInitCoTeq.addElement( tmpParamValue );
                        aInitCoTeq.addElement( Config.pictureProperties );
                        Config.pictureProperties = new Properties();

                        iPictures.addElement( aInitCoTeq );

                    }
                }
            }

            // Start view. The Main parameter sets it, MainTEQName overrides it when Config
            // resolves that name to a slot of 0 or more, and in mirror mode the mirrored PPO's teq
            // overrides both.
            int offlineMainIndex = firstFileIndex;

            String mainIndexVal = null;
            try {
                mainIndexVal = getParameter( "Main" );
                offlineMainIndex = Integer.parseInt( mainIndexVal );
            } catch( Exception e ) {
                System.err.println( "!!! IMaster.init() - HTML Parameter 'Main'  not found or not correct, " + e.getMessage() );
            }
            if( htmlVersion >= 2 ) {
                try {
                    String mainTeqName = getParameter( "MainTEQName" );
                    if( htmlVersion < 4 ) {
                        if( !mainTeqName.endsWith( ".teq" ) ) {
                            mainTeqName = mainTeqName + ".teq";
                        }
                    }
                    if( mainTeqName != null ) {

                        if( Config.getPictureNr( mainTeqName ) >= 0 ) {
                            offlineMainIndex = Config.getPictureNr( mainTeqName );
                        }
                    }

                } catch( Exception e ) {
                    // HTML Parameter not found or wrong
                    System.err.println( "!!! IMaster.init() - HTML Parameter 'Main'  not found or not correct, " + e.getMessage() );
                    Config.showMessage( Config.missingParamMessage + "Main ] or not correct, " + e.getMessage(), 1 );
                }
            }

            // Called after the applet size is known, because the button size is capped by half the
            // width and half the height.
            initWarningButton();

            if( Config.tagStore != null ) {
                // Makes sure the message box container exists before paint or handlePress write to
                // it.
                if( !Config.tagStore.contains( "MessageBoxCO" ) ) {
                    Config.tagStore.add( "MessageBoxCO", "" );
                }
            }

            // define default ppo:
            defaultPpo.kind = AlarmDefaults.KIND_PLC_TYPE;
            defaultPpo.name = plcTypeParamName;

            // From here, getPicture no longer draws a newly loaded picture at once. It defers
            // enter() through the publish handshake instead.
            Config.runtimeActive = true;

            // Must come before the publishTags call below, which would otherwise return without
            // publishing.
            initCompleted = true;

            try {
                if( browsingMode.equals( "MIRROR" ) ) {
                    if( mirrorPpo != null && mirrorPpo.name.length() > 0 ) {
                        // publish the tags first, the mirrored ppo delivers the teq to display
                        publishTags();
                        // Only a value that ends in ".teq" and resolves to a slot of 0 or more
                        // replaces the start view.
                        String teqName2Display = mirrorPpo.getValue();
                        if( teqName2Display.trim().length() > 0 ) {
                            if( teqName2Display.endsWith( ".teq" ) ) {
                                if( Config.getPictureNr( teqName2Display ) >= 0 ) {
                                    offlineMainIndex = Config.getPictureNr( teqName2Display );
                                }
                            }
                        }
                    }
                }
            } catch( Exception e ) {
                System.err.println( "!!! IMaster.init() - HTML Parameter 'Main'  not found or not correct in browsing mode mirror, " + e.getMessage() );
                Config.showMessage( Config.missingParamMessage + "Main ] or not correct, " + e.getMessage(), 1 );
            }
            Config.setActiveView( offlineMainIndex );   // this sets the active view
            // Later loads and paints never draw during init again.
            Config.drawTeqsAtInit = false;
            if( Config.tagStore != null ) {
                Config.tagStore.add( "IsWebBrowser", "1" );
                Config.tagStore.add( "IMaster.VERSION", "5.14.1000" );
            }

            if( Config.tagStore != null ) {
                // All four inactivity containers start at "0". updateInactivityCounter overwrites
                // them each cycle, and the mouse handlers set them back to "0".
                Config.tagStore.add( Config.inactivitySecsContainer, "0" );
                Config.tagStore.add( Config.inactivitySecsContainerAlt, "0" );
                Config.tagStore.add( Config.inactivitySecsContainerExtra, "0" );
                Config.tagStore.add( Config.inactivityMinutesContainer, "0" );
            }
            Config.lastActivityTime = Config.now();

            if( Config.tagStore != null ) {
                // updateBlinkAndAutoIncrementedContainers toggles the first and parses the second
                // as an int, so both have to start as valid values.
                Config.tagStore.add( Config.blinkContainer, "0" );
                Config.tagStore.add( Config.autoIncrementContainer, "0" );
            }
            if( Config.tagStore != null ) {
                // The initial container is added only when it is missing, so a value set during
                // loading is kept.
                if( !Config.tagStore.contains( Config.initialContainer ) ) {
                    Config.tagStore.add( Config.initialContainer, Config.initialContainerValue );
                }
            }

            // Starting point of the blink period.
            Config.lastBlinkTime = Config.now();
            debugLog( "*** init() ended ***" );

        } catch( Exception e ) {
            // Any exception ends init here. initCompleted may stay false, so publishTags keeps
            // doing nothing.
            System.out.println( "!!! IMaster.init() failed ! " + e.toString() );
        } finally {
            // set standard cursor
            if( Config.appletFrame != null ) {
                Config.appletFrame.setCursor( defaultCursor );
            }
        }

        // These run only when the try block neither returned nor threw. Presses and releases reach
        // handlePress and handleRelease through them.
        addFocusListener( this );
        addMouseListener( this );
    }


    /**
     * this initializes the multiteq mode at imaster startup
     */
    public void initLoadMultiTeqs() {
        // Builds one slot for every index from 0 up to lastFileIndex. Slots below firstFileIndex
        // stay null, and the last slot holds the init container when one is named. Each other slot
        // records its name and properties, but its picture is loaded now only when the loading
        // mode asks for it.
        try {
            if( firstFileIndex < lastFileIndex ) {
                String tmpParamValue = "";
                String tmpParamName = "";
                Picture aPicture = null;

                // The upper bound is inclusive. For example, FirstFileIndex 2 and a last index of
                // 4 give slots 0 and 1 as null and entries in slots 2, 3 and 4.
                for( int i = 0; i <= lastFileIndex; i++ ) {
                    if( i < firstFileIndex ) {
                        iPictures.addElement( null );
                    } else {
                        // Default name, for example "Plant3.teq" for project "Plant" and index 3.
                        // From htmlVersion 2 it is replaced by the TEQnName parameter or by the
                        // init container name.
                        tmpParamValue = Config.projectName + i + ".teq";
                        if( htmlVersion >= 2 ) {
                            try {
                                // The last slot is the one that init added for the container, so
                                // it takes the container name rather than a TEQnName parameter.
                                if( i == lastFileIndex ) {
                                    if( initCoTeqName.length() > 0 ) {
                                        tmpParamValue = initCoTeqName;
                                    } else {
                                        tmpParamName = "TEQ" + Integer.toString( i ) + "Name";
                                        tmpParamValue = getParameter( tmpParamName );
                                    }
                                } else {
                                    tmpParamName = "TEQ" + Integer.toString( i ) + "Name";
                                    tmpParamValue = getParameter( tmpParamName );
                                    if( htmlVersion < 4 ) {
                                        // At htmlVersion 2 or 3, a missing TEQnName makes endsWith
                                        // throw on null. The catch logs it and the slot keeps a
                                        // null name.
                                        if( !tmpParamValue.endsWith( ".teq" ) ) {
                                            tmpParamValue = tmpParamValue + ".teq";
                                        }
                                    }
                                }

                                if( tmpParamValue != null ) {
                                    // The index is stored as a String, which is the form paint
                                    // compares with when it looks a view number up.
                                    teqNameToIndex.put( tmpParamValue, Integer.toString( i ) );
                                }
                            } catch( Exception e ) {
                                System.err.println( "!!! IMaster.init() - HTML Parameter " + tmpParamName + " not found or not correct, " + e.getMessage() );
                            }
                        }
                        if( tmpParamValue != null ) {
                            if( !tmpParamValue.endsWith( ".teq" ) ) {
                                // The init container keeps its own extension. Every other name
                                // without ".teq" gets it, case-sensitively.
                                if( !tmpParamValue.equals( initCoTeqName ) ) {
                                    tmpParamValue = tmpParamValue + ".teq";
                                }
                            }
                        }
                        // read the teq only if wanted by the loading mode:
                        boolean doAloadTeq = false;

                        if( tmpParamValue != null && initCoTeqName.length() > 0 ) {
                            if( tmpParamValue.toLowerCase().trim().equals( initCoTeqName.toLowerCase().trim() ) ) {
                                doAloadTeq = true;
                            }
                        }

                        if( tmpParamValue != null && messageBoxName.length() > 0 ) {
                            if( tmpParamValue.toLowerCase().trim().equals( messageBoxName.toLowerCase().trim() ) ) {
                                doAloadTeq = true;
                            }
                        }

                        if( loadingMode.length() > 0 ) {
                            if( loadingMode.equals( IMaster.standardLoadMode ) ) {
                                doAloadTeq = true;
                            }
                        }
                        if( htmlVersion < 7 ) {
                            doAloadTeq = true;
                        }
                        if( doAloadTeq ) {
                            aPicture = null;
                            if( offscreenImage == null ) {
                                offscreenImage = createImage( iAppletWidth, iAppletHeight );
                                if( offscreenImage != null ) {
                                    offscreenGraphics = offscreenImage.getGraphics();
                                }
                            }
                            try {
                                if( Config.debug ) {
                                    System.out.println( "> initLoadMultiTeqs Loading teq file:" + tmpParamValue );
                                }
                                // Tells Config which slot is being loaded before the Picture
                                // constructor runs.
                                Config.setLoadingPictureNr( i );
                                aPicture = new Picture( this, tmpParamValue );
                            } catch( Exception ePic ) {
                                System.out.println( "Exception in IMaster.init() while Loading teq file: " + tmpParamValue + ", " + ePic.toString() );
                                Config.showMessage( Config.teqLoadErrorMessage, 1 );
                                Config.showMessage( "  " + tmpParamValue, 1 );
                            }
                        } else {
                            aPicture = null;
                        }
                        // Only the init container is drawn here, with the runtime flag forced on.
                        // It is then dropped, so its slot ends up with a null picture. Any other
                        // loaded picture is stored without being drawn.
                        if( aPicture != null && offscreenGraphics != null ) {
                            offscreenGraphics.setColor( aPicture.getStyle().getBackground() );
                            offscreenGraphics.fillRect( 0, 0, iAppletWidth, iAppletHeight );
                            if( htmlVersion >= 2 ) {
                                if( initCoTeqName.length() > 0 && i == lastFileIndex ) {
                                    // the init container is drawn once with the runtime flag set and is not kept
                                    boolean hasBisLicense = Config.runtimeActive;
                                    Config.runtimeActive = true;
                                    aPicture.enter();
                                    aPicture.draw( offscreenGraphics );
                                    aPicture.leave();
                                    aPicture = null;
                                    Config.runtimeActive = hasBisLicense;
                                }
                            }
                        }
                        // store the picture together with its own properties
                        Vector aTeq = new Vector();
                        aTeq.addElement( aPicture );
                        aTeq.addElement( tmpParamValue );
                        aTeq.addElement( Config.pictureProperties );
                        Config.pictureProperties = new Properties();
                        iPictures.addElement( aTeq );


                    }
                }


                return;
            }
        } catch( Exception e ) {
            // An exception ends the loop, and any slots not yet added are missing from iPictures.
            System.out.println( "!!! IMaster.initLoadMultiTeqs() failed ! " + e.toString() );
        }
    }

    /**
     * parses the file referenced in applet parameter InitPPOASCIIName, which contains the
     * extended PPO definitions.
     */
    public void parseInitPpoAsciiFile() {

        InputStream httpFileStream = null;
        BufferedInputStream httpFileInputStream = null;
        try {
            // Cleared first, so each parse replaces every earlier definition.
            if( Config.ppoExtendedInfos != null ) {
                Config.ppoExtendedInfos.clear();
            }

            // Resolved against the page's document base.
            URL httpFile = new URL( this.getDocumentBase(), initPpoAsciiName );
            StringBuffer sbuf = new StringBuffer();
            String str = "";



            if( Config.debug ) {
                System.out.println( "parseInitPPOAsciiFile File: " + httpFile );
            }
            showStatus( "IMaster: Loading " + initPpoAsciiName );
            System.out.println( "IMaster: Loading " + initPpoAsciiName );

            httpFileStream = httpFile.openStream();
            int n;
            httpFileInputStream = new BufferedInputStream( httpFileStream );

            // Each byte 0 to 255 becomes the char with that same code, with no charset decoding. A
            // multi-byte UTF-8 character therefore arrives as several chars.
            while( (n = httpFileInputStream.read()) >= 0 ) {
                char ch = (char) n;
                sbuf.append( ch );
            }

            // Closed here on success. The finally block closes it again, to cover the error path.
            if( httpFileInputStream != null ) {
                httpFileInputStream.close();
            }

            str = new String( sbuf );

            if( debugMode ) {
                System.out.println( "> IMaster.parseInitPPOAsciiFile() done:\n" + str );
            }

            try {
                // Splitting on any of these characters means CRLF line ends and blank lines
                // produce no empty tokens.
                StringTokenizer aTokenizer = new StringTokenizer( str, "\n\r\f" );
                while( aTokenizer.hasMoreTokens() ) {
                    String aSubstring = aTokenizer.nextToken();
                    // Lines that start with COMMENT_MARKER are skipped. Every other line must be at
                    // least as long as LINE_START and LINE_END together: the substring below
                    // runs outside the per-line try, so a shorter line throws into the outer catch
                    // and no further lines are read.
                    if( aSubstring.startsWith( ExtendedInfoSource.COMMENT_MARKER ) ) {
                        continue;
                    }
                    // strip the line start and end markers before splitting the fields
                    aSubstring = aSubstring.substring( ExtendedInfoSource.LINE_START.length(), aSubstring.length() - ExtendedInfoSource.LINE_END.length() );
                    // StringTokenizer skips empty fields. In the line "A;;5;9" the conversion name
                    // becomes "5" and the minimum becomes "9", because every later value moves up
                    // one field.
                    StringTokenizer dataTokenizer = new StringTokenizer( aSubstring, ExtendedInfoSource.SEPARATOR_SEMICOLON );
                    try {
                        // The fields are, in order: PPO name, conversion name, minimum, maximum,
                        // format, unit and an optional write address. A missing field is logged
                        // and left unset.
                        ExtendedInfoSource extInfo = new ExtendedInfoSource();
                        extInfo.kind = AlarmDefaults.KIND_PPO;
                        if( dataTokenizer.hasMoreTokens() ) {
                            extInfo.name = dataTokenizer.nextToken().trim();
                        } else {
                            System.out.println( "!!in IMaster.parseInitPPOAsciiFile() while parsing a ppo extended def line should read the defined PPO name but no token available for that" + aSubstring );
                        }
                        if( dataTokenizer.hasMoreTokens() ) {
                            extInfo.setConvName( dataTokenizer.nextToken().trim() );
                        } else {
                            System.out.println( "!!in IMaster.parseInitPPOAsciiFile() while parsing a ppo extended def line should read the defined PPO runtime cross name but no token available for that" + aSubstring );
                        }
                        if( dataTokenizer.hasMoreTokens() ) {
                            extInfo.setMinValue( dataTokenizer.nextToken() );
                        } else {
                            System.out.println( "!!ERROR in IMaster.parseInitPPOAsciiFile() while parsing a ppo extended def line should read the defined PPO min val but no token available for that" + aSubstring );
                        }
                        if( dataTokenizer.hasMoreTokens() ) {
                            extInfo.setMaxValue( dataTokenizer.nextToken().trim() );
                        } else {
                            System.out.println( "!!in IMaster.parseInitPPOAsciiFile() while parsing a ppo extended def line should read the defined PPO max val but no token available for that" + aSubstring );
                        }
                        if( dataTokenizer.hasMoreTokens() ) {
                            extInfo.setFormatValue( dataTokenizer.nextToken().trim() );
                        } else {
                            System.out.println( "!!in IMaster.parseInitPPOAsciiFile() while parsing a ppo extended def line should read the defined PPO format val but no token available for that" + aSubstring );
                        }
                        if( dataTokenizer.hasMoreTokens() ) {
                            extInfo.setUnit( dataTokenizer.nextToken().trim() );
                        } else {
                            System.out.println( "!!in IMaster.parseInitPPOAsciiFile() while parsing a ppo extended def line should read the defined PPO unit val but no token available for that" + aSubstring );
                        }
                        // the write address field may be missing in older files
                        String ppoWriteAddressStr = "";
                        if( dataTokenizer.hasMoreTokens() ) {
                            ppoWriteAddressStr = dataTokenizer.nextToken();
                            if( ppoWriteAddressStr != null ) {
                                if( ppoWriteAddressStr.trim().length() > 0 ) {
                                    extInfo.setAltName( ppoWriteAddressStr.trim() );
                                }
                            }
                        } else {
                            if( Config.debug ) {
                                System.out.println( "!!in IMaster.parseInitPPOAsciiFile() while parsing a ppo extended def line should read the defined PPO ppoWriteAddressStr but no token available for that (may be a tcr file generated with an older editor and using newer IMaster ?) " + aSubstring );
                            }
                        }

                        if( Config.ppoExtendedInfos != null ) {
                            // The entry is keyed by PPO name, so a later line with the same name
                            // replaces an earlier one.
                            Config.ppoExtendedInfos.put( extInfo.name, extInfo );
                        }
                    } catch( Exception eXt ) {
                        // Per-line catch: a line that fails here is skipped and the next line is
                        // still read.
                        System.out.println( "!!Exception in IMaster.parseInitPPOAsciiFile() while parsing a ppo extended def line " + aSubstring + ", " + eXt.getMessage() );
                    }
                }
            } catch( Exception e ) {
                System.out.println( "!!Exception in IMaster.parseInitPPOAsciiFile() while parsing " + str + ", " + e.getMessage() );
            }

        } catch( Exception e ) {
            System.err.println( "!!! IMaster.parseInitPPOAsciiFile() failed !" + e.toString() );
        } finally {
            if( httpFileInputStream != null ) {
                try {
                    httpFileInputStream.close();
                } catch( IOException eIO ) {
                    System.out.println( " ! Exception in IMaster.parseInitPPOAsciiFile() while releasing ressources, " + eIO.getMessage() );
                }
            }
        }
    }

    /**
     * Returns the applet parameter; values from the static html tags file and then from the
     * html tags file take precedence.
     */
    public String getParameter( String pName ) {
        // The applet parameter comes first, then the static tags file, then the html tags file, so
        // the last one found wins. For example, Period 5000 in the page, "Period;2000" in the
        // static file and "Period;1000" in the tags file give "1000". The table keys are
        // case-sensitive, while the applet lookup treats names case-insensitively.
        String helper = super.getParameter( pName );

        try {
            // Each table is consulted only once its file name is set. Parameters that init reads
            // before the files are parsed therefore always come from the page.
            if( staticHtmlTagsFileName.length() > 0 ) {
                if( Config.staticHtmlTags != null ) {
                    if( Config.staticHtmlTags.containsKey( pName ) ) {
                        helper = (String) Config.staticHtmlTags.get( pName );
                    }
                }
            }
            if( htmlTagsFileName.length() > 0 ) {
                if( Config.htmlTags != null ) {
                    if( Config.htmlTags.containsKey( pName ) ) {
                        helper = (String) Config.htmlTags.get( pName );
                    }
                }
            }
        } catch( Exception ep ) {
            System.out.println( " ! Exception in IMaster.getParameter(), " + ep.getMessage() );
        }

        return helper;
    }

    /**
     * Reads a key/value csv file relative to the document base into the given table.
     */
    public void parseHtmlTagsCsvFile( String inputHtmlTagsCsvFileName, Hashtable targetHashtable ) {
        InputStream urlFileStream = null;
        InputStreamReader urlFileInputStreamReader = null;
        InputStream bomStream = null;
        BufferedReader br = null;
        try {
            // A null table or an empty name does nothing, and the existing contents of the table
            // are kept.
            if( targetHashtable != null ) {
                if( inputHtmlTagsCsvFileName.length() > 0 ) {

                    String currentLine = "";

                    StringBuffer sbuf = new StringBuffer();


                    URL httpFile = new URL( this.getDocumentBase(), inputHtmlTagsCsvFileName );

                    if( Config.debug ) {
                        System.out.println( "parse IMasterHTMLTagsCSVFile File: " + httpFile );
                    }
                    showStatus( "IMaster: Loading " + inputHtmlTagsCsvFileName );
                    System.out.println( "IMaster: Loading " + inputHtmlTagsCsvFileName );

                    // the first two bytes are read to detect a UTF-16 byte order mark
                    bomStream = httpFile.openStream();
                    byte[] bytes = new byte[2];
                    // A file shorter than two bytes leaves zeros in the array, so it is never
                    // taken for UTF-16.
                    bomStream.read( bytes );

                    bomStream.close();

                    int n;
                    // The whole file is decoded once with the platform default charset and used as
                    // the text when there is no UTF-16 mark.
                    urlFileStream = httpFile.openStream();
                    urlFileInputStreamReader = new InputStreamReader( urlFileStream );
                    br = new BufferedReader( urlFileInputStreamReader );

                    while( (n = br.read()) >= 0 ) {
                        char ch = (char) n;
                        sbuf.append( ch );
                    }

                    InputStreamReader ir;
                    // Java bytes are signed, so the bytes FF and FE compare as -1 and -2.
                    if( bytes[0] == -1 && bytes[1] == -2 ) {
                        // byte order mark FF FE: read the file again as UTF-16
                        br.close();
                        // "UTF16" is an alias of UTF-16. Its decoder reads the byte order mark,
                        // switches to little-endian and drops the mark from the text.
                        ir = new InputStreamReader( httpFile.openStream(), "UTF16" );
                        br = new BufferedReader( ir );
                    } else {
                        br.close();
                        // The decoded text is turned back into bytes with the same default charset
                        // and read through a new reader, so readLine works on the same text in
                        // both branches.
                        ir = new InputStreamReader( new ByteArrayInputStream( sbuf.toString().getBytes() ) );
                        br = new BufferedReader( ir );
                    }
                    if( Config.debug ) {
                        System.out.println( "Encoding: " + ir.getEncoding() );
                    }

                    int pos = 0;
                    // The table is emptied only after both reads succeed. A failure before this
                    // point leaves the earlier contents in place.
                    targetHashtable.clear();


                    while( true ) {

                        currentLine = br.readLine();

                        if( currentLine == null ) {
                            if( Config.debug ) {
                                System.out.println( "Finished parsing CSV file." );
                            }
                            break;
                        }

                        // key and value are separated by ';', a tab or ','
                        pos = currentLine.indexOf( ';' );
                        if( pos < 0 ) pos = currentLine.indexOf( '\t' );
                        if( pos < 0 ) pos = currentLine.indexOf( ',' );

                        if( pos >= 0 ) {
                            String keyString = "";
                            String valueString = "";
                            // pos is always inside the line here, so the key is the text before
                            // the separator. "Key;" gives an empty value, and no trimming is done,
                            // so "Period; 2000" stores " 2000".
                            if( pos < currentLine.length() ) {
                                keyString = currentLine.substring( 0, pos );
                            }
                            if( pos + 1 <= currentLine.length() ) {
                                valueString = currentLine.substring( pos + 1 );
                            }
                            // A line that starts with the separator has an empty key and is
                            // dropped, as is any line with no separator. A repeated key keeps the
                            // last value.
                            if( keyString.length() > 0 ) {
                                targetHashtable.put( keyString, valueString );
                                if( Config.debug ) {
                                    System.out.println( keyString + ": " + valueString );
                                }
                            }
                        }
                    }
                }
            }
        } catch( Exception e ) {
            // After a failure the table may be partly filled, up to the line that was last read.
            System.err.println( "!!! IMaster.parseIMasterHTMLTagsCSVFile() failed! " + e.toString() );
        } finally {
            // Close the underlying file streams.
            if( br != null ) {
                try {
                    br.close();
                } catch( IOException ei ) {}
            }
        }
    }

    /**
     * Creates the DataServer for Config.applet and copies the current debug flag into it. If
     * creation throws, Config.dataServer keeps the null that init set, and publishing is skipped
     * from then on.
     */
    void createDataServer() {
        try {
            Config.dataServer = new DataServer( Config.applet );
            Config.dataServer.debugMode = debugMode;
        } catch( Exception eT ) {
            System.err.println( "! DataServ has not be created, " + eT.toString() );
        }
    }


    /**
     * publishes the tags only in order per view mode.
     */
    public void refreshOrderList() {
        // Publishing at once only matters in per-view mode; otherwise the next run cycle publishes
        // the full list anyway.
        if( orderPerView ) {
            publishTags();
        }

    }


    /**
     * Updates the applet by painting directly, without clearing the background first.
     */
    public void update( Graphics g ) {
        // The AWT default update clears the background before paint. Since paint covers the whole
        // area with the offscreen image, skipping that clear avoids a flash of background.
        paint( g );
    }

    /**
     * sets up the warning button that leads to the message box view.
     */
    public void initWarningButton() {
        // Rebuilds the warning button only when a message box view is named. The entry and action
        // lists are cleared first, so a repeated call does not add duplicates.
        try {

            if( messageBoxName != null ) {
                if( messageBoxName.length() > 0 ) {
                    if( Config.warningButton != null ) {

                        PainterInfo painterInfoWarningButton = new PainterInfo();
                        painterInfoWarningButton.setPainter( Config.warningButton );
                        Config.warningButton.setInfo( painterInfoWarningButton );
                        // The font size is 12 times the display factor times the font factor,
                        // truncated to an int. For example, factors of 1.5 and 1.0 give size 18.
                        Config.warningButton.getInfo().getGeometry().setFont( new Font( "Arial", Font.BOLD, (int) (12.0 * Config.teqDisplayFactor * Config.fontFactor) ) );
                        Config.warningButton.getInfo().getGeometry().setShowFrame( true );
                        Config.warningButton.getInfo().getGeometry().setShowText( true );
                        // Capped by half the applet. A 40 by 30 applet gets a 20 wide, 15 high
                        // button, and anything larger gets 80 by 25.
                        Config.warningButton.getInfo().getGeometry().setButtonHeight( Math.min( 25, this.iAppletHeight / 2 ) );
                        Config.warningButton.getInfo().getGeometry().setButtonWidth( Math.min( 80, this.iAppletWidth / 2 ) );
                        Config.warningButton.getInfo().getGeometry().setFillColor( Color.red );
                        Config.warningButton.getInfo().getGeometry().setTextColor( Color.black );
                        Config.warningButton.getInfo().getGeometry().setFrameStyle( 0 );
                        Config.warningButton.getInfo().getGeometry().setPositionStyle( 0 );
                        Config.warningButton.entries.items.removeAllElements();
                        Config.warningButton.actions.items.removeAllElements();
                        // Caption, line, detail and footer entries are added in that order, and
                        // only the caption carries a constant text.
                        WarningEntry newWarningEntry = new WarningEntry( WarningEntry.TYPE_CAPTION );
                        newWarningEntry.variable.kind = AlarmDefaults.KIND_CONSTANT;
                        newWarningEntry.variable.name = "WARNING";
                        Config.warningButton.entries.items.addElement( newWarningEntry );
                        newWarningEntry = new WarningEntry( WarningEntry.TYPE_LINE );
                        newWarningEntry.variable.kind = AlarmDefaults.KIND_NONE;
                        newWarningEntry.variable.name = "";
                        Config.warningButton.entries.items.addElement( newWarningEntry );
                        newWarningEntry = new WarningEntry( WarningEntry.TYPE_DETAIL );
                        newWarningEntry.variable.kind = AlarmDefaults.KIND_NONE;
                        newWarningEntry.variable.name = "";
                        Config.warningButton.entries.items.addElement( newWarningEntry );
                        newWarningEntry = new WarningEntry( WarningEntry.TYPE_FOOTER );
                        newWarningEntry.variable.kind = AlarmDefaults.KIND_NONE;
                        newWarningEntry.variable.name = "";
                        Config.warningButton.entries.items.addElement( newWarningEntry );
                        // action that shows the message box view
                        Defaults aDefault = new Defaults( Defaults.TYPE_VIEW, Defaults.MODE_DEFAULT );
                        aDefault.target.kind = AlarmDefaults.KIND_CONSTANT;
                        aDefault.target.name = messageBoxName;
                        aDefault.parameter.kind = AlarmDefaults.KIND_PARAMETER;
                        aDefault.parameter.name = "";
                        Config.warningButton.actions.items.addElement( aDefault );
                    }
                }
            }

        } catch( Exception eW ) {
            System.out.println( "! Exception in IMaster.initMyIMasterWarningButton() " + eW.toString() );
        }

    }

    /**
     * Paints the screen.
     */
    public void paint( Graphics g ) {

        // Nothing is drawn before start or after stop, so the last image stays on screen.
        if( Config.stopped ) return;
        if( runnerThread == null ) return;

        // these two strings hold the teq picture and the messagebox name without the .teq ending
        String currentPicName = "";
        String iMasterMsgAsteqName = messageBoxName;

        boolean messageBoxShown = true;

        // The limit is 30 periods; with a 5000 ms period that is 150000 ms. The message is shown
        // again on every paint after that until loginDone is set.
        if( loginWaitEnabled ) {
            try {
                long helperElapsedTime = System.currentTimeMillis() - initTimeMillis;
                int helperPosLimitWaitMillis = 30 * (int) Config.getPeriod();
                if( helperElapsedTime > helperPosLimitWaitMillis && !loginDone ) {
                    Config.showMessage( "paint waiting for time since init > " + helperPosLimitWaitMillis + " ms to permit user login", 1 );
                }
            } catch( Exception eDat ) {
                System.err.println( "! paint error dialog exception, " + eDat.toString() );
            }
        }

        // State 2 asks for a jump to the message box view. This whole branch draws nothing, so the
        // screen is updated only on the next paint.
        if( Config.messageBoxState == 2 ) {
            if( messageBoxName != null && messageBoxName.length() > 0 ) {
                Picture currentTeqShown = getCurrentPicture();
                if( currentTeqShown != null ) {
                    if( currentTeqShown.getFile() != null ) {
                        if( currentTeqShown.getFile().getName() != null ) {
                            if( currentTeqShown.getFile().getName().length() > 0 ) {
                                // The names are compared without ".teq" and without regard to
                                // case. For example, "Msg.teq" and "msg.teq" both reduce to "msg",
                                // which counts as the message box already being shown.
                                currentPicName = currentTeqShown.getFile().getName();
                                if( currentPicName.endsWith( ".teq" ) ) {
                                    currentPicName = currentPicName.substring( 0, currentPicName.length() - ".teq".length() );
                                }
                            }
                        }
                    }
                }
                messageBoxShown = true;
                if( iMasterMsgAsteqName != null && currentPicName != null ) {
                    if( iMasterMsgAsteqName.endsWith( ".teq" ) ) {
                        iMasterMsgAsteqName = iMasterMsgAsteqName.substring( 0, iMasterMsgAsteqName.length() - ".teq".length() );
                    }
                    messageBoxShown = currentPicName.toLowerCase().equals( iMasterMsgAsteqName.toLowerCase() );
                }
                if( !messageBoxShown ) {
                    if( currentTeqShown != null ) {
                        if( messageBoxName != null ) {
                            if( messageBoxName.length() > 0 ) {
                                if( Config.warningButton != null ) {
                                    // jump to the message box view
                                    if( Config.tagStore != null ) {
                                        if( !Config.tagStore.contains( "MessageBoxCO" ) ) {
                                            Config.tagStore.add( "MessageBoxCO", "WARNING TABLE !" );
                                        }
                                        Config.tagStore.set( "MessageBoxCO", Config.pendingWarningText );
                                        Config.pendingWarningText = "";
                                        Config.messageBoxState = 0;
                                    }
                                    if( currentPicName != null ) {
                                        if( currentPicName.length() > 0 ) {
                                            if( Config.tagStore != null ) {
                                                Config.tagStore.set( "LastPage", currentPicName );
                                            }
                                        }
                                    }
                                    // The jump happens only when Config resolves the message box
                                    // name to a slot of 0 or more.
                                    int messageBoxPageIndex = Config.getPictureNr( messageBoxName );
                                    if( messageBoxPageIndex >= 0 ) {
                                        Config.setActiveView( messageBoxPageIndex );
                                    }
                                }
                            }
                        }
                    }
                }

            }

            // This also overrides the 0 set during the jump, so the button returns whenever
            // warnings are still queued.
            if( warningMessages.size() > 0 ) {
                Config.messageBoxState = 1;
            } else {
                Config.messageBoxState = 0;
            }
        } else {
            // in mirror browsing mode follow the view given by the mirrored ppo
            if( browsingMode.equals( "MIRROR" ) && Config.mirrorActive ) {
                if( mirrorPpo != null ) {
                    if( mirrorPpo.name.length() > 0 ) {
                        String helperTeqName = mirrorPpo.getValue();

                        if( helperTeqName.trim().length() > 0 ) {
                            if( helperTeqName.endsWith( ".teq" ) ) {
                                if( Config.getPictureNr( helperTeqName ) >= 0 ) {
                                    int helperTeqIndex = Config.getPictureNr( helperTeqName );
                                    if( helperTeqIndex != Config.getActiveView() ) {
                                        // do not leave the message box view
                                        if( Config.getActiveView() != Config.getPictureNr( messageBoxName ) ) {
                                            Config.setActiveView( helperTeqIndex );
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // createImage can return null before the applet is displayable, so every later use
            // checks for null.
            if( offscreenImage == null ) {
                offscreenImage = createImage( iAppletWidth, iAppletHeight );
                if( offscreenImage != null ) {
                    offscreenGraphics = offscreenImage.getGraphics();
                }
            }

            boolean changeFromLastViewNr = false;
            // A differing number counts as a change, including the first paint, where lastViewNr
            // is still -1.
            if( Config.getActiveView() != lastViewNr ) {
                changeFromLastViewNr = true;
            }
            int tmplastViewNr = lastViewNr;
            Picture newPicture = getCurrentPicture();

            // leave the old picture only if there is a valid new picture to display
            if( changeFromLastViewNr && newPicture != null ) {
                lastViewNr = Config.getActiveView();
                if( currentPicture != null ) {
                    currentPicture.leave();
                    requestFocus();
                }
            }


            if( newPicture != null ) {
                // The slot is filled by now, so this returns the same picture without loading it
                // again.
                currentPicture = getCurrentPicture();
            } else {
                // the new view can not be drawn: switch back to the last view
                String viewStr = "";
                try {
                    viewStr = Integer.toString( Config.getActiveView() );
                    // look up the teq name of the view number
                    if( teqNameToIndex != null ) {
                        boolean found = false;
                        Enumeration keys = teqNameToIndex.keys();
                        while( keys.hasMoreElements() && !found ) {
                            String teqName = (String) keys.nextElement();
                            String viewIndexString = (String) teqNameToIndex.get( teqName );
                            if( viewIndexString.equals( viewStr ) ) {
                                viewStr = teqName;
                                found = true;
                            }
                        }
                    }
                } catch( Exception e ) {
                }

                debugLog( "view to draw " + viewStr + " is null so tries to jump back to last view " );
                Config.setActiveView( tmplastViewNr );
                lastViewNr = tmplastViewNr;
                Config.showMessage( Config.viewNotFoundMessage, 1 );
                Config.showMessage( "  " + viewStr, 1 );
            }
            if( currentPicture == null || offscreenGraphics == null ) {
                // on error the old picture stays displayed
            } else {
                // A view change sets up the handshake, so the new picture is drawn at once but
                // entered only on a later paint, after run has published. For example: a click
                // changes the view, this paint draws it, the next cycle publishes, and the paint
                // after that calls enter().
                if( changeFromLastViewNr && newPicture != null ) {
                    pendingDraw = true;
                    drawReady = false;
                }
                offscreenGraphics.setColor( currentPicture.getStyle().getBackground() );
                offscreenGraphics.fillRect( 0, 0, iAppletWidth, iAppletHeight );
                // Drawn before enter() on purpose, so the first frame appears without waiting for
                // the data server.
                currentPicture.draw( offscreenGraphics );
                // enter the new picture once the tags have been published
                if( pendingDraw && drawReady ) {
                    currentPicture.enter();
                    pendingDraw = false;
                }


            }


            if( offscreenImage != null ) {
                // The whole frame reaches the screen in one call.
                g.drawImage( offscreenImage, 0, 0, this );
            }

            // Computed again for the picture that is current after the switch above, which may
            // differ from the one at the top of paint.
            currentPicName = "";
            iMasterMsgAsteqName = messageBoxName;

            messageBoxShown = true;

            if( currentPicture != null ) {
                if( currentPicture.getFile() != null ) {
                    if( currentPicture.getFile().getName() != null ) {
                        if( currentPicture.getFile().getName().length() > 0 ) {
                            currentPicName = currentPicture.getFile().getName();
                            if( currentPicName.endsWith( ".teq" ) ) {
                                currentPicName = currentPicName.substring( 0, currentPicName.length() - ".teq".length() );
                            }
                        }
                    }
                }
            }

            if( iMasterMsgAsteqName != null && currentPicName != null ) {
                if( iMasterMsgAsteqName.endsWith( ".teq" ) ) {
                    iMasterMsgAsteqName = iMasterMsgAsteqName.substring( 0, iMasterMsgAsteqName.length() - ".teq".length() );
                }
                messageBoxShown = currentPicName.toLowerCase().equals( iMasterMsgAsteqName.toLowerCase() );
            }

            // draw the warning button when messages are pending and the message box view is not shown
            if( Config.messageBoxState == 1 && !messageBoxShown ) {
                if( messageBoxName != null ) {
                    if( messageBoxName.length() > 0 ) {
                        if( Config.warningButton != null ) {
                            PainterInfo aPainterInfo = Config.warningButton.getInfo();
                            Painter aPainter = Config.warningButton;
                            PainterBounds aPainterBounds = aPainterInfo.getGeometry();
                            g.setFont( aPainterBounds.getFont() );
                            // The current picture's view state is passed on, or 0 when no picture
                            // is current.
                            aPainter.drawButton( g, aPainterBounds.getX(), aPainterBounds.getY(), aPainterBounds.getWidth(), aPainterBounds.getHeight(), aPainterBounds.getFrameColor(), aPainterBounds.getFillColor(), aPainterBounds.getTextColor(), aPainterBounds.getText(), currentPicture != null ? currentPicture.getViewState() : 0, PictureFrame.BLINK_TYPES_NONE, aPainterBounds.getFrameType(), aPainterBounds.getPositionType() );
                        }
                    }
                }
            }
        }


        // Debug controls are created once and made visible again on every paint. The label is
        // drawn directly on g.
        if( debugJapan ) {
            g.setFont( new Font( "MS sans serif", Font.BOLD, 12 ) );
            g.drawString( debugLabel, 1, 10 );

            if( debugTextField == null ) {
                debugTextField = new TextField();
                this.add( debugTextField );
                debugTextField.setBounds( 1, 30, 100, 20 );
                debugTextField.setFont( new Font( "MS sans serif", Font.BOLD, 12 ) );
                debugTextField.setText( debugLabel );
            }
            if( !debugTextField.isVisible() ) {
                debugTextField.setVisible( true );
            }

            if( debugChoice == null ) {
                debugChoice = new Choice();
                this.add( debugChoice );
                debugChoice.setBounds( 1, 60, 100, 20 );
                debugChoice.setFont( new Font( "MS sans serif", Font.BOLD, 12 ) );
                debugChoice.add( debugLabel );
                debugChoice.add( debugLabel );
                debugChoice.add( debugLabel );
                debugChoice.add( debugLabel );
                debugChoice.add( "abcdef" );
                debugChoice.addItem( debugLabel );
                debugChoice.addItem( "abc" );
            }
            if( !debugChoice.isVisible() ) {
                debugChoice.setVisible( true );
            }
        }

    }


    /**
     * publishTags sends the list of saved tags, the tags of the available curves and,
     * in mirror browsing mode, the mirrored ppo to the data server.
     */
    protected synchronized void publishTags() {

        // Publishing before init has finished would send an incomplete tag list, so the call
        // returns here.
        if( !initCompleted ) {
            return;
        }

        // The curve sources and the mirrored PPO are added to the table returned by
        // Config.getSavedTags. Each name is used as both key and value, so a name already in the
        // table is not added twice.
        Properties savedTagsArrayForAllView = Config.getSavedTags();
        String strProjectName = Config.appletName;

        // add the tags of all available curves:
        Enumeration visableCurveVectors = Config.availableCurves.keys();
        while( visableCurveVectors.hasMoreElements() ) {
            String actTeq = (String) visableCurveVectors.nextElement();
            if( actTeq.trim().length() > 0 ) {
                Vector helperVisibleCurves = (Vector) Config.availableCurves.get( actTeq );
                if( helperVisibleCurves != null ) {
                    for( int xcurve = 0; xcurve < helperVisibleCurves.size(); xcurve++ ) {
                        GraphMacroTrendCurve aPicAvailableCurveObj = (GraphMacroTrendCurve) helperVisibleCurves.elementAt( xcurve );
                        if( aPicAvailableCurveObj != null ) {
                            if( aPicAvailableCurveObj.source != null ) {
                                savedTagsArrayForAllView.put( aPicAvailableCurveObj.source.name, aPicAvailableCurveObj.source.name );
                            }
                        }
                    }
                }
            }
        }

        // in mirror browsing mode the mirrored ppo is published too:
        if( Config.master != null ) {
            // Goes through Config.master rather than this, so the check follows whichever instance
            // Config last registered.
            if( Config.master.browsingMode.equals( "MIRROR" ) ) {
                if( Config.master.mirrorPpo != null ) {
                    if( Config.master.mirrorPpo.name.length() > 0 ) {
                        savedTagsArrayForAllView.put( Config.master.mirrorPpo.name, Config.master.mirrorPpo.name );
                    }
                }
            }
        }

        // The period is sent as a truncated int, for example 5000.0 becomes 5000.
        sendToDataServer( strProjectName, (int) Config.getPeriod(), savedTagsArrayForAllView );
    }

    /**
     * Publishes through the data server when one exists. drawReady is set either way, so pictures
     * are still entered when no server exists.
     */
    protected void sendToDataServer( String rtName, int iPeriod, Properties tagsList ) {
        if( Config.dataServer != null ) {
            Config.dataServer.publish( rtName, iPeriod, tagsList );
        }
        drawReady = true;
    }

    /**
     * updateInactivityCounter writes the time since the last user action to the inactivity containers.
     */
    protected void updateInactivityCounter() {
        try {
            // The cast applies after the division, so the seconds go on past 24.8 days (an int of
            // milliseconds). Example: 125000 ms since the last press gives 125 seconds and 2 minutes.
            int helperSeconds = (int) ( Math.abs( Config.now() - Config.lastActivityTime ) / 1000 );
            // The three seconds containers get the same value; the minutes are whole minutes, so
            // 119 seconds give 1.
            if( Config.tagStore != null ) {
                Config.tagStore.set( Config.inactivitySecsContainer, Integer.toString( helperSeconds ) );
                Config.tagStore.set( Config.inactivitySecsContainerAlt, Integer.toString( helperSeconds ) );
                Config.tagStore.set( Config.inactivitySecsContainerExtra, Integer.toString( helperSeconds ) );
                Config.tagStore.set( Config.inactivityMinutesContainer, Integer.toString( helperSeconds / 60 ) );
            }
        } catch( Exception e ) {
            System.out.println( "Exception IMaster.updateInactivityCounter(), " + e.getMessage() );
        }
    }

    /**
     * Toggles the blink container and increments the auto incremented container once per period.
     */
    protected void updateBlinkAndAutoIncrementedContainers() {
        try {
            // abs keeps the interval positive if the clock steps back. A period of 0 or less falls
            // back to a 10 ms limit.
            long elapsedMillis = Math.abs( Config.now() - Config.lastBlinkTime );
            long limitMillis = 10;
            if( (int) Config.getPeriod() > 0 ) {
                limitMillis = (int) Config.getPeriod();
            }
            // With a 5000 ms period the blink tag changes at most once every 5000 ms, even though
            // catch-up passes call this every 10 ms.
            if( elapsedMillis >= limitMillis ) {
                if( Config.tagStore != null ) {
                    // get must return a value; init creates the container as "0".
                    if( Config.tagStore.get( Config.blinkContainer ).equals( "1" ) ) {
                        Config.tagStore.set( Config.blinkContainer, "0" );
                    } else {
                        Config.tagStore.set( Config.blinkContainer, "1" );
                    }
                    try {
                        // A counter that is not a number is logged and left as it is, while the
                        // blink still toggles and the timer still restarts.
                        int autoIncrementValue = Integer.parseInt( Config.tagStore.get( Config.autoIncrementContainer ) );
                        autoIncrementValue++;
                        Config.tagStore.set( Config.autoIncrementContainer, Integer.toString( autoIncrementValue ) );
                    } catch( Exception e ) {
                        System.out.println( "Exception IMaster.updateBlinkAndAutoIncrementedContainers() while reading autoincremented container, " + e.getMessage() );
                    }
                    // The timer restarts only when a store exists, so without one the elapsed
                    // check passes on every call.
                    Config.lastBlinkTime = Config.now();
                }
            }
        } catch( Exception e ) {
            System.out.println( "Exception IMaster.updateBlinkAndAutoIncrementedContainers(), " + e.getMessage() );
        }
    }


    /**
     * Background Process Run Method
     */
    public void run() {

        debugLog( "\n> RUN()..." );
        System.out.println( "\nrun(), " + new Date().toString() );

        // stop clears runnerThread, and a later start makes a new thread, so an old thread exits
        // at its next check instead of running alongside the new one.
        Thread thisThread = Thread.currentThread();

        while( Config.running && runnerThread == thisThread ) {

            lastRunTimeMillis = Config.now();
            runCounter++;

            // Order within a cycle: clock tick, user inactivity, blink, publishing (which also
            // releases a waiting enter()), curve points, then the MOFT and ROFT loaders.
            Config.tick();
            updateInactivityCounter();
            updateBlinkAndAutoIncrementedContainers();
            publishTags();
            updateMONAvailableCurvesPoints();


            int remainingMoftGroups = updateSpecialMOFTParts();

            int remainingRoftEntries = updateSpecialROFTParts();


            // This repaint comes after publishing, so a picture waiting for drawReady gets entered
            // on this repaint.
            if( repaintOnRefresh ) {
                repaint();
            }
            if( Config.stopped ) {
                break;
            }
            // repeat the moft update until no entry is left
            int moftPassCount = 0;
            // Repeats the MOFT update every 10 ms until no group is still loading. Publishing is
            // skipped during these passes. The first pass does not repaint, because the cycle has
            // just requested one.
            while( remainingMoftGroups > 0 ) {
                remainingMoftGroups = updateSpecialMOFTParts();
                if( repaintOnRefresh ) {
                    if( moftPassCount > 0 ) {
                        repaint();
                    }
                }
                Config.tick();
                updateInactivityCounter();
                updateBlinkAndAutoIncrementedContainers();
                updateMONAvailableCurvesPoints();
                if( Config.stopped ) {
                    break;
                }
                moftPassCount++;

                try {
                    Thread.sleep( sleepMillis );
                } catch( InterruptedException ie ) {
                    System.err.println( "! IMaster.run Exception updateSpecialMOFTParts() 2..." + ie.toString() );
                }
            }
            // the same for roft parts:
            int roftPassCount = 0;
            // updateSpecialROFTParts() always returns 0, so this loop does not run. ROFT loading
            // advances one curve per main cycle: four curves with a 5000 ms period take about four
            // cycles.
            while( remainingRoftEntries > 0 ) {
                remainingRoftEntries = updateSpecialROFTParts();
                if( repaintOnRefresh ) {
                    if( roftPassCount > 0 ) {
                        repaint();
                    }
                }
                Config.tick();
                updateInactivityCounter();
                updateBlinkAndAutoIncrementedContainers();
                updateMONAvailableCurvesPoints();
                if( Config.stopped ) {
                    break;
                }
                roftPassCount++;

                try {
                    Thread.sleep( sleepMillis );
                } catch( InterruptedException ie ) {
                    System.err.println( "! IMaster.run Exception updateSpecialROFTParts() 2..." + ie.toString() );
                }
            }

            // Works like the MOFT loop, except that curve points are not updated. The last list
            // with a data source decides whether another pass runs.
            int remainingLoadEntries = updateOfflineAlarmsLists();
            if( Config.stopped ) {
                break;
            }

            int alarmListPassCount = 0;
            while( remainingLoadEntries > 0 ) {
                remainingLoadEntries = updateOfflineAlarmsLists();
                if( repaintOnRefresh ) {
                    if( alarmListPassCount > 0 ) {
                        repaint();
                    }
                }
                Config.tick();
                updateInactivityCounter();
                updateBlinkAndAutoIncrementedContainers();
                if( Config.stopped ) {
                    break;
                }
                alarmListPassCount++;

                try {
                    Thread.sleep( sleepMillis );
                } catch( InterruptedException ie ) {
                    System.out.println( "! IMaster.run Exception updateOfflineAlarmsLists() 2..." + ie.toString() );
                }
            }


            if( Config.stopped ) {
                break;
            }

            try {
                // subtract the time spent in this cycle from the period
                double waitSleepTime = Config.getPeriod();
                if( lastRunTimeMillis > 0 ) {
                    waitSleepTime = waitSleepTime - (Config.now() - lastRunTimeMillis);
                }


                // Caps the sleep at one period when the clock has stepped back and the elapsed
                // time is negative.
                if( waitSleepTime > Config.getPeriod() ) {
                    waitSleepTime = Config.getPeriod();
                }

                // Sleeps at least sleepMillis, so a slow cycle still yields between cycles.
                Thread.sleep( (int) Math.max( waitSleepTime, sleepMillis ) );
            } catch( InterruptedException e ) {
                System.err.println( "! IMaster.run Exception ..." + e.toString() );
            }

        }
        System.out.println( "\nEXIT FROM run()!\n" );
    }

    /**
     * Loads the next curve of each active ROFT load entry and handles the stop request.
     *
     * @return always 0
     */
    public int updateSpecialROFTParts() {

        int remaining = 0;
        try {
            Enumeration helperKeysROFTList = Config.roftLoadEntries.keys();
            while( helperKeysROFTList.hasMoreElements() ) {
                String actualSpecialROFTPpoName = (String) helperKeysROFTList.nextElement();
                if( actualSpecialROFTPpoName.trim().length() > 0 ) {
                    // Only entries whose key starts with the ROFT prefix and whose state is 1 are
                    // worked on.
                    if( actualSpecialROFTPpoName.trim().startsWith( Config.roftPrefix ) ) {
                        LoadEntry actualLoadEntry = (LoadEntry) Config.roftLoadEntries.get( actualSpecialROFTPpoName );
                        if( actualLoadEntry != null ) {
                            if( actualLoadEntry.state == 1 ) {
                                String triggerValue = "0";
                                // Without a trigger the value stays "0", so only the loading step
                                // below can apply.
                                if( actualLoadEntry.hasTrigger ) {
                                    triggerValue = actualLoadEntry.triggerVariable.getValue();
                                }
                                if( triggerValue.length() > 0 ) {
                                    if( triggerValue.equals( "STOPLOADINGDATAS" ) ) {
                                        try {
                                            actualLoadEntry.state = 0;   // stop the loading

                                            Vector actSpecialRoftsVector = actualLoadEntry.curves;

                                            if( actSpecialRoftsVector != null ) {
                                                // the xmax and xmin values are only checked to be numbers
                                                String iXMax = actualLoadEntry.xMaxInfo.getValue();
                                                try {
                                                    if( iXMax.length() > 0 ) {
                                                        Long.valueOf( iXMax ).longValue();
                                                    }
                                                } catch( Exception eL ) {
                                                    System.out.println( "! IMaster.updateSpecialROFTParts() exception while trying to convert xmax value read to long, " + eL.toString() );
                                                }
                                                String iXMin = actualLoadEntry.xMinInfo.getValue();
                                                try {
                                                    if( iXMin.length() > 0 ) {
                                                        Long.valueOf( iXMin ).longValue();
                                                    }
                                                } catch( Exception eL ) {
                                                    System.out.println( "! IMaster.updateSpecialROFTParts() exception while trying to convert xmin value read to long, " + eL.toString() );
                                                }
                                            }
                                        } catch( Exception eOLt ) {
                                            System.out.println( "! IMaster.updateSpecialROFTParts() stop ROFST available curves loading failed " + eOLt.getMessage() );
                                        } finally {
                                            // the stop order is always reset
                                            actualLoadEntry.triggerVariable.setValue( "0" );
                                        }
                                    }
                                }
                            }
                            // Runs only if the stop above did not just set the state to 0.
                            if( actualLoadEntry.state == 1 ) {
                                // -1 means the entry has not started. For example, with three
                                // curves the calls load curves 0, 1 and 2, and the fourth call
                                // resets the index to -1 and the state to 0.
                                if( actualLoadEntry.curveIndex < 0 ) {
                                    actualLoadEntry.curveIndex = 0;
                                }
                                if( actualLoadEntry.curveIndex < actualLoadEntry.curves.size() ) {
                                    // one curve per cycle
                                    RofstTrendCurve actSpecialROFTCurve = (RofstTrendCurve) actualLoadEntry.curves.elementAt( actualLoadEntry.curveIndex );
                                    actSpecialROFTCurve.loadAllAvailable( actualLoadEntry );
                                    actualLoadEntry.curveIndex++;
                                } else {
                                    actualLoadEntry.curveIndex = -1;
                                    actualLoadEntry.state = 0;
                                }
                            }
                        }
                    }
                }
            }
            return remaining;
        } catch( Exception e ) {
            System.out.println( "Exception IMaster.updateSpecialROFTParts(), " + e.getMessage() );
        }
        return remaining;
    }

    /**
     * Returns a value which indicates if a new loop has to be done.
     * <li> 0= no more cycle must be done
     * <li>1...n= number of curve groups that are still loading
     *
     * @return number of curve groups whose loading is not finished, 0 if none
     */
    public int updateSpecialMOFTParts() {
        int remaining = 0;
        try {
            if( Config.moftCurves == null ) {
                return remaining;
            }

            // Each key names a group of curves; the start signal of the first curve controls the
            // whole group.
            Enumeration visableCurveVectors = Config.moftCurves.keys();
            while( visableCurveVectors.hasMoreElements() ) {
                String actTeq = (String) visableCurveVectors.nextElement();
                if( actTeq.trim().length() > 0 ) {
                    Vector igraphicMOFTSAIAvailbleCurves = (Vector) Config.moftCurves.get( actTeq );
                    if( igraphicMOFTSAIAvailbleCurves != null ) {
                        // the start signal variable of the first curve controls the loading of all curves
                        String startSignalValue = "0";
                        AlarmDefaults actualStartSignalControlVariable = null;
                        if( igraphicMOFTSAIAvailbleCurves.size() > 0 ) {
                            try {
                                if( igraphicMOFTSAIAvailbleCurves.elementAt( 0 ) != null ) {
                                    // Any element that is not a trend curve ends the whole scan
                                    // with 0. The groups counted so far and the groups not yet
                                    // visited are then not reported.
                                    if( !(igraphicMOFTSAIAvailbleCurves.elementAt( 0 ) instanceof GraphMacroTrendCurve) ) {
                                        System.out.println( "ERROR IMaster.updateSpecialMOFTParts() igraphicMOFTSAIAvailbleCurves.elementAt(0) no instance of IGraphMACROTrendCurve so returns !!" );
                                        return 0;
                                    }
                                    actualStartSignalControlVariable = ((GraphMacroTrendCurve) igraphicMOFTSAIAvailbleCurves.elementAt( 0 )).loader.startSignal;
                                    startSignalValue = actualStartSignalControlVariable.getValue();
                                }
                            } catch( Exception e ) {
                                System.err.println( "Exception IMaster.updateSpecialMOFTParts(), " + e.getMessage() );
                            }
                        }

                        // A group with an empty signal or without a first curve is not touched in
                        // this call.
                        if( startSignalValue.length() > 0 && actualStartSignalControlVariable != null ) {

                            // Each curve that can prepare a load goes to state 1, and any other
                            // goes to 0. Setting the signal to "LOADINGDATAS" in finally means the
                            // start is acted on only once.
                            if( startSignalValue.equals( "STARTLOADINGDATAS" ) ) {
                                try {
                                    for( int i = 0; i < igraphicMOFTSAIAvailbleCurves.size(); i++ ) {
                                        if( !(igraphicMOFTSAIAvailbleCurves.elementAt( i ) instanceof GraphMacroTrendCurve) ) {
                                            System.out.println( "ERROR IMaster.updateSpecialMOFTParts() igraphicMOFTAvailbleCurves.elementAt(j) no instance of IGraphMACROTrendCurve so returns !!" );
                                            return 0;
                                        }
                                        GraphMacroTrendCurve graphicMOFTAvailbleCurve = (GraphMacroTrendCurve) igraphicMOFTSAIAvailbleCurves.elementAt( i );
                                        if( graphicMOFTAvailbleCurve != null ) {
                                            if( graphicMOFTAvailbleCurve.loader.prepareLoad() ) {
                                                graphicMOFTAvailbleCurve.loader.state = 1; // start the loading
                                            } else {
                                                System.out.println( "! IMaster.updateSpecialMOFTParts() load MOFT available curves datas failed the moft specific objects are not correctly updated " );

                                                graphicMOFTAvailbleCurve.loader.state = 0;
                                            }
                                        }
                                    }
                                } catch( Exception exA ) {
                                    System.out.println( "! IMaster.updateSpecialMOFTParts() start load MOFT active curves datas failed, " + exA.getMessage() );
                                } finally {
                                    actualStartSignalControlVariable.setValue( "LOADINGDATAS" );
                                }
                            }

                            // State 4 stops every curve of the group. The signal then changes, so
                            // the stop is also acted on only once.
                            if( startSignalValue.equals( "STOPLOADINGDATAS" ) ) {
                                try {
                                    for( int i = 0; i < igraphicMOFTSAIAvailbleCurves.size(); i++ ) {
                                        if( !(igraphicMOFTSAIAvailbleCurves.elementAt( i ) instanceof GraphMacroTrendCurve) ) {
                                            System.out.println( "ERROR IMaster.updateSpecialMOFTParts() igraphicMOFTSAIAvailbleCurves.elementAt(0) no instance of IGraphMACROTrendCurve so returns !!" );
                                            return 0;
                                        }
                                        GraphMacroTrendCurve graphicMOFTAvailbleCurve = (GraphMacroTrendCurve) igraphicMOFTSAIAvailbleCurves.elementAt( i );
                                        if( graphicMOFTAvailbleCurve != null ) {
                                            graphicMOFTAvailbleCurve.loader.state = 4; // just stop the loading
                                        }
                                    }
                                } catch( Exception eOLt ) {
                                    System.out.println( "! IMaster.updateSpecialMOFTParts stop load MOFT active curves datas failed, " + eOLt.getMessage() );
                                } finally {
                                    actualStartSignalControlVariable.setValue( "STOPINGLOADDATAS" );
                                }
                            }

                            // Runs for any non-empty signal. States 0, 3 and 5 count as finished.
                            // A group with, say, one curve still in state 1 adds 1 to remaining,
                            // which keeps run in its catch-up loop.
                            try {
                                // if all curves are in state 0, 3 or 5 the start signal is set back to 0:
                                boolean readyForNextRun = true;

                                for( int i = 0; readyForNextRun && i < igraphicMOFTSAIAvailbleCurves.size(); i++ ) {
                                    if( !(igraphicMOFTSAIAvailbleCurves.elementAt( i ) instanceof GraphMacroTrendCurve) ) {
                                        System.out.println( "ERROR IMaster.updateSpecialMOFTParts() igraphicMOFTSAIAvailbleCurves.elementAt(0) no instance of IGraphMACROTrendCurve so returns !!" );
                                        return 0;
                                    }
                                    GraphMacroTrendCurve graphicMOFTAvailbleCurve = (GraphMacroTrendCurve) igraphicMOFTSAIAvailbleCurves.elementAt( i );
                                    if( graphicMOFTAvailbleCurve != null ) {
                                        readyForNextRun = readyForNextRun && (graphicMOFTAvailbleCurve.loader.state == 0 || graphicMOFTAvailbleCurve.loader.state == 3 || graphicMOFTAvailbleCurve.loader.state == 5);
                                    }
                                }
                                if( readyForNextRun ) {
                                    actualStartSignalControlVariable.setValue( "0" );
                                } else {
                                    remaining++;
                                }
                            } catch( Exception ep ) {
                                System.out.println( "! IMaster.updateSpecialMOFTParts stop load MOFT active curves datas failed poll check, " + ep.getMessage() );
                            }

                            // update all curves:
                            for( int i = 0; i < igraphicMOFTSAIAvailbleCurves.size(); i++ ) {
                                if( !(igraphicMOFTSAIAvailbleCurves.elementAt( i ) instanceof GraphMacroTrendCurve) ) {
                                    System.out.println( "ERROR IMaster.updateSpecialMOFTParts() igraphicMOFTSAIAvailbleCurves.elementAt(0) no instance of IGraphMACROTrendCurve so returns !!" );
                                    return 0;
                                }
                                GraphMacroTrendCurve graphicMOFTAvailbleCurve = (GraphMacroTrendCurve) igraphicMOFTSAIAvailbleCurves.elementAt( i );
                                if( graphicMOFTAvailbleCurve.loader != null ) {
                                    graphicMOFTAvailbleCurve.loader.update( graphicMOFTAvailbleCurve.context, graphicMOFTAvailbleCurve.source );
                                }
                            }
                        }
                    }
                }
            }

            return remaining;
        } catch( Exception e ) {
            System.err.println( "Exception IMaster.updateSpecialMOFTParts(), " + e.getMessage() );
        }
        return remaining;
    }

    /**
     * Updates the points of all available curves once per period.
     *
     * @return always 0
     */
    public int updateMONAvailableCurvesPoints() {
        int remaining = 0;
        try {
            // Throttled to once per period by the shared timestamp, so the 10 ms catch-up passes
            // in run mostly skip the work.
            if( Math.abs( Config.now() - Config.lastCurveUpdateTime ) >= (int) Config.getPeriod() ) {

                Enumeration visableCurveVectors = Config.availableCurves.keys();
                while( visableCurveVectors.hasMoreElements() ) {
                    String actTeq = (String) visableCurveVectors.nextElement();
                    if( actTeq.trim().length() > 0 ) {
                        Vector igraphicMONAvailbleCurves = (Vector) Config.availableCurves.get( actTeq );
                        if( igraphicMONAvailbleCurves != null ) {
                            for( int i = 0; i < igraphicMONAvailbleCurves.size(); i++ ) {
                                GraphMacroTrendCurve graphicMONAvailbleCurve = (GraphMacroTrendCurve) igraphicMONAvailbleCurves.elementAt( i );
                                if( graphicMONAvailbleCurve != null ) {
                                    graphicMONAvailbleCurve.readAndUpdatePoint();
                                }
                            }
                        }
                    }
                }

                Config.lastCurveUpdateTime = Config.now();
            }

            return remaining;
        } catch( Exception e ) {
            System.out.println( "! IMaster.updateMONAvailableCurvesPoints() failed, " + e.toString() );
        }

        return remaining;
    }

    /**
     * Returns a value which indicates if a new loop has to be done.
     * <li> 0= no more cycle must be done
     * <li>1...n= value returned by the load call of the last alarm list with a data source
     *
     * @return the result of the last load call, 0 if there was none
     */
    public int updateOfflineAlarmsLists() {
        int remaining = 0;
        try {
            if( Config.offlineAlarmLists == null ) {
                return remaining;
            }

            // Each key holds one AlarmList; only lists with a command variable holding a non-empty
            // value are worked on.
            Enumeration loadingListVectors = Config.offlineAlarmLists.keys();
            while( loadingListVectors.hasMoreElements() ) {
                String actTeq = (String) loadingListVectors.nextElement();
                if( actTeq.trim().length() > 0 ) {
                    AlarmList aAlarmList = (AlarmList) Config.offlineAlarmLists.get( actTeq );
                    if( aAlarmList != null ) {
                        String valueUserloadCommand = "0";

                        if( aAlarmList.commandVariable != null ) {
                            try {
                                valueUserloadCommand = aAlarmList.commandVariable.getValue();
                                if( valueUserloadCommand.length() > 0 ) {

                                    // With a data source the list goes to state 1 and otherwise to
                                    // 0. The command becomes "LOADINGDATAS" so the start is acted
                                    // on only once.
                                    if( valueUserloadCommand.equals( "STARTLOADDATAS" ) ) {
                                        try {
                                            if( aAlarmList.dataSource != null ) {
                                                aAlarmList.loadState = 1;
                                            } else {
                                                aAlarmList.loadState = 0;
                                            }
                                        } catch( Exception eOLt ) {
                                            System.out.println( "! IMaster.updateOfflineAlarmsLists() start load alarms failed, " + eOLt.getMessage() );
                                        } finally {
                                            aAlarmList.commandVariable.setValue( "LOADINGDATAS" );
                                        }
                                    }

                                    // Only lists with a data source are stopped, but the command
                                    // changes whether or not there is one.
                                    if( valueUserloadCommand.equals( "STOPLOADINGDATAS" ) ) {
                                        try {
                                            if( aAlarmList.dataSource != null ) {
                                                aAlarmList.loadState = 4; // just stop the loading
                                            }
                                        } catch( Exception eOLt ) {
                                            System.out.println( "! IMaster.updateOfflineAlarmsLists() stop load datas failed, " + eOLt.getMessage() );
                                        } finally {
                                            aAlarmList.commandVariable.setValue( "STOPINGLOADDATAS" );
                                        }
                                    }


                                    try {
                                        // in state 0, 3 or 5 the command is set back to 0:
                                        if( aAlarmList.dataSource != null && (aAlarmList.loadState == 0 || aAlarmList.loadState == 3 || aAlarmList.loadState == 5) ) {
                                            aAlarmList.loadState = 0;
                                            aAlarmList.commandVariable.setValue( "0" );
                                        }
                                    } catch( Exception ep ) {
                                        System.out.println( "! IMaster.updateOfflineAlarmsLists() stop load datas failed poll check, " + ep.getMessage() );
                                    }


                                    try {
                                        if( aAlarmList.dataSource != null ) {
                                            // Each call overwrites remaining. If the first list
                                            // returns 3 and a later one 0, the method returns 0
                                            // and run stops its catch-up passes.
                                            remaining = aAlarmList.loadNext( null, null );

                                        }
                                    } catch( Exception eOLt ) {
                                        System.out.println( "! IMaster.updateOfflineAlarmsLists() load datas failed load call, " + eOLt.getMessage() );
                                    }
                                }
                            } catch( Exception e ) {
                                System.err.println( "Exception IMaster.updateOfflineAlarmsLists() while reading alarms list user load action, " + e.getMessage() );
                            }
                        }
                    }
                }
            }
        } catch( Exception e ) {
            System.out.println( "Exception IMaster.updateOfflineAlarmsLists(), " + e.getMessage() );
        }

        return remaining;
    }


    public void start() {
        // A start that Config has disabled is ignored completely.
        if( Config.startDisabled ) {
            return;
        }
        debugLog( "\nSTART()\n" );
        runCounter = 0;
        // A Thread can be started only once. A thread is created only when stop has cleared the
        // field, so each start needs a stop before it, or no start since the applet was loaded.
        if( runnerThread == null ) {
            runnerThread = new Thread( this );
        }
        runnerThread.start();
    }

    public void stop() {
        debugLog( "\nSTOP()\n" );
        // The thread is not interrupted. It notices on its next loop check, which can take up to
        // one period of sleep.
        runnerThread = null;
    }

    public void destroy() {
        debugLog( "\nDESTROY()\n" );
        super.destroy();
    }


    /**
     * handles a mouse press at the given position
     */
    public boolean handlePress( int clickX, int clickY ) {
        // Returning true in every case means the press counts as handled, even when nothing was
        // done.
        if( Config.stopped ) {
            return true;
        }

        if( runnerThread == null ) {
            return true;
        }
        // A press resets the inactivity time and the four containers at once, instead of waiting
        // for the next run cycle.
        Config.lastActivityTime = Config.now();

        // a user action resets the inactivity counters
        if( Config.tagStore != null ) {
            Config.tagStore.set( Config.inactivitySecsContainer, "0" );
            Config.tagStore.set( Config.inactivitySecsContainerAlt, "0" );
            Config.tagStore.set( Config.inactivitySecsContainerExtra, "0" );
            Config.tagStore.set( Config.inactivityMinutesContainer, "0" );
        }
        String currentPicName = "";
        String iMasterMsgAsteqName = messageBoxName;
        boolean warningButtonClicked = false;
        boolean messageBoxShown = true;
        // Get the location at which the user has clicked
        this.lastClickX = clickX;
        this.lastClickY = clickY;

        hitResult = 0;

        // finish the input of visible text fields, text areas and choices
        for( int i = 0; i < getComponentCount(); i++ ) {
            // Before the press is handled, visible text fields receive an action event, and text
            // areas and choices a focus-lost event.
            // Components that act on these events thus take their input before the picture reacts
            // to the press.
            Component curComp = getComponent( i );
            if( curComp != null ) {
                if( curComp instanceof TextField ) {
                    if( curComp.isVisible() ) {
                        ActionEvent ae = new ActionEvent( curComp, ActionEvent.ACTION_PERFORMED, null );
                        curComp.dispatchEvent( ae );
                    }
                } else if( curComp instanceof TextArea ) {
                    if( curComp.isVisible() ) {
                        FocusEvent fe = new FocusEvent( curComp, FocusEvent.FOCUS_LOST );
                        curComp.dispatchEvent( fe );
                    }
                } else if( curComp instanceof Choice ) {
                    if( curComp.isVisible() ) {
                        FocusEvent fe = new FocusEvent( curComp, FocusEvent.FOCUS_LOST );
                        curComp.dispatchEvent( fe );
                    }
                }
            }
        }

        // Works out, the same way paint does, whether the message box view is already shown.
        Picture currentTeqShown = getCurrentPicture();
        if( currentTeqShown != null ) {
            if( currentTeqShown.getFile() != null ) {
                if( currentTeqShown.getFile().getName() != null ) {
                    if( currentTeqShown.getFile().getName().length() > 0 ) {
                        currentPicName = currentTeqShown.getFile().getName();
                        if( currentPicName.endsWith( ".teq" ) ) {
                            currentPicName = currentPicName.substring( 0, currentPicName.length() - ".teq".length() );
                        }
                    }
                }
            }
        }
        messageBoxShown = true;
        if( iMasterMsgAsteqName != null && currentPicName != null ) {
            if( iMasterMsgAsteqName.endsWith( ".teq" ) ) {
                iMasterMsgAsteqName = iMasterMsgAsteqName.substring( 0, iMasterMsgAsteqName.length() - ".teq".length() );
            }
            messageBoxShown = currentPicName.toLowerCase().equals( iMasterMsgAsteqName.toLowerCase() );
        }

        // was the warning button clicked?
        if( messageBoxName != null ) {
            if( messageBoxName.length() > 0 ) {
                if( Config.warningButton != null ) {
                    // Tests the press against the button geometry set up by initWarningButton.
                    warningButtonClicked = Config.warningButton.getInfo().containsCoordinates( clickX, clickY );
                }
            }
        }

        // Runs only when warnings are pending, the button is hit, a picture is current and the
        // message box view is not shown.
        if( !messageBoxShown && warningButtonClicked && currentTeqShown != null ) {
            if( Config.messageBoxState == 1 ) {
                if( messageBoxName != null ) {
                    if( messageBoxName.length() > 0 ) {
                        if( Config.warningButton != null ) {
                            if( Config.tagStore != null ) {
                                if( !Config.tagStore.contains( "MessageBoxCO" ) ) {
                                    Config.tagStore.add( "MessageBoxCO", "WARNING TABLE !" );
                                }
                                // move the pending warnings into the message box container
                                String messageText = "";
                                // Every message ends with CRLF. For example, "A" and "B" become
                                // "A\r\nB\r\n".
                                for( int i = 0; i < warningMessages.size(); i++ ) {
                                    String aSingleMessage = (String) warningMessages.elementAt( i );
                                    messageText = messageText + aSingleMessage + "\r\n";
                                }
                                warningMessages.removeAllElements(); // delete old messages
                                Config.messageBoxState = 0;
                                Config.tagStore.set( "MessageBoxCO", messageText );
                            }
                            if( currentPicName != null ) {
                                if( currentPicName.length() > 0 ) {
                                    Config.tagStore.set( "LastPage", currentPicName );
                                }
                            }
                            IButtonP warningButton = Config.warningButton;
                            // The click goes on to the button only when it is an EPainter. The
                            // button's action list holds the jump to the message box view.
                            if( warningButton instanceof EPainter ) {
                                ((EPainter) warningButton).handleClick( clickX, clickY );
                            }
                        }
                    }
                }
            }
        }

        // Ask Picture if x,y lies on a clickable object
        if( currentTeqShown != null ) {
            // The current picture also receives the press, even after a warning button click. Its
            // result decides where handleRelease sends the release.
            hitResult = currentTeqShown.press( clickX, clickY );
        }

        return true;
    }

    /**
     * handles a mouse release at the given position
     */
    public boolean handleRelease( int clickX, int clickY ) {
        if( Config.stopped ) {
            return true;
        }
        if( runnerThread == null ) {
            return true;
        }
        Config.lastActivityTime = Config.now();

        if( Config.tagStore != null ) {
            Config.tagStore.set( Config.inactivitySecsContainer, "0" );
            Config.tagStore.set( Config.inactivitySecsContainerAlt, "0" );
            Config.tagStore.set( Config.inactivitySecsContainerExtra, "0" );
            Config.tagStore.set( Config.inactivityMinutesContainer, "0" );
        }

        // Looked up again, so if the press changed the view, the release goes to the new picture.
        Picture newPicture = getCurrentPicture();

        if( newPicture != null ) {
            // after a hit on press the release goes to the press position
            if( hitResult > 0 ) {
                newPicture.release( lastClickX, lastClickY );
            } else {
                newPicture.release( clickX, clickY );
            }

        }
        return true;
    }

    /**
     * Prints only when the debug parameter was "on" at init.
     */
    public void debugLog( String text ) {
        if( debugMode ) {
            System.out.println( text );
        }
    }

    /**
     * In the "keep teqs" and "keep nothing" loading modes, drops the loaded pictures
     * (except the message box view) and the curve and alarm list tables.
     */
    public void clearUnneededObjects() {
        try {
            // Loading modes other than standard need htmlVersion 7 or higher, so older pages never
            // drop anything.
            if( htmlVersion < 7 ) {
                return;
            }

            if( loadingMode.length() > 0 ) {
                // Both load-when-needed modes drop the curve and alarm tables and the loaded
                // pictures. Only keep-nothing also clears the object store, and keep-objects and
                // standard modes drop nothing.
                if( loadingMode.equals( IMaster.loadWhenNeededKeepNothingMode ) || loadingMode.equals( IMaster.loadWhenNeededKeepTeqsMode ) ) {
                    if( loadingMode.equals( IMaster.loadWhenNeededKeepNothingMode ) ) {
                        Config.objectStore.clear();
                    }

                    Config.moftCurves.clear();

                    Config.offlineAlarmLists.clear();

                    Config.availableCurves.clear();

                    Config.extraCurves.clear();

                    Config.roftCurves.clear();
                    Config.roftLoadEntries.clear();

                    // Null slots below firstFileIndex are skipped. Each other slot keeps its file
                    // name, so getPicture can load it again.
                    for( int i = 0; i < iPictures.size(); i++ ) {
                        Vector actListEntry = (Vector) iPictures.elementAt( i );
                        if( actListEntry != null ) {
                            boolean isValidPicture = true;

                            // the message box view is kept
                            if( actListEntry.size() > 1 ) {
                                String pictName = (String) actListEntry.elementAt( 1 );
                                if( pictName != null ) {
                                    // The full names are compared without regard to case,
                                    // extension included. The message box picture keeps its object
                                    // and properties.
                                    if( pictName.toLowerCase().trim().equals( messageBoxName.toLowerCase().trim() ) ) {
                                        isValidPicture = false;
                                    }
                                }
                            }
                            if( isValidPicture ) {
                                // Setting the picture to null makes getPicture load it again. The
                                // new, empty properties replace the ones saved at load time.
                                actListEntry.setElementAt( null, 0 );
                                actListEntry.setElementAt( new Properties(), 2 );
                            }
                        }
                    }
                }
            }
        } catch( Exception ep ) {
            System.out.println( "Exception in IMaster.deleteNotNeededObjectsBeforeSetNewPictureNr, " + ep.getMessage() );
        }
    }

    /**
     * Returns the picture with the given number, loading it if it is not loaded yet.
     */
    public Picture getPicture( int nPictureNr ) {
        // Returns null for a negative number, a number past the end, a null slot or a failed load.
        // paint treats null as a view that cannot be shown.
        Picture aPicture = null;
        try {

            if( nPictureNr >= 0 ) {
                if( iPictures.size() > nPictureNr ) {
                    Vector aTeq = (Vector) iPictures.elementAt( nPictureNr );
                    if( aTeq != null ) {
                        // the picture is the first item of the entry
                        aPicture = (Picture) aTeq.elementAt( 0 );

                        // The first access to an unloaded slot loads it from its stored file name.
                        if( aPicture == null ) {
                            Picture newlyCreatedPicture = null;
                            Config.pictureProperties = new Properties();
                            String pictName = "";
                            // restore the stored properties of this teq before loading it
                            if( aTeq.size() > 1 ) {
                                pictName = (String) aTeq.elementAt( 1 );
                                if( aTeq.size() > 2 ) {
                                    // The properties saved for this slot are put back into Config
                                    // before the constructor runs, so the reload starts from them.
                                    Config.pictureProperties = (Properties) aTeq.elementAt( 2 );
                                }
                            }
                            if( pictName != null && pictName.trim().length() > 0 ) {
                                if( offscreenImage == null ) {
                                    offscreenImage = createImage( iAppletWidth, iAppletHeight );
                                    if( offscreenImage != null ) {
                                        offscreenGraphics = offscreenImage.getGraphics();
                                    }
                                }

                                try {
                                    if( Config.debug ) {
                                        System.out.println( "> IMaster.getIPictureForPictureNr() Loading teq file:" + pictName );
                                    }
                                    newlyCreatedPicture = new Picture( this, pictName );
                                } catch( Exception ePic ) {
                                    System.out.println( "Exception in IMaster.getIPictureForPictureNr() while Loading teq file: " + pictName + ", " + ePic.toString() );
                                    Config.showMessage( Config.teqLoadErrorMessage, 1 );
                                    Config.showMessage( "  " + pictName, 1 );
                                }
                            }

                            if( newlyCreatedPicture != null && offscreenGraphics != null ) {
                                offscreenGraphics.setColor( newlyCreatedPicture.getStyle().getBackground() );
                                offscreenGraphics.fillRect( 0, 0, iAppletWidth, iAppletHeight );
                                // Before init switches the runtime on, the picture is drawn once
                                // right away with the flag forced on. Afterwards, enter() is left
                                // to paint once the tags have been published.
                                if( !Config.runtimeActive ) {
                                    // draw once with the runtime flag set, then restore it
                                    boolean hasBisLicense = Config.runtimeActive;
                                    Config.runtimeActive = true;
                                    newlyCreatedPicture.enter();
                                    newlyCreatedPicture.draw( offscreenGraphics );
                                    newlyCreatedPicture.leave();
                                    Config.runtimeActive = hasBisLicense;
                                } else {
                                    // the picture is entered in paint() after the next tag publishing
                                    pendingDraw = true;
                                    drawReady = false;
                                }
                                // The slot is updated in place, so later calls return the cached
                                // picture. A failed load leaves it null, and the next call tries
                                // again.
                                aTeq.setElementAt( newlyCreatedPicture, 0 );
                                aTeq.setElementAt( pictName, 1 );
                                aTeq.setElementAt( Config.pictureProperties, 2 );
                                Config.pictureProperties = new Properties();
                                aPicture = (Picture) aTeq.elementAt( 0 );
                            }
                        }
                    }
                } else {

                    if( debugMode ) {
                        System.out.println( "Error in IMaster.getIPictureForPictureNr can't get Appletstored IPicture for pictureToGetNr " + nPictureNr );
                    }
                }
            }

        } catch( Exception eD ) {
            System.out.println( "Exception in IMaster.getIPictureForPictureNr, " + eD.getMessage() );
        }
        return aPicture;
    }


    /**
     * Returns the picture of the active view; the init container teq (the last entry) is never returned.
     */
    Picture getCurrentPicture() {
        // The last slot holds the init container. For example, with four teqs plus the container,
        // iPictures has five entries and view 4 returns null.
        if( htmlVersion >= 2 ) {
            if( initCoTeqName.length() > 0 ) {
                if( Config.getActiveView() == iPictures.size() - 1 ) {
                    return null;
                }
            }
        }
        return getPicture( Config.getActiveView() );
    }

    /**
     * Returns the frame that contains the applet; a new Frame if none is found.
     */
    public Frame getAppletFrame() {
        // Returns the cached frame when there is one. init clears the cache first, so each init
        // searches again.
        if( Config.appletFrame != null ) {
            return Config.appletFrame;
        }
        try {
            Component aEnvelope = this;
            // Walks up the parents to the first Frame. Without one, getParent eventually runs on
            // null, and the exception is caught.
            while( !(aEnvelope instanceof Frame) ) {
                aEnvelope = aEnvelope.getParent();
            }
            Config.appletFrame = (Frame) aEnvelope;
        } catch( Exception eFr ) {
            System.out.println( "! Exception in IMaster while searching for applet's frame, " + eFr.toString() );
        }

        // When no Frame ancestor is found, a new Frame takes its place, so callers such as
        // setCursor always get an object.
        if( Config.appletFrame == null ) {
            Config.appletFrame = new Frame();
        }
        return Config.appletFrame;
    }

    public void focusGained( FocusEvent e ) {}

    public void focusLost( FocusEvent e ) {}

    /**
     * All press work happens in mousePressed and all release work in mouseReleased, so a click
     * needs no extra handling.
     */
    public void mouseClicked( MouseEvent e ) {
    }

    public void mouseEntered( MouseEvent e ) {
    }

    public void mouseExited( MouseEvent e ) {
    }


    /**
     * The return value of handlePress is not used here.
     */
    public void mousePressed( MouseEvent e ) {
        this.handlePress( e.getX(), e.getY() );
    }

    public void mouseReleased( MouseEvent e ) {
        this.handleRelease( e.getX(), e.getY() );
    }

}
