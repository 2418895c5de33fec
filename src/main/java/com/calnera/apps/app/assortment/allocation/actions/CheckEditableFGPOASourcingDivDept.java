/*
 * Grants access by comparing an object's released assortment allocation flag with the readOnly
 * setting; with no program map or no "objectId" entry it simply returns readOnly.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.SecurityCheckAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;

import java.util.Map;

public class CheckEditableFGPOASourcingDivDept implements SecurityCheckAction {     

	private Map programMap = null;     
	private boolean readOnly = false;

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	@Override
	public Boolean execute() {

		if(programMap == null) return readOnly;

		String objectId = (String)programMap.get("objectId");	   
		if(objectId == null || objectId.length() == 0) return readOnly;   

		SurrogateObject sObj = new SurrogateObject(objectId);
		ExpressionBuilder builder = new ExpressionBuilder();
		builder.from(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION);	
		// The selected value is parsed as a boolean, so anything other than "true" counts as not
		// released; for example, readOnly false with no release gives false == false, so true.
		return Boolean.parseBoolean(sObj.getData(builder.toString())) == readOnly;

	}

	public Map getProgramMap() {
		return programMap;
	}

	public void setProgramMap(Map programMap) {
		this.programMap = programMap;
	}
}
