import java.awt.Color;
import java.util.Date;

/**
 * One curve of a trend graph: a value source, an axis, a display range with its label texts, a
 * color, an on/off flag and a buffer of sampled points.
 * <p>
 * Modes: {@link #MODE_LIVE} (1) samples its source each period (an available curve);
 * {@link #MODE_ROFT} (2) is a RofstTrendCurve, loaded from saved trend files;
 * {@link #MODE_MOFT} (3) is loaded from the PLC's history of its source by its {@link #loader}
 * into its {@link #context} (its own buffer), when the group's start signal asks.
 */
public class GraphMacroTrendCurve {
	
	public static final int MODE_LIVE = 1;
	public static final int MODE_ROFT = 2;
	public static final int MODE_MOFT = 3;

	public ExtendedInfoSource source;

	/** The MOFT loader of the curve (mode 3). */
	public MoftLoader loader;
	/** What the MOFT loader fills: the curve's buffer. */
	public LogBuffer context;
	
	public Axis axis;
	
	public int mode;
	public double minValue;
	public double maxValue;
	public String minText;
	public String maxText;
	
	public Color color;
	
	public boolean enabled;
	
	//LOG STUFF
	public double logMax;
	public LogBuffer logs;
	Date created;

	// ##############################################################################################################
	// ##############################################################################################################
	// ##############################################################################################################

	public GraphMacroTrendCurve (){
		this.source = new ExtendedInfoSource();
		this.axis=new Axis();
		
		// Mode 1 is the only mode in which readAndUpdatePoint samples; any other mode makes it
		// return without reading. The range starts at 0 to 100, with texts to match.
		this.mode = MODE_LIVE;
		this.minValue=0;
		this.maxValue=100;
		this.minText="0";
		this.maxText="100";
		this.color=Color.black; 
		this.enabled=true;
		
		this.logMax=0;
		this.logs=new LogBuffer();
		this.context=this.logs;
		this.loader=new MoftLoader();
		
		this.created = new Date();
		
		try {
			
			this.enabled=true;
			
		}
		catch ( Exception e){
			System.err.println("! Exception in IGraphMACROTrendCurve constructor " + e.toString() );
		}
	}
	
	/**
	 * Parses a y-max string with an optional "log" part. For example, "250 log 3" sets maxValue
	 * 250, maxText "250 " (untrimmed) and logMax 3. Without "log", logMax is left as it was. A
	 * null string throws in indexOf and is caught by the outer handler, so nothing changes.
	 */
	public void updateYMax ( String aStr ){
		try {
			double aDouble = 0.0;
			
			String tmp = aStr;
			String logStr = "0";
			
			//is the string log type
			int anLogInx =aStr.indexOf("log");
			// Only the first "log" splits the string; everything after it is taken as the log
			// value.
			if ( anLogInx >= 0 ){
				tmp = aStr.substring(0, anLogInx);
				logStr = aStr.substring(anLogInx + "log".length() );
				try {
					// If this parse fails, logMax keeps its previous value.
					this.logMax = Double.valueOf( logStr.trim() );
				}
				catch ( Exception ex ){
					System.out.println("!!ERROR in IGraphMACROTrendCurve.updateCurvesYMaxNLogDisplayValueForMaxStr() while converting defined curve y max log value to double so sets it to default 0 " + aStr );
				}
			}
			
			try {
				aDouble = Double.valueOf( tmp.trim() ).doubleValue();
			}
			catch ( Exception anEx ){
				System.out.println("!!ERROR in IGraphMACROTrendCurve.updateCurvesYMaxNLogDisplayValueForMaxStr() while converting defined curve y max value to double so sets it to default 0 " + aStr );
			}
			
			//setting the canvas max limit and display value for the axis
			this.setMaxValue( aDouble );
			this.setMaxText( tmp );
			
		} catch ( Exception e ){
			System.out.println("! IGraphMACROTrendCurve.updateCurvesYMaxNLogDisplayValueForMaxStr exception " + e.toString() );
		}
	}
	
	////////////////////////////////////////////////////////////////////////////////////
	//
	//   class - IGraphMACROTrendCurve GETTERS / SETTERS
	//
	////////////////////////////////////////////////////////////////////////////////////
	
	public void setAxis( Axis anAxis ){
		this.axis=anAxis;
	}
	
	public Axis getAxis(){
		return this.axis;
	}
	
	public ExtendedInfoSource getSource(){
		return this.source;
	}
	
	public void setColor ( Color aColor ){
		this.color = aColor;
	}
	
	public Color getColor (){
		return this.color;
	}

	public void setMode ( int aMode ){
		this.mode = aMode;
	}
	
	public int getMode (){
		return this.mode;
	}

	public void setMinValue ( double aMinVal ){
		this.minValue = aMinVal;
	}
	
	public double getMinValue (){
		return this.minValue;
	}
	
	public void setMaxValue ( double aMaxVal ){
		this.maxValue = aMaxVal;
	}
	
	public double getMaxValue (){
		return this.maxValue;
	}
	
	public void setMinText ( String aMinText ){
		this.minText = aMinText;
	}
	
	public String getMinText (){
		return this.minText;
	}
	
	public void setMaxText ( String aMaxText ){
		this.maxText = aMaxText;
	}
	
	public String getMaxText (){
		return this.maxText;
	}
	
	public void disable(){
		enabled = false;
	}
	
	public void enable(){
		enabled = true;
	}
	
	public void clearLogs(){
		try {
			if ( this.logs != null ){
				this.logs.removeAllElements();
			}
		} catch ( Exception e ){
			System.out.println("! IGraphMACROTrendCurve.clearLogs exception " + e.toString() );
		}
	}
	
	/**
	 * Appends one point per call from the source's current value string. An empty string is
	 * skipped, and a non-numeric one is printed and skipped.
	 */
	public void readAndUpdatePoint(){
		try {
			//it only makes sense on onlineTrendingCurve types. Otherwise we do not want to sample here
			if ( this.mode != MODE_LIVE ){
				System.out.println("!Error in IGraphMACROTrendCurve readInfoAndUpdateCurvePoint this method can only be used for an onlinetrend type! " );
				return;
			}

			if ( this.enabled && this.source != null ){

				String aValueStr = this.source.getValue();
				try {
					// A null value string throws here and is caught by the inner handler.
					if ( aValueStr.length() > 0 ){
						this.logs.addPoint( CurvePoint.create ( Double.valueOf( aValueStr).doubleValue() ) );
					}
				} catch ( Exception e ){
					System.out.println("! Exception in IGraphMACROTrendCurve readInfoAndUpdateCurvePoint while converting read val to double " + e.getMessage() );
				}
			}
		}
		catch ( Exception e ){
			System.out.println("! IGraphMACROTrendCurve.readInfoAndUpdateCurvePoint exception " + e.toString() );
		}
	}
	
	/**
	* find OUR matching timestamp point and build a string representation for that ....
	* 
	* @param aTimestamp	the timestamp we are looking for
	* @param aNextTimestamp the timestamp to wait for until we do something more, so we can skip so much
	* @return String
	**/
	
	public String getBufferLine ( TimeStamp aTimestamp, TimeStamp aNextTimestamp ){
		// Default cell when no point matches aTimestamp exactly, so the row keeps one column per
		// curve.
		String aBuffer =" ;";
		
		//figure out our timestamps to release to the calling entity so it can keep track between the same variable as well
		
		try {
			boolean aFound = false;
			int aInx=0;
			CurvePoint aCurvePoint=null;
			
			//first use case - this give me your data 'first' timestamp
			if ( aTimestamp.getTimestamp()  == 0 ) {
				aBuffer = source.name + ";" ;
				//here the next timestamp to wait for can be the first log
				if ( logs.size() > 0 ){
					aCurvePoint = (CurvePoint) logs.elementAt(0);
					if ( aCurvePoint != null ) {
					
						// 0 means no next timestamp has been chosen yet.
						if ( aNextTimestamp.getTimestamp()  == 0) {
							
							aNextTimestamp.time = aCurvePoint.timestamp.time;//overwrite to increase time scope for anyone
							aNextTimestamp.kind  = aCurvePoint.timestamp.kind;//overwrite to increase time scope for anyone
						} 
						
						//new NEXT timestamp should cover far time-stamp distance or should cover for the same timestamp
						//so lets check
						if ( aNextTimestamp.getTimestamp()  > aCurvePoint.getTimestamp() && aCurvePoint.getTimestamp() != aTimestamp.getTimestamp() )  {
							
							aNextTimestamp.time = aCurvePoint.timestamp.time;//overwrite to increase time scope for anyone
							aNextTimestamp.kind  = aCurvePoint.timestamp.kind;//overwrite to increase time scope for anyone
							
						}
					}
				}						
			} else {
				//2nd use case - give me your data from OUR last point.
			
				aFound = false;
				aInx=0;
				aCurvePoint=null;
				// The scan stops at the first point at or after aTimestamp. The value is written
				// only if that point matches exactly.
				for (  aInx = 0;aInx < logs.size() &&  aFound == false ; aInx++ ){
					aCurvePoint = (CurvePoint) logs.elementAt(aInx);
					if ( aCurvePoint != null ){
						
						if ( aCurvePoint.getTimestamp() >= aTimestamp.getTimestamp() ) {
							aFound = true;
							
							
							//we have found the same timestamp millisecond. we return it's value, and the one on top as next
							if ( aCurvePoint.getTimestamp()  == aTimestamp.getTimestamp() ) {
								
								aBuffer = "";
								
								//add a marker for marked points
								if ( aCurvePoint.timestamp.kind == TimeStamp.MARKED_KIND && aCurvePoint.isMarked() ) {
									// The "S=" prefix needs both the marked kind and isMarked().
									aBuffer += "S=";
								}
								
								//and then add the value display string
								String aValStr = Double.toString( aCurvePoint.value );
								
								String aDisplayValStr = aValStr;
								// Double.toString always uses '.', so the text is rewritten to the
								// separator that matches Config.decimalMode.
								if ( Config.decimalSymbol.equals(Config.decimalComma) ){
									aDisplayValStr = aValStr.replace( Config.pointSeparator, Config.commaSeparator );
								} else {
									aDisplayValStr = aValStr.replace( Config.commaSeparator, Config.pointSeparator );
								}
								
								aBuffer +=  aDisplayValStr ; 
								
								//and then add the end of this points data let the row display
								aBuffer += ";";
								
								//where the hell is the next point?
								if ( aInx + 1 < logs.size() ){
									
									//this is the 'next' point here.
									aCurvePoint = (CurvePoint) logs.elementAt( aInx+1 );	
								}  
							
							}
						}
						
						//now find the next ones timestamp as well .... we do it here cause this point can be the 'next point' 
						if ( aCurvePoint != null ) {
							if ( aNextTimestamp.getTimestamp()  == 0) {
								aNextTimestamp.time = aCurvePoint.timestamp.time;//overwrite to increase time scope for anyone
								aNextTimestamp.kind  = aCurvePoint.timestamp.kind;//overwrite to increase time scope for anyone
							} 
							if ( aNextTimestamp.getTimestamp() <= aTimestamp.getTimestamp() ) {
								aNextTimestamp.time = aCurvePoint.timestamp.time;//overwrite to increase time scope for anyone
								aNextTimestamp.kind  = aCurvePoint.timestamp.kind;//overwrite to increase time scope for anyone
							}
							
							//new NEXT timestamp should cover far time-stamp distance or should cover for the same timestamp
							//so lets check
							if ( aNextTimestamp.getTimestamp()  > aCurvePoint.getTimestamp() && aCurvePoint.getTimestamp() > aTimestamp.getTimestamp() )  {
								aNextTimestamp.time = aCurvePoint.timestamp.time;//overwrite to increase time scope for anyone
								aNextTimestamp.kind  = aCurvePoint.timestamp.kind;//overwrite to increase time scope for anyone
							}
						}
					}						
				}
			}
		} catch ( Exception e ) {
			System.out.println("! IGraphMACROTrendCurve.getCurveBufferLineStrForTimeStampNUpdateNextTimestamp Exception " + e.toString() );
		}
		
		// On an exception, the cell built so far is returned.
		return aBuffer;
	}
	
	public String toString(){
		String aString = "IGraphMACROTrendCurve \n" + source.name +": [ ";
		
		aString = aString + minValue + " , ";
		
		aString = aString + maxValue + " , ";
		
		aString = aString + color.toString() ;
		
		aString = aString + " ]\n";
		
		return aString;
	}
	

	
}
