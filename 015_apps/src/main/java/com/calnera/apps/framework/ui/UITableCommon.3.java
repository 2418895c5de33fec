/*
 * Normalises table column definitions before a table or structure-browser page is drawn.
 * processColumns walks the configured column maps, drops the ones this user may not see, fills in
 * default settings, translates labels, builds links and collects table-wide flags. Each surviving
 * map is changed in place and added to the returned list. Summary flags and group headers are
 * written into tableData, and the frozen-pane split count into paramMap. canMassUpdate runs for
 * every returned column, and calculateSplitParameter runs once on the finished list. Three static
 * filter lists are shared by every instance and are filled on the first call.
 */
package com.calnera.apps.framework.ui;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.UOMUtil;
import com.calnera.jsystem.util.MxMatcher;
import com.calnera.jsystem.util.MxPattern;
import com.calnera.jsystem.util.StringUtils;
import java.util.HashMap;
import java.util.StringTokenizer;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Holds the column processing shared by table components; the static lists below are filled lazily
 * by processColumns and then shared by every instance.
 */
public class UITableCommon extends UIComponent
{
    /**
     * Used to compare the "isGrid" entry of a column map, which is stored as a string.
     */
    protected static final String TRUE = "true";
    protected static final String FALSE = "false";
    /**
     * Holds the comma-separated values of the AutoFilter inclusion and exclusion properties, split
     * and frozen as unmodifiable lists; they stay null until the first processColumns call fills
     * all three together under the class lock.
     */
    protected static StringList autoFilterBasicInclusionList = null;
    protected static StringList autoFilterAttributeInclusionList = null;
    protected static StringList autoFilterAttributeExclusionList = null;


    /****    Column Processing Code Starts Here   ****/


    // --------------------   Process Columns
    public MapList processColumns(Context context, HashMap tableData, MapList columns, HashMap paramMap) throws FrameworkException
    {
        // Only columns that pass the checkbox, image and access filters below end up here. Each is
        // the same map object taken from columns, so setting changes made here are also visible in
        // the caller's list.
        MapList finalColumns =  new MapList();

        // Every exception raised below is caught at the end and rethrown as a new
        // FrameworkException built from the original's toString text. This includes the
        // FrameworkExceptions thrown for invalid column settings.
        try {

              String strSuiteDir = getValue(paramMap,"suiteDirectory");
              String strLanguage = getValue(paramMap,"languageStr");
              String autoFilter = getValue(paramMap,"autoFilter");
              // Structure-browser mode is chosen by a case-insensitive match of the uiType
              // parameter. It enables checkbox-column removal, compass settings and type-ahead
              // setup below.
              boolean isSB = "structureBrowser".equalsIgnoreCase(getValue(paramMap, "uiType"));

              // The properties are read on every call, but only the values seen by the first call
              // are kept, because the lists are filled once and never rebuilt.
              String autoFilterBasicInclusion = FrameworkProperties.getProperty(context, "emxFramework.AutoFilter.Basic.InclusionList");
              String autoFilterAttributeInclusion = FrameworkProperties.getProperty(context, "emxFramework.AutoFilter.Attribute.InclusionList");
              String autoFilterAttributeExclusion = FrameworkProperties.getProperty(context, "emxFramework.AutoFilter.Attribute.ExclusionList");

              // Locking on the class lets concurrent first calls build the three shared lists only
              // once. All three are assigned together, so a non-null basic list means the other
              // two are set as well.
              synchronized(UITableCommon.class) {
                if (autoFilterBasicInclusionList == null) {
                  autoFilterBasicInclusionList = FrameworkUtil.split(autoFilterBasicInclusion, ",").unmodifiableCopy();
                  autoFilterAttributeInclusionList = FrameworkUtil.split(autoFilterAttributeInclusion, ",").unmodifiableCopy();
                  autoFilterAttributeExclusionList = FrameworkUtil.split(autoFilterAttributeExclusion, ",").unmodifiableCopy();
                }
              }

              // Access checks use the object named by objectId. When no id is given and the person
              // schema exists, they use the current user's person object; otherwise bo stays null
              // for the checks.
              String objectId = getValue(paramMap, "objectId");
              BusinessObject bo = null;
              if (objectId.length() > 0) {
                bo = new BusinessObject(objectId);
              } else if (PersonUtil.isPersonObjectSchemaExist(context)) {
                bo = PersonUtil.getPersonObject(context);
              }

              //Variables for various attributes of column
              String columnName = "";
              String href = "";
              String label = "";
              String alt = "";
              String format = "";
              String sortable = "";
              String editable = "";
              String targetLocation = "";
              String windowWidth = "";
              String windowHeight = "";
              String selectedTable = "";
              String sName = "";
              String sCalcSum = "";
              String sCalcAvg = "";
              String sCalcMax = "";
              String sCalcMin = "";
              String sCalcMedian = "";
              String sCalcStdDev = "";
              String sCalcCustom = "";

              HashMap columnSettings = new HashMap();

              boolean isGrid = false;
              boolean hasAccess = false;
              boolean isUserTable = false;

              // These flags only ever go from false to true inside the loop and are published
              // after it, so one matching column is enough to set a table-wide flag.
              boolean hasAutoFilterColumn = false;
              boolean hasCurrencyUOMColumn = false;
              boolean hasCheckBoxColumn = false;
              boolean hasGroupHeader = false;
              boolean hasMergedCell = false;
              boolean hasDiffCodeColumn = false;
              boolean hasValidateAll = false;

              //Variables for the GroupHeader
              HashMap groupHeaderMap = new HashMap();
              // colSpan counts how many adjacent columns share a group header. tempGroupHeader
              // holds the previous column's header, and tempColName holds the name of the first
              // column of the current run.
              Integer colSpan;
              String groupHeader = "";
              String groupName = "";
              String tempGroupHeader = "";
              String tempColName = "";

              //Variables for Calculations
              boolean hasCalculations = false;
              boolean hasSum = false;
              boolean hasAver = false;
              boolean hasMax = false;
              boolean hasMin = false;
              boolean hasMedian = false;
              boolean hasStdDev = false;
              boolean hasCustom = false;

              // Variables for Diff Code Column
              String diffCode = "";

              // When columns is null or empty nothing below runs: an empty list is returned and no
              // flags, split or group data are written to tableData or paramMap.
              if (columns != null && columns.size() > 0) {

                // The loop compares against columns.size() on every pass because the checkbox
                // removal below shrinks the caller's list during iteration.
                for(int i=0; i < columns.size(); i++) {


                  String  strSelection    = getValue(paramMap,"selection");

                  //Removes checkbox column from Structure Browser if SelectionType is Multiple or Single
                  if (isSB && ("multiple".equalsIgnoreCase(strSelection) || "single".equalsIgnoreCase(strSelection)) && getSetting((HashMap)columns.get(i),"Column Type").equalsIgnoreCase("checkbox")) {
                    // Removal changes the caller's list itself, and stepping i back keeps the loop
                    // on the element that slid into this index. Example: after removing index 2 of
                    // 5, the old index 3 sits at 2 and is read on the next pass.
                    columns.remove(i);
                    i--;
                    continue;
                  }

                  HashMap columnMap = (HashMap)columns.get(i);

                  //Skip image columns when images are not enabled for tables
                  if(getSetting(columnMap,"Column Type").equalsIgnoreCase("Image") && !"Yes".equalsIgnoreCase(PersonUtil.getImagesTables(context)))
                      {
                          // When the user's image preference for tables is anything but "Yes",
                          // image columns are left out of the returned list. They stay in the
                          // caller's list and get no further processing.
                          continue;
                       }

                  columnName = null;

                  //Check to see if the user has access for this column or not
                  hasAccess = UINavigatorUtil.checkAccessForSettings(context, bo, paramMap, getSettings(columnMap));

                  // The access result is stored on the column map as "true" or "false" before
                  // denied columns are skipped, so columns left out of the result also carry it.
                  columnMap.put("hasAccess", new Boolean(hasAccess).toString());

                          if(!hasAccess)
                          {
                            continue;
                          }

                    columnName = getName(columnMap);

                    label = null;
                    label = getLabel(columnMap);

                    // Labels containing angle brackets are passed through makeWellFormedHTML
                    // before any translation.
                    if(label != null && (label.contains("<") || label.contains(">"))) {
                      label = UINavigatorUtil.makeWellFormedHTML(context, label);
                    }

                    alt = getAlt(columnMap);

                    // The flag is reset for each column because the variable is shared across loop
                    // passes. A column counts as grid only when its map holds the string "true"
                    // under "isGrid", and grid columns keep the underscores in their label.
                    isGrid = false;
                if(columnMap.containsKey("isGrid"))
                  isGrid = columnMap.get("isGrid").equals(TRUE);

                    // An empty label is shown as a non-breaking space and the column is forced
                    // unsortable. Since the label is then no longer empty, it goes through the
                    // translation step below like any other label.
                    if(label.length() == 0) {
                      label = "&nbsp;";
                      modifySetting(columnMap, "Sortable", "false");
                    }

                    href =  getHRef(columnMap);

                    String columnType = getSetting(columnMap,"Column Type");
                    String fieldType = getSetting(columnMap,"Field Type");
                    String inputType = getSetting(columnMap,"Input Type");
                    String businessObjectSelect = getBusinessObjectSelect(columnMap);
                    String attrName= UOMUtil.getAttrNameFromSelect(businessObjectSelect);

                    // The attribute name comes from the business object select. When one is found,
                    // its data type from UICache is stored on the map.
                    if(attrName != null && !"".equals(attrName) && !"null".equals(attrName) )//attribute
                    {
                      columnMap.put("Attribute Data Type",UICache.getAttributeType(context,attrName));

                      if("attribute".equalsIgnoreCase(fieldType) && "combobox".equalsIgnoreCase(inputType))//attribute
                      {
                          // For attribute combobox fields, the attribute's range is printed
                          // through MQL and the text is checked for "uses program". canMassUpdate
                          // later reads the resulting flag to block mass update.
                          String charString = MqlUtil.mqlCommand(context,"print attribute $1 select $2 dump $3", new String[] { attrName ,"range","|" });
                          String isFromRangeProgram = "false";
                          if(charString.indexOf("uses program")>-1)
                            isFromRangeProgram = "true";
                          modifySetting(columnMap, "isRangeProgramFromTCL", isFromRangeProgram);
                      }

                    }


                    // Explicit column types are validated: program and programHTMLOutput columns
                    // need a program setting, and icon columns need a Column Icon, or processing
                    // stops with an exception. Columns without a type become businessobject or
                    // relationship, depending on which select they define, and a column with
                    // neither is rejected.
                    if (columnType.length() > 0) {
                      if (columnType.equalsIgnoreCase("program") || columnType.equalsIgnoreCase("programHTMLOutput")) {
                        if(getSetting(columnMap, "program").length()==0) //no program defined
                          throw new FrameworkException("Invalid program column setting for  : "+ columnName);
                      } else if (columnType.equalsIgnoreCase("icon")) {
                        String colIcon = getSetting(columnMap, "Column Icon");
                        if(colIcon.length()==0)
                          throw new FrameworkException("Invalid Icon column setting for  : "+ columnName);
                      } else if(columnType.equalsIgnoreCase("checkbox")) {

                      }
                    } else {
            if (businessObjectSelect.length() > 0) {
              modifySetting(columnMap, "Column Type", "businessobject");
            } else {
              String relationshipSelect = getRelationshipSelect(columnMap);
              if (relationshipSelect.length() > 0) modifySetting(columnMap, "Column Type", "relationship");
              else
                throw new FrameworkException("Invalid select expression for column : " + columnName);
            }
          }

                          // The default format depends on the dimension check. A column tied to a
                          // dimension and not marked alphanumeric gets "uom", anything else gets
                          // "alphanumeric", and the default is written back into the settings.
                          format = getSetting(columnMap, "format");
                          if(format.length() == 0) {
                            if (isAssociatedWithDimension(columnMap) && !isAlphanumericField(columnMap)) format = "uom";
                            else format = "alphanumeric";

                    modifySetting(columnMap, "format", format);
                          }

              // A Registered Suite setting replaces the suite directory used for links, and
              // strSuiteDir is not reset per column, so the replacement also holds for later
              // columns. sFileId selects the string resource used to translate this column's
              // texts.
              sName = getSetting(columnMap,"Registered Suite");
              String sFileId = "";
              if (sName.length() != 0) {
                strSuiteDir = UINavigatorUtil.getRegisteredDirectory(sName);
                sFileId    = UINavigatorUtil.getStringResourceFileId(sName);
              }

              if(label.length() > 0) {
                label = UINavigatorUtil.getI18nString(label,sFileId, strLanguage);

                // After translation, a label that still contains "emxFramework" is cut to the text
                // after its last dot. Example: "emxFramework.Label.Owner" becomes "Owner".
                if (label.indexOf("emxFramework") > -1)
                  label = label.substring( label.lastIndexOf(".")+1 , label.length() );

                // Labels containing "$<" are expanded by UIExpression. For non-grid columns,
                // underscores are then turned into spaces, and the result replaces the map's
                // "label" entry.
                if(label.indexOf("$<") >= 0) {
                  label = UIExpression.substituteValues(context,label);
                }

          if (!isGrid)
            label = FrameworkUtil.findAndReplace(label, "_", " ");

                columnMap.put("label",label);
              }

              // The alt text goes through the same translation and "$<" expansion as the label,
              // but keeps its underscores.
              if(alt != null && alt.length() > 0) {
                alt = UINavigatorUtil.getI18nString(alt,sFileId, strLanguage);
                if(alt.indexOf("$<") >= 0) {
                  alt = UIExpression.substituteValues(context,alt);
                }
                columnMap.put("alt",alt);
              }

              if(href != null && href.length() != 0) {

                        // After parseHREF resolves the link for the suite, emxSuiteDirectory is
                        // appended unless the link already carries it. The separator is "?" when
                        // the link has no query and "&" otherwise. Example: "page.jsp?a=1" becomes
                        // "page.jsp?a=1&emxSuiteDirectory=" followed by the suite directory.
                        href = UINavigatorUtil.parseHREF(href, sName);

                        if (href.indexOf("emxSuiteDirectory=") == -1){
                          boolean qmark = (href.indexOf("?") == -1);
                          href += (qmark ? "?" : "&") + "emxSuiteDirectory=" + strSuiteDir;
                        }

                        // Each comma-separated name in otherTollbarParams, except treeLabel and
                        // isStructure, is appended as name=value, with the value taken from
                        // paramMap. If any name was appended, the whole unfiltered list is
                        // appended as otherTollbarParams as well. Example: "mode,treeLabel" adds
                        // "&mode=" plus the mode value, then "&otherTollbarParams=mode,treeLabel".
                        String otherParams = (String)paramMap.get("otherTollbarParams");
                if (otherParams != null && !"".equals(otherParams)) {
             StringList otherParamsList = FrameworkUtil.split(otherParams,",");
             String newOtherParams = "";
             for (int indx = 0; indx < otherParamsList.size(); indx++) {
               String param = (String)otherParamsList.get(indx);
               if (!param.equals("treeLabel") && !param.equals("isStructure")) {
                 if ("".equals(newOtherParams)) newOtherParams += param;
                 else newOtherParams += "," + param;
                            			    	href +=  "&"+param + "=" + (String)paramMap.get(param);
               }
             }
             if (!"".equals(newOtherParams)) {
              href +=  "&otherTollbarParams=" + otherParams;
             }

                }

              columnMap.put("href",href);
                    }

                    String customUserAccess = "";
                    // For attribute fields, the attribute name replaces the column name for the
                    // rest of this pass, which changes the group-header keys built below. The
                    // attribute's IPML.CustoUserAccess property is also read here.
                    if (fieldType.equalsIgnoreCase("attribute") && UIUtil.isNotNullAndNotEmpty(attrName)) {
                      columnName = attrName;
                      customUserAccess = getPropertyValue(context,attrName,"IPML.CustoUserAccess");
                    }

          editable = getSetting(columnMap, "Editable");
                    // Editing is switched off when that property mentions "ReadOnly" or when the
                    // column has no Editable setting at all. Otherwise an explicit Editable value
                    // is left as it is.
                    if (customUserAccess.indexOf("ReadOnly") != -1 || editable.length() == 0) {
            modifySetting(columnMap, "Editable", "false");
                    }

              sortable = getSetting(columnMap, "Sortable");
              targetLocation = getSetting(columnMap, "Target Location");
              // For dimension-bound, non-alphanumeric columns, the target and window values are
              // cleared locally. The defaults below then overwrite them in the map with target
              // "popup" and a 700 by 600 window.
              if (isAssociatedWithDimension(columnMap) && !isAlphanumericField(columnMap)) {
                targetLocation = "";
              }
              windowWidth = getSetting(columnMap, "Window Width");
              windowHeight = getSetting(columnMap, "Window Height");
              if (isAssociatedWithDimension(columnMap) && !isAlphanumericField(columnMap)) {
                windowHeight = "";
                windowWidth = "";
              }
              // Missing settings get defaults written into the map: Popup Modal false, Sortable
              // true and Target Location popup. Popup targets also get a width of 700 and a height
              // of 600.
              if (getSetting(columnMap, "Popup Modal").length() == 0) {
                modifySetting(columnMap, "Popup Modal", "false");
              }

              if (sortable.length() == 0) {
                modifySetting(columnMap, "Sortable", "true");
              }
              if (targetLocation.length() == 0) {
                targetLocation = "popup";
                modifySetting(columnMap, "Target Location", targetLocation);
              }
              if (targetLocation.equalsIgnoreCase("popup")) {
                if (windowWidth.length() == 0) {
                  windowWidth = "700";
                  modifySetting(columnMap, "Window Width", windowWidth);
                }
                if (windowHeight.length() == 0) {
                  windowHeight = "600";
                  modifySetting(columnMap, "Window Height", windowHeight);
                }
              }

              // ---------------- Start : Auto Filter integration ----------------

              if ("false".equalsIgnoreCase(autoFilter) == false) {
                // Auto-filter handling runs unless the autoFilter parameter is "false" in any
                // letter case. The Auto Filter setting is upper-cased so the checks below ignore
                // case.
                String af = getSetting(columnMap, "Auto Filter").toUpperCase();

                boolean continueCalc = true;

                // In a structure browser, a FALSE Auto Filter or Compass setting stops all further
                // auto-filter work for the column. Otherwise, a compass value that is not a valid
                // quadrant is looked up through UICompass. If a value is found, the column is
                // marked as filtered with it and the generic check is skipped; if not, Compass is
                // set to false and the generic check runs.
                if (isSB) {
                  String csev = getSetting(columnMap, "Compass").toUpperCase();
                  if ("FALSE".equals(af) || "FALSE".equals(csev)) {
                    continueCalc = false;
                  } else {

                    boolean valid = UICompass.isValidQuadrant(csev);
                    if (!valid) {
                      csev = UICompass.getCompassSettingForColumn(context, columnMap);
                      if (!"FALSE".equals(csev)) {
                        valid = true;
                      }
                    }
                    if (valid == false) {

                      //No custom severity setting found
                      modifySetting(columnMap, "Compass", "false");

                    } else {

                      //Use custom severity setting
                      continueCalc = false;
                      hasAutoFilterColumn = true;
                      modifySetting(columnMap, "Compass", csev);
                    }
                  }
                }

                // In the generic check, an explicit TRUE marks the column and FALSE leaves it
                // alone. Any other value lets isAutoFilterColumn decide, and a positive answer is
                // stored back as "true".
                if (continueCalc) {
                  if (af.equalsIgnoreCase("TRUE")) {
                    hasAutoFilterColumn = true;
                  } else if (af.equalsIgnoreCase("FALSE")) {
                    // do nothing
                  } else {
                    if (isAutoFilterColumn(context, columnMap)) {
                      modifySetting(columnMap, "Auto Filter", "true");
                      af="TRUE";
                      hasAutoFilterColumn = true;
                    }
                  }

                  // For structure-browser columns that end up auto-filtered, the compass quadrant
                  // is derived: user format gives WHO; date format, a date Sort Type or the State
                  // Admin Type give WHEN; anything else gives WHAT. Columns that are not filtered
                  // are registered with FALSE.
                  if (isSB) {
                    if (af.equalsIgnoreCase("TRUE")) {
                      UICompass obj = null;

                      String csev = null;

                      if ("user".equalsIgnoreCase(format)) {
                        csev = "WHO";
                      } else if ("date".equalsIgnoreCase(format)) {
                        csev = "WHEN";
                      } else {
                        String sSortType = getSetting(columnMap, "Sort Type");
                        String adminType = getSetting(columnMap, "Admin Type");
                        if ("date".equalsIgnoreCase(sSortType) || "State".equals(adminType)) {
                          csev = "WHEN";
                        } else {
                          csev = "WHAT";
                        }
                      }

                      modifySetting(columnMap, "Compass", csev);

                      UICompass.updateCompassForColumn(context, columnMap, csev);
                    } else {
                      UICompass.updateCompassForColumn(context, columnMap, "FALSE");
                    }
                  }
                }
              }
              // ---------------- End : Auto Filter integration ----------------

              //To store group header information, if any
              groupHeader = getSetting(columnMap, "Group Header");
              // Adjacent columns with the same group header share one groupHeaderMap entry. It is
              // keyed by the name of the first column in the run, and its colSpan grows by one for
              // each further column. Example: headers "X", "X", "" on columns A, B, C give {A:
              // colSpan 2}; a later column D with "X" starts its own entry, because the empty
              // header reset the run.
              if(groupHeader.length() > 0) {

                      if(!groupHeader.equals(tempGroupHeader)){
                          tempColName = columnName;
                      }

                      hasGroupHeader = true;
                      HashMap hMap = new HashMap();
                      tempGroupHeader = groupHeader;
                      // Set the previous group header, so multiple columns can go under a single group header.
                      if (groupHeaderMap.containsKey(tempColName)) {
                          HashMap hashColumnMap = (HashMap)groupHeaderMap.get(tempColName);
                          colSpan = (Integer)hashColumnMap.get("colSpan");
                          hashColumnMap.put("colSpan", new Integer(colSpan.intValue()+1));
                          groupHeaderMap.put(tempColName, hashColumnMap);
                      } else {
                          tempColName = columnName;
                          colSpan = new Integer(1);
                          // Only the first column of a run translates and expands the header text,
                          // which is stored as translatedHeader beside colSpan.
                          groupHeader = UINavigatorUtil.getI18nString(groupHeader, sFileId, strLanguage);
                          if(groupHeader.indexOf("$<") >= 0) {
                              groupHeader = UIExpression.substituteValues(context,groupHeader);
                          }
                          hMap.put("colSpan", colSpan);
                          hMap.put("translatedHeader", groupHeader);
                          groupHeaderMap.put(tempColName, hMap);
                      }
              }
          else {
                      //Resetting the tempGroupHeader variable when there is no group header for the column.
                      //This helps to create a new group header for each set of columns with the same group header
                      //label and are grouped together
                      tempGroupHeader = "";
                  }

                  //Checking if any cell is merged
                  groupName = getSetting(columnMap, "Group Name");
                  String sRowNumber = getSetting(columnMap,"Row Number");
                  String sRowSpan = getSetting(columnMap,"Row Span");

                  // The table is flagged as having merged cells when any column has Row Span "1",
                  // or when a grouped column has Row Number "2".
                  if(groupName.length() <= 0) {
                    if("1".equals(sRowSpan)){
                      hasMergedCell = true;
                    }
                  }

                  if(groupName.length() > 0) {
                    if("2".equals(sRowNumber) || "1".equals(sRowSpan)){
                      hasMergedCell = true;
                    }
                  }


                  //Checking if any cell is used for showing diff codes
                  String colName = "";

            // Only columns whose name appears in the comma-separated compareBy parameter read a
            // Diff Code setting. diffCode is not cleared between columns, so once a non-empty code
            // is seen the flag stays set.
            StringList compareBy = FrameworkUtil.split(getValue(paramMap,"compareBy"), ",");

            for(int k=0; k< compareBy.size(); k++) {
              if(((String)compareBy.get(k)).equals(getName(columnMap))) {
                diffCode = getSetting(columnMap,"Diff Code");
              }
            }

                  if(diffCode != null && !"".equals(diffCode) ) {
                    hasDiffCodeColumn = true;
                  }

                  //Checking if any cell is used for showing resolve all message codes
                  String validateAll = "";

                  validateAll = getSetting(columnMap,"ValidateAll");

                  if(validateAll != null && !"".equals(validateAll) ) {
                    hasValidateAll = true;
                  }

                  // Checks if there is atleast one column is of type Currency or UOM, which will be used to show Currency/UOM filter
                  if (!hasCurrencyUOMColumn && (format.equalsIgnoreCase("currency") || format.equalsIgnoreCase("uom")) && (!isAssociatedWithDimension(columnMap) || isAlphanumericField(columnMap))) {
                    // A column formatted as currency or uom raises the currency/UOM flag, except
                    // when it is tied to a dimension and not alphanumeric.
                    hasCurrencyUOMColumn = true;
                  }

                  //Checks if there is atleast one column with checkbox
                  String sColType = getSetting(columnMap, "Column Type");
                  // Column Type is read again here, so it includes the businessobject or
                  // relationship value assigned above to untyped columns.
                  if (!hasCheckBoxColumn && sColType.equalsIgnoreCase("checkbox")) {
                    hasCheckBoxColumn = true;
                  }


                  // Numeric handling and calculations apply only to program, businessobject and
                  // relationship columns, matched case-sensitively. A column counts as numeric
                  // when isColumnNumericForCalculations says so or when it has an Arithmetic
                  // Expression, and it is then given Data Type numeric.
                  if (sColType != null && (sColType.equals("program") || sColType.equals("businessobject") || sColType.equals("relationship"))) {
                    if (isColumnNumericForCalculations(context, columnMap) || !"".equals(getSetting(columnMap,"Arithmetic Expression"))) {
                      modifySetting(columnMap, "Data Type", "numeric");

            String aEx = getSetting(columnMap, "Arithmetic Expression");
            StringList aExprList = new StringList();

            // In each ";"-separated expression that contains "=", the quoted text on the left side
            // is replaced by the key, a "|" and its translation, and the quotes are dropped.
            // Example: a quoted key K on the left becomes K|translated text.
            aExprList = FrameworkUtil.split(aEx, ";");
            for (int j = 0; j < aExprList.size(); j++) {
              String expression = (String) aExprList.get(j);
              String nlsString = "";
              String mappedString = "";
              if (expression.indexOf("=") > -1) {
                String strLHSForDuration = (String) FrameworkUtil.split(expression, "=").get(0);
                String strRHSForDuration = (String) FrameworkUtil.split(expression, "=").get(1);
                MxPattern patternForDuration = MxPattern.compile("(\\\")(\\S*.*)(\\\")");
                MxMatcher matcherForDuration = patternForDuration.matcher(strLHSForDuration);
                if (matcherForDuration.find()) {
                  nlsString = matcherForDuration.group(0);
                  mappedString = UINavigatorUtil.getI18nString(matcherForDuration.group(2), sFileId, strLanguage);
                  aEx = StringUtils.replace(aEx, strLHSForDuration, StringUtils.replace(strLHSForDuration, nlsString, matcherForDuration.group(2) + "|" + mappedString));
                }
              }
            }
            // Double quotes left in the expression are replaced with an escaped form before the
            // expression is stored back.
            modifySetting(columnMap, "Arithmetic Expression", StringUtils.replaceAll(aEx, "\"", "\\\\\""));
                    }

                      sCalcSum = getSetting(columnMap, "Calculate Sum");
                      sCalcAvg = getSetting(columnMap, "Calculate Average");
                      sCalcMax = getSetting(columnMap, "Calculate Maximum");
                      sCalcMin = getSetting(columnMap, "Calculate Minimum");
                      sCalcMedian = getSetting(columnMap, "Calculate Median");
                      sCalcStdDev = getSetting(columnMap, "Calculate Standard Deviation");
                      sCalcCustom = getSetting(columnMap, "Calculate Custom");

                      // hasCal tracks calculations for this column only and is written to its
                      // HasCalculations setting, while the table-wide has flags keep accumulating.
                      boolean hasCal = false;

                      // Each requested calculation appends one term to Calculation Expression,
                      // joined by ";". A term has the form name[emx followed by the label
                      // key|translated label]=FUNC(name), and a missing label falls back to a
                      // framework key. Example: a column Cost asking for sum and average gets two
                      // terms, ending in =SUM(Cost) and =AVE(Cost).
                      if ("true".equalsIgnoreCase(sCalcSum)) {
                        hasCalculations = true;
                        hasSum = true;
                        hasCal = true;
                        String sColName = getName(columnMap);
                        String sCalcSumLabel = getSetting(columnMap, "Calculate Sum Label");
              if ("".equals(sCalcSumLabel)) sCalcSumLabel = "emxFramework.TableCalculation.Sum";
              // Calculation labels are always translated from emxFrameworkStringResource with a
              // null language, unlike column labels, which use the suite's file and strLanguage.
              String sCalcSumTranslated = UINavigatorUtil.getI18nString(sCalcSumLabel, "emxFrameworkStringResource", null);
              String sCalSumExp = sColName + "[emx" + sCalcSumLabel + "|" + sCalcSumTranslated + "]" + "=" + "SUM(" + sColName + ")";
              String aExp = getSetting(columnMap, "Calculation Expression");
             if (!"".equals(aExp)) {
               modifySetting(columnMap, "Calculation Expression", aExp + ";" + sCalSumExp);
             } else {
               modifySetting(columnMap, "Calculation Expression", sCalSumExp);
             }
                      }

                      if ("true".equalsIgnoreCase(sCalcAvg)) {
                        hasCalculations = true;
                        hasAver = true;
                        hasCal = true;
                        String sColName = getName(columnMap);
                        String sCalcAvgLabel = getSetting(columnMap, "Calculate Average Label");
              if ("".equals(sCalcAvgLabel)) sCalcAvgLabel = "emxFramework.TableCalculation.Average";
              String sCalcAvgTranslated = UINavigatorUtil.getI18nString(sCalcAvgLabel, "emxFrameworkStringResource", null);
              String sCalAvgExp = sColName + "[emx" + sCalcAvgLabel + "|" + sCalcAvgTranslated + "]" + "=" + "AVE(" + sColName + ")";

              String aExp = getSetting(columnMap, "Calculation Expression");
                          if (!"".equals(aExp)) {
                            modifySetting(columnMap, "Calculation Expression", aExp + ";" + sCalAvgExp);
                          } else {
                              modifySetting(columnMap, "Calculation Expression", sCalAvgExp);
                      }
                      }

                      if ("true".equalsIgnoreCase(sCalcMax)) {
                        hasCalculations = true;
                        hasMax = true;
                        hasCal = true;
                        String sColName = getName(columnMap);
                        String sCalcMaxLabel = getSetting(columnMap, "Calculate Maximum Label");
              if ("".equals(sCalcMaxLabel)) sCalcMaxLabel = "emxFramework.TableCalculation.Maximum";
              String sCalcMaxTranslated = UINavigatorUtil.getI18nString(sCalcMaxLabel, "emxFrameworkStringResource", null);
              String sCalMaxExp = sColName + "[emx" + sCalcMaxLabel + "|" + sCalcMaxTranslated + "]" + "=" + "MAX(" + sColName + ")";
              String aExp = getSetting(columnMap, "Calculation Expression");
             if (!"".equals(aExp)) {
               modifySetting(columnMap, "Calculation Expression", aExp + ";" + sCalMaxExp);
             } else {
               modifySetting(columnMap, "Calculation Expression", sCalMaxExp);
             }
                      }

                      if ("true".equalsIgnoreCase(sCalcMin)) {
                        hasCalculations = true;
                        hasMin = true;
                        hasCal = true;
                        String sColName = getName(columnMap);
                        String sCalcMinLabel = getSetting(columnMap, "Calculate Minimum Label");
              if ("".equals(sCalcMinLabel)) sCalcMinLabel = "emxFramework.TableCalculation.Minimum";
              String sCalcMinTranslated = UINavigatorUtil.getI18nString(sCalcMinLabel, "emxFrameworkStringResource", null);
              String sCalMinExp = sColName + "[emx" + sCalcMinLabel + "|" + sCalcMinTranslated + "]" + "=" + "MIN(" + sColName + ")";
              String aExp = getSetting(columnMap, "Calculation Expression");
             if (!"".equals(aExp)) {
               modifySetting(columnMap, "Calculation Expression", aExp + ";" + sCalMinExp);
             } else {
               modifySetting(columnMap, "Calculation Expression", sCalMinExp);
             }
                      }

              if ("true".equalsIgnoreCase(sCalcMedian)) {
                hasCalculations = true;
                hasMedian = true;
                hasCal = true;
                String sColName = getName(columnMap);
                String sCalcMedianLabel = getSetting(columnMap, "Calculate Median Label");
                if ("".equals(sCalcMedianLabel)) sCalcMedianLabel = "emxFramework.TableCalculation.Median";
                String sCalcMedianTranslated = UINavigatorUtil.getI18nString(sCalcMedianLabel, "emxFrameworkStringResource", null);
                String sCalMedianExp = sColName + "[emx" + sCalcMedianLabel + "|" + sCalcMedianTranslated + "]" + "=" + "MEDIAN(" + sColName + ")";
                String aExp = getSetting(columnMap, "Calculation Expression");
                if (!"".equals(aExp)) {
                  modifySetting(columnMap, "Calculation Expression", aExp + ";" + sCalMedianExp);
                } else {
                  modifySetting(columnMap, "Calculation Expression", sCalMedianExp);
                }
              }

              if ("true".equalsIgnoreCase(sCalcStdDev)) {
                hasCalculations = true;
                hasStdDev = true;
                hasCal = true;
                String sColName = getName(columnMap);
                String sCalcStdDevLabel = getSetting(columnMap, "Calculate Standard Deviation Label");
                if ("".equals(sCalcStdDevLabel)) sCalcStdDevLabel = "emxFramework.TableCalculation.StandardDeviation";
                String sCalcStdDevTranslated = UINavigatorUtil.getI18nString(sCalcStdDevLabel, "emxFrameworkStringResource", null);
                String sCalStdDevExp = sColName + "[emx" + sCalcStdDevLabel + "|" + sCalcStdDevTranslated +"]" + "="
                + "STDDEV(" + sColName + ")";
                String aExp = getSetting(columnMap, "Calculation Expression");
                if (!"".equals(aExp)) {
                  modifySetting(columnMap, "Calculation Expression", aExp + ";" + sCalStdDevExp);
                } else {
                  modifySetting(columnMap, "Calculation Expression", sCalStdDevExp);
                }
              }


            // The custom calculation goes into Arithmetic Expression instead, after that setting
            // was already processed above. Its term has the fixed tag emxCustom and
            // CUSTOMCALC('name',name) on its right side.
            if ("true".equalsIgnoreCase(sCalcCustom)) {
              hasCalculations = true;
              hasCustom = true;
              hasCal = true;
              String sColName = getName(columnMap);
              String sCalcCustomLabel = getSetting(columnMap, "Calculate Custom Label");
              if ("".equals(sCalcCustomLabel)) sCalcCustomLabel = "emxFramework.TableCalculation.Custom";
              String sCalcCustomTranslated = UINavigatorUtil.getI18nString(sCalcCustomLabel, "emxFrameworkStringResource", null);
              String sCalCustomExp = sColName + "[emxCustom|" + sCalcCustomTranslated + "]" + "=" + "CUSTOMCALC('" + sColName + "',"+ sColName + ")";
              String aExp = getSetting(columnMap, "Arithmetic Expression");
              if (!"".equals(aExp)) {
                modifySetting(columnMap, "Arithmetic Expression", aExp + ";" + sCalCustomExp);
              } else {
                modifySetting(columnMap, "Arithmetic Expression", sCalCustomExp);
              }
            }
            modifySetting(columnMap,"HasCalculations", hasCal?"true":"false");

            }


              //Checking if a column is eligible for Mass Update
              boolean val =canMassUpdate(context, columnMap);
              // Mass update is switched off when canMassUpdate refuses; otherwise any existing
              // Mass Update setting is kept.
              if(!val)
                modifySetting(columnMap,"Mass Update","false");

                    // The default value is computed for each column and stored under "_default_".
                    columnMap.put("_default_", getDefaultValue(context,columnMap,paramMap));




              if (isSB) {
                // Type-ahead is configured only for structure-browser columns, after all other
                // settings are final.
                UISearchUtil.configureTypeAhead(context, columnMap);
              }

              // Only columns that reach this point are returned and counted by the split
              // calculation below.
              finalColumns.add(columnMap);


             }

           // The split parameter is calculated on the processed column set, after the columns
           // have been validated, so that the count matches the columns returned here.

           String frozenPaneSettings = "";
           String isStructureCompare = getValue(paramMap,"IsStructureCompare");
          selectedTable = getValue(paramMap,"selectedTable");
           Boolean isUserTableBoolean = Boolean.valueOf(false);

            // The isUserTable result is looked up once and cached in paramMap as a Boolean, so
            // later calls with the same paramMap reuse it.
            if(paramMap.get("userTable") == null){
                  isUserTableBoolean = isUserTable(context,selectedTable);
                  paramMap.put( "userTable", isUserTableBoolean.booleanValue());
            }else {
              isUserTableBoolean = (Boolean)paramMap.get("userTable");
            }
           isUserTable = isUserTableBoolean.booleanValue();

           if (selectedTable != null || !"".equals(selectedTable)) {
               // User tables take frozen columns from customFreezePane; other tables take them
               // from freezePane.
               if (!isUserTable) {
               // table is not a custom table, look for standard frozen panes
               frozenPaneSettings = getValue(paramMap, "freezePane");
               } else {
               // table is a custom table, look for customized frozen panes
              frozenPaneSettings = getValue(paramMap, "customFreezePane");
               }
         }

        //calculate the split using frozen panes settings
        int splitCalc = calculateSplitParameter(paramMap, finalColumns, frozenPaneSettings);

        //if not set, default to 1
        if (splitCalc != 0){
            // calculateSplitParameter has already moved the frozen columns to the front of
            // finalColumns. A split of 0, meaning no frozen name matched, is stored as "1", and
            // the value is stored as a string.
            paramMap.put("split",  new Integer(splitCalc).toString() );
        } else {
              paramMap.put("split", "1");
        }

              //Putting the HasMergedCell variable into the map. This will be useful when there is merged cells
              //in the table
              paramMap.put("HasMergedCell", hasMergedCell?Boolean.TRUE:Boolean.FALSE);

              //Putting the HasAutoFilter variable into the map. This will be useful when there is auto filter column
              //in the table
              tableData.put("HasAutoFilter", hasAutoFilterColumn?Boolean.TRUE:Boolean.FALSE);

              // Putting the HasCurrencyUOM variable into the map. This will be useful when there is atleast one column of type currency or UOM.
              tableData.put("HasCurrencyUOM", hasCurrencyUOMColumn?Boolean.TRUE:Boolean.FALSE);

              //Putting the HasCheckBox variable into the map. This will be handy while its being used in the .jsp pages
              tableData.put("HasCheckBox", hasCheckBoxColumn?Boolean.TRUE:Boolean.FALSE);

              // groupHeaderMap is stored even when empty, that is, when no column had a Group
              // Header.
              tableData.put("HasGroupHeader", hasGroupHeader?Boolean.TRUE:Boolean.FALSE);
              tableData.put("GroupHeaderMap", groupHeaderMap);

              // Each calculation flag is true when at least one returned column requested that
              // calculation.
              tableData.put("HasCalculations", hasCalculations?Boolean.TRUE:Boolean.FALSE);
              tableData.put("HasSum", hasSum?Boolean.TRUE:Boolean.FALSE);
              tableData.put("HasAverage", hasAver?Boolean.TRUE:Boolean.FALSE);
              tableData.put("HasMaximum", hasMax?Boolean.TRUE:Boolean.FALSE);
              tableData.put("HasMinimum", hasMin?Boolean.TRUE:Boolean.FALSE);
              tableData.put("HasMedian", hasMedian?Boolean.TRUE:Boolean.FALSE);
              tableData.put("HasStandardDeviation", hasStdDev?Boolean.TRUE:Boolean.FALSE);
              tableData.put("HasCustom", hasCustom?Boolean.TRUE:Boolean.FALSE);

              tableData.put("HasDiffCodeColumn", hasDiffCodeColumn?Boolean.TRUE:Boolean.FALSE);

              tableData.put("HasValidateAll", hasValidateAll?Boolean.TRUE:Boolean.FALSE);

              } // end if columns.size()

        } // end try

        catch(Exception e) {
          throw new FrameworkException(e.toString());
        }

        return finalColumns;
   }


    //Method to check if a column is eligible for mass update
    protected boolean canMassUpdate(Context context, HashMap columnMap) {
      // The result starts as true. When Add Input Type and Lookup Input Type are set, each
      // requires Input Type to equal it. The lookup check runs last, so its result replaces the
      // add check's: with Input Type combobox, Add textbox and Lookup combobox, the result is
      // true.
      boolean canMassUpdate = true;

      String inputType =getSetting(columnMap,"Input Type");

      String addInputType = getSetting(columnMap,"Add Input Type");

      String lookupInputType = getSetting(columnMap,"Lookup Input Type");

      String columnType = getSetting(columnMap, "Column Type");

      String selectExp = "";

      if(columnType.equals("businessobject")) {
        selectExp = getBusinessObjectSelect(columnMap);
      } else if(columnType.equals("relationship")) {
        selectExp = getRelationshipSelect(columnMap);
      }

      String isRangeProgram = getSetting(columnMap,"isRangeProgramFromTCL");
      if(addInputType.length() > 0 )
        canMassUpdate =  inputType.equals(addInputType);

      if(lookupInputType.length() >0 )
        canMassUpdate =  inputType.equals(lookupInputType);

      // The flag set by processColumns is compared case-insensitively. A range backed by a program
      // always blocks mass update, while null or any other value keeps the earlier result.
      if(null != isRangeProgram && (isRangeProgram == "true" || "true".equalsIgnoreCase(isRangeProgram))){
        canMassUpdate = false;
      }

      return canMassUpdate;

    }


    /**
     * This method will rearrange the columns based on freeze pane (frozen columns) settings.
     * The frozen columns are moved to the front of the list in the order of the settings.
     * The split count will be the number of arranged frozen pane columns.  If there are no frozen
     * columns, then this method will return 0.
     * @param params A map containing request paramaters
     * @param columns A MapList containing the selected columns for this table.
     * @param frozeColumns A String with the freeze pane settings for this table.
     * @return int The number of frozen columns.
     */
    @SuppressWarnings("unchecked")
    public int calculateSplitParameter(HashMap params, MapList columns, String frozeColumns) {

          String IsStructureCompare = getValue(params,"IsStructureCompare");

          int splitCount = 0;

          // A null or empty freeze setting leaves the columns untouched and returns 0.
          if (frozeColumns != null && frozeColumns.length() > 0) {

              StringTokenizer frozeColSettting = new StringTokenizer(frozeColumns, ",");

              // index marks the end of the frozen block. Each search starts there, so a column
              // that was already moved is not found again, and names with no matching column are
              // ignored.
              int index = 0;
              while (frozeColSettting.hasMoreTokens()) {
                  // Tokens are trimmed, so a setting such as "A, B" matches columns A and B.
                  String freezeColName = frozeColSettting.nextToken().trim();

                  // find the position of the frozen column.
                  for (int i=index;i<columns.size();i++) {

                      HashMap po = (HashMap)columns.get(i);

                      if (freezeColName.equals(getName(po))) {

                          // The split count is limited to one less than the number of columns,
                          // or to the number of columns when comparing structures.
                          int compareColLength = columns.size()-1;
                          // Structure-compare mode is recognised only by the exact upper-case
                          // value "TRUE".
                          if("TRUE".equals(IsStructureCompare))
                            compareColLength = columns.size();
                          if (splitCount < compareColLength) {
                            splitCount++;
                          }

                          //move the frozen column behind the frozen columns already arranged
                          columns.remove(i);
                          columns.add(index, po);
                          index++;
                          break;
                      }
                  }
              }
          }

          return splitCount;
      }

}
