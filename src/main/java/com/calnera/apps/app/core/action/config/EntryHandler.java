/*
 * Handles one map entry: the name attribute plus a value given as text, a values element, or a
 * nested object or map. At the end the pair is added to the parent MapHandler. Fresh ObjectHandler
 * and MapHandler instances are attached for each entry and detached afterwards, which lets maps
 * nest inside entries.
 */
package com.calnera.apps.app.core.action.config;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

@Deprecated
public class EntryHandler 
extends AbstractValueHandler 
{

	/**
	 * Constructor
	 */
	public EntryHandler ()
	{
		this("entry");
	}

	/**
	 * Constructor
	 * @param name The element name of this entry
	 */
	public EntryHandler (String name)
	{
		super(name);
		attach(new ValuesHandler());
	}

	protected String entryName = null;
	private ObjectHandler objectHandler = null;
	private MapHandler mapHandler = null;
	
	/* (non-Javadoc)
	 * @see com.calnera.apps.app.core.config.xml.NodeHandler#handleStartElement
	 * (java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	protected void handleStartElement(String uri, String localName,
			String qName, Attributes atts) 
	{
		super.handleStartElement(uri, localName, qName, atts);

		this.entryName = atts.getValue("name");

		this.objectHandler = new ObjectHandler();
		attach(this.objectHandler);

		this.mapHandler = new MapHandler();
		attach(this.mapHandler);
	}

	/* (non-Javadoc)
	 * @see com.calnera.apps.app.core.config.xml.NodeHandler#handleEndElement
	 * (java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	protected void handleEndElement(String uri, String localName, String qName)
	throws SAXException 
	{
		// The superclass turns buffered text into the value first, so getPropertyValue below sees
		// it.
		super.handleEndElement(uri, localName, qName);
				
		((MapHandler)getParent()).addEntry(this.entryName, getPropertyValue());
		this.entryName = null;
		
		if (this.objectHandler!=null)
		    detach(this.objectHandler);
		
		if (this.mapHandler!=null)
		    detach(this.mapHandler);
	}
	
	public String getEntryName(){
		return this.entryName;
	}
}
