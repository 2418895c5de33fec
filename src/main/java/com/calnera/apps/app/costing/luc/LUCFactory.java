/*
 * Picks the LandedUnitCost subclass to build: a pack, a set or a regular LUC. The choice depends
 * on the product pack and product set attributes, which are read from the LUC itself or, in the
 * two-id form, from the SUC while the instance is built on the LUC id. Pack is checked before set,
 * so an object flagged as both becomes a pack.
 */
package com.calnera.apps.app.costing.luc;

import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.Context;
import matrix.util.StringList;

public class LUCFactory
{
	/**
	 * The comparisons ignore case, so "TRUE" and "True" also count as set.
	 */
	private static final String TRUE = Boolean.TRUE.toString();
	
	private enum LUCType {
	    REGULAR_LUC, PACK_LUC, SET_LUC;
	}
	
	/**
	 * In this form the type is read from the object that is also being wrapped.
	 */
	public static LandedUnitCost newInstance(Context context, String objectId) throws Exception {
	    LUCType type = getLUCType(context, objectId);
	    
	    if (type.equals(LUCType.PACK_LUC)) {
	        return new LUCPack(context, objectId);
	    }
	    
	    if (type.equals(LUCType.SET_LUC)) {
	        return new LUCSet(context, objectId);
	    }
	    
	    // Anything that is neither a pack nor a set, including an object with neither flag,
	    // becomes a plain LUC.
	    return new LUC(context, objectId);
	}
	
	// The type is read from the SUC, the instance is built on the LUC.
	public static LandedUnitCost newInstance(Context context, String LUCId,String SUCId) throws Exception {
		LUCType type = getSUCType(context, SUCId);
		
        if (type.equals(LUCType.PACK_LUC)) {
            return new LUCPack(context, LUCId);
        }
        
        if (type.equals(LUCType.SET_LUC)) {
            return new LUCSet(context, LUCId);
        }
	    
		return new LUC(context, LUCId);
    }
	
	private static LUCType getLUCType(Context context, String objectId) throws Exception {
        DomainObject object = DomainObject.newInstance(context, objectId);
	     
	    StringList selectAttributeNames = new StringList();
        selectAttributeNames.add(SUCConstants.ATTR_IS_PRODUCT_PACK);
        selectAttributeNames.add(SUCConstants.ATTR_IS_PRODUCT_SET);
        
        try {
            // The attribute list is copied into a name-to-value map so that the two flags can be
            // looked up by name, whatever their order.
            AttributeList attributes = object.getAttributeValues(context, selectAttributeNames, true);
            int size = attributes.size();
            Map selectAttributeValue = new HashMap();
            for (int i = 0; i < size; i++) {
                Attribute attr = (Attribute) attributes.get(i);
                selectAttributeValue.put(attr.getName(), attr.getValue());
            }
            
            // A missing attribute gives null, and equalsIgnoreCase returns false for null, so a
            // missing flag counts as not set.
            if (TRUE.equalsIgnoreCase((String) (selectAttributeValue.get(SUCConstants.ATTR_IS_PRODUCT_PACK)))) {
                return LUCType.PACK_LUC;
            }
            
            if (TRUE.equalsIgnoreCase((String) (selectAttributeValue.get(SUCConstants.ATTR_IS_PRODUCT_SET)))) {
                return LUCType.SET_LUC;
            }
            
            return LUCType.REGULAR_LUC;
        }
        catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
        catch (Exception e) {
            LogUtil.error(LUCConstants.PACKAGE_NAME, e.toString(), e);
            throw new FrameworkException(e);
        }
    }
	
	 /**
	  * Applies the same flag test as getLUCType, but to the SUC id.
	  */
	 private static LUCType getSUCType(Context context, String objectId) throws Exception {
	        DomainObject object = DomainObject.newInstance(context, objectId);
		     
		    StringList selectAttributeNames = new StringList();
	        selectAttributeNames.add(SUCConstants.ATTR_IS_PRODUCT_PACK);
	        selectAttributeNames.add(SUCConstants.ATTR_IS_PRODUCT_SET);
	        
	        try {
	            AttributeList attributes = object.getAttributeValues(context, selectAttributeNames, true);
	            int size = attributes.size();
	            Map selectAttributeValue = new HashMap();
	            for (int i = 0; i < size; i++) {
	                Attribute attr = (Attribute) attributes.get(i);
	                selectAttributeValue.put(attr.getName(), attr.getValue());
	            }
	            
	            if (TRUE.equalsIgnoreCase((String) (selectAttributeValue.get(SUCConstants.ATTR_IS_PRODUCT_PACK)))) {
	                return LUCType.PACK_LUC;
	            }
	            
	            if (TRUE.equalsIgnoreCase((String) (selectAttributeValue.get(SUCConstants.ATTR_IS_PRODUCT_SET)))) {
	                return LUCType.SET_LUC;
	            }
	            
	            return LUCType.REGULAR_LUC;
	        }
	        catch (RuntimeException e) {
	            throw new RuntimeException(e);
	        }
	        catch (Exception e) {
	            LogUtil.error(LUCConstants.PACKAGE_NAME, e.toString(), e);
	            throw new FrameworkException(e);
	        }
	    }

}
