package com.calnera.apps.app.core.map;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Represents an object being worked with on an MX page.
 */
public class ObjectMap extends AbstractMap<String,String> {
	private Map map;
	
	public static final String OBJECTID = "objectId";
	/**
	 * Construct an instance of ObjectMap using the given objectId 
	 * @param objectId MX ID of the context object
	 */
	public ObjectMap(String objectId) {
		// The new map holds only the object id.
		this.map = new HashMap();
		this.map.put(OBJECTID, objectId);
	}

	/**
	 * Constructs an instance of ObjectMap that wraps the given map.
	 * @param objectMap map containing object data.
	 */
	ObjectMap(Map objectMap) {
		// Wraps the raw map without copying, so puts update the entry in the page's object list.
		this.map = objectMap;
	}
	
    /**
     * Gets the MX ID associated with the object.
     * @return object id associated with the ObjectMap.
     */
    public String getObjectId() {
        return this.get(OBJECTID);
    }
    
    /**
     * Assigns new ID for the object being represented by this ObjectMap.
     * @param objectId new object ID to use.
     */
    public void setObjectId(String objectId) {
        this.put(OBJECTID, objectId);
    }
    
    public String get(String key) {
        // Values must be Strings, or the cast fails with ClassCastException.
        return (String)map.get(key);
    }
    
	@Override
	public String put(String key, String value) {
		return (String)map.put(key, value);
	}

	@Override
	public Set<java.util.Map.Entry<String, String>> entrySet() {
		// The raw map's entry set is returned as is, without checking the types of its entries.
		return this.map.entrySet();
	}
}
