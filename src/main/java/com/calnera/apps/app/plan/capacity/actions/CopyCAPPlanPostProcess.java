/*
 * Copies an existing capacity plan onto a new plan object for a chosen season and calendar
 * template by overriding the hooks of CopyPlanPostProcess. extractFormValues loads the original
 * plan, its supplier and its season into inherited fields, and records errors for an inactive
 * supplier-factory link, a duplicate plan or mismatched season months. The copy hooks then connect
 * the new object to the original's agent, supplier, factories and still-qualified sourcing
 * categories, and copy selected attributes. They also connect it to the new season's months and
 * clone the original season's attribute-node tree, giving each clone its period allocations.
 * connectSourcingCategoryOrProductTypeToVCP is the shared filter, and attachPeriod depends on
 * newSourcingPlanMonthList, which copyPeriods fills.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.data.ARPUtil;
import com.calnera.apps.app.core.data.Vaults;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.actions.CopyPlanPostProcess;
import com.calnera.apps.app.vc.VCConstants;
import com.calnera.apps.app.vc.VCConsts;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Uses inherited state throughout (context, businessObject, supplierId, isSourcingCategory, the
 * parser mdf and the calendars sCal and eCal), and each date comparison overwrites the two
 * calendars.
 */
public class CopyCAPPlanPostProcess extends CopyPlanPostProcess {
	@Override
	protected void updatePlanValues() {
		super.updatePlanValues();
		try {
			// After the base update, the copy is marked as not returned by writing the string
			// "false". A failure is only printed, so the copy goes on.
			businessObject.setAttributeValue(context, PlanConsts.ATTR_IS_RETURNED, Boolean.FALSE.toString());
			
		} catch (FrameworkException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void createPlanInstance() {
		try {
			// No new object is created here: the hook wraps the existing object whose id
			// getObjectId returns, and later hooks write onto it. If construction fails, the
			// exception is printed and businessObject keeps its earlier value.
			businessObject = new DomainObject(this.getObjectId());
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}


	@Override
	protected void copyRelationships() {
		try {
			StringList sList = new StringList();
			sList.add(DomainConstants.SELECT_ID);
			// The agent and the supplier are each read as one related object. If either is
			// missing, the toString calls below throw, and the catch skips every remaining
			// connection.
			Map agentMap = originalSourcingPlanMaster.getRelatedObject(context, PlanConsts.REL_SRC_PLAN_AGENT, true, sList, null);
			Map supplierMap = originalSourcingPlanMaster.getRelatedObject(context, PlanConsts.REL_SRC_PLAN_SUPPLIER, true, sList, null);
			// Factories are read as a selectable list, so every factory of the original plan is
			// reconnected to the copy.
			StringList factoryIdList = originalSourcingPlanMaster.getInfoList(context, "from[" + PlanConstants.RELATIONSHIP_SRC_PLAN_FACTORY + "].to.id");
			businessObject.connectTo(context, PlanConsts.REL_SRC_PLAN_AGENT, new DomainObject(agentMap.get(DomainConstants.SELECT_ID).toString()));
			businessObject.connectTo(context, PlanConsts.REL_SRC_PLAN_SUPPLIER, new DomainObject(supplierMap.get(DomainConstants.SELECT_ID).toString()));
			// Only in sourcing-category mode are categories connected, and only those the supplier
			// still holds a Qualified group for. In product-type mode the filtered list is written
			// to an attribute by copyAttributes instead.
			if (isSourcingCategory) {
				StringList scList = connectSourcingCategoryOrProductTypeToVCP();
				for (Object sourcingCategoryId : scList) {
					businessObject.connectTo(context, PlanConstants.RELATIONSHIP_SRC_PLAN_SOURCING_CATEGORY, new DomainObject(sourcingCategoryId.toString()));
				}
			}
			for (Object factoryId : factoryIdList) {
				businessObject.connectTo(context, PlanConstants.RELATIONSHIP_SRC_PLAN_FACTORY, new DomainObject(factoryId.toString()));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the original plan's sourcing category ids, or product type names, that match a
	 * Qualified qualification group of the supplier, in the plan's order. Example: a product-type
	 * attribute "A,B,C" with Qualified groups of types A and C gives [A, C]. The method needs
	 * supplierId and originalSourcingPlanMaster, which extractFormValues sets.
	 */
	private StringList connectSourcingCategoryOrProductTypeToVCP() throws Exception {
		String qualReference = null;
		String attrQualType = null;
		StringList sourcingCategoryList = new StringList();
		try {
			Map resultMap = null;
			DomainObject supplierObj = new DomainObject(supplierId);
			StringList categoryNameList = new StringList();
			StringList selectedList = new StringList();
			// Groups whose qualifying status is anything other than exactly 'Qualified' are
			// excluded before any matching.
			String whereCondition = "attribute[" + VCConstants.ATTR_QUALIFYING_STATUS + "]=='Qualified'";
			if (isSourcingCategory) {
				categoryNameList = originalSourcingPlanMaster.getInfoList(context, "from[" + PlanConstants.RELATIONSHIP_SRC_PLAN_SOURCING_CATEGORY + "].to.id");
				qualReference = "from[" + PropertyUtil.getSchemaProperty(context, "relationship_QualificationReference") + "].to.id";
				selectedList.add(qualReference);
			} else {
				// In product-type mode the names come from one comma-separated attribute rather
				// than from connected objects.
				String productTypeValues = originalSourcingPlanMaster.getInfo(context, "attribute["+ PlanConsts.ATTR_PLANNED_BY_PRODUCT_TYPE + "]");
				// The split does no trimming, so "A, B" yields " B", which never matches "B". An
				// empty attribute yields one empty-string element.
				String[] productTypeList = productTypeValues.split(",");
				for (String value : productTypeList) {
					categoryNameList.add(value);
				}
				qualReference = "attribute[" + VCConstants.ATTR_QUALIFICATION_TYPE + "]";
				selectedList.add(qualReference);
			}
			// Each returned map holds the chosen selectable under its own expression as the key,
			// which is why qualReference is reused below to read it.
			List<Map> vendorQualList = supplierObj.getRelatedObjects(context, VCConstants.REL_VENDOR_QUALIFICATION, VCConstants.TYPE_QUALIFICATION_ATTRIBUTE_GROUP, false, true, 0, selectedList, null, whereCondition, "", 0, "", "", null);
			StringList acceptedQualStringList = new StringList();
			for (Map map : vendorQualList) {
				acceptedQualStringList.add(map.get(qualReference).toString());
			}
			// Plan entries are kept by membership only, so a value listed twice in the plan is
			// kept twice.
			for (Object sourcingCategoryName : categoryNameList) {
				if (acceptedQualStringList.contains(sourcingCategoryName)) {
					sourcingCategoryList.add(sourcingCategoryName);
				}
			}
			return sourcingCategoryList;
		} catch (Exception ex) {
			// The exception is rethrown unchanged, so callers see the original failure.
			throw ex;
		}
	}
	@Override
	protected Message getModuleNameMessage() {
		// The key is passed as the module-name argument of the duplicate error and the
		// month-mismatch error.
		return new Message("emxSourcingAccelerator.Common.VendorCapacityPlan");
	}

	@Override
	protected void copyAttributes() throws Exception {
		try {
			StringList attributeSelectables = new StringList();
			attributeSelectables.add(PlanConsts.ATTR_SOURCING_PLAN_TIME_PERIOD);
			attributeSelectables.add(PlanConsts.ATTR_SHOW_AC_VIEW);
			attributeSelectables.add(PlanConsts.ATTR_SHOW_PRODUCTION_VIEW);
			attributeSelectables.add(PlanConsts.ATTR_SHOW_SEASON_TOTAL);
			attributeSelectables.add(PlanConsts.ATTR_BUDGET);
			attributeSelectables.add(PlanConsts.ATTR_PLANNED_BY);
			attributeSelectables.add(PlanConsts.ATTR_PLANNED_UNITS);
			attributeSelectables.add(PlanConstants.ATTR_CURRENCY);
			attributeSelectables.add(PlanConsts.ATTR_COMMENT);
			attributeSelectables.add(PlanConsts.ATTR_MAXIMUM_NODE_ID);
			attributeSelectables.add(PlanConsts.ATTR_ROW_COUNT);
			if (!isSourcingCategory) {
				StringList sourcingCategoryNames = connectSourcingCategoryOrProductTypeToVCP();
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < sourcingCategoryNames.size(); i++) {
					sb.append(sourcingCategoryNames.get(i));
					if (i != sourcingCategoryNames.size() - 1) {
						sb.append(",");
					}
				}
				businessObject.setAttributeValue(context, PlanConsts.ATTR_PLANNED_BY_PRODUCT_TYPE, sb.toString());
			}
			// The listed attributes are read from the original in one call and written to the copy
			// in one call.
			AttributeList attrList = originalSourcingPlanMaster.getAttributes(context, attributeSelectables);
			businessObject.setAttributeValues(context, attrList);

		} catch (MatrixException mex) {
			mex.printStackTrace();
			// MatrixException is printed and then rethrown, so the caller still sees it.
			throw mex;
		}
	}
	@Override
	protected void copyAttributeNodesAndConnectToPeriods(DomainObject toPlanObj, DomainObject timePeriodSeason) throws Exception {

		DomainObject attributeNodeObj;
		Map attrNodeCopyMap = null;

		// Reads the lifecycle state of the object a node references. Factory nodes are copied only
		// when this state is "Active".
		String SELECT_ATTR_SUPPLIER = "from[" + PlanConsts.REL_ATTR_NODE_REFERENCE + "].to.current";
		String SUBSIDIARY_REL_NAME = PropertyUtil.getSchemaProperty(context, "relationship_Subsidiary");
		StringBuilder str = new StringBuilder();
		// Builds a select for the supplier-factory relationship status on the subsidiary
		// relationship pointing at the referenced object.
		str.append("from[").append(PlanConsts.REL_ATTR_NODE_REFERENCE).append("].to.to[");
		str.append(SUBSIDIARY_REL_NAME);
		str.append("].attribute[").append(PlanConstants.ATTRIBUTE_SUPPLIER_FACTORY_RELATIONSHIP_STATUS).append("]");
		String SUBSIDIARY_ATTR = str.toString();
		StringList nodeSelects = new StringList(12);
		StringList nodeRelSelectsList = new StringList(4);
		nodeSelects.add(DomainConstants.SELECT_ID);
		nodeSelects.add(DomainConstants.SELECT_TYPE);
		nodeSelects.add(SOURCING_PLAN_PERIOD_ID);
		nodeSelects.add(ATTR_SOURCING_PLAN_ATTRIBUTE_TYPE);
		nodeSelects.add(CURRENT_CAL_YEAR);
		nodeSelects.add(SOURCING_PLAN_START_DATE);
		nodeSelects.add(SOURCING_PLAN_END_DATE);
		nodeSelects.add(SELECT_ATTR_SUPPLIER);
		nodeSelects.add(SUBSIDIARY_ATTR);
		List<Map> mapList = null;
		String REL_ATTR_ATTRIBUTE_NAME;
		String SELECT_ATTR_VALUE_LIST = null;
		// Relationship-side select for the id referenced by the parent node. In sourcing-category
		// mode it is the key that a factory's qualifications are checked against.
		REL_ATTR_ATTRIBUTE_NAME = "from.from[" + PlanConsts.REL_ATTR_NODE_REFERENCE + "].to.id";
		nodeSelects.add(REL_TOTAL_CAPACITY_UNITS);
		nodeSelects.add(REL_ALLOWED_CAPACITY_UNITS);
		String QUAL_REL_Name = PropertyUtil.getSchemaProperty(context, "relationship_QualificationReference");
		nodeRelSelectsList.add("id[connection]");
		nodeRelSelectsList.add(REL_PARENT_ID);
		// The where clause is built before the try, so its failures propagate straight to the
		// caller.
		String stringWhereCondition = frameWhereCondition();
		try {
			if (isSourcingCategory) {
				StringBuilder attrSelectRelBuilder = new StringBuilder();
				// Lists the qualification references of every group of the referenced object, with
				// no status filter.
				attrSelectRelBuilder.append("from[").append(PlanConsts.REL_ATTR_NODE_REFERENCE).append("].to.from[").append(VCConstants.REL_VENDOR_QUALIFICATION).append("].to[").append(VCConstants.TYPE_QUALIFICATION_ATTRIBUTE_GROUP).append("]");
				attrSelectRelBuilder.append(".from[").append(QUAL_REL_Name).append("].to.id");
				SELECT_ATTR_VALUE_LIST = attrSelectRelBuilder.toString();
				StringBuilder attrValueList = new StringBuilder();
				attrValueList.append("from[").append(PlanConsts.REL_ATTR_NODE_REFERENCE).append("].to.from[").append(VCConstants.REL_VENDOR_QUALIFICATION).append("].to[");
				// The same path with a "| attribute == 'Qualified'" filter inside the brackets, so
				// only Qualified groups contribute ids.
				attrValueList.append(VCConstants.TYPE_QUALIFICATION_ATTRIBUTE_GROUP).append("| attribute[").append(VCConstants.ATTR_QUALIFYING_STATUS).append("] == 'Qualified'].from[").append(QUAL_REL_Name).append("].to.id");
				String SELECT_QUAL_ATTR_FACTORY_LIST = attrValueList.toString();
				StringBuilder attrName = new StringBuilder();
				attrName.append("from.from[").append(PlanConsts.REL_ATTR_NODE_REFERENCE).append("].to.name");
				// REL_PARENT_ATTRIBUTE_NAME is an inherited field. It holds the parent node's
				// referenced name, and attachPeriod later reads it as the factory key.
				REL_PARENT_ATTRIBUTE_NAME = attrName.toString();
				nodeSelects.add(SELECT_QUAL_ATTR_FACTORY_LIST);
				nodeRelSelectsList.add(REL_ATTR_ATTRIBUTE_NAME);
				nodeRelSelectsList.add(REL_PARENT_ATTRIBUTE_NAME);
				
			} else {
				StringBuilder attrsbuilder = new StringBuilder();
				// In product-type mode the qualification type attribute is listed instead of
				// reference ids.
				attrsbuilder.append("from[").append(PlanConsts.REL_ATTR_NODE_REFERENCE).append("].to.from[").append(VCConstants.REL_VENDOR_QUALIFICATION).append("].to[").append(VCConstants.TYPE_QUALIFICATION_ATTRIBUTE_GROUP).append("]");
				attrsbuilder.append(".attribute[").append(VCConstants.ATTR_QUALIFICATION_TYPE).append("]");
				SELECT_ATTR_VALUE_LIST = attrsbuilder.toString();
				StringBuilder selectAttrBuilder = new StringBuilder();
				selectAttrBuilder.append("from[").append(PlanConsts.REL_ATTR_NODE_REFERENCE).append("].to.from[").append(VCConstants.REL_VENDOR_QUALIFICATION).append("].to[");
				selectAttrBuilder.append(VCConstants.TYPE_QUALIFICATION_ATTRIBUTE_GROUP).append("| attribute[").append(VCConstants.ATTR_QUALIFYING_STATUS).append("] == 'Qualified'].attribute[").append(VCConstants.ATTR_QUALIFICATION_TYPE).append("]");
				String SELECT_QUAL_ATTR_PRODUCTTYPE_LIST = selectAttrBuilder.toString();
				nodeSelects.add(SELECT_QUAL_ATTR_PRODUCTTYPE_LIST);
				nodeRelSelectsList.add(REL_PARENT_ATTRIBUTE_NAME);	
			}
			// Walks the sub-node relationship from the season toward attribute nodes. The where
			// clause from frameWhereCondition keeps factory and supplier nodes, plus only those
			// category or product-type nodes that passed the qualification filter.
			mapList = timePeriodSeason.getRelatedObjects(context, PlanConsts.REL_ATTR_SUB_NODE, PlanConstants.TYPE_ATTRIBUTE_NODE, false, true, 0, nodeSelects, nodeRelSelectsList, stringWhereCondition, "", 0, "", "", null);
			attrNodeCopyMap = new HashMap();
			for (Map attrNodeMap : mapList) {
				// Matches the exact type name, so nodes of any other type returned by the walk are
				// not copied.
				if (ATTRIBUTE_NODE.equals(attrNodeMap.get(DomainConstants.SELECT_TYPE).toString())) {
					String vcpAttrNodeId = attrNodeMap.get(DomainConstants.SELECT_ID).toString();
					attributeNodeObj = new DomainObject(vcpAttrNodeId);
					// A factory node is copied only if its key is among the qualifications, its
					// referenced state equals "Active" exactly and its subsidiary status equals
					// "active" in any case. Example: state "Active", status "ACTIVE" and key
					// listed means it is copied. State "Inactive" means it is skipped together
					// with its allocations.
					if ("Factory".equals(attrNodeMap.get(ATTR_SOURCING_PLAN_ATTRIBUTE_TYPE).toString())) {
						String attrValue = null;
						if (isSourcingCategory) {
							attrValue = attrNodeMap.get(REL_ATTR_ATTRIBUTE_NAME).toString();
						} else {
							attrValue = attrNodeMap.get(REL_PARENT_ATTRIBUTE_NAME).toString();
						}
						StringList qualStringList = UtilHelper.getStringAsStringList(attrNodeMap.get(SELECT_ATTR_VALUE_LIST));
						String qualStatus = attrNodeMap.get(SELECT_ATTR_SUPPLIER).toString();
						String subsidiaryStatus = attrNodeMap.get(SUBSIDIARY_ATTR).toString();
						if (!qualStringList.contains(attrValue) || !qualStatus.equals("Active") || !subsidiaryStatus.equalsIgnoreCase("Active")) {
							continue;
						}
					}
					// The clone is stored before its own children are reached, so they can find it
					// as their parent.
					DomainObject copyDomainObj = copyAttributeNode(attributeNodeObj);
					attrNodeCopyMap.put(vcpAttrNodeId, copyDomainObj);
					if(attrNodeCopyMap.containsKey(attrNodeMap.get(REL_PARENT_ID).toString())) {
						((DomainObject)attrNodeCopyMap.get(attrNodeMap.get(REL_PARENT_ID).toString())).connectTo(context, PlanConsts.REL_ATTR_SUB_NODE,copyDomainObj);
					} else {
						toPlanObj.connectTo(context, PlanConsts.REL_ATTR_SUB_NODE,copyDomainObj);
					}
					// attachPeriod receives the original node's selected values, not the clone's,
					// to rebuild the allocations.
					attachPeriod(copyDomainObj, attrNodeMap);
				}
			}
			// Update Audited Allowed Units.
			Map requestMap1 = new HashMap();
			Map paramMap1 = new HashMap();
			paramMap1.put("parentOID", businessObject.getId(context));
			requestMap1.put("paramMap", paramMap1);
			String[] methodargs1 = JPO.packArgs(requestMap1);
			JPO.invoke(context, "emxARPCapacityPlan", null, "updateAuditedAllowedUnit", methodargs1);
		} catch (Exception ex) {
			throw ex;
		}
	}
	
	/**
	 * For each period of the original node, read from parallel lists of period ids, start dates,
	 * end dates, total units and allowed units aligned by index, it connects the clone to the new
	 * season or to a matching new month and copies that index's units. Example: an original March
	 * month period with total 100 and allowed 80 connects to the new month running March to March
	 * with 100 and 80.
	 */
	private void attachPeriod(DomainObject copyDomainObj, Map attrNodeCopyMap) throws Exception {
		DomainRelationship domainRel = null;
		Map vcpAttrNodeMap = null;
		List<String> periodIdList = UtilHelper.getStringAsStringList(attrNodeCopyMap.get(SOURCING_PLAN_PERIOD_ID));
		String factory = "";
		if (attrNodeCopyMap.containsKey(REL_PARENT_ATTRIBUTE_NAME))
			factory = attrNodeCopyMap.get(REL_PARENT_ATTRIBUTE_NAME).toString();
		try {
			StringList attributeList = new StringList();
			attributeList.add(TOTAL_CAPACITY_UNITS);
			attributeList.add(ALLOWED_CAPACITY_UNITS);
			List<DomainObject> monthList = new ArrayList<DomainObject>(8);
			for (int index = 0; index < periodIdList.size(); index++) {
				// Each date list is re-read and indexed by the same index as the period id, so all
				// the lists must have the same length.
				Date sDate = mdf.parse(UtilHelper.getStringAsStringList(attrNodeCopyMap.get(SOURCING_PLAN_START_DATE)).get(index).toString());
				Date eDate = mdf.parse(UtilHelper.getStringAsStringList(attrNodeCopyMap.get(SOURCING_PLAN_END_DATE)).get(index).toString());
				sCal.setTime(sDate);
				eCal.setTime(eDate);
				// Calendar.MONTH is zero-based, with January as 0. Only months are compared, so
				// months from different years still match.
				int originalStartMonth = sCal.get(Calendar.MONTH);
				int originalEndMonth = eCal.get(Calendar.MONTH);
				DomainObject periodObj = new DomainObject(periodIdList.get(index).toString());
				String type = periodObj.getInfo(context, DomainConstants.SELECT_TYPE);
				// Every original season period is allocated to the one new season.
				if (type.equals(PlanConsts.TYPE_SOURCING_PLAN_SEASON)) {
					domainRel = copyDomainObj.connectTo(context, PlanConsts.REL_NODE_PERIOD_ALLOCATION, newSeason);
					domainRel.setAttributeValue(context, TOTAL_CAPACITY_UNITS, UtilHelper.getStringAsStringList(attrNodeCopyMap.get(REL_TOTAL_CAPACITY_UNITS)).get(index).toString());
					domainRel.setAttributeValue(context, ALLOWED_CAPACITY_UNITS, UtilHelper.getStringAsStringList(attrNodeCopyMap.get(REL_ALLOWED_CAPACITY_UNITS)).get(index).toString());
				}
				// The loop stops at the first month that matches, so each original month period
				// allocates at most one new month. For season periods nothing in it connects.
				for (DomainObject month : newSourcingPlanMonthList) {
					sDate = mdf.parse(month.getAttributeValue(context, START_DATE));
					eDate = mdf.parse(month.getAttributeValue(context, END_DATE));
					sCal.setTime(sDate);
					eCal.setTime(eDate);
					int startMonth = sCal.get(Calendar.MONTH);
					int endMonth = eCal.get(Calendar.MONTH);
					if (type.equals(PlanConsts.TYPE_SOURCING_PLAN_MONTH)&& ((originalStartMonth==startMonth)&&(originalEndMonth==endMonth))) {						
						String totalCapacityUnits = UtilHelper.getStringAsStringList(attrNodeCopyMap.get(REL_TOTAL_CAPACITY_UNITS)).get(index).toString();
						String allowedCapacityUnits = UtilHelper.getStringAsStringList(attrNodeCopyMap.get(REL_ALLOWED_CAPACITY_UNITS)).get(index).toString();
						domainRel = copyDomainObj.connectTo(context, PlanConsts.REL_NODE_PERIOD_ALLOCATION, month);
						domainRel.setAttributeValue(context, TOTAL_CAPACITY_UNITS, totalCapacityUnits);
						domainRel.setAttributeValue(context, ALLOWED_CAPACITY_UNITS, allowedCapacityUnits);
						monthList.add(month);
						break;
					}
				}
			}
			// Boolean.parseBoolean is true only for "true" in any case, and a null property gives
			// false. Only then does this step give each new month not allocated above its own
			// allocation, while extractFormValues skips month validation in that same case.
			if (Boolean.parseBoolean(ARPUtil.getProperty(context, "emxSourcingAccelerator.CopyVendorCapacityPlan.TurnOff.Validation"))) {
				String SUBSIDIARY_REL_NAME = PropertyUtil.getSchemaProperty(context, "relationship_QualificationReference");
				String searchKey = null;
				if (isSourcingCategory) {
					// The factory name is quoted inside the filter. It is "" when the node's
					// values lack the parent name.
					searchKey = "from[" + SUBSIDIARY_REL_NAME + "].to.name" + " =='" + factory + "'";
				} else {
					searchKey = "attribute[" + VCConsts.ATTR_QUALIFICATION_TYPE + "]" + "=='" + factory + "'";
				}
				Map resultMap = null;
				for (DomainObject month : newSourcingPlanMonthList) {
					if (!monthList.contains(month)) {
						String TotalCapacity = "0";
						String AllowedCapacity = "0";
						// Non-factory nodes keep "0" for both units on the extra months.
						if ("Factory".equalsIgnoreCase(attrNodeCopyMap.get(ATTR_SOURCING_PLAN_ATTRIBUTE_TYPE).toString())) {
							StringList selectList = new StringList();
							StringBuilder sb = new StringBuilder();
							sb.append("from[").append(PlanConsts.REL_ATTR_NODE_REFERENCE).append("].to.from[").append(VCConsts.REL_VENDOR_QUALIFICATION).append("].");
							sb.append("to[").append(VCConstants.TYPE_QUALIFICATION_ATTRIBUTE_GROUP).append("|").append(searchKey).append(" ].attribute[").append(VCConsts.ATTR_MONTHLY_ALLOTTED_CAPACITY).append("]");
							selectList.add(sb.toString());
							sb = new StringBuilder();
							sb.append("from[").append(PlanConsts.REL_ATTR_NODE_REFERENCE).append("].to.from[").append(VCConsts.REL_VENDOR_QUALIFICATION).append("].");
							sb.append("to[").append(VCConstants.TYPE_QUALIFICATION_ATTRIBUTE_GROUP).append("|").append(searchKey).append(" ].attribute[").append(VCConsts.ATTR_MAX_MONTHLY_CAPACITY).append("]");
							selectList.add(sb.toString());
							// For factory nodes the qualification group matching searchKey
							// provides the values: max monthly capacity becomes total units and
							// monthly allotted capacity becomes allowed units, read from inherited
							// result keys.
							resultMap = copyDomainObj.getInfo(context, selectList);
							TotalCapacity = resultMap.get(MAX_MONTHLY_CAPACITY).toString();
							AllowedCapacity = resultMap.get(MONTHLY_ALLOTED_CAPACITY).toString();
						}
						domainRel = copyDomainObj.connectTo(context, PlanConsts.REL_NODE_PERIOD_ALLOCATION, month);
						domainRel.setAttributeValue(context, TOTAL_CAPACITY_UNITS, TotalCapacity);
						domainRel.setAttributeValue(context, ALLOWED_CAPACITY_UNITS, AllowedCapacity);
					}
				}
			}
		} catch (Exception ex) {
			// Failures are printed and rethrown. Allocations already connected before the failure stay in
			// place.
			ex.printStackTrace();
			// Failures are printed and rethrown. Allocations already connected before the failure
			// stay in place.
			throw ex;
		}
	}

	@Override
	protected void extractFormValues() throws Exception {
		try {
			// The inherited form values are extracted first. The calendarTemplate and season ids
			// wrapped below are inherited fields.
			super.extractFormValues();
			// fetching Objects from relationship and storing data in respective variable.
			originalSourcingPlanMasterObjId = getOriginalPlanObjectId();
			originalSourcingPlanMaster = new DomainObject(originalSourcingPlanMasterObjId);
			spct = new DomainObject(calendarTemplate);
			newSeason = new DomainObject(season);
			timePeriod = originalSourcingPlanMaster.getAttributeValue(context, PlanConsts.ATTR_SOURCING_PLAN_TIME_PERIOD);
			// supplierId is stored for the supplier-factory check, the duplicate search and the
			// qualification filter.
			supplierId = originalSourcingPlanMaster.getInfo(context, "from[" + PlanConsts.REL_SRC_PLAN_SUPPLIER + "].to.id");
			// Only the season-type target of the original plan's period relationship is taken as
			// the original season.
			String originalSeasonId = originalSourcingPlanMaster.getInfo(context, "from[" + PlanConsts.REL_SRC_PLAN_PERIOD + "].to[" + PlanConsts.TYPE_SOURCING_PLAN_SEASON + "].id");
			originalSourcingPlanSeason = new DomainObject(originalSeasonId);
			// Validation findings are added to errors rather than thrown, so the checks after this
			// one still run.
			if (!checkSupplierFactoryRelStatus()) {
				Message errorMsg = new Message("SupplierFactoryRelationship.Inactive", Message.MessageType.ERROR);
				errors.add(errorMsg);
			}
			checkForDuplicates();
			// Month matching is checked only when the turn-off property does not parse to true.
			if (!Boolean.parseBoolean(ARPUtil.getProperty(context, "emxSourcingAccelerator.CopyVendorCapacityPlan.TurnOff.Validation"))) {
				validateMatchingMonth();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}
	/**
	 * Returns true as soon as any subsidiary relationship of the supplier has status "active" in
	 * any case. It returns false when none does, including when there are none.
	 */
	private boolean checkSupplierFactoryRelStatus() throws Exception {
		try {
			String SUBSIDIARY_REL_NAME = PropertyUtil.getSchemaProperty(context, "relationship_Subsidiary");
			List<String> attributeList = new ArrayList();
			DomainObject supplierObj = new DomainObject(supplierId);
			attributeList = supplierObj.getInfoList(context, "from[" + SUBSIDIARY_REL_NAME + "].attribute[" + PlanConstants.ATTRIBUTE_SUPPLIER_FACTORY_RELATIONSHIP_STATUS + "]");
			for (String attribute : attributeList) {
				if (attribute.equalsIgnoreCase("Active")) {
					return true;
				}
			}
			return false;
		} catch (Exception ex) {
			throw ex;
		}
	}
	/**
	 * Example in sourcing-category mode with filtered ids X and Y: Factory, Supplier, or (Sourcing
	 * Category or Product Type nodes whose referenced id is 'X' or 'Y'). With an empty list the &&
	 * part is left out, so every category or product-type node passes.
	 */
	private String frameWhereCondition() throws Exception {
		StringBuilder whereCondition = new StringBuilder();
		try {
			String tempString = null;
			whereCondition.append("(attribute[").append(PlanConstants.ATTRIBUTE_SOURCING_PLAN_ATTRIBUTE_TYPE);
			whereCondition.append("]=='Factory') ||(attribute[").append(PlanConstants.ATTRIBUTE_SOURCING_PLAN_ATTRIBUTE_TYPE).append("]=='Supplier')");
			whereCondition.append("|| ((attribute[").append(PlanConstants.ATTRIBUTE_SOURCING_PLAN_ATTRIBUTE_TYPE).append("]=='Sourcing Category' || attribute[").append(PlanConstants.ATTRIBUTE_SOURCING_PLAN_ATTRIBUTE_TYPE).append("]=='Product Type') ");
			if (isSourcingCategory) {
				tempString = "from[" + PlanConsts.REL_ATTR_NODE_REFERENCE + "].to.id" + " == ";
			} else {
				tempString = "attribute[" + PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE + "]" + " == ";
			}
			// The qualification filter runs again here, repeating its queries.
			StringList scList = connectSourcingCategoryOrProductTypeToVCP();
			if (!scList.isEmpty()) {
				whereCondition.append("&& ( ");
				for (int index = 0; index < scList.size(); index++) {
					String value = scList.get(index).toString();
					whereCondition.append(tempString + "'" + value + "' ");
					if (index != scList.size() - 1)
						whereCondition.append("|| ");
				}
				whereCondition.append(" )");
			}
			whereCondition.append(" )");
		} catch (Exception ex) {
			throw ex;
		}
		return whereCondition.toString();
	}
	private DomainObject copyAttributeNode(DomainObject attrNodeObj) throws Exception {
		Object copyAttrNodeObj = null;
		// Clones the node into Vaults.E_SERVICE_PRODUCTION and returns a new wrapper around the
		// clone's id.
		BusinessObject copyBo = attrNodeObj.cloneObject(context, null, null, Vaults.E_SERVICE_PRODUCTION, false, true);
		attrNodeObj = new DomainObject(copyBo.getObjectId());
		return attrNodeObj;
	}


	/**
	 * Looks for an existing vendor capacity plan with the same season, calendar template and
	 * supplier in the Preliminary, Active or Review state. Any match adds error E0777, with the
	 * module name and time period as its arguments.
	 */
	private void checkForDuplicates() throws Exception {
		try {
			String policyVCP = PropertyUtil.getSchemaProperty(context, "policy_VendorCapacityPlan");
			// State names are resolved from symbolic names through the policy rather than written
			// literally.
			String stateActive = FrameworkUtil.lookupStateName(context, policyVCP, "state_Active");
			String statePreliminary = FrameworkUtil.lookupStateName(context, policyVCP, "state_Preliminary");
			String stateReview = FrameworkUtil.lookupStateName(context, policyVCP, "state_Review");
			StringList sList = new StringList();
			sList.addElement(DomainConstants.SELECT_ID);
			String seasonId = newSeason.getInfo(context, DomainConstants.SELECT_ID);
			String calendarTemplateId = new DomainObject(calendarTemplate).getInfo(context, DomainConstants.SELECT_ID);
			StringBuilder whereCondition = new StringBuilder();
			whereCondition.append("from[").append(PlanConsts.REL_SRC_PLAN_PERIOD).append("].to[").append(PlanConsts.TYPE_SOURCING_PLAN_SEASON).append("].id == '");
			whereCondition.append(seasonId).append("' && from[").append(PlanConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE).append("].to.id=='").append(calendarTemplateId).append("'");
			whereCondition.append(" && from[").append(PlanConsts.REL_SRC_PLAN_SUPPLIER).append("].to.id=='").append(supplierId).append("'");
			whereCondition.append(" && (current==").append(statePreliminary).append(" || current==").append(stateActive).append(" || current==").append(stateReview).append(" )");
			String strWhere = whereCondition.toString();
			// The name pattern "*" matches any name, so only the where clause narrows the search.
			MapList existingMapList = DomainObject.findObjects(context, PlanConsts.TYPE_VENDOR_CAPACITY_PLAN, "*", strWhere, sList);
			if (null != existingMapList && !existingMapList.isEmpty()) {
				Message duplicates = new Message("E0777", Message.MessageType.ERROR);
				Message moduleNames = getModuleNameMessage();
				Message timePeriodarg = new Message("emxSourcingAccelerator.SP.SelectedTimePeriod");
				ArrayList arguments = new ArrayList();
				arguments.add(moduleNames);
				arguments.add(timePeriodarg);
				duplicates.setParameters(arguments);
				errors.add(duplicates);
			}
		} catch (FrameworkException mex) {
			mex.printStackTrace();
			throw mex;
		}
	}

	@Override
	protected void copyPeriods() throws Exception {
		// Connects the new plan to each month of newSeason, one level in both directions, copies
		// the sourcing plan view of each relationship, and records the month in
		// newSourcingPlanMonthList. attachPeriod iterates that list, so the months must be copied
		// before the attribute nodes.
		StringList objectSelects = new StringList(2);
		objectSelects.add(DomainConstants.SELECT_ID);
		objectSelects.add(DomainConstants.SELECT_TYPE);
		StringList relSelects = new StringList(1);
		relSelects.add(ATTR_SOURCING_PLAN_VIEW);
		try {
			MapList monthList = newSeason.getRelatedObjects(context, PlanConsts.REL_SRC_PLAN_SEASON, PlanConsts.TYPE_SOURCING_PLAN_MONTH, true, true, (short) 1, objectSelects, relSelects, "", "", 0, "", "", null);
			Iterator<Map> itr = monthList.iterator();
			while (itr.hasNext()) {
				Map monthMap = itr.next();
				String monthId = monthMap.get(DomainConstants.SELECT_ID).toString();
				DomainObject monthDomainObj = new DomainObject(monthId);
				DomainRelationship newDomainRel = businessObject.connectTo(context, PlanConsts.REL_SRC_PLAN_PERIOD, monthDomainObj);
				newDomainRel.setAttributeValue(context, SOURCING_PLAN_VIEW, monthMap.get(ATTR_SOURCING_PLAN_VIEW).toString());
				// The list is created on the first month found and appended to after that.
				if (null == newSourcingPlanMonthList)
					newSourcingPlanMonthList = new ArrayList<DomainObject>(5);
				newSourcingPlanMonthList.add(monthDomainObj);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}
	/**
	 * Compares the month-of-year of the new season's start and end with the original season's.
	 * Example: original February to July and new February to August differ at the end, so E0055 is
	 * added. Years are ignored.
	 */
	private void validateMatchingMonth() {
		try {
			Date startDate = null;
			Date endDate = null;
			int startMonth = 0;
			int endMonth = 0;
			startDate = mdf.parse(newSeason.getAttributeValue(context, START_DATE));
			endDate = mdf.parse(newSeason.getAttributeValue(context, END_DATE));
			sCal.setTime(startDate);
			eCal.setTime(endDate);
			startMonth = sCal.get(Calendar.MONTH);
			endMonth = eCal.get(Calendar.MONTH);
			startDate = mdf.parse(originalSourcingPlanSeason.getAttributeValue(context, START_DATE));
			endDate = mdf.parse(originalSourcingPlanSeason.getAttributeValue(context, END_DATE));
			sCal.setTime(startDate);
			eCal.setTime(endDate);
			int originalStartMonth = sCal.get(Calendar.MONTH);
			int originalEndMonth = eCal.get(Calendar.MONTH);
			if ((startMonth != originalStartMonth) || (endMonth != originalEndMonth)) {
				Message duplicates = new Message("E0055", Message.MessageType.ERROR);
				Message moduleNames = getModuleNameMessage();
				Message timePeriodarg = new Message("emxSourcingAccelerator.SP.SelectedTimePeriod");
				ArrayList arguments = new ArrayList();
				arguments.add(moduleNames);
				arguments.add(timePeriodarg);
				duplicates.setParameters(arguments);
				errors.add(duplicates);
			}
		} catch (Exception ex) {
			// A parse or lookup failure is printed and swallowed, so no mismatch error is recorded
			// in that case.
			ex.printStackTrace();
		}
	}
}
