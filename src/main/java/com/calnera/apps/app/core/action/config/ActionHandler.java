/*
 * Builds an ActionExecutor for each action element and hands it to the parent ActionsHandler when
 * the element ends. The nested PropertiesHandler reaches the executor under construction through
 * getPropertyContainer. For the ACTIONSUPPORT type, an OperationsHandler reaches it through
 * getOperationContainer. Both see the executor only between start and end.
 */
package com.calnera.apps.app.core.action.config;

import com.calnera.apps.app.core.action.ActionExecutor;
import com.calnera.apps.app.core.action.ActionType;
import com.calnera.apps.app.core.action.OperationContainer;
import com.calnera.apps.app.core.action.PropertyContainer;
import com.calnera.apps.app.core.action.SimpleActionExecutor;
import com.calnera.apps.app.core.config.xml.NodeHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

@Deprecated
public class ActionHandler 
extends NodeHandler
implements PropertyContainerHandler, OperationContainerHandler
{

	public ActionHandler ()
	{
		super("action");
		attach(new PropertiesHandler());
	}
	
	public ActionExecutor action = null;
	public ActionType type;
	public OperationsHandler actionSupportHandler = null;
	@Override
	protected void handleEndElement(String uri, String localName, String qName)
	throws SAXException 
	{
		// attach the action to the action container handle		
		((ActionsHandler)getParent()).addActionExecutor(action);
		action = null;

		if(type == ActionType.ACTIONSUPPORT){
			detach(actionSupportHandler);
		}
	}

	@Override
	protected void handleStartElement(String uri, String localName, String qName, Attributes atts) 
	{
		String className;
		String actionId;
		// The type attribute is upper-cased to match an ActionType constant, so
		// type="actionsupport" selects ACTIONSUPPORT.
		type = Enum.valueOf(ActionType.class, atts.getValue("type").toUpperCase());

		action = (ActionExecutor) type.createActionExecutor();
		// A null from createActionExecutor means a plain SimpleActionExecutor, which needs its
		// type set explicitly.
		if(action==null) {
			// if action is not instantiated, it's a simple action
			// -- simple action does not have any post operation
			action = new SimpleActionExecutor();		
			action.setActionType(type);
		}

		className = atts.getValue("object");
		action.setClass(className);

		actionId = atts.getValue("id");
		action.setName(actionId);

		if(type == ActionType.ACTIONSUPPORT) {
			// The OperationsHandler is created once, reattached for each ACTIONSUPPORT action, and
			// detached again at its end.
			if(actionSupportHandler==null){
				actionSupportHandler = new OperationsHandler();
			}
			attach(actionSupportHandler);
		}
	}

	public PropertyContainer getPropertyContainer() {

		return action;
	}

	public OperationContainer getOperationContainer() {

		OperationContainer oc;
		if(action instanceof OperationContainer){
			oc = (OperationContainer)action;
		}else{
			// Null tells OperationsHandler to skip appending operations.
			oc = null;
		}
		return oc;
	}
}
