package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.DateUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.jdom.Attribute;
import com.calnera.jdom.Element;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Table handling for indented (parent/child) views: reads the changed rows posted by the client,
 * applies add, cut and resequence edits, and builds the parent/child lists the table expands.
 */
public class UITableIndented extends UITableCustom {

    /**
     * Edits Object
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param JPOArgs
     *            holds key-value pairs of arguments
     * @param parentId
     *            id of the parent object
     * @param objects
     *            contains data on all rows that have changed
     * @param columnMap
     *            containts map of column settings
     * @param synchronisationDirection
     *            synchronisation direction
     * @param locale
     *            the locale of the request
     * @return a <code>MapList</code>
     * @throws FrameworkException
     *             if the operation fails
     */

	public MapList editTableRows(
			Context context, 
			HashMap JPOArgs,
			String parentId, 
			MapList objects,
			HashMap columnMap, 
			String synchronisationDirection, 
			Locale locale)
					throws FrameworkException {

		DomainObject dpParent		= null;
		DomainObject dpChild		= null;
		DomainRelationship dr 		= null;
		MapList changeInfoList 		= new MapList();
		String strRelName 			= null;
		
		String strTD				= " ";
		String SPACE 				= "";

		try{
			// Rows are applied in list order. A markup other than add, cut or resequence is passed
			// over and is not reported.
			for (int i = 0; i < objects.size(); i++) {
				HashMap oids = (HashMap) objects.get(i);
				String strMarkup 	= (String) oids.get("markup");
				String objectId 	= (String) oids.get("childObjectId");
				String relId 		= (String) oids.get("relId");
				String rowId 		= (String) oids.get("rowId");
				String relType 		= (String) oids.get("relType");
				String syncDir 		= (String) oids.get("syncDir");
				HashMap paramInfos 	= (HashMap) oids.get("columns");

				// strRelName is kept across rows, so a row with no relType connects using the name
				// resolved for an earlier row, or null if none was resolved yet.
				if (relType != null) {
					strRelName = PropertyUtil.getSchemaProperty(context, relType);
				}

				// The connection must exist before updateTableData runs, because column values are
				// written against the new relationship id.
				if ("add".equals(strMarkup)) {
					dpParent = DomainObject.newInstance(context);
					dpChild = DomainObject.newInstance(context);

					// connect to parent
					dpParent.setId(parentId);
					dpChild.setId(objectId);
					dr = DomainRelationship.connect(context, dpParent,
							strRelName, dpChild);

					// update any params supplied
					updateTableData(context, JPOArgs, objectId,
							dr.toString(), synchronisationDirection,
							columnMap, paramInfos, locale);
					HashMap mapObj = new HashMap();
					mapObj.put("oid", objectId);
					mapObj.put("rowId", rowId);
					mapObj.put("pid", dpParent.getId());
					mapObj.put("relid", dr.toString());
					mapObj.put("markup", strMarkup);
					mapObj.put("syncDir", syncDir);
					mapObj.put("columns", paramInfos);
					changeInfoList.add(mapObj);
				} else if ("cut".equals(strMarkup)) {
					HashMap mapObj = new HashMap();
					DomainRelationship.disconnect(context, relId);
					mapObj = new HashMap();
					mapObj.put("oid", objectId);
					mapObj.put("relid", relId);
					mapObj.put("rowId", rowId);
					mapObj.put("markup", strMarkup);
					changeInfoList.add(mapObj);
				} else if ("resequence".equals(strMarkup)) {
					dpParent = DomainObject.newInstance(context);
					dpChild = DomainObject.newInstance(context);
					dpParent.setId(parentId);
					dpChild.setId(objectId);
					dr = DomainRelationship.connect(context, dpParent,
							strRelName, dpChild);

				}
			}
			// One entry for each add or cut row, in input order.
			return changeInfoList;
		}
		catch(Exception e)
		{
			String strPre = "Exception Raised";
			HashMap h = new HashMap();
			h.put("status", "error");
			h.put("items", null);
			h.put("message", e.getMessage());
			changeInfoList.add(h);
			// Any failure stops the loop. Connections made or removed for earlier rows are not
			// undone here.
			throw new FrameworkException(e.toString());
		}
	}

	/**
	 * Returns the changed rows map given a <code>Element</code>.
	 *
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param root
	 *            the eMatrix <code>Element</code> object
	 * @return the changed rows map
	 */

	public static MapList getChangedRowsMapFromElement(Context context,
			Element root) {

		Iterator rowIterator = null;

		MapList changedRows = new MapList();

		MapList paramMapList = new MapList();
		// non-breaking spaces in column texts are replaced by plain spaces
		String strTD = Character.toString((char)160);
		String strSpace = " ";
		// Each object element becomes one row map. Attributes that are absent are stored as null.
		for (rowIterator = root.getChildren("object").iterator(); rowIterator
				.hasNext();) {
			Element rowObj = (Element) rowIterator.next();
			String objectId = rowObj.getAttributeValue("objectId");
			String relId = rowObj.getAttributeValue("relId");
			String rowId = rowObj.getAttributeValue("rowId");
			String relType = rowObj.getAttributeValue("relType");
			String markup = rowObj.getAttributeValue("markup");
			String syncDir = rowObj.getAttributeValue("syncDir");
			HashMap paramMap = new HashMap();
			paramMap.put("childObjectId", objectId);
			paramMap.put("rowId", rowId);
			paramMap.put("relId", relId);
			paramMap.put("relType", relType);
			paramMap.put("markup", markup);
			paramMap.put("syncDir", syncDir);
			// The same id goes under both childObjectId and oid.
			paramMap.put("oid", objectId);
			// Reads param1, param2, and so on, stopping at the first one missing. With param1 and
			// param3 only, param3 is never read, and at most param99 is taken.
			for (int k = 1; k < 100; k++) {
				Attribute paramInfo = rowObj.getAttribute("param" + k);

				if (paramInfo == null) {
					break;
				}
				paramMap.put("param" + k, paramInfo.getValue());
			}

			Iterator columnIterator = rowObj.getChildren("column").iterator();

			Element colObj = null;

			HashMap columnMap = new HashMap();
			String strVect=null;
			// Column values are keyed by name, so a repeated column name keeps the last text.
			while (columnIterator.hasNext()) {
				colObj = (Element) columnIterator.next();
				strVect=colObj.getText();
				strVect = FrameworkUtil.findAndReplace(strVect, strTD, strSpace);
				// populate column map
				columnMap.put(colObj.getAttributeValue("name"), strVect);
			}
			// add rows that were updated
			paramMap.put("columns", columnMap);
			changedRows.add(paramMap);
		}
		return changedRows;
	}

	/**
	 * This method generates a map of childs , connection and parent ids
	 * given a list of rows.
	 *
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param strParentOids
	 *            parent ids separated by ':'
	 * @param strChildData
	 *            child rows of each parent separated by '~'
	 * @param csvChangeSets
	 *            change set mode
	 * @return a MapList
	 * @throws FrameworkException
	 *             if the operation fails
	 *
	 */
	public MapList createChildList(Context context, String strParentOids,
			String strChildData, String csvChangeSets) throws FrameworkException {

		MapList ChildList = new MapList();

		try {
			// call with default of object only method
			boolean bObjectOnly = false;
			// With bObjectOnly false, no RowEditable key is ever set.
			ChildList = createChildList(context, strParentOids, strChildData,
					csvChangeSets, bObjectOnly);
			return ChildList;

		} catch (Exception ex) {
			throw new FrameworkException(ex);
		}

	}

	/**
	 * This method generates a map of childs , connection and parent ids
	 * given a list of rows for the browse mode.
	 *
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param strParentOids
	 *            parent ids separated by ':'
	 * @param strChildData
	 *            child rows of each parent separated by '~'
	 * @param csvChangeSets
	 *            change set mode
	 * @param bObjectOnly
	 *            whether each row also holds the row editable flags
	 * @return a MapList
	 * @throws FrameworkException
	 *             if the operation fails
	 *
	 */
	public MapList createChildList(Context context, String strParentOids,
			String strChildData, String csvChangeSets, boolean bObjectOnly)
					throws FrameworkException {

		MapList ChildList = new MapList();

		try{

			//Test if valid to continuue
			if (strParentOids != null && strChildData != null) {

				// Object|Relationship|Relationship Direction|Row Editable
				StringList strPOidList = FrameworkUtil.split(strParentOids, ":");
				// Child groups are matched to parents by position. For "p1:p2" and
				// "c1:c2|r1:r2~c3|r3", p1 gets c1 and c2, and p2 gets c3. Fewer groups than
				// parents ends in a FrameworkException.
				StringList strTotalRows = FrameworkUtil.split(strChildData, "~");
				StringList strChildRow = null;
				StringList strChildList = null;
				StringList strRelList = null;
				StringList strDirectionList = null;
				StringList strRowEditable = new StringList();

				//iterate over each parent id and the corresponding child rows
				for (int j = 0; j < strPOidList.size(); j++) {

					// split each child row as relationship info and 1 or more oids

					strChildRow = FrameworkUtil.split((String) strTotalRows.get(j), "|");
					strChildList = null;
					strRelList = null;
					strDirectionList = null;
					// now ready to extract strings and build map. While parsing
					// the lists stay null if the row has no data for them
					try {
						strChildList = FrameworkUtil.split((String) strChildRow.get(0), ":");
						strRelList = FrameworkUtil.split((String) strChildRow.get(1), ":");
						strDirectionList = FrameworkUtil.split((String) strChildRow.get(2), ":");

					} catch (ArrayIndexOutOfBoundsException ex) {
						//Exception ignored due to lists with nulls
					}

					//Check if row editable is on
					if(bObjectOnly){
						// In this mode every group needs a fourth field holding one flag per
						// child.
						strRowEditable = FrameworkUtil.split((String) strChildRow.get(3), ":");
					}

					// create a map and add to childlist

					for (int k = 0; k < strChildList.size(); k++) {

						Map mAttributes = new HashMap();
						mAttributes.put("pid", strPOidList.get(j));
						mAttributes.put("id", strChildList.get(k));

						// if row editable is on
						if(bObjectOnly){
							// Only "false" is recorded. Children without it get no RowEditable
							// key.
							if("false".equals(strRowEditable.get(k))){
								mAttributes.put("RowEditable", strRowEditable.get(k));
							}
						}

						// The connection id is left blank in pending or unset change set mode.
						// Otherwise strRelList needs one entry per child.
						if(csvChangeSets == null || "pending".equals(csvChangeSets)  || strRelList == null ||  strRelList.size() <= 0 ){
							mAttributes.put("id[connection]", "");
						}
						else{
							mAttributes.put("id[connection]", strRelList.get(k));
						}

						// Directions are used only when the first entry is non-empty. After that,
						// one direction is needed per child.
						if (strDirectionList != null && strDirectionList.size() != 0 && !"".equals(strDirectionList.get(0))) {
							mAttributes.put("direction", strDirectionList.get(k));
						}

						ChildList.add(mAttributes);
					}
				}
			}
		} catch (Exception ex) {
			throw new FrameworkException(ex);
		}
		return ChildList;

	}

	/**
	 * This method generates a map of childs , connection and parent ids
	 * given a list of object ids when the table has been edited.
	 *
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param strCSVChange
	 *            changed entries separated by '~', each as key=value
	 * @param programMap
	 *            holds key-value pairs of arguments
	 * @param strExpand
	 *            expand setting
	 * @param locale
	 *            the locale of the request
	 * @return a Map
	 * @throws FrameworkException
	 *             if the operation fails
	 *
	 */
	public Map createChildListForChanged(Context context, String strCSVChange, HashMap programMap, String strExpand, Locale locale) throws FrameworkException {

		Map mOids = new HashMap();

		try{
				// split by objectId
			if(strCSVChange != null && !"".equals(strCSVChange)){
				// Each entry has the form key=value, and a later entry with the same key replaces
				// the earlier one. An entry without "=" fails on get(1) and is rethrown as a
				// FrameworkException.
				StringList strEch = FrameworkUtil.split(strCSVChange, "~");
				// iterate
				for (int j = 0; j < strEch.size(); j++) {
					StringList strAttList = FrameworkUtil.split((String) strEch.get(j), "=");
					mOids.put((String) strAttList.get(0), (String) strAttList.get(1));
				}
			}
		} catch (Exception ex) {
			throw new FrameworkException(ex);
		}
		return mOids;
	}

	/**
	 * Returns the Formated Input date
	 *
	 *
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param strInboundDate
	 *            current date value
	 * @param paramHash
	 *            contains the data on the given command name.
	 * @param strOffset
	 *            time zone offset
	 * @param clLocale
	 *            the locale of the request
	 * @return the formatted input date
	 * @exception Exception
	 *                if the operation fails
	 */
	public String getFormatedDate(Context context, String strInboundDate, Map paramHash, String strOffset, Locale clLocale) throws Exception{

		String strOutBound;
		// Parsed outside the try, so a null or non-numeric offset is thrown to the caller.
		double dOffset = new Double(strOffset).doubleValue();
		try{
			strOutBound=(String)paramHash.get("Display Format");
			// Only a set, numeric Display Format triggers conversion. Otherwise the inbound value
			// is formatted as it is.
			if(strOutBound !=null && !strOutBound.equals("")){
				int iFormat = java.lang.Integer.parseInt(strOutBound);
				// create a date into 'human readible type ' from specified format recieved from DB
				java.util.Date dtTime=new Date(DateUtil.getMilliseconds(context,strInboundDate,iFormat,dOffset,clLocale));

				// record long into string and use to supply into eMatrixDateFormat
				long lnMillisec = dtTime.getTime();
				strInboundDate=new Long(lnMillisec).toString();
				strInboundDate=eMatrixDateFormat.getDateValue(context, strInboundDate, strOffset, clLocale);
			}
		}catch(Exception ex){
		}
		// strInboundDate must not be null here, or trim throws.
		return eMatrixDateFormat.getFormattedInputDate(context,strInboundDate.trim(), dOffset, clLocale);
	}

	/**
	 * Returns the DisplayValues
	 *
	 *
	 * @param strListDisplayValuesKey
	 *            formater key
	 * @return map of the display values
	 * @exception Exception
	 *                if the operation fails
	 */
	public HashMap getDisplayValues(String strListDisplayValuesKey) throws Exception {

		HashMap htListDisplayValues = new HashMap();
		if (strListDisplayValuesKey != null) {

			StringList strDisplayValues = null;
			StringList strElement = null;
			// Entries are separated by "|~|" and key from value by "|=|", so "a|=|A|~|b|=|B" gives
			// {a=A, b=B}. An entry without "|=|" throws, and a repeated key keeps the last value.
			strDisplayValues = FrameworkUtil.splitString(strListDisplayValuesKey, "|~|");

			for (int ii = 0; ii < strDisplayValues.size(); ii++) {
				strElement = FrameworkUtil.splitString((String) strDisplayValues.get(ii), "|=|");
				htListDisplayValues.put((String) strElement.get(0), (String) strElement.get(1));

			}

		}
		return htListDisplayValues;
	}
}
