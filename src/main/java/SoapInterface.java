import java.io.ByteArrayInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The XML exchange of values. With the SOAPIF parameter "on" (or "1", "true"), DataServer's reads
 * and writes are posted as XML through SpiderPostConnection to IMaster.xmlOpcWebserviceAddress,
 * resolved against the document base. UTF-8, one request a post:
 * <ul>
 * <li>read: {@code <read><name>NAME</name>...</read>}, answered with
 * {@code <values><value name="NAME">VALUE</value>...</values>} for the names the PLC holds;
 * <li>write: {@code <write name="NAME">VALUE</write>}, answered with {@code <ok/>}.
 * </ul>
 */
public class SoapInterface {

    public static boolean enabled = false;

    public static void configure( String param ) {
        enabled = param != null && (param.equalsIgnoreCase( "on" ) || param.equals( "1" ) || param.equalsIgnoreCase( "true" ));
    }

    static String escape( String text ) {
        return text.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" ).replace( "\"", "&quot;" );
    }

    /** Posts the XML and parses the answer; null when that fails. */
    static Element post( String xml ) {
        try {
            SpiderPostConnection post = new SpiderPostConnection();
            URLConnection connection = post.openConnection( new URL( Config.applet.getDocumentBase(), Config.master.xmlOpcWebserviceAddress ) );
            post.sendMessage( ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + xml).getBytes( "UTF-8" ), connection );
            byte[] answer = post.receiveMessage( connection );
            post.closeConnection( connection );
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( new ByteArrayInputStream( answer ) ).getDocumentElement();
        } catch( Exception e ) {
            if( Config.debug ) {
                System.out.println( "! SoapInterface post failed, " + e );
            }
            return null;
        }
    }

    public static Properties read( Vector names ) {
        StringBuffer xml = new StringBuffer( "<read>" );
        for( int i = 0; i < names.size(); i++ ) {
            xml.append( "<name>" ).append( escape( (String) names.elementAt( i ) ) ).append( "</name>" );
        }
        Element answer = post( xml.append( "</read>" ).toString() );
        if( answer == null || !answer.getTagName().equals( "values" ) ) {
            return null;
        }
        Properties values = new Properties();
        NodeList list = answer.getElementsByTagName( "value" );
        for( int i = 0; i < list.getLength(); i++ ) {
            Element value = (Element) list.item( i );
            values.put( value.getAttribute( "name" ), value.getTextContent() );
        }
        return values;
    }

    public static boolean write( String name, String value ) {
        Element answer = post( "<write name=\"" + escape( name ) + "\">" + escape( value ) + "</write>" );
        return answer != null && answer.getTagName().equals( "ok" );
    }
}
