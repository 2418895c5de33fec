/*
 * Builds the HTML and the yes-or-no answers that table columns need. The image column comes either
 * from a profile-picture URL, when the server is not on premise and showSwymImage is set, or from
 * the image maps returned by a JPO program. The other methods read column settings from the
 * control map and, where needed, attribute definitions from the database. They decide whether a
 * column can use dynamic URLs, whether it is numeric for calculations, whether it suits
 * auto-filtering, how long its values may be, and how a date is displayed. The three static lists
 * are shared by every instance and are read only by isAutoFilterColumn.
 */
package com.calnera.apps.framework.ui;
import com.calnera.apps.domain.util.DateUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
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
import java.util.TimeZone;
import java.util.Vector;

import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * @exclude
 */

public class UITableCommon extends UIComponent {
	/**
	 * Plain, non-attribute select strings that isAutoFilterColumn accepts when they match exactly;
	 * it stays null until something assigns it.
	 */
	protected static StringList autoFilterBasicInclusionList = null;
	/**
	 * Attribute aliases that make a column auto-filterable even when the attribute has no choices.
	 */
	protected static StringList autoFilterAttributeInclusionList = null;
	/**
	 * Attribute aliases that block auto-filtering; an entry here overrides both the inclusion list
	 * and the presence of choices.
	 */
	protected static StringList autoFilterAttributeExclusionList = null;

	/**
	 * This method is used to set the column value
	 * Populate the stringList for the given objectList.
	 *
	 * @param context - the eMatrix Context object.
	 * @param requestMap - Request HashMap object.
	 * @param controlMap - Setting HashMap object.
	 * @param returnValueList - the column values (not used).
	 * @return Vector - the image HTML for each row
	 * @exception FrameworkException
	 */
	protected Vector setImageManagerColumnHTML(
											Context context,
											HashMap requestMap,
											HashMap controlMap,
											Vector returnValueList)
						throws FrameworkException {

		String programName = "emxImageManager";
		String functionName = "getImageURLs";

		try {
			Vector ret = new Vector();

			// Checking the swym feature only third party profile pictures check
			HashMap paramList = (HashMap) requestMap.get("paramList");
			// paramList must be present in requestMap; if it is absent, the NullPointerException
			// is caught below and rethrown as FrameworkException.
			boolean showSwymImage = "true".equalsIgnoreCase((String) paramList.get("showSwymImage"));
			// This branch is taken only when both conditions hold, and it returns early without
			// calling the image program.
			if (!FrameworkUtil.isOnPremise(context) && showSwymImage) 
			{
			  String swymUrl =FrameworkUtil.getSwymURLForPersonImage(context);
			  MapList mlObj = (MapList) requestMap.get("objectList");
			  // Entries are placed by row index, so in ImageOnly mode row i of the object list
			  // gets image i.
			  Vector dynamicImageName = new Vector(mlObj.size());
			  
			  if ("ImageOnly".equals(paramList.get("sbImages")))
			  {
			      for (int i = 0; i < mlObj.size(); i++) 
			      {
	              	Map objMap = (Map) mlObj.get(i);
	              	
	           	    StringBuffer swymImages = new StringBuffer();
		            swymImages.append("<img style='border-radius:100%; width:100px;height:100px;border:solid 1px #d1d4d4'");
		            if(UIUtil.isNotNullAndNotEmpty(swymUrl)){
		            	// The image URL is the base URL followed by the object's name, and it is
		            	// XML-encoded because it sits inside a quoted src attribute.
		            	String dynamicImagePath = swymUrl + (String) objMap.get("name");
		            	swymImages.append(" src='" + XSSUtil.encodeForXML(context, dynamicImagePath) + "' >");
		            }else{
		            	// When no base URL is configured, every row falls back to the same generic
		            	// person icon.
		            	swymImages.append(" src='images/iconPerson123.png' >");
		            }
		            swymImages.append("</img>");
		            dynamicImageName.add(i,swymImages.toString());
			      }			      
			  }
			  return dynamicImageName;	
			}
			/******* Swym Code end*******/
			
			
			requestMap.put("generateHTML", "false");
			Vector vImageInfo = (Vector) JPO.invoke(context, programName, null, functionName, JPO.packArgs(requestMap), Vector.class);

			boolean enableInPlaceImageManager = false;
			// Output index, advanced once per image entry so that it stays equal to z.
			int i = 0;
			StringList excludeTypeList = new StringList();
			try {
				// If the property cannot be read, the in-place image manager stays disabled.
				enableInPlaceImageManager = "true".equalsIgnoreCase(EnoviaResourceBundle.getProperty(context, "emxFramework.InPlaceImageManager"));
			}
			catch (Exception e) {
				// Do Nothing, keep the default value
			}

			try {
				// A comma-separated list of type aliases; if it cannot be read, the list stays
				// empty and no type is excluded.
				excludeTypeList = FrameworkUtil.split(EnoviaResourceBundle.getProperty(context, "emxFramework.InPlaceImageManager.TypeExclusionList"), ",");
			}
			catch (Exception e) {
				// Do Nothing
			}

			String noImageURL = EnoviaResourceBundle.getProperty(context,"emxFramework.ThumbnailView.NoImageFile");
			String href = getSetting(controlMap, "Target Location");
			String popupModal = getSetting(controlMap, "Popup Modal");
			String imageName = getSetting(controlMap, "Image");
			String popupSize = getSetting(controlMap,"Popup Size");
			// With no Popup Size setting, the link opens large.
			if (UIUtil.isNullOrEmpty(popupSize)) {
				popupSize = "Large";
			}

			for (int z = 0; z < vImageInfo.size(); z++) {
				HashMap hmImageInfo = (HashMap) vImageInfo.get(z);
				boolean is3dImage = "true".equals(hmImageInfo.get("is3dImage"));
				String threeDImage = (String) hmImageInfo.get("3dImageIcon");

				String absoluteURL       = (String) hmImageInfo.get("URL");
				String smallImageUrlName = (String) hmImageInfo.get("FileName");
				String smallImageUrl     = (String) hmImageInfo.get("ImageURL");
				String localCheckinFlag  = (String) hmImageInfo.get("ImageSize");
				String objectType        = (String) hmImageInfo.get("type");
				String id                = (String) hmImageInfo.get("id");

				// The row's type is turned into its alias before the lookup, so the exclusion
				// property must list aliases rather than type names.
				boolean excludeType = excludeTypeList.indexOf(FrameworkUtil.getAliasForAdmin(context, "type", objectType, true)) > -1 ? true : false;
				// A column-level Image setting replaces both the src and the alt text for every
				// row.
				if (!UIUtil.isNullOrEmpty(imageName)) {
					smallImageUrl = imageName;
					smallImageUrlName = imageName;
				}

				StringBuffer sbBufferHREF = new StringBuffer();
				// Rows without a URL get no link; later they get a placeholder in ImageOnly mode
				// and an empty string otherwise.
				if(!UIUtil.isNullOrEmpty(absoluteURL)) {
					StringBuffer sbBuffer = new StringBuffer();
					String relId = "";
					String parentID = "";
					String uiMode = "";
					if(enableInPlaceImageManager) {
						// The id is escaped for JavaScript first and then for XML, because it sits
						// in a JavaScript string inside a single-quoted HTML attribute.
						sbBuffer.append("<a href=\'").append("javascript:launchImageManager(\"").append(XSSUtil.encodeForXML(context, escapeForJavaScriptString(id))).append("\")").append("\' ");
					}
					else {
						sbBuffer.append("<a href=\'").append("javascript:emxTableColumnLinkClick(\"").append(XSSUtil.encodeForXML(context, escapeForJavaScriptString(absoluteURL))).append("\"");
						// The window size is fixed at 850 by 650, followed by the column's Popup
						// Modal and Target Location settings.
						sbBuffer.append(",").append("850").append(",").append("650").append(",\"").append( popupModal).append("\",\"").append(href).append("\"");
						// relId, parentID and uiMode are always empty here, so the click handler
						// gets empty strings for those positions, then the popup size and Slidein
						// Width.
						sbBuffer.append(", \"" + relId + "\", ").append("\"" + parentID + "\", ").append("\"" + uiMode + "\"").append(",\"" + popupSize + "\"").append(",\"" + getSetting(controlMap, "Slidein Width") + "\")\'");
					}

					// For excluded types the anchor is still drawn, but onclick returning false
					// stops navigation.
					if (excludeType) {
						sbBuffer.append(" onclick=\'return false\'>");
					}
					else {
						sbBuffer.append(">");
					}

					sbBuffer.append("<img style=\"position: relative;border:1px solid #c8c8c8\" border=\"0\" ").append("src=").append("\"").append( XSSUtil.encodeForXML(context, smallImageUrl)).append("\"");
					// The ImageSize value from the program is used directly as the height
					// attribute.
					sbBuffer.append(" height=\"").append(localCheckinFlag).append("\" alt=\"").append(XSSUtil.encodeForXML(context, smallImageUrlName)).append("\"/>");
					sbBuffer.append("</a>");

					// In ImageOnly mode the anchor is not used; a bare img is shown instead, plus
					// a viewer icon whose onclick repeats the same launch call unless the type is
					// excluded.
					if ("ImageOnly".equals(paramList.get("sbImages"))) {
						sbBufferHREF.append("<img src=\"").append(XSSUtil.encodeForXML(context, smallImageUrl)).append("\" alt=\"").append(XSSUtil.encodeForXML(context, smallImageUrlName)).append("\"/>");
						if (!excludeType) {
							sbBufferHREF.append("<span class=\'viewer icon\'");
							if(enableInPlaceImageManager) {
								sbBufferHREF.append(" onclick=\'javascript:launchImageManager(\"").append(XSSUtil.encodeForXML(context, escapeForJavaScriptString(id))).append("\")").append("\' />");
							}
							else {
								sbBufferHREF.append(" onclick=\'javascript:emxTableColumnLinkClick(\"").append(XSSUtil.encodeForXML(context, escapeForJavaScriptString(absoluteURL))).append("\"");
								sbBufferHREF.append(",").append("850").append(",").append("650").append(",\"").append( popupModal).append("\",\"").append(href).append("\"");
								sbBufferHREF.append(", \"" + relId + "\", ").append("\"" + parentID + "\", ").append("\"" + uiMode + "\"").append(",\"" + popupSize + "\"").append(",\"" + getSetting(controlMap, "Slidein Width") + "\")\' />");
							}
						}
					}
					else if (is3dImage) {

						// 3D images wrap the anchor in a one-cell table so that the 20 by 20
						// badge, absolutely positioned at the top-left corner, overlays the
						// thumbnail.
						sbBufferHREF.append("<table height=\"100%\" border=\"0\" class=\"mx_thumbnail-image\" ");
						sbBufferHREF.append("cellpadding=\"0\" cellspacing=\"1\">");
						sbBufferHREF.append("<tr>");
						sbBufferHREF.append("<td valign=\"top\" class=\"mx_thumbnail-image\">");
						sbBufferHREF.append("<div  style=\"position: relative\" class=\"mx_image-container\">");
						sbBufferHREF.append(sbBuffer.toString());
						sbBufferHREF.append("<img src=\"").append(XSSUtil.encodeForXML(context, threeDImage)).append("\" height='20' width='20' ");
						sbBufferHREF.append("style=\"position:absolute;top:1px;left:1px;border:0px\"");
						sbBufferHREF.append(" alt=\"").append(XSSUtil.encodeForXML(context, smallImageUrlName)).append("\"/>");
						sbBufferHREF.append("</div>");
						sbBufferHREF.append("</td>");
						sbBufferHREF.append("</tr>");
						sbBufferHREF.append("</table>");
					}
					else {
						sbBufferHREF.append(sbBuffer.toString());
					}				
				}
				
				// Only ImageOnly mode shows the no-image file for rows that had no URL, with a
				// viewer icon only when in-place management is on and the type is not excluded.
				if (sbBufferHREF.length() == 0 && "ImageOnly".equals(paramList.get("sbImages"))) {
					
					sbBufferHREF.append("<img src=\'" + XSSUtil.encodeForXML(context, noImageURL) + "\'></img>");
					if (!excludeType  && enableInPlaceImageManager) {
							sbBufferHREF.append("<span class=\"viewer icon\" onclick=\"javascript:launchImageManager('"+XSSUtil.encodeForXML(context, escapeForJavaScriptString(id))+"')\" ></span>");
					}
				}

					// There is exactly one entry per returned image map, in the same order, and
					// possibly an empty string.
					ret.add(i,sbBufferHREF.toString());
					i++;
	     	}
			return ret;
		}
		catch(Exception e) {
			// Any failure, including casts or missing map entries, surfaces as FrameworkException
			// carrying only the text of the original exception.
			throw new FrameworkException(e.toString());
		}
  }

	/**
	 * Checks whether the dynamic URL feature can be used for the given column.
	 *
	 * @param context - the eMatrix Context object.
	 * @param controlMap - Setting HashMap object.
	 * @return boolean - true if dynamic URLs are enabled for the column
	 * @exception FrameworkException
	 */
	public static boolean isDynamicURLEnabled(Context context, HashMap controlMap)throws FrameworkException {
		// The checks run in order, and the first one that fails returns false.
		try {
			// A column set to disable overrides the system property.
			if("disable".equals(getSetting(controlMap, "Dynamic URL"))) {
				return false;
			}

			// Only the exact text false turns the feature off system-wide.
			if("false".equals(EnoviaResourceBundle.getProperty(context, "emxFramework.DynamicURLEnabled"))) {
				return false;
			}

			// The format comparison is case-sensitive, so only alphanumeric columns continue.
			String format = getSetting(controlMap, "format");
			if (!format.equals("alphanumeric")) {
				return false;
			}


			String sInputType = getSetting(controlMap, "Input Type");

			// An empty Input Type is allowed; any other value must be textbox or textarea.
			if (sInputType.length() > 0 && !"textbox".equals(sInputType) && !"textarea".equals(sInputType)) {
				return false;
			}

			String colType = getSetting(controlMap, "Column Type");

			// Program columns are enabled without any further check, and every type other than
			// businessobject, relationship or program is rejected.
			if (!(colType.equals("businessobject") || colType.equals("relationship"))) {
				if(colType.equalsIgnoreCase("program"))
				{
					return true;
				}
				return false;
			}

			// The business object select is used first, and the relationship select only when the
			// first is empty.
			String boSelect = getBusinessObjectSelect(controlMap);
			if (boSelect.length() == 0) {
				boSelect = getRelationshipSelect(controlMap);
			}

			// A businessobject or relationship column with no select at all passes.
			if (!boSelect.equals("")) {
				if (UOMUtil.isSimpleAttributeExpression(boSelect)) {
					String attrName = UOMUtil.getAttrNameFromSelect(boSelect);
					AttributeType attributeType = new AttributeType(attrName);
					// The dump separator makes the output look like string|range-text, for example
					// "string|program ..." splits into keyword "string" and value "program ...".
					String bufferedResult = MqlUtil.mqlCommand(context, "print attribute $1 select $2 $3 dump $4", new String[] {attrName, "type", "range", "|"});

					String keyWord = "";
					String value = "";

					if (bufferedResult.indexOf("|") != -1)
					{
						keyWord = bufferedResult.substring(0, bufferedResult.indexOf("|"));
						value =  bufferedResult.substring((bufferedResult.indexOf("|") + 1), bufferedResult.length());
					}
					else
					{
						// With no separator the whole output is the type and the range is empty,
						// so the choices check below still runs.
						keyWord = bufferedResult;
					}


					// Only string attributes can take dynamic URLs.
					if (!"string".equalsIgnoreCase(keyWord))
					{
						return false;
					}

					// attributes with a fixed range of choices are not allowed, unless the range comes from a program
					if (value.indexOf("program") == -1) {
						attributeType.open(context);
						if (attributeType.getChoices() != null) {
							return false;
						}
					}
				}
				else {
					String tempSelect = boSelect;

					int start = boSelect.lastIndexOf(".");
					if (start != -1) {
						tempSelect = tempSelect.substring(start);
					}

					// Non-attribute selects are accepted only for description, compared without
					// case; any other basic select disables dynamic URLs.
					if (!"description".equalsIgnoreCase(tempSelect)) {
						return false;
					}
				}
			}

			return true;
		}

		catch (Exception e) {
			throw new FrameworkException(e.toString());
		}
	}

	/**
	 * The table data's ReloadTable flag is used when present; when it is absent, the result is
	 * false.
	 */
	public boolean isReloadTable(Context context, Map tableData) {
		boolean reload = false;
		Boolean reloadTable = (Boolean) tableData.get("ReloadTable");
		if (reloadTable != null) {
			reload = reloadTable;
		}
		return reload;
	}

	/**
	 * Returns the maximum length allowed for the column, taken from the
	 * "Maximum Length" setting or, for description columns without that
	 * setting, from the property emxFramework.Table.Description.MaximumLength.
	 * Returns 0 if no valid value is found.
	 */
	public static int getMaximumLength(Context context, HashMap controlMap) {
		String maxLength = getSetting(controlMap, "Maximum Length");
		String boSelect = getBusinessObjectSelect(controlMap);
		int maximumLength;
		// The match is a substring test, so any select containing description counts as a
		// description column.
		if (boSelect != null && boSelect.indexOf("description") > -1
				&& (maxLength == null || "".equals(maxLength) || "null".equals(maxLength))) {
			try {
				maximumLength = Integer.parseInt(EnoviaResourceBundle.getProperty(context,
						"emxFramework.Table.Description.MaximumLength"));
			} catch (Exception e) {
				maximumLength = 0;
			}
		} else {
			try {
				// A setting of 255 gives 255, while a missing or non-numeric setting makes
				// parseInt throw and the result 0.
				maximumLength = Integer.parseInt(maxLength);
			} catch (Exception e) {
				maximumLength = 0;
			}
		}
		return maximumLength;
	}

	public static boolean isColumnNumericForCalculations(Context context, HashMap controlMap) {
		boolean isNumeric = false;
		try {
			String format = getSetting(controlMap, "format");
			String colType = getSetting(controlMap, "Column Type");
			String select = "";
			// Other column types leave the select empty, so only the format and dimension rules
			// below decide.
			if (colType.equals("businessobject")) {
				select = getBusinessObjectSelect(controlMap);
			} else if (colType.equals("relationship")) {
				select = getRelationshipSelect(controlMap);
			}
			int start = select.indexOf("attribute[");
			if (start > -1) {
				// start + 10 skips the ten characters of attribute[, so attribute[Weight].value
				// gives Weight; a select with no closing bracket throws here and the result stays
				// false.
				String attributeName = select.substring(start + 10, select.indexOf("]", start));
				AttributeType attributeType = new AttributeType(attributeName);
				attributeType.open(context);
				String dataType = attributeType.getDataType();
				attributeType.close(context);
				// Only integer and real attributes count as numeric by type.
				isNumeric = "integer".equalsIgnoreCase(dataType) || "real".equalsIgnoreCase(dataType);
			}
			if (isNumeric) {
				// A numeric attribute loses that status if the column sets any format other than
				// empty, alphanumeric or numeric.
				if (format != null && !"".equals(format) && !format.equalsIgnoreCase("alphanumeric")
						&& !"numeric".equalsIgnoreCase(format)) {
					isNumeric = false;
				}
			} else if ("numeric".equalsIgnoreCase(format)) {
				isNumeric = true;
			}
			// This check runs last, so a dimension-linked, non-alphanumeric column is always
			// numeric.
			if (isAssociatedWithDimension(controlMap) && !isAlphanumericField(controlMap)) {
				isNumeric = true;
			}
		} catch (Exception e) {
			// treated as not numeric
		}
		return isNumeric;
	}

	/**
	 * Formats the given date for display and returns it with its value in milliseconds.
	 *
	 * @return Map with the keys "value" (formatted date) and "msValue" (milliseconds)
	 */
	public Map getLzDate(Context context, String dateValue, HashMap controlMap, HashMap requestMap, String timeZone) throws FrameworkException {
		HashMap dateMap = new HashMap();
		try {
			// The user's preferred date format and time display are the defaults that the column
			// settings can override.
			String dateFormat = PersonUtil.getPreferenceDateFormatString(context);
			String prefDisplayTime = PersonUtil.getPreferenceDisplayTime(context);
			Locale locale = (Locale) requestMap.get("localeObj");
			String displayTime = getSetting(controlMap, "Display Time");
			String ignoreTimeZone = getSetting(controlMap, "IgnoreTimeZone");
			// For dimension-linked numeric columns the Display Time setting is cleared, so the
			// user preference decides.
			if (isAssociatedWithDimension(controlMap) && !isAlphanumericField(controlMap)) {
				displayTime = "";
			}
			String displayFormat = getSetting(controlMap, "Display Format");
			// Display Format replaces the preferred format only for columns that are not
			// dimension-linked numerics.
			if (displayFormat != null && displayFormat.length() > 0
					&& (!isAssociatedWithDimension(controlMap) || isAlphanumericField(controlMap))) {
				dateFormat = displayFormat.trim();
			}
			// Any value other than true or false, ignoring case, falls back to the preference.
			if (displayTime == null || displayTime.trim().length() == 0
					|| !displayTime.equalsIgnoreCase("true") && !displayTime.equalsIgnoreCase("false")) {
				displayTime = prefDisplayTime;
			}
			boolean showTime = !displayTime.equalsIgnoreCase("false");
			// The date format must be a numeric code and the time zone a decimal offset; for
			// example, "abc" throws NumberFormatException, which is rethrown as
			// FrameworkException.
			int iDateFormat = Integer.parseInt(dateFormat);
			double clientTZOffset = Double.parseDouble(timeZone);
			String formattedDate;
			long milliseconds;
			if ("true".equalsIgnoreCase(ignoreTimeZone)) {
				// use the offset of the session's time zone, in hours
				double rawOffset = -1.0 * TimeZone.getTimeZone(context.getSession().getTimezone()).getRawOffset();
				double sessionTZOffset = rawOffset / 3.6E06;
				formattedDate = eMatrixDateFormat.getFormattedDisplayDateTime(dateValue, showTime, iDateFormat, sessionTZOffset,
						locale);
				// The milliseconds are parsed back from the formatted text, so they hold only what
				// the display format keeps.
				milliseconds = DateUtil.getMilliseconds(context, formattedDate, iDateFormat, sessionTZOffset,
						locale);
			} else {
				formattedDate = eMatrixDateFormat.getFormattedDisplayDateTime(context, dateValue, showTime, iDateFormat,
						clientTZOffset, locale);
				milliseconds = DateUtil.getMilliseconds(context, formattedDate, iDateFormat, clientTZOffset,
						locale);
			}
			// Callers read the keys value and msValue; msValue is stored as a string.
			dateMap.put("value", formattedDate);
			dateMap.put("msValue", Long.toString(milliseconds));
			return dateMap;
		} catch (NumberFormatException e) {
			throw new FrameworkException(e);
		} catch (FrameworkException e) {
			throw e;
		}
	}

	/**
	 * The search stops at the first numeric column; a table with no columns gives false.
	 */
	public static boolean hasNumericColumnForCalculations(Context context, HashMap tableMap) {
		MapList columns = getColumns(tableMap);
		boolean hasNumeric = false;
		for (int i = 0; i < columns.size(); i++) {
			hasNumeric = isColumnNumericForCalculations(context, (HashMap) columns.get(i));
			if (hasNumeric) {
				break;
			}
		}
		return hasNumeric;
	}

		public boolean isAutoFilterColumn(Context context, HashMap in_columnMap)
		{
			try
			{
				boolean columnSutable =  false;
				boolean isInBasicInclList = false;
				boolean isInAttributeInclList = false;
				boolean isInAttributeExclList = false;

				String bo_expression  = getValue(in_columnMap, "expression_businessobject");
				String rel_expression = getValue(in_columnMap, "expression_relationship");

				String selectStr = "";

				// A non-empty relationship expression takes precedence over the business object
				// expression.
				if( rel_expression.equals("") )
				{
					selectStr = bo_expression;
				}
				else
				{
					selectStr = rel_expression;
				}

				String attributeName 	 = "";
				String aliasFromAgrument = "";

				if( selectStr.indexOf("attribute[") > -1 )
				{
					int start =  selectStr.indexOf("attribute[");
					int end   = 	selectStr.length();
					String completeattributeString = selectStr.substring(start, end);
					// The name runs from the first [ to the first ] after attribute[, so
					// attribute[Color].value gives Color.
					start = completeattributeString.indexOf("[") + 1;
					end   = completeattributeString.indexOf("]");
					attributeName = completeattributeString.substring(start, end);

					// The attribute is converted to its alias because both attribute lists are
					// compared by alias.
					aliasFromAgrument =
						FrameworkUtil.getAliasForAdmin(context, "attribute", attributeName, true);

					isInAttributeInclList = autoFilterAttributeInclusionList.contains(aliasFromAgrument);
					isInAttributeExclList = autoFilterAttributeExclusionList.contains(aliasFromAgrument);

					if (attributeName != null && !isInAttributeExclList)
					{
						AttributeType attributeType = new AttributeType(attributeName);

						attributeType.open(context);

						// An attribute with a choice range suits auto-filtering even if it is not
						// in the inclusion list, unless it is excluded.
						if (attributeType.getChoices() != null)
						{
							columnSutable  = true;
						}
					}
				}
				else
				{
					// Plain selects must match an entry in the basic list exactly.
					isInBasicInclList = autoFilterBasicInclusionList.contains(selectStr);
				}

				// The basic list wins; attribute inclusion gives true unless the alias is also
				// excluded; otherwise the choices result stands.
				if(isInBasicInclList)
				{
					columnSutable = true;
				}
				else if(isInAttributeInclList)
				{
					columnSutable = true;

					if (isInAttributeExclList)
					{
						columnSutable = false;
					}
				}
				return columnSutable;
			}
			catch(Exception e)
			{
				// Any exception, including one raised while a static list is still null, reports
				// the column as unsuitable.
				return false;
			}
		}

		/**
		 * Sorts the filtered object list of the table identified by the given key.
		 *
		 * @param context- the eMatrix Context object
		 * @param key- parameter identification
		 * @exception FrameworkException
		 */
		public void sortObjects(Context context, String key) throws FrameworkException {
			// The filtered object list stored for this key is the one sorted, through the
			// three-argument overload.
			sortObjects(context, key, getFilteredObjectList(getTableData(key)));
		}

		public static boolean isAssociatedWithDimension(HashMap controlMap) {
			// The flag is read straight from the map rather than through getSetting, and only the
			// exact string true counts.
			String associatedWithDimension = (String) controlMap.get("AssociatedWithUOM");
			boolean isAssociatedWithDimension = false;
			if("true".equals(associatedWithDimension)) {
				isAssociatedWithDimension = true;
			}
			return isAssociatedWithDimension;
		}

		/**
		 * This method return whether this column is alphanumeric or not.
		 *
		 * @param controlMap Setting HashMap object.
		 * @return boolean- true if the column format is alphanumeric.
		 */
		public static boolean isAlphanumericField(HashMap controlMap) {
			boolean isAlphanumericField = false;
			String formate = getSetting(controlMap, "format");

			// The comparison is case-sensitive, so Alphanumeric returns false.
			if("alphanumeric".equals(formate)) {
				isAlphanumericField = true;
			}

			return isAlphanumericField;
		}

		/**
		 * Hook for subclasses to update the column settings; does nothing here.
		 *
		 * @param controlMap Setting HashMap object.
		 */

		protected void updateControlMap(HashMap controlMap){
		}

		/**
		 * Used so ids and URLs can sit inside the double-quoted JavaScript strings built above.
		 */
		private static String escapeForJavaScriptString(String value) {
			// A null value becomes the four characters null instead of throwing.
			String text = String.valueOf(value);
			StringBuilder sb = new StringBuilder(text.length());
			for (int k = 0; k < text.length(); k++) {
				char c = text.charAt(k);
				if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || ".-_/:?=&,".indexOf(c) > -1) {
					sb.append(c);
				} else {
					sb.append(String.format("\\u%04x", (int) c));
				}
			}
			return sb.toString();
		}
	}
