package com.calnera.apps.classificationCommon.resource.util;

import com.lanvebex.basicServicesClasses.itf.ObjectWrapperAbstract;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Adapts one getInfo row to the wrapper form that ENOResourcesServices.getIcons reads attributes
 * from.
 */
public class ObjectWrapperIcon<T> extends ObjectWrapperAbstract {

	T _data = null;
	Map _objInfo = null;

	/**
	 * constructor
	 * 
	 * @param type type of the object
	 * @param data data transporting object
	 * @param info info of the object
	 */
	public ObjectWrapperIcon(String type, T data, Map info) {
		super(type);

		this._objInfo = info;
		this._data = data;
	}

	/**
	 * overrides the Abstract function
	 * 
	 * @param name key to be fetched
	 * @return value for the key
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<String> getAttribute(String name) {

		// take the helper object and fetch requested value
		Object obj = _objInfo.get(name);
		if (obj == null) {
			// A plain attribute name falls back to its "attribute[name].value" selectable.
			obj = _objInfo.get("attribute[" + name + "].value");
		}

		List<String> list = null;
		if (obj instanceof List)
			list = (List<String>) obj;

		if (obj != null && !(obj instanceof List)) {
			list = Arrays.asList(obj.toString());
		}

		// Null when neither key exists. A scalar comes back as a one-element list.
		return list;
	}

	@Override
	public T getObject() {
		return _data;
	}

}
