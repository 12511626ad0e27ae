/*
 * STAND-IN for the PLC and its web server, a device that can't be had here. It is not the
 * product's server: it answers only the requests that the applet's own code sends (see the class
 * comments of DataServer, SoapInterface, the MOFT loader and AlarmListSaia), from its memory and
 * the files of its folder, and prints one line for each request.
 *
 * Start: java stubs/PlcWebServer.java [folder] [port]   (defaults stubs/project, 8080)
 * It listens on 127.0.0.1 only.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PlcWebServer {

    final File folder;
    final HttpServer server;
    /** The PLC's values: name -> text. */
    final Map<String, String> values = new LinkedHashMap<>();
    /** The last HISTORY_SIZE values each name was given, oldest first: {millis, value}. */
    final Map<String, List<String[]>> histories = new LinkedHashMap<>();
    static final int HISTORY_SIZE = 1000;

    public PlcWebServer( File folder, int port ) throws IOException {
        this.folder = folder;
        File seed = new File( folder, "plc-values.csv" );
        if( seed.exists() ) {
            for( String line : Files.readAllLines( seed.toPath(), StandardCharsets.UTF_8 ) ) {
                int pos = line.indexOf( ';' );
                if( pos > 0 && !line.startsWith( "#" ) ) {
                    put( line.substring( 0, pos ), line.substring( pos + 1 ) );
                }
            }
        }
        server = HttpServer.create( new InetSocketAddress( "127.0.0.1", port ), 0 );
        server.createContext( "/", this::handle );
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop( 0 );
    }

    public synchronized String get( String name ) {
        return values.get( name );
    }

    /** A name REGISTER.BIT (a register holding a number) sets or clears that bit of it. */
    public synchronized void put( String name, String value ) {
        int pos = name.lastIndexOf( '.' );
        String register = pos > 0 ? values.get( name.substring( 0, pos ) ) : null;
        if( register != null && register.matches( "-?\\d+" ) && name.substring( pos + 1 ).matches( "\\d{1,2}" ) ) {
            long bit = 1L << Integer.parseInt( name.substring( pos + 1 ) );
            long old = Long.parseLong( register );
            values.put( name.substring( 0, pos ), String.valueOf( value.trim().equals( "0" ) ? old & ~bit : old | bit ) );
            record( name.substring( 0, pos ) );
            return;
        }
        values.put( name, value );
        record( name );
    }

    /** Adds the name's value, time-stamped, to its history (the last HISTORY_SIZE values). */
    synchronized void record( String name ) {
        List<String[]> list = histories.computeIfAbsent( name, k -> new ArrayList<>() );
        // strictly rising times, so each recorded value has a time of its own
        long time = list.isEmpty() ? System.currentTimeMillis() : Math.max( System.currentTimeMillis(), Long.parseLong( list.get( list.size() - 1 )[ 0 ] ) + 1 );
        list.add( new String[] { Long.toString( time ), values.get( name ) } );
        if( list.size() > HISTORY_SIZE ) {
            list.remove( 0 );
        }
    }

    void handle( HttpExchange ex ) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        byte[] body = ex.getRequestBody().readAllBytes();
        String answer;
        int status = 200;
        try {
            if( path.equals( "/plc/read" ) ) {
                answer = read( query );
            } else if( path.equals( "/plc/write" ) ) {
                answer = write( query );
            } else if( path.startsWith( "/plc/history" ) ) {
                answer = history( path, query );
            } else if( path.startsWith( "/plc/alarms" ) ) {
                answer = alarms( path, query );
            } else if( path.startsWith( "/plc/xml" ) ) {
                answer = xml( new String( body, StandardCharsets.UTF_8 ) );
            } else {
                File file = new File( folder, URLDecoder.decode( path, "UTF-8" ) ).getCanonicalFile();
                if( !file.getPath().startsWith( folder.getCanonicalPath() ) || !file.isFile() ) {
                    status = 404;
                    answer = "not found";
                } else {
                    System.out.println( ex.getRequestMethod() + " " + path + " -> file" );
                    send( ex, 200, Files.readAllBytes( file.toPath() ) );
                    return;
                }
            }
        } catch( Exception e ) {
            status = 400;
            answer = e.toString();
        }
        System.out.println( ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + " -> " + status );
        send( ex, status, answer.getBytes( StandardCharsets.UTF_8 ) );
    }

    static void send( HttpExchange ex, int status, byte[] bytes ) throws IOException {
        ex.sendResponseHeaders( status, bytes.length );
        try( OutputStream out = ex.getResponseBody() ) {
            out.write( bytes );
        }
    }

    static String decode( String text ) throws IOException {
        return URLDecoder.decode( text, "UTF-8" );
    }

    static String encode( String text ) throws IOException {
        return URLEncoder.encode( text, "UTF-8" );
    }

    /** DataServer's read: NAME=VALUE lines for the names held, in the order asked. */
    String read( String query ) throws IOException {
        StringBuilder sb = new StringBuilder();
        if( query != null && query.length() > 0 ) {
            for( String part : query.split( "&" ) ) {
                String name = decode( part );
                String value = get( name );
                if( value != null ) {
                    sb.append( encode( name ) ).append( '=' ).append( encode( value ) ).append( '\n' );
                }
            }
        }
        return sb.toString();
    }

    /** DataServer's write: NAME=VALUE, answered OK. */
    String write( String query ) throws IOException {
        int pos = query.indexOf( '=' );
        put( decode( query.substring( 0, pos ) ), decode( query.substring( pos + 1 ) ) );
        return "OK\n";
    }

    /** The query's name=value pairs, decoded; a pair without '=' has the value "". */
    static Map<String, String> params( String query ) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        if( query != null && query.length() > 0 ) {
            for( String part : query.split( "&" ) ) {
                int pos = part.indexOf( '=' );
                q.put( decode( pos < 0 ? part : part.substring( 0, pos ) ), pos < 0 ? "" : decode( part.substring( pos + 1 ) ) );
            }
        }
        return q;
    }

    // ---- trend history (the MOFT loader's requests) ----

    /**
     * The MOFT loader's request: name=NAME&from=MILLIS&max=N. Answers the first N recorded values
     * of NAME at or after MILLIS as MILLIS;VALUE lines (VALUE URL-encoded), then "Done" when more
     * follow or "End" when these are the last.
     */
    synchronized String history( String path, String query ) throws IOException {
        Map<String, String> q = params( query );
        String name = q.get( "name" );
        long from = Long.parseLong( q.getOrDefault( "from", "0" ) );
        int max = Math.max( 1, Integer.parseInt( q.getOrDefault( "max", "64" ) ) );
        if( name == null ) {
            throw new IOException( "history without a name" );
        }
        StringBuilder sb = new StringBuilder();
        int sent = 0;
        boolean more = false;
        for( String[] entry : histories.getOrDefault( name, new ArrayList<>() ) ) {
            if( Long.parseLong( entry[ 0 ] ) < from ) {
                continue;
            }
            if( sent == max ) {
                more = true;
                break;
            }
            sb.append( entry[ 0 ] ).append( ';' ).append( encode( entry[ 1 ] ) ).append( '\n' );
            sent++;
        }
        return sb.append( more ? "Done\n" : "End\n" ).toString();
    }

    // ---- alarm lists (AlarmListSaia's requests) ----

    /** One entry of an alarm list: its number in the list, alarm id, priority, times (ms, 0 unset), state, text. */
    static class AlarmRow {
        int index, id, priority;
        long on, off;
        String state, text;

        String line() {
            return index + ";" + id + ";" + priority + ";" + on + ";" + off + ";" + state + ";" + text;
        }
    }

    /** The alarm lists by number, each with its status number (changed on every change). */
    private final Map<String, List<AlarmRow>> alarmLists = new LinkedHashMap<>();
    private final Map<String, Integer> alarmStatus = new LinkedHashMap<>();

    /**
     * AlarmListSaia's requests (its class comment documents them). A list L is seeded from
     * {@code <folder>/alarms-L.csv} the first time it is asked for: lines
     * {@code id;priority;on;off;state;text}, times as yyyy-MM-dd HH:mm:ss (empty: not set),
     * '#' lines skipped.
     */
    synchronized String alarms( String path, String query ) throws IOException {
        Map<String, String> q = params( query );
        String listNr = q.getOrDefault( "list", "" ).trim();
        List<AlarmRow> rows = alarmList( listNr );
        String what = path.substring( path.lastIndexOf( '/' ) + 1 );
        StringBuilder sb = new StringBuilder();
        if( what.equals( "info" ) ) {
            sb.append( "LIST=" ).append( listNr ).append( "\nCOUNT=" ).append( rows.size() ).append( "\nSTATUS=" ).append( alarmStatus.get( listNr ) ).append( '\n' );
        } else if( what.equals( "read" ) || what.equals( "his" ) ) {
            List<AlarmRow> shown = new ArrayList<>();
            String name = q.getOrDefault( "name", "" ).toLowerCase();
            String type = q.getOrDefault( "type", "" ).trim();
            for( AlarmRow row : rows ) {
                if( (name.isEmpty() || row.text.toLowerCase().contains( name )) && (type.isEmpty() || type.equals( "" + row.id )) ) {
                    shown.add( row );
                }
            }
            if( what.equals( "his" ) ) {
                if( q.getOrDefault( "first", "" ).equals( "1" ) ) {
                    java.util.Collections.reverse( shown );
                }
                sb.append( "COUNT=" ).append( shown.size() ).append( '\n' );
            }
            int from = Math.max( 0, Integer.parseInt( q.getOrDefault( "from", "0" ) ) );
            int to = Math.min( shown.size() - 1, Integer.parseInt( q.getOrDefault( "to", "-1" ) ) );
            for( int i = from; i <= to; i++ ) {
                sb.append( shown.get( i ).line() ).append( '\n' );
            }
        } else if( what.equals( "action" ) ) {
            String action = q.getOrDefault( "action", "" );
            String index = q.getOrDefault( "index", "" ).trim();
            boolean changed = false;
            for( java.util.Iterator<AlarmRow> it = rows.iterator(); it.hasNext(); ) {
                AlarmRow row = it.next();
                boolean hit = action.endsWith( "LIST" ) || (action.endsWith( "TYPES" ) && index.equals( "" + row.id )) || (action.endsWith( "ITEMS" ) && index.equals( "" + row.index ));
                if( !hit ) {
                    continue;
                }
                if( action.startsWith( "DEL" ) ) {
                    it.remove();
                    changed = true;
                } else if( action.startsWith( "ACK" ) && row.state.endsWith( " NACK" ) ) {
                    row.state = row.state.replace( " NACK", " ACK" );
                    changed = true;
                }
            }
            if( !action.startsWith( "ACK" ) && !action.startsWith( "DEL" ) ) {
                throw new IOException( "unknown alarm action " + action );
            }
            if( changed ) {
                alarmStatus.put( listNr, alarmStatus.get( listNr ) + 1 );
            }
            sb.append( "OK\n" );
        } else {
            throw new IOException( "unknown alarm request " + path );
        }
        return sb.toString();
    }

    /** The list, read from its seed file the first time; IOException when there is none. */
    private List<AlarmRow> alarmList( String listNr ) throws IOException {
        List<AlarmRow> rows = alarmLists.get( listNr );
        if( rows != null ) {
            return rows;
        }
        File seed = new File( folder, "alarms-" + listNr + ".csv" );
        if( listNr.isEmpty() || !listNr.matches( "[A-Za-z0-9_]+" ) || !seed.isFile() ) {
            throw new IOException( "no alarm list " + listNr );
        }
        rows = new ArrayList<>();
        java.text.SimpleDateFormat time = new java.text.SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
        for( String line : Files.readAllLines( seed.toPath(), StandardCharsets.UTF_8 ) ) {
            String[] f = line.split( ";", 6 );
            if( line.startsWith( "#" ) || f.length < 6 ) {
                continue;
            }
            AlarmRow row = new AlarmRow();
            row.index = rows.size() + 1;
            row.id = Integer.parseInt( f[0].trim() );
            row.priority = Integer.parseInt( f[1].trim() );
            try {
                row.on = f[2].isBlank() ? 0 : time.parse( f[2].trim() ).getTime();
                row.off = f[3].isBlank() ? 0 : time.parse( f[3].trim() ).getTime();
            } catch( java.text.ParseException e ) {
                throw new IOException( seed + ": " + e.getMessage() );
            }
            row.state = f[4].trim();
            row.text = f[5];
            rows.add( row );
        }
        alarmLists.put( listNr, rows );
        alarmStatus.put( listNr, 1 );
        return rows;
    }

    // ---- XML exchange (SoapInterface's posts) ----

    /** SoapInterface's posts: a read answered with the values held, a write with ok. */
    String xml( String request ) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse( new ByteArrayInputStream( request.getBytes( StandardCharsets.UTF_8 ) ) ).getDocumentElement();
        if( root.getTagName().equals( "write" ) ) {
            put( root.getAttribute( "name" ), root.getTextContent() );
            return "<?xml version=\"1.0\" encoding=\"utf-8\"?><ok/>";
        }
        if( !root.getTagName().equals( "read" ) ) {
            throw new IOException( "unknown request " + root.getTagName() );
        }
        StringBuilder sb = new StringBuilder( "<?xml version=\"1.0\" encoding=\"utf-8\"?><values>" );
        NodeList names = root.getElementsByTagName( "name" );
        for( int i = 0; i < names.getLength(); i++ ) {
            String name = names.item( i ).getTextContent();
            String value = get( name );
            if( value != null ) {
                sb.append( "<value name=\"" ).append( xmlEscape( name ) ).append( "\">" ).append( xmlEscape( value ) ).append( "</value>" );
            }
        }
        return sb.append( "</values>" ).toString();
    }

    static String xmlEscape( String text ) {
        return text.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" ).replace( "\"", "&quot;" );
    }

    public static void main( String[] args ) throws IOException {
        File folder = new File( args.length > 0 ? args[0] : "stubs/project" );
        int port = args.length > 1 ? Integer.parseInt( args[1] ) : 8080;
        PlcWebServer plc = new PlcWebServer( folder, port );
        plc.start();
        System.out.println( "PLC stand-in serving " + folder + " on http://127.0.0.1:" + plc.port() + "/" );
    }
}
