package com.calnera.apps.framework.ui;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.UOMUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.domain.util.mxType;
import com.calnera.jsystem.util.StringUtils;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeTypeList;
import matrix.db.BusinessObject;
import matrix.db.BusinessType;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Builds form field lists and expands dynamic attribute fields. Per-build state lives in instance
 * fields, so one instance should serve one form build at a time.
 */
public class UIFormCommon extends UIComponent{

    // maintains a hash table of the redundant fields encountered in the list of fields in form with the field names
    private Hashtable htReduntantAttribNames = new Hashtable();
    private int dynamicAttributeCtr = 0;

    /**
     * Adds appropriate Common field info for all the dynamic attributes in the MapList.
     * For exclusive use by the getDynamicAttributes method, will be invoked when columnCount setting is specified for group of fields.
     *
     * @param dynamicFieldList - list of dynamic attribute field maps for which information needs to be added
     * @param columnCount - Number of fields to be added in parallel horizontally.
     * @return modified MapList
     */
    private MapList addGroupNames(MapList dynamicFieldList, String columnCount){
        // This holder map is always the first entry of the returned list and carries the group id
        // shared by its fields.
        HashMap groupHandler = new HashMap();
        int vertRowCtr = 0;

        modifySetting(groupHandler,"Field Type", "Dynamic Attributes");
        // Each call numbers one group. The counter only resets at the end of
        // addDynamicAttributeDetails, so groups in one build get DA1, DA2 and so on.
        dynamicAttributeCtr++;
        groupHandler.put("Dynamic Attributes", "DA"+dynamicAttributeCtr);
        // get the number of columns to be grouped
        int cols = Integer.parseInt(columnCount);

        // construct the new List of fields
        MapList newFieldList = new MapList();
        newFieldList.add(groupHandler);

        // Declared outside the loop so that after the loop it still refers to the last field,
        // which the colSpan step below edits.
        HashMap fieldMap = new HashMap();
        int size = dynamicFieldList.size();
        int i = 0;
        for(i=0;i<size;i++){
            fieldMap = (HashMap) dynamicFieldList.get(i);
            // The first field of every row of cols fields gets groupNextRow and starts a new row
            // number. With cols=3, fields 0 and 3 start rows DA1 and DA2.
            if(i%cols == 0){
                modifySetting(fieldMap,"groupNextRow", "true");
                vertRowCtr++;
            }
            modifySetting(fieldMap,"Dynamic Attribute", "DA"+dynamicAttributeCtr);
            modifySetting(fieldMap,"dynamicRowName", "DA"+vertRowCtr);
            newFieldList.add(fieldMap);
        }
        if(size % cols != 0){
            // After the loop i equals size, and the list holds the group holder plus size fields,
            // so index size is always the last field map. With cols=3 and size=5, the last row has
            // 5%3=2 fields and that last field gets colSpan (3-2)*2+1=3.
            newFieldList.remove(i--);
            String colSpan = String.valueOf(((cols - size%cols) * 2 + 1));
            modifySetting(fieldMap,"colSpan", colSpan);
            newFieldList.add(fieldMap);
        }
        return newFieldList;
    }
    /**
     * Creates a map for group holder, with information of how many fields are in the group.
     * So that while loading back on the form for editing this specifed group should be given the padding
     * and how many fields are there
     *
     * @param groupCount - string that represents number of fields in the group
     * @return group holder map
     */
    private HashMap getGroupHolderMap(String groupCount){
        HashMap groupHandler = new HashMap();
        modifySetting(groupHandler,"Field Type", "Group Holder");
        modifySetting(groupHandler,"Group Count", groupCount);
        return groupHandler;
    }
    /**
     * updates the field names by prefixing the dynamic attribute counter.
     * e.g "revision" will be renamed to DA2_revision in case it has been printed second time.
     *
     * @param dynamicFieldList - list of fields
     * @return MapList - list of field with the modified field names as a String
     */
    private MapList updateFieldNames(MapList dynamicFieldList)
    {
        MapList updatedFields = new MapList();
        int size = dynamicFieldList.size();
        int i = 0;

        // construct new hashtable holding only the names that occur more than once
        Hashtable htNewReduntantAttribNames = new Hashtable();
        Enumeration keys = htReduntantAttribNames.keys();

        while (keys.hasMoreElements())
        {
            String strAttrName = (String) keys.nextElement();
            String count = (String) htReduntantAttribNames.get(strAttrName);
            // Only names added more than once need renaming. A count of "1" means the field name
            // is already unique.
            if (count != null && !"1".equals(count))
            {
                htNewReduntantAttribNames.put(strAttrName, count);
            }
        }
        // iterate through the list fields and update field names
        if(htNewReduntantAttribNames.size()>0 && dynamicFieldList != null){
            for (i=0; i<size; i++)
            {
                HashMap fieldMap = (HashMap) dynamicFieldList.get(i);
                String fieldName = (String) getValue(fieldMap,"name");
                String fieldType = (String) getSetting(fieldMap,"Field Type");

                // check if the field name has been encountered before by using the hashtable
                if(isBusinessObjectExpressionField(fieldMap)){
                    if(htNewReduntantAttribNames.containsKey(fieldName)){
                        String temp = (String) htNewReduntantAttribNames.get(fieldName);
                        if(temp != null)
                        {
                            String newFieldName = "DA"+temp+"_"+fieldName;
                            int iTemp = Integer.parseInt(temp);
                            // Counts down per occurrence, so a name counted 3 is renamed DA3_name,
                            // DA2_name and DA1_name in list order. Every occurrence is renamed,
                            // including the first.
                            temp = (iTemp-1)+"";
                            fieldMap.put("name", newFieldName);
                            htNewReduntantAttribNames.put(fieldName, temp);
                        }
                    }
                }
                // add the field map to the list
                updatedFields.add(fieldMap);
            }
        }
        else{
            // With no repeated names or a null list, the input list itself is returned unchanged.
            updatedFields = dynamicFieldList;
        }
        // The member table is replaced by the filtered copy, whose counts were lowered by the
        // renaming above. Names counted once are dropped, and later calls keep counting from the
        // values left here.
        htReduntantAttribNames = htNewReduntantAttribNames;
        return updatedFields;
    }

    /**
     * Adds appropriate Common field info for all the dynamic attributes in the MapList.
     *
     * @param context the context for the request
     * @param fieldList - list of dynamic attribute field maps for which information needs to be added
     * @param paramMap - map containing additional parameters, a key - type can be populated to tell the type of the object
     * @param isEditFields - boolean telling whether the form will have edit fields or non-edit
     * @return modified MapList
     * @exception Exception if the operation fails
     */
    public MapList addDynamicAttributeDetails(matrix.db.Context context, MapList fieldList, HashMap paramMap, boolean isEditFields)
    throws Exception
    {
    	// Boolean callers only reach Edit or View. Create mode is only reachable through the
    	// String overload.
    	String mode="";
			if(isEditFields) 
			{
				mode="Edit";
			}
			else
			{
				mode="View";
			}
    	return addDynamicAttributeDetails(context, fieldList, paramMap, mode);
    }
    
    
    /**
     * Appends additional fields (if any) to the fieldList.
     *
     * @param context the context for the request
     * @param fieldList - list of field maps to which the appened fields are added
     * @param paramMap - map containing additional parameters, the key appendFields names the fields to append
     * @param availableFieldMapList - available field maps to pick the appended fields from
     * @return modified MapList
     */
     public MapList appendAdditionalFields(matrix.db.Context context, MapList fieldList, HashMap paramMap, Vector availableFieldMapList)
     {
     	// newList is the caller's list itself, so appended fields are added to fieldList in place.
     	MapList newList = fieldList;
     	String appendFields = null;
     	boolean hasAppendFields = false;

     	try
     	{
     		appendFields = (String) paramMap.get("appendFields");
     		hasAppendFields = !( (appendFields == null) || ("".equals(appendFields)) ) ;
     		if(hasAppendFields)
     		{
     			MapList appendFieldsList = getFields(context,appendFields,availableFieldMapList,paramMap);
     			newList.addAll(appendFieldsList);	
     		}
     	}
     	catch(Exception e){
     		// Any failure, including a null paramMap, leaves the list without appended fields
     		// instead of throwing.
     		newList = fieldList;
     	}	
     	return newList;
     }

    // replaces each dynamic attribute field by the fields of its attributes and appends the customer attributes
    private MapList addDynamicAttributeDetails(matrix.db.Context context, MapList fieldList, HashMap paramMap, String mode)
    throws Exception {

        MapList cusTypefieldList = null;
        HashMap fieldMap = new HashMap();

        String languageStr = (String) paramMap.get("languageStr");
        String typeName = (String)getValue(paramMap,"type");
        String objectId  =(String)getValue(paramMap,"objectId");

        // get the expressions for all the fields on form
        // while getting dynamic attribute's default values
        // we will not build default values for attributes which are found on form using expressions
        StringList formAttribs  = new StringList();
        if(fieldList!=null && fieldList.size()>0){
        for(int k = 0 ; k< fieldList.size();k++){
                   HashMap  attrMap = (HashMap) fieldList.get(k);
                String expression = getValue(attrMap,"expression_businessobject");
                // getting attribute name from expression
                if(expression.trim().length()>0 && expression.indexOf("attribute[")==0){
                    // Takes the text between the first "[" and the first "]". For example,
                    // "attribute[Weight].value" gives "Weight".
                    String formAttrName = expression.substring(expression.indexOf("[")+1,expression.indexOf("]"));
                    if(!formAttribs.contains(formAttrName)){
                        formAttribs.add(formAttrName);
                    }
                }
        }
        }
        // new MapList that needs to be returned in case there will be dynamic attribute fields
        MapList newfieldList = new MapList();
        // process to add dynamic attribute fields only if object id or type name has been given
        if (UIUtil.isNotNullAndNotEmpty(typeName) || UIUtil.isNotNullAndNotEmpty(objectId)){
            // determine the Attribute details in form of a map
            Map attribData = null;
            // in case the mode is "Edit" or "View" use the form attributes
            if ("Edit".equalsIgnoreCase(mode) ||"View".equalsIgnoreCase(mode))
                attribData = getFormAttributes(context, languageStr, typeName, objectId, fieldList, paramMap);
            // otherwise use information from type
            else
                attribData = getTypeDefaultAttributes(context, languageStr, typeName);

            for(int i=0; i<fieldList.size();i++){
                HashMap fieldmap = (HashMap)fieldList.get(i);
                if(isDynamicAttributeField(fieldmap)){
                    // getDynamicAttributes() will build the attribute details for a single dynamic attribute field
                     MapList dynamicFieldList = getDynamicAttributes(context, attribData,formAttribs, fieldmap, mode, languageStr);
                     // Each dynamic attribute field is replaced in place by its built fields,
                     // keeping form order. A field that builds nothing is dropped.
                     if(dynamicFieldList.size() !=0 ){
                         newfieldList.addAll(dynamicFieldList);
                     }
                }
                else{
                    newfieldList.add(fieldmap);
                }
            }
            // Customer attributes always come after all other fields. A null result from the
            // program adds nothing.
            cusTypefieldList = getCustomerAttributes(context,attribData,formAttribs,mode,languageStr);
            if( null != cusTypefieldList )
            {
                newfieldList.addAll(cusTypefieldList);  
            }

            // the same attribute can be added by several dynamic attribute fields, so make their field names unique
            if(htReduntantAttribNames.size()>0){
                newfieldList = updateFieldNames(newfieldList);
            }
        }
        else{
            newfieldList = fieldList;
        }
        // Resets group numbering so the next form build starts again at DA1. The repeated-name
        // table is not cleared here.
        dynamicAttributeCtr = 0;
        return newfieldList;
    }



/**
     * Returns the client defined fields for a Form
     * @param context
     * @param objAttributeMap - Map of attributes with details
     * @param slFormAttrLst - List of attributes from the Form
     * @param formMode - mode of the form
     * @param languageStr - language of the request
     * @return - MapList contains list of HashMaps containing details of all client defined fields
     * @throws Exception
     */
    private MapList
    getCustomerAttributes(matrix.db.Context context,Map objAttributeMap,
        StringList slFormAttrLst,String formMode,String languageStr)throws Exception
    {
        MapList customerLst = new MapList();
        HashMap args = new HashMap();

        args.put("objAttributeMap",objAttributeMap);
        args.put("slFormAttrLst",slFormAttrLst);
        args.put("formMode",formMode);
        args.put("languageStr",languageStr);

        try {
            // Any failure of the program is logged to standard error and yields an empty list, so
            // the form still renders without customer fields.
            customerLst = (MapList) JPO.invoke(context,
                                               "emxUnifiedTyping",
                                               null,
                                               "getCustomerAttributes",
                                               JPO.packArgs(args),
                                               MapList.class);
        } catch (Exception e) {
            // Returning empty MapList in case of error
            customerLst = new MapList();
            System.err.println("Error retriving customer fields from program: " +
                               "emxUnifiedTyping --> getCustomerAttributes, " +
                               "Returning with empty fields.");
        }
        return customerLst;
    }

    /**
     * Builds the attribute map used in Create mode, keyed by attribute name and including super
     * type attributes. Throws a localized FrameworkException when no type is given.
     */
    private Map getTypeDefaultAttributes(matrix.db.Context context, String  languageStr, String  typeNames)
    throws FrameworkException, MatrixException
    {
        String schemaProperty = "";
        AttributeTypeList attributeTypes = null;
        StringList slTypeList = null;

        if(UIUtil.isNotNullAndNotEmpty(typeNames)){
            slTypeList = FrameworkUtil.split(typeNames, ",");
        }
        else{
            String message = UINavigatorUtil.getI18nString ("emxFramework.UIForm.NoType", "emxFrameworkStringResource" , languageStr);
            throw new FrameworkException ((String) message);
            }

        StringList slSchemaList = new StringList();

        for(int i=0;i<slTypeList.size();i++){
            String sAlias = (String)slTypeList.get(i);
            String sType = sAlias;
            /* Get the schema name for the passed type alias.
             * If no alias is found, the passed String is used as schema name.
             */
            try {
                 sType = FrameworkUtil.getAliasForAdmin(context, "type", sType, true);
            } catch (Exception e) {
                sType = sAlias;
            }

            // The alias lookup can yield null, the text "null" or "". In each case the name as
            // passed is kept.
            if(sType == null || "null".equalsIgnoreCase(sType) || "".equalsIgnoreCase(sType) )
            {
                sType = sAlias;
            }
            slSchemaList.add(i, sType);
        }
        String sTempType = (String)slSchemaList.get(0);
        // A first entry of the form _selectedType:<type> is replaced by that type. The type is
        // resolved as an alias when possible and otherwise used as written.
        if(sTempType.startsWith("_selectedType:")){
        	String sTypes[] = StringUtils.split(sTempType, "_selectedType:");
        	String sSelectedType = sTypes[1];
        	String   sType = "";
        	/* Get the schema name for the selected type alias.
            * If no alias is found, the passed String is used as schema name.
            */
        	try {
                sType = FrameworkUtil.getAliasForAdmin(context, "type", sSelectedType, true);
           } catch (Exception e) {
               sType = "";
           }
        	if(UIUtil.isNullOrEmpty(sType)){
        		sType = sSelectedType;
        	}
          sTempType = sType;
        }
        
       
        
        // Only the first type of the comma-separated list decides the attributes. The other
        // entries are resolved but not read.
        schemaProperty = PropertyUtil.getSchemaProperty(context,sTempType);
        BusinessType busType = new BusinessType(schemaProperty,new matrix.db.Vault(""));
        attributeTypes = busType.getAttributeTypes(context);

        Map attributeTypeMap =null;
        if (attributeTypes!=null){
            attributeTypeMap =  FrameworkUtil.toMap(context,attributeTypes);
        }
        // get attributes of super type also
        MapList superAttributes =   mxType.getAttributes(context,schemaProperty,true);

        // prepare a map containing details of attributes valid for the type, keyed by name
        Map attributesMap = new HashMap();
        // If two entries share a name, the later one replaces the earlier one.
        Map attrMap = null;
         for(Object attrEntry: superAttributes){
            attrMap = (Map)attrEntry;
            Object attrName = attrMap.get("name");
            attributesMap.put(attrName,attrMap);
        }

        return attributesMap;
    }

    private Map getFormAttributes(matrix.db.Context context, String  languageStr, String  typeName,String objectId,MapList attrList,HashMap paramMap)
    throws Exception
    {
        Map myMap = null;
        BusinessObject busObject  = null;
        AttributeList attribs = null;
        StringList classficationAttrs = new StringList();
        boolean isCattrAttrFound = false;
        // Classification attributes are only looked up when that suite is registered. Otherwise no
        // attribute is held back.
        isCattrAttrFound = FrameworkUtil.isSuiteRegistered(context,"appVersionLibraryCentral",false,null,null);
        if (isCattrAttrFound){
            classficationAttrs = getClassificationAttributes(context,attrList,paramMap,languageStr);
        }
        // An object id takes precedence over the type name. If both are empty, a
        // FrameworkException with both localized messages is thrown.
        if(objectId.length()>0){
            busObject  = new BusinessObject(objectId);
            attribs = busObject.getAttributes(context,false).getAttributes();

            // remove Classification Attributes from the attribute List for handling classification attribute processing later on
            AttributeList existingAttrs = new AttributeList();
            // Classification attributes are removed here so that only their own classification
            // field shows them. Without any, the object's list is used as is.
            if(classficationAttrs.size()>0 && attribs!=null){
                for(int k=0; k<attribs.size();k++){
                    Attribute attr = (Attribute)attribs.get(k);
                    if(!classficationAttrs.contains(attr.getName()))
                    {
                        existingAttrs.add(attr);
                    }
                }
            }
            else{
                existingAttrs = attribs;
            }
                
            if(existingAttrs!= null){
                myMap = FrameworkUtil.toMap(context, existingAttrs);
            }
        }
        else{
            if(typeName.length()>0){
                BusinessType busType = new BusinessType(typeName,new matrix.db.Vault(""));
                AttributeTypeList attributeTypes = busType.getAttributeTypes(context);
                if (attributeTypes!=null){
                    myMap =  FrameworkUtil.toMap(context,attributeTypes);
                }
            }
            else{
                String message = UINavigatorUtil.getI18nString ("emxFramework.UIForm.NoObjectID", "emxFrameworkStringResource" , languageStr);
                message += UINavigatorUtil.getI18nString ("emxFramework.UIForm.NoType", "emxFrameworkStringResource" , languageStr);
                throw new FrameworkException ((String) message);
            }
        }
        return myMap;
    }



	private StringList getClassificationAttributes(matrix.db.Context context,MapList fields,HashMap requestMap,String languageStr) throws Exception{
		StringList classficationAttributes = new StringList();

	    	// process to check if to add and how to add
	    	boolean isClassficationFieldAvailable = false;
	    	HashMap cAttrMap = new HashMap();
	    	// Stops at the first classification field, so cAttrMap holds that field when one is
	    	// found.
	    	for (int j=0;j<fields.size();j++)
	    	{
					cAttrMap = (HashMap) fields.get(j);
					isClassficationFieldAvailable = isClassificationAttributesField(cAttrMap);
	    		if(isClassficationFieldAvailable)
	    			break;
	    	}
	    	if(isClassficationFieldAvailable)
	    	{
	    		// JPO details
	    		String jpoName = "emxMultipleClassificationAttributeFormHtml";
	    		String methodName = "getClassificationAttributes";
	    		String objectId = (String)requestMap.get("objectId");
	    		String relId = (String)requestMap.get("relId");

	    		HashMap argsMap = new HashMap(6);

	    		HashMap paramMap = new HashMap(6);
	    		paramMap.put("objectId", objectId);
	    		paramMap.put("relId", relId);
	    		paramMap.put("languageStr",languageStr);

	    		argsMap.put("requestMap", requestMap);
	    		argsMap.put("paramMap", paramMap);
	    		argsMap.put("fieldMap", cAttrMap);
	    		argsMap.put("maxCols",new Integer(1));

	    		// end JPO Details

					try
					{
				  		classficationAttributes = (StringList) JPO.invoke(context,jpoName,null,methodName,JPO.packArgs(argsMap),StringList.class);
				  		if(classficationAttributes == null)
				  		{
				  			classficationAttributes = new StringList();
				  		}
					}
					catch(MatrixException e){
				  		classficationAttributes = new StringList();
					}
	    	}
			return classficationAttributes;
	}
    /**
     * Adds appropriate Common field info for a single dynamic attribute field.
     *
     * @param context - the eMatrix <code>Context</code> object
     * @param attrMap - java Map of attributes with info like Mapped type, choices, multiline settings
     * @param formAttribs - attributes already found on the form
     * @param fieldMap - Map - field information and individual column setttings for dynamic attribute field
     * @param isEditFields - boolean telling whether the form will have edit fields or non-edit
     * @param languageStr - language of the request
     * @return MapList of the built fields
     * @exception FrameworkException if the operation fails
     */
		public MapList getDynamicAttributes(Context context,
      Map attrMap,StringList formAttribs, HashMap fieldMap,boolean isEditFields,String languageStr)
    throws FrameworkException	{

			// Maps the flag to Edit or View. Create is never produced here.
			String mode="";
			if(isEditFields) 
			{
				mode="Edit";
			}
			else
			{
				mode="View";
			}
    	return getDynamicAttributes(context,attrMap,formAttribs,fieldMap, mode,languageStr);
    }
    

	 public MapList getDynamicAttributes(Context context,
		      Map attrMap,StringList formAttribs, HashMap fieldMap,String mode,String languageStr)
		    throws FrameworkException
		    {

        MapList myMapList = new MapList();
        // to hold field addittion settings
        String category = getSetting(fieldMap,"Category");
        String columnCount = getSetting(fieldMap,"Column Count");
        String suiteKey = getSetting(fieldMap,"Registered Suite");
        String groupHeader = getValue(fieldMap,"label");

        // to hold exclude info
        String delimiter = getSetting(fieldMap,"Delimiter");
        // A missing Delimiter setting defaults to a comma for the exclude list.
        if(delimiter.length() == 0)
        delimiter = ",";

        try {
        		// use the exclude list that belongs to the mode
        		String exclude = "";
        		// Each mode has its own exclude setting, and mode names match case-insensitively.
        		// Other modes exclude nothing.
        		if ("Edit".equalsIgnoreCase(mode))
        		{
        			exclude = getSetting(fieldMap,"Edit Exclude");
        		}
        		else if ("View".equalsIgnoreCase(mode))
        		{
        			exclude = getSetting(fieldMap,"View Exclude");
        		}
        		else if ("Create".equalsIgnoreCase(mode))
        		{
        			exclude = getSetting(fieldMap,"Create Exclude");
        		}

        		StringList excludeList = null;
        		excludeList = FrameworkUtil.split(exclude,delimiter);
        		if(excludeList != null && excludeList.size()>0){
        			excludeList = trimListValues(excludeList);
        		}
		String attributeAlias = "";
                String value1 = "";
                String type1 = "";
                String mode1 = "";
                int ij = 0 ;
                Object ob = null ; 
                Object ob1 = null; 
                Object ob2 = null;
                Iterator keyIterator = attrMap.keySet().iterator();
                int reduntantAttribCtr = 0;

                // build default values
        while(keyIterator.hasNext())
        {
				    HashMap individualFieldMap = new HashMap();
				    int reduntantAttribNamesCount = 0;
				    String reduntantAttribNamesCountStr = "1";
                                    String multiEdit="false";
				    String attrName = (String)keyIterator.next();
                    attributeAlias = attrName;
                    HashMap individualAttributeMap = (HashMap)attrMap.get(attrName);
				    // type setting
                    String fieldType = getValue(individualAttributeMap,"type");
		                    StringList choices = (StringList)individualAttributeMap.get("choices");
				    // multiline Settings
		                    String multiline = getValue(individualAttributeMap,"multiline");
		                    String expression_jsp = "attribute[" + attrName + "].value";
		                    // Attributes the form already binds through an attribute[...]
		                    // expression are skipped, so they are not shown twice.
		                    boolean isFormAttr = isFormElement(attrName,formAttribs);
				    // Category
		                    String aliasName = FrameworkUtil.getAliasForAdmin(context, "attribute", attrName, true);
		                    String propertyValue = getPropertyValue(context,attrName,"uiform_Category"); // e.g "VA" or "VA,EBOM"
		                    StringList categoryList = FrameworkUtil.split(propertyValue,",");
				    if(categoryList != null && categoryList.size()>0){
				    	categoryList = trimListValues(categoryList);
				    }
		                    // the attribute is added to the list of fields only if it is not a customer attribute,
				    // not already on the form, in the category (if one is set) and not excluded
				    if (!isCustomerAttribute(context,attrName) && !isFormAttr
				            && (category.length() <= 0 || categoryList.contains(category))
				            && !excludeList.contains(aliasName)){
				                	// count how often the attribute has been added
				                	if(htReduntantAttribNames.containsKey(attrName)){
				                    		reduntantAttribNamesCountStr = (String)htReduntantAttribNames.get(attrName);
				                        	reduntantAttribNamesCount = Integer.parseInt(reduntantAttribNamesCountStr);
				                        	reduntantAttribNamesCount++;
				                        	reduntantAttribNamesCountStr = reduntantAttribNamesCount + "";
				                    	}
				                    	htReduntantAttribNames.put(attrName,reduntantAttribNamesCountStr);
				                		// set the Field size and Field type
					                setFieldSettings(individualFieldMap,fieldType,choices,multiline,mode,languageStr,aliasName);
				                		modifySetting(individualFieldMap,"Editable", "true");
					                individualFieldMap.put("expression_businessobject", expression_jsp);
 						            individualFieldMap.put("AssociatedWithUOM",UOMUtil.isAssociatedWithDimension(context,attrName)+"");
                            									individualFieldMap.put("DB Unit",UOMUtil.getSystemunit(context,null,attrName,null));
                                                    individualFieldMap.put("DB UnitList",UOMUtil.getDimensionUnits(context,attrName));
					                individualFieldMap.put("DynamicAttribute","true");
					                individualFieldMap.put("label", i18nNow.getAttributeI18NString(attributeAlias,languageStr));
					                // The field name is the schema attribute name. Repeats get a
					                // DA<n>_ prefix later in updateFieldNames.
					                individualFieldMap.put("name", attributeAlias);
                    									myMapList.add(individualFieldMap);
				    }
                }
            }
            catch(Exception  e){
            // Every failure while building is rethrown as FrameworkException, and only
            // e.toString() is carried into the message.
            throw new FrameworkException ("Error while building dynamic attribute fields - "+e.toString());
                }
        
    	// Fields are ordered by localized label as Strings, not by the order of the attribute map.
    	myMapList.sort("label","ascending","String");
        MapList groupedFieldMapList = new MapList();
        try
        {
		    // An empty, non-numeric or non-positive count, or 1, turns grouping off. This also
		    // means addGroupNames always gets at least 2 columns, so its modulo never divides by
		    // zero.
		    int colCount = Integer.parseInt(columnCount);
		    if(colCount <= 1)
		    {
			    columnCount = null;
		    }
        }
        catch(Exception  e)
        {
            columnCount = null;
        }
        // add the section header
        if(groupHeader.length() > 0 && !"(Untitled)".equals(groupHeader) && myMapList.size() != 0)
        {
        		groupedFieldMapList.add(addSectionHeader(suiteKey,groupHeader,"1"));
        }
        // Add the group details
        if(columnCount != null && myMapList.size() > 1 && !"Create".equalsIgnoreCase(mode))
        {
			groupedFieldMapList.addAll(addGroupHeader(myMapList,columnCount));
        }
        else if(columnCount != null && myMapList.size() > 1 && "Create".equalsIgnoreCase(mode))
        {
			// grouping the dynamic attributes for the create page
			groupedFieldMapList.addAll(addGroupNames(myMapList,columnCount));
        }
        else
        {
			groupedFieldMapList.addAll(myMapList);
        }
        return groupedFieldMapList;

    }

};
