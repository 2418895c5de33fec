package com.calnera.apps.app.core.validation.config;

import com.calnera.apps.app.core.config.xml.NodeHandler;
import com.calnera.apps.app.core.validation.MapValue;
import com.calnera.apps.app.core.validation.Value;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The <code>MapHandler</code> is the behavior for the map element in the XML
 * configuration file.
 * 
 * 
 */
public class MapHandler extends NodeHandler implements NamedValuesContainer {

    // Instance member
    protected Map<String, Value> entries = null;
    private NamedValueHandler entryHandler = null;
    private String entryName = "entry";

    /**
     * Constructs an instance with the given name(s).
     * 
     * @param name
     *            The name of the map element.
     * @param entryName
     *            The name of the entry element.
     */
    public MapHandler(String name, String entryName) {
        // The entry handler is created at the first <map> start with the given entry name.
        super(name);
        this.entryName = entryName;
    }

    /**
     * Constructs an instance with the given name and entry handler.
     * 
     * @param name
     *            The name of the map element.
     * @param entry
     *            The handler for each entry element.
     */
    public MapHandler(String name, NamedValueHandler entry) {
        super(name);
        this.entryHandler = entry;
    }

    /**
     * Constructs an instance with the default name.
     */
    public MapHandler() {
        this("map", "entry");
    }

    @Override
    protected void handleEndElement(String ns, String localName, String qName) throws SAXException {

        AbstractValueHandler parent = (AbstractValueHandler) getParent();
        // The value is handed to the parent before the entry handler stops watching.
        MapValue mapVal = new MapValue(this.entries);
        parent.setValue(mapVal);
        detach(this.entryHandler);
    }

    @Override
    protected void handleStartElement(String uri, String localName, String qName, Attributes attributes) {

        // The map is created once, then cleared at each <map> start.
        if (this.entries == null) {
            this.entries = new HashMap<String, Value>();
        }
        this.entries.clear();
        // Watch entries
        if (this.entryHandler == null) {
            // Created lazily, so the constructor taking an entry handler can supply its own.
            this.entryHandler = new NamedValueHandler(this.entryName);
        }
        attach(this.entryHandler);
    }

    @Override
    public void putValue(String key, Value value) {
        // A duplicate entry name keeps the last value. A missing name attribute gives a null key.
        this.entries.put(key, value);
    }

}
