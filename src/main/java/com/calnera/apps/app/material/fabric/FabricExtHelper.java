/*
 * Lists, searches, copies and recomputes the cost relationships that hang from a material object
 * and lead to its colors, prints and trim sizes, for callers that pass packed JPO argument arrays.
 * Most entry points unpack a map with JPO.unpackArgs and resolve the working object id. When a
 * page is opened from a color or print, they switch to the from-side of the given relationship.
 * They then expand or query the database and return a MapList or Vector for a table. Multi-step
 * writes run in a transaction that is committed at the end and aborted on failure.
 */
package com.calnera.apps.app.material.fabric;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.SelectsStringListHelper;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.material.MaterialHelper;
import com.calnera.apps.app.material.trim.TrimExtConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import matrix.db.AttributeList;
import matrix.db.BusinessType;
import matrix.db.BusinessTypeList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * Holds only static methods; the private constructor prevents instances.
 */
public final class FabricExtHelper {

	/**
	 * Key under which the client passes the current table name to checkCurrentTableMenu.
	 */
	public final static String	SELECTED_TABLE = "selectedTable";
	/**
	 * Table name that checkCurrentTableMenu compares against, ignoring case.
	 */
	public final static String	APP_COLORVIEW = "zymSearchColorsTable";

	private FabricExtHelper() {
		super();
	}

	/**
	 * Lists the cost relationships to related objects of any type, because "*" is passed as the
	 * type pattern.
	 */
	public static MapList getColorsCostOrPrintCost(Context context,String[] args) throws Exception{
		return getCostaboutColorOrPrint(context, args,"*");
	}

	/**
	 * Expands the object one level along the material color cost relationship, keeping only
	 * related objects that match constraint. Returns one map per related object with its id, the
	 * connection id and four cost attributes, sorted by those attributes. A failure is logged and
	 * aborts the current transaction instead of being thrown. The list built so far is then
	 * returned, which is empty if the expansion itself failed.
	 */
	public static MapList getCostaboutColorOrPrint(Context context,String args[],String constraint) throws Exception{

		Map programMap = (HashMap)JPO.unpackArgs(args);
		String objectId = (String) programMap.get("objectId");

		// Empty means no where clause on the related object; it gets a value only when the page
		// was opened from a color or print.
		String color = "";
		DomainObject doObj = DomainObject.newInstance(context,objectId);

		//When opened from a color or print, filter on it and read the costs of the object on the "from" side of the relationship
		if(doObj.isKindOf(context, ApparelDomainConstants.TYPE_COLOR) ||//If open cc in color
				doObj.isKindOf(context, ApparelDomainConstants.TYPE_PRINT) ){

			ExpressionBuilder exp = new ExpressionBuilder();
			// Restricts the expansion below to the opened color or print, matched by its id.
			color = new FilterCondition(new FilterColumn(exp.id().toString()), ConditionOperator.EQUAL, objectId).toString();

			// The relationship id passed with the page connects the owning object to this color or
			// print.
			String relID = (String) programMap.get("relId");

			DomainRelationship relObj = new DomainRelationship(relID);

			StringList relSelects = new StringList();
			relSelects.add(DomainObject.SELECT_FROM_ID);
			relSelects.add(DomainObject.SELECT_TO_ID);

			Map relInfo = relObj.getRelationshipData(context, relSelects);
			// From here on objectId is the from-side object, so costs are read from it rather than
			// from the color or print.
			objectId = (String)((StringList)relInfo.get(DomainObject.SELECT_FROM_ID)).get(0);
		}

		MapList colorCostList=new MapList();
		try {

			DomainObject cObject =DomainObject.newInstance(context,objectId);
			// The constructor argument is only an initial capacity; the relationship list grows to
			// five entries.
			StringList objectSelects = new StringList(1);
			StringList relationshipSelects = new StringList(1);
			objectSelects.addElement(DomainConstants.SELECT_ID);
			// The connection id of each cost relationship is returned with its row.
			relationshipSelects.addElement("id[connection]");

			relationshipSelects.addElement("attribute["+FabricExtConstants.ATTR_COST_TYPE+"]");
			relationshipSelects.addElement("attribute["+FabricExtConstants.ATTR_SHIPPING_TERMS+"]");
			relationshipSelects.addElement("attribute["+FabricExtConstants.ATTR_POINT_OF_SHIPMENT+"]");
			relationshipSelects.addElement("attribute["+FabricExtConstants.ATTR_SHIP_MODE+"]");

			// The expansion follows only relationships where this object is on the from side
			// (false, true) and goes one level deep ((short) 1).
			cObject.openObject(context);
			colorCostList = cObject.getRelatedObjects(
					context,
					FabricExtConstants.REL_MATERIAL_COLOR_COST,
					constraint,
					false,
					true,
					(short) 1,
					objectSelects,
					relationshipSelects,
					color, // where clause on related object
					"",
					null,
					null,
					null);

			// Sort keys apply in order: cost type first, then shipping terms, point of shipment
			// and ship mode, all compared as ascending strings.
			colorCostList.addSortKey("attribute["+FabricExtConstants.ATTR_COST_TYPE+"]", "ascending", "String");
			colorCostList.addSortKey("attribute["+FabricExtConstants.ATTR_SHIPPING_TERMS+"]", "ascending", "String");
			colorCostList.addSortKey("attribute["+FabricExtConstants.ATTR_POINT_OF_SHIPMENT+"]", "ascending", "String");
			colorCostList.addSortKey("attribute["+FabricExtConstants.ATTR_SHIP_MODE+"]", "ascending", "String");
			colorCostList.sortStructure();

			cObject.closeObject(context, true);

		} catch (Exception ex) {
			ContextUtil.abortTransaction(context);
			LogUtil.error(FabricExtConstants.PACKAGE_NAME, ex.toString(), ex);
		}

		return colorCostList;
	}

	/**
	 * Returns the ids of objects of the requested types that are reached through the approved
	 * colors relationship from the resolved object. Optional name, vault, where and filter inputs
	 * narrow the result further.
	 */
	public static MapList searchApprovedColors(Context context, String args[]) throws Exception{

		Map programMap = (HashMap)JPO.unpackArgs(args);

		String objectId = (String)programMap.get("objectId");

		DomainObject doObj = DomainObject.newInstance(context,objectId);
		String relID = (String)programMap.get("relId");

		// objectId switches to the relationship's from-side only when a relationship id is given
		// and the object is a color or print, the same rule getCostaboutColorOrPrint uses.
		if(null!=relID){

			if(doObj.isKindOf(context, ApparelDomainConstants.TYPE_COLOR) ||//If open cc in color
					doObj.isKindOf(context, ApparelDomainConstants.TYPE_PRINT) ){
				DomainRelationship relObj = new DomainRelationship(relID);
				StringList relSelects = new StringList();
				relSelects.add(DomainObject.SELECT_FROM_ID);
				relSelects.add(DomainObject.SELECT_TO_ID);
				Map relInfo = relObj.getRelationshipData(context, relSelects);
				objectId = (String)((StringList)relInfo.get(DomainObject.SELECT_FROM_ID)).get(0);
			}
		}

		// searchType holds a symbolic name that is translated to the real type name; a
		// comma-separated list is handled below.
		String searchType = PropertyUtil.getSchemaProperty(context, (String)programMap.get("searchType"));

		String types = (String)programMap.get("searchType");

		// Each symbolic name in a comma list is translated on its own, and the results are joined
		// by commas in input order.
		if( types != null && types.indexOf(",")>-1){
			//if the input type is for multiple types build the string
			String[] typeArray = types.split(",");

			String tNString = null;
			for(String s:typeArray){
				// A comma is added before every element except the first, so the joined string has
				// no leading or trailing comma.
				if(tNString !=null) tNString +=",";
				tNString = tNString == null?PropertyUtil.getSchemaProperty(context, s):tNString+PropertyUtil.getSchemaProperty(context, s);
			}
			searchType=tNString;
		}


		String searchName = (String)programMap.get("name");
		String searchVault = (String)programMap.get("Vault");
		String searchWhereExp = (String)programMap.get("Where Exp");
		String filterExp = (String)programMap.get("Filtered Expression");

		MapList masterList = new MapList();

		try{

			//filter out the results
			if(filterExp!= null ){
				// The filter is ANDed as a parenthesised group, so any || inside it cannot widen
				// the search.
				if(searchWhereExp != null && searchWhereExp.length()>0 )searchWhereExp += " && ("+filterExp+")";
				else searchWhereExp = filterExp;
			}

			StringList objectSelects = new StringList();
			objectSelects.addElement(DomainConstants.SELECT_ID);

			//only colors approved for the object
			if(null!=searchWhereExp&&searchWhereExp.length()>0){
				// The approved-colors condition is always added, so results are limited to objects
				// whose approved colors relationship comes from objectId.
				searchWhereExp += " && to[" + FabricExtConstants.REL_APPROVED_COLORS + "].from.id == \"" +objectId +"\"";
			}
			else{
				searchWhereExp = "to[" + FabricExtConstants.REL_APPROVED_COLORS + "].from.id == \"" +objectId +"\"";
			}

			// Only the id of each match is selected.
			masterList = DomainObject.findObjects(
					context,
					searchType,
					searchName,
					"*",
					"*",
					searchVault,
					searchWhereExp,
					"",
					true,
					objectSelects,
					(short)32767);

		}catch(FrameworkException e){
			// FrameworkException is rethrown unchanged; other exceptions also propagate, since the
			// method declares throws Exception.
			throw e;
		}

		return masterList;

	}

	/**
	 * Column program that returns one value per row of objectList, in the same order, so the
	 * Vector stays aligned with the table rows. Each value is the article number attribute on the
	 * approved colors relationship between the page object and the row object. A row with no id,
	 * or a missing page object id, gets an empty string.
	 */
	@SuppressWarnings("unchecked")
	public static Vector getArticleNumber(Context context, String[] args) throws Exception
	{
		Vector vReturn = new Vector();
		Map programMap = (Map) JPO.unpackArgs(args);
		MapList objectList = (MapList) programMap.get("objectList");
		Map paramList = (Map) programMap.get("paramList");
		String targetObjectId = (String) paramList.get("objectId");

		String ArticleNumber = "";
		String objId = "";
		for (int i=0,nSize = objectList.size() ; i < nSize ;i++)
		{
			objId = (String)((Map)objectList.get(i)).get(DomainConstants.SELECT_ID);
			if (objId != null && !objId.equals("") && targetObjectId != null && !targetObjectId.equals(""))
			{
				// Symbolic relationship and attribute names are passed as they are, with the page
				// object given before the row object.
				ArticleNumber = ConnectionHelper.getRelationshipAttributeValue(context, targetObjectId, objId, "relationship_ApprovedColors", "attribute_ArticleNumber");
				vReturn.add(ArticleNumber);
			}
			else
				vReturn.add("");
		}
		return vReturn;
	}

	/**
	 * Copies the selected cost relationships onto newObjectId. Each copyIds entry has the form
	 * relationshipId|objectId. Without copyToNewIds, each selected relationship is recreated from
	 * newObjectId to the object it pointed to, with the same attribute values. With copyToNewIds,
	 * every selection is copied to every target, so 2 selections and 3 targets make 6 connections.
	 * Always returns 0.
	 */
	public static int copyColorOrPrintCost(Context context, String[] argv) throws Exception {

		Map mapArgs = (HashMap) JPO.unpackArgs(argv);
		Map requestMap = (HashMap) mapArgs.get("requestMap");

		String newObjectId = (String) requestMap.get("objectId");
		String[] selectedObjIdRelId = (String[]) requestMap.get("copyIds"); //RelationshipID|Object:ID
		String[] copyToObjIds = (String[]) requestMap.get("copyToNewIds");

		if (selectedObjIdRelId != null && selectedObjIdRelId.length > 0)
		{
			int count = selectedObjIdRelId.length;

			// without target objects, each cost is copied to the object it was connected to
			if (copyToObjIds == null)
			{
				// Entries are processed from last to first, because count is decremented before
				// each use; the loop ends after index 0.
				while (count > 0)
				{
					// Splitting on the pipe gives the source relationship id at element 0 and the
					// related object id at element 1.
					StringList stringList = FrameworkUtil.split(selectedObjIdRelId[--count], "|");
					String copyFromRelId = stringList.get(0).toString();
					String copyFromObjId = stringList.get(1).toString();

					// Attributes are read from the source relationship first, then set on the new
					// connection in one call.
					AttributeList alAttributes = DomainRelationship.newInstance(context, copyFromRelId).getAttributeValues(context);

					DomainRelationship.connect(context, DomainObject.newInstance(context, newObjectId), FabricExtConstants.REL_MATERIAL_COLOR_COST, DomainObject.newInstance(context, copyFromObjId)).setAttributes(context, alAttributes);
				}
			}
			else {
				while (count > 0)
				{
					// Only the relationship id is used here; the object part of each entry is
					// ignored because the targets come from copyToNewIds.
					String copyFromRelId = FrameworkUtil.split(selectedObjIdRelId[--count], "|").get(0).toString();
					AttributeList alAttributes = DomainRelationship.newInstance(context, copyFromRelId).getAttributeValues(context);

					for (String copyToObjId : copyToObjIds)
					{
						DomainRelationship.connect(context, DomainObject.newInstance(context, newObjectId), FabricExtConstants.REL_MATERIAL_COLOR_COST, DomainObject.newInstance(context, copyToObjId)).setAttributes(context, alAttributes);
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Same listing as getColorsCostOrPrintCost, but limited to related objects of the color type.
	 */
	public static MapList getColorsCost(Context context,String[] args) throws Exception{

		return getCostaboutColorOrPrint(context, args,FabricExtConstants.TYPE_COLOR);

	}

	/**
	 * Same listing as getColorsCostOrPrintCost, but limited to related objects of the print type.
	 */
	public static MapList getPrintCost(Context context,String[] args) throws Exception{

		return getCostaboutColorOrPrint(context, args,FabricExtConstants.TYPE_PRINT);

	}

	/**
	 * Trim counterpart of getCostaboutColorOrPrint. Expands objectId one level along the trim size
	 * cost relationship to trim size objects only, with no where clause. Rows carry the id, the
	 * connection id and four trim cost attributes, sorted by cost type, shipping terms, point of
	 * shipment and ship mode. Errors are logged and abort the transaction, and the rows gathered
	 * so far are returned.
	 */
	public static MapList getRelateTrimCost(Context context,String args[]) throws Exception{

		Map programMap = (HashMap)JPO.unpackArgs(args);
		String objectId = (String) programMap.get("objectId");

		MapList colorCostList=new MapList();
		try {

			DomainObject cObject =DomainObject.newInstance(context,objectId);
			StringList objectSelects = new StringList(1);
			StringList relationshipSelects = new StringList(1);
			objectSelects.addElement(DomainConstants.SELECT_ID);
			relationshipSelects.addElement("id[connection]");
			relationshipSelects.addElement("attribute["+TrimExtConstants.ATTR_COST_TYPE+"]");
			relationshipSelects.addElement("attribute["+TrimExtConstants.ATTR_SHIPPING_TERMS+"]");
			relationshipSelects.addElement("attribute["+TrimExtConstants.ATTR_POINT_OF_SHIPMENT+"]");
			relationshipSelects.addElement("attribute["+TrimExtConstants.ATTR_SHIP_MODE+"]");

			cObject.openObject(context);
			colorCostList = cObject.getRelatedObjects(
					context,
					FabricExtConstants.REL_TRIM_SIZE_COST,
					FabricExtConstants.TYPE_TRIM_SIZE,
					false,
					true,
					(short) 1,
					objectSelects,
					relationshipSelects,
					"", // where clause on related object
					"",
					null,
					null,
					null);

			colorCostList.addSortKey("attribute["+TrimExtConstants.ATTR_COST_TYPE+"]", "ascending", "String");
			colorCostList.addSortKey("attribute["+TrimExtConstants.ATTR_SHIPPING_TERMS+"]", "ascending", "String");
			colorCostList.addSortKey("attribute["+TrimExtConstants.ATTR_POINT_OF_SHIPMENT+"]", "ascending", "String");
			colorCostList.addSortKey("attribute["+TrimExtConstants.ATTR_SHIP_MODE+"]", "ascending", "String");
			colorCostList.sortStructure();

			cObject.closeObject(context, true);

		} catch (Exception ex) {
			ContextUtil.abortTransaction(context);
			LogUtil.error(FabricExtConstants.PACKAGE_NAME, ex.toString(), ex);
		}

		return colorCostList;

	}

	/**
	 * Finds trim sizes that can be added as costs. The query combines the incoming where and
	 * filter expressions, an optional status match on searchState, a required size record
	 * relationship from objectId, and an exclusion of ids already chosen. Returns the ids of the
	 * matches.
	 */
	public static MapList searchTrimSizesForTrimCost(Context context, String[] args) throws Exception{


		Map programMap = (HashMap)JPO.unpackArgs(args);

		String objectId = (String)programMap.get("objectId");

		String searchType = (String)programMap.get("searchType");
		String searchName = (String)programMap.get("name");
		String searchState = (String)programMap.get("searchState");
		String searchVault = (String)programMap.get("Vault");
		String searchWhereExp = (String)programMap.get("Where Exp");
		String custWhereExp = "";
		String filterExp = (String)programMap.get("Filtered Expression");

		MapList masterList = new MapList();

		try{

			// copyIds here is a single string of ids separated by '~'; each id is excluded from
			// the results.
			String strExcludeIds = (String) programMap.get("copyIds");

			//filter out the results
			if(filterExp!= null ){
				if(searchWhereExp != null && searchWhereExp.length()>0 )searchWhereExp += " && ("+filterExp+")";
				else searchWhereExp = filterExp;
			}

			if(searchType != null &&searchType.length()>0)
				searchType = PropertyUtil.getSchemaProperty(context, searchType);

			// For example, searchState Active adds a clause requiring the trim size status
			// attribute to equal "Active".
			if(searchState!=null&&searchState.length()>0){
				if(searchWhereExp!=null&&searchWhereExp.length()>0){
					searchWhereExp +=" && attribute["+FabricExtConstants.ATTR_TRIM_SIZE_STATUS+"] == \""+searchState+"\"";
				}else{
					searchWhereExp = "attribute["+FabricExtConstants.ATTR_TRIM_SIZE_STATUS+"] == \""+searchState+"\"";
				}
			}

			StringList objectSelects = new StringList();
			objectSelects.addElement(DomainConstants.SELECT_ID);

			//only sizes recorded for the object
			if(null!=searchWhereExp&&searchWhereExp.length()>0){
				searchWhereExp += " && to[" + FabricExtConstants.REL_SIZE_RECORD + "].from.id == \"" +objectId +"\"";
			}
			else{
				searchWhereExp = "to[" + FabricExtConstants.REL_SIZE_RECORD + "].from.id == \"" +objectId +"\"";
			}

			// The size record condition is always present by this point, so searchWhereExp is
			// non-empty and each excluded id adds an && id != clause. For a~b that gives two such
			// clauses, one after the other.
			if (strExcludeIds != null)
			{
				String[] strExcludeArr = strExcludeIds.split("~");
				int nCount = strExcludeArr.length;
				for (int i=0; i<nCount; i++)
				{
					if(null!=searchWhereExp&&searchWhereExp.length()>0)
						custWhereExp +=  "&& id != \"" + strExcludeArr[i] + "\"";
					else
						custWhereExp =  " id != \"" + strExcludeArr[i] + "\"";
				}

			}

			// Exclusions are appended last, after the relationship condition.
			if(null!=searchWhereExp&&searchWhereExp.length()>0) searchWhereExp += custWhereExp;

			masterList = DomainObject.findObjects(
					context,
					searchType,
					searchName,
					"*",
					"*",
					searchVault,
					searchWhereExp,
					"",
					true,
					objectSelects,
					(short)32767);

		}catch(FrameworkException e){
			throw e;
		}

		return masterList;

	}

	/**
	 * Used to determine if Trim is allowed to connect Size
	 *
	 * @param objectId
	 *            the TRIM object id
	 */
	public static boolean isTrimAllowedToConnectSize(Context context, String objectId) throws Exception
	{
		// Only trims qualify. A trim's exact type must also be one of the from-side types of the
		// size record relationship, compared ignoring case.
		DomainObject doTrim = DomainObject.newInstance(context, objectId);
		if (!doTrim.isKindOf(context, TrimExtConstants.TYPE_TRIM))
		{
			return false;
		}
		else
		{
			String sType = doTrim.getInfo(context, "type");

			//match against the "from" types of the relationship
			RelationshipType relType = new RelationshipType(FabricExtConstants.REL_SIZE_RECORD);
			// The allowed from-side types are read from the relationship definition on every call.
			BusinessTypeList fromTypeList = relType.getFromTypes(context, true);

			int nListSize = fromTypeList.size();
			for (int i=0; i<nListSize; i++)
			{
				BusinessType businessType = (BusinessType) fromTypeList.get(i);
				if (businessType.getName().equalsIgnoreCase(sType))
				{
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * connect TrimSizeCost relationship by selected trimSizes
	 *
	 * @param args
	 *            holds a HashMap with "strId" (the parent object id) and "reqMap" (whose "emxTableRowId" holds the selected trim size ids)
	 * @throws Exception
	 *             if operation fails
	 */

	public static void addTrimSizesForTrimCost( Context context, String[] args )  throws Exception {
		// The transaction opens before the arguments are unpacked, so any failure, including a
		// missing reqMap or emxTableRowId, aborts it and the exception is rethrown.
		ContextUtil.startTransaction(context, true);
		try {
		HashMap programMap = (HashMap)JPO.unpackArgs(args);
		HashMap requestMap = (HashMap) programMap.get("reqMap");
		String[] objectIds = (String[]) requestMap.get("emxTableRowId");
		String strId = (String) programMap.get("strId");
		DomainObject doParent = DomainObject.newInstance(context, strId);
		// Each selected trim size gets a trim size cost relationship from the parent, seeded with
		// the size's own purchase cost and a cost type of "Unassigned".
		for (int i = 0; i < objectIds.length; i++)
		{
			DomainObject doChild = DomainObject.newInstance(context, objectIds[i]);
			DomainRelationship domRel=DomainRelationship.connect(context, doParent, FabricExtConstants.REL_TRIM_SIZE_COST, doChild);

			// The symbolic attribute names are resolved inside the loop, once per selected row.
			String schemaPurchaseCost = PropertyUtil.getSchemaProperty(context, "attribute_PurchaseCost");
			String purchaseCost=doChild.getAttributeValue(context, schemaPurchaseCost);
			domRel.setAttributeValue(context, schemaPurchaseCost, purchaseCost);

			String schemaCostType =PropertyUtil.getSchemaProperty(context, "attribute_CostType");
			domRel.setAttributeValue(context, schemaCostType, "Unassigned");
		}
		ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			if (context.isTransactionActive())
				ContextUtil.abortTransaction(context);
			throw e;
		}
	}

	/**
	 * Sets the standard cost on all material color costs of the object.
	 *
	 * @param args
	 *            args[0] is the object id
	 */
	public static int setFabricAllLowLevelStandardCost(Context context,
			String args[]) throws Exception{
		return setAllLowLevelStandardCost(context,args,0);
	}
	/**
	 * Sets the standard cost on all trim size costs of the object.
	 *
	 * @param args
	 *            args[0] is the object id
	 */
	public static int setTrimAllLowLevelStandardCost(Context context,
			String args[]) throws Exception{
		return setAllLowLevelStandardCost(context,args,1);

	}
	/**
	 * caseNo 0 selects the material color cost relationship; any other value selects the trim size
	 * cost relationship. All such connections from args[0] to objects of any type are listed, and
	 * setStandardCost recomputes each one within a single transaction. Errors are logged and the
	 * transaction is aborted, but 0 is returned either way.
	 */
	private static int setAllLowLevelStandardCost(Context context,String args[],int caseNo) throws Exception
	{
		String sObjectId = args[0];
		String sRelType = (caseNo==0)?FabricExtConstants.REL_MATERIAL_COLOR_COST:FabricExtConstants.REL_TRIM_SIZE_COST;
		MapList colorListMaps = new MapList();
		try
		{
			ContextUtil.startTransaction(context, true);
			DomainObject objFabric = DomainObject.newInstance(context, sObjectId);
			// No object selects are needed; only each connection's relationship id is read.
			StringList strList_CostObjectSelect = new StringList(0);
			StringList strList_CostRelSelect = new StringList(1);
			strList_CostRelSelect.addElement(DomainConstants.SELECT_RELATIONSHIP_ID);
			objFabric.openObject(context);
			colorListMaps = objFabric.getRelatedObjects(
					context,
					sRelType,
					"*",
					false,//EXPAND_TO_PART
					true, // EXPAND_FROM_PART
					(short) 1,
					strList_CostObjectSelect,
					strList_CostRelSelect,
					"",
					"",
					null,
					null,
					null
					);

			objFabric.closeObject(context, true);

			//SetStandardCost For Each cost
			if(colorListMaps != null && colorListMaps.size() > 0)
			{
				int nSize = colorListMaps.size();
				for (int i=0; i<nSize; i++)
				{
					String strConId = (String)((Map)colorListMaps.get(i)).get(DomainConstants.SELECT_RELATIONSHIP_ID);
					// Rows without a relationship id are skipped.
					if(null != strConId && strConId.length() > 0)
						setStandardCost(context,strConId,sObjectId);
				}
			}
			ContextUtil.commitTransaction(context);
		}catch (Exception e){
			if(context.isTransactionActive())
				ContextUtil.abortTransaction(context);
			LogUtil.error(FabricExtConstants.PACKAGE_NAME, e.toString(), e);
		}
		return 0;
	}

	/**
	 * Derives the target cost of one cost relationship from its purchase cost and the owning
	 * object's purchase cost unit of measure. If a unit conversion object is found, its rate
	 * multiplies the purchase cost and its name becomes the unit; for example, cost 12.5 at rate 2
	 * gives 25.0. Otherwise the cost is copied unchanged and the unit stays the purchase unit.
	 * Errors, such as a non-numeric cost, are logged rather than thrown.
	 */
	private static int setStandardCost(Context context,String sRelId,String objectId) throws Exception{
		try{
			DomainRelationship domRel = DomainRelationship.newInstance(context, sRelId);
			String strStandardCost = null;
			double rate = 0;
			double obvalue = 0;
			strStandardCost = domRel.getAttributeValue(context, FabricExtConstants.ATTR_PURCHASE_COST);
			String obname="";
			String strPurchaseUOM =  DomainObject.newInstance(context,objectId).getAttributeValue(context, FabricExtConstants.ATTR_PURCHASE_COST_UNIT_OF_MEASURE);
			//look up a unit conversion for the purchase unit of measure
			String strServiceAdministrationVaultSymbolicName = PropertyUtil.getSchemaProperty(context, "vault_eServiceAdministration");
			StringList selectStmts = new StringList(2);
			selectStmts.add("attribute[" + FabricExtConstants.ATTR_RATE + "]");
			selectStmts.add("name");
			// The purchase unit of measure is passed as a query pattern for unit conversion
			// objects in the administration vault; only the first match's rate and name are used.
			MapList objList =  DomainObject.findObjects(context,
					FabricExtConstants.TYPE_UNIT_CONVERSION,
					"*", strPurchaseUOM, "*", strServiceAdministrationVaultSymbolicName,
					null,
					true,
					selectStmts);

			if(objList != null && objList.size() > 0)
			{

				String strRate = (String)((Map)objList.get(0)).get("attribute[" + FabricExtConstants.ATTR_RATE + "]");
				rate = Double.parseDouble(strRate);
				obvalue = rate*Double.parseDouble(strStandardCost);
				obname =  (String)((Map)objList.get(0)).get("name");



			} else {
				//No conversion rate exist, use PurchaseCost directly
				obvalue = Double.parseDouble(strStandardCost);
				obname = strPurchaseUOM;
			}
			// Double's toString keeps a trailing .0 for whole numbers, so 25 is stored as 25.0.
			strStandardCost = new Double(obvalue).toString();

			domRel.setAttributeValue( context, FabricExtConstants.ATTR_TARGET_COST, strStandardCost);
			domRel.setAttributeValue( context, FabricExtConstants.ATTR_UNIT_OF_MEASURE, obname);

		}catch(Exception ex){
			LogUtil.error(FabricExtConstants.PACKAGE_NAME, ex.toString(), ex);
		}
		return 0;

	}
	/*******
	 * Icon column showing whether sample material orders exist
	 ******/
	public static Vector<String> getSampleMaterialOrderIcon(Context context,String[] args)throws Exception{
		// Delegates to MaterialHelper with the ordered sample material relationship and the flag
		// true; the two icon methods below pass false.
		return MaterialHelper.getIconToShowHasExistedObject(context, args,
				FabricExtConstants.REL_ORDERED_SAMPLE_MATERIAL, true,
				FabricExtConstants.TYPE_FABRIC);
	}
	public static Vector<String> getSampleMaterialRequestIcon(Context context,
			String[] args) throws Exception {
		// Same icon check as above, but with the material yardage requested relationship.
		return MaterialHelper.getIconToShowHasExistedObject(context, args,
				FabricExtConstants.REL_MATERIAL_YARDAGE_REQUESTED, false,
				FabricExtConstants.TYPE_FABRIC);
	}
	/*
	 * Get Material Testing icon
	 */
	public static Vector<String> getMaterialTestingIcon(Context context,String[] args)throws Exception
	{
		// Same icon check, using the material testing relationship.
		return MaterialHelper.getIconToShowHasExistedObject(context, args,
				FabricExtConstants.REL_MATERIAL_TESTING, false,
				FabricExtConstants.TYPE_FABRIC);
	}
	/*
	 * when unapproved a color, the color cost will be deleted.
	 */
	public static int triggerApprovedColorsDeleteAction(Context context, String[] args)throws Exception
	{
		//arg[0] = rel id, arg[1] = colorway id, arg[2] = color id
		String colorwayId = args[1];
		// Deletes every material color cost relationship from the colorway (args[1]) to the
		// unapproved color (args[2]), all in one transaction. If at least one was removed and the
		// colorway's derived type is the fabric type, the fabric cost markup is rebuilt. On error
		// the transaction is aborted, an MQL error is raised and 1 is returned; otherwise 0.
		String colorId = args[2];
		String whereCond = "id == " + colorId;
		try {
			ContextUtil.startTransaction(context, true);
			DomainObject colorway = DomainObject.newInstance(context, colorwayId);
			MapList colorCostList = colorway.getRelatedObjects(context,
																	 FabricExtConstants.REL_MATERIAL_COLOR_COST,
																	 DomainConstants.QUERY_WILDCARD,
																	 SelectsStringListHelper.getOIDObjectSelectList(),//selectables
																	 SelectsStringListHelper.getRIDRelSelectList(),	
																	 false,//EXPAND_TO_PART
																	 true,//EXPAND_FROM_PART
																	 (short) 1,//nRecurseLevel
																	 whereCond,//objectWhere
																	 "",//relationshipWhere
																	 0
																	 );
			// When no matching cost exists, nothing is disconnected and the markup is left
			// untouched.
			int count =  colorCostList.size();
			if (count > 0)
			{
				for (int i=0; i<count; i++)
				{
					String strConId=(String)((Map)colorCostList.get(i)).get(DomainConstants.SELECT_RELATIONSHIP_ID);
					DomainRelationship.disconnect(context, strConId);
				}
				
				//after delete color cost, reset FabricCostMarkup
  				//if is create from the fabric obj ,please reset Fabric Cost Markup
				String dType = colorway.getInfo(context,"type.derived");
				if(FabricExtConstants.TYPE_FABRIC.equals(dType)){
					FabricCostMarkupHelper.createFabricCostMarkup(context, colorwayId, false, null);
				}
			    
			}

			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			 if (context.isTransactionActive())
		      {
				 ContextUtil.abortTransaction(context);
		      }
			 LogUtil.error(FabricConstants.PACKAGE_NAME, "Error in zymMaterial.triggerApprovedColorsDeleteAction()\n" + e);
			// The message is passed as the $1 argument, so its text is not read as part of the
			// command.
			MqlUtil.mqlCommand(context, "error \"$1\"", new String[] { "Error deleting Material Color Cost : " +  e.toString()});
			return 1;
		}
		
		return 0;
	}
	
	/**
	 * Checks if the client passed table name is as per the table name set in process
	 * @param context the user context
	 * @param args packed map holding the selected table name
	 * @return true if the selected table is the color search table
	 * @throws Exception
	 */
	public static boolean checkCurrentTableMenu(Context context, String[] args) throws Exception {
		// Returns true only when the client's selected table equals APP_COLORVIEW, ignoring case;
		// a null map or a missing entry gives false.
		HashMap hmParamList = (HashMap) JPO.unpackArgs(args);
		boolean returnValue = false;
		
		if(hmParamList != null){
			String tableNameFromClient = (String) hmParamList.get(SELECTED_TABLE);
			if(tableNameFromClient != null && tableNameFromClient.equalsIgnoreCase(APP_COLORVIEW))
				returnValue = true;
		}
		
		return returnValue;
	}

}
