package com.calnera.apps.classification;

import com.calnera.apps.common.util.CommonElement;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.library.LibraryCentralConstants;
import com.calnera.jdom.Element;
import com.calnera.jdom.Namespace;
import com.calnera.jdom.output.XMLOutputter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import matrix.db.AttributeType;
import matrix.db.Context;

public class GenerateXML extends Element implements LibraryCentralConstants {

    public final static Namespace LBC_NAMESPACE=
                Namespace.getNamespace("xsi","http://www.w3.org/2001/XMLSchema-instance");

    public final static Namespace XSI_NAMESPACE=
                Namespace.getNamespace("xsi","http://www.w3.org/2001/XMLSchema-instance");


    public GenerateXML(String name){
        super(name);
    }
    public GenerateXML(String name, Namespace namespace){
        super(name,namespace);
    }

    public GenerateXML(String name, String prefix, String uri){
        super(name,prefix,uri);
    }
    public GenerateXML addContents(Context context,String groupName,String description, MapList attributeList)
     throws FrameworkException
     {
     	CommonElement attributeTag = null;
    	try {
    		HashMap hshAttr = new HashMap();
		setAttribute("Name",groupName);
		setAttribute("description",description);
    		for(int i=0;i<attributeList.size();i++){
    			// Each row's SELECT_ID value is used as the attribute name passed to
    			// getAttributeInfo.
    			String attrName = (String)((Map)attributeList.get(i)).get(SELECT_ID);
    			hshAttr = getAttributeInfo(context,attrName);
    			attributeTag = setAttributesFromMap(context,hshAttr);
    			addContent(attributeTag);
    		}
    	} catch(Exception e){
    		e.printStackTrace();
    	}
     	return this;
     }

	/**
	 * Opens the attribute type, copies its data type, description and default value plus the given
	 * name into a map, then closes it; if a step throws, the map holds only the entries put before
	 * that step.
	 */
	public HashMap getAttributeInfo(Context context,String attrName){
		HashMap hshAttr = new HashMap();
		try {
			AttributeType attr = new AttributeType(attrName);
			attr.open(context);
			hshAttr.put("type",attr.getDataType(context));
			hshAttr.put("description",attr.getDescription(context));
			hshAttr.put("default",attr.getDefaultValue(context));
			hshAttr.put("Name",attrName);
			attr.close(context);
		} catch(Exception e){
			e.printStackTrace();
		}
		return hshAttr;
	}
	public CommonElement setAttributesFromMap(Context context,HashMap hshAttr) throws FrameworkException{
		CommonElement attributeTag = null;
		try {
			attributeTag = new CommonElement("Attribute",Namespace.NO_NAMESPACE);
			Set keys = hshAttr.keySet();
			Iterator itr = keys.iterator();
			while(itr.hasNext()){
				String key = (String)itr.next();
				String value = (String)hshAttr.get(key);
				// Null or empty values are skipped, so a map of type "string" with default ""
				// yields an Attribute element with a type attribute and no default attribute.
				if(value != null && !"".equals(value))
					attributeTag.setAttribute(key,value);
				XMLOutputter outputter =  new XMLOutputter();
				String outputString = outputter.outputString(attributeTag);
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return attributeTag;
	}
}
