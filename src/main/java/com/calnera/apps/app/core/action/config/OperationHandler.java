/*
 * Handles one operation element. Its start creates an Operation named by the name attribute. The
 * nested ActionsHandler appends actions to it through getActionContainer. Its end registers the
 * operation with the parent OperationsHandler under that name.
 */
package com.calnera.apps.app.core.action.config;

import com.calnera.apps.app.core.action.ActionContainer;
import com.calnera.apps.app.core.action.Operation;
import com.calnera.apps.app.core.config.xml.NodeHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

@Deprecated
public class OperationHandler 
extends NodeHandler
implements ActionContainerHandler 
{
	
	public OperationHandler(){
		super("operation");
		attach(new ActionsHandler());
	}
	
	private String operationName;
	private Operation operation;
	
	/* (non-Javadoc)
	 * @see com.calnera.apps.app.core.config.xml.NodeHandler#handleEndElement
	 * (java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	protected void handleEndElement(String uri, String localName, String qName)
	throws SAXException {
		((OperationsHandler)getParent()).addOperation(this.operationName, this.operation);
		// Cleared so a following operation element starts from nothing and getActionContainer
		// returns null outside an element.
		this.operation = null;
		this.operationName = null;
	}

	/* (non-Javadoc)
	 * @see com.calnera.apps.app.core.config.xml.NodeHandler#handleStartElement
	 * (java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	protected void handleStartElement(String uri, String localName,
			String qName, Attributes atts) 
	{
		this.operationName = atts.getValue("name");
		this.operation = new Operation(this.operationName);
	}
	
	public ActionContainer getActionContainer(){
		return this.operation;
	}
}
