import java.applet.Applet;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * The exchange of values with the PLC's web server, in plain HTTP to the host of the document
 * base (or as XML through SoapInterface when that is configured). Two requests:
 * <ul>
 * <li>read: {@code GET /plc/read?NAME&NAME...} with at most Config.cgiOrderListMaxSize names;
 * the answer (text/plain, UTF-8) has one line {@code NAME=VALUE} for each name the PLC holds, in
 * the order asked; names it doesn't hold are left out. An empty list only checks the connection.
 * <li>write: {@code GET /plc/write?NAME=VALUE}; the answer is the line {@code OK}.
 * </ul>
 * Names and values are URL-encoded (UTF-8) both ways. With {@link #encodeSpecialChar} off only the
 * characters that would break the request are escaped ({@code % & = + #}, blanks, control and
 * non-ASCII characters); with it on every character but letters, digits and {@code . - * _} is.
 * <p>
 * A read or write that fails is counted; after IMaster.cgiErrorLimit failures in a row a warning is
 * shown, and the count starts again after a call that succeeds.
 * <p>
 * The DataServer is the value link of Config: it sets Config.valueLink and Config.valueWriter,
 * and {@link #write} is its write.
 */
public class DataServer {

    public static boolean encodeSpecialChar = false;

    public boolean debugMode = false;
    public int failCount = 0;
    private final Applet applet;

    public DataServer( Applet anApplet ) {
        applet = anApplet;
        Config.valueLink = this;
        Config.valueWriter = this;
    }

    /** Escapes a name or value for a request. */
    public static String encode( String text ) {
        try {
            if( encodeSpecialChar ) {
                return java.net.URLEncoder.encode( text, "UTF-8" ).replace( "+", "%20" );
            }
            StringBuffer sb = new StringBuffer();
            for( int i = 0; i < text.length(); i++ ) {
                char c = text.charAt( i );
                if( c <= ' ' || c >= 127 || "%&=+#".indexOf( c ) >= 0 ) {
                    sb.append( java.net.URLEncoder.encode( String.valueOf( c ), "UTF-8" ).replace( "+", "%20" ) );
                } else {
                    sb.append( c );
                }
            }
            return sb.toString();
        } catch( Exception e ) {
            return text;
        }
    }

    public void checkConnection() {
        boolean ok = read( new Vector() ) != null;
        System.out.println( "DataServer: connection to " + applet.getDocumentBase() + (ok ? " ok" : " failed") );
    }

    /** Reads the values of the given tags from the PLC into Config.tagStore. */
    public void publish( String rtName, int period, Properties tags ) {
        Vector names = new Vector();
        Enumeration keys = tags.keys();
        while( keys.hasMoreElements() ) {
            names.addElement( keys.nextElement() );
            if( names.size() >= Math.max( 1, Config.cgiOrderListMaxSize ) || !keys.hasMoreElements() ) {
                Properties values = read( names );
                if( values != null ) {
                    Enumeration read = values.keys();
                    while( read.hasMoreElements() ) {
                        String name = (String) read.nextElement();
                        Config.tagStore.set( name, values.getProperty( name ) );
                    }
                }
                names = new Vector();
            }
        }
    }

    /** The values the PLC holds for the names, null when the call failed. */
    public Properties read( Vector names ) {
        if( SoapInterface.enabled ) {
            return counted( SoapInterface.read( names ) );
        }
        StringBuffer query = new StringBuffer();
        for( int i = 0; i < names.size(); i++ ) {
            query.append( i == 0 ? "" : "&" ).append( encode( (String) names.elementAt( i ) ) );
        }
        Properties values = new Properties();
        String answer = request( "/plc/read?" + query );
        if( answer == null ) {
            return counted( null );
        }
        try {
            BufferedReader lines = new BufferedReader( new java.io.StringReader( answer ) );
            String line;
            while( (line = lines.readLine()) != null ) {
                int pos = line.indexOf( '=' );
                if( pos > 0 ) {
                    values.put( URLDecoder.decode( line.substring( 0, pos ), "UTF-8" ), URLDecoder.decode( line.substring( pos + 1 ), "UTF-8" ) );
                }
            }
        } catch( Exception e ) {
            return counted( null );
        }
        return counted( values );
    }

    /** Writes one PLC value; the tag store holds it at once. */
    public void write( String name, String value ) {
        boolean ok;
        if( SoapInterface.enabled ) {
            ok = SoapInterface.write( name, value );
        } else {
            String answer = request( "/plc/write?" + encode( name ) + "=" + encode( value ) );
            ok = answer != null && answer.trim().equals( "OK" );
        }
        counted( ok ? new Properties() : null );
        if( ok ) {
            Config.tagStore.set( name, value );
        }
    }

    private Properties counted( Properties result ) {
        if( result != null ) {
            failCount = 0;
            return result;
        }
        failCount++;
        int limit = Config.master != null ? Config.master.cgiErrorLimit : 3;
        if( failCount == limit ) {
            Config.showMessage( "No answer from the PLC web server after " + limit + " calls", 1 );
        }
        return null;
    }

    /** GET of a path on the document base's host; the answer's lines, null when the call failed. */
    static String request( String path ) {
        try {
            URL url = new URL( Config.applet.getDocumentBase(), path );
            if( Config.debug ) {
                System.out.println( "DataServer: " + url );
            }
            URLConnection connection = url.openConnection();
            connection.setUseCaches( false );
            connection.setConnectTimeout( 3000 );
            connection.setReadTimeout( 5000 );
            BufferedReader in = new BufferedReader( new InputStreamReader( connection.getInputStream(), "UTF-8" ) );
            StringBuffer sb = new StringBuffer();
            String line;
            while( (line = in.readLine()) != null ) {
                sb.append( line ).append( '\n' );
            }
            in.close();
            return sb.toString();
        } catch( Exception e ) {
            if( Config.debug ) {
                System.out.println( "! DataServer request " + path + " failed, " + e );
            }
            return null;
        }
    }
}
