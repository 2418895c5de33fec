package com.calnera.apps.app.bmm;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;

public class CreateSuperCrossModuleObject extends
		com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation {
	private String objectId = null;

	public CreateSuperCrossModuleObject(String objectId) {
		this.objectId = objectId;
	}

	/**
	 * Creates a surrogate object for the given id, or returns null when no id was given.
	 */
	  public Object doAction()
	  {
		  // Both a null and an empty id return null instead of a surrogate, so callers must check
		  // the result for null.
		  Object surrogateObject = null;
		  if (objectId != null && objectId.length() > 0)
		  {
			surrogateObject = new SurrogateObject(objectId);
		  }
		  
		  return surrogateObject;
	  }
	  


}
