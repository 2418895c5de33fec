/*
 * Classifies a switch item and checks whether its substitute is authorised, using a map keyed by
 * select expressions. Both methods only read the map given to the constructor, and isAuthorised
 * also keeps the status it read in authStatus.
 */
package com.calnera.apps.mbom;

import com.calnera.apps.framework.ui.UIUtil;

import java.util.HashMap;
import java.util.Map;

public class SwitchComponent {
	Map  switchItemMap= new HashMap();
	String authStatus    = null;

	public SwitchComponent(Map  switchItemMap){
		this.switchItemMap = switchItemMap;

	}

	
    /*
	 *This Method returns the switch candidate type
	 */
	
	public String switchComponentType(){
		String candidateType     = null;
		
		// The key is the select expression text itself, so a map built without this select reads
		// null here and gives Alternate.
		String strSubstituteRelId = (String)switchItemMap.get("frommid["+MBOMConstants.RELATIONSHIP_EBOM_SUBSTITUTE+"].id");
		
		if(UIUtil.isNotNullAndNotEmpty(strSubstituteRelId)){
			candidateType = "Substitute";
		} else if(UIUtil.isNullOrEmpty(strSubstituteRelId)){
			candidateType = "Alternate";
		} else {
			candidateType = "Primary";
		}
		
		return candidateType;
	}
 
	/*
	 *This Method checks whether the substitute is authorised
	 */
	
	public boolean isAuthorised(){
		authStatus = (String)switchItemMap.get("frommid["+MBOMConstants.RELATIONSHIP_EBOM_SUBSTITUTE+"].tomid["+MBOMConstants.RELATIONSHIP_SUBSTITUTE_MANUFACTURING_RESPONSIBILITY+"].attribute["+MBOMConstants.ATTRIBUTE_AUTH_STATUS+"]");
		
		// The check is case-sensitive and null-safe, so only the exact value A returns true.
		if("A".equals(authStatus)){
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
		
	}
}
