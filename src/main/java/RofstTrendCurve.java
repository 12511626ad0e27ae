/*
 * Loads saved trend files for one ROFT curve and writes its points back as buffer cells.
 * initNeededParams reads the period, column, mailbox, folder and file-start PPOs, and it has to
 * succeed before loadAllAvailable can name any file. loadAllAvailable walks from the entry's xMin
 * to xMax one period file at a time (fileNameForTime, nextFileTimestamp) and hands each file to
 * loadRemoteFile, which reads it through the applet's document base. parseSavedTrendFile splits
 * the file into rows, and addSavedPoint adds each value column to whichever curve of the same
 * LoadEntry has that record number and file start. The entry's loadedFiles map, shared by its
 * curves, keeps a loaded file from being fetched again and stops retrying a failing one after
 * three tries.
 */
import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * A curve of a ROFT group (mode 2): its points come from the saved trend files (the log csv
 * files) that its LoadEntry loads. Its parameters are PPOs named
 * {@code <Config.curvePpoPrefix><curve index><index separator><slot><name separator><curve name>}:
 * slot 0 the PPO that holds the files' folder, 1 the folder name, 2 the period (Day, Week, Month),
 * 3 the mailbox PPO's name, 4 the record number (the column of the files), 5 the label, 6 y min,
 * 7 y max, 8 the colour "r,g,b", 11 enabled ("1"), 12 the files' name start.
 * <p>
 * It is one of its picture's available curves too: it samples nothing, but each period it lets
 * its {@link #entry} look at the load trigger ({@link #readAndUpdatePoint}).
 */
public class RofstTrendCurve extends GraphMacroTrendCurve
{
	
	/** The load group of the curve. */
	public LoadEntry entry;
	
	/**
	 * Name and index from which the constructor builds every parameter PPO name; it needs a
	 * non-empty name and an index above 0.
	 */
	public String curveName;
	public int curveIndex;
	/**
	 * Relative folder put before each file name; initNeededParams builds it from the resolved
	 * folder PPO, ending in '/' and without leading slashes.
	 */
	public String folder;
	/**
	 * Day, Week or Month; any other value makes fileNameForTime return null and nextFileTimestamp
	 * return -1.
	 */
	public String period;
	/**
	 * The 1-based value column, counted after a data row's three leading fields, whose values
	 * belong to this curve; -1 until initNeededParams reads it.
	 */
	public int recordNbr;
	/**
	 * Set by updateRuntimeParams from slot 11; loadAllAvailable does nothing while it is false.
	 */
	public boolean loadEnabled=true;
	/**
	 * Placed between folder and the period part of a file name; addSavedPoint fills only curves
	 * whose file start matches.
	 */
	public String fileStart="";
	public ExtendedInfoSource folderInfo;
	public ExtendedInfoSource folderNameInfo;
	public ExtendedInfoSource periodInfo;
	public ExtendedInfoSource mailboxInfo;
	public ExtendedInfoSource recordNbrInfo;
	public ExtendedInfoSource labelInfo;
	public ExtendedInfoSource yMinInfo;
	public ExtendedInfoSource yMaxInfo;
	public ExtendedInfoSource colorInfo;
	/**
	 * series9, series10, series15 and series16 get PPO names for slots 9, 10, 15 and 16 but are
	 * not returned by infos().
	 */
	public ExtendedInfoSource series9;
	public ExtendedInfoSource series10;
	public ExtendedInfoSource enabledInfo;
	public ExtendedInfoSource fileStartInfo;
	public ExtendedInfoSource series15;
	public ExtendedInfoSource series16;
	/**
	 * After initNeededParams it names the mailbox PPO read from slot 3; loadAllAvailable sets it
	 * to "1" when a load range reaches the file named for the current time.
	 */
	public ExtendedInfoSource extraInfo;
	/**
	 * Reset to -1 when a load starts and set to the entry's xMax when nextFileTimestamp cannot
	 * step further.
	 */
	public long haltTime;
	
	/**
	 * Gives every field a default first, so a curve built with an empty name or an index of 0 or
	 * less still has non-null sources but gets no PPO names here. Each name is the prefix, the
	 * index, the index separator, the slot and the name separator, then the curve name; index 3,
	 * slot 6 and name "T" give prefix + "3" + index separator + "6" + name separator + "T".
	 */
	public RofstTrendCurve (String curveNameStr, int curveIndexInt)
	{
		super();

		curveName="";
		curveIndex=-1;
		folder="";
		period="";
		recordNbr=-1;
		loadEnabled=true;
		fileStart="";
		folderInfo=new ExtendedInfoSource();
			folderNameInfo=new ExtendedInfoSource();
			periodInfo=new ExtendedInfoSource();
			mailboxInfo=new ExtendedInfoSource();
			recordNbrInfo=new ExtendedInfoSource();
			labelInfo= new ExtendedInfoSource();
			yMinInfo=new ExtendedInfoSource();
			yMaxInfo=new ExtendedInfoSource();
			colorInfo=new ExtendedInfoSource();
			series9= new ExtendedInfoSource();
			series10= new ExtendedInfoSource();
			enabledInfo= new ExtendedInfoSource();
			fileStartInfo= new ExtendedInfoSource();
			series15= new ExtendedInfoSource();
			series16= new ExtendedInfoSource();
		extraInfo=new ExtendedInfoSource();
		haltTime=-1;
		mode=MODE_ROFT;
		// the label PPO is the curve's source, so it is published with the available curves
		source=labelInfo;
		
		try
		{
			curveName = curveNameStr;
			curveIndex = curveIndexInt;
			// A null name throws here and is caught below, which leaves the same unnamed state as
			// this return.
			if ( (curveName.length() <= 0) || (curveIndex <= 0) )
			{
				return;
			}
			
			folderInfo.kind=AlarmDefaults.KIND_PPO;
			folderInfo.name=Config.curvePpoPrefix + Integer.toString(curveIndex) + Config.curvePpoIndexSeparator + "0" + Config.curvePpoNameSeparator + curveName;
			
			folderNameInfo.kind=AlarmDefaults.KIND_PPO;
			folderNameInfo.name=Config.curvePpoPrefix + Integer.toString(curveIndex) + Config.curvePpoIndexSeparator + "1" + Config.curvePpoNameSeparator + curveName;
			
			periodInfo.kind=AlarmDefaults.KIND_PPO;
			periodInfo.name=Config.curvePpoPrefix + Integer.toString(curveIndex) + Config.curvePpoIndexSeparator + "2" + Config.curvePpoNameSeparator + curveName;
			
			mailboxInfo.kind=AlarmDefaults.KIND_PPO;
			mailboxInfo.name=Config.curvePpoPrefix + Integer.toString(curveIndex) + Config.curvePpoIndexSeparator + "3" + Config.curvePpoNameSeparator + curveName;
			
			recordNbrInfo.kind=AlarmDefaults.KIND_PPO;
			recordNbrInfo.name=Config.curvePpoPrefix + Integer.toString(curveIndex) + Config.curvePpoIndexSeparator + "4" + Config.curvePpoNameSeparator + curveName;
			
			labelInfo.kind=AlarmDefaults.KIND_PPO;
			labelInfo.name=Config.curvePpoPrefix + Integer.toString(curveIndex) + Config.curvePpoIndexSeparator + "5" + Config.curvePpoNameSeparator + curveName;
			
			yMinInfo.kind=AlarmDefaults.KIND_PPO;
			yMinInfo.name=Config.curvePpoPrefix + Integer.toString(curveIndex) + Config.curvePpoIndexSeparator + "6" + Config.curvePpoNameSeparator + curveName;
			
			yMaxInfo.kind=AlarmDefaults.KIND_PPO;
			yMaxInfo.name=Config.curvePpoPrefix + Integer.toString(curveIndex) + Config.curvePpoIndexSeparator + "7" + Config.curvePpoNameSeparator + curveName;
			
			colorInfo.kind=AlarmDefaults.KIND_PPO;
			colorInfo.name=Config.curvePpoPrefix + Integer.toString(curveIndex) + Config.curvePpoIndexSeparator + "8" + Config.curvePpoNameSeparator + curveName;
			
			series9.kind=AlarmDefaults.KIND_PPO;
			series9.name=Config.curvePpoPrefix + Integer.toString(curveIndex) + Config.curvePpoIndexSeparator + "9" + Config.curvePpoNameSeparator + curveName;
			
			series10.kind=AlarmDefaults.KIND_PPO;
			series10.name=Config.curvePpoPrefix + Integer.toString(curveIndex) + Config.curvePpoIndexSeparator + "10" + Config.curvePpoNameSeparator + curveName;
			
			enabledInfo.kind=AlarmDefaults.KIND_PPO;
			enabledInfo.name=Config.curvePpoPrefix + Integer.toString(curveIndex) + Config.curvePpoIndexSeparator + "11" + Config.curvePpoNameSeparator + curveName;
			
			fileStartInfo.kind=AlarmDefaults.KIND_PPO;
			fileStartInfo.name=Config.curvePpoPrefix + Integer.toString(curveIndex) + Config.curvePpoIndexSeparator + "12" + Config.curvePpoNameSeparator + curveName;
			
			series15.kind=AlarmDefaults.KIND_PPO;
			series15.name=Config.curvePpoPrefix + Integer.toString(curveIndex) + Config.curvePpoIndexSeparator + "15" + Config.curvePpoNameSeparator + curveName;
			
			series16.kind=AlarmDefaults.KIND_PPO;
			series16.name=Config.curvePpoPrefix + Integer.toString(curveIndex) + Config.curvePpoIndexSeparator + "16" + Config.curvePpoNameSeparator + curveName;
			
			
		}
		catch (Exception e)
		{
			System.out.println ("! Exception in IGraphicMacroROFSTTrendCurve constructor " + e.toString() );
		}
	}
	/** Samples nothing: starts the entry's load when its trigger asks (LoadEntry.poll). */
	public void readAndUpdatePoint()
	{
		if(entry!=null)
		{
			entry.poll();
		}
	}

	/** The PPO names that the curve reads (for the picture's published names). */
	public ExtendedInfoSource[] infos()
	{
		// Eleven sources; extraInfo and the four series fields are not listed, so their names are
		// not published.
		return new ExtendedInfoSource[] { folderInfo, folderNameInfo, periodInfo, mailboxInfo, recordNbrInfo, labelInfo, yMinInfo, yMaxInfo, colorInfo, enabledInfo, fileStartInfo };
	}
	//----------------------------------------------------------------------------------------------------------------------------------
	public String getBufferLine(TimeStamp fromthis, TimeStamp tothis)
	{
		String ret = " " + ";";

		CurvePoint cp;
		int currFound=0;
		int i;
		try
		{
			//					initialization case
			if(fromthis.getTimestamp()==0)
			{
				// A zero fromthis starts a buffer: the cell is labelInfo's current value, and tothis
				// is moved to the first log stamp.
				ret=labelInfo.getValue()+";";
				if(logs.size()>0)
				{
					cp = (CurvePoint)logs.elementAt(0);
					if(cp!=null) //update tothis to the next cp stamp
					{
						if(tothis.getTimestamp()==0)
						{
							tothis.time=cp.timestamp.time;
							tothis.kind=cp.timestamp.kind;
						}
						// tothis only moves earlier here, so it ends at the smaller of its own
						// value and the first point's stamp.
						if(tothis.getTimestamp() > cp.getTimestamp() && cp.getTimestamp()!=fromthis.getTimestamp())
						{
							tothis.time=cp.timestamp.time;
							tothis.kind=cp.timestamp.kind;
						}	
					}
				}
			}
			else
			{
				// Scans in order up to the first point at or after fromthis; earlier points can
				// set tothis too, and the point found then corrects it. With stamps 1000, 2000,
				// 3000, fromthis 2000 and tothis 2000, point 1000 sets tothis to 1000, point 2000
				// gives the cell and cp moves to 3000, which sets tothis to 3000.
				for(i=0; i<logs.size() && currFound==0; i++)
				{
					cp = (CurvePoint)logs.elementAt(i);
					if(cp!=null)
					{
						if(cp.getTimestamp()>=fromthis.getTimestamp())
						{
							currFound=1;
							if(cp.getTimestamp()==fromthis.getTimestamp())// should be the case but just in case....
							{
								ret="";
								// The "S=" mark is the prefix that addSavedPoint strips when the
								// row is read back.
								if(cp.timestamp.kind == TimeStamp.MARKED_KIND && cp.isMarked() )
								{
									ret+="S=";
								}
								//update this string from a system decimal separator to the adequate one for file
								String s= Double.toString(cp.value);
								// Double.toString always writes a point as the decimal mark, so
								// the text is converted to the decimal symbol that Config sets for
								// files.
								if (Config.decimalSymbol.equals(Config.decimalComma))
								{
									s=s.replace(Config.pointSeparator, Config.commaSeparator);
								}
								else
								{
									s=s.replace(Config.commaSeparator, Config.pointSeparator);
								}
								ret +=s;
								ret +=";";
								// cp moves to the following point so that the update below sets
								// tothis past fromthis; when the matched point is the last one, cp
								// stays on it and tothis can end equal to fromthis.
								if(i+1<logs.size())
								{
									cp=(CurvePoint)logs.elementAt(i+1);
								}
								
							}
						}
						if(cp!=null) //update tothis to the next cp stamp
						{
							if(tothis.getTimestamp()==0)
							{
								tothis.time=cp.timestamp.time;
								tothis.kind=cp.timestamp.kind;
							}
							if(tothis.getTimestamp() <= fromthis.getTimestamp())
							{
								tothis.time=cp.timestamp.time;
								tothis.kind=cp.timestamp.kind;
							}
							if(tothis.getTimestamp() > cp.getTimestamp() && cp.getTimestamp()>fromthis.getTimestamp())
							{
								tothis.time=cp.timestamp.time;
								tothis.kind=cp.timestamp.kind;
							}	
						}
					}
					
				}
			}

		}
		catch(Exception e)
		{
			System.out.println("! IGraphicMacroROFSTTrendCurve.getCurveBufferLineStrForTimeStampNUpdateNextTimestamp Exception " + e.toString());
		}

		return ret;
	}
	//----------------------------------------------------------------------------------------------------------------------------------
	public void loadRemoteFile(LoadEntry loadEntry, String fileName) throws Exception
	{
		if( (fileName==null) || (fileName.length() <= 0) ||
		(loadEntry == null) )
		{
			return;
		}

		try
		{
			// A name is resolved against the applet's document base, which is why initNeededParams
			// strips leading slashes from the folder: a leading slash would resolve from the host
			// root.
			URL url=new URL(Config.applet.getDocumentBase(), fileName);
			Config.applet.showStatus("IMaster: Loading "+ fileName );
			System.out.println("IMaster: Loading "+ fileName );

			try
			{
				FilterInputStream stream = new DataInputStream (
						new BufferedInputStream(url.openStream()));
				String remoteRead="";
				if (stream != null)
				{
					try
					{
						StringBuffer sbCmd = new StringBuffer();
						int chr=0;
						while ( (chr = stream.read()) >= 0 )
						{
							sbCmd.append((char)(chr));
						}
						remoteRead = new String(sbCmd);
						parseSavedTrendFile(remoteRead, loadEntry);
						// 10 marks the file as loaded
						loadEntry.loadedFiles.put(fileName, new Integer(10));
						// This return skips the failure counter; the finally block still closes
						// the stream first.
						return;
					}

					catch (Exception e1)
					{
						System.out.println("! TrendingMacroExtImplDefault.loadMacroSavedTrendFile() failed during file read, " + e1.toString());
					}
					finally
					{
						if (stream != null)
						{
							try{stream.close();}catch (Exception eClose){}
						}
					}
				}

			}
			catch (FileNotFoundException e)
			{
				System.out.println("IGraphicMacroROFSTTrendCurve.loadRemoteFileAndUpdateCurvePoint: " + fileName + " not found!");
			}
		}
		catch (Exception e)
		{
			System.out.println ("! IGraphicMacroROFSTTrendCurve.loadRemoteFileAndUpdateCurvePoint() failed, " + e.toString());
		}

		// counts the failed load tries, up to 3
		if(loadEntry.loadedFiles.containsKey(fileName))
		{
			int val=(Integer)(loadEntry.loadedFiles.get(fileName));
			if(val<3)
			{
				val++;
				loadEntry.loadedFiles.put(fileName, new Integer(val));
			}
		}
		else
		{
			loadEntry.loadedFiles.put(fileName, new Integer(1));
		}			
	}
	//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------
	public int loadAllAvailable(LoadEntry loadEntry)
	{
		int errorCount=0;
		String fileName="";
		long myXMinRead=-1;
		long myXMaxRead=-1;
		long xminTryRead=-1;
		long xmaxTryRead=-1;
		try
		{
			if(loadEntry!=null && loadEnabled)
			{
				String xMinStr=loadEntry.xMinInfo.getValue();
				try
				{
					if(xMinStr.length()>0)
					{
						xminTryRead=Long.valueOf(xMinStr).longValue();

					}	
				}
				catch(Exception e)
				{
					System.out.println ("! IGraphicMacroROFSTTrendCurve.loadMyRemoteFileAndUpdateAllAvailableCurvePoints() exception while trying to convert xmin value read to long, " + e.toString());
				}
				String tempStr="";
				String xMaxStr=loadEntry.xMaxInfo.getValue();
				try
				{
					if(xMaxStr.length()>0)
					{
						xmaxTryRead=Long.valueOf(xMaxStr).longValue();
					}
				}
				catch(Exception e)
				{
					System.out.println ("! IGraphicMacroROFSTTrendCurve.loadMyRemoteFileAndUpdateAllAvailableCurvePoints() exception while trying to convert xmax value read to long, " + e.toString());
				}
				try
				{
					long nextMilStampToTreat=-1;
					long prevTreated=-1;

					myXMinRead=xminTryRead;
					myXMaxRead=xmaxTryRead;
					haltTime=-1;
					nextMilStampToTreat=myXMinRead;
					// Each step goes one period further but is clamped to xMax, so the file
					// holding xMax is loaded too and the loop ends once xMax itself has been
					// handled. With period Day, xMin at 10:00 on one day and xMax at 08:00 two
					// days later, three files load: for 10:00, for 10:00 the next day, and for the
					// clamped 08:00. With xMax at -1 the loop never runs.
					while(prevTreated<myXMaxRead)
					{
						prevTreated=nextMilStampToTreat;
						fileName=this.fileNameForTime(nextMilStampToTreat);
						if(fileName!=null)
						{
							String previousCurrFileName = this.currentFileName();
							// extraInfo is flagged when the range reaches the file named for
							// Config.now().
							if(previousCurrFileName!=null && previousCurrFileName.equals(fileName))
							{
								extraInfo.setValue("1");
							}
							if(!loadEntry.loadedFiles.containsKey(fileName))
							{
								this.loadRemoteFile(loadEntry, fileName);
							}
							else if(loadEntry.loadedFiles.containsKey(fileName) )
							{
								int temp=(Integer)(loadEntry.loadedFiles.get(fileName));
								// not yet loaded and fewer than 3 failed tries
								if(temp!=10 && temp<3)
								{
									this.loadRemoteFile(loadEntry, fileName);
								}
							}
						}
						nextMilStampToTreat=Math.min(myXMaxRead,this.nextFileTimestamp(nextMilStampToTreat));
						// -1 comes from an unknown period or a negative stamp, such as xMin left
						// at -1; loading stops and haltTime keeps xMax.
						if(nextMilStampToTreat<0)
						{
							System.out.println("! Error in IGraphicMacroROFSTTrendCurve loadMyRemoteFileAndUpdateAllAvailableCurvePoints while generating next to load fileName so stops loading here ");
							prevTreated=myXMaxRead;
							this.haltTime=myXMaxRead;
						}
					}
				}
				catch (Exception e)
				{
					System.out.println ("! IGraphicMacroROFSTTrendCurve.loadMyRemoteFileAndUpdateAllAvailableCurvePoints() failed, " + e.toString());
				}

			}
		}
		catch(Exception e)
		{
			System.out.println("! Exception in IGraphicMacroROFSTTrendCurve loadMyRemoteFileAndUpdateAllAvailableCurvePoints " + e.toString());
		}
		return errorCount;
	}	
//-----------------------------------------------------------------------------------------------------------------------------------
	public void parseSavedTrendFile(String fileInStr, LoadEntry loadEntry)
	{
		try
		{
			if(fileInStr!=null && fileInStr.length()>0)
			{
				String fileFormatVersionStr="Version_4";//default
				String imasterSaveReleaseStr="";
				String field="";
				StringTokenizer fields=null;
				StringTokenizer lines;
				String line="";
				lines = new StringTokenizer(fileInStr, "\n\r");//sep by nextLine
				if(lines.hasMoreTokens())
				{
					//Loop until last line
					while(lines.hasMoreTokens())
					{
						line=lines.nextToken();
						//Check if not the IMaster Saved file first token
						if(line.indexOf("IMaster_SavedTrendFile",0)>=0)
						{
							fields=new StringTokenizer(line,";");
							if(fields.hasMoreTokens())//1st token should be the IMaster_SavedTrendFile string
							{
								field=fields.nextToken();
								// When the header is the last line, skipping the following line
								// throws, and the outer catch ends the parse.
								if(fields.hasMoreTokens())//2nd token should be the Format Version string
								{
									field=fields.nextToken();
									if(fields.hasMoreTokens())//3rd token should be the IMaster save release str
									{
										field=fields.nextToken();
										imasterSaveReleaseStr=field;
										if(Config.debug)
										{
											System.out.println("IGraphicMacroROFSTTrendCurve parseLoadedRemoteMacroSavedTrendFileNUpdatetrends IMasterSaveRelease = " + imasterSaveReleaseStr);
										}
									}
									else
									{
										System.out.println("Error "+"IGraphicMacroROFSTTrendCurve parseLoadedRemoteMacroSavedTrendFileNUpdatetrends should get the IMasterSaveRelease string but no token found in " + line);
									}
									//the line following the header is skipped
									lines.nextToken();
								}
								else
								{
									System.out.println("Error "+"IGraphicMacroROFSTTrendCurve parseLoadedRemoteMacroSavedTrendFileNUpdatetrends should get the file Format Version string but no token found in " + line);
									break;
								}
							}
							else
							{
								System.out.println("Error "+"IGraphicMacroROFSTTrendCurve parseLoadedRemoteMacroSavedTrendFileNUpdatetrends should get the Imaster saved trend first string but no token found in " + line);
								break;
							}
						}
						else//not imasterfirst string...should contain for each line the timestamped values
						{
							//Check if it is the very labels string (s);curve1 ...
							if(line.startsWith("(s);"))
							{
								continue;
							}
							//Check if it is a discarded line
							if(line.startsWith("#!"))
							{
								continue;
							}
							//add a ";" at end of line so the last column is treated too
							if(!line.endsWith(";"))
							{
								line=line+";";
							}
							fields=new StringTokenizer(line,";");
							// a data line with fewer than three fields holds no point: it is skipped
							if(fields.countTokens()<3)
							{
								continue;
							}
							int curveIndexInlabels=0;
							String timeStampStr="";
							String curvePointStr="";
							// The line "1000;a;b;5,5;7" gives timestamp 1000, skips a and b, and
							// passes 5,5 as record 1 and 7 as record 2 to addSavedPoint.
							while(fields.hasMoreTokens())
							{
								if(curveIndexInlabels>0)
								{
									//next are the values
									curvePointStr=fields.nextToken();
									this.addSavedPoint(timeStampStr,curvePointStr,curveIndexInlabels, loadEntry);				
								}
								else
								{
									//first is timestamp
									timeStampStr=fields.nextToken();
									//the two next tokens are skipped
									field=fields.nextToken();
									field=fields.nextToken();
								}
								curveIndexInlabels++;
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			System.out.println ("! Exception in IGraphicMacroROFSTTrendCurve parseLoadedRemoteMacroSavedTrendFileNUpdatetrends " + e.toString() );
		}
	}

	//----------------------------------------------------------------------------------------------------------------------------------------
	public long addSavedPoint(String timeStampStr, String addedStr, int curveRecordNbr, LoadEntry loadEntry)
	{
		long lValRead=-1;
		int i=0;
		try
		{
			GraphMacroTrendCurve myRecordCurve=null;
			if(loadEntry.curves!=null)
			{
				for(i=0;i<loadEntry.curves.size() && myRecordCurve==null;i++)
				{
					RofstTrendCurve temp= (RofstTrendCurve)(loadEntry.curves.elementAt(i));
					if(temp!=null)
					{
						if(temp.recordNbr==curveRecordNbr && temp.fileStart.equals(this.fileStart))
						{
							myRecordCurve=temp;
						}
					}
					
				}
			}
			if(myRecordCurve!=null)
			{
				//update this from comma decimal separator to the one handled by the float parse if required				
				// an empty cell (" ") is a curve without a point at that time
				if(addedStr.trim().length()==0)
				{
					return lValRead;
				}
				// a marked cell of getBufferLine's rows ("S=12.5") holds its value after the mark
				if(addedStr.startsWith("S="))
				{
					addedStr=addedStr.substring(2);
				}
				// Double.valueOf accepts only '.' as the decimal mark, so cells written with the
				// comma setting are converted first.
				if(addedStr.indexOf(Config.decimalComma, 0)>=0)
				{
					addedStr=addedStr.replace(Config.commaSeparator, Config.pointSeparator);
				}
				lValRead=Long.valueOf(timeStampStr).longValue();
				CurvePoint cp=new CurvePoint(TimeStamp.MARKED_KIND, Double.valueOf(addedStr).doubleValue() , lValRead);
				myRecordCurve.logs.addPoint(cp);
			}
		}
		catch (Exception e)
		{
			System.out.println ("! Exception in IGraphicMacroROFSTTrendCurve.parseBackSavedPointNUpdateAvailableCurvesPointForRecordNbr()\n during add read point to available curve " + e.toString());
	
		}
		return lValRead;
	}
	//--------------------------------------------------------------------------------------------------------------------------------
	public long nextFileTimestamp(long currLongStamp)
	{
		long nextTimestamp=-1;
		try
		{
			if(currLongStamp<0)
			{
				return nextTimestamp;	
			}
			// Day and Month step by the calendar of the default time zone, in which fileNameForTime
			// names the files: a fixed step would jump over February from the 31st of January, or
			// over a day from the last hour before a day of 23 hours.
			Calendar next=Calendar.getInstance();
			next.setTimeInMillis(currLongStamp);
			if(this.period.equals("Day"))
			{
				next.add(Calendar.DAY_OF_MONTH,1);
				nextTimestamp=next.getTimeInMillis();
			}
			else if (this.period.equals("Week"))
			{
				// 7 × 24 × 3 600 × 1000 = 604 800 000 ms fits in an int, so the product does not
				// overflow before it is added to the long.
				nextTimestamp=currLongStamp+1000*60*60*24*7;
			}
			else if (this.period.equals("Month"))
			{
				next.add(Calendar.MONTH,1);
				nextTimestamp=next.getTimeInMillis();
			}
			
		}
		catch (Exception e)
		{
			System.out.println("! Exception in IGraphicMacroROFSTTrendCurve.getMyNextConsecutiveFileNameTimestamp " + e.toString());
		}
		return nextTimestamp;
	}	
	//--------------------------------------------------------------------------------------------------------------------------------
	public String currentFileName()
	{
		String ret=null;
		try
		{
			ret=fileNameForTime(Config.now());
		}
		
		catch (Exception e)
		{
			System.out.println("! Exception in IGraphicMacroROFSTTrendCurve.generateMyCurrentFileName " + e.toString());
		}
		return ret;
	}
	//---------------------------------------------------------------------------------------------------------------------------------
	public String fileNameForTime(long timeInLong)
	{
		String ret=null;
		//------------- find the relative file name-------------	
		try
		{
			Date d= new Date(timeInLong);
			DateFormat currSimpleDateForm;
			if(period.equals("Day"))
			{
				currSimpleDateForm=new SimpleDateFormat( "'_D'yyMMdd'.csv'");
				ret= new String(folder+this.fileStart+currSimpleDateForm.format(d));
			}
			else if (period.equals("Week"))
			{
				currSimpleDateForm=new SimpleDateFormat( "'_W'YYww'.csv'");
				ret= new String(folder+this.fileStart+currSimpleDateForm.format(d));
			}
			else if (period.equals("Month"))
			{
				currSimpleDateForm=new SimpleDateFormat( "'_M'yyMM'.csv'");
				ret= new String(folder+this.fileStart+currSimpleDateForm.format(d));
			}
			
		}
		
		catch (Exception e)
		{
			System.out.println("! Exception in IGraphicMacroROFSTTrendCurve generateMyToLoadNeededFile " + e.toString());
		}
		return ret;
	}
	//----------------------------------------------------------------------------------------------------------------------------------------
	public int updateRuntimeParams()
	{
		int ret=0;
		String s="";
		String defColStr="";
		int defRval=0;
		int defGval=0;
		int defBval=0;
		try
		{
			String defYminStr="";
			defYminStr=yMinInfo.getValue();
			if (defYminStr.trim().length() > 0)
			{
				try
				{
					this.minValue = (Double.valueOf(defYminStr.trim())).doubleValue();
					minText=defYminStr;
				}
				catch(Exception e)
				{
					System.out.println("! Exception in IGraphicMacroROFSTTrendCurve updateCurvesRuntimeModifiableParams in yMin info convert" + e.toString());
					// Returning here also skips yMax, colour and enabled, so loadEnabled keeps its
					// previous value.
					return ret;
				}
			}
			else
			{
				System.out.println("! ERROR in IGraphicMacroROFSTTrendCurve updateCurvesRuntimeModifiableParams in myMinInfo read ");
			}

			String defYmaxStr="";
			defYmaxStr=yMaxInfo.getValue();
			if (defYmaxStr.trim().length() > 0)
			{
				try
				{
					this.updateYMax(defYmaxStr);
					
				}
				catch(Exception e)
				{
					System.out.println("! Exception in IGraphicMacroROFSTTrendCurve updateCurvesRuntimeModifiableParams in yMax info convert" + e.toString());
					return ret;
				}
			}
			else
			{
				System.out.println("! ERROR in IGraphicMacroROFSTTrendCurve updateCurvesRuntimeModifiableParams in myMaxInfo read ");
			}
			
			defColStr="";
			defColStr=colorInfo.getValue();
			if (defColStr.trim().length() > 0)
			{
				try
				{
					// A missing or unparsable component becomes 0, so a value with only two
					// components gets blue 0. A component outside 0 to 255 makes the Color
					// constructor throw, which the catch below handles, and the old colour stays.
					StringTokenizer colorParts = new StringTokenizer(defColStr,Config.colorSeparator);
					if(colorParts.hasMoreTokens())
					{
						String subtoken=colorParts.nextToken();
						try
						{
							defRval=Integer.valueOf(subtoken.trim()).intValue();
						}
						catch(Exception e)
						{
							System.out.println("!!ERROR in IGraphicMacroROFSTTrendCurve updateCurvesRuntimeModifiableParams while converting defined Color R value to int so sets it to default 0 ");
							defRval=0;
						}
					}
					else
					{
						System.out.println("!!ERROR in IGraphicMacroROFSTTrendCurve updateCurvesRuntimeModifiableParams while parsing a line should read the defined color R param but no token available");
					}
					if(colorParts.hasMoreTokens())
					{
						String subtoken=colorParts.nextToken();
						try
						{
							defGval=Integer.valueOf(subtoken.trim()).intValue();
						}
						catch(Exception e)
						{
							System.out.println("!!ERROR in IGraphicMacroROFSTTrendCurve updateCurvesRuntimeModifiableParams while converting defined Color G value to int so sets it to default 0 ");
							defGval=0;
						}
					}
					else
					{
						System.out.println("!!ERROR in IGraphicMacroROFSTTrendCurve updateCurvesRuntimeModifiableParams while parsing a line should read the defined color G param but no token available ");
					}
					if(colorParts.hasMoreTokens())
					{
						String subtoken=colorParts.nextToken();
						try
						{
							defBval=Integer.valueOf(subtoken.trim()).intValue();
						}
						catch(Exception e)
						{
							System.out.println("!!ERROR in IGraphicMacroROFSTTrendCurve updateCurvesRuntimeModifiableParams while converting defined Color B value to int so sets it to default 0 ");
							defBval=0;
						}
					}
					else
					{
						System.out.println("!!ERROR in IGraphicMacroROFSTTrendCurve updateCurvesRuntimeModifiableParams while parsing a line should read the defined color B param but no token available ");
					}
					this.color=new Color(defRval, defGval, defBval);
				}
				catch(Exception e)
				{	
					System.out.println("!!ERROR in IGraphicMacroROFSTTrendCurve updateCurvesRuntimeModifiableParams in myColorInfo read  ");
				}
			}
			else
			{
				System.out.println("! ERROR in IGraphicMacroROFSTTrendCurve updateCurvesRuntimeModifiableParams in myColorInfo read ");
			}
			
			// Cleared first, so a blank value or anything other than "1" disables loading.
			this.loadEnabled=false;
			String enabledrStr="";
			enabledrStr=enabledInfo.getValue();
			if (enabledrStr.trim().length() > 0)
			{
				if(enabledrStr.trim().equals("1"))
				{
					this.loadEnabled=true;
				}
			}
			else
			{
				System.out.println("! ERROR in IGraphicMacroROFSTTrendCurve updateCurvesRuntimeModifiableParams in myMaxInfo read ");
			}
		}
		catch(Exception e)
		{
			System.out.println("! Exception in IGraphicMacroROFSTTrendCurve updateCurvesRuntimeModifiableParams " + e.toString());
		}
		return ret;
	}
	
	//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------
	public int initNeededParams()
	{
		int ret=0;
		AlarmDefaults tempInfo=new ExtendedInfoSource();
		String s="";
		try
		{
			this.period="";
			String defPeriod="";
			defPeriod=periodInfo.getValue();
			if (defPeriod.trim().length() > 0)
			{
				this.period=defPeriod;
			}
			else
			{
				System.out.println("! ERROR in IGraphicMacroROFSTTrendCurve initROFSTNeededParams in myRemoteLogFileTypeStr info read ");
				return ret;
			}
			this.recordNbr=-1;
			String defRecordNbr="";
			defRecordNbr=recordNbrInfo.getValue();
			if (defRecordNbr.trim().length() > 0)
			{
				try
				{
					// Parsed untrimmed, so a value with surrounding blanks fails here and the
					// method returns 0.
					this.recordNbr=(Integer.parseInt(defRecordNbr));
				}
				catch(Exception e)
				{
					System.out.println("! Exception in IGraphicMacroROFSTTrendCurve initROFSTNeededParams in myRemoteLogFileCurveRecordNbr info read" + e.toString());
					return ret;
				}
			}
			else
			{
				System.out.println("! ERROR in IGraphicMacroROFSTTrendCurve initROFSTNeededParams in myRemoteLogFileCurveRecordNbr info read ");
				return ret;
			}
			String defMbName="";
			defMbName=mailboxInfo.getValue();
			if (defMbName.trim().length() > 0)
			{
				extraInfo.kind=AlarmDefaults.KIND_PPO;
				// extraInfo now names the mailbox PPO given by slot 3's value.
				extraInfo.name=defMbName;
			}
			else
			{
				System.out.println("! ERROR in IGraphicMacroROFSTTrendCurve initROFSTNeededParams in mailbox info name read ");
				return ret;
			}
			String defRLogFileDir="";
			defRLogFileDir=folderInfo.getValue();
			
			if (defRLogFileDir.trim().length() > 0)
			{
				tempInfo.kind=AlarmDefaults.KIND_PPO;
				// tempInfo names the PPO that slot 0's value points to; its resolved name supplies
				// the folder path.
				tempInfo.name=defRLogFileDir;
			}
			else
			{
				System.out.println("! ERROR in IGraphicMacroROFSTTrendCurve initROFSTNeededParams in remote folder name info name read ");
				return ret;
			}
			String defFolderName="";
			defFolderName=folderNameInfo.getValue();
			if (defFolderName.trim().length() > 0)
			{
				this.folder=defFolderName;
			}
			else
			{
				System.out.println("! ERROR in IGraphicMacroROFSTTrendCurve initROFSTNeededParams in remote folder name info name read ");
				return ret;
			}
			String defPrefixFileName="";
			defPrefixFileName=fileStartInfo.getValue();
			if (defPrefixFileName.trim().length() > 0)
			{
				this.fileStart=defPrefixFileName;
				// folder is cleared here, so the slot 1 value stored above is replaced by the path
				// built from the folder PPO below.
				this.folder="";
			}
			else
			{
				System.out.println("! ERROR in IGraphicMacroROFSTTrendCurve initROFSTNeededParams in remote file start name info name read ");
				return ret;
			}
			//tempInfo should give the folder ppo name
			String folderPpoName="";
			folderPpoName=tempInfo.resolveName();
			if(folderPpoName.trim().length()>0)
			{
				// A resolved name that starts with "!" or equals Config.noPpoName is treated as a
				// failure.
				if(folderPpoName.trim().startsWith("!"))
				{
					System.out.println("! ERROR in IGraphicMacroROFSTTrendCurve initROFSTNeededParams in remote folder name PPO read ");
					return ret;
				}
				else if(folderPpoName.trim().equals(Config.noPpoName))
				{
					System.out.println("! ERROR in IGraphicMacroROFSTTrendCurve initROFSTNeededParams in remote folder name PPO read ");
					return ret;
				}
				// The path is cut after the first "webpages" in any case and made relative to the
				// document base: "/srv/WebPages/trend" becomes "/trend", then "/trend/", then
				// "trend/".
				int i=folderPpoName.toLowerCase().indexOf("webpages".toLowerCase());
				if( i>=0 )
				{
					folderPpoName=folderPpoName.substring(i+"webpages".length());
				}
				folder+=folderPpoName;
				if(!folder.endsWith("/"))
				{
					folder=folder+"/";
				}
				while(folder.startsWith("/"))
				{
					folder=folder.substring(1);
				}
				while(folder.startsWith("\\"))
				{
					folder=folder.substring(1);
				}
			}
			else
			{
				System.out.println("! ERROR in IGraphicMacroROFSTTrendCurve initROFSTNeededParams in remote folder name PPO name read ");
				return ret;
			}
			
			ret=1;
		}
		catch (Exception e)
		{
			System.out.println ("! Exception in IGraphicMacroROFSTTrendCurve initROFSTNeededParams " + e.toString());
		}
		return ret;
	}
}
