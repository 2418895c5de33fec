/*
 * Loads one web form definition at a time into the per-tenant form bucket on a cache miss.
 * populateCache checks the form's web flag, prints the form and passes the text to parseForm.
 * parseForm walks the printout line by line. Description and property lines go into the form-level
 * map. Each "field#" line opens a new field map that collects the label, name, expression, range,
 * program, role and setting lines after it, until the next field starts. Finished fields go into
 * an ordered list, then the name and load time are added. The map is cached under the key joined
 * from the given keys.
 */
package com.calnera.apps.cache;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.UOMUtil;
import com.calnera.apps.framework.ui.UIExpression;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * The <code>FormCache</code> class populates the smart cache
 * with the Form properties.
 */
public class FormCache implements EntityDescriptor <Map<String, Object>> {
    /**
     * String constants
     **/
    private static final String ALT =     "alt";
    private static final String BUSINESSOBJECT =     "businessobject";
    private static final String DESCRIPTION =     "description";
    private static final String EXPRESSION_BUSINESSOBJECT =     "expression_businessobject";
    private static final String EXPRESSION_RELATIONSHIP =     "expression_relationship";
    private static final String FIELDS =     "fields";
    private static final String HREF =     "href";
    private static final String LABEL =     "label";
    private static final String NAME =     "name";
    private static final String ORDER =     "order";
    private static final String PROGRAM =     "program";
    private static final String PROPERTY =     "property";
    private static final String PROPERTIES =     "properties";
    private static final String RANGE =     "range";
    private static final String RELATIONSHIP =     "relationship";
    private static final String ROLES =     "roles";
    private static final String SCALE =     "scale";
    private static final String SETTING =     "setting";
    private static final String SETTINGS =     "settings";
    private static final String TIMESTAMP = "timestamp";
     /**
      * These field keys carry unit-of-measure data. They are filled only for fields whose select
      * names an existing attribute.
      */
     private static final String UOM_ASSOCIATEDWITHUOM="AssociatedWithUOM";
     private static final String DB_UNIT="DB Unit";
     private static final String UOM_UNIT_LIST="DB UnitList";
     private static final String USER = "user";

    /**
     * Fields are finalized lazily. Pending settings and roles are attached only when the next
     * "field#" line arrives or the input ends, so those collections always belong to the field
     * currently open. count numbers fields that have no name, giving "unnamed1", "unnamed2" and so
     * on in order.
     */
    private Map<String, Object> parseForm(Context context, String dataValue) {
        Map<String, Object> retMap = new HashMap<String, Object>();
        Map<String, String> props = new HashMap<String, String>();
    	Map<String, String> settings = new HashMap<String, String>();
        Map<String, Object> field = null;
        MapList fieldList = new MapList();
        StringList roles = new StringList();
    	String expressionType = "";
        int count = 1;
    	
        BufferedReader reader = new BufferedReader(new StringReader(dataValue));
        String attrLine = null;
        try
        {
            while((attrLine = reader.readLine()) != null)
            {
                String attrName = attrLine.trim();
                int index = attrName.indexOf(' ');
                String attrValue = "";
                // Unlike command and channel parsing, the value here is trimmed rather than
                // unquoted.
                if (index != -1 && attrName.length() > index + 1)
                    attrValue = attrName.substring(index + 1).trim();
                
                // Description and property lines are stored at form level. Every other branch
                // writes into the open field and needs a "field#" line to have been seen first.
                // Otherwise field is null, and the resulting exception ends parsing through the
                // catch below.
                if (attrName.startsWith(DESCRIPTION))
                {
                    retMap.put(DESCRIPTION, attrValue);
                }
                else if (attrName.startsWith(PROPERTY))
                {
                    StringList stringList = UITypeUtil.parseNameAndValue(attrValue);
                    if (stringList.size() == 2)
                        props.put((String)stringList.elementAt(0), 
                                (String)stringList.elementAt(1));
                }
                else if (attrName.startsWith("field#"))
                {
                    // Cleared so that an expressiontype line cannot reuse the select of a previous
                    // field.
                    expressionType = "";
                    
                    if (field != null)
                    {
                    	// Settings and roles are handed to the finished field and replaced with
                    	// new collections, so the next field starts empty and shares nothing with
                    	// this one.
                    	if (settings.size() > 0)
                    	{
                    		field.put(SETTINGS, settings);
                    		settings = new HashMap<String, String>();
                    	}
                        if (roles.size() > 0)
                        {
                            field.put(ROLES, roles);
                            roles = new StringList();
                        }
                        
                        String name = (String) field.get(NAME);
                        if (name == null || name.length() == 0)
                        {
                            field.put(NAME, "unnamed" + count);
                            count++;
                        }
                        
                        fieldList.add(field);
                    }

                    field = new HashMap<String, Object>();
                    
                    // The text after "select " on the field line becomes the pending expression,
                    // after UIExpression substitution; if substitution fails, the raw text is
                    // kept. Because pos must be greater than 0, a line that starts with "select "
                    // sets nothing.
                    int pos = attrName.indexOf("select ");
                    if (pos > 0) {
                    	String str = attrName.substring(pos + "select ".length());
                    	try {
                    		str = UIExpression.substituteValues(context, str);
                    	} catch (Exception e) {
                    		// keep the unsubstituted expression
                    	}
                    	expressionType = str;
                    }
                }
                else if(attrName.startsWith("expressiontype"))
                {
                	
                    // A business object type stores the pending select under
                    // expression_businessobject. A relationship type stores it under
                    // expression_relationship. Both are compared ignoring case, and other types
                    // store neither.
                    if(attrValue != null && !"null".equals(attrValue) && !"".equals(attrValue) && expressionType != null && !"null".equals(expressionType) && !"".equals(expressionType) && attrValue.equalsIgnoreCase(BUSINESSOBJECT))
                    {
                    	field.put(EXPRESSION_BUSINESSOBJECT, expressionType);
                    }
                    else if (attrValue !=null && expressionType != null)
                    {     
                    	if (attrValue.equalsIgnoreCase(RELATIONSHIP))
                    	{
                    		field.put(EXPRESSION_RELATIONSHIP, expressionType);
                    	}           
                    }
                    
                    String attrName1="";
                    if (attrValue !=null && expressionType !=null )
                    {     
                            
                            // This runs for any expressiontype line. The attribute name is taken
                            // from the pending select. When that name is non-empty and the
                            // attribute exists, the field gets whether the attribute has a
                            // dimension, its system unit and its unit list.
                            attrName1=UOMUtil.getAttrNameFromSelect(expressionType);
                            
                	    if(!"".equals(attrName1) && UITypeUtil.isAttrExists(context,attrName1))
                            {      
                    	            field.put(UOM_ASSOCIATEDWITHUOM, UOMUtil.isAssociatedWithDimension(context,attrName1)+"");
                    	            field.put(DB_UNIT, UOMUtil.getSystemunit(context,null,attrName1,null));
                    	            field.put(UOM_UNIT_LIST,UOMUtil.getDimensionUnits(context,attrName1));
                             } 
                    }
                }
               
                else if (attrName.startsWith(LABEL))
                {
                    field.put(LABEL, attrValue);
                }
                else if (attrName.startsWith(NAME))
                {
                    field.put(NAME, attrValue);
                }
                else if (attrName.startsWith(HREF))
                {
                    field.put(HREF, attrValue);
                }
                else if (attrName.startsWith(ALT))
                {
                    field.put(ALT, attrValue);
                }
                else if (attrName.startsWith(ORDER))
                {
                    field.put(ORDER, attrValue);
                }
                else if (attrName.startsWith(RANGE))
                {
                    field.put(RANGE, attrValue);
                }
                else if (attrName.startsWith(PROGRAM))
                {
                    field.put(PROGRAM, attrValue);
                }
                else if (attrName.startsWith(SCALE))
                {
                    field.put(SCALE, attrValue);
                }
                else if (attrName.startsWith(BUSINESSOBJECT))
                {
                    field.put(EXPRESSION_BUSINESSOBJECT, attrValue);
                }
                else if (attrName.startsWith(RELATIONSHIP))
                {
                    field.put(EXPRESSION_RELATIONSHIP, attrValue);
                }
                else if(attrName.startsWith(USER))
                {	
            		// The user's child users are added first, then the user name itself is always
            		// appended.
            		if(attrValue.length() > 0)
            		{
            			StringList roleList = PersonUtil.getChildrenUser(context,
                                attrValue);
            			if(roleList != null && roleList.size() > 0)
                           	roles.addAll(roleList);
                        	roles.addElement(attrValue);
                    	}
                }
                else if (attrName.startsWith(SETTING))
                {
                    StringList stringList = UITypeUtil.parseNameAndValue(attrValue);
                    if (stringList.size() == 2) {
                    	String attrN = (String)stringList.elementAt(0);
                    	String attrV = (String)stringList.elementAt(1);
                    	// Setting values go through UIExpression substitution, and the raw value
                    	// is stored if substitution fails.
                    	try {
                    		attrV = UIExpression.substituteValues(context, attrV);
                    	} catch (Exception e) {
                    		// keep the unsubstituted value
                    	}
                    	settings.put(attrN, attrV);
                    }
                }
            }
        }
        catch(Exception e)
        {
            // A failure is printed, and the fields gathered so far are still finalized below.
            e.printStackTrace();
        }
        
        // Closes the last open field the same way a "field#" line would, since no later line will
        // trigger it.
        if (field != null)
        {
        	if (settings.size() > 0)
        	{
        		field.put(SETTINGS, settings);
        	}
            if (roles.size() > 0)
            {
                field.put(ROLES, roles);
            }
            
            String name = (String) field.get(NAME);
            if (name == null || name.length() == 0)
            {
                field.put(NAME, "unnamed" + count);
                count++;
            }
            
            
            fieldList.add(field);
        }

        // Properties and the field list are added only when non-empty. Settings and roles never
        // reach the form-level map, because they are only attached to fields.
        if (props.size() > 0)
            retMap.put(PROPERTIES, props);
        
        if (fieldList.size() > 0)
            retMap.put(FIELDS, fieldList);
        
        return retMap;
    }

	@Override
	public void populateCache(Context context, Cache<Map <String, Object>> manager, String... keys) throws FrameworkException {
        Map<String, Object> retMap = new HashMap<String, Object>();
        String name = keys[0];
        
        try
        {
            // Only forms whose web select prints text starting with "TRUE" are read. For any other
            // form, the map stays empty.
            String getDataValue = MqlUtil.mqlCommand(context, "print form $1 select $2 dump", new String[]{name, "web"});
            if (getDataValue != null && getDataValue.startsWith("TRUE")) {
                getDataValue = MqlUtil.mqlCommand(context, "print form $1", new String[]{name});
                if(getDataValue != null && getDataValue.length() > 0 ){
                	retMap = parseForm(context, getDataValue);
                    retMap.put(NAME, name);
                    retMap.put(TIMESTAMP, new Date());
                }
            }
        }
        catch (FrameworkException finex)
        {
        	// Printed and rethrown to the caller of getValue.
        	finex.printStackTrace();
        	throw finex;
        }
        
        // A non-web form is cached as empty and not queried again until the tenant cache is
        // cleared; a failed query caches nothing.
        manager.put(retMap, keys);
	}

	/**
	 * False, so forms are loaded one name at a time whenever getValue misses.
	 */
	@Override
	public boolean isFullCache() {
		return false;
	}
}
