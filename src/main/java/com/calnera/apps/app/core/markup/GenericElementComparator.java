/*
 * Writes change markup by pairing an element with its counterpart in another document through
 * XPath built from configured key attributes. trackNew, trackDelete and trackDiff each write a
 * start tag carrying the element's own attributes plus a changetype code ("A", "D" or "null").
 * They then call an expandElement or compareElement hook for the body and close the tag. Both
 * hooks do nothing here, so this class writes only the wrapping elements. Subclasses fill in the
 * body through the hooks.
 */
package com.calnera.apps.app.core.markup;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.jdom.Attribute;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.JDOMException;
import com.calnera.jdom.xpath.XPath;

import java.util.List;

import org.xml.sax.helpers.AttributesImpl;

/**
 * The Class GenericElementComparator.
 */
public class GenericElementComparator implements ElementComparator {
	/** The attribute keys. */
	private String[] attributeKeys = null;

	/**
	 * Instantiates a new generic element comparator.
	 * 
	 * @param keys
	 *            the keys
	 */
	public GenericElementComparator(final String... keys) {
		// Key attribute names ANDed together by find; the order given is the order in the
		// predicate.
		attributeKeys = keys;
	}

	/* (non-Javadoc)
	 * @see com.calnera.apps.app.core.markup.ElementComparator#find(com.calnera.jdom.Element, com.calnera.jdom.Document)
	 */
	@Override
	public Element find(final Element previous, final Document document) {
		final String name = previous.getName();
		final StringBuilder aBuilder = new StringBuilder();

		// Example: keys ("busoid", "rev") on an element with busoid='5' and rev='2' give
		// //businessobject[@busoid='5' and @rev='2'].
		aBuilder.append(String.format("//%1$s[", name));

		boolean firstTime = true;
		for (final String id : attributeKeys) {
			final String value = previous.getAttributeValue(id);
			// Writes " and " before every key except the first.
			if (firstTime) {
				firstTime = false;
			} else {
				aBuilder.append(" and ");
			}
			aBuilder.append(String.format("@%1$s='%2$s'", id, value));
		}
		aBuilder.append(']');

		XPath xpath;
		Element foundElement = null;
		try {
			xpath = XPath.newInstance(aBuilder.toString());
			// Stays null when nothing matches, which tells the caller the element has no
			// counterpart.
			foundElement = (Element) xpath.selectSingleNode(document);
		} catch (final JDOMException e) {
			throw new FrameworkException(e);
		}

		return foundElement;
	}

	/* (non-Javadoc)
	 * @see com.calnera.apps.app.core.markup.ElementComparator#trackDelete(com.calnera.jdom.Element, com.calnera.apps.app.core.markup.TrackChanges)
	 */
	@Override
	public void trackDelete(final Element previous,
			final TrackChanges trackChanges) {
		final String name = previous.getName();
		final AttributesImpl attributes = new AttributesImpl();
		// The element's attributes come first, then the operation code, because addAttributes
		// leaves out any stored changetype.
		addAttributes(previous, attributes);
		attributes.addAttribute("", "", "changetype",
				"CDATA", "D");
		trackChanges.startElement(name, attributes);
		// The body is written between the start and end calls so that children nest inside this
		// element.
		expandElement(previous, trackChanges, "D");
		trackChanges.endElement(name);
	}

	/* (non-Javadoc)
	 * @see com.calnera.apps.app.core.markup.ElementComparator#trackDiff(com.calnera.jdom.Element, com.calnera.jdom.Element, com.calnera.apps.app.core.markup.TrackChanges)
	 */
	@Override
	public void trackDiff(final Element previous, final Element recent,
			final TrackChanges trackChanges) {
		final String name = previous.getName();
		final AttributesImpl attributes = new AttributesImpl();
		addAttributes(previous, attributes);
		// Diffed elements carry the literal text "null" as their change type.
		attributes.addAttribute("", "", "changetype",
				"CDATA", "null");
		// The recent element's attributes follow the previous ones, so an attribute present on
		// both is added twice, the previous value first.
		addAttributes(recent, attributes);
		trackChanges.startElement(name, attributes);
		// The body comes from the compareElement hook rather than expandElement.
		compareElement(previous, recent, trackChanges);
		trackChanges.endElement(name);
	}

	/* (non-Javadoc)
	 * @see com.calnera.apps.app.core.markup.ElementComparator#trackNew(com.calnera.jdom.Element, com.calnera.apps.app.core.markup.TrackChanges)
	 */
	@Override
	public void trackNew(final Element element, final TrackChanges trackChanges) {
		final String name = element.getName();

		final AttributesImpl attributes = new AttributesImpl();
		addAttributes(element, attributes);
		attributes.addAttribute("", "", "changetype",
				"CDATA", "A");
		trackChanges.startElement(name, attributes);
		// Children of a new element are expanded with "A" so that every nested item is marked as
		// added.
		expandElement(element, trackChanges, "A");
		trackChanges.endElement(name);
	}

	/**
	 * Adds the attributes.
	 * 
	 * @param element
	 *            the element
	 * @param attributes
	 *            the attributes
	 */
	protected void addAttributes(Element element, AttributesImpl attributes) {
		for (final Attribute nameValue : (List<Attribute>) element
				.getAttributes()) {
			final String name = nameValue.getName();
			final String value = nameValue.getValue();
			// Skipped ignoring case, so markers stored from an earlier comparison are not copied
			// and each caller adds its own.
			if (!"changetype".equalsIgnoreCase(name)) {
				attributes.addAttribute("", "", name, "CDATA", value);
			}
		}
	}

	/**
	 * Compare element.
	 * 
	 * @param previous
	 *            the previous
	 * @param recent
	 *            the recent
	 * @param trackChanges
	 *            the track changes
	 */
	protected void compareElement(final Element previous, final Element recent,
			final TrackChanges trackChanges) {
		// meant for overriding
	}

	/**
	 * Expand element.
	 * 
	 * @param element
	 *            the element
	 * @param trackChanges
	 *            the track changes
	 * @param changeType
	 *            the change type
	 */
	protected void expandElement(final Element element,
			final TrackChanges trackChanges, final String changeType) {
		// meant for overriding
	}
}
