/*
 * Root SAX handler for an operation file: one OperationsHandler collects the operations, and
 * lookups by name or key set are delegated to it after parsing; an unknown name yields null.
 */
package com.calnera.apps.app.core.action.config;

import com.calnera.apps.app.core.action.Operation;
import com.calnera.apps.app.core.config.xml.RootHandler;

import java.util.Set;

@Deprecated
public class OperationConfigurator
extends RootHandler
{
	private OperationsHandler handler = null;
	
	public OperationConfigurator(){
		this.handler = new OperationsHandler();
		attach(this.handler);
	}
	
	public OperationsHandler getOperationsHandler(){
		return this.handler;
	}
	
	public Operation getOperation(String opName){
		return this.handler.getOperation(opName);
	}
	
	public Set<String> getOperationKeys (){
		return this.handler.getOperationKeys();
	}
}
