/*
 * Supports material color cost relationships and material table columns, with static methods only.
 * preMaterialColorCostModified stores a snapshot of five cost attributes for each edited
 * relationship, keyed by its connection id, in the cache map
 * "MaterialExtHelper_fabricCostOldValues". onMaterialColorCostModified then rereads those
 * attributes, compares them with the snapshot, stamps a revised time on changed rows and asks
 * FabricCostMarkupHelper to rebuild markups, so it must run after the pre call for the same rows.
 * getMaterialCostAttrVaulse reads the attributes for both triggers. The remaining methods build
 * HTML column values or list related cost objects.
 */
package com.calnera.apps.app.material;

import com.calnera.apps.app.common.FieldMap;
import com.calnera.apps.app.common.StringConstants;
import com.calnera.apps.app.common.util.MessageBuffer;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.material.fabric.FabricCostMarkupHelper;
import com.calnera.apps.app.material.fabric.FabricExtConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.Image;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.eMatrixDateFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * 
 * The <code>MaterialExtHelper</code> class represents the MaterialExtHelper JPO
 * and it includes some trigger methods and table column methods.
 */
public final class MaterialExtHelper {

	private MaterialExtHelper() {
		// private constructor, not allow to create instance out of this class.
	}

	/**
	 * Called when fabric cost Modified. check for conflict date and put the attribute change information in the cache
	 * for business rule checking purpose.
	 * 
	 * @param context ,the metrix context.
	 * @param args ,JPO arguments.
	 * @return a map with the Action and, when the dates conflict, the error message
	 * @throws Exception if the operation fails.
	 */
	public static Map<String, String> onMaterialColorCostModified(Context context,
			String[] args) throws Exception {
		// The unpacked map may carry "tableData" with the edited rows, a "requestMap" or "reqMap"
		// holding the object id, and an optional "needGenerateEmailAlert" flag.
		Map paramMap = (Map) JPO.unpackArgs(args);

		StringList modifiedFabricCostIds = new StringList();
		MessageBuffer messagebuffer = new MessageBuffer();
		Map<String, String> result = new HashMap();
		
		String contextCurrency = "";
		Map fieldRangeMap = null;
		// Without "tableData" no row is checked, so markups are rebuilt only when
		// "needGenerateEmailAlert" says true, and then with an empty id list.
		if(paramMap.containsKey("tableData")){
			Map tableDataMap = (Map)paramMap.get("tableData");
			MapList objectList = (MapList)tableDataMap.get("ObjectList");
			
			String relId = null;
			Map objMap = null;
			relId = (String)((Map)objectList.get(0)).get("id[connection]");
			int count = objectList.size();
			for (int i = 0; i < count; i++) {
				objMap = (Map)objectList.get(i);
				relId = (String)objMap.get("id[connection]");


				//for conflict date validation purcase need the effectivefrom and exprationDate value in each node for the conflict date validation
				Map fabricCostOldValues = CacheUtil.getCacheMap(context,"MaterialExtHelper_fabricCostOldValues");
				// Locks the map returned from the cache, so that checking, comparing and replacing
				// one row's snapshot happen as one step for threads holding the same map object.
				synchronized (fabricCostOldValues){
					// A row is checked only when the pre trigger stored a snapshot for it; rows
					// without one are passed over without a date check or timestamp.
					if (fabricCostOldValues.containsKey(relId)) {
						DomainRelationship domainRelationship= DomainRelationship.newInstance(context,relId);
						String effectiveDateFrom = domainRelationship.getAttributeValue(context,FabricConstants.ATTR_EFFECTIVE_DATE_FROM);
						String expirationDate = domainRelationship.getAttributeValue(context,FabricConstants.ATTR_EXPIRATION_DATE);
						//business rule validation
						if(effectiveDateFrom != null && effectiveDateFrom.length() > 0 && expirationDate != null && expirationDate.length() > 0 && eMatrixDateFormat.getJavaDate(effectiveDateFrom).after(eMatrixDateFormat.getJavaDate(expirationDate))){
							Message messageError = new Message("E0029", Message.MessageType.ERROR);

							ArrayList<Message> messageParams = new ArrayList<Message>();
							messageParams.add(new Message("emxSourcingAccelerator.Common.EffectiveTo"));
							messageParams.add(new Message("emxSourcingAccelerator.Common.EffectiveFrom"));
							messageError.setParameters((ArrayList) messageParams);
							// The E0029 text is built in the user's locale, with the EffectiveTo
							// and EffectiveFrom labels as its two parameters.
							String errorMessage = messageError.toString(context.getLocale());
							result.put("Action", "Stop");
							result.put(StringConstants.MESSAGE_KEY, errorMessage);
							return result;
						}
						
						Map attrValue = getMaterialCostAttrVaulse(context, relId);
						String purcaseCost = (String) attrValue.get(FabricExtConstants.ATTR_PURCHASE_COST);
						String costType = (String) attrValue.get(FabricExtConstants.ATTR_COST_TYPE);
						String shippingTerms = (String) attrValue.get(FabricExtConstants.ATTR_SHIPPING_TERMS);
						String pointOfShipment = (String) attrValue.get(FabricExtConstants.ATTR_POINT_OF_SHIPMENT);
						String shipMode = (String) attrValue.get(FabricExtConstants.ATTR_SHIP_MODE);

						Map oldValueForRel = (Map) fabricCostOldValues.get(relId);

						String costTypeOld = (String) oldValueForRel.get(FabricExtConstants.ATTR_COST_TYPE);
						String shippingTermsOld = (String) oldValueForRel.get(FabricExtConstants.ATTR_SHIPPING_TERMS);
						String pointOfShipmentOld = (String) oldValueForRel.get(FabricExtConstants.ATTR_POINT_OF_SHIPMENT);
						String shipModeOld = (String) oldValueForRel.get(FabricExtConstants.ATTR_SHIP_MODE);
						String purcaseCostOld = (String) oldValueForRel.get(FabricExtConstants.ATTR_PURCHASE_COST);


						// A missing old value always counts as a change, even when the new value
						// is missing too. For example, old null and new null gives costTypeModify
						// true.
						boolean costTypeModify = !(costTypeOld != null && costTypeOld.equals(costType));
						boolean shippingTermsModify = !(shippingTermsOld != null && shippingTermsOld.equals(shippingTerms));
						boolean pointOfShipmentTypeModify = !(pointOfShipmentOld != null && pointOfShipmentOld.equals(pointOfShipment));
						boolean shipModeModify = !(shipModeOld != null && shipModeOld.equals(shipMode));
						boolean purcaseCostModify = !(purcaseCostOld != null && purcaseCostOld.equals(purcaseCost));

						//if one of the fabric attribute modifyed ,the attribute[Revised Timestamp] should set value with current time.
						if(costTypeModify || shippingTermsModify || pointOfShipmentTypeModify|| shipModeModify|| purcaseCostModify){
							// Any one of the five differences is enough to stamp the current
							// server time and collect the id for the markup rebuild.
							domainRelationship.setAttributeValue(context, FabricExtConstants.ATTR_REVISED_TIMESTAMP, UtilHelper.getServerCurrentTime());
							modifiedFabricCostIds.add(relId);	
						}	

						// Replaces the snapshot with the values just read, so a later save of the
						// same row compares against this state rather than the pre-edit one.
						fabricCostOldValues.put(relId, attrValue);
					}
					// Writes the map back to the cache after each row, so snapshots updated before
					// a stop are kept.
					CacheUtil.setCacheMap(context, "MaterialExtHelper_fabricCostOldValues", fabricCostOldValues);
				}
			}
			// When rows were given but none changed, the method ends here and no markup is
			// rebuilt.
			if(modifiedFabricCostIds.size()==0){
				result.put("Action", "refresh");
				return result;
			}
		}


		boolean markupNeedRegenerate = modifiedFabricCostIds.size() > 0;
		// When present, this flag replaces the change-based decision in both directions, so
		// "false" suppresses regeneration even if rows changed.
		if(paramMap.containsKey("needGenerateEmailAlert")){
			markupNeedRegenerate = Boolean.parseBoolean((String)paramMap.get("needGenerateEmailAlert"));            
		}

		Map reqMap= null;
		//get property value from request or from argument
		if(paramMap.containsKey("requestMap")) reqMap = (Map) paramMap.get("requestMap");
		else reqMap= (Map) paramMap.get("reqMap");
		// The id is taken from "objectId" first, else from "parentOID", and may arrive as a String
		// or as a String array whose first element is used.
		Object temp = null;
		if(reqMap.containsKey("objectId"))
			temp = reqMap.get("objectId");
		else
			temp= reqMap.get("parentOID");
		String objectid = null;
		if(String.class.isInstance(temp))
			objectid = (String)temp;
		else
			objectid = ((String[]) temp)[0];


		DomainObject  dominObj = DomainObject.newInstance(context,objectid);
		ExpressionBuilder typeBuilder = new ExpressionBuilder();
		String slectType= typeBuilder.type().toString();
		// Selects the id of the object at the from end of a material color cost relationship that
		// points to this object.
		String selectFromId= new ExpressionBuilder().to(MaterialExtConstants.REL_MATERIAL_COLOR_COST).from().id().toString();
		StringList seln =new StringList();
		seln.add(slectType);
		seln.add(selectFromId);
		Map singleObj = dominObj.getInfo(context,seln);

		String fabricId = (String)singleObj.get(selectFromId);
		String type = (String)singleObj.get(slectType);

		// For a color or print object, the markup is built on that connected from-end object
		// instead of on the object itself.
		if(MaterialExtConstants.TYPE_COLOR.equals(type)||FabricExtConstants.TYPE_PRINT.equals(type)){
			objectid= fabricId;
		}
		FabricCostMarkupHelper.createFabricCostMarkup(context, objectid, markupNeedRegenerate,modifiedFabricCostIds);
		result.put("Action", "refresh");
		return result;

	}

	/**
	 * called before the fabric cost change and record the attr value for later business rule compare(old value and new value)
	 * 
	 * @param context ,the metrix context.
	 * @param args ,JPO arguments.
	 * @return a int code
	 * @throws Exception if the operation fails.
	 */
	public static int preMaterialColorCostModified(Context context,
			String[] args) throws Exception {
		// Only "tableData" is read; when it is absent nothing is stored and the method still
		// returns 0.
		Map paramMap = (Map) JPO.unpackArgs(args);
		Map tableDataMap = (Map) paramMap.get("tableData");
		if (null != tableDataMap) {
			MapList objectList = (MapList) tableDataMap
					.get("ObjectList");
			Map objMap = null;

			String relId = null;
			int count = objectList.size();
			for (int i = 0; i < count; i++) {
				objMap = (Map) objectList.get(i);
				relId = (String) objMap.get("id[connection]");

				// The snapshot holds the attribute values as they stand before the edit is
				// applied, and it overwrites any earlier snapshot for the same connection id.
				Map attrValue = getMaterialCostAttrVaulse(context, relId);

				Map cacheMap = CacheUtil.getCacheMap(context,"MaterialExtHelper_fabricCostOldValues");
				synchronized (cacheMap) {
					cacheMap.put(relId, attrValue);

				}
				CacheUtil.setCacheMap(context,"MaterialExtHelper_fabricCostOldValues",cacheMap);

			}
		}

		return 0;
	}

	/**
	 * get the color swatches for color or print picture for other type fabric for fabric indanted table's icon column 
	 * 
	 * @param context ,the metrix context.
	 * @param args ,JPO arguments,which include a MapList named"objectList".
	 * @return  Vector include the column icon html code,swatches for color object ,picture for other fabric
	 * @throws Exception if the operation fails.
	 */
	public static Vector getColorSwatchesOrPrintPrictureForIndentedTable(
			Context context, String[] args) throws Exception
	{
		// Returns exactly one entry per row of "objectList", in the same order, so the column
		// stays aligned with the table rows; rows with nothing to show get "".
		Map paramMap = (Map) JPO.unpackArgs(args);
		MapList objectList = (MapList) paramMap.get("objectList");
		Vector columnValuesVector = new Vector();
		DomainObject temDomObj = null;
		Image primaryImage = null;
		String imageId = null;
		int count = objectList.size();
		for(int i=0 ;i< count;i++){   
			temDomObj = DomainObject.newInstance(context, (String) ((Map) objectList.get(i)).get("id"));
			//get the swatch for color
			if (temDomObj.isKindOf(context, MaterialExtConstants.TYPE_COLOR)){
				String temp =getColorSwatchBySize(context,temDomObj,20,20);
				columnValuesVector.add(temp);
				//get the picture for other type object include fabric and print
			}else{
				primaryImage = temDomObj.getImageObject(context);
				if (primaryImage!=null) {
					
					imageId = primaryImage.getInfo(context,"id");  
					HashMap imageData = null;
					
					// The image data comes from "imageData" in the request map, or otherwise from
					// "ImageData" in the param list; the two keys differ in case. Without either,
					// the image URL resolves to null and the cell is "".
					if(paramMap.get("requestMap") != null)
						imageData = (HashMap)((Map)paramMap.get("requestMap")).get("imageData");
					else if(paramMap.get("paramList") != null)
						imageData = (HashMap)((Map)paramMap.get("paramList")).get("ImageData");
					if(imageId != null && imageId.length() > 0)
						columnValuesVector.add(getImageIconBySize(context,imageId ,null,"center",20,20, imageData));
					else
						columnValuesVector.add("");
				}else{
					columnValuesVector.add("");
				}    

			}
		}

		return columnValuesVector;

	}

	/**
	 * Reads the red, green and blue attributes and returns a div with that background, holding a
	 * spacer image of the given size. For example, 255, 0, 0 with width 20 gives "background:
	 * RGB(255,0,0); width: 20".
	 */
	public static String getColorSwatchBySize(Context context,
			DomainObject temDomObj,int width ,int height) throws Exception {

		StringList selectStrings = new StringList();
		selectStrings.add("attribute["+ FabricExtConstants.ATTR_RED_COLOR_VALUE+"]");
		selectStrings.add("attribute["+ FabricExtConstants.ATTR_GREEN_COLOR_VALUE+"]");
		selectStrings.add("attribute["+ FabricExtConstants.ATTR_BLUE_COLOR_VALUE+"]");

		Map mResult = temDomObj.getInfo(context, selectStrings);
		String resultRedColorValue = (String) mResult.get("attribute["+ FabricExtConstants.ATTR_RED_COLOR_VALUE+"]");
		String resultGreenColorValue = (String) mResult.get("attribute["+ FabricExtConstants.ATTR_GREEN_COLOR_VALUE+"]");
		String resultBlueColorValue = (String) mResult.get("attribute["+ FabricExtConstants.ATTR_BLUE_COLOR_VALUE+"]");
		//if any value missed , default is 0
		if (resultRedColorValue==null) {
			resultRedColorValue="0"; 
		}
		if (resultGreenColorValue==null) {
			resultGreenColorValue="0"; 
		}
		if (resultBlueColorValue==null) {
			resultBlueColorValue="0"; 
		}
		int red = Integer.parseInt(resultRedColorValue);
		int green = Integer.parseInt(resultGreenColorValue);
		int blue = Integer.parseInt(resultBlueColorValue);

		StringBuffer temCell = new StringBuffer();
		temCell.append("<div style=\"background: RGB("+red+","+green+","+blue+"); width: "+width+"; position:relative; align:center \">");
		temCell.append("<img src=\"../common/images/utilSpacer.gif\" width=\""+width+"\" height=\""+height+"\" alt=\"\"/>");
		temCell.append("</div>");
		return temCell.toString();
	}

	/**
	 * Returns "" when no URL is found; otherwise an img tag of the given size, wrapped in an
	 * aligned div when align is non-empty.
	 */
	public static String getImageIconBySize(Context context, String strImageId,
			String alt, String align, boolean hasURL, int width, int height,
			HashMap imageData) throws Exception {
		String source = primaryImageURL(context, strImageId, imageData);
		String strImagePath;

		if (source == null) {
			strImagePath = "";
		} else {
			strImagePath = "<img src=\"" + source + "\" width=\""
			+ Integer.toString(width) + "\" height=\""
			+ Integer.toString(height) + "\"/>";

			if ((align != null) && (align.length() != 0)) {
				strImagePath = ("<div align=\"" + align + "\">" + strImagePath + "</div>");
			}
		}

		// Every ampersand in the whole fragment is escaped, including the ones in the URL, so
		// "a?x=1&y=2" becomes "a?x=1&amp;y=2".
		return strImagePath.replaceAll("&", "&amp;");
	}

	/**
	 * Passes false for the hasURL flag of the longer overload, with all other arguments unchanged.
	 */
	public static String getImageIconBySize(Context context, String strImageId,
			String alt, String align, int width, int height, HashMap imageData)throws Exception {
		return getImageIconBySize(context, strImageId, alt, align, false,
				width, height, imageData);
	}

	/**
	 * Returns null whenever imageData is null, without looking up the image; otherwise it returns
	 * the thumbnail-format primary image URL for the given id.
	 */
	public static String primaryImageURL(Context context, String strObjectID,
			HashMap imageData) throws Exception {
		String source = null;

		if (imageData != null) {
			Image img = new Image(strObjectID);

			if (img != null) {
				source = img.getPrimaryImageURL(context,
						ApparelDomainConstants.FORMAT_MXTHUMBNAIL_IMAGE, imageData);
			}
		}

		return source;
	}


	/**
	 * Method used to list all the Material Color Cost object connected to this Material object . 
	 * 
	 * @param context
	 * @param args
	 * @throws Exception if the operation fails
	 */

	public static MapList getColorCostObj(Context context, String[] args)
	throws Exception {

		// Only "objectId" is read from the arguments; it names the material whose cost connections
		// are listed.
		HashMap programMap = (HashMap) JPO.unpackArgs(args);		
		String objectId = (String) programMap.get("objectId");

		MapList materialcostMapList = new MapList();
		try{
			DomainObject material = DomainObject.newInstance(context,objectId);
			StringList selectStmts = new StringList(1);
			StringList selectRelStmts = new StringList(1);
			selectStmts.addElement("id");
			selectRelStmts.addElement("id[connection]");
			material.openObject(context);
			// Follows the color cost relationship one level in the to direction, keeps only raw
			// material objects, and returns each one's id with the connection id.
			materialcostMapList =  material.getRelatedObjects(context,
					/* relationship pattern */ MaterialExtConstants.REL_MATERIAL_COLOR_COST,
					/* object pattern */ MaterialExtConstants.TYPE_RAW_MATERIAL,
					/* to direction */ true,
					/* from direction */ false,
					/* recursion level */ 1,
					/* object selects */ selectStmts,
					/* relationship selects */ selectRelStmts,
					/* object where clause */ "",
					/* relationship where clause */ "",
					null,
					null,
					null);
			material.closeObject(context, true);

		}catch(Exception ex){
			// On any failure the transaction is aborted and the error logged before rethrowing, so
			// the caller sees the original exception.
			ContextUtil.abortTransaction(context);
			LogUtil.error(MaterialExtConstants.PACKAGE_NAME, ex.toString(), ex);
			throw ex;
		}
		return materialcostMapList; 
	}


	//for raw material edit mode column 
	/**
	 * Method used to get the Material Dimension UOM field values for Raw Mterial 
	 * 
	 * @param context
	 * @param args
	 * @throws Exception if the operation fails
	 */
	public static Vector<String> getTableMaterialDimensionUOMProgramHTMLOutput(
			Context context, String[] args) throws Exception {

		// Builds one cell per row: encoded plain text when the table is not in edit mode, and a
		// select list of unit choices when it is.
		Map programMap = (Map) JPO.unpackArgs(args);
		MapList objectList  = (MapList)programMap.get("objectList");
		Vector<String> dimUOMVec = new Vector<String> (objectList.size());      
		boolean editAccess = false;

		Map settings = null;
		// Edit mode is on only when "paramList" holds an "editTableMode" value that parses as
		// true.
		if (programMap.containsKey("paramList")) {
			Map requestValuesMap = (Map) programMap.get("paramList");
			editAccess = Boolean.parseBoolean((String) requestValuesMap
					.get("editTableMode"));
		}

		Map columnMap = null;

		if(programMap.containsKey("fieldMap")){
			columnMap = (Map) programMap.get("fieldMap");
		}else if(programMap.containsKey("columnMap")){
			columnMap = (Map) programMap.get("columnMap");
		}else {
			// Without a field or column definition the vector comes back empty, not one entry per
			// row; the same happens below when the column has no "settings".
			return dimUOMVec;
		}
		Map userMap = null;


		if (columnMap.containsKey("settings")) {	
			//only used user input if the user is editor,needn't check object access when display				
			String businessObjectFieldName = null;
			String dimUOMFieldName = null;

			businessObjectFieldName = (String) columnMap.get("expression_businessobject");
			dimUOMFieldName = (String) columnMap.get("name");
			int count = objectList.size();
			String attr3 = "";
			String materialType="";

			// Both unit ranges are fetched once, before the loop, and reused for every row.
			StringList materialDimUOMRanges = UtilHelper.getDimensionUnitRange(context, 
					MaterialExtConstants.DIMENSION_MATERIAL_UOM);
			StringList trimDimUOMRanges = UtilHelper.getDimensionUnitRange(context, 
					MaterialExtConstants.DIMENSION_TRIM_UOM);
			int matcount = materialDimUOMRanges.size();
			int trimcount = trimDimUOMRanges.size();

			// The alternate unit and material type expressions are read only in edit mode, so in
			// read-only mode just the column's own expression is evaluated.
			if(editAccess){
				settings = (Map)columnMap.get("settings");
				if(settings.containsKey("Alternate UOM Expression")){
					attr3 = (String)settings.get("Alternate UOM Expression");
				}
				if(settings.containsKey("Material Type Expression")){
					materialType = (String)settings.get("Material Type Expression");
				}

			}	
			//loop each row
			for (int i = 0; i < count; i++) {
				DomainObject domainObject= DomainObject.newInstance(context,(String) ((Map) objectList.get(i)).get("id"));

				String orginalValue="";
				// The stored value is read only when FieldMap.isValidExpression accepts the column
				// expression; otherwise it stays "".
				if (FieldMap.isValidExpression(businessObjectFieldName)) 
					orginalValue = domainObject.getInfo(context,
							businessObjectFieldName);

				String dimUOM="";
				if(attr3!=null &&attr3.length()!=0)
					dimUOM= domainObject.getInfo(context,attr3);
				String type="";
				if(attr3!=null &&materialType.length()!=0)
					type= domainObject.getInfo(context,materialType);

				if (orginalValue == null) {
					orginalValue = "";
				}
				if (dimUOM == null) {
					dimUOM = "";
				}
				//when edit mode 
				if(editAccess){
					String disabledStr = "";


					StringList range = new StringList();                            
					int range_count=0;
					// Objects whose type equals the fabric type take the material unit range, and
					// all other non-null types take the trim range; a null type gives an empty
					// range.
					if(type==null)
						range = new StringList();
					else{
						if(FabricExtConstants.TYPE_FABRIC.equals(type)){							
							range = materialDimUOMRanges;
							range_count=matcount;
						}else{
							range =trimDimUOMRanges;
							range_count=trimcount;
						}
					}
					// Field name and row index form the control name, so "UOM" on row 3 gives name
					// "UOM3" and id "UOM3Id".
					StringBuilder strBuild	= new StringBuilder(" <select id=\""+dimUOMFieldName+Integer.toString(i)+"Id\" name=\""+dimUOMFieldName+Integer.toString(i)+"\">");
					// When the range is empty or the alternate unit is blank or outside it, the
					// list shows the stored value selected, plus the alternate unit as a second
					// option when it differs.
					if(range_count == 0 ||	dimUOM==null||dimUOM.length()==0||!range.contains(dimUOM))  {
						strBuild.append("<option value=\"");
						strBuild.append(encodeHtml(orginalValue));
						strBuild.append("\"");
						strBuild.append(" selected = \"\"");
						strBuild.append(">");
						strBuild.append(encodeHtml(orginalValue));
						strBuild.append("</option>");
						if(dimUOM!=null && dimUOM.length()>0&&!dimUOM.equals(orginalValue)){
							strBuild.append("<option value=\"");
							strBuild.append(encodeHtml(dimUOM));
							strBuild.append("\"");
							strBuild.append(">");
							strBuild.append(encodeHtml(dimUOM));
							strBuild.append("</option>");
						}

					}else{
						// With a valid alternate unit, every range value is listed and the stored
						// value is selected. For example, range m and yd with stored value cm
						// gives m, yd, then cm appended as selected.
						for ( int k = 0; k < range_count; k++) {
							String value = range.get(k).toString();					
							strBuild.append("<option value=\"");
							strBuild.append(encodeHtml(value));
							strBuild.append("\"");
							if (value.equals(orginalValue)) {
								strBuild.append(" selected = \"\"");
							}
							strBuild.append(">");
							strBuild.append(encodeHtml(value));
							strBuild.append("</option>");
						}
						if (orginalValue!=null && orginalValue.length()>0&&!range.contains(orginalValue)) {
							strBuild.append("<option value=\"");
							strBuild.append(encodeHtml(orginalValue));
							strBuild.append("\"");
							strBuild.append(" selected = \"\"");
							strBuild.append(">");
							strBuild.append(encodeHtml(orginalValue));
							strBuild.append("</option>");
						}

					}
					strBuild.append("</select>");
					dimUOMVec.add(strBuild.toString());
				}
				//edit mode end

				else{ //readonly
					// Read-only cells show the stored value HTML-encoded, without a select
					// control.
					dimUOMVec.add(encodeHtml(orginalValue));
					continue;
				}
				
			}// end of For loop
		}
		return dimUOMVec;

	}

	/**
	 * Null gives "". Otherwise the five characters & < > " ' become entities, for example a"b
	 * gives a&quot;b.
	 */
	private static String encodeHtml(String value) {
		if (value == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns an empty map for a null or empty id without touching the database; otherwise the map
	 * is keyed by the attribute names that come back.
	 */
	public static Map<String, String> getMaterialCostAttrVaulse(Context context,
			String toConnectionId) throws Exception {
		Map<String, String> result = new HashMap();
		if (toConnectionId == null || toConnectionId.length() == 0) {
			return result;
			
		}
		try{
			DomainRelationship domanRelationship= DomainRelationship.newInstance(context,toConnectionId);
			StringList fabricCostAttrs=new StringList();
			fabricCostAttrs.add(FabricExtConstants.ATTR_PURCHASE_COST);
			fabricCostAttrs.add(FabricExtConstants.ATTR_COST_TYPE);
			fabricCostAttrs.add(FabricExtConstants.ATTR_SHIPPING_TERMS);
			fabricCostAttrs.add(FabricExtConstants.ATTR_POINT_OF_SHIPMENT);
			fabricCostAttrs.add(FabricConstants.ATTR_SHIP_MODE);
			// The five cost attributes read here are the same ones the modify trigger compares.
			AttributeList attributeList = domanRelationship.getAttributeValues(context, fabricCostAttrs);
			Attribute attr = null;
			for (int i = 0, end = attributeList.size(); i < end; i++) {
				attr = (Attribute) attributeList.get(i);
				result.put(attr.getName(), attr.getValue());
			}
			return result;
		}catch(Exception ex){
			// Failures abort the transaction, are logged and are rethrown, so both triggers stop
			// with the original exception.
			ContextUtil.abortTransaction(context);
			LogUtil.error(MaterialExtConstants.PACKAGE_NAME, ex.toString(), ex);
			throw ex;
		} 
	}

}
