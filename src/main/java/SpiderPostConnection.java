/*
 * Runs one XML POST exchange over a URLConnection: openConnection, then sendMessage, then
 * receiveMessage, then closeConnection. openConnection returns null if setup fails. Errors in
 * opening, sending and closing are printed and not thrown. receiveMessage passes read errors on to
 * the caller.
 */
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class SpiderPostConnection {
	
	//
	// Methods
	// 
	public URLConnection openConnection ( URL postURL ) throws IOException {
		URLConnection connection = null;
		
		try {
		    // URL connection channel.
		    connection = postURL.openConnection();

			// Request property.
			connection.setRequestProperty ( "Accept-Language", "*" );
			// The bytes given to sendMessage are written unchanged, so they must already be UTF-8
			// to match this header.
			connection.setRequestProperty ( "Content-Type", "text/xml; charset=utf-8" );
			connection.setRequestProperty ( "User-Agent", "SpiderControl/1.0 (Example Vendor)" );
		    // Let the RTS know that we want to do output.
		    connection.setDoOutput (true);

		    // No caching, we want the real thing.
		    connection.setUseCaches (false);
		}
		catch ( Exception e ){
			System.out.println ( "! Exception in SpiderPOSTURLConnection.openConnection(" + postURL + ")" + e.getMessage() );
		}
		
		//null if opening the connection failed
		return connection;
	}
	
	public void closeConnection ( URLConnection connection ) throws IOException {
		try {
			InputStream in = connection.getInputStream();
			in.close();
		}
		catch ( Exception e ){
			System.out.println ( "! Exception in SpiderPOSTURLConnection.closeConnection(" + connection + ")" + e.getMessage() );
		}
	}
	
	public void sendMessage ( byte[] outMsg, URLConnection connection ) throws IOException {
		try {
		    OutputStream out = connection.getOutputStream();
		    out.write( outMsg );
		    out.flush();
		    out.close();
		    // Writing the body has already opened the connection, and URLConnection ignores
		    // connect once it is connected.
		    connection.connect();
		}
		catch ( Exception e ){
			System.out.println ( "! Exception in SpiderPOSTURLConnection.sendMessage(" + outMsg.toString() + ")" + e.getMessage() );
		}
	}

	public byte[] receiveMessage ( URLConnection connection ) throws IOException {
		int rb;
		int nread = 0;
		
		BufferedInputStream inputStream = null;
		ByteArrayOutputStream byteOut = null;

		try {
			inputStream = new BufferedInputStream ( connection.getInputStream() );
			// The buffer starts at 2048 bytes, or larger if more bytes are already available. It
			// still grows for longer responses, and the buffered stream keeps the single-byte
			// reads from each going to the socket.
			byteOut = new ByteArrayOutputStream( Math.max(inputStream.available(), 2048) );
			while ( ( rb = inputStream.read() ) >= 0 ) {
				byteOut.write(rb);
				nread++;
			}
		} 
		catch ( IOException e ) {
			if ( Config.debug ){
				System.out.println( "SpiderPOSTURLConnection.receiveMessage() Failed!, nread = " + nread + ", " + e.toString() );
				if ( byteOut != null ){
					System.out.println( " -> " + new String ( byteOut.toByteArray() ) );
				}
			}
			
			// When Config.debug is set, the bytes read so far are printed before rethrowing. The
			// exception then reaches the caller, so a partial response is never returned.
			throw e;
		}
		
		return byteOut.toByteArray();
	}
	
	
}
