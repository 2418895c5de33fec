/*
 * Loads an admin table definition with a print table command and turns its text into a map. The
 * map holds the description, the properties, the name, the load time and a list of column maps,
 * and populateCache stores it under the table name. parseTable walks the output line by line: each
 * line starting with '#' opens a new column, and label, expression, access and setting lines are
 * filed into the current column. Expressions get alternate values and symbolic substitution, and
 * attributes tied to a unit dimension also get unit data. Drop-type and draggable settings are
 * derived through the cache manager's symbolic-name and type lookups. loadTable can also copy
 * custom widths into Width settings.
 */
package com.calnera.apps.cache;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.UOMUtil;
import com.calnera.apps.framework.ui.InfraUtil;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.util.List;
import matrix.util.StringList;

public class TableCache implements EntityDescriptor<Map<String, Object>>
{
    /**
     * These strings are both the line prefixes matched with startsWith in the print table output
     * and the keys of the resulting maps. A line is handled only by the first prefix it matches in
     * the if chain. The bare set line is matched exactly.
     */
    private static final String ALT = "alt";
    private static final String BUSINESSOBJECT = "businessobject";
    private static final String SET = "set";
    private static final String COLUMNS = "columns";
    private static final String DESCRIPTION = "description";
    private static final String EXPRESSION_BUSINESSOBJECT = "expression_businessobject";
    private static final String EXPRESSION_RELATIONSHIP = "expression_relationship";
    private static final String HREF = "href";
    private static final String LABEL = "label";
    private static final String NAME = "name";
    private static final String ORDER = "order";
    private static final String PROGRAM = "program";
    private static final String PROPERTY = "property";
    private static final String PROPERTIES = "properties";
    private static final String RANGE = "range";
    private static final String RELATIONSHIP = "relationship";
    private static final String ROLES = "roles";
    private static final String SCALE = "scale";
    private static final String SETTING = "setting";
    private static final String SETTINGS = "settings";
    private static final String SORTTYPE = "sorttype";
    private static final String HIDDEN ="hidden";
    private static final String USER = "user";
    private static final String TIMESTAMP = "timestamp";
    private static final String SIZE = "size";
    /**
     * Unlike the names above, these keys are not read from the output; they are written into
     * settings and column maps.
     */
    private static final String CUSTOMWIDTH= "customWidth";
    private static final String UOM_ASSOCIATEDWITHUOM ="AssociatedWithUOM";
    private static final String DB_UNIT ="DB Unit";
    private static final String UOM_UNIT_LIST="DB UnitList";
    private static final String WIDTH="Width";
    
    // Parses the output of a "print table" command into a table map
    private static Map<String, Object> parseTable(Context context, String value)
    {
        // Column data builds up in column, settings and roles. Settings and roles are attached to
        // a column only when non-empty, and each is reset to a new object after it is attached.
        Map<String, Object> table = new HashMap<String, Object>();
        // keep many properties and their values
        Map<String, String> properties = new HashMap<String, String>();
        Map<String, Object> settings = new HashMap<String, Object>();
        Map<String, Object> column = null;
        MapList columns = new MapList();
        StringList roles = new StringList();
        BufferedReader reader = new BufferedReader(new StringReader(value));
        String line = null;
        try
        {
            // Holds the substituted expression from before an alternate value replaced it, so that
            // a later Editable setting can restore it. It is cleared at each new column.
            String prevBusinessObject =  "";
            while ((line = reader.readLine()) != null)
            {
                line = line.trim();
                String val = "";

                // val is everything after the first space, trimmed. A line with no space, or
                // nothing after it, gives an empty value; for example "label  Name" gives "Name".
                int spaceIdx = line.indexOf(' ');
                if (spaceIdx != -1 && line.length() > spaceIdx + 1)
                {
                    val = line.substring(spaceIdx + 1).trim();
                }

                if (line.startsWith(DESCRIPTION))
                {
                    table.put(DESCRIPTION, val);

                }
                else if (line.startsWith(PROPERTY))
                {
                    // Property lines go through the helper without the context. Any result other
                    // than exactly a name and a value is dropped.
                    StringList nameAndValue = UITypeUtil.parseNameAndValue(val);
                    if (nameAndValue.size() == 2)
                    {
                        properties.put((String) nameAndValue.elementAt(0), (String) nameAndValue.elementAt(1));
                    }
                }

                else if (line.startsWith("#"))
                {
                    // A '#' line closes the previous column: its pending settings and roles are
                    // attached and the column is appended. Because only a following '#' line does
                    // this, the last column has to be closed after the loop.
                    if (column != null)
                    {
                        if (settings.size() > 0)
                        {
                            column.put(SETTINGS, settings);
                            settings = new HashMap<String, Object>();
                        }

                        if (roles.size() > 0)
                        {
                            column.put(ROLES, roles);
                            roles = new StringList();
                        }

                        columns.add(column);
                    }

                    column = new HashMap<String, Object>();
                    prevBusinessObject =  "";
                }
                else if (line.startsWith(LABEL))
                {
                    column.put(LABEL, val);
                }
                else if (line.startsWith(NAME))
                {
                    column.put(NAME, val);
                }
                else if (line.startsWith(HREF))
                {
                    column.put(HREF, val);
                }
                else if (line.startsWith(ALT))
                {
                    column.put(ALT, val);
                }
                else if (line.startsWith(ORDER))
                {
                    column.put(ORDER, val);
                }
                else if (line.startsWith(RANGE))
                {
                    column.put(RANGE, val);
                }
                else if (line.startsWith(PROGRAM))
                {
                    column.put(PROGRAM, val);
                }
                else if (line.startsWith(SCALE))
                {
                    column.put(SCALE, val);
                }
                else if (line.startsWith(SORTTYPE))
                {
                    column.put(SORTTYPE, val);
                }
                else if (line.startsWith(HIDDEN))
                {
                    column.put(HIDDEN, val);
                }
                
                else if(line.startsWith(SIZE))
                {
                	// Only the first word of the size value is used as the custom width. For
                	// example "size 120 30" gives 120, while the defaults 0, 1 and 1.0 are not
                	// stored.
                	String customWidth=val.substring(0,val.indexOf(' '));
 
                	if(!("0".equals(customWidth)||"1.0".equals(customWidth)||"1".equals(customWidth)))
                	 settings.put(CUSTOMWIDTH, customWidth);
                }
                else if (line.startsWith(BUSINESSOBJECT) || line.equals(SET)) {
                	
                    try {
                        String alternateValue = null;

                        try 
                        {
                            // A property named emxFramework.Expression.AlternateValue followed by
                            // the expression can swap in another expression. If it can't be read,
                            // the raw expression is kept.
                            alternateValue = EnoviaResourceBundle.getProperty(context,
                                    "emxFramework.Expression.AlternateValue." + val);
                        } catch (Exception ex) 
                        {
                            //Ignore the exception
                        }
                        
                        if (alternateValue != null && alternateValue.length() > 0) 
                        {
                        	// The original expression is saved after substitution, so the Editable
                        	// case below restores it in substituted form.
                        	prevBusinessObject = InfraUtil.substituteValues(context, val);
                            val = alternateValue;
                        }

                        val =  InfraUtil.substituteValues(context, val);
                    } catch (Exception ex) 
                    {
                        // Ignore exception and use val
                    }
                    
                    // An attribute expression whose attribute has a unit dimension gives the
                    // column the flag "true", the database unit and the unit list. Other
                    // attributes get "false", and non-attribute expressions get no flag at all.
                    if(UOMUtil.isAttributeExpression(val))
                    {
                    	String selectable = UOMUtil.getAttrNameFromSelect(val);
                    	if(UOMUtil.isAssociatedWithDimension(context, selectable))
                    	{
                    		StringList unitsList = UOMUtil.getDimensionUnits(context, selectable);
                    		String dBUnit = UOMUtil.getDBunit(context, selectable);
                    		column.put(UOM_ASSOCIATEDWITHUOM, "true");
                    		column.put(DB_UNIT, dBUnit);
                    		column.put(UOM_UNIT_LIST, unitsList);
                    	}
                    	else
                    	{
                    		column.put(UOM_ASSOCIATEDWITHUOM, "false");
                    	}
                    	
                    }
                    
                    column.put(EXPRESSION_BUSINESSOBJECT, val);

                    // A plain name expression, or the exact Title/V_Name/name fallback expression,
                    // marks the column draggable through its settings.
                    if (isNameColumn(val)) {
                        settings.put(SETTING_DRAGGABLE, "true");
                    }
                }
                
                else if (line.startsWith(RELATIONSHIP)) {
                	// Relationship expressions get symbolic substitution and the same unit
                	// handling, but no alternate value, and they never set prevBusinessObject.
                	try {
                        val = InfraUtil.substituteValues(context, val);
                    } catch (Exception ex) 
                    {
                        // Ignore exception and use val
                    }
                	
                	if(UOMUtil.isAttributeExpression(val))
                    {
                		String selectable = UOMUtil.getAttrNameFromSelect(val);
                    	if(UOMUtil.isAssociatedWithDimension(context, selectable))
                    	{
                    		StringList unitsList = UOMUtil.getDimensionUnits(context, selectable);
                    		String dBUnit = UOMUtil.getDBunit(context, selectable);
                    		column.put(UOM_ASSOCIATEDWITHUOM, "true");
                    		column.put(DB_UNIT, dBUnit);
                    		column.put(UOM_UNIT_LIST, unitsList);
                    	}
                    	else
                    	{
                    		column.put(UOM_ASSOCIATEDWITHUOM, "false");
                    	}
                    }

                    column.put(EXPRESSION_RELATIONSHIP, val);
                }

                else if (line.startsWith(USER))
                {
                    // A user line grants access to the named user and to the children the person
                    // utility returns for it. The children are added before the named user.
                    if (val.length() > 0) 
                    {
                        StringList childrenUsers = PersonUtil.getChildrenUser(context, val);
                        if (childrenUsers != null && childrenUsers.size() > 0) 
                        {
                            roles.addAll((List) childrenUsers);
                        }
                        roles.addElement(val);
                    }

                }

                else if (line.startsWith(SETTING))
                {
                    // Setting values are parsed with the context, unlike property lines. A Drop
                    // Types setting also stores its expanded type hierarchy under a separate key,
                    // and the raw value is still stored under its own name.
                    StringList nameAndValue = UITypeUtil.parseNameAndValue(context, val);
                    if (nameAndValue.size() == 2)
                    {
                        String nameProp = (String) nameAndValue.elementAt(0);
                        String valProp = (String) nameAndValue.elementAt(1);
                        if (nameProp.equals(SETTING_DROP_TYPES)) {
                            settings.put(DROP_TYPES_HIRARCHY, getTypeHirarchy(context, 
                                    valProp));
                        }
                        
                        // An editable column keeps the original expression instead of its alternate value
                        if (nameProp.equals(SETTING_EDITABLE)
                                && "true".equalsIgnoreCase(valProp) && prevBusinessObject != null && prevBusinessObject.length() > 0)
                        {
                        	// This works only when the column's business-object line comes before
                        	// its Editable setting line.
                        	column.put(EXPRESSION_BUSINESSOBJECT, prevBusinessObject);
                        }

                        settings.put(nameProp, valProp);
                    }
                }

            }
        } catch (Exception e)
        {
            // An error stops the loop and is printed. The code below still closes the current
            // column and returns everything gathered so far.
            e.printStackTrace();
        }
        // Closes the last column, since no '#' line follows it.
        if (column != null)
        {
            if (settings.size() > 0)
            {
                column.put(SETTINGS, settings);
            }

            if (roles.size() > 0)
            {
                column.put(ROLES, roles);
            }

            columns.add(column);
        }

        // Empty properties or columns leave their keys absent, so a reader gets null rather than
        // an empty collection.
        if (properties.size() > 0)
        {
            table.put(PROPERTIES, properties);
        }

        if (columns.size() > 0)
        {
            table.put(COLUMNS, columns);
        }

        return table;
    }
    
    /**
     * Setting names as they appear in the output, plus the key under which the expanded drop types
     * are stored.
     */
    private static final String SETTING_DROP_TYPES = "Drop Types";
    private static final String DROP_TYPES_HIRARCHY = "Drop Types Hirarchy";
    private static final String SETTING_DROP_RELS = "Drop Relationships";
    private static final String SETTING_DRAGGABLE = "Draggable";
    private static final Object SETTING_EDITABLE = "Editable";
    
    /**
     * Trims each comma-separated entry and replaces any entry starting with relationship_ by its
     * name from the symbolic-name cache; an entry whose lookup throws is left out. For example
     * "relationship_R , S" gives R's resolved name, then ",S".
     */
    private static String getDropRelationships(Context context, String rels){
        String[] relsList = rels.split(",");
        java.util.List<String> res = new ArrayList<String>();
        for (String rel: relsList){
            rel = rel.trim();
            try {
                if(rel.startsWith("relationship_")){
                    rel = (String)CacheManager.getInstance().getValue(context, CacheManager._entityNames.SYMBOLIC_NAMES, rel);
                }
                res.add(rel);
            } catch (FrameworkException e) {
                e.printStackTrace();
            }
        }
        
        StringBuffer strBuffer = new StringBuffer();
        for (String value: res){
            if (strBuffer.length() > 0)
                strBuffer.append(",");
            strBuffer.append(value);
        }

        return strBuffer.toString();
    }
    
    /**
     * Only "name" is matched without regard to case. The fallback expression is compared word by
     * word after splitting on single spaces, so any difference in spacing, case or wording gives
     * false.
     */
    private static Boolean isNameColumn(String column){
        if("name".equalsIgnoreCase(column)){
            return Boolean.TRUE;
        }
        
        String expr1 = "evaluate[IF(attribute[Title] != '') THEN attribute[Title] "
                + "ELSE (IF(attribute[V_Name] != '') THEN attribute[V_Name] "
                + "ELSE(name)) ]";
        
        if(Arrays.equals(expr1.split(" "), column.split(" ")))
            return Boolean.TRUE;
        return Boolean.FALSE;
    }

    /**
     * Each listed type is resolved from a type_ symbolic name when needed and is followed by the
     * list the cache manager returns for it from the TYPES entry. A type whose lookup throws is
     * left out. For example "type_A, B" gives A's name, A's list, then B and B's list, all joined
     * with commas.
     */
    private static String getTypeHirarchy(Context context, String typesList)
    {
        String[] typesListArray = typesList.split(",");
        java.util.List<String> types = new ArrayList<String>();
        for (String type: typesListArray)
        {
            type = type.trim();
            try 
            {
                if(type.startsWith("type_"))
                {
                    type = (String)CacheManager.getInstance().getValue(context, CacheManager._entityNames.SYMBOLIC_NAMES, type);
                }
                @SuppressWarnings("unchecked")
                java.util.List<String> children = (java.util.List<String>)CacheManager.getInstance().getValue(context, CacheManager._entityNames.TYPES, type);
                types.add(type);
                types.addAll(children);
            } catch (FrameworkException e) 
            {
                e.printStackTrace();
            }
        }
        
        StringBuffer strBuffer = new StringBuffer();
        for(String value : types)
        {
            if(strBuffer.length() > 0)
                strBuffer.append(",");
                strBuffer.append(value);
        }
        
        return strBuffer.toString();
    }
    
    @Override
    public void populateCache(Context context, Cache<Map<String, Object>> cache, String... keys) throws FrameworkException
    {
        // Only the first key, the table name, is used to load. The system form of the table is
        // always requested here, so Width settings are not copied.
        String tableName = keys[0];
        Map<String, Object> value = loadTable(context, tableName,false);
        cache.put(value, keys);

    }

    /**
     * The relative-width flag chooses between the print table command with or without "system";
     * both forms leave out history. Empty output or an MQL failure returns an empty map with no
     * name or timestamp.
     */
    public static Map<String, Object> loadTable(Context context,String tableName, boolean isRelativeWidth)
    {
        Map<String, Object> resultTable = new HashMap<String, Object>();
        try
        {
            String cmd = "";
            if(isRelativeWidth)
            {
                cmd = "print table $1 nothistory";
            }
            else
            {
            cmd = "print table $1 system nothistory";
            }

            String mqlValue = MqlUtil.mqlCommand(context, cmd, tableName);
                    
            if (mqlValue != null && mqlValue.length() > 0)
            {
                resultTable = parseTable(context, mqlValue);
                resultTable.put(NAME, tableName);
                // The timestamp records when this map was built from the database.
                resultTable.put(TIMESTAMP, new Date());
                
                // Copies each column's custom width into its Width setting. Columns without a
                // settings map are left as they are.
                if(isRelativeWidth)
                {
                	MapList columnMapList = (MapList)resultTable.get(COLUMNS);
                	// A table without columns has no COLUMNS key, so an empty list stands in and
                	// the loop does nothing.
                	if(columnMapList == null) columnMapList = new MapList();
                	 
                	for(Object columnMap : columnMapList)
                	{
                		Map colomnDetails = (HashMap)columnMap;
                		HashMap settingsMap = (HashMap)colomnDetails.get("settings");
                		
                		String customWidth =  settingsMap == null ? null : (String)settingsMap.get("customWidth");
                		
                		// For example, a column whose size line began with 120 gets Width 120
                		// alongside customWidth 120.
                		if(customWidth!= null && !"".equals(customWidth) && !"1.0".equals(customWidth) && !"0".equals(customWidth))
                		{
                			settingsMap.put("Width",customWidth);
                		}
                	}
               
                }
            }
        } catch (FrameworkException ex)
        {
            ex.printStackTrace();
        }

        return resultTable;
    }

    @Override
    public boolean isFullCache() 
    {
        return false;
    }

}
