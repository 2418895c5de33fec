package com.calnera.apps.app.assortment.ordering;

import com.calnera.apps.app.assortment.ACDate;
import com.calnera.apps.app.assortment.Assortment;
import com.calnera.apps.app.assortment.RetrieveSuperData;
import com.calnera.apps.app.assortment.TradePointDate;
import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.CurrentAssortmentAllocation;
import com.calnera.apps.app.assortment.allocation.ReleasedAssortmentAllocation;
import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.bom.CurrentAOBOM;
import com.calnera.apps.app.assortment.bom.ReleasedAOBOM;
import com.calnera.apps.app.assortment.ordering.ps.CurrentAssortmentOrderPack;
import com.calnera.apps.app.assortment.ordering.ps.CurrentAssortmentOrderSet;
import com.calnera.apps.app.assortment.ordering.ps.ReleasedAssortmentOrderPack;
import com.calnera.apps.app.assortment.ordering.ps.ReleasedAssortmentOrderSet;
import com.calnera.apps.app.assortment.ps.AssortmentSubProduct;
import com.calnera.apps.app.assortment.xmodule.tna.ReinstateProductionTnADataService;
import com.calnera.apps.app.assortment.xmodule.tna.RetrieveTnARelatedTnAEventDateQuery;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.mql.MqlHelper;
import com.calnera.apps.app.core.security.UserProfile;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.vc.VCConsts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CurrentAssortmentOrder extends AbstractCurrentAssortmentOrder implements Serializable, Assortment {
	private static final long serialVersionUID = 20081204L;

	public CurrentAssortmentOrder() {
		super();
	}

	public CurrentAssortmentOrder(String objectId) {
		super(objectId);
	}

	public CurrentAssortmentOrder(SurrogateObject o) {
		super(o.getObjectId());
	}

	@Override
	public void cancelLine() {
		cancelAssortmentOrderLine();
	}

	@Override
	public void deleteLine() {

	}

	/**
	 * When spliting a line, add a few properties to clone.
	 * 
	 * @param sourceOrderLine
	 */
	public void splitAssortmentOrderLine(String sourceOrderLine,String owner) {
		if ((sourceOrderLine != null) && (sourceOrderLine.length() != 0)) {
			CurrentAssortmentOrder ao = new CurrentAssortmentOrder(sourceOrderLine);
			String attrBomRefreshTimestamp = new ExpressionBuilder().attribute(AOConstants.ATTR_BOM_REFRESH_TIMESTAMP);
			List select = new ArrayList();
			String groupIdKey = new ExpressionBuilder().to(AOConsts.REL_ASSORTMENT_ORDER_SPLIT_LINES).from().id().toString();
			String stateKey = "current";
			String dcDateKey = new ExpressionBuilder().attribute(AOConsts.ATTR_DC_DATE).toString();
			String refreshTimeKey = new ExpressionBuilder().attribute(AOConsts.ATTR_REFRESH_TIMESTAMP).toString();
			String tradePointKey = new ExpressionBuilder().attribute(AOConsts.ATTR_TRADE_POINT).toString();
			String allocationKey = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to().id().toString();
			String packCountKey = new ExpressionBuilder().attribute(AAConstants.ATTR_PACK_COUNT);
			
			select.add(groupIdKey);
			select.add(stateKey);
			select.add(dcDateKey);
			select.add(refreshTimeKey);
			select.add(tradePointKey);
			select.add(allocationKey);
			select.add(attrBomRefreshTimestamp);
			select.add(packCountKey);
			
			Map info = ao.getData(select);
			String splitLinesGroupId = (String) info.get(groupIdKey);
			String stateValue = (String) info.get(stateKey);
			String allocationId = (String) info.get(allocationKey);
			
			// if the state of the sourceOrder is "Preliminary", "In Process" or "Released".
			// copy refresh timestamp
			if (stateValue.equals(AOStates.PRELIMINARY.getState())
					|| stateValue.equals(AOStates.IN_PROCESS.getState())
					|| stateValue.equals(AOStates.RELEASED.getState())) {
				Map attrMap = new HashMap();
				attrMap.put(AOConsts.ATTR_DC_DATE, info.get(dcDateKey));
				attrMap.put(AOConsts.ATTR_REFRESH_TIMESTAMP, info.get(refreshTimeKey));
				attrMap.put(AOConstants.ATTR_BOM_REFRESH_TIMESTAMP, info.get(attrBomRefreshTimestamp));
				
				createAssortmentOrderLine(attrMap);
				
				String sourceLineid = this.getId();
				
				
				boolean isPackAssortments = ao.isPackAssortment();
				boolean isSetAssortment = ao.isSetAssortment();
				if (isPackAssortments) {
					addPackAndSetInterface(sourceLineid, AAConstants.INTERFACE_ASSORTMENT_PACK);
					setAttributeValue(AAConstants.ATTR_PACK_COUNT, (String)info.get(packCountKey));
				}else if(isSetAssortment){
					addPackAndSetInterface(sourceLineid, AAConstants.INTERFACE_ASSORTMENT_SET);
				}
				
				AssortmentOrderGroup group = new AssortmentOrderGroup(splitLinesGroupId);
				connectAssortmentOrderSplitLines(group);
				ReleasedAssortmentAllocation old=new ReleasedAssortmentAllocation(allocationId);
				connectAssortmentOrder(old);
				// re-index this group
				group.updateMaxSortSequence(true);
				group.updateTotalActiveChild(true);
				group.updateTotalChild(true);
				updateRelAssortmentOrderAttribute(group);

				bringConnectionFromOriginalAO(ao, AOConsts.REL_FG_FACILITY,
						AOConsts.REL_FG_SUPPLIER,
						AOConsts.REL_PRODUCTION_LANDED_UNIT_COST,
						AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST);

				bringSizeDataFromOriginalAO(ao, false);
				setOwner(owner);
				CurrentAOBOM bom = new CurrentAOBOM(this.getObjectId());
				bom.createBOMFromAssortment(allocationId);
				
				if (isPackAssortments ||isSetAssortment) {
					(isPackAssortments ? new CurrentAssortmentOrderPack(this)
							: new CurrentAssortmentOrderSet(this)).copyAssortmentSubProductDetail(ao, false);
				}
				
			}
		}
	}

	public void createAssortmentOrder(String allocationId,String owner) {
		if ((allocationId != null) && (allocationId.length() != 0)) {
			CurrentAssortmentAllocation cac = new CurrentAssortmentAllocation(allocationId);
			String allocationKey = new ExpressionBuilder().from(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION).to().id().toString();
			String allocationid = cac.getData(allocationKey);
			if ((allocationid != null) && (allocationid.length() != 0)) {
				// only get data when there is a related allocation
				ReleasedAssortmentAllocation allocation = new ReleasedAssortmentAllocation(allocationid);
				List select = new ArrayList();
				String orderKey = new ExpressionBuilder().to(AOConsts.REL_ASSORTMENT_ORDER).toString();
				String timeKey = new ExpressionBuilder().attribute(AOConsts.ATTR_LATEST_RELEASED_TIMESTAMP).toString();
				String allocatedQuantityKey = new ExpressionBuilder().attribute(
						AAConsts.ATTR_ALLOCATION_QTY).toString();
				String divisionDepartmentKey = new ExpressionBuilder().from(AAConsts.REL_SELECTED_POA_SOURCING_DIVISION_DEPARTMENT)
						.to().id().toString();

				select.add(orderKey);
				select.add(timeKey);
				select.add(allocatedQuantityKey);
				select.add(divisionDepartmentKey);

				Map attrs = allocation.getData(select);
				boolean hasOrder = Boolean.parseBoolean((String) attrs.get(orderKey));

				String divisionDepartmentId = (String) attrs.get(divisionDepartmentKey);
				
				if (!hasOrder) {
					AssortmentOrderGroup group = new AssortmentOrderGroup();
					group.createAssortmentOrderGroupLine(new HashMap());
					group.updateMaxSortSequence(true);
					group.updateTotalActiveChild(true);
					group.updateTotalChild(true);

					group.connectAssortmentOrderGroup(allocation);
					group.setAttributeValue(AOConsts.ATTR_FIRST_LINE_SORT_SEQUENCE, "1");

					Map attrMap = new HashMap();
					attrMap.put(AOConsts.ATTR_REFRESH_TIMESTAMP, attrs.get(timeKey));
					attrMap.put(AOConsts.ATTR_HAS_PROMOTED, "false");
					attrMap.put(AOConsts.ATTR_ALLOCATED_QTY, attrs.get(allocatedQuantityKey));


					createAssortmentOrderLine(attrMap);
					//add owner
					if(owner !=null && owner.length()>0){
                        this.setOwner(owner);
					}
					connectAssortmentOrderSplitLines(group);
					
					if((divisionDepartmentId != null) && (divisionDepartmentId.length() > 0)) {
						SurrogateObject obj = new SurrogateObject(divisionDepartmentId);
						connectSelectedPOASourcingDivisionDepartment(obj);
					}

					connectAssortmentOrder(allocation);

					updateRelAssortmentOrderAttribute(group);

					bringSizeDataFromOriginalAO(allocation,true);
					
					CurrentAOBOM bom = new CurrentAOBOM(this.getObjectId());
					bom.setCurrentUserName(owner);
					bom.createBOMFromAssortment(allocationid);

					// bring these attributes to AssortmentBMCDetail
					bringDefaultValueToAssortmentBMCDetail();
				}
			}
		}
	}
	/**
	 * Bring AC date, greige commit due date and color commit due date to AssortmentBMCDetail by default.
	 */
	public void bringDefaultValueToAssortmentBMCDetail(){
		String acdatePath = new ExpressionBuilder().to(BMCConsts.REL_ASSORTMENT_BMC_CLONE).from().to(BMCConsts.REL_ASSORTMENT_BMC_CLONE).from().id().toString();
		String acDateAttr = new ExpressionBuilder().to(BMCConsts.REL_ASSORTMENT_BMC_CLONE).from().to(BMCConsts.REL_ASSORTMENT_BMC_CLONE).from().attribute(BMCConsts.ATTR_ACDATE).toString();
		String greigeCmtDuePath = new ExpressionBuilder().to(BMCConsts.REL_ASSORTMENT_BMC_CLONE).from().to(BMCConsts.REL_ASSORTMENT_BMC_CLONE).from().attribute(BMCConsts.ATTR_GREIGE_COMMIT_DUE_DATE).toString();
		String colorCmtDuePath = new ExpressionBuilder().to(BMCConsts.REL_ASSORTMENT_BMC_CLONE).from().to(BMCConsts.REL_ASSORTMENT_BMC_CLONE).from().attribute(BMCConsts.ATTR_COLOR_COMMIT_DUE_DATE).toString();

		List selectList = new ArrayList();
		selectList.add("id");
		selectList.add(acdatePath);
		selectList.add(acDateAttr);
		selectList.add(greigeCmtDuePath);
		selectList.add(colorCmtDuePath);

		List<Map> results = getRelatedObjects(BMCConsts.REL_ASSORTMENT_BMC_DETAIL, BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL, false, true, 1, selectList, null, "", "", "", "", null);
		if(results!=null && results.size()>0){
			AssortmentBMCDetail bmc = null;
			for(Map map : results){
				String bmcDetailId = (String)map.get("id");
				Map leadtimeAttrMap = new HashMap();
				leadtimeAttrMap.put(BMCConsts.ATTR_ACDATE, map.get(acDateAttr));
				leadtimeAttrMap.put(BMCConsts.ATTR_GREIGE_COMMIT_DUE_DATE, map.get(greigeCmtDuePath));
				leadtimeAttrMap.put(BMCConsts.ATTR_COLOR_COMMIT_DUE_DATE, map.get(colorCmtDuePath));
				bmc = new AssortmentBMCDetail(bmcDetailId);
				if(!bmc.isConnectedFabricTrim()) continue;
				if(bmc.allowGenerateBMC()){
					bmc.setLeadTime(leadtimeAttrMap);
					bmc.setMaterialLadingPort();
				}
			}
		}
	}

	/**
	 * Update the PO attribute sort sequence after re-add a order line to
	 * AssortmentOrderGroup.
	 * 
	 */
	public void updateRelAssortmentOrderAttribute(AssortmentOrderGroup group) {
		// get the attr for the group.
		String sortSequence = group.getAttributeValue(AOConsts.ATTR_MAXIMUM_SORT_SEQUENCE);
		// getData to index this line
		String relKey = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).id().toString();
		String relId = getData(relKey);
		if (relId != null && relId.length() > 0) {
			SurrogateRelationship rel = new SurrogateRelationship(relId);
			rel.setAttributeValue(AOConstants.ATTR_SORT_SEQUENCE,sortSequence);
		}
	}

	public void createAssortmentOrderLine(Map<String, String> attrs) {
		try {
			create("type_CurrentAssortmentOrder", "policy_AssortmentOrder", "", "", "", "", attrs);
		} catch (FrameworkException e) {
			LogUtil.error(AAConsts.PACKAGE_NAME, e.toString(), e);
			
			throw new FrameworkException(e);
		}
	}

	public void cancelAssortmentOrderLines() throws Exception {
		setPolicy(AOStates.CANCELLED.getPolicy());
		setState(AOStates.CANCELLED.getState());

		cancelAssortmentBMCDetail();
	}
	
	/**
	 * When cancel a line , the allocation quantity will be zero. <br>
	 * And the has promoted will be true. <br>
	 */
	public void cancelAssortmentOrderLine() {
		// allocation line/has promoted
		setAttributeValue(AOConsts.ATTR_ALLOCATED_QTY, "0");
		setAttributeValue(AOConsts.ATTR_HAS_PROMOTED, "TRUE");
		List attrSelect = new ArrayList();
		attrSelect.add("id");
		attrSelect.add("name");
		List relSelect = new ArrayList();
		relSelect.add("id[connection]");
		
		// check if there is a relAssortmentOrderSize. ie. the quantity by size.
		List ayResults = getAssortmentQuantityBySize(attrSelect, relSelect);
		// update this connection
		if (ayResults != null && ayResults.size() > 0) {
			for (Iterator it = ayResults.iterator(); it.hasNext();) {
				Map nextMap = (Map) it.next();
				
				String nextRelId = (String) nextMap.get("id[connection]");
				// cancel the quantity,set to zero.
				SurrogateRelationship rel = new SurrogateRelationship(nextRelId);
				rel.setAttributeValue(AOConstants.ATTR_QTY_BY_SIZE, "0");
			}
		}
		// if this line with sub
		List subProducts = getAssortmentSubProduct(attrSelect, relSelect);
		for (Iterator it = subProducts.iterator(); it.hasNext();) {
			Map nextMap = (Map) it.next();
			String nextId = (String) nextMap.get("id");
			AssortmentSubProduct subProduct = new AssortmentSubProduct(nextId);
			// check if there is a relASP.get the qty by size.
			List lastResult = subProduct.getAssortmentQuantityBySize(attrSelect,
					relSelect);
			// update this connection
			if (lastResult != null && lastResult.size() > 0) {
				for (Iterator itSub = lastResult.iterator(); itSub.hasNext();) {
					Map lastMap = (Map) itSub.next();
					String lastId = (String) lastMap.get("id[connection]");
					// cancel the quantity,set to zero.
					SurrogateRelationship rel = new SurrogateRelationship(lastId);
					rel.setAttributeValue(AOConstants.ATTR_QTY_BY_SIZE, "0");
				}
			}
		}
		// get the group.
		String groupKey = new ExpressionBuilder().to(AOConsts.REL_ASSORTMENT_ORDER_SPLIT_LINES).from().id().toString();
		String groupId = getData(groupKey);
		AssortmentOrderGroup group = new AssortmentOrderGroup(groupId);
		group.updateTotalActiveChild(false);
		// find all BMC detail related to this order,and update their policy
		cancelAssortmentBMCDetail();
	}

	public void reinstateAssortmentOrderLines(List<String> ids) throws Exception {
		String stateKey = "current";
		String groupIdKey = new ExpressionBuilder().to(AOConsts.REL_ASSORTMENT_ORDER_SPLIT_LINES).from().id().toString();
		String relIdKey = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to().id().toString();
		String[] selectable = {stateKey, groupIdKey, relIdKey };
		int size = ids.size();
		String[] objectIds = ids.toArray(new String[size]);
		ObjectInfoRetriever retr = new ObjectInfoRetriever(objectIds);
		List results = retr.getData(selectable);

		for (int i = 0; i < size; i++) {
			Map result = (Map) results.get(i);
			CurrentAssortmentOrder line = new CurrentAssortmentOrder(objectIds[i]);
			String state = (String) result.get(stateKey);
			// change the policy
			line.setPolicy(AOStates.IN_PROCESS.getPolicy());
			line.setState(AOStates.IN_PROCESS.getState());
			// update total active child
			if (state.equals(AOStates.CANCELLED.getState())) {
				// get the group id
				String groupId = (String) result.get(groupIdKey);

				AssortmentOrderGroup group = new AssortmentOrderGroup(groupId);
				group.updateTotalActiveChild(true);
				// remove the connection of size.
				List elementList = new ArrayList();
				elementList.add("id");
				elementList.add("name");
				List relSelect = new ArrayList();
				relSelect.add("id[connection]");
				List ayResults = line.getAssortmentQuantityBySize(elementList,
						relSelect);
				if (ayResults != null && ayResults.size() > 0) {
					String[] relIds = new String[ayResults.size()];
					int index = 0;
					for (Iterator it = ayResults.iterator(); it.hasNext();) {
						Map map = (Map) it.next();
						String id = (String) map.get("id[connection]");
						relIds[index++] = id;
					}
					SurrogateRelationship.disconnect(relIds);
				}

				String pogId = (String) result.get(relIdKey);
				Map boughtSize = line.connectParentLevelSizes(pogId, false);

				boolean isPack = line.isSetAssortment() || line.isPackAssortment();
				if (isPack) {
					line.disconnectAllSubProductSize();
					List attrs = line.getAssortmentSubProduct(elementList, null);
					for (Iterator it = attrs.iterator(); it.hasNext();) {
						Map next = (Map) it.next();
						String subId = (String) next.get("id");
						AssortmentSubProduct subProduct = new AssortmentSubProduct(subId);
						// get the subProduct Size Map.
						// get the id of the order sub product first.
						String relASPOPKey = new ExpressionBuilder().to(AAConstants.REL_ASSORTMENT_ORDER_SUB_PRODUCT).from().id().toString();
						String relIdOPASP = subProduct.getData(relASPOPKey);
						AssortmentSubProduct subOrder = new AssortmentSubProduct(relIdOPASP);
						List subSizeMap = (List)subOrder.getSubProductSizeMapping();
						subProduct.connectSubProductLevelSizes(subSizeMap,
								boughtSize, false);
					}
				}
				// reinstate the BMC detail
				reinstateAssortmentBMCDetail(line);
				ReinstateProductionTnADataService reinstateProductionTnADataService = new ReinstateProductionTnADataService(line);
				reinstateProductionTnADataService.execute();
			}
		}
	}
	
	/**
	 * Bring the latest released timestamp back to the lines and reset their BOM refresh timestamps.
	 * 
	 */
	public void dismissAlertAssortmentOrderLines(List<String> ids){
		String latestReleasedTimeStamp = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to().attribute(AAConsts.ATTR_LATEST_RELEASED_TIMESTAMP).toString();
		String ids2 = new ExpressionBuilder().from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).to().id().toString();
		String[] selectable = {"id",latestReleasedTimeStamp,ids2};
		ObjectInfoRetriever retriever = new ObjectInfoRetriever(ids.toArray(new String[0]));
		List mapList = retriever.getData(selectable);
		for(Iterator it=mapList.iterator();it.hasNext();){
			Map m = (Map) it.next();
			String objectId = (String)m.get("id");
			CurrentAssortmentOrder order = new CurrentAssortmentOrder(objectId);
			String timeStamp = (String)m.get(latestReleasedTimeStamp);
			String spId = (String)m.get(ids2);
			order.setAttributeValue(AOConsts.ATTR_REFRESH_TIMESTAMP, timeStamp);
			order.setAttributeValue(AOConstants.ATTR_BOM_REFRESH_TIMESTAMP, UtilHelper.getServerCurrentTime());
			if(spId==null) continue;
			String[] spIds = spId.split("\u0007");
			for(String id : spIds){
				AssortmentSubProduct asp = new AssortmentSubProduct(id);
				asp.setAttributeValue(AOConstants.ATTR_BOM_REFRESH_TIMESTAMP, UtilHelper.getServerCurrentTime());
			}
		}
	}

	public void deleteAssortmentOrderLine() {
		String groupKey = new ExpressionBuilder().to(AOConsts.REL_ASSORTMENT_ORDER_SPLIT_LINES).from().id().toString();
		String groupId = getData(groupKey);
		AssortmentOrderGroup group = new AssortmentOrderGroup(groupId);
		// a cancelled line is no longer counted as active
		if (!getData("current").equals(AOStates.CANCELLED.getState())) {
			group.updateTotalActiveChild(false);
		}
		group.updateTotalChild(false);
		String[] deleteIds = getObjectIdsForDeleteAssortmentLine();
		MqlHelper.triggerOff();
		try {
			SurrogateObject.deleteObjects(deleteIds);
		} finally {
			MqlHelper.triggerOn();
		}
	}

	public void applyCostingToAOLine(String[] ids, String data) {
		boolean shouldUpdateISC = Arrays.asList(data.split(",")).contains("1");
		// first get related LUC/SUC.
		List attrs = new ArrayList();
		attrs.add("id");

		SurrogateObject suc = null;
		String sucId = "";
		SurrogateObject sup = null;
		String lucId = "";
		SurrogateObject fac = null;
		String countryOfOriginSelect = "";
		String supExp = new ExpressionBuilder().relationship(AOConsts.REL_FG_SUPPLIER).toString();
		String facilityExp = new ExpressionBuilder().relationship(AOConsts.REL_FG_FACILITY).toString();
		List selectable = new ArrayList();
		selectable.add(supExp);
		selectable.add(facilityExp);

		Map result = this.getData(selectable);

		Map oSuc = getProductionSupplierUnitCost(attrs, null);
		if ((oSuc != null) && (oSuc.size() > 0)) {
			sucId = (String) oSuc.get("id");
			suc = new SurrogateObject(sucId);
			countryOfOriginSelect = suc.getAttributeValue(SUCConstants.ATTR_COUNTRY_OF_ORIGIN);
			Map oSup = suc.getRelatedObject(SUCConstants.REL_FG_SUPPLIER,true, attrs, null);
			if ((oSup != null) && (oSup.size() > 0)) {
				String supId = (String) oSup.get("id");
				sup = new SurrogateObject(supId);
				// connect the supplier to this assortment order if none is connected
				String connectedSup = (String) result.get(supExp);
				if (!Boolean.parseBoolean(connectedSup)) {
					this.connectFGSupplier(sup);
				}
			}
			// update facility.
			Map oFac = suc.getRelatedObject(SUCConstants.REL_FG_FACILITY,true, attrs, null);
			if ((oFac != null) && (oFac.size() > 0)) {
				String facId = (String) oFac.get("id");
				fac = new SurrogateObject(facId);
				String connectedFac = (String) result.get(facilityExp);
				if (!Boolean.parseBoolean(connectedFac)) {
					this.connectFGFacility(fac);
				}
				// need to get lading from facility
				returnLadingPort(fac, attrs);
			}
		}
		Map oLuc = getProductionLandedUnitCost(attrs, null);
		if ((oLuc != null) && (oLuc.size() > 0)) {
			lucId = (String) oLuc.get("id");
		}

		Map relLineToLading = new HashMap();
		for (int i = 0; i < ids.length; i++) {
			CurrentAssortmentOrder line = new CurrentAssortmentOrder(ids[i]);
			// connect luc/suc
			if (sucId != null && sucId.length() > 0) {
				line.disconnectProductionSupplierUnitCost();
				line.connectProductionSupplierUnitCost(suc);
			}
			if (shouldUpdateISC && lucId != null && lucId.length() > 0) {
				line.disconnectProductionLandedUnitCost();
				line.connectProductionLandedUnitCost(new SurrogateObject(lucId));
			}
			// update supplier
			line.disconnectFGSupplier();
			if (sup != null) {
				line.connectFGSupplier(sup);
			}
			// update facility
			line.disconnectFGFacility();
			if (fac != null) {
				line.connectFGFacility(fac);
				line.feedbackLadingPort(fac, relLineToLading);
			}

			if (countryOfOriginSelect != null && countryOfOriginSelect.length() > 0) {
				line.setAttributeValue(SUCConstants.ATTR_COUNTRY_OF_ORIGIN, countryOfOriginSelect);
			}
			line.feedbackACDate();
		}
	}
	
	/**
	 * Apply the finished goods supplier and, if requested, the factory of this line to the given lines.
	 * 
	 * @param ids
	 * @param th
	 */
	public void applySupplierFactoryToAOLine(String[] ids, String th) {

		boolean shouldUpdateFactory = Arrays.asList(th.split(",")).contains("3");
		Map relLineToLading = new HashMap();
		
		List attrs = new ArrayList();
		String idSelect = "id";
		attrs.add(idSelect);
		Map sup = getFGSupplier(attrs, null);
		String supId = "";
		if(sup!=null) supId = (String)sup.get(idSelect);
		
		Map fac = getFGFacility(attrs, null);
		String facId = "";
		if(fac!=null) facId = (String)fac.get(idSelect);
		
		String countryOfOriginSelect = "";
		if(facId.length()>0){
			SurrogateObject object = new SurrogateObject(facId);
			countryOfOriginSelect = object.getAttributeValue(AOConstants.ATTR_COUNTRY);
		}

		String supExp = new ExpressionBuilder().from(AOConsts.REL_FG_SUPPLIER).to().id().toString();
		String facilityExp = new ExpressionBuilder().from(AOConsts.REL_FG_FACILITY).to().id().toString();
		String[] selectable = { supExp, facilityExp };
		
		List results = new ObjectInfoRetriever(ids).getData(selectable);
		for (int i = 0; i < ids.length; i++) {
			Map aResult = (Map) results.get(i);
			CurrentAssortmentOrder line = new CurrentAssortmentOrder(ids[i]);
			String supplierId = (String) aResult.get(supExp);
			String factoryId = (String) aResult.get(facilityExp);
			// Finish goods supplier
			if ((supId != null) && (!supId.equals(supplierId))) {
				line.disconnectFGSupplier();
				if (supId.length() > 0) {
					SurrogateObject supplier = new SurrogateObject(supId);
					line.connectFGSupplier(supplier);
				}
			}
			// Finish goods factory
			if (shouldUpdateFactory) {
				if ((facId != null) && (!facId.equals(factoryId))) {
					line.disconnectFGFacility();
					SurrogateObject factory = null;
					if (facId.length() > 0) {
						factory = new SurrogateObject(facId);
						line.connectFGFacility(factory);
						
						
						if(countryOfOriginSelect!=null && countryOfOriginSelect.length()>0){
							line.setAttributeValue(SUCConstants.ATTR_COUNTRY_OF_ORIGIN, countryOfOriginSelect);
						}
						
						line.feedbackLadingPort(factory,relLineToLading);
						line.feedbackACDate();
					}
				}
			}

		}
	}

	/**
	 * Get Lading port from a facility( Factory)
	 * 
	 * @param fac
	 * @param attrs
	 * @return the lading port, or null if none matches
	 */
	public SurrogateObject returnLadingPort(SurrogateObject fac, List<String> attrs) {
		SurrogateObject ladingPort = null;
		
		ExpressionBuilder orderShipModeBuilder = new ExpressionBuilder();
		orderShipModeBuilder.relationship(AOConsts.REL_ASSORTMENT_ORDER)
						.to().attribute(AAConsts.ATTR_SHIP_MODE);
		
		String fsiReceivingLadingPath = new ExpressionBuilder().relationship(AOConstants.REL_FACTORY_SHIPPING_INFORMATION).to().attribute(AOConstants.ATTR_RECEIVING_LADING).toString();
		FilterCondition condition = new FilterCondition(new FilterColumn(fsiReceivingLadingPath),ConditionOperator.EQUAL,"Lading Port");
		
		String fsiShipModePath = new ExpressionBuilder().relationship(AOConstants.REL_FACTORY_SHIPPING_INFORMATION).to().attribute(AOConstants.ATTR_SHIP_MODE).toString();
		String orderShipModeValue = getData(orderShipModeBuilder.toString());
		FilterCondition shipModeCondition = new FilterCondition(new FilterColumn(fsiShipModePath),ConditionOperator.EQUAL,orderShipModeValue);
		
		condition.addCondition(LogicalOperator.AND,shipModeCondition);
		List results = fac.getRelatedObjects(AOConstants.REL_FACTORY_SHIPPING_INFORMATION, "*",true, true, 1, attrs, null, condition.toString(), "","","",null);
		if(results.size()>0){
			Map map = (Map)results.get(0);
			String idLanding = (String) map.get("id");
			ladingPort = new SurrogateObject(idLanding);
		}
		return ladingPort;
	}

	public HashMap<String, String> releasedAssortmentOrderProcess() {
		HashMap<String, String> map = new HashMap<String, String>();
		boolean isFirst = true;

		// the DD relations should be synced back
		feedbackDivDeptToAA(true);

		List selectable = new ArrayList();
		// check if an RAO exists.
		String relOrderKey = new ExpressionBuilder().from(AOConsts.REL_RELEASED_ASSORTMENT_ORDER).to().id().toString();
		String groupKey = new ExpressionBuilder().to(AOConsts.REL_ASSORTMENT_ORDER_SPLIT_LINES).from().id().toString();
		selectable.add(relOrderKey);
		selectable.add(groupKey);

		Map attrs = this.getData(selectable);
		String RAOId = (String) attrs.get(relOrderKey);
		String groupId = (String) attrs.get(groupKey);
		ReleasedAssortmentOrder rao = null;
		if ((RAOId == null) || (RAOId.trim().length() == 0)) {
			boolean isPackAssortment = isPackAssortment();
			boolean isSetAssortment = isSetAssortment();

			if(isPackAssortment || isSetAssortment){
				rao = isPackAssortment ? new ReleasedAssortmentOrderPack() : new ReleasedAssortmentOrderSet();
			}else rao = new ReleasedAssortmentOrder();
			
			rao.createReleasedAssortmentOrderLine(this);
			RAOId = rao.getObjectId();
			this.connectReleasedAssortmentOrder(rao);

			// bring the sizes from original POG to RPOG.
			rao.bringSizeDataFromOriginalAO(this, true);
			ReleasedAOBOM bom = new ReleasedAOBOM(RAOId);
			bom.createBOMFromAssortment(this.getObjectId());
		} else {
			// if already released, refresh its attributes, sizes and BOM.
			isFirst = false;
			rao = new ReleasedAssortmentOrder(RAOId);
			// update the latest released timestamp.
			MatrixDateFormat sdf = new MatrixDateFormat();
			String date = sdf.formatCurrentDate();
			rao.setAttributeValue(AAConsts.ATTR_LATEST_RELEASED_TIMESTAMP, date);

			// copy attributes
			Map attributes = rao.bringAttributeFromCurrentAO(this);
			rao.setAttributeValues(attributes);

			rao.disconnectAssortmentQuantityBySize();
			rao.bringSizeDataFromOriginalAO(this, true);
			
			ReleasedAOBOM bom = new ReleasedAOBOM(RAOId);
			bom.refreshBOM();
		}
		rao.bringConnectionFromOriginalAO(this);

		if ((groupId != null) && (groupId.length() > 0)) {
			AssortmentOrderGroup group = new AssortmentOrderGroup(groupId);
			group.updateTotalReleasingChild(true);
		}

		map.put("id", RAOId);
		map.put("isFirstReleased", String.valueOf(isFirst));
		return map;
	}

	/**
	 * Synch the division department of POA back to AA in case the DD's been
	 * updated on the latter.
	 */
	public void feedbackDivDeptToAA(boolean clearRel) {
		String divDeptExp = new ExpressionBuilder().relationship(AOConsts.REL_SELECTED_POA_SOURCING_DIVISION_DEPARTMENT).to().id().toString();
		String orderExp = new ExpressionBuilder().relationship(AOConsts.REL_ASSORTMENT_ORDER).to().id().toString();
		// the released POA
		String qryRelToReleasedAA = new ExpressionBuilder().relationship(AOConsts.REL_ASSORTMENT_ORDER).to().to(
				AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION).from().id().toString();

		List result = new ArrayList();
		result.add(qryRelToReleasedAA);
		result.add(orderExp);

		Map infos = this.getData(result);
		String allocationId = (String) infos.get(qryRelToReleasedAA);
		String originalAA = (String) infos.get(orderExp);

		if ((allocationId != null) && (allocationId.length() > 0)
				&& (originalAA != null) && (originalAA.length() > 0)) {
			CurrentAssortmentAllocation cur = new CurrentAssortmentAllocation(
					allocationId);
			ReleasedAssortmentAllocation old = new ReleasedAssortmentAllocation(
					originalAA);
			String divisionDeptId = this.getData(divDeptExp);
			if((divisionDeptId !=null) && (divisionDeptId.length()>0)){
				cur.disconnectSelectedPOASourcingDivisionDepartment();
				SurrogateObject divDeptObj = new SurrogateObject(divisionDeptId);
				cur.connectSelectedPOASourcingDivisionDepartment(divDeptObj);
				
				old.disconnectSelectedPOASourcingDivisionDepartment();
				old.connectSelectedPOASourcingDivisionDepartment(divDeptObj);
			}else if(clearRel){
				cur.disconnectSelectedPOASourcingDivisionDepartment();
				old.disconnectSelectedPOASourcingDivisionDepartment();
			}
		}
	}
	
	public Object copyOrderLine(String... selectables){
		CurrentAssortmentOrder orderLine = null;
		try {
			orderLine = new CurrentAssortmentOrder();
			Map attrs = getDomainObject().getAttributeMap(RunningState.getContext());
			// reset has promoted.
			attrs.remove(AOConsts.ATTR_HAS_PROMOTED);
			attrs.put(AOConsts.ATTR_HAS_PROMOTED, "false");
			orderLine.createAssortmentOrderLine(null);
			String lineId = orderLine.getId();
			boolean isPackAssortment = isPackAssortment();
			boolean isSetAssortment = isSetAssortment();
			if(isPackAssortment){
				addPackAndSetInterface(lineId, AAConstants.INTERFACE_ASSORTMENT_PACK);
			}else if(isSetAssortment){
				addPackAndSetInterface(lineId, AAConstants.INTERFACE_ASSORTMENT_SET);
			}
			
			orderLine.setAttributeValues(attrs);
			
			//add owner for new created
			UserProfile uf = new UserProfile();
			String name = uf.getUserName();
			orderLine.setOwner(name);
			List list = new ArrayList();
			list.add("id");
			Map divDeptInfo = this.getRelatedObject(AAConsts.REL_SELECTED_POA_SOURCING_DIVISION_DEPARTMENT, true, list, null);
			if(divDeptInfo !=null){
				String divDeptId = (String)divDeptInfo.get("id");
				if((divDeptId != null)&& (divDeptId.length()>0)){
					SurrogateObject obj = new SurrogateObject(divDeptId);
					orderLine.connectSelectedPOASourcingDivisionDepartment(obj);
				}
			}
			
			// bring from the AO's related size.
			orderLine.bringSizeDataFromOriginalAO(this, true);
			// bring the connection.
			orderLine.bringConnectionFromOriginalAO(this, selectables);
			String groupId = this.getData(new ExpressionBuilder().to(
					AOConsts.REL_ASSORTMENT_ORDER_SPLIT_LINES).from().id().toString());
			AssortmentOrderGroup splitLinesGroup = new AssortmentOrderGroup(groupId);
			if(splitLinesGroup != null){
				orderLine.connectAssortmentOrderSplitLines(splitLinesGroup);
				// re-index this group
				splitLinesGroup.updateTotalChild(true);
				splitLinesGroup.updateTotalActiveChild(true);
				int max = splitLinesGroup.updateMaxSortSequence(true);
				
				String asocAllocationKey = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to().id().toString();
				String old = this.getData(asocAllocationKey);
				ReleasedAssortmentAllocation cur = new ReleasedAssortmentAllocation(old);
				SurrogateRelationship rel2 = orderLine.connectTo(AOConsts.REL_ASSORTMENT_ORDER, cur);
				rel2.setAttributeValue(AOConstants.ATTR_SORT_SEQUENCE, String.valueOf(max));
			}
			// if POA 
			if(isPackAssortment || isSetAssortment){
				// copy sub product
				(isPackAssortment ? new CurrentAssortmentOrderPack(orderLine) : new CurrentAssortmentOrderSet(orderLine))
						.copyAssortmentSubProductDetail(this, true);
			}
			
			String source = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to().id().toString();
			String allocationID = this.getData(source);
			CurrentAOBOM bom = new CurrentAOBOM(orderLine.getObjectId());
			bom.createBOMFromAssortment(allocationID);
		} catch (RuntimeException e) {
			LogUtil.error(AOConsts.PACKAGE_NAME, e.toString(), e);
			throw e;
		}catch(Exception e1){
			LogUtil.error(AOConsts.PACKAGE_NAME, e1.toString(), e1);
			throw new FrameworkException(e1);
		}
		return orderLine;
	}

	public void feedbackACDate() {
		// Skip resetting the AC date when has production T&A
		if (hasProductionTnA()) {
			return;
		}

		ACDate lc = new ACDate();
		List selectExp = new ArrayList();
		String countryOfOriginAttribute = new ExpressionBuilder().attribute(AOConsts.ATTR_COUNTRY_OF_ORIGIN).toString();
		String tradePointAttribute = new ExpressionBuilder().attribute(AOConsts.ATTR_TRADE_POINT).toString();
		String landedShipModeKey = new ExpressionBuilder().relationship(AOConsts.REL_PRODUCTION_LANDED_UNIT_COST).to().from(LUCConstants.REL_LANDED_UNIT_COST).to().attribute(AAConsts.ATTR_SHIP_MODE).toString();
		String shipModeKey = new ExpressionBuilder().relationship(AOConsts.REL_PRODUCTION_LANDED_UNIT_COST).to().from(LUCConstants.REL_LUC_FREIGHT).to().attribute(AAConsts.ATTR_SHIP_MODE).toString();
		String destKey = new ExpressionBuilder().relationship(AOConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_SELECTED_FINAL_DESTINATION).to().name().toString();
		String purchaseTradePointAttr = new ExpressionBuilder().from(AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST).to().attribute(AOConsts.ATTR_TRADE_POINT).toString();
		String destDate = new ExpressionBuilder().relationship(AOConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_ALLOCATION_DROP_DATE).to().attribute(AAConstants.ATTR_DELIVERY_DATE1).toString();
		
		String tradeTearmsAttr =  new ExpressionBuilder().from(AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST).to().attribute(AOConstants.ATTR_TRADE_TERMS).toString();
		
		selectExp.add(countryOfOriginAttribute);
		selectExp.add(tradePointAttribute);
		selectExp.add(landedShipModeKey);
		selectExp.add(shipModeKey);
		selectExp.add(destKey);
		selectExp.add(purchaseTradePointAttr);
		selectExp.add(destDate);
		selectExp.add(tradeTearmsAttr);
		
		Map attrs = this.getData(selectExp);
		String tradePoint = (String) attrs.get(tradePointAttribute);
		String landedShipMode = (String) attrs.get(landedShipModeKey);
		String shipMode = (String) attrs.get(shipModeKey);
		String destination = (String) attrs.get(destKey);
		String purchaseOrderTradePoint = (String) attrs.get(purchaseTradePointAttr);
		String originDestDateValue = (String) attrs.get(destDate);
		String tradeTearms = (String) attrs.get(tradeTearmsAttr);
		
		String acDate = lc.lookupACDate(landedShipMode, shipMode,
				purchaseOrderTradePoint, destination, tradePoint,
				originDestDateValue,tradeTearms);
		if (acDate != null) {
			setAttributeValue(AOConsts.ATTR_AC_DATE, acDate);
		}
	}

	/*
	 * Find any other assortment order lines connected to the same
	 * assortment allocation, production office and project space.
	 * isInverseProductNumberCondition - whether the given condition is ORed
	 * instead of ANDed. selectables - selectables of these lines.
	 */
	public List<Map<String, String>> findOrderingLinesWithSameProductPOA(FilterCondition condition, boolean isInverseProductNumberCondition,String... selectables) {
		ExpressionBuilder builder = null;
		
		builder = new ExpressionBuilder();
		builder.from(AOConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().id();
		String alloKey = builder.toString();
		
		builder = new ExpressionBuilder();
		builder.from(AAConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_FINISHED_GOOD_PRODUCTION_OFFICE).to().id();
		String prodOfficeKey = builder.toString();
		
		builder = new ExpressionBuilder();
		builder.from(AAConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE).to().id();
		String caliKey = builder.toString();
		
		List list = new ArrayList();
		list.add(alloKey);
		list.add(prodOfficeKey);
		list.add(caliKey);
		Map alloId = this.getData(list);
		String alloIdString = (String)alloId.get(alloKey);
		String prodOfficeIdString = (String)alloId.get(prodOfficeKey);
		String caliIdString = (String)alloId.get(caliKey);
		if((alloIdString==null) || (prodOfficeIdString==null))return null;

		FilterCondition alloConditon = new FilterCondition();
		alloConditon.addCondition(LogicalOperator.NONE, new FilterCondition(new FilterColumn(alloKey), ConditionOperator.EQUAL, alloIdString));
		alloConditon.addCondition(LogicalOperator.AND, new FilterCondition(new FilterColumn(prodOfficeKey), ConditionOperator.EQUAL, prodOfficeIdString));
		alloConditon.addCondition(LogicalOperator.AND, new FilterCondition(new FilterColumn(caliKey), ConditionOperator.EQUAL, caliIdString));
		
		if(condition!=null && condition.toString().length()>0){
			alloConditon.addCondition(isInverseProductNumberCondition ? LogicalOperator.OR : LogicalOperator.AND, condition);
		}
			
			FindObject finder = new FindObject();
			finder.setType(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER);
			finder.setName("*");
			finder.setRevision("*");
			finder.setVault("*");
			finder.setWhereCondition(alloConditon.toString());
			finder.setSelectableItems(selectables);
			List sameProductPOAs = finder.getSelectableResults();
		   return sameProductPOAs;
		}
	
	public void feedbackLadingPort() {
		String facilityKey = new ExpressionBuilder().relationship(AOConsts.REL_FG_FACILITY).to().id().toString();
		feedbackLadingPort(getData(facilityKey));
	}
	
	public void feedbackLadingPort(String facilityId) {
		if (facilityId != null && facilityId.length() > 0) {
			feedbackLadingPort(new SurrogateObject(facilityId));
		} else {
			setAttributeValue(AOConsts.ATTR_TRADE_POINT, "Unassigned");
		}
	}
	
	public void feedbackLadingPort(SurrogateObject fac) {
		feedbackLadingPort(fac, new HashMap());
	}
	
	/**
	 * Set the country of origin from the facility and the trade point from its lading port.
	 * The lading ports found are cached in the given map by facility id.
	 */
	public void feedbackLadingPort(SurrogateObject fac, Map<String, Object> ladingCache) {
		String country = fac.getAttributeValue(AOConstants.ATTR_COUNTRY);
		setAttributeValue(AOConsts.ATTR_COUNTRY_OF_ORIGIN, country);
		List attrs = new ArrayList();
		attrs.add("id");
		SurrogateObject ladingPort;
		if (ladingCache != null && ladingCache.size() > 0 && ladingCache.containsKey(fac.getId())) {
			ladingPort = (SurrogateObject) ladingCache.get(fac.getId());
		} else {
			ladingPort = returnLadingPort(fac, attrs);
			ladingCache.put(fac.getId(), ladingPort);
		}
		if (ladingPort != null) {
			String ladingTradePoint = ladingPort.getAttributeValue(AOConsts.ATTR_TRADE_POINT);
			String tradePoint = getAttributeValue(AOConsts.ATTR_TRADE_POINT);
			if (ladingTradePoint != null && !ladingTradePoint.equalsIgnoreCase(tradePoint)) {
				setAttributeValue(AOConsts.ATTR_TRADE_POINT, ladingTradePoint);
			}
		}
	}
	
	@Override
	public void releasedLine() {
		releasedAssortmentOrderProcess();
	}
	
	public boolean hasProductionTnA(){
		boolean hadTnA = false;
		
		String relProductionTnAASSortmentOrder = new ExpressionBuilder().from(AOConstants.REL_PRODUCTION_TNA_ASSORTMENT_ORDER).toString();
		String data = getData(relProductionTnAASSortmentOrder);
		
		hadTnA = Boolean.parseBoolean(data);
		return hadTnA;
	}
	
	public String getTradePointDate(){
		String tnAId = getData(new ExpressionBuilder().from(AOConstants.REL_PRODUCTION_TNA_ASSORTMENT_ORDER).to().id().toString());
		if(tnAId!=null && tnAId.length()>0){
			String datePath = new ExpressionBuilder().attribute(AOConstants.ATTR_PLAN_DATE);
			RetrieveTnARelatedTnAEventDateQuery tnaQuery = new RetrieveTnARelatedTnAEventDateQuery();
			tnaQuery.setDateAttributeName(datePath);
			tnaQuery.setEventName("FG Trade Point Date");
			tnaQuery.setTnaId(tnAId);
			Map map =  (Map)tnaQuery.runWithResult();
			if(map.size()>0) return (String)map.get(datePath);
			return "";
		}
		
		String originDest = new ExpressionBuilder().relationship(AOConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_ALLOCATION_DROP_DATE).to().attribute(AAConstants.ATTR_DELIVERY_DATE1).toString();
		String lucTradepointAttr = new ExpressionBuilder().from(AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST).to().attribute(AOConsts.ATTR_TRADE_POINT).toString();
		String shipModeKey = new ExpressionBuilder().relationship(AOConsts.REL_PRODUCTION_LANDED_UNIT_COST).to().from(LUCConstants.REL_LUC_FREIGHT).to().attribute(AAConsts.ATTR_SHIP_MODE).toString();
		String destKey = new ExpressionBuilder().relationship(AOConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_SELECTED_FINAL_DESTINATION).to().name().toString();
		List list = new ArrayList();
		list.add(originDest);
		list.add(lucTradepointAttr);
		list.add(shipModeKey);
		list.add(destKey);
		
		Map data = getData(list);
		String originValue = (String)data.get(originDest);
		String purchaseTradePointValue = (String)data.get(lucTradepointAttr);
		String shipModeValue = (String)data.get(shipModeKey);
		String destinationValue = (String)data.get(destKey);
		
		TradePointDate q = new TradePointDate();
		String result = q.lookupTradePointDate(shipModeValue, purchaseTradePointValue, destinationValue, originValue);
		return result;
	}
	
	private void cancelAssortmentBMCDetail(){
	     List attrs = new ArrayList();
	     String idSelect = "id";
	     attrs.add(idSelect);
	     
	     List results = this.getRelatedObjects(BMCConsts.REL_ASSORTMENT_BMC_DETAIL, BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL, false, true,
	    			1,attrs, null, "","","","",null);
	     SurrogateObject object = null;
	     String bmcDetailId = null;
	     Map map = null;
	     for(Iterator it = results.iterator();it.hasNext();){
	    	 map = (Map)it.next();
	    	 bmcDetailId = (String)map.get("id");
	    	 object = new SurrogateObject(bmcDetailId);
	    	 object.setPolicy(BMCConsts.POLICY_CANCELLED_ASSORTMENT_BMC_DETAIL);
	     }
	}
	
	/**
	 * When the AO back to in process,we need to restore its BMC detail to its original policy and state.
	 */
	private void reinstateAssortmentBMCDetail(CurrentAssortmentOrder ao){
		List attrs = new ArrayList();
	    String idSelect = "id";
	    attrs.add(idSelect);
	    
	    String stateSelect = new ExpressionBuilder().to(BMCConsts.REL_ASSORTMENT_BMC_CLONE).from().current().toString();
	    String cloneSelect = new ExpressionBuilder().to(BMCConsts.REL_ASSORTMENT_BMC_CLONE).from().toString();
	    String policySelect = cloneSelect +"."+"policy";
	    
	    List results = ao.getRelatedObjects(BMCConsts.REL_ASSORTMENT_BMC_DETAIL, BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL, false, true,
	    			1,attrs, null, "","","","",null);
		String[] ids = null;
		List ids_=new ArrayList();
		for(Iterator it=results.iterator();it.hasNext();){
			Map m = (Map) it.next();
			String id = (String) m.get("id");
			ids_.add(id);
		}
		ids=(String[]) ids_.toArray(new String[ids_.size()]);
		
		ObjectInfoRetriever retriever = new ObjectInfoRetriever(ids);
		String[] selectable = {"id",stateSelect,policySelect};
		Map dataMap = null;
		List dataList = retriever.getData(selectable);
		SurrogateObject object = null;
		MqlHelper.triggerOff(); 
		try {
			for (Iterator it=dataList.iterator();it.hasNext();){
				dataMap = (Map)it.next();
	
				object = new SurrogateObject((String)dataMap.get("id"));
				String policy =(String) dataMap.get(policySelect);
				if(policy !=null &&policy.length()>0){
					object.setPolicy(policy);
	
					String state =(String) dataMap.get(stateSelect);
					if(state !=null && state.length()>0){
						object.setState(state);
					}
				}
	
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			MqlHelper.triggerOn();
		}
		
	}
	
	public Map<String,Set<String>> getAOProductType(String... aoIds){
		Map<String,Set<String>> mapSet=new HashMap<String,Set<String>>();
		if(aoIds==null||aoIds.length==0)return mapSet;
		
		String typeSelect = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().type().toString();
		String isSetSelect = new ExpressionBuilder().interfacekindof(AAConstants.INTERFACE_ASSORTMENT_SET);
		String isPackSelect = new ExpressionBuilder().interfacekindof(AAConstants.INTERFACE_ASSORTMENT_PACK);
		String spTypeSelect = new ExpressionBuilder().from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).to().from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT).to().type().toString();
		
		List<Map<String,String>> dataList = new RetrieveSuperData(aoIds,typeSelect,isSetSelect,isPackSelect,spTypeSelect).execute();
		
		
		for(int i=0;i<dataList.size();i++){
			String id = aoIds[i];
			Map<String,String> dataMap = dataList.get(i);
			boolean isPose = Boolean.parseBoolean(dataMap.get(isSetSelect));
			boolean isPoap = Boolean.parseBoolean(dataMap.get(isPackSelect));
			String relAlloType = dataMap.get(typeSelect);
			
			Set<String> poas=new HashSet<String>();
			if(isPose||isPoap){
				String poaTypes = dataMap.get(spTypeSelect);
				if(poaTypes!=null&&poaTypes.length()>0){
					String []poaTypesArr = poaTypes.split("\u0007");
					for(String poa:poaTypesArr){
						poas.add(poa);
					}
				}
			}
			poas.add(relAlloType);
			mapSet.put(id, poas);
		}
		
		return mapSet;
	}
	
	public List<Map<String,String>> filterFactoryProductType(List<Map> factoryList,String rootType,String... aoIds){
		List<Map<String,String>> resultList = new ArrayList<Map<String,String>>();
		if(factoryList==null||factoryList.size()==0)return resultList;
		
		Map<String,Set<String>> aoProductMap=getAOProductType(aoIds);
		if(aoProductMap==null||aoProductMap.size()==0)return (List<Map<String,String>>)(List)factoryList;
		
		String rootTypeValue = "";
		if(rootType!=null&&rootType.length()>0){
			rootTypeValue=rootType+".";
		}
		String qualiTypesSelect = rootTypeValue+new ExpressionBuilder().from(VCConsts.REL_VENDOR_QUALIFICATION).to().attribute(VCConsts.ATTR_QUALIFICATION_TYPE);
		String qualiStatusSelect = rootTypeValue+new ExpressionBuilder().from(VCConsts.REL_VENDOR_QUALIFICATION).to().attribute(VCConsts.ATTR_QUALIFYING_STATUS);
		String qualiIdSelect = rootTypeValue+new ExpressionBuilder().from(VCConsts.REL_VENDOR_QUALIFICATION).to().id().toString();
		
		String[] factoryIds = Collections.valuesFromMaps((List)factoryList, "id",new String[]{});
		List<Map<String,String>> factoryList_ = new RetrieveSuperData(factoryIds,qualiIdSelect,qualiTypesSelect,qualiStatusSelect).execute();
		
		// factory
		String qualiId,qualiTypes,qualiStatus; 
		row:
		for(int i=0;i<factoryList.size();i++){
			Map mapF = factoryList_.get(i);
			qualiId = (String)mapF.get(qualiIdSelect);
			qualiTypes = (String)mapF.get(qualiTypesSelect);
			qualiStatus = (String)mapF.get(qualiStatusSelect);
			
			if(qualiId==null||qualiId.length()==0)continue row;
			
			Set<String> aPoa = new HashSet<String>();
			String[] qualiTypesArr = qualiTypes.split("\u0007");
			String[] qualiStatusArr = qualiStatus.split("\u0007");
			for(int j=0;j<qualiTypesArr.length;j++){
				if("Qualified".equals(qualiStatusArr[j])){
					aPoa.add(qualiTypesArr[j]);
				}
			}
			
			// order
			boolean aFactoryInPOA = true;
			for(String aoId:aoIds){
				boolean aLineInPOA = false;
				Set<String> poa = aoProductMap.get(aoId);
				for(String pt:poa){
					if(aPoa.contains(pt)){
						aLineInPOA=true;
						break;
					}
				}
				if(!aLineInPOA){
					aFactoryInPOA=false;
					break;
				}
			}
			if(aFactoryInPOA) resultList.add(factoryList.get(i));
			
		}
		
		return resultList;
	}
}
