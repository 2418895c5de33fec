/*
 * A view action that turns an object id into an ImageRetriever, which later forwards the request
 * to that object's primary image.
 */
package com.calnera.apps.app.core.servlet;

import com.calnera.apps.app.core.action.ViewAction;

public class ImageForwardPage 
  implements ViewAction {
	
    private String objId = null;
    
	//--------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------
    public ImageForwardPage() {}

	//--------------------------------------------------------------
    // Setters and Getters
    //--------------------------------------------------------------
	public void setObjId(String objId) {
		this.objId = objId;
	}

	//--------------------------------------------------------------
    // Execution Methods
    //--------------------------------------------------------------
	@Override
	public ViewProvider execute() {
		// If setObjId was never called, objId is passed on as null. Nothing is looked up here; the
		// lookup happens when the returned provider's doView runs.
		return new ImageRetriever(objId);
	}

}
