/*
 * Keeps three alarm tables of one macro up to date and writes them to the display: a DEFON list, a
 * HISON list and a HISOFF list, each an AlarmListSaia bound to a list number read from a macro
 * variable. runCycle sets the order of work: it binds and loads the lists through
 * updateAlarmListNr, runs any pending acknowledge or delete word, reads each list's status and,
 * when a status or page number changed, republishes the alarm and page counts and reads the
 * visible page. Everything reaches the display through macro variables: counts and page numbers
 * through setValue, and the table rows as one text block built by parseReadAlarmsUpdateMacroInfo,
 * whose columns and rows are separated by the two-character sequences backslash-t and backslash-n.
 * The HISOFF list also takes SORT and SAVE commands from its action variable. It can be shared
 * with other macros through config.offlineAlarmLists.
 */
import java.awt.Cursor;
import java.awt.FileDialog;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

/**
 * Uses state inherited from AlarmMacroBase: config, the defOnEnabled, hisOnEnabled and
 * hisOffEnabled flags, the many ...Info macro variables, defOnPageCountIndex, calendar, fileDialog
 * and refreshAll. Every public method first checks config.alarmsEnabled and the flag of each list.
 * Each catches its own exceptions and only prints them, so a caller never sees a failure except
 * through a false return value.
 */
public class AlarmMacroExt extends AlarmMacroBase {

    /**
     * DEFON list. An empty folderName tells updateAlarmListNr that the list still has to be set
     * up. An empty listNr means no load has produced a list number yet, and every other method
     * checks it before it touches the list.
     */
    public AlarmListSaia defAlarms = new AlarmListSaia();
    /**
     * HISON list. It is set up like DEFON, but its rows are read with the name, type, folder and
     * first filters taken from the hisOn...Info variables.
     */
    public AlarmListSaia hisOnAlarms = new AlarmListSaia();
    /**
     * HISOFF list. It is not final because updateAlarmListNr may replace it with the object
     * registered under the same name in config.offlineAlarmLists, so that several macros work on
     * one shared list.
     */
    public AlarmListSaia hisOffAlarms = new AlarmListSaia();

    /**
     * This method reads the alarm list numbers of the DEFON, HISON and HISOFF lists.
     * A list that has no folder yet is loaded and its printing info is read.
     */
    public void updateAlarmListNr() {
        // A single try covers all three lists. An exception in the DEFON part therefore skips
        // HISON and HISOFF for this call, and the next call (runCycle makes one every cycle) tries
        // again.
        try {
            // With alarms disabled in config, the method leaves every list untouched.
            if (config.alarmsEnabled) {
                if (defOnEnabled) {
                    if (defOnListNrInfo != null) {
                        // Setup runs only while folderName is empty. After the first pass the
                        // colors, list size and CSV flag are never read again, so a later change
                        // to those macro variables has no effect on a list that is already set up.
                        if (defAlarms.folderName.length() <= 0) {
                                // The value of the list number variable serves as both the folder
                                // name and the file name of the list.
                                defAlarms.folderName = defOnListNrInfo.getValue();
                                defAlarms.fileRef.fileName = defOnListNrInfo.getValue();
                                String fileName = defAlarms.fileRef.fileName;
                                // convName is replaced only when ppoExtendedInfos has an entry
                                // keyed by exactly this file name. Otherwise the fileRef keeps the
                                // convName it already had.
                                if (config.ppoExtendedInfos != null && config.ppoExtendedInfos.containsKey(fileName)) {
                                    ExtendedInfoSource extInfo = (ExtendedInfoSource) config.ppoExtendedInfos.get(fileName);
                                    defAlarms.fileRef.convName = extInfo.convName;
                                }
                                // Both calls change shared config state: the current alarm list
                                // becomes this file and the page index goes back to 0. When all
                                // three lists are set up in one call, the HISOFF file is the one
                                // left current.
                                config.setCurrentAlarmList(fileName);
                                config.pageIndex = 0;
                                // read the alarm list values
                                defAlarms.load();
                                //------------ Alarms get read printing info -----------------------------------------------------------------------------------
                                // DEFONAlarmsTxtFromCSVInfo
                                try {
                                    if (defOnAlarmsTxtInfo != null) {
                                        // Only the exact string "1" turns CSV text on. "true", "
                                        // 1" or an empty value all give false.
                                        defAlarms.txtFromCsv = (defOnAlarmsTxtInfo.getValue().equals("1"));
                                    }
                                } catch (Exception ex) {
                                    System.out.println("! Exception in AlarmingMacroExtSaia.updateAlarmListNr() while getting DEFONAlarmsTxtFromCSVInfo value " + ex.toString());
                                }
                                // DEFONListSizeInfo
                                try {
                                    if (defOnListSizeInfo != null) {
                                        // A value that is not a number throws inside its own try,
                                        // so listSize keeps its previous value and the color
                                        // settings below are still read.
                                        defAlarms.listSize = Integer.parseInt(defOnListSizeInfo.getValue());
                                    }
                                } catch (Exception ex) {
                                    System.out.println("! Exception in AlarmingMacroExtSaia.updateAlarmListNr() while getting DEFON alarmListSizeCSV value " + ex.toString());
                                }
                                // DEFONNoStateColor
                                try {
                                    if (defOnNoStateColorInfo != null) {
                                        // The color strings are copied as they are, without any
                                        // check. Each color has its own try, so one failing
                                        // variable does not stop the others.
                                        defAlarms.noStateColor = defOnNoStateColorInfo.getValue();
                                    }
                                } catch (Exception ex) {
                                    System.out.println("! Exception in AlarmingMacroExtSaia.updateAlarmListNr() while getting DEFON alarmStateNoStateColorStr value " + ex.toString());
                                }
                                // DEFONNackedColor
                                try {
                                    if (defOnOnNackedColorInfo != null) {
                                        defAlarms.onNackedColor = defOnOnNackedColorInfo.getValue();
                                    }
                                } catch (Exception ex) {
                                    System.out.println("! Exception in AlarmingMacroExtSaia.updateAlarmListNr() while getting DEFON alarmStateOnNackedColorStr value " + ex.toString());
                                }
                                try {
                                    if (defOnOnAckedColorInfo != null) {
                                        defAlarms.onAckedColor = defOnOnAckedColorInfo.getValue();
                                    }
                                } catch (Exception ex) {
                                    System.out.println("! Exception in AlarmingMacroExtSaia.updateAlarmListNr() while getting DEFON alarmStateOnAckedColorStr value " + ex.toString());
                                }
                                // DEFOFFNackedColor
                                try {
                                    if (defOnOffNackedColorInfo != null) {
                                        defAlarms.offNackedColor = defOnOffNackedColorInfo.getValue();
                                    }
                                } catch (Exception ex) {
                                    System.out.println("! Exception in AlarmingMacroExtSaia.updateAlarmListNr() while getting DEFON alarmStateOffNackedColorStr value " + ex.toString());
                                }
                                // DEFOFFAckedColor
                                try {
                                    if (defOnOffAckedColorInfo != null) {
                                        defAlarms.offAckedColor = defOnOffAckedColorInfo.getValue();
                                    }
                                } catch (Exception ex) {
                                    System.out.println("! Exception in AlarmingMacroExtSaia.updateAlarmListNr() while getting DEFON alarmStateOffAckedColorStr value " + ex.toString());
                                }
                        } // if (defAlarms.folderName.length() <= 0)
                        // This runs on every call, including right after the setup above. If load
                        // left listNr empty, for example because of an exception or an empty
                        // result, the list is loaded again on each call until a list number
                        // appears. For instance, a first load that fails is followed here by a
                        // second attempt in the same call.
                        if ((defAlarms.folderName.length() > 0) && (defAlarms.listNr.length() <= 0)) {
                                defAlarms.load();
                        }
                    } // if (defOnListNrInfo != null)
                    else {
                        // A missing list number variable is only logged. The HISON and HISOFF
                        // sections still run.
                        System.out.println("ERROR in AlarmingMacroExtSaia.updateAlarmListNr() DEFONAlarmsListNrInfo is null!");
                    }
                } // DEF list enabled
                //--------------------------------------------------------------------------------------------------------------------------
                if (hisOnEnabled) {
                    // HISON is set up the same way as DEFON. Its values come from the HISON
                    // macros, and its list is not registered in config.offlineAlarmLists.
                    if (hisOnListNrInfo != null) {
                        // Same marker as for DEFON: only an empty folderName leads into setup.
                        if (hisOnAlarms.folderName.length() <= 0) {
                                hisOnAlarms.folderName = hisOnListNrInfo.getValue();
                                hisOnAlarms.fileRef.fileName = hisOnListNrInfo.getValue();
                                String fileName = hisOnAlarms.fileRef.fileName;
                                if (config.ppoExtendedInfos != null && config.ppoExtendedInfos.containsKey(fileName)) {
                                    ExtendedInfoSource extInfo = (ExtendedInfoSource) config.ppoExtendedInfos.get(fileName);
                                    hisOnAlarms.fileRef.convName = extInfo.convName;
                                }
                                // As in the DEFON section, setting up HISON moves config's current
                                // alarm list to the HISON file and resets its page index.
                                config.setCurrentAlarmList(fileName);
                                config.pageIndex = 0;
                                // read the alarm list values
                                hisOnAlarms.load();
                                //------------ Alarms get read printing info -----------------------------------------------------------------------------------
                                try {
                                    // HISONAlarmsTxtFromCSVInfo
                                    if (hisOnAlarmsTxtInfo != null) {
                                        // As for DEFON, only the exact string "1" turns the flag
                                        // on.
                                        hisOnAlarms.txtFromCsv = (hisOnAlarmsTxtInfo.getValue().equals("1"));
                                    }
                                } catch (Exception ex) {
                                    System.out.println("! Exception in AlarmingMacroExtSaia.updateAlarmListNr() while getting HISON AlarmsTxtFromCSVInfo value " + ex.toString());
                                }
                                // HISONListSizeInfo
                                try {
                                    if (hisOnListSizeInfo != null) {
                                        // A value that is not a number leaves the previous
                                        // listSize in place and the remaining settings are still
                                        // read.
                                        hisOnAlarms.listSize = Integer.parseInt(hisOnListSizeInfo.getValue());
                                    }
                                } catch (Exception ex) {
                                    System.out.println("! Exception in AlarmingMacroExtSaia.updateAlarmListNr() while getting HISON alarmListSizeCSV value " + ex.toString());
                                }
                                // HISONNoStateColor
                                try {
                                    if (hisOnNoStateColorInfo != null) {
                                        hisOnAlarms.noStateColor = hisOnNoStateColorInfo.getValue();
                                    }
                                } catch (Exception ex) {
                                    System.out.println("! Exception in AlarmingMacroExtSaia.updateAlarmListNr() while getting HISON alarmStateNoStateColorStr value " + ex.toString());
                                }
                                // HISONNackedColor
                                try {
                                    if (hisOnOnNackedColorInfo != null) {
                                        hisOnAlarms.onNackedColor = hisOnOnNackedColorInfo.getValue();
                                    }
                                } catch (Exception ex) {
                                    System.out.println("! Exception in AlarmingMacroExtSaia.updateAlarmListNr() while getting HISON alarmStateOnNackedColorStr value " + ex.toString());
                                }
                                // HISONAckedColor
                                try {
                                    if (hisOnOnAckedColorInfo != null) {
                                        hisOnAlarms.onAckedColor = hisOnOnAckedColorInfo.getValue();
                                    }
                                } catch (Exception ex) {
                                    System.out.println("! Exception in AlarmingMacroExtSaia.updateAlarmListNr() while getting HISON alarmStateOnAckedColorStr value " + ex.toString());
                                }
                                // HISONOffNackedColor
                                try {
                                    if (hisOnOffNackedColorInfo != null) {
                                        hisOnAlarms.offNackedColor = hisOnOffNackedColorInfo.getValue();
                                    }
                                } catch (Exception ex) {
                                    System.out.println("! Exception in AlarmingMacroExtSaia.updateAlarmListNr() while getting HISON alarmStateOffNackedColorStr value " + ex.toString());
                                }
                                // HISONOffAckedColor
                                try {
                                    if (hisOnOffAckedColorInfo != null) {
                                        hisOnAlarms.offAckedColor = hisOnOffAckedColorInfo.getValue();
                                    }
                                } catch (Exception ex) {
                                    System.out.println("! Exception in AlarmingMacroExtSaia.updateAlarmListNr() while getting HISON alarmStateOffAckedColorStr value " + ex.toString());
                                }
                        } // if (hisOnAlarms.folderName.length() <= 0)
                        // Same reload rule as DEFON: the list is reloaded on each call while
                        // folderName is set but listNr is still empty.
                        if ((hisOnAlarms.folderName.length() > 0) && (hisOnAlarms.listNr.length() <= 0)) {
                                hisOnAlarms.load();
                        }
                    } // if (hisOnListNrInfo != null)
                    else {
                        System.out.println("ERROR in AlarmingMacroExtSaia.updateAlarmListNr() HISONAlarmsListNrInfo is null!");
                    }
                } // if (hisOnEnabled)
                //--------------------------------------------------------------------------------------------------
                if (hisOffEnabled) {
                    if (hisOffListNrInfo != null) {
                        // Same setup as DEFON, with values from the HISOFF variables. At the end
                        // the list is shared through config.offlineAlarmLists.
                        if (hisOffAlarms.folderName.length() <= 0) {
                                hisOffAlarms.folderName = hisOffListNrInfo.getValue();
                                hisOffAlarms.fileRef.fileName = hisOffListNrInfo.getValue();
                                String fileName = hisOffAlarms.fileRef.fileName;
                                if (config.ppoExtendedInfos != null && config.ppoExtendedInfos.containsKey(fileName)) {
                                    ExtendedInfoSource extInfo = (ExtendedInfoSource) config.ppoExtendedInfos.get(fileName);
                                    hisOffAlarms.fileRef.convName = extInfo.convName;
                                }
                                // Setting up HISOFF also changes config's current list and page
                                // index, after any DEFON or HISON setup in the same call.
                                config.setCurrentAlarmList(fileName);
                                config.pageIndex = 0;
                                // read the alarm list values
                                hisOffAlarms.load();
                                //------------ Alarms get read printing info -----------------------------------------------------------------------------------
                            try {
                                    // HISOFFAlarmsTxtFromCSVInfo
                                    if (hisOffAlarmsTxtInfo != null) {
                                        // Only "1" counts as true here as well.
                                        hisOffAlarms.txtFromCsv = (hisOffAlarmsTxtInfo.getValue().equals("1"));
                                    }
                                } catch (Exception ex) {
                                    System.out.println("! Exception in AlarmingMacroExtSaia.updateAlarmListNr() while getting HISOFF AlarmsTxtFromCSVInfo value " + ex.toString());
                                }
                                // HISOFFListSizeInfo
                                try {
                                    if (hisOffListSizeInfo != null) {
                                        // A value that is not a number leaves listSize unchanged.
                                        hisOffAlarms.listSize = Integer.parseInt(hisOffListSizeInfo.getValue());
                                    }
                                } catch (Exception ex) {
                                    System.out.println("! Exception in AlarmingMacroExtSaia.updateAlarmListNr() while getting HISOFF alarmListSizeCSV value " + ex.toString());
                                }
                                // HISOFFNoStateColor
                                try {
                                    if (hisOffNoStateColorInfo != null) {
                                        hisOffAlarms.noStateColor = hisOffNoStateColorInfo.getValue();
                                    }
                                } catch (Exception ex) {
                                    System.out.println("! Exception in AlarmingMacroExtSaia.updateAlarmListNr() while getting HISOFF alarmStateNoStateColorStr value " + ex.toString());
                                }
                                // HISOFFNackedColor
                                try {
                                    if (hisOffOnNackedColorInfo != null) {
                                        hisOffAlarms.onNackedColor = hisOffOnNackedColorInfo.getValue();
                                    }
                                } catch (Exception ex) {
                                    System.out.println("! Exception in AlarmingMacroExtSaia.updateAlarmListNr() while getting HISOFF alarmStateOnNackedColorStr value " + ex.toString());
                                }
                                // HISOFFAckedColor
                                try {
                                    if (hisOffOnAckedColorInfo != null) {
                                        hisOffAlarms.onAckedColor = hisOffOnAckedColorInfo.getValue();
                                    }
                                } catch (Exception ex) {
                                    System.out.println("! Exception in AlarmingMacroExtSaia.updateAlarmListNr() while getting HISOFF alarmStateOnAckedColorStr value " + ex.toString());
                                }
                                // HISOFFOffNackedColor
                                try {
                                    if (hisOffOffNackedColorInfo != null) {
                                        hisOffAlarms.offNackedColor = hisOffOffNackedColorInfo.getValue();
                                    }
                                } catch (Exception ex) {
                                    System.out.println("! Exception in AlarmingMacroExtSaia.updateAlarmListNr() while getting HISOFF alarmStateOffNackedColorStr value " + ex.toString());
                                }
                                // HISOFFOffAckedColor
                                try {
                                    if (hisOffOffAckedColorInfo != null) {
                                        hisOffAlarms.offAckedColor = hisOffOffAckedColorInfo.getValue();
                                    }
                                } catch (Exception ex) {
                                    System.out.println("! Exception in AlarmingMacroExtSaia.updateAlarmListNr() while getting HISOFF alarmStateOffAckedColorStr value " + ex.toString());
                                }
                                //------------------------------------------------------------------------------------------
                                
                                // register this list in the shared alarm lists, or take over the registered one
                                if (!config.offlineAlarmLists.containsKey(hisOffListNrInfo.name)) {
                                    // No entry exists yet under the name of the HISOFF list number
                                    // variable (its name, not its value), so a new one is built
                                    // from this macro's base, axis and HISOFF list, starting at
                                    // page 0.
                                    AlarmList alarmList = new AlarmListEntry();
                                    alarmList.macroBase = macroBase;
                                    alarmList.alarms = hisOffAlarms;
                                    alarmList.axis = axis;
                                    alarmList.pageNr = 0;
                                    // IMaster's loop loads it on the HISOFF action word
                                    alarmList.commandVariable = hisOffLoadInfo;
                                    // alarms and dataSource refer to the same hisOffAlarms object,
                                    // so a change made through one is seen through the other.
                                    alarmList.dataSource = hisOffAlarms;
                                    // The list is registered only when both config.alarmListsOpen
                                    // and config.offlineAlarmLists are set. Otherwise every macro keeps
                                    // its own HISOFF list.
                                    if (config.alarmListsOpen != null) {
                                        if (config.offlineAlarmLists != null) {
                                            // Later macros that find this name take over this
                                            // entry in the else branch below.
                                            config.offlineAlarmLists.put(hisOffListNrInfo.name, alarmList);
                                        }
                                    }
                                } else {
                                    // An entry is already registered under this name. This macro
                                    // drops the HISOFF object it has just loaded and adopts the
                                    // registered macroBase, alarms and axis. The settings just
                                    // read into the dropped object are not copied, so the shared
                                    // list keeps those of the macro that registered it.
                                    AlarmList alarmList = (AlarmListEntry) config.offlineAlarmLists.get(hisOffListNrInfo.name);
                                    macroBase = alarmList.macroBase;
                                    hisOffAlarms = alarmList.alarms;
                                    axis = alarmList.axis;
                                }
                        } // if (hisOffAlarms.folderName.length() <= 0)
                        // The reload check applies to whichever object hisOffAlarms now refers to,
                        // which may be the shared list.
                        if ((hisOffAlarms.folderName.length() > 0) && (hisOffAlarms.listNr.length() <= 0)) {
                                hisOffAlarms.load();
                        }
                    } // if (hisOffListNrInfo != null)
                    else {
                        // Logged only. The other lists of this call have already been handled.
                        System.out.println("ERROR in AlarmingMacroExtSaia.updateAlarmListNr() HISOFFAlarmsListNrInfo is null!");
                    }
                } // if (hisOffEnabled)
            } // if (config.alarmsEnabled)
        } catch (Exception ex) {
            // Reached by any exception the per-setting tries did not catch. It ends the rest of
            // this call.
            System.out.println("! Exception in AlarmingMacroExtSaia.updateAlarmListNr() " + ex.toString());
        }
    }

    /**
     * This method refreshes the DEFON, HISON and HISOFF lists and updates their
     * alarm count and page count macro variables. An out of range page number
     * is reset to "0".
     */
    public void refreshPageNumbers() {
        // temp is a scratch string reused by all three sections, so each section sets it again
        // before reading it.
        String temp = "";
        // nbr is used only by the HISON section, which sets it back to -1 before use.
        int nbr = -1;
        try {
            if (config.alarmsEnabled) {
                if (defOnEnabled) {
                    if (defOnListNrInfo != null) {
                        // Only a list with a list number is refreshed. An empty listNr means that
                        // updateAlarmListNr has not yet loaded it.
                        if (defAlarms.listNr.length() > 0) {
                            // refreshPage comes first so that nrOfAlarms below reflects the fresh
                            // read rather than the previous page.
                            defAlarms.refreshPage();
                            //read nr of alarm and update("DEFONNrOfAlarms")
                            temp = Integer.toString(defAlarms.nrOfAlarms);
                            defOnNrOfAlarmsInfo.setValue(temp); // update value macro
                            // The page count variable is written only when defOnPageCountIndex is
                            // positive. With zero or a negative value it keeps whatever it held.
                            if (defOnPageCountIndex > 0) {
                                temp = Integer.toString(defAlarms.pageCount(defOnPageCountIndex));
                                defOnPageCountInfo.setValue(temp); // update value macro
                            }
                            // The -1 start value makes an empty or unparsable page variable fall
                            // into the reset branch below.
                            int pageIndex = -1;
                            temp = defOnPageNrInfo.getValue();
                            if (temp.length() > 0) {
                                try {
                                    pageIndex = Integer.parseInt(temp);
                                } catch (Exception ex) {
                                    System.out.println("! Exception in AlarmingMacroExtSaia.readAlarmListCfgAndUpdateMacroInfos() while converting def list integer page nr " + ex.toString());
                                }
                            }
                            // The upper bound is inclusive. If pageCount returns 3, pages 0 to 3
                            // are kept and 4 is set back to "0"; "-1" or "abc" are reset too. The
                            // check calls pageCount even when defOnPageCountIndex is not positive.
                            if ((pageIndex < 0) || (pageIndex > defAlarms.pageCount(defOnPageCountIndex))) {
                                // reset ("DEFONPageNr")
                                defOnPageNrInfo.setValue("0"); // update value macro
                            }
                        } else {
                            System.out.println("ERROR in AlarmingMacroExtSaia.readAlarmListCfgAndUpdateMacroInfos() DEFONAlarmsListNr is empty");
                        }
                    } // if (defOnListNrInfo != null)
                    else {
                        System.out.println("ERROR in AlarmingMacroExtSaia.readAlarmListCfgAndUpdateMacroInfos() DEFONAlarmsListNrInfo is null!");
                    }
                } // if (defOnEnabled)
                //---------------------------------------------------------------------------------------------------------------
                if (hisOnEnabled) {
                    if (hisOnListNrInfo != null) {
                        if (hisOnAlarms.listNr.length() > 0) {
                            hisOnAlarms.refreshPage();
                            //read nr of alarm and update("HISONNrOfAlarms")
                            temp = Integer.toString(hisOnAlarms.nrOfAlarms);
                            hisOnNrOfAlarmsInfo.setValue(temp); // update value macro
                            // HISON uses the same defOnPageCountIndex as DEFON, but counts pages
                            // with hisPageCount, which in runCycle depends on the filtered read.
                            if (defOnPageCountIndex > 0) {
                                temp = Integer.toString(hisOnAlarms.hisPageCount(defOnPageCountIndex));
                                hisOnPageCountInfo.setValue(temp); // update value macro
                            }
                            // Reset so that an empty HISON page variable is treated as out of
                            // range rather than reusing an earlier value.
                            nbr = -1;
                            temp = "";
                            temp = hisOnPageNrInfo.getValue();
                            if (temp.length() > 0) {
                                try {
                                    nbr = Integer.parseInt(temp);
                                } catch (Exception ex) {
                                    System.out.println("! Exception in AlarmingMacroExtSaia.readAlarmListCfgAndUpdateMacroInfos() while converting his list integer page nr " + ex.toString());
                                }
                            }
                            // Same inclusive range rule as DEFON, here against hisPageCount.
                            if ((nbr < 0) || (nbr > hisOnAlarms.hisPageCount(defOnPageCountIndex))) {
                                hisOnPageNrInfo.setValue("0"); // update value macro
                            }
                        } else {
                            System.out.println("ERROR in AlarmingMacroExtSaia.readAlarmListCfgAndUpdateMacroInfos() HISONAlarmsListNr is empty");
                        }
                    } // if (hisOnListNrInfo != null)
                    else {
                        System.out.println("ERROR in AlarmingMacroExtSaia.readAlarmListCfgAndUpdateMacroInfos() HISONAlarmsListNrInfo is null!");
                    }
                }
                // if (hisOnEnabled)
                //-----------------------------------------------------------------------------------------------------------------------------------
                if (hisOffEnabled) {
                    if (hisOffListNrInfo != null) {
                        // HISOFF has no page count variable. It gets a single text combining the
                        // entry count and the current page number.
                        if (hisOffAlarms.listNr.length() > 0) {
                            //read nr of alarm and update("HISOFFNrOfAlarms")
                            int nbrOfAlarms = 0;
                            hisOffAlarms.refreshPage();
                            // The count comes from the size of the alarms vector, not from
                            // nrOfAlarms as for the other two lists.
                            nbrOfAlarms = hisOffAlarms.alarms.size();
                            String page = "";
                            temp = "";
                            // With 12 loaded alarms on page 0, the text written is "12 / 0".
                            temp = Integer.toString(nbrOfAlarms);
                            temp += " / ";
                            temp += Integer.toString(hisOffAlarms.pageNr);
                            hisOffPageInfo.setValue(temp); // update value macro
                        }
                        else {
                            System.out.println("ERROR in AlarmingMacroExtSaia.readAlarmListCfgAndUpdateMacroInfos() HISOFFAlarmsListNr is empty");
                        }
                    } // if (hisOffListNrInfo != null)
                    else {
                        System.out.println("ERROR in AlarmingMacroExtSaia.readAlarmListCfgAndUpdateMacroInfos() HISOFFAlarmsListNrInfo is null!");
                    }
                } // if (hisOffEnabled)
            } // if (config.alarmsEnabled)
        } catch (Exception ex) {
            // Any exception not caught inside the sections ends the refresh for the remaining
            // lists.
            System.out.println("! Exception in AlarmingMacroExtSaia.readAlarmListCfgAndUpdateMacroInfos() " + ex.toString());
        }
    }

    /**
     * This method sorts the HISOFF alarms by the given column ("0" keeps the order,
     * a positive column sorts descending, a negative one ascending) and updates the display
     */
    public void sortHisOffDisplay(String column) {
        // Sorting and the display update that follows happen only when alarms are on, HISOFF is
        // enabled, its list number variable exists and a list number has been loaded.
        try {
            if (config.alarmsEnabled) {
                if (hisOffEnabled) {
                    if (hisOffListNrInfo != null) {
                        if (hisOffAlarms.listNr.length() > 0) {
                            // "0" skips the sort but still rebuilds the display below. A code that
                            // no branch matches, such as "7" or "", runs the loops without
                            // swapping anything, so the order stays as it was.
                            if (!column.equals("0")) {
                                // In-place bubble sort of the whole vector. Pass i walks j down
                                // from the end and swaps neighbours that are out of order, which
                                // carries the extreme element to position i. A swap happens only
                                // on strict inequality, so equal keys keep their relative order.
                                // The cost grows with the square of the entry count.
                                for (int i = 0; i < (hisOffAlarms.alarms.size() - 1); i++) {
                                    for (int j = (hisOffAlarms.alarms.size() - 1); j > i; j--) {
                                        // Every element must be an AlarmHisEntry; any other type
                                        // throws and is caught at the end of the method.
                                        AlarmHisEntry alarm = (AlarmHisEntry) hisOffAlarms.alarms.elementAt(j);
                                        AlarmHisEntry alarmBefore = (AlarmHisEntry) hisOffAlarms.alarms.elementAt(j - 1);
                                        // Positive codes put larger values first. For ids [3, 7,
                                        // 5] with "1": pass 0 keeps 7 before 5, then swaps 3 and
                                        // 7, giving [7, 3, 5]. Pass 1 swaps 3 and 5, giving [7, 5,
                                        // 3].
                                        if (column.equals("1")) { // sort table according to id
                                            if (alarmBefore.id < alarm.id) {
                                                hisOffAlarms.alarms.setElementAt(alarm, (j - 1));
                                                hisOffAlarms.alarms.setElementAt(alarmBefore, j);
                                            }
                                        } else if (column.equals("-1")) {
                                            // Negative codes flip the comparison, so smaller
                                            // values come first: "-1" turns [3, 7, 5] into [3, 5,
                                            // 7].
                                            if (alarmBefore.id > alarm.id) {
                                                hisOffAlarms.alarms.setElementAt(alarm, (j - 1));
                                                hisOffAlarms.alarms.setElementAt(alarmBefore, j);
                                            }
                                        } else if (column.equals("2")) { // sort table according to priority
                                            if (alarmBefore.priority < alarm.priority) {
                                                hisOffAlarms.alarms.setElementAt(alarm, (j - 1));
                                                hisOffAlarms.alarms.setElementAt(alarmBefore, j);
                                            }
                                        } else if (column.equals("-2")) {
                                            if (alarmBefore.priority > alarm.priority) {
                                                hisOffAlarms.alarms.setElementAt(alarm, (j - 1));
                                                hisOffAlarms.alarms.setElementAt(alarmBefore, j);
                                            }
                                        } else if (column.equals("3")) { // sort table according to text column
                                            // String.compareTo compares UTF-16 code units, so the
                                            // order is case-sensitive and all upper-case letters
                                            // sort apart from lower-case ones.
                                            if (alarmBefore.text.compareTo(alarm.text) < 0) {
                                                hisOffAlarms.alarms.setElementAt(alarm, (j - 1));
                                                hisOffAlarms.alarms.setElementAt(alarmBefore, j);
                                            }
                                        } else if (column.equals("-3")) {
                                            if (alarmBefore.text.compareTo(alarm.text) > 0) {
                                                hisOffAlarms.alarms.setElementAt(alarm, (j - 1));
                                                hisOffAlarms.alarms.setElementAt(alarmBefore, j);
                                            }
                                        } else if (column.equals("4")) { // sort table according to date On
                                            // The times are compared as their numeric getTime
                                            // values. An unset time with value 0 is smaller than
                                            // any real time, so with "4" unset entries end up
                                            // last.
                                            if (alarmBefore.timeOn.getTime() < alarm.timeOn.getTime()) {
                                                hisOffAlarms.alarms.setElementAt(alarm, (j - 1));
                                                hisOffAlarms.alarms.setElementAt(alarmBefore, j);
                                            }
                                        } else if (column.equals("-4")) {
                                            if (alarmBefore.timeOn.getTime() > alarm.timeOn.getTime()) {
                                                hisOffAlarms.alarms.setElementAt(alarm, (j - 1));
                                                hisOffAlarms.alarms.setElementAt(alarmBefore, j);
                                            }
                                        } else if (column.equals("5")) // sort table according to date Off
                                        {
                                            // Same numeric comparison for the off time. With "5",
                                            // entries whose off time is 0 sink to the end.
                                            if (alarmBefore.timeOff.getTime() < alarm.timeOff.getTime()) {
                                                hisOffAlarms.alarms.setElementAt(alarm, (j - 1));
                                                hisOffAlarms.alarms.setElementAt(alarmBefore, j);
                                            }
                                        } else if (column.equals("-5")) {
                                            if (alarmBefore.timeOff.getTime() > alarm.timeOff.getTime()) {
                                                hisOffAlarms.alarms.setElementAt(alarm, (j - 1));
                                                hisOffAlarms.alarms.setElementAt(alarmBefore, j);
                                            }
                                        } else if (column.equals("6")) { // sort table according to states
                                            // States are ordered by their own compareTo,
                                            // descending for "6" and ascending for "-6".
                                            if (alarmBefore.state.compareTo(alarm.state) < 0) {
                                                hisOffAlarms.alarms.setElementAt(alarm, (j - 1));
                                                hisOffAlarms.alarms.setElementAt(alarmBefore, j);
                                            }
                                        } else if (column.equals("-6")) {
                                            if (alarmBefore.state.compareTo(alarm.state) > 0) {
                                                hisOffAlarms.alarms.setElementAt(alarm, (j - 1));
                                                hisOffAlarms.alarms.setElementAt(alarmBefore, j);
                                            }
                                        }
                                    }
                                }
                            }
                            // The whole HISOFF vector is written to the display, not a page of it,
                            // so sorting also rebuilds the shown text right away.
                            parseReadAlarmsUpdateMacroInfo(hisOffAlarms.alarms);
                        } else {
                            // Logged only; the list is neither sorted nor displayed until a list
                            // number has been loaded.
                            System.out.println("ERROR in AlarmingMacroExtSaia.sortHISOFFDisplayStr(" + column + ") HISOFFAlarmsListNr is empty");                    
                        }
                    }
                    else {
                                    System.out.println("ERROR in AlarmingMacroExtSaia.sortHISOFFDisplayStr(" + column + ") HISOFFAlarmsListNrInfo is null!");
                    }
                    
                }
            }
        } catch (Exception ex) {
            // A failed cast or comparison ends the sort midway. The vector keeps the partly sorted
            // order, and the display is not rebuilt.
            System.out.println("! Exception in AlarmingMacroExtSaia.sortHISOFFDisplayStr(" + column + ") " + ex.toString());
        }
    }

    /**
     * This method updates the hisoff display if it has been modified since last
     * read
     */
    public void checkHisOffDisplayToUpdate() {
        try {
            // needsUpdate is raised elsewhere, for instance by runCycle on a refreshAll. It is
            // cleared right after the update, even if updateHisOffFileView only logged an error,
            // so each raised flag gives one attempt.
            if (hisOffAlarms.needsUpdate) {
                updateHisOffFileView();
                hisOffAlarms.needsUpdate = false;
            }
        } catch (Exception ex) {
            System.out.println("! Exception in AlarmingMacroExtSaia.checkHISOFFDisplayStrToUpdate() " + ex.toString());
        }
    }

    /**
     * This method reads the status of the DEFON, HISON and HISOFF alarm lists
     */
    public void readAlarmListStatus() {
        // Only reads status. Whether anything changed is decided later by
        // checkStatusOrPageChanged, which runCycle calls right after this.
        try {
            if (config.alarmsEnabled) {
                if (defOnEnabled) {
                    if (defOnListNrInfo != null) {
                        if (defAlarms.listNr.length() > 0) {
                            // Each enabled list with a list number gets its own readStatus. A
                            // missing list number is logged, and the other lists still run.
                            defAlarms.readStatus();
                        } else {
                            System.out.println("ERROR in AlarmingMacroExtSaia.readAlarmListStatusAndUpdateMacroInfo() DEFONAlarmsListNr is empty");
                        }
                    } // if (defOnListNrInfo != null)
                    else {
                        System.out.println("ERROR in AlarmingMacroExtSaia.readAlarmListStatusAndUpdateMacroInfo() DEFONAlarmsListNrInfo is null!");
                    }
                } // if (defOnEnabled)
                //---------------------------------------------------------------------------------------------------------------
                if (hisOnEnabled) {
                    if (hisOnListNrInfo != null) {
                        if (hisOnAlarms.listNr.length() > 0) {
                            hisOnAlarms.readStatus();
                        } else {
                            System.out.println("ERROR in AlarmingMacroExtSaia.readAlarmListStatusAndUpdateMacroInfo() HISONAlarmsListNr is empty");
                        }
                    } // if (hisOnListNrInfo != null)
                    else {
                        System.out.println("ERROR in AlarmingMacroExtSaia.readAlarmListStatusAndUpdateMacroInfo() HISONAlarmsListNrInfo is null!");
                    }
                }
                // if (hisOnEnabled)
                //-----------------------------------------------------------------------------------------------------------------------------------
                if (hisOffEnabled) {
                    if (hisOffListNrInfo != null) {
                        if (hisOffAlarms.listNr.length() > 0) {
                            // HISOFF status is read too, so that checkStatusOrPageChanged can
                            // notice changes in it.
                            hisOffAlarms.readStatus();
                        } else {
                            System.out.println("ERROR in AlarmingMacroExtSaia.readAlarmListStatusAndUpdateMacroInfo() HISOFFAlarmsListNr is empty");
                        }
                    } // if (hisOffListNrInfo != null)
                    else {
                        System.out.println("ERROR in AlarmingMacroExtSaia.readAlarmListStatusAndUpdateMacroInfo() HISOFFAlarmsListNrInfo is null!");
                    }
                } // if (hisOffEnabled)
            } // if (config.alarmsEnabled)
        } catch (Exception ex) {
            System.out.println("! Exception in AlarmingMacroExtSaia.readAlarmListStatusAndUpdateMacroInfo() " + ex.toString());
        }
    }

    /**
     * This method displays only the Offline alarms
     */
    public void updateHisOffFileView() {
        // Unlike the other methods, this one checks only the list number, not hisOffListNrInfo,
        // before pushing the full HISOFF vector to the display.
        try {
            if (config.alarmsEnabled) {
                if (hisOffEnabled) {
                    if (hisOffAlarms.listNr.length() > 0) {
                        // The rows go through the same formatter as the paged lists, so every
                        // enabled list with a list number gets this vector written into its
                        // variable.
                        parseReadAlarmsUpdateMacroInfo(hisOffAlarms.alarms);
                    } else {
                        System.out.println("ERROR in AlarmingMacroExtSaia.updateFileViewDisplayStrOfflineAlarms() HISOFFAlarmsListNr is empty");
                    }
                } // if (hisOffEnabled)
            } // if (config.alarmsEnabled)
        } catch (Exception ex) {
            System.out.println("! Exception in AlarmingMacroExtSaia.updateFileViewDisplayStrOfflineAlarms() " + ex.toString());
        }
    }


    /**
     * This method checks if the status or the current page number of the alarm lists has changed.
     * An out of range page number is reset to "0".
     * @return true if the status or page number changed false else
     */
    public boolean checkStatusOrPageChanged() {
        // The result is the OR over all enabled lists. It stays false when alarms are off or an
        // exception happens before any list answers.
        boolean statusChanged = false;
        try {
            if (config.alarmsEnabled) {
                // pageIndex is shared between the sections. If DEFON leaves 2 in it and the HISON
                // page variable is empty, HISON is checked with page 2.
                int pageIndex = 0;
                // check and update ("DEFONPage")
                if (defOnEnabled) {
                    if (defOnListNrInfo != null) {
                        if (defAlarms.listNr.length() > 0) {
                            String temp = "";
                            temp = defOnPageNrInfo.getValue();
                            if (temp.length() > 0) {
                                try {
                                    pageIndex = Integer.parseInt(temp);
                                    // An out-of-range page is corrected in both places: the macro
                                    // variable is set to "0" and the local index used for the
                                    // check becomes 0.
                                    if ((pageIndex < 0) || (pageIndex > defAlarms.pageCount(defOnPageCountIndex))) {
                                        defOnPageNrInfo.setValue("0");
                                        pageIndex = 0;
                                    }
                                } catch (Exception ex) {
                                    System.out.println("! Exception in AlarmingMacroExtSaia.CheckNUpdateStatusOrPageNrChangedAndUpdateMacroInfo() while converting def list integer page nr " + ex.toString());
                                }
                            }
                            // The |= operator does not short-circuit, so statusChanged runs for
                            // every enabled list even after an earlier one has reported a change.
                            statusChanged |= defAlarms.statusChanged(pageIndex);
                        } else {
                            System.out.println("ERROR in AlarmingMacroExtSaia.CheckNUpdateStatusOrPageNrChangedAndUpdateMacroInfo() DEFONAlarmsListNr is empty");
                        }
                    } // if (defOnListNrInfo != null)
                    else {
                        System.out.println("ERROR in AlarmingMacroExtSaia.CheckNUpdateStatusOrPageNrChangedAndUpdateMacroInfo() DEFONAlarmsListNrInfo is null!");
                    }
                }
                // check and update ("HISONPage")
                if (hisOnEnabled) {
                    if (hisOnListNrInfo != null) {
                        if (hisOnAlarms.listNr.length() > 0) {
                            String temp = "";
                            temp = hisOnPageNrInfo.getValue();
                            if (temp.length() > 0) {
                                try {
                                    pageIndex = Integer.parseInt(temp);
                                    // HISON pages are bounded by hisPageCount with the DEFON page
                                    // count index, the same bound that refreshPageNumbers uses.
                                    if ((pageIndex < 0) || (pageIndex > hisOnAlarms.hisPageCount(defOnPageCountIndex))) {
                                        hisOnPageNrInfo.setValue("0");
                                        pageIndex = 0;
                                    }
                                } catch (Exception ex) {
                                    System.out.println("! Exception in AlarmingMacroExtSaia.CheckNUpdateStatusOrPageNrChangedAndUpdateMacroInfo() while converting his list integer page nr " + ex.toString());
                                }
                            }
                            statusChanged |= hisOnAlarms.statusChanged(pageIndex);
                        } else {
                            System.out.println("ERROR in AlarmingMacroExtSaia.CheckNUpdateStatusChangedAndUpdateMacroInfo() HISONAlarmsListNr is empty");
                        }
                    } // if (hisOnListNrInfo != null)
                    else {
                        System.out.println("ERROR in AlarmingMacroExtSaia.CheckNUpdateStatusChangedAndUpdateMacroInfo() HISONAlarmsListNrInfo is null!");
                    }
                }
                // check and update ("HISOFFPage")
                if (hisOffEnabled) {
                    if (hisOffListNrInfo != null) {
                        if (hisOffAlarms.listNr.length() > 0) {
                            // HISOFF has no page variable; -1 is passed as its page to
                            // statusChanged.
                            pageIndex = -1;
                            statusChanged |= hisOffAlarms.statusChanged(pageIndex);
                        } else {
                            System.out.println("ERROR in AlarmingMacroExtSaia.CheckNUpdateStatusChangedAndUpdateMacroInfo() HISOFFAlarmsListNr is empty");
                        }
                    } // if (hisOffListNrInfo != null)
                    else {
                        System.out.println("ERROR in AlarmingMacroExtSaia.CheckNUpdateStatusChangedAndUpdateMacroInfo() HISOFFAlarmsListNrInfo is null!");
                    }
                }
            }
        } catch (Exception ex) {
            System.out.println("! Exception in AlarmingMacroExtSaia.CheckNUpdateStatusChangedAndUpdateMacroInfo() " + ex.toString());
        }
        // runCycle uses a true result to republish counts and reread the visible pages.
        return statusChanged;
    }


    /**
     * This method executes the pending acknowledge or delete action of the DEFON and HISON lists
     * for the selected table entries (only the first one unless all is set) and then resets the action.
     */
    public void checkAlarmListDelAckActions(Vector tableEntries, Vector rows, boolean all) {
        // action holds the current word of the list being handled; the HISON section overwrites
        // it.
        String action = "";
        // This is the position of the alarm index inside one row Vector.
        int rowIndex = 1;
        // This is the position of the alarm type inside one row Vector.
        int typeIndex = 2;
        try {
            if (config.alarmsEnabled) {
                //-------------------------------------Execute actions over DEF lists---------------------------------------------------
                if (defOnEnabled) {
                    // A missing action variable is skipped without logging, unlike a missing list
                    // number variable in other methods.
                    if ((defOnActionInfo != null)) {
                        if (defAlarms.listNr.length() > 0) {
                                action = defOnActionInfo.getValue();
                                // DEF words ending in LIST act on the whole list with an empty
                                // argument. Words ending in TYPES loop over the selected rows and
                                // send each row's alarm index, taken from column 1.
                                if (action.equals("ACKALRSDEFTYPES") || action.equals("ACKALRSDEFLIST") || action.equals("DELALRSDEFTYPES")
                                        || action.equals("DELALRSDEFLIST")) {
                                    try {
                                        rowIndex = 1;
                                        if (action.equals("ACKALRSDEFLIST") || action.equals("DELALRSDEFLIST")) {
                                            defAlarms.sendAckDelAction(action, "");
                                        } else {
                                            // A null entry, or an index past the end of rows, is
                                            // skipped and does not end the loop.
                                            for (int i = 0; i < tableEntries.size(); i++) {
                                                // tableEntries holds Integer row numbers into rows,
                                                // and each element of rows is a Vector of strings. A
                                                // negative row number is not filtered here:
                                                // elementAt throws, and the catch below logs it.
                                                Integer rowNr = (Integer) tableEntries.elementAt(i);
                                                if (rowNr != null) {
                                                    int row = rowNr.intValue();
                                                    if (row < rows.size()) {
                                                        Vector rowValues = (Vector) rows.elementAt(row);
                                                        if (rowIndex < rowValues.size()) {
                                                            String index = (String) rowValues.elementAt(rowIndex);
                                                            if (index.length() > 0) {
                                                                defAlarms.sendAckDelAction(action, index);
                                                            }
                                                            // When all is false, the loop ends after the first
                                                            // selected row that has a column-1 value, even if
                                                            // that value is empty and nothing was sent.
                                                            if (!all) {
                                                                i = tableEntries.size();
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception ex) {
                                        System.out.println("! Exception in AlarmingMacroExtSaia.checkForAlarmListDelAckActions() while cheking alarms def online actions " + ex.toString());
                                    } finally {
                                        // The finally block sets the word back to "0" after
                                        // success or failure alike, so a failed action is not
                                        // tried again.
                                        defOnActionInfo.setValue("0"); // to not send the ACK actions twice
                                    }
                                }
                                else if (!action.equals("0")) {
                                    System.out.println("!ERROR in AlarmingMacroExtSaia.checkForAlarmListDelAckActions() while cheking alarms def online actions ( " + action + " )");
                                }
                        } // if (defAlarms.listNr.length() > 0)
                        else {
                            System.out.println("ERROR in AlarmingMacroExtSaia.checkForAlarmListDelAckActions() DEFONAlarmsListNr is empty!");
                        }
                    } // if (defOnActionInfo != null)
                } // if (defOnEnabled)
                //-------------------------------------Execute actions over HIS lists---------------------------------------------------
                if (hisOnEnabled) {
                    if ((hisOnActionInfo != null)) {
                        if (hisOnAlarms.listNr.length() > 0) {
                                action = hisOnActionInfo.getValue();
                                // Six HIS words are accepted. LIST variants act on the whole list,
                                // TYPES variants send the row's type from column 2, and ITEMS
                                // variants send the row's index from column 1.
                                if (action.equals("ACKALRSHISTYPES") || action.equals("DELALRSHISTYPES") || action.equals("DELALRSHISLIST")
                                        || action.equals("ACKALRSHISLIST") || action.equals("ACKALRSHISITEMS") || action.equals("DELALRSHISITEMS")) {
                                    try {
                                        rowIndex = 1;
                                        typeIndex = 2;
                                        if (action.equals("ACKALRSHISLIST") || action.equals("DELALRSHISLIST")) {
                                            hisOnAlarms.sendAckDelAction(action, "");
                                        } else {
                                            for (int i = 0; i < tableEntries.size(); i++) {
                                                Integer rowNr = (Integer) tableEntries.elementAt(i);
                                                if (rowNr != null) {
                                                    int row = rowNr.intValue();
                                                    if (row < rows.size()) {
                                                        Vector rowValues = (Vector) rows.elementAt(row);
                                                        // For a selected row ["x", "17", "B"], an ACK or DEL
                                                        // ...TYPES word sends "B", while an ...ITEMS word
                                                        // sends "17".
                                                        if (action.equals("ACKALRSHISTYPES") || action.equals("DELALRSHISTYPES")) {
                                                            if (typeIndex < rowValues.size()) {
                                                                String type = (String) rowValues.elementAt(typeIndex);
                                                                if (type.length() > 0) {
                                                                    hisOnAlarms.sendAckDelAction(action, type);
                                                                }
                                                                if (!all) {
                                                                    i = tableEntries.size();
                                                                }
                                                            }
                                                        }
                                                        if (action.equals("ACKALRSHISITEMS") || action.equals("DELALRSHISITEMS")) {
                                                            if (rowIndex < rowValues.size()) {
                                                                String index = (String) rowValues.elementAt(rowIndex);
                                                                if (index.length() > 0) {
                                                                    hisOnAlarms.sendAckDelAction(action, index);
                                                                }
                                                                if (!all) {
                                                                    i = tableEntries.size();
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception ex) {
                                        System.out.println("! Exception in AlarmingMacroExtSaia.checkForAlarmListDelAckActions() while cheking alarms his online actions " + ex.toString());
                                    } finally {
                                        // As for DEFON, the word goes back to "0" whatever
                                        // happened, so the action runs at most once per request.
                                        hisOnActionInfo.setValue("0"); // to not send the ACK actions twice
                                    }
                                }
                                else if (!action.equals("0")) {
                                    System.out.println("!ERROR in AlarmingMacroExtSaia.checkForAlarmListDelAckActions() while cheking alarms his online actions ( " + action + " )");
                                }
                        } // if (hisOnAlarms.listNr.length() > 0)
                        else {
                            System.out.println("ERROR in AlarmingMacroExtSaia.checkForAlarmListDelAckActions() HISONAlarmsListNr is empty!");
                        }
                    } // if (hisOnActionInfo != null)
                } // if (hisOnEnabled)
            } // if (config.alarmsEnabled)
        } catch (Exception ex) {
            // Reached only by exceptions outside the per-list tries, for instance from reading the
            // action variable.
            System.out.println("! Exception in AlarmingMacroExtSaia.checkForAlarmListDelAckActions() " + ex.toString());
        }
    }

    /**
     * This method opens the save dialog box to save the HISOFF alarms history
     * @return false if an exception occurred, true else (also when the dialog is cancelled)
     */
    public boolean saveHisOffAlarmsToFile() {
        // noError stays false only on the exception path. Every other return sets it to true
        // first.
        boolean noError = false;
        try {
            try {
                // The wait cursor is cosmetic: a failure to set it is logged and the save goes on.
                config.appletFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            } catch (Exception ex) {
                System.out.println("Exception in AlarmingMacroExtSaia.saveHISOFFAlarmsToFile when trying to set cursor");
            }
            // The dialog is created on first use and then reused for later saves.
            if (fileDialog == null) {
                fileDialog = new FileDialog(config.appletFrame, "Save file", FileDialog.SAVE);
            }
            fileDialog.setTitle("Save");
            // With a modal dialog, show blocks until the user closes it. runCycle therefore calls
            // this method on its own thread.
            fileDialog.setModal( true );
            fileDialog.show();
            String directory = fileDialog.getDirectory();
            String deviceFileName = fileDialog.getFile();
            // Cancelling counts as success: the cursor is restored, no file is written, and true
            // is returned.
            if (deviceFileName == null) { // if user cancelled, null will be returned
                try {
                    config.appletFrame.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
                } catch (Exception ex) {
                    System.out.println("Exception in AlarmingMacroExtSaia.saveHISOFFAlarmsToFile when trying to set cursor");
                }
                noError = true;
                return noError;
            }
            String saveFileName;
            // A separator is added only when the directory lacks one. On a system where the
            // separator is "/", "/tmp" with "alarms.csv" gives "/tmp/alarms.csv", and "/tmp/"
            // gives the same.
            if (directory.endsWith( File.separator )) {
                saveFileName = directory + deviceFileName;
            } else {
                saveFileName = directory + File.separator + deviceFileName;
            }
            if (config.debug) {
                System.out.println( "AlarmingMacroExtSaia.saveHISOFFAlarmsToFile The save file name is: " + saveFileName );
            }
            // Opening the stream creates or empties the file at once. A path that cannot be opened
            // throws, and the method returns false.
            FileOutputStream fileStream = new FileOutputStream( saveFileName );
            if (fileStream == null) {
                System.out.println( "Error in AlarmingMacroExtSaia.saveHISOFFAlarmsToFile  the FileOutputStream is null" );
                try {
                    config.appletFrame.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
                } catch (Exception ex) {
                    System.out.println("! Exception in AlarmingMacroExtSaia.saveHISOFFAlarmsToFile when trying to set cursor");
                }
                noError = true;
                return noError;
            }
            // The buffer is filled only when HISOFF is enabled and loaded. Otherwise an empty file
            // is written, because the file was already created above.
            StringBuffer saveString = new StringBuffer();
            if (hisOffEnabled) {
                if (hisOffListNrInfo != null) {
                    if (hisOffAlarms.listNr.length() > 0) {
                    if (hisOffAlarms.alarms != null) {
                        // One header line, then one line for each non-null entry, in the vector's
                        // current order, so an earlier SORT decides the order of the file.
                        saveString.append(AlarmHisEntry.headerLine());
                        for (int i=0; i < hisOffAlarms.alarms.size(); i++) {
                            AlarmHisEntry entry = (AlarmHisEntry)hisOffAlarms.alarms.elementAt(i);
                            if (entry != null) {
                                saveString.append(entry.toLine());
                            }
                        } // for
                    }
                    } // if (hisOffAlarms.listNr.length() > 0)
                        else {
                            System.out.println("ERROR in AlarmingMacroExtSaia.saveHISOFFAlarmsToFile() HISOFFAlarmsListNr is empty");
                        }
                    }
                else {
                    System.out.println("ERROR in AlarmingMacroExtSaia.saveHISOFFAlarmsToFile() HISOFFAlarmsListNrInfo is null!");
                }
            } // if (hisOffEnabled)

            // getBytes without a charset uses the platform default encoding, so non-ASCII alarm
            // texts depend on the machine.
            byte[] saveBytes = saveString.toString().getBytes();
            fileStream.write(saveBytes, 0, saveBytes.length);
            fileStream.flush();
            fileStream.close();

            try {
                config.appletFrame.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
            } catch (Exception ex) {
                System.out.println("! Exception in AlarmingMacroExtSaia.saveHISOFFAlarmsToFile when trying to set cursor");
            }
            // The cursor has been restored and the file closed, so the save counts as successful.
            noError = true;
            return noError;
        } // try
        catch (Exception ex) {
            // Reached on an open or write failure. The cursor is restored and false is returned.
            System.out.println("! Exception AlarmingMacroExtSaia.saveHISOFFAlarmsToFile failed, " +
                    ex.toString());
            try {
                config.appletFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            } catch (Exception ex1) {
                System.out.println("! Exception in AlarmingMacroExtSaia.saveHISOFFAlarmsToFile when trying to set cursor");
            }
            try {
                config.appletFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            } catch( Exception ex1) {
                System.out.println("! Exception in AlarmingMacroExtSaia.saveHISOFFAlarmsToFile when trying to set cursor " + ex1.getMessage());
            }
            // noError is still false here because no success path ran.
            return noError;
        }
    }


    /**
     * This method converts the vector of alarms to text lines and writes them,
     * after the header of each enabled list, into its alarms macro variable.
     * @param entries Vector of alarms to parse
     */
    public void parseReadAlarmsUpdateMacroInfo(Vector entries) {
        // The buffer is replaced for each list that is written, so the lists never share text.
        StringBuffer alarmStringArea = new StringBuffer();
        String alarmStr = "";
        try {
            if (config.alarmsEnabled) {
                if (defOnEnabled) {
                    //---------------------- def List of macro bases --------------------------------
                    if (defOnListNrInfo != null) {
                        if (defAlarms.listNr.length() > 0) {
                            alarmStringArea.setLength(0);
                            alarmStringArea = new StringBuffer(defOnHeader.getValue());
                                if (!alarmStringArea.toString().endsWith("\u00a2")) {
                                    if (!alarmStringArea.toString().endsWith("\\n")) {
                                        alarmStringArea.append("\\n");
                                    }
                                }
                            // Each entry adds one row plus a backslash-n separator. A null entry
                            // adds an empty row, which keeps row positions matched to the vector.
                            for (int i = 0; i < entries.size(); i++) {
                                // The same entries vector is rendered for every enabled list with
                                // a list number. Here it is cast to AlarmDefEntry and in the two
                                // sections below to AlarmHisEntry.
                                AlarmDefEntry alarm = (AlarmDefEntry) entries.elementAt(i);
                                alarmStr = "";
                                        if (alarm != null) {
                                            // A DEFON row is name, priority, text, on time, off
                                            // time, state and id. For name A1, priority 2, text
                                            // Pump, no times and id 5 it reads "#sbc;A1#", "2",
                                            // "Pump", NO_VALUE three times, then "5", joined by
                                            // backslash-t.
                                            alarmStr = alarmStr + "#sbc;" + alarm.name + "#";
                                            alarmStr = alarmStr + "\\t";
                                            alarmStr = alarmStr + Integer.toString(alarm.priority);
                                            alarmStr = alarmStr + "\\t";
                                            alarmStr = alarmStr + alarm.text;
                                            alarmStr = alarmStr + "\\t";
                                            // A time of 0 means the time is not set and shows as
                                            // IMasterAlarm.NO_VALUE instead of a formatted date.
                                            if (alarm.timeOn.getTime() == 0) {
                                                alarmStr = alarmStr + IMasterAlarm.NO_VALUE;
                                            }
                                            else {
                                                // The shared calendar field is set again before each
                                                // format. It is formatted with config's date order
                                                // (day-month-year or not) and config.timeZone.
                                                calendar.setTime(alarm.timeOn.getTime());
                                                String timeFormat = config.formatDateTime(calendar, true, (config.getDateOrder() == config.DATE_ORDER_DMY), config.timeZone);
                                                alarmStr = alarmStr + timeFormat;
                                            }
                                            alarmStr = alarmStr + "\\t";
                                            if (alarm.timeOff.getTime() == 0) {
                                                alarmStr = alarmStr + IMasterAlarm.NO_VALUE;
                                            } else {
                                                calendar.setTime(alarm.timeOff.getTime());
                                                String timeFormat = config.formatDateTime(calendar, true, (config.getDateOrder() == config.DATE_ORDER_DMY), config.timeZone);
                                                alarmStr = alarmStr + timeFormat;
                                            }
                                            alarmStr = alarmStr + "\\t";
                                            // The state shows only when at least one of the two
                                            // times is set. An entry with neither time shows
                                            // NO_VALUE in place of the state.
                                            if ((alarm.timeOn.getTime() == 0) && (alarm.timeOff.getTime() == 0)) {
                                                alarmStr = alarmStr + IMasterAlarm.NO_VALUE;
                                            } else {
                                                alarmStr = alarmStr + alarm.state;
                                            }
                                            alarmStr = alarmStr + "\\t";
                                            alarmStr = alarmStr + Integer.toString(alarm.id);
                                        }
                                alarmStringArea.append(alarmStr);
                                alarmStringArea.append("\\n");
                            } // for
                            // write the whole text to the macro variable at once
                            defAlarmsInfo.setValue(alarmStringArea.toString());
                        }
                        else {
                            System.out.println("ERROR in AlarmingMacroExtSaia.parseReadAlarmsNUpdateMacroInfoV() DEFONAlarmsListNr is empty");
                        }
                    } // if (defOnListNrInfo != null)
                    else {
                        System.out.println("ERROR in AlarmingMacroExtSaia.parseReadAlarmsNUpdateMacroInfoV() DEFONAlarmsListNrInfo is null!");
                    }
                } // if (defOnEnabled)
                //----------------------- his on list of macro bases -------------------------
                if (hisOnEnabled) {
                    if (hisOnListNrInfo != null) {
                        if (hisOnAlarms.listNr.length() > 0) {
                            alarmStringArea.setLength(0);
                            alarmStringArea = new StringBuffer(hisOnHeader.getValue());
                            if (!(alarmStringArea.toString().endsWith("\u00a2"))) {
                                if (!(alarmStringArea.toString().endsWith("\\n"))) {
                                    alarmStringArea.append("\\n");
                                }
                            }
                            for (int i = 0; i < entries.size(); i++) {
                                AlarmHisEntry alarm = (AlarmHisEntry) entries.elementAt(i);
                                alarmStr = "";
                                        if (alarm != null) {
                                            // A HISON row has the id second and no trailing id
                                            // column: name, id, priority, text, on time, off time,
                                            // state.
                                            alarmStr = alarmStr + "#sbc;" + alarm.name + "#";
                                            alarmStr = alarmStr + "\\t";
                                            alarmStr = alarmStr + Integer.toString(alarm.id);
                                            alarmStr = alarmStr + "\\t";
                                            alarmStr = alarmStr + Integer.toString(alarm.priority);
                                            alarmStr = alarmStr + "\\t";
                                            alarmStr = alarmStr + alarm.text;
                                            alarmStr = alarmStr + "\\t";
                                            if (alarm.timeOn.getTime() == 0) {
                                                alarmStr = alarmStr + IMasterAlarm.NO_VALUE;
                                            } else {
                                                calendar.setTime(alarm.timeOn.getTime());
                                                String timeFormat = config.formatDateTime(calendar, true, (config.getDateOrder() == config.DATE_ORDER_DMY), config.timeZone);
                                                alarmStr = alarmStr + timeFormat;                                     
                                            }
                                            alarmStr = alarmStr + "\\t";
                                            if (alarm.timeOff.getTime() == 0) {
                                                alarmStr = alarmStr + IMasterAlarm.NO_VALUE;
                                            } else {
                                                calendar.setTime(alarm.timeOff.getTime());
                                                String timeFormat = config.formatDateTime(calendar, true, (config.getDateOrder() == config.DATE_ORDER_DMY), config.timeZone);
                                                alarmStr = alarmStr + timeFormat;
                                            }
                                            alarmStr = alarmStr + "\\t";
                                            if ((alarm.timeOn.getTime() == 0) && (alarm.timeOff.getTime() == 0)) {
                                                alarmStr = alarmStr + IMasterAlarm.NO_VALUE;
                                            } else {
                                                alarmStr = alarmStr + alarm.state;
                                            }
                                        }
                                alarmStringArea.append(alarmStr);
                                alarmStringArea.append("\\n");
                            } // for
                            // The whole HISON text is written in one setValue.
                            hisOnAlarmsInfo.setValue(alarmStringArea.toString());
                        }
                        else {
                            System.out.println("ERROR in AlarmingMacroExtSaia.parseReadAlarmsNUpdateMacroInfoV() HISONAlarmsListNr is empty");
                        }
                    } // if (hisOnListNrInfo != null)
                    else {
                        System.out.println("ERROR in AlarmingMacroExtSaia.parseReadAlarmsNUpdateMacroInfoV() HISONAlarmsListNrInfo is null!");
                    }
                } // if (hisOnEnabled)
                //-------------------------- hisoff AlarmsListNr of macro bases ------------------------------
                if (hisOffEnabled) {
                    if (hisOffListNrInfo != null) {
                        if (hisOffAlarms.listNr.length() > 0) {
                            alarmStringArea.setLength(0);
                            // The HISOFF header follows the same rules as the other two.
                            alarmStringArea = new StringBuffer(hisOffHeader.getValue());

                            if (!(alarmStringArea.toString().endsWith("\u00a2"))) {
                                if (!(alarmStringArea.toString().endsWith("\\n"))) {
                                    alarmStringArea.append("\\n");
                                }
                            }
                            for (int i = 0; i < entries.size(); i++) {
                                AlarmHisEntry alarm = (AlarmHisEntry) entries.elementAt(i);
                                alarmStr = "";
                                        if (alarm != null) {
                                            // HISOFF rows use the same column order as HISON rows.
                                            alarmStr = alarmStr + "#sbc;" + alarm.name + "#";
                                            alarmStr = alarmStr + "\\t";
                                            alarmStr = alarmStr + Integer.toString(alarm.id);
                                            alarmStr = alarmStr + "\\t";
                                            alarmStr = alarmStr + Integer.toString(alarm.priority);
                                            alarmStr = alarmStr + "\\t";
                                            alarmStr = alarmStr + alarm.text;
                                            alarmStr = alarmStr + "\\t";
                                            if (alarm.timeOn.getTime() == 0) {
                                                alarmStr = alarmStr + IMasterAlarm.NO_VALUE;
                                            } else {
                                                calendar.setTime(alarm.timeOn.getTime());
                                                String timeFormat = config.formatDateTime(calendar, true, (config.getDateOrder() == config.DATE_ORDER_DMY), config.timeZone);
                                                alarmStr = alarmStr + timeFormat;
                                            }
                                            alarmStr = alarmStr + "\\t";
                                            if (alarm.timeOff.getTime() == 0) {
                                                alarmStr = alarmStr + IMasterAlarm.NO_VALUE;
                                            } else {
                                                calendar.setTime(alarm.timeOff.getTime());
                                                String timeFormat = config.formatDateTime(calendar, true, (config.getDateOrder() == config.DATE_ORDER_DMY), config.timeZone);
                                                alarmStr = alarmStr + timeFormat;
                                            }
                                            alarmStr = alarmStr + "\\t";
                                            if ((alarm.timeOn.getTime() == 0) && (alarm.timeOff.getTime() == 0)) {
                                                alarmStr = alarmStr + IMasterAlarm.NO_VALUE;
                                            } else {
                                                alarmStr = alarmStr + alarm.state;
                                            }
                                        }
                                alarmStringArea.append(alarmStr);
                                alarmStringArea.append("\\n");
                            } // for
                            // The HISOFF list is the last section, so this return ends the method
                            // just as falling through would.
                            hisOffAlarmsInfo.setValue(alarmStringArea.toString());
                            return;
                        }
                        else {
                            System.out.println( "ERROR in AlarmingMacroExtSaia.parseReadAlarmsNUpdateMacroInfoV() HISOFFAlarmsListNr is empty");
                        }
                    } // if (hisOffListNrInfo != null)
                    else {
                        System.out.println( "ERROR in AlarmingMacroExtSaia.parseReadAlarmsNUpdateMacroInfoV() HISOFFAlarmsListNrInfo is null!");
                    }
                } // if (hisOffEnabled)
            } // if (config.alarmsEnabled)
        } catch (Exception ex) {
            // This method logs its exceptions on standard error, while the other methods use
            // standard output.
            System.err.println("! exception in AlarmingMacroExtSaia.parseReadAlarmsNUpdateMacroInfoV() " + ex.toString());
        }
    }

    // reads the current page of the DEFON and HISON lists for the given number of display lines and updates their display
    public boolean readAlarmListForDisplayLines(int nrOfDisplPages) {
        // ok stays false unless a list selects a valid page. When both lists are read, it holds
        // the HISON result.
        boolean ok = false;
        String text = "";
        int idx = -1;
        // resList holds the rows of the page just read and is passed to the display formatter.
        Vector resList = new Vector();
        try {
            if (config.alarmsEnabled) {
                if (defOnEnabled) {
                    if (defOnListNrInfo != null) {
                        if (defAlarms.listNr.length() > 0) {
                            // idx goes back to -1 so that an empty or unparsable page variable
                            // fails the range check.
                            text = ""; idx = -1;
                            text = defOnPageNrInfo.getValue();
                            if (text.length() > 0) {
                                try {
                                    idx = Integer.parseInt(text);
                                } catch (Exception ex) {
                                    System.out.println("! exception in AlarmingMacroExtSaia.readAlarmListAndUpdateFileViewDisplayStrForNbrOfDisplayableLines() while converting def list integer page nr " + ex.toString());
                                }
                            }
                            // The range is inclusive, as elsewhere, but uses the given
                            // nrOfDisplPages; runCycle passes defOnPageCountIndex. With pageCount
                            // 3, page 3 is read and page 4 resets the variable to "0".
                            if ((idx >= 0) && (idx <= defAlarms.pageCount(nrOfDisplPages))) {
                                // selectPage sets startIdx and endIdx. If either is negative,
                                // nothing is read or displayed and the page variable is left as it
                                // is.
                                defAlarms.selectPage(idx, nrOfDisplPages);
                                if ((defAlarms.startIdx >= 0) && (defAlarms.endIdx >= 0)) {
                                    resList = defAlarms.parseAlarmHisList(
                                                idx, headerIndex, rowIndex);
                                    // An empty page resets the page variable to "0", but the empty
                                    // result is still written, so the table shows only its header
                                    // until the next read.
                                    if (resList.size() == 0) { // if List size == 0
                                        System.out.println("ERROR in AlarmingMacroExtSaia.readAlarmListAndUpdateFileViewDisplayStrForNbrOfDisplayableLines() returns an empty vector so DEFONPageNr may not be correct " + Integer.toString(idx) + " So sets to 0");
                                        defOnPageNrInfo.setValue("0"); // update value macro
                                    }
                                    // valid comes from the list after its read.
                                    ok = defAlarms.valid;
                                    parseReadAlarmsUpdateMacroInfo(resList);
                                }
                            }
                            else {
                                System.out.println("ERROR in AlarmingMacroExtSaia.readAlarmListAndUpdateFileViewDisplayStrForNbrOfDisplayableLines() DEFONPageNr not in correct ranges  " + Integer.toString(idx) + " So sets to 0");
                                defOnPageNrInfo.setValue("0");
                            }
                        } else {
                            System.out.println("ERROR in AlarmingMacroExtSaia.readAlarmListAndUpdateFileViewDisplayStrForNbrOfDisplayableLines() DEFONAlarmsListNr is empty");
                        }
                    } // if (defOnListNrInfo != null)
                    else {
                        System.out.println("ERROR in AlarmingMacroExtSaia.readAlarmListAndUpdateFileViewDisplayStrForNbrOfDisplayableLines() DEFONAlarmsListNrInfo is null!");
                    }
                } // if (defOnEnabled)
                // ----------- update file view display for HISON
                if (hisOnEnabled) {
                    if (hisOnListNrInfo != null) {
                        if (hisOnAlarms.listNr.length() > 0) {
                            text = ""; idx = -1;
                            text = hisOnPageNrInfo.getValue();
                            if (text.length() > 0) {
                                try {
                                    idx = Integer.parseInt(text);
                                } catch (Exception ex) {
                                    System.out.println("! exception in AlarmingMacroExtSaia.readAlarmListAndUpdateFileViewDisplayStrForNbrOfDisplayableLines() while converting his list integer page nr " + ex.toString());
                                }
                            }
                            if ((idx >= 0) && (idx <= hisOnAlarms.hisPageCount(nrOfDisplPages))) {
                                hisOnAlarms.selectHisPage(idx, nrOfDisplPages);
                                if ((hisOnAlarms.hisStartIdx >= 0) && (hisOnAlarms.hisEndIdx >= 0)) {
                                    // The four HISON filters come from macro variables. runCycle
                                    // notices changes to them and forces a reread.
                                    String keyword = hisOnNameInfo.getValue();
                                    String type = hisOnTypeInfo.getValue();
                                    String folder = hisOnFolderInfo.getValue();
                                    String first = hisOnFirstInfo.getValue();
                                    resList = hisOnAlarms.readAlarmHisOnListVForIndexes(idx, keyword,
                                            type, folder, first);
                                    // As for DEFON, an empty filtered page sets the page variable
                                    // back to "0".
                                    if (resList.size() == 0) { // if List size == 0 update
                                        System.out.println("ERROR in AlarmingMacroExtSaia.readAlarmListAndUpdateFileViewDisplayStrForNbrOfDisplayableLines() returns an empty vector so HISONPageNrInfo may not be correct " + Integer.toString(idx) + " So sets to 0");
                                        hisOnPageNrInfo.setValue("0"); // update value macro
                                    }
                                    // This overwrites the DEFON result, so the return value
                                    // reflects HISON whenever HISON is read.
                                    ok = hisOnAlarms.hisValid;
                                    parseReadAlarmsUpdateMacroInfo(resList);
                                }
                            }
                            else {
                                System.out.println("ERROR in AlarmingMacroExtSaia.readAlarmListAndUpdateFileViewDisplayStrForNbrOfDisplayableLines() HISONPageNr not in correct ranges  " + Integer.toString(idx) + " so sets to 0");
                                hisOnPageNrInfo.setValue("0");
                            }
                        } else {
                            System.out.println("ERROR in AlarmingMacroExtSaia.readAlarmListAndUpdateFileViewDisplayStrForNbrOfDisplayableLines() HISONAlarmsListNr is empty");
                        }
                    } // if (hisOnListNrInfo != null)
                    else {
                        System.out.println("ERROR in AlarmingMacroExtSaia.readAlarmListAndUpdateFileViewDisplayStrForNbrOfDisplayableLines() HISONAlarmsListNrInfo is null!");
                    }
                } // if (hisOnEnabled)
            } // if (config.alarmsEnabled)

        } catch (Exception ex) {
            System.out.println("! exception in AlarmingMacroExtSaia.readAlarmListAndUpdateFileViewDisplayStrForNbrOfDisplayableLines() " + ex.toString());
        }
        // false also when alarms are off or an exception occurs before a list is read.
        return ok;
    }
    // ---- the cycle: the macro runs its own methods while its view is shown (AlarmMacroBase) ----

    private static boolean asksAckOrDelete(AlarmDefaults action) {
        // A missing action variable never asks for an action.
        if (action == null) {
            return false;
        }
        String word = action.getValue();
        // Only the prefix is checked. An unknown word such as "ACKALRSXYZ" still leads to
        // checkAlarmListDelAckActions, which logs it without resetting it, so it is seen again
        // each cycle.
        return word.startsWith("ACKALRS") || word.startsWith("DELALRS");
    }

    /**
     * The steps run in a fixed order. Lists are bound first, pending actions run before status
     * reads so their effect can be seen, and a changed status or page leads to a rereading of
     * counts and pages. HISOFF commands come last.
     */
    protected void runCycle() {
        try {
            // Cheap after the first pass: setup is skipped once folderName is set, and only the
            // reload check runs while listNr is still empty.
            updateAlarmListNr();
            if (defOnEnabled && asksAckOrDelete(defOnActionInfo)) {
                // all is true, so every selected row of the last page is acknowledged or deleted,
                // not just the first. takeRows and tableRows build the two vectors from the action
                // variable and from the list's last page.
                checkAlarmListDelAckActions(takeRows(defOnActionInfo), tableRows(defAlarms.lastPage), true);
            }
            if (hisOnEnabled && asksAckOrDelete(hisOnActionInfo)) {
                checkAlarmListDelAckActions(takeRows(hisOnActionInfo), tableRows(hisOnAlarms.lastPage), true);
            }
            // refreshAll forces all three lists to update. HISOFF is marked for a display rebuild
            // only when it has a list number. The flag is then cleared, so this happens once per
            // request.
            if (refreshAll) {
                defAlarms.forceUpdate();
                hisOnAlarms.forceUpdate();
                hisOffAlarms.forceUpdate();
                hisOffAlarms.needsUpdate = hisOffAlarms.listNr.length() > 0;
                refreshAll = false;
            }
            if (hisOnEnabled) {
                // a change of the HISON filters reads the table anew
                String filters = hisOnNameInfo.getValue() + "\t" + hisOnTypeInfo.getValue() + "\t" + hisOnFolderInfo.getValue() + "\t" + hisOnFirstInfo.getValue();
                // hisOnFilters starts as null, so the first cycle always counts as a change.
                if (!filters.equals(hisOnFilters)) {
                    hisOnFilters = filters;
                    hisOnAlarms.forceUpdate();
                }
            }
            // Status must be read before checkStatusOrPageChanged, which compares it.
            readAlarmListStatus();
            // each list is asked, and a change in any of them counts
            if (checkStatusOrPageChanged()) {
                // Counts are republished first and then the visible page is read with
                // defOnPageCountIndex as the number of display lines.
                refreshPageNumbers();
                readAlarmListForDisplayLines(defOnPageCountIndex);
                // Same condition as in refreshPageNumbers: the page count is published only when
                // the page count index is positive and the list is loaded.
                if (hisOnEnabled && defOnPageCountIndex > 0 && hisOnAlarms.listNr.length() > 0) {
                    // the read counted the entries that pass the filters: their page count
                    hisOnPageCountInfo.setValue(Integer.toString(hisOnAlarms.hisPageCount(defOnPageCountIndex)));
                }
            }
            if (hisOffEnabled && hisOffActionInfo != null) {
                // HISOFF commands arrive in its action variable. The value is trimmed, so spaces
                // around "SAVE" or "SORT 3" do not matter.
                String command = hisOffActionInfo.getValue().trim();
                // The text after SORT is the column code: "SORT -3" becomes "-3" and sorts by
                // text, ascending. A bare "SORT" gives "", which sorts nothing but rebuilds the
                // display.
                if (command.startsWith("SORT")) {
                    // The command is reset before sorting, so an exception during the sort does
                    // not make it run again next cycle.
                    hisOffActionInfo.setValue("0");
                    sortHisOffDisplay(command.substring(4).trim());
                } else if (command.equals("SAVE")) {
                    // The reset comes before the thread starts, so later cycles do not open a
                    // second dialog while this one is still open.
                    hisOffActionInfo.setValue("0");
                    // the file dialog is modal: not on the painting thread
                    new Thread(new Runnable() {
                        public void run() {
                            // The boolean result is ignored here; a failure shows only in the log.
                            saveHisOffAlarmsToFile();
                        }
                    }, "alarm save").start();
                }
                // needsUpdate is read before checkHisOffDisplayToUpdate clears it. The page text
                // is then refreshed only on cycles where the HISOFF view was rebuilt.
                boolean loaded = hisOffAlarms.needsUpdate;
                checkHisOffDisplayToUpdate();
                if (loaded) {
                    refreshPageNumbers();
                }
            }
        } catch (Exception ex) {
            // Any failure ends this cycle only, and the next cycle starts again from
            // updateAlarmListNr.
            System.out.println("! Exception in AlarmMacroExt.runCycle() " + ex.toString());
        }
    }

    /**
     * The last HISON filter combination seen. It stays null until the first HISON cycle.
     */
    private String hisOnFilters = null;

    /**
     * Zero-based index of the last page: DEFON when it is enabled, otherwise HISON. With a page
     * count of 4 it returns 3. A page count of 0 gives -1.
     */
    protected int lastPage() {
        return defOnEnabled ? defAlarms.pageCount(defOnPageCountIndex) - 1 : hisOnAlarms.hisPageCount(defOnPageCountIndex) - 1;
    }
}
