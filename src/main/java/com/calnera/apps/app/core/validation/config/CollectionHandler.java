package com.calnera.apps.app.core.validation.config;

import com.calnera.apps.app.core.config.xml.NodeHandler;
import com.calnera.apps.app.core.validation.PluralValue;
import com.calnera.apps.app.core.validation.Value;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The <code>CollectionHandler</code> class is the behavior for the
 * <code>values</code> element in an XML configuration file. It is the container
 * for collection data types.
 * 
 * 
 */
public class CollectionHandler extends NodeHandler {

    // Instance members
    private CollectionValueHandler valueHandler = null;
    private List<Value> values = null;

    /**
     * Constructor.
     */
    public CollectionHandler() {
        super("values");
    }

    @Override
    protected void handleEndElement(String uri, String localName, String qName) throws SAXException {

        // Stops watching <value> children once <values> closes.
        detach(this.valueHandler);

        // Every <values> element replaces the parent's value, even with no children, which gives
        // an empty PluralValue.
        PluralValue pv = new PluralValue(this.values);
        AbstractValueHandler parent = (AbstractValueHandler) getParent();
        parent.setValue(pv);

        this.values = null;
    }

    @Override
    protected void handleStartElement(String uri, String localName, String qName, Attributes attributes) {

        // Attach the VALUE handler
        if (this.valueHandler == null) {
            // One value handler is reused for every <values> element.
            this.valueHandler = new CollectionValueHandler();
        }
        attach(this.valueHandler);
        // A new list per element, so each PluralValue gets its own list.
        this.values = new ArrayList<>();
    }

    /**
     * Appends the given value to the collection.
     * 
     * @param value
     *            The value to add.
     */
    public void appendValue(Value value) {
        // Valid only between the start and end of <values>.
        this.values.add(value);
    }

}
