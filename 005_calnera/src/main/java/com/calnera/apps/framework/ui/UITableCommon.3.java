/*
 * Prepares a table's column definitions for rendering. processColumns walks the configured columns
 * and drops those ruled out by the structure browser selection mode or by displayFieldEditable. It
 * checks each remaining column's access against one business object, fills in defaults, translated
 * labels and hrefs, and returns the columns the user may see. Along the way it gathers table-wide
 * flags, such as auto filter, currency, checkbox, group header, merged cell and calculation flags,
 * into outputMap and settingsMap, then uses calculateSplitParameter to move freeze pane columns to
 * the front. The three auto filter lists are static, so every instance shares them once the first
 * call has filled them.
 */
package com.calnera.apps.framework.ui;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.UOMUtil;
import com.calnera.jsystem.util.MxMatcher;
import com.calnera.jsystem.util.MxPattern;
import com.calnera.jsystem.util.StringUtils;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * The <code>UITableCommon</code> class provides common functionality
 * shared by the table components.
 */
public class UITableCommon extends UIComponent
{
  /** True string value. */
  protected static final String TRUE = "true";

  /** False string value. */
  protected static final String FALSE = "false";
  /** Cached auto filter inclusion and exclusion lists. */
  protected static StringList autoFilterBasicInclusionList = null;
  /**
   * Filled together with the basic inclusion list on the first processColumns call, from comma
   * separated properties, and stored as unmodifiable copies.
   */
  protected static StringList autoFilterAttributeInclusionList = null;
  protected static StringList autoFilterAttributeExclusionList = null;

  /**
   * Returns the accessible columns after processing. xmlMapList is edited in place, because
   * rejected structure browser checkbox columns and display-editable columns are removed from it.
   * Each kept column map is also changed in place with defaults and translations. Every exception,
   * including the FrameworkExceptions thrown here for misconfigured columns, is rethrown as a
   * FrameworkException that carries only the original's toString text.
   */
  public MapList processColumns(Context context, HashMap outputMap, MapList xmlMapList, HashMap settingsMap) throws FrameworkException
  {
    MapList mlColumns = new MapList();
    try{
	  String sSuiteDirectory      = getValue(settingsMap, "suiteDirectory");
	  String languageStr		  = getValue(settingsMap, "languageStr");
	  String sAutoFilter          = getValue(settingsMap, "autoFilter");
	  String reqLocale            = languageStr;
	  // The request language becomes the locale used to translate labels, alt text and tooltips.
	  Locale defaultLocale        = new Locale(reqLocale);
	  // Calculation labels are looked up in English, so the text built into calculation
	  // expressions does not depend on the user's language.
	  Locale enSetLocale          = new Locale("en");
	  // information for special columns
	  boolean StructureBrowser     = "structureBrowser".equalsIgnoreCase(getValue(settingsMap, "uiType"));
	  String sBasicIncl            = EnoviaResourceBundle.getProperty(context, "emxFramework.AutoFilter.Basic.InclusionList");
	  /* special columns configuration */
	  String sAttribIncl          = EnoviaResourceBundle.getProperty(context, "emxFramework.AutoFilter.Attribute.InclusionList");
	  String sAttribExcl          = EnoviaResourceBundle.getProperty(context, "emxFramework.AutoFilter.Attribute.ExclusionList");
	  // The class lock makes the lazy fill happen once even under concurrent requests. Only the
	  // first list is tested because all three are assigned together inside the lock. The three
	  // properties above are still read on every call.
	  synchronized (UITableCommon.class) {             	
		  if(autoFilterBasicInclusionList==null){  	
			  autoFilterBasicInclusionList=FrameworkUtil.split(sBasicIncl,",").unmodifiableCopy();		      
			  autoFilterAttributeInclusionList=FrameworkUtil.split(sAttribIncl,",").unmodifiableCopy();
		      autoFilterAttributeExclusionList=FrameworkUtil.split(sAttribExcl,",").unmodifiableCopy();
		  }
	  }
	  // check for access with custom program
	  String objectId = getValue(settingsMap, "objectId");
	  // The object used for access checks is the requested object when objectId is non-empty,
	  // otherwise the user's person object if that schema exists, otherwise null.
	  BusinessObject bo = null;
	  if(objectId.length() > 0) {
		  bo = new BusinessObject(objectId);
	  } else if(PersonUtil.isPersonObjectSchemaExist(context)){
		  bo = PersonUtil.getPersonObject(context);
	  }
	  String sRegisteredSuite     = "";
	  String sLabel               = "";
	  String sHRef                = "";
	  String sColumnType          = "";

	  String sBusinessObjectSelect = "";
	  HashMap hmTabData  = new HashMap();
	  String sSortable ="";

	  // Table-level flags are kept as 0 or 1. Each becomes 1 at the first column that qualifies,
	  // is never reset, and is turned into a Boolean in the output maps at the end.
	  int doAutoFilterCustomization = 0;
	  int bIsToHighlightAllCurrencyCells= 0;
	  int bIsToHighlightCheckboxCells= 0;
	  int bHasGroupHeader= 0;
	  int hasMergedCell = 0;
	  int hasDiffCode = 0;
	  int hasValidateAll = 0;
	  // Keyed by the name of the first column in a run of adjacent columns that share one Group
	  // Header. The two strings track the current run.
	  HashMap groupHeaderMap = new HashMap();
	  String previousGroupName="";
	  String previousGroupHeader="";
	  int hasCalculations = 0;
	  int hasSum = 0;
	  int hasAverage = 0;
	  int hasMaximum = 0;
	  int hasMinimum = 0;
	  int hasMedian = 0;
	  int hasStdDev = 0;
	  int hasCustom = 0;
	  
	  boolean logPerformance = false;
	  
	  String columnName =null;
	  long lStartTime = 0;
	  long lEndTime = 0;
	  
	  // Only the presence of the key turns logging on; its value is ignored.
	  if(settingsMap != null && settingsMap.containsKey("logPerformance"))
	  {
		  logPerformance = true;
		  settingsMap.put("logProcessColumns", new StringBuilder());
	  }
      // When the column list is null or empty, nothing below is written: no split setting and none
      // of the output flags.
      if (xmlMapList != null && xmlMapList.size() > 0) {
        for (int i = 0; i < xmlMapList.size(); i++) {  

          // special treatment for checkbox column in structure browser
          String sSelection = getValue(settingsMap, "selection");
          // The selection value comes from settingsMap, so this condition has the same result for
          // every column even though it is read on each pass.
          if (StructureBrowser && ("multiple".equalsIgnoreCase(sSelection) || "single".equalsIgnoreCase(sSelection))) {
            HashMap hmColumn = (HashMap)xmlMapList.get(i);
            // in structure browser the table may have checkbox columns
            // that come with a true image, so only ignore checkbox columns without one
            sColumnType = getSetting(hmColumn, "Column Type");
            String sTrueImageSrc = getSetting(hmColumn, "True Image");
            if (sColumnType.equalsIgnoreCase("checkbox") && (sTrueImageSrc.length() == 0)) {
              // Removing from the caller's list shifts the next column into index i, so i is
              // decremented to visit that column on the next pass.
              xmlMapList.remove(i);
              i--;
              continue;
            }
          }

          HashMap column = (HashMap)xmlMapList.get(i);
          // Columns for which displayFieldEditable is true are removed the same way and produce no
          // output column.
          if(displayFieldEditable(context, column))
          {
              xmlMapList.remove(i);
              i--;
          } else
          {
              sColumnType = getSetting(column, "Column Type");
              
              // replace the new window icon with the small new window icon
              String icon = getSetting(column, "Column Icon");
              if(icon!=null && icon.contains("iconNewWindow.gif"))
              {
                  column.put("label", "<img src=\"../common/images/iconSmallNewWindow.png\"></img>");
                  column.put("alt", EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", defaultLocale, "emxFramework.Common.Tooltip.NewWindow"));
              }

             if (sColumnType.equalsIgnoreCase("Image") ) {
                 if ( !column.containsKey("alt") ) {
                    column.put("alt", EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", defaultLocale, "emxFramework.Common.Tooltip.Image"));
                 }
                 // Image columns are left out of the result unless the user's images-in-tables
                 // preference is Yes, but they stay in xmlMapList; their alt text has already been
                 // set.
                 if( !"Yes".equalsIgnoreCase((PersonUtil.getImagesTables(context)) )) {
                     continue;
                 }
             }
             
             // for column type = File and alt is not defined on table, set alt = Attachments
             if (sColumnType.equalsIgnoreCase("File") ) {
                 if ( !column.containsKey("alt") ) {
                    column.put("alt", EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", defaultLocale, "emxFramework.Common.Tooltip.Attachments"));
                 }
             }
             
             boolean checkAccess = true;
            
            HashMap hmSettings = getSettings(column);
            columnName = getName(column);
            if(logPerformance)
            {
            	// The current column name is placed in settingsMap before the access check, so the
            	// check sees which column is being processed.
            	settingsMap.put("logColumnName",columnName);
            }
            // The outcome is stored on the column as "true" or "false". Denied columns are neither
            // processed further nor added to the result.
            checkAccess = UINavigatorUtil.checkAccessForSettings(context, bo, settingsMap, hmSettings);

              column.put("hasAccess", Boolean.valueOf(checkAccess).toString());
              if (checkAccess) {
                   // make sure label is NLS relevant, but there is no need to translate blank labels.
                   // check if it contains any tags
                   sLabel = getLabel(column);
                   // Labels containing angle brackets are made well-formed HTML before
                   // translation.
                   if(sLabel!=null && (sLabel.contains("<") || sLabel.contains(">")))
                   {
                       sLabel = UINavigatorUtil.makeWellFormedHTML(context, sLabel);
                   }
                   String alt = getAlt(column);
                   
                   // isGrid flags of the column and of the settings
                   boolean bOnNationalMode = false;
                   boolean bCorrectUsage = false;
                   if(column.containsKey("isGrid")) {
                       bOnNationalMode = column.get("isGrid").equals("true");
                   }
                   if(settingsMap.containsKey("isGrid")) { bCorrectUsage = settingsMap.get("isGrid").equals("true");}                 
                   
                   // A blank label becomes a non-breaking space and the column is made
                   // non-sortable. Because Sortable is now false, the sortable default further
                   // down does not switch it back.
                   if (sLabel.length() == 0)
                   {
                         sLabel = "&nbsp;";
                         modifySetting(column, "Sortable",UITableCommon.FALSE);
                   }

                  sHRef  = getHRef(column);
                  sColumnType =  getSetting (column, "Column Type");
                  String fieldType =  getSetting (column, "Field Type");
                  String sInputType = getSetting (column, "Input Type");
                  sBusinessObjectSelect = getBusinessObjectSelect(column);
                  
                 //Performing for all cases in common, since for attribute the column type is an empty string. 
                 String attributeName = UOMUtil.getAttrNameFromSelect(sBusinessObjectSelect);
                 if(attributeName!=null && !"".equals(attributeName) && !"null".equals(attributeName))
                 {
                     column.put("Attribute Data Type", UICache.getAttributeType(context, attributeName));
                     
                     if ("attribute".equalsIgnoreCase(fieldType) && "combobox".equalsIgnoreCase(sInputType))
                     {
                         boolean isRangeProgram = false;
                         // For combobox attribute fields, the attribute's range is printed through
                         // MQL. Output containing "uses program" marks a program-driven range, and
                         // canMassUpdate later reads that mark to turn mass update off.
                         String  sModValue  = MqlUtil.mqlCommand(context, "print attribute $1 select $2 dump $3", new String []{ attributeName, "range", "|"});
                         if(sModValue.indexOf("uses program")> (-1))
                         {
                             isRangeProgram =  true;
                         }
                         modifySetting(column, "isRangeProgramFromTCL", Boolean.toString(isRangeProgram));
                     }
                 }
                 
                  // Explicit types are only validated here. Program columns need a program setting
                  // and icon columns need a Column Icon; otherwise processing fails with an
                  // exception naming the column.
                  if (sColumnType.length() > 0)
                  {
                    if (sColumnType.equalsIgnoreCase("program") ||
                            sColumnType.equalsIgnoreCase("programHTMLOutput"))
                    {
                      if (getSetting(column, "program").length() == 0) {
                        throw new FrameworkException("Invalid program column setting for  : " + columnName);
                      }
                    }
                    else if (sColumnType.equalsIgnoreCase("icon"))
                    {
                      if (getSetting(column, "Column Icon").length() == 0) {
                        throw new FrameworkException("Invalid Icon column setting for  : " + columnName);
                      }
                    }
                    else if (sColumnType.equalsIgnoreCase("checkbox")) {
                      /* no validation yet */
                    }
                  } else {
                    // With no Column Type, the type is inferred: a business object select takes
                    // precedence over a relationship select, and a column with neither is
                    // rejected.
                    if (sBusinessObjectSelect.length() > 0) {
                      modifySetting(column, "Column Type","businessobject");
                    }
                    else if (getRelationshipSelect(column).length() > 0) {
                      modifySetting(column, "Column Type","relationship");
                    }
                    else {
                      throw new FrameworkException("Invalid select expression for column : " + columnName);
                    }
                  }
                   
                  // set default of format type
                  // this needs to be set before processing NLS
                  String sFormat = getSetting(column, "format");
                  // With no format given, dimension-bound non-alphanumeric fields get uom and
                  // every other column gets alphanumeric.
                  if (sFormat.length() == 0) {
                	  // dimension-associated fields that are not alphanumeric use the uom format
                	  if(isAssociatedWithDimension(column) && !isAlphanumericField(column)){
                		  sFormat = "uom";
                	  }
                	  else {
                		  sFormat = "alphanumeric";
                	  }
                    modifySetting(column, "format",sFormat);
                  }
                    
                   // make sure strings are NLS relevant
                  // get the registered suite
                  sRegisteredSuite = getSetting(column, "Registered Suite");
                  
                  String stringResFileId = "";
                  // Without a registered suite, the resource file id stays empty and
                  // sSuiteDirectory keeps the value taken from the settings.
                  if (sRegisteredSuite.length() != 0) {
                    sSuiteDirectory = UINavigatorUtil.getRegisteredDirectory(context, sRegisteredSuite);
                    stringResFileId = UINavigatorUtil.getStringResourceFileId(context,sRegisteredSuite);
                  }
                  if (sLabel.length() > 0) {
					sLabel = EnoviaResourceBundle.getProperty(context, stringResFileId, defaultLocale, sLabel);
					// A result that still contains emxFramework is cut to the text after its last
					// dot, so a key such as emxFramework.Label.Name is shown as Name.
					if(sLabel.indexOf("emxFramework")>-1){
						sLabel = sLabel.substring(sLabel.lastIndexOf(".")+1, sLabel.length());
					}
                    // added here so that case is caught like "STRING_Date$<parent.property[DateMode]>STRING_Date"
                    if (sLabel.indexOf("$<") >= 0) {
                        sLabel = UIExpression.substituteValues(context, sLabel);
                    }
                    
                    // Underscores become spaces, so Part_Number becomes Part Number. This is
                    // skipped when the column's isGrid flag is true or the label contains an image
                    // tag.
                    if (!bOnNationalMode && !sLabel.contains("<img ")) {
                         sLabel = FrameworkUtil.findAndReplace(sLabel,"_"," ");  
					}
                    
                    // The translated label replaces the column's label only when the settings
                    // isGrid flag is not true.
                    if(!bCorrectUsage)
                    {                     
                        column.put("label", sLabel);                     
                    }                 
                  }
                  if (alt != null && alt.length() > 0) {
                      // Alt text goes through the same resource lookup and expression substitution
                      // as the label, but it keeps its underscores and is stored whatever the
                      // isGrid flags are.
                      alt = EnoviaResourceBundle.getProperty(context, stringResFileId, defaultLocale, alt);
                      if(alt.indexOf("$<") >= 0) {
                          alt = UIExpression.substituteValues(context, alt);
                      }
                      
                      
                      column.put("alt", alt);                  
                  }
                  
                  if(sHRef!=null && sHRef.length()!=0)
                  {
                      // When either isGrid flag is true and the href has no isGrid parameter, one
                      // is appended with ? or & as needed: a.jsp becomes a.jsp?isGrid=true, and
                      // a.jsp?x=1 becomes a.jsp?x=1&isGrid=true.
                      if((bOnNationalMode || bCorrectUsage)	&& sHRef.indexOf("isGrid")<0){
                            //Add ? or & depending on the existing parameters to the href before appending isGrid
                           String delimator = "?";
                           if(sHRef.indexOf("?")!=-1)
                               delimator = "&";
                           sHRef = sHRef + delimator + "isGrid=true";
                       }
                      // The suite directory check below runs after parsing, against the parsed
                      // href.
                      sHRef = UINavigatorUtil.parseHREF(context, sHRef, sRegisteredSuite);

                      // make sure HREF always has a suit directory defined
                      if (sHRef.indexOf("emxSuiteDirectory=") == -1) {
                          sHRef += (sHRef.indexOf("?") == -1) ? "?" : "&";
                          sHRef += "emxSuiteDirectory=" + sSuiteDirectory;
                      }
                      
                      // carry the additional toolbar parameters over to the href
                      String otherTollbarParams = (String)settingsMap.get("otherTollbarParams");
  					// Each listed name except treeLabel and isStructure is appended with its value
  					// from settingsMap. For example, with list "a,treeLabel" and a=1 the href
  					// gains &a=1&otherTollbarParams=a,treeLabel.
  					if(otherTollbarParams !=null && !"".equals(otherTollbarParams)) {
  						StringList otherTollbarParamsList = FrameworkUtil.split(otherTollbarParams, ",");
  						String strTemp = "";
  						for(int z=0;z<otherTollbarParamsList.size();z++) {
  							String currentPrioperty = (String)otherTollbarParamsList.get(z);
  							if(currentPrioperty.equals("treeLabel") || currentPrioperty.equals("isStructure")){
  								continue;
  							}
  							if("".equals(strTemp)) {
  								strTemp = strTemp + currentPrioperty; 
  							}else {
  								strTemp = strTemp + ","+ currentPrioperty;
  							}
  							sHRef += "&" + currentPrioperty + "=" + (String)settingsMap.get(currentPrioperty);
  						}
  						if(!"".equals(strTemp)) {
  							// The full original list, including any skipped names, is passed on,
  							// but only when at least one name was appended.
  							sHRef += "&otherTollbarParams=" + otherTollbarParams;
  						}
  					}
    				
                      column.put("href", sHRef);                
                  }

                  // default to not editable
                  if (getSetting(column, "Editable").length() == 0) {
                    modifySetting(column, "Editable", "false");
                  }
                    
                  sSortable = getSetting(column, "Sortable");
                  String sColTargetLocation = getSetting(column, "Target Location");
                  // For dimension-bound non-alphanumeric fields, the configured target and window
                  // size are blanked. The defaults below therefore force a popup of 700 by 600 for
                  // them.
                  if(isAssociatedWithDimension(column) && !isAlphanumericField(column)){
                	  sColTargetLocation = "";
                  }
                  String sWidth= getSetting(column, "Window Width");
                  String sHeight =getSetting(column, "Window Height");
                  if(isAssociatedWithDimension(column) && !isAlphanumericField(column)){
                	  sHeight = "";
                	  sWidth = "";
                  }
                  // default to not modal
                  if (getSetting(column, "Popup Modal").length() == 0) {
				      modifySetting(column, "Popup Modal", UITableCommon.FALSE);
				  }
                  // default to sortable
                  if (sSortable.length() == 0) {
                    modifySetting(column, "Sortable", UITableCommon.TRUE);
                  }
                  if (sColTargetLocation.length() == 0) {
                    sColTargetLocation = "popup";
                    modifySetting(column, "Target Location", sColTargetLocation);
                  }
                  if(sColTargetLocation.equalsIgnoreCase("popup"))
                  {
                      if (sWidth.length() == 0) {
                          modifySetting(column,"Window Width","700");
                      }
                      if (sHeight.length() == 0) {
                          modifySetting(column,"Window Height", "600");
                      }
                  }
                  // for AutoFilter
                  if (!"false".equalsIgnoreCase(sAutoFilter)) {
                    // Skipped only when autoFilter is exactly false, ignoring case. Once any
                    // column reports a customization, the flag stays 1 for the rest of the loop.
                    doAutoFilterCustomization = this.updateAutoFilterSettings(context,column, StructureBrowser)?1:doAutoFilterCustomization;
                  }
                  
                  // Multi Column Header (Group)
                  // if GroupHeader get the column data needs to group
                  // and create a collection
                  String sGroupHeader = getSetting(column,"Group Header");
                  // Example: columns A and B with header H, then C with none. A starts an entry
                  // under A with colSpan 1, B raises it to 2, and C ends the run; a later column
                  // with header H would start a new entry under its own name.
                  if(sGroupHeader.length()>0){
                    if(!sGroupHeader.equals(previousGroupHeader)){
                    	previousGroupName = columnName;
                    }
                    bHasGroupHeader = 1;
                    HashMap colData = new HashMap();
                    String temp="";
                    previousGroupHeader = sGroupHeader;
                    if(groupHeaderMap.containsKey(previousGroupName)){
                        colData = (HashMap)groupHeaderMap.get(previousGroupName);
                        Integer iCol = (Integer)colData.get("colSpan");
                        iCol = new Integer(iCol.intValue()+1);
                        colData.put("colSpan", iCol);
                        groupHeaderMap.put(previousGroupName, colData);
                    }
                    else {
                        previousGroupName = columnName;
                        Integer iCol = new Integer(1);
                        String strResFileId = stringResFileId;
                        // Group headers are translated with the session locale, not with the
                        // request language used for labels.
                        temp = EnoviaResourceBundle.getProperty(context,strResFileId,context.getSession().getLocale(),sGroupHeader);
                          if(temp.indexOf("$<") >=0 ){
                            temp = UIExpression.substituteValues(context,temp);
                          }
                        colData.put("colSpan", iCol);
                        colData.put("translatedHeader", temp);
                        groupHeaderMap.put(previousGroupName, colData);
                    }
                  } else{
                      previousGroupHeader ="";
                  }
                  
                  // Return Mergecell info regarless of group header
                  String sHeaderName = getSetting(column, "Group Name");
                  String sRowNumber = getSetting(column, "Row Number");
                  String sRowSpan = getSetting(column, "Row Span");
                  // a column that does not set a group but has rowspan
                  if( sHeaderName.length() <=0 && "1".equals(sRowSpan))
                      hasMergedCell = 1;
                  // a column that sets a group and is on the 2nd row or has rowspan
                  if( sHeaderName.length() >0 && ("2".equals(sRowNumber) || "1".equals(sRowSpan)))
                      hasMergedCell = 1;
                  
                  // check if Diff Code is assigned to this column
                  String sHasDiffCode = "";

                  // The Diff Code setting is read only for columns named in the comma separated
                  // compareBy setting; any non-empty value sets the table flag.
                  StringList compareByList = FrameworkUtil.split(getValue(settingsMap, "compareBy"), ",");
                  for(int j=0; j < compareByList.size(); j++){
                  	String compareby_colName = (String)compareByList.get(j);
                  	if(compareby_colName.equals(getName(column))){
                  		sHasDiffCode = getSetting(column, "Diff Code");
                  	}
                  }	          	
                  if(sHasDiffCode!=null && !"".equals(sHasDiffCode)){
                  	hasDiffCode = 1;
                  }
                  
                  // check if ValidateAll is assigned to this column
                  String sValidateAll="";
                  
                  sValidateAll = getSetting(column, "ValidateAll");
                  if(sValidateAll!=null && !"".equals(sValidateAll)){
                  	hasValidateAll = 1;
                  }

                  
                  // there is a space for a currency cell even if the data is empty.
                  // <td><img width="5" border="0"/></td>                  
                  if((bIsToHighlightAllCurrencyCells==0)&&(sFormat.equalsIgnoreCase("currency") ||  sFormat.equalsIgnoreCase("uom")) && (!isAssociatedWithDimension(column) || isAlphanumericField(column))){                    	                	
                	  // Columns with a currency or uom format set this flag, except
                	  // dimension-bound non-alphanumeric fields, even though those were given the
                	  // uom format above.
                	  bIsToHighlightAllCurrencyCells = 1;
                  }
                  
                  // flag tables that have a checkbox column
                 sColumnType =  getSetting (column, "Column Type");
                  // Column Type is read again so that inferred businessobject and relationship
                  // types are seen. Only an explicit checkbox type sets this flag.
                  if( bIsToHighlightCheckboxCells==0 && sColumnType.equalsIgnoreCase("checkbox")){
                    bIsToHighlightCheckboxCells = 1;
                  }
                  // Data Type ArithmeticExpression
                  // Checks to see if the column contains only valid numeric data
                  if (sColumnType != null && (sColumnType.equals("program") || (sColumnType.equals("businessobject") || (sColumnType.equals("relationship")))))
                  {
                	  // A column becomes numeric when its data suits calculations or when it
                	  // carries an Arithmetic Expression.
                	  boolean isNumericForCalculations = isColumnNumericForCalculations(context, column);
                	  if(isNumericForCalculations || !"".equals(getSetting(column, "Arithmetic Expression")))
              		  {
                		  modifySetting(column,"Data Type","numeric");
                		  
                          // Handle quotes in calculation string.
                		  String applyCalc = getSetting(column, "Arithmetic Expression");
                		  StringList calcList = new StringList();
                		  calcList = FrameworkUtil.split(applyCalc,";");
                          // Each semicolon-separated part whose left side is quoted has that
                          // quoted text replaced by key|translated label. For example,
                          // "emxX.Key"=A+B becomes emxX.Key|label=A+B, where group 2 of the match
                          // is the text between the quotes.
                          for(int ii=0;ii<calcList.size();ii++) {
                              String calcExp=(String) calcList.get(ii);
                              String strExp="";                            
                              String modifiedCalcExpression = "";
                              if(calcExp.indexOf("=")>-1) {
                                  strExp = (String)(FrameworkUtil.split(calcExp,"=")).get(0);
                                  modifiedCalcExpression = (String)(FrameworkUtil.split(calcExp,"=")).get(1);
                                  MxPattern lPattern =MxPattern.compile("(\\\")(\\S*.*)(\\\")");
                                  MxMatcher matcher =  lPattern.matcher(strExp);  
                                  
                                  if(matcher.find()){                                     
                                      String matchingString = matcher.group(0);
                                      String keyName = matcher.group(2);
                                      String lblResFileId = stringResFileId;
                                      String label = EnoviaResourceBundle.getProperty(context, lblResFileId, defaultLocale,keyName);
                                      String newExp = keyName+"|"+label;
                                      newExp = StringUtils.replace(strExp,matchingString,newExp);
                                      //Modify calcExp
                                      applyCalc = StringUtils.replace(applyCalc,strExp,newExp);
                                  }
                              }                          
                          }
                          // Any double quotes still left are replaced with backslash-escaped
                          // quotes before the expression is stored back.
                          applyCalc = StringUtils.replaceAll(applyCalc, "\"", "\\\\\"");
                          modifySetting(column,"Arithmetic Expression",applyCalc);
                	  }

       	                  // check for Calculate Sum
						  String sCalcSum = getSetting(column, "Calculate Sum");
						  String sCalcAverage = getSetting(column, "Calculate Average");
						  String sCalcMaximum = getSetting(column, "Calculate Maximum");
						  String sCalcMinimum = getSetting(column, "Calculate Minimum");
						  String sCalcMedian = getSetting(column, "Calculate Median");
						  String sCalcStdDev = getSetting(column, "Calculate Standard Deviation");
						  String sCalcCustom = getSetting(column, "Calculate Custom");
                          // hasCalculation belongs to this column and is written as its
                          // HasCalculations setting, while hasCalculations is the table-wide flag.
                          boolean hasCalculation = false;
                          if( TRUE.equalsIgnoreCase(sCalcSum)) {
                            hasCalculations = 1;
                            hasSum = 1;
                            hasCalculation = true;
                            String calcName = getName(column);
                            String calcKey = getSetting(column, "Calculate Sum Label");      
                            if("".equals(calcKey))
                          	  calcKey = "emxFramework.TableCalculation.Sum";
                            String calcLabel = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", enSetLocale, calcKey);
                            // For a column Cost using the default key, this gives
                            // Cost[emxemxFramework.TableCalculation.Sum|label]=SUM(Cost), where
                            // label is the key's English text. It is joined to any existing
                            // Calculation Expression with a semicolon.
                            String calcExpression = calcName + "[emx"+calcKey+"|"+calcLabel+"]=SUM(" + calcName +")";
                            String sCalcExpression = getSetting(column, "Calculation Expression");
                            if(!"".equals(sCalcExpression))
                                modifySetting(column, "Calculation Expression", sCalcExpression +";"+ calcExpression);
                            else
                              modifySetting(column, "Calculation Expression", calcExpression);
                            }
                          if( TRUE.equalsIgnoreCase(sCalcAverage))  {
                            hasCalculations = 1;
                            hasAverage = 1;
                            hasCalculation = true;
                            String calcName = getName(column);
                            String calcKey = getSetting(column, "Calculate Average Label");
                            if("".equals(calcKey))
                          	  calcKey = "emxFramework.TableCalculation.Average";
                            String calcLabel = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", enSetLocale, calcKey);
                            String calcExpression = calcName + "[emx"+calcKey+"|"+calcLabel+"]=AVE(" + calcName +")";
                            String sCalcExpression = getSetting(column, "Calculation Expression");
                            if(!"".equals(sCalcExpression))
                                modifySetting(column, "Calculation Expression", sCalcExpression +";"+ calcExpression);
                            else
                              modifySetting(column, "Calculation Expression", calcExpression);
                              }
                          if( TRUE.equalsIgnoreCase(sCalcMaximum))    {  
                            hasCalculations = 1;
                            hasMaximum = 1;
                            hasCalculation = true;
                            String calcName = getName(column);
                            String calcKey = getSetting(column, "Calculate Maximum Label");
                            if("".equals(calcKey))
                          	  calcKey = "emxFramework.TableCalculation.Maximum";
                            String calcLabel = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", enSetLocale, calcKey);
                            String calcExpression = calcName + "[emx"+calcKey+"|"+calcLabel+"]=MAX(" + calcName +")";
                            String sCalcExpression = getSetting(column, "Calculation Expression");
                            if(!"".equals(sCalcExpression))
                                modifySetting(column, "Calculation Expression", sCalcExpression +";"+ calcExpression);
                            else
                              modifySetting(column, "Calculation Expression", calcExpression);
                            }
                          if( TRUE.equalsIgnoreCase(sCalcMinimum)){
                            hasCalculations = 1;
                            hasMinimum = 1;
                            hasCalculation = true;
                            String calcName = getName(column);
                            String calcKey = getSetting(column, "Calculate Minimum Label");
                            if("".equals(calcKey))
                          	  calcKey = "emxFramework.TableCalculation.Minimum";
                            String calcLabel = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", enSetLocale, calcKey);
                            String calcExpression = calcName + "[emx"+calcKey+"|"+calcLabel+"]=MIN(" + calcName +")";
                            String sCalcExpression = getSetting(column, "Calculation Expression");
                            if(!"".equals(sCalcExpression))
                            	modifySetting(column, "Calculation Expression", sCalcExpression +";"+ calcExpression);
                            	else
                              modifySetting(column, "Calculation Expression", calcExpression);
                            }
                          if( TRUE.equalsIgnoreCase(sCalcMedian)){
                            hasCalculations = 1;
                            hasMedian = 1;
                            hasCalculation = true;
                            String calcName = getName(column);
                            String calcKey = getSetting(column, "Calculate Median Label");
                            if("".equals(calcKey))
                          	  calcKey = "emxFramework.TableCalculation.Median";
                            String calcLabel = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", enSetLocale, calcKey);
                            String calcExpression = calcName + "[emx"+calcKey+"|"+calcLabel+"]=MEDIAN(" + calcName +")";
                            String sCalcExpression = getSetting(column, "Calculation Expression");
                            if(!"".equals(sCalcExpression))
                            	modifySetting(column, "Calculation Expression", sCalcExpression +";"+ calcExpression);
                            	else
                              modifySetting(column, "Calculation Expression", calcExpression);
                            }
                          if( TRUE.equalsIgnoreCase(sCalcStdDev))  {
                            hasCalculations = 1;
                            hasStdDev = 1;
                            hasCalculation = true;
                            String calcName = getName(column);
                            String calcKey = getSetting(column, "Calculate Standard Deviation Label");
                            if("".equals(calcKey))
                          	  calcKey = "emxFramework.TableCalculation.StandardDeviation";
                            String calcLabel = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", enSetLocale, calcKey);
                            String calcExpression = calcName + "[emx"+calcKey+"|"+calcLabel+"]=STDDEV(" + calcName +")";
                            String sCalcExpression = getSetting(column, "Calculation Expression");
                            if(!"".equals(sCalcExpression))
                            	modifySetting(column, "Calculation Expression", sCalcExpression +";"+ calcExpression);
                            	else
                              modifySetting(column, "Calculation Expression", calcExpression);
                            }
                          // A custom calculation is appended to the Arithmetic Expression, not to
                          // the Calculation Expression. For Cost this gives
                          // Cost[emxCustom|label]=CUSTOMCALC('Cost',Cost), with the key replaced
                          // by its English text.
                          if( TRUE.equalsIgnoreCase(sCalcCustom)) {
                            hasCalculations = 1;
                            hasCustom = 1;
                            hasCalculation = true;
                            String calcName = getName(column);
                            String calcKey = getSetting(column, "Calculate Custom Label");
                            if("".equals(calcKey))
                          	  calcKey = "emxFramework.TableCalculation.Custom";
                            calcKey= EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", enSetLocale, calcKey);
                            String calcExpression = calcName + "[emxCustom|"+calcKey+"]=CUSTOMCALC('" + calcName + "'," + calcName +")";
                            String sCalcExpression = getSetting(column, "Arithmetic Expression");
                            if(!"".equals(sCalcExpression))
                            	modifySetting(column, "Arithmetic Expression", sCalcExpression +";"+ calcExpression);
                            	else
                              modifySetting(column, "Arithmetic Expression", calcExpression);
                            }
                          // Written for every program, businessobject or relationship column, so
                          // columns without calculations get an explicit false.
                          modifySetting(column, "HasCalculations", hasCalculation?"true":"false");
                  }
                  // check if column is editable and then check if column has attribute/user added or other properties defined            
                  if(!canMassUpdate(context, column, settingsMap)){                	  
                	  // Mass Update is only ever switched off here, never on; see canMassUpdate
                	  // for the rules.
                	  modifySetting(column, "Mass Update", UITableCommon.FALSE);
                  }
                  // Cache the default value for all column types.
                  column.put("_default_", getDefaultValue(context, (column), settingsMap));
                  // type-ahead configuration for structure browser
                  if (StructureBrowser) { 
                      // In the structure browser, each accepted column gets its type-ahead
                      // configuration.
                      UISearchUtil.configureTypeAhead(context, column);
                  }
                  
                  // Only columns that passed the access check reach the result, in input order;
                  // freeze pane columns are moved to the front afterwards.
                  mlColumns.add(column);
               }    // checkAccess
          }
          }
        String sFreezePane = "";

        String isStructureCompare = getValue(settingsMap, "IsStructureCompare");
        String selectedTable = getValue(settingsMap, "selectedTable");
        Boolean userTable = false;
        // The user table lookup result is cached in settingsMap, so later calls with the same
        // settings reuse it.
        if(settingsMap.get("userTable")==null)
        {
        	userTable =isUserTable(context,selectedTable);
        	settingsMap.put("userTable", userTable.booleanValue());
        }
        else
        {
        	userTable = (Boolean) settingsMap.get("userTable");
        }


        if(selectedTable != null || !"".equals(selectedTable))
        {
        	// System tables use the freezePane setting and user tables use customFreezePane.
        	if(!userTable)
        	       sFreezePane = getValue(settingsMap, "freezePane");
        	else
        		sFreezePane = getValue(settingsMap,"customFreezePane");
        }
        int iSplit = calculateSplitParameter(settingsMap, mlColumns, sFreezePane);

        // A split of zero, meaning no freeze pane column was found, is stored as "1".
        if(iSplit!=0) {
            settingsMap.put("split", new Integer(iSplit).toString());
        } else {
            settingsMap.put("split", "1");
        }
       
        // HasMergedCell goes into settingsMap, while all the other flags go into outputMap.
        settingsMap.put("HasMergedCell", hasMergedCell!=0?Boolean.TRUE:Boolean.FALSE);
        outputMap.put("HasAutoFilter", doAutoFilterCustomization!=0?Boolean.TRUE:Boolean.FALSE);
        outputMap.put("HasCurrencyUOM", bIsToHighlightAllCurrencyCells!=0?Boolean.TRUE:Boolean.FALSE);
        outputMap.put("HasCheckBox", bIsToHighlightCheckboxCells!=0?Boolean.TRUE:Boolean.FALSE);
        outputMap.put("HasGroupHeader", bHasGroupHeader!=0?Boolean.TRUE:Boolean.FALSE);
        outputMap.put("GroupHeaderMap", groupHeaderMap);
        outputMap.put("HasCalculations", hasCalculations!=0?Boolean.TRUE:Boolean.FALSE);
        outputMap.put("HasSum", hasSum!=0?Boolean.TRUE:Boolean.FALSE);
        outputMap.put("HasAverage", hasAverage!=0?Boolean.TRUE:Boolean.FALSE);
        outputMap.put("HasMaximum", hasMaximum!=0?Boolean.TRUE:Boolean.FALSE);
        outputMap.put("HasMinimum", hasMinimum!=0?Boolean.TRUE:Boolean.FALSE);
        outputMap.put("HasMedian", hasMedian!=0?Boolean.TRUE:Boolean.FALSE);
        outputMap.put("HasStandardDeviation", hasStdDev!=0?Boolean.TRUE:Boolean.FALSE);
        outputMap.put("HasCustom", hasCustom!=0?Boolean.TRUE:Boolean.FALSE);
        outputMap.put("HasDiffCodeColumn", hasDiffCode!=0?Boolean.TRUE:Boolean.FALSE);
        outputMap.put("HasValidateAll", hasValidateAll!=0?Boolean.TRUE:Boolean.FALSE);        

      }
    }
      catch (Exception ex) {
        // Only the message text survives; the original exception type and cause are not attached.
        throw new FrameworkException(ex.toString());
      }
      return mlColumns;
  }
	/**
	 * Starts as editable. If Add Input Type is set, the column stays editable only when Input Type
	 * equals it; a set Lookup Input Type then decides the same way in its place; and a
	 * program-driven attribute range turns editing off. A Mass Update of true on the column, or a
	 * true massUpdateTCL in settings, overrides all of these. For example, Input Type textbox with
	 * Add Input Type combobox gives false unless Mass Update is true.
	 */
	protected boolean canMassUpdate(Context context, HashMap column, HashMap settingsMap){
		boolean editable = true;
		String sInputType = getSetting(column, "Input Type");
		String sAddInputType = getSetting(column, "Add Input Type");
		String sLookupInputType = getSetting(column, "Lookup Input Type");
		String sMassUpdate = getSetting(column, "Mass Update");
		String sColumnType = getSetting(column, "Column Type");
		String sExpression = "";
		String massUpdateTCL = (String) settingsMap.get("massUpdateTCL");
		if (sColumnType.equals("businessobject"))
        {
            sExpression = getBusinessObjectSelect(column);
        }
		else if (sColumnType.equals("relationship"))
        {
            sExpression = getRelationshipSelect(column); 
        }
		
		// mass update is disabled for attributes with a range program
        String isRangeProgramFromTCL = getSetting(column,"isRangeProgramFromTCL");
               
        // The lookup comparison runs after the add comparison, so when both are set the lookup
        // result wins.
        if(sAddInputType.length()>0)
            editable = sInputType.equals(sAddInputType);
        if(sLookupInputType.length()>0)
            editable = sInputType.equals(sLookupInputType);
        // The flag is set by processColumns only for combobox attribute fields whose range uses a
        // program.
        if(null!=isRangeProgramFromTCL && "true".equalsIgnoreCase(isRangeProgramFromTCL))
            editable = false;
        // apply the modification if column is set to mass update
		if(TRUE.equalsIgnoreCase(sMassUpdate) || TRUE.equalsIgnoreCase(massUpdateTCL))
			editable = true;
		return editable;
	}
	/**
    * Moves the freeze pane columns to the front of the column list and
    * calculates the split parameter.
    *
    * @param settingsMap the table settings
    * @param mlColumns the columns, reordered in place
    * @param sFreezePane comma separated names of the freeze pane columns
    * @return the number of columns in the freeze pane
    */

	 public int calculateSplitParameter(HashMap settingsMap, MapList mlColumns, String sFreezePane) {
        int split = 0;
        String isStructureCompare = getValue(settingsMap, "IsStructureCompare");

        // A null or empty freeze pane list leaves the columns unchanged and returns 0.
        if (sFreezePane != null && sFreezePane.length() > 0) {
          int insertIndex  = 0;
           for (StringTokenizer tokens=new StringTokenizer(sFreezePane, ","); tokens.hasMoreTokens();) {
            String columnName = tokens.nextToken().trim();

            HashMap column;
            // The search starts at insertIndex, so columns already moved to the front are not
            // matched again. Names that match no column are ignored.
            for (int i=insertIndex; i<mlColumns.size(); i++) {
              column = (HashMap)mlColumns.get(i);
              if (columnName.equals(getName(column))) {
                //check if it is compare structure page if yes the number of splits must be equal to the count of columns
                int maxValue = mlColumns.size()-1;
                if ("TRUE".equals(isStructureCompare)) {
                    maxValue = mlColumns.size();
                }
                if(split< maxValue) {
                    split++;
                }
                // Example: with columns A, B, C, D and freeze pane "C,A", C moves to index 0 and A
                // to index 1. That gives C, A, B, D and a split of 2.
                mlColumns.remove(i);
                mlColumns.add(insertIndex, column);
                insertIndex++;
                break;
              }
            }
          }
        }
      return split;
   }
	/**
	 * Executes a JPO by invoking the 'method'
	 */
	private Vector executeJPO(Context context, String program, String method,
			Map params) throws Exception {
		Vector result = null;

		// no change to program if it starts with 'local:' but strip off the
		// 'local:'
		if (program.startsWith("local:")) {
			// The six characters of the local: prefix are stripped, and the rest is used as the
			// program name.
			program = program.substring(6);
		}

		// The params map is packed as the method's arguments, and the result is requested as a
		// plain Object so that either list type can be accepted.
		Object outArray = JPO.invoke(context, program, null, method,
				JPO.packArgs(params), Object.class);

		// A Vector result is returned as is, and a StringList is copied into a new Vector; any
		// other result, or none, gives null.
		if (outArray instanceof Vector) {
			result = (Vector) outArray;
		} else if (outArray instanceof StringList) {
            StringList list = (StringList)outArray;
            result = new Vector(list);
        }

		return result;
	}

 }
