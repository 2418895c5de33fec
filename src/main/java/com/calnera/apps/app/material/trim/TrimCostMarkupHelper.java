/*
 * Records each trim's per-size cost data as an XML snapshot checked in as a file on a markup
 * business object connected to the trim, and can then notify owners of material cost records tied
 * to the changed sizes. Three JPO entry points unpack their arguments, work out which
 * trim-size-cost relationships changed, and hand the trim id and those relationship ids to the
 * public createTrimCostMarkup. That method makes sure an empty first markup exists, then creates
 * or revises the markup object. It expands the sizes into a trackchanges document, writes it to a
 * workspace file named after the markup id, and checks the file in. onTrimSizeCostModified keeps a
 * cache map of old purchase costs keyed by relationship id, shared across calls;
 * checkoutTrimCostMarkupFiles pulls two markups' files back into the workspace.
 */
package com.calnera.apps.app.material.trim;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.DiffManager;
import com.calnera.apps.app.common.util.SelectsStringListHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.material.MaterialExtConstants;
import com.calnera.apps.common.Person;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.output.XMLOutputter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.FileList;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * The <code>TrimCostMarkupHelper</code> includes logics handling trim cost markup.
 *
 *
 */
public final class TrimCostMarkupHelper {

	/**
	 * Local server time to the second, with a literal T between date and time and no zone; used
	 * for the appliedchanges timeStamp attribute.
	 */
	private static final String DATETIME_FORMATTER_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";
	private static final String MARKUP_TEMP_FILE_EXT = ".xml";
	private static final String STORE_STORE = PropertyUtil.getSchemaProperty("store_STORE");
	/**
	 * Symbolic name; PropertyUtil.getSchemaProperty turns it into the real attribute name with the
	 * caller's context each time it is used.
	 */
	private static final String SYMBOLIC_ATTR_TRIM_FINISH = "attribute_TrimFinish";

	/**
	 * Symbolic vault name, resolved only when a trim's first markup object is created.
	 */
	private static final String VAULT_E_SERVICE_PRODUCTION = "vault_eServiceProduction";
	private static final String CHANGE_TYPE_ADDED = "A";
	private static final String CHANGE_TYPE_CHANGED = "C";
	private static final String CHANGE_TYPE_DELETED = "D";
	private static final String CHANGE_TYPE_EQUAL = "equal";

	/**
	 * Symbolic attribute names written as the name attribute of two attribute elements in each
	 * businessobject element.
	 */
	private static final String SYMBOLIC_ATTR_REFERENCE_COLOR_PRINT = "attribute_ReferenceColorPrint";
	private static final String SYMBOLIC_ATTR_REFERENCE_SIZE_FINISH = "attribute_referenceSizeFinish";

	/**
	 * Private constructor: every member is static and the class is never instantiated.
	 */
	private TrimCostMarkupHelper() {
	};

	/**
	 * Object selects for the lookup of the trim's existing markup in createTrimCostMarkup(Context,
	 * DomainObject), which reads only the id from the result; a new list is built and returned
	 * read-only on each call.
	 */
	public static StringList getSelectBusMarkupStatements() {
		StringList slObjectSelects = new StringList();
		slObjectSelects.add(DomainObject.SELECT_ID);
		slObjectSelects.add(DomainObject.SELECT_REVISION);
		slObjectSelects.add(DomainObject.SELECT_NAME);
		slObjectSelects.add(DomainObject.SELECT_VAULT);
		slObjectSelects.add(DomainObject.SELECT_TYPE);

		return slObjectSelects.unmodifiableCopy();
	}

	/**
	 * Relationship selects for the size expansion. appendBusinessObjectElement reads the result
	 * maps with these same key strings, so a select renamed here must also be renamed where it is
	 * read.
	 */
	public static StringList getSelectRelStatements() {

		StringList slRelSelects = new StringList();

		/*
		 * Select the ID and Name from the connection as ID of Trim Cost branch add Zero branch and A and D branch
		 * depends on it.
		 */
		slRelSelects.addElement("id[connection]");
		slRelSelects.addElement("name[connection]");
		slRelSelects.addElement("level");

		/*
		 * To select if any attribute is modified or removed .
		 */
		slRelSelects.addElement("attribute[" + TrimConstants.ATTR_PURCHASE_COST + "]");
		slRelSelects.addElement("attribute[" + TrimConstants.ATTR_COST_TYPE + "]");
		slRelSelects.addElement("attribute[" + TrimConstants.ATTR_SHIPPING_TERMS + "]");
		slRelSelects.addElement("attribute[" + TrimConstants.ATTR_POINT_OF_SHIPMENT + "]");
		slRelSelects.addElement("attribute[" + TrimConstants.ATTR_SHIP_MODE + "]");

		return slRelSelects.unmodifiableCopy();
	}
	/**
	 * Object selects for trim size objects; needs a context because the trim finish attribute name
	 * is resolved on each call.
	 */
	public static StringList getSelectTrimSizeBusStatements(Context context) {
		StringList slSizeSelects = new StringList();
		slSizeSelects.add(DomainConstants.SELECT_ID);
		slSizeSelects.addElement(DomainConstants.SELECT_TYPE);
		slSizeSelects.addElement(DomainConstants.SELECT_NAME);
		slSizeSelects.addElement(DomainConstants.SELECT_REVISION);
		slSizeSelects.addElement(DomainConstants.SELECT_DESCRIPTION);
		slSizeSelects.addElement("attribute[" + TrimConstants.ATTR_TRIM_SIZE + "]");
		slSizeSelects.addElement("attribute[" + PropertyUtil
				.getSchemaProperty(context, SYMBOLIC_ATTR_TRIM_FINISH) + "]");

		return slSizeSelects.unmodifiableCopy();
	}

	/**
	 * Writes a new markup revision holding one businessobject element per connected trim size. If
	 * the alert flag is true and slChangedSizeRels is not empty, it then notifies owners of
	 * material cost records whose selected relationship is one of the changed ones. The list is
	 * only read when the flag is true. The file must exist before checkin, and the markup id must
	 * exist before the file, because the file is named after that id.
	 */
	public static void createTrimCostMarkup(Context context, String strTrimId, boolean needGenerateEmailAlert,
			StringList slChangedSizeRels) throws Exception {

		DomainObject dmoTrimItem = DomainObject.newInstance(context, strTrimId);
		// create the zeroth markup if the trim has no cost markup yet
		if (hasTrimCostMarkup(context, dmoTrimItem) == false) {
			createZerothMarkup(context, dmoTrimItem);
		}

		String strTrimName = dmoTrimItem.getName();
		String strTrimDesc = dmoTrimItem.getDescription(context);
		String strCurrency = dmoTrimItem.getAttributeValue(context, TrimConstants.ATTR_CURRENCY);
		String strPurchaseUOM = dmoTrimItem.getAttributeValue(context, TrimConstants.ATTR_PURCHASE_COST_UOM);

		// Perform expansion on Sizes that might exist
		StringList objectSelects = getSelectTrimSizeBusStatements(context);
		StringList relationshipSelects = getSelectRelStatements();
		// One-level expansion from the trim over the size-cost relationship to trim size objects;
		// each map row carries both the object selects and the relationship selects.
		MapList mlSizes = dmoTrimItem.getRelatedObjects(context, TrimConstants.REL_TRIM_SIZE_COST, // rel
				TrimConstants.TYPE_TRIM_SIZE, // object pattern
				objectSelects, // object selects
				relationshipSelects, // relationship selects
				false, // to direction
				true, // from direction
				(short) 1, // recursion level
				"", // object where clause
				"", 0);

		// get new trim cost markup connected with this trim
		String trimCostMarkupId = createTrimCostMarkup(context, dmoTrimItem);

		// build trim cost markup XML
		File tempFile = getTempFile(context, trimCostMarkupId);
		// The root carries the trim id and an appliedchanges child with the current timestamp.
		Document trimDomDocument = createTrackChangesXmlDom(context, strTrimId);

		// With no sizes the document keeps only the root and appliedchanges, and it is still
		// written and checked in as a new revision.
		if (mlSizes != null && mlSizes.size() > 0) {

			for (int j = 0, nCount = mlSizes.size(); j < nCount; j++) {
				Map map = (Map) mlSizes.get(j);
				// Each size element is appended to the root, after the appliedchanges element.
				appendBusinessObjectElement(context, strTrimName, strTrimDesc, strCurrency, strPurchaseUOM, trimDomDocument
						.getRootElement(), map);
			}

		}

		// The file is closed before checkin reads it from its absolute path.
		persistToFile(tempFile, trimDomDocument);

		checkinTrimCostMarkup(context, tempFile, trimCostMarkupId);

		if (needGenerateEmailAlert && slChangedSizeRels.size() > 0) {
			StringList slMaterialSelectables = new StringList();

			// Resolved type name; only records of this type, reached directly or through a
			// sub-product, get notifications below.
			String typeMetaFabricCost = PropertyUtil.getSchemaProperty(context, "type_CMTSUC");
			String attrEffectiveDateTo = PropertyUtil.getSchemaProperty(context, "attribute_EffectiveDateTo");
			String typeMetaFabricInFabricCost = new StringBuffer("to[").append(TrimExtConstants.REL_SUC_MATERIAL_COST).append(
					"].from.type").toString();
			String currentMetaFabricInFabricCost = new StringBuffer("to[").append(TrimExtConstants.REL_SUC_MATERIAL_COST).append(
					"].from.current").toString();
			String effectiveDateInFabricCost = new StringBuffer("to[").append(TrimExtConstants.REL_SUC_MATERIAL_COST).append(
					"].from.attribute[").append(attrEffectiveDateTo).append("]").toString();

			// Each selectable walks from the material cost attribute group to its parent record.
			// Its values are read back from the result maps under exactly the same strings.
			slMaterialSelectables.add(new StringBuffer("to[").append(MaterialExtConstants.REL_SUC_MATERIAL_COST).append(
					"].from.id").toString());
			slMaterialSelectables.add("from[" + MaterialExtConstants.REL_SUC_MATERIAL_COST_SELECTED_MATERIAL_COST + "].torel.id");
			slMaterialSelectables.add(typeMetaFabricInFabricCost);
			slMaterialSelectables.add(currentMetaFabricInFabricCost);
			slMaterialSelectables.add(effectiveDateInFabricCost);

			// Path one step further up, to the parent record's own sub-product parent, used by the
			// second notification branch.
			String currentSubProductOfMetaFabric = new StringBuffer("to[").append(TrimExtConstants.REL_SUC_MATERIAL_COST).append(
					"].from.to[").append(MaterialExtConstants.REL_SUC_SUB_PRODUCT).append("].from").toString();
			String typeSubProductInFabricCost = new StringBuffer(currentSubProductOfMetaFabric).append(".type").toString();
			String idSubProductInFabricCost = new StringBuffer(currentSubProductOfMetaFabric).append(".id").toString();
			String effectiveDateInSubProductInFabricCost = new StringBuffer(currentSubProductOfMetaFabric).append(".attribute[")
			.append(attrEffectiveDateTo).append("]").toString();
			String currentSubProductStatus = new StringBuffer(currentSubProductOfMetaFabric).append(".current").toString();

			slMaterialSelectables.add(typeSubProductInFabricCost);
			slMaterialSelectables.add(idSubProductInFabricCost);
			slMaterialSelectables.add(effectiveDateInSubProductInFabricCost);
			slMaterialSelectables.add(currentSubProductStatus);

			// get affected material
			MapList mlMaterial = dmoTrimItem.getRelatedObjects(context, MaterialExtConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL, // rel
					MaterialExtConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP, // object pattern
					slMaterialSelectables, // object selects
					SelectsStringListHelper.getEmptySelectList(), // relationship selects
					true, // to direction
					false, // from direction
					(short) 1, // recursion level
					"", // object where clause
					"", 0);

			if (mlMaterial != null && mlMaterial.size() > 0) {
				// Tenant is the company name of the current user's person record, passed through
				// to every notification.
				String strTenant = Person.getPerson(context).getCompany(context).getName();
				String emailMessageTemplate = "SUC <TARGET_NAME>: Material Cost has been updated in Trim <SOURCE_NAME>";
				// Only SOURCE_NAME is filled here, with the trim name; the TARGET_NAME placeholder
				// stays in the text handed to the notifier.
				emailMessageTemplate = emailMessageTemplate.replace("<SOURCE_NAME>", dmoTrimItem.getInfo(context, "name"));

				for (int j = 0, nCount = mlMaterial.size(); j < nCount; j++) {
					Map map = (Map) mlMaterial.get(j);
					// Id of the relationship this group selects. Only groups whose id is in
					// slChangedSizeRels trigger mail: with changes [r1], a group pointing at r2 is
					// skipped.
					String strConnRelId = (String) map.get("from[" + MaterialExtConstants.REL_SUC_MATERIAL_COST_SELECTED_MATERIAL_COST + "].torel.id");

					if (slChangedSizeRels.indexOf(strConnRelId) >= 0) {

						String objectId = (String) map.get("to[" + MaterialExtConstants.REL_SUC_MATERIAL_COST +"].from.id");
						String strMetaFabricType = (String) map.get(typeMetaFabricInFabricCost);
						// First branch: the group's direct parent must be of the resolved cost
						// type.
						if (strMetaFabricType != null && strMetaFabricType.equals(typeMetaFabricCost)) {
							String strCurrent = (String) map.get(currentMetaFabricInFabricCost);
							boolean isEffective = true;
							String strTargetEffectiveDate = (String) map.get(effectiveDateInFabricCost);
							// A missing or empty end date counts as effective; an end date earlier
							// than now makes the record not effective, so no mail is sent.
							if (strTargetEffectiveDate != null && strTargetEffectiveDate.length() > 0) {
								Date currentDate = UtilHelper.getCurrentDate();
								Date targetEffectiveDate = UtilHelper.getDate(strTargetEffectiveDate);
								if (targetEffectiveDate.before(currentDate)) {
									isEffective = false;
								}
							}
							// Mail goes only to effective parents whose current state is not
							// "Inactive".
							if (isEffective && !strCurrent.equals("Inactive")) {

								UtilHelper.notifyRelatedRecordOwner(context, objectId, "Material Cost has been updated",
										null, null, emailMessageTemplate, null, null, strTenant);
							}
						}

						// Second branch, independent of the first: it checks the parent's
						// sub-product parent. Both branches can fire for one row, so two owners
						// may be notified. The constant is on the left, so a missing value just
						// fails the test.
						if (typeMetaFabricCost.equals((String) map.get(typeSubProductInFabricCost))) {
							if (!"Inactive".equals((String) map.get(currentSubProductStatus))) {
								boolean isEffective = true;
								String strTargetEffectiveDate = (String) map.get(effectiveDateInSubProductInFabricCost);
								if (strTargetEffectiveDate != null && strTargetEffectiveDate.length() > 0) {
									Date currentDate = UtilHelper.getCurrentDate();
									Date targetEffectiveDate = UtilHelper.getDate(strTargetEffectiveDate);
									if (targetEffectiveDate.before(currentDate)) {
										isEffective = false;
									}
								}
								if (isEffective) {
									UtilHelper.notifyRelatedRecordOwner(context, (String) map.get(idSubProductInFabricCost),
											"Material Cost has been updated", null, null, emailMessageTemplate, null, null, strTenant);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Handles Trim Cost markup updates when Cost changed on Trim sizes.
	 * 
	 * @param context
	 *            -- Context
	 * @param args
	 *            -- arguments
	 * @return int --status
	 * @throws Exception
	 */
	public static int onTrimSizeCostModified(Context context, String[] args) throws Exception {

		// Args hold a packed map; tableData, needGenerateEmailAlert and requestMap or reqMap are
		// the keys read.
		Map<?, ?> programMap = (Map<?, ?>) JPO.unpackArgs(args);

		// Find out what sizes were touched
		StringList slChangedSizeRels = new StringList();

		// compare the table rows against the cached old purchase costs
		if (programMap.containsKey("tableData")) {
			// Each row of tableData's ObjectList identifies a size-cost relationship by its
			// "id[connection]" value.
			Map<?, ?> tableDataMap = (Map<?, ?>) programMap.get("tableData");
			MapList mlTableRows = (MapList) tableDataMap.get("ObjectList");
			int numRows = mlTableRows.size();
			// Map of rel id as key and old purchase cost value as value
			Map<String, String> trimCostOldValues = (Map<String, String>) CacheUtil.getCacheMap(context,
					"TrimCostMarkupHelper_trimCostOldValues");
			// Locks the map instance from the cache so concurrent saves do not interleave reads
			// and writes on it.
			synchronized (trimCostOldValues) {
				for (int iCtr = 0; iCtr < numRows; iCtr++) {
					Map<?, ?> objectMap = (Map<?, ?>) mlTableRows.get(iCtr);

					String strRelId = (String) objectMap.get("id[connection]");

					if (trimCostOldValues.containsKey(strRelId)) {
						DomainRelationship dmoSizeRel = DomainRelationship.newInstance(context, strRelId);
						String strNewAttributeValue = dmoSizeRel.getAttributeValue(context, TrimConstants.ATTR_PURCHASE_COST);
						String strOldAttributeValue = trimCostOldValues.get(strRelId);
						// A null cached value counts as a change. For example, cached "1.50" and
						// stored "1.75" stamp the revised timestamp on the relationship and add
						// its id to the changed list.
						if (strOldAttributeValue == null || !strOldAttributeValue.equals(strNewAttributeValue)) {
							dmoSizeRel.setAttributeValue(context, TrimConstants.ATTR_REVISED_TIMESTAMP, UtilHelper
									.getServerCurrentTime());
							slChangedSizeRels.add(strRelId);
						}
						// The cache takes the new value, with null stored as "". A second save
						// with no edit then finds them equal and adds nothing.
						trimCostOldValues.put(strRelId, strNewAttributeValue == null ? "" : strNewAttributeValue);
					}
				}
			}
			// put back cache map
			CacheUtil.setCacheMap(context, "TrimCostMarkupHelper_trimCostOldValues", trimCostOldValues);
			// Table data present but nothing changed: no markup revision is made. Without
			// tableData, execution continues with an empty list.
			if (slChangedSizeRels.size() == 0) {
				return 0;
			}
		}

		// Defaults to true only if some size changed, so without tableData it starts as false.
		boolean blWithEmailAlert = slChangedSizeRels.size() > 0;

		if (programMap.containsKey("needGenerateEmailAlert")) {
			// An explicit flag overrides the default; Boolean.parseBoolean gives false for null or
			// any text other than "true" in any case.
			blWithEmailAlert = Boolean.parseBoolean((String) programMap.get("needGenerateEmailAlert"));
		}

		Map<?, ?> requestMap = null;

		// The request map arrives under either key; if neither is present, the lookup below fails.
		if (programMap.containsKey("requestMap")) {
			requestMap = (Map<?, ?>) programMap.get("requestMap");
		} else {
			requestMap = (Map<?, ?>) programMap.get("reqMap");
		}
		// objectId is preferred over parentOID. The value may be a single String or a String
		// array, and for an array only its first element is used.
		Object oObjectId = requestMap.containsKey("objectId") ? requestMap.get("objectId") : requestMap.get("parentOID");

		String strTrimId = null;
		if (String.class.isInstance(oObjectId)) {
			strTrimId = (String) oObjectId;
		} else {
		    String[] trimIds = (String[]) oObjectId;
		    strTrimId = trimIds[0];
		}
		// With an empty list the email block is skipped even if the flag is true, because it also
		// needs a non-empty list.
		createTrimCostMarkup(context, strTrimId, blWithEmailAlert, slChangedSizeRels);

		return 0;
	}

	/**
	 * Edit form post process JPO. Rebuild TCM xml if Purchase UOM or Currency has been modified
	 * 
	 * @param context
	 * @param args
	 * @throws Exception
	 */
	public static void onTrimModified(Context context, String[] args) throws Exception {
		// Edit-form post process; needs requestMap with objectId and a formMap whose fields carry
		// the values shown before the edit.
		Map<?, ?> programMap = (Map<?, ?>) JPO.unpackArgs(args);
		Map<?, ?> requestMap = (Map<?, ?>) programMap.get("requestMap");

		String trimId = (String) requestMap.get("objectId");

		DomainObject dmoTrim = DomainObject.newInstance(context, trimId);
		// Nothing happens unless the trim has at least one size-cost connection, read as a boolean
		// string.
		if (Boolean.parseBoolean(dmoTrim.getInfo(context, "from[" + TrimConstants.REL_TRIM_SIZE_COST + "]"))) {
			Map<?, ?> formMap = (Map<?, ?>) programMap.get("formMap");

			String oldPurchaseUOM = "";
			String oldCurrency = "";

			// check changes for attributes: PurchaseUOM, Currency
			MapList fieldMapList = (MapList) formMap.get("fields");
			for (int i = 0, size = fieldMapList.size(); i < size; i++) {
				Map<?, ?> fieldMap = (Map<?, ?>) fieldMapList.get(i);
				String fieldName = (String) fieldMap.get("name");
				if ("PurchaseUOM".equalsIgnoreCase(fieldName)) {
					StringList fieldValue = (StringList) fieldMap.get("field_value");
					if (fieldValue == null || fieldValue.size() == 0) {
						oldPurchaseUOM = "";
					} else {
						oldPurchaseUOM = fieldValue.get(0).toString();
					}
				} else if (ApparelSourcingDomainConstants.ATTR_CURRENCY.equalsIgnoreCase(fieldName)) {
					StringList fieldValue = (StringList) fieldMap.get("field_value");
					if (fieldValue == null || fieldValue.size() == 0) {
						oldCurrency = "";
					} else {
						oldCurrency = fieldValue.get(0).toString();
					}
				}
			}

			// New values come from the submitted request. A missing one is null, which never
			// equals the old string, so it counts as a change.
			String newPurchaseUOM = (String) requestMap.get("PurchaseUOM");
			String newCurrency = (String) requestMap.get(ApparelSourcingDomainConstants.ATTR_CURRENCY);

			// && binds tighter than ||, so either attribute differing alone is enough to rebuild.
			if (oldPurchaseUOM != null && !oldPurchaseUOM.equals(newPurchaseUOM) || oldCurrency != null
					&& !oldCurrency.equals(newCurrency)) {

				// Every size-cost relationship of the trim, for any object type, is stamped and
				// treated as changed.
				MapList slCostRels = dmoTrim.getRelatedObjects(context, TrimConstants.REL_TRIM_SIZE_COST, // rel
						"*", // object pattern
						SelectsStringListHelper.getOIDObjectSelectList(), // object
						// selects
						SelectsStringListHelper.getRIDRelSelectList(), // relationship
						// selects
						false, // to direction
						true, // from direction
						(short) 1, // recursion level
						"", // object where clause
						"", 0);
				StringList slChangedSizeRels = new StringList();

				for (int i = 0, size = slCostRels.size(); i < size; i++) {
					Map<?, ?> objectMap = (Map<?, ?>) slCostRels.get(i);
					String strRelId = (String) objectMap.get("id[connection]");
					DomainRelationship dmoSizeRel = DomainRelationship.newInstance(context, strRelId);
					dmoSizeRel.setAttributeValue(context, TrimConstants.ATTR_REVISED_TIMESTAMP, UtilHelper.getServerCurrentTime());
					slChangedSizeRels.add(strRelId);
				}

				// The alert is always requested here, and every size relationship is in the list,
				// so every selecting material cost record is a candidate.
				createTrimCostMarkup(context, trimId, true, slChangedSizeRels);
			}
		}
	}

	/**
	 * Handles Trim Cost markup updates when Sizes get modified.
	 * 
	 * @param context
	 *            -- Context
	 * @param args
	 *            -- arguments
	 * @return int --status
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public static int onSizeRecordModified(Context context, String[] args) throws Exception {

		// Table-edit post process for size rows; the trim id is the parentOID of paramMap, or of
		// reqMap when paramMap is absent.
		Map<Object, Object> programMap = (Map<Object, Object>) JPO.unpackArgs(args);

		// Find out what sizes were touched
		StringList slChangedSizeRels = new StringList();

		// fall back to "reqMap" when "paramMap" is missing
		Map<?, ?> paramMap = (Map<?, ?>) programMap.get("paramMap");
		if (paramMap == null) {
			paramMap = (Map<?, ?>) programMap.get("reqMap");
		}
		String trimId = (String) paramMap.get("parentOID");
		DomainObject dmoTrim = DomainObject.newInstance(context, trimId);

		if (Boolean.parseBoolean(dmoTrim.getInfo(context, "from[" + TrimConstants.REL_TRIM_SIZE_COST + "]"))) {
			StringList attributesToCheck = new StringList();
			attributesToCheck.add(ApparelSourcingDomainConstants.ATTR_SIZE);
			attributesToCheck.add("Finish");

			// detect update
			MapList changeDiffList = DiffManager.getTableChanges(paramMap, attributesToCheck);
			int size = changeDiffList.size();
			for (int i = 0; i < size; i++) {
				Map<?, ?> mChangeInfoMap = (Map<?, ?>) changeDiffList.get(i);
				boolean changed = (Boolean) mChangeInfoMap.get("hasChange");

				if (changed) {
					Map<?, ?> sizeChanges = (Map<?, ?>) ((Map<?, ?>) mChangeInfoMap.get("Size")).get("changesMap");
					Map<?, ?> finishChanges = (Map<?, ?>) ((Map<?, ?>) mChangeInfoMap.get("Finish")).get("changesMap");
					String sizeId = (String) mChangeInfoMap.get("rowObjectId");
					// Only a changed size or finish value counts; edits to other columns leave the
					// list untouched.
					if ((Boolean) sizeChanges.get("modified")
							|| (Boolean) finishChanges.get("modified")) { // only if size or finish were changed
						// get rel between trim and size object
						MapList mlSizeRels = dmoTrim.getRelatedObjects(context, TrimConstants.REL_TRIM_SIZE_COST, // rel
								TrimConstants.TYPE_TRIM_SIZE, // object pattern
								SelectsStringListHelper.getEmptySelectList(), // object
								// selects
								SelectsStringListHelper.getRIDRelSelectList(), // relationship
								// selects
								false, // to direction
								true, // from direction
								(short) 1, // recursion level
								new StringBuffer("id == '").append(sizeId).append("'").toString(), // object where clause
								"", 0);

						if (mlSizeRels != null && mlSizeRels.size() > 0) {
							for (int j = 0, nCount = mlSizeRels.size(); j < nCount; j++) {
								Map<?, ?> objectMap = (Map<?, ?>) mlSizeRels.get(j);
								String strRelId = (String) objectMap.get("id[connection]");

								slChangedSizeRels.add(strRelId);
							}
						}
					}
				}

			}

			// No qualifying change means no new markup revision.
			if (slChangedSizeRels.size() == 0) {
				return 0;
			}
			// Always true at this point since the list is non-empty; only an explicit
			// needGenerateEmailAlert can turn it off.
			boolean blWithEmailAlert = slChangedSizeRels.size() > 0;

			if (programMap.containsKey("needGenerateEmailAlert")) {
				blWithEmailAlert = Boolean.parseBoolean((String) programMap.get("needGenerateEmailAlert"));
			}

			Map<?, ?> requestMap = null;
			if (programMap.containsKey("requestMap")) {
				requestMap = (Map<?, ?>) programMap.get("requestMap");
			} else {
				requestMap = (Map<?, ?>) programMap.get("reqMap");
			}

			Object oObjectId = requestMap.containsKey("objectId") ? requestMap.get("objectId") : requestMap.get("parentOID");

			String strTrimId = null;
			if (String.class.isInstance(oObjectId)) {
				strTrimId = (String) oObjectId;
			} else {
			    String[] trimIds = (String[]) oObjectId;
			    strTrimId = trimIds[0];
			}

			createTrimCostMarkup(context, strTrimId, blWithEmailAlert, slChangedSizeRels);
		}

		return 0;
	}

	/**
	 * Builds a trackchanges root with the object id and an appliedchanges child stamped with the
	 * current time.
	 */
	private static Document createTrackChangesXmlDom(Context iContext, String strObjectId) throws Exception {
		Element appliedChangesElement = new Element("appliedchanges");
		appliedChangesElement.setAttribute("timeStamp", getTimeStampString());

		Element rootElement = new Element("trackchanges");
		rootElement.setAttribute("objectId", strObjectId);
		rootElement.addContent(appliedChangesElement);

		return new Document(rootElement);
	}

	/**
	 * One businessobject element per size row. componentoid and fromrelationship come from the
	 * connection, type, revision and busoid from the size object, and name and description from
	 * the trim. Nine attribute children follow, each with an empty changetype: reference color
	 * print (always empty), reference size/finish, purchase cost, purchase UOM, currency, cost
	 * type, shipping terms, point of shipment and ship mode.
	 */
	private static void appendBusinessObjectElement(Context iContext, String strTrimName, String strTrimDesc,
			String strCurrency, String strPurchaseUOM, Element ePhysicalProductArray, Map mPhysicalProductInfo) {

		Element elemBusinessObject = new Element("businessobject");
		elemBusinessObject.setAttribute("componenttype", "TEST");
		elemBusinessObject.setAttribute("componentoid", (String) mPhysicalProductInfo
				.get("id[connection]"));
		elemBusinessObject.setAttribute("changetype", "");
		elemBusinessObject.setAttribute("fromrelationship", (String) mPhysicalProductInfo
				.get("name[connection]"));
		elemBusinessObject.setAttribute("type", (String) mPhysicalProductInfo.get(DomainConstants.SELECT_TYPE));
		elemBusinessObject.setAttribute("name", strTrimName);
		elemBusinessObject.setAttribute("revision", (String) mPhysicalProductInfo.get(DomainConstants.SELECT_REVISION));
		elemBusinessObject.setAttribute("description", strTrimDesc);
		elemBusinessObject.setAttribute("busoid", (String) mPhysicalProductInfo.get(DomainConstants.SELECT_ID));

		// Trim Cost specific attributes //////////////////////////////
		Element elemAttributeRefPrintColor = new Element("attribute");
		elemAttributeRefPrintColor.setAttribute("name", PropertyUtil
				.getSchemaProperty(iContext, SYMBOLIC_ATTR_REFERENCE_COLOR_PRINT));
		elemAttributeRefPrintColor.setAttribute("changetype", "");
		elemAttributeRefPrintColor.setText("");
		elemBusinessObject.addContent(elemAttributeRefPrintColor);

		// The lookup depends on the builder producing the same key text as the "attribute[...]"
		// select used in the expansion.
		String strSize = (String) mPhysicalProductInfo
				.get(new ExpressionBuilder().attribute(TrimConstants.ATTR_TRIM_SIZE));
		String strFinish = (String) mPhysicalProductInfo.get(new ExpressionBuilder().attribute(
				PropertyUtil.getSchemaProperty(iContext, SYMBOLIC_ATTR_TRIM_FINISH)).toString());
		Element elemAttributeRefSizeFinish = new Element("attribute");
		elemAttributeRefSizeFinish.setAttribute("name", PropertyUtil.getSchemaProperty(iContext,
				SYMBOLIC_ATTR_REFERENCE_SIZE_FINISH));
		elemAttributeRefSizeFinish.setAttribute("changetype", "");
		// Size "M" with finish "Matte" gives "M/Matte"; an empty or missing size gives empty text
		// whatever the finish is.
		if (strSize != null && strSize.length() > 0) {
			elemAttributeRefSizeFinish.setText(new StringBuffer(strSize).append("/").append(strFinish).toString());
		} else {
			elemAttributeRefSizeFinish.setText("");
		}
		elemBusinessObject.addContent(elemAttributeRefSizeFinish);

		Element elemPurchaseCost = new Element("attribute");
		elemPurchaseCost.setAttribute("name", TrimConstants.ATTR_PURCHASE_COST);
		elemPurchaseCost.setAttribute("changetype", "");
		elemPurchaseCost
				.setText((String) mPhysicalProductInfo.get(new ExpressionBuilder()
				.attribute(TrimConstants.ATTR_PURCHASE_COST).toString()));
		elemBusinessObject.addContent(elemPurchaseCost);

		Element elemPurchaseUOM = new Element("attribute");
		elemPurchaseUOM.setAttribute("name", TrimConstants.ATTR_PURCHASE_COST_UOM);
		elemPurchaseUOM.setAttribute("changetype", "");
		elemPurchaseUOM.setText(strPurchaseUOM);
		elemBusinessObject.addContent(elemPurchaseUOM);

		Element elemCurrency = new Element("attribute");
		elemCurrency.setAttribute("name", TrimConstants.ATTR_CURRENCY);
		elemCurrency.setAttribute("changetype", "");
		elemCurrency.setText(strCurrency);
		elemBusinessObject.addContent(elemCurrency);
		////////////////////////////////

		ePhysicalProductArray.addContent(elemBusinessObject);

		Element elemTradeName = new Element("attribute");
		elemTradeName.setAttribute("name", TrimConstants.ATTR_COST_TYPE);
		elemTradeName.setAttribute("changetype", "");
		elemTradeName.setText((String) mPhysicalProductInfo.get(new ExpressionBuilder().attribute(TrimConstants.ATTR_COST_TYPE)
				.toString()));
		elemBusinessObject.addContent(elemTradeName);

		Element elemCompositionStr = new Element("attribute");
		elemCompositionStr.setAttribute("name", TrimConstants.ATTR_SHIPPING_TERMS);
		elemCompositionStr.setAttribute("changetype", "");
		elemCompositionStr.setText((String) mPhysicalProductInfo.get(new ExpressionBuilder().attribute(
				TrimConstants.ATTR_SHIPPING_TERMS).toString()));
		elemBusinessObject.addContent(elemCompositionStr);

		Element elemSTNRN = new Element("attribute");
		elemSTNRN.setAttribute("name", TrimConstants.ATTR_POINT_OF_SHIPMENT);
		elemSTNRN.setAttribute("changetype", "");
		elemSTNRN.setText((String) mPhysicalProductInfo
				.get(new ExpressionBuilder().attribute(TrimConstants.ATTR_POINT_OF_SHIPMENT).toString()));
		elemBusinessObject.addContent(elemSTNRN);

		Element elemSupplier = new Element("attribute");
		elemSupplier.setAttribute("name", TrimConstants.ATTR_SHIP_MODE);
		elemSupplier.setAttribute("changetype", "");
		elemSupplier.setText((String) mPhysicalProductInfo
				.get(new ExpressionBuilder().attribute(TrimConstants.ATTR_SHIP_MODE)));
		elemBusinessObject.addContent(elemSupplier);
	}

	/**
	 * Serialises the document with XMLOutputter through a FileWriter, which uses the platform
	 * default charset. Closing the buffered writer in finally flushes the output even if
	 * serialising throws.
	 */
	private static void persistToFile(File iTargetFile, Document iDomDocument) throws IOException {
		FileWriter fw = null;
		BufferedWriter moBW = null;

		try {
			fw = new FileWriter(iTargetFile);
			moBW = new BufferedWriter(fw);
			new XMLOutputter().output(iDomDocument, moBW);
		} finally {
			if (moBW != null) {
				moBW.close();
				moBW = null;
			}
			if (fw != null) {
				fw.close();
			}
		}
	}

	/**
	 * Creates the first markup revision of a trim with an XML body holding only the root and
	 * appliedchanges, then checks it in.
	 */
	private static void createZerothMarkup(Context iContext, DomainObject iDmoTrim) throws Exception {
		String strTrimId = iDmoTrim.getId();

		// create new trim cost markup
		final String strMarkupObjectId = createTrimCostMarkup(iContext, iDmoTrim);

		File tempFile = getTempFile(iContext, strMarkupObjectId);
		Document trimDomDocument = createTrackChangesXmlDom(iContext, strTrimId);
		persistToFile(tempFile, trimDomDocument);

		// checkin trim cost markup
		checkinTrimCostMarkup(iContext, tempFile, strMarkupObjectId);
	}

	/**
	 * Checks in using the trim markup format and the store name resolved with this context.
	 */
	private static void checkinTrimCostMarkup(Context iContext, File iFile, String strMarkupId) throws Exception {
		checkinMarkup(iContext, iFile, strMarkupId, TrimConstants.FORMAT_TRIM_COST_MARKUP_XML, PropertyUtil
				.getSchemaProperty(iContext, "store_STORE"));
	}

	/**
	 * Opens the markup object, checks in the single server-side file in the given format and
	 * store, and closes the object in finally even if checkin fails.
	 */
	private static void checkinMarkup(Context iContext, File iFile, String strMarkupId, String format, String storeStore)
	throws Exception {
		BusinessObject boMarkup = new BusinessObject(strMarkupId);
		try {
			boMarkup.open(iContext);
			matrix.db.File matrixFile = new matrix.db.File(iFile.getAbsolutePath(), format);
			FileList fileList = new FileList();
			fileList.addElement(matrixFile);
			final boolean isVersioned = false;
			final boolean autoUnlock = false;
			final String storageName = storeStore;
			boMarkup.checkinFromServer(iContext, isVersioned, autoUnlock, format, storageName, fileList);
		} finally {
			boMarkup.close(iContext);
		}
	}

	/**
	 * A new formatter on each call, since SimpleDateFormat instances are not safe to share between
	 * threads.
	 */
	private static String getTimeStampString() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(DATETIME_FORMATTER_PATTERN);
		String timeStamp = dateFormat.format(new Date());
		return timeStamp;
	}

	/**
	 * Places the file in the context's workspace, adding a separator only when the workspace path
	 * lacks one; for example, "work" and id "12345" give "work" + separator + "12345.xml".
	 */
	private static File getTempFile(Context iContext, String iMarkupObjectId) throws Exception {
		String strWorkspace = iContext.createWorkspace();
		String strFileName = getTempFileName(iMarkupObjectId);

		String strFullFileName;
		if (strWorkspace.endsWith(File.separator)) {
			strFullFileName = new StringBuffer(strWorkspace).append(strFileName).toString();
		} else {
			strFullFileName = new StringBuffer(strWorkspace).append(File.separator).append(strFileName).toString();
		}

		return new File(strFullFileName);
	}

	private static String getTempFileName(String iMarkupObjectId) {
		return new StringBuffer(iMarkupObjectId).append(MARKUP_TEMP_FILE_EXT).toString();
	}

	/**
	 * Returns the id of a new markup revision. With no connected markup it creates one of type
	 * trim cost markup, named after the trim's object id, with revision "1", in the resolved vault
	 * under the markup policy, and connects it to the trim. Otherwise it revises the connected
	 * markup and returns the new revision's id.
	 */
	private static String createTrimCostMarkup(Context iContext, DomainObject iDmoTrim) throws Exception {
		String markupId = null;
		final Map mapPhysicalProduct = iDmoTrim.getRelatedObject(iContext, TrimConstants.REL_TRIM_COST_MARKUP, true,
				getSelectBusMarkupStatements(), null);

		BusinessObject bo = null;
		if (mapPhysicalProduct == null) { // this is the first markup
			String strVaultName = PropertyUtil.getSchemaProperty(iContext, VAULT_E_SERVICE_PRODUCTION);
			// create new trimMarkup, named after the trim's object id
			bo = new BusinessObject(TrimConstants.TYPE_TRIM_COST_MARKUP, iDmoTrim.getObjectId(), "1", strVaultName);
			String relationshipName = TrimConstants.REL_TRIM_COST_MARKUP;
			RelationshipType markRel = new RelationshipType(relationshipName);
			String strPolicy = TrimConstants.POLICY_TRIM_COST_MARKUP;
			bo.create(iContext, strPolicy);

			// connect the markup to the trim
			bo.connect(iContext, markRel, false, iDmoTrim);
		} else {
			bo = DomainObject.newInstance(iContext, (String) mapPhysicalProduct.get(DomainConstants.SELECT_ID))
			.reviseObject(iContext, false);
		}

		markupId = bo.getObjectId();

		return markupId;
	}

	/**
	 * True only when the from-side relationship select reports a connection; parseBoolean turns
	 * any other text into false.
	 */
	private static boolean hasTrimCostMarkup(Context iContext, DomainObject iDmoTrim) throws Exception {
		String strIndication = iDmoTrim.getInfo(iContext, "from[" + TrimConstants.REL_TRIM_COST_MARKUP + "]");
		return Boolean.parseBoolean(strIndication);
	}

	/**
	 * Expects at least two ids: index 0 and index 1 are the markup objects whose files are checked
	 * out. Returns both file names, then the folder path.
	 */
	public static StringList checkoutTrimCostMarkupFiles(Context iContext, String strTrimObjectId[]) throws Exception {
		final String ppObjectId = strTrimObjectId[0];
		final String tcmObjectId = strTrimObjectId[1];
		final String markupFormat = TrimConstants.FORMAT_TRIM_COST_MARKUP_XML;
		return checkoutMarkupFiles(iContext, ppObjectId, tcmObjectId, markupFormat);
	}

	private static StringList checkoutMarkupFiles(Context iContext, String strPPMarkupId, String strTrimCostMarkupId,
			String markupFormat) throws Exception {

		String strTCMFileName = getTempFileName(strPPMarkupId);
		String strZMUFileName = getTempFileName(strTrimCostMarkupId);

		StringList iFileNameList = new StringList();
		iFileNameList.add(strTCMFileName);
		iFileNameList.add(strZMUFileName);

		DomainObject dmoPPMarkup = DomainObject.newInstance(iContext, strPPMarkupId);
		DomainObject dmoTCMarkup = DomainObject.newInstance(iContext, strTrimCostMarkupId);

		// Workspace path with backslashes turned to forward slashes and a trailing slash added;
		// "C:\ws" becomes "C:/ws/".
		String strChcekedOutFolderPath = getTempWorkspacePath(iContext);
		// Each file is expected under the name "<markup id>.xml", which matches what getTempFile
		// used at checkin.
		dmoPPMarkup.checkoutFile(iContext, false, markupFormat, strTCMFileName, strChcekedOutFolderPath);
		dmoTCMarkup.checkoutFile(iContext, false, markupFormat, strZMUFileName, strChcekedOutFolderPath);

		// List of files to return
		iFileNameList.add(strChcekedOutFolderPath);
		return iFileNameList;
	}

	private static String getTempWorkspacePath(Context iContext) throws Exception {
		String tempPath = null;
		String strWorkspace = iContext.createWorkspace();
		tempPath = strWorkspace.replace("\\", "/");
		return new StringBuffer(tempPath).append("/").toString();
	}
}
