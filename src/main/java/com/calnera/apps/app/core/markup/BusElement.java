package com.calnera.apps.app.core.markup;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.jdom.Element;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The Class BusElement.
 */
public class BusElement {
	/** The Constant BUSINESS_OBJECT. */
	public static final String BUSINESS_OBJECT = "businessobject";
	/** The Constant ATTRIBUTE. */
	public static final String ATTRIBUTE = "attribute";
	/** The Constant CHANGE_TYPE. */
	public static final String CHANGE_TYPE = "changetype";
	/** The Constant CHANGE_TYPE_EMPTY. */
	private static final String CHANGE_TYPE_EMPTY = "";
	/** The Constant TRUE. */
	public static final String TRUE = "True";
	/** The Constant FALSE. */
	public static final String FALSE = "False";
	/** The object. */
	private SurrogateObject object = null;
	/** The element. */
	private Element element = null;

	/**
	 * Default Constructor.
	 */
	public BusElement() {
		// Builds a new root "businessobject" element. The other constructor wraps the given
		// element, and every add method appends children to it.
		element = new Element(BUSINESS_OBJECT);
	}

	/**
	 * Instantiates a new bus element.
	 * 
	 * @param element
	 *            the element
	 */
	public BusElement(final Element element) {
		this.element = element;
	}

	/**
	 * Sets the current object.
	 * 
	 * @param object
	 *            the current object
	 */
	public void setCurrentObject(SurrogateObject object) {
		// setCurrentObject and setObject write the same field. Every add method that reads a value
		// needs it set first, or the call throws NullPointerException.
		this.object = object;
	}

	/**
	 * Gets the current object.
	 * 
	 * @return the current object
	 */
	public SurrogateObject getCurrentObject() {
		return object;
	}

	/**
	 * Sets the object.
	 * 
	 * @param surrogateObject
	 *            the surrogate object
	 */
	public void setObject(SurrogateObject surrogateObject) {
		object = surrogateObject;
	}

	/**
	 * Sets the element.
	 * 
	 * @param xmlElement
	 *            the element
	 */
	public void setElement(final Element xmlElement) {
		element = xmlElement;
	}

	/**
	 * Gets the element.
	 * 
	 * @return the element
	 */
	public Element getElement() {
		return element;
	}

	/**
	 * Sets the element attribute.
	 * 
	 * @param attributeName
	 *            the attribute name
	 * @param attributeValue
	 *            the attribute value
	 */
	public void setElementAttribute(final String attributeName,
			final String attributeValue) {
		element.setAttribute(attributeName, attributeValue);
	}

	/**
	 * Adds the object attribute.
	 * 
	 * @param attributeName
	 *            the attribute name
	 */
	public void addObjectAttribute(final String attributeName) {
		// Reads the object's value under the same name it writes, with convert off.
		addContent(attributeName);
	}

	/**
	 * Adds the object attribute.
	 * 
	 * @param attributeName
	 *            the attribute name
	 * @param objectAttributeName
	 *            the object attribute name
	 */
	public void addObjectAttribute(final String attributeName,
			final String objectAttributeName) {
		addContent(attributeName, objectAttributeName);
	}

	/**
	 * Adds the custom attribute.
	 * 
	 * @param attributeName
	 *            the attribute name
	 * @param attributeValue
	 *            the attribute value
	 */
	public void addCustomAttribute(final String attributeName,
			final String attributeValue) {
		addCustomContent(attributeName, attributeValue);
	}

	/**
	 * Adds the content.
	 * 
	 * @param attributeName
	 *            the attribute name
	 */
	public void addContent(final String attributeName) {
		addContent(attributeName, false);// false: do not convert to "True"
											// and "False".
	}

	/**
	 * Adds the custom content.
	 * 
	 * @param attributeName
	 *            the attribute name
	 * @param attributeValue
	 *            the attribute value
	 */
	public void addCustomContent(final String attributeName,
			final String attributeValue) {
		// The value is written as given and is not read from the current object, so this works
		// without one.
		Element attrElement = null;
		attrElement = new Element(ATTRIBUTE);
		attrElement.setAttribute("name", attributeName);
		attrElement.setAttribute(CHANGE_TYPE, CHANGE_TYPE_EMPTY);
		attrElement.setText(attributeValue);
		element.addContent(attrElement);
	}

	/**
	 * Adds the content.
	 * 
	 * @param attributeName
	 *            the attribute name
	 * @param objectAttributeName
	 *            the object attribute name
	 */
	public void addContent(final String attributeName,
			final String objectAttributeName) {
		String sValue = null;
		Element attrElement = null;
		attrElement = new Element(ATTRIBUTE);
		attrElement.setAttribute("name", attributeName);
		attrElement.setAttribute(CHANGE_TYPE, CHANGE_TYPE_EMPTY);
		sValue = this.object.getAttributeValue(objectAttributeName);
		// A missing value is written as empty text, and the attribute element is still added.
		if (sValue == null) {
			sValue = "";
		}
		attrElement.setText(sValue);
		element.addContent(attrElement);
	}

	/**
	 * Adds the content.
	 * 
	 * @param attributeName
	 *            the attribute name
	 * @param convert
	 *            if true, the value "1" becomes "True" and anything else
	 *            "False"
	 */
	public void addContent(final String attributeName, final boolean convert)
	{
		String sValue = null;
		Element attrElement = null;
		attrElement = new Element(ATTRIBUTE);
		attrElement.setAttribute("name", attributeName);
		attrElement.setAttribute(CHANGE_TYPE, CHANGE_TYPE_EMPTY);
		sValue = this.object.getAttributeValue(attributeName);
		// With convert on, only "1" becomes "True". Null becomes "False", so the null check below
		// only matters when convert is off.
		if (convert) {
			if ((sValue != null) && (sValue.equals("1"))) {
				sValue = TRUE;
			} else {
				sValue = FALSE;
			}
		}
		if (sValue == null) {
			sValue = "";
		}
		attrElement.setText(sValue);
		element.addContent(attrElement);
	}

	/**
	 * Adds the content.
	 * 
	 * @param fromSide
	 *            the from side
	 * @param relationshipString
	 *            the relationship string
	 * @param attributeName
	 *            the attribute name
	 */
	public void addContent(boolean fromSide, String relationshipString,
			String attributeName) {
		// "id" is selected but only "name" is written. The empty relSelect asks for no
		// relationship fields.
		List busSelect = new ArrayList();
		busSelect.add("id");
		busSelect.add("name");

		List relSelect = new ArrayList();

		String attrVal = "";
		Element attrElement = new Element(ATTRIBUTE);
		attrElement.setAttribute("name", attributeName);
		attrElement.setAttribute(CHANGE_TYPE, CHANGE_TYPE_EMPTY);

		Map relatedItem = this.object.getRelatedObject(relationshipString,
				fromSide, busSelect, relSelect);
		// With no related object, an attribute element with empty text is still added.
		if ((relatedItem != null) && (!relatedItem.isEmpty())) {
			attrVal = (String) relatedItem.get("name");
		}

		if (attrVal == null) {
			attrVal = "";
		}

		attrElement.setText(attrVal);
		element.addContent(attrElement);
	}
}
