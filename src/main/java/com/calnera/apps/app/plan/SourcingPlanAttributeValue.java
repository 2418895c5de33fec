package com.calnera.apps.app.plan;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JPO Class for Sourcing Plan Attribute Value
 * 
 * 
 */
public class SourcingPlanAttributeValue extends
		AbstractSourcingPlanAttributeValue implements Serializable {
	private static final long serialVersionUID = 20081217L;
	/**
	 * Used only for new instances. Clones take the policy's default revision instead.
	 */
	private static final String DEFAULT_REVISION = "1";

	/**
	 * Default Constructor
	 */
	public SourcingPlanAttributeValue() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param id
	 *            Object ID
	 */
	public SourcingPlanAttributeValue(String id) {
		super(id);
	}

	/**
	 * Constructor for Object
	 * 
	 * @param mxObject
	 *            MxObject for SourcingPlanAttributeValue
	 */
	public SourcingPlanAttributeValue(SurrogateObject mxObject) {
		super(mxObject.getObjectId());
	}

	/**
	 * create wrapper object for Sourcing Plan Attribute Value
	 * 
	 * @param attributeValue
	 *            attribute value of sourcing plan attribute
	 */
	public void createInstance(String attributeValue) {
		Map<String, String> attrMap = new HashMap<String, String>();
		// The value is the only attribute set when the object is created.
		attrMap.put(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE,
				attributeValue);

		String name = "";
		create(getSymbolicTypeName(), getSymbolicDefaultPolicyName(),
				DEFAULT_REVISION, null, null, name, attrMap);
	}

	/**
	 * Create a SPlan attribute value Object &
	 * Connect it with the passed in MxObject
	 * 
	 * @param attributeValue Attribute value for the new object
	 * @param givenObject To which new object should be connected
	 */
	
	public void createInstance(String attributeValue,SurrogateObject givenObject) {
		// givenObject is not used here. The Brand, Division, Factory and Supplier subclasses
		// override this method to create the object and then connect it.
		createInstance(attributeValue);
	}
	
	/**
	 * Get Sourcing Plan Attribute for Sourcing Plan Object
	 * 
	 * @param planId ObjectId of the Plan Object
	 * @param attributeValue Attribute Value to query for
	 * @return Object of Sourcing Plan Attribute Value for which an attribute-value can be set.
	 */
	public static SourcingPlanAttributeValue getSourcingPlanAttributeValue(
			String planId, String attributeValue) {
		// Rows are matched on ATTR_ATTRIBUTE_VALUE_KEY equal to attributeValue.
		FilterCondition whereCondition = new FilterCondition(
				new ExpressionBuilder()
						.attribute(PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY),
				ConditionOperator.EQUAL, attributeValue);

		List<String> cols = new ArrayList<String>();
		cols.add("id");
		SourcingPlanMaster spDB = new SourcingPlanMaster(planId);
		List srcPlanAttrList = spDB.getSRCPlanAttributeSet(cols, null,
				whereCondition.toString());

		// Returns null when nothing matches. If several rows match, only the first is used.
		if (srcPlanAttrList == null || srcPlanAttrList.size() == 0)
			return null;
		// The cast assumes the factory builds a SourcingPlanAttributeValue for this id. Any other
		// class throws ClassCastException.
		String attrID = (String) ((Map) srcPlanAttrList.get(0)).get("id");
		SourcingPlanAttributeValue plAttr = (SourcingPlanAttributeValue) SurrogateObjectFactory
				.getInstance().newInstance(attrID);
		return plAttr;

	}

	/**
	 * Get Sourcing Plan Attribute Value for Sourcing Plan Object
	 * 
	 * @param planId ObjectId of the Plan Object
	 * @param attributeValue Attribute Value to query for
	 * @param attributeSelects Attributes Selects to fetch
	 * @return Map of Sourcing Plan Attribute Value.
	 */
	public static Map getSourcingPlanAttributeValue(String planId,
			String attributeValue, List<String> attributeSelects) {
		FilterCondition whereCondition = new FilterCondition(
				new ExpressionBuilder()
						.attribute(PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY),
				ConditionOperator.EQUAL, attributeValue);

		SourcingPlanMaster spDB = new SourcingPlanMaster(planId);
		List srcPlanAttrList = spDB.getSRCPlanAttributeSet(attributeSelects,
				null, whereCondition.toString());

		// Same rule as above: null on no match, otherwise only the first row's map.
		if (srcPlanAttrList == null || srcPlanAttrList.size() == 0)
			return null;

		return (Map) srcPlanAttrList.get(0);
	}

	/**
	 *  Get Sourcing Plan Attribute Value for Sourcing Plan Object
	 * 
	 * @param planId ObjectId of the Plan Object
	 * @param attributeKeys Attribute Values to query for
	 * @param attributeSelects Attributes Selects to fetch
	 * @return List of Maps of Sourcing Plan Attribute Value.
	 */
	public static List<Map> getSourcingPlanAttributeValue(String planId,
			Collection<String> attributeKeys, List<String> attributeSelects) {
		FilterCondition whereCondition = null;
		// Each key adds one equality, joined with OR. The first uses NONE and the rest OR, so keys
		// a, b, c give a OR b OR c. A null collection throws NullPointerException.
		for (String attrKey : attributeKeys) {
			FilterCondition fc = new FilterCondition(new ExpressionBuilder()
					.attribute(PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY),
					ConditionOperator.EQUAL, attrKey);
			fc.setComposite(true);

			if (whereCondition == null) {
				whereCondition = new FilterCondition();
				whereCondition.addCondition(LogicalOperator.NONE, fc);
			} else {
				whereCondition.addCondition(LogicalOperator.OR, fc);
			}

		}

		// An empty key collection leaves the clause empty.
		String whereClause = "";
		if (whereCondition != null)
			whereClause = whereCondition.toString();

		SourcingPlanMaster spDB = new SourcingPlanMaster(planId);
		List srcPlanAttrList = spDB.getSRCPlanAttributeSet(attributeSelects,
				null, whereClause);

		// The query result is returned as is. Unlike the other overloads, there is no empty check
		// and no reduction to the first row.
		return srcPlanAttrList;
	}

	/**
	 * Get the clone of PlanAttributeValue object
	 * 
	 * @return Cloned PlanAttributeValue object
	 */
	public SourcingPlanAttributeValue getCloneInstance() {
		String name = getAutoGeneratedName();
		String revision = getDefaultRevision();
		// Same cloning rule as SourcingPlanAttribute: generated name, default revision, same
		// vault.
		return (SourcingPlanAttributeValue) clone(name, revision,
				this.getVault(), false);
	}

	/**
	 * Get auto generated name as the Object Name
	 * 
	 * @return auto generated name
	 */
	public String getAutoGeneratedName() {
		try {
			return DomainObject.getAutoGeneratedName(RunningState.getContext(),
					getSymbolicTypeName(), "");
		} catch (FrameworkException e) {
			throw new com.calnera.apps.app.core.FrameworkException(e);
		}
	}

	/**
	 * Get default revision
	 * 
	 * @return Default Revision
	 */
	public String getDefaultRevision() {
		try {
			DomainObject dobject = new DomainObject();
			return dobject.getDefaultRevision(RunningState.getContext(),
					getDefaultPolicyName());
		} catch (FrameworkException e) {
			throw new com.calnera.apps.app.core.FrameworkException(e);

		}
	}

}
