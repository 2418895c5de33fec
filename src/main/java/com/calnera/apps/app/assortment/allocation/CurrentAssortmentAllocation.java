package com.calnera.apps.app.assortment.allocation;

import com.calnera.apps.app.assortment.Assortment;
import com.calnera.apps.app.assortment.SuperProcess;
import com.calnera.apps.app.assortment.allocation.ps.CurrentAssortmentAllocationPack;
import com.calnera.apps.app.assortment.allocation.ps.CurrentAssortmentAllocationSet;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.bom.BMCStates;
import com.calnera.apps.app.assortment.bom.CurrentAABOM;
import com.calnera.apps.app.assortment.bom.CurrentAOBOM;
import com.calnera.apps.app.assortment.bom.ReleasedAABOM;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.AOStates;
import com.calnera.apps.app.assortment.ordering.AssortmentOrder;
import com.calnera.apps.app.assortment.ordering.AssortmentOrderGroup;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.assortment.ps.AssortmentSubProduct;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.action.ImpersonateRunner;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.mql.MqlHelper;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.ItemEntry;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.product.BOMVariant;
import com.calnera.apps.apr.bom.CFFUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * The <code> CurrentAssortmentAllocation </code> class is a specialized
 * <code> SurrogateObject </code> that can be used on objects of the type
 * 'CurrentAssortmentAllocation'.
 */
public class CurrentAssortmentAllocation extends
		AbstractCurrentAssortmentAllocation implements Serializable,
		Assortment {
	private static final long serialVersionUID = 20081204L;
	public static final String ERROR_MSG = "E0057";
	public static final String TRUE ="true";


	/*
	 * This is the default constructor of the
	 * <code>CurrentAssortmentAllocation </code> class. It instantiates a new
	 * <code>CurrentAssortmentAllocation </code> object that corresponds to the
	 * physical object in the
	 * <code> Matrix </code> framework which IDs are not known.
	 */
	public CurrentAssortmentAllocation() {
		super();
	}

	public CurrentAssortmentAllocation(String objectId) {
		super(objectId);
	}

	public CurrentAssortmentAllocation(SurrogateObject object) {
		super(object.getObjectId());
	}

	/**
	 * Cancel Allocation
	 * 
	 */
	@Override
	public void cancelLine() {
		if (isKindOf(AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION)) {
			if (isPackAssortment()) {
				CurrentAssortmentAllocationPack caap = new CurrentAssortmentAllocationPack(
						this);
				caap.cancelLine();
			} else if (isSetAssortment()) {
				CurrentAssortmentAllocationSet caas = new CurrentAssortmentAllocationSet(
						this);
				caas.cancelLine();
			} else
				cancelAllocationLineAction();
		}
	}

	/**
	 * Data validation
	 * 
	 * @param objectIds
	 * @param fieldName
	 * @param expectedValue
	 * @return
	 */
	public Map dataValidation(List<String> objectIds, String fieldName,
			String expectedValue) {
		HashMap result = new HashMap();
		ArrayList canOperateAssortmentList = new ArrayList();
		ArrayList invalidIds = new ArrayList();
		int size = objectIds.size();
		String[] tmpIds = new String[size];
		tmpIds = objectIds.toArray(tmpIds);
		ObjectInfoRetriever oir = new ObjectInfoRetriever(tmpIds);
		List dataList = oir.getData(new String[] { fieldName });
		for (int i = 0; i < size; i++) {
			if (expectedValue.equals(((Map) dataList.get(i)).get(fieldName))) {
				canOperateAssortmentList.add(tmpIds[i]);
			} else {
				invalidIds.add(tmpIds[i]);
			}
		}
		result.put("valid", canOperateAssortmentList);
		result.put("invalid", invalidIds);
		return result;
	}

	/**
	 * Cancel validation operation
	 * 
	 * @param objectIds
	 * @return
	 */
	public Map cancelValidation(List<String> objectIds) {
		String state = AAStates.RELEASED.getState();
		String needCheckType = AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION;
		HashMap result = new HashMap();
		ArrayList canOperateAssortmentList = new ArrayList();
		ArrayList invalidIds = new ArrayList();
		ArrayList messageList = new ArrayList();
		int invalidCount = 0;
		int invalidIdCount = 0;
		String field[] = { DomainObject.SELECT_TYPE,
				DomainObject.SELECT_CURRENT };
		int size = objectIds.size();
		String[] tmpIds = new String[size];
		tmpIds = objectIds.toArray(tmpIds);
		ObjectInfoRetriever oir = new ObjectInfoRetriever(tmpIds);
		List dataList = oir.getData(field);
		for (int i = 0; i < size; i++) {
			if (!needCheckType.equals(((Map) dataList.get(i))
					.get(DomainObject.SELECT_TYPE))) {
				invalidIds.add(tmpIds[i]);
				invalidCount++;
			}else {
				canOperateAssortmentList.add(tmpIds[i]);
			}
		}
		if (invalidCount > 0) {
			Message message = new Message(ERROR_MSG, Message.MessageType.ERROR);
			Message param1 = new Message(
					"emxSourcingAccelerator.Module.AssortmentAllocation");
			Message actionMsg = new Message(
					"emxSourcingAccelerator.ErrorMessage.Action.CancelAllocationLine");
			message.setParameter(0, param1.toString());
			message.setParameter(1, actionMsg.toString());
			messageList.add(message.toString());
		}
		result.put("valid", canOperateAssortmentList);
		result.put("invalid", invalidIds);
		result.put("message", messageList);
		return result;
	}

	/**
	 * Change POA and allocation office validation operation
	 * 
	 * @param objectIds
	 * @return
	 */
	public Map changepoaValidation(List<String> objectIds) {
		String needCheckPolicy = AAConsts.POLICY_CANCELLED_ASSORTMENT_ALLOCATION;
		String needCheckType = AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION;
		HashMap result = new HashMap();
		ArrayList canOperateIds = new ArrayList();
		ArrayList invalidIds = new ArrayList();
		ArrayList messageList = new ArrayList();
		int invalidIdCount1 = 0;
		int invalidIdCount2 = 0;
		String field[] = { DomainObject.SELECT_TYPE, DomainObject.SELECT_POLICY, "current.access[modify]" };
		int size = objectIds.size();
		String[] tmpIds = new String[size];
		tmpIds = objectIds.toArray(tmpIds);
		ObjectInfoRetriever oir = new ObjectInfoRetriever(tmpIds);
		List dataList = oir.getData(field);

		for (int i = 0; i < size; i++) {
			Map dataMap = (Map) dataList.get(i);
			if (!needCheckType.equals(dataMap.get(DomainObject.SELECT_TYPE))) {
				invalidIds.add(tmpIds[i]);
				invalidIdCount1++;
			} else if (needCheckPolicy.equals(dataMap.get(DomainObject.SELECT_POLICY))) {
                invalidIds.add(tmpIds[i]);
                invalidIdCount2++;
            } else {
				canOperateIds.add(tmpIds[i]);
			}
		}
		if (invalidIdCount1 > 0) {
			Message message = new Message(ERROR_MSG, Message.MessageType.ERROR);
			Message param1 = new Message(
					"emxSourcingAccelerator.Module.AssortmentAllocation");
			Message actionMsg = new Message(
					"emxSourcingAccelerator.ErrorMessage.Action.ChangeAllocationOfficeandFGPOA");
			message.setParameter(0, param1.toString());
			message.setParameter(1, actionMsg.toString());
			messageList.add(message.toString());
		}
		if (invalidIdCount2 > 0) {
			Message message = new Message("E0065", Message.MessageType.ERROR);
			Message param1 = new Message(
					"emxSourcingAccelerator.ErrorMessage.Field.AllocationOffice");
			Message param2 = new Message(
					"emxSourcingAccelerator.ErrorMessage.Field.POA");
			Message param3 = new Message(
					"emxSourcingAccelerator.Module.AssortmentAllocation");
			message.setParameter(0, param1.toString());
			message.setParameter(1, param2.toString());
			message.setParameter(2, param3.toString());
			messageList.add(message.toString());
		}
		result.put("valid", canOperateIds);
		result.put("invalid", invalidIds);
		result.put("message", messageList);
		return result;
	}

	/**
	 * This methods copies the Allocation Line from the current line.
	 * 
	 * @return the new CurrentAssortmentAllocation
	 */
	public CurrentAssortmentAllocation copyAllocationLine() {
		String grpId = "";
		SurrogateObject grpObj = null;
		CurrentAssortmentAllocation aa = new CurrentAssortmentAllocation();

		try {
			String userId = RunningState.getUser().getUserName();
			aa.createAllocationLine();
			DomainObject domAa = getDomainObject();
			Map attrMap = domAa.getAttributeMap(RunningState.getContext());
			attrMap.remove(AAConsts.ATTR_HAS_PROMOTED);
			String newAssortmentObjId = aa.getObjectId();

			boolean isPack = isPackAssortment();
			boolean isSet = isSetAssortment();

			if (isPack)
				addPackAndSetInterface(newAssortmentObjId,
						AAConstants.INTERFACE_ASSORTMENT_PACK);
			else if (isSet)
				addPackAndSetInterface(newAssortmentObjId,
						AAConstants.INTERFACE_ASSORTMENT_SET);

			aa.setAttributeValues(attrMap);
			aa.setAttributeValue(AAConsts.ATTR_HAS_PROMOTED, "false");
			aa.setOwner(getOwner().toString());

			if (!isPack && !isSet) {
				aa.bringSizeDataFromOriginalAA(this);
			}

			aa.bringConnectionFromOriginalAA(this);

			Map<String, String> dataMap = null;
			String selectGroup = new ExpressionBuilder().to(
					AAConsts.REL_ASSORTMENT_ALLOCATION_COPY_LINES).from()
					.id().toString();

			grpId = getData(selectGroup);

			if (grpId == null || grpId.length() == 0) {
				grpObj = new AssortmentAllocationGroup();
				((AssortmentAllocationGroup) grpObj).createAllocationGroup();
				((AssortmentAllocationGroup) grpObj)
						.connectAssortmentAllocationCopyLines(this);
				grpObj.setAttributeValue(AAConsts.ATTR_TOTAL_CHILD, "1");
			} else {
				grpObj = new AssortmentAllocationGroup(grpId);
			}

			if (grpObj != null) {
				((AssortmentAllocationGroup) grpObj)
						.connectAssortmentAllocationCopyLines(aa);
				int increasedTotalValue = Integer.parseInt(grpObj
						.getAttributeValue(AAConsts.ATTR_TOTAL_CHILD));
				grpObj
						.setAttributeValue(AAConsts.ATTR_TOTAL_CHILD, String
								.valueOf(++increasedTotalValue));
			}

			String currentOpId = aa.getObjectId();
			CurrentAABOM bmc = new CurrentAABOM(currentOpId);
			bmc.setCurrentUserName(userId);
			bmc.createBOMFromAssortment(getObjectId());

			if (isSet || isPack) {
				if (isPack) {
					new CurrentAssortmentAllocationPack(aa).copyAssortmentSubProductDetail(this);
				} else {
					new CurrentAssortmentAllocationSet(aa).copyAssortmentSubProductDetail(this);
				}
			}

		} catch (FrameworkException e) {
			throw new com.calnera.apps.app.core.FrameworkException(e);
		} catch (RuntimeException re) {
			throw re;
		} catch (Exception e) {
			LogUtil.error(AAConsts.PACKAGE_NAME, e.toString(), e);
			throw new com.calnera.apps.app.core.FrameworkException(e);
		}
		return aa;
	}

	/**
	 * Copy the Selected Allocation Lines
	 * 
	 * @param allocationIds
	 * @return
	 * @throws Exception
	 */
	public List<ItemEntry> copyAllocationLines(List<String> allocationIds)
			throws Exception {
		List<ItemEntry> allocationEntries = new ArrayList<ItemEntry>();
		String currentAllocationId = "";
		CurrentAssortmentAllocation newCurrentAllocation = null;
		String currentAAId = "";
		String relationshipId = "";
		String relatedId = "";

		String relSelect = (new ExpressionBuilder()).from(
				AAConsts.REL_ASSORTMENT_ALLOCATION).to().id().toString();
		int size = allocationIds.size();
		String[] tmpIds = new String[size];
		for (int i = 0; i < size; i++) {
			tmpIds[i] = allocationIds.get(i);
		}
		ObjectInfoRetriever oir = new ObjectInfoRetriever(tmpIds);
		List tmpResultList = oir.getData(new String[] { DomainObject.SELECT_ID,
				relSelect });
		Iterator it = tmpResultList.iterator();
		while (it.hasNext()) {
			Map map = (Map) it.next();

			currentAllocationId = (String) map.get(DomainObject.SELECT_ID);
			newCurrentAllocation = new CurrentAssortmentAllocation(
					currentAllocationId).copyAllocationLine();
			currentAAId = newCurrentAllocation.getObjectId();

			relatedId = (String) map.get(relSelect);
			SurrogateObject surObj = new SurrogateObject(relatedId);
			relationshipId = surObj.getRelationshipId(newCurrentAllocation,
					AAConsts.REL_ASSORTMENT_ALLOCATION, false);

			ItemEntry en = new ItemEntry(currentAAId, relationshipId, relatedId);
			allocationEntries.add(en);
		}
		return allocationEntries;
	}

	/**
	 * Create a new CurrentAssortmentAllocation object.
	 * 
	 * @return void
	 */
	public void createAllocationLine() {
		try {
			create("type_CurrentAssortmentAllocation",
					"policy_AssortmentAllocation", "", "", "",
					"", new HashMap());

		} catch (RuntimeException re) {
			LogUtil.error(AAConsts.PACKAGE_NAME, re.toString(), re);
			throw re;
		} catch (Exception e) {
			LogUtil.error(AAConsts.PACKAGE_NAME, e.toString(), e);
		}
	}

	/**
	 * Create allocation line, assortment, customer choice within this method
	 * 
	 * @param assortmentLines
	 * @return
	 */
	public List<ItemEntry> createFromSelectPCCCProcess(String[] assortmentLines) {
		List<ItemEntry> result = new ArrayList<ItemEntry>();
		CurrentAssortmentAllocation assortmentAllocation = null;
		String projectSpaceId = null;
		String productIdTmp = null;
		String productId = null;
		Map productToCostType = new HashMap();
		SurrogateObject semiproduct = null;
		String currentAssortmentAllocationId = null;
		String versionId = null;
		if (assortmentLines != null && assortmentLines.length > 0) {
			String productTypes = AAConstants.TYPE_PRODUCT_PACK + ","
					+ AAConstants.TYPE_PRODUCT_SET;
			for (String element : assortmentLines) {
				String[] lineInfo = element.split(",");
				assortmentAllocation = new CurrentAssortmentAllocation();
				assortmentAllocation.createAllocationLine();
				Map attrMap = new HashMap();
				attrMap.put(AAConsts.ATTR_ORIGINATOR, assortmentAllocation
						.getOwner().toString());
				attrMap.put(AAConsts.ATTR_ALLOCATION_QTY, "0");
				assortmentAllocation.setAttributeValues(attrMap);
				productIdTmp = lineInfo[1];
				productId = productIdTmp;

				try {
					Context context = RunningState.getContext();
					if (BOMVariant.isVariant(context, productIdTmp)) {
						BOMVariant variant = new BOMVariant(productIdTmp);
						productId = variant.getProductId(context);
						String variantId = variant.getVariantId(context);
						assortmentAllocation
								.connectVariantAssortment(new SurrogateObject(
										variantId));
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				projectSpaceId = lineInfo[0];
				assortmentAllocation.connectTo(
						AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE,
						new String[] { projectSpaceId });
				semiproduct = new SurrogateObject(productId);
				String type = semiproduct
						.getData(DomainObject.SELECT_TYPE);
				assortmentAllocation.connectAssortmentAllocation(semiproduct);
				currentAssortmentAllocationId = assortmentAllocation
						.getObjectId();
				boolean isPack = AAConstants.TYPE_PRODUCT_PACK.equals(type);

				if (!AAConstants.TYPE_PRODUCT_SET.equals(type)
						&& !isPack) {
					SurrogateObject sumSo = null;
					String selectVersion = new ExpressionBuilder().to(
							AAConstants.REL_PRODUCT_VERSION).from().id()
							.toString();
					versionId = semiproduct.getData(selectVersion);
					if (versionId != null && versionId.length() > 0) {
						sumSo = new SurrogateObject(versionId);
						assortmentAllocation.connectAllSizes(sumSo);
					} else {
						assortmentAllocation.connectAllSizes(semiproduct);
					}

				} else {
					addPackAndSetInterface(assortmentAllocation.getObjectId(),
							isPack ? AAConstants.INTERFACE_ASSORTMENT_PACK
									: AAConstants.INTERFACE_ASSORTMENT_SET);
				}

				assortmentAllocation.connectTo(
						AAConsts.REL_ALLOCATION_CHANNEL,
						new String[] { lineInfo[2] });
				assortmentAllocation.connectTo(
						AAConsts.REL_ALLOCATION_CUSTOMER_CHOICE,
						new String[] { lineInfo[3] });

				SurrogateObject so = new SurrogateObject(lineInfo[4]);
				assortmentAllocation.connectAllocationProductDelivery(so);
				String relType = AAConstants.REL_PRODUCT_DELIVERY_DROP_DATE;
				String type2 = AAConstants.TYPE_DROP_DATE;
				ArrayList busSelect = new ArrayList();
				busSelect.add(DomainConstants.SELECT_ID);
				ArrayList relSelect = new ArrayList();
				String objectWhere = "";
				String relationshipWhere = "";
				String objectSort = "";
				String returnFrom = "";
				List dropDates = so.getRelatedObjects(relType, type2, false,
						true, 1, busSelect, relSelect, objectWhere,
						relationshipWhere, objectSort, returnFrom, null);
				if (dropDates != null && dropDates.size() == 1) {
					Map<String, String> dropData = (Map<String, String>) dropDates
							.get(0);
					String dropId = dropData.get(DomainConstants.SELECT_ID);
					assortmentAllocation.connectTo(
							AAConsts.REL_ALLOCATION_DROP_DATE,
							new String[] { dropId });

				}
				result.add(new ItemEntry(currentAssortmentAllocationId, null,
						null));
				// create BMC
				CurrentAABOM bmc = new CurrentAABOM(
						currentAssortmentAllocationId);
				bmc.copyBOM();
				String costType = "";

				if (productToCostType != null
						&& productToCostType.containsKey(productId)) {
					costType = (String) productToCostType.get(productId);
				} else {
					costType = assortmentAllocation
							.getDefaultCostTypeUnderSameProductSeasonalPlan(null);
					productToCostType.put(productId, costType);
				}
				if (costType != null && costType.length() > 0) {
					assortmentAllocation.setAttributeValue(
							AAConsts.ATTR_COSTING_COST_TYPE, costType);
				}
			}

		}
		return result;
	}

	/**
	 * Action trigger for canceling allocation line
	 */
	public void cancelAllocationLineAction() {
		ArrayList selectList = new ArrayList();
		Map tmpMap = new HashMap();
		String selQty = (new ExpressionBuilder())
				.attribute(AAConsts.ATTR_ALLOCATION_QTY).toString();
		String selRelReleasedId = (new ExpressionBuilder()).from(
				AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION).to().id()
				.toString();

		selectList.add(selQty);
		selectList.add(selRelReleasedId);
		tmpMap = getData(selectList);

		String allocationQty = (String) tmpMap.get(selQty);
		String cancelledObjId = (String) tmpMap.get(selRelReleasedId);
		Map result = new HashMap();
		result.put(AAConsts.ATTR_HAS_PROMOTED, "true");
		result.put(AAConsts.ATTR_CANCELLED_QUANTITY, allocationQty);
		result.put(AAConsts.ATTR_ALLOCATION_QTY, "0");
		setAttributeValues(result);

		selectList = new ArrayList();
		String selectQtyBySize = (new ExpressionBuilder())
				.attribute(AAConstants.ATTR_QTY_BY_SIZE).toString();
		StringBuilder selectQtyBySizeValue = new StringBuilder();
		selectQtyBySizeValue.append(selectQtyBySize).append(".").append(
				"value");
		selectList.add(DomainConstants.SELECT_ID);
		selectList.add(DomainConstants.SELECT_NAME);

		ArrayList relSelect = new ArrayList();
		relSelect.add("id[connection]");
		relSelect.add(selectQtyBySizeValue.toString());

		List sizeResultList = getAssortmentQuantityBySize(selectList, relSelect);
		Iterator itr = sizeResultList.iterator();

		while (itr.hasNext()) {
			Map map = (Map) itr.next();

			String id = (String) map.get("id[connection]");

			SurrogateRelationship surRel = new SurrogateRelationship(id);
			String quantityValue = "";
			quantityValue = (String) map.get(selectQtyBySizeValue.toString());
			HashMap attribute = new HashMap();
			attribute.put(AAConstants.ATTR_CANCELLED_QTY_BY_SIZE,
					quantityValue);
			attribute.put(AAConstants.ATTR_QTY_BY_SIZE, "0");
			surRel.setAttributeValues(attribute);
		}

		Map attrMap = getAttributeValues();

		if (attrMap.containsKey(AAConsts.ATTR_HAS_PROMOTED)) {
			attrMap.remove(AAConsts.ATTR_HAS_PROMOTED);
		}

		if (attrMap.containsKey(AAConstants.ATTR_HAS_CANCELLED)) {
			attrMap.remove(AAConstants.ATTR_HAS_CANCELLED);
		}

		if (attrMap.containsKey(AAConsts.ATTR_ORIGINATOR)) {
			attrMap.remove(AAConsts.ATTR_ORIGINATOR);
		}

		if (cancelledObjId != null && cancelledObjId.length() > 0) {
			ReleasedAssortmentAllocation raa = new ReleasedAssortmentAllocation(
					cancelledObjId);
			raa.setAttributeValues(attrMap);

			if (!raa.getData(DomainObject.SELECT_CURRENT).equals(
					AAStates.CANCELLED.getState())) {
				raa.setPolicy(AAConsts.POLICY_CANCELLED_ASSORTMENT_ALLOCATION);
				raa.setState(AAStates.CANCELLED.getState());
			}
			String action = "CancelLine";
			String userId = "";
			boolean isFirst = false;

			recordChangeAssortmentAllocation(raa, action, userId, isFirst,
					false);
			String userName = RunningState.getUser().getUserName();

			List ids = new ArrayList();
			ids.add(DomainConstants.SELECT_ID);
			ReleasedAABOM rABOM = new ReleasedAABOM(cancelledObjId);
			rABOM.setCurrentUserName(userName);
			rABOM.refreshBOM();
			List OrderInfo = raa.getAssortmentOrder(ids, null);

			for (Iterator iterator = OrderInfo.iterator(); iterator.hasNext();) {
				Map element = (Map) iterator.next();
				String objectId = (String) element.get(DomainConstants.SELECT_ID);
				CurrentAOBOM cAOBOM = new CurrentAOBOM(objectId);
				cAOBOM.setCurrentUserName(userName);
				cAOBOM.refreshBOM();
			}
		}

	}

	/**
	 * Cancel Allocation Line
	 * 
	 * @param allocationIds
	 * @throws Exception
	 */
	public void cancelAllocationLines(List<String> allocationIds)
			throws Exception {
		CurrentAssortmentAllocation newCurrentAllocation = null;
		int size = allocationIds.size();
		String[] tmpIds = new String[size];
		tmpIds = allocationIds.toArray(tmpIds);

		for (int i = 0; i < size; i++) {
			newCurrentAllocation = new CurrentAssortmentAllocation(tmpIds[i]);
			newCurrentAllocation
					.setPolicy(AAConsts.POLICY_CANCELLED_ASSORTMENT_ALLOCATION);
			newCurrentAllocation.setState(AAStates.CANCELLED.getState());
		}
	}

	/**
	 * Released Allocation Line
	 * 
	 * @return the released allocation id and whether it was released for the
	 *         first time
	 */
	public HashMap<String, String> releasedAllocationProcess() {
		HashMap result = new HashMap();
		String id = null;
		boolean isFirstReleased = true;
		boolean isPack = Boolean
				.parseBoolean(getData(new ExpressionBuilder()
						.interfacekindof(
								AAConstants.INTERFACE_ASSORTMENT_PACK + ","
										+ AAConstants.INTERFACE_ASSORTMENT_SET)));
		String userId = RunningState.getUser().getUserName();

		String selectRelReleasedId = (new ExpressionBuilder()).from(
				AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION).to().id()
				.toString();
		id = getData(selectRelReleasedId);
		String selectHasPromotedId = AAConsts.ATTR_HAS_PROMOTED;

		if (!Boolean.parseBoolean(getAttributeValue(selectHasPromotedId))) {
			setAttributeValue(selectHasPromotedId, "TRUE");
		}

		boolean hasCanceledAllocation = Boolean
				.parseBoolean(getAttributeValue(AAConstants.ATTR_HAS_CANCELLED));
		setAttributeValue(AAConstants.ATTR_HAS_CANCELLED, "FALSE");
		Map attrMap = getAttributeValues();

		if (attrMap.containsKey(AAConsts.ATTR_HAS_PROMOTED)) {
			attrMap.remove(AAConsts.ATTR_HAS_PROMOTED);
		}
		if (attrMap.containsKey(AAConstants.ATTR_HAS_CANCELLED)) {
			attrMap.remove(AAConstants.ATTR_HAS_CANCELLED);
		}

		if (attrMap.containsKey(AAConsts.ATTR_ORIGINATOR)) {
			attrMap.remove(AAConsts.ATTR_ORIGINATOR);
		}

		String latestTimestamp = new MatrixDateFormat().formatCurrentTime();

		if (id != null && id.length() >= 1) {
			ReleasedAssortmentAllocation raa = new ReleasedAssortmentAllocation(
					id);
			if (!raa.getData(DomainObject.SELECT_CURRENT).equals(
					AAStates.RELEASED.getState())) {
				raa.setPolicy(AAConstants.POLICY_RELEASED_ASSORTMENT_ALLOCATION);
				raa.setState(AAStates.RELEASED.getState());
			}
			String action = "ReleasedLine";
			ReleasedAABOM rABOM = new ReleasedAABOM(raa.getObjectId());
			rABOM.setCurrentUserName(userId);
			rABOM.refreshBOM();
			String measurementChartIdSel = new ExpressionBuilder().from(
					AAConsts.REL_ASSORTMENT_MEASUREMENT_CHART).to().id()
					.toString();

			String newMCId = getData(measurementChartIdSel);
			String oldMCId = raa.getData(measurementChartIdSel);

			result.put("newMCId", newMCId);
			result.put("oldMCId", oldMCId);

			recordChangeAssortmentAllocation(raa, action, userId,
					hasCanceledAllocation, true);
			raa.setAttributeValues(attrMap);
			isFirstReleased = false;
		} else {
			attrMap.put(AAConsts.ATTR_ORIGINATOR, RunningState.getUser()
					.getUserName());
			ReleasedAssortmentAllocation raa = new ReleasedAssortmentAllocation();

			if (attrMap.containsKey(AAConstants.ATTR_PACK_COUNT)) {
				attrMap.remove(AAConstants.ATTR_PACK_COUNT);
			}
			raa.createReleasedAllocationLine(this, attrMap);

			raa.setAttributeValue(AAConsts.ATTR_LATEST_RELEASED_TIMESTAMP,
					latestTimestamp);

			connectReleasedAssortmentAllocation(raa);

			if (!isPack) {
				raa.bringSizeDataFromOriginalAA(this);
			}

			raa.bringConnectionFromOriginalAA(this);

			id = raa.getObjectId();

			CurrentAssortmentOrder cAO = new CurrentAssortmentOrder();

			ReleasedAABOM bmc = new ReleasedAABOM(id);
			bmc.setCurrentUserName(userId);
			bmc.createBOMFromAssortment(getObjectId());
			cAO.createAssortmentOrder(getObjectId(), userId);
		}

		result.put("id", id);
		result.put("isFirstReleased", String.valueOf(isFirstReleased));

		return result;
	}

	/**
	 * Quantity by size Validation
	 * 
	 * @return
	 */
	public boolean qtyBySizeValidation(boolean isJustNeedcheckAllocationQTY) {
		ArrayList busSelectList = new ArrayList();
		ArrayList sizeBusSelectList = new ArrayList();
		busSelectList.add(DomainObject.SELECT_ID);
		String allocationQtySel = (new ExpressionBuilder()).attribute(
				AAConsts.ATTR_ALLOCATION_QTY).toString();
		final String SELECT_QTY_BY_SIZE = (new ExpressionBuilder())
				.attribute(AAConstants.ATTR_QTY_BY_SIZE).toString();
		int allocationQty = Integer.parseInt(getData(allocationQtySel));

		if (isJustNeedcheckAllocationQTY) {
			return (allocationQty > 0);
		}
		int sumOfSizeQty = 0;
		sizeBusSelectList.add(SELECT_QTY_BY_SIZE);
		List sizeList = getAssortmentQuantityBySize(busSelectList,
				sizeBusSelectList);
		if (sizeList != null && sizeList.size() > 0) {
			for (Iterator iterator1 = sizeList.iterator(); iterator1.hasNext();) {
				Map map = (Map) iterator1.next();
				String qtyBySize = (String) map.get(SELECT_QTY_BY_SIZE);
				sumOfSizeQty += (qtyBySize != null && qtyBySize.length() > 0) ? Integer
						.parseInt(qtyBySize)
						: 0;
			}
			if (sumOfSizeQty == 0) {
				return true;
			} else {
				return (sumOfSizeQty == allocationQty) ? true : false;
			}
		}
		return true;
	}

	/**
	 * Reinstate Validation
	 * 
	 * @param allocationIds
	 * @return
	 * @throws Exception
	 */
	public String reinstateValidation(List<String> allocationIds, String filePath)
			throws Exception {
		String ERROR_MESSAGE = "E0115";
		String errMsg = null;
		if (allocationIds != null && allocationIds.size() > 0) {
			String[] tmpIds = new String[allocationIds.size()];
			String needCheckState1 = AAStates.CANCELLED.getState();
			String needCheckState2 = AAStates.PENDING_CANCEL.getState();
			String needCheckType = AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION;
			String SELECT_IS_PACK = (new ExpressionBuilder()).interfacekindof(
					AAConstants.INTERFACE_ASSORTMENT_PACK).toString();
			String SELECT_IS_SET = (new ExpressionBuilder()).interfacekindof(
					AAConstants.INTERFACE_ASSORTMENT_SET).toString();
			boolean isContinue = true;
			ObjectInfoRetriever oir = new ObjectInfoRetriever(allocationIds
					.toArray(tmpIds));
			String field[] = { DomainObject.SELECT_TYPE, DomainObject.SELECT_ID,
					DomainObject.SELECT_CURRENT, SELECT_IS_PACK, SELECT_IS_SET };
			List dataList = oir.getData(field);
			Iterator itr = dataList.iterator();
			while (itr.hasNext() && isContinue) {
				Map dataMap = (Map) itr.next();
				String assortmentAllocationId = (String) dataMap
						.get(DomainObject.SELECT_ID);
				if (!needCheckType.equals(dataMap
						.get(DomainObject.SELECT_TYPE))) {
					isContinue = false;
					Message message = new Message(ERROR_MSG,
							Message.MessageType.ERROR);
					Message typeParam = new Message(
							"emxSourcingAccelerator.ErrorMessage.Level.CustomerChoice");
					Message actionParam = new Message(
							"emxSourcingAccelerator.ErrorMessage.Action.ReinstateLine");
					message.setParameter(0, typeParam.toString());
					message.setParameter(1, actionParam.toString());
					errMsg = message.toString();
					break;
				}

				String currentState = (String) dataMap
						.get(DomainObject.SELECT_CURRENT);
				boolean isPack = Boolean.parseBoolean((String) dataMap.get(SELECT_IS_PACK));
				boolean isSet = Boolean.parseBoolean((String) dataMap.get(SELECT_IS_SET));

				if (!needCheckState1.equals(currentState)
						&& !needCheckState2.equals(currentState)) {
					isContinue = false;
					Message message = new Message("E0074",
							Message.MessageType.ERROR);
					Message typeParam = new Message(
							"emxSourcingAccelerator.Module.AssortmentAllocation");
					message.setParameter(0, typeParam.toString());
					errMsg = message.toString();
					break;
				}

				boolean isBomUpdate = false;
				if (isPack) {
					isBomUpdate = (new CurrentAssortmentAllocationPack(assortmentAllocationId)).isBOMUpdated();
				} else if (isSet) {
					isBomUpdate = (new CurrentAssortmentAllocationSet(assortmentAllocationId)).isBOMUpdated();
				} 
				if (isBomUpdate) {
					Message messages = new Message(ERROR_MESSAGE, Message.MessageType.ERROR);
					Message actionParam = new Message("emxSourcingAccelerator.Action.Reinstate");
					Message moduleParam = new Message("emxSourcingAccelerator.Module.AssortmentAllocation");
					messages.setParameter(0, actionParam.toString());
					messages.setParameter(1, moduleParam.toString());
					errMsg = messages.toString();
					isContinue = false;
					break;
				}
			}
		}
		return errMsg;
	}

	/**
	 * Reinstate Allocation Line
	 * 
	 * @param allocationIds
	 * @throws Exception
	 */
	public void reinstateAllocationLines(List<String> allocationIds)
			throws Exception {
		int size = allocationIds.size();
		String[] tmpIds = new String[size];
		tmpIds = allocationIds.toArray(tmpIds);

		String unableToPickSel = DomainConstants.SELECT_ID;
		String unableToPickSel2 = DomainConstants.SELECT_NAME;
		String unableToPickSel3 = DomainConstants.SELECT_CURRENT;
		String unableToPickSel6 = "id[connection]";
		String selectCancelledQty = (new ExpressionBuilder())
				.attribute(AAConsts.ATTR_CANCELLED_QUANTITY);
        String selectCancelledQtyBySize = (new ExpressionBuilder()).attribute(AAConstants.ATTR_CANCELLED_QTY_BY_SIZE);
		String HAS_CANCELLED = (new ExpressionBuilder())
				.attribute(AAConstants.ATTR_HAS_CANCELLED);

		String[] selectName = {unableToPickSel, unableToPickSel3,
				selectCancelledQty, HAS_CANCELLED };

		ObjectInfoRetriever oir = new ObjectInfoRetriever(tmpIds);
		List objInfoList = oir.getData(selectName);
		HashMap allocationResultMap = null;
		String id = "";
		CurrentAssortmentAllocation newCurrentAllocation = null;
		ArrayList resultName = new ArrayList();
		resultName.add(unableToPickSel);
		resultName.add(unableToPickSel2);
		resultName.add(unableToPickSel3);
		String unableToSel = (new ExpressionBuilder())
				.from(AOConsts.REL_ASSORTMENT_ORDER).to().to(
						AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION)
				.from().id().toString();

		ArrayList reservAttList = new ArrayList();
		reservAttList.add(unableToPickSel6);
		reservAttList.add(selectCancelledQtyBySize);
		FilterCondition filterCondition = new FilterCondition();
		FilterCondition filterCondition1 = null;
		ArrayList cancelledAllocations = new ArrayList();
		for (Iterator iterator = objInfoList.iterator(); iterator
				.hasNext();) {
			Map map = (Map) iterator.next();
			id = (String) map.get(unableToPickSel);
			newCurrentAllocation = new CurrentAssortmentAllocation(id);
			String selectCurrentState = (String) map
					.get(unableToPickSel3);
			newCurrentAllocation.setPolicy(AAStates.IN_PROCESS.getPolicy());
			newCurrentAllocation.setState(AAStates.IN_PROCESS.getState());
			if (selectCurrentState.equalsIgnoreCase(AAStates.CANCELLED.getState())) {
				String cancelledQty = (String) map
						.get(selectCancelledQty);
				newCurrentAllocation
						.setAttributeValue(AAConsts.ATTR_ALLOCATION_QTY,
								cancelledQty);
                cancelledAllocations.add(id);
			}
			String hasCancelled = (String) map.get(HAS_CANCELLED);
			if (!Boolean.parseBoolean(hasCancelled)) {
				newCurrentAllocation.setAttributeValue(
						AAConstants.ATTR_HAS_CANCELLED, "TRUE");
			}

			filterCondition1 = new FilterCondition(new FilterColumn(
					unableToSel), ConditionOperator.EQUAL, id);
			filterCondition.addCondition(LogicalOperator.OR, filterCondition1);
			reinstateBMCDetail(newCurrentAllocation);
		}
        
        if (cancelledAllocations.size() > 0) {
            String[] tmpCancelledAllocationId = new String[cancelledAllocations.size()];
            cancelledAllocations.toArray(tmpCancelledAllocationId);
            String selectConnectionId = (new ExpressionBuilder()).from(AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE).id().toString();
            String selectCancelledSqty = (new ExpressionBuilder()).from(AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE).attribute(
                    AAConstants.ATTR_CANCELLED_QTY_BY_SIZE);
            String selectSubConnectionId = (new ExpressionBuilder()).from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).to()
                    .from(AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE).id().toString();
            String selectCancelledQtyOfSub = (new ExpressionBuilder()).from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).to()
                    .from(AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE).attribute(AAConstants.ATTR_CANCELLED_QTY_BY_SIZE);
            
            String[] unableToSelArray = { selectConnectionId, selectCancelledSqty, selectSubConnectionId,
                    selectCancelledQtyOfSub };
            ObjectInfoRetriever oir1 = new ObjectInfoRetriever(tmpCancelledAllocationId);
            List objInfoList1 = oir1.getData(unableToSelArray);
            // multi-valued selects come back joined by the BEL character
            String valuesSplit = "\u0007";
            String values = "";
            String configurationId = "";
            String[] configurationIds = null;
            String[] allValues = null;
            String cancelledValue = "";
            String zeroStr = "0";
            SurrogateRelationship surRel = null;
            if (objInfoList1 != null && objInfoList1.size() > 0) {
                for (Iterator iterator = objInfoList1.iterator(); iterator.hasNext();) {
                    Map objInfo = (Map) iterator.next();
                    values = (String) objInfo.get(selectConnectionId);
                    if (values != null && values.length() > 0) {
                        configurationIds = values.split(valuesSplit);
                        allValues = ((String) objInfo.get(selectCancelledSqty)).split(valuesSplit);
                        for (int i = 0, size2 = configurationIds.length; i < size2; i++) {
                            cancelledValue = allValues[i];
                            if (cancelledValue == null || cancelledValue.length() <= 0 || cancelledValue.equals(zeroStr)) {
                                continue;
                            }
                            configurationId = configurationIds[i];
                            surRel = new SurrogateRelationship(configurationId);
                            surRel.setAttributeValue(AOConstants.ATTR_QTY_BY_SIZE, cancelledValue);
                        }
                    }
                    
                    values = (String) objInfo.get(selectSubConnectionId);
                    if (values != null && values.length() > 0) {
                        configurationIds = values.split(valuesSplit);
                        allValues = ((String) objInfo.get(selectCancelledQtyOfSub)).split(valuesSplit);
                        for (int i = 0, size2 = configurationIds.length; i < size2; i++) {
                            cancelledValue = allValues[i];
                            if (cancelledValue == null || cancelledValue.length() <= 0 || cancelledValue.equals(zeroStr)) {
                                continue;
                            }
                            configurationId = configurationIds[i];
                            surRel = new SurrogateRelationship(configurationId);
                            surRel.setAttributeValue(AOConstants.ATTR_QTY_BY_SIZE, cancelledValue);
                        }
                    }
                }
            }
            
        }
		
        allocationResultMap = null;
	}

	/**
	 * Reinstate BMC In Allocation
	 * 
	 * @param object
	 */
	public void reinstateBMCDetail(SurrogateObject object) {
		String removedItemSelect = (new ExpressionBuilder())
				.attribute(BMCConsts.ATTR_REMOVED_ITEM);
		String BMCTypeSelect = (new ExpressionBuilder())
				.attribute(BMCConstants.ATTRIBUTE_BMC_TYPE);
		FilterCondition filterCondition = new FilterCondition(removedItemSelect, ConditionOperator.NOT_EQUAL, Boolean.TRUE);
		List busSelect = new ArrayList();
		busSelect.add(DomainObject.SELECT_ID);
		busSelect.add(BMCTypeSelect);
		List bmcDetailList = object.getRelatedObjects(BMCConsts.REL_ASSORTMENT_BMC_DETAIL, BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL, false, true, 1, busSelect, null, filterCondition.toString(), null, null, null, null);
		String bmcDetailId = null;
		SurrogateObject bmcDetail = null;
		Iterator it = bmcDetailList.iterator();
		while (it.hasNext()) {
			Map map = (Map) it.next();
			bmcDetailId = map.get(DomainObject.SELECT_ID).toString();
			bmcDetail = new SurrogateObject(bmcDetailId);
			try {
				MqlHelper.triggerOff();
				String bmcType = (String) map.get(BMCTypeSelect);
				if ( "Early Commit".equals(bmcType)|| "Regular Commit".equals(bmcType)) {
					bmcDetail.setPolicy(BMCStates.REVIEW.getPolicy());
					bmcDetail.setState(BMCStates.REVIEW.getState());
				} else {
					bmcDetail.setPolicy(BMCStates.PRELIMINARY.getPolicy());
					bmcDetail.setState(BMCStates.PRELIMINARY.getState());
				}

			} finally {
				MqlHelper.triggerOn();
			}
		}
	}

	/**
	 * Delete Allocation Validation
	 * 
	 * @param objectId
	 * @param result
	 * @return
	 */
	public Map deleteValidation(String objectId,
			Map<String, ArrayList<String>> result) {
		ArrayList messageList = result.get("message");
		if (messageList == null) {
			messageList = new ArrayList();
		}
		ArrayList canOperatableList = new ArrayList();

		SurrogateObject assortmentAllocation = new SurrogateObject(objectId);

		if (assortmentAllocation == null
				|| !assortmentAllocation
						.isKindOf(AAConsts.TYPE_ASSORTMENT_ALLOCATION)) {
			Message message = new Message(ERROR_MSG,
					Message.MessageType.ERROR);
			Message param1 = new Message(
					"emxSourcingAccelerator.ErrorMessage.Level.CustomerChoice");
			Message actionMsg = new Message(
					"emxSourcingAccelerator.ErrorMessage.Action.DeleteAllocationLine");
			message.setParameter(0, param1.toString());
			message.setParameter(1, actionMsg.toString());
			String tmpMsg = message.toString();
			if (messageList == null || !messageList.contains(tmpMsg)) {
				messageList.add(tmpMsg);
			}
		} else {
			boolean hasPromoted = Boolean
					.parseBoolean(assortmentAllocation.getAttributeValue(AAConsts.ATTR_HAS_PROMOTED));

			if (hasPromoted) {
				Message message = new Message("E0056",
						Message.MessageType.ERROR);
				Message param1 = new Message(
						"emxSourcingAccelerator.Module.AssortmentAllocation");
				message.setParameter(0, param1.toString());
				String tmpMsg = message.toString();

				if (messageList == null || !messageList.contains(tmpMsg)) {
					messageList.add(tmpMsg);
				}
			} else {
				boolean canOperator = true;
				String selectCopyLinesId = (new ExpressionBuilder()).to(
						AAConsts.REL_ASSORTMENT_ALLOCATION_COPY_LINES)
						.toString();
				boolean isReleased = Boolean.parseBoolean(assortmentAllocation
						.getData(selectCopyLinesId));
				if (!isReleased) {
					Message message = new Message("E0070",
							Message.MessageType.ERROR);
					Message param2 = new Message(
							"emxSourcingAccelerator.Module.AssortmentAllocation");
					message.setParameter(0, param2.toString());

					String tmpMsg = message.toString();
					if (messageList == null || !messageList.contains(tmpMsg)) {
						messageList.add(tmpMsg);
					}
					canOperator = false;
				}

				if (canOperator == true) {
					try {
						String sel = (new ExpressionBuilder()).to(
								BMCConsts.REL_BMC_ASSORTMENT_LINE).toString();
						FilterCondition fc = new FilterCondition(sel,
								ConditionOperator.EQUAL, "True");
						CurrentAssortmentAllocation assortment = new CurrentAssortmentAllocation(
								objectId);
						List bmcDetailList = assortment.getAssortmentBMCDetail(
								null, null, fc.toString());
						if (bmcDetailList == null || bmcDetailList.size() <= 0) {
							List subProductList = assortment
									.getAssortmentSubProduct(
											new ArrayList(
													Arrays.asList(new String[] { DomainObject.SELECT_ID })),
											null);
							for (Iterator iterator = subProductList.iterator(); iterator
									.hasNext();) {
								Map map = (Map) iterator.next();
								String subProductId = (String) map
										.get(DomainObject.SELECT_ID);
								AssortmentSubProduct subProduct = new AssortmentSubProduct(
										subProductId);
								bmcDetailList = subProduct
										.getAssortmentBMCDetail(
												new ArrayList(
														Arrays
																.asList(new String[] { DomainObject.SELECT_ID })),
												null, fc.toString());
								if (bmcDetailList != null
										&& bmcDetailList.size() > 0) {
									canOperator = false;
									break;
								}

							}

						} else {
							canOperator = false;
						}

						if (!canOperator) {
							Message message = new Message("E0105",
									Message.MessageType.ERROR);
							Message param1 = new Message(
									"emxSourcingAccelerator.Common.AssortmentAllocation");
							Message param2 = new Message(
									"emxSourcingAccelerator.Assortment.Common.BMC");

							message.setParameter(0, param1.toString());
							message.setParameter(1, param2.toString());
							String tmpMsg = message.toString();
							if (messageList == null
									|| !messageList.contains(tmpMsg)) {
								messageList.add(tmpMsg);
							}
							canOperator = false;
						}
					} catch (RuntimeException e) {
						e.printStackTrace();
						canOperator = false;
					} catch (Exception e) {
						e.printStackTrace();
						canOperator = false;
					}
				}

				if (canOperator) {
					canOperatableList.add(objectId);
				}
			}
		}
		result.put("valid", canOperatableList);
		result.put("message", messageList);
		return result;
	}

	/**
	 * Delete Allocation Line
	 */
	public void deleteAllocationLine() {

		String selectCopyLinesId = new ExpressionBuilder().to(
				AAConsts.REL_ASSORTMENT_ALLOCATION_COPY_LINES).from().id()
				.toString();

		String groupId = getData(selectCopyLinesId);

		if (groupId != null && groupId.length() > 0) {
			AssortmentAllocationGroup group = new AssortmentAllocationGroup(
					groupId);
			int originalTotalValue = Integer.parseInt(group
					.getAttributeValue(AAConsts.ATTR_TOTAL_CHILD));
			if (originalTotalValue == 2) {
				String[] objectIds = { groupId };
				deleteObjects(objectIds);
			} else {
				String currentTotalValue = String
						.valueOf(--originalTotalValue);
				group.setAttributeValue(AAConsts.ATTR_TOTAL_CHILD,
						currentTotalValue);
			}
		}
		String[] objectIds = getObjectIdsForDeleteAssortmentLine();
		try {
			MqlHelper.triggerOff();
			SurrogateObject.deleteObjects(objectIds);
		} finally {
			MqlHelper.triggerOn();
		}
	}

	/**
	 * Apply Data To Other Allocation
	 * 
	 * @param selectedItems
	 * @param contents
	 */
	public void applyDataToOtherAllocationProcess(
			String[] selectedItems, String contents) {
		List<String> contentList = Arrays.asList(contents.split(","));
		boolean applyDropDate = contentList.contains("7");
		boolean applyShipMode = contentList.contains("5");
		boolean applyFinalDPC = contentList.contains("6");
		boolean applyPlannedSupplier = contentList.contains("0");
		boolean applyPlannedUnitCost = contentList.contains("1");
		boolean applyEarlyTNA = contentList.contains("8");

		SurrogateObject dropDateObj = null;
		SurrogateObject desObj = null;
		String shipMode = null;
		SurrogateObject plannedUnitCostObj = null;
		String tnaInfoId = null;
		ArrayList selectList = new ArrayList();
		final String SELECT_DROP_DATE_ID = (new ExpressionBuilder()).from(
				AAConsts.REL_ALLOCATION_DROP_DATE).to().id().toString();
		final String SELECT_DES_ID = (new ExpressionBuilder()).from(
				AAConsts.REL_SELECTED_FINAL_DESTINATION).to().id().toString();
		final String SELECTED_SHIP_MODE = (new ExpressionBuilder()).attribute(
				AAConsts.ATTR_SHIP_MODE).toString();
		final String SELECT_PLANNED_UNIT_COST_ID = (new ExpressionBuilder())
				.from(AAConsts.REL_PLANNED_SUPPLIER_UNIT_COST).to().id()
				.toString();
		final String SELECT_EARLY_TNA_INFO_ID = (new ExpressionBuilder())
				.from(AAConstants.REL_EARLY_TNA_ASSORTMENT_ALLOCATION).to()
				.id().toString();
		selectList.add(SELECT_DROP_DATE_ID);
		selectList.add(SELECT_DES_ID);
		selectList.add(SELECTED_SHIP_MODE);
		selectList.add(SELECT_PLANNED_UNIT_COST_ID);
		selectList.add(SELECT_EARLY_TNA_INFO_ID);

		Map orignalAADates = this.getData(selectList);
		String dropDateId = (String) orignalAADates.get(selectList.get(0));
		String desId = (String) orignalAADates.get(selectList.get(1));
		shipMode = (String) orignalAADates.get(selectList.get(2));
		String plannedUnitCostId = (String) orignalAADates.get(selectList
				.get(3));
		tnaInfoId = (String) orignalAADates.get(SELECT_EARLY_TNA_INFO_ID);

		for (String element : selectedItems) {
			CurrentAssortmentAllocation caa = new CurrentAssortmentAllocation(
					element);
			if (applyFinalDPC) {
				desObj = new SurrogateObject(desId);
				caa.connectSelectedFinalDestination(desObj);
			}
			if (applyDropDate) {
				dropDateObj = new SurrogateObject(dropDateId);
				caa.connectAllocationDropDate(dropDateObj);
			}
			if (applyShipMode) {
				caa.setAttributeValue(AAConsts.ATTR_SHIP_MODE, shipMode);
			}
			if (applyPlannedSupplier && !applyPlannedUnitCost) {
				plannedUnitCostObj = new SurrogateObject(plannedUnitCostId);
				caa.connectPlannedSupplierUnitCost(plannedUnitCostObj);
			}

			if (applyEarlyTNA) {
				caa.connectTo(AAConstants.REL_EARLY_TNA_ASSORTMENT_ALLOCATION,
						new SurrogateObject(tnaInfoId));
			}
		}

	}

	/**
	 * Delete Allocation Action
	 */
	public void deleteAllocationLineWithSuperRight() {
		SuperProcess cml = new SuperProcess();
		cml.setAssortment(this);
		cml.setMethodName("deleteLine");
		cml.execute();
	}

	@Override
	public void deleteLine() {
		deleteAllocationLine();
	}

	/**
	 * Compare Allocation and Released Allocation
	 * 
	 * @param raa
	 * @param selectAttrList
	 * @return
	 */
	public boolean compareValueWithRAADiff(ReleasedAssortmentAllocation raa,
			List<String> selectAttrList) {
		Iterator it = selectAttrList.iterator();
		while (it.hasNext()) {
			String attr = (String) it.next();
			String orginalValue = raa.getData(attr);
			String currentValue = getData(attr);
			if (orginalValue != null && currentValue != null
					&& !orginalValue.equalsIgnoreCase(currentValue)) {
				return true;
			}

			if ((orginalValue != null && currentValue == null)
					|| (orginalValue == null && currentValue != null)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void releasedLine() {
		releasedAllocationProcess();
	}

	/**
	 * Return all allocation lines under same product and same product seasonal
	 * plan.
	 * 
	 * @param whereClause
	 * @param selectables
	 * @return
	 */
	public List<Map<String, String>> getRelatedAllocationUnderSameProductSeasonalPlan(
			String whereClause, String... selectables) {
		String objectTypePattern = AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION;
		String objectNamePattern = "*";
		String objectRevisionPattern = "*";
		String objectVaultPattern = "*";
		String objectWhere = "*";
		String objectWhereTmp = whereClause;
		String selectProjectSpaceId = null;
		String selectId = null;
		String projectSpaceId = "";
		String assortmentAllocationId = "";
		FilterCondition filterCondition = null;
		if (objectWhereTmp == null || objectWhereTmp.trim().length() == 0) {
			selectId = (new ExpressionBuilder()).from(
					AAConsts.REL_ASSORTMENT_ALLOCATION).to().id().toString();
			selectProjectSpaceId = (new ExpressionBuilder()).from(
					AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE).to().id()
					.toString();
			ArrayList tmpSelectables = new ArrayList();
			tmpSelectables.add(selectId);
			tmpSelectables.add(selectProjectSpaceId);
			Map result = getData(tmpSelectables);
			assortmentAllocationId = (String) result.get(selectId);
			projectSpaceId = (String) result.get(selectProjectSpaceId);
			filterCondition = new FilterCondition(selectId,
					ConditionOperator.EQUAL, assortmentAllocationId);
			filterCondition.addCondition(LogicalOperator.AND,
					new FilterCondition(selectProjectSpaceId,
							ConditionOperator.EQUAL, projectSpaceId));
			objectWhere = filterCondition.toString();
		} else {
			objectWhere = objectWhereTmp;
		}
		FindObject find = new FindObject(objectTypePattern, objectNamePattern,
				objectRevisionPattern, objectVaultPattern, objectWhere, selectables);
		List<Map<String, String>> result = find.getSelectableResults();
		return result;
	}

	/**
	 * Get Default Cost Type under same product seasonal plan
	 * 
	 * @param whereClause
	 * @return
	 */
	public String getDefaultCostTypeUnderSameProductSeasonalPlan(
			String whereClause) {
		String selectStatus = DomainConstants.SELECT_CURRENT;
		String selectId = DomainConstants.SELECT_ID;
		String selectCostType = new ExpressionBuilder().attribute(
				AAConsts.ATTR_COSTING_COST_TYPE).toString();
		String costType = null;
		List<Map<String, String>> relatedAllocation = getRelatedAllocationUnderSameProductSeasonalPlan(
				null, selectStatus, selectId, selectCostType);
		String status = "";
		String tmpCostType = "";
		for (Map<String, String> map : relatedAllocation) {
			status = map.get(selectStatus);
			tmpCostType = map.get(selectCostType);
			if (AAStates.RELEASED.getState().equals(status)) {
				costType = tmpCostType;
				break;
			} else {
				if (tmpCostType != null && tmpCostType.length() > 0
						&& costType == null) {
					costType = tmpCostType;
				}
			}
		}

		return costType;
	}

	/**
	 * Change Value and generated change record
	 * 
	 * @param raa
	 * @param actionName
	 * @param userId
	 * @param isReInstate
	 * @param isRelearse
	 */
	public void recordChangeAssortmentAllocation(
			ReleasedAssortmentAllocation raa, String actionName, String userId,
			boolean isReInstate, boolean isRelearse) {
		String selectCurrentState = DomainConstants.SELECT_CURRENT;
		List selectAttrList = new ArrayList();
		final String SELECT_SHIP_MODE_ATTR = (new ExpressionBuilder()).attribute(AAConsts.ATTR_SHIP_MODE).toString();
        final String SELECT_COST_TYPE = (new ExpressionBuilder()).attribute(AAConsts.ATTR_COSTING_COST_TYPE).toString();
		selectAttrList.add(SELECT_SHIP_MODE_ATTR);
        selectAttrList.add(SELECT_COST_TYPE);
		ExpressionBuilder finalDestinationBuilder = new ExpressionBuilder();
		finalDestinationBuilder.relationship(AAConsts.REL_SELECTED_FINAL_DESTINATION).to().name();
		selectAttrList.add(finalDestinationBuilder.toString());
		boolean isDiffSourcingInfo = compareValueWithRAADiff(raa, selectAttrList);

		List selectAttrList1 = new ArrayList();
		selectAttrList1.add(SELECT_SHIP_MODE_ATTR);
		boolean isDiffShipMode = compareValueWithRAADiff(raa, selectAttrList1);

		List selectAttrList2 = new ArrayList();
		ExpressionBuilder dropDateBuilder = new ExpressionBuilder();
		dropDateBuilder.relationship(AAConsts.REL_ALLOCATION_DROP_DATE).to().attribute(AAConstants.ATTR_DELIVERY_DATE1);
		selectAttrList2.add(dropDateBuilder.toString());
		boolean isDiffDropDate = compareValueWithRAADiff(raa, selectAttrList2);

		String latestTimestamp = new MatrixDateFormat().formatCurrentTime();
		raa.setAttributeValue(AAConsts.ATTR_LATEST_RELEASED_TIMESTAMP,
				latestTimestamp);
		raa.bringSizeDataFromOriginalAA(this);

		List ids = new ArrayList();
		ids.add(DomainConstants.SELECT_ID);
		ids.add(selectCurrentState);
		ids.add(DomainConstants.SELECT_POLICY);
		List OrderInfo = raa.getAssortmentOrder(ids, null);
		int nSize = OrderInfo.size();
		String[] OrderIds = new String[nSize];
		for (int i = 0; i < nSize; ++i) {
			Map element = (Map) OrderInfo.get(i);
			OrderIds[i] = (String) element.get(DomainConstants.SELECT_ID);
		}
		Map map = null;
		String selectSplitId = (new ExpressionBuilder()).to(AOConsts.REL_ASSORTMENT_ORDER_SPLIT_LINES).from().id().toString();
		ObjectInfoRetriever oir = new ObjectInfoRetriever(OrderIds);
		List tmpRes = oir.getData(new String[] { selectSplitId });
		String currentState = "";

		String measurementChartIdSel = new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_MEASUREMENT_CHART).to().id().toString();
		String measurementChartId = raa.getData(measurementChartIdSel);

		raa.bringConnectionFromOriginalAA(this);
		for (int i = 0; i < nSize; ++i) {
			map = (Map) OrderInfo.get(i);
			Map splitMap = (Map) tmpRes.get(i);
			currentState = (String) map.get(DomainConstants.SELECT_CURRENT);

			CurrentAssortmentOrder orderLine = new CurrentAssortmentOrder(
					OrderIds[i]);
			orderLine.bringSizeDataFromReleasedAA(this, measurementChartId);

			if (isDiffShipMode) {
				orderLine.feedbackLadingPort();
			}
			if (isDiffSourcingInfo) {
				orderLine.disconnectProductionSupplierUnitCost();
				orderLine.disconnectProductionLandedUnitCost();
			}
			if (isDiffShipMode || isDiffDropDate || isDiffSourcingInfo) {
				orderLine.feedbackACDate();
			}

			String splitLinesId = (String) splitMap.get(selectSplitId);
			AssortmentOrderGroup group = new AssortmentOrderGroup(splitLinesId);
			if (actionName.equals("ReleasedLine")) {
				if (currentState.equals(AOStates.PENDING_CANCEL.getState())
						&& isReInstate) {
					orderLine.setPolicy(AOStates.IN_PROCESS.getPolicy());
					orderLine.setState(AOStates.IN_PROCESS.getState());
				} else if (currentState.equals(AOStates.CANCELLED.getState())
						&& isReInstate) {
					orderLine.setPolicy(AOStates.IN_PROCESS.getPolicy());
					orderLine.setState(AOStates.IN_PROCESS.getState());
	                group.updateTotalActiveChild(true);
				} else if (currentState.equals(AOStates.RELEASED.getState())) {
					orderLine.setState(AOStates.IN_PROCESS.getState());
					group.updateTotalReleasingChild(false);
				}
				CurrentAOBOM cAOBOM = new CurrentAOBOM(OrderIds[i]);
				cAOBOM.setCurrentUserName(userId);
				cAOBOM.setReleasingAssortment(isRelearse);
				cAOBOM.refreshBOM();

			} else if (actionName.equals("CancelLine")) {
				if (!currentState.equals(AOStates.CANCELLED.getState())) {
					orderLine
							.setPolicy(AOConsts.POLICY_CANCELLED_ASSORTMENT_ORDER);
	                
	                orderLine.setState(AOStates.PENDING_CANCEL.getState());
					orderLine.setAttributeValue(AOConsts.ATTR_HAS_PROMOTED, "true");

				}
			}
		}

	}

	/**
	 * Cancel BMC Check in Allocation
	 * 
	 * @param caa
	 */
	public void cancelBMCRecordInAllocaion(SurrogateObject caa) {
		(new ExpressionBuilder())
				.from(BMCConsts.REL_ASSORTMENT_BMC_DETAIL).to().id();

		List busSelect = new ArrayList();
		busSelect.add(DomainObject.SELECT_ID);

		List bmcDetailList = caa.getRelatedObjects(
				BMCConsts.REL_ASSORTMENT_BMC_DETAIL,
				BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL, false, true, 1,
				busSelect, null, "", "", "", "", null);

		String bmcDetailId = null;
		SurrogateObject bmcDetail = null;
		if (bmcDetailList != null) {
			int size = bmcDetailList.size();
			for (int i = 0; i < size; i++) {
				bmcDetailId = (String) ((Map) bmcDetailList.get(i))
						.get(DomainObject.SELECT_ID);
				bmcDetail = new SurrogateObject(bmcDetailId);
				bmcDetail
						.setPolicy(BMCConsts.POLICY_CANCELLED_ASSORTMENT_BMC_DETAIL);
				bmcDetail.setState(BMCStates.CANCEL.getState());
			}
		}
	}

	public boolean hasNoDemandLineAssociateToAO() {
		String objectId = null;
		List busSelectList = new ArrayList();
		busSelectList.add(DomainConstants.SELECT_ID);
		Map orderConfirmation = getReleasedAssortmentAllocation(
				busSelectList, null);
		if (orderConfirmation == null) {
			objectId = "";
		} else {
			objectId = (String) orderConfirmation
					.get(DomainConstants.SELECT_ID);
		}
		if (objectId.length() == 0) {
			return true;
		}
        ReleasedAssortmentAllocation raa = new ReleasedAssortmentAllocation(objectId);
		String selectInverseCategoryName = (new ExpressionBuilder()).from(AOConsts.REL_RELEASED_ASSORTMENT_ORDER)
				.toString();
		FilterCondition fc = new FilterCondition(selectInverseCategoryName, ConditionOperator.EQUAL, "True");
		ArrayList selectList = new ArrayList();
		selectList.add(DomainObject.SELECT_ID);
        ImpersonateRunner runner = new SuperDataGetAOList(raa, fc.toString());
		List AOInfo = (List) runner.execute();
		if (AOInfo == null || AOInfo.size() == 0) {
			return true;
		}

		String selectBMCRel = (new ExpressionBuilder())
				.to(BMCConsts.REL_BMC_ASSORTMENT_LINE).toString();
		FilterCondition orderBMCFC = new FilterCondition(selectBMCRel, ConditionOperator.EQUAL, "True");
		Iterator it = AOInfo.iterator();
		while (it.hasNext()) {
			Map element = (Map) it.next();
			objectId = (String) element.get(DomainConstants.SELECT_ID);
			AssortmentOrder cAO = new CurrentAssortmentOrder(objectId);
			List orderBMCInfo = cAO.getAssortmentBMCDetail(busSelectList, null, orderBMCFC.toString());
			if (orderBMCInfo == null || orderBMCInfo.size() == 0) {
				return true;
			}

		}
		return false;
	}

    private class SuperDataGetAOList extends AbstractSuperUserOperation {

		public List<String> selectableItems = null;
		public String whereCondition = null;
        public ReleasedAssortmentAllocation raa = null;

        public SuperDataGetAOList(ReleasedAssortmentAllocation raa, String whereCondition) {
			this.whereCondition = whereCondition;
            this.raa = raa;
		}

		public List<String> getSelectableItems() {
			selectableItems = new ArrayList<String>();
			selectableItems.add(DomainObject.SELECT_ID);
			return selectableItems;
		}

		public Object doAction() {
			return raa.getAssortmentOrder(this.getSelectableItems(),
					null, this.whereCondition);
		}
	}

    /**
     * Builds the dimension filter map (customer choice, size, channel) for this
     * allocation line.
     * 
     * @return
     */
    public HashMap<String, String> getAllocationFilterMap() {
        List selectable = new ArrayList();
        selectable.add("id[connection]");
        List selectables = new ArrayList();
        selectables.add(DomainConstants.SELECT_ID);
        selectables.add(DomainConstants.SELECT_TYPE);
        selectables.add(DomainConstants.SELECT_ATTRIBUTE_SEQUENCE_ORDER);

        Map channelReturnMap = this.getAllocationChannel(selectables, selectable);
        Map ccReturnMap = this.getAllocationCustomerChoice(selectables, selectable);
        List sizeList = this.getAssortmentQuantityBySize(selectables, selectable);
        Map allocationReturnMap = getAssortmentAllocation(selectables, selectable);
        String allocationId = allocationReturnMap.get(DomainConstants.SELECT_ID).toString();
        String channelId = "";
        String ccId = "";
        StringBuffer sizeIdBuffer 	 = new StringBuffer();
        String sizeId = "";
        String productSizeMapping = "";
        String locationId = "";

        channelId = channelReturnMap.get(DomainConstants.SELECT_ID).toString();
        ccId = ccReturnMap.get(DomainConstants.SELECT_ID).toString();
        for (int i = 0; i < sizeList.size(); i++) {
            sizeIdBuffer.append(((Map) sizeList.get(i)).get(DomainConstants.SELECT_ID));
            if ( i < (sizeList.size()-1) ) {
                sizeIdBuffer.append(",");
            }
        }
        sizeId = sizeIdBuffer.toString();

        StringList dimList = CFFUtil.getAllDimensionFilters(RunningState.getContext(), allocationId);
        StringBuffer dimListBuffer = new StringBuffer();

        for (int i = 0; i < dimList.size(); i++) {
            dimListBuffer.append((Object) dimList.get(i));
            if ( i < (dimList.size()-1) ) {
            	dimListBuffer.append(";");
            }
        }

        dimListBuffer.toString();
        HashMap conditionMap = new HashMap();
        String dimName = "";
        for ( int z = 0; z < dimList.size(); z++ ) {
            dimName = (String)dimList.get(z);

            if ( dimName.equals("CustomerChoice") ) {
            	if(!"".equals(ccId.trim())){
					conditionMap.put(dimName, ccId);
            	}
            } else if ( dimName.equals("Size") ) {
            	if(!"".equals(sizeId.trim())){
					conditionMap.put(dimName, sizeId);
            	}
            } else if ( dimName.equals("Channel") ) {
            	if(!"".equals(channelId.trim())){
					conditionMap.put(dimName, channelId);
            	}
        	}
		}
        conditionMap.put("SizeCategory", "ALL");

        return conditionMap;
    }
}
