package com.calnera.apps.library.resource.util;

import com.lanvebex.basicServicesClasses.itf.ObjectWrapperAbstract;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * This class is used to represent objects
 */

public class ObjectWrapperIcon<T> extends ObjectWrapperAbstract {

	T savedObj = null;
	Map attributes = null;

    public ObjectWrapperIcon(String mxId, T o, Map infos) {
    	super(mxId);
    	this.attributes = infos;
    	this.savedObj = o;
	}		

	/**
	 * Returns null when neither the plain name nor "attribute[name].value" is present. A non-list
	 * value is wrapped in a one-element list.
	 */
	public List<String> getAttribute(String attributeName) {

		Object attributeValue = attributes.get(attributeName);
		//if the attribute doesn't exist in original name, then we will search for attribute[name]
		if (null == attributeValue) {
			attributeValue = attributes.get("attribute["+ attributeName+"].value");
		}

		List<String> res = null;

		if(attributeValue instanceof List) {
			res= (List<String>) attributeValue;
		}
		
		if(attributeValue!=null && !(attributeValue instanceof List)) {
			// Arrays.asList gives a fixed-size list, so callers cannot add to it.
			res= Arrays.asList(new String[] {attributeValue.toString()});
		}
		
		return res;
	}

	public T getObject() {
		return savedObj;
	}

		
}
