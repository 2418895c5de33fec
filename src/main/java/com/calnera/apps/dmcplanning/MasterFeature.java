/*
 * Creates, deletes and expands master feature objects. The static helpers write a feature
 * allocation type onto a relationship and delete master features, but only after checking that
 * none of them has a series master connection. The instance expand methods pick relationship and
 * type patterns from an expand-type string and query the structure below this object. They then
 * prune and re-level the rows, sort them and, for unlimited depth, append a marker map. A per-user
 * context id in sContextIds, stored by setContextId, switches the MasterFeatureStructure expand to
 * a product-filtered query, so it must be set before that expand runs. Creation checks name, type,
 * policy and vault, then hands off to ProductLineCommon.create.
 */
package com.calnera.apps.dmcplanning;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.productline.ProductLineCommon;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * The <code>MasterFeature</code> class contains implementation code for creating
 * and maintaining Master Feature objects in Planning.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class MasterFeature extends ProductLineCommon {
	
	// Context id per user. It stays set until the user's next setContextId and is read by the
	// MasterFeatureStructure expand and by Product's structure display, which clears it.
	static final Map<String, String> sContextIds = new ConcurrentHashMap<>();


    public MasterFeature() throws Exception {
        super();
    }

    public MasterFeature(String id) throws Exception {
        super(id);
    }

    public MasterFeature(BusinessObject bo) throws FrameworkException {
        super(bo);
    }

    // Only the OID of the decorated id is used, so the instance is bound the same way as with the
    // String constructor.
    public MasterFeature(final DecoratedOid decoratedOid) throws Exception {
        super(decoratedOid.getOID());
    }
    
    
    public void createAndConnectFeatureRevision(Context context, String mfId, String nextFeatureRevision,
			String featureName, String fnReference, String fnSource, String featureSource, String featureType,
			String revisionMajor, String revisionMinor, String revisionSuffix, String reuse) throws FrameworkException {
	}

    /**
     * This method sets the allocation type on a given feature relationship.
     * 
     * @param context
     * @param relationshipId
     * @param allocationType
     * @throws Exception
     */
    public static void setAllocationType(Context context, String relationshipId, String allocationType) throws Exception {
        // Any failure, including one from building the relationship, becomes a FrameworkException
        // prefixed "Set Allocation Type Failed :" that keeps only the cause's message.
        try {
            // A null or empty relationship id makes the call a silent no-op rather than an error.
            if (relationshipId != null && !relationshipId.equalsIgnoreCase("")) {
                
                DomainRelationship  featureRel = new DomainRelationship(relationshipId);

                // The allocation type is written as given; no check on its value is made here.
                featureRel.setAttributeValue(context,ManufacturingPlanConstants.ATTRIBUTE_FEATURE_ALLOCATION_TYPE, allocationType );   
            }
        } catch (Exception ex) {
            throw new FrameworkException("Set Allocation Type Failed :" + ex.getMessage());
        }
    }
    
    // Wraps the single id in a one-element list and delegates, so the series master check of the
    // list overload applies. A null or empty id returns true without touching the database.
    public static boolean deleteMasterFeature(Context context,String strMasterFeatureId)  throws Exception
	{
		boolean doDeletePassFlag = true;
		try{
			if(strMasterFeatureId!=null&&!strMasterFeatureId.equalsIgnoreCase(""))
			{
				StringList strList = new StringList(1);
				strList.addElement(strMasterFeatureId);
				doDeletePassFlag = deleteMasterFeature(context, strList);
			}
			
		}catch (Exception ex){
			// Any exception from the list overload is rewrapped with this prefix, so a series
			// master error arrives here carrying the prefix once.
			throw new FrameworkException(("Master Feature Deletion Failed :" + ex.getMessage()));
		}		

		return doDeletePassFlag;
	}
	
	// Checks every id before deleting any of them. The first id with a series master connection
	// aborts the whole call with the localized message, and nothing is deleted, because
	// deleteObjects runs only after the loop finishes. Returns true whenever no exception is
	// thrown.
	public static boolean deleteMasterFeature(Context context, StringList strList)  throws Exception
	{
		boolean doDeletePassFlag = true;
		boolean bRelationExists = false;
		// The message is looked up in the session language before the try block, so a failing
		// lookup propagates unwrapped.
		String strErrorMessage = (EnoviaResourceBundle.getProperty(context,"DMCPlanning",
				"DMCPlanning.Error.HasManufacturingPlan", context.getSession().getLanguage())).trim();
		try{
			if(strList != null && strList.size() > 0){
				String[] strMasterFeaturesRemovedId = new String[strList.size()];
				for(int i=0; i<strList.size(); i++){
					strMasterFeaturesRemovedId[i] = (String)strList.get(i);
					DomainObject doFeatureRemoved = new DomainObject(strMasterFeaturesRemovedId[i]);
					bRelationExists = doFeatureRemoved.hasRelatedObjects(context,ManufacturingPlanConstants.RELATIONSHIP_SERIESMASTER , false);
					if(bRelationExists){
						throw new Exception(strErrorMessage);
					}
				}
				// All ids are deleted in one call, and only after every id has passed the check.
				DomainObject.deleteObjects(context, strMasterFeaturesRemovedId);
			}
		} catch (Exception ex) {
			// bRelationExists tells the catch which case it is in: the localized series master
			// message is passed through without a prefix, while any other failure gets the
			// deletion-failed prefix.
			if(bRelationExists){
				throw new FrameworkException((ex.getMessage()));
			}
			else{
				throw new FrameworkException(("Master Feature Deletion Failed :" + ex.getMessage()));
			}
		}		

		return doDeletePassFlag;
	}
   

    // Same as the six-argument form, with an empty RPE value.
    public MapList getManagedRevisions(Context context, StringList objSelects, StringList relSelects, int nLevel, int nLimit) throws Exception
    {
    	return getManagedRevisions(context, objSelects, relSelects, nLevel, nLimit, DomainConstants.EMPTY_STRING);
    }
    
    // strRPE reaches only the default getRelatedObjects query; the ManagedRevisions pattern
    // follows managed revision and products links to logical features and products.
    public MapList getManagedRevisions(Context context, StringList objSelects, StringList relSelects, int nLevel, int nLimit, String strRPE) throws Exception
    {

        return getMasterFeatureAndManagedRevisionStructure(context, objSelects, relSelects, "ManagedRevisions", nLevel, nLimit, strRPE);
    }


    // Expands with the MasterFeatureStructure patterns; the where clause changes when this user
    // has a context id set through setContextId.
    public MapList getMasterFeatureStructure(Context context, StringList objSelects, StringList relSelects, int nLevel, int nLimit) throws Exception
    {

        return getMasterFeatureAndManagedRevisionStructure(context, objSelects, relSelects, "MasterFeatureStructure", nLevel, nLimit);
    }
    
    // SearchType selects the branch as given: "ManagedRevisions", "ViewReport" and
    // "MasterFeatureStructure" have their own patterns, and any other value falls to the default
    // pattern.
    public MapList expandTechnicalStructure(Context context,StringList objSelectables,StringList relSelectables,String SearchType,int iLevel,int nLimit) throws Exception{
    	return getMasterFeatureAndManagedRevisionStructure(context, objSelectables, relSelectables, SearchType, iLevel, nLimit);
    }

    private MapList getMasterFeatureAndManagedRevisionStructure(Context context, StringList objSelects, StringList relSelects, String strExpandType, int nLevel, int nLimit) throws FrameworkException
    {
    	return getMasterFeatureAndManagedRevisionStructure(context, objSelects, relSelects, strExpandType, nLevel, nLimit, DomainConstants.EMPTY_STRING);
    }
    
    // Builds the patterns for the chosen expand type and runs one query, or two when the
    // product-context query returns nothing. It then prunes rows per expand type and depth, and
    // sorts them. The MasterFeatureStructure pruning reads selects that the product-context branch
    // adds, and the depth-0 pruning reads the Single/Multiple map built just before it.
    private MapList getMasterFeatureAndManagedRevisionStructure(Context context, StringList objSelects, StringList relSelects, String strExpandType, int nLevel, int nLimit, String strRPE) throws FrameworkException
    {
    	
        MapList ml = new MapList();
        try {

           new ManufacturingPlan();

            // The expansion starts from this object's own id, so the instance must already be
            // bound to an object.
            DomainObject domObject = new DomainObject(this.getId(context));

            // Construct select for retrieving sContext name
            StringList objectSelects = new StringList(DomainConstants.SELECT_ID);
            objectSelects.addElement(DomainConstants.SELECT_TYPE);
            objectSelects.addElement(DomainConstants.SELECT_NAME);
            objectSelects.addElement(DomainConstants.SELECT_REVISION);
            objectSelects.addAll(objSelects);

            // The connection id is always selected, ahead of the caller's relationship selects.
            StringList relationshipSelects = new StringList("id[connection]");
            relationshipSelects.addAll(relSelects);

            StringBuffer slRelPattern = new StringBuffer(50);
            StringBuffer slObjectPattern = new StringBuffer(50);
            
            String strToWhereClause = "";
            // strTNRFrom is set only by the product-context branch; the product pruning loop later
            // uses it as a map key.
            String strTNRFrom="";
            String strWhere = "";
            // A missing or non-numeric property value makes parseInt throw, and the outer catch
            // rewraps that as a FrameworkException.
            int iSwitchLimit = Integer.parseInt(EnoviaResourceBundle.getProperty(context, "DMCPLanning.FeatureSelectedInputSwitch.Limit"));
            String strContextId="";
            // Expand types are compared without case, so "managedrevisions" also selects this
            // branch.
            if (strExpandType.equalsIgnoreCase("ManagedRevisions")) {
                slRelPattern.append(ManufacturingPlanConstants.RELATIONSHIP_MANAGED_REVISION);
                slRelPattern.append(",");
                slRelPattern.append(ManufacturingPlanConstants.RELATIONSHIP_PRODUCTS);
                slObjectPattern.append(ManufacturingPlanConstants.TYPE_LOGICAL_FEATURE);
                slObjectPattern.append(",");
                slObjectPattern.append(ManufacturingPlanConstants.TYPE_PRODUCTS);
            }
            else if (strExpandType.equalsIgnoreCase("ViewReport")) {
                slRelPattern.append(ManufacturingPlanConstants.RELATIONSHIP_MODEL_MASTER_FEATURES);

                slObjectPattern.append(ManufacturingPlanConstants.TYPE_MASTER_FEATURE);
                slObjectPattern.append(",");
                slObjectPattern.append(ManufacturingPlanConstants.TYPE_MODEL);
                slObjectPattern.append(",");
                slObjectPattern.append(ManufacturingPlanConstants.TYPE_PRODUCTS);
            }
            else if (strExpandType.equalsIgnoreCase("MasterFeatureStructure")) {
                slRelPattern.append(ManufacturingPlanConstants.RELATIONSHIP_MODEL_MASTER_FEATURES);
                slRelPattern.append(",");
                slRelPattern.append(ManufacturingPlanConstants.RELATIONSHIP_MANAGED_REVISION);
                slRelPattern.append(",");    
                slRelPattern.append(ManufacturingPlanConstants.RELATIONSHIP_PRODUCTS);
                
                
                slObjectPattern.append(ManufacturingPlanConstants.TYPE_PRODUCTS);    
                slObjectPattern.append(",");
                slObjectPattern.append(ManufacturingPlanConstants.TYPE_MASTER_FEATURE);
                slObjectPattern.append(",");
                slObjectPattern.append(ManufacturingPlanConstants.TYPE_LOGICAL_FEATURE);
                slObjectPattern.append(",");
                slObjectPattern.append(ManufacturingPlanConstants.TYPE_MODEL);
                
                
                 // The default where clause drops objects in state Obsolete. The product-context
                 // branch clears it.
                 strWhere = "current != \"Obsolete\"";
                StringBuilder strFromWhereClause = new StringBuilder();
                // Matches products reached through a Products link whose source object is itself
                // linked from this object by Model Master Features.
                strFromWhereClause.append("to[").append(ManufacturingPlanConstants.RELATIONSHIP_PRODUCTS).append("].from.to[")
                .append(ManufacturingPlanConstants.RELATIONSHIP_MODEL_MASTER_FEATURES).append("].from.id ==")
                .append(this.getId(context));
                // sUserContextId is this user's context id set through setContextId
                String sUserContextId = sContextIds.get(context.getUser());
                // The context query runs only when this user has an id stored and that object
                // exists. Otherwise ml stays empty and the default query below runs.
                if((sUserContextId != null && new DomainObject(sUserContextId).exists(context))){
                	// If the context object's type is not in the list getDerivedMap returns for
                	// Products, no query runs here and the default query is used.
                	String sCONTEXTIDType= new DomainObject(sUserContextId).getInfo(context,DomainConstants.SELECT_TYPE);
                	StringBuffer sbWhereClause = new StringBuffer(50);
                	StringBuffer sbObjectPattern = new StringBuffer(50);
                	if(ManufacturingPlan.getDerivedMap(context,ManufacturingPlanConstants.TYPE_PRODUCTS).contains(sCONTEXTIDType)){
                		StringBuilder strFromLogicalFeatureWhereClause = new StringBuilder();
                		strFromLogicalFeatureWhereClause.append("to[").append(ManufacturingPlanConstants.RELATIONSHIP_LOGICAL_FEATURES).append("].tomid[").
                		                     append(ManufacturingPlanConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST).append("].from.id");
                		StringBuilder strFromProductWhereClause = new StringBuilder();
                		strFromProductWhereClause.append("to[").append(ManufacturingPlanConstants.RELATIONSHIP_PRODUCTS).append("].from.to[")
                		.append(ManufacturingPlanConstants.RELATIONSHIP_MODEL_MASTER_FEATURES).append("].from.id");
                		strTNRFrom=strFromProductWhereClause.toString();
                		// These two selects make each row carry its feature-list source ids and
                		// the model path value. The pruning loop later reads the model path back
                		// under the same strTNRFrom key.
                		objectSelects.addElement(strFromLogicalFeatureWhereClause.toString());
                		objectSelects.addElement(strTNRFrom);
                		strWhere = "";
                		StringBuilder strExpandWhereClause = new StringBuilder();
                		// A product row under this master feature passes in two cases. Either its
                		// feature-list source is the context object and a main product or products
                		// source has a revision count at or above iSwitchLimit, or one of those
                		// counts is below the limit. Model rows always pass. Example with a limit
                		// of 5: if both counts are 3, the product passes whatever its feature
                		// list; if both are 7, it passes only when the feature-list source id
                		// equals the context id.
                		strExpandWhereClause.append("(").append("((type.kindof == \"").append(ManufacturingPlanConstants.TYPE_PRODUCTS).append("\" && ").append(strFromWhereClause.toString()).append(") && ")
                		.append("to[").append(ManufacturingPlanConstants.RELATIONSHIP_LOGICAL_FEATURES).append("].tomid[")
                		.append(ManufacturingPlanConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST).append("].from.id ==")
                		.append(sUserContextId).append(" && (to[").append(ManufacturingPlanConstants.RELATIONSHIP_MAIN_PRODUCT).append("].from.attribute[").append
                		(ManufacturingPlanConstants.ATTRIBUTE_REVISION_COUNT).append("]>=").append(iSwitchLimit).append(" ||")
                		.append("to[").append(ManufacturingPlanConstants.RELATIONSHIP_PRODUCTS).append("].from.attribute[").append
                		(ManufacturingPlanConstants.ATTRIBUTE_REVISION_COUNT).append("]>=").append(iSwitchLimit).append("))")
                		.append("||")
                		.append("((type.kindof == \"").append(ManufacturingPlanConstants.TYPE_PRODUCTS).append("\" && ").append(strFromWhereClause.toString()).append(") && ")
                		.append("(to[").append(ManufacturingPlanConstants.RELATIONSHIP_MAIN_PRODUCT).append("].from.attribute[").append
                		(ManufacturingPlanConstants.ATTRIBUTE_REVISION_COUNT).append("]<").append(iSwitchLimit).append("||")
                		.append("to[").append(ManufacturingPlanConstants.RELATIONSHIP_PRODUCTS).append("].from.attribute[").append
                		(ManufacturingPlanConstants.ATTRIBUTE_REVISION_COUNT).append("]<").append(iSwitchLimit).append("))")
                		.append(")")
                		.append("|| (")
                		.append("type.kindof == \"")
                		.append(ManufacturingPlanConstants.TYPE_MODEL).append("\")");
                		
                		String strExpandWhere = strExpandWhereClause.toString();
                		// sbObjectPattern holds relationship names and sbWhereClause holds type
                		// names; they go into the relationship and type pattern positions of
                		// getRelatedObjects.
                		sbObjectPattern.append(ManufacturingPlanConstants.RELATIONSHIP_MODEL_MASTER_FEATURES);
                		sbObjectPattern.append(",");
                		sbObjectPattern.append(ManufacturingPlanConstants.RELATIONSHIP_PRODUCTS);
                		// Each row also carries the allocation type stored on its incoming
                		// products link.
                		objectSelects.addElement("to["+ManufacturingPlanConstants.RELATIONSHIP_PRODUCTS+"].attribute["+ ManufacturingPlanConstants.ATTRIBUTE_FEATURE_ALLOCATION_TYPE +"]");
                		sbWhereClause.append(ManufacturingPlanConstants.TYPE_PRODUCTS);
                		sbWhereClause.append(",");
                		sbWhereClause.append(ManufacturingPlanConstants.TYPE_MODEL);
                		// This query passes nLimit as an int and no RPE value; when it returns
                		// rows, the default query is skipped.
                		ml = domObject.getRelatedObjects(context,
                				sbObjectPattern.toString(),
                				sbWhereClause.toString(),
                				objectSelects,
                				relationshipSelects,
                				false,
                				true,
                				(short)nLevel,
                				strExpandWhere,
                				"",
                				nLimit,
                				null,
                				null,
                				null);

                	}
                }
            }
            else {
                slRelPattern.append(ManufacturingPlanConstants.RELATIONSHIP_MODEL_MASTER_FEATURES);
                slRelPattern.append(",");    
                slRelPattern.append(ManufacturingPlanConstants.RELATIONSHIP_MANAGED_REVISION);
                
                // Only at unlimited depth (0) does the default pattern also follow the Products
                // relationship.
                if (nLevel == 0)
                {
                    slRelPattern.append(",");
                    slRelPattern.append(ManufacturingPlanConstants.RELATIONSHIP_PRODUCTS);
                }
                
                slObjectPattern.append(ManufacturingPlanConstants.TYPE_PRODUCTS);    
                slObjectPattern.append(",");
                slObjectPattern.append(ManufacturingPlanConstants.TYPE_LOGICAL_FEATURE);    
                slObjectPattern.append(",");
                slObjectPattern.append(ManufacturingPlanConstants.TYPE_MASTER_FEATURE);
                slObjectPattern.append(",");
                slObjectPattern.append(ManufacturingPlanConstants.TYPE_MODEL);
                
                
               
            }
            // Runs for every branch except a product-context query that returned rows, including
            // when that query found nothing.
            if (ml.size() <= 0 ) {
                ml = domObject.getRelatedObjects(context,
                        slRelPattern.toString(),
                        slObjectPattern.toString(),
                        objectSelects,
                        relationshipSelects,
                        false,
                        true,
                        (short)nLevel,
                        strWhere,
                        "",
                        (short)nLimit,
                        true,
                        false,
                        (short) 1000,
                        null,null,null, "", strRPE, (short)0);
            }
            
            // Maps each product id to "Single" or "Multiple"; the depth-0 pruning below reads it.
            Map mpStatusProduct = new HashMap();
            // Drop products without a model line link and mark products reached more than once as "Multiple"
            if (strExpandType.equalsIgnoreCase("MasterFeatureStructure")) {
               
            	for (int i = 0; i < ml.size(); i++) { 	
            		Map<String, Object> mpChildren = new HashMap();
            		Map mpChild = (Map)ml.get(i);
            		String strChildTypeName = (String)mpChild.get(DomainConstants.SELECT_TYPE);
            		String strChildObjectId = (String)mpChild.get(DomainConstants.SELECT_ID);
            		
            		// Only rows whose type is in the Products list are examined; other rows pass
            		// untouched.
            		if ( ManufacturingPlan.getDerivedMap(context,ManufacturingPlanConstants.TYPE_PRODUCTS).contains(strChildTypeName)) {
            			Object objChildRel =  "";
            			

            			// The main product path key is checked first, but this code never adds it
            			// to the selects, so it is present only when the caller's objSelects
            			// include it. Otherwise the model path added by the product-context branch
            			// is used.
            			if (mpChild.containsKey("to[" + ManufacturingPlanConstants.RELATIONSHIP_MAIN_PRODUCT + "].from.to[" + ManufacturingPlanConstants.RELATIONSHIP_MODEL_MASTER_FEATURES + "].from.id")) {
            				objChildRel = mpChild.get("to[" + ManufacturingPlanConstants.RELATIONSHIP_MAIN_PRODUCT + "].from.to[" + ManufacturingPlanConstants.RELATIONSHIP_MODEL_MASTER_FEATURES + "].from.id");
            			}else if(mpChild.containsKey(strTNRFrom)){
            				objChildRel = mpChild.get(strTNRFrom);
            			}
            			
            			 
                		 // A product with no model path value is dropped. Decrementing i keeps the
                		 // loop from skipping the row that shifts into slot i. Example: removing
                		 // row 3 sets i to 2, and the loop's increment then visits the former row
                		 // 4 at index 3.
                		 if ( objChildRel == null || ManufacturingPlanUtil.convertObjToStringList(context,objChildRel).isEmpty()) {                 			 
                			 ml.remove(i);
                			 i = i-1;
                		 } else {
                			    // The first sighting of a product id records "Single", and any
                			    // later sighting overwrites it with "Multiple". Example: an id
                			    // seen at rows 2 and 6 is Single after row 2 and Multiple after
                			    // row 6.
                			    String strMultipleSwitch = (String)mpStatusProduct.get(strChildObjectId);
                			 	String strCheckStatus = "";

                			 	if ( strMultipleSwitch != null && !strMultipleSwitch.isEmpty()) {
                			 		strCheckStatus = "Multiple";
                			 	} else {
                			 		strCheckStatus = "Single";
                			 	}

                			 	mpStatusProduct.put(strChildObjectId, strCheckStatus);                			 	
                		 }
            		}
            	}
            }
            // ViewReport keeps no product rows and drops master feature or model rows at level 2,
            // leaving level-1 rows and deeper non-product rows.
            if (strExpandType.equalsIgnoreCase("ViewReport")) {
            	for (int i = 0; i < ml.size(); i++) { 	
            		Map<String, Object> mpChildren = new HashMap();
            		Map mpChild = (Map)ml.get(i);
            		String strChildTypeName = (String)mpChild.get(DomainConstants.SELECT_TYPE);
            		String strChildLevel = (String)mpChild.get(DomainConstants.SELECT_LEVEL);


            		if ( ManufacturingPlan.getDerivedMap(context,ManufacturingPlanConstants.TYPE_PRODUCTS).contains(strChildTypeName)) {
            			ml.remove(i);
            			i = i-1;
            		} else if ( strChildLevel.equalsIgnoreCase("2") 
            				&& (ManufacturingPlan.getDerivedMap(context,ManufacturingPlanConstants.TYPE_MASTER_FEATURE).contains(strChildTypeName)
            						|| ManufacturingPlan.getDerivedMap(context,ManufacturingPlanConstants.TYPE_MODEL).contains(strChildTypeName) ) ){
            			ml.remove(i);
            			i = i-1;
            		}
            	}               
            }

            // Re-levelling happens only for unlimited-depth expansion.
            if (nLevel == 0)  {
                if (ml != null) {
                    String strLevel 			= "";
                    String strChildTypeName 	= "";
                    String strChildObjectId 	= "";


                    if (strExpandType.equalsIgnoreCase("MasterFeatureStructure")) {
                        for (int i = 0; i < ml.size(); i++) { 
                        	Map mpChild = (Map)ml.get(i);
                        	strLevel = (String)mpChild.get(DomainConstants.SELECT_LEVEL);
                        	strChildTypeName = (String)mpChild.get(DomainConstants.SELECT_TYPE);
                        	strChildObjectId = (String)mpChild.get(DomainConstants.SELECT_ID);
                            int iLevel = Integer.parseInt(strLevel);

                            
                            // Level-1 products and models below level 1 are removed. The else-if
                            // chain means each row matches at most one rule.
                            if (iLevel == 1 && (ManufacturingPlan.getDerivedMap(context,ManufacturingPlanConstants.TYPE_PRODUCTS).contains(strChildTypeName))) {
                            	ml.remove(i);
                            	i = i-1;
                            } else if (iLevel > 1 && (ManufacturingPlan.getDerivedMap(context,ManufacturingPlanConstants.TYPE_MODEL).contains(strChildTypeName))) {
                            	ml.remove(i);
                            	i = i-1;
                            } else if (iLevel > 2 && (ManufacturingPlan.getDerivedMap(context,ManufacturingPlanConstants.TYPE_PRODUCTS).contains(strChildTypeName))) {
                                // The map holds the final status of each id, so every row of a
                                // repeated product deeper than level 2 is removed, the first one
                                // included. Single products deeper than level 2 stay at their
                                // reported level.
                                String strMultipleSwitch = (String)mpStatusProduct.get(strChildObjectId);
                                if (strMultipleSwitch != null && !strMultipleSwitch.isEmpty() && strMultipleSwitch.equals("Multiple")) {
                                	ml.remove(i);
                                	i = i-1;
                                }


                            }
                            else if (iLevel > 1 && (ManufacturingPlan.getDerivedMap(context,ManufacturingPlanConstants.TYPE_PRODUCTS).contains(strChildTypeName))) {
                            	mpChild.put("level","2");
                            }
                        }
                    }

                }
            } else {
            	// With a depth limit, only level-1 products are removed; the level is compared as
            	// a string.
            	String strLevel 			= "";
            	String strChildTypeName 	= "";
            	if (strExpandType.equalsIgnoreCase("MasterFeatureStructure")) {
            		for (int i = 0; i < ml.size(); i++) {
            			Map mpChild = (Map)ml.get(i);
            			strLevel = (String)mpChild.get(DomainConstants.SELECT_LEVEL);
            			strChildTypeName = (String)mpChild.get(DomainConstants.SELECT_TYPE);

                        if ((strLevel.equalsIgnoreCase("1")) && (ManufacturingPlan.getDerivedMap(context,ManufacturingPlanConstants.TYPE_PRODUCTS).contains(strChildTypeName))) {
                        	ml.remove(i);
                        	i = i-1;
                        } 
                    }
                }
                
                
            }
            

            if (ml != null) {    
                // Rows are ordered by marketing name, then revision, both compared as strings, so
                // revision "10" sorts before "9".
                ml.addSortKey("attribute["+ ManufacturingPlanConstants.ATTRIBUTE_MARKETING_NAME +"]","ascending","String");
                ml.addSortKey(DomainConstants.SELECT_REVISION,"ascending","String");
                ml.sortStructure();
                // At depth 0 a map holding only expandMultiLevelsJPO=true is appended after
                // sorting, so it is always last; callers that read id or type from each row must
                // expect this entry.
                if (nLevel == 0)  {
                    Map mprop= new HashMap<>();
                    mprop.put("expandMultiLevelsJPO", "true");
                    ml.add(mprop);
                }
            }

        } catch (Exception e) {
            // Any failure, including a parse or query error, becomes a FrameworkException that
            // carries only the cause's message.
            throw new FrameworkException(e.getMessage());
            }

        return ml;
    }

  public String create(Context context, String strSymbName, String strType, String strName,  String strRev, String strPolicy, String strVault, String strDescription, String strOwner, HashMap mpAttribute, HashMap mpCustom) throws Exception{

      DomainObject doMFeature = new DomainObject();
      String strNewId = null;
      try {
	        // The global RPE is set to FALSE before any check, so it stays set even when
	        // validation or creation fails.
	        PropertyUtil.setGlobalRPEValue(context, "CreateLogicalFeatureMFContext", "FALSE");

	        // Only an empty name is auto-named; a null name skips this and is rejected just below.
	        if(strName != null && strName.equals(""))
	        {
	        	strName = com.calnera.apps.domain.util.FrameworkUtil.autoName(
	                    context,
	                    FrameworkUtil.getAliasForAdmin(context, "type", strType, true),
	                    "",
	                    "",
	                    "",
	                    "",
	                    true,
	                    false);
	        }
	        // Checks run in the order name, type, policy, vault. The first missing value is
	        // reported, and the catch adds the "Master Feature Create Fails :" prefix.
	        if (strName == null)
	        {
	            throw new FrameworkException("Please, specify the \"Name\" for Master Feature.");
	        }
	        else if (strType == null || strType.equals(""))
	        {
	            throw new FrameworkException("Please, specify the \"Type\" for Master Feature.");
	        }
	        else if (strPolicy == null || strPolicy.equals(""))
	        {
	            throw new FrameworkException("Please, specify the \"Policy\" for Master Feature.");
	        }
	        else if (strVault == null || strVault.equals(""))
	        {
	            throw new FrameworkException("Please, specify the \"Vault\" for Master Feature.");
	        }
	        else
	        {
	            
	        	ProductLineCommon plContainer = new ProductLineCommon();
	        	String strRelType =  ManufacturingPlanConstants.RELATIONSHIP_MODEL_TEMPLATE ;

	            // Creation goes through a fresh ProductLineCommon, with the model template
	            // relationship type and the symbolic name.
	            strNewId = plContainer.create(context, strType, strName,strRev,  strOwner , strPolicy, strVault, mpAttribute, strDescription , strSymbName , strRelType , true);
	        }

    } catch (Exception Ex){
        throw new FrameworkException(("Master Feature Create Fails :" + Ex.getMessage()));
    }

    return strNewId;

  }
  
  /**
   * Set this user's CONTEXTID with the value passed
   * 
   * @param context
   * @param sContextId
   * @throws Exception
   */
  public static void setContextId(Context context,String sContextId) throws FrameworkException{
	  // The key is context.getUser(). ConcurrentHashMap rejects null keys, so a null user raises a
	  // NullPointerException, which the catch rewraps as a FrameworkException with only its
	  // message.
	  try {
		  // Overwrites this user's value for all later expands of this user. Passing null turns off the
		  // context-specific expand.
		  if (sContextId == null) {
			  sContextIds.remove(context.getUser());
		  } else {
			  sContextIds.put(context.getUser(), sContextId);
		  }
		 
	  }catch (Exception Ex){
          throw new FrameworkException((Ex.getMessage()));
      } 
  }

}
