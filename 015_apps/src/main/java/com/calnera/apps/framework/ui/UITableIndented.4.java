package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.UOMUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.jdom.Element;
import com.calnera.jdom.Text;
import com.calnera.jdom.input.SAXBuilder;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.ExpansionIterator;
import matrix.db.JPO;
import matrix.db.RelationshipWithSelect;
import matrix.util.StringList;

/**
 * Builds table output for expanded object structures: one-level expansion rows plus row total,
 * control map, request map and column definitions as XML elements.
 */
public class UITableIndented extends UITableCustom
{
	/******************************************************************************
	 * getObjects
	 * 
	 * Returns the objects of the table, allowing for business object expansions.
	 * 
	 * If a command program is given ("program:function"), that program is invoked
	 * and is expected to return a MapList. Otherwise the object is expanded one
	 * level using the relationship and type patterns and the direction.
	 *   
	 * @param context The eMatrix <code>Context</code> object
	 * @param requestMap  A HashMap object containing one or more
	 *        name/value pairs or objects needed by the method. Uses the following key:
	 *		"direction"
	 *			Can have three values: from, to, or both
	 *
	 * @param sObjectId  The id of the parent object for which the expansion is
	 *        to take place.
	 * @param sCommandName program and function ("program:function") to invoke
	 *			for queries that require logic that is too complex for Matrix
	 *			to resolve on its own.
	 * @param sRelationshipPattern relationship pattern used for the expansion.
	 * @param sObjectPattern type pattern used for the expansion.
	 * @return MapList containing the Data Objects, keys for each map
	 *		"id"
	 *			The id of the object.
	 *		"id[connection]"
	 *			The id of the connection.
	 *		"type"
	 *			The type of the object.
	 *		"level"
	 *			The level of expansion.
	 *		"direction"
	 *			From or To direction.		
	 *		"relationship"
	 *			The relationship type.
	 * @throws FrameworkException if the operation fails.
	 ***************************************************************************/
	protected MapList getObjects(Context context, HashMap requestMap, String sObjectId, String sCommandName,
			String sRelationshipPattern, String sObjectPattern)
	throws FrameworkException
			{
		String strLanguage = (String)getValue(requestMap,"languageStr");
		MapList mlObjects = new MapList();
		mlObjects = new MapList();

		try 
		{
			String sDirection  = getValue(requestMap,"direction");
			boolean commandBased = false;
			if (sCommandName != null && sCommandName.length() > 0)     commandBased = true;

			BusinessObject boObject = new BusinessObject(sObjectId);
			StringList objectSelects = new StringList();
			StringList relationshipSelects = new StringList();

			boolean getTo = false;
			boolean getFrom = false;
			// An empty direction means both ends; the match is case-sensitive, and any value other
			// than "", both, to or from aborts with a FrameworkException.
			if ("".equals(sDirection) || "both".equals(sDirection)) { 
				getTo = true;
				getFrom = true;
			} else if ("to".equals(sDirection)) { 
				getTo = true;
			} else if ("from".equals(sDirection)) { 
				getFrom = true;
			} else {
				throw new FrameworkException("Direction '" + sDirection + "' unknown");
			}

			if (commandBased)
			{   
				String sProgram    = "";
				String sFunction   = "";

				if (sCommandName == null || (sCommandName != null && (sCommandName.length() == 0)) )  throw new FrameworkException("Unable to get command info for : program");

				if (sCommandName != null)
				{
					int i = sCommandName.indexOf(":");
					// Splits at the first colon, e.g. "myProg:getRows" gives program "myProg" and
					// function "getRows", and "a:b:c" gives "a" and "b:c"; with no colon, or a
					// colon at position 0, nothing is invoked and an empty MapList is returned.
					if (i > 0) {
						sProgram   = ((String)sCommandName.substring(0,i));
						sFunction  = ((String)sCommandName.substring(i+":".length()));

						// Writes objectId into the caller's request map, and the invoked program
						// receives the whole packed map.
						requestMap.put("objectId", sObjectId);
						try
						{
							Object[] retObjArray = new Object[0];
							retObjArray = JPO.packArgs(requestMap);
							mlObjects = (MapList)JPO.invoke(context,
									sProgram,
									new String[0], /* no args */
									sFunction,
									retObjArray,
									MapList.class);
						}
						catch (Exception ex) {
							// The invoked program's failure reaches the caller only as the text of
							// a FrameworkException.
							throw new FrameworkException(ex.toString());
						}
					}
				}
			}
			else
			{
				// Set default parameters 
				String type   = sObjectPattern;
				String relationship = sRelationshipPattern;
				String filter = "";
				String expression = "";     // no relationship expression string for now

				// object selects
				objectSelects.add("id");
				objectSelects.add("type");
				relationshipSelects.add("id");

				// only the last revision
				String sRevision = "last"; 
				// Keeps only the last revision of each connected object.
				filter += "revision==" + sRevision;

				// add select expression for relationship direction
				relationshipSelects.add("to.id");
				relationshipSelects.add("to.id[direction]");
				
				try {
					String strFreezePaneExpandSelectLimitDefault = "0";
					try {
						String strFreezePaneExpandSelectLimit = FrameworkProperties.getProperty(context, "emxFramework.FreezePane.ExpandSelectLimit");
						if ((strFreezePaneExpandSelectLimit == null) || (strFreezePaneExpandSelectLimit.length() == 0))
							strFreezePaneExpandSelectLimit = strFreezePaneExpandSelectLimitDefault;
						
							strFreezePaneExpandSelectLimitDefault = strFreezePaneExpandSelectLimit;
						
					} catch (FrameworkException e) {
						throw new FrameworkException(e.toString());
					}

					// An empty or missing property falls back to "0"; a value that is not a short
					// (over 32767 or non-numeric) throws, which aborts the transaction and
					// surfaces as a FrameworkException.
					short nExpandSelectLimit = new Short(strFreezePaneExpandSelectLimitDefault).shortValue();

					// The outer catch aborts the transaction on any failure, including failures
					// raised before this point, such as an unknown direction or a bad command.
					ContextUtil.startTransaction(context, false);

					// Perform the expand
					ExpansionIterator itrExpandSelect = 
						boObject.getExpansionIterator(context, 
								relationship, 
								type, 
								objectSelects, 
								relationshipSelects, 
								getTo, 
								getFrom, 
								(short) 1, 
								filter, 
								expression, 
								nExpandSelectLimit,
								true,
								false,
								(short) 10,
								false); 
					try {
						while (itrExpandSelect.hasNext()) {
							// Each row map holds exactly the six keys listed in the method
							// comment.
							Map dataMap = new HashMap(6);

							RelationshipWithSelect relWithSelect = (RelationshipWithSelect) itrExpandSelect.next();
							StringList selectKeys = relWithSelect.getSelectKeys();
							StringList selectValues = relWithSelect.getSelectValues();

							// Get information required to transform data back to mapList format
							String directionStr = "";
							String sRelDirection = relWithSelect.getSelectData("to.id[direction]");
							// A row is marked "from" when the selected value equals the target
							// object's id, and "to" otherwise.
							if (sRelDirection.equals(relWithSelect.getTargetSelectData("id"))) {
								directionStr = "from";
							} else {
								directionStr = "to";
							}
							String objTypeStr = relWithSelect.getTargetSelectData("type");
							String levelStr = Short.toString(relWithSelect.getLevel());
							String typeStr = relWithSelect.getTypeName();
							String objectIdStr = relWithSelect.getTargetSelectData("id");
							String relationIdStr = relWithSelect.getSelectData("id");
							MapList substituteDataList = new MapList();

							//Convert data in new transformed format
							dataMap.put("id", objectIdStr);
							dataMap.put("id[connection]", relationIdStr);
							dataMap.put("type", objTypeStr);
							dataMap.put("level", levelStr);
							dataMap.put("direction", directionStr);
							dataMap.put("relationship", typeStr);

							mlObjects.add(dataMap);                            
						}
					} finally {
						// Closed in finally so the iterator is released even if a row fails; the
						// commit runs only after every row has been read.
						itrExpandSelect.close();
					}					
					ContextUtil.commitTransaction(context);
				}
				catch (Exception ex) {
					throw ex;
				}
			}
		}

		catch (Exception exc)
		{
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(exc.toString());
		}

		return mlObjects;
			}
	
	
	/**
	 * Writes <rows total="N"/>, where N counts rows after filtering, e.g. 12 remaining rows give
	 * total="12".
	 */
	public void getRowTotal(Element tableDataElem, String sTableName)
	{
		MapList mlTableData = getTableData(sTableName);
		MapList mlObjects = (MapList)getFilteredObjectList(mlTableData);
		int size = mlObjects.size();
		String rowTotal = (new Integer(size)).toString();
		Element rowElem = new Element("rows");
		rowElem.setAttribute("total",rowTotal);
		tableDataElem.addContent(rowElem);
	}

	/**
	 * Serializes the table's control map under a tableControlMap element.
	 */
	public void getTableControlMap(Element parentElement, String sTableName)
	{
		MapList mlTableData = getTableData(sTableName);
		Map controlMap = (Map)getControlMap(mlTableData);

		Element tableControlMapElem = explodeMap("tableControlMap", controlMap);
		parentElement.addContent(tableControlMapElem);		
	}
	
	//this method adds the request map information to the passed in Element
	public void getRequestMap(Element parentElement, String sTableName)
	{
		MapList mlTableData = getTableData(sTableName);
		Map requestMapInfo = (Map)getRequestMap(mlTableData);

		Element requestMapInfoElem = explodeMap("requestMap", requestMapInfo);    	
		parentElement.addContent(requestMapInfoElem);

	}

	//  This method creates a column element for each column, explodes certain
	//  setting values, and then adds each column to its parent element,
	//  so they can be sent back to the client.
	//  It makes use of the explodeMap method
	public void getColumns(Context ctx, Element parentElement, String sTableName)
	throws Exception
	{
		try
		{
			Element columnParentElem = new Element("columns");
			MapList mlColumns = getColumns(sTableName);
			HashMap requestMap = getRequestMap(sTableName);
			boolean hasAccess = true;

			String strObjId = getValue(requestMap, "objectId");
			// hasAccess becomes false only when the table is object-based, show access is enabled,
			// an object id is present and the access check fails; without access, range values and
			// checkbox choices are not emitted.
			boolean isObjectBased = isObjectBased(ctx, requestMap, strObjId);

			//Check the object access only if show access is enabled
			if( isObjectBased && UIComponent.isShowAccessEnabled(ctx))
			{
				//Checking access on the object
				if(!UIUtil.isNullOrEmpty(strObjId))
				{
					DomainObject domObj = new DomainObject(strObjId);
					hasAccess = domObj.checkAccess(ctx, (short)0);
				}
			}

			String indent = "";

			String sFreezePane = "";
			// User tables read their freeze-pane columns from customFreezePane.
			if(!(Boolean)requestMap.get("userTable"))
			{
				sFreezePane = (String)getValue(requestMap, "freezePane");

			}
			else
			{
				sFreezePane = (String)getValue(requestMap, "customFreezePane");
			}

			UIFormCommon formCommon = new UIFormCommon();
			String alowKeyableDates="false";
			try {
				alowKeyableDates=FrameworkProperties.getProperty(ctx,"emxFramework.AllowKeyableDates");
			} catch(Exception e1) {
				alowKeyableDates="false";
			}
			String strFormat = "";
			String strName = "";
			int rowHeight = 16;
			String sRowHeight = (String)getValue(requestMap, "rowHeight");
			if(!"".equalsIgnoreCase(sRowHeight))
				rowHeight = Integer.parseInt(sRowHeight);
			//Calling the method that fills the empty cells generated during column configuration by a merged multi cells so that further processing can occur assuming complete tabular format.	
			mlColumns = UITableIndentedUtil.configureForMergedCells(mlColumns, true, sFreezePane, requestMap);
			String mergedLabel = "";
			// Collect the columns that are not in the second header row (all, view and edit)
			MapList mlTempColumns = new MapList();
			// These lists are built from the full column list before the loop and drop
			// second-header-row columns; the view list also drops edit-only columns and the edit
			// list drops view-only ones. Group header colspans are counted against them.
			for(Object object : mlColumns) {
				HashMap tmpColumnMap = (HashMap)object;
				if(!"2".equals(getSetting(tmpColumnMap, "Row Number")))
					mlTempColumns.add(tmpColumnMap);
			}
			
			MapList mlTempViewColumns = new MapList();
			for(Object object : mlColumns) {
				HashMap tmpColumnMap = (HashMap)object;
				String displayMode = getSetting(tmpColumnMap, "Display Mode");
				if(!"2".equals(getSetting(tmpColumnMap, "Row Number")) && !"edit".equalsIgnoreCase(displayMode))
					mlTempViewColumns.add(tmpColumnMap);
			}
			
			MapList mlTempEditColumns = new MapList();
			for(Object object : mlColumns) {
				HashMap tmpColumnMap = (HashMap)object;
				String displayMode = getSetting(tmpColumnMap, "Display Mode");
				if(!"2".equals(getSetting(tmpColumnMap, "Row Number")) && !"view".equalsIgnoreCase(displayMode))
					mlTempEditColumns.add(tmpColumnMap);
			}

			for(int col= 0; col < mlColumns.size(); col++)
			{
				Element columnElement = new Element("column");

				HashMap columnMap = (HashMap)mlColumns.get(col);
				boolean isUOMAttributeField = formCommon.isUOMAttributeField(columnMap);
				if(isUOMAttributeField)
				{
					// UOM fields are edited as text boxes whose default unit is the database unit.
					String baseUOM = (String)getValue(columnMap,"DB Unit");
					modifySetting(columnMap,"Input Type","textbox");
					modifySetting(columnMap,"Default Unit",baseUOM);
					modifySetting(columnMap,"Dynamic URL","disable");
				}

				//to be set by user on edit table page
				String allowManualEdit = "false";
				String allowManualEditString = "false";

				String type = getSetting(columnMap, "Column Type");
				//check for width setting of column if invalid reset to default
				String width = getSetting(columnMap,"Width");
				// Width 0 or negative becomes 150; a non-numeric width throws a
				// NumberFormatException out of getColumns.
				if(!"".equals(width) && Integer.parseInt(width) <= 0){
					modifySetting(columnMap,"Width","150");
				}
				//Set the default Dynamic URL setting to disable if this is and image
				if (type.equalsIgnoreCase("Image")) {
					modifySetting(columnMap,"Dynamic URL","disable");
				}
				
				//set the dynamic URL to disable if the type is programHtmlOutput
				if (type.equalsIgnoreCase("programHTMLOutput")) {
					modifySetting(columnMap,"Dynamic URL","disable");
				}
				
				String inputType  = getSetting(columnMap,"Input Type");
				String registeredSuite = getSetting(columnMap, "Registered Suite");
				
				//if the column is editable and they have not specified an input type set it to textbox
				if (formCommon.isFieldEditable(columnMap) && (inputType == null || inputType.length() ==0)) {
					modifySetting(columnMap, "Input Type", "textbox");
					modifySetting(columnMap, "Null Input Type", "true");
				}
				
				//if the input field is not null or textbox or textarea remove the dynamic link
				if (inputType != null && inputType.length() >0 && !"textbox".equals(inputType) 
						&& !"textarea".equals(inputType)) {
					modifySetting(columnMap, "Dynamic URL", "disable");
				}
				
				//check if range program exists, if so remove the Dynamic URL setting
				if (getSetting(columnMap, "Range Program").length() > 0) {
					modifySetting(columnMap, "Dynamic URL", "disable");
				}
				
				//check if a Grouped Range Program exists
				String groupRangeProgram = getSetting(columnMap, "Row Grouping Range Program");
				boolean hasRangeProgram = (groupRangeProgram != null && groupRangeProgram.length() > 0);
				if (hasRangeProgram) {
					modifySetting(columnMap, "Dynamic URL", "disable");
				}
				
				columnElement.setAttribute("name", getName(columnMap));
				columnElement.setAttribute("type", type);
				if (columnMap.get("fastsort") != null && columnMap.get("fastsort") == "true") {
					columnElement.setAttribute("fastsort", (String)columnMap.get("fastsort"));
				}
				String sLabel = getLabel(columnMap);
				if (sLabel.indexOf("img")>-1 && sLabel.indexOf("src")>-1) {
					Element imageHeaderElement = new Element("imageHeader");
					Element elementImg = null;
					try {
						SAXBuilder builder = new SAXBuilder();
						builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
						// Labels holding both "img" and "src" are parsed as XML inside a span
						// wrapper, and DOCTYPE declarations are rejected; a label that is not
						// well-formed XML falls through to the catch and is added as plain text.
						elementImg = builder.build(new StringReader("<span>"+sLabel+"</span>")).getRootElement();
						List objects = elementImg.getContent();
						if (objects.size() > 0) {
							Iterator i = objects.iterator();
							while (i.hasNext()) {
								Object object = i.next();
								// Each node is removed from the parsed span before it is re-added,
								// because a JDOM node can belong to only one parent.
								i.remove();
								try {
									// A node that is not an Element, such as text, fails this cast
									// and is added as Text in the catch.
									imageHeaderElement.addContent((Element)object);
								}catch (Exception e) {
									imageHeaderElement.addContent((Text)object);
								}
							}
						}else{
							// A span with no children is cloned whole into the image header.
							imageHeaderElement.addContent((Element)elementImg.clone());
						}
					} catch (Exception e) {
						imageHeaderElement.addContent(sLabel);
					}
					//replace double quote with single quote to avoid double quote character break the java script
					sLabel = FrameworkUtil.findAndReplace(sLabel,"\"","'");
					columnElement.setAttribute("label", sLabel);
					columnElement.addContent(imageHeaderElement);
				}else{
					columnElement.setAttribute("label", sLabel);
				}
				columnElement.setAttribute("export", String.valueOf(isColumnExport(columnMap)));
			

				//This setting exists for engineering and the ability to turn on a column
				allowManualEditString = getSetting(columnMap,"Allow Manual Edit");

				if ("date".equals(getSetting(columnMap, "format")))
				{
					// Date columns take the AllowKeyableDates property, which may be null and is
					// null-checked below.
					allowManualEdit = alowKeyableDates;
				}
		
				//Remove dynamic URLs from non-Alpha Numeric fields.
				if (!isAlphanumericField(columnMap))
				{
					modifySetting(columnMap,"Dynamic URL","disable");
				}
				
				if ( ( allowManualEdit != null &&  "true".equalsIgnoreCase(allowManualEdit)) 
						|| ( allowManualEditString != null &&  "true".equalsIgnoreCase(allowManualEditString) ))
				{
					columnElement.setAttribute("AllowManualEdit","true");
				}


				//hrefs
				String href = "";
				href = getHRef(columnMap);
				if (href!= null && href.length() > 0)
				{
					String portalMode = (String)requestMap.get("portalMode");
					if(portalMode != null && "true".equalsIgnoreCase(portalMode))
					{
						// In portal mode the portal command name is appended to the link.
						href += "&portalCmdName=" + (String)requestMap.get("portalCmdName");
					}
					String displayOtherComm = (String)requestMap.get("otherTollbarParams");
					if (displayOtherComm!=null && !"".equals(displayOtherComm)){
						StringList otherComds=FrameworkUtil.split(displayOtherComm,",");
						String otherCmdstr = "";
						for (int i=0; i < otherComds.size(); i++) {

							String otherCmd = (String) otherComds.get(i);
							// Each listed parameter except treeLabel and isStructure is appended
							// with its request value; the full original list follows once if any
							// were appended, e.g. "a,treeLabel" with a=1 gives
							// "&a=1&otherTollbarParams=a,treeLabel".
							if (!otherCmd.equals("treeLabel") && !otherCmd.equals("isStructure")){
								if ("".equals(otherCmdstr)) {
									otherCmdstr += otherCmd;
								}else {
									otherCmdstr += "," + otherCmd;
								}
								href += "&" + otherCmd + "="+ (String)requestMap.get(otherCmd);
							}
						}
						if (!"".equals(otherCmdstr))
						{
							href += "&otherTollbarParams="+displayOtherComm;
						}
					}

					columnElement.setAttribute("href", href);
				}

				String alt = getAlt(columnMap);
				if (alt != null && alt.length() > 0) {
					columnElement.setAttribute("alt", alt);
				}

				//convert the value in the Range HREF setting to a valid URL
				String rangeHref = formCommon.getRangeHelperURL(columnMap);
				if (rangeHref != null && rangeHref.length() > 0) {
					rangeHref = UINavigatorUtil.parseHREF(rangeHref,registeredSuite);
					if (rangeHref != null && rangeHref.length() > 0){
						columnElement.setAttribute("rangeHref", rangeHref);
					}
					// "range" stores the parsed value even when parsing returned empty.
					columnMap.put("range", rangeHref);
				}

				String expression = "";

				if (type.equals("businessobject"))
				{
					expression = this.getBusinessObjectSelect(columnMap);
					columnElement.setAttribute("expression", expression);
					columnElement.setAttribute("typeofColumn","businessobject");
				}else if (type.equals("relationship")){
					expression = this.getRelationshipSelect(columnMap);
					columnElement.setAttribute("expression", expression);
					columnElement.setAttribute("typeofColumn","relationship");
				}else if (type.equals("program") || type.equals("programHTMLOutput")){
					// When both expression keys are present, the relationship select is applied
					// second and wins.
					if ((String)columnMap.get("expression_businessobject") != null) {
						expression = this.getBusinessObjectSelect(columnMap);
						columnElement.setAttribute("expression", expression);
						columnElement.setAttribute("typeofColumn", "businessobject");
					}
					
					if ((String)columnMap.get("expression_relationship") != null) {
						expression = this.getRelationshipSelect(columnMap);
						columnElement.setAttribute("expression", expression);
						columnElement.setAttribute("typeofColumn", "relationship");
					}
				}else if (type.equals("checkbox")){
					columnElement.setAttribute("typeofColumn","checkbox");
				}

				//set the dynamic URL setting to disable for most fields
				if (!expression.equals("")) {
					//determine if this is a basic attribute value selection expression
					if(UOMUtil.isSimpleAttributeExpression(expression))
					{
						String attrName = UOMUtil.getAttrNameFromSelect(expression);
						AttributeType attrType = new AttributeType(attrName);
						String dataType = attrType.getDataType(ctx);
						//check to ensure it is an attribute
						if (!"string".equalsIgnoreCase(dataType)) {
							modifySetting(columnMap,"Dynamic URL","disable");
						}
						//check to ensure the attribute does not have choices
						if (attrType.getChoices() != null) {
							modifySetting(columnMap,"Dynamic URL","disable");
						}
					} else {
						//if the last value is not description remove dynamicURL setting
						String check = expression;
						int lastIndex = expression.lastIndexOf(".");
						if (lastIndex != -1) {
							check = check.substring(lastIndex);
						}
						if (!"description".equalsIgnoreCase(check)) {
							modifySetting(columnMap,"Dynamic URL","disable");
						}
					}
				}

				//range values
				inputType = getSetting(columnMap,"Input Type");
				String languageStr = (String)getValue(requestMap,"languageStr");
				String colSortDirection = getSetting(columnMap, "Sort Direction");
				if (hasAccess && ((inputType != null && inputType.length() > 0) || hasRangeProgram)) {
					
					//get the map of field choices (internal/Actual Value => Display Value)
					Map<?,?> fieldChoices = formCommon.getRangeValues(ctx,
							requestMap,	
							(String)getValue(requestMap,"objectId"),
							(String)getValue(requestMap,"relId"),
							columnMap,
							languageStr);
					if (fieldChoices != null && fieldChoices.size() > 0)
					{
						String attrSortType = (String)getValue(columnMap,"Attribute Sort Type");
						boolean sortedAttribute = false;
						// Values are sorted only when Attribute Sort Type is non-empty and not the
						// text "null"; grouped values also need Sortable set to true.
						if (attrSortType !=null && !"".equals(attrSortType) && !"null".equals(attrSortType)) 
							sortedAttribute = true;
						//use grouped values
						if (hasRangeProgram) {
							//check if the column is attribute basic expression and if the attributes is sortable
							if ("true".equalsIgnoreCase(getSetting(columnMap, "Sortable")) && sortedAttribute) {
								columnElement.addContent(explodeSortMap("GroupedRangeValues", fieldChoices, attrSortType, colSortDirection));
							}else {
								columnElement.addContent(explodeMap("GroupedRangeValues",fieldChoices));
							}
						}else {
							//if this is the sort map
							if (sortedAttribute) {
								columnElement.addContent(explodeSortMap("RangeValues", fieldChoices, attrSortType, colSortDirection));
							}else{
								columnElement.addContent(explodeMap("RangeValues",fieldChoices));
							}
						}
					}
				}
				
				
				String nullInputType =getSetting(columnMap,"Null Input Type");
				if (hasAccess && ("true".equalsIgnoreCase(nullInputType) || "checkbox".equalsIgnoreCase(inputType)))
				{
					String objectId = (String)getValue(requestMap,"objectId");
					String relId = (String)getValue(requestMap,"relId");
					StringList rangeChoices = new StringList();
					String inputTypeOrig = getSetting(columnMap,"Input Type");
					// Input Type is switched to checkbox only so that getRangeValues returns
					// checkbox choices; any failure there is ignored and leaves the choices empty.
					modifySetting(columnMap,"Input Type","checkbox");
					try {
						Map<?,?> rangeMap =  formCommon.getRangeValues(ctx,
								requestMap,	
								objectId,
								relId,
								columnMap,
								languageStr);
						//set the range choices
						if (rangeMap != null && rangeMap.size() > 0){
							Iterator<?> itr = rangeMap.keySet().iterator();
							while (itr.hasNext()) {
								rangeChoices.add(rangeMap.get(itr.next()));
							}
						}
					} catch (Exception e) {
						//do nothing
					}
					// field_choices lives in the column map only for the isBooleanRangeAttribute
					// call and is removed right after it.
					columnMap.put("field_choices", rangeChoices);
					HashMap<String,String> booleanResultsMap = new HashMap<String,String>();
					boolean isBooleanAttribute = formCommon.isBooleanRangeAttribute(columnMap,"emxFramework.UIFreezePane.Checkbox.BooleanValues", booleanResultsMap);
					if (isBooleanAttribute)
					{
						columnElement.setAttribute("BooleanAttribute","true");
						columnElement.setAttribute("BooleanMatch",(String)booleanResultsMap.get("BooleanMatch"));
						inputTypeOrig = "boolean";
					}
					columnMap.remove("field_choices");
					// Restores the original input type, or sets "boolean" when the range matched
					// the configured boolean values; this must run after the lookup above.
					modifySetting(columnMap,"Input Type",inputTypeOrig);
				}

				//TO FIND MERGED COLUMNS
				
				try
				{
					String split = (String)requestMap.get("split");
					if(split == null || "".equals(split))
						split = "1";
					String label = "";	
					String groupHeader = getSetting(columnMap,"Group Header");
					String strResourceFile = UINavigatorUtil.getStringResourceFileId(registeredSuite);
					
					if(groupHeader!= null && groupHeader.length() > 0)
					{
						modifySetting(columnMap,"Group Header",UINavigatorUtil.getI18nString(groupHeader,strResourceFile,languageStr));
						// Colspans are computed only for first-row columns, and the view and edit
						// spans only for the display modes that show the column.
						if("1".equals(getSetting(columnMap, "Row Number"))) {
							int colspan = getGroupHeaderColspan(mlTempColumns, columnMap, split, sTableName);
							String displayMode = getSetting(columnMap, "Display Mode");
							if(!"edit".equalsIgnoreCase(displayMode)) {
								int viewColspan = getGroupHeaderColspan(mlTempViewColumns, columnMap, split, sTableName);
								modifySetting(columnMap,"View Col Span", new Integer(viewColspan).toString());
							}
							if(!"view".equalsIgnoreCase(displayMode)) {
								int editColspan = getGroupHeaderColspan(mlTempEditColumns, columnMap, split, sTableName);
								modifySetting(columnMap,"Edit Col Span", new Integer(editColspan).toString());	
							}
							modifySetting(columnMap,"Col Span", new Integer(colspan).toString());
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace( System.out);
					throw new FrameworkException(e.toString());
				}
				
				//get the list of available UOMs if UOM type attribute field
				HashMap UOMValuesMap = new HashMap();

				if(isUOMAttributeField)
				{
					modifySetting(columnMap,"UOMAssociated",Boolean.valueOf(isUOMAttributeField).toString());
					// The unit list is sorted in place, so the column map keeps the sorted order.
					StringList dbUnits = (StringList)columnMap.get("DB UnitList");
					if(dbUnits.size()>0) {
						//sort the shown dbUnits - locale independent
						dbUnits.sort();
						
						//localize the units and add the choices to the columnMap
						for(int j=0; j < dbUnits.size(); j++){
							String dbUnit = (String)dbUnits.get(j);
							// Spaces become underscores for the lookup key, e.g. "Square Meter" is
							// looked up as "Square_Meter"; the localized label maps back to the
							// database unit.
							String dimVal = FrameworkUtil.findAndReplace(dbUnit," ","_");
							dimVal = i18nNow.getDimensionI18NString(dimVal,languageStr);
							modifySetting(columnMap,dimVal,dbUnit);
							// Two units with the same localized label leave only the later one in
							// the map.
							UOMValuesMap.put(dimVal,dbUnit);
						}
						//now explode out the field choices with localized UOM values
						columnElement.addContent(explodeSortMap("RangeValues", UOMValuesMap,"string",colSortDirection));
					}
				}
				

				//make sure the Column icon is an valid URL
				Map settingsMap = getSettings(columnMap);
				String iconSrc = (String)settingsMap.get("Column Icon");
				if(iconSrc != null && iconSrc.length() > 0)
				{
					iconSrc = UINavigatorUtil.parseHREF(iconSrc,registeredSuite);
					// The parsed icon URL is put back into the settings map.
					settingsMap.put("Column Icon",iconSrc);
				}
				Element columnSettings = explodeMap("settings", getSettings(columnMap));
				Map<?,?> contentMap = null;
				columnElement.addContent(columnSettings);
				//Modify the Default Value setting
				contentMap = (Map<?,?>)columnMap.get("_default_");
				// Default values are emitted only when the column carries a "_default_" map.
				if (contentMap!=null){
					columnElement.setAttribute("defNewValue",(String)getValue(contentMap,"Default_AddNewRow"));
					columnElement.setAttribute("defExnValue",(String)getValue(contentMap,"Default_ExistingRow"));
					columnElement.setAttribute("defNewDisplayValue",(String)getValue(contentMap,"Default_AddNewRow_Display"));
					columnElement.setAttribute("defExnDisplayValue",(String)getValue(contentMap,"Default_ExistingRow_Display"));
				}
				columnParentElem.addContent(columnElement);
			}
			// The emitted height is 4 more than the row height, e.g. the default 16 gives "20" and
			// a request of 24 gives "28"; a non-numeric rowHeight throws at parse time.
			parentElement.addContent(createSetting("rowHeight",new Integer(rowHeight+4).toString()));
			parentElement.addContent(columnParentElem);
		}
		catch (FrameworkException frameworkExp) {
			throw frameworkExp;
		}
	}

	

}
