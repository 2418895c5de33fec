package com.calnera.apps.app.material.trim;

import com.calnera.apps.app.common.StringConstants;
import com.calnera.apps.app.common.util.MessageBuffer;
import com.calnera.apps.app.common.util.ResourceManager;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.material.MaterialExtHelper;
import com.calnera.apps.app.material.MaterialHelper;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.material.fabric.FabricExtConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessType;
import matrix.db.BusinessTypeList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Relationship;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Description : This file contains all trim extension required methods
 * <p/>
 */
public final class TrimExtHelper {
	private static final String VAULT_E_SERVICE_PRODUCTION = "vault_eServiceProduction";

	private static final String SYMBOLIC_ATTR_TRIM_FINISH = "attribute_TrimFinish";
	private static final String STORE_STORE = PropertyUtil.getSchemaProperty("store_STORE");

	private static final String MARKUP_TEMP_FILE_EXT = ".xml";

	private static final String DATETIME_FORMATTER_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

	/**
	 * Private constructor
	 */
	private TrimExtHelper() {
		// not called
	}

	/**
	 * Get all trim size cost
	 *
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param args
	 *            holds the following input arguments: 0 - Map object, containing
	 *            the following data
	 *            <ul>
	 *            <li>objectId - trimMaster object id</li>
	 *            </ul>
	 * @return MapList object, containing values
	 * @throws exception
	 *             if the operation fails
	 */
	public static MapList getTrimSizeCostList(Context context, String[] args) throws Exception {
		Map argMap = (HashMap) JPO.unpackArgs(args);
		String objectId = (String) argMap.get("objectId");
		MapList returnMapList = new MapList();
		try {
			DomainObject trimMaster = DomainObject.newInstance(context, objectId);
			StringList busSelects = new StringList(1);
			StringList relSelects = new StringList(1);
			busSelects.addElement("id");
			relSelects.addElement("id[connection]");
			relSelects.addElement("attribute[" + TrimExtConstants.ATTR_COST_TYPE + "]");
			relSelects.addElement("attribute[" + TrimExtConstants.ATTR_SHIPPING_TERMS + "]");
			relSelects.addElement("attribute[" + TrimExtConstants.ATTR_POINT_OF_SHIPMENT + "]");
			relSelects.addElement("attribute[" + TrimExtConstants.ATTR_SHIP_MODE + "]");

			trimMaster.openObject(context);
			// Follows trim size cost connections one level in the from direction, to objects of
			// any type.
			returnMapList = trimMaster.getRelatedObjects(context, TrimExtConstants.REL_TRIM_SIZE_COST, "*", false, true, 1, busSelects, relSelects, "", "", null, null, null);

			// Sort keys apply in the order added: cost type first, then shipping terms, point of
			// shipment and ship mode, all compared as ascending strings.
			returnMapList.addSortKey("attribute[" + TrimExtConstants.ATTR_COST_TYPE + "]", "ascending", "String");
			returnMapList.addSortKey("attribute[" + TrimExtConstants.ATTR_SHIPPING_TERMS + "]", "ascending", "String");
			returnMapList.addSortKey("attribute[" + TrimExtConstants.ATTR_POINT_OF_SHIPMENT + "]", "ascending", "String");
			returnMapList.addSortKey("attribute[" + TrimExtConstants.ATTR_SHIP_MODE + "]", "ascending", "String");
			returnMapList.sortStructure();
			trimMaster.closeObject(context, true);

		} catch (Exception e) {
			// Failures are logged, not thrown; the caller gets an empty list when the query itself
			// failed.
			ContextUtil.abortTransaction(context);
			LogUtil.error(TrimExtConstants.PACKAGE_NAME, e.toString(), e);
		}
		return returnMapList;
	}

	/**
	 * Caches the current cost attribute values of the listed trim size cost
	 * connections
	 *
	 * @param context
	 *            : the eMatrix <code> Context </code> object
	 * @param args
	 *            : holds the following input arguments : 0 - Map object, containing
	 *            the following data
	 *            <ul>
	 *            <li>tableData - Map object</li>
	 *            </ul>
	 * @return 0
	 * @throws exception
	 *             if the operation fails
	 */
	@SuppressWarnings("rawtypes")
	public static int preTrimSizeCostModified(Context context, String[] args) throws Exception {
		Map argMap = (Map) JPO.unpackArgs(args);
		Map tableData = (Map) argMap.get("tableData");
		// Without tableData nothing is cached and the later handler finds no entries.
		if (null != tableData) {
			MapList mapListObjects = (MapList) tableData.get("ObjectList");
			// Maps each connection id to its cost attribute values before the edit;
			// onTrimSizeCostModified reads the same cache key to detect changes.
			Map mpOld = CacheUtil.getCacheMap(context, "TrimExtHelper_trimCostOldValues", true);

			for (int i = 0, size = mapListObjects.size(); i < size; i++) {
				Map map = (Map) mapListObjects.get(i);
				String costRelationshipId = (String) map.get("id[connection]");

				// A connection listed twice keeps only its last snapshot.
				mpOld.put(costRelationshipId, MaterialExtHelper.getMaterialCostAttrVaulse(context, costRelationshipId));
			}

			CacheUtil.setCacheMap(context, "TrimExtHelper_trimCostOldValues", mpOld);
		}

		return 0;
	}

	/**
	 * Validates the effective dates, sets the revised timestamp on changed trim
	 * size cost connections and creates the trim cost markup
	 *
	 * @param context
	 *            : the eMatrix <code> Context </code> object
	 * @param args
	 *            : holds the following input arguments : 0 - Map object, containing
	 *            the following data
	 *            <ul>
	 *            <li>tableData - Map object</li>
	 *            <li>requestMap or reqMap - Map object</li>
	 *            <li>paramMap - Map object</li>
	 *            </ul>
	 * @return Map with the action to perform
	 * @throws exception
	 *             if the operation fails
	 */
	@SuppressWarnings("rawtypes")
	public static Map<String, String> onTrimSizeCostModified(Context context, String[] args) throws Exception {
		Map argMap = (Map) JPO.unpackArgs(args);
		StringList costRelationshipIdList = new StringList();
		Map reqMap = null;
		// Callers pass the request under either "requestMap" or "reqMap"; "requestMap" wins when
		// both are present.
		if (argMap.containsKey("requestMap"))
			reqMap = (Map) argMap.get("requestMap");
		else
			reqMap = (Map) argMap.get("reqMap");

		HashMap paramMap = (HashMap) argMap.get("paramMap");
		Map mpOld = CacheUtil.getCacheMap(context, "TrimExtHelper_trimCostOldValues", true);
		MessageBuffer msg = new MessageBuffer();
		Map<String, String> resultMap = new HashMap<String, String>();
		String rId = "";

		if (argMap.containsKey("tableData")) {
			Map tableData = (Map) argMap.get("tableData");
			MapList mapListObjects = (MapList) tableData.get("ObjectList");

			for (int i = 0, size = mapListObjects.size(); i < size; i++) {
				Map map = (Map) mapListObjects.get(i);
				String costRelationshipId = (String) map.get("id[connection]");

				// Only connections snapshotted by preTrimSizeCostModified are checked; rows
				// without a cached entry are skipped entirely.
				if (mpOld.containsKey(costRelationshipId)) {
					DomainRelationship domainRelationshipObj = DomainRelationship.newInstance(context, costRelationshipId);

					String strEffectiveFrom = domainRelationshipObj.getAttributeValue(context, FabricConstants.ATTR_EFFECTIVE_DATE_FROM);
					String strEffectiveTo = domainRelationshipObj.getAttributeValue(context, FabricConstants.ATTR_EXPIRATION_DATE);
					// The date order is checked only when both dates are filled in; a missing date
					// skips the check.
					if (strEffectiveFrom != null && strEffectiveFrom.length() > 0 && strEffectiveTo != null && strEffectiveTo.length() > 0) {
						Date dateEffectiveFrom = eMatrixDateFormat.getJavaDate(strEffectiveFrom);
						Date dateEffectiveTo = eMatrixDateFormat.getJavaDate(strEffectiveTo);
						// Equal dates pass. A start after the end stops the whole save with the
						// message and returns before the cache is written back, though rows
						// earlier in the list may already have been stamped.
						if (dateEffectiveFrom.after(dateEffectiveTo)) {
							Message emsg = new Message("E0029", Message.MessageType.ERROR);
							List parameters = new ArrayList();
							parameters.add(new Message("emxSourcingAccelerator.Common.EffectiveTo"));
							parameters.add(new Message("emxSourcingAccelerator.Common.EffectiveFrom"));

							emsg.setParameters(parameters);

							String output = emsg.toString(context.getLocale());
							resultMap.put("Action", "Stop");
							resultMap.put(StringConstants.MESSAGE_KEY, output);
							return resultMap;
						}
					}

					Map information = MaterialExtHelper.getMaterialCostAttrVaulse(context, costRelationshipId);
					String purchasePriceIsValued = (String) information.get(TrimExtConstants.ATTR_PURCHASE_COST); // the new purchase cost

					String costType = (String) information.get(TrimExtConstants.ATTR_COST_TYPE); // the new cost type
					String shippingTerms = (String) information.get(TrimExtConstants.ATTR_SHIPPING_TERMS); // the new shipping terms
					String pointOfShipment = (String) information.get(TrimExtConstants.ATTR_POINT_OF_SHIPMENT); // the new point of shipment
					String shipMode = (String) information.get(TrimExtConstants.ATTR_SHIP_MODE); // the new ship mode

					Map mpOldValues = (Map) mpOld.get(costRelationshipId);
					String oldCostType = (String) mpOldValues.get(FabricExtConstants.ATTR_COST_TYPE);
					String oldShippingTerms = (String) mpOldValues.get(FabricExtConstants.ATTR_SHIPPING_TERMS);
					String oldPointOfShipment = (String) mpOldValues.get(FabricExtConstants.ATTR_POINT_OF_SHIPMENT);
					String oldShipMode = (String) mpOldValues.get(FabricExtConstants.ATTR_SHIP_MODE);

					String oldPurchasePriceIsValued = (String) mpOldValues.get(FabricExtConstants.ATTR_PURCHASE_COST); // the old purchase cost
					// A null old value always counts as changed; for example old "FOB" and new
					// "FOB" is unchanged, but old null and new null, or old "FOB" and new null,
					// are changed.
					boolean isCostTypeChanged = !(oldCostType != null && oldCostType.equals(costType));
					boolean isShippingTermsChanged = !(oldShippingTerms != null && oldShippingTerms.equals(shippingTerms));
					boolean isPointOfShipmentChanged = !(oldPointOfShipment != null && oldPointOfShipment.equals(pointOfShipment));
					boolean isShipModeChanged = !(oldShipMode != null && oldShipMode.equals(shipMode));
					boolean isPurchasePriceIsValuedChanged = !(oldPurchasePriceIsValued != null && oldPurchasePriceIsValued.equals(purchasePriceIsValued));

					// A change in any of the five values stamps the revised time and queues the
					// connection for the markup; unchanged rows get neither.
					if (isCostTypeChanged || isShippingTermsChanged || isPointOfShipmentChanged || isShipModeChanged || isPurchasePriceIsValuedChanged) {
						String currentTime = UtilHelper.getServerCurrentTime();
						domainRelationshipObj.setAttributeValue(context, TrimExtConstants.ATTR_REVISED_TIMESTAMP, currentTime);

						costRelationshipIdList.add(costRelationshipId);
					}
					// The snapshot is refreshed with the values just read, so a later save
					// compares against this save rather than the original load.
					mpOld.put(costRelationshipId, information);
				}
			}
			// Nothing changed: refresh without a markup, and the cache write below is not reached.
			if (costRelationshipIdList.size() == 0) {
				resultMap.put("Action", "refresh");
				return resultMap;
			}
		}

		// Reached when some connection changed, or when no tableData was passed, in which case the
		// id list is empty.
		CacheUtil.setCacheMap(context, "TrimExtHelper_trimCostOldValues", mpOld);

		// The alert defaults to true only when some connection changed. An explicit
		// needGenerateEmailAlert overrides it, and any value other than "true" in any case turns
		// it off.
		boolean needToGenerateEmailAlert = costRelationshipIdList.size() > 0 ? true : false;
		if (argMap.containsKey("needGenerateEmailAlert")) {
			needToGenerateEmailAlert = Boolean.parseBoolean((String) argMap.get("needGenerateEmailAlert"));
		}

		// the parent id may come as a single value or as an array
		Object parentIdValue = reqMap.containsKey("objectId") ? reqMap.get("objectId") : reqMap.get("parentOID");
		// objectId is preferred over parentOID; when the value is an array only its first element
		// is used.
		String parentId;
		if (parentIdValue instanceof String)
			parentId = (String) parentIdValue;
		else
			parentId = ((String[]) parentIdValue)[0];

		// Also runs with an empty id list when no tableData was passed.
		TrimCostMarkupHelper.createTrimCostMarkup(context, parentId, needToGenerateEmailAlert, costRelationshipIdList);

		resultMap.put("Action", "refresh");
		return resultMap;
	}

	private static boolean hasTrimCostMarkup(Context context, DomainObject trimObj) throws Exception {
		return Boolean.parseBoolean(trimObj.getInfo(context, "from[" + TrimExtConstants.REL_TRIM_COST_MARKUP + "]"));
	}


	private static Document createTrackChangesXmlDom(Context context, String businessObjectId) throws Exception {
		Element appliedChangesElement = new Element("appliedchanges");
		appliedChangesElement.setAttribute("timeStamp", getTimeStampString());
		Element trackChangesElement = new Element("trackchanges");
		trackChangesElement.setAttribute("objectId", businessObjectId);
		trackChangesElement.addContent(appliedChangesElement);
		return new Document(trackChangesElement);
	}

	private static String getTempFileName(String businessObjectId) {
		return businessObjectId + MARKUP_TEMP_FILE_EXT;
	}

	private static String getTimeStampString() {
		return new SimpleDateFormat(DATETIME_FORMATTER_PATTERN).format(new Date());
	}

	/**
	 * Returns the trim size of each object, or a localized "no size" label when
	 * the trim size is empty
	 *
	 * @param context
	 *            the eMatrix graphical user interface <code>Context</code> object
	 * @param args
	 *            array
	 * @return Vector
	 * @throws exception
	 */
	public static Vector<String> getDefaultValueForTrimWithoutSize(Context context, String[] args) throws Exception {
		Map argMap = (HashMap) JPO.unpackArgs(args);
		MapList objectList = (MapList) argMap.get("objectList");
		Vector<String> returnVector = new Vector<String>();
		String noTrimSizeString = ResourceManager.getI18nString(context, "emxSourcingAccelerator.Common.No_Size");

		// Yields one entry per row in the same order, so the result lines up with objectList.
		for (int i = 0, size = objectList.size(); i < size; i++) {
			Map<String, String> objMap = (Map<String, String>) objectList.get(i);
			String objectId = objMap.get("id");
			DomainObject domObj = DomainObject.newInstance(context, objectId);
			// no trim size
			if (domObj.getAttributeValue(context, TrimExtConstants.ATTR_TRIM_SIZE).equals("")) {
				// An empty trim size shows the localized "no size" label instead of a blank cell.
				returnVector.add(noTrimSizeString);
			} else {
				returnVector.add(domObj.getAttributeValue(context, TrimExtConstants.ATTR_TRIM_SIZE));
			}
		}

		return returnVector;
	}

	/**
	 * Connects the trim to its size record with a trim size cost of cost type
	 * Unassigned
	 *
	 * @param context
	 *            the eMatrix graphical user interface <code>Context</code> object
	 * @param args
	 *            array
	 * @throws exception
	 */
	public static void addNoTrimSizeTrimCost(Context context, String[] args) throws Exception {
		Map argMap = (HashMap) JPO.unpackArgs(args);
		Map reqMap = (HashMap) argMap.get("requestMap");

		String objectId = (String) reqMap.get("objectId");

		ContextUtil.startTransaction(context, true);

		try {
			DomainObject domObj = DomainObject.newInstance(context, objectId);

			// find size record id
			String sizeRecordId = domObj.getInfo(context, "from[" + FabricExtConstants.REL_SIZE_RECORD + "].to.id");

			// Connects the trim to the size record it already points to, so one size record
			// connection must exist beforehand.
			RelationshipType relType = new RelationshipType(FabricExtConstants.REL_TRIM_SIZE_COST);
			Relationship newRelationship = domObj.addToObject(context, relType, sizeRecordId);

			AttributeList attrList = new AttributeList();

			// set cost type
			AttributeType costTypeAttrType = new AttributeType(TrimConstants.ATTR_COST_TYPE);
			// New connections start with cost type "Unassigned".
			Attribute costTypeAttr = new Attribute(costTypeAttrType, "Unassigned");
			attrList.addElement(costTypeAttr);
			newRelationship.setAttributeValues(context, attrList);

			ContextUtil.commitTransaction(context);

		} catch (Exception ex) {
			// Aborts only if the transaction is still open, then rethrows after logging so the
			// caller sees the failure.
			if (context.isTransactionActive())
				ContextUtil.abortTransaction(context);
			LogUtil.error(TrimExtConstants.PACKAGE_NAME, ex.toString(), ex);
			throw ex;
		}
	}

	/**
	 * Copy the selected trim size costs to the same or to other trim sizes.
	 *
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param args
	 *            object array.
	 * @return 0
	 * @throws exception
	 */
	@SuppressWarnings("rawtypes")
	public static int copyTrimSizeCost(Context context, String[] args) throws Exception {
		Map argMap = (HashMap) JPO.unpackArgs(args);
		Map requestMap = (HashMap) argMap.get("requestMap");
		String objectId = (String) requestMap.get("objectId");
		// Each copyIds entry has the form "relId|objectId", the connection to copy and the size it
		// points to.
		String[] selectedObjectIdList = (String[]) requestMap.get("copyIds");
		String[] newIdList = (String[]) requestMap.get("copyToNewIds");
		// Null or empty copyIds makes this a no-op returning 0.
		if (selectedObjectIdList != null && selectedObjectIdList.length > 0) {

			String selectedRelAndIdString;
			StringList selectedObjectIdRelAndObjIdList;
			String relId;
			String relatedObjectId;
			AttributeList exsitedAttrListFromTemp;
			DomainRelationship newRelationShip;
			int size = selectedObjectIdList.length;
			// Without target ids each selected connection is duplicated onto the same size,
			// carrying over all its attribute values.
			if (newIdList == null) {
				// Entries are processed from last to first.
				while (size > 0) {
					selectedRelAndIdString = selectedObjectIdList[size - 1];
					selectedObjectIdRelAndObjIdList = FrameworkUtil.split(selectedRelAndIdString, "|");
					relId = selectedObjectIdRelAndObjIdList.get(0).toString();
					relatedObjectId = selectedObjectIdRelAndObjIdList.get(1).toString();

					DomainObject relatedObject = DomainObject.newInstance(context, relatedObjectId);
					String status = relatedObject.getAttributeValue(context, FabricExtConstants.ATTR_TRIM_SIZE_STATUS);
					// Any status other than exactly "Active" throws; connections made for entries
					// processed before it are not undone within this method.
					if (!status.equals("Active")) {
						throw new MatrixException(ResourceManager.getI18nString(context, "emxSourcingAccelerator.Error.InactiveTrimSize"));
					}

					DomainRelationship relTemp = DomainRelationship.newInstance(context, relId);

					exsitedAttrListFromTemp = relTemp.getAttributeValues(context);

					DomainObject currentTrimObj = DomainObject.newInstance(context, objectId);
					DomainObject currentTrimSizeObj = DomainObject.newInstance(context, relatedObjectId);
					newRelationShip = DomainRelationship.connect(context, currentTrimObj, TrimExtConstants.REL_TRIM_SIZE_COST, currentTrimSizeObj);
					newRelationShip.setAttributes(context, exsitedAttrListFromTemp);
					size--;
				}
			} else {
				// With target ids every selected connection is copied to every target, so 2
				// selected and 3 targets give 6 new connections; size status is not checked here
				// and the size id in each entry is ignored.
				String newid;
				while (size > 0) {
					selectedRelAndIdString = selectedObjectIdList[size - 1];
					selectedObjectIdRelAndObjIdList = FrameworkUtil.split(selectedRelAndIdString, "|");
					relId = selectedObjectIdRelAndObjIdList.get(0).toString();

					DomainRelationship relTemp = DomainRelationship.newInstance(context, relId);
					exsitedAttrListFromTemp = relTemp.getAttributeValues(context);
					for (int idNum = 0; idNum < newIdList.length; idNum++) {
						newid = newIdList[idNum];
						DomainObject currentTrimObj = DomainObject.newInstance(context, objectId);
						DomainObject currentTrimSizeObj = DomainObject.newInstance(context, newid);
						newRelationShip = DomainRelationship.connect(context, currentTrimObj, TrimExtConstants.REL_TRIM_SIZE_COST, currentTrimSizeObj);
						newRelationShip.setAttributes(context, exsitedAttrListFromTemp);
					}
					size--;
				}
			}
		}
		return 0;
	}

	/**
	 * get the icon specifiying if there are ordered sample material connection
	 *
	 * @param context
	 *            the eMatrix graphical user interface <code>Context</code> object
	 * @param args
	 *            array
	 * @return Vector
	 * @throws exception
	 */
	public static Vector<String> getSampleMaterialOrderIcon(Context context, String[] args) throws Exception {
		return MaterialHelper.getIconToShowHasExistedObject(context, args, TrimExtConstants.REL_ORDERED_SAMPLE_MATERIAL, true, TrimExtConstants.TYPE_TRIM);
	}

	/**
	 * get the icon specifiying if there are material testing connection
	 *
	 * @param context
	 *            the eMatrix graphical user interface <code>Context</code> object
	 * @param args
	 *            array
	 * @return Vector
	 * @throws exception
	 */
	public static Vector<String> getMaterialTestingIcon(Context context, String[] args) throws Exception {
		return MaterialHelper.getIconToShowHasExistedObject(context, args, TrimExtConstants.REL_MATERIAL_TESTING, false, TrimExtConstants.TYPE_TRIM);
	}

	/**
	 * Connects the trim to the given size with a trim size cost, if the trim is
	 * allowed to connect to sizes
	 *
	 * @param context
	 *            the eMatrix graphical user interface <code>Context</code> object
	 * @param args
	 *            array
	 * @return 0 on success, 1 on failure
	 * @throws exception
	 */
	public static int autoCreateTrimSizeCost(Context context, String[] args) throws Exception {
		// get trim Id and sizeId
		String trimId = args[1];
		// Reads args[1] as the trim id and args[2] as the size id; args[0] is not used.
		String sizeId = args[2];
		try {
			ContextUtil.startTransaction(context, true);
			DomainObject trimObject = DomainObject.newInstance(context, trimId);
			// check if is trim and allowed to connect to size
			if (trimObject.isKindOf(context, TrimExtConstants.TYPE_TRIM) && TrimHelper.isTrimAllowedToConnectSize(context, trimId)) {
				// get size object and allow connection
				DomainObject sizeObject = DomainObject.newInstance(context, sizeId);
				DomainRelationship relationship = DomainRelationship.connect(context, trimObject, FabricExtConstants.REL_TRIM_SIZE_COST, sizeObject);

				// set attributes
				String purchaseCost = sizeObject.getAttributeValue(context, TrimExtConstants.ATTR_PURCHASE_COST);
				relationship.setAttributeValue(context, TrimExtConstants.ATTR_PURCHASE_COST, purchaseCost);
				relationship.setAttributeValue(context, TrimExtConstants.ATTR_COST_TYPE, "Unassigned");
			}
			ContextUtil.commitTransaction(context);
			return 0;

		} catch (Exception ex) {
			// Errors are logged and reported as 1 rather than thrown, so the caller must check the
			// return value.
			if (context.isTransactionActive())
				ContextUtil.abortTransaction(context);
			LogUtil.error(TrimExtConstants.PACKAGE_NAME, ex.toString(), ex);
			return 1;
		}
	}

	/**
	 * Check if trim object allowed to connect with sizes
	 *
	 * @param context
	 *            the eMatrix graphical user interface <code>Context</code> object
	 * @param objectId
	 *            trim Id
	 * @return boolean
	 * @throws exception
	 */
	public static boolean isTrimAllowedToConnectSize(Context context, String objectId) throws Exception {
		// A non-trim object returns false before the relationship type is read.
		DomainObject object = DomainObject.newInstance(context, objectId);

		// check if it's trim
		if (!object.isKindOf(context, TrimConstants.TYPE_TRIM))
			return false;

		// get object type
		String objectType = object.getInfo(context, "type");

		// check if trim allowed to connect to Size
		RelationshipType relType = new RelationshipType(FabricExtConstants.REL_SIZE_RECORD);
		// The trim qualifies when its exact type name appears, ignoring case, among the from-types
		// of the size record relationship.
		BusinessTypeList types = relType.getFromTypes(context, true);
		int typesSize = types.size();
		for (int i = 0; i < typesSize; i++) {
			BusinessType type = (BusinessType) types.get(i);
			if (type.getName().equalsIgnoreCase(objectType))
				return true;
		}

		return false;
	}

	/**
	 * Tries to get material trim size that matches specific size and finish values.
	 *
	 * @param material
	 *            material or component instance (or other object that has relation
	 *            to material with trim size)
	 * @param specificSize
	 *            specific size
	 * @param finish
	 *            trim finish
	 * @param trimExternallySourced
	 *            trim source attribute;
	 * @return the matching trim size object, or null
	 */
	public static SurrogateObject getMaterialTrimSize(SurrogateObject material, String specificSize, String finish, boolean trimExternallySourced) {
		boolean hasSpeficicSize = specificSize != null && specificSize.length() > 0;
		boolean hasFinish = finish != null && finish.length() > 0;

		String attrExpression1 = new ExpressionBuilder().attribute(TrimConstants.ATTR_TRIM_SIZE);
		String attrExpression2 = new ExpressionBuilder().attribute(TrimConstants.ATTR_TRIM_FINISH);

		FilterCondition sizeCond;
		FilterCondition finishCond;

		if (hasSpeficicSize && hasFinish) {
			// Strips the 7-character "finish_" prefix, so "finish_Matte" matches a stored "Matte".
			if (finish.startsWith("finish_"))
				finish = finish.substring(7);

			sizeCond = new FilterCondition(attrExpression1, ConditionOperator.EQUAL, specificSize);
			finishCond = new FilterCondition(attrExpression2, ConditionOperator.EQUAL, finish);

			FilterCondition filterCond = new FilterCondition();
			filterCond.addCondition(LogicalOperator.NONE, sizeCond);
			filterCond.addCondition(LogicalOperator.AND, finishCond);

			// Size and finish given: the trim size must match both.
			return getTrimSize(material, filterCond.toString());
		} else if (hasSpeficicSize) {
			// size without finish: only freely dyable sizes of externally sourced trims
			if (!trimExternallySourced)
				return null;

			sizeCond = new FilterCondition(attrExpression1, ConditionOperator.EQUAL, specificSize);

			ExpressionBuilder builder1 = new ExpressionBuilder();
			attrExpression1 = builder1.attribute(TrimConstants.ATTR_FREELY_DYABLE);

			finishCond = new FilterCondition(attrExpression1, ConditionOperator.EQUAL, Boolean.TRUE.toString());

			FilterCondition filterCond = new FilterCondition();
			filterCond.addCondition(LogicalOperator.NONE, sizeCond);
			filterCond.addCondition(LogicalOperator.AND, finishCond);

			return getTrimSize(material, filterCond.toString());
		} else {
			// Neither size nor finish given: fabrics and trims that may connect to sizes get null,
			// anything else takes its first trim size of any value.
			try {
				// for freely sized material or in trim without size - any size
				if (material.isKindOf(FabricConstants.TYPE_FABRIC) || TrimHelper.isTrimAllowedToConnectSize(RunningState.getContext(), material.getObjectId()))
					return null;

				return getTrimSize(material, "");
			} catch (Exception ex) {
				// Checked exceptions are rewrapped because this method declares none.
				throw new FrameworkException(ex);
			}
		}
	}

	private static SurrogateObject getTrimSize(SurrogateObject material, String whereClause) {
		List selects = new ArrayList<String>();
		selects.add("id");
		// Only the first related trim size is used when several match; null when there are none.
		List trimSizes = material.getRelatedObjects(TrimConstants.REL_SIZE_RECORD, TrimConstants.TYPE_TRIM_SIZE, false, true, 1, selects, null, whereClause, "",
				"", "", null);

		if (trimSizes != null && trimSizes.size() > 0) {
			String objId = (String) ((Map) trimSizes.get(0)).get("id");
			return new SurrogateObject(objId);
		}

		return null;

	}

}// end of trim extension helper
