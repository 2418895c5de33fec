/*
 * Copies CMT cost data from a supplier unit cost object onto a landed unit cost object, converting
 * each amount by an exchange rate. For every SUC CMT cost attribute group, it finds the LUC CMT
 * cost group already linked to both objects or creates and links a new one. It then sets the
 * converted total and the cost type on that group. Next it deletes the LUC groups left without an
 * SUC link, and it repeats the same copy-and-prune pass for each LUC sub-product against its
 * matching SUC sub-product. All of this runs inside one transaction.
 */
package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.luc.LUCSubProduct;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCSubProduct;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkUtil;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

public class BringSUCCMTDataToLUCTask implements Task<Void> {

	/**
	 * Ids of the source SUC object and the target LUC object, fixed at construction.
	 */
	protected String sucId = null;
	protected String lucId = null;
	/**
	 * Used only when auto-naming new LUC CMT cost groups; the transaction calls use RunningState's
	 * context instead.
	 */
	protected Context context = null;
	/**
	 * Multiplier applied to every SUC total CMT cost to get the LUC amount.
	 */
	protected BigDecimal currencyExchangeRate = null;
	/**
	 * Precision used for the exchange-rate multiplication, loaded once from the LandedUnitCost
	 * setting.
	 */
	protected MathContext mc = null;
	
	public BringSUCCMTDataToLUCTask(Context context, String sucId, String lucId, BigDecimal currencyExchangeRate) {

		this.context=context;
		this.sucId=sucId;
		this.lucId = lucId;
		this.currencyExchangeRate = currencyExchangeRate;

		// retrieve the rounding mode
		
		mc = MathHelper.getContext("emxSourcingAccelerator.LandedUnitCost");
	}

	@Override
	public Void execute() {

		SurrogateObject sucSurrogateObject = new SurrogateObject(sucId);
		SurrogateObject lucSurrogateObject = new SurrogateObject(lucId);

		try {

			// The top-level copy, the prune and the sub-product refresh share this transaction, so
			// a failure in any of them undoes them all.
			ContextUtil.startTransaction(RunningState.getContext(), true);

			String cmtTotalCostSelect = new ExpressionBuilder().attribute(SUCConstants.ATTR_TOTAL_CMT_COST);
			String cmtType = new ExpressionBuilder().attribute(SUCConstants.ATTR_CMT_COST_TYPE);

			List<String> relToBusSelects = new ArrayList<String>();
			relToBusSelects.add("id");
			relToBusSelects.add(cmtTotalCostSelect);
			relToBusSelects.add(cmtType);

			List<String> relSelects = new ArrayList<String>();
			relSelects.add("id[connection]");

			List<String> busSelects = new ArrayList<String>();
			busSelects.add("id");



			// Loads the SUC's CMT cost attribute groups one level out along the outgoing
			// relationship, with each group's id, total cost and cost type.
			List<Map<String,Object>> sucCMTCostAttGroup = (List) sucSurrogateObject.getRelatedObjects(
					SUCConstants.REL_SUC_CMT_COST, 
					SUCConstants.TYPE_SUC_CMT_COST_ATTRIBUTE_GROUP, 
					false, // to
					true, // from
					1, // recurseToLevel
					relToBusSelects, // objectSelects
					relSelects, // relSelects
					"", // objectWhere
					"", // relWhere
					"", // includeType
					"", // includeRelationship
					null); // filterList

			for(Map<String,Object> m : sucCMTCostAttGroup) {

				String sucCMTCostId = (String) m.get("id");

				String cmtTotalCostValue = (String) m.get(cmtTotalCostSelect);

				String cmtTypeValue = (String)m.get(cmtType);

				String lucCalculatedValue = "";

				// need to do the currency conversion
				if(!(cmtTotalCostValue == null || cmtTotalCostValue.length() == 0)) {

					// For example, a total of "10" at a rate of 1.5 gives 15 at mc's precision,
					// which is then rounded under the CMTCost setting. An empty or missing total
					// becomes "0".
					lucCalculatedValue = MathHelper.round("emxSourcingAccelerator.SupplierUnitCost.CMTCost", new BigDecimal(cmtTotalCostValue).multiply(currencyExchangeRate,mc)).toPlainString();

				} else {

					lucCalculatedValue = BigDecimal.ZERO.toPlainString();
				}

				bringSUCCMTCostAttributeGroupToLUC(sucCMTCostId, lucId, lucCalculatedValue, cmtTypeValue);
			}
			
			// Pruning runs after every group has been linked, so groups matched or created in this
			// pass still have their SUC link and are kept.
			deleteObsoleteLUCCMTCostAttributeGroupObjects(lucSurrogateObject);
			
			refreshLUCSubProductCMTCostAttributeGroup(lucId);

			ContextUtil.commitTransaction(RunningState.getContext());

		} 
		catch (Exception e) {

			// Logs the error, aborts the transaction if it is still open and rethrows the error
			// wrapped. If the abort itself fails, that failure is thrown in place of the original
			// error.
			LogUtil.error(LUCConstants.PACKAGE_NAME,e.toString(), e);

			try {
				if(RunningState.getContext().isTransactionActive()) {
					ContextUtil.abortTransaction(RunningState.getContext());
				}
			} catch (Exception exception) {

				throw new FrameworkException(exception);
			}

			throw new FrameworkException(e);
		}

		return null;
	}

	//
	// the sucCMTCostGroupId is the SUC CMT Cost attribute group
	// the lucId is the LUC SP or overall product
	// the totalCost is the cost amount value
	// the costType is the CMT cost type
	//
	public void bringSUCCMTCostAttributeGroupToLUC(String sucCMTCostGroupId, String lucId, String totalCost, String costType) {

		// Finds or creates the LUC CMT cost group that links the given SUC CMT cost group to the
		// given LUC or sub-product, then stores the cost type and total on it; empty values are
		// left untouched.
		List<String> busSelectables = new ArrayList<String>();
		busSelectables.add("id[connection]");

		List<String> relSelectables = new ArrayList<String>();
		relSelectables.add("id");

		// Selects the id of the object on the from side of the group's incoming LUC CMT cost
		// relationship, so only the group owned by lucId matches.
		String lucIdExpr = new ExpressionBuilder().to(LUCConstants.REL_LUC_CMT_COST).from().id().toString();
		
		SurrogateObject sucSurrogate = new SurrogateObject(sucCMTCostGroupId);

		FilterCondition filter = new FilterCondition(lucIdExpr, ConditionOperator.EQUAL, lucId);

		// Looks inward from the SUC group along the attribute-group relationship, with the filter
		// applied as the object where clause.
		List<Map<String,Object>> cmtCostAttributeGroupObjects = (List) sucSurrogate.getRelatedObjects(LUCConstants.REL_LUC_CMT_COST_ATTRIBUTE_GROUP, LUCConstants.TYPE_LUC_CMT_COST_ATTRIBUTE_GROUP, 
				true, 
				false, 
				1, 
				relSelectables, 
				busSelectables, 
				filter.toString(), 
				"", 
				"", 
				"", 
				null);	

		SurrogateObject cmtCostObject = new SurrogateObject();

		// connection does not exist, need to create it

		if(cmtCostAttributeGroupObjects == null || cmtCostAttributeGroupObjects.size() == 0) {

			// create a new object instance of LUCCMTCostAttributeGroup

			try  {

				// Auto-names a new LUC CMT cost attribute group, then connects it from the LUC
				// object and to the SUC group so that later lookups and pruning find it.
				String newCMTCostGroupObjectId = FrameworkUtil.autoName(context, "type_LUCCMTCostAttributeGroup", "", "policy_AttributeGroup", "vault_eServiceProduction", "");

				cmtCostObject = new SurrogateObject(newCMTCostGroupObjectId);

				cmtCostObject.connectFrom(LUCConstants.REL_LUC_CMT_COST,  new String[] {lucId} );

				cmtCostObject.connectTo(LUCConstants.REL_LUC_CMT_COST_ATTRIBUTE_GROUP, new String[] {sucCMTCostGroupId} );

			}
			catch(Exception e) {

				LogUtil.error(LUCConstants.PACKAGE_NAME,e.getMessage());

				throw new FrameworkException(e);
			}
		}
		// the connection exists, retreive the id
		else {

			// If more than one group matches, only the first is updated.
			String newObjectId = (String)cmtCostAttributeGroupObjects.get(0).get("id");

			cmtCostObject = new SurrogateObject(newObjectId);
		}

		Map<String,String> attributeMap = new HashMap<String,String>();

		if(costType != null && costType.length() > 0) {
			attributeMap.put(SUCConstants.ATTR_CMT_COST_TYPE, costType);
		}

		if(totalCost != null && totalCost.length() > 0) {
			attributeMap.put(LUCConstants.ATTR_TOTAL_COST, totalCost);
		}

		// only set values if there are any to be set

		if(attributeMap.size() > 0) {
			
			// Attributes are written in one call and only when at least one value is present.
			cmtCostObject.setAttributeValues(attributeMap);
		}
	}

	//
	// Deletes the LUC CMT cost attribute groups that are no longer connected
	// to an SUC CMT cost attribute group.
	//
	public void deleteObsoleteLUCCMTCostAttributeGroupObjects(SurrogateObject lucObject) {

		// The filter keeps only groups whose from side of the attribute-group relationship is
		// "False", meaning they no longer reach any SUC group.
		ExpressionBuilder builder = new ExpressionBuilder().from(LUCConstants.REL_LUC_CMT_COST_ATTRIBUTE_GROUP);

		FilterCondition filter = new FilterCondition(builder.toString(), ConditionOperator.EQUAL, "False");

		List<String> busSelectables = new ArrayList<String>();
		busSelectables.add("id[connection]");

		List<String> relSelectables = new ArrayList<String>();
		relSelectables.add("id");

		// Takes the LUC CMT cost groups directly connected from the given object; the object may
		// be the LUC itself or an LUC sub-product.
		List<Map<String,Object>> cmtCostAttributeGroupObjects = (List) lucObject.getRelatedObjects(LUCConstants.REL_LUC_CMT_COST, 
				LUCConstants.TYPE_LUC_CMT_COST_ATTRIBUTE_GROUP, 
				false, 
				true, 
				1, 
				relSelectables, 
				busSelectables, 
				filter.toString(), 
				"", 
				"", 
				"", 
				null);	

		// collect for delete. This ensures that the connections to LUC Object are being deleted and not simply disconnected

		ArrayList<String> objectsToDelete = new ArrayList<String>();
		for(Map<String,Object> m : cmtCostAttributeGroupObjects) {
			objectsToDelete.add((String)m.get("id"));
		}

		// The objects are deleted outright, which also removes their connections to the LUC
		// object.
		SurrogateObject.deleteObjects(objectsToDelete.toArray(new String[objectsToDelete.size()]));
	}
	
	/**
	 * For each LUC sub-product, finds its SUC sub-product and copies that sub-product's CMT cost
	 * groups onto it with the same conversion, then prunes the sub-product's unlinked groups.
	 */
	private void refreshLUCSubProductCMTCostAttributeGroup(String lucId) {
		
		List<String> objectSelectables = new ArrayList<String>();
		objectSelectables.add("id");
		
		List<String> relSelectables =  new ArrayList<String>();
		
		// Same total-cost and cost-type selects as in execute, requested on each SUC sub-product's
		// CMT cost groups.
		String totalCMTCostSelect = new ExpressionBuilder().attribute(SUCConstants.ATTR_TOTAL_CMT_COST);
		String costTypeSelect = new ExpressionBuilder().attribute(SUCConstants.ATTR_CMT_COST_TYPE);
		
		List<String> relToBuSelectables = new ArrayList<String>();
		relToBuSelectables.add("id");
		relToBuSelectables.add(totalCMTCostSelect);
		relToBuSelectables.add(costTypeSelect);

		SurrogateObject luc = new SurrogateObject(lucId);

		List<Map<String,Object>> lucSubProducts = (List) luc.getRelatedObjects(LUCConstants.REL_LUC_SUB_PRODUCT, 
				LUCConstants.TYPE_LUC_SUB_PRODUCT, 
				false, 
				true, 
				1, 
				objectSelectables, 
				relSelectables, 
				"", 
				"", 
				"", 
				"", 
				null);	

		for(Map<String,Object> m : lucSubProducts) {

			String lucSpId = (String)m.get("id");

			LUCSubProduct lucSubProduct = new LUCSubProduct(lucSpId);

			// Relies on the returned map holding the SUC sub-product's id under "id", since its
			// value is used directly.
			Map<String,Object> sucSubProduct = lucSubProduct.getSUCSubProduct(objectSelectables, relSelectables);

			String sucSubProductId = (String)sucSubProduct.get("id");

			SUCSubProduct sucSubProductObject = new SUCSubProduct(sucSubProductId);

			List<Map<String,Object>> sucCMTCost = (List) sucSubProductObject.getSUCCMTCost(relToBuSelectables, null);

			for(Map<String,Object> sucCost : sucCMTCost) {

				String ucValue = (String)sucCost.get(totalCMTCostSelect);

				// perform a currency conversion
				
				String lucCalculatedValue = "";

				// The conversion matches the one in execute: a missing total becomes "0", and any
				// other total is multiplied by the exchange rate and then rounded.
				if(!(ucValue == null || ucValue.length() == 0)) {

					lucCalculatedValue = MathHelper.round("emxSourcingAccelerator.SupplierUnitCost.CMTCost", new BigDecimal(ucValue).multiply(currencyExchangeRate, mc)).toPlainString();

				} else {

					lucCalculatedValue = BigDecimal.ZERO.toPlainString();
				}
				
				bringSUCCMTCostAttributeGroupToLUC((String)sucCost.get("id"), lucSpId, lucCalculatedValue, (String)sucCost.get(costTypeSelect));
			}

			// Each sub-product is pruned right after its own groups are linked, so groups
			// refreshed in this pass are kept.
			deleteObsoleteLUCCMTCostAttributeGroupObjects(lucSubProduct);
		}
	}
}
