package com.calnera.apps.app.core.action.config;

import com.calnera.apps.app.core.action.MapValue;
import com.calnera.apps.app.core.action.PropertyValue;
import com.calnera.apps.app.core.config.xml.NodeHandler;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

@Deprecated
public class MapHandler 
extends NodeHandler
{
	
	/* MapEntry
	<entry name="">
		<values></values>
	</entry>
	*/

	///////////////////////////////////////////////////////////////////////////
	// member
	protected Map<String, PropertyValue> entries;

	///////////////////////////////////////////////////////////////////////////
	/**
	 * Constructor.
	 * @param name The name of map element is enclosed to
	 * @param eletName The name of the entry elements
	 */
	public MapHandler (String name, String eletName)
	{
		super(name);
		attach(new EntryHandler(eletName));
	}
	
	/**
	 * Constructor.
	 * @param name The name of map element is enclosed to
	 * @param eh The handler for handling entry
	 */
	public MapHandler (String name, EntryHandler eh)
	{
		super(name);
		attach(eh);
	}
	
	/**
	 * Constructor.
	 */
	public MapHandler ()
	{
		this("map", "entry");
	}

	///////////////////////////////////////////////////////////////////////////
	// overriding methods

	
	/* (non-Javadoc)
	 * @see com.calnera.apps.app.core.config.xml.NodeHandler#handleEndElement
	 * (java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	protected void handleEndElement(String uri, String localName, String qName)
			throws SAXException {
		((AbstractValueHandler)getParent()).setPropertyValue(new MapValue(this.entries));
	}

	/* (non-Javadoc)
	 * @see com.calnera.apps.app.core.config.xml.NodeHandler#handleStartElement
	 * (java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	protected void handleStartElement(String uri, String localName,
			String qName, Attributes atts) {

		if(this.entries==null)
			this.entries = new HashMap<String, PropertyValue>();

		// The same map instance is reused and emptied at each map element.
		this.entries.clear();
	}


	///////////////////////////////////////////////////////////////////////////
	// methods
	public void addEntry(String name, PropertyValue value){
		
		// Duplicate names keep the last entry. A missing name attribute is stored under the null
		// key.
		this.entries.put(name, value);
	}
}
