/*
 * Writes the change markup for business-object elements, whose changes are recorded on their
 * "attribute" child elements. It finds the matching element in the other document by its busoid
 * and componentOID attributes. Matched pairs are compared child by child, each child getting
 * changetype "equal" or "C" along with the older text. Added or deleted elements have every child
 * written with the operation passed in. The inherited trackNew, trackDelete and trackDiff methods
 * write the wrapping element and call the two hooks here between startElement and endElement.
 */
package com.calnera.apps.app.core.markup;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.jdom.Attribute;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.JDOMException;
import com.calnera.jdom.xpath.XPath;

import java.util.Iterator;
import java.util.List;

import org.xml.sax.helpers.AttributesImpl;

/**
 * The Class BusinessElementComparator.
 */
public class BusinessElementComparator extends GenericElementComparator {
	/** The Constant ATTRIBUTE. */
	public static final String ATTRIBUTE = "attribute";
	/** The Constant BUSINESS_OBJECT. */
	public static final String BUSINESS_OBJECT = "businessobject";
	/** The Constant BUSOID. */
	public static final String BUSOID = "busoid";

	/**
	 * Default Constructor: defaults to finding elements based on object id
	 * (busoid).
	 */
	public BusinessElementComparator() {
		// The inherited key list is used only by the inherited find, which is overridden below.
		super(BUSOID);
	}

	/* (non-Javadoc)
	 * @see com.calnera.apps.app.core.markup.GenericElementComparator#find(com.calnera.jdom.Element, com.calnera.jdom.Document)
	 */
	@Override
	public Element find(final Element element, final Document document) {
		final StringBuilder aBuilder = new StringBuilder();
		final String name = element.getName();
		// With no busoid or componentOID attribute, the path stays "//name" and selects the first
		// element of that name in the document.
		aBuilder.append(String.format("//%1$s", name));

		for (final Attribute attr : (List<Attribute>) element.getAttributes()) {
			String nameKey = attr.getName();
			String valueKey = attr.getValue();

			// The name is matched ignoring case, but the predicate keeps its original spelling, so
			// it matches only the same spelling in the other document. Example: busoid='5' on
			// businessobject gives //businessobject[@busoid='5'].
			if (nameKey.equalsIgnoreCase(BUSOID)
					|| nameKey.equalsIgnoreCase("componentOID")) {
				aBuilder.append(String.format("[@%1$s='%2$s']", nameKey,
						valueKey));
			}
		}

		XPath xpath;
		try {
			xpath = XPath.newInstance(aBuilder.toString());
			// Returns null when no node matches.
			return (Element) xpath.selectSingleNode(document);
		} catch (final JDOMException e) {
			// The checked XPath exception is rethrown unchecked, so callers do not declare it.
			throw new FrameworkException(e);
		}
	}

	/* (non-Javadoc)
	 * @see com.calnera.apps.app.core.markup.GenericElementComparator#compareElement(com.calnera.jdom.Element, com.calnera.jdom.Element, com.calnera.apps.app.core.markup.TrackChanges)
	 */
	@Override
	protected void compareElement(final Element previous, final Element recent,
			final TrackChanges trackChanges) {
		final AttributesImpl attributes = new AttributesImpl();
		final List previousChildren = previous.getChildren(ATTRIBUTE);
		final List recentChildren = recent.getChildren(ATTRIBUTE);

		// Children are paired by position, so both elements are expected to list their attribute
		// children in the same order.
		final Iterator previousXmlElementChildren = previousChildren.iterator();
		final Iterator recentXmlElementChildren = recentChildren.iterator();

		while (previousXmlElementChildren.hasNext()) {
			final Element previousChildElem = (Element) previousXmlElementChildren
					.next();
			final Element recentChildElem = (Element) recentXmlElementChildren
					.next();

			for (final Attribute attr : (List<Attribute>) previousChildElem
					.getAttributes()) {
				final String nameKey = attr.getName();
				final String valueKey = attr.getValue();

				// A changetype stored on the previous child is dropped so that only the freshly
				// computed one below is written.
				if (!nameKey.equalsIgnoreCase(BusElement.CHANGE_TYPE)) {
					attributes.addAttribute("", "", nameKey, "CDATA", valueKey);
				}
			}

			final String previousChildElementValue = previousChildElem
					.getText();
			final String recentChildElementValue = recentChildElem.getText();

			// The comparison ignores case, so "Open" and "open" count as equal.
			if (previousChildElementValue
					.equalsIgnoreCase(recentChildElementValue)) {
				attributes.addAttribute("", "", BusElement.CHANGE_TYPE, "CDATA",
						"equal");
			} else {
				// "C" marks a changed value; previousval keeps the old text while the element body
				// carries the new one.
				attributes.addAttribute("", "", BusElement.CHANGE_TYPE, "CDATA",
						"C");
				// get the original value
				attributes.addAttribute("", "",
						"previousval", "CDATA",
						previousChildElementValue);
			}

			trackChanges.startElement(ATTRIBUTE, attributes);
			trackChanges.writeCharacters(recentChildElementValue);
			trackChanges.endElement(ATTRIBUTE);
			// One AttributesImpl is reused across the loop, so clearing it stops attributes from
			// one child carrying into the next.
			attributes.clear();
		}
	}

	/**
	 * Expand element.
	 * 
	 * @param element
	 *            the element
	 * @param trackChanges
	 *            the track changes
	 * @param operation
	 *            the operation
	 */
	@Override
	protected void expandElement(final Element element,
			final TrackChanges trackChanges, final String operation) {
		final AttributesImpl attributes = new AttributesImpl();
		for (final Element busElement : (List<Element>) element
				.getChildren(ATTRIBUTE)) {
			for (final Attribute attr : (List<Attribute>) busElement
					.getAttributes()) {
				final String nameKey = attr.getName();
				final String valueKey = attr.getValue();

				if (!nameKey.equalsIgnoreCase(BusElement.CHANGE_TYPE)) {
					attributes.addAttribute("", "", nameKey, "CDATA", valueKey);
				}
			}
			// The operation is the code given by the caller, such as "A" from trackNew or "D" from
			// trackDelete.
			attributes.addAttribute("", "", BusElement.CHANGE_TYPE, "CDATA",
					operation);
			trackChanges.startElement(ATTRIBUTE, attributes);
			trackChanges.writeCharacters(busElement.getText());
			trackChanges.endElement(ATTRIBUTE);
			attributes.clear();
		}
	}
}
