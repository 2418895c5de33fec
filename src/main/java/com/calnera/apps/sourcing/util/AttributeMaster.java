/*
 * Keeps attribute metadata in the shared cache. getAttributeInfo returns a map with an attribute's
 * data type, choices, default value and a multiline flag. It reads that map from the
 * "SRC_ATTRIBUTE_CACHE" entry when present; otherwise it opens the AttributeType and stores the
 * result there. getInstance returns the AttributeMaster cached under "SRC_ATTRIBUTE_MASTER", or a
 * new one.
 */
package com.calnera.apps.sourcing.util;

import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.FrameworkException;

import java.util.HashMap;

import matrix.db.AttributeType;
import matrix.db.Context;

public class AttributeMaster {
		
	
	
	
	public static AttributeMaster getInstance(Context context) throws FrameworkException  {
		
		
		boolean isCacheObjectAvailable = false;
		
		AttributeMaster obj = null; 
		try {
			obj = (AttributeMaster)CacheUtil.getCacheObject(context, "SRC_ATTRIBUTE_MASTER"); 
			if(obj != null) {
				isCacheObjectAvailable = true;
			}
		} catch (FrameworkException e) {
			isCacheObjectAvailable = false;
			
		}
		
		if(!isCacheObjectAvailable) {
			obj = new AttributeMaster();
		}
	
		
		// The instance is written back to the cache even when it was just read from it.
		CacheUtil.setCacheObject(context, "SRC_ATTRIBUTE_MASTER", obj);
		
		return obj;
		
	}
	
	public static HashMap getAttributeInfo(Context context,String attributeName)  {
		return getAttributeInfo(context,attributeName,true);
	}

	public static HashMap getAttributeInfo(Context context,String attributeName, boolean isSelect)  {
		
		boolean isCacheObjectAvailable = false;
		
		HashMap cachedAttributeInfo = null; 
		
		
		try {
			cachedAttributeInfo = (HashMap)CacheUtil.getCacheMap(context, "SRC_ATTRIBUTE_CACHE"); 
			if(cachedAttributeInfo != null) {
				isCacheObjectAvailable = true;
			}
		} catch (FrameworkException e) {
			isCacheObjectAvailable = false;
			
		}
		
		
		
		// A failed or empty cache lookup starts a fresh map, which is saved back only after an
		// attribute loads successfully.
		if(!isCacheObjectAvailable) {
			cachedAttributeInfo = new HashMap();
			
		}
		
		HashMap attributeTypeInfo = null; 
		
		if((attributeTypeInfo = (HashMap)cachedAttributeInfo.get(attributeName)) != null) {
			return attributeTypeInfo;
		}

		attributeTypeInfo = new HashMap();

		try {		
			AttributeType type = new AttributeType(attributeName);
			type.open(context);
			attributeTypeInfo.put("type", type.getDataType(context));

			attributeTypeInfo.put("choices", type.getChoices(context));		
			attributeTypeInfo.put("default", type.getDefaultValue(context));
			// The multiline flag is set to the string "false" for every attribute.
			attributeTypeInfo.put("multiline", "false");

			type.close(context);
						
			//set the attributeType info to cache
			
			cachedAttributeInfo.put(attributeName, attributeTypeInfo);
			
			//updates the Cachemanager with the new attribute
			CacheUtil.setCacheMap(context, "SRC_ATTRIBUTE_CACHE", cachedAttributeInfo);
			
			
			
		} catch (Exception e) {
			// On failure the partly filled map is returned but not cached, so the next call for
			// this name tries the load again.
			e.printStackTrace();
			
		}
		
		return attributeTypeInfo;
		
	}
			

	
}
