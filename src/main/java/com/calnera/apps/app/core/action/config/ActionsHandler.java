package com.calnera.apps.app.core.action.config;

import com.calnera.apps.app.core.action.ActionContainer;
import com.calnera.apps.app.core.action.ActionExecutor;
import com.calnera.apps.app.core.config.xml.NodeHandler;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

@Deprecated
public class ActionsHandler 
extends NodeHandler
{
	private List<ActionExecutor> actions;
	
	/**
	 * Constructor
	 */
	public ActionsHandler ()
	{
		super("actions");
		attach(new ActionHandler());
	}
	
	/* (non-Javadoc)
	 * @see com.calnera.apps.app.core.config.xml.NodeHandler#handleEndElement
	 * (java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	protected void handleEndElement(String uri, String localName, String qName)
	throws SAXException 
	{
		// The parent must implement ActionContainerHandler. Actions are appended in document
		// order.
		ActionContainer ac = ((ActionContainerHandler)this.getParent()).getActionContainer();

		// attach these actions to owner
		for (ActionExecutor action : this.actions){
			ac.appendAction(action);
		}

		// The same list is reused for the next actions element, so it is emptied instead of
		// replaced.
		this.actions.clear();
	}
	
	/* (non-Javadoc)
	 * @see com.calnera.apps.app.core.config.xml.NodeHandler#handleStartElement
	 * (java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	protected void handleStartElement(String uri, String localName, String qName, Attributes atts) 
	{
		// initialize list for this session
		if(this.actions == null)
			this.actions = new ArrayList<ActionExecutor>();
		this.actions.clear();
	}
	
	/**
	 * Only valid between start and end of an actions element. Before the first start the list is
	 * null.
	 */
	public void addActionExecutor (ActionExecutor ae)
	{
		// added into list until this element ends, then
		// this container will be moved to its owner.
		this.actions.add(ae);
	}
}
