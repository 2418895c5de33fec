/*
 * Builds HTML and makes per-column decisions for table rendering, working from column setting
 * maps, request and control maps, and attribute definitions read from the database.
 * setImageManagerColumnHTML calls a JPO for per-row image data and assembles one HTML string per
 * row, passing every value placed inside script string arguments through escapeForScriptString.
 * The predicate methods check column settings first and then the column's select expression, and
 * some open the attribute's definition to test its data type or choices. getLzDate turns a stored
 * date into a display string and a millisecond value. The three static lists are shared state that
 * only isAutoFilterColumn reads, and they must hold values before it is called.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.DateUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.UOMUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

public class UITableCommon extends UIComponent  {

    /**
     * Non-attribute select expressions that qualify a column for auto-filtering; the whole select
     * string must match an entry exactly.
     */
    protected static StringList autoFilterBasicInclusionList = null;
    /**
     * Attribute aliases that qualify a column for auto-filtering even when the attribute has no
     * choices.
     */
    protected static StringList autoFilterAttributeInclusionList = null;
    /**
     * Attribute aliases that block auto-filtering; an exclusion overrides both an inclusion and an
     * attribute's choice list.
     */
    protected static StringList autoFilterAttributeExclusionList = null;

    /**
     * Call the sortObjects method with a list retrieved via the getFilteredObjectList method.
     * Please view only that method for documentation.
     * @param context the eMatrix <code>Context</code> object
     * @param tableName name of the table
     * @throws FrameworkException if operation fails
     */
    public void sortObjects(Context context, String tableName) throws FrameworkException {
        // The table's data is filtered first, so only the filtered rows reach the three-argument
        // overload that does the sorting.
        MapList objectlist = getFilteredObjectList(getTableData(tableName));
        sortObjects(context, tableName, objectlist);
    }

    /**
     * Sets the HTML for the columns that are bound to be viewed in Image manager column.
     * @param context the eMatrix <code>Context</code> object
     * @param paramMap the program map containing object information
     * @param settings the Setting map of the column.
     * @param imagesList
     * @return Vector containing the image cell HTML for each row.
     * @throws FrameworkException
     */
    protected Vector setImageManagerColumnHTML(Context context,HashMap paramMap,HashMap settings,Vector imagesList) throws FrameworkException {
        // The JPO program and method that supply the raw per-row image data read below.
        String imageManagerClass = "emxImageManager";
        String getImagesURLMethodName = "getImageURLs";
        try {
            // Asking the JPO not to generate HTML makes it return one HashMap per row, with keys
            // such as URL, FileName, ImageURL and ImageSize, from which this method builds the
            // markup itself.
            paramMap.put("generateHTML", "false"); 
            Vector rawImagesList = (Vector)JPO.invoke(context, imageManagerClass, null, getImagesURLMethodName, JPO.packArgs(paramMap),  Vector.class);
            // One entry is produced per raw row and in the same order, so index x in the result
            // matches row x of the table.
            Vector rowImagesList = new Vector(rawImagesList.size());
            // paramList is only read when a row has a URL; if it is absent at that point, the
            // resulting exception comes back as a FrameworkException.
            HashMap paramList = (HashMap)paramMap.get("paramList");
            // These settings end up inside double-quoted JavaScript string arguments, so they are
            // script-escaped instead of XML-encoded.
            String targetLocation = escapeForScriptString(getSetting(settings,"Target Location"));
            
            String popupModal = escapeForScriptString(getSetting(settings,"Popup Modal"));
            // A non-empty Image setting replaces the image URL and the tooltip file name for every
            // row.
            String defaultImageURL = getSetting(settings,"Image");
            
            String popupSize = getSetting(settings,"Popup Size");
            // Large is the default popup size, and it is escaped after defaulting so that both
            // paths get the same treatment.
            if(UIUtil.isNullOrEmpty(popupSize)){
            	popupSize = "Large";
            }

            popupSize = escapeForScriptString(popupSize);
            for (int x = 0; x < rawImagesList.size(); x++) {
                HashMap imageHashMap = (HashMap)rawImagesList.get(x);
                // Only the exact string "true" marks a 3D image; any other value, or a missing
                // key, counts as a plain image.
                boolean is3dImage = "true".equals(imageHashMap.get("is3dImage")) ? true: false;
                String srcImagePath = (String)imageHashMap.get("3dImageIcon");
                srcImagePath = srcImagePath == null ? null : XSSUtil.encodeForXML(context, srcImagePath);
                // The URL is escaped for a script string because it becomes the first argument of
                // emxTableColumnLinkClick inside the href.
                String url = escapeForScriptString((String)imageHashMap.get("URL"));
                String fileName = (String)imageHashMap.get("FileName");
                String imgURL = (String)imageHashMap.get("ImageURL");
                String imgHeight = (String)imageHashMap.get("ImageSize");
                imgHeight = imgHeight == null ? null : XSSUtil.encodeForXML(context, imgHeight);
                if(!UIUtil.isNullOrEmpty(defaultImageURL))
                {
                	imgURL = defaultImageURL;
                	fileName = defaultImageURL;
                }
                imgURL = imgURL == null ? null : XSSUtil.encodeForXML(context, imgURL);
                StringBuffer html = new StringBuffer();
                // A row with no URL gets an empty string, which keeps the result aligned with the
                // rows.
                if (!UIUtil.isNullOrEmpty(url)) {
                    StringBuffer cellHTML = new StringBuffer();
                    String popupPosition = "";
                    String popupDimension = "";
                    String popupScrollBars = "";
                    // cellHTML is an anchor that wraps the thumbnail; the two layouts that are not
                    // ImageOnly reuse it, while the ImageOnly layout builds its own markup.
                    cellHTML.append("<a href='javascript:emxTableColumnLinkClick(\"");
                    cellHTML.append(url);
                    cellHTML.append("\",850,650," + "\"" + popupModal + "\""+ ",\"" + targetLocation + "\"");                    
                    cellHTML.append(", \"" + popupPosition + "\", \"" + popupDimension + "\", \"" + popupScrollBars + "\""+",\"" + popupSize + "\")'>");
                    cellHTML.append("<img border=\"0\" src=\"" + imgURL + "\" height=\"" + imgHeight + "\" title=\"" +XSSUtil.encodeForXML(context,fileName) + "\"/>");
                    cellHTML.append("</a>");
                    
                    // When sbImages is "ImageOnly", the image carries the onclick itself instead
                    // of sitting in an anchor, and it is preceded by a badge div for 3D images or
                    // an empty div otherwise.
                    Object imagesCollectionDisplayType = paramList.get("sbImages");
                    if("ImageOnly".equals(imagesCollectionDisplayType)){
                    	if (is3dImage) {
                    		// Setting cancelBubble on the badge div stops a click on the badge
                    		// from reaching the handlers of enclosing elements.
                    		html.append("<div onclick='event.cancelBubble=true;'  class='badge'>");
        			        html.append("<img src=\"" + srcImagePath + "\" title=\"" + XSSUtil.encodeForXML(context,fileName) + "\"" +"/>"+"</div>");
        			        html.append("<span> </span>");
        			        html.append("<img src=\"" + imgURL + "\" title=\"" + XSSUtil.encodeForXML(context,fileName) + "\"");
        			        html.append(" onclick='javascript:emxTableColumnLinkClick(\"");
        			        html.append(url);
        			        html.append("\",850,650," + "\""+popupModal+"\"" + ",\"" + targetLocation + "\"");        					        					                    
        			        html.append(", \"" + popupPosition + "\", \"" + popupDimension + "\", \"" + popupScrollBars + "\""+",\"" + popupSize + "\")' />");
                    	}
                    	else{
                    		html.append("<div onclick='event.cancelBubble=true;'> </div>");
        			        html.append("<span> </span>");
        			        html.append("<img src=\"" + imgURL + "\" title=\"" + XSSUtil.encodeForXML(context,fileName) + "\"");
        			        html.append(" onclick='javascript:emxTableColumnLinkClick(\"");
        			        html.append(url);
        			        html.append("\",850,650," + "\""+popupModal+"\"" + ",\"" + targetLocation + "\"");        					        					                    
        			        html.append(", \"" + popupPosition + "\", \"" + popupDimension + "\", \"" + popupScrollBars + "\""+",\"" + popupSize + "\")' />");
                    	}
                    } else if (is3dImage) {
                        html.append("<table height=\"100%\" border=\"0\" class=\"mx_thumbnail-image\" cellpadding=\"0\" cellspacing=\"1\">");
                        html.append("<tr>");
                        html.append("<td valign=\"top\" class=\"mx_badge-image\">");
                        html.append("<a href='javascript:'>");
                        html.append("<img border=\"0\" src=\"" +srcImagePath + "\" class=\"mx_image-type-badge\" title=\"" + XSSUtil.encodeForXML(context,fileName) + "\"/>");
                        html.append("</a>");
                        html.append(" </td>");
                        html.append("<td valign=\"top\" class=\"mx_thumbnail-image\">");
                        html.append(cellHTML.toString());
                        html.append("</td>");
                        html.append("</tr>");
                        html.append("</table>");
                    } else {
                        html.append(cellHTML.toString());
                    }
                }
                // x always equals the current size here, so this add appends to the end.
                rowImagesList.add(x,html.toString());
            }
            return rowImagesList;
        } catch (Exception ex) {
            // Every failure, whether from the JPO call, a cast or an encoding step, reaches the
            // caller as a FrameworkException carrying the original exception's text.
            throw new FrameworkException(ex.toString());
        }
    }

    private static String escapeForScriptString(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder escaped = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x20 || c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>' || c == '&' || c == '%'
                    || c == (char) 0x2028 || c == (char) 0x2029) {
                escaped.append(String.format("\\u%04x", (int) c));
            } else {
                escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /* Checks if Dynamic Col. URL is enabled. */
    public static boolean isDynamicURLEnabled(Context context, HashMap columnMap) throws FrameworkException {
        try {
            // An explicit "disable" on the column decides the result before the system property is
            // looked up.
            String dynamicURLsetting = getSetting(columnMap, "Dynamic URL");
            if ( ("disable").equals(dynamicURLsetting) ) {
      return false;
    }
            // The feature is on unless the property exists and equals exactly "false"; a missing
            // property leaves it enabled.
            boolean dynamicURLEnabled = (FrameworkProperties.getProperty(context, "emxFramework.DynamicURLEnabled") != null) && (FrameworkProperties.getProperty(context, "emxFramework.DynamicURLEnabled").equals("false"))? false: true;
            if(!dynamicURLEnabled) {
      return false;
    }
            String columnFormat = getSetting(columnMap, "format");
			if(!columnFormat.equals("alphanumeric")) {
				return false;
			}
			String inputType = getSetting(columnMap, "Input Type");
			// An empty Input Type counts as a text input; any type other than textbox or textarea
			// rules the column out.
			if(inputType.length() > 0 && !"textbox".equals(inputType) && !"textarea".equals(inputType)) {
				return false;
			} else {
				String columnType = getSetting(columnMap, "Column Type");
				if ( columnType.equals("businessobject") || columnType.equals("relationship") ) {
					// The business-object select takes priority; the relationship select is used
					// only when the first one is empty.
					String s = getBusinessObjectSelect(columnMap);
					if (s.length() == 0) {
						s = getRelationshipSelect(columnMap);
					}
					// A businessobject or relationship column with no select expression at all
					// falls through to the final return true.
					if (!s.equals("")) {
						// For a simple attribute select, only string attributes qualify. A range
						// mentioning "program" is accepted without further checks; any other range
						// is accepted only if the attribute has no choices.
						if(UOMUtil.isSimpleAttributeExpression(s)) {
							String attrName = UOMUtil.getAttrNameFromSelect(s);
							AttributeType attr = new AttributeType(attrName);
							// MQL prints the type and the range joined by "|". For example,
							// "string|program X" splits into type "string" and range "program X"
							// at the first bar; output with no bar is treated entirely as the
							// type, with an empty range.
							String attrTypeAndRange = MqlUtil.mqlCommand(context, "print attribute $1 select $2 $3 dump $4", new String[] { attrName, "type", "range", "|" });
							String sAttrType = "";
							String sAttrRange = "";
							if (attrTypeAndRange.indexOf("|") != -1) {
								sAttrType = attrTypeAndRange.substring(0, attrTypeAndRange.indexOf("|"));
								sAttrRange = attrTypeAndRange.substring(attrTypeAndRange.indexOf("|") + 1, attrTypeAndRange.length());
							} else {
								sAttrType = attrTypeAndRange;
							}
							
							if (!"string".equalsIgnoreCase(sAttrType)) {
								return false;
							} else if(sAttrRange.indexOf("program") == -1) {
								attr.open(context);
								if (attr.getChoices() != null) {
									return false;
								}
							}
							return true;
						}
						// For a select that is not a simple attribute, only the segment after the
						// last period matters. For example, "to[Rel].from.description" reduces to
						// "description" and qualifies, while "name" does not.
						String strSelect = s;
						int lastPeriodIndex = s.lastIndexOf(".");
						if (lastPeriodIndex != -1) {
							strSelect = strSelect.substring(lastPeriodIndex + 1);
						}
						if (!"description".equalsIgnoreCase(strSelect)) {
							return false;
						}
					}
				} else {
					// Columns that are neither businessobject nor relationship qualify only when
					// their Column Type is program, compared case-insensitively.
					if(columnType.equalsIgnoreCase("program"))
					{
						return true;
					}
					return false;
				}
				return true;
			}
        } catch (Exception exception) {
            throw new FrameworkException(exception.toString());
        }
    }

    /* ReloadTable checks if the table needs to be reloaded. */
    public boolean isReloadTable(Context context, Map controlMap) {
        boolean reloadTable = false;
        // A missing ReloadTable entry means no reload; a present entry must be a Boolean.
        Boolean isReload = (Boolean) controlMap.get("ReloadTable");
        if ( isReload != null ) {
      reloadTable = isReload.booleanValue();
    }
        return reloadTable;
    }

    /**
     * Gets maximum length allowed on this column.
     *
     * @param context User's context
     * @return int maximum length of input displayed
     */
    public static int getMaximumLength(Context context, HashMap columnMap) {
        int maxLength = 0;
        String maxLengthValue = getSetting(columnMap, "Maximum Length");

        String expression = getBusinessObjectSelect(columnMap);
        // The description default applies when the business-object select contains "description"
        // anywhere and Maximum Length is missing, empty or the literal "null".
        if (expression != null && expression.indexOf("description") > -1 && (null == maxLengthValue || "".equals(maxLengthValue) || "null".equals(maxLengthValue))) {
            try {
                // An unreadable or non-numeric property value yields 0.
                maxLength = Integer.parseInt(FrameworkProperties.getProperty("emxFramework.Table.Description.MaximumLength"));
            } catch (Exception exception) {
                maxLength = 0;
            }
        } else {
            try {
                // A missing or non-numeric Maximum Length setting also yields 0.
                maxLength = Integer.parseInt(maxLengthValue);
            } catch (Exception exception) {
                maxLength = 0;
            }
        }
        return maxLength;
    } //getMaximumLength

    /**
     * Checks if column is a valid numeric column.
     *
     * @param context User's context
     * @param columnMap HashMap program map for this column.
     *
     * @return boolean - true, if column is numeric type
     */
    public static boolean isColumnNumericForCalculations(Context context, HashMap columnMap) {
        boolean isColumnNumeric = false;
        try {
            String format =  getSetting(columnMap, "format");
            String columnType =  getSetting(columnMap, "Column Type");
            String expression = "";
            String attributeName = "";
            // Only businessobject and relationship columns supply an expression; any other column
            // keeps "" and skips the attribute check.
            if(columnType.equals("businessobject")) {
                expression = getBusinessObjectSelect(columnMap);
            } else if(columnType.equals("relationship")) {
                expression = getRelationshipSelect(columnMap);
            }
            int startIndex = expression.indexOf("attribute[");
            if(startIndex > -1) {
                int endIndex = expression.indexOf("]", startIndex);
                // Takes the text after "attribute[", which is 10 characters long, up to the next
                // "]". For example, "attribute[Weight].value" gives "Weight"; with no closing
                // bracket the substring call throws, and the catch returns false.
                attributeName = expression.substring(startIndex + 10, endIndex);

                AttributeType attrType = new AttributeType(attributeName);
                attrType.open(context);
                String dataType = attrType.getDataType();
                attrType.close(context);
                // Only the integer and real data types count as numeric.
                isColumnNumeric = "integer".equalsIgnoreCase(dataType) || "real".equalsIgnoreCase(dataType);
            }
            if(isColumnNumeric) {
                // A numeric attribute stays numeric only when the format is empty, alphanumeric or
                // numeric; any other format setting rules the column out.
                if(null == format || ("".equals(format)) || format.equalsIgnoreCase("alphanumeric") || "numeric".equalsIgnoreCase(format)) {
                    isColumnNumeric = true;
                } else {
                    isColumnNumeric = false;
                }
            } else {
                // if datatype of attribute is not numeric then and only then check if it is of type numeric.
                if("numeric".equalsIgnoreCase(format)) {
                    isColumnNumeric = true;
                }
            }
            // A column associated with a unit of measure is numeric whenever its format is not
            // alphanumeric, overriding the result above.
            if(isAssociatedWithDimension(columnMap)) {
                if(!isAlphanumericField(columnMap)) {
                    isColumnNumeric = true;  //need to consider the column where format =alphanumeric associated with dimension.
                }
            }
        } catch (Exception ex) {
            // return false
        }
        // An exception ends the evaluation and the value decided so far is returned; a failure
        // during the attribute lookup therefore gives false.
        return isColumnNumeric;
    }

    /**
     * Returns "value" as the formatted display date and "msValue" as epoch milliseconds in text
     * form. A column's Display Format overrides the user's preferred format unless the column is
     * tied to a unit of measure without alphanumeric format. Display Time is honoured only when it
     * is "true" or "false"; otherwise the user's preference applies.
     */
    public Map getLzDate(Context context, String olddate, HashMap settings,HashMap requestMap,String timeZone) throws FrameworkException {
        HashMap dateTimeValues = new HashMap();
        try {
            String displayTime = "";
            String displayFormat = "";
            long epochTime = 0;
            String dbDate = olddate;

            String format = PersonUtil.getPreferenceDateFormatString(context);
            String preferenceDisplayTime = PersonUtil.getPreferenceDisplayTime(context);
            Locale locale = (Locale)requestMap.get("localeObj");

            displayTime = getSetting(settings, "Display Time");

            boolean associatedWithDimension = isAssociatedWithDimension(settings);
            // Clearing Display Time makes the check below fall back to the user's preference for
            // unit-of-measure columns.
            if(associatedWithDimension && !isAlphanumericField(settings)) {
                displayTime = "";  //need to consider the column where format =alphanumeric associated with dimension.
            }
            displayFormat = getSetting(settings, "Display Format");

            // timeZone must parse as a number; a value like "abc" throws NumberFormatException,
            // which is rethrown as a FrameworkException.
            double clientTZOffSet = new Double(timeZone).doubleValue();
            if(null != displayFormat && displayFormat.length()>0 && (!associatedWithDimension || isAlphanumericField(settings)))
            {
                format=displayFormat;
                format = format.trim();
            }
            if( displayTime  == null || displayTime.trim().length() == 0 || !(displayTime.equalsIgnoreCase("true") || (displayTime.equalsIgnoreCase("false")))) {
                displayTime = preferenceDisplayTime;
            }
            // Any value other than "false", in any letter case, shows the time.
            boolean prefDisplayTime = !(displayTime.equalsIgnoreCase("false"));
            // The chosen format must be a numeric format code; for example "3" works, but a
            // pattern such as "MM/dd" throws NumberFormatException.
            int dateFormat  = (new Integer(format)).intValue();
            String displayDate = "";

            displayDate = eMatrixDateFormat.getFormattedDisplayDateTime(context, dbDate, prefDisplayTime, dateFormat, clientTZOffSet, locale);
            // The millisecond value is parsed back from the display string using the same format,
            // offset and locale, so the two returned values describe the same instant.
            epochTime = DateUtil.getMilliseconds(context, displayDate, dateFormat, clientTZOffSet, locale);
            String realValue = new Long(epochTime).toString();

            dateTimeValues.put("value", displayDate);
            dateTimeValues.put("msValue", realValue);
        } catch (NumberFormatException ex) {
            throw new FrameworkException(ex);
        } catch (FrameworkException eex) {
            throw eex;
        }
        return dateTimeValues;
    }

    public static boolean hasNumericColumnForCalculations(Context context, HashMap requestMap) {
        HashMap settings = null;
        MapList columns = UITableCommon.getColumns(requestMap);
        boolean hasNumericColumn = false;
        // The loop stops at the first numeric column; an empty column list returns false.
        for (int x = 0; x < columns.size(); x++) {
            hasNumericColumn = isColumnNumericForCalculations(context, (HashMap)columns.get(x));
            if(hasNumericColumn) {
                break;
            }
        }
        return hasNumericColumn;
    }

    public boolean isAutoFilterColumn(Context context, HashMap columnMap) {
        try {
            boolean autoFilter = false;
            boolean basicCmp = false ;
            boolean attributeCmpInclusion = false;
            boolean attributeCmpExclusion = false;

            // A non-empty relationship expression takes priority over the business-object
            // expression.
            String selectBusiness = getValue(columnMap,"expression_businessobject");
            String selectRelationship = getValue(columnMap, "expression_relationship");
            String select = "";
            if(selectRelationship.equals("")){
                select = selectBusiness;
            }else {
                select = selectRelationship;
            }
            String attributeName = "";
            String attrToCheck = "";
            String attrToCheckLS = "";
            if(select.indexOf("attribute[") > -1){
                // Cutting the string at "attribute[" makes the bracket searches below find this
                // attribute's brackets. For example, "to[Rel].attribute[Color]" becomes
                // "attribute[Color]", giving "Color".
                select = select.substring(select.indexOf("attribute["), select.length());
                attributeName = select.substring(select.indexOf("[") + 1, select.indexOf("]"));
                String aliasName = FrameworkUtil.getAliasForAdmin(context, "attribute", attributeName, true);
                if (autoFilterAttributeInclusionList.contains(aliasName)) {
                    attributeCmpInclusion = true;
                }
                if (autoFilterAttributeExclusionList.contains(aliasName)) {
                    attributeCmpExclusion = true;
                }
                // An attribute that is not excluded qualifies through its choice list alone, even
                // without being on the inclusion list.
                if (attributeName != null && attributeCmpExclusion == false) {
                    AttributeType attTypeObj = new AttributeType(attributeName);
                    attTypeObj.open(context);
                    StringList choices = attTypeObj.getChoices();
                    if (choices != null) {
                        autoFilter =  true;
                    }
                }
            }else if(autoFilterBasicInclusionList.contains(select)) {
                basicCmp = true;
            }

             // A basic match gives true, and an inclusion gives true unless the attribute is also
             // excluded. Otherwise the choice-based result stands, and it stays false for excluded
             // attributes.
             if(basicCmp) {
                 autoFilter = true;
             } else if(attributeCmpInclusion) {
                 if(attributeCmpExclusion) {
                     autoFilter =  false;
                 } else {
                     autoFilter = true;
                 }
             }
             return autoFilter;
        } catch (Exception ex) {
            // Any exception, including one caused by a static list that has not been set, yields
            // false.
            return false;
        }
    }

    public static boolean isAssociatedWithDimension(HashMap settings) {
        boolean isAssociatedWithDimension = false;
        // Only the exact string "true" counts; "TRUE" or a missing entry returns false.
        String sAssociatedWithDimension = (String)settings.get("AssociatedWithUOM");
        if("true".equals(sAssociatedWithDimension))
            isAssociatedWithDimension = true;

        return isAssociatedWithDimension;
    }

    /**
     * This method is used to check whether format= alphanumeric
     * @param settings the Setting map of the column
     * @return true if the format setting is alphanumeric
     */
	public static boolean isAlphanumericField(HashMap settings) {
		boolean isAlphaNumericField = false;

		String format = getSetting(settings, "format");
		// The match is exact and case-sensitive, unlike the equalsIgnoreCase format check in
		// isColumnNumericForCalculations.
		if ("alphanumeric".equals(format)) {
			isAlphaNumericField = true;
		}
		return isAlphaNumericField;
	}
	
    /**
     * Hook for modifying the given controlMap; does nothing by default.
     * @param p_controlMap Control Map to be modified with new values
     */
	protected void updateControlMap( HashMap p_controlMap ) {
	}
}
