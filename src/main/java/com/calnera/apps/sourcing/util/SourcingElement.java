/*
 * Builds XML elements in the sourcing namespace, prefix "sc", for RFQ, quotation and line item
 * data. Each constructor passes its name and namespace to CommonElement, then calls the static
 * load hook, which does nothing. createLineItemElement sets the key attribute, then uses
 * setAttributeFromMap to copy every non-null value from the given map onto the element as
 * attributes.
 */
package com.calnera.apps.sourcing.util;

import com.calnera.apps.common.util.CommonElement;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.jdom.Namespace;
import com.calnera.jdom.output.XMLOutputter;

import java.util.Map;
import java.util.Set;

public class SourcingElement extends CommonElement implements SourcingConstants{
	private static final long serialVersionUID = 1L;

	/**
	 * Prefix of SOURCING_NAMESPACE, which the single-argument constructor uses.
	 */
	public static String NAMESPACE_PRE_FIX = "sc";

	/**
	 * Element names for the nodes of the sourcing XML.
	 */
	public static String RFQ_ELEMENT_NAME = "rfq";

	public static String QUOTATION_ELEMENT_NAME = "quotation";

	public static String LINE_ITEM_ELEMENT_NAME = "li";

	public static String SUPPLIER_LINE_ITEM_ELEMENT_NAME = "sli";

	public static String ATTRIBUTE_GROUP_ELEMENT_NAME = "ag";

	public static String ATTRIBUTE_GROUP_VALUE_ELEMENT_NAME = "agval";

	public static String SUPPLIER_ELEMENT_NAME = "supplier";

	public static String UDA_ELEMENT_NAME = "uda";

	public static String ATTRIBUTE_GROUP_ATTRIBUTE_ELEMENT_NAME = "attr";

	public static String ATTRIBUTE_GROUP_ATTRIBUTE_VALUE_ELEMENT_NAME = "attrval";

	/**
	 * Names of XML attributes set on those elements.
	 */
	public static String SCOPE_ATTRIBUTE_NAME = "scope";

	public static String REFERENCE_AG_ATRRIBUTE_NAME = "refag";

	public static String REFERENCE_ATTRIBUTE_ATTRIBUTE_NAME = "refattr";

	public static String VALUE_ATTRIBUTE_NAME = "value";

	public static String ROLE_ATTRIBUTE_NAME = "role";

	public static String TYPE_ATTRIBUTE_NAME = "type";

	/**
	 * Has the same value as REFERENCE_AG_ATRRIBUTE_NAME, so both constants name the same "refag"
	 * attribute.
	 */
	public static String REFERENCE_AG_ATTRIBUTE_NAME = "refag";

	public static String INCLUDE_ATTRIBUTE_NAME = "include";

	public static String REQUIRED_ATTRIBUTE_NAME = "req";
	
	public static String COMPANY_MANDATORY_ATTRIBUTE_NAME = "companyMandatory";
	
	public static String LINE_ITEM_NAME = "name";
	
	public static String LINE_ITEM_KEY = "key";
	
	public static String LINE_ITEM_QUANTITY = "quantity";
	
	public static String LINE_ITEM_REQUIRED_AVAILABILITY = "reqava";
	
	public static String LINE_ITEM_DESCRIPTION = "description";
	
	public static String LINE_ITEM_SPLIT = "split";
	
	public static final String RECURRING = "R";
	
	public static final String NON_RECURRING = "NR";
	
	public static final String MISCELLANEOUS = "Misc";
	
	public static final String CURRENCY = "currency";
	
	public static final String UDA_NAME = "name";
	
	public static final String UDA_TYPE = "type";

	public static final String DEFAULT = "isDefault";

	/**
	 * Built once from the prefix and the sourcing schema URI. It is declared after
	 * NAMESPACE_PRE_FIX because it reads that field during static initialization.
	 */
	public final static Namespace SOURCING_NAMESPACE = Namespace.getNamespace(NAMESPACE_PRE_FIX,
			"http://www.calnera.com/schemas/sourcing");

	public SourcingElement(String elementName) {
		// The prefix and URI are both taken from SOURCING_NAMESPACE.
		super(elementName, SOURCING_NAMESPACE.getPrefix(), SOURCING_NAMESPACE.getURI());
		load();
	}

	public SourcingElement(String elementName, Namespace namespace) {
		super(elementName, namespace);
		load();
	}

	public SourcingElement(String elementName, String namespace, String namestr) {
		super(elementName, namespace, namestr);
		load();
	}
	
	public SourcingElement createLineItemElement(String elementName, String key, Map liInfo) throws FrameworkException{
		setAttribute(SourcingConstants.ATTRIBUTE_KEY, key);	
		
		// The key is set first, so a map entry whose name matches SourcingConstants.ATTRIBUTE_KEY
		// would overwrite it.
		return (SourcingElement)setAttributeFromMap(liInfo);
	}
	
	public SourcingElement createSupplierElement(Map liInfo){
		return null;
	}
	
	
	public SourcingElement createAttributeGroupElement(Map liInfo){
		return null;
	}
	
	public SourcingElement createUDAElement(Map liInfo){
		return null;
	}

	public SourcingElement createLISplitElement(Map liInfo){
		return null;
	}

	public CommonElement setAttributeFromMap(Map liInfo) throws FrameworkException {
        Set keys = liInfo.keySet();
        for (String key : (Set<String>)keys) {
        	
    		// The value is read under the converted name. Because convertDBtoXML returns its
    		// argument unchanged, that is the map's own key.
    		String attributeName = convertDBtoXML(key);
        	String attributeValue = (String) liInfo.get(attributeName);
        	
        	
            
        	// Null values are skipped. A value that is not a String fails the cast with a
        	// ClassCastException.
        	if(attributeValue != null) {
            setAttribute(attributeName, attributeValue);
        	}
        }		
		 
		XMLOutputter out = new XMLOutputter();
		out.outputString(this);
		
		// Returns this element, so createLineItemElement can cast the result back to
		// SourcingElement.
		return this;
	}
	
	private String convertDBtoXML(String propertyName) {
		return propertyName;
	}
	
	static public void load(){}
	
}
