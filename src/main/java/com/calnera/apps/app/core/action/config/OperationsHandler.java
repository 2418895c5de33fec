/*
 * Collects operations by name as nested OperationHandler elements end. At its own end it appends
 * them to the parent's OperationContainer, when the parent offers one.
 */
package com.calnera.apps.app.core.action.config;

import com.calnera.apps.app.core.action.Operation;
import com.calnera.apps.app.core.action.OperationContainer;
import com.calnera.apps.app.core.config.xml.ChainedHandler;
import com.calnera.apps.app.core.config.xml.NodeHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

@Deprecated
public class OperationsHandler 
extends NodeHandler{
	
	public OperationsHandler(){
		super("operations");
		attach(new OperationHandler());
		// Created once and never cleared, so it holds every operation this instance has seen, and
		// a repeated name replaces the earlier entry.
		this.operations = new HashMap<String, Operation>();
	}
	
	private Map<String, Operation> operations;

	/* (non-Javadoc)
	 * @see com.calnera.apps.app.core.config.xml.NodeHandler#handleEndElement
	 * (java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	protected void handleEndElement(String uri, String localName, String qName)
	throws SAXException{
		
		ChainedHandler owner = getParent();
		if (owner instanceof OperationContainerHandler){
			OperationContainer oc = ((OperationContainerHandler)owner).getOperationContainer();
			if (oc!=null){
				// HashMap iteration order, so operations are appended in no defined order.
				for (Operation op : this.operations.values())
					oc.appendOperation(op);
			}
		}
    }

	/* (non-Javadoc)
	 * @see com.calnera.apps.app.core.config.xml.NodeHandler#handleStartElement
	 * (java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	protected void handleStartElement(String uri, String localName,
			String qName, Attributes atts) {
	}

	public void addOperation(String name, Operation operation){
		this.operations.put(name, operation);
	}
	
	public Operation getOperation(String name){
		return this.operations.get(name);
	}
	
	public Set<String> getOperationKeys (){
		// The map's live key view, which changes as operations are added.
		return this.operations.keySet();
	}
}
