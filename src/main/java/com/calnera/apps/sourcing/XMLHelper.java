package com.calnera.apps.sourcing;

import com.calnera.apps.common.util.CommonElement;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.sourcing.util.AttributeMaster;
import com.calnera.apps.sourcing.util.SourcingElement;
import com.calnera.jdom.Attribute;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.Namespace;
import com.calnera.jdom.output.XMLOutputter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.ResourceBundle;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * The <code>XMLHelper</code> class represents the attribute group
 * Helper that is used to generate info on the attribute groups
 *
 */
public class XMLHelper
{
	/**
     * generateAGElem
     *
     * @param boItem - the object used to generate the unique keys
     * @param context the eMatrix <code>Context</code> object
     * @param lineItemId - the lineItemid used to create the attribute groups
     * @param quotationElem - the quotation element which gets set up on
     * @param nameSpace - the namespace of the created elements
     * @return Element- a jdom element that holds the contents of the Linetemplate
	 * @throws FrameworkException if the operation fails
	 */
    public static SourcingElement generateAGElem(DomainObject boItem, Context context, String lineItemId,  SourcingElement quotationElem, Namespace nameSpace) throws FrameworkException
    {

    	LineItemTemplate boLITemplate = (LineItemTemplate)DomainObject.newInstance(context,DomainConstants.TYPE_LINE_ITEM_TEMPLATE, "Sourcing");
    	boLITemplate.setId(lineItemId);
    	StringList sListToSelect = new StringList(5);
        sListToSelect.add(LineItemTemplate.SELECT_ATTRIBUTE_GROUP_TYPE);
        sListToSelect.add(LineItemTemplate.SELECT_LINE_ITEM_TEMPLATE_SCOPE);
        sListToSelect.add(LineItemTemplate.SELECT_USER_SYMBOLIC_NAME);
        sListToSelect.add("name");
        // A single getInfo call reads all four selectables of the template.
        Map mLITemplateInfo = boLITemplate.getInfo(context,sListToSelect);
        String templateType = (String)mLITemplateInfo.get(LineItemTemplate.SELECT_ATTRIBUTE_GROUP_TYPE);
        String scope = (String)mLITemplateInfo.get(LineItemTemplate.SELECT_LINE_ITEM_TEMPLATE_SCOPE);
        String userSNAme = (String)mLITemplateInfo.get(LineItemTemplate.SELECT_USER_SYMBOLIC_NAME);
        String templateName = (String)mLITemplateInfo.get("name");


        Map hlpr = new HashMap();
        hlpr.put(SourcingElement.TYPE_ATTRIBUTE_NAME, templateType);
        hlpr.put(SourcingElement.SCOPE_ATTRIBUTE_NAME, scope);
        hlpr.put("name", templateName);
        hlpr.put(SourcingElement.ROLE_ATTRIBUTE_NAME, userSNAme);
        // The group key comes from boItem with type "ag". It is read back from hlpr below, so the
        // group element and the quotation reference hold the identical string.
        hlpr.put("key", generateKey(boItem, "ag"));

        // add the linetemplate as an attribute group element
        SourcingElement elemAG = new SourcingElement(SourcingElement.ATTRIBUTE_GROUP_ELEMENT_NAME, nameSpace);
        elemAG.setAttributeFromMap(hlpr);

        // add agKey as reference_ag to the quotation element
        String agKeyFilter = (String)hlpr.get("key");
        // When quotationElem is null, only the attribute group definition is built, and no
        // references or value elements are created.
        if(quotationElem != null)
        {
        	// The same key is written to the group element and to quotationElem, so later lookups
        	// by that key (findAGVal, removeAGVal) connect the two.
        	quotationElem.setAttribute(SourcingElement.REFERENCE_AG_ATRRIBUTE_NAME, agKeyFilter);
        }
    	// iterate over the attributes and put the info in the attribute element, also,
    	// add the default value in the attribute group value
        for(Iterator iter = boLITemplate.getSelectedAttributeData(context).iterator(); iter.hasNext();)
        {
            Map attInfo = (Map) iter.next();

			String status = (String)attInfo.get("status");
			String symbolicName = (String)attInfo.get("symbolic-name");

			SourcingElement elemAtt =  new SourcingElement(SourcingElement.ATTRIBUTE_GROUP_ATTRIBUTE_ELEMENT_NAME, nameSpace);
			// Each attribute gets its own key, and the matching value element below refers to it
			// through the reference attribute.
			elemAtt.setAttribute("key", generateKey(boItem,"attr"));
			elemAtt.setAttribute("name", symbolicName);


			// Only a status of exactly "M" marks the attribute as required and company mandatory.
			// Any other status, including null, gives "No" for both.
			if("M".equals(status))
			{
				elemAtt.setAttribute(SourcingElement.REQUIRED_ATTRIBUTE_NAME,"Yes");
				elemAtt.setAttribute(SourcingElement.COMPANY_MANDATORY_ATTRIBUTE_NAME,"Yes");
			}
			else
			{
				elemAtt.setAttribute(SourcingElement.REQUIRED_ATTRIBUTE_NAME,"No");
				elemAtt.setAttribute(SourcingElement.COMPANY_MANDATORY_ATTRIBUTE_NAME,"No");
			}
			elemAG.addContent(elemAtt);
			// create a attribute value  element if the quotation is not null
			if(quotationElem != null)
			{
			   SourcingElement elemAttVal = new SourcingElement(SourcingElement.ATTRIBUTE_GROUP_ATTRIBUTE_VALUE_ELEMENT_NAME, nameSpace);
			   elemAttVal.setAttribute(SourcingElement.REFERENCE_ATTRIBUTE_ATTRIBUTE_NAME, elemAtt.getAttributeValue("key"));
			   // Default should come from the attirbute and not the value
			   String defaultValue = XMLHelper.getDefaultValueForAttribute(context, symbolicName);
			   elemAttVal.setAttribute(SourcingElement.VALUE_ATTRIBUTE_NAME, defaultValue);
			   // The value elements are added directly to quotationElem, which also carries the
			   // reference to this group's key. quotationElem therefore serves as the attribute
			   // group value element for this group.
			   quotationElem.addContent(elemAttVal);
			}
    	}
      return elemAG;
    }

    /**
     * This method is used to get the default value for an attribute
     * @param context - the matrix context
     * @param attrName - the attribute for which the default has to be extracted
     * @return String - the default value of the attribute
     */
    public static String getDefaultValueForAttribute(Context context, String attrName)
    {
    	DebugUtil.debug("inside getDefaultValueForAttribute attrName="+attrName);
    	// A null or empty name returns "" without any lookup.
    	if(attrName != null && attrName.length() != 0)
    	{
    		 // The symbolic name is resolved to the schema name before the attribute master is
    		 // queried.
    		 String attrNameSchema = PropertyUtil.getSchemaProperty(context, attrName);
    	     Map attributeInfo =  AttributeMaster.getAttributeInfo(context,attrNameSchema);
    	     String defaultValue = "";
    	     if(attributeInfo != null )
    	     {
    	    	 // If the info map has no "default" entry, this returns null rather than "".
    	    	 defaultValue = (String)attributeInfo.get("default");
    	     }
    	     DebugUtil.debug("defaultValue:"+defaultValue);
    	     return defaultValue;
    	}
    	else
    	{
    		return "";
    	}
    }


    /**
     * generateKey - generates a key
     *
     * @param item
     * @param type
     * @return String - the unique key
     * @throws FrameworkException if the operation fails
     */
    public static String generateKey( DomainObject item, String type) throws FrameworkException
    {
        // The type string is passed through as given: "ag" for groups and "attr" for attributes in
        // generateAGElem.
        return item.getUniqueName(type,10);

    }

    /**
     * Return the List of all the supplier elements in the <line-item> element
     *
     * @param nsPrefix - the namespace prefix (may be "")
     * @param quotationElem - the quotatio element from which to stsart the search
     * @return List - the Supplier elemts in the specified line item element
     * @throws Exception if the operation fails
     */
    public static List findAllLISupplierElements(String nsPrefix, Element quotationElem) throws Exception
    {

		StringBuffer xPath= new  StringBuffer(30);
		xPath.append("//");
		xPath.append(nsPrefix);
		// The colon is added only for a non-empty prefix. With prefix "q" the path is //q:<line
		// item>//q:<supplier>, and with "" both names are unprefixed. The second "//" matches
		// suppliers at any depth below a line item.
		if(!"".equals(nsPrefix))
		{
		    xPath.append(":");
		}

		xPath.append(SourcingElement.LINE_ITEM_ELEMENT_NAME);
		xPath.append("//");
		xPath.append(nsPrefix);
		if(!"".equals(nsPrefix))
		{
		    xPath.append(":");
		}
		xPath.append(SourcingElement.SUPPLIER_ELEMENT_NAME);
		DebugUtil.debug("getXPathForSupplier:"+xPath.toString());
		 return CommonElement.findElems(quotationElem,xPath.toString());
    }

    /**
     * Return an xpath expression that selects the attribute group element
     * with the specified name.
     *
     * @param attGecNameSymbolic - the name of the attribute group
     * @return String - the xpath expression
     */
    public static String getXPathForAttributeGroupFilter( String attGecNameSymbolic)
    {
    	StringBuilder xPathBld = new StringBuilder();
    	xPathBld.append("//");
    	xPathBld.append(SourcingElement.ATTRIBUTE_GROUP_ELEMENT_NAME);
    	xPathBld.append("[@");
    	xPathBld.append("name");
    	xPathBld.append("=");
    	xPathBld.append("\'");
    	xPathBld.append(attGecNameSymbolic);
    	xPathBld.append("\']");

    	return xPathBld.toString();
    }
    /**
     * This returs a List of AggroupElements with the specified attribute value.
     *
     * @param quotationElem - the element to search from
     * @param nameOrType - the attribute to match on
     * @param elementNameValue - the value of the attribute
     * @return List - the List of AG Elements with the specified value
     * @throws Exception if the operation fails
     */

    public static List findAGElement(Element quotationElem, String nameOrType, String elementNameValue) throws Exception
    {
    	return findElement(quotationElem, SourcingElement.ATTRIBUTE_GROUP_ELEMENT_NAME, nameOrType, elementNameValue);
    }

    /**
     * This returs a List of AgValue (AttVal)Elements with the specified AG key
     *
     * @param quotationElem - the element to search from
     * @param aGroupKey - the key of the Attribute Group
     * @param supplierName - the name of the Supplier
     * @return List - the List of AG value Elements
     * @throws Exception if the operation fails
     */
    public static List findAGVal(Element quotationElem, String aGroupKey, String supplierName) throws Exception
    {
    	// This delegates with no line item filter, so values under any supplier line item (or
    	// none) can match.
    	return findAGVal(quotationElem, aGroupKey, supplierName, null, false);
    }

    public static List findAGVal(Element quotationElem, String aGroupKey, String supplierName, String lineItemKey, boolean matchByRef) throws Exception
    {
		StringBuffer xPath= new  StringBuffer(50);
		// Unlike the other builders, this one always appends the colon, so quotationElem is
		// expected to have a non-empty namespace prefix.
		String nsPrefix = quotationElem.getNamespace().getPrefix()+":";
		xPath.append("//").append(nsPrefix);
		// Without a supplier name, the search has no supplier step, and value elements are matched
		// at any depth of the document.
		if(supplierName != null)
		{
			xPath = xPath.append(SourcingElement.SUPPLIER_ELEMENT_NAME).append("[@")
						.append("name").append("='").append(supplierName)
						.append("']").append("/").append(nsPrefix);
		}
		if(lineItemKey != null)
		{
			xPath = xPath.append(SourcingElement.SUPPLIER_LINE_ITEM_ELEMENT_NAME);
			// matchByRef chooses which attribute of the supplier line item is compared with
			// lineItemKey: "refli" when true, "key" when false. For example, with prefix "q",
			// supplier "S1", key "K7" and matchByRef false, the path is
			// //q:<supplier>[@name='S1']/q:<supplier line item>[@key='K7']/q:<value element>[@<ref
			// ag>='<aGroupKey>'].
			if(matchByRef)
			{
				xPath = xPath.append("[@").append("refli").append("='")
								  .append(lineItemKey).append("']").append("/");
			}else
			{
				xPath = xPath.append("[@").append("key").append("='")
							  .append(lineItemKey).append("']").append("/");
			}
			xPath = xPath.append(nsPrefix);
		}

		xPath = xPath.append(SourcingElement.ATTRIBUTE_GROUP_VALUE_ELEMENT_NAME).append("[@")
					 .append(SourcingElement.REFERENCE_AG_ATRRIBUTE_NAME).append("='").append(aGroupKey)
					 .append("']");
		DebugUtil.debug("findAGVal XPath :"+xPath.toString());
		return CommonElement.findElems(quotationElem, xPath.toString());
	}

    /**
     * This returs a List of AgValue Elements with the specified attribute value
     *
     * @param quotationElem - the element to search from
     * @param nameOrType - the attribute to match on
     * @param elementNameValue - the value of the attribute
     * @return List - the List of AG value Elements
     * @throws Exception if the operation fails
     */
    public static List findAGValElement(Element quotationElem, String nameOrType, String elementNameValue) throws Exception
    {
    	return findElement(quotationElem, SourcingElement.ATTRIBUTE_GROUP_VALUE_ELEMENT_NAME, nameOrType, elementNameValue);
    }



    /**
     * This routine finds a List of elements with the given name whose attribute has the given value
     *
     * @param quotationElem - the element to search from
     * @param elementName - the element name
     * @param nameOrType - the attribute to match on
     * @param elementNameValue - the value of the attribute
     * @return List - the list of jdom Elements
     */
    public static List findElement(Element quotationElem, String elementName, String nameOrType, String elementNameValue) throws Exception
    {
    	String nsPrefix = quotationElem.getNamespace().getPrefix();
		StringBuffer xPath= new  StringBuffer(50);
		// In XPath, ".//" searches only the descendants of quotationElem, while the "//" used by
		// the other builders searches the whole document that the element belongs to.
		xPath.append(".//");
		xPath.append(nsPrefix);
		if(!"".equals(nsPrefix))
		{
		    xPath.append(":");
		}
		xPath.append(elementName);
		xPath.append("[@");
		xPath.append(nameOrType);
		xPath.append("='");
		xPath.append(elementNameValue);
		xPath.append("']");
		DebugUtil.debug("Inside the findElement: Xpath"+xPath.toString());
		List nodes = CommonElement.findElems(quotationElem, xPath.toString());

    	return nodes;
    }

    /**
     * This routine finds a List of attribute group AgVal elements with the given supplierName, name, attrValue
     *
     * @param nameOrType - name or type indicates whether the second argument contains the type or the name
     * @param value - the attribute value or AG Value
     * @param supplierName - the supplier to which the elment has to be searched from
     * @return List - the list of jdom value Elements
     */
    public static List findSupplierSpecificAgElement(Element quotationElem, String nameOrType, String value, String supplierName) throws Exception
    {
    	String nsPrefix = quotationElem.getNamespace().getPrefix();
		StringBuffer xPath= new  StringBuffer(50);
		xPath.append(".//");
		xPath.append(nsPrefix);
		if(!"".equals(nsPrefix))
		{
		    xPath.append(":");
		}
		xPath.append(SourcingElement.SUPPLIER_ELEMENT_NAME);
		xPath.append("[@");
		xPath.append("name");
		xPath.append("='");
		xPath.append(supplierName);
		xPath.append("']/");
		xPath.append(nsPrefix);
		if(!"".equals(nsPrefix))
		{
		    xPath.append(":");
		}

		xPath.append(SourcingElement.ATTRIBUTE_GROUP_VALUE_ELEMENT_NAME);
		xPath.append("[@");
		xPath.append(nameOrType);
		xPath.append("='");
		xPath.append(value);
		xPath.append("']");
		DebugUtil.debug("Inside the findElement: Xpath"+xPath.toString());
		List nodes = CommonElement.findElems(quotationElem, xPath.toString());

    	return nodes;
    }



    /**
     * This routine finds a List of the given attribute of all elements with the given name
     *
     * @param quotationElem - the element to search from
     * @param name - the element name
     * @param nameOrType - the attribute name
     * @return List - the list of jdom Attributes
     */
    public static List findElement(Element quotationElem, String name, String nameOrType) throws Exception
    {
    	String nsPrefix = quotationElem.getNamespace().getPrefix();
		StringBuffer xPath= new  StringBuffer(50);
		xPath.append("//");
		xPath.append(nsPrefix);
		if(!"".equals(nsPrefix))
		{
		    xPath.append(":");
		}
		xPath.append(name);
		xPath.append("/@");
		xPath.append(nameOrType);
		DebugUtil.debug("Inside the findElement: Xpath"+xPath.toString());
		List nodes = CommonElement.findElems(quotationElem, xPath.toString());

    	return nodes;
    }

    /**
     * This routine finds the key of the RFQ attribute group with the given name
     *
     * @param quotationElem - the element to search from
     * @param agName - the attribute group name
     * @return String - the key, or "" if not exactly one was found
     * @throws Exception if the operation fails
     */
    public static String getAgKeyByName(Element quotationElem, String agName) throws Exception
    {
    	String agKey = "";
    	String nsPrefix = quotationElem.getNamespace().getPrefix();
		StringBuffer xPath= new  StringBuffer(100);
		xPath.append("//");
		xPath.append(nsPrefix);
		if(!"".equals(nsPrefix))
		{
		    xPath.append(":");
		}
		xPath.append(SourcingElement.RFQ_ELEMENT_NAME);
		xPath.append("/");
		xPath.append(nsPrefix);
		if(!"".equals(nsPrefix))
		{
		    xPath.append(":");
		}

		xPath.append(SourcingElement.ATTRIBUTE_GROUP_ELEMENT_NAME);
		xPath.append("[@");
		xPath.append(SourcingElement.LINE_ITEM_NAME);
		xPath.append("='");
		xPath.append(agName);
		xPath.append("']");
		xPath.append("/");
		xPath.append("@");
		xPath.append("key");
		DebugUtil.debug("Inside the findElement: Xpath"+xPath.toString());
		List nodes = CommonElement.findElems(quotationElem, xPath.toString());
		// Zero matches also take this branch, so "" means either not found or ambiguous. The group
		// must be a direct child of the RFQ element and is matched on the LINE_ITEM_NAME
		// attribute.
		if(nodes.size()!= 1)
		{
			DebugUtil.debug("getAgKeyByName found more than one XML elements for the AgName -> "+agName);
		}
		else
		{
			// The path ends in "/@key", so the matches are JDOM Attribute nodes, not Elements.
			agKey = ((Attribute)nodes.get(0)).getValue();
		}
    	return agKey;
    }

    /**
     * This routine sets the value on the line item AgAttrVal element with the given
     * AgKey and AttrKey
     *
     * @param agKey - the attribute group key
     * @param attrKey - the attribute key
     * @param value - the value to set
     * @throws Exception if the operation fails
     */
    public static void setAgAttrValByKey(Element quotationElem, String agKey, String attrKey, String value) throws Exception
    {

    	Namespace nameSpace =  quotationElem.getNamespace();
    	String nsPrefix = quotationElem.getNamespace().getPrefix();
		StringBuffer xPath= new  StringBuffer(100);
		xPath.append("//");
		xPath.append(nsPrefix);
		if(!"".equals(nsPrefix))
		{
		    xPath.append(":");
		}
		xPath.append(SourcingElement.LINE_ITEM_ELEMENT_NAME);
		xPath.append("/");
		xPath.append(nsPrefix);
		if(!"".equals(nsPrefix))
		{
		    xPath.append(":");
		}

		xPath.append(SourcingElement.ATTRIBUTE_GROUP_VALUE_ELEMENT_NAME);
		xPath.append("[@");
		xPath.append(SourcingElement.REFERENCE_AG_ATRRIBUTE_NAME);
		xPath.append("='");
		xPath.append(agKey);
		xPath.append("']");
		xPath.append("/");
		xPath.append(nsPrefix);
		if(!"".equals(nsPrefix))
		{
		    xPath.append(":");
		}

		xPath.append(SourcingElement.ATTRIBUTE_GROUP_ATTRIBUTE_VALUE_ELEMENT_NAME);
		xPath.append("[@");
		xPath.append(SourcingElement.REFERENCE_ATTRIBUTE_ATTRIBUTE_NAME);
		xPath.append("='");
		xPath.append(attrKey);
		xPath.append("']");
		DebugUtil.debug("Inside the setAgAttrValByKey: Xpath->"+xPath.toString());
        List nodes = CommonElement.findElems(quotationElem,xPath.toString(),nameSpace);

		// The value is written only when exactly one element matches. With no match or several
		// matches, the document is left unchanged. The matched element must already carry a
		// "value" attribute.
		if(nodes.size()!= 1)
		{
			DebugUtil.debug("setAgAttrValByKey found more than one XML elements for the Agkey -> "+agKey+" and for the AttrKey -> "+attrKey);
		}
		else
		{
			((Element)nodes.get(0)).getAttribute("value").setValue(value);
		}
    }

    /**
     * This routine sets the value of the given attribute on the line item element
     *
     * @param attrName - the name of the line item attribute
     * @param value - the value to set
     * @throws Exception if the operation fails
     */
    public static void setLiAttrValByName (Element quotationElem,  String attrName, String value) throws Exception
    {

    	Namespace nameSpace =  quotationElem.getNamespace();
    	String nsPrefix = quotationElem.getNamespace().getPrefix();
		StringBuffer xPath= new  StringBuffer(100);
		xPath.append("//");
		xPath.append(nsPrefix);
		if(!"".equals(nsPrefix))
		{
		    xPath.append(":");
		}
		xPath.append(SourcingElement.LINE_ITEM_ELEMENT_NAME);
		xPath.append("/");
		xPath.append("@");
		xPath.append(attrName);
		DebugUtil.debug("Inside the setAgAttrValByKey: Xpath->"+xPath.toString());
        List nodes = CommonElement.findElems(quotationElem,xPath.toString(),nameSpace);

		// The path can only select attributes that already exist, so a new attribute is never
		// added. If the document holds more than one line item with that attribute, none of them
		// is updated.
		if(nodes.size()!= 1)
		{
			DebugUtil.debug("setLiAttrValByName found more than one XML elements for the AttrName -> "+attrName);
		}
		else
		{
			((Attribute)nodes.get(0)).setValue(value);
		}
    }




    /**
     * This routine finds an AG attribute key using the attribute group name and
     * the attribute name
     *
     * @param agName - the attribute group name
     * @param attrName - the attribute name
     * @return String - the key or ""
     * @throws Exception if the operation fails
     */
    public static String findAGAttrKeyByName(Element quotationElem, String agName, String attrName) throws Exception
    {
    	String attrKey = "";
    	String nsPrefix = quotationElem.getNamespace().getPrefix();
		StringBuffer xPath= new  StringBuffer(100);
		xPath.append("//");
		xPath.append(nsPrefix);
		if(!"".equals(nsPrefix))
		{
		    xPath.append(":");
		}
		xPath.append(SourcingElement.RFQ_ELEMENT_NAME);
		xPath.append("/");
		xPath.append(nsPrefix);
		if(!"".equals(nsPrefix))
		{
		    xPath.append(":");
		}
		xPath.append(SourcingElement.ATTRIBUTE_GROUP_ELEMENT_NAME);
		xPath.append("[@");
		xPath.append(SourcingElement.LINE_ITEM_NAME);
		xPath.append("='");
		xPath.append(agName);
		xPath.append("']");
		xPath.append("/");
		xPath.append(nsPrefix);
		if(!"".equals(nsPrefix))
		{
		    xPath.append(":");
		}
		xPath.append(SourcingElement.ATTRIBUTE_GROUP_ATTRIBUTE_ELEMENT_NAME);
		xPath.append("[@");
		xPath.append(SourcingElement.LINE_ITEM_NAME);
		xPath.append("='");
		xPath.append(attrName);
		xPath.append("']");
		xPath.append("/");
		xPath.append("@");
		xPath.append("key");
		DebugUtil.debug("Inside the findElement: Xpath"+xPath.toString());
		List nodes = CommonElement.findElems(quotationElem, xPath.toString());
		// The result is "" unless exactly one attribute with that name exists under exactly one
		// group of that name at the RFQ level.
		if(nodes.size()== 1)
		{
			attrKey = ((Attribute)nodes.get(0)).getValue();
		}
		else
		{
			DebugUtil.debug("Could not find the Attribuet Key at the RFQ header Level. "+agName+"::"+attrName);
		}
    	return attrKey;
    }


    /**
     * This routine finds an UDA key at the RFQ level using
     * the UDA name and type
     *
     * @param name - attribute name
     * @param type - attribute type
     * @return String - the key or ""
     * @throws Exception if the operation fails
     */
    public static String findUDAKeyByNameAndType(Element quotationElem, String name, String type) throws Exception
    {
    	String udaKey = "";
    	String nsPrefix = quotationElem.getNamespace().getPrefix();
		StringBuffer xPath= new  StringBuffer(100);
		xPath.append("//");
		xPath.append(nsPrefix);
		if(!"".equals(nsPrefix))
		{
		    xPath.append(":");
		}
		xPath.append(SourcingElement.RFQ_ELEMENT_NAME);
		xPath.append("/");
		xPath.append(nsPrefix);
		if(!"".equals(nsPrefix))
		{
		    xPath.append(":");
		}
		xPath.append(SourcingElement.UDA_ELEMENT_NAME);
		xPath.append("[@");
		xPath.append(SourcingElement.LINE_ITEM_NAME);
		xPath.append("='");
		xPath.append(name);
		xPath.append("' and @");
		xPath.append(SourcingElement.TYPE_ATTRIBUTE_NAME);
		xPath.append("='");
		xPath.append(type);
		xPath.append("']");
		xPath.append("/");
		xPath.append("@");
		xPath.append("key");
		DebugUtil.debug("Inside the findElement: Xpath"+xPath.toString());
		List nodes = CommonElement.findElems(quotationElem, xPath.toString());
		// Both the name and the type must match through the "and" in the predicate. No match or
		// several matches both give "".
		if(nodes.size()== 1)
		{
			udaKey = ((Attribute)nodes.get(0)).getValue();
		}
		else
		{
			DebugUtil.debug("Could not find the UDA at the RFQ header Level. "+name+"::"+type);
		}
    	return udaKey;
    }


    /**
     * This routine finds an attribute value for an AG at the Supplier Line Item level
     *
     * @param supplierLineItemKey - the supplier line item
     * @param agKey - AG key for the value element
     * @param attrKey - Attribute key
     * @return List - the list of jdom value Attributes
     * @throws Exception if the operation fails
     */
    public static List findSliAGAttrValue(Element quotationElem, String supplierLineItemKey, String agKey, String attrKey) throws Exception
    {
    	String nsPrefix = quotationElem.getNamespace().getPrefix();
		StringBuffer xPath= new  StringBuffer(100);
		// Each step below the quotation is a direct child step, and the result is a list of value
		// Attribute nodes, not Elements.
		xPath.append("//");
		xPath.append(nsPrefix);
		if(!"".equals(nsPrefix))
		{
		    xPath.append(":");
		}
		xPath.append(SourcingElement.QUOTATION_ELEMENT_NAME);
		xPath.append("/");
		xPath.append(nsPrefix);
		if(!"".equals(nsPrefix))
		{
		    xPath.append(":");
		}
		xPath.append(SourcingElement.SUPPLIER_LINE_ITEM_ELEMENT_NAME);
		xPath.append("[@");
		xPath.append("key");
		xPath.append("='");
		xPath.append(supplierLineItemKey);
		xPath.append("']");
		xPath.append("/");
		xPath.append(nsPrefix);
		if(!"".equals(nsPrefix))
		{
		    xPath.append(":");
		}
		xPath.append(SourcingElement.ATTRIBUTE_GROUP_VALUE_ELEMENT_NAME);
		xPath.append("[@");
		xPath.append(SourcingElement.REFERENCE_AG_ATRRIBUTE_NAME);
		xPath.append("='");
		xPath.append(agKey);
		xPath.append("']");
		xPath.append("/");
		xPath.append(nsPrefix);
		if(!"".equals(nsPrefix))
		{
		    xPath.append(":");
		}
		xPath.append(SourcingElement.ATTRIBUTE_GROUP_ATTRIBUTE_VALUE_ELEMENT_NAME);
		xPath.append("[@");
		xPath.append(SourcingElement.REFERENCE_ATTRIBUTE_ATTRIBUTE_NAME);
		xPath.append("='");
		xPath.append(attrKey);
		xPath.append("']");
		xPath.append("/");
		xPath.append("@");
		xPath.append(SourcingElement.VALUE_ATTRIBUTE_NAME);

		DebugUtil.debug("Inside the findElement: Xpath"+xPath.toString());
		List nodes = CommonElement.findElems(quotationElem, xPath.toString());
 		return nodes;
    }

    /**
     * This routine finds an attribute value for an AG for a line item
     *
     * @param agKey - AG key for the value element
     * @param attrKey - Attribute key
     * @param supplierName - the name of the supplier; null to check at line item level
     * @return List - the list of jdom value Attributes
     * @throws Exception if the operation fails
     */
    public static List findAGAttrValue(Element quotationElem, String agKey, String attrKey, String supplierName) throws Exception
    {
    	String nsPrefix = quotationElem.getNamespace().getPrefix();
		StringBuffer xPath= new  StringBuffer(100);
		xPath.append("//");
		xPath.append(nsPrefix);
		if(!"".equals(nsPrefix))
		{
		    xPath.append(":");
		}
		xPath.append(SourcingElement.LINE_ITEM_ELEMENT_NAME);

		// A null supplierName selects values held directly by the line item. Otherwise the values
		// held by the named supplier inside the line item are selected.
		if(supplierName != null )
		{
			xPath.append("/");
			xPath.append(nsPrefix);
			if(!"".equals(nsPrefix))
			{
			    xPath.append(":");
			}
			xPath = xPath.append(SourcingElement.SUPPLIER_ELEMENT_NAME).append("[@")
						.append("name").append("='").append(supplierName)
						.append("']");
		}

		xPath.append("/");
		xPath.append(nsPrefix);
		if(!"".equals(nsPrefix))
		{
		    xPath.append(":");
		}
		xPath.append(SourcingElement.ATTRIBUTE_GROUP_VALUE_ELEMENT_NAME);
		xPath.append("[@");
		xPath.append(SourcingElement.REFERENCE_AG_ATRRIBUTE_NAME);
		xPath.append("='");
		xPath.append(agKey);
		xPath.append("']");
		xPath.append("/");
		xPath.append(nsPrefix);
		if(!"".equals(nsPrefix))
		{
		    xPath.append(":");
		}
		xPath.append(SourcingElement.ATTRIBUTE_GROUP_ATTRIBUTE_VALUE_ELEMENT_NAME);
		xPath.append("[@");
		xPath.append(SourcingElement.REFERENCE_ATTRIBUTE_ATTRIBUTE_NAME);
		xPath.append("='");
		xPath.append(attrKey);
		xPath.append("']");
		xPath.append("/");
		xPath.append("@");
		xPath.append(SourcingElement.VALUE_ATTRIBUTE_NAME);

		DebugUtil.debug("Inside the findElement: Xpath"+xPath.toString());
		List nodes = CommonElement.findElems(quotationElem, xPath.toString());
 		return nodes;
    }


    /**
     * removeAG - This routine remome an AG from the Quotation
     *
     * @param attributeGroupName - the name of the attribute group (condition or comment)
     * @param quotDoc - the quotation jdom document (input and output)
     * @return String - the attribute groudp key, or null on failure
      **/

    public static String removeAG(String attributeGroupName, Document quotDoc)
    {
    	String agKey = null;
    	try {
    		Element rootElement = quotDoc.getRootElement();
    		// The returned key is the key of the last matching group. The result is null when
    		// nothing matched or when any exception was caught.
    		List agElements = findAGElement(quotDoc.getRootElement(), "name", attributeGroupName);
    		ListIterator itr = agElements.listIterator();
    		while(itr.hasNext())
    		{
    			Element element = (Element)itr.next();
    			agKey = element.getAttributeValue("key");
    			boolean status =  element.getParentElement().removeContent(element);
    			DebugUtil.debug("Successfule remove of AGElem: "+status);
    		}
    		return agKey;
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    		return null;
    	}

    }

    /**
     * removeAGandAGVal - This routine removes an AG and its AG values from the Quotation
     *
     * @param agKey - the key of the attribute group
     * @param quotDoc - the quotation jdom document (input and output)
      **/

    public static void removeAGandAGVal(String agKey, Document quotDoc)
    {
    	// All exceptions are printed and swallowed, so the caller cannot tell whether anything was
    	// removed.
    	try {
    		Element rootElement = quotDoc.getRootElement();
    		List agElements = findAGElement(quotDoc.getRootElement(), "key", agKey);
    		ListIterator itr = agElements.listIterator();
    		while(itr.hasNext())
    		{
    			Element element = (Element)itr.next();
    			// Each group is detached through its own parent, so groups are removed wherever
    			// they sit in the document.
    			element.getParentElement().removeContent(element);
    		}
    		// Remove AgVal
    		removeAGVal(quotDoc, agKey);
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }

    public static void removeAGVal(Document quotDoc, String agKey) throws FrameworkException
    {
    	// Although the method declares FrameworkException, every exception is caught here and only
    	// printed.
    	try {
    		DebugUtil.debug("Inside the removeAllAG: "+agKey);
    		XMLOutputter outputter = new XMLOutputter();
    		Element rootElement = quotDoc.getRootElement();
    		String nsPrefix = rootElement.getNamespace().getPrefix();
    		List nodes;
    		StringBuffer xPath= new  StringBuffer(50);
    		xPath.append("//");
    		xPath.append(nsPrefix);
    		if(!"".equals(nsPrefix))
    		{
    		    xPath.append(":");
    		}
    		xPath.append(SourcingElement.ATTRIBUTE_GROUP_VALUE_ELEMENT_NAME);
    		xPath.append("[@");
    		xPath.append(SourcingElement.REFERENCE_AG_ATRRIBUTE_NAME);
    		xPath.append("='");
    		xPath.append(agKey);
    		xPath.append("']");
    		DebugUtil.debug("The Xpath to remove agvals: "+xPath.toString());
    		nodes  = CommonElement.findElems(rootElement, xPath.toString());
    		ListIterator itr = nodes.listIterator();
    		while(itr.hasNext())
    		{
    			Element agValElem = (Element)itr.next();
        		Element parent = (Element )agValElem.getParent();
    			boolean status = parent.removeContent(agValElem);
    			DebugUtil.debug("Successfule remove of AGElem:agval "+status);
    		}
    		// This serializes the whole root element into the debug output on every call.
    		DebugUtil.debug("After removal AG Elem:root "+outputter.outputString(rootElement));
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }



    public static void removeLineItemUDAElem(Document quotDoc, String key) throws Exception
    {
    	Element rootElement = quotDoc.getRootElement();
    	// The search starts from the root with ".//", so a UDA with this key is removed at any
    	// level, not only within line items.
    	List udaElements = findElement(rootElement, SourcingElement.UDA_ELEMENT_NAME, "key", key);
    	for(Iterator itr = udaElements.iterator();itr.hasNext();)
    	{
    		Element udaElem = (Element)itr.next();
    		// the uda element is removed through its parent element
    		udaElem.getParentElement().removeContent(udaElem);
    	}

    }
    /**
     * This returs a Hashmap of attribute name as key and attribute key as the value
     *
     * @param root -the root element
     * @param agKey - the key of the Attribute Group
     * @return HashMap - a hashmap of attribute names as key and their corresponding keys as the value
     * @throws Exception if the operation fails
     */
    public static HashMap getAttributeNameToKeyMapping(Element root, String agKey) throws Exception
    {
    	HashMap attributeMap = new HashMap();
    	List agElem = findAGElement(root,"key",agKey);
    	int agCount = 0;
    	// Only the first group with this key is used, and an empty map is returned if none exists.
    	// If two attributes share a name, the later key overwrites the earlier one.
    	if(agElem.size() > 0){
    		Element agElement = (Element)agElem.get(0);
    		List attributeLists = agElement.getChildren(SourcingElement.ATTRIBUTE_GROUP_ATTRIBUTE_ELEMENT_NAME,root.getNamespace());
    		for(int i = 0; i < attributeLists.size(); i++)
    		{
    			Element agAttributesElement = (Element)attributeLists.get(i);
    			String attrName = agAttributesElement.getAttributeValue("name") ;
    			attributeMap.put(attrName, agAttributesElement.getAttributeValue("key"));
    		}
    	}
    	return attributeMap;
    }

    public static String getTemplateNameFromKey(Element root, String agKey) throws Exception
    {
    	String name = "";
    	List agElem = findAGElement(root,"key",agKey);

    	// At least one group with agKey must exist, since get(0) on an empty list throws an
    	// IndexOutOfBoundsException.
    	return  ((Element)agElem.get(0)).getAttributeValue("name");
    }


    /**
     * createAGValElementXML
     *
     * @param agAttr - the attribute group attribute element to reference
     * @return Element- a jdom attribute value element with an empty value
     */
    public static SourcingElement createAGValElementXML(Element agAttr)
    {
    	return createAGValElementXML(agAttr, null);
    }

    public static SourcingElement createAGValElementXML(Element agAttr, String value)
    {
 		SourcingElement agAVElem = new SourcingElement(SourcingElement.ATTRIBUTE_GROUP_ATTRIBUTE_VALUE_ELEMENT_NAME);
 		agAVElem.setAttribute(SourcingElement.REFERENCE_ATTRIBUTE_ATTRIBUTE_NAME,agAttr.getAttributeValue("key") );
 		// A null value becomes "", so the created element always carries the value attribute.
 		if(value != null)
 		{
 			agAVElem.setAttribute(SourcingElement.VALUE_ATTRIBUTE_NAME, value);
 		}
 		else
 		{
			agAVElem.setAttribute(SourcingElement.VALUE_ATTRIBUTE_NAME, "");
 		}
 		return agAVElem;
    }
    /**
     * This routine gets the Hashmap representation of the key,value pairs
     *
     * @param type - the input element whose content has to be mapped to the hasma
     * @param map - the map which gets buildup
     */

    public static void getXMLAttributeValues(Element type, HashMap map)
    {
        for(Iterator it = type.getAttributes().iterator();it.hasNext();)
        {
        	Attribute attr = (Attribute)it.next();
            // JDOM's getName gives the local name without a prefix. An entry already in the map
            // under the same name is overwritten.
            map.put(attr.getName(),attr.getValue());
        }
    }


    /**
     * This routine sets the existing attributes of the element from the key,value pairs
     *
     * @param type - the element whose attributes are set
     * @param map - the map holding the new values
     */

    public static void setXMLAttributeValues(Element type, HashMap map)
    {
    	Attribute attr = null;
        String newVal = null;
        // Only attributes already present on the element are updated. Map keys with no matching
        // attribute are skipped, and null values are written as "". Every key must be a String.
        for(Iterator it = map.keySet().iterator();it.hasNext();)
        {
        	String key = (String)it.next();
            attr = type.getAttribute(key);
            if(attr == null) continue;
            newVal = (String)map.get(key);
            attr.setValue((newVal == null) ? "" : newVal);
        }
    }
    /**
     * This routine does nothing for a document
     *
     * @param message - the message to be printed before the printing the details
     * @param doc - the quotation document
     */
    public static void toXML(String message, Document doc)
    {
    	return;
    }
    /**
     * This routine displays the specified xml element
     *
     * @param message - the message to be printed before the printing the details
     * @param doc - the element
     */
    public static void toXML(String message, Element doc)
    {
    	 // The element is serialized before DebugUtil decides whether to print it, so this cost is
    	 // paid on every call.
    	 XMLOutputter op = new XMLOutputter();

         DebugUtil.debug(message+":"+op.outputString(doc));

    }


    /**
     * Return the List of all the supplier line-item elements in the quotation element
     *
     * @param namespace - the quotation namespace prefix
     * @param quotationElem - the quotatio element from which to stsart the search
     * @return List - the supplier line item elements
     * @throws Exception if the operation fails
     */
    public static List findAllSLIElements(String namespace, Element quotationElem) throws Exception
    {
		StringBuffer xPath= new  StringBuffer(30);
		xPath.append("//");
		xPath.append(namespace);
		if(!"".equals(namespace))
		{
		    xPath.append(":");
		}
		xPath.append(SourcingElement.QUOTATION_ELEMENT_NAME);
		xPath.append("//");
		xPath.append(namespace);
		if(!"".equals(namespace))
		{
		    xPath.append(":");
		}
		xPath.append(SourcingElement.SUPPLIER_LINE_ITEM_ELEMENT_NAME);
		DebugUtil.debug("getXPathForSupplierLineItem:"+xPath.toString());
		 return CommonElement.findElems(quotationElem,xPath.toString());
    }

    /**
     * Return the List of all the UDA elements
     *
     * @param namespace - the quotation namespace prefix
     * @param quotationElem - the quotatio element from which to stsart the search
     * @return List - the UDA elements
     * @throws Exception if the operation fails
     */
    public static List findUDAElems(String namespace, Element quotationElem) throws Exception
    {
		StringBuffer xPath= new  StringBuffer(30);
		xPath.append("//");
		xPath.append(namespace);
		if(!"".equals(namespace))
		{
		    xPath.append(":");
		}

		xPath.append(SourcingElement.UDA_ELEMENT_NAME);
		DebugUtil.debug("getXPathForHeaderUDAs : "+xPath.toString());
		 return CommonElement.findElems(quotationElem,xPath.toString());
    }


    public static HashMap getAttributeGroupInfo(Document doc, String agKey)
    {
        HashMap attrValues = new HashMap();
        List attribElems = null;
        try {
			attribElems = findAGElement(doc.getRootElement(), "key", agKey);
		    // Only the first matching group is read. The result is an empty map, never null, when
		    // nothing matches or an exception is caught.
		    if(attribElems != null && attribElems.size() > 0 )
		    {
		    	Element agParentElement = (Element)attribElems.get(0);
		        getXMLAttributeValues(agParentElement, attrValues);
		    }

		} catch (Exception e) {
			e.printStackTrace();
		}
		return attrValues;

    }


    public static HashMap getAttributeGroupInfoByName(Document doc, String name)
    {
        HashMap attrValues = new HashMap();
        List attribElems = null;
        try {
			attribElems = findAGElement(doc.getRootElement(), "name", name);
		    // As in getAttributeGroupInfo, only the first group with this name is read, and
		    // failures yield an empty map.
		    if(attribElems != null && attribElems.size() > 0 )
		    {
		    	Element agParentElement = (Element)attribElems.get(0);
		    	getXMLAttributeValues(agParentElement, attrValues);
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return attrValues;

    }
    /**
     * This routine gets the attributes of the attribute group
     *
     * @param quotDoc - the input quotation doc
     * @param agKey - the key of the attribute group
     * @param attributeList - the list to which the attribute maps are added
	 * @return boolean - true if the attribute group was found, else false
     */
    public static boolean getAttributeDetails(Document quotDoc, String agKey, MapList attributeList) throws Exception
    {
        boolean result = false;
        List attributeElems = findAGElement(quotDoc.getRootElement(),"key", agKey);
    	Element agParentElement = null;
    	Element attributeElement = null;
    	// On false, attributeList is left untouched. On true, one new map per attribute child is
    	// appended to whatever the list already holds.
    	if(attributeElems == null || attributeElems.isEmpty())
    	{
    		return result;
    	}
    	else
    	{
        	agParentElement = (Element)attributeElems.get(0);
    		result = true;
    	}

        List attribElem = agParentElement.getChildren(SourcingElement.ATTRIBUTE_GROUP_ATTRIBUTE_ELEMENT_NAME,
        		quotDoc.getRootElement().getNamespace());
        Map attrValues = null;
        for(int i = 0; i< attribElem.size(); i++)
        {
        	attrValues = new HashMap();
        	attributeElement = (Element)attribElem.get(i);
            getXMLAttributeValues(attributeElement, (HashMap)attrValues);
            attributeList.add(attrValues);
        }
    	return result;

    }


    /**
     * This method  gets the attribute values of the line item and its suppliers into the map
     * @param agValElem - the line item element that should be used to stuff the map
     * @param headerMap - the map that should be stuffed with the searched values
     */
    public static void getAttrValForLineItem(Element agValElem, Map headerMap) throws Exception
    {
    	// Values held by the line item are keyed without a supplier, for example "AG1::A2". Each
    	// direct supplier child then adds keys such as "AG1::A2::S1". A supplier with no name
    	// attribute passes null and is keyed like a line item value.
    	getAttrValForElement(agValElem, headerMap, "");
    	// get the supplier list
    	List supplierList = null;
    	supplierList = agValElem.getChildren(SourcingElement.SUPPLIER_ELEMENT_NAME,agValElem.getNamespace());
    	Element supplierElem = null;
    	for(int i = 0; i< supplierList.size(); i++)
    	{
    		supplierElem = (Element)supplierList.get(i);
    		getAttrValForElement(supplierElem, headerMap, supplierElem.getAttributeValue("name"));
    	}
    }

    /**
     * This method  gets the left over content back into the map
     * @param agValElem - the attribute value element that should be used to stuff the map
     * @param headerMap - the map that should be stuffed with the searched values
     * @param supplierName - the supplierName to use for the map key formation; null or empty for line item values
     */
    public static void getAttrValForElement(Element agValElem, Map headerMap, String supplierName)
    {
    	List agValList = null;
    	String refAgKey = null;
    	agValList = agValElem.getChildren(SourcingElement.ATTRIBUTE_GROUP_VALUE_ELEMENT_NAME,agValElem.getNamespace());
    	Element aGValueElement = null;
    	Element aGAttributeElement = null;
    	List agAttributeValueElementList = null;
     	String refAttrKey = null;
    	String attributeValue = null;
    	for(int i = 0; i< agValList.size(); i++)
    	{
    		aGValueElement = (Element)agValList.get(i);
	      	refAgKey = aGValueElement.getAttributeValue(SourcingElement.REFERENCE_AG_ATRRIBUTE_NAME);
        	agAttributeValueElementList =  aGValueElement.getChildren(SourcingElement.ATTRIBUTE_GROUP_ATTRIBUTE_VALUE_ELEMENT_NAME, agValElem.getNamespace());
        	for(int j = 0; j< agAttributeValueElementList.size(); j++)
        	{
        		aGAttributeElement = (Element)agAttributeValueElementList.get(j);
        		refAttrKey = aGAttributeElement.getAttributeValue(SourcingElement.REFERENCE_ATTRIBUTE_ATTRIBUTE_NAME);
        		attributeValue = aGAttributeElement.getAttributeValue(SourcingElement.VALUE_ATTRIBUTE_NAME);
	    	// Entries with the same group key, attribute key and supplier overwrite each other, so
	    	// the last value element read wins.
	    	if(supplierName != null && supplierName.length() != 0)
        	{
        		headerMap.put(refAgKey+"::"+refAttrKey+"::"+supplierName, attributeValue);
        	}
        	else
        	{
        		headerMap.put(refAgKey+"::"+refAttrKey, attributeValue);
        	}
        	}
    	}
    }


    /**
     * this routine looks into header for the given agKeys and lets you know, whether
     * any of these agKeys belong to the supplier
     * @return boolean - true if any of the attribute groups has the supplier role
     */
    public static boolean hasSupplierRole(String[] agKeys, Element quotDoc)
    throws Exception
    {
    	boolean found= false;
    	List agList = null;
    	Element aGElement = null;

    	String role = null;
    	for(int i = 0; i < agKeys.length; i++)
    	{
    		// findAGElement searches the descendants of quotDoc, so groups outside that element
    		// are not seen.
    		agList = XMLHelper.findAGElement(quotDoc, "key", agKeys[i]);
    		ListIterator iter = agList.listIterator();
    		while(iter.hasNext())
    		{
    			aGElement = (Element)iter.next();
    			role = aGElement.getAttributeValue(SourcingElement.ROLE_ATTRIBUTE_NAME);
    			// The role must equal "role_Supplier" exactly. The break leaves only the inner
    			// loop, and the remaining keys are still searched without changing the result.
    			if("role_Supplier".equals(role))
    			{
    				found = true;
    				break;
    			}
    		}

    	}
    	return found;
    }


	public static void buildAttributeValueMap(Element aElement, Map map)
    {
		// A null element or map does nothing. Every direct child is read regardless of its name or
		// namespace, and children lacking either the reference or the value are skipped.
		if(aElement == null || map == null ) return;

        List attributeList= aElement.getChildren();
        String attr=null,value=null;
        Element agAttributeValueElement;

        for(Iterator iter = attributeList.iterator();iter.hasNext();)
        {
            agAttributeValueElement= (Element)iter.next();
            attr=agAttributeValueElement.getAttributeValue(SourcingElement.REFERENCE_ATTRIBUTE_ATTRIBUTE_NAME);
            value=agAttributeValueElement.getAttributeValue(SourcingElement.VALUE_ATTRIBUTE_NAME);

            if (attr != null && value != null)
            map.put(attr,value);
        }

    }

    /**
     * This method  loads the quotation properties file
     *
     * @return the resource bundle containing the properties
     */
    public static ResourceBundle loadQuotationProperties()
    {
    	ResourceBundle qProps = null;
    	try{
    		// The bundle is loaded for the default locale. If it is missing, the exception is
    		// printed and null is returned.
    		qProps = ResourceBundle.getBundle("QuotationProperties");
       		DebugUtil.debug("The props: "+qProps);
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	return qProps;
    }

    /**
     * This method is used to get the UDA Element from the UDA name and type
     * @param quotDoc
     * @param udaName - the name of the UDA
     * @param type - the type of UDA
     * @param $Enums - the level to search: lineItem, rfq, otherwise supplier line item
     * @return Element - the UDA Element else null
     * @throws Exception
     */
    public static Element getUniqueUDAElementFromNameType(Element quotDoc, String udaName , String type, String $Enums) throws Exception
    {
     	 Element udaElement = null;
     	 String namespace = quotDoc.getNamespace().getPrefix();
 		 StringBuffer xPath= new  StringBuffer(100);
 		 xPath.append("//");
 		 xPath.append(namespace);
 		 if(!"".equals(namespace))
 		 {
 		     xPath.append(":");
         }
 		 // The level is compared ignoring case. Any value other than "lineItem" or "rfq",
 		 // including "", selects the supplier line item level, and a null value throws a
 		 // NullPointerException.
 		 if ($Enums.equalsIgnoreCase("lineItem"))
				xPath.append(SourcingElement.LINE_ITEM_ELEMENT_NAME);
 		 else if ($Enums.equalsIgnoreCase("rfq"))
			 xPath.append(SourcingElement.RFQ_ELEMENT_NAME);
 		 else
			 xPath.append(SourcingElement.SUPPLIER_LINE_ITEM_ELEMENT_NAME);


 		 xPath.append("/");
 		 xPath.append(namespace);
 		 if(!"".equals(namespace))
 		 {
 		     xPath.append(":");
         }

 		 xPath.append(SourcingElement.UDA_ELEMENT_NAME);
 		 xPath.append("[@");
 		 xPath.append(SourcingElement.LINE_ITEM_NAME);
 		 xPath.append("='");
 		 xPath.append(udaName);
 		 xPath.append("' and @");
 		 xPath.append(SourcingElement.TYPE_ATTRIBUTE_NAME);
 		 xPath.append("='");
 		 xPath.append(type);
 		 xPath.append("']");
 		 DebugUtil.debug("Inside the findElement: Xpath"+xPath.toString());
 		 List nodes = CommonElement.findElems(quotDoc, xPath.toString());
 		 // null is returned both when no UDA matches and when several match.
 		 if(nodes.size() != 1)
 		 {
 			 DebugUtil.debug("getUDAKeyFromNameType found more than one XML elements for the Name and Type -> ");
 		 }
 		 else
 		 {
 			udaElement = (Element)nodes.get(0);
 		 }
 		return udaElement;

    }


    /**
     * This routine removes the RFQ attribute group with the given key and its attribute group values
     *
     * @param quotDoc - the quotation document
     * @param agKey - the key of the attribute group
     * @param removeAgValues - not used; the values are always removed
	 * @throws FrameworkException if the operation fails
	 */
    public   void removeAllAGElems(Document quotDoc, String agKey, boolean removeAgValues) throws FrameworkException
    {
    	try {
    		DebugUtil.debug("Inside the removeAllAG: "+agKey);
    		List nodes;
    		Element rootElement = quotDoc.getRootElement();
    		String nsPrefix = rootElement.getNamespace().getPrefix();
    		StringBuffer xPath= new  StringBuffer(50);
    		xPath.append("//");
    		xPath.append(nsPrefix);
    		if(!"".equals(nsPrefix))
    		{
    		    xPath.append(":");
    		}
    		// Groups are matched at any depth under the RFQ element. Unlike the static helpers,
    		// this is an instance method.
    		xPath.append(SourcingElement.RFQ_ELEMENT_NAME);
    		xPath.append("//");
    		xPath.append(nsPrefix);
    		if(!"".equals(nsPrefix))
    		{
    		    xPath.append(":");
    		}
    		xPath.append(SourcingElement.ATTRIBUTE_GROUP_ELEMENT_NAME);
    		xPath.append("[@");
    		xPath.append("key");
    		xPath.append("='");
    		xPath.append(agKey);
    		xPath.append("']");
    		nodes = CommonElement.findElems(rootElement, xPath.toString());
    		DebugUtil.debug("Inside the removeAllAGElems: Xpath"+xPath.toString());
    		ListIterator itr = nodes.listIterator();
    		while(itr.hasNext())
    		{
    			Element agElem = (Element)itr.next();
    			boolean status =  agElem.getParentElement().removeContent(agElem);
    			DebugUtil.debug("Successfule remove of AGElem: "+status);
    		}
    		// The same buffer is emptied and reused to build the second path, which finds the
    		// group's value elements anywhere under the RFQ element.
    		xPath.delete(0, xPath.length());
    		DebugUtil.debug("xPath after removal: "+xPath.toString());
    		xPath.append("//");
    		xPath.append(nsPrefix);
    		if(!"".equals(nsPrefix))
    		{
    		    xPath.append(":");
    		}
    		xPath.append(SourcingElement.RFQ_ELEMENT_NAME);
    		xPath.append("//");
    		xPath.append(nsPrefix);
    		if(!"".equals(nsPrefix))
    		{
    		    xPath.append(":");
    		}
    		xPath.append(SourcingElement.ATTRIBUTE_GROUP_VALUE_ELEMENT_NAME);
    		xPath.append("[@");
    		xPath.append(SourcingElement.REFERENCE_AG_ATRRIBUTE_NAME);
    		xPath.append("='");
    		xPath.append(agKey);
    		xPath.append("']");
    		DebugUtil.debug("The Xpath to remove agvals: "+xPath.toString());
    		nodes  = CommonElement.findElems(rootElement, xPath.toString());
    		itr = nodes.listIterator();
    		while(itr.hasNext())
    		{
    			Element agValElem = (Element)itr.next();
        		Element parent = (Element )agValElem.getParent();
        		boolean status = parent.removeContent(agValElem);
    			DebugUtil.debug("Successfule remove of AGElem:agval "+status);
    		}
    	}catch(Exception e)
    	{
    		// Any failure is printed and then rethrown wrapped in a FrameworkException.
    		e.printStackTrace();
    		throw new FrameworkException(e);
    	}
    }

    /*
     * Copy all the <supplier> elements of the header into the line item element.
     * If checkFirst is set, suppliers already present in the line item are skipped.
     */
    public static void checkForSuppliers(Element quotationElem, Element liElem, boolean checkFirst ) throws Exception
	{
		List elemList;

		Namespace nameSpace = quotationElem.getNamespace();
 		DebugUtil.debug("nameSpace:"+nameSpace+" root:"+quotationElem.getName());
 		XMLHelper.toXML("header:",quotationElem);
 		XMLHelper.toXML("LI Element:",liElem);

			// Only the direct supplier children of the header are copied.
			elemList = quotationElem.getChildren(SourcingElement.SUPPLIER_ELEMENT_NAME,nameSpace);
			Element elem = null;
	       	String name = null;
	       	for(Iterator itr = elemList.iterator();itr.hasNext();)
	       	{
 		       	elem = (Element)itr.next();
	       		// With checkFirst set, a header supplier is skipped when a supplier with the same
	       		// name already exists anywhere under the line item.
	       		if(checkFirst == true)
	       		{
	       			name = elem.getAttributeValue("name");
	       			List resultelemList = findElement(liElem, SourcingElement.SUPPLIER_ELEMENT_NAME, "name", name);
	       			if(resultelemList != null && resultelemList.size() > 0)
	       			{
       					continue;
	       			}
	       		}
				// copy the supplier element into the line item
				liElem.addContent((Element)elem.clone());
	       	}
   			XMLHelper.toXML("LI Element:",liElem);
    }

	public static void checkForAttributeGroups(Element quotationElem,
			Element liElem, boolean markDirty) throws Exception {
		List elemList;
		Namespace nameSpace = quotationElem.getNamespace();
		elemList = quotationElem.getChildren(
				SourcingElement.ATTRIBUTE_GROUP_ELEMENT_NAME, nameSpace);
		for (Iterator iter = elemList.iterator(); iter.hasNext();)

		{
			Element supplierList = null;
			SourcingElement aGcompleteValElement = null;

			Element aGValueElement = (Element) iter.next();
			// Every attribute group child must carry the role attribute, or this call throws a
			// NullPointerException. Any role containing "Supplier" is skipped, so no value
			// elements are made for those groups.
			if (aGValueElement.getAttributeValue(SourcingElement.ROLE_ATTRIBUTE_NAME).indexOf(
							"Supplier") != -1)
			{
				continue;
			}

			// get the AGROUP KEY
			String agroupKey = aGValueElement
					.getAttributeValue("key");
			String scope = aGValueElement
					.getAttributeValue(SourcingElement.SCOPE_ATTRIBUTE_NAME);
			// if a agroupvalue for the scope is already available- continue
			if (markDirty && scope.indexOf("All") > 0) {
				List agroupList = findElement(liElem,
						SourcingElement.ATTRIBUTE_GROUP_VALUE_ELEMENT_NAME,
						"refag", agroupKey);
				if (agroupList != null && agroupList.size() > 0) {
					continue;
				}
			}
			// create the agroupvalue element
			aGcompleteValElement = new SourcingElement(
					SourcingElement.ATTRIBUTE_GROUP_VALUE_ELEMENT_NAME,
					nameSpace);
			aGcompleteValElement.setAttribute(
					SourcingElement.REFERENCE_AG_ATRRIBUTE_NAME, agroupKey);

			// get the :: AGroupAttribute Elements
			List aGValueAttributeList = aGValueElement.getChildren(
							SourcingElement.ATTRIBUTE_GROUP_ATTRIBUTE_ELEMENT_NAME,
							nameSpace);
			// iterate over the AGroup attribute values
			for (Iterator aGValueAttributeEle = aGValueAttributeList.iterator(); aGValueAttributeEle.hasNext();) {

				Element aGValueAttributeElement = (Element) aGValueAttributeEle
						.next();
				// set the reference and an empty value
				SourcingElement attributeGroupAttrElement = new SourcingElement(
						SourcingElement.ATTRIBUTE_GROUP_ATTRIBUTE_VALUE_ELEMENT_NAME,
						nameSpace);
				String agattrRefKey = aGValueAttributeElement
						.getAttributeValue("key");
				attributeGroupAttrElement.setAttribute(
						SourcingElement.REFERENCE_ATTRIBUTE_ATTRIBUTE_NAME, agattrRefKey);
				// Every value starts as an empty string, and each one refers to its group
				// attribute through that attribute's "key".
				attributeGroupAttrElement.setAttribute(
						SourcingElement.VALUE_ATTRIBUTE_NAME, "");
				aGcompleteValElement.addContent(attributeGroupAttrElement);
			}

			// add the agroupvalueelement to the line item or to each supplier
			if (scope.indexOf("All") > 0) {
				liElem.addContent(aGcompleteValElement);
			} else {
				List supList = liElem.getChildren(
						SourcingElement.SUPPLIER_ELEMENT_NAME, nameSpace);
				for (Iterator itmp = supList.iterator(); itmp.hasNext();) {
					supplierList = (Element) itmp.next();
					// The same duplicate check as above, applied to each supplier separately, so
					// only suppliers that lack the group receive a clone.
					if (markDirty) {
						List agroupList = findElement(
								supplierList,
								SourcingElement.ATTRIBUTE_GROUP_VALUE_ELEMENT_NAME,
								"refag", agroupKey);
						if (agroupList != null && agroupList.size() > 0) {
							continue;
						}
					}
					// Each supplier receives its own clone, so a later change to one supplier's
					// values does not touch another supplier's values. In this branch the element
					// built above is never attached itself.
					supplierList
							.addContent((Element) aGcompleteValElement
									.clone());
				}
			}
		}
	}



	public static SourcingElement addLineItem(String name, String lineItemKey, Namespace nameSpace, Map attrKeyToAttrValueMap ) throws FrameworkException
	{
        SourcingElement lineItemElement = new SourcingElement(SourcingElement.LINE_ITEM_ELEMENT_NAME, nameSpace);
        lineItemElement.createLineItemElement(name, lineItemKey, attrKeyToAttrValueMap);
        return lineItemElement;
    }

    /**
     * This method is used to create the line item xml and add the suppliers and attribute groups
     * from the header into the newly created line item.
     * @param name
     * @param attrKeyToAttrValueMap
     * @param headerElement
     * @param lineItemKey
     * @return
     * @throws FrameworkException
     */
    public static SourcingElement createLineItemXML(String name, Map attrKeyToAttrValueMap, Element headerElement, String lineItemKey) throws FrameworkException
    {
        try
        {
            Namespace nameSpace = headerElement.getNamespace();
            String namespace = nameSpace.getPrefix();
	        StringBuffer xPath= new  StringBuffer(50);
	        xPath.append(namespace);
	        if(!"".equals(namespace))
	        {
	            xPath.append(":");
			}
	        xPath.append(SourcingElement.LINE_ITEM_ELEMENT_NAME);
	        xPath.append("[@");
	        xPath.append("name");
	        xPath.append("=");
	        xPath.append(CommonElement.dquote(name));
	        xPath.append("]");
            SourcingElement element = addLineItem(name, lineItemKey, nameSpace, attrKeyToAttrValueMap);
            // Suppliers must be copied in before the attribute groups are added, because
            // checkForAttributeGroups gives each supplier already under the line item its own
            // value element for supplier-scoped groups. In the reverse order, those suppliers
            // would get no values. Both flags are false because the line item is new and holds
            // nothing to skip.
            XMLHelper.checkForSuppliers(headerElement, element,  false);
            XMLHelper.checkForAttributeGroups(headerElement, element, false);
            return element;
        }catch(Exception e)
        {
            e.printStackTrace();
            // Any failure while building or filling the line item is rethrown as a
            // FrameworkException.
            throw new FrameworkException(e);
        }
    }


}
