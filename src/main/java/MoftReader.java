/*
 * Holds shared constants for reading trend data and a list of pending items, and checks a
 * request's response text by passing it to Config.checkResponse. Any exception from that check is
 * printed rather than thrown.
 */
import java.util.Vector;

public class MoftReader {

	public static int bufferSize=64;
	
	public static int noValue = -1;
	public static int zeroCode= 0;
	public static int oneCode = 1;
	public static int minusOneCode = -1;
	
	public static int zero = 0;
	public static int one = 1;

	public static long timeOffset= 0;
	
	public static String zeroText = "0";
	public static String doneText = "Done";
	public static String endText = "End";
	public static String minusOneText = "-1";
	public static String zeroStr= "0";
	public static String oneStr = "1";
	public static String twoStr = "2";
	public static String threeStr = "3";
	
	//
	// member attributes
	//
	
	// - our pending vector
	public Vector pending;
	
	// #########################################################
	// Constructor init
	public MoftReader ( ){   
	
		this.pending = new Vector();
		
	}
	
	public int checkResponse ( String aString ){
		// Stays 1 when Config.checkResponse throws, so a failed check gives the same result as a
		// response coded 1.
		int aResult = 1;
		
		try {
			aResult = Config.checkResponse ( aString );
		}
		catch ( Exception e ){
			System.out.println ( "Exception in MOFTReader.checkTrendingReqResponseOK( " + aString + " ) " + e.toString() );
		}
		
		return aResult ;

	}

}
