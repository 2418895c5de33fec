package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.MatrixException;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * Indented table support: the root node label, filter parameter resolution, and incremental
 * updates of the cached table data. Cached rows are keyed in "IndexedObjectList" by
 * comma-separated level ids.
 */
public class UITableIndented extends UITableCustom {

    /**
     * Returns HashMap of Changed Column Fields Map
     *
     * @param context  the eMatrix <code>Context</code> object
     * @param element  An instance of JDOM Document's element holding "column" children.
     * @return a hashmap of column name to the sanitized column value.
     * @deprecated
     */
    @Deprecated
    public static HashMap getChangedColumnMapFromElement(Context context, Element element) {
    	// Keys are the "name" attributes of the "column" children, and a repeated name keeps the
    	// last value.
    	HashMap hmColumn = new HashMap();
        List lstChilds = element.getChildren("column");
        String colName = "";
        String sColVal = "";
        XSSUtil xssObj = XSSUtil.getInstance(context, null);
        Iterator iter = lstChilds.iterator();

        while (iter.hasNext()) {
            Element child = (Element) iter.next();
                 colName = child.getAttributeValue("name");
                 sColVal = child.getText();
                 // Tags are stripped from the canonicalized value, not from the raw text.
                 sColVal = xssObj.canonicalize(context, sColVal, colName);
                 sColVal = xssObj.strip_tags(context, sColVal, colName, "false");

                 hmColumn.put(colName, sColVal);

        }
        return hmColumn;
    }

    public static StringList getJSValidationFileList(Context context, String suiteKey ) throws FrameworkException {
        // Reads the validation files of the "UIFreezePane" component.
        return getJSValidationFileList(context, suiteKey , "UIFreezePane");
    }
    
    /**
     * Get the List of File Names to be included to execute callbacks.
     * @param context the eMatrix <code>Context</code> object
     * @param suiteKey the suite key used to build the property names
     * @return the relative paths of the callback files
     * @throws FrameworkException if the operation fails
     */
    public static StringList getCallBackFileList(Context context, String suiteKey ) throws FrameworkException {
        StringList fileList = new StringList();
        StringList propertyNames = new StringList();
        StringBuffer propertyNamePrefix = new StringBuffer(32);
        // For suiteKey "S" the keys looked up are "S.FullText.CallbackInclude" and
        // "eServiceSuiteS.FullText.CallbackInclude". A null or empty suiteKey returns an empty
        // list.
        if(suiteKey != null && suiteKey.length() >0){
        	// Append property name with suiteKey
            propertyNamePrefix.append(suiteKey).append(".").append("FullText.CallbackInclude");
            // add it to the list 
            propertyNames.add(propertyNamePrefix.toString());	

            // also look up the same key prefixed with "eServiceSuite"
            propertyNamePrefix.insert(0, "eServiceSuite");	
            // add it to the list
	     propertyNames.add(propertyNamePrefix.toString());
        }
        

        String property_name = "";
        String fileNames = "";
        String target = "";
        
        StringItr si = new StringItr(propertyNames);
        
        while(si.next()){        
     	   property_name = si.obj();	 
           
           // A missing or failing property is skipped silently, so one absent key does not stop
           // the other.
           try{
       	   fileNames = EnoviaResourceBundle.getProperty(context,property_name);
        	// The property value is a comma-separated list of file names; blank entries are
        	// skipped.
        	StringTokenizer strtok = new StringTokenizer(fileNames,",");

        	while(strtok.hasMoreTokens()) {
        	    String filenameToken = ((String)strtok.nextToken()).trim();
        	    // The target is reset to suiteKey for each token, so the Framework override below
        	    // applies per key.
        	    target = suiteKey;

        	    if(filenameToken !=null && filenameToken.trim().length() > 0){
        		// Framework properties point to files in the Framework directory
        		if(property_name.startsWith("emxFramework") || property_name.startsWith("eServiceSuiteFramework")){
        		    // Keys starting with "emxFramework" or "eServiceSuiteFramework" resolve
        		    // against the "Framework" directory instead of the suite's.
        		    target = "Framework";
        		}

        		// registered directory of the suite
        		String relativePath = UINavigatorUtil.getRegisteredDirectory(context, target);
        		// a path starting with "../" is used as is, otherwise it is placed in the registered directory
        		if (!filenameToken.startsWith("../")) {
        		    // For example, token "cb.js" with registered directory "dir" becomes
        		    // "../dir/cb.js".
        		    filenameToken = "../" + relativePath + "/" + filenameToken;
        		}

        		fileList.add(filenameToken); 
        	    }
        	}   

           }catch(Exception e) {	                
           }               
        } //end outer while
        	
        return fileList;
    }

    /**
     * Builds a map with name, type and typeicon keys based on the object Id
     *  - injected into the map are the name (String) and the type (String)
     * @param context the eMatrix <code>Context</code> object
     * @param objectId  object Id
     * @param language The Locale to be used for i18n; <code>String</code>
     * @return HashMap a map with the name, type, and icon information for
     *         the given object
     * @throws FrameworkException if the operation fails
     */
    public static HashMap getRootNodeInfoMap(Context context, String objectId, String language) 
        throws FrameworkException
    {
        HashMap rootNodeInfoMap = new HashMap();
        String name  = "";
        String type  = "";
        String icon  = "";
   
        try
        {
            String command = ""; 
            // Values are passed as $n arguments rather than pasted into the command text. The
            // output is "name|type".
            String idNameTypeQuery = "print bus $1 select $2 $3 dump $4";
            String dumpIfc = "|";

            if (objectId != null && objectId.length() > 0)
            {
                String[] args = {objectId, "name", "type", dumpIfc};
                command = MqlUtil.mqlCommand(context, idNameTypeQuery, args); 

                // The output is split at the first "|": name is everything before it, type
                // everything after. Output without "|" makes substring throw, which surfaces as
                // FrameworkException. A null or empty objectId, or empty output, returns an empty
                // map.
                if (command != null && command.length() > 0)
                {
                    // parse the dumped information
                    int dumpIndex          = command.indexOf(dumpIfc);
            
                    //Get name 
                    name = command.substring(0, dumpIndex);
                    //Get type
                    type = command.substring(dumpIndex + 1);
                    // get the type icon path
                    icon = UINavigatorUtil.getTypeIconProperty(context, type);
                    
                    rootNodeInfoMap.put("name", name);
                    rootNodeInfoMap.put("type", type);
                    rootNodeInfoMap.put("typeIcon", icon);
                }
            }
        }
        catch (Exception e)
        {
            DebugUtil.debug("UITableIndented:getRootNodeInfoMap : " + e.toString());  
            throw new FrameworkException(e.toString());
        }        
        return rootNodeInfoMap;
    }

    /**
     * Builds a map with name, type and typeicon keys
     *  - injected into the map are the name (String) and the type (String)
     * @param context the eMatrix <code>Context</code> object
     * @param objectId  object Id
     * @param requestMap HashMap containing requestValuesMap.
     * @param columnMapList MapList -  list of column map of freeze pane (like table column). 
     * @return HashMap a map with the name, type, and icon information for
     *         the given object
     * @throws FrameworkException if the operation fails
     */
    public HashMap getRootNodeInfoMap(Context context, String objectId, HashMap requestMap, MapList columnMapList) 
        throws FrameworkException
    {
        HashMap rootNodeInfoMap = new HashMap();
        String language         = (String) requestMap.get("languageStr");
        String name             = ""; 
        String type             = "";
    	String icon             = "";
    	String columnType		= ""; //  "program", "programHTMLOutput", "relationship", "businessobject" :columnMap.get("Column Type")
    	String columnSelect		= ""; //  relationshipSelect,  businessobjectSelect
    	boolean hasBusinessObjectTnR	= false; 

        StringList strList      = new StringList();
        String sNoAccess 		= EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",context.getSession().getLocale(), "emxFramework.Access.NoAccess");
        	boolean objReadAccess = true;
    	
        try
        {
            HashMap finalColumnMap = null;
            // "userTable" must be a Boolean in requestMap, or this fails and surfaces as
            // FrameworkException. User tables name the freeze pane column under
            // "customFreezePane"; without a name, the first column is used.
            boolean isUserTable = ((Boolean) requestMap.get("userTable")).booleanValue();
            String freezePane;

            if (!isUserTable)
            {
                freezePane = getValue(requestMap, "freezePane");
            }
            else            {
                freezePane = getValue(requestMap, "customFreezePane");
            }
            // fall back to the first column when no freeze pane column is named
		if (freezePane != null && freezePane.length() > 0)
                finalColumnMap = getColumn(context, columnMapList, freezePane);
            else
                finalColumnMap = (HashMap) columnMapList.get(0);

			if (finalColumnMap == null)
			{
				String message = "ERROR - The Freeze Pane column settings map is null";
				throw new FrameworkException(message);
			}

            String rootLabel = getSetting(finalColumnMap, "Root Label");
            if(rootLabel != null &&  !"".equals(rootLabel))
            {
				//get root label from setting, i18n it
				String regFile = getSetting(finalColumnMap, "Registered Suite");
				String regPath = UINavigatorUtil.getStringResourceFileId(context, regFile);
				// Root Label is a key in the registered suite's string resource file, read in the
				// request language. "$<" expressions in it are filled from the object when an id
				// is given.
				Locale locale = new Locale(language);
				rootLabel = EnoviaResourceBundle.getProperty(context, regPath, locale, rootLabel);
				
				// substitute expressions in the label
				if ( rootLabel.indexOf("$<")>=0 )
				{
					if (objectId != null && objectId.length() > 0)
					{
						rootLabel = UIExpression.substituteValues(context, rootLabel, objectId);
					}
					else
					{
						rootLabel = UIExpression.substituteValues(context, rootLabel);
					}
				}

			    rootLabel = UIComponent.getI18nNoAccessStringValue(context, rootLabel, language);
				
            }
            else 
        	{
	            //get root label based on objectId, if it is too much work, then use name typeI18N rev
	            // based on the column Map, get the value from that column or from name-type-rev if too much work
	            MapList columnToEvaluate = new MapList(1);
	            MapList objectList = new MapList(1);
	            HashMap argumentsMap = new HashMap();

	            if (finalColumnMap != null)
	            {
	                // The column settings are copied so the evaluation works on its own map; the
	                // request map is copied the same way below.
	                HashMap aMap = new HashMap(finalColumnMap);

	                columnToEvaluate.add(aMap);
	            }

	            // a single row for the root object
	            HashMap idMap = new HashMap();
	            // A single synthetic row stands for the root. It is at level "0", is flagged "Root
	            // Node", and also carries "id".
	            idMap.put("objectId", objectId);
	            idMap.put("id", objectId); // for javascript evaluations
	            idMap.put("Root Node", "true");
	            idMap.put("level", "0");
	            objectList.add(idMap);
	            
	            argumentsMap.put("RequestMap", new HashMap(requestMap));

	            HashMap columnValues = null;
	            if(rootLabel == null || "".equals(rootLabel)) {
	                columnValues = getColumnValuesMap(context, columnToEvaluate, objectList, argumentsMap, false);
	            }
		        strList = new StringList();
		        // get the values
		        if (columnValues != null)
		        {
		            columnType = getSetting(finalColumnMap, "Column Type");	            
		            strList = new StringList();
		            
		            objReadAccess = true;
		            // Read access counts as granted when the evaluation does not report it.
		            if(UIUtil.isNotNullAndNotEmpty((String)columnValues.get("objReadAccess"))){
						objReadAccess = Boolean.valueOf((String)columnValues.get("objReadAccess")).booleanValue();
		            }
		            
		            if ("businessobject".equals(columnType)){
		                // check if it has TnR
		            	columnSelect = getBusinessObjectSelect(finalColumnMap);
		            	hasBusinessObjectTnR = UIExpression.isTNRExpression(context,columnSelect);
		            }
		            	
		            // The no-access text replaces the value only when the object is unreadable and
		            // the select is not a TNR expression.
		            if( !objReadAccess && !hasBusinessObjectTnR ) {
		            	//If no access
		            	//Return the no access message
		            	strList.add(sNoAccess);
		            } else { 	
			            if ("businessobject".equals(columnType))
	                        {
	                		    BusinessObjectWithSelectList boList = (BusinessObjectWithSelectList) columnValues.get("Businessobject");
	                            BusinessObjectWithSelect bo = boList.getElement(0);
	                            // Only one row was evaluated, so element 0 is the root.
	                            if (bo != null) strList = bo.getSelectDataList(columnSelect);
			            }
			            else if ("relationship".equals(columnType))
	                        {
			            	RelationshipWithSelectList relList = (RelationshipWithSelectList) columnValues.get("Relationship");
			                columnSelect = getRelationshipSelect(finalColumnMap);

			                Hashtable objectData = new Hashtable();

			                try
			                {
			                    RelationshipWithSelect rel = (RelationshipWithSelect) relList.elementAt(0);
			                    if (rel != null)
			                    {
                                    objectData = rel.getRelationshipData();
                                    try
                                    {
                                        // A single-valued select yields a String. A multi-valued
                                        // one fails the cast, and the StringList is taken instead.
                                        // Any other failure leaves the list empty.
                                        strList.add((String)objectData.get(columnSelect));
                                    }
                                    catch (Exception ee)
                                    {
                                        strList = (StringList)objectData.get(columnSelect);
                                    }
			                    }
			                }
			                catch (Exception e)
			                {
			                }
			            }
			            // get the value from the 'program' type
			            else if (columnType.equals("program"))
			            {
			                // Program columns return an array of vectors; the first map of the
			                // first vector holds "DisplayValue".
			                Vector[] vals = (Vector[]) columnValues.get("Program");
			                Vector someVals = vals[0];
			                Map someValMap = (Map) someVals.get(0);

			                name = (String) someValMap.get("DisplayValue");
			            }
			            // get the value from the 'programHTMLOutput' type
			            else if (columnType.equals("programHTMLOutput"))
			            {
	                		
			                Vector[] vals = (Vector[]) columnValues.get("Program");
			                Vector someVals = (Vector) vals[0];

			                //since the associated program returns a HTML output in the first value of the vector, the following code gets it
	                		name = (String) someVals.get(0);
			            }
	                        }
	                        
	                        // The first select value becomes the name. For program columns the
	                        // list stays empty, so name keeps the program value.
	                        if ( strList != null && strList.size() > 0 )
                        {
                                name = (String)strList.get(0);
                        }
            	}


				// determine if the object is a business object or other type
				if (isObjectBased(context, requestMap, objectId)) {
					// get the name, type, and i18ntyperev
					DomainObject domObject   = DomainObject.newInstance(context, objectId);				

					// we have the name, type, and revision required to display this, if needed
					if ( (name == null || name.length()<=0 )&& ( rootLabel==null || "".equals(rootLabel) ) ) {

					        // When neither a column value nor a Root Label gave a name, the label
					        // becomes "<translated type> <name> <revision>", such as "Part P-100
					        // A".
					        StringList selectStmts = new StringList(); 
					        selectStmts.add("name");
					        selectStmts.add("type");
					        selectStmts.add("revision");
	
					        Map infoMap      = domObject.getInfo(context, selectStmts);

					        String objectName = (String) infoMap.get("name");
					        type      = (String) infoMap.get("type");
					        if ( type != null ){
					                type = UINavigatorUtil.getAdminI18NString(context, "Type", type, language);	
					        }
					        String revision  = (String) infoMap.get("revision");
	
					        name = type + " " + objectName + " " + revision;
	
					        if (columnMapList!=null && columnMapList.size() > 0) {
				                    // The label is also written into the first column's "Root
				                    // Label" setting, which changes the caller's columnMapList.
				                    HashMap aMap = (HashMap) columnMapList.get(0);
	
					            // just for the display name
							    modifySetting(aMap, "Root Label", name);
	
					        }
	
					        if (type == null || type.length() <= 0) {
					                // The icon is set only on this path, when the translated type
					                // came back empty.
					                type = UINavigatorUtil.getAdminI18NString(context, "Type", domObject.getInfo(context, "type"), language);	
							    
							    // find the icon that represents the 'type' of the object
							    icon = UINavigatorUtil.getTypeIconProperty(context, type);
					        }
					    }
					}
            } // end else

            // A Root Label always takes precedence over the computed name.
            if (rootLabel != null && !"".equals(rootLabel))
            {
                rootNodeInfoMap.put("name", rootLabel);
            }
			else
            {
                rootNodeInfoMap.put("name", name);
            }


            rootNodeInfoMap.put("type", type);
            rootNodeInfoMap.put("typeIcon",                  icon);
        }
        catch (Exception e)
        {
            DebugUtil.debug("UITableIndented:getRootNodeInfoMap : " + e.toString());
            throw new FrameworkException(e.toString());
        }
        return rootNodeInfoMap;
    }

    /**
     * Process the filter info for program name for this table
     * @param context the eMatrix <code>Context</code> object
     * @param val At runtime filter could be the whole name of the object or multiple object names separated by ","
     * At configuration filter could be a resource bundle key which will be resolved into real object names
     * @param adminType one of the following types Program, Table
     * @param fillMap whether the filter settings map is filled
     * @param filterSettings map of filter label to filter name
     * @param language the language that is being represented or used.
     * @return String A list of valid filter id's
     * @throws MatrixException if the operation fails
     * @throws FrameworkException if the operation fails
     */
    public String processFilterParam(Context context,
                        String val,
                        String adminType,
                        boolean fillMap,
                        TreeMap filterSettings,
                        String language)
        throws MatrixException, FrameworkException

    {
        StringBuffer returnString   = new StringBuffer(100);
        String filterID             = "";

        // check to see if this is a null or empty filter string
        if (val == null ||
            val.length() == 0 ||
            val.equalsIgnoreCase("all") ||
            val.equalsIgnoreCase("*"))
        {
            // With fillMap, every admin object of adminType is listed and entered as label to
            // name. The TreeMap keeps labels sorted, and a repeated label keeps the last name.
            // Either way an empty, "all" or "*" filter returns "*".
            if (fillMap)
            {
                String commandResponse = "";
                try
                {
                    String[] objectArray = {adminType, "name", "|"};
                    commandResponse      = MqlUtil.mqlCommand(context, "list $1 select $2 dump $3", objectArray);
                }
                catch (Throwable e)
                {
                    throw new MatrixException(e.getMessage());
                }
                
                // Only the name is selected, so each line of the dump is one name.
                BufferedReader br = new BufferedReader(new StringReader(commandResponse));
                String objName    = "";

                try
                {
                    while ((objName = br.readLine()) != null)
                    {
                        filterSettings.put(getFiterAdminLabel(context, objName, adminType, language), objName);
                    }
                }
                catch (Throwable e)
                {
                    throw new MatrixException(e.getMessage());
                }
            }

            return "*";
        }


        // are there any special filter type tokens in the value
        if (val != null && val.indexOf(adminType.toLowerCase() + "_") == -1)
        {
            // A value without the "<adminType in lower case>_" marker, such as "program_" for
            // "Program", is taken as a resource key. If the lookup fails, val is used unchanged.
            try
            {
                val                  = EnoviaResourceBundle.getProperty(context, val);
            }
            catch (Exception e1)
            {
            }
        }

        if (val != null)
        {
            // this can be a comma delimited string of multiple filters or a single filter id
            if (val.indexOf(",") > 0)
            {
                // Only a comma after the first character selects the list form. Each trimmed token
                // is resolved and the results are joined again with ",", and filterSettings is
                // filled here only with fillMap.
                StringTokenizer multiFilters = new StringTokenizer(val, ",");

                while (multiFilters.hasMoreTokens())
                {
                    filterID = multiFilters.nextToken().trim();
                    filterID = getFiterAdminName(context, filterID, adminType, language);
                    
                    if (fillMap)
                    {
                        filterSettings.put(getFiterAdminLabel(context, filterID, adminType, language), filterID);
                    }
                    
                    returnString.append(filterID);

                    if (multiFilters.hasMoreTokens())
                    {
                        returnString.append(",");
                    }
                }
            }
            else
            {
                // single or just one passed in
                if (val.indexOf(adminType.toLowerCase() + "_") >= 0)
                {
                    // Only marked symbolic names are resolved, and an empty result throws.
                    val = getFiterAdminName(context, val, adminType, language);

                    if (val == null || val.length() == 0)
                    {
                        throw new FrameworkException(val + " is an invalid " + adminType);
                    }
                }
                // The single-filter form always adds name to name to filterSettings, regardless of
                // fillMap.
                filterSettings.put(val, val); // ID to Preserve
                returnString.append(val);
               
            }
        }

        return returnString.toString();
    }


    /**
     * find the id or name of the filter for this table
     * Admin types can be Programs or Tables
     * @param context the eMatrix <code>Context</code> object
     * @param val the filter name or a symbolic name to be resolved
     * @param adminType one of the following types Program, Table
     * @param language  the eMatrix StringResourceBundle
     * @return String the resolved filter name
     * @throws MatrixException if the operation fails
     */
    public String getFiterAdminName(Context context,  String val, String adminType, String language) 
        throws MatrixException
    {
        String schemaName = null;

        if (val != null && val.indexOf(adminType.toLowerCase() + "_") >= 0)
        {
            // Only names carrying the "<adminType in lower case>_" marker are looked up as schema
            // properties. A null result keeps the original value.
            schemaName = PropertyUtil.getSchemaProperty(context, val);

            if (schemaName != null)
            {
                val = schemaName;
            }
        }
        return val;
    }

    /**
     * find the label information for this filter
     * Admin types can be Programs or Tables
     * @param context the eMatrix <code>Context</code> object
     * @param val the filter name
     * @param adminType one of the following types Program, Table
     * @param language  the eMatrix StringResourceBundle
     * @return String The label associated to the filter
     * @throws MatrixException if the operation fails
     */
    public String getFiterAdminLabel(Context context, String val, String adminType, String language) 
        throws MatrixException
    {
        String adminNameval = null;
        
        adminNameval = UINavigatorUtil.getAdminI18NString(adminType, val, language);

        // With no translated label, the raw name serves as the label.
        if (adminNameval == null)
        {
            adminNameval = val;
        }

        return adminNameval;
    }

    /**
     * Get a list of objects from the XML Document and return it in a MapList
     *
     * @param context the eMatrix <code>Context</code> object
     * @param doc The XML document
     * @exception FrameworkException if the operation fails
     */
    public MapList getObjectList(Context context, Document doc)
        throws FrameworkException 
    {
        MapList objectList = new MapList();
        // Only the first "IdList" under the root is read, and a document without one throws
        // IndexOutOfBoundsException. Each "Id" gives "o" as id and "r" as id[connection], and a
        // missing attribute is stored as null.
        Element cc = (Element) doc.getRootElement().getChildren("IdList").get(0);
        List ids = cc.getChildren("Id");

        Iterator i = ids.iterator();

        while (i.hasNext())
        {
            Element id = (Element) i.next();
            String objectId = id.getAttributeValue("o");
            String relId = id.getAttributeValue("r");
            //utility map to hold the key/value pairs
            HashMap objMap = new HashMap();

            objMap.put("id", objectId);
            objMap.put("id[connection]", relId);
            objectList.add(objMap);
        }
        return objectList;
    }

    // ----------------------------------------------------------------
    // Private Helper Util Methods
    // ----------------------------------------------------------------
    
    /**
     * Construct a string using the typeI18n name and revision values for the
     * root node of the given object, and return the form it into a string
     * like:
     *     "Document Assembly RevA"
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectMap map holding the "id" of the root object
     * @param language the eMatrix StringResourceBundle
     */
    private String getRootTypeNameRevision(Context context, Map objectMap, String language)
    {
        String idRootNameTypeRev  = ""; // used in the 'title'
        
        try
        {
            // based on the 'id', get the name, revision and typei18n string
            StringList objectSelects = new StringList();
            objectSelects.add("name");
            objectSelects.add("type");
            objectSelects.add("revision");
            DomainObject rootObject = new DomainObject(getValue(objectMap, "id"));
            Map objectData = rootObject.getInfo(context, objectSelects);
            String sName = getValue(objectData, "name");
            String sType = getValue(objectData, "type");
            String i18nType = UINavigatorUtil.getAdminI18NString("Type",sType, language);
            String sRev = getValue(objectData, "revision");

            // Returns "" unless name, translated type and revision are all non-empty, and any
            // failure also yields "".
            if (sName.length() > 0 && i18nType.length() > 0 && sRev.length() > 0)
            {
                // 'i18nnow' the type
                i18nType = i18nNow.getBasicI18NString(i18nType, language);
                idRootNameTypeRev = i18nType + " " + sName + " " + sRev;
            }

        }
        catch (Exception e)
        {
            idRootNameTypeRev = "";
        }
        return idRootNameTypeRev;
    }
    

    /**
     * This is a helper method To
     * determine if the current request is for 'indented' or for
     * 'flat' processing.
     *
     * - if there is a 'expand' program present, use the indented view to
     *   construct the table, otherwise, go with the default OOTB table
     *
     * @param context the eMatrix <code>Context</code> object
     * @param paramMap   A HashMap containing the table data
     * @exception FrameworkException if the operation fails
     */
    public static boolean isIndentedView(Context context, HashMap paramMap)
        throws FrameworkException
    {
        String programValue               = getValue(paramMap, "program");
        String inquiryValue               = getValue(paramMap, "inquiry");

        String expandProgram        = getValue(paramMap, "expandProgram");
        String expandProgramMenu    = getValue(paramMap, "expandProgramMenu");
        String relationship         = getValue(paramMap, "relationship");

        // with no program and no inquiry the table is hierarchical
        if (("".equals(programValue) && ("".equals(inquiryValue))))
        {
            // With neither a program nor an inquiry, the table is treated as indented.
            return true;
        }

        // an expand program, expand menu or relationship makes the table indented
        if (   !"".equals(expandProgram)
            || !"".equals(expandProgramMenu)
            || !"".equals(relationship))
        {
                // Otherwise an expand program, an expand menu or a relationship still makes it
                // indented.
                return true;
        }

        return false;
    }

    /**
     * This is a helper method to determine if the root rows
     * of the table come from a program.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param paramMap   A HashMap containing the table data
     * @exception FrameworkException if the operation fails
     */
    private boolean isMultiRootView(Context context, HashMap paramMap)
        throws FrameworkException
    {
        String programValue               = getValue(paramMap, "program");

        // Any non-empty program makes the root rows program-driven.
        if (!"".equals(programValue))
        {
                return true;
        }

        return false;
    }

    /**
     * override this in subclass to refresh object list based on the given level id
     * @param context the eMatrix <code>Context</code> object
     * @param tableId
     * @param fullObjectList the rows to add to the table data
     * @param language  the eMatrix StringResourceBundle
     * @return xml Doc with the functions to update the client caches
     * @exception FrameworkException if the operation fails
     */
    public synchronized Document updateCacheData(Context context, String tableId, MapList fullObjectList, String language) throws FrameworkException
    {
    	// Always edit mode. This method is synchronized on the instance, but
    	// updateCacheDataWithMask is not.
    	return updateCacheDataWithMask(context, tableId, fullObjectList,  language, true);
    }
    
    
    /**
     * override this in subclass to refresh relationship data to the updated relationshipids and the respective objectIds
     * @param context the eMatrix <code>Context</code> object
     * @param tableId
     * @param rowIds
 	 * @param relationshipIds
     * @exception FrameworkException if the operation fails
     */
    public void updateCacheRelationData(Context context, String tableId, StringList rowIds, StringList relationshipIds ) throws FrameworkException
    {
        try {
            HashMap tableDataMap = getTableData(tableId);
            getRequestMap(tableDataMap);
            TreeMap indexOObjectList = (TreeMap) tableDataMap.get("IndexedObjectList");
            // rowIds and relationshipIds are paired by index. If either is null or the sizes
            // differ, nothing changes, and row ids missing from the index are skipped.
            if( rowIds != null && relationshipIds != null && relationshipIds.size() == rowIds.size() ) {
            	for(int i=0 ; i<rowIds.size() ; i++){
            		String rowId = (String)rowIds.get(i);
            		String relationshipId = (String)relationshipIds.get(i);
            		Map mapForRelId = (Map)indexOObjectList.get(rowId);
            		if(mapForRelId!=null){
            			// The index holds this same map, so updating it in place is enough.
            			mapForRelId.put("id[connection]", relationshipId);
            		}
            	}
            }
            
        } catch(Exception ex) {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
    }
    

    /**
     * override this in subclass to refresh object list based on the given level id
     * @param context the eMatrix <code>Context</code> object
     * @param tableId
     * @param fullObjectList the rows to add to the table data
     * @param language  the eMatrix StringResourceBundle
     * @param isEditMode  false when the rows are to be read-only
     * @return xml Doc with the functions to update the client caches
     * @exception FrameworkException if the operation fails
     */
    public Document updateCacheDataWithMask(Context context, String tableId, MapList fullObjectList, String language, boolean isEditMode) throws FrameworkException
    {
        try {
            HashMap tableDataMap = getTableData(tableId);
            HashMap requestMap = getRequestMap(tableDataMap);
            String selection = (String)requestMap.get("selection");
            String  dataStatus = "";
            ArrayList pendingList = new ArrayList();
            
            MapList currentBatchList = new MapList();
            String lastKeepPendingLevelId = "";

            for(int z=0; z<fullObjectList.size(); z++) {

                TreeMap indexOObjectList = (TreeMap) tableDataMap.get("IndexedObjectList");

                Map object = (Map)fullObjectList.get(z);
                String id = (String)object.get("id");
                String relId = getValue(object, "id[connection]");
                String newObjectParentKey = "";
                String pid = (String)object.get("pid");
                String rowEditable = (String)object.get("RowEditable");

                
                // A pid containing "NEW|" marks a row whose parent is new in this batch. The
                // parent key is the text between the first "|" and the next "^", so "NEW|abc^1"
                // gives "abc". The row is moved under lastKeepPendingLevelId, the level id of the
                // latest earlier row in this batch whose parent id differed from that key, so such
                // rows must come after that row in fullObjectList. Every row needs a non-null pid;
                // a missing one fails here and is rethrown as FrameworkException.
                if(pid.indexOf("NEW|") != -1){
                	String parentFileDetails = (String) FrameworkUtil.split(pid, "|").get(1);
                	newObjectParentKey = (String) FrameworkUtil.split(parentFileDetails, "^").get(0);
                	pid = lastKeepPendingLevelId;	
                	getXMLByLevelID(context, tableId, pid);
	                object.put("pid", pid); //replace the pid value by correct value
                }

                Map parentMap = (Map)indexOObjectList.get(pid);
                String parentLevel = pid;
                String parentId = "";
                String level = "0";
                MapList childList  = new MapList();

                if( parentMap!=null ) {
                	parentId = (String)parentMap.get("id");
                    parentLevel = (String)parentMap.get("id[level]");
                    level = (String) parentMap.get("level");
            	    // The level is the parent's level plus one, so "2" becomes "3". A non-numeric
            	    // level throws and is rethrown as FrameworkException. A row whose pid is not
            	    // in the index keeps level "0" and is appended to the top-level ObjectList.
            	    if (level != null && level.length() > 0 ) {
            	    	int _level = Integer.parseInt(level);
            	    	level = (_level + 1) + "";
            	    }
            	    	
                	childList = (MapList)parentMap.get("children");
                	if( childList==null )
                		childList = new MapList();
                }
                // dataStatus is read again for every row, but only the value after the last row
                // chooses the XML builder below. With an empty fullObjectList it stays "" and
                // getXML gets an empty batch.
                dataStatus = (String)requestMap.get("dataStatus");

                //add or replace the old pending ones.
                String idLevel = getChildCurrentLevelId(context, id, relId, childList);
                if("".equals(idLevel) || !"pending".equalsIgnoreCase(dataStatus) ) {
                    idLevel = getNextLevelId(context, tableId, parentLevel, dataStatus, z);
                } else {
                	// an existing row is replaced while pending: drop its old entry from the index
                	indexOObjectList.remove(idLevel);
                }
                if( !newObjectParentKey.equals(parentId) ) {
                	lastKeepPendingLevelId = idLevel;
                }
                
                
                object.put("id[parent]",parentId);
                object.put("id[level]",idLevel);
                
                // store selection in the list for future use with toolbar commands
                
                object.put("selection",selection);
                object.put("level",level);
                if( parentMap!=null )
                	object.put("parentLevel",parentLevel);

            	// An explicit RowEditable of "false" is always kept. Otherwise read-only mode
            	// forces "false", and in edit mode the row's own value stays.
            	if( rowEditable!=null && ("false".equalsIgnoreCase(rowEditable)) )
                	object.put("RowEditable", "false");
                else if (!isEditMode) {
                	object.put("RowEditable", "false");
                }
                
                // Pending rows are indexed but not added to the parent's children. Their level ids
                // are collected so the returned XML covers only those rows.
                if( !"pending".equalsIgnoreCase(dataStatus) ) {
                	childList.add(object);
                } else {
                	pendingList.add(idLevel);
                }

                currentBatchList.add(object);
                if( parentMap!=null ) {
                	parentMap.put("children",childList);
                	indexOObjectList.put(parentLevel,parentMap);
                } else
                	((MapList)tableDataMap.get("ObjectList")).add(object);
                // The row is indexed under its level id after the parent's children are written
                // back, and the index is stored back into the table data.
                indexOObjectList.put(idLevel,object);
                tableDataMap.put("IndexedObjectList", indexOObjectList);
            }

            // return an xml document with the returned results 
            Document retDocument = null;
            if( "pending".equalsIgnoreCase(dataStatus) ) {            	
            	retDocument = getXMLByLevelIDs(context, tableId, pendingList, language);
            } else {
            	retDocument = getXML(context, currentBatchList, false);
            }
            return retDocument;

        } catch(Exception ex) {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
    }
    
    /**
     * Matches on both object id and connection id, so one object under two relationships keeps two
     * rows. The matched child is removed from childList through the iterator, and "" means no
     * match.
     */
    private String getChildCurrentLevelId(Context context, String id, String auxId, MapList childList) {
        Iterator it = childList.iterator();
        
        while(it.hasNext()) {
            Map childMap = (Map)it.next();
            String targId = getValue(childMap, "id");
            String relId = getValue(childMap, "id[connection]");
            
            if( id.equals(targId) && auxId.equals(relId) ) {
            	it.remove();            	
                return getValue(childMap, "id[level]");
            }
        }
        
        return "";
    }

    /**
     * Level ids are comma paths: child n of "0,1" is "0,1,n". The search starts at the parent's
     * child count, or at the whole index size when the parent is not indexed. It then steps past
     * ids already in the index, so with 2 children and "0,1,2" taken it returns "0,1,3".
     */
    private String getNextLevelId(Context context, String tableId, String parentLevel) throws FrameworkException {
        String nextLevel = "";
        try {
            HashMap tableDataMap = getTableData(tableId);
            TreeMap indexOObjectList = (TreeMap) tableDataMap.get("IndexedObjectList");
            Map parentMap = (Map)indexOObjectList.get(parentLevel);
            int lastIndex = 0;

            if( parentMap!=null ) {
            	MapList childList = (MapList)parentMap.get("children");
            	lastIndex = childList != null ? childList.size() : 0 ;
            } else {
            	lastIndex = indexOObjectList.size();
            }
            
            // first level id below the parent that is not yet taken
            while (true) {
                nextLevel = parentLevel + ","+ (lastIndex);
                if( indexOObjectList ==null || (!indexOObjectList.containsKey(nextLevel)) )
                	break;
                ++lastIndex;
            }
            
        } catch(Exception ex) {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
        return nextLevel;
    }
    
    private String getNextLevelId(Context context, String tableId, String parentLevel, String status, int rowIndex) throws FrameworkException {
        String nextLevel = "";
        try {
            nextLevel = getNextLevelId(context, tableId, parentLevel);
        } catch(Exception ex) {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
        return nextLevel;
    }
   
}
