/*
 * Server-side helpers for supplier company pages. They unpack JPO argument arrays, read request or
 * table values, and then create, connect or list business objects through DomainObject. Two
 * creation paths each auto-name a new attribute-group object in the vault resolved once at class
 * load, set its attributes from the request and connect it to the company. Each does this inside a
 * transaction that is aborted, logged and rethrown on failure. Shipping info creation and table
 * edits share one duplicate count over the company's related shipping objects, matching on ship
 * mode and receiving lading. List methods build where expressions and share getList for state
 * filtering, while column methods return HTML fragments or per-row strings.
 */
package com.calnera.apps.app.supplier;

import com.calnera.apps.app.common.StringConstants;
import com.calnera.apps.app.common.util.ArgsExtractHelper;
import com.calnera.apps.app.common.util.AttributeHelper;
import com.calnera.apps.app.common.util.MessageBuffer;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.common.Organization;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * The <code>SupplierHelper</code> class contains utility functions associated with Supplier
 */
public final class SupplierHelper
{
	/**
	 * The constant String "vault_eServiceProduction"
	 */
	private static final String SYMBOLIC_VAULT_ESERVICE_PRODUCTION = "vault_eServiceProduction";

	/**
	 * The private constructor for this utility class.
	 */
	private SupplierHelper(){ }

	/**
	 * The vault name "eService Production".
	 */
	private static final String VAULT_ESERVICE_PRODUCTION = PropertyUtil.getSchemaProperty(SYMBOLIC_VAULT_ESERVICE_PRODUCTION);

	/**
	 * Added external system information for a company .
	 * 
	 * @param ctx
	 *            <code>matrix.db.Context</code> object
	 * @param args
	 *            This is a String array contains inputs of the JPO.
	 */
	public static void addExternalSystemInfo(matrix.db.Context ctx, String[] args) throws Exception
	{
		// Unpacking happens before the transaction begins, so an unpack failure leaves no
		// transaction to abort.
		HashMap map = (HashMap) JPO.unpackArgs(args);
		ContextUtil.startTransaction(ctx, true);
		try
		{
			String parentObjectId = ArgsExtractHelper.getObjectId(map);
			StringList attributeNameList = new StringList(2);
			attributeNameList.add(SupplierConstants.ATTR_SYSTEM_SUPPLIER_NAME);
			attributeNameList.add(SupplierConstants.ATTR_SYSTEM_SUPPLIER_ID);
			// Only the two supplier attributes are read from the request; the resulting map is
			// written to the new object as it is.
			Map requestValuesMap = ArgsExtractHelper.getRequestValues(map, attributeNameList);
			DomainObject domObj = DomainObject.newInstance(ctx);
			// autoName creates the object from symbolic type and policy names in the production
			// vault, at the policy's default revision, and returns its id. A null id skips setting
			// attributes and connecting, but the transaction is still committed.
			String nextObjId = FrameworkUtil.autoName(ctx, "type_SupplierOtherSystem", "", "policy_AttributeGroup", VAULT_ESERVICE_PRODUCTION,
					domObj.getDefaultRevision(ctx, SupplierConstants.POLICY_ATTRIBUTE_GROUP));
			if(null != nextObjId)
			{
				domObj.setId(nextObjId);
				domObj.setAttributeValues(ctx, requestValuesMap);
				// addFromObject links the new object and the company named by the request's object
				// id through the supplier-other-system relationship.
				domObj.addFromObject(ctx, new RelationshipType(SupplierConstants.REL_SUPPLIER_OTHER_SYSTEM), parentObjectId);
			}
			ContextUtil.commitTransaction(ctx);
		}
		catch(Exception ex)
		{
			// Abort, log under the package name and rethrow, so the caller sees the original
			// exception after the new object and link are rolled back.
			ContextUtil.abortTransaction(ctx);
			LogUtil.error(SupplierConstants.PACKAGE_NAME, ex.toString(), ex);
			throw ex;
		}
	}

	/**
	 * Converts the value of attribute "Bulk Material Commit Required" to "Yes" or "No" after Edit of Company Details
	 * 
	 * @param context
	 *            The ENOVIA <code>Context</code> object.
	 * @param args
	 *            holds packed argument.
	 * @throws Exception
	 *             if the operation fails.
	 * @return The attribute value as "Yes" or "No".
	 */
	public static String getBulkMatCommitRequired(Context context, String[] args) throws Exception
	{
		// Delegates to AttributeHelper, which reads the packed form arguments and maps the boolean
		// attribute to Yes or No.
		return AttributeHelper.getBooleanAttributeToYesOrNoForWebForm(context, args, SupplierConstants.ATTR_BULK_MATERIAL_COMMIT_REQUIRED);
	}

	/**
	 * Returns the html string needed to display the product type.
	 *
	 * @param context
	 *            The ENOVIA <code>Context</code> object.
	 * @param args
	 *            holds packed argument.
	 * @return String - the html fragment
	 * @throws Exception
	 *             if the operation fails.
	 */
	public static String getProductType(Context context, String[] args) throws Exception
	{
		HashMap argsMap = (HashMap) JPO.unpackArgs(args);
		HashMap requestMap = (HashMap) argsMap.get("requestMap");
		StringBuffer sb = new StringBuffer();
		DomainObject companyObj = DomainObject.newInstance(context, (String) requestMap.get("objectId"));
		// Boolean.parseBoolean returns true only for the text true in any case, so values such as
		// Yes or an empty string leave the type out. The attribute name itself is printed, not a
		// label.
		if(Boolean.parseBoolean(companyObj.getAttributeValue(context, SupplierConstants.ATTR_ACCESSORIES)))
		{
			sb.append(SupplierConstants.ATTR_ACCESSORIES);
			sb.append("<br>");
		}
		if(Boolean.parseBoolean(companyObj.getAttributeValue(context, SupplierConstants.ATTR_APPAREL)))
		{
			sb.append(SupplierConstants.ATTR_APPAREL);
			sb.append("<br>");
		}
		// The first two names are followed by a break and Footwear is not. With Accessories and
		// Apparel true and Footwear false, the result ends in a <br>; with all three false it is
		// an empty string.
		if(Boolean.parseBoolean(companyObj.getAttributeValue(context, SupplierConstants.ATTR_FOOTWEAR)))
		{
			sb.append(SupplierConstants.ATTR_FOOTWEAR);
		}

		return sb.toString();
	}

	/**
	 * Creates a Factory Shipping Information object for the company, unless one with the same shipping mode and receiving lading
	 * already exists.
	 * 
	 * @param ctx
	 *            the eMatrix <code>Context</code> object
	 * @param args
	 *            holds packed arguments.
	 * @throws Exception
	 *             if the operation fails.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static HashMap<String, String> createShippingInformationForCompany(Context ctx, String[] args) throws Exception
	{

		HashMap initArgsMap = (HashMap) JPO.unpackArgs(args);
		HashMap resultMap = new HashMap<>(2);
		// The defaults assume a duplicate: action Stop with the localized message, which stays
		// null if the resource lookup yields nothing.
		String action = "Stop";
		String message = null;
		MessageBuffer msg = new MessageBuffer();
		msg.append(ctx, "emxApparelAcceleratorStringResource", "emxApparel.CreateShippingInformation.Message");
		if(msg.size() > 0)
		{
			message = msg.toString();
		}
		try
		{
			String companyObjId = ArgsExtractHelper.getObjectId(initArgsMap);
			StringList attrNameList = new StringList();
			attrNameList.add(SupplierConstants.ATTR_SHIP_MODE);
			attrNameList.add(SupplierConstants.ATTR_POINT_OF_SHIPMENT);
			attrNameList.add(SupplierConstants.ATTR_RECEIVING_LADING);
			Map reqValuesMap = ArgsExtractHelper.getRequestValues(initArgsMap, attrNameList);
			// The check returns true when no existing shipping object has the same ship mode and
			// receiving lading, so this branch is the no-match case. Point of shipment is written
			// to the new object but not compared.
			boolean sameValueExists = checkForCreateShippingInfoWithSameAttrValue(ctx, companyObjId, SupplierConstants.TYPE_FACTORY_SHIPPING_INFO, reqValuesMap);
			if(sameValueExists)
			{
				// The transaction covers only creation and connection; a matching record returns
				// Stop without opening one.
				ContextUtil.startTransaction(ctx, true);

				String nextObjId = "";
				DomainObject domObj = DomainObject.newInstance(ctx);
				nextObjId = FrameworkUtil.autoName(ctx, "type_FactoryShippingInformationAttributeGroup", "", "policy_AttributeGroup", VAULT_ESERVICE_PRODUCTION, domObj.getDefaultRevision(ctx, SupplierConstants.POLICY_ATTRIBUTE_GROUP));
				if(null != nextObjId)
				{
					domObj.setId(nextObjId);
					domObj.setAttributeValues(ctx, reqValuesMap);
					domObj.addFromObject(ctx, new RelationshipType(SupplierConstants.REL_FACTORY_SHIPPING_INF), companyObjId);
				}
				ContextUtil.commitTransaction(ctx);
				// Success switches to Continue and clears the message so the form proceeds without
				// a notice.
				action = "Continue";
				message = null;
			}

			// For example, if the same ship mode and receiving lading are already linked, the
			// result is Action=Stop plus the message; otherwise it is Action=Continue with a null
			// message.
			resultMap.put("Action", action);
			resultMap.put(StringConstants.MESSAGE_KEY, message);
			return resultMap;
		}
		catch(Exception ex)
		{
			ContextUtil.abortTransaction(ctx);
			LogUtil.error(SupplierConstants.PACKAGE_NAME, ex.toString(), ex);
			throw ex;
		}
	}

	/**
	 * The method is the JPO which is called from the CEF column and call the addSelectObjNoSearchPageForObj()
	 * 
	 * @param context
	 *            <code>Context</code> context for the request.
	 * @param args
	 *            array of string containing necessary information.
	 * @return String - true/false of system.
	 */
	public static String addBrandsForFactory(Context context, String[] args) throws Exception
	{
		// Passing true makes the row object call addToObject for each selected brand.
		return addSelectObjNoSearchPageForObj(context, args, SupplierConstants.REL_BRAND_FACILITY, true);
	}

	/**
	 * Connects the selected objects to the object of the selected row, with the relationship name as third parameter and the
	 * direction as fourth parameter.
	 *
	 * @param context
	 *            <code>Context</code> context for the request.
	 * @param args
	 *            array of string containing necessary information.
	 * @return String - true/false of system.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static String addSelectObjNoSearchPageForObj(Context context, String[] args, String strRelationshipName, boolean connectToObject) throws Exception
	{
		try
		{
			HashMap progMap = (HashMap) JPO.unpackArgs(args);
			MapList selectedList = (MapList) progMap.get("userSelectObjects");
			// An empty or absent selection returns true with no connections made.
			if(selectedList == null || selectedList.size() == 0)
			{ // do not want to add everyone
				return Boolean.TRUE.toString();
			}
			Iterator objItr = selectedList.iterator();
			String objectId = null;
			Map objMap = null;
			DomainObject objDomObj = null;
			String strRowId = (String) progMap.get("strId");
			String strRelId = (String) progMap.get("strSelectRowId");
			// strSelectRowId takes precedence and strId is used only when it is absent. With
			// neither, or with an empty value, nothing is connected.
			if(strRelId == null && strRowId != null)
			{
				strRelId = strRowId;
			}
			if(strRelId != null && strRelId.length() > 0)
			{
				objDomObj = DomainObject.newInstance(context, strRelId);

			}
			else
			{
				return Boolean.TRUE.toString();
			}
			// add each selected id thru relationship
			while(objItr.hasNext())
			{
				objMap = (HashMap) objItr.next();
				objectId = (String) objMap.get("selectObjId");
				// connectToObject picks the call made on the row object: addToObject when true and
				// addFromObject when false, each with the selected id as the other end.
				if(connectToObject)
				{
					objDomObj.addToObject(context, new RelationshipType(strRelationshipName), objectId);
				}
				else
				{
					objDomObj.addFromObject(context, new RelationshipType(strRelationshipName), objectId);
				}
			}
		}
		catch(Exception ex)
		{
			ContextUtil.abortTransaction(context);
			LogUtil.error(SupplierConstants.PACKAGE_NAME, ex.toString(), ex);
			throw ex;
		}
		// The result is always the string true unless an exception escapes.
		return Boolean.TRUE.toString();
	}

	/**
	 * This methods checks whether a new record with same shipping mode and receiving lading is being added to the company or
	 * not.
	 * 
	 * @param context
	 *            The eMatrix <code>Context</code> object.
	 * @param parentObjId
	 *            The object id of the company
	 * @param typeName
	 *            The type name of the Factory Shipping Info object
	 * @param valuesMap
	 *            The values of Factory Shipping Information object attributes to be set
	 * @throws Exception
	 *             if the operation fails.
	 * @return boolean true or false (false if there is already some record with same values or true if there is no record with same values)
	 */
	public static boolean checkForCreateShippingInfoWithSameAttrValue(Context context, String parentObjId, String typeName, Map valuesMap) throws Exception
	{
		// Returns true only when the count is zero. A null excludedId skips no related object,
		// because no id text equals null.
		boolean returnFlag = true;
		String shipMode = (String) valuesMap.get(SupplierConstants.ATTR_SHIP_MODE);
		String recvngLading = (String) valuesMap.get(SupplierConstants.ATTR_RECEIVING_LADING);
		if(countShippingInfoWithSameAttrValue(context, parentObjId, typeName, shipMode, recvngLading, null) > 0)
		{
			returnFlag = false;
		}
		return returnFlag;
	}

	/**
	 * Method called as a post processing JPO after editing the Unique Shipping Information table. This method checks to see if after all rows are
	 * updated, whether there are multiple rows with same shipping mode and receiving lading.
	 * 
	 * @param context
	 *            The eMatrix <code>Context</code> object.
	 * @param args
	 *            holds packed arguments.
	 * @throws Exception
	 *             if the operation fails.
	 * @return HashMap<String,String> containing the action and, if a duplicate row was found, the error message
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static HashMap<String, String> postProcessUpdateUniqueShippingInfo(Context context, String[] args) throws Exception
	{
		String action = "Continue";
		String message = null;
		HashMap returnMap = new HashMap<>(2);
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		HashMap requestMap = (HashMap) programMap.get("requestMap");
		HashMap paramMap = (HashMap) programMap.get("paramMap");
		// objCount gives the number of edited rows. Each row's values are read from requestMap
		// under the attribute name followed by the zero-based row index.
		int noOfRowsSelected = Integer.parseInt((String) paramMap.get("objCount"));
		HashMap mapToPackArgs = (HashMap) JPO.unpackArgs(args);
		HashMap newRequestMap = new HashMap();
		String companyobjId = ArgsExtractHelper.getObjectId(mapToPackArgs);
		String shipModeToBeUpdated = null;
		String pointShipToBeUpdated = null;
		String funcAreaToBeUpdated = null;
		String sRowID = null;
		String ShipModeKey = null;
		String pointOfShipKey = null;
		String funcAreaKey = null;
		String rowIDKey = null;
		for(int i = 0; i < noOfRowsSelected; i++)
		{
			ShipModeKey = SupplierConstants.ATTR_SHIP_MODE + i;
			pointOfShipKey = SupplierConstants.ATTR_POINT_OF_SHIPMENT + i;
			funcAreaKey = SupplierConstants.ATTR_RECEIVING_LADING + i;
			rowIDKey = "objectId" + i;
			shipModeToBeUpdated = (String) requestMap.get(ShipModeKey);
			pointShipToBeUpdated = (String) requestMap.get(pointOfShipKey);
			funcAreaToBeUpdated = (String) requestMap.get(funcAreaKey);
			// objectId plus the index names the row's own object, which is excluded from the
			// duplicate count so an unchanged row does not match itself.
			sRowID = (String) requestMap.get(rowIDKey);
			HashMap checkAttributesMap = new HashMap();
			checkAttributesMap.put(SupplierConstants.ATTR_SHIP_MODE, shipModeToBeUpdated);
			checkAttributesMap.put(SupplierConstants.ATTR_POINT_OF_SHIPMENT, pointShipToBeUpdated);
			checkAttributesMap.put(SupplierConstants.ATTR_RECEIVING_LADING, funcAreaToBeUpdated);
			checkAttributesMap.put("rowId", sRowID);
			// Compares against the company's shipping objects as stored, not against the other
			// edited rows in the request.
			boolean sameValueExists = checkForUpdateShippingInfoWithSameAttrValue(context, companyobjId, SupplierConstants.TYPE_FACTORY_SHIPPING_INFO, checkAttributesMap);
			if(!sameValueExists)
			{
				MessageBuffer msg = new MessageBuffer();
				HashMap msgMap = new HashMap();
				msgMap.put("<LineNum>", Integer.toString(i + 1));
				msg.append(context, "emxApparelAcceleratorStringResource", "emxApparel.EditShippingInformation.Message", msgMap);
				if(msg.size() > 0)
				{
					message = msg.toString();
				}
				returnMap.put("Action", "Stop");
				returnMap.put(StringConstants.MESSAGE_KEY, message);
				return returnMap;
			}
			newRequestMap.put(ShipModeKey, shipModeToBeUpdated);
			newRequestMap.put(pointOfShipKey, pointShipToBeUpdated);
			newRequestMap.put(funcAreaKey, funcAreaToBeUpdated);

		}
		// With no duplicate among the objCount rows, the result is Continue with a null message;
		// an objCount of 0 reaches here at once.
		returnMap.put("Action", action);
		returnMap.put(StringConstants.MESSAGE_KEY, message);
		return returnMap;
	}

	/**
	 * This methods checks whether another row with same shipping mode and receiving lading is already present in the edit
	 * table during/after editing it.
	 * 
	 * @param context
	 *            The eMatrix <code>Context</code> object.
	 * @param parentObjId
	 *            The object id of the company
	 * @param typeName
	 *            The type name of the Factory Shipping Info object
	 * @param valuesMap
	 *            The values of Factory Shipping Information object attributes to be set
	 * @throws Exception
	 *             if the operation fails.
	 * @return boolean true or false (false if there is already some record with same values or true if there is no record with same values)
	 */
	public static boolean checkForUpdateShippingInfoWithSameAttrValue(Context context, String parentObjId, String typeName, Map valuesMap) throws Exception
	{
		boolean returnFlag = true;
		String shipMode = (String) valuesMap.get(SupplierConstants.ATTR_SHIP_MODE);
		String recvngLading = (String) valuesMap.get(SupplierConstants.ATTR_RECEIVING_LADING);
		String rowId = (String) valuesMap.get("rowId");

		// String.valueOf turns a missing rowId into the text null, so the exclusion then compares
		// ids against that text.
		if(countShippingInfoWithSameAttrValue(context, parentObjId, typeName, shipMode, recvngLading, String.valueOf(rowId)) > 0)
		{
			returnFlag = false;
		}
		return returnFlag;
	}

	/**
	 * Counts the shipping information objects of the company with the given shipping mode and receiving lading.
	 */
	@SuppressWarnings("rawtypes")
	private static int countShippingInfoWithSameAttrValue(Context context, String parentObjId, String typeName, String shipMode, String recvngLading, String excludedId) throws Exception
	{
		// The selectable keys built here are also the keys of each result map, so they are reused
		// for the lookups below.
		String shipModeSelect = "attribute[" + SupplierConstants.ATTR_SHIP_MODE + "]";
		String recvngLadingSelect = "attribute[" + SupplierConstants.ATTR_RECEIVING_LADING + "]";
		StringList objectSelects = new StringList(3);
		objectSelects.add(DomainConstants.SELECT_ID);
		objectSelects.add(shipModeSelect);
		objectSelects.add(recvngLadingSelect);
		// Fetches one level of objects of typeName linked to the company through the factory
		// shipping relationship. No object or relationship where clause is given, so all filtering
		// happens in the loop below.
		MapList relatedList = DomainObject.newInstance(context, parentObjId).getRelatedObjects(context, SupplierConstants.REL_FACTORY_SHIPPING_INF, typeName, objectSelects, new StringList(0), false, true, (short) 1, "", "");
		int count = 0;
		Iterator itr = relatedList.iterator();
		while(itr.hasNext())
		{
			Map relatedMap = (Map) itr.next();
			// A row counts when its id differs from excludedId and both attributes equal the given
			// values. String.valueOf makes a null shipMode or recvngLading compare as the text
			// null. Example: values (A, B) against rows (A, B), (A, C) and the excluded row (A, B)
			// give a count of 1.
			if(!String.valueOf(relatedMap.get(DomainConstants.SELECT_ID)).equals(excludedId) && String.valueOf(shipMode).equals(relatedMap.get(shipModeSelect))
					&& String.valueOf(recvngLading).equals(relatedMap.get(recvngLadingSelect)))
			{
				count++;
			}
		}
		return count;
	}

	/**
	 * Returns the object id as stored in the database for the given object id.
	 */
	private static String getStoredObjectId(Context context, String objectId) throws Exception
	{
		// Null or empty ids are returned unchanged; otherwise the object is opened and its id is
		// read back as stored.
		if(objectId == null || objectId.length() == 0)
		{
			return objectId;
		}
		return DomainObject.newInstance(context, objectId).getInfo(context, DomainConstants.SELECT_ID);
	}

	/**
	 * This methods returns the companies having a capability that is marked as a facility process.
	 * 
	 * @param context
	 *            The ENOVIA <code>Context</code> object.
	 * @param args
	 *            holds packed arguments.
	 * @throws Exception
	 *             if the operation fails.
	 * @return MapList containing id, current state, phone number and web site of each company
	 */
	public static MapList getFactories(Context context, String[] args) throws Exception
	{
		MapList factoryList = new MapList();
		String sWhereClause = null;
		// Matches companies with a Capability connection to an object whose facility-process
		// attribute is TRUE. findObjects gets * as the name pattern, so company name does not
		// narrow the result.
		sWhereClause = "from[" + SupplierConstants.REL_CAPABILITY + "].to.attribute[" + SupplierConstants.ATTR_IS_FACILITY_PROCESS + "]==TRUE";
		try
		{
			StringList objectSelects = new StringList();
			objectSelects.addElement(DomainConstants.SELECT_ID);
			objectSelects.addElement(DomainConstants.SELECT_CURRENT);
			objectSelects.addElement(Organization.SELECT_ORGANIZATION_PHONE_NUMBER);
			objectSelects.addElement(Organization.SELECT_WEB_SITE);

			factoryList = DomainObject.findObjects(context, SupplierConstants.TYPE_COMPANY, "*", sWhereClause, objectSelects);
		}
		catch(Exception ex)
		{
			// The exception is rethrown unchanged; nothing is logged or aborted here.
			throw ex;
		}
		return factoryList;
	}

	/**
	 * This method connects the object of the selected row to each selected object through the Certification relationship.
	 * 
	 * @param context
	 *            <code>Context</code> context for the request.
	 * @param args
	 *            array of string containing necessary information.
	 * @throws Exception
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static void addCertificationsFromSelected(Context context, String[] args) throws Exception
	{
		try

		{
			HashMap progMap = (HashMap) JPO.unpackArgs(args);
			MapList selectedList = (MapList) progMap.get("userSelectObjects");
			// With no selection, or with neither strSelectRowId nor strId present, the method
			// returns without connecting anything.
			if(selectedList != null && selectedList.size() > 0)
			{
				Iterator objItr = selectedList.iterator();
				String objectId = null;
				Map objMap = null;
				DomainObject objDomObj = null;
				String strRowId = (String) progMap.get("strId");
				String strRelId = (String) progMap.get("strSelectRowId");
				if(strRelId == null && strRowId != null)
				{
					strRelId = strRowId;
				}
				if(strRelId != null && strRelId.length() > 0)
				{
					// add each selected id thru relationship
					while(objItr.hasNext())
					{
						objMap = (HashMap) objItr.next();
						objectId = (String) objMap.get("selectObjId");

						// Each selected object is opened and calls addFromObject with the row id.
						// This reverses addSelectObjNoSearchPageForObj, where the row object makes
						// the call.
						objDomObj = DomainObject.newInstance(context, objectId);
						objDomObj.addFromObject(context, new RelationshipType(SupplierConstants.REL_CERTIFICATION), strRelId);
					}
				}
			}
		}
		catch(Exception ex)
		{
			ContextUtil.abortTransaction(context);
			LogUtil.error(SupplierConstants.PACKAGE_NAME, ex.toString(), ex);
			throw ex;
		}
	}

	/**
	 * This method returns the item list for the passed type and state.
	 * 
	 * @param context
	 *            the ENOVIA <code>Context</code> of the object.
	 * @param strTypeName
	 *            the Type for which the list to be retrieved.
	 * @param itemState
	 * @throws Exception
	 * @return MapList containing objects list
	 */
	public static MapList getList(Context context, String strTypeName, String itemState, String selWhereExpn, String[] args) throws Exception
	{
		String strQueryLimit = "";
		StringList strList = new StringList(2);
		strList.add(DomainConstants.SELECT_ID);
		strList.add(DomainConstants.SELECT_NAME);
		strList.add(DomainConstants.SELECT_CURRENT);
		// A non-empty itemState appends a state clause to the caller's expression with &&.
		if(itemState != null && !itemState.equals(""))
		{

			String stateFilter = "";
			if(itemState.equals("All"))
			{
				stateFilter = "current!=\"\"";
			}
			else
			{
				stateFilter = "current!=\"\"";
			}
			// The appended clause only requires a non-empty current state, so the actual state
			// match is applied after the query.
			selWhereExpn = selWhereExpn + "&& (" + stateFilter + ")";
		}
		MapList objectList = DomainObject.findObjects(context, strTypeName, "*", selWhereExpn, strList);
		// Any state other than All keeps only rows whose current state equals itemState exactly.
		// For example, itemState X over states X, Y, X leaves two rows. A null or empty itemState
		// returns every match.
		if(itemState != null && !itemState.equals("") && !itemState.equals("All"))
		{
			Iterator stateItr = objectList.iterator();
			while(stateItr.hasNext())
			{
				if(!itemState.equals(((Map) stateItr.next()).get(DomainConstants.SELECT_CURRENT)))
				{
					stateItr.remove();
				}
			}
		}
		return objectList;
	}

	/**
	 * This method return the list of 'Products' states.
	 * 
	 * @param context
	 *            the ENOVIA <code>Context</code> of the object.
	 * @param args
	 *            a String array of packed objects
	 * @return Object an Object to hold the states list
	 * @throws Exception
	 *             if operation fails.
	 */
	public static Object getProductsStates(Context context, String[] args) throws Exception
	{
		// Lists the states of the products policy in the session language; the other arguments are
		// passed to UtilHelper as given.
		return UtilHelper.getPolicyStates(context, new String[] { SupplierConstants.POLICY_PRODUCTS }, true, new String[] { }, ArgsExtractHelper.getLanguageStr(context), null);
	}

	/**
	 * This method returns the Product list including the product owned by the passed organization.
	 * 
	 * @param contex
	 *            the ENOVIA <code>Context</code> of the object.
	 * @param args
	 *            a String array of packed objects
	 * @return MapList containing product object list
	 * @throws Exception
	 *             if operation fails.
	 */
	public static MapList getProductList(Context context, String[] args) throws Exception
	{
		HashMap paramMap = (HashMap) JPO.unpackArgs(args);
		// The id read back from the database is embedded in quotes in each clause of the
		// expression below.
		String parentId = getStoredObjectId(context, (String) paramMap.get("objectId"));
		// Where Ex., which expresses the criteria for the product exists in the current organization.
		String selWhereExpn = " (to[" + SupplierConstants.REL_MANUFACTURINGRESPONSIBILITY + "].from.id=='" + parentId + "' ||" + " to[" + SupplierConstants.REL_DESIGNRESPONSIBILITY + "].from.id=='" + parentId + "' ||" + " to["
				+ SupplierConstants.REL_SUPPLYRESPONSIBILITY + "].from.id=='" + parentId + "' ||" + " to[" + SupplierConstants.REL_TESTINGRESPONSIBILITY + "].from.id=='" + parentId + "' ||" + " from["
				+ SupplierConstants.REL_PRODUCT_SUPPLIER_UNIT_COST + "].to.from[" + SupplierConstants.REL_FGSUPPLIER + "].to.id=='" + parentId + "' ||" + " to[" + SupplierConstants.REL_LINE_ITEM_OBJECT + "].from.to[" + SupplierConstants.REL_LINE_ITEM + "].from.relationship["
				+ SupplierConstants.REL_RFQ_SUPPLIER + "].to.id=='" + parentId + "' ||" + " from[" + SupplierConstants.REL_PRODUCT_SAMPLE_ORDER + "].to.to[" + SupplierConstants.REL_DESIGNRESPONSIBILITY + "].from.id=='" + parentId + "') ";

		// The state filter comes from the request parameter zymSupplierProductsStateFilter. The
		// where expression joins seven relationship paths with ||, so a product matches if the
		// company reaches it through any of them.
		String itemState = (String) paramMap.get("zymSupplierProductsStateFilter");
		return getList(context, SupplierConstants.TYPE_PRODUCTS, itemState, selWhereExpn, args);
	}

	/**
	 * This method return the list of 'Sample Yardage Request' states.
	 * 
	 * @param context
	 *            the ENOVIA <code>Context</code> of the object.
	 * @param args
	 *            a String array of packed objects
	 * @return Object an Object to hold the states list
	 * @throws Exception
	 *             if operation fails.
	 */
	public static Object getSampleYardageRequestStates(Context context, String[] args) throws Exception
	{
		// Combines the states of the sample yardage request policy and its canceled policy into
		// one list.
		return UtilHelper.getPolicyStates(context, new String[] { SupplierConstants.POLICY_SAMPLE_YARDAGE_REQUEST_APP, SupplierConstants.POLICY_CANCELED_SAMPLE_YARDAGE_REQUEST }, true, new String[] { }, ArgsExtractHelper.getLanguageStr(context), null);
	}

	/**
	 * This method returns the Sample Yardage Request list created by the passed organization.
	 * 
	 * @param contex
	 *            the ENOVIA <code>Context</code> of the object.
	 * @param args
	 *            a String array of packed objects
	 * @return MapList containing sample yardage request object list
	 * @throws Exception
	 *             if operation fails.
	 */
	public static MapList getVendorSampleYardageRequestList(Context context, String[] args) throws Exception
	{
		HashMap paramMap = (HashMap) JPO.unpackArgs(args);
		String parentId = getStoredObjectId(context, (String) paramMap.get("objectId"));

		// Where Ex., which expresses the criteria for the sample yardage request of the current organization.
		String selWhereExpn = "to[" + SupplierConstants.REL_MATERIAL_YARDAGE_REQUESTED + "].from.to[" + SupplierConstants.REL_MANUFACTURINGRESPONSIBILITY + "].from.id=='" + parentId + "'";

		// Matches requests whose requesting material is connected to this company through
		// manufacturing responsibility; the state filter is then applied through getList.
		String itemState = (String) paramMap.get("zymVendorSampleYardageRequestsStateFilter");
		return getList(context, SupplierConstants.TYPE_SAMPLE_YARDAGE_REQUEST, itemState, selWhereExpn, args);
	}

	/**
	 * This method returns the type of locations like billing,shipping,manufacturing etc. of the company
	 * 
	 * @param contex
	 *            the ENOVIA <code>Context</code> of the object.
	 * @param args
	 *            a String array of packed objects
	 * @return Vector containing the location types of each row
	 * @throws Exception
	 *             if operation fails.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static Vector getLocationsTypes(Context ctx, String[] args) throws Exception
	{
		Vector locationsVector = new Vector();
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		MapList relBusObjPageList = (MapList) programMap.get("objectList");
		HashMap paramList = (HashMap) programMap.get("paramList");
		String language = (String) paramList.get("languageStr");
		// A missing or empty objectList returns an empty Vector.
		int objectListSize = relBusObjPageList != null ? relBusObjPageList.size() : 0;
		if(relBusObjPageList != null && objectListSize > 0)
		{
			// Attribute names are resolved from symbolic names and localized once, before the row
			// loop, rather than once per row.
			String sBillingAddress = PropertyUtil.getSchemaProperty(ctx, "attribute_BillingAddress");
			String sHeadquartersSite = PropertyUtil.getSchemaProperty(ctx, "attribute_HeadquartersSite");
			String sManufacturingSite = PropertyUtil.getSchemaProperty(ctx, "attribute_ManufacturingSite");
			String sShippingAddress = PropertyUtil.getSchemaProperty(ctx, "attribute_ShippingAddress");
			String sStore = PropertyUtil.getSchemaProperty(ctx, "attribute_Store");
			String sWarehouse = PropertyUtil.getSchemaProperty(ctx, "attribute_Warehouse");
			String sDistributionCenter = PropertyUtil.getSchemaProperty(ctx, "attribute_DistributionCenter");

			String sI18NBillingAddress = i18nNow.getAttributeI18NString(sBillingAddress, language);
			String sI18NHeadquartersSite = i18nNow.getAttributeI18NString(sHeadquartersSite, language);
			String sI18NManufacturingSite = i18nNow.getAttributeI18NString(sManufacturingSite, language);
			String sI18NShippingAddress = i18nNow.getAttributeI18NString(sShippingAddress, language);
			String sI18NStore = i18nNow.getAttributeI18NString(sStore, language);
			String sI18NWarehouse = i18nNow.getAttributeI18NString(sWarehouse, language);
			String sI18NDistributionCenter = i18nNow.getAttributeI18NString(sDistributionCenter, language);
			StringBuffer sbValue = null;



			Map attributeMap = null;
			for(int i = 0; i < objectListSize; i++)
			{
				sbValue = new StringBuffer();
				attributeMap = null;
				Map temp = (Map) relBusObjPageList.get(i);
				// Each row's connection id opens the relationship whose attributes hold the
				// location flags.
				DomainRelationship domRel = new DomainRelationship((String) temp.get("id[connection]"));
				attributeMap = domRel.getAttributeMap(ctx);

				// Only the exact value Yes sets a flag. Each later label gets a <br> before it
				// only when text is already present, so the result never starts with a break.
				if("Yes".equals(attributeMap.get(sBillingAddress)))
				{
					sbValue.append(sI18NBillingAddress);
				}
				if("Yes".equals(attributeMap.get(sHeadquartersSite)))
				{
					if(sbValue.length() > 0)
					{
						sbValue.append("<br>");
					}
					sbValue.append(sI18NHeadquartersSite);
				}
				if("Yes".equals(attributeMap.get(sManufacturingSite)))
				{
					if(sbValue.length() > 0)
					{
						sbValue.append("<br>");
					}
					sbValue.append(sI18NManufacturingSite);
				}
				if("Yes".equals(attributeMap.get(sShippingAddress)))
				{
					if(sbValue.length() > 0)
					{
						sbValue.append("<br>");
					}
					sbValue.append(sI18NShippingAddress);
				}
				if("Yes".equals(attributeMap.get(sStore)))
				{
					if(sbValue.length() > 0)
					{
						sbValue.append("<br>");
					}
					sbValue.append(sI18NStore);
				}
				if("Yes".equals(attributeMap.get(sWarehouse)))
				{
					if(sbValue.length() > 0)
					{
						sbValue.append("<br>");
					}
					sbValue.append(sI18NWarehouse);
				}

				if("Yes".equals(attributeMap.get(sDistributionCenter)))
				{
					if(sbValue.length() > 0)
					{
						sbValue.append("<br>");
					}
					sbValue.append(sI18NDistributionCenter);
				}
				// A trailing space is always appended, so a row with no flags yields a single
				// space. For example, Billing and Warehouse flags give the two localized labels
				// joined by <br>, followed by a space.
				sbValue.append(" ");
				// The Vector holds one entry per object list row, in the same order.
				locationsVector.add(sbValue.toString());

			}
		}
		return locationsVector;
	}
}
