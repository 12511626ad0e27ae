/*
 * Plays a browser plug-in's part for one applet run from the command line. The constructor fetches
 * the HTML page once and keeps the applet class name, its size and its parameters. start() builds
 * the applet and its window, and the window's close event calls close(). The same object is the
 * applet's stub and its context, so the document base, code base and parameters all come from the
 * page read at construction. close() needs start() to have run first, since it uses the applet and
 * frame that start() sets.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Does the part of the applet's host (a browser's applet plug-in) and no more:
 * {@code java -cp target/classes AppletHost <URL of an HTML page>} reads the page's
 * {@code <applet code=.. width=.. height=..>} tag and its {@code <param name=.. value=..>} tags,
 * creates the applet in a Frame of that size, and runs init() and start(); closing the window
 * runs stop() and destroy().
 */
public class AppletHost implements AppletStub, AppletContext {

    private final URL page;
    private final Map<String, String> params = new HashMap<>();
    public Applet applet;
    public Frame frame;
    public int width = 640;
    public int height = 480;
    private String code = "IMaster";

    public AppletHost( URL page ) throws Exception {
        this.page = page;
        String html;
        try( InputStream in = page.openStream() ) {
            html = new String( in.readAllBytes(), "UTF-8" );
        }
        // Only the first applet tag counts; without one the class stays "IMaster" and the size
        // stays 640 by 480.
        Matcher tag = Pattern.compile( "<applet\\b([^>]*)>", Pattern.CASE_INSENSITIVE ).matcher( html );
        if( tag.find() ) {
            Map<String, String> attrs = attributes( tag.group( 1 ) );
            // A trailing ".class" is cut so the value can be loaded as a class name, e.g.
            // "Foo.class" gives "Foo".
            code = attrs.getOrDefault( "code", code ).replaceAll( "\\.class$", "" );
            // A width or height that is not an integer throws NumberFormatException out of the
            // constructor.
            width = Integer.parseInt( attrs.getOrDefault( "width", "640" ) );
            height = Integer.parseInt( attrs.getOrDefault( "height", "480" ) );
        }
        // Param tags are collected from the whole page, not only from inside the applet tag; a
        // repeated name keeps the last value.
        Matcher param = Pattern.compile( "<param\\b([^>]*)>", Pattern.CASE_INSENSITIVE ).matcher( html );
        while( param.find() ) {
            Map<String, String> attrs = attributes( param.group( 1 ) );
            if( attrs.containsKey( "name" ) ) {
                // Names are stored lowercased so getParameter matches them case-insensitively; a
                // param without a value gets "".
                params.put( attrs.get( "name" ).toLowerCase(), attrs.getOrDefault( "value", "" ) );
            }
        }
    }

    private static Map<String, String> attributes( String text ) {
        Map<String, String> attrs = new HashMap<>();
        // Group 3 is a double-quoted value, group 4 a single-quoted one and group 5 a bare one;
        // e.g. "code='A.class' width=320" gives code=A.class and width=320.
        Matcher m = Pattern.compile( "(\\w+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))" ).matcher( text );
        while( m.find() ) {
            String value = m.group( 3 ) != null ? m.group( 3 ) : m.group( 4 ) != null ? m.group( 4 ) : m.group( 5 );
            attrs.put( m.group( 1 ).toLowerCase(), value.replace( "&amp;", "&" ).replace( "&quot;", "\"" ).replace( "&lt;", "<" ).replace( "&gt;", ">" ) );
        }
        return attrs;
    }

    /** Creates the applet in its frame and runs init() and start(). */
    public Applet start() throws Exception {
        // The class must be on the classpath with a no-argument constructor and must extend
        // Applet, or this throws.
        applet = (Applet) Class.forName( code ).getDeclaredConstructor().newInstance();
        applet.setStub( this );
        frame = new Frame( params.getOrDefault( "appletname", code ) );
        // With no layout manager the applet keeps the bounds set below.
        frame.setLayout( null );
        frame.add( applet );
        frame.addWindowListener( new WindowAdapter() {
            public void windowClosing( WindowEvent e ) {
                close();
            }
        } );
        // pack() comes first so the frame has a native peer and its insets are known before they
        // are used.
        frame.pack();
        // The frame grows by its insets so the applet's own area is exactly width by height.
        frame.setSize( width + frame.getInsets().left + frame.getInsets().right, height + frame.getInsets().top + frame.getInsets().bottom );
        applet.setBounds( frame.getInsets().left, frame.getInsets().top, width, height );
        frame.setVisible( true );
        applet.init();
        applet.start();
        return applet;
    }

    /** Runs stop() and destroy() and closes the window. */
    public void close() {
        applet.stop();
        applet.destroy();
        frame.dispose();
    }

    public boolean isActive() {
        return true;
    }

    public URL getDocumentBase() {
        return page;
    }

    public URL getCodeBase() {
        try {
            return new URL( page, "./" );
        } catch( Exception e ) {
            return page;
        }
    }

    public String getParameter( String name ) {
        return name == null ? null : params.get( name.toLowerCase() );
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize( int w, int h ) {
    }

    public AudioClip getAudioClip( URL url ) {
        return null;
    }

    public Image getImage( URL url ) {
        return java.awt.Toolkit.getDefaultToolkit().getImage( url );
    }

    public Applet getApplet( String name ) {
        return applet;
    }

    public Enumeration<Applet> getApplets() {
        return Collections.enumeration( Collections.singletonList( applet ) );
    }

    public void showDocument( URL url ) {
        System.out.println( "showDocument " + url );
    }

    public void showDocument( URL url, String target ) {
        showDocument( url );
    }

    public void showStatus( String status ) {
        System.out.println( "status: " + status );
    }

    public void setStream( String key, InputStream stream ) {
    }

    public InputStream getStream( String key ) {
        return null;
    }

    public Iterator<String> getStreamKeys() {
        return Collections.emptyIterator();
    }

    public static void main( String[] args ) throws Exception {
        // With no argument the page is read from a local server on port 8080.
        new AppletHost( new URL( args.length > 0 ? args[0] : "http://127.0.0.1:8080/index.html" ) ).start();
    }
}
