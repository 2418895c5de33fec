/*
 * Models a released assortment allocation line and builds it from a field map, optionally named
 * after a current allocation line. Both create variants call the inherited create with fixed type
 * and policy names, then move the new object to the released state, logging and rethrowing any
 * FrameworkException. getAOTotalAllocatedQty adds up the allocated quantity of related current
 * assortment orders that are in the released state. The three line actions at the end have empty
 * bodies and change nothing.
 */
package com.calnera.apps.app.assortment.allocation;

import com.calnera.apps.app.assortment.Assortment;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.AOStates;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This is the released assortment allocation line domain model bean.
 */
public class ReleasedAssortmentAllocation extends AbstractReleasedAssortmentAllocation implements
				Serializable, Assortment {
	/**
	 * Keeps the serialized form compatible for as long as this value stays unchanged.
	 */
	private static final long	serialVersionUID	= 20081204L;

	/**
	 * Default constructor.
	 */
	public ReleasedAssortmentAllocation() {
		super();
	}
	
	public ReleasedAssortmentAllocation(String id) {
		super(id);
	}
	
	/**
	 * Only the object id is taken from the surrogate, so the new bean refers to the same stored
	 * object.
	 */
	public ReleasedAssortmentAllocation(SurrogateObject surrogateObject) {
		super(surrogateObject.getObjectId());
	}
	
	/**
	 * Passes empty strings for every create argument except the type, the policy and the field
	 * map.
	 */
	public void createReleasedAllocationLine(Map objMap) {
		try {
			create("type_ReleasedAssortmentAllocation", 
					"policy_ReleasedAssortmentAllocation", "", "", "", "", objMap);
			// The state is set only after create returns. If create throws, the state is never set
			// and the error is logged and thrown.
			this.setState(AAStates.RELEASED.getState());
		}
		catch (FrameworkException fe) {
			// The same exception is rethrown after logging, so callers still see the failure; the
			// method declares no throws clause, so FrameworkException must be unchecked.
			LogUtil.error(AAConstants.PACKAGE_NAME, fe.toString(), fe);
			throw fe;
		}		
	}
	
	/**
	 * @param mainObj in this case it is the current assortment allocation line object.
	 */
	public void createReleasedAllocationLine(CurrentAssortmentAllocation mainObj, Map objMap) {
		try {
			create("type_ReleasedAssortmentAllocation", 
					"policy_ReleasedAssortmentAllocation", "", "", 
					mainObj.getData("name"), "", objMap);
			this.setState(AAStates.RELEASED.getState());
		}
		catch (FrameworkException fe) {
			LogUtil.error(AAConstants.PACKAGE_NAME, fe.toString(), fe);
			throw fe;
		}
	}
	
	@SuppressWarnings("unchecked")
	public int getAOTotalAllocatedQty() {
		int iTotalAllocatedQty = 0;
		// The same expression string is both selected and used as the key for reading each result
		// map.
		String allocatedQtyExpr = new ExpressionBuilder().attribute(AOConsts.ATTR_ALLOCATED_QTY).toString();
		List objSelects = new ArrayList();
		List relSelects = new ArrayList();
		objSelects.add("id");
		objSelects.add(allocatedQtyExpr);
		
		relSelects.add("id[connection]");
		FilterCondition fc = new FilterCondition(
				"current",
				ConditionOperator.EQUAL, AOStates.RELEASED.getState());
		List<Map> assortmentOrderMap = (List<Map>) this.getRelatedObjects(
				AOConsts.REL_ASSORTMENT_ORDER, AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER, 
				true, true, 0, objSelects, relSelects, fc.toString(), ""
				, "", "", null);

		for (Map objMap : assortmentOrderMap) {
			String sQty = (String)objMap.get(allocatedQtyExpr);
			if (sQty != null && sQty.length() > 0)
				iTotalAllocatedQty += Integer.parseInt(sQty);
		}
		return iTotalAllocatedQty;
	}

	public void cancelLine() {
	}

	public void deleteLine() {
	}

	public void releasedLine() {
	}
}
