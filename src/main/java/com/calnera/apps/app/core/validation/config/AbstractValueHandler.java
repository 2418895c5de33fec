package com.calnera.apps.app.core.validation.config;

import com.calnera.apps.app.core.config.ConfigurationException;
import com.calnera.apps.app.core.config.xml.NodeHandler;
import com.calnera.apps.app.core.validation.Literal;
import com.calnera.apps.app.core.validation.PreviousResult;
import com.calnera.apps.app.core.validation.Value;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The <code>AbstractValueHandler</code> is the behavior for all value nodes in
 * the configuration file.
 * 
 * 
 */
public abstract class AbstractValueHandler extends NodeHandler {

    // Instance members
    private Value value = null;
    /**
     * Text gathered between the start and end tags. It is null until the first character event.
     */
    private StringBuilder strBuf = null;
    private CollectionHandler collectionHandler = null;
    private MapHandler mapHandler = null;

    /**
     * Constructs an instance with given name.
     * 
     * @param name
     *            The name.
     */
    public AbstractValueHandler(String name) {
        super(name);
        // The nested values and map handlers are created once and attached only while this element
        // is open.
        collectionHandler = new CollectionHandler();
        mapHandler = new MapHandler();
    }

    /**
     * Returns the value that was built by this handler.
     * 
     * @return The value that was built by this handler.
     */
    protected Value getValue() {
        return this.value;
    }

    @Override
    protected void handleEndElement(String uri, String localName, String qName) throws SAXException {

        // Nested handlers stop watching before the text is examined. A nested element has already
        // set value through setValue by now.
        detach(this.collectionHandler);
        detach(this.mapHandler);

        // Only text with non-blank content produces a value.
        if (this.strBuf != null && this.strBuf.length() > 0) {
            String text = this.strBuf.toString();
            String trimmedText = text.trim();
            // Text and a nested values or map element cannot both supply the value.
            if (trimmedText.length() > 0 && this.value != null) {
                throw new ConfigurationException("Either a value expression or a <values> element can exist");
            } else if (trimmedText != null && trimmedText.length() > 0) {
                // Text starting with '@' refers to a previous result and is stored trimmed. Other
                // text is a literal kept untrimmed. For example, " @x " gives "@x", while " 42 "
                // stays " 42 ".
                if (trimmedText.charAt(0) == '@') {
                    this.value = new PreviousResult();
                    this.value.setExpression(trimmedText);
                } else {
                    this.value = new Literal();
                    this.value.setExpression(text);
                }
            }
        }
        // Reset so the next element's text does not accumulate onto this one.
        this.strBuf = null;
    }

    @Override
    protected void handleStartElement(String uri, String localName, String qName, Attributes attributes) {
        attach(this.collectionHandler);
        attach(this.mapHandler);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Created lazily because the parser may deliver one text node in several chunks.
        if (this.strBuf == null) {
            this.strBuf = new StringBuilder();
        }
        this.strBuf.append(ch, start, length);
    }

    /**
     * Assigns the value object for this instance.
     * 
     * @param value
     *            The value object.
     */
    public void setValue(Value value) {
        this.value = value;
    }

}
