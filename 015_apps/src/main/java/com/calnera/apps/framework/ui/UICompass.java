package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.search.index.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * The <code>UICompass</code> class provides support for Compass indexing. 
 * A number of methods are provided to facilitate the handling of compass
 * and text search integration.
 * 
 * @exclude
 */
public final class UICompass
{
    protected static final String        KEY_QUADRANT                = "Compass";

    protected static final String        KEY_NAME                    = "name";
    protected static final String        KEY_LABEL                   = "label";
    protected static final String        KEY_SELECT                  = "expression_businessobject";

    protected static final String        KEY_COMPASS_QUADRANT_WHY    = "WHY";
    protected static final String        KEY_COMPASS_QUADRANT_HOW    = "HOW";
    protected static final String        KEY_COMPASS_QUADRANT_WHO    = "WHO";
    protected static final String        KEY_COMPASS_QUADRANT_WHEN   = "WHEN";
    protected static final String        KEY_COMPASS_QUADRANT_WHAT   = "WHAT";
    protected static final String        KEY_COMPASS_QUADRANT_WHERE  = "WHERE";
    protected static final String        KEY_COMPASS_QUADRANT_NONE   = "FALSE";  

    private static final String 		 KEY_FTS_RES_PREFIX          = "emxFramework.FullTextSearch.";

    private static final String          KEY_CACHE_COMPASS_INDEX_SELECTS   = "BPS_COMPASS_INDEX_SELECTS";
    private static final String          KEY_CACHE_COMPASS_INDEX_FIELDS    = "BPS_COMPASS_INDEX_FIELDS";
    private static final String          KEY_CACHE_COMPASS_TYPE_FIELDS     = "BPS_COMPASS_TYPE_FIELDS";
    private static final String          KEY_CACHE_COMPASS_ALL_INDEX_FIELDS = "BPS_COMPASS_ALL_INDEX_FIELDS";

    /**
     * Order matters: a quadrant's position in this list becomes the "index" setting built in
     * generateAllCompassCacheObjects, so reordering the adds below changes the stored indexes.
     */
    private static final List            _validCompassQuadrants;

	static {
		
		// FALSE is not added, so isValidQuadrant rejects the "none" value.
		List valid = new ArrayList(6); 
		valid.add(KEY_COMPASS_QUADRANT_WHEN);
		valid.add(KEY_COMPASS_QUADRANT_WHO);
		valid.add(KEY_COMPASS_QUADRANT_WHY);
		valid.add(KEY_COMPASS_QUADRANT_HOW);
		valid.add(KEY_COMPASS_QUADRANT_WHERE);
		valid.add(KEY_COMPASS_QUADRANT_WHAT);
		_validCompassQuadrants = Collections.unmodifiableList(valid);  
		
	}

	
    /**
     * Determine if Compass is enabled or disabled.
     * 
     * @param context the matrix Context object
     * @return <code>true</code> if compass is enabled, otherwise <code>false</code>.
     */
    public static boolean isCompassEnabled(Context context)
    {
        boolean      answer  = false;
        String       complic = null;
        
        try
        {
            complic = FrameworkProperties.getProperty(context, "emxFramework.Compass");     
        }
        catch (Exception ex)
        {
        }

        // Only a case-insensitive "true" enables Compass. A missing property, or any failure
        // reading it, leaves complic null and yields false.
        answer = "true".equalsIgnoreCase(complic);
        
        return answer;
    }
    
    /**
     * Get the Compass value for the give column.
     * Valid return values will contain only valid Compass quadrants
     * where, when, how, who, what, why and false.
     * 
     * @param context    the matrix Context object
     * @param settings   the column settings
     * @return           the compass quadrant
     */
    protected static String getCompassSettingForColumn(Context context, HashMap settings)
    	throws Exception
    {
        String expression = getSelectExpression(settings);
        String quadrant   = 
        	(String)getCompassCacheObject(context, KEY_CACHE_COMPASS_INDEX_SELECTS).get(expression);
        
        // A column whose select has no cached quadrant reports FALSE rather than null.
        if (quadrant == null)
        {
            quadrant = KEY_COMPASS_QUADRANT_NONE;  //The compass value not specified
        }
        
        return quadrant;
    }
    
    /**
     * Updates the compass cache for the given column.
     * 
     * @param context   the matrix Context object
     * @param settings  the column settings
     * @param quadrant  the new compass quadrant
     * @throws Exception
     */
    protected static void updateCompassForColumn(Context context, HashMap settings, String quadrant)
    	throws Exception
    {
        String expression = getSelectExpression(settings);
        
        getCompassCacheObject(context, KEY_CACHE_COMPASS_INDEX_SELECTS).put(expression, quadrant);
    }
    
    /**
     * Returns pre-initialized settings for the given field.
     * @param context    the matrix Context object
     * @param fieldName  the index-field-name
     * @return Map       pre-initialized settings
     * @throws Exception
     */
    protected static Map getIndexColumnDefinition(Context context, String fieldName)
    	throws Exception
    {
    	
         // This is null when fieldName had no parametric field with a valid Compass quadrant in
         // the first indexed vault.
         Map settings = (Map)getCompassCacheObject(context, KEY_CACHE_COMPASS_INDEX_FIELDS).get(fieldName); 
         
         if (settings != null)
         {
        	 // Copy first, because the removes below would otherwise strip format and Sort Type
        	 // from the map fetched from the cache.
        	 settings = new HashMap(settings);
        	 
        	 // format and Sort Type are taken out of the plain map and passed back through
        	 // UITableCommon.modifySetting instead of staying as raw entries.
        	 String format = (String)settings.remove("format");
             if (format != null) {
            	 UITableCommon.modifySetting(settings, "format", format);
             }
             
        	 String sort = (String)settings.remove("Sort Type");
             if (sort != null) {
            	 UITableCommon.modifySetting(settings, "Sort Type", sort);
             }
         }
         

         return settings;
    }

    /**
     * Checks if the given quadrant is valid.
     * @param quadrant 
     * @return <code>true</code> if the given quadrant is valid.
     */
    protected static boolean isValidQuadrant(String quadrant) 
    {
    	return _validCompassQuadrants.indexOf(quadrant) != -1;
    }
    
    /**
     * Reads the select expression from the HashMap settings,
     * using the business object select and falling back to the
     * relationship select when the former is empty.
     *   
     * @param settings a HashMap representing column settings
     * @return the expression-businessobject select or expression-relationship select.
     */
    private static String getSelectExpression(HashMap settings)
    {
        String expression = UITableCommon.getBusinessObjectSelect(settings);
        
        if ("".equals(expression)) {
            
            expression = UITableCommon.getRelationshipSelect(settings);
        }
        
        // replaceFirst takes a regular expression, so the dot matches any character. For example,
        // "attribute[Weight].value" becomes "attribute[Weight]". The cache keys are stripped the
        // same way, so both sides must change together.
        return expression.replaceFirst(".value", "");	
    }
    
    /**
     * Fetches from the cache
     */
    private static Map getCompassCacheObject(Context context, String cacheName)
    	throws Exception
    {
    	// The first read is unsynchronized. Only on a miss does the caller enter the synchronized
    	// builder.
    	Object result = CacheUtil.getCacheObject(context, cacheName);
    	if (result == null) {
    		result = generateAllCompassCacheObjects(context, cacheName);
    	}
    	return (Map)result;
    }
    
    /**
     * Cache Initializer. Initializes all compass caches.
     */
    private static synchronized Map generateAllCompassCacheObjects(Context context, String cacheName)
    	throws Exception 
    {		
    	// Recheck under the lock so a thread that waited does not rebuild caches another thread
    	// has just stored.
    	Map result = (Map)CacheUtil.getCacheObject(context, cacheName);
    	
    	if (result != null) {
    		
    		return result;
    	}
    	
    	
    	Map        bpsSelectExpressionCompassQuadrant   = Collections.synchronizedMap(new HashMap(100));
    	Map        bpsFieldNamesSelectExpressionCache   = new HashMap(30);
    	Map        bpsFieldNamesTypeCache               = new HashMap(30);
    	Map        bpsFieldNamesAllFieldCache           = new HashMap(30);
    
    	// The backspace separator cannot collide with printable characters in names.
    	char       tokenPrint = (char)8;       //hex 08 char
    	String     token      = String.valueOf(tokenPrint);	
		
    //read all attributes and their compass settings (if any) 
    //and insert those with valid settings into the cache.
    	String retBuff = MqlUtil.mqlCommand(context, 
    										"list attribute $1_ast select $2_name $3_compassProp dump $4_sep",  
    										new String[] {"*", "name", "property[Compass].value", token});
    	
		StringList lines = FrameworkUtil.split(retBuff, "\n");
		for (int i = 0; i < lines.size(); i++) {
			
			String       line  = (String)lines.get(i);
			StringList   parts = FrameworkUtil.split(line, token);
			
			// Lines that split into fewer than two parts carry no Compass value and are skipped.
			if (parts.size() > 1) {
			
				String attributeName    = (String)parts.get(0);
				// Uppercasing makes the property match case-insensitive. Values outside the six
				// quadrants are dropped below.
				String compassSetting   = ((String)parts.get(1)).toUpperCase();

				if (_validCompassQuadrants.indexOf(compassSetting) != -1) {
				
					// The key uses the attribute[...] form so it matches the select expressions
					// that column lookups pass in.
					bpsSelectExpressionCompassQuadrant.put("attribute[" + attributeName + "]", compassSetting);
				}
			}
		}
		
    //query the vault(s)
            Config.IndexedVault[] vaults = Config.getInstance(context).indexedVaults();
            // Only the first indexed vault is read. With none, all four caches are stored empty.
            if (vaults.length > 0) {

        	//process attributes with valid compass quadrant values as index fields
    			Config.IndexedVault vault = vaults[0];
                Config.Field[] fields = vault.indexedAllBOFields();
                for (Config.Field field : fields) {

                    String  quadrant = (String)field.attributes.get("compass");
                    int     validIndex = -1;

                    if (quadrant != null) {
                    	quadrant = quadrant.toUpperCase();
                    	validIndex = _validCompassQuadrants.indexOf(quadrant);
                    }
                    
                    // Only parametric fields with a valid quadrant enter the select cache, but
                    // every field reaches the all-fields cache below.
                    if (field.parametric) {

                    	if (validIndex != -1) 
                    		bpsSelectExpressionCompassQuadrant.put(field.selectable.replaceFirst(".value", ""), quadrant);
                    }
                    
                    // A field without a valid quadrant still gets one here. A user format gives
                    // WHO, type code 4 (the code that gets date format below) gives WHEN, and
                    // anything else gives WHAT.
                    if (validIndex == -1) {
                    	
                		if ("user".equalsIgnoreCase((String)field.attributes.get("format"))) {
                			
                    		quadrant = KEY_COMPASS_QUADRANT_WHO;
                    	} else {
                    		
                    		quadrant = field.type == 4 ? KEY_COMPASS_QUADRANT_WHEN : KEY_COMPASS_QUADRANT_WHAT;
                    	}
                    }
                    
                	bpsFieldNamesAllFieldCache.put(field.name, quadrant);
                }
                
                Config.boIndexedType boTypes[] = vault.indexedBusinessObjectTypes();
                
                //go through each type and make a list of fields and their compass settings
                for (Config.boIndexedType type : boTypes) {

                	MapList typeFields = new MapList(10);
               	
    //go through each indexed field 
                	for (Config.Field field : type.indexedFields()) {
    //check to see that the field is a parametric field with a non-null compass setting
                		if (field.parametric) {
                		
                			String  quadrant = (String)field.attributes.get("compass");
                			
                			if (quadrant != null) {
                				
                				quadrant = quadrant.toUpperCase();
                				
                				int validIndex = _validCompassQuadrants.indexOf(quadrant);
    //ensure the settings are valid
								if (validIndex != -1) { 
								
    //add the field name to the type caches
									Map aField = (Map)bpsFieldNamesSelectExpressionCache.get(field.name);
									// The first type that lists a field name builds its settings.
									// Later types reuse that same map, so settings are per field
									// name, not per type.
									if (aField == null)
									{
										String select = field.selectable.replaceFirst(".value", "");
										aField        = new HashMap(5);
										aField.put("Auto Filter", "true");
										aField.put("Compass", quadrant);
										aField.put("name", field.name);
										aField.put("label", KEY_FTS_RES_PREFIX + field.name);
										aField.put("expression_businessobject", select);
										// Positions 0 to 2 are kept and higher ones drop by one:
										// WHEN 0, WHO 1, WHY 2, HOW 2, WHERE 3, WHAT 4. WHY and
										// HOW share index 2.
										aField.put("index", validIndex < 3 ? "" + validIndex : "" + (validIndex - 1));
									
										String format = (String)field.attributes.get("format");
										// An explicit format wins and then no Sort Type is set.
										// Type codes other than 4 and 2 get neither.
										if (format != null) {
										
											aField.put("format", format);
										} else {
										
											if (field.type == 4) {
												aField.put("format", "date");
												aField.put("Sort Type", "date");
        		                            } else {
												if (field.type == 2) {
													aField.put("format", "numeric");
													aField.put("Sort Type", "real");
												}
												
        		                            }
										}
                			
										bpsFieldNamesSelectExpressionCache.put(field.name, aField);
									}
              		            
              		                typeFields.add(aField);
                				}
    							
	                        }
    						
	                    }
                    	
                		
                    }
					
    			//ensure we have some fields associated with the type
                	if (typeFields.size() > 0) {
    				    
    				//register the fields for the type and all its derivatives
                		String expression = "list type $1_typeName select $2_name $3_derivative dump $4_sep";
                		String[] args = new String[] {type.name, "name", "derivative", token};
                		String retVal = MqlUtil.mqlCommand(context, expression, args);
                		// Each separator-delimited value of the dump, the type's own name
                		// included, maps to the same typeFields list. A type reached from several
                		// indexed types keeps the list written last.
                		StringList derivatives = FrameworkUtil.split(retVal, token);                		
                		for (int j=0; j<derivatives.size(); j++) {

                			bpsFieldNamesTypeCache.put((String)derivatives.get(j), typeFields);
                		}
    					
                	}
                	
                }
                
            }
        
        // All four caches are stored together. This lets a miss on any one name rebuild them all,
        // and lets the recheck above test only cacheName.
        CacheUtil.setCacheObject(context, KEY_CACHE_COMPASS_INDEX_SELECTS, bpsSelectExpressionCompassQuadrant);
        CacheUtil.setCacheObject(context, KEY_CACHE_COMPASS_TYPE_FIELDS, bpsFieldNamesTypeCache);        
        CacheUtil.setCacheObject(context, KEY_CACHE_COMPASS_INDEX_FIELDS, bpsFieldNamesSelectExpressionCache);        
        CacheUtil.setCacheObject(context, KEY_CACHE_COMPASS_ALL_INDEX_FIELDS, bpsFieldNamesAllFieldCache);

        // The result is read back from the cache, so callers get whatever CacheUtil holds under
        // cacheName.
        return (Map)CacheUtil.getCacheObject(context, cacheName);               
    }
    
}
