/*
 * Reads an object element: the type attribute names the class, and a nested PropertiesHandler
 * fills in properties through getPropertyContainer. At the end, an ObjectValue built from both is
 * given to the parent AbstractValueHandler.
 */
package com.calnera.apps.app.core.action.config;

import com.calnera.apps.app.core.action.ObjectContainer;
import com.calnera.apps.app.core.action.ObjectValue;
import com.calnera.apps.app.core.action.PropertyContainer;
import com.calnera.apps.app.core.config.xml.NodeHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

@Deprecated
public class ObjectHandler 
extends NodeHandler
implements PropertyContainerHandler 
{

	/**
	 * Constructor
	 */
	public ObjectHandler ()
	{
		super("object");
		attach(new PropertiesHandler());
	}

	private String objectName = null;
	private ObjectContainer objectContainer;
	
	/* (non-Javadoc)
	 * @see com.calnera.apps.app.core.config.xml.NodeHandler#handleStartElement
	 * (java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	protected void handleStartElement(String uri, String localName,
			String qName, Attributes atts) {

		this.objectName = atts.getValue("type");
		// A new container per element, so properties of an earlier object are not mixed into this
		// one.
		this.objectContainer = new ObjectContainer();
		this.objectContainer.setClassName(this.objectName);
	}

	/* (non-Javadoc)
	 * @see com.calnera.apps.app.core.config.xml.NodeHandler#handleEndElement
	 * (java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	protected void handleEndElement(String uri, String localName, String qName)
			throws SAXException {

		((AbstractValueHandler)getParent()).setPropertyValue(
				new ObjectValue(this.objectContainer.getClassName(), this.objectContainer.getProperties()));
	}

	public String getObjectName(){
		return this.objectName;
	}

	public PropertyContainer getPropertyContainer() {

		// Null until the first object element has started.
		return this.objectContainer;
	}

}
