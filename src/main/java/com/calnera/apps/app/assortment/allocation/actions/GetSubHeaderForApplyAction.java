/*
 * Picks the sub-header text for an apply action by its functionality name and passes the work to
 * the matching sub-header builder. Both setFunctionality and setBussObject must be called before
 * execute.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.TextAction;

public class GetSubHeaderForApplyAction implements TextAction {

	private String sFunctionality = "";
	private SurrogateObject bussObject = null;

	/**
	 * Returns the functionality Local variable 
	 * return functionality string
	 * 
	 */
	public String getSFunctionality() {
		return this.sFunctionality;
	}
	/**
	 *Set the Functionality 
	 * 
	 * @param functionality 
	 */
	public void setSFunctionality(String functionality) {
		sFunctionality = functionality;
	}

	/**
	 * Returns Business Object Local variable 
	 * Return Business Object object
	 * 
	 */
	public SurrogateObject getBussObject() {
		return this.bussObject;
	}

	/**
	 *set the Business Object on Local variable bussObject .
	 * 
	 * @param bussObject 
	 */
	public void setBussObject(SurrogateObject bussObject) {
		this.bussObject = bussObject;
	}

	public String execute() {
		String functionNameSubHeader = null;
		// Returns null, not an empty string, when the functionality is null or empty or no
		// business object is set. Past this check the result starts as an empty string.
		if(this.sFunctionality == null
				|| this.sFunctionality.length() == 0
				|| this.bussObject == null){
			return functionNameSubHeader;
		} else {
			functionNameSubHeader = "";
		}
		// The SUC selection and the target SUC/LUC names share one builder, and the flag tells it
		// which case applies. Any other name leaves the empty string.
		boolean isSelectSUC = "zymAASelectSUC".equals(this.sFunctionality);
		if("ApplyTargetSUCLUC".equals(this.sFunctionality) || isSelectSUC){
			GetApplyTargetSUCLUCActionFunctionSubHeader selectSUCLUCActionFunctionSubHeader = new GetApplyTargetSUCLUCActionFunctionSubHeader();
			functionNameSubHeader = selectSUCLUCActionFunctionSubHeader.subHeader(this.bussObject, isSelectSUC);
		} else if("zymAASelectLUC".equals(this.sFunctionality)){
			GetAASelectLUCActionFunctionSubHeader getAASelectLUCActionFunctionSubHeader = new GetAASelectLUCActionFunctionSubHeader();
			functionNameSubHeader = getAASelectLUCActionFunctionSubHeader.subHeader(this.bussObject);
		}
		return functionNameSubHeader;
	}
}
