/*
 * Builds the values for every column of a table in one batch when the show-access feature is on,
 * and skips or blanks objects the user cannot read. A first pass over the rows gathers business
 * object and relationship selectables from the column settings. It then fetches them with bulk
 * database reads and marks or drops rows by read access. A second pass calls the configured JPO
 * programs for style, file, program, image and checkbox columns, then fills in alternate OIDs and
 * type icons. A leading root-node row is handled in its own pass, and its values are prepended to
 * each column's results so that index 0 matches the root once it is put back into the list. The
 * result map holds one array per column kind, indexed like `columns`, plus the merged select lists
 * and the access-refined object list.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.UOMUtil;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelectList;
import matrix.util.StringList;

/**
 * Table component whose method below gathers column values while honouring each object's read
 * access, using the setting and access helpers of UIComponent.
 */
public class UITableCommon extends UIComponent
{

    /**
     * Expects each column to be a HashMap of settings and each row to be a Map with "id", and
     * optionally "id[connection]" and "Root Node". It changes its inputs as it goes: requestMap
     * gets editTableMode, column maps get UOM and RTE keys, rows get objReadAccess and "Alternate
     * OID", and objectList can lose rows. doProgram marks edit mode. It also adds the edit access
     * mask selects and lets unreadable rows be dropped from flat tables.
     */
    public HashMap getColumnValuesMapWithAccess(Context context, MapList columns, MapList objectList, HashMap requestMap, boolean doProgram)
    throws FrameworkException
    {
        // With show-access off, the plain variant does all the work; past this return,
        // isShowAccessEnabled has already answered true once.
        if(!isShowAccessEnabled(context)){
            return getColumnValuesMap(context, columns, objectList, requestMap, doProgram);
        }
        HashMap columnValuesMap = new HashMap();
        // Every later put into requestMap, such as editTableMode, goes to the map returned here
        // and is what the JPOs receive as paramList.
        requestMap = getRequestMap(requestMap);
        // Starts as the caller's list, so it is returned unchanged when object-based access
        // filtering never runs. This includes an empty list or a table that is not object based.
        MapList refinedObjectList = objectList;
        
        // Used only when filtering by read access: in a flat table in edit mode, unreadable rows
        // are removed instead of kept.
        boolean isFlatTable = "flatTable".equalsIgnoreCase((String)requestMap.get("uiType"));
        
        
        // Vectors used to store the column values used to retrieve from
        // either program columns or direct business object,
        // relationship, and icon columns
        Vector[] programValues = new Vector[columns.size()];
        // Slot k of each array belongs to column k. A slot stays null when column k is of another
        // type or is left out of a CSV or Text export.
        Vector[] imageValues = new Vector[columns.size()];
        Vector[] checkboxValues = new Vector[columns.size()];
        Vector[] fileValues = new Vector[columns.size()];
        Vector[] styleCellValues = new Vector[columns.size()];
        Vector[] styleColumnValues = new Vector[columns.size()];
        // One MapList of type icon data per column, filled only for columns that show the type
        // icon or an alternate icon.
        MapList[] typeIcons = new MapList[columns.size()];
        // Lists ending in 1 hold data for the ordinary rows and those ending in 2 hold data for
        // the root row. After the first loop they are merged with the root element at index 0.
        RelationshipWithSelectList relWithSelList1 = null;
        BusinessObjectWithSelectList busWithSelList1 = null;
        RelationshipWithSelectList relWithSelList2 = null;
        BusinessObjectWithSelectList busWithSelList2 = null;
        // Maps a row index, as a string, to its connection id, or to "BLANK" when the row has
        // none. It is used to pad the relationship results back into row order.
        HashMap connectionIndexMap = new HashMap();		
        
        String lang = (String)requestMap.get("languageStr");
 
        // Uses the first row's id before the root row is split off, so with a root node it is the
        // root's id. With no rows it passes "".
        boolean objectBased = isObjectBased(context, (Map)requestMap, objectList.size()>0?(String) ((Map) objectList.get(0)).get("id"):"");
        
        String access = UINavigatorUtil.getI18nString("emxFramework.Access.NoAccess","emxFrameworkStringResource", lang);
        try
        {
            int i = 0;
            StringList busSelects = new StringList();
            StringList relSelects = new StringList();
            // set edit mode flag for the JPO calls
            requestMap.put("editTableMode", doProgram ? "true" : "false");

            // assemble request map arguments for the JPO calls
            HashMap jpoRequestMap = new HashMap(3);
            // This one map is reused for every JPO call. Its objectList, columnMap, format and
            // href entries are overwritten before each call, so the order of those puts decides
            // what a program sees.
            jpoRequestMap.put("paramList", requestMap);

            // Normalised to "" so the CSV and Text comparisons below need no null check.
            String exportFormat = (String) requestMap.get("exportFormat");
            if (exportFormat == null)
                exportFormat = "";

            // Set to 1 when the first row is flagged as the root node, meaning the list mixes a
            // root with its children.
            int multipleLevelList = 0;
            MapList mlRootLevel = new MapList(1);
            if (objectList.size() > 0 )
            {
                // Compared with "true" ignoring case; a missing key counts as false.
                String rootLevelField = (String)((Map)objectList.get(0)).get("Root Node");
                multipleLevelList = (rootLevelField != null && "true".equalsIgnoreCase(rootLevelField))? 1 : 0 ;
            }
            int multipleLevelObjCount = 0;
            Map rootLevel=null;
            if (multipleLevelList == 1)
            {
                // The root is removed from the caller's list and a shallow copy goes into
                // mlRootLevel. The original map is reinserted at index 0 once both passes finish.
                rootLevel = (Map)objectList.remove(0);
                mlRootLevel.add(new HashMap(rootLevel));
                multipleLevelObjCount++;
                
            } 
            // Counts the passes: one for the root if present, plus one if other rows remain. An
            // empty list with no root gives zero passes and leaves every array null.
            if(objectList.size() > 0){
                multipleLevelObjCount++ ;
            }
            
            // Both passes share busSelects, relSelects and connectionIndexMap, so selects gathered
            // in the first pass are reused when the root pass fetches its data.
            for (int m=0;m<multipleLevelObjCount;m++)
            {
                boolean onRootlevel = false;
                
                MapList ml =  new MapList();
                

                // Chooses the rows for pass m. With a root and three children the count is 2: pass
                // 0 handles the children and pass 1 the root. With only a root the count is 1, so
                // pass 0 handles the root. With no root, pass 0 handles the whole list.
                if( ( m == 0 )  && ( multipleLevelObjCount ==2 ||(multipleLevelObjCount==1 && multipleLevelList==0))){
                	ml = objectList;
                }else{
                	ml = mlRootLevel;
                    onRootlevel = true;
                    String rootReadAccess = (String)((Map)mlRootLevel.get(0)).get("objReadAccess");
                }
                

                // collect the business object and relationship selectables
                // needed by the columns
                for (int k = 0; k < columns.size(); k++)
                {
                    // Column maps are changed in place below, such as the UOM and RTE keys, so
                    // later code and the caller see those added settings.
                    HashMap columnMap = (HashMap) columns.get(k);
                    String colType = getSetting(columnMap, "Column Type");

                    // On the root pass a column that fails gets placeholder values instead of
                    // aborting. On any other pass the failure is rethrown.
                    try
                    {
                        // get the field type of the column
                        String fieldType = getSetting(columnMap, "Field Type");
                        // get column specific settings
                        String imageSize = getSetting(columnMap, "Image Size");

                        int findex = -1;

                        // get values of various columns types
                        if (colType.equals("program"))
                        {
                            // Program columns fetch nothing themselves; only their alternate OID
                            // and type expressions are added. Like everywhere below, this is
                            // skipped for dimension-linked columns unless they are alphanumeric.
                            String objColumnAlternateOIDExpression = getSetting(columnMap, "Alternate OID expression");
                            String objColumnAlternateTypeExpression = getSetting(columnMap, "Alternate Type expression");
                            
                            if (objColumnAlternateOIDExpression.length() > 0) {
                                if (!isAssociatedWithDimension(columnMap) || isAlphanumericField(columnMap)) {
										busSelects.addElement(objColumnAlternateOIDExpression);	                                
                                }
                            }
                            if (objColumnAlternateTypeExpression.length() > 0) {
                            	if (!isAssociatedWithDimension(columnMap) || isAlphanumericField(columnMap)) {
										busSelects.addElement(objColumnAlternateTypeExpression);   	                            	
                                }
                            }
                            	
                        } else if (colType.equals("businessobject"))
                        {
                            // Limited to pass 0 because busSelects outlives the pass. The root
                            // pass then reuses these selects, while a root-only table still
                            // gathers them, since its root pass is pass 0.
                            if (m == 0)
                            {
                                String selectable = getBusinessObjectSelect(columnMap);
                                String suffix = "";

                                busSelects.addElement(selectable);
                                // Dimension-linked numeric columns need extra selects so the value
                                // can be formatted in the user's unit of measure. The chosen
                                // select is recorded on the column map for later formatting.
                                if( isAssociatedWithDimension(columnMap) && !isAlphanumericField(columnMap) ) {
                                    //Process the columns associated with dimension using format
                                    //Also cater for expressions with .value or .unformattedvalue
                                    String attrName = UOMUtil.getAttrNameFromSelect(selectable);
                                    boolean hasValue = UOMUtil.isSimpleAttributeExpression(selectable);
                                    // For a simple attribute expression the entered value is
                                    // always fetched as a string. For example, attribute Weight
                                    // gives attribute[Weight].inputvalue.tostring.
                                    if(hasValue){
                                        String preference = PersonUtil.getUnitOfMeasure(context);
                                        String inputSelect = "attribute[" + attrName + "].inputvalue.tostring";
                                        columnMap.put("UOM Input Select",inputSelect );
                                        busSelects.addElement(inputSelect);
                                        // A unit preference that is set and not "As Entered" adds
                                        // a system-value select. For example, Weight with
                                        // preference " KG" gives
                                        // attribute[Weight].inputvalue.systemvalue[kg].tostring.
                                        if(null !=preference && !"As Entered".equalsIgnoreCase(preference) && !"".equals(preference)){
                                            //There is unit of measure defined for user and we need to retrieve the system value with that format.
                                            String systemSelect = "attribute[" + attrName + "].inputvalue.systemvalue[" + preference.toLowerCase().trim() + "].tostring";
                                            columnMap.put("UOM System Select",systemSelect );
                                            busSelects.addElement(systemSelect) ;
                                        }
                                    }else{
                                        String dbSelect = "attribute[" + attrName + "]";
                                        // Reuses the ".value" form when that select is already
                                        // queued, so both spellings of the same attribute are not
                                        // requested.
                                        if(busSelects.contains(dbSelect+".value")){
                                            dbSelect += ".value";
                                        }
                                        columnMap.put("UOM Db Select",dbSelect );
                                        busSelects.addElement(dbSelect) ;
                                    }
                                }
                                // Attribute fields also fetch the attribute's data type. For
                                // example, "attribute[Weight].value" is cut to "attribute[Weight]"
                                // and ".type.name" is appended.
                                if (fieldType != null && "attribute".equalsIgnoreCase(fieldType))
                                {
                                	int attrIndex = selectable.indexOf("attribute[");
                                	if(attrIndex >= 0){
                                		int attrEnd = selectable.indexOf("]", attrIndex);
                                		busSelects.addElement(selectable.substring(attrIndex,attrEnd+1) +".type.name");
                                	}
                                }

                                String objColumnAlternateOIDExpression = getSetting(columnMap, "Alternate OID expression");
                                String objColumnAlternateTypeExpression = getSetting(columnMap, "Alternate Type expression");
                                if (objColumnAlternateOIDExpression.length() > 0){
                                	if (!isAssociatedWithDimension(columnMap) || isAlphanumericField(columnMap)) {
	                                    busSelects.addElement(objColumnAlternateOIDExpression);
                                	}
                                }
                                if (objColumnAlternateTypeExpression.length() > 0) {
                                	if (!isAssociatedWithDimension(columnMap) || isAlphanumericField(columnMap)) {
                                		busSelects.addElement(objColumnAlternateTypeExpression);
                                	}
                                }
                                
                                 // State columns need the policy to resolve state names. They use
                                 // the alternate policy expression when given, otherwise "policy",
                                 // which is added only once.
                                 if ("State".equals(getSetting(columnMap, "Admin Type"))){
                                   String objColumnPolicyExpression = getSetting(columnMap, "Alternate Policy expression");
                                   if(objColumnPolicyExpression.length() > 0){
                                		if(!isAssociatedWithDimension(columnMap) || isAlphanumericField(columnMap)) {
	                                	    busSelects.addElement(objColumnPolicyExpression);
                                		}
                                    } else if (!busSelects.contains("policy")){
						   	            busSelects.addElement("policy");
                                    }
                                }
                                
                                // Currency-formatted columns also fetch their currency and
                                // effective date expressions, each added once.
                                if (imageSize.equalsIgnoreCase("currency"))
                                {
                                    String currencyExpression,effectiveDateExpression;
                                    currencyExpression =  getSetting(columnMap, "Currency Expression");
                                    effectiveDateExpression =  getSetting(columnMap, "Effective Date Expression");
                                    if(!busSelects.contains(currencyExpression))
                                    busSelects.addElement(currencyExpression);
                                    if(!busSelects.contains(effectiveDateExpression))
                                    busSelects.addElement(effectiveDateExpression);
                                 }
                         
                            }
                        } else if (colType.equals("relationship"))
                        {
                            // Same pass-0 restriction as business object columns, since relSelects
                            // also persists across passes.
                            if (m == 0)
                            {
                                // get the relationship name and key col
                                // for
                                // this column

                                String selectable = getRelationshipSelect(columnMap);
                                
                                String attrName = UOMUtil.getAttrNameFromSelect(selectable);
                                String suffix = "";

                                relSelects.addElement(selectable);
                                if( isAssociatedWithDimension(columnMap) && !isAlphanumericField(columnMap) ) {
                                    //Process the columns associated with dimension using format
                                    //Also cater for expressions with .value or .unformattedvalue
                                    boolean hasValue = UOMUtil.isSimpleAttributeExpression(selectable);
                                    if(hasValue){
                                        String preference = PersonUtil.getUnitOfMeasure(context);
                                        String inputSelect = "attribute[" + attrName + "].inputvalue.tostring";
                                        columnMap.put("UOM Input Select",inputSelect );
                                        relSelects.addElement(inputSelect);
                                        if(null !=preference && !"As Entered".equalsIgnoreCase(preference) && !"".equals(preference)){
                                            //There is unit of measure defined for user and we need to retrieve the system value with that format.
                                            String systemSelect = "attribute[" + attrName + "].inputvalue.systemvalue[" + preference.toLowerCase().trim() + "].tostring";
                                            columnMap.put("UOM System Select",systemSelect );
                                            relSelects.addElement(systemSelect) ;
                                        }
                                    }else{
                                        String dbSelect = "attribute[" + attrName + "]";
                                        // Tests the business-object select list for the ".value"
                                        // form, as in the business object branch, but adds the
                                        // result to relSelects.
                                        if(busSelects.contains(dbSelect+".value")){
                                            dbSelect += ".value";
                                        }
                                        columnMap.put("UOM Db Select",dbSelect );
                                        relSelects.addElement(dbSelect) ;
                                    }

                                 }
                                // Same ".type.name" derivation as for business object columns,
                                // applied to the relationship select.
                                if (fieldType != null && "attribute".equalsIgnoreCase(fieldType))
                                {
                                	int attrIndex = selectable.indexOf("attribute[");
                                	if(attrIndex >= 0){
                                		int attrEnd = selectable.indexOf("]", attrIndex);
                                		relSelects.addElement(selectable.substring(attrIndex,attrEnd+1)+".type.name");
                                	}
                                }
                            }
                        } else if (colType.equals("icon"))
                        {
                            // get the name of the icon column
                            String selectable = getBusinessObjectSelect(columnMap);

                            // Icon columns may have no selectable; an empty one is not queued.
                            if (selectable != null && !selectable.equals("")){
								busSelects.addElement(selectable);
                            }
							
                            String objColumnAlternateOIDExpression = getSetting(columnMap, "Alternate OID expression");
                            String objColumnAlternateTypeExpression = getSetting(columnMap, "Alternate Type expression");
                            if (objColumnAlternateOIDExpression.length() > 0){
                            	if (!isAssociatedWithDimension(columnMap)|| isAlphanumericField(columnMap)) {
	                                busSelects.addElement(objColumnAlternateOIDExpression);
                            	}
							}
							
                            if (objColumnAlternateTypeExpression.length() > 0){
                            	if (!isAssociatedWithDimension(columnMap) || isAlphanumericField(columnMap)) {
                                busSelects.addElement(objColumnAlternateTypeExpression);
                            	}
							}
                        }
                        

                        // get edit mode access mask if this is
                        // performing editing and read-only access
                        // has not been already requested
                        if (m == 0 && doProgram)
                        {
                            // Only in edit mode and on pass 0 are the edit access masks turned
                            // into access selects, so each check is fetched once per object.
                            String accessMask = getSetting(columnMap, "Edit Access Mask");

                            // append each access query to the
                            // business object query list
                            // if it is not already included
                            if (accessMask != null)
                            {
                                // Splits the mask on commas and trims each token. For example,
                                // "modify, delete" adds current.access[modify] and
                                // current.access[delete], skipping any already queued.
                                StringTokenizer accessTokens = new StringTokenizer(accessMask, ",");
                                String temp = "";

                                while (accessTokens.hasMoreTokens())
                                {
                                    temp = "current.access[" + accessTokens.nextToken().trim() + "]";
                                    if (!busSelects.contains(temp))
                                    {
                                        busSelects.addElement(temp);
                                    }
                                }
                            }
                        }

                    } catch (Exception e)
                    {
                        // Placeholders are inserted at index 0 so the root's slot still lines up
                        // in front of the children's values for that column.
                        if (onRootlevel == true)
                        {
                        	
                            Vector v1 = new Vector(1);
                            v1.add("");
                             
                        MapList strlist = new MapList(1);
                        strlist.add("");
                        
                        // Each typed array gets a new one-element vector when empty; otherwise a
                        // blank is put in front.
                        if (colType.equalsIgnoreCase("File")){
                            if(fileValues[k]==null){
                                fileValues[k]= v1;
                            } else {
                                fileValues[k].add(0,"");
                            }
                        } else if(colType.equals("program") || colType.equals("programHTMLOutput")){
                            if(programValues[k]==null){
                                programValues[k] = v1;
                            }else {
                                programValues[k].add(0,"");
                            }
                        } else if (colType.equalsIgnoreCase("Image")){
                            if(imageValues[k]==null){
                                imageValues[k] = v1;
                            }else{
                                imageValues[k].add(0,"");
                            }
                        } else if (colType.equals("checkbox")){
                                // Checkbox placeholders are "false" rather than "", so the root
                                // row's box is unchecked.
                                v1.clear();
                                v1.add("false");
                                if (checkboxValues[k]==null){
                                    checkboxValues[k] = v1;
                                } else {
                                    checkboxValues[k].add(0,"false");
                                }
                             }
                     
                            // get the setting to show the type
                            // icon
                            String showTypeIcon = getSetting(columnMap, "Show Type Icon");

                            // get the setting to show the alternate
                            // icon
                            String showAlternateIcon = getSetting(columnMap, "Show Alternate Icon");

                            // get the program name for the
                            // alternate type icon
                            String typeIconProgram = getSetting(columnMap, "Type Icon Program");

                            // get the function name for the
                            // alternate type icon
                            String typeIconFunction = getSetting(columnMap, "Type Icon Function");

                        // A type icon placeholder is added only when the column would show an
                        // icon: type icons on, or alternate icons on with both program and
                        // function set.
                        if ((showTypeIcon.equalsIgnoreCase("true")) || ((showAlternateIcon.equalsIgnoreCase("true")) && (typeIconProgram.length() > 0) && (typeIconFunction.length() > 0)))
                        {
                            if(typeIcons[k]==null){
                                typeIcons[k]=strlist;
                            }  else  {
                                typeIcons[k].add(0,"");
                            }
                         }

                       } else
                       {
                            // Failures outside the root pass stop the whole build.
                            throw new FrameworkException(e.toString());
                        }
                    }
                }

                // make sure that the busSelect contains type if one of
                // them is business object based.
                if (busSelects.size() > 0 && !busSelects.contains("type"))
                {
                    // Added whenever other business object data is requested, so each fetched
                    // object carries its type.
                    busSelects.addElement("type");
                }
                // get business object values for all objects in one call
                if (busSelects.size() > 0)
                {
                    // if any business object or relationships where
                    // fields are present, create package
                    // of objects to retrieve

                    String[] objectIds = new String[ml.size()];
                    // IDs follow the row order of ml, so result element l belongs to row l. Stale
                    // "Alternate OID" entries are cleared and set again in the last column loop.
                    for (int l = 0; l < ml.size(); l++)
                    {
                        Map m1 = (Map) ml.get(l);
                        objectIds[l] = (String) m1.get("id");
                        if(m1.containsKey("Alternate OID"))
                        {
                        	m1.remove("Alternate OID");
                        }                    
                    }

                    String idName = "";
                    String cTVName = "";
                    String rowexpand="";

                    HashMap requestValues = new HashMap();

                    // Rich-text detection reads all attributes of the first row only and uses the
                    // result for every row in this pass.
                    if (ml.size() > 0) {
                        String obijd = (String) ((Map) ml.get(0)).get("id");
                        HashMap UIForm = new HashMap();
                        try {
                            // Any failure leaves UIForm empty. The RTE selects are still queued,
                            // but no column is marked as an RTE field.
                            UIForm = (HashMap) FrameworkUtil.toMap(context, new DomainObject(obijd).getAttributes(context,true).getAttributes());
                        } catch (Exception ex1) {
                        }

                        for (int l=0; l< columns.size(); l++) {
                            HashMap columnMap = (HashMap)columns.get(l);
                            String colType = getSetting(columnMap,"Column Type");

                            if (colType.equals("businessobject")) {
                                String selectableAtt = getBusinessObjectSelect(columnMap);
                                String selectable = "";
                                if ("textarea".equals(getSetting(columnMap,"Input Type"))) {
                                    if (selectableAtt.equals("description")) {
                                        // Description has no attribute of its own, so its
                                        // rich-text copy is read from the description_RTE
                                        // attribute. The column is flagged only if that attribute
                                        // exists on the first object.
                                        String attTEMP = "attribute[description_RTE].value";
                                        busSelects.addElement(attTEMP);
                                        if (UIForm.containsKey("description_RTE")) {
                                            columnMap.put("RTE Expression", attTEMP);
                                            columnMap.put("isRTEField", "true");
                                        }
                                    } else if(!"empty".equalsIgnoreCase(selectableAtt)){
                                        // For other textarea columns the RTE select comes from
                                        // getRTESelect. The column is flagged when the first
                                        // object has an attribute named after the column's
                                        // attribute with "_RTE" appended.
                                        selectable = getRTESelect(context,selectableAtt);
                                        try {
											String rteField = UOMUtil.getAttrNameFromSelect(selectableAtt);
                                            if (UIForm.containsKey(rteField + "_RTE")) {
                                                columnMap.put("isRTEField", "true");
                                                columnMap.put("RTE Expression", selectable);
                                            }
                                        } catch (Exception ex) {
                                            }
                                        busSelects.addElement(selectable);
                                    }
                                }
                            }
                        }
                    }


                    // Read access is fetched with the same call so each row can be marked or
                    // filtered below.
                    if( objectBased && isShowAccessEnabled(context) ){
                        busSelects.add("current.access[read]");
                    }

                    // Root data is kept apart so it can later be placed at index 0 of the merged
                    // list.
                    if(!onRootlevel) {
                        busWithSelList1 = BusinessObject.getSelectBusinessObjectData(context, objectIds, busSelects);
                    } else {
                        busWithSelList2 = BusinessObject.getSelectBusinessObjectData(context, objectIds, busSelects);
                    }
                }

                if (objectBased && isShowAccessEnabled(context)){
                    
                    // With no selects at all the fetch above never ran, so a read-access-only
                    // fetch is made here to have something to check.
                    if( busSelects.size() <= 0 ) {
                        String[] objectIds = new String[ml.size()];
                        for (int l = 0; l < ml.size(); l++){
                            objectIds[l] = (String) ((Map) ml.get(l)).get("id");
                        }
                        busSelects.add("current.access[read]");

                        if(!onRootlevel) {
                            busWithSelList1 = BusinessObject.getSelectBusinessObjectData(context, objectIds, busSelects);
                        } else {
                            busWithSelList2 = BusinessObject.getSelectBusinessObjectData(context, objectIds, busSelects);
                        }
                    }
                    
                    // Walks the fetched objects and the rows side by side, relying on both being
                    // in the same order.
                    Iterator busItr = ((!onRootlevel)?busWithSelList1.iterator():busWithSelList2.iterator());
                    Iterator mlItr  = ml.iterator();
                    
                    
                    while(busItr.hasNext()){
                    	BusinessObjectWithSelect busObject = (BusinessObjectWithSelect)busItr.next();
                    	Map mapObject = (Map)mlItr.next();
                        String readAccess = busObject.getSelectData("current.access[read]");
                        // A row is dropped only when three things hold together: the table is
                        // flat, it is in edit mode, and read access is not "TRUE". In every other
                        // case it is kept and tagged with objReadAccess.
                        if( "TRUE".equals(readAccess) || !isFlatTable || !doProgram ){
                            mapObject.put("objReadAccess", readAccess);
                        }else{
                        	// Removing from both lists keeps them aligned. On the non-root pass ml
                        	// is the caller's objectList, so the row is gone from the caller's
                        	// list too.
                        	busItr.remove();
                            mlItr.remove();
                            continue;
                        }
                    }
                }

                // get relationship values for all connections in one call
                if (relSelects.size() > 0)
                {
                    // if any business object or relationships where
                    // fields are present, create package
                    // of objects to retrieve
                    Vector newVector = new Vector();

                    // Rows without a connection are noted by index and left out of the fetch, so
                    // the relationship results must be padded afterwards.
                    for (int l = 0; l < ml.size(); l++)
                    {
                        Map mapObject1 = (Map) ml.get(l);

                        String objectId = (String) mapObject1.get("id[connection]");
                        // Treats null, "" and the text "null" all as no connection.
                        if (objectId == null || "".equals(objectId) || "null".equals(objectId)) {
                            connectionIndexMap.put(String.valueOf(l), "BLANK");
                        	 } else {
                            newVector.add(objectId);
                            connectionIndexMap.put(String.valueOf(l), objectId);
                        }
                    }
               
                    String[] relIds = (String[]) newVector.toArray(new String[0]);
                    if(!onRootlevel){
                            relWithSelList1 = Relationship.getSelectRelationshipData(context, relIds, relSelects);
                            // Restores row order by inserting an empty Hashtable at each blank
                            // index in ascending order. For example, connections [r1, none, r2]
                            // fetch [d1, d2], which becomes [d1, {}, d2].
                            for (int l = 0; l < connectionIndexMap.size(); l++)
                            {
                                if ("BLANK".equals(connectionIndexMap.get(String.valueOf(l))))
                                {
                                    relWithSelList1.insertElementAt(new Hashtable(), l);
                                }
                            } 
                            relWithSelList2 = null;
                    } else {
                        // The root has one row. With no connection, a single empty Hashtable
                        // stands in so index 0 still exists after merging.
                        if(relIds.length > 0){
                                relWithSelList2 = Relationship.getSelectRelationshipData(context, relIds, relSelects);
                        } else {
                            Hashtable temp = new Hashtable();
                            relWithSelList2 = new RelationshipWithSelectList();
                                relWithSelList2.addElement(temp);
                        }
                    }
                }
            } 

                // Merges so the root's data sits at index 0 followed by the children, matching
                // objectList once the root is reinserted. If only one pass ran, that pass's list
                // is used as is.
                if (busWithSelList1 == null){
                    busWithSelList1 = busWithSelList2;
                }
                else if (busWithSelList2 != null) {
                    busWithSelList1.add(0 , busWithSelList2.getElement(0));
                }
             
                if (relWithSelList1 == null){
                    relWithSelList1 = relWithSelList2;
                }
                else if (relWithSelList2 != null){
                    relWithSelList1.add(0 , relWithSelList2.elementAt(0));
                }
            
            // Holds the children's readable rows while the root pass overwrites refinedObjectList;
            // they are appended after the root's at the end.
            MapList childRefinedList = null;
            // perform the queries to get values for each column
            // for each business object
            for (int m=0; m<multipleLevelObjCount; m++)
            {
                boolean onRootlevel  = false;

                MapList ml = new MapList();

                // Same pass-to-rows choice as the first loop, so pass m works on the same rows
                // whose data was fetched.
                if( ( m == 0 )  && ( multipleLevelObjCount ==2 ||(multipleLevelObjCount==1 && multipleLevelList==0) )){

               		ml = objectList;
                    
                }else{
                	ml = mlRootLevel;
                    onRootlevel  = true;
                }
               
                boolean hasAccess = false;
                boolean showAccessMessage = false;
                MapList refinedList = new MapList();
                // Without access filtering, JPOs run only when the pass has rows.
                hasAccess = ml.size()>0 ? true : false;
                
                jpoRequestMap.put("objectList", ml);
                
                // if show objects with access is true the get
                // objectlist with read access
                if(objectBased && UIComponent.isShowAccessEnabled(context)){
                    // When access filtering applies, JPOs get only the readable rows, but only
                    // when some rows were filtered out.
                    refinedList = getObjectWithReadAccess(context, ml);
                    
                    // For example, five rows with three readable: the flag is set, JPOs receive
                    // three rows, and hasAccess stays true. With none readable, hasAccess turns
                    // false and the access-gated JPOs are skipped.
                    showAccessMessage = refinedList.size()!=ml.size();
                    
                    if(showAccessMessage){
                    	jpoRequestMap.put("objectList", refinedList);
                    }
                    hasAccess = !showAccessMessage || (showAccessMessage && refinedList.size()>0) ? true : false;
                    
                    // On the root pass of a two-pass table, refinedObjectList still holds the
                    // children's readable rows from pass 0; they are set aside before being
                    // replaced.
                    if(onRootlevel && multipleLevelObjCount!=1){
                        childRefinedList = refinedObjectList;
                    }
                    refinedObjectList = refinedList;                    
                }
                
                
                for (int k = 0; k < columns.size(); k++)
                {

                    HashMap columnMap = (HashMap) columns.get(k);
                    String colType = getSetting(columnMap, "Column Type");

                    try
                    {
                        // get column specific settings
                        String imageSize = getSetting(columnMap, "Image Size");
                        // Dimension-linked numeric columns never get an image format; the blank
                        // value falls through to the default below.
                        if( isAssociatedWithDimension(columnMap) && !isAlphanumericField(columnMap)){
                            imageSize = ""; //To avoid image size format when any image field is using format
                        }
                        // Blank, null or the text "null" fall back to format_mxSmallImage, which
                        // is passed to JPOs as "format".
                        if ( imageSize == null || imageSize.equals("null") || imageSize.equals("") )
						{
							imageSize = "format_mxSmallImage";
						}
                        String fieldType = getSetting(columnMap, "Field Type");

                        // perform the actions necessary for this
                        // column
                        if (exportFormat.equals("CSV") || exportFormat.equals("Text"))
                        {
                            // process excluded columns for text
                            // export
                            if (!isColumnExport(columnMap))
                                continue;
                        }

                        // pack request values
                        jpoRequestMap.put("columnMap", columnMap);
                        // Columns left out of a CSV or Text export never get here, so their slots
                        // in every value array stay null.
                        jpoRequestMap.put("format", imageSize);
                        // The column's href is resolved against its registered suite before being
                        // passed to the JPOs.
                        jpoRequestMap.put("href", UINavigatorUtil.parseHREF(getHRef(columnMap),getSetting(columnMap, "Registered Suite")));

                        int findex = -1;

                        // The style column name is a per-column setting, so it is recorded once on
                        // pass 0 as a one-element list ("" when unset).
                        if (m == 0)
                        {
                            // get cstvStyle column
                            String cTVStyleColumn = getSetting(columnMap, "Style Column");
                            StringList sl1 = new StringList();
                            if (cTVStyleColumn != null)
                            {
                                sl1.add(0,cTVStyleColumn);
                            }else{
                                sl1.add(0,"");
                            }
                            ((Object[]) styleColumnValues)[k] = sl1;
                        }
                        // get column specific settings
                        String styleProgram = getSetting(columnMap, "Style Program");
                        String styleFunction = getSetting(columnMap, "Style Function");
                        StringList sl = new StringList();
                        
                        // The style program runs only when rows are accessible and both program
                        // and function are set. Otherwise sl stays an empty list.
                        if (hasAccess)
                        {
                            if ((styleProgram.length() > 0) && (styleFunction.length() > 0))
                            {
                                try
                                {
                                    // A "local:" prefix means a local JPO call; substring(6)
                                    // strips exactly the six characters of that prefix.
                                    if (styleProgram.startsWith("local:")) {
                                        sl = (StringList)JPO.invokeLocal(context, styleProgram.substring(6), null, styleFunction, JPO.packArgs(jpoRequestMap), StringList.class);
                                    } else {
                                        sl = (StringList)JPO.invoke(context, styleProgram, null, styleFunction, JPO.packArgs(jpoRequestMap), StringList.class);
                                    }
                                } catch (Throwable ex)
                                {
                                    throw new FrameworkException(ex.toString());
                                }
                            }
                        }
                       
                      // Root merge rule, used the same way for every value array: on the root pass
                      // of a two-pass table, the root's first value is put in front of the
                      // children's existing values. For example, children [a, b] and root [r] give
                      // [r, a, b]. If the children produced nothing, the root's result replaces
                      // the slot.
                      if(onRootlevel && multipleLevelObjCount!=1){
                            if (styleCellValues[k] != null && !styleCellValues[k].isEmpty()){
                                if (sl !=null){
                                   styleCellValues[k].add(0,sl.elementAt(0));
                                }else{
                                    styleCellValues[k].add(0,"");
                                }
                            } else {
                                ((Object[]) styleCellValues)[k] = sl;
                            }
						} else {
							((Object[]) styleCellValues)[k] = sl;
						}

                        // get the values depending on the column type
                        if (colType.equalsIgnoreCase("File")) {
                        
                        Vector value = null;
                        if (hasAccess) {
                            // File data is fetched only when rows are accessible; otherwise value
                            // stays null.
                            value = getQuickFileAccessData(context,jpoRequestMap);
                        }
                        if (showAccessMessage) {
                            // When rows were filtered out, a null result becomes an empty vector
                            // so the slot is not null.
                            value = value==null ? new Vector(ml.size()) : value;                           
                        }
                        if(onRootlevel && multipleLevelObjCount!=1) {
                            if( fileValues[k] != null && !fileValues[k].isEmpty() ){
                                if(value != null){
                                    fileValues[k].add(0,value.elementAt(0)); 
                                } else  {
                                    fileValues[k].add(0,"");
                                }
                            } else {
                                fileValues[k] = value;
                            }
                        } else {
                            fileValues[k] = value;
                        }

                        } else if (colType.equals("program") || colType.equals("programHTMLOutput")){
                        
                        // get program column to get the name
                        // of the JPO and function
                        String program = getSetting(columnMap, "program");
                        // The JPO name and function come from the "program" and "function"
                        // settings; when either is blank, blanks are produced instead.
                        String function = getSetting(columnMap, "function");
                        Vector returnValues = null;
                        // make sure JPO settings are valid
                        if ((program.length() > 0) && (function.length() > 0))
                        {
                            try
                            {
                                if ( hasAccess ) {
                                    if (program.startsWith("local:"))
                                    {
                                        returnValues = (Vector) JPO.invokeLocal(context, program.substring(6), null, function, JPO.packArgs(jpoRequestMap), Vector.class);
                                    } else {
                                        returnValues = (Vector) JPO.invoke(context, program, null, function, JPO.packArgs(jpoRequestMap), Vector.class);
                                    }
                                 }
                                 // Only "program" columns are normalised into
                                 // ActualValue/DisplayValue maps; "programHTMLOutput" results are
                                 // kept as returned.
                                 if( colType.equals("program")) {
                                    if(returnValues == null) {
                                        // When access filtering removed rows, the blank list is
                                        // sized to the readable rows that the JPO would have seen.
                                        // For example, five rows with three readable give three
                                        // blank maps.
                                        int accessListSize = showAccessMessage ? refinedObjectList.size() : ml.size();
                                        returnValues = new Vector(accessListSize);
                                        for (int i2 = 0; i2 < accessListSize; i2++)
                                        {
                                             if (colType.equals("program")){
                                             HashMap hmap = new HashMap();
                                             hmap.put("ActualValue","");
                                             hmap.put("DisplayValue","");
                                             returnValues.add(hmap);
                                             } else {
                                             returnValues.add("");
                                            }
                                        }
                                    }else {
                                        // Non-map entries are wrapped so every cell has both keys.
                                        // A null entry becomes "" and any other value is used as
                                        // both actual and display value.
                                        for (int iIndx = 0; iIndx < returnValues.size(); iIndx++)                                                                                                             {
                                            Object tempValue = returnValues.get(iIndx);
                                            if (!(tempValue instanceof HashMap))
                                            {
                                                HashMap tempMap = new HashMap();
                                                tempMap.put("ActualValue", tempValue == null ? "" : tempValue);
                                                tempMap.put("DisplayValue", tempValue == null ? "" : tempValue);
                                                returnValues.set(iIndx, tempMap);
                                            }
                                        }
                                    }
                                }
                            } catch (Throwable ex)
                            {
                                throw new FrameworkException(ex.toString());
                            }
                        }else {
                            // With no program configured, each row gets a blank: a map with empty
                            // keys for "program" columns and "" for HTML output columns.
                            int accessListSize = showAccessMessage ? refinedObjectList.size() : ml.size();
                                returnValues = new Vector(accessListSize);
                            for (int j = 0; j < accessListSize; j++)
                            {
                                                 if (colType.equals("program")){
                                                 HashMap tempMap = new HashMap();
                                                 tempMap.put("ActualValue","");
                                                 tempMap.put("DisplayValue","");
                                                 returnValues.add(tempMap);
                                                 } else {
                                                 returnValues.add("");
                                                 }
                                       }
                                }
                                                                              

                                if(onRootlevel && multipleLevelObjCount!=1){
                                    if (programValues[k] != null && !programValues[k].isEmpty()){
                                        if (returnValues !=null){
                                        programValues[k].add(0,returnValues.elementAt(0));

                                    } else {
                                        programValues[k].add(0,"");
                                    }
                                } else {
                                    programValues[k] = returnValues;
                                }
                                } else {
                                    programValues[k] = returnValues;
                                }


                        }else if (colType.equalsIgnoreCase("Image"))
                        {
                            
                            Vector value = null;
                            // Image cells are built only when rows are accessible and the suite
                            // named featureVersionCommonComponents is registered. Otherwise each
                            // row gets "".
                            boolean isCommonComponentsSuiteRegistered = FrameworkUtil.isSuiteRegistered(context,"featureVersionCommonComponents",false,null,null);
                            if(!hasAccess || !isCommonComponentsSuiteRegistered)
                            {
                                int accessListSize = showAccessMessage ? refinedObjectList.size() : ml.size();
                                value = new Vector(accessListSize);
                                for (int j = 0; j < accessListSize; j++)
                                {
                                    value.add(""); 
                                }
                            } else {
                                // Delegates the image HTML for the rows in jpoRequestMap to
                                // setImageManagerColumnHTML.
                                value = setImageManagerColumnHTML(context, jpoRequestMap, columnMap, value);
                                
                            }
                           

                        if(onRootlevel && multipleLevelObjCount!=1){
                        if (imageValues[k] != null && !imageValues[k].isEmpty()){
                            if (value !=null){
                                imageValues[k].add(0,value.elementAt(0));
                            }else {
                                imageValues[k].add(0,"");
                            }
                        } else{
                            imageValues[k] = value;
                        }
                    } else {
                        imageValues[k] = value;
                    }


                    } else if (colType.equals("checkbox"))
                    {
                        // get program column to get the name
                        // of the JPO and function
                        String program = getSetting(columnMap, "program");
                        String function = getSetting(columnMap, "function");
                        Vector returnValues = null;                            
                        // Checkbox programs are called through JPO.invoke even for a "local:"
                        // name, and they run whether or not hasAccess is set.
                        if (program.length() > 0 && function.length() > 0)
                        { 
                            try {
                                returnValues = (Vector) JPO.invoke(context, program, null, function, JPO.packArgs(jpoRequestMap), Vector.class);
                                        
                            } catch (Exception ex) {
                                throw new FrameworkException(ex.toString());
                            }
                        } else {
                            // With no program, every row's checkbox is enabled with "true".
                            int accessListSize = showAccessMessage ? refinedObjectList.size() : ml.size();
                            returnValues = new Vector(accessListSize);
                            for (int j = 0; j < accessListSize ; j++){
                                returnValues.add("true");
                            }
                        }
                        if(onRootlevel && multipleLevelObjCount!=1) {
                            if (checkboxValues[k] != null && !checkboxValues[k].isEmpty()){
                                if (returnValues != null){
                                    checkboxValues[k].add(0,returnValues.elementAt(0));
                                } else {
                                    checkboxValues[k].add(0,"");
                                }
                            } else {
                                checkboxValues[k] = returnValues;
                            }
                            } else {
                            checkboxValues[k] = returnValues;
                        }
                           }
                       }
                       catch (Exception e)
                       {
                        // Same placeholder rule as in the first loop: on the root pass a failing
                        // column gets blanks ("false" for checkboxes) put in front, while other
                        // passes rethrow.
                        if (onRootlevel == true)
                        {
                              Vector v1 = new Vector(1);
                              v1.add("");
                              
                            MapList strlist = new MapList(1);
                            strlist.add("");

                            
                            if (colType.equalsIgnoreCase("File")){
                                if(fileValues[k]==null){
                                    fileValues[k]= v1;
                                } else {
                                    fileValues[k].add(0,"");
                                }
                            } else if(colType.equals("program") || colType.equals("programHTMLOutput")){
                                if(programValues[k]==null){
                                    programValues[k] = v1;
                                }else {
                                    programValues[k].add(0,"");
                                }
                            } else if (colType.equalsIgnoreCase("Image")){
                                if(imageValues[k]==null){
                                    imageValues[k] = v1;
                                }else{
                                    imageValues[k].add(0,"");
                                }
                            } else if (colType.equals("checkbox")){
                                v1.clear();
                                v1.add("false");
                                if (checkboxValues[k]==null){
                                    checkboxValues[k] = v1;
                                } else {
                                    checkboxValues[k].add(0,"false");
                                }
                             }

                            String showTypeIcon = getSetting(columnMap, "Show Type Icon");

                            // get the setting to show the alternate
                            // icon
                            String showAlternateIcon = getSetting(columnMap, "Show Alternate Icon");

                            // get the program name for the
                            // alternate type icon
                            String typeIconProgram = getSetting(columnMap, "Type Icon Program");

                            // get the function name for the
                            // alternate type icon
                            String typeIconFunction = getSetting(columnMap, "Type Icon Function");

                        // A type icon placeholder is added only for columns that would show an
                        // icon.
                        if ((showTypeIcon.equalsIgnoreCase("true")) || ((showAlternateIcon.equalsIgnoreCase("true")) && (typeIconProgram.length() > 0) && (typeIconFunction.length() > 0)))
                        {
                            if(typeIcons[k]==null){
                                typeIcons[k]=strlist;
                            }  else  {
                                typeIcons[k].add(0,"");
                            }
                         }

                        } else
                        {
                            // Any column failure outside the root pass aborts the build.
                            throw new FrameworkException(e.toString());
                        }
                       }
                        }
                
                        // set the alternate OIDs and get the type icon
                        // values
                for (int k = 0; k < columns.size(); k++)
                {

                    HashMap columnMap = (HashMap) columns.get(k);
 

                        // get the setting to show the alternate icon
                        String showAlternateIcon = getSetting(columnMap, "Show Alternate Icon");

                        // get the setting to show the type icon
                        String showTypeIcon = getSetting(columnMap, "Show Type Icon");
                        String objColumnAlternateOIDExpression = getSetting(columnMap, "Alternate OID expression");
                        if(objColumnAlternateOIDExpression != null && objColumnAlternateOIDExpression.length() > 0)
                        {
						   // Copies each row's alternate OIDs from the fetched data into the row
						   // map under "Alternate OID", as a list (empty when the select returned
						   // nothing).
						   for(int i1=0; i1< ml.size();i1++){
						     BusinessObjectWithSelect busObjectWithSelect = null;
							 StringList slSelect=null;
								if(!onRootlevel){
                                    // In a two-pass table the merged list holds the root at index
                                    // 0, so child row i1 is read from element i1 + 1. For example,
                                    // children 0 to 2 map to elements 1 to 3.
                                    busObjectWithSelect = (BusinessObjectWithSelect)busWithSelList1.getElement(multipleLevelObjCount == 2 ? i1 + 1 : i1);
									slSelect=busObjectWithSelect.getSelectDataList(objColumnAlternateOIDExpression);
								}else{
                                    busObjectWithSelect = (BusinessObjectWithSelect)busWithSelList2.getElement(i1);
									slSelect=busObjectWithSelect.getSelectDataList(objColumnAlternateOIDExpression);
								}
							 if(slSelect==null)slSelect=new StringList();
							 ((Map)ml.get(i1)).put("Alternate OID",slSelect);
						   }
                        }
                        // The alternate-icon flag is compared ignoring case, but the type-icon
                        // flag must be exactly "true" here.
                        if ((showAlternateIcon.equalsIgnoreCase("true")) || (showTypeIcon.equals("true")))
                        {
                            String typeIconProgram = getSetting(columnMap, "Type Icon Program");
                            String typeIconFunction = getSetting(columnMap, "Type Icon Function");

                            // With no icon program set on the column, a site-wide override from
                            // the framework properties is used. Its value has the form
                            // "program:function" and is split on the colon.
                            if ((typeIconProgram.length() <= 0) && (typeIconFunction.length() <= 0))
                            {
                                try
                                {
                                    String overriddenIcon = FrameworkProperties.getProperty(context, "emxFramework.UIComponents.OverriddenTypeIcon.Program");
                                    if (overriddenIcon != null && overriddenIcon.length() > 0)
                                    {
                                        StringList slSel=FrameworkUtil.split(overriddenIcon,":");
                                        typeIconProgram=(String)slSel.get(0);
                                        typeIconFunction=(String)slSel.get(1);
                                    }
                                } catch (Exception e)
                                {
                                    throw new FrameworkException(e);
                                }
                            }
                            MapList returnValues = null;
                            if ((typeIconProgram.length() > 0) && (typeIconFunction.length() > 0))
                            {
                                try {
                                
                                    // The icon program gets the same jpoRequestMap as the other
                                    // columns, including the refined object list when rows were
                                    // filtered out.
                                    returnValues = (MapList) JPO.invoke(context, typeIconProgram, null, typeIconFunction, JPO.packArgs(jpoRequestMap), MapList.class);

                                } catch (Exception ex) {
                                        throw new FrameworkException(ex.toString());
                                }
                            } else {
                                // Blank icons are sized to all rows of the pass, not to the
                                // readable subset.
                                int accessListSize = ml.size();
                                returnValues = new MapList(accessListSize);
                                for (int j = 0; j < accessListSize; j++)
                                {
                                     returnValues.add("");
                                }
                            }
                            
                            // Same root merge as the other arrays: the root's first icon entry
                            // goes in front of the children's.
                            if(onRootlevel && multipleLevelObjCount!=1) {
                                if (typeIcons[k] != null && !typeIcons[k].isEmpty()){
                                    if (returnValues != null){
                                        typeIcons[k].add(0,returnValues.get(0));
                                    } else {
                                        typeIcons[k].add(0,"");
                                    }
                                } else {
                                    typeIcons[k] = returnValues;
                                }
						} else {
							typeIcons[k] = returnValues;
						}
					}
                }

            }
            
            // The final refined list is the root's readable row followed by the children's
            // readable rows. For example, a readable root and three of four readable children give
            // four entries.
            if (childRefinedList != null)
            {
                refinedObjectList.addAll(childRefinedList);
            }
            if (multipleLevelList == 1)
            {
                // Puts the original root map back at the front. The root pass worked on a copy, so
                // keys it wrote there, such as objReadAccess, are not on this map.
                objectList.add(0 , rootLevel);
            }

        } catch (Exception e)
        {
            // Any failure, including FrameworkExceptions raised in the nested handlers, is
            // rethrown as a FrameworkException built from its toString text.
            throw new FrameworkException(e.toString());
        } finally
        
        {
            // Filled in finally, so the map is built even when the try fails. In that case the
            // exception still propagates and the map is not returned.
            columnValuesMap.put("Program", programValues);
            columnValuesMap.put("Checkbox", checkboxValues);
            columnValuesMap.put("Image", imageValues);
            columnValuesMap.put("Businessobject", busWithSelList1);
            columnValuesMap.put("Relationship", relWithSelList1);
            columnValuesMap.put("Icons", typeIcons);
            columnValuesMap.put("File", fileValues);
            columnValuesMap.put("StyleCell", styleCellValues);
            columnValuesMap.put("StyleColumn", styleColumnValues);
            columnValuesMap.put("refinedObjWithAccessList", refinedObjectList);
        }
           // Callers find each column's values in the array under its kind at the column's index.
           // The merged select lists use the row order of objectList, with the root first.
           return columnValuesMap;
        
    }

}
