package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.core.action.SecurityCheckAction;

import java.util.Map;

/**
 * Security check driven by a program map entry named by parameterName. Both the map and the name
 * must be set before execute.
 */
public class CheckAccessForExternalUser implements SecurityCheckAction{


	private Map programMap = null;
	private String parameterName = null;
	

	/**
	 * Checks if the logged in user is an External user or not.
	 */
	
	public Boolean execute() {
		
		// A null programMap causes a NullPointerException here.
		if(programMap.containsKey(parameterName))
		{
		// Access is the inverse of the flag: "true" denies and anything else allows. A missing
		// entry also allows.
		return !Boolean.parseBoolean((String)programMap.get(parameterName));
		}
		
		return true;
		
	}

    public String getParameterName() {
		return parameterName;
	}


	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}

    public Map getProgramMap() {
		return programMap;
	}


	public void setProgramMap(Map programMap) {
		this.programMap = programMap;
	}
	
   
}
