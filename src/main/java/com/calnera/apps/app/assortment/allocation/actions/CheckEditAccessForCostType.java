/*
 * Decides whether the cost type field is accessible from whether any assortment allocation under
 * the same product seasonal plan is released. execute builds a CurrentAABOM from the program map's
 * object id and asks it for that list. The readOnly flag then decides which outcome grants access,
 * so one class can guard both the editable and the read-only variant of a field. getSelectList
 * separately offers select expressions chosen by the business object's kind.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.bom.CurrentAABOM;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.SecurityCheckAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;

import java.util.ArrayList;
import java.util.List;

public class CheckEditAccessForCostType implements SecurityCheckAction {
	
	/**
	 * Supplies the object id that execute checks, so it must be set before execute.
	 */
	protected ProgramMap programMap = null;
	private List<String> selectList = null;
	private SurrogateObject businessObject = null;  
	/**
	 * Compared against the released flag: false grants access only when nothing is released, true
	 * only when something is.
	 */
	private boolean readOnly = false; 
	
	// Selects whether the assortment allocation has been released and its current state
	private static final String SELECT_HAS_BEEN_RELEASED = new ExpressionBuilder()	
			.from(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION).toString();
	/**
	 * Same released lookup as above, but it first crosses from the sub product to the object at
	 * the from end of the sub product relationship.
	 */
	private static final String SELECT_HAS_BEEN_RELEASED_FROM_SUB_PRODUCT = new ExpressionBuilder()				
			.to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).from().from(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION).toString();	
	private static final String AASTATUS = new ExpressionBuilder()				
			.current().toString();
	private static final String AASTATUSFROMSP = new ExpressionBuilder()				
			.to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).from().current().toString();			



	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public SurrogateObject getBusinessObject() {
		return businessObject;
	}

	public void setBusinessObject(SurrogateObject businessObject) {
		this.businessObject = businessObject;
	}

	/**
	 * Built lazily on the first call and then cached, so the choice follows the business object
	 * set at that time; a later setBusinessObject does not rebuild it.
	 */
	public List<String> getSelectList() {            
		if(selectList == null) {
			selectList = new ArrayList<String>();
			if(businessObject.isKindOf(AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT)) {
				selectList.add(SELECT_HAS_BEEN_RELEASED_FROM_SUB_PRODUCT); 
				selectList.add(AASTATUSFROMSP);
			}else{
				selectList.add(SELECT_HAS_BEEN_RELEASED);
				selectList.add(AASTATUS);
			}		
		}
		return selectList;
	}

	@Override
	public Boolean execute() {		
		
		boolean allocationReleased = false;
		String bomDetailId = programMap.getObjectId();
		// A null or empty id skips the lookup and leaves allocationReleased false.
		if (bomDetailId != null && bomDetailId.length() > 0) {   
			CurrentAABOM aaBOM = new CurrentAABOM(bomDetailId);
			List<?> releasedAA = aaBOM.getAAUnderSameProductSeasonalPlanForCostTypeEditable();
			if (releasedAA.size() > 0)
				allocationReleased = true;
		}
		// Example: readOnly false with no released allocation gives false == false, so true; once
		// one allocation is released the result becomes false.
		boolean access = (allocationReleased == readOnly);
		return access;
	}
	
}
