/*
 * Collects the character data of a value XML element and, at the end tag, turns the text into a
 * Value handed to the parent ParametersHandler inside a ValueProvider. Text starting with '@'
 * becomes a PreviousResult, text of the form $<...> an ObjectInfo, and anything else a String
 * Literal.
 */
package com.calnera.apps.app.core.validation.config;

import com.calnera.apps.app.core.config.xml.NodeHandler;
import com.calnera.apps.app.core.validation.Literal;
import com.calnera.apps.app.core.validation.ObjectInfo;
import com.calnera.apps.app.core.validation.PreviousResult;
import com.calnera.apps.app.core.validation.Value;
import com.calnera.apps.app.core.validation.ValueProvider;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ValueHandler extends NodeHandler {
	/**
	 * Text can arrive over several characters callbacks, so it builds up here until the end tag
	 * and is then reset for the next element.
	 */
	private StringBuilder strBuf = null;
	private Value value = null;

	public ValueHandler() {
		super("value");
	}

	@Override
	protected void handleStartElement(String namespaceURI, String localName,
			String qName, Attributes attr) {
	}

	@Override
	public void characters(char ch[], int start, int length)
			throws SAXException {
		if (strBuf == null)
			strBuf = new StringBuilder();
		strBuf.append(ch, start, length);
	}

	@Override
	protected void handleEndElement(String namespaceURI, String localName,
			String qName) throws SAXException {
		// An element with no character data appends no parameter at all.
		if (strBuf != null && strBuf.length() > 0) {
			String text = strBuf.toString();
			String textTrim = text.trim();
			// Blank text gives an empty value, not the previous element's.
			value = new Literal("");

			if (textTrim != null && textTrim.length() > 0) {
				// is it a result?
				if (textTrim.charAt(0) == '@') {
					value = new PreviousResult();
					value.setExpression(textTrim);
				}// is it an ObjectInfo?
				else if (textTrim.startsWith("$<") && textTrim.endsWith(">")) {
					value = new ObjectInfo();
					value.setExpression(textTrim);
				} else {
					value = new Literal();
					// The untrimmed text is kept, so a literal such as " a " keeps its spaces;
					// only the checks above use the trimmed form.
					value.setExpression(text);
					value.setTargetType(String.class);
				}
			}

			// The parent is cast to ParametersHandler, so this handler must be nested under one.
			ParametersHandler pHandler = (ParametersHandler) getParent();
			pHandler.appendParameter(new ValueProvider(value));
			strBuf = null;
		}
	}
}
