/*
 * Turns the text of a value element into a PropertyValue, or keeps one that a nested handler
 * supplied through setPropertyValue. Text is buffered across characters calls and classified when
 * the element ends; getPropertyValue then gives the result to the owning handler.
 */
package com.calnera.apps.app.core.action.config;

import com.calnera.apps.app.core.action.ActionResult;
import com.calnera.apps.app.core.action.BusinessObjectValue;
import com.calnera.apps.app.core.action.Literal;
import com.calnera.apps.app.core.action.Predefined;
import com.calnera.apps.app.core.action.PropertyValue;
import com.calnera.apps.app.core.action.SingularPropertyValue;
import com.calnera.apps.app.core.config.ConfigurationException;
import com.calnera.apps.app.core.config.xml.NodeHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

@Deprecated
public abstract class AbstractValueHandler extends NodeHandler {

	private PropertyValue propertyValue = null;
	private StringBuilder strBuf = null;

	public AbstractValueHandler(String name) {
		super(name);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may deliver text in several chunks, so the buffer is created lazily and appended to
		// until the element ends.
		if (this.strBuf == null)
			this.strBuf = new StringBuilder();
		this.strBuf.append(ch, start, length);
	}

	@Override
	protected void handleStartElement(String uri, String localName,
			String qName, Attributes atts) {

		// Cleared at each start so a value from the previous element is not carried over.
		this.propertyValue = null;
	}

	@Override
	protected void handleEndElement(String uri, String localName, String qName)
			throws SAXException {

		if (this.strBuf != null && this.strBuf.length() > 0) {
			String value = this.strBuf.toString().trim();
			SingularPropertyValue pValue = null;
			// Non-blank text together with a value set by a nested element is a configuration
			// error.
			if (value.length() > 0 && this.propertyValue != null)
				throw new ConfigurationException(
						"Either a value expression or a <values> element can exist");

			// The "@@" test must come before the single '@' test, which would also match it.
			if (value.startsWith("@@")) {
				pValue = new Predefined();
			} else if (value != null && value.length() > 0) {
				if (value.charAt(0) == '@') { // action result
					pValue = new ActionResult();
				} else if (value.startsWith("$<") && value.endsWith(">")) {
					// the format is $<name>
					pValue = new BusinessObjectValue();
				} else if (value.length() > 0) {
					// For example, \@x becomes the literal @x instead of an action result.
					if (value.startsWith("\\"))
						// a leading '\' escapes the value and is dropped
						value = value.substring(1);
					pValue = new Literal();
				}
			}

			if (pValue != null) {
				pValue.setExpression(value);
				this.propertyValue = pValue;
			}

			this.strBuf = null;
		}
	}

	public void setPropertyValue(PropertyValue value) {

		this.propertyValue = value;
	}

	public PropertyValue getPropertyValue() {

		return this.propertyValue;
	}
}
