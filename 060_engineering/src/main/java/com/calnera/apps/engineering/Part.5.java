package com.calnera.apps.engineering;
import com.lanvebex.ootbConfiguration.deployment.itf.IOtbParameter;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * Part is a DomainObject that builds where-used lists. It keeps the last result of getWhereUsed in
 * _whereUsedList.
 */
public class Part
    extends
        DomainObject
    implements
        DocumentHolder,
        IOtbParameter {

    /**
     * Each getWhereUsed call replaces this field. The list returned is this same object, so the
     * caller and the field share one list.
     */
    private MapList _whereUsedList = null;

    /**
     * Schema symbolic names are resolved once, when the class loads. showRelationship is compared
     * against the type names below.
     */
    public static final String TYPE_SUBSTITUTE = PropertyUtil.getSchemaProperty("type_Substitute");
    public static final String RELATIONSHIP_GBOM_TO = PropertyUtil.getSchemaProperty("relationship_GBOMTo");
    public static final String RELATIONSHIP_GBOM_FROM = PropertyUtil.getSchemaProperty("relationship_GBOMFrom");
    public static final String RELATIONSHIP_ASSIGNED_PART = PropertyUtil.getSchemaProperty("relationship_AssignedPart");
    public static final String RELATIONSHIP_PRECISE_BOM = PropertyUtil.getSchemaProperty("relationship_PreciseBOM");
    public static final String TYPE_GBOM = PropertyUtil.getSchemaProperty("type_GBOM");
    public static final String PRODUCTS = PropertyUtil.getSchemaProperty("type_Products");
    public static final String LOGICAL_STRUCTURES = PropertyUtil.getSchemaProperty("type_LOGICALSTRUCTURES");
    public static final String CONFIGURATION_FEATURES = PropertyUtil.getSchemaProperty("type_CONFIGURATIONFEATURES");
    public static final String BUILDS = PropertyUtil.getSchemaProperty("type_Builds");
    public static final String PRODUCT_CONFIGURATION = PropertyUtil.getSchemaProperty("type_ProductConfiguration");
    public static final String POLICY_CONFIGURED = PropertyUtil.getSchemaProperty("policy_ConfiguredPart");

    /**
     * Lists the parents of this part over EBOM, then adds Alternate, Spare Part and Substituted
     * Component users, and optionally GBOM To and Assigned Part users.
     */
    public MapList getWhereUsed(Context context, String recurseToLevel, String recurse, String showRelationship, StringList busSelects, StringList relSelects, boolean polymorphic ) throws FrameworkException, MatrixException    {
        // All steps share one transaction. It is committed on success. On any exception it is
        // aborted and the exception is rethrown wrapped in a FrameworkException.
        ContextUtil.startTransaction(context, true);
        try {
    final String strObjectId= getId();
    DomainObject domObj = new DomainObject(strObjectId);
    String strOlbyRelePolicy = FrameworkUtil.lookupStateName(context, POLICY_CONFIGURED,
            "state_Superseded");
    String strSuperseded = "current!=" + strOlbyRelePolicy;
    String releaseState = EngineeringUtil.getReleaseState(context, POLICY_EC_PART);
    String state_Complete = FrameworkUtil.lookupStateName(context, POLICY_APPLICATION_PART, "state_Complete");
    short recurseLevel = 0;
    // A null, "null" or empty level becomes 0, which the expansion takes as all levels. -1 is
    // handled further down. Text that is not a number makes parseShort throw, and the call fails
    // through the outer catch.
    if (recurseToLevel == null || "null".equalsIgnoreCase(recurseToLevel) || "".equalsIgnoreCase(recurseToLevel)) {
        recurseLevel = 0;
    } else {
        recurseLevel = Short.parseShort(recurseToLevel);
    }
    short reqdRecurse = 1;
    // The mode defaults to 1. Mode 0 keeps only the highest revision in the complete or release
    // state, and mode 2 keeps revision chain ends. Any other value only leaves out the Superseded
    // state of the Configured Part policy.
    if (recurse == null || "null".equalsIgnoreCase(recurse) || "".equalsIgnoreCase(recurse)) {
        reqdRecurse = 1;
    } else {
        reqdRecurse = Short.parseShort(recurse);
    }
    String objPattern = "*";
    // The first expansion walks EBOM toward parents, since getTo is true and getFrom is false.
    Pattern relPatternObj = new Pattern(RELATIONSHIP_EBOM);
    MapList relnexpnLst;
    // -1 is sent to the expansion as 0, all levels. After the expansion it also triggers the
    // top-level filter.
    if(reqdRecurse == 0){
        short expandLevel = recurseLevel == -1 ? (short) 0 : recurseLevel;
        domObj.open(context);
        // The object is opened only to read its policy name. Development policies are checked
        // against the Complete state and all others against the EC Part release state.
        String classification = EngineeringUtil.getPolicyClassification(context, domObj.getPolicy().getName());
        String pattern;
        if(classification.equalsIgnoreCase("Development")) {
            pattern = "program[emxServiceUtils -method checkRevisions ${OBJECTID} " + state_Complete.trim() + " HIGHEST_REVISION] == true";
        }
        else {
            pattern = "program[emxServiceUtils -method checkRevisions ${OBJECTID} " + releaseState.trim() + " HIGHEST_REVISION] == true";
        }
        domObj.close(context);
        // The program expression is evaluated for each object found, so only objects for which
        // checkRevisions returns true are kept.
        relnexpnLst = FrameworkUtil.toMapList(getExpansionIterator(context, relPatternObj.getPattern(), objPattern, busSelects, relSelects, true, false, expandLevel, pattern, null, (short)0, false, false, (short)0, polymorphic), (short) 0, null, null, null, null);
        }
        
    	else if(reqdRecurse == 2){
            // Mode 2 expands like the default mode and then keeps only rows that are a chain end,
            // as worked out below.
            short expandLevel = recurseLevel == -1 ? (short) 0 : recurseLevel;
        	MapList relnObjList = FrameworkUtil.toMapList(getExpansionIterator(context, relPatternObj.getPattern(), objPattern, busSelects, relSelects, true, false, expandLevel, strSuperseded, null, (short)0, false, false, (short)0, polymorphic), (short) 0, null, null, null, null);
    		MapList relnObjListTemp = new MapList();

            // Each row needs a "last.id" value, so the caller's busSelects must ask for it.
            if (relnObjList.size() > 0) {
            try {
            String chainEnd = "";
            String previousObjId = "";
            final String RELATION_EBOM = DomainConstants.RELATIONSHIP_EBOM;
            String mqlQuery = "print bus $1 select $2 dump ;";
            // collect, per result, the latest revision that still has an EBOM connection
            Map map_RelNFixedObj = new HashMap();
            // For each row, start at its last revision. If that revision has EBOM to-ids, it is
            // the chain end. If not, step back through previous.id until a revision has them. If
            // no earlier revision exists, the last revision checked is the chain end. Example:
            // revisions A, B, C where only A and B have EBOM children. C fails and B succeeds, so
            // B is the chain end, and a row for A or C is dropped.
            for (int i = 0; i < relnObjList.size(); i++) {
            	String lastId = (String)((Map)relnObjList.get(i)).get("last.id");
            	// The ids go in as $1 and $2 parameters instead of being built into the command
            	// text.
            	String nextId = MqlUtil.mqlCommand(context, mqlQuery, new String[] { lastId, "relationship[" + RELATION_EBOM + "].to.id" }).trim();
            	 if (nextId == null || nextId.equals("")) {
    			 		while("".equals(nextId) ) {
                    previousObjId = MqlUtil.mqlCommand(context, mqlQuery, new String[] {lastId,"previous.id"});
    				previousObjId = previousObjId.trim();
    				if("".equals(previousObjId)){
    	            	chainEnd = lastId;
    	            	break;
    	            }
    				nextId = MqlUtil.mqlCommand(context, mqlQuery, new String[] { previousObjId, "relationship[" + RELATION_EBOM + "].to.id" }).trim();
    			    if("".equals(nextId)) {
    			    	lastId = previousObjId;
    			    }
    				chainEnd = previousObjId;
    			 	}
            	}
            	else {
            		chainEnd = lastId;
            	}
            	// The map keys act as a set, so rows that lead to the same chain end add only one
            	// key.
            	if (!map_RelNFixedObj.containsKey(chainEnd))
            		 map_RelNFixedObj.put(chainEnd,"");
            }
            int indx = 0;
    		// A row is kept only if its own "id" is a chain end. If several rows share that id,
    		// all of them stay.
    		while(indx < relnObjList.size()) {
    			Map tempValueMapList = (Map) relnObjList.get(indx);
    			String id = (String) tempValueMapList.get("id");
    			if(map_RelNFixedObj.containsKey(id))
    				relnObjListTemp.add(tempValueMapList);
    			indx = indx + 1;
    		}
            }
            catch (FrameworkException e) {
            	// If an MQL lookup fails, the error is only printed. Rows already copied stay in
            	// the result, and the call goes on.
            	e.printStackTrace();
            }
        	}
    		relnexpnLst = relnObjListTemp;
    	} else { 
            short expandLevel = recurseLevel == -1 ? (short) 0 : recurseLevel;
    		relnexpnLst = FrameworkUtil.toMapList(getExpansionIterator(context,
                relPatternObj.getPattern(),
                objPattern,
                busSelects,
                relSelects,
                true,
                false,
                expandLevel, strSuperseded, null, (short)0, false, false, (short)0, polymorphic), (short) 0, null, null, null, null);
    	}

        // For -1, only rows whose "to[EBOM]" is False are kept, meaning parents that are not
        // themselves EBOM children. A row without that key is dropped, so busSelects must include
        // "to[EBOM]" or the list comes back empty.
        if(recurseLevel == -1) {
            Map mapData;
        	MapList filteredList = new MapList(relnexpnLst.size());
            for (int i = 0; i < relnexpnLst.size(); i++) {
                mapData = (Map) relnexpnLst.get(i);
                boolean flag = false;

                if(mapData.containsKey("to[EBOM]") && mapData.get("to[EBOM]").toString().equalsIgnoreCase("False"))
                {
                    flag = true;
                }

                if(flag)
                    filteredList.add(mapData);
            }

            relnexpnLst = filteredList;
        }
        // The EBOM list becomes the result. Everything found below is appended to this same list.
        _whereUsedList = relnexpnLst;
        // The pattern stays null, with no object filter, unless the mode is 0.
        String pattern = null;
        relPatternObj = new Pattern(RELATIONSHIP_ALTERNATE);
        relPatternObj.addPattern(RELATIONSHIP_SPARE_PART);
        relPatternObj.addPattern(RELATIONSHIP_SUBSTITUTED_COMPONENT);
        // GBOM To and Assigned Part are followed only when Variant Configuration is registered and
        // showRelationship is not null. "All" adds both. The feature, structure, product and
        // configuration types add GBOM To, and Builds adds Assigned Part.
        if(FrameworkUtil.isSuiteRegistered(context, "appVersionVariantConfiguration", false, null, null)){
        	 if (showRelationship != null ){
		          if ( showRelationship.equalsIgnoreCase("All") ) {
		        	  relPatternObj.addPattern(RELATIONSHIP_GBOM_TO);
		        	  relPatternObj.addPattern(RELATIONSHIP_ASSIGNED_PART);
		          }
		          else if (showRelationship.equalsIgnoreCase(CONFIGURATION_FEATURES) || 
		        		showRelationship.equalsIgnoreCase(LOGICAL_STRUCTURES) || 
		        		showRelationship.equalsIgnoreCase(PRODUCTS) || 
		        		showRelationship.equalsIgnoreCase(PRODUCT_CONFIGURATION)) {
		              relPatternObj.addPattern(RELATIONSHIP_GBOM_TO);
		          }
		          else if(showRelationship.equalsIgnoreCase(BUILDS)){
		        	  relPatternObj.addPattern(RELATIONSHIP_ASSIGNED_PART);
		          }
        	 }
        }
        domObj.open(context);
        String classification = EngineeringUtil.getPolicyClassification(context, domObj.getPolicy().getName());
        if(reqdRecurse==0){
            if(classification.equalsIgnoreCase("Development")) {
                pattern = "program[emxServiceUtils -method checkRevisions ${OBJECTID} " + state_Complete.trim() + " HIGHEST_REVISION] == true";
            }
            else {
                pattern = "program[emxServiceUtils -method checkRevisions ${OBJECTID} " + releaseState.trim() + " HIGHEST_REVISION] == true";
            }
        }

        domObj.close(context);
    	// This second expansion covers all levels, whatever recurseToLevel says.
    	MapList list = FrameworkUtil.toMapList( getExpansionIterator(
                context, relPatternObj.getPattern(), objPattern,
                busSelects, relSelects, true, false, (short) 0, pattern, null, (short)0, false, false, (short)0,polymorphic), (short) 0,
                null, null, null, null);
        if ( list.size() > 0 ) {
            String type = ""; 
            Map map = null;
            Iterator objectItr = list.iterator();
            DomainObject domGBOMObj = new DomainObject();
            Pattern pattern_gbom = new Pattern(RELATIONSHIP_GBOM_FROM);
            pattern_gbom.addPattern(RELATIONSHIP_PRECISE_BOM);
            String types = "";
            
            StringList selectList = new StringList(2);
            selectList.addElement("id[connection]");
            selectList.addElement("name[connection]");
          
            StringList selectObjectList = new StringList(6);
            selectObjectList.addElement("id");
            selectObjectList.addElement("type");
            selectObjectList.addElement("name");
            selectObjectList.addElement("revision");
            selectObjectList.addElement("current");
            selectObjectList.addElement("description");
            selectObjectList.addElement("policy");
            while (objectItr.hasNext()) {
                map = (Map) objectItr.next();
                type = (String) map.get(SELECT_TYPE);
                // A Substitute row is not added itself. In its place come the objects one level
                // away on either side over Standard Component or Component Substitution.
                if(type.equalsIgnoreCase(TYPE_SUBSTITUTE)) {
                    Part partObject = new Part((String) map.get(SELECT_ID));
                    final String PATTERN_CREATE_GENERIC = RELATIONSHIP_STANDARD_COMPONENT + "," + RELATIONSHIP_COMPONENT_SUBSTITUTION;
                    // Rows added here and below carry only the fixed selects above, not the
                    // caller's busSelects and relSelects.
                    MapList compSubtList = partObject.expandSelect(context, PATTERN_CREATE_GENERIC, "*", selectObjectList, selectList, true, true, (short) 1, null, null, null, false);
                    _whereUsedList.addAll(compSubtList);
                    
                }
                else if(type.equalsIgnoreCase(TYPE_GBOM)) {
                	// A GBOM row can only be reached over GBOM To, which is added only when
                	// showRelationship is not null.
                	if (showRelationship.equals("All")){
                		types = LOGICAL_STRUCTURES + "," + CONFIGURATION_FEATURES + "," + PRODUCTS + "," + PRODUCT_CONFIGURATION;
                	}
                	else {
                		types = showRelationship;
                	}
                	
                    domGBOMObj.setId((String) map.get(SELECT_ID));
                    // Only related objects whose type is named in types are added. For anything
                    // other than "All", that is the showRelationship value itself.
                    MapList mlist = domGBOMObj.getRelatedObjects(context, pattern_gbom.getPattern(), types, selectObjectList, selectList, true, false, (short) 1, "", "");
                    _whereUsedList.addAll(mlist);
                } else {
                	// Alternate, Spare Part and other rows are added as the expansion returned
                	// them.
                	_whereUsedList.add(map);
                    
                }
            }
        }
            ContextUtil.commitTransaction(context);
        return _whereUsedList;
        }
        catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    
    
    /**
     * Works like the other getWhereUsed, but strRelationshipPattern is passed to every EBOM query.
     * Connection rows also get "level", and GBOM expansion runs to all levels.
     */
    public MapList getWhereUsed(Context context, 
                                String recurseToLevel, 
                                String recurse, 
                                String showRelationship, 
                                StringList busSelects, 
                                StringList relSelects, 
                                boolean polymorphic,
                                String strRelationshipPattern) throws FrameworkException, MatrixException    {
        // The EBOM part runs outside a transaction. Every exception is wrapped in a
        // FrameworkException.
        try {
    final String strObjectId= getId();
    DomainObject domObj = new DomainObject(strObjectId);
    String strOlbyRelePolicy = FrameworkUtil.lookupStateName(context, POLICY_CONFIGURED,
            "state_Superseded");
    String strSuperseded = "current!=" + strOlbyRelePolicy;

    short recurseLevel = 0;
    if (recurseToLevel == null || "null".equalsIgnoreCase(recurseToLevel) || "".equalsIgnoreCase(recurseToLevel)) {
        recurseLevel = 0;
    } else {
        recurseLevel = Short.parseShort(recurseToLevel);
    }
    short reqdRecurse = 1;
    if (recurse == null || "null".equalsIgnoreCase(recurse) || "".equalsIgnoreCase(recurse)) {
        reqdRecurse = 1;
    } else {
        reqdRecurse = Short.parseShort(recurse);
    }
    String objPattern = "*";
    Pattern relPatternObj = new Pattern(RELATIONSHIP_EBOM);
    MapList relnexpnLst;
    if(reqdRecurse == 0){
        short expandLevel = recurseLevel == -1 ? (short) 0 : recurseLevel;
    	// The state names are looked up only for mode 0, the only mode that uses them.
    	String releaseState = EngineeringUtil.getReleaseState(context, POLICY_EC_PART);
        String state_Complete = FrameworkUtil.lookupStateName(context, POLICY_APPLICATION_PART, "state_Complete");
        domObj.open(context);
        String classification = EngineeringUtil.getPolicyClassification(context, domObj.getPolicy().getName());
        String pattern;
        if(classification.equalsIgnoreCase("Development")) {
            pattern = "program[emxServiceUtils -method checkRevisions ${OBJECTID} " + state_Complete.trim() + " HIGHEST_REVISION] == true";
        }
        else {
            pattern = "program[emxServiceUtils -method checkRevisions ${OBJECTID} " + releaseState.trim() + " HIGHEST_REVISION] == true";
        }
        domObj.close(context);
        relnexpnLst = domObj.getRelatedObjects(context, relPatternObj.getPattern(), objPattern, busSelects, relSelects, true, false, expandLevel, pattern, null, (short)0, false, false, (short)0, null, null, null, null, strRelationshipPattern);
        }
        
    	else if(reqdRecurse == 2){
            short expandLevel = recurseLevel == -1 ? (short) 0 : recurseLevel;
    		MapList relnObjList = domObj.getRelatedObjects(context, relPatternObj.getPattern(), objPattern, busSelects, relSelects, true, false, expandLevel, strSuperseded, null, (short)0, false, false, (short)0, null, null, null, null, strRelationshipPattern);
    		MapList relnObjListTemp = new MapList();

            if (relnObjList.size() > 0) {
            try {
            String chainEnd = "";
            String previousObjId = "";
            final String RELATION_EBOM = DomainConstants.RELATIONSHIP_EBOM;
            String mqlQuery = "print bus $1 select $2 dump ;";
            // collect, per result, the latest revision that still has an EBOM connection
            Map map_RelNFixedObj = new HashMap();
            for (int i = 0; i < relnObjList.size(); i++) {
            	String lastId = (String)((Map)relnObjList.get(i)).get("last.id");
            	String nextId = MqlUtil.mqlCommand(context, mqlQuery, new String[] { lastId, "relationship[" + RELATION_EBOM + "].to.id" }).trim();
            	 if (nextId == null || nextId.equals("")) {
    			 	while("".equals(nextId) ) {
    			 		previousObjId = MqlUtil.mqlCommand(context, mqlQuery, new String[] { lastId, "previous.id" });
    			 		previousObjId = previousObjId.trim();
    			 		if("".equals(previousObjId)){
    			 			chainEnd = lastId;
    			 			break;
    			 		}
    			 		nextId = MqlUtil.mqlCommand(context, mqlQuery, new String[] { previousObjId, "relationship[" + RELATION_EBOM + "].to.id" }).trim();
    			 		if("".equals(nextId)) {
    			 			lastId = previousObjId;
    			 		}
    			 		chainEnd = previousObjId;
    			 	}
            	}
            	else {
            		chainEnd = lastId;
            	}
            	if (!map_RelNFixedObj.containsKey(chainEnd))
            		 map_RelNFixedObj.put(chainEnd,"");
            }
            int indx = 0;
    		while(indx < relnObjList.size()) {
    			Map tempValueMapList = (Map) relnObjList.get(indx);
    			String id = (String) tempValueMapList.get("id");
    			if(map_RelNFixedObj.containsKey(id))
    				relnObjListTemp.add(tempValueMapList);
    			indx = indx + 1;
    		}
            }
            catch (FrameworkException e) {
            	e.printStackTrace();
            }
        	}
    		relnexpnLst = relnObjListTemp;
    	} else { 
            short expandLevel = recurseLevel == -1 ? (short) 0 : recurseLevel;
    		relnexpnLst = domObj.getRelatedObjects(context,
                relPatternObj.getPattern(),
                objPattern,
                busSelects,
                relSelects,
                true,
                false,
                expandLevel, strSuperseded, null, (short)0, false, false, (short)0, null, null, null, null, strRelationshipPattern);
    	}

        if(recurseLevel == -1) {
            Map mapData;
        	MapList filteredList = new MapList(relnexpnLst.size());
            for (int i = 0; i < relnexpnLst.size(); i++) {
                mapData = (Map) relnexpnLst.get(i);
                boolean flag = false;

                if(mapData.containsKey("to[EBOM]") && mapData.get("to[EBOM]").toString().equalsIgnoreCase("False"))
                {
                    flag = true;
                }

                if(flag)
                    filteredList.add(mapData);
            }

            relnexpnLst = filteredList;
        }
        _whereUsedList = relnexpnLst;
        relPatternObj = new Pattern(RELATIONSHIP_ALTERNATE);
        relPatternObj.addPattern(RELATIONSHIP_SPARE_PART);
        relPatternObj.addPattern(RELATIONSHIP_SUBSTITUTED_COMPONENT);
        if(FrameworkUtil.isSuiteRegistered(context, "appVersionVariantConfiguration", false, null, null)){
        	 if (showRelationship != null ){
		          if ( showRelationship.equalsIgnoreCase("All") ) {
		        	  relPatternObj.addPattern(RELATIONSHIP_GBOM_TO);
		        	  relPatternObj.addPattern(RELATIONSHIP_ASSIGNED_PART);
		          }
		          else if (showRelationship.equalsIgnoreCase(CONFIGURATION_FEATURES) || 
		        		showRelationship.equalsIgnoreCase(LOGICAL_STRUCTURES) || 
		        		showRelationship.equalsIgnoreCase(PRODUCTS) || 
		        		showRelationship.equalsIgnoreCase(PRODUCT_CONFIGURATION)) {
		              relPatternObj.addPattern(RELATIONSHIP_GBOM_TO);
		          }
		          else if(showRelationship.equalsIgnoreCase(BUILDS)){
		        	  relPatternObj.addPattern(RELATIONSHIP_ASSIGNED_PART);
		          }
        	 }
        }
		// The transaction covers only the second expansion and is committed before the
		// sub-expansions run.
		ContextUtil.startTransaction(context, true);
	    MapList list;
		try {
	    	// recurseLevel is passed through unchanged here, including -1.
	    	list = FrameworkUtil.toMapList( getExpansionIterator(
	                context, relPatternObj.getPattern(), objPattern,
	                busSelects, relSelects, true, false, recurseLevel, null, null, (short)0, false, false, (short)0, polymorphic), (short) 0,
	                null, null, null, null);
		}
		catch (FrameworkException e) {
			// The abort comes before the rethrow. The outer catch then wraps the exception once
			// more.
			ContextUtil.abortTransaction(context);
			throw e;
		}

        ContextUtil.commitTransaction(context);
        if ( list.size() > 0 ) {
            String type = ""; 
            Map map = null;
            Iterator objectItr = list.iterator();
            DomainObject domGBOMObj = new DomainObject();
            Pattern pattern_gbom = new Pattern(RELATIONSHIP_GBOM_FROM);
            pattern_gbom.addPattern(RELATIONSHIP_PRECISE_BOM);
            String types = "";
            
            StringList selectList = new StringList(2);
            selectList.addElement("id[connection]");
            selectList.addElement("name[connection]");
            selectList.addElement("level");
          
            StringList selectObjectList = new StringList(6);
            selectObjectList.addElement("id");
            selectObjectList.addElement("type");
            selectObjectList.addElement("name");
            selectObjectList.addElement("revision");
            selectObjectList.addElement("current");
            selectObjectList.addElement("description");
            selectObjectList.addElement("policy");
            while (objectItr.hasNext()) {
                map = (Map) objectItr.next();
                type = (String) map.get(SELECT_TYPE);
                if(type.equalsIgnoreCase(TYPE_SUBSTITUTE)) {
                    Part partObject = new Part((String) map.get(SELECT_ID));
                    final String PATTERN_CREATE_GENERIC = RELATIONSHIP_STANDARD_COMPONENT + "," + RELATIONSHIP_COMPONENT_SUBSTITUTION;
                    MapList compSubtList = partObject.expandSelect(context, PATTERN_CREATE_GENERIC, "*", selectObjectList, selectList, true, true, (short) 1, null, null, null, false);
                    _whereUsedList.addAll(compSubtList);
                    
                }
                else if(type.equalsIgnoreCase(TYPE_GBOM)) {
                	if (showRelationship.equals("All")){
                		types = LOGICAL_STRUCTURES + "," + CONFIGURATION_FEATURES + "," + PRODUCTS + "," + PRODUCT_CONFIGURATION;
                	}
                	else {
                		types = showRelationship;
                	}
                	
                    domGBOMObj.setId((String) map.get(SELECT_ID));
                    // Level 0 here follows GBOM From and Precise BOM through all levels, not just
                    // one.
                    MapList mlist = domGBOMObj.getRelatedObjects(context, pattern_gbom.getPattern(), types, selectObjectList, selectList, true, false, (short) 0, "", "");
                    _whereUsedList.addAll(mlist);
                } else {
                	_whereUsedList.add(map);
                    
                }
            }
        }
        return _whereUsedList;
        }
        catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }

    }
