/*
 * Supports tree-shaped (indented) tables on top of UITableCustom: it works out the label, type and
 * icon of the root row, turns filter parameters into admin names and display labels, and keeps the
 * per-table row cache up to date. The cache is the map returned by getTableData(tableID); it holds
 * "ObjectList" for top-level rows and "IndexedObjectList", a TreeMap keyed by level ids such as
 * "0,2,1", with each parent row holding its rows under "children". updateCacheDataWithMask inserts
 * rows and gives them level ids through getNextLevelId, removeCacheData detaches rows by level id,
 * and updateCacheRelationData rewrites connection ids. These methods change the cached maps in
 * place, so every call with the same tableID works on shared state.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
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
import matrix.util.StringList;

/**
 * Indented-table operations that read and change the row cache kept per table id.
 */
public class UITableIndented extends UITableCustom{

    /**
     * Returns a map with "name", "type" and "typeIcon" for the root row. The name comes from the
     * "Root Label" setting of the freeze-pane column (translated, with values substituted in).
     * Otherwise the column is evaluated for the root object alone, and when that gives nothing for
     * an object-based table the name is composed from type, name and revision. Any exception is
     * rethrown as a FrameworkException that carries only the original message.
     */
    public HashMap getRootNodeInfoMap(Context context, String objectId, HashMap requestMap, MapList objectList) throws FrameworkException{

       	HashMap rootNodeInfoMap = new HashMap();
        String language = (String) requestMap.get("languageStr");
        String rootName = "";
        String rootTypeName = "";
        String rootTypeBasicName = "";
        String rootTypeNameRevision = "";
        String rootTypeIcon = "";
        String businessObjectSelectableValue = "";
        // Used as the root name when the column value is not readable for this user.
        String noAccessStr = UINavigatorUtil.getI18nString("emxFramework.Access.NoAccess", "emxFrameworkStringResource",
                language);
        
        try{

        	String columnType = "";
        	String freezePane = "";
        	// "userTable" must hold a Boolean; if it is absent the unboxing throws, and the outer
        	// catch turns that into a FrameworkException.
        	boolean isCustomTable = ((Boolean)requestMap.get("userTable")).booleanValue();        	
        	if( !isCustomTable ){
        		freezePane = getValue(requestMap, "freezePane");
        	} else {
        		freezePane = getValue(requestMap, "customFreezePane");
        	}

        	HashMap rootNodeColumnMap = null;

            // With a freeze-pane name the column is looked up by that name; without one, the first
            // map in objectList is used as the column settings.
            if ( freezePane != null && freezePane.length()>0 ) {
            	rootNodeColumnMap = getColumn(context, objectList, freezePane);
            } else {
            	rootNodeColumnMap = (HashMap)objectList.get(0);
            }
            
            if (rootNodeColumnMap == null) {
                throw new FrameworkException("ERROR - The Freeze Pane column settings map is null");
            }

            String rootLabel = getSetting(rootNodeColumnMap, "Root Label");
            
            // An explicit Root Label takes priority and skips the whole object-evaluation branch.
            if (rootLabel != null && ! "".equals(rootLabel)) {
            	String registeredSuite = getSetting(rootNodeColumnMap, "Registered Suite");
        		String stringResourceFileId = UINavigatorUtil.getStringResourceFileId(registeredSuite);
            	rootLabel = UINavigatorUtil.getI18nString(rootLabel, stringResourceFileId, language);
                // Substitution runs only when the label contains a "$<" marker; with an objectId
                // the values are taken from that object.
                if (rootLabel.indexOf("$<") >= 0) {
                    if (objectId != null && objectId.length() > 0) {
                        rootLabel = UIExpression.substituteValues(context, rootLabel, objectId);
                    } else {
                        rootLabel = UIExpression.substituteValues(context, rootLabel);
                    }
                }    	
                rootLabel = UIComponent.getI18nNoAccessStringValue(context, rootLabel, language);
            } else {
	            // Builds a one-row table for the root: a row flagged "Root Node" at level "0", a
	            // copy of the column map, and the request map copied under "RequestMap". These are
	            // passed to getColumnValuesMapWithAccess in place of the caller's maps.
	            MapList rootNodeObjectList  = new MapList(1);
	            MapList rootNodeColumnList  = new MapList(1);
	            HashMap rootNodeRequestMap  = new HashMap();
	            
	            HashMap rootNodeObjectInfo = new HashMap();
	            rootNodeColumnList.add(new HashMap(rootNodeColumnMap));
	            
	            rootNodeObjectInfo.put("objectId", objectId);
	            rootNodeObjectInfo.put("id",       objectId);
	            rootNodeObjectInfo.put("Root Node", "true");      
	            rootNodeObjectInfo.put("level", "0");  
	            
	            rootNodeObjectList.add(rootNodeObjectInfo);
	            rootNodeRequestMap.put("RequestMap", new HashMap(requestMap));
	
	        	Map columnValuesMap   = null;
	            boolean expression    = false;
	        	
	            // Inside this branch rootLabel is always null or empty, so the column values are
	            // always fetched here.
	            if (rootLabel == null || "".equals(rootLabel)) { // normal root label
	                columnValuesMap = getColumnValuesMapWithAccess(context, rootNodeColumnList, rootNodeObjectList,
	                        rootNodeRequestMap, false);
	            }
	            
	            StringList rootLabelList = new StringList();
	            
	            if (columnValuesMap != null) {            
	                columnType = getSetting(rootNodeColumnMap, "Column Type");
	    
	                boolean readAccess = true;
	                
	                // A missing "objReadAccess" entry counts as readable; any value other than
	                // "TRUE" denies read access.
	                String objReadAccess = (columnValuesMap.get("objReadAccess") != null) ? (String)columnValuesMap.get("objReadAccess") : "TRUE";
	                readAccess           = "TRUE".equals(objReadAccess);            
	                
	                // For businessobject columns, a type/name/revision expression still lets the
	                // value show even when read access is denied.
	                if("businessobject".equals(columnType)) {
	                    businessObjectSelectableValue = getBusinessObjectSelect(rootNodeColumnMap);
	                    expression = UIExpression.isTNRExpression(context, businessObjectSelectableValue);                
	                }
	                
	                if (readAccess || expression) {
	                    if("businessobject".equals(columnType)) {
	                        // Only one row was evaluated, so element 0 belongs to the root object.
	                        BusinessObjectWithSelectList objectSelectList = (BusinessObjectWithSelectList) columnValuesMap.get("Businessobject");
	                        BusinessObjectWithSelect boWithSel = objectSelectList.getElement(0);
	                        
	                        if (boWithSel != null) {
	                            rootLabelList = boWithSel.getSelectDataList(businessObjectSelectableValue);
	                        }        
	                    } else if("relationship".equals(columnType)) {
	                       RelationshipWithSelectList relWithSelStuctures = (RelationshipWithSelectList) columnValuesMap.get("Relationship");    
	                       String relationshipSel =  getRelationshipSelect(rootNodeColumnMap);
	                       Hashtable relDataTable = new Hashtable();
	                       try {
	                           RelationshipWithSelect relWithSelStuc = (RelationshipWithSelect) relWithSelStuctures.elementAt(0);
	                           if (relWithSelStuc != null) {
	                               relDataTable = relWithSelStuc.getRelationshipData();
	                               // The relationship value may be a String or a StringList. If
	                               // the String cast fails, the catch takes the value as a
	                               // StringList. The outer empty catch swallows any other failure,
	                               // such as an empty list, and leaves the label empty.
	                               try {
	                                   rootLabelList.add((String)relDataTable.get(relationshipSel));
	                               } catch (Exception ex) {
	                                   rootLabelList = (StringList) relDataTable.get(relationshipSel);
	                               }
	                           }
	                       } catch (Exception ex) {}      
	                    } else if(columnType.equals("program")) {
	                    	Vector pwsiVector[]= (Vector[]) columnValuesMap.get("Program");
	                    	Vector progOPvec = (Vector) pwsiVector[0];
	                    	rootName = (String) ((Map) progOPvec.elementAt(0)).get("DisplayValue");
	                    } else if(columnType.equals("programHTMLOutput")) {
	                    	Vector pwsiVector[]= (Vector[]) columnValuesMap.get("Program");
	                    	Vector progOPvec = (Vector) pwsiVector[0];
	                    	rootName = (String) progOPvec.elementAt(0);
	                    }
	                } else {            
	                    // Without read access, and with no expression, the no-access text becomes
	                    // the root name.
	                    rootLabelList.add(noAccessStr);
	                }
	            
	                // Only the first selected value is used. Program columns leave rootLabelList
	                // empty, so the rootName set above is kept.
	                if (rootLabelList != null && rootLabelList.size() > 0) {
	                    rootName = (String) rootLabelList.get(0);
	                }
	            }    
	    
	            // The composed fallback name applies only to object-based tables and only when
	            // neither the column nor a Root Label produced text. For example, type "Widget",
	            // name "W1" and revision "A" give "Widget W1 A".
	            if(isObjectBased(context, requestMap, objectId)) {
	                DomainObject domainObj = DomainObject.newInstance(context, objectId);
	                
	                if ((rootName == null  ||  rootName.length() <= 0) 
	                		&& (rootLabel == null || "".equals(rootLabel))) {
	                	StringList objectSelectList  = new StringList();
	                	objectSelectList.add("name");
	                	objectSelectList.add("type");
	                	objectSelectList.add("revision");
	                	Map rootInfoMap = domainObj.getInfo(context, objectSelectList);                	    
	                	
	                	String rootObjName = (String)rootInfoMap.get("name");
	                	rootTypeName       = (String)rootInfoMap.get("type");
	                    if (rootTypeName != null) {
	                		rootTypeName = UINavigatorUtil.getAdminI18NString("Type", rootTypeName, language);
	                	} 
	                	
	                	String rootRevision = (String)rootInfoMap.get("revision");
	                	rootName  = rootTypeName + " " + rootObjName + " " + rootRevision;          
	        
	                    if (objectList != null && objectList.size() > 0) {
	                    	// Stores the composed name as the "Root Label" setting of the first
	                    	// map in objectList.
	                    	modifySetting((HashMap) objectList.get(0), "Root Label", rootName);
	                    }                      
	                    
	                    // Only when the translated type came back empty is the type read again and
	                    // its icon looked up; otherwise typeIcon stays empty.
	                    if (rootTypeName == null || rootTypeName.length() <= 0) {
	                        rootTypeName = domainObj.getInfo(context, "type");
	                		rootTypeName = UINavigatorUtil.getAdminI18NString("Type", rootTypeName, language);
	                		
	                        rootTypeIcon = UINavigatorUtil.getTypeIconProperty(context, rootTypeName);
	                    } 
	                }
	            }
            }

            // A non-empty Root Label overrides any name computed from the object.
            if (rootLabel != null && ! "".equals(rootLabel)) {	
            	rootNodeInfoMap.put("name", rootLabel);	
            } else {
            	rootNodeInfoMap.put("name", rootName);
            }
            
            rootNodeInfoMap.put("type", rootTypeName);
            rootNodeInfoMap.put("typeIcon", rootTypeIcon);          
        }catch(Exception ex){
        	DebugUtil.debug("UITableIndented:getRootNodeInfoMap : "+ ex.toString());
        	throw new FrameworkException(ex.toString());
        }
        
        return rootNodeInfoMap;
    }
    
    
    /**
	 * This method is used to process the Filter param
	 * @param context
	 * @param filterParam
	 * @param fieldType
	 * @param dropDown
	 * @param filterMap
	 * @param language
	 * @return 
	 * @throws MatrixException
	 * @throws FrameworkException
	 */
	public String processFilterParam(matrix.db.Context context,String filterParam,String fieldType,
			boolean dropDown,TreeMap filterMap,String language) throws MatrixException,FrameworkException{		
		// Returns "*" when filterParam is null, empty, "all" or "*". In that case, when dropDown
		// is set, filterMap is filled with every admin object of fieldType. Otherwise symbolic
		// names are resolved to admin names and returned comma-joined, and filterMap receives
		// label to name pairs when dropDown is set.
		StringBuffer sb= new StringBuffer(100);
		String oid = "";		
		String label = "";
		
		if (filterParam == null || filterParam.length() == 0|| filterParam.equalsIgnoreCase("all") || filterParam.equalsIgnoreCase("*")) {
			if (dropDown) {
				// Lists every admin object of fieldType by name. Each line of the output is read
				// below as one admin name.
				String mqlCommand = "list $1 select $2 dump $3";

				String mqlOutput = null;
				try {
					mqlOutput = MqlUtil.mqlCommand(context, mqlCommand, new String[]{fieldType, "name", "|"});
				} catch (Throwable e) {
					throw new MatrixException(e.getMessage());
				}
				
				BufferedReader br = new BufferedReader(new StringReader(mqlOutput));
				
				try {
					while((oid = br.readLine()) != null) {
						label = getFiterAdminLabel(context, oid, fieldType, language);
						// filterMap is keyed by translated label, so two names with the same label
						// keep only the last.
						filterMap.put(label, oid);
					}
				} catch (Throwable e) {
					throw new MatrixException(e.getMessage());
				}
			}
			
			return "*";
		}
		else {
			if (filterParam != null) {
				// A value without the "<fieldtype>_" prefix (for example, for fieldType "Type",
				// one not containing "type_") is treated as a property key. If the property lookup
				// throws, the value is left unchanged. If it returns null, the method returns an
				// empty string.
				if (filterParam.indexOf(fieldType.toLowerCase() + "_") == -1) {	
					try {
					   filterParam = FrameworkProperties.getProperty(context, filterParam);
					}
					catch(Exception e) {
						
					}
				}	
				
				if (filterParam != null) {
					// A comma at position 0 does not count, so ",a" takes the single-value path.
					// StringTokenizer skips empty tokens, so "a,,b" yields two names.
					if (filterParam.indexOf(",") > 0) {
						StringTokenizer strtok = new StringTokenizer(filterParam, ",");						
						while (strtok.hasMoreTokens()) {
							// Commas are written only between tokens. For example, "type_A,
							// type_B" becomes "A,B" when both resolve to those admin names.
							oid = getFiterAdminName(context, strtok.nextToken().trim(), fieldType, language);
							
							if (dropDown) {
								label = getFiterAdminLabel(context, oid, fieldType, language);
								filterMap.put(label, oid);
							}
							
							sb.append(oid);
							if (strtok.hasMoreTokens()) {
								sb.append(",");
							}
						}
					}
					else {
						// In the single-value path only prefixed values are resolved, and a
						// resolved name that is empty throws.
						if ((filterParam.indexOf(fieldType.toLowerCase() + "_") >= 0)) {
							filterParam = getFiterAdminName(context, filterParam, fieldType, language);	
							
							if (filterParam == null || filterParam.length() == 0) {
								throw new FrameworkException(filterParam + " is an invalid " + fieldType);
							}
						}
						
						// A single value maps to itself and is not translated, even when dropDown
						// is set.
						filterMap.put(filterParam, filterParam);
						sb.append(filterParam);
					}
				}
			} 
			
			return sb.toString();
		}
		
	}
	
	/**
	 * Resolves a "<fieldtype>_" symbolic name through the schema properties, falling back to the
	 * input when the lookup returns null. Values without the prefix, and null, are returned
	 * unchanged. language does not affect the result.
	 */
	public String getFiterAdminName(matrix.db.Context context,String symbolicName,String fieldType, String language) throws MatrixException {		
		String adminName = symbolicName;
		
	    if (symbolicName != null) {
	    	if ((symbolicName.indexOf(fieldType.toLowerCase() + "_") >= 0)) {
	        	adminName = PropertyUtil.getSchemaProperty(context, symbolicName);
	        	if (adminName == null) {
	        		adminName = symbolicName;
	        	}
			}
	    }
		return adminName;				
	}
	
	/**
	 * Translates an admin name for display, falling back to the name itself when no translation is
	 * returned.
	 */
	public String getFiterAdminLabel(matrix.db.Context context,String symbolicName,String fieldType, String language) throws MatrixException {		
		String adminLabel = UINavigatorUtil.getAdminI18NString(fieldType, symbolicName, language);
		if (adminLabel == null) {
			adminLabel = symbolicName;
		}
	    return adminLabel;				
	}
	
	/**
	 * Reads the first "IdList" element of the document and makes one row map per "Id" child,
	 * copying attribute "o" to "id" and "r" to "id[connection]". A document with no "IdList" makes
	 * get(0) throw.
	 */
	public MapList getObjectList(matrix.db.Context context, Document doc) throws FrameworkException {
        MapList objectList = new MapList();
        
        List rootList = doc.getRootElement().getChildren("IdList");
        List idList = ((Element)rootList.get(0)).getChildren("Id");
        
        for (Iterator iter = idList.iterator(); iter.hasNext();) {                        
            Element elementName      = (Element) iter.next();
            String  elementId        = elementName.getAttributeValue("o");
            String  elementConnId    = elementName.getAttributeValue("r");
            
            Map     objectInfo       = new HashMap();
            
            objectInfo.put("id", elementId);
            objectInfo.put("id[connection]", elementConnId);            
            objectList.add(objectInfo);
        }  
        
        return objectList;
    }
    
    /**
     * Composes "<basic type> <name> <revision>" for the object in the request's "id" entry. It
     * returns "" unless all three parts are non-empty, and also returns "" on any exception.
     */
    private String getRootTypeNameRevision(matrix.db.Context context, Map requestMap, String language) {	
    	String rootTypeName = "";
    	
    	try {
	    	StringList objectSelectList   = new StringList();
	    	objectSelectList.add("name");
	    	objectSelectList.add("type");
	    	objectSelectList.add("revision");
	    	
	    	DomainObject rootObj = new DomainObject(getValue(requestMap, "id"));
	    	Map rootInfo = rootObj.getInfo(context, objectSelectList);
	    	
	    	String rootObjName = getValue(rootInfo, "name");  
	    	String rootTypeNameI18N = UINavigatorUtil.getAdminI18NString("Type", getValue(rootInfo, "type"), language);
	    	String rootRevision = getValue(rootInfo, "revision");	
	    	
	    	if (rootObjName.length() > 0 && rootTypeNameI18N.length() > 0 && rootRevision.length() > 0) {
	    		String rootTypeBasicName = i18nNow.getBasicI18NString(rootTypeNameI18N, language);		
	    		rootTypeName = rootTypeBasicName + " " + rootObjName + " " + rootRevision;	    	
	    	}
    	} catch(Exception ex) {
    		rootTypeName = "";
    	}
    	
    	return rootTypeName;	
    }
    
    /**
     * Returns true when neither "program" nor "inquiry" is given, or when any of "expandProgram",
     * "expandProgramMenu" or "relationship" is set. For example, program "X" with the other three
     * empty gives false. relationshipFilter does not affect the result.
     */
    public static boolean isIndentedView(matrix.db.Context context, HashMap requestMap) throws FrameworkException  {
    	boolean indentedView = false;
    	
    	String pageName         = getValue(requestMap, "program");
        String inquiryName      = getValue(requestMap, "inquiry");    
        String expandProgram    = getValue(requestMap, "expandProgram");
        String expandProgramMenu = getValue(requestMap, "expandProgramMenu");
        String relationship = getValue(requestMap, "relationship");
        String relationshipFilter = getValue(requestMap,"relationshipFilter");
        
        if ( (("".equals(pageName)) && ("".equals(inquiryName)))  || 
                (!("".equals(expandProgram)))                     || 
                (!("".equals(expandProgramMenu)))                 ||
                (!("".equals(relationship))) ){
            indentedView = true;
        }
        
    	return indentedView;
    }
    
    
    /**
     * A non-empty "program" request value marks the view as multi-root.
     */
    private boolean isMultiRootView(matrix.db.Context context, HashMap requestMap) throws FrameworkException {
    	boolean multiRootView = false;
    	
    	String treeProgram = getValue(requestMap, "program");	
    	
    	if (! "".equals(treeProgram)) {
    		multiRootView = true;
    	}
    	
    	return multiRootView;
    }
    
   
    /**
     * Passes inDB as true, so rows keep their own RowEditable unless it is "false". Calls through
     * this method are serialized on the instance.
     */
    public synchronized Document updateCacheData(matrix.db.Context context, String tableID, MapList objectMapList, String language) throws FrameworkException {
        Document doc = updateCacheDataWithMask(context, tableID, objectMapList, language, true);

        return doc;
    }
        
    /**
     * Does nothing unless both lists are non-null and of equal size. Entries are paired by
     * position, and each object entry is used as the key into IndexedObjectList; entries with no
     * cached map are skipped.
     */
    public void updateCacheRelationData(matrix.db.Context context, String tableID, StringList orderedObjList, StringList orderedRelList) throws FrameworkException {
        try {
            String objectId      = "";
            String objectConnId  = "";
            
        	HashMap dataMap = getTableData(tableID);
                    
        	HashMap requestMap           = getRequestMap(dataMap);
            TreeMap indexedObjectList    = (TreeMap)dataMap.get("IndexedObjectList");
            
            if ((orderedObjList != null) && 
               (orderedRelList  != null) && 
               (orderedRelList.size() == orderedObjList.size())) {
            
               for (int i = 0; i < orderedObjList.size(); i++) {          
                   	objectId     = (String)orderedObjList.get(i);            
                   	objectConnId = (String)orderedRelList.get(i);            
                   	
                   	Map objectMap = (Map) indexedObjectList.get(objectId);
                   	if (objectMap != null) {
                   		objectMap.put("id[connection]", objectConnId); 
                   	}
            	}    
            }
                   
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
    }
    
    /**
     * For each incoming row this method finds the parent by its "pid" level id, sets the row's
     * level and parent fields, and assigns a level id. It then links the row under the parent's
     * "children" (or into the top-level ObjectList) and indexes it. It returns XML for the pending
     * level ids or for the new rows. All exceptions are printed and rethrown wrapped.
     */
    public Document updateCacheDataWithMask(matrix.db.Context context, String tableID, MapList objectMapList, String language, boolean inDB) throws FrameworkException {
        try {
            String pid           = "";
            String parentObjectId = "";
            String parentLevelId = "";
            String objectId      = "";
            String objectConnId  = "";
            String selection = "";
            String dataStatus = "";
            ArrayList<String> levelIdList=new ArrayList<String>();
            Map objectMap = null;
            MapList newChildrenList = new MapList();
            String draggedLevelId="";
            
        	HashMap dataMap = getTableData(tableID);
                    
        	HashMap requestMap           = getRequestMap(dataMap);
        	
        	// The request's selection mode is copied onto every inserted row.
        	selection = (String) requestMap.get("selection");
        
            Document retDoc = null;
        	
            for(int i=0; i<objectMapList.size(); i++) {
                TreeMap indexedObjectList = (TreeMap)dataMap.get("IndexedObjectList");
                objectMap         = (Map)objectMapList.get(i);        
                
                objectId     = (String)objectMap.get("id");            
                objectConnId = getValue(objectMap, "id[connection]");            
                pid          = (String)objectMap.get("pid");            
                String direction  = (String)objectMap.get("direction");
                String rowEditable = (String) objectMap.get("RowEditable");
                String newParentId = "";
                
                // a "NEW|<id>^..." pid places the row below the level id of the last dragged row
                if(pid.indexOf("NEW|") != -1 )
                {
	                // For a pid such as "NEW|1234^x", newParentId becomes "1234". The pid is then
	                // replaced by the level id remembered from an earlier row of this call, which
	                // is "" when no earlier row set it.
	                newParentId = (String)(FrameworkUtil.split((String) FrameworkUtil.split(pid, "|").get(1), "^")).get(0);
	                pid = draggedLevelId;
	                getXMLByLevelID(context, tableID, pid);
	                objectMap.put("pid", pid);
                }
                
                // A pid that matches no cached row makes this a top-level row at level "0". In
                // that case parentLevelId stays equal to the pid.
                Map parentMap     = (Map)indexedObjectList.get(pid);
                
                parentLevelId = pid;
                parentObjectId = "";
                String level = "0";
                MapList childMapList = new MapList();
                if (parentMap != null) {
                	parentObjectId = (String)parentMap.get("id");   
                	parentLevelId = (String)parentMap.get("id[level]");            		
                    level = (String) parentMap.get("level");
                    int nextLevel = 0;
                    if (level != null && level.length() > 0) {
                        // The child level is the parent level plus one, for example "2" to "3". A
                        // null or empty parent level is kept as it is.
                        nextLevel = Integer.parseInt(level) + 1;
                        level = nextLevel + "";
                    }                
                    childMapList  = (MapList) parentMap.get("children");
                    if (childMapList == null) {
                    	childMapList = new MapList();
                    }
                }
                dataStatus = (String) requestMap.get("dataStatus");
                
                // Besides looking up an existing level id, this call removes the matching child
                // from childMapList.
                String currentLevelId = getChildCurrentLevelId(context,objectId,objectConnId,childMapList);
                // The old level id is reused only for pending data with a matching child. Its
                // index entry is dropped here and put back with the new map further down. In all
                // other cases a fresh id is allocated.
                if ("".equals(currentLevelId) || (!"pending".equalsIgnoreCase(dataStatus))) {
                	currentLevelId = getNextLevelId(context, tableID, parentLevelId, dataStatus, i);
                } else {
                	indexedObjectList.remove(currentLevelId);
                }
                
                // Remembers this row as the drop target for later "NEW|" rows. Top-level rows have
                // parentObjectId "", so with newParentId "" they do not update it.
                if (!(newParentId.equals(parentObjectId))) {
                	draggedLevelId = currentLevelId;
                }
                objectMap.put("id[parent]", parentObjectId);
                objectMap.put("level", level);
                
                objectMap.put("id[level]", currentLevelId);
                objectMap.put("selection", selection);
                if (parentMap != null) {
                	objectMap.put("parentLevel", parentLevelId); 
                }
                
                // An explicit "false" is kept, and rows not in the database are forced to "false".
                // Otherwise the row's own value stays.
                if (rowEditable != null && "false".equalsIgnoreCase(rowEditable)) {
                    objectMap.put("RowEditable", "false");
                }
                else if (!inDB) {
                    objectMap.put("RowEditable", "false");
                }
                
                // Pending rows are not appended to the parent's children; only their level ids are
                // collected for the XML below.
                if (!("pending".equalsIgnoreCase(dataStatus))) {
                	childMapList.add(objectMap);
                } else {
                	levelIdList.add(currentLevelId);
                }
                newChildrenList.add(objectMap);
                
                if (parentMap != null) {
                	parentMap.put("children", childMapList);
                	indexedObjectList.put(parentLevelId, parentMap);
                } else {
                	((MapList) dataMap.get("ObjectList")).add(objectMap);
                }
                // Every row is indexed under its level id, whichever branch placed it.
                indexedObjectList.put(currentLevelId, objectMap);
                dataMap.put("IndexedObjectList", indexedObjectList);
            } 
            
            // Pending data returns XML for the collected level ids; otherwise the XML covers only
            // the rows inserted by this call.
            if ("pending".equalsIgnoreCase(dataStatus)){
            	retDoc = getXMLByLevelIDs(context, tableID, levelIdList, language);
            	
            } else {
            	retDoc = getXML(context, newChildrenList, false);
            }

            return retDoc;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
    }
    /**
     * 
     * This method will return the level id of the child. 
     * 
     * @param context
     * @param childObjectId
     * @param childObjectConnId
     * @param childObjects
     * @return - Level Id of the child from children of the node.
     */
    private String getChildCurrentLevelId(matrix.db.Context context, String childObjectId, String childObjectConnId,MapList childObjects){
    	// A child matches only when both "id" and "id[connection]" are equal. The match is removed
    	// from the list through the iterator, and "" means no match.
    	Iterator childIt = childObjects.iterator();
    	while(childIt.hasNext()){
    		Map childObject = (Map)childIt.next();
    		if(childObjectId.equals(getValue(childObject,"id")) && (childObjectConnId.equals(getValue(childObject,"id[connection]")))){
    			childIt.remove();
    			return getValue(childObject,"id[level]");
    		}
    	}
    	return "";
    }
        
    /**
     * Builds "<parentLevelId>,<n>", starting n at the parent's child count, or at the whole index
     * size when the parent is not cached, then increments n until the id is unused. For example,
     * parent "0,1" with 2 children, where "0,1,2" is taken, gives "0,1,3".
     */
    private String getNextLevelId(matrix.db.Context context, String tableID, String parentLevelId) throws FrameworkException {
        String nextLevelId = "";
        
        try {	
        	TreeMap indexedObjectList = (TreeMap)getTableData(tableID).get("IndexedObjectList"); 	

            int className = 0;
            Map parentObject = (Map) indexedObjectList.get(parentLevelId);
            if (parentObject != null) {
		        MapList childrenList = (MapList) parentObject.get("children");    
		        className = (childrenList != null) ? childrenList.size() : 0;	
            } else {
            	className = indexedObjectList.size();
            }
            
            nextLevelId = parentLevelId + "," + className;
            
            // The loop probes only the index, so the result is unique within IndexedObjectList at
            // the time of the call.
            while (indexedObjectList != null && indexedObjectList.containsKey(nextLevelId)) {
            	nextLevelId = parentLevelId + "," + ++className;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
        
	    return nextLevelId;
    }

    /**
     * Returns the three-argument result directly; dataStatus and counter do not change it.
     */
    private String getNextLevelId(matrix.db.Context context, String tableID, String parentLevelId, String dataStatus, int counter) throws FrameworkException {
        String nextLevelId = "";
        
        try {        	
        	return getNextLevelId(context, tableID, parentLevelId);
        } catch (Exception ex) {
			ex.printStackTrace();
			throw new FrameworkException(ex);
		}
    }
    
    /**
     * levelIds is a ":"-separated list, and each parent level id is the text before the last
     * comma, for example "0,2,1" to "0,2". A level id without a comma makes substring throw, which
     * is rethrown wrapped.
     */
    public void removeCacheData(matrix.db.Context context, String tableID, String levelIds) throws FrameworkException {
        try {
        	String childLevelId  = "";
        	String parentLevelId = "";
        	int parentIndex = -1;
        	
        	StringList levelIdList = FrameworkUtil.split(levelIds, ":");
        	
        	HashMap dataMap = getTableData(tableID);
                    	
            TreeMap indexedObjectList    = (TreeMap)dataMap.get("IndexedObjectList");
            MapList objectList           = (MapList)dataMap.get("ObjectList");
            
        	for (int i=0; i < levelIdList.size(); i++) {
        		childLevelId  = (String) levelIdList.get(i);
        		Map childNode = (Map) indexedObjectList.get(levelIdList.get(i));
        		parentLevelId = childLevelId.substring(0, childLevelId.lastIndexOf(","));
        		
        		// With a cached parent, the row is removed from its children. Without one, the row
        		// is removed from both ObjectList and the index only when it is a top-level row.
        		// Ids that match no cached row are skipped.
        		Map parentNode = (Map) indexedObjectList.get(parentLevelId);
        		MapList childrenList = null;
        		if (parentNode != null) {
        			childrenList = (MapList) parentNode.get("children");
        		} else if (childNode != null && objectList.contains(childNode)) {
        			parentIndex  = objectList.indexOf(childNode);
        			indexedObjectList.remove(levelIdList.get(i));
                    dataMap.put("IndexedObjectList", indexedObjectList);
                    
        			objectList.remove(parentIndex);
        			dataMap.put("ObjectList", objectList);
        		}
        		
        		if (childrenList != null) {
	        		if (childNode != null) {
	        			
	        			if(childrenList.contains(childNode)) {
	        				int deleteLevelIndex = childrenList.indexOf(childNode);
		        			childrenList.remove(deleteLevelIndex); 
		
		        			parentNode.put("children", childrenList);
	        			}
	        			// The index entry is dropped even when the row was no longer in the
	        			// parent's children list.
	        			indexedObjectList.remove(levelIdList.get(i));
		                indexedObjectList.put(parentLevelId, parentNode);
		                dataMap.put("IndexedObjectList", indexedObjectList);
	                }
        		}
        	}
        } catch (Exception ex) {
        	ex.printStackTrace();
			throw new FrameworkException(ex);
        }
    }
    
    /**
     * Returns the string "true" only when expandLevelFilter is not "false" and the filter menu,
     * resolved for the user's assignments, is a menu with at least one child. A missing, empty or
     * "null" menu name defaults to "AEFFreezePaneExpandLevelFilter". Errors are rethrown, not
     * returned as "false".
     */
    protected String showExpandFilter(matrix.db.Context context, HashMap requestMap) throws FrameworkException {
    	String showExpandFilter = "false";    	
       	try {
	   	   String expandLevelFilterMenu  =  getValue(requestMap, "expandLevelFilterMenu");	
	   	   String expandLevelFilter  =  getValue(requestMap, "expandLevelFilter");	   
	   	   String language         = getValue(requestMap, "languageStr");
	   	   
	   	   if (expandLevelFilterMenu == null || "".equals(expandLevelFilterMenu) || "null".equalsIgnoreCase(expandLevelFilterMenu) ) {
	   		   expandLevelFilterMenu  =  "AEFFreezePaneExpandLevelFilter"; 
	   	   }
	   	   
	   	   if (!("false".equalsIgnoreCase(expandLevelFilter))) {
		   	   StringList roleList     =  PersonUtil.getAssignments(context);
		   	   String objectId         =  getValue(requestMap, "objectId");
		   	   HashMap objectComponentMap = UIToolbar.getToolbar(context, expandLevelFilterMenu, roleList, objectId, requestMap, language);
		   	   
		   	   if (objectComponentMap != null && UIToolbar.isMenu(objectComponentMap)) {
		   		   MapList objCompList = UIToolbar.getChildren(objectComponentMap);
		   		   
				   if (objCompList != null && objCompList.size() > 0) {
					   showExpandFilter = "true";
				   }
		   	   }
	   	   }           
       	} catch(Exception ex) {
       		showExpandFilter = "false";       		
        	ex.printStackTrace();
        	throw new FrameworkException(ex);
   	   }
      
       return showExpandFilter;
    }
   
  
}
