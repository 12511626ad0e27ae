/**
 * Extends AlarmDefaults with a text value that is read through Config.readPlcValue and written
 * through Config.valueWriter, plus format, unit, limit and alternative-name settings. For the two
 * PPO source types, readSourceValue either reads a whole field via readPPOValue or picks one bit
 * out of a register named before a bit marker. Every other source type is handed to the
 * superclass. writeSourceValue strips the unit, builds the write form, chooses sourceName or
 * altName as the address, and requires both isValueInDefaultLimits and isValueInLimits to pass
 * before writePPOValue stores the value and sourceValue is updated. The name in formatValue steers
 * both limit checks, the packed MD string layout shared by readPPOValue and writePPOValue, and the
 * display conversion in updateFormattedValue. Much of the behaviour depends on static state in
 * Config, such as valueLink, valueWriter and writeOptions.
 */
public class ExtendedInfoSource extends AlarmDefaults
{

  //! formating parameters pre-defined names
  public static final String FORMAT_NONE = new String("");
  /**
   * Each constant is built with new String, so it is a distinct object from any equal literal;
   * compare format names with equals or equalsIgnoreCase, as the methods below do, and not with
   * ==.
   */
  public static final String FORMAT_BIT_B = new String("B");
  public static final String FORMAT_YES = new String("Y");
  public static final String FORMAT_DEC = new String("D");
  public static final String FORMAT_HEX = new String("H");
  public static final String FORMAT_HEX_X = new String("X");
  /**
   * FORMAT_S_CODE and FORMAT_A_CODE select the string-length check in isValueInLimits: the number
   * of characters in the value, not its content, is compared with minValue and maxValue.
   */
  public static final String FORMAT_S_CODE = new String("S");
  public static final String FORMAT_A_CODE = new String("A");
  /**
   * isValueInLimits matches this ignoring case, so "f" also selects the float range check.
   */
  public static final String FORMAT_FLOAT_F = new String("F");
  /**
   * With FORMAT_T_CODE, isValueInLimits returns true at once, whatever minValue and maxValue hold.
   */
  public static final String FORMAT_T_CODE = new String("T");
  /**
   * FORMAT_DEC_U to FORMAT_DEC_Y all hold "D", the same text as FORMAT_DEC, so a test against any
   * of them matches the same format and selects the int range check.
   */
  public static final String FORMAT_DEC_U = new String("D");
  public static final String FORMAT_DEC_V = new String("D");
  public static final String FORMAT_DEC_W = new String("D");
  public static final String FORMAT_DEC_X = new String("D");
  public static final String FORMAT_DEC_Y = new String("D");
  // further names for the formating, compatibility extension
  public static final String FORMAT_BIN = new String("BIN");
  public static final String FORMAT_DEC_DIGITS = new String("DEC");
  /**
   * Tested with startsWith, case-sensitively, so any format beginning with "DEC.", such as
   * "DEC.2", selects the int range check, and a value with a fraction then fails to parse.
   */
  public static final String FORMAT_DEC_POINT = new String("DEC.");
  /**
   * HEX, H, X and the literal "INT2HEX" make isValueInLimits parse the value and both limits as
   * base-16 longs, e.g. "FF" is 255.
   */
  public static final String FORMAT_HEX_WORD = new String("HEX");
  public static final String FORMAT_STRING = new String("STRING");
  public static final String FORMAT_FLOAT = new String("FLOAT");
  /**
   * For HH:MM and HH:MM:SS, both limit checks read the value as bare digits at fixed positions:
   * hours in characters 0-1, minutes in 2-3 and seconds in 4-5, e.g. "093015". The colons in the
   * format name are not expected in the value.
   */
  public static final String FORMAT_TIME_HM = new String("HH:MM");
  public static final String FORMAT_TIME_HMS = new String("HH:MM:SS");
  /**
   * For DD.MM the checks take the month from the third- and fourth-last characters and the day
   * from the last two, so "0229" is month 2, day 29. DD.MM.YY adds a two-digit year in the first
   * two characters, e.g. "240229".
   */
  public static final String FORMAT_DATE_DM = new String("DD.MM");
  public static final String FORMAT_DATE_DMY = new String("DD.MM.YY");
  /**
   * A format starting with this exact text selects the float check in isValueInLimits. One
   * starting with "FLT2DEC" but without the dot selects the double check. Both tests are
   * case-sensitive.
   */
  public static final String FORMAT_FLT2DEC = new String("FLT2DEC.");
  /**
   * Bit, BIN, B, Y and Binary all make isValueInLimits parse the value and limits in base 2, e.g.
   * "101" is 5.
   */
  public static final String FORMAT_BIT = new String("Bit");
  public static final String FORMAT_INT = new String("Int");
  /**
   * Same text as FORMAT_STRING_ALT and FORMAT_MD_STRING. With an exact-case match it also triggers
   * the packed MD string layout in readPPOValue and writePPOValue, when packed strings are
   * switched on.
   */
  public static final String FORMAT_STRING_WORD = new String("String");
  public static final String FORMAT_TIME = new String("Time");
  public static final String FORMAT_BYTE = new String("Byte");
  public static final String FORMAT_ON_OFF = new String("OnOff");
  public static final String FORMAT_MASK = new String("##--");
  
  
    // format string selectbox names
    public static final String FORMAT_BINARY = new String("Binary");
    /**
     * Word makes isValueInLimits parse with radix 16, so "FF" is 255 and a limit of "100" is 256.
     */
    public static final String FORMAT_WORD = new String("Word");
    /**
     * DWord makes isValueInLimits parse with radix 32, so "10" stands for 32 and the digits run
     * 0-9 then a-v.
     */
    public static final String FORMAT_DWORD = new String("DWord");
    public static final String FORMAT_FLOAT_WORD = new String("Float");
    /**
     * Month, Day and HourMin, like T and Time, make isValueInLimits return true without looking at
     * the value or the limits.
     */
    public static final String FORMAT_MONTH = new String("Month");
    public static final String FORMAT_DAY = new String("Day");
    public static final String FORMAT_HOUR_MIN = new String("HourMin");
    /**
     * State and Engineer, like the string names, select the character-count check in
     * isValueInLimits.
     */
    public static final String FORMAT_STATE = new String("State");
    public static final String FORMAT_ENGINEER = new String("Engineer");
    
    /** standard format identifiers
     */
  
    public static final String XSD_STRING = new String("string");
    public static final String XSD_BOOLEAN = new String("boolean");
    /**
     * float and decimal both select the Float parse in isValueInLimits, so values and limits are
     * compared at float precision.
     */
    public static final String XSD_FLOAT = new String("float");
    /**
     * Matched ignoring case, this selects the Double parse in isValueInLimits, as do formats
     * starting with "FLT2DEC" but not "FLT2DEC.".
     */
    public static final String XSD_DOUBLE = new String("double");
    public static final String XSD_DECIMAL = new String("decimal");
    /**
     * long and unsignedInt select the Long parse in isValueInLimits, so values past int range can
     * be checked.
     */
    public static final String XSD_LONG = new String("long");

    /**
     * int, short, unsignedShort and unsignedByte are all parsed with Integer.parseInt in
     * isValueInLimits, so only minValue and maxValue narrow the accepted range within int.
     */
    public static final String XSD_INT = new String("int");
    public static final String XSD_SHORT = new String("short");
    public static final String XSD_BYTE = new String("byte");
    public static final String XSD_UNSIGNED_LONG = new String("unsignedLong");
    public static final String XSD_UNSIGNED_INT = new String("unsignedInt");
    public static final String XSD_UNSIGNED_SHORT = new String("unsignedShort");
    public static final String XSD_UNSIGNED_BYTE = new String("unsignedByte");
    public static final String XSD_BASE64_BINARY = new String("base64Binary");

    public static final String XSD_DATE_TIME = new String("dateTime");
    public static final String XSD_TIME = new String("time");
    public static final String XSD_DATE = new String("date");

    public static final String XSD_DURATION = new String("duration");
    public static final String XSD_QNAME = new String("QName");
    public static final String XSD_ANY_TYPE = new String("anyType");
    
    /** possibly alternative version of String serialisation
     */
    public static final String FORMAT_STRING_ALT = new String("String");
    public static final String FORMAT_INT_ALT = new String("Int");
    
    /**
     * readPPOValue and writePPOValue compare against this with equals, not equalsIgnoreCase, so
     * only the exact text "String" selects the packed layout; "string" or "STRING" use the plain
     * field read and write.
     */
    public static final String FORMAT_MD_STRING = new String("String");

    /** field separators inside the boards fields
     */
  public static final String SEPARATOR_SEMICOLON = new String(";");
  public static final String LINE_START = new String("");
  public static final String LINE_END = new String("");
  public static final String COMMENT_MARKER = new String("#!--");
  /**
   * appendUnit puts this between value and unit, e.g. "5" and "kg" give "5  kg".
   */
  public static final String SEPARATOR_SPACES = new String("  ");
  public static final String SEPARATOR_DOT = new String(".");
  public static final String SEPARATOR_COLON = new String(":");
  public static final String SEPARATOR_DOT_ALT = new String(".");
  
  
  
  /**
   * A blank value after trim means no lower bound. The text is parsed in the type that formatValue
   * selects (int, long, float, double, byte, a radix, or HHMM[SS] seconds). For string formats it
   * is taken as a minimum length.
   */
  public String minValue = "";          //!  minimum correct value, string type, to be applied backline
  /**
   * Parsed the same way as minValue. For the exact format "String" with packed strings on, it also
   * sets how many characters readPPOValue and writePPOValue move, e.g. "10" means three dwords.
   */
  public String maxValue = "";          //!  maximum correct value, string type, to be applied backline
  
  /**
   * Must not be null: applyFormat calls length() on it outside any try, so a null would throw out
   * of writeSourceValue.
   */
  public String formatValue = ExtendedInfoSource.FORMAT_NONE;  //!  name of format
  public String convName = "defConvName";        //!  name of conversion

  /**
   * When non-empty, it is passed to Config.withoutUnit before each write and appended after two
   * spaces by appendUnit. When empty, both steps are skipped.
   */
  public String unit = "";             //!  name of unit
  /**
   * Used only when writing, and only when non-empty and one of the two Config.writeOptions flags is set.
   * Reads always use sourceName.
   */
  public String altName = "";          //! an alternative name may be put e.g. for translation, or empty=unused
  public String extra = "";            //! further information in same style as this info
 
  /**
   * Starts as TYPE_PPO, so a new instance takes the extended read and write paths instead of the
   * superclass ones. Changing sourceType to another type gives the base behaviour.
   */
  public ExtendedInfoSource()
  {
        sourceType = TYPE_PPO;
  }
  
  ////// methods ///////////////////////////////////////////////////////////////////////  
  
  /**
   * @param newName  The altName to set.
   */
    public void setAltName(String newName) {
      this.altName = newName;
  }

  public  void setUnit(String newUnit) {
      this.unit = newUnit;
  }
  
  public String getUnit() {
	return unit;
  }
  
  
  ////////  method ///////////////////////////////////////////////////////////////////// 
  
    public void setMinValue(String newMinValue) {
     this.minValue = newMinValue;
  }

    public void setMaxValue(String newMaxValue) {
      this.maxValue = newMaxValue;
  }

    /**
     * The new name takes effect on the next call to applyFormat, the limit checks, the
     * packed-string tests and updateFormattedValue. Nothing is recomputed here.
     */
    public void setFormatValue(String newFormatValue) {
      this.formatValue = newFormatValue;
  }
    
    public String getFormatValue() {
        return formatValue;
    }    
    
  //////////////////////////////////////////////////////////////////////////////////////// 
  
  public void setConvName(String newConvName) {
	this.convName = newConvName;
  }
 
  
  
  //////////////////////////////////////////////////////////////////////////////////////// 

  /** Copying for 'empty-field-handling'
   * 
   * @return copy
   */
  public AlarmDefaults twin() {
    // Returns a new ExtendedInfoSource holding the base fields and every extended field of this
    // one. The String fields share references with this object, and strings are immutable.
    ExtendedInfoSource copy = new ExtendedInfoSource();
    
    // If copyBase throws, the message goes to standard error and the copy is still returned, with
    // all extended fields at their constructor defaults, since they are copied after copyBase.
    try {
      super.copyBase(copy);
      
      // now the extented fields
      copy.convName = this.convName;
      copy.minValue = this.minValue;
      copy.maxValue = this.maxValue;
      copy.formatValue = this.formatValue;
      copy.unit = this.unit;
      copy.altName = this.altName;
      copy.extra = this.extra;
      
     } catch (Exception ex) {
       System.err.println("! Exception in InfoSourceNDestinationExtended.twin(), "+ex.getMessage());
     }
    
    return copy;
    
  } // twin



    /**
     * Unlike twin, this fills an object supplied by the caller and lets any exception from
     * copyBase propagate. The same object is returned, so calls can be chained. A null argument
     * ends in an exception.
     */
    public ExtendedInfoSource copyInto(ExtendedInfoSource copy) {

      super.copyBase(copy);
      
      // now the new own fields
      copy.convName = this.convName;
      copy.minValue = this.minValue;
      copy.maxValue = this.maxValue;
      copy.formatValue = this.formatValue;
      copy.unit = this.unit;
      copy.altName = this.altName;
      copy.extra = this.extra;
      
      return copy;
    } // copy into with base as well
    
    
    /**
     * Returns the current value as text. For PPO types it is a whole field read or a single
     * register bit; other types get the superclass read. Failures are printed and give an empty
     * string, and a null sourceName gives an empty string for PPO types without any read.
     */
    public String readSourceValue()
    {
        String val = "";  
        // first set the default
        if (sourceName != null)
          val = sourceName;
        
        
        String nameExt = sourceName;
        
        // Any other source type is handled entirely by the superclass, so the bit marker, packed
        // strings and formats play no part in its read.
        if(!(sourceType.equals(TYPE_PPO) || sourceType.equals(TYPE_PPO_ALT)))
            return super.readSourceValue();   // do standard
               
        // now handle extension
                
        
        if (    (sourceType.equals(TYPE_PPO) || sourceType.equals(TYPE_PPO_ALT) )
               && nameExt != null) {
            
               try
                {
                    // When Config.valueLink is null, the source name itself is returned as the value.
                    if (Config.valueLink == null) val = sourceName; //fallback
                    else  //actual extended pko operations
                    { 
                      // The marker must come after at least one character. A name that starts with
                      // the marker, or has none, is read whole. Config.registerOf maps the full
                      // name to the register to read.
                      if (nameExt.indexOf(BIT_MARKER) > 0)
                      {
                        // this is a special board field? 
                        // try as (16,32,64 bit-# of register;bit in register) 
                        
                          String registerName = Config.registerOf(nameExt);
                          
                          int markIndex = nameExt.indexOf(BIT_MARKER) + BIT_MARKER.length();
                          // The bit number is all the text after the first marker, parsed below as
                          // a decimal int.
                          String bitPar = nameExt.substring(markIndex);
                          // The register is read through readPPOValue, so its value arrives as
                          // text and must be a decimal long for the bit test below.
                          val = readPPOValue(registerName);
                          //parse long value
                          try
                          {    
                              // If either parse fails, the message is printed and val is empty,
                              // as for any other failed read.
                              long longVal = Long.parseLong(val);
                              // parse bit param.
                              int bitNo = Integer.parseInt(bitPar);
                              // Bits 0 to 62 are accepted; any other number gives "0". Example:
                              // register text "10" (binary 1010) with bit 1 is masked with 2 and
                              // gives "1"; with bit 2 it is masked with 4 and gives "0".
                              if (bitNo < 0 || bitNo > 62) {
                                  System.out.println("Exception in InfoSourceNDestinationExtended.getSourceValue with bit extension can't get bit > 62 so returns 0");
                                  val = "0"; }
                              else
                              {
                                // now get the corresponding bit               
                                  if ( (longVal & ((long)Math.pow(2,bitNo)) ) != 0 ) val = "1";
                                  else val = "0";
                              }	
                          }
                          catch (Exception e) { System.out.println("Exception in InfoSourceNDestinationExtended.getSourceValue with bit extension while converting to int"); val = ""; }
                          
                      } // BIT PARAM was present
                      
                    // not a bit
                        else {  val = readPPOValue(nameExt); }
                      
                    }
                    
                }
                catch (Exception e)
                {
                    // Reached when the extended path throws outside the inner parse, e.g. in
                    // Config.registerOf or a read. The read then yields an empty string.
                    System.err.println("! Exception in InfoSourceNDestinationExtended in getSourceValue("+ sourceName +") for nameExt ="+nameExt +" , " +e.getMessage() );
                    val = "";
                    
                }
                
            }

        return val;
    } // readSourceValue
    
    
   /**
    *   apply unit  
    */
    
    public String applyUnit(String val) {
        
      // An empty unit returns the input unchanged without calling Config.withoutUnit.
      String result = val;
      
      // if necessity
      if (unit.length() > 0) {
        // writeSourceValue calls this before applyFormat, so the format conversion receives the
        // value as Config.withoutUnit leaves it.
        result = Config.withoutUnit(val, unit);
      } // unitapply  
      
      return result;
      
    } 
    
  /**
   *   apply format   
   */
   
   public String applyFormat(String val) {
       
       // An empty formatValue returns the input unchanged without calling Config.toWriteForm.
       String result = val;
       
       // if necessity
       if (formatValue.length() > 0)
         result = Config.toWriteForm(val, formatValue);
       
       // The returned text is what writeSourceValue passes to both limit checks and then to the
       // write.
       return result;
       
   } // apply format
   
   
    /////// write to link //////////////////////////////////////////////////////////////////////////
    
    // for PPO based info, such do map back to PPO if allowed
    
    
    public void writeSourceValue (String val)
    {
        
      // The write address is sourceName, unless altName is non-empty and Config.writeOptions is set with writeToAltName
      // or writeToAltNameExtra true. In that case altName is written instead, while reads keep using sourceName.
      String nameExt = sourceName;
        
      // Non-PPO types go straight to the superclass write: no unit or format conversion, no
      // altName choice and no limit checks apply.
      if(!(sourceType.equals(TYPE_PPO) || sourceType.equals(TYPE_PPO_ALT)))  {
        super.writeSourceValue(val);
        return;
      }  
      
      // Order matters: the unit is removed first, then the write form is built, and the limit
      // checks below test this converted text, not the caller's input.
      val = applyFormat(applyUnit(val) );    // apply formatting / un-formatting if set
      
      
      // alternative INFB name, i.e. more 'language' or 'default'-address choices offered
      if (Config.writeOptions != null && (   Config.writeOptions.writeToAltName || Config.writeOptions.writeToAltNameExtra ) && altName != null)
        if (altName.length() > 0) 
          nameExt = altName;  // possibly use alternative address if switch requires
      
            
        // nameExt is null only when sourceName is null and altName was not chosen. The write is
        // then skipped without any message.
        if (   (sourceType.equals(TYPE_PPO) || sourceType.equals(TYPE_PPO_ALT))
               && nameExt != null) {
            // Both checks must pass, and isValueInDefaultLimits runs first. For HH:MM and HH:MM:SS
            // with any limit set, it passes at once and leaves the range to isValueInLimits.
            if (isValueInDefaultLimits(val))
              if (isValueInLimits(val)) {
                        try
                        {
                            // When Config.valueLink or Config.valueWriter is null, the write is skipped silently
                            // and sourceValue keeps its old value.
                            if (Config.valueLink != null && Config.valueWriter != null) 
                            {  
                                // An exception here skips the next line, so sourceValue is only
                                // updated after writePPOValue has returned normally.
                                writePPOValue(nameExt, val); 
                                sourceValue = val;
                             
                            } 
                        }
                        catch (Exception e)
                        {
                            // The failed write is only printed: the caller is not told, and
                            // sourceValue keeps its previous value.
                            System.err.println("! Exception in InfoSourceNDestinationExtended in setSourceValue("+ sourceName 
                                                    +" to "+ val + " for nameExt ="+nameExt +"), " +e.getMessage() );
                            
                        }
              } else {
                // Printed on every out-of-limits write. The message box below is posted in
                // addition to this line, not instead of it.
                System.out.println("! ERROR in InfoSourceNDestinationExtended in setSourceValue("+ sourceName + " to "+ val + " for nameExt ="
                                                    +nameExt +"), the value is out of the info's limits ");
                // send message to error-message-display if set
                if(Config.writeOptions != null) {
                    if(Config.writeOptions.errorDisplay != null)
                      if(Config.writeOptions.errorDisplay.length() > 0)
                      {
                      // The message shows the configured bounds, e.g. min "1" and max "10" append
                      // "1 ... 10 ]" to Config.outOfLimitsMessage. It is only posted when Config.writeOptions.errorDisplay is
                      // non-empty.
                      Config.messageBoxState = 2;
                      Config.pendingWarningText = Config.outOfLimitsMessage  +  minValue + " ... " + maxValue + " ]" ;
                      }
                  
                }
              }
            else {
              // Reached when isValueInDefaultLimits fails, i.e. on a malformed or out-of-range
              // HHMM[SS] or [YY]MMDD value. isValueInLimits is not called in that case.
              System.out.println("! ERROR in InfoSourceNDestinationExtended in setSourceValue("+ sourceName + " to "+ val + " for nameExt ="
                                                  +nameExt +"), the value is out of the info's default valid limits ");
              // send message to error-message-display if set
              if(Config.writeOptions != null) {
                  if(Config.writeOptions.errorDisplay != null)
                    if(Config.writeOptions.errorDisplay.length() > 0)
                    {
                    // Unlike the out-of-limits case, this message carries no bounds, only the
                    // fixed text Config.invalidTimeMessage.
                    Config.messageBoxState = 2;
                    Config.pendingWarningText = Config.invalidTimeMessage  ;
                    }
                
              } // if errormsg on does stuff
              
            }
        }
     } 
          
    /**
     * append Unit
     */
    
    public String appendUnit(String val) {
     
      // Reads the unit through getUnit(), so a subclass that overrides getUnit changes what is
      // appended. With an empty unit the value comes back unchanged.
      if (getUnit().length() > 0) {
        return val + ExtendedInfoSource.SEPARATOR_SPACES + getUnit();
      } else return val;
      
    }
    
    //////////////////////////////////////////////////////////////////////////////////
    public boolean isValueInDefaultLimits(String val)
    {
        // Checks only calendar and clock sanity, independent of the configured bounds: time
        // formats need valid hours, minutes and seconds, and date formats need a valid month and
        // day. Any other format, or an empty formatValue, returns true.
        if(Config.debug) System.out.println("InfoSourceNDestinationExtended.valueInExtInfoDefaultValidLimits("+val+") " );
        if(Config.debug) System.out.println("InfoSourceNDestinationExtended.valueInExtInfoDefaultValidLimits() formatValueStr = "+formatValue );
        
        // year stays 0 for DD.MM, and 0 is divisible by 400, so the February check below treats
        // DD.MM values as leap-year dates and allows day 29.
        int year = 0;int month = 0;int day = 0; 
        
        boolean inLimits = true;
        int seconds= 0;int minutes=0;int hours = 0;
        String exceptionStr = "";
        
        try {
            // An empty formatValue skips all checks and returns true. The format names below are
            // matched ignoring case.
            if(formatValue.length() > 0 && !formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_NONE)) {
                
                if (    (formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_TIME_HM))  
                        || (formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_TIME_HMS)) ) {

                    // Any non-blank limit turns the default time check off here, and
                    // isValueInLimits then compares in seconds against the limits. The hour,
                    // minute and second fields are validated only when both limits are blank.
                    if ( (minValue.trim().length() > 0) || (maxValue.trim().length() > 0) ) {
                        return inLimits;
                    }// if either not set then perform check

                    
                    
                    // check 1st hours and minutes:
                    try {
                        // Hours are characters 0-1, so "0930" gives 9 and "2400" fails the >= 24
                        // test. A separator as in "09:30" makes the minutes parse of ":3" throw,
                        // and the catch below turns that into false.
                        if(val.length() >= 4)
                            hours = Integer.parseInt(val.substring(0,2));
                        else {inLimits = false;
                            System.out.println("Error in InfoSourceNDestinationExtended.valueInExtInfoDefaultValidLimits not enougth chars in val string for defined PPOFormat! for val = [ "+val+" ] and PPOFormatStr = [ "+formatValue+" ]." );
                            return inLimits;
                        }
                        
                        // Integer.parseInt accepts a sign, so "-1" in the hour position parses to
                        // -1 and is caught here.
                        if(hours < 0) {inLimits = false;
                            System.out.println("Error in InfoSourceNDestinationExtended.valueInExtInfoDefaultValidLimits user entered Hours part is negativ ! not allowed for default valide times for val = [ "+val+" ] and PPOFormatStr = [ "+formatValue+" ]." );
                            return inLimits;
                        }
                        if(hours >= 24) {inLimits = false;
                            System.out.println("Error in InfoSourceNDestinationExtended.valueInExtInfoDefaultValidLimits user entered Hours part is >= 24 ! not allowed for default valide times for val = [ "+val+" ] and PPOFormatStr = [ "+formatValue+" ]." );
                            return inLimits;
                        }
                        
                        if(val.length() >= 4)
                            minutes = Integer.parseInt(val.substring(2,4));
                        else {inLimits = false;
                            System.out.println("Error in InfoSourceNDestinationExtended.valueInExtInfoDefaultValidLimits not enougth chars in val string for defined PPOFormat! for val = [ "+val+" ] and PPOFormatStr = [ "+formatValue+" ]." );
                            return inLimits;
                        }
                        
                        if(minutes < 0) {inLimits = false;
                            System.out.println("Error in InfoSourceNDestinationExtended.valueInExtInfoDefaultValidLimits user entered minutes part is negativ ! not allowed for default valide times for val = [ "+val+" ] and PPOFormatStr = [ "+formatValue+" ]." );
                            return inLimits;
                        }
                        if(minutes >= 60) {inLimits = false;
                            System.out.println("Error in InfoSourceNDestinationExtended.valueInExtInfoDefaultValidLimits user entered minutes part is >= 60 ! not allowed for default valide times for val = [ "+val+" ] and PPOFormatStr = [ "+formatValue+" ]." );
                            return inLimits;
                        }
                        
                        // Seconds are required only for HH:MM:SS and come from characters 4-5,
                        // e.g. "093075" fails because 75 >= 60.
                        if(formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_TIME_HMS)) {
                            if(val.length() >= 6)
                                seconds = Integer.parseInt(val.substring(4,6));
                            else {inLimits = false;
                                System.out.println("Error in InfoSourceNDestinationExtended.valueInExtInfoDefaultValidLimits not enougth chars in val string for defined PPOFormat! for val = [ "+val+" ] and PPOFormatStr = [ "+formatValue+" ]." );
                                return inLimits;
                            }
                            
                            if(seconds < 0) {inLimits = false;
                                System.out.println("Error in InfoSourceNDestinationExtended.valueInExtInfoDefaultValidLimits user entered seconds part is negativ ! not allowed for default valide times for val = [ "+val+" ] and PPOFormatStr = [ "+formatValue+" ]." );
                                return inLimits;
                            }
                            if(seconds >= 60) {inLimits = false;
                                System.out.println("Error in InfoSourceNDestinationExtended.valueInExtInfoDefaultValidLimits user entered seconds part is >= 60 ! not allowed for default valide times for val = [ "+val+" ] and PPOFormatStr = [ "+formatValue+" ]." );
                                return inLimits;
                            }
                            
                        }
                        
                        
                        
                    } catch(Exception e) {
                        
                        // A parse failure counts as invalid, unlike an unknown format, which
                        // returns true.
                        inLimits = false;
                        exceptionStr = "Exception in InfoSourceNDestinationExtended.valueInExtInfoDefaultValidLimits Integer format while trying to parse the value to test into integer so the check won't be done and the method will allways return false !";
                        System.out.println(exceptionStr );
                        return inLimits;
                    }
                    
                    
                    
                } //for time 
                
                else if (    (formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_DATE_DM))  
                        || (formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_DATE_DMY)) ) {
                    
                    // check 1st day and month:
                    try {
                        
                        // Only DD.MM.YY reads a year: the first two characters plus 2000, e.g.
                        // "24" gives 2024.
                        if(formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_DATE_DMY)) {
                            
                            if(val.length() >= 6)
                                year = 2000+ Integer.parseInt(val.substring(0,2));
                            else {inLimits = false;
                                System.out.println("Error in InfoSourceNDestinationExtended.valueInExtInfoDefaultValidLimits not enougth chars in val string for defined PPOFormat! for val = [ "+val+" ] and PPOFormatStr = [ "+formatValue+" ]." );
                                return inLimits;
                            }
                            
                        }
                        
                        
                        // Month and day are counted from the end, so the same code reads "MMDD"
                        // and "YYMMDD". For example, "240229" gives month 2 and day 29.
                        if(val.length() >= 4)
                            month = Integer.parseInt(val.substring((val.length()-4),(val.length()-2)));
                        else {inLimits = false;
                            System.out.println("Error in InfoSourceNDestinationExtended.valueInExtInfoDefaultValidLimits not enougth chars in val string for defined PPOFormat! for val = [ "+val+" ] and PPOFormatStr = [ "+formatValue+" ]." );
                            return inLimits;
                        }
                        
                        // The accepted month range is 0 to 12, and the day range below is 0 to 31
                        // before the per-month limits.
                        if(month < 0) {inLimits = false;
                            System.out.println("Error in InfoSourceNDestinationExtended.valueInExtInfoDefaultValidLimits user entered Month part is negativ ! not allowed for default valide date for val = [ "+val+" ] and PPOFormatStr = [ "+formatValue+" ]." );
                            return inLimits;
                        }
                        if(month > 12) {inLimits = false;
                            System.out.println("Error in InfoSourceNDestinationExtended.valueInExtInfoDefaultValidLimits user entered Month part is > 12 ! not allowed for default valide date for val = [ "+val+" ] and PPOFormatStr = [ "+formatValue+" ]." );
                            return inLimits;
                        }
                        
                        if(val.length() >= 4)
                            day = Integer.parseInt(val.substring((val.length()-2),val.length()));
                        else {inLimits = false;
                            System.out.println("Error in InfoSourceNDestinationExtended.valueInExtInfoDefaultValidLimits not enougth chars in val string for defined PPOFormat! for val = [ "+val+" ] and PPOFormatStr = [ "+formatValue+" ]." );
                            return inLimits;
                        }
                        
                        if(day < 0) {inLimits = false;
                            System.out.println("Error in InfoSourceNDestinationExtended.valueInExtInfoDefaultValidLimits user entered day part is negativ ! not allowed for default valide date for val = [ "+val+" ] and PPOFormatStr = [ "+formatValue+" ]." );
                            return inLimits;
                        }
                        
                        if(day > 31) {inLimits = false;
                            System.out.println("Error in InfoSourceNDestinationExtended.valueInExtInfoDefaultValidLimits user entered day part is > 31 ! not allowed for default valide date for val = [ "+val+" ] and PPOFormatStr = [ "+formatValue+" ]." );
                            return inLimits;
                        }
                        
                        // April, June, September and November allow at most 30 days.
                        if( (month == 4) || (month == 6) || (month == 9) || (month == 11) ) {
                            
                            if(day > 30) {inLimits = false;
                                System.out.println("Error in InfoSourceNDestinationExtended.valueInExtInfoDefaultValidLimits user entered day part is > 30 ! not allowed for default valide date for val = [ "+val+" ] and PPOFormatStr = [ "+formatValue+" ]." );
                                return inLimits;
                            }
                        }
                        
                        
                        // Leap years follow the Gregorian rule: divisible by 4 but not by 100, or
                        // divisible by 400. For example, "240229" has year 2024, a leap year, so
                        // day 29 passes; "230229" has 2023 and fails at day > 28.
                        if(month == 2) {
                            // check because of leap  
                            
                            if(  ( ((year%4) == 0) && ((year%100) != 0) ) || ((year%400) == 0) ) {
                                
                                if(day > 29) {inLimits = false;
                                    System.out.println("Error in InfoSourceNDestinationExtended.valueInExtInfoDefaultValidLimits user entered day part is > 29 ! not allowed for default valide date for val = [ "+val+" ] and PPOFormatStr = [ "+formatValue+" ]." );
                                    return inLimits;
                                }
                                
                            } else {// not leap year
                                if(day > 28) {inLimits = false;
                                    System.out.println("Error in InfoSourceNDestinationExtended.valueInExtInfoDefaultValidLimits user entered day part is > 28 ! not allowed for default valide date for val = [ "+val+" ] and PPOFormatStr = [ "+formatValue+" ]." );
                                    return inLimits;
                                }
                            } 
                        }
                        
                        
                    } catch(Exception e) {
                        
                        inLimits = false;
                        exceptionStr = "Exception in InfoSourceNDestinationExtended.valueInExtInfoDefaultValidLimits Integer format while trying to parse the value to test into integer so the check won't be done and the method will allways return false !";
                        System.out.println(exceptionStr );
                        return inLimits;
                    }
                    
                    
                    
                } //for date 
                
                
            } // if format set 
            
        }
        catch(Exception e) {
            // Catches anything thrown outside the inner tries, e.g. a null formatValue; the answer
            // is then false.
            System.out.println("! Exception in InfoSourceNDestinationExtended.valueInExtInfoDefaultValidLimits("+val+"), "+ e.getMessage() );
            inLimits = false;
            
        }
        
        
        
        // Still true when formatValue names no time or date format, or when every check above
        // passed.
        return inLimits;
        
    }   // end isValueInDefaultLimits
    
    //////////////////////////////////////////////////////////////////////////////////
    public boolean isValueInLimits(String val)
    {
        // Compares val with minValue and maxValue in the type chosen by the first branch below
        // that matches formatValue, so branch order matters when names overlap. Blank limits are
        // skipped one by one, any parse failure of the value or a limit gives false, and a format
        // that matches no branch passes.
        if(Config.debug) System.out.println("InfoSourceNDestinationExtended.valueInExtInfoLimits("+val+") " );
        if(Config.debug) System.out.println("InfoSourceNDestinationExtended.valueInExtInfoLimits() minValueStr = "+minValue );
        if(Config.debug) System.out.println("InfoSourceNDestinationExtended.valueInExtInfoLimits() maxValueStr = "+maxValue );
        if(Config.debug) System.out.println("InfoSourceNDestinationExtended.valueInExtInfoLimits() formatValueStr = "+formatValue );
        
        boolean inLimits = true;
        String exceptionStr = "";
        
        // if neither limit is set there is nothing to check
        if ( (minValue.trim().length() <= 0) && (maxValue.trim().length() <= 0) ) {
            return inLimits;
        }
        
        try {
            
                // With no format set, nothing is compared and the method returns true, even when
                // limits are given.
                if(formatValue.length() > 0 && !formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_NONE)) {
                    
                    // "Int" is left to the integer branch below, so "2.5" fails there.
                    if (    (formatValue.equalsIgnoreCase(ExtendedInfoSource.XSD_DOUBLE))
                        || (formatValue.startsWith("FLT2DEC") && !formatValue.startsWith(ExtendedInfoSource.FORMAT_FLT2DEC)) ) {
                        
                        
                        
                        // Double check :
                        double value4CheckIn;
                        
                        try
                        {
                            // Double.valueOf accepts forms such as "2.5" or "1e3". Trimming lets
                            // padded input through.
                            value4CheckIn = Double.valueOf(val.trim());
                        }
                        catch (Exception e)
                        {
                            inLimits = false;
                            exceptionStr = "Exception in InfoSourceNDestinationExtended.valueInExtInfoLimits Double format while trying to parse the value to test into Double so the check won't be done and the method will allways return false !";
                            System.out.println(exceptionStr );
                            return inLimits;
                        }
                        
                        if(minValue.trim().length() > 0) {
                            
                            double minValue4CheckIn;
                            try
                            {
                                minValue4CheckIn = Double.valueOf(minValue.trim());
                            }
                            catch (Exception e)
                            {
                                inLimits = false;
                                exceptionStr = "Exception in InfoSourceNDestinationExtended.valueInExtInfoLimits Double format while trying to parse the minValueStr to test into Double so the check won't be done and the method will allways return false !";
                                System.out.println(exceptionStr );
                                return inLimits;
                            }
                            
                            // Bounds are inclusive: a value equal to minValue or maxValue passes,
                            // here and in every branch below.
                            if(value4CheckIn < minValue4CheckIn) {inLimits = false; 
                                System.out.println("InfoSourceNDestinationExtended.valueInExtInfoLimits Double format value < min limit so returns false !" );
                                return inLimits;
                            }
                        }
                        
                        if(maxValue.trim().length() > 0) {
                            
                            double maxValue4CheckIn;
                            try
                            {
                                maxValue4CheckIn = Double.valueOf(maxValue.trim());
                            }
                            catch (Exception e)
                            {
                                inLimits = false;
                                exceptionStr = "Exception in InfoSourceNDestinationExtended.valueInExtInfoLimits Double format while trying to parse the maxValueStr to test into Double so the check won't be done and the method will allways return false !";
                                System.out.println(exceptionStr );
                                return inLimits;
                            }
                            
                            if(value4CheckIn > maxValue4CheckIn) {inLimits = false; 
                                System.out.println("InfoSourceNDestinationExtended.valueInExtInfoLimits Integer format value > max limit so returns false !" );
                                return inLimits;
                            }
                        }
                  
                    } //double 
                    
                    else if (formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_DEC_U) 
                            || formatValue.equalsIgnoreCase(ExtendedInfoSource.XSD_INT)
                        || formatValue.equalsIgnoreCase(ExtendedInfoSource.XSD_SHORT)
                        || formatValue.equalsIgnoreCase(ExtendedInfoSource.XSD_UNSIGNED_SHORT)
                        || formatValue.equalsIgnoreCase(ExtendedInfoSource.XSD_UNSIGNED_BYTE)
                        || formatValue.startsWith(ExtendedInfoSource.FORMAT_DEC_POINT)
                        || formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_DEC)
                        || formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_DEC_DIGITS)
                        || formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_INT)) {
                        
                        
                        
                        // Integer check :
                        int value4CheckIn;
                        
                        try
                        {
                            // Integer.parseInt rejects anything outside int range, so "3000000000"
                            // returns false here even with no bound near it.
                            value4CheckIn = Integer.parseInt(val.trim());
                        }
                        catch (Exception e)
                        {
                            inLimits = false;
                            exceptionStr = "Exception in InfoSourceNDestinationExtended.valueInExtInfoLimits Integer format while trying to parse the value to test into integer so the check won't be done and the method will allways return false !";
                            System.out.println(exceptionStr );
                            return inLimits;
                        }
                        
                        if(minValue.trim().length() > 0) {
                            
                            int minValue4CheckIn;
                            try
                            {
                                minValue4CheckIn = Integer.parseInt(minValue.trim());
                            }
                            catch (Exception e)
                            {
                                inLimits = false;
                                exceptionStr = "Exception in InfoSourceNDestinationExtended.valueInExtInfoLimits Integer format while trying to parse the minValueStr to test into integer so the check won't be done and the method will allways return false !";
                                System.out.println(exceptionStr );
                                return inLimits;
                            }
                            
                            if(value4CheckIn < minValue4CheckIn) {inLimits = false; 
                                System.out.println("InfoSourceNDestinationExtended.valueInExtInfoLimits Integer format value < min limit so returns false !" );
                                return inLimits;
                            }
                        }
                        
                        if(maxValue.trim().length() > 0) {
                            
                            int maxValue4CheckIn;
                            try
                            {
                                maxValue4CheckIn = Integer.parseInt(maxValue.trim());
                            }
                            catch (Exception e)
                            {
                                inLimits = false;
                                exceptionStr = "Exception in InfoSourceNDestinationExtended.valueInExtInfoLimits Integer format while trying to parse the maxValueStr to test into integer so the check won't be done and the method will allways return false !";
                                System.out.println(exceptionStr );
                                return inLimits;
                            }
                            
                            if(value4CheckIn > maxValue4CheckIn) {inLimits = false; 
                                System.out.println("InfoSourceNDestinationExtended.valueInExtInfoLimits Integer format value > max limit so returns false !" );
                                return inLimits;
                            }
                        }
                  } //integer 

                 
                    else if (formatValue.equalsIgnoreCase(ExtendedInfoSource.XSD_LONG) 
                          || formatValue.equalsIgnoreCase(ExtendedInfoSource.XSD_UNSIGNED_INT)) 
                            {

                         //Long check:
                        long value4CheckIn;

                        try {
                            // Long.valueOf takes values up to 19 digits, which is why long and
                            // unsignedInt use this branch instead of the int one.
                            value4CheckIn = Long.valueOf(val.trim());
                        } catch (Exception e) {
                            inLimits = false;
                            exceptionStr = "Exception in InfoSourceNDestinationExtended.valueInExtInfoLimits long format while trying to parse the value to test into long so the check won't be done and the method will allways return false !";
                            System.out.println(exceptionStr);
                            return inLimits;
                        }

                        if (minValue.trim().length() > 0) {

                            long minValue4CheckIn;
                            try {
                                minValue4CheckIn = Long.valueOf(minValue.trim());
                            } catch (Exception e) {
                                inLimits = false;
                                exceptionStr = "Exception in InfoSourceNDestinationExtended.valueInExtInfoLimits long format while trying to parse the minValueStr to test into long so the check won't be done and the method will allways return false !";
                                System.out.println(exceptionStr);
                                return inLimits;
                            }

                            if (value4CheckIn < minValue4CheckIn) {
                                inLimits = false;
                                System.out.println("InfoSourceNDestinationExtended.valueInExtInfoLimits long format value < min limit so returns false !");
                                return inLimits;
                            }
                        }

                        if (maxValue.trim().length() > 0) {

                            long maxValue4CheckIn;
                            try {
                                maxValue4CheckIn = Long.valueOf(maxValue.trim());
                            } catch (Exception e) {
                                inLimits = false;
                                exceptionStr = "Exception in InfoSourceNDestinationExtended.valueInExtInfoLimits long format while trying to parse the maxValueStr to test into long so the check won't be done and the method will allways return false !";
                                System.out.println(exceptionStr);
                                return inLimits;
                            }

                            if (value4CheckIn > maxValue4CheckIn) {
                                inLimits = false;
                                System.out.println("InfoSourceNDestinationExtended.valueInExtInfoLimits long format value > max limit so returns false !");
                                return inLimits;
                            }
                        }

                    } //long
                   
                    else if (formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_FLOAT_WORD) 
                            || formatValue.equalsIgnoreCase(ExtendedInfoSource.XSD_FLOAT)
                        || formatValue.equalsIgnoreCase(ExtendedInfoSource.XSD_DECIMAL)
                        || formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_FLOAT)
                        || formatValue.startsWith(ExtendedInfoSource.FORMAT_FLT2DEC)
                        || formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_FLOAT_F)) 
                            {

                         //Float check:
                        float value4CheckIn;

                        try {
                            // decimal shares this branch, so the value and both limits are rounded
                            // to float precision before comparing.
                            value4CheckIn = Float.valueOf(val.trim());
                        } catch (Exception e) {
                            inLimits = false;
                            exceptionStr = "Exception in InfoSourceNDestinationExtended.valueInExtInfoLimits Float format while trying to parse the value to test into float so the check won't be done and the method will allways return false !";
                            System.out.println(exceptionStr);
                            return inLimits;
                        }

                        if (minValue.trim().length() > 0) {

                            float minValue4CheckIn;
                            try {
                                minValue4CheckIn = Float.valueOf(minValue.trim());
                            } catch (Exception e) {
                                inLimits = false;
                                exceptionStr = "Exception in InfoSourceNDestinationExtended.valueInExtInfoLimits Float format while trying to parse the minValueStr to test into float so the check won't be done and the method will allways return false !";
                                System.out.println(exceptionStr);
                                return inLimits;
                            }

                            if (value4CheckIn < minValue4CheckIn) {
                                inLimits = false;
                                System.out.println("InfoSourceNDestinationExtended.valueInExtInfoLimits Float format value < min limit so returns false !");
                                return inLimits;
                            }
                        }

                        if (maxValue.trim().length() > 0) {

                            float maxValue4CheckIn;
                            try {
                                maxValue4CheckIn = Float.valueOf(maxValue.trim());
                            } catch (Exception e) {
                                inLimits = false;
                                exceptionStr = "Exception in InfoSourceNDestinationExtended.valueInExtInfoLimits Float format while trying to parse the maxValueStr to test into float so the check won't be done and the method will allways return false !";
                                System.out.println(exceptionStr);
                                return inLimits;
                            }

                            if (value4CheckIn > maxValue4CheckIn) {
                                inLimits = false;
                                System.out.println("InfoSourceNDestinationExtended.valueInExtInfoLimits Float format value > max limit so returns false !");
                                return inLimits;
                            }
                        }

                    } // float
                  
                   else if (formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_T_CODE) 
                        || formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_MONTH)
                        || formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_DAY)
                        || formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_HOUR_MIN)
                        || formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_TIME)) {

                        // Returns before any parsing, so non-empty limits have no effect for these
                        // formats.
                        return true; // do nothing for now
                       
                   }   // maybe put day-dependent check for month/hour code...
                     else if (formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_STRING_ALT) 
                        || formatValue.equalsIgnoreCase(ExtendedInfoSource.XSD_STRING)
                        || formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_STRING_WORD)
                        || formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_ON_OFF)
                        || formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_MASK)
                        || formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_STATE)
                        || formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_ENGINEER)
                        || formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_STRING)
                        || formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_S_CODE)
                        || formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_A_CODE)) {
                        
                        // String check /length() :
                        int value4CheckIn ;
                        
                        try
                        {
                            // The check is on character count: with minValue "2" and maxValue "8",
                            // "abc" (3) passes and "" (0) fails. The limits themselves are parsed
                            // as decimal ints.
                            value4CheckIn  = val.length();
                        }
                        catch (Exception e)
                        {
                            inLimits = false;
                            exceptionStr = "Exception in InfoSourceNDestinationExtended.valueInExtInfoLimits String format while trying to get the length of the value string to test so the check won't be done and the method will allways return false !";
                            System.out.println(exceptionStr );
                            return inLimits;
                        }
                        
                        if(minValue.trim().length() > 0) {
                            
                            int minValue4CheckIn;
                            try
                            {
                                minValue4CheckIn = Integer.parseInt(minValue.trim());
                            }
                            catch (Exception e)
                            {
                                inLimits = false;
                                exceptionStr = "Exception in InfoSourceNDestinationExtended.valueInExtInfoLimits String format while trying to parse the minValueStr to test into integer so the check won't be done and the method will allways return false !";
                                System.out.println(exceptionStr );
                                return inLimits;
                            }
                            
                            if(value4CheckIn < minValue4CheckIn) {inLimits = false; 
                                System.out.println("InfoSourceNDestinationExtended.valueInExtInfoLimits String format value < min limit so returns false !" );
                                return inLimits;
                            }
                        }
                        
                        if(maxValue.trim().length() > 0) {
                            
                            int maxValue4CheckIn;
                            try
                            {
                                maxValue4CheckIn = Integer.parseInt(maxValue.trim());
                            }
                            catch (Exception e)
                            {
                                inLimits = false;
                                exceptionStr = "Exception in InfoSourceNDestinationExtended.valueInExtInfoLimits String format while trying to parse the maxValueStr to test into integer so the check won't be done and the method will allways return false !";
                                System.out.println(exceptionStr );
                                return inLimits;
                            }
                            
                            if(value4CheckIn > maxValue4CheckIn) {inLimits = false; 
                                System.out.println("InfoSourceNDestinationExtended.valueInExtInfoLimits String format value > max limit so returns false !" );
                                return inLimits;
                            }
                        }

                        
                        
                    } // handle string
                    
                    else if( (formatValue.equalsIgnoreCase(ExtendedInfoSource.XSD_BYTE))   ) {
                        
                        
                        byte value4CheckIn;

                        try
                        {
                            // Byte.parseByte limits the value and both bounds to -128..127. A
                            // bound such as "200" fails to parse and makes the check return false
                            // for every value.
                            value4CheckIn = Byte.parseByte(val.trim());
                        }
                        catch (Exception e)
                        {
                            exceptionStr = "Exception in InfoSourceNDestinationExtended.valueInExtInfoLimits Byte format while trying to parse the value to test into byte so the check won't be done and the method will allways return false !";
                            System.out.println(exceptionStr );
                            return false;
                        }
                        
                        if(minValue.trim().length() > 0) {
                            byte minValue4CheckIn;
                            try
                            {
                                minValue4CheckIn = Byte.parseByte(minValue.trim());
                            }
                            catch (Exception e)
                            {
                                exceptionStr = "Exception in InfoSourceNDestinationExtended.valueInExtInfoLimits Byte format while trying to parse the minValueStr to test into byte so the check won't be done and the method will allways return false !";
                                System.out.println(exceptionStr );
                                return false;
                            }
                            
                            if(value4CheckIn < minValue4CheckIn) {
                                System.out.println("InfoSourceNDestinationExtended.valueInExtInfoLimits Byte format value < min limit so returns false !" );
                                return false;
                            }
                        }
                        
                        if(maxValue.trim().length() > 0) {
                            byte maxValue4CheckIn;
                            try
                            {
                                maxValue4CheckIn = Byte.parseByte(maxValue.trim());
                            }
                            catch (Exception e)
                            {
                                exceptionStr = "Exception in InfoSourceNDestinationExtended.valueInExtInfoLimits Byte format while trying to parse the maxValueStr to test into byte so the check won't be done and the method will allways return false !";
                                System.out.println(exceptionStr );
                                return false;
                            }
                            
                            if(value4CheckIn > maxValue4CheckIn) {
                                System.out.println("InfoSourceNDestinationExtended.valueInExtInfoLimits Byte format value > max limit so returns false !" );
                                return false;
                            }
                        }
                        
                    } // byte
                    
                    
                    else if(formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_DWORD)  
                            || formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_WORD)  
                            || formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_BINARY)
                            || formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_BYTE)
                            || formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_BIT)
                            || formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_BIN)
                            || formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_BIT_B)
                            || formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_YES)) {
                        
                        //default base
                        int base = 10;
                        // depending on type we got:
                        
                        if(formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_DWORD)) {
                            base = 32;
                        }else if(formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_WORD)) {
                            base = 16;
                        }else if (formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_BINARY)
                                   || formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_BIN)
                                   || formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_BIT_B)
                                   || formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_YES)
                                   || formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_BIT)) {
                            base = 2; // binary of course
                        }else if(formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_BYTE)) {
                            base = 8;
                        }
                        
                        // now collect value according to base if poss.
                        int value4CheckIn;
                        
                        try
                        {
                            // The value and both bounds use the same radix. For example, under
                            // Word the value "FF" is 255 and passes a maxValue of "100" (256);
                            // under Binary the value "102" fails to parse and returns false.
                            value4CheckIn = Integer.parseInt(val.trim(), base);
                        }
                        catch (Exception e)
                        {
                            exceptionStr = "Exception in InfoSourceNDestinationExtended.valueInExtInfoLimits Binary format while trying to parse the value to test into integer so the check won't be done and the method will allways return false !";
                            System.out.println(exceptionStr );
                            return false;
                        }
                        
                        if(minValue.trim().length() > 0) {
                            
                            int minValue4CheckIn;
                            try
                            {
                                minValue4CheckIn = Integer.parseInt(minValue.trim(), base);
                            }
                            catch (Exception e)
                            {
                                exceptionStr = "Exception in InfoSourceNDestinationExtended.valueInExtInfoLimits Binary format while trying to parse the minValueStr to test into integer so the check won't be done and the method will allways return false !";
                                System.out.println(exceptionStr );
                                return false;
                            }
                            
                            if(value4CheckIn < minValue4CheckIn) {
                                System.out.println("InfoSourceNDestinationExtended.valueInExtInfoLimits Binary format value < min limit so returns false !" );
                                return false;
                            }
                        }
                        
                        if(maxValue.trim().length() > 0) {
                            
                            int maxValue4CheckIn;
                            try
                            {
                                maxValue4CheckIn = Integer.parseInt(maxValue.trim(), base);
                            }
                            catch (Exception e)
                            {
                                exceptionStr = "Exception in InfoSourceNDestinationExtended.valueInExtInfoLimits Binary format while trying to parse the maxValueStr to test into integer so the check won't be done and the method will allways return false !";
                                System.out.println(exceptionStr );
                                return false;
                            }
                            
                            if(value4CheckIn > maxValue4CheckIn) {
                                System.out.println("InfoSourceNDestinationExtended.valueInExtInfoLimits Binary format value > max limit so returns false !" );
                                return false;
                            }
                        }
                        
                    } //binary
                  
                    else if(formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_HEX) 
                            || formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_HEX_X)  
                            || formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_HEX_WORD)
                            || formatValue.equalsIgnoreCase("INT2HEX")) {

                            //default base and type
                            int base = 16;

                            // now collect value according to base if poss.
                            long value4CheckIn;

                            // Value and limits are all parsed as hexadecimal longs.
                            try {
                                // Long.parseLong does not accept a "0x" prefix, so "0xFF" returns
                                // false, while "ff" and "FF" both give 255.
                                value4CheckIn = Long.parseLong(val.trim(), base);
                            } catch (Exception e) {
                                exceptionStr = "Exception in InfoSourceNDestinationExtended.valueInExtInfoLimits Hex format while trying to parse the value to test into long so the check won't be done and the method will allways return false !";
                                System.out.println(exceptionStr);
                                return false;
                            }

                            if (minValue.trim().length() > 0) {

                                long minValue4CheckIn;
                                try {
                                    minValue4CheckIn =  Long.parseLong(minValue.trim(), base);
                                } catch (Exception e) {
                                    exceptionStr = "Exception in InfoSourceNDestinationExtended.valueInExtInfoLimits Hex format while trying to parse the minValueStr to test into long so the check won't be done and the method will allways return false !";
                                    System.out.println(exceptionStr);
                                    return false;
                                }

                                if (value4CheckIn < minValue4CheckIn) {
                                    System.out.println("InfoSourceNDestinationExtended.valueInExtInfoLimits Hex format value < min limit so returns false !");
                                    return false;
                                }
                            }

                            if (maxValue.trim().length() > 0) {

                                long maxValue4CheckIn;
                                try {
                                    maxValue4CheckIn = Long.parseLong(maxValue.trim(), base);
                                } catch (Exception e) {
                                    exceptionStr = "Exception in InfoSourceNDestinationExtended.valueInExtInfoLimits Hex format while trying to parse the maxValueStr to test into long so the check won't be done and the method will allways return false !";
                                    System.out.println(exceptionStr);
                                    return false;
                                }

                                if (value4CheckIn > maxValue4CheckIn) {
                                    System.out.println("InfoSourceNDestinationExtended.valueInExtInfoLimits Hex format value > max limit so returns false !");
                                    return false;
                                }
                            }

                        } // hexanumeric
                  
                    else if (formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_TIME_HM)
                            || formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_TIME_HMS)) {

                        // Time bounds are compared as seconds since midnight. For example, val
                        // "0930" is 9*3600+30*60 = 34200, min "0800" is 28800 and max "1700" is
                        // 61200, so the value passes.
                        int value4CheckIn, minValue4CheckIn, maxValue4CheckIn; // 4 hours and min and sec 
                        // an unset limit is no limit: the first or last second of the day stands in
                        String minValue = this.minValue.trim().length() > 0 ? this.minValue : "000000";
                        // These locals shadow the fields, so every use below, the messages
                        // included, sees the substituted defaults. For HH:MM only the first four
                        // characters of "235959" count, giving 86340; for HH:MM:SS all six count,
                        // giving 86399.
                        String maxValue = this.maxValue.trim().length() > 0 ? this.maxValue : "235959";

                        try {
                            // All of val, minValue and maxValue need at least four characters.
                            if ((val.trim().length() < 4) || (minValue.trim().length() < 4) || (maxValue.trim().length() < 4)) {
                                inLimits = false;
                                System.out.println("Error in InfoSourceNDestinationExtended.valueInExtInfoLimits not enougth chars in val string for defined PPOFormat! for val = "+val+" , minValueStr = "+minValue +" , maxValueStr = "+maxValue+" and PPOFormatStr = "+formatValue);
                                return inLimits;
                            }
                            
                            // Each part is two decimal digits at a fixed position. A colon or
                            // other separator makes parseInt throw, and the catch below then
                            // returns false.
                            value4CheckIn = 3600 * Integer.parseInt(val.substring(0, 2));  // hours to seconds
                            minValue4CheckIn = 3600 * Integer.parseInt(minValue.substring(0, 2));
                            maxValue4CheckIn = 3600 * Integer.parseInt(maxValue.substring(0, 2));
                            
                            value4CheckIn += 60 * Integer.parseInt(val.substring(2, 4)); // and add minutes as seconds 
                            minValue4CheckIn += 60 * Integer.parseInt(minValue.substring(2, 4));
                            maxValue4CheckIn += 60 * Integer.parseInt(maxValue.substring(2, 4));
                            
                            
                            if((formatValue.equalsIgnoreCase(ExtendedInfoSource.FORMAT_TIME_HMS))) {
                                
                                // Under HH:MM:SS the limits must carry seconds as well: a minValue
                                // of "0800" makes every check return false here.
                                if ((val.trim().length() < 6) || (minValue.trim().length() < 6) || (maxValue.trim().length() < 6)) {
                                    inLimits = false;
                                    System.out.println("Error in InfoSourceNDestinationExtended.valueInExtInfoLimits not enougth chars in val string for defined PPOFormat! for val = "+val+" , minValueStr = "+minValue +" , maxValueStr = "+maxValue+" and PPOFormatStr = "+formatValue);
                                    return inLimits;
                                }
                                
                                value4CheckIn += Integer.parseInt(val.substring(4, 6)); // and add seconds also
                                minValue4CheckIn += Integer.parseInt(minValue.substring(4, 6));
                                maxValue4CheckIn += Integer.parseInt(maxValue.substring(4, 6));
                                
                            }
                        }
                        catch (Exception e) {
                            inLimits = false;
                            exceptionStr = "Exception in InfoSourceNDestinationExtended.valueInExtInfoDefaultValidLimits Integer format while trying to parse the value to test into integer so the check won't be done and the method will allways return false !";
                            System.out.println(exceptionStr);
                            return inLimits;
                        }

                        

                        if (value4CheckIn < minValue4CheckIn) {
                            inLimits = false;
                            System.out.println("InfoSourceNDestinationExtended.valueInExtInfoLimits Integer in seconds converted value "+value4CheckIn+" < min "+minValue4CheckIn +" limit so returns false !");
                            return inLimits;
                        }
                        
                        if (value4CheckIn > maxValue4CheckIn) {
                            inLimits = false;
                            System.out.println("InfoSourceNDestinationExtended.valueInExtInfoLimits Integer in seconds converted value "+value4CheckIn+" > max "+maxValue4CheckIn +" limit so returns false !");
                            return inLimits;
                        }
                        


                    } // time
                    
                    
                } // TAKE CARE WHEN YOU ADD NEW FORMAT NAMES !!! // if format set 
                
        }
        catch(Exception e) {
            // Catches what the branches do not, e.g. a null formatValue; the result is then false.
            System.out.println("! Exception in InfoSourceNDestinationExtended.valueInExtInfoLimits("+val+"), "+ e.getMessage() );
            inLimits = false;
            
        }
        
       // Still true when the format matched no branch, or matched one and every bound held.
       return inLimits;
        
    }   // end isValueInLimits

  
  //////////////////////// PPO FILE HANDLING and Mapping ///////////////////////////////////////

  //// PPO read & write for the special String format @ MD(address)

    
    String readPPOValue(String fieldKey)  {
        
        // Returns Config.readPlcValue(fieldKey), except for the packed MD string layout. That layout applies
        // when Config.writeOptions is set with packedStrings true, formatValue is exactly "String", and fieldKey starts
        // with "MD". Any exception in that path is printed, and the generic read is used instead.
        StringBuffer retrievedStringBuffer;
        String retrievedString;
        
        // The conditions are tested left to right, so a null Config.writeOptions stops the test
        // before packedStrings is read. formatValue must be exactly "String".
        if ((Config.writeOptions != null) && (Config.writeOptions.packedStrings) && (formatValue.equals(FORMAT_MD_STRING)) && (fieldKey.startsWith("MD"))) {
            // pick special case
            try 
            {
                // STEP 1 : find out how many bytes of data, to be read from the PPO into a buffer
              int toReadLength = Config.packedStringLengthDefault;
              // The length comes from maxValue when it parses, otherwise Config.packedStringLengthDefault. It is then
              // capped at Config.packedStringLengthMax, the same way writePPOValue caps it, so both sides use the
              // same number of fields.
              if (maxValue.trim().length() > 0) {
                // maxValue doubles as the string length in characters. isValueInLimits uses the
                // same field as the maximum length for the "String" format.
                try { toReadLength = Integer.parseInt(maxValue.trim()); } 
                catch (Exception exc) {
                  System.out.println("Exception in InfoSourceNDestinationExtended.writePPOValue while trying to parse the maxValueStr into integer !" + exc.toString());
                  toReadLength = Config.packedStringLengthDefault;  
                } // parse maximum into integer length, fallback to default
              } // max set for string 
              
              // checkup in range, same as for writing
              if (toReadLength > Config.packedStringLengthMax) 
                toReadLength = Config.packedStringLengthMax;
              
                // The size given here is only an initial capacity; the loop below may append up to
                // four characters per dword.
                retrievedStringBuffer = new StringBuffer(toReadLength);
               

              // STEP 2 : do the actual 'read' from ppo - here in loop per each full dword of 4 bytes at a time
				
                int startIndex = Integer.parseInt(fieldKey.substring(2));
              // n is the number of dwords, the length divided by 4 and rounded up: a toReadLength
              // of 10 gives 2 + 1 = 3, so key "MD100" reads MD100, MD101 and MD102. The number
              // after "MD" must parse as an int, or the catch below falls back to the generic
              // read.
              for (int i = startIndex, n= (toReadLength / 4)+ ((toReadLength % 4 > 0) ? 1 : 0), upb = startIndex + n; i < upb; ++i) {
                retrievedString = Config.readPlcValue("MD" + i);
                long dword = 0;
                // A field value that does not parse leaves dword at 0, so that field adds nothing
                // and the loop moves on to the next one.
                try { dword = Long.valueOf(retrievedString).longValue(); }
                catch (Exception exc) { System.out.println("! ISNDExt.readPPOString() failed while converting read wago dword : " + retrievedString+" "+exc.toString()); }
                // Only positive dwords are unpacked. Zero and negative values are passed over
                // without ending the loop.
                if (dword > 0) {
                                  // Characters come out lowest byte first, matching writePPOValue,
                                  // and the first zero byte ends the reading. For example, 4407873
                                  // is 0x00434241: it gives "A", "B" and "C", then stops at the
                                  // zero top byte, so the result is "ABC".
                                  if ((dword & 0x000000FF) != 0) 
                                    retrievedStringBuffer.append((char) (dword & 0x000000FF));
                                  else break;                             // STEP 3 : stop loop and hence reading from ppo once the buffer contains an end-of-string marker
                                  if (((dword >> 8) & 0x000000FF) != 0) 
                                    retrievedStringBuffer.append((char) ((dword >> 8 ) & 0x000000FF));
                                  else break;                             // STEP 3 : stop loop and hence reading from ppo once the buffer contains an end-of-string marker
                                  if (((dword >> 16) & 0x000000FF) != 0) 
                                    retrievedStringBuffer.append((char) ((dword >> 16) & 0x000000FF));
                                  else break;                             // STEP 3 : stop loop and hence reading from ppo once the buffer contains an end-of-string marker
                                  if (((dword >> 24) & 0x000000FF) != 0) 
                                    retrievedStringBuffer.append((char) ((dword>> 24) & 0x000000FF));
                                  else break;                             // STEP 3 : stop loop and hence reading from ppo once the buffer contains an end-of-string marker

                }
              }
              
              // Returned from inside the try, so the generic read below runs only when this path
              // threw.
              return retrievedStringBuffer.toString();
                        
			
      
            } catch (Exception e) { System.out.println("! ISNDExt.readPPOString() failed, " + e.toString()); }
      
            // just fall through on exception below, i.e. start 'generic' actions
            
      } 
      
      // else -- the 'generic' default action below instead
        return Config.readPlcValue(fieldKey);
    }
    
    
    /**
     * Writes through Config.valueWriter. The packed MD string layout applies under the same conditions as
     * readPPOValue; its exceptions are printed and thrown on, so the caller keeps the old value.
     * Any other write is the plain one below.
     */
    void writePPOValue(String fieldKey, String valStr) throws Exception
    {
      
        // Same condition as in readPPOValue, so a single settings change switches both the read
        // and the write between packed and plain.
        if ((Config.writeOptions != null) && (Config.writeOptions.packedStrings) && (formatValue.equals(FORMAT_MD_STRING)) && (fieldKey.startsWith("MD"))) {
          // pick special case
          try 
          {
            // STEP 1 : write the entire value into the buffer first  
            
            // STEP 2 : only NOW do the actual write into ppo - here in loop per each full dword of 4 bytes at a time from buffer
						
            int toStringLength = Config.packedStringLengthDefault;
                          // The length is resolved exactly as in readPPOValue (maxValue, else
                          // Config.packedStringLengthDefault, capped at Config.packedStringLengthMax), so a value written here reads back
                          // over the same fields.
                          if (maxValue.trim().length() > 0) 
              try { toStringLength = Integer.parseInt(maxValue.trim()); } 
              catch (Exception exc) {
                // A maxValue that does not parse falls back to Config.packedStringLengthDefault
                // instead of failing the write.
                System.out.println("Exception in InfoSourceNDestinationExtended.writePPOValue while trying to parse the maxValueStr into integer !" + exc.toString());
                toStringLength = Config.packedStringLengthDefault; 
              }     // fallback to default
            
              // checkup in range, same as for reading
              if (toStringLength > Config.packedStringLengthMax) 
                toStringLength = Config.packedStringLengthMax;
              
            // Longer input is cut to the length: "ABCDEFGHIJKL" with a length of 10 keeps
            // "ABCDEFGHIJ". The limit checks in writeSourceValue have already run on the uncut
            // text.
            valStr = valStr.substring(0, Math.min(valStr.length(), toStringLength)); // maximum length constraint   
            StringBuffer toSerializeStringBuffer = new StringBuffer(valStr);
            
            // Shorter input is padded with '\0' up to the length, so the trailing bytes are zero
            // and readPPOValue stops at the first padding byte.
            for (int i = valStr.length(); i < toStringLength; ++i) 
              toSerializeStringBuffer.append('\0'); // buffer space filler
          
					  			// let's make the long's
							long toSerialize;
                            // offset is the buffer index of the first character of the current
                            // dword, and it advances by 4 for each field.
                            int offset = 0;
    	               // The field number after "MD" must parse as an int. Otherwise the exception
    	               // is printed and thrown on, and no field is written.
    	               int startIndex = Integer.parseInt(fieldKey.substring(offset + 2));
                // Same rounded-up count as in readPPOValue, so a length of 10 writes 3 dwords.
                for (int i = startIndex, n= (toStringLength / 4)+ ((toStringLength % 4 > 0) ? 1 : 0), upb = startIndex + n; i < upb; ++i) {

                 // pack 4 chars of the buffer into one dword, lowest byte first
                 toSerialize = 0;
                 // Each position is checked against the length, so the last dword of a length-10
                 // buffer packs only offsets 8 and 9. & 0xFF keeps the low eight bits of each
                 // char. The top byte is widened to long before the shift, because an int shift by
                 // 24 of a byte of 0x80 or more would go negative.
                 if ( offset + 3 < toStringLength )
                    toSerialize |= ((long) (toSerializeStringBuffer.charAt(offset + 3) & 0xFF)) << 24;
					         if ( offset + 2 < toStringLength )
                    toSerialize |= (long) ((toSerializeStringBuffer.charAt(offset + 2) & 0xFF) << 16);
                 if ( offset + 1 < toStringLength )
                    toSerialize |= (long) ((toSerializeStringBuffer.charAt(offset + 1) & 0xFF) << 8);
                 if ( offset < toStringLength )
                    toSerialize |= (long) (toSerializeStringBuffer.charAt(offset + 0) & 0xFF);
                 // Once offset has advanced, the packed dword is written at once as decimal text;
                 // "ABC" padded to four characters becomes 4407873 in one field. If a later
                 // field's write throws, the earlier fields already hold the new characters.
                 offset += 4;


                 // writing String directly to ppo immediately per block

                 Config.valueWriter.write("MD" + i, "" + toSerialize);

                }


          }
          catch (Exception e) { System.out.println("! ISNDExt.writePPOValue() failed, " + e.toString()); throw e; }
        }
        else // std write
          Config.valueWriter.write(fieldKey, valStr);
      
      
   }
    
    
    
////////////////////////  formating applied upon update of last read value  ///////////////////// 
    
    public void updateFormattedValue(){
      // convert using PPO format method

        try {
            // If Config.toDisplayForm throws, the message is printed and formattedValue keeps its previous
            // content.
            formattedValue = Config.toDisplayForm(lastReadValue, getFormatValue());
        } catch (Exception ex) {
          // Reached only when Config.toDisplayForm throws for lastReadValue under the current
          // formatValue. The exception ends here, so the caller is not told that the display text
          // was not refreshed.
          System.out.println("Exception in InfoSourceNDestinationExtended.updateFormatedValueFromLastReadValue !" + ex.getMessage());
        }
    } // updateFormattedValue
    
}
