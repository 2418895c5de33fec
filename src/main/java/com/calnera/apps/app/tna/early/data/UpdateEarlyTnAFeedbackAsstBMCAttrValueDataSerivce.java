package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.AAStates;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.bom.BMCStates;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.tna.early.EarlyTnA;
import com.calnera.apps.domain.DomainConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The class will update early tna feedback assortment BMC attribute value by the given id.
 */
public class UpdateEarlyTnAFeedbackAsstBMCAttrValueDataSerivce extends BaseUpdateDataService {

	/**
	 * The tna id.
	 */
	protected String tnaId;
	/**
	 * The BMC attribute name which needs to being set.
	 */
	private String bmcAttributeName;
	
	/**
	 * The BMC attribute value which will be set to attribute.
	 */
	private String bmcAttributeValue;
	
	/**
	 * The material detail component id.
	 */
	protected String materialDetailComponentId;
	
	/**
	 * Select the costing cost type attribute from assortment allocation object.
	 */
	private static final String SELECT_ATTR_COSTING_TYPE_EPXR = new ExpressionBuilder().attribute(AAConsts.ATTR_COSTING_COST_TYPE);
	
	/**
	 * Select the material assortment BMC detail component id which connect to assortment allocation object 
	 * with assortment BMC detail component relationship.
	 */
	private static final String SELECT_AA_ASST_BMC_PARENT_COMPONENT_ID_EXPR = new ExpressionBuilder().
		from(BMCConsts.REL_ASSORTMENT_BMC_DETAIL).to().
		from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).to().
		to(AAConstants.REL_COMPONENT_CLONE).from().id().
		toString();
	
	/**
	 * Select the BMC assortment detail component id which connected to the BMC assortment detail (clone) object.
	 */
	private static final String SELECT_ASST_BMC_PARENT_COMPONENT_ID_EXPR = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT)
			.to().to(AAConstants.REL_COMPONENT_CLONE).from().id().toString();

	/**
	 * Select the BMC type expression from assortment BMC detail. 
	 */
	private static final String SELECT_AA_ASST_BMC_TYPE_EXPR = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_DETAIL)
			.to().attribute(BMCConstants.ATTRIBUTE_BMC_TYPE);
	
	/**
	 * Select the bmc type expression from assortment bmc component.
	 */
	private static final String SELECT_ATTR_BMC_TYPE_EXPR = new ExpressionBuilder().attribute(BMCConstants.ATTRIBUTE_BMC_TYPE);

	public String getTnaId() {
		
		return tnaId;
	}

	public void setTnaId(String tnaId) {
		
		this.tnaId = tnaId;
	}

	public String getBmcAttributeName() {
		

		return bmcAttributeName;
	}

	public void setBmcAttributeName(String bmcAttributeName) {
		
		this.bmcAttributeName = bmcAttributeName;
	}

	public String getBmcAttributeValue() {
		
		return bmcAttributeValue;
	}

	public void setBmcAttributeValue(String bmcAttributeValue) {
		
		this.bmcAttributeValue = bmcAttributeValue;
	}
	
	public String getMaterialDetailComponentId() {
		
		return materialDetailComponentId;
	}

	public void setMaterialDetailComponentId(String materialDetailComponentId) {

		this.materialDetailComponentId = materialDetailComponentId;
	}

	@Override
	/**
	 * Excutes the logic for updating the assortment BMC detail whose BMC type is 'Early Commit' and the parent
	 * material detail is the given material detail(materialDetailComponentId), then set the given pair string value to the attribute name.
	 * 1. Get the assoretment allocation whose costing cost type is 'CMT', BMC type is 'Early Commit' and parent material detail is the given material detail(materialDetailComponentId).
	 * 2. According to the step 1, get the related assortment BMC detail whose BMC type is 'Early Commit'.
	 * 3. Set the given pair string value to the attribute name of assortment BMC.
	 * 4. If the state of assortment BMC is 'Approved', then set it to 'Review'.
	 */
	public void execute() {

		// Without a TnA id the update does nothing.
		if(getTnaId() != null && getTnaId().length()>0){
		
			EarlyTnA earlyTna = new EarlyTnA(getTnaId());
		
			// The same selectables (id and current state) are used for both the allocation lookup
			// and the BMC detail lookup.
			List selectables = new ArrayList();
			selectables.add(DomainConstants.SELECT_ID);
			selectables.add(DomainConstants.SELECT_CURRENT);
			
			/**
			 * Get the Assortment allocation whose costing cost type is 'CMT' and the 
			 * parent component is the given component(materialDetailComponentId)
			 */
			String assortmentAllocationWhereCondition = buildAssoremntAllocationWhereCondition();

			// Only allocations that pass the where clause from
			// buildAssoremntAllocationWhereCondition are returned.
			List assortmentAllocations = earlyTna.getEarlyTnAAssortmentAllocation(selectables, null, 
					assortmentAllocationWhereCondition);
			
			/**
			 * Iterator the assortment allocations.
			 */
			for(Iterator aaIterator = assortmentAllocations.iterator(); aaIterator.hasNext();){
				
				Map assortmentAllocation =  (Map) aaIterator.next();
				String assortmentAllocationId = (String) assortmentAllocation.get(DomainConstants.SELECT_ID);
				
				// The expansion below goes one level over Assortment BMC Detail. It applies its
				// own parent component and Early Commit checks, so a detail can still be skipped
				// even when its allocation passed.
				SurrogateObject assortmentAllocationSurrogate = new SurrogateObject(assortmentAllocationId);
				
				/**
				 * Get the early commit assortment BMC relationship from the assortment allocation.
				 */
				List assortmentBMCDetails = assortmentAllocationSurrogate.getRelatedObjects(BMCConsts.REL_ASSORTMENT_BMC_DETAIL,
						BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL, false, true, 1, selectables, null, buildAssortmentBMCWhereCondition(), "");
												
				
				/**
				 * Iterator all assortment BMC detail objects
				 */
				for(Iterator aaBmcIterator = assortmentBMCDetails.iterator(); aaBmcIterator.hasNext();){
					
					Map assortmentBmcDetail =  (Map) aaBmcIterator.next();
					String assortmentBmcDetailId = (String) assortmentBmcDetail.get(DomainConstants.SELECT_ID);
					// The state read here comes from the query, before the attribute is changed.
					String assortmentBmcDetailState = (String) assortmentBmcDetail.get(DomainConstants.SELECT_CURRENT);
					
					SurrogateObject assortmentBmcSurrogate = new SurrogateObject(assortmentBmcDetailId);
				
					/**
					 * Set the assortment  BMC detail attribute value 
					 */
					assortmentBmcSurrogate.setAttributeValue(getBmcAttributeName(), getBmcAttributeValue());
					
					/**
					 * If the state is 'Approved',then change state to 'Review' 
					 */ 
					if(assortmentBmcDetailState.equals(BMCStates.APPROVE.getState())){
						
						// Only Approved details move back to Review. Details in other states keep
						// their state.
						assortmentBmcSurrogate.setState(BMCStates.REVIEW.getState());
					}
				}
			}	
		}
	}
	
	/**
	 * Build the where condition for assortment allocation object
	 * @return String - the where condition for assortment allocation object.
	 */
	private String buildAssoremntAllocationWhereCondition(){
		
		// Compares the costing cost type against the literal "CMT".
		FilterCondition condition = new FilterCondition(SELECT_ATTR_COSTING_TYPE_EPXR, ConditionOperator.EQUAL, "CMT");
		/**
		 * Add the condition: the parent component is the given material detail component(materialDetailComponentId).
		 */
		FilterCondition condition1 = new FilterCondition(SELECT_AA_ASST_BMC_PARENT_COMPONENT_ID_EXPR, ConditionOperator.EQUAL, getMaterialDetailComponentId());
		/**
		 * Add the condition: the allocation must has at least one early commit assortment BMC.
		 */
		FilterCondition condition2 = new FilterCondition(SELECT_AA_ASST_BMC_TYPE_EXPR, ConditionOperator.EQUAL, "Early Commit");
	
		/**
		 * Add the condition: the assortment allocation's state must not be cancelled or released.
		 */
		FilterCondition condition3 = new FilterCondition(DomainConstants.SELECT_CURRENT, ConditionOperator.NOT_EQUAL, AAStates.CANCELLED.getState());
		FilterCondition condition4 = new FilterCondition(DomainConstants.SELECT_CURRENT, ConditionOperator.NOT_EQUAL, AAStates.RELEASED.getState());
		 
		// Grouped as one composite: state is neither Cancelled nor Released.
		condition3.addCondition(LogicalOperator.AND, condition4);
		condition3.setComposite(true);
		
		// The final clause is: CMT AND parent component equals the given one AND BMC type is Early
		// Commit AND (not Cancelled AND not Released).
		condition.addCondition(LogicalOperator.AND , condition1);
		condition.addCondition(LogicalOperator.AND ,condition2);
		condition.addCondition(LogicalOperator.AND ,condition3);
		
		String whereCondition = condition.toString();
		
		return whereCondition;
	}
	
	/**
	 * Build the where conditon for assortment BMC object.
	 * @return String - the where condition for assortment BMC object.
	 */
	private String buildAssortmentBMCWhereCondition(){
		
		/**
		 * Add the condition: the parent component is the given material detail component(materialDetailComponentId).
		 */
		FilterCondition condition = new FilterCondition(SELECT_ASST_BMC_PARENT_COMPONENT_ID_EXPR, ConditionOperator.EQUAL, getMaterialDetailComponentId());
		
		/**
		 * Add the condition: the assortment BMC's type must be Early Commit.
		 */
		FilterCondition condition1 = new FilterCondition(SELECT_ATTR_BMC_TYPE_EXPR, ConditionOperator.EQUAL, "Early Commit");
		
		// Repeats the parent component and Early Commit checks, here on the detail itself rather
		// than through the allocation.
		condition.addCondition(LogicalOperator.AND , condition1);
		
		String whereCondition = condition.toString();
		
		return whereCondition;
	}
}
