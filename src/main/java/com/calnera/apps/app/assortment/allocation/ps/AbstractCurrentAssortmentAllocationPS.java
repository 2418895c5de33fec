/*
 * Abstract base for current assortment allocation lines that are handled as either pack or set
 * assortments, as chosen by isPackAssortment and isSetAssortment. It adds connections to
 * assortment sub products and per-size quantities, and line creation that hands the pack or set
 * interface to a subclass. Cancellation moves size quantities into cancelled quantities and
 * updates the previously released allocation. It also copies sub products with their sizes and BOM
 * from another allocation, and groups component connections by customer choice or selected size.
 * Subclasses supply addPackAndSetInterface, createAssortmentSubProduct and getProductSizes.
 */
package com.calnera.apps.app.assortment.allocation.ps;

import com.calnera.apps.app.assortment.Assortment;
import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.CurrentAssortmentAllocation;
import com.calnera.apps.app.assortment.allocation.ps.actions.GetBOMUpdatedBySuperUser;
import com.calnera.apps.app.assortment.bom.ps.CurrentAASubProductBOM;
import com.calnera.apps.app.assortment.ps.AssortmentSubProduct;
import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.action.ImpersonateRunner;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.QueryConnection;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.util.ItemEntry;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.domain.DomainConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractCurrentAssortmentAllocationPS extends
		CurrentAssortmentAllocation implements Assortment {
	
	
	/**
	 * Serialization version for this class.
	 */
	private static final long serialVersionUID = 20090911L;

	/**
	 * Default constructor
	 */
	public AbstractCurrentAssortmentAllocationPS() {
		super();
	}
	
	/**
	 * @param id Object id
	 */
	public AbstractCurrentAssortmentAllocationPS(final String id) {
		super(id);
	}
	
	public AbstractCurrentAssortmentAllocationPS(SurrogateObject object) {
		super(object);
	}
	
	public void connectAssortmentSubProduct(final SurrogateObject object) {
		connectTo(AAConstants.REL_ASSORTMENT_SUB_PRODUCT, object);
	}
	
	public void connectAssortmentSubProduct(final String... toId) {
		connectTo(AAConstants.REL_ASSORTMENT_SUB_PRODUCT, toId);
	}
	
	@Override
	public void createAllocationLine() {
		try {
			// A failure to create is logged and thrown. addPackAndSetInterface is then skipped
			// and the caller is told.
			create("type_CurrentAssortmentAllocation",
					"policy_AssortmentAllocation",
					"", "", "", "", new HashMap<String, String>());
			
			// Needs the id of the object just created, so it must follow create.
			addPackAndSetInterface(getObjectId());
		} catch (FrameworkException e) {
			LogUtil.error(AAConsts.PACKAGE_NAME, e.toString(), e);
			throw e;
		}
	}
	
	protected abstract void addPackAndSetInterface(String allocationId);
	
	@Override
	public List<ItemEntry> createFromSelectPCCCProcess(
			final String[] colorObjectIds) {
		List<ItemEntry> item = super.createFromSelectPCCCProcess(colorObjectIds);
		
		// Each color entry returned by the parent gets a sub product, and the same list is
		// returned unchanged.
		for (ItemEntry itemEntry : item) {
			final String colorId = itemEntry.getObjectId();
			createAssortmentSubProduct(colorId);
		}
		return item;
	}
	
	protected abstract void createAssortmentSubProduct(final String colorId);
	
	protected abstract List<Map<String, String>> getProductSizes(SurrogateObject productSeasonalObject);
	
	protected Map<String, String> connectParentLevelSizes() {
		// Null is passed as the seasonal object; the subclass decides what that means.
		List<Map<String, String>> productSizeList = getProductSizes(null);
		Map<String, String> sizeQty = new HashMap<String, String>();
		// A null or empty size list yields an empty map and connects nothing. Size ids are
		// collected in list order and connected in one call.
		if (productSizeList != null) {
			int size = productSizeList.size();
			if (size > 0) {
				String[] sizeIds = new String[size];
				int i = 0;
				for (Map<String, String> item : productSizeList) {
					sizeIds[i++] = item.get(DomainConstants.SELECT_ID);
				}
				sizeQty = connectPSAssortmentQuantityBySize(sizeIds);
			}
		}
		return sizeQty;
	}
	
	@Override
	public void cancelLine() {
		// All three ids are read before the cancel steps below run, so they describe the line as
		// it was before cancelling.
		String curAARallRelExpr = new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_MEASUREMENT_CHART).to().id().toString();
		String relaseAARelExpr = new ExpressionBuilder().from(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION).to().id().toString();
		// Id of the measurement chart on the previously released allocation.
		String relaseAaMesRelExpr = new ExpressionBuilder().from(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION).to().from(AAConsts.REL_ASSORTMENT_MEASUREMENT_CHART).to().id().toString();
		
		List<String> busSelect = new ArrayList<String>();
		busSelect.add(relaseAaMesRelExpr);
		busSelect.add(relaseAARelExpr);
		busSelect.add(curAARallRelExpr);
		
		Map bussMap = getData(busSelect);
		String prevRelAAId = (String)bussMap.get(relaseAARelExpr);
		
		super.cancelAllocationLineAction();
		clearSizeQtyForCancelSubProduct();
		// Only a line that has a released allocation updates it. The pack or set class is chosen
		// by this line's kind, and the current and previous measurement chart ids are passed with
		// false.
		if(prevRelAAId!=null && prevRelAAId.length()>0)
		{
			String curAARallId = (String)bussMap.get(curAARallRelExpr);
			String prevAARallId = (String)bussMap.get(relaseAaMesRelExpr);
			
			AbstractReleasedAssortmentAllocationPS releasedAllocation = null;
			if(isPackAssortment()){
				releasedAllocation = new ReleasedAssortmentAllocationPack(prevRelAAId);
			}
			else{
				releasedAllocation = new ReleasedAssortmentAllocationSet(prevRelAAId);
			}
			
			releasedAllocation.updateAssortmentSubProduct(this, curAARallId, prevAARallId, false);
			
		}
	}
	
	/**
	 * clearing the size quantity for sub Product when the line is cancelled.
	 */
	protected void clearSizeQtyForCancelSubProduct(){
		// Visits every size connection of every sub product on this line. For example, a quantity
		// of 12 becomes a cancelled quantity of 12 and a quantity of "0". Any earlier cancelled
		// value is overwritten, not added to.
		String assSizeQtyAttr = new ExpressionBuilder().attribute(AAConstants.ATTR_QTY_BY_SIZE).toString();
		//we are fetching assortment sub product associated with the allocation line.
		List<String> subProdSelList = new ArrayList<String>();
        subProdSelList.add(DomainConstants.SELECT_ID);
        subProdSelList.add(DomainConstants.SELECT_NAME);
        
        List<Map> subProdMapList = getAssortmentSubProduct(subProdSelList, null);
        
        List<String> subProdSizeSelList = new ArrayList<String>();
        subProdSizeSelList.add("id[connection]");
        subProdSizeSelList.add(assSizeQtyAttr);
        
        for (Iterator iterator = subProdMapList.iterator(); iterator.hasNext();) {
			Map subProdMap = (Map) iterator.next();
			String assSubProdId = (String)subProdMap.get("id");
			AssortmentSubProduct assSubPro = new AssortmentSubProduct(assSubProdId);
			
			//we are fetching assortment sub Product size quantity; it is moved to the cancelled quantity.
			List<Map> assSubProdSizeList = assSubPro.getAssortmentQuantityBySize(subProdSelList, subProdSizeSelList);
			for (Iterator iterator2 = assSubProdSizeList.iterator(); iterator2.hasNext();) {
				Map assSPSizeMap = (Map) iterator2.next();
				String conId = (String)assSPSizeMap.get("id[connection]");
				SurrogateRelationship cancelConn = new SurrogateRelationship(conId);
				String cancelledQuantity = (String) assSPSizeMap.get(assSizeQtyAttr);
				
				Map<String, String> subProdSizeAttr = new HashMap<String, String>();
				subProdSizeAttr.put(AAConstants.ATTR_CANCELLED_QTY_BY_SIZE, cancelledQuantity);
				subProdSizeAttr.put(AAConstants.ATTR_QTY_BY_SIZE, "0");
				cancelConn.setAttributeValues(subProdSizeAttr);
			}
		}
	}
	
	public void copyAssortmentSubProductDetail(final CurrentAssortmentAllocation fromAA) {
		// The returned size mapping is later passed to each new sub product so that its sizes can
		// be matched to this line's sizes.
		Map<String, String> psMapping = connectParentLevelSizes(fromAA.getId(), true);
		
		List<String> subProdSelList = new ArrayList<String>();
        subProdSelList.add(DomainConstants.SELECT_ID);
		List<Map> subProductList = fromAA.getAssortmentSubProduct(subProdSelList, null);
		
		for (Iterator it = subProductList.iterator(); it.hasNext();) {
			Map subProductMap = (Map) it.next();
			String originalASPId = (String)subProductMap.get(DomainConstants.SELECT_ID);
			AssortmentSubProduct assSubProdOrg = new AssortmentSubProduct(originalASPId);
			AssortmentSubProduct newAssSubProduct = new AssortmentSubProduct();
			
			// Each sub product is recreated with the original's attributes, owner and connections.
			// It is then tied to this line, given mapped sizes, and given a BOM built from the
			// original under the current user. Runtime exceptions pass through unchanged, while
			// checked ones are logged and wrapped in FrameworkException.
			try {
				Map<String, String> assAttr = assSubProdOrg.getAttributeValues();
				String aspId = newAssSubProduct.createAssortmentSubProduct(assAttr);
				newAssSubProduct.setOwner(assSubProdOrg.getOwner());
				newAssSubProduct.bringConnectFromOriginObject(assSubProdOrg);
				newAssSubProduct.connectAssortmentSubProduct(this);
				newAssSubProduct.connectSubProductLevelSizes(assSubProdOrg.getSubProductSizeMapping(), psMapping, true);
				
				final String currentUser = RunningState.getUser().getUserName();
				CurrentAASubProductBOM aaSubProductBOM = new CurrentAASubProductBOM(aspId);
				aaSubProductBOM.setCurrentUserName(currentUser);
				aaSubProductBOM.createBOMFromAssortment(assSubProdOrg.getObjectId());
			} catch (RuntimeException e1) {
				throw e1;
			} catch (Exception e2) {
				LogUtil.error(AAConsts.PACKAGE_NAME, e2.toString(), e2);
				throw new FrameworkException(e2);
			}
			// Runs only when every step in the try block completed for this sub product.
			newAssSubProduct.connectAssortmentSubProductBMCDetailToAssortment(this.getId());
		}
	}

	/**
	 * Pack lines are keyed by customer choice id with [chart id, EBOM connection id of the first
	 * row, count]; for example, three rows with one choice give a count of "3". Set lines are
	 * keyed by EBOM connection id with [chart id, choice id, "1"], and a repeated key keeps the
	 * last row.
	 */
	protected Map<String, List<String>> wrapperSubProductComponentCCList() {
		String ebomRelIdExpr = new ExpressionBuilder().fromrel().id().toString();
		String mesChartIdExpr = new ExpressionBuilder().fromrel().to().to(ApparelSourcingDomainConstants.REL_PRODUCT_EBOM).from().id().toString();
		
		String customChoiceIdExpr = new ExpressionBuilder().frommid(AAConstants.REL_PRECISE_CHOICE).to().id().toString();
		
		String allocationIdExpr= new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().id().toString();
		
		String assortmentAllocationId = getData(allocationIdExpr);
		
		String customChoiceIdonALExpr= new ExpressionBuilder().from(AAConsts.REL_ALLOCATION_CUSTOMER_CHOICE).to().id().toString();
		
		String customChoiceIdonAL = getData(customChoiceIdonALExpr);
		
		String rellationExpr = new ExpressionBuilder().fromrel().from().to(ApparelSourcingDomainConstants.REL_PRODUCT_EBOM).from().id().toString();
		
		String relIdExpr = new ExpressionBuilder().fromrel().type().toString();
		
		// Keeps only connections whose path leads back to this line's allocation and whose type is
		// EBOM.
		FilterCondition fc = new FilterCondition(rellationExpr, ConditionOperator.EQUAL, assortmentAllocationId);
		fc.addCondition(LogicalOperator.AND, new FilterCondition(relIdExpr, ConditionOperator.EQUAL, DomainConstants.RELATIONSHIP_EBOM));
		
		List<String> bussSelectList = new ArrayList<String>();
		bussSelectList.add(DomainConstants.SELECT_ID);
		bussSelectList.add(ebomRelIdExpr);
		bussSelectList.add(customChoiceIdExpr);
		bussSelectList.add(mesChartIdExpr);
		
		QueryConnection qc = new QueryConnection(new String[]{DomainConstants.SELECT_ID, ebomRelIdExpr, mesChartIdExpr, customChoiceIdExpr});
		// Starts from the customer choice on the allocation and follows the selected choice
		// relationship, applying the filter above.
		List relBusinessObjects = qc.getRelationDetails(customChoiceIdonAL, null, null, null, AAConstants.REL_SELECTED_CHOICE, fc.toString());
		
		Map<String, List<String>> maps = new HashMap<String, List<String>>();
		
		if(isPackAssortment()){
			for (Object curRelBusObj : relBusinessObjects) {
				Map curMap = (Map) curRelBusObj;
				
				String curCustChoiceId = (String)curMap.get(customChoiceIdExpr);
				List<String> strings = new ArrayList<String>();
				if(maps.containsKey(curCustChoiceId)){
					strings = maps.get(curCustChoiceId);
					// Index 2 holds the running count as a string, so it is parsed, incremented
					// and written back in the same position.
					int reqCount = 1 + Integer.parseInt(strings.get(2));
					strings.remove(2);
					strings.add(2,String.valueOf(reqCount));
				}else{
					strings.add((String)curMap.get(mesChartIdExpr));
					strings.add((String)curMap.get(ebomRelIdExpr));
					strings.add("1");
				}
				maps.put(curCustChoiceId, strings);
			}
			
		}else if(isSetAssortment()){
			for (Object curRelBusObj : relBusinessObjects) {
				Map curMap = (Map) curRelBusObj;
				String selectedSizeId = (String)curMap.get(ebomRelIdExpr);
				List<String> strings = new ArrayList<String>();
				strings.add((String)curMap.get(mesChartIdExpr));
				strings.add((String)curMap.get(customChoiceIdExpr));
				strings.add("1");
				maps.put(selectedSizeId, strings);
			}
		}
		return maps;
	}
	
	/**
	 * Checks, running as super user, whether the BOM of this allocation line was updated.
	 * @return true if the BOM was updated.
	 */
	public boolean isBOMUpdated() {
		final String currentAssortmentAllocationId = getObjectId();
		// The check runs through GetBOMUpdatedBySuperUser as an ImpersonateRunner, and its result
		// is unboxed to a boolean.
		ImpersonateRunner execute = (ImpersonateRunner) new GetBOMUpdatedBySuperUser(currentAssortmentAllocationId);
		boolean result = (Boolean) execute.execute();
		return result;
	}

	/**
	 * These overrides only delegate to the parent.
	 */
	@Override
	public void disconnectAssortmentQuantityBySize() {
		super.disconnectAssortmentQuantityBySize();
	}
	
	@Override
	public void disconnectAssortmentQuantityBySize(final String sizeId) {
		super.disconnectAssortmentQuantityBySize(sizeId);
	}
	
	@Override
	public void disconnectAssortmentQuantityBySize(final SurrogateObject object) {
		super.disconnectAssortmentQuantityBySize(object);
	}
	
	
	@Override
	public void reinstateAllocationLines(List<String> obj) throws Exception {
		super.reinstateAllocationLines(obj);
	}
	
	/**
	 * Connects this line to a size object through the quantity-by-size relationship.
	 */
	public SurrogateRelationship connectPSAssortmentQuantityBySize(
			final SurrogateObject object) {
		return connectTo(AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE, object);
	}
	
	public Map<String, String> connectPSAssortmentQuantityBySize(
			final String... toId) {
		return connectTo(AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE, toId);
	}
}
