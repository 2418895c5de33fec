/*
 * Creates Impact Analysis business objects and removes or disconnects them through the inherited
 * DomainObject API. The form-driven create reads form fields, builds an attribute map and, inside
 * one transaction, passes them to the general create. The general create fills in default policy,
 * revision and vault, creates or auto-names the object, connects it to a parent when one is given,
 * and then writes attributes, vault, description and owner. The instance methods create,
 * deleteObjects, remove and removeObjects act on this object's own current id, which create and
 * the validating delete reset through setId.
 */
package com.calnera.apps.common;

import com.calnera.apps.common.util.FormBean;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.framework.ui.UINavigatorUtil;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.db.RelationshipType;

/**
 * Because several methods overwrite the inherited object id with setId, an instance ends up
 * pointing at the last object created or deleted, so reuse it with that in mind.
 */
public class ImpactAnalysis extends DomainObject {

    /**
     * Constructor to create the ImpactAnalysis object
     * 
     * @throws Exception if the operation fails
     */
    public ImpactAnalysis() throws Exception  {
            super();
    }

    /**
     * Constructor to create ImpactAnalysis using Id
     * 
     * @param   objId the object id
     * @throws Exception if the operation fails
     */
    public ImpactAnalysis(String objId) throws Exception {
            super(objId);
    }

    /**
     * Create Impact Analysis
     * 
     * @param   context the eMatrix <code>Context</code> object
     * @param   formBean form holding the Impact Analysis values and the parent object id
     * @param   parentId not used
     * @return  the Impact Analysis Id, or null if no parent object id was given
     * @throws FrameworkException if the operation fails
     */
    public String create(Context context, FormBean formBean, String parentId)
    throws FrameworkException {
    	
        try {
        	// Stays null when the form carries no usable parent id, which gives the documented
        	// null return.
        	String ImpactAnalysisId = null;
        		HashMap attrMap = null;
                // The form's "busId" value is the parent to connect to; the parentId argument is
                // never read.
                String objectId = (String) formBean.getElementValue("busId");

            	// Opened as an update transaction so that creation, connection and every attribute
            	// write commit together at commitTransaction or are undone together at
            	// abortTransaction.
            	ContextUtil.startTransaction(context, true);
                String lsImpactAnalysisName = (String) formBean.getElementValue("txtImpactAnalysisName");
                String lsImpactAnalysisDescription = (String) formBean.getElementValue("txtImpactAnalysisDescription");
                String lsImpactAnalysisSeverity = (String) formBean.getElementValue("lstImpactAnalysisSeverity");
                String lsImpactAnalysisPolicy = (String) formBean.getElementValue("txtImpactAnalysisPolicy");
                String lsImpactAnalysisVault = (String) formBean.getElementValue("txtImpactAnalysisVault");
                String lsImpactAnalysisQualityImpact = (String) formBean.getElementValue("txtImpactAnalysisQualityImpact");
                String lsImpactAnalysisLCCostIssues = (String) formBean.getElementValue("txtImpactAnalysisLCCostIssues");
                String lsImpactAnalysisPrioritizationBenefit = (String) formBean.getElementValue("lstImpactAnalysisPrioritizationBenefit");
                String lsImpactAnalysisRelativeCost = (String) formBean.getElementValue("lstImpactAnalysisRelativeCost");
                String lsImpactAnalysisRelativePenalty = (String) formBean.getElementValue("lstImpactAnalysisRelativePenalty");
                String lsImpactAnalysisRelativeRisk = (String) formBean.getElementValue("lstImpactAnalysisRelativeRisk");
                String laptxtEstimateScheduleImpact = (String) formBean.getElementValue("txtEstimateScheduleImpact");
                String lsImpactAnalysisEffort =(String) formBean.getElementValue("txtImpactAnalysisEffort");
                String lsImplementationEffort = (String) formBean.getElementValue("txtImplementationEffort");
                String lsValidationEffort = (String) formBean.getElementValue("txtValidationEffort");
                // The new object's owner is always the logged-in user, not a form value.
                String ImpactAnalysisOwner = context.getUser();


                // Only the eleven analysis attributes go in the map; name, description, policy and
                // vault are passed to create as separate arguments.
                attrMap = new HashMap(11);
                attrMap.put(DomainConstants.ATTRIBUTE_SEVERITY, lsImpactAnalysisSeverity);
                attrMap.put(DomainConstants.ATTRIBUTE_QUALITY_IMPACT,
                                lsImpactAnalysisQualityImpact);
                attrMap.put(DomainConstants.ATTRIBUTE_LIFE_CYCLE_COST_ISSUES,
                                lsImpactAnalysisLCCostIssues);
                attrMap.put(DomainConstants.ATTRIBUTE_PRIORITIZATION_BENEFIT,
                        lsImpactAnalysisPrioritizationBenefit);
                attrMap.put(DomainConstants.ATTRIBUTE_RELATIVE_COST,
                                lsImpactAnalysisRelativeCost);
                attrMap.put(DomainConstants.ATTRIBUTE_RELATIVE_PENALTY,
                                lsImpactAnalysisRelativePenalty);
                attrMap.put(DomainConstants.ATTRIBUTE_RELATIVE_RISK,
                                lsImpactAnalysisRelativeRisk);
                attrMap.put(DomainConstants.ATTRIBUTE_ESTIMATED_SCHEDULE_IMPACT,
                                laptxtEstimateScheduleImpact);
                attrMap.put(DomainConstants.ATTRIBUTE_IMPACT_ANALYSIS_EFFORT,
                                lsImpactAnalysisEffort);
                attrMap.put(DomainConstants.ATTRIBUTE_IMPLEMENTATION_EFFORT,
                                lsImplementationEffort);
                attrMap.put(DomainConstants.ATTRIBUTE_VALIDATION_EFFORT,
                                lsValidationEffort);

                // Form values can arrive as the literal text "null", so that is rejected along
                // with null and empty. When this test fails, nothing is created, the empty
                // transaction still commits and null is returned.
                if (objectId != null && !"".equals(objectId) && !"null".equals(objectId)) {
                    String relType = DomainConstants.RELATIONSHIP_EC_IMPACT_ANALYSIS;

            		// An empty revision makes the general create use the policy's default
            		// revision. Passing direction true means that, on the auto-name path, connect
            		// receives false.
            		ImpactAnalysisId = create(context, DomainConstants.TYPE_IMPACT_ANALYSIS, lsImpactAnalysisName, "", lsImpactAnalysisDescription, lsImpactAnalysisPolicy, lsImpactAnalysisVault,
            						attrMap, ImpactAnalysisOwner, objectId, relType, true);
                }
                ContextUtil.commitTransaction(context);
                return ImpactAnalysisId;
        }catch (Exception ex) {
        	// Rolls back any object or connection made before the failure. Only the message text
        	// is carried into the new FrameworkException.
        	ContextUtil.abortTransaction(context);
            ex.printStackTrace();
            throw new FrameworkException(ex.getMessage());
        }
    }

    /**
     * Does not open a transaction itself, so the caller must supply one if partial results are to
     * be undone. Returns the id of the object created or auto-named.
     */
    public String create(Context context, String type, String name, String revision, String description,
    		String policy, String vault, HashMap attributeMap, 
    		String owner, String parentId, String parentRelName, boolean direction) throws FrameworkException,
                    Exception {
            try {
                    String objectId = null;
                    
                    // Policy is resolved first because the default revision is looked up from the
                    // policy. Each of policy, revision and vault is treated as missing when it is
                    // null, empty or "null", in any letter case.
                    if (policy == null || "".equalsIgnoreCase(policy) || "null".equalsIgnoreCase(policy)) {
                    	policy = getDefaultPolicy(context, type);
                    }
                    
                    if (revision == null || "".equalsIgnoreCase(revision) || "null".equalsIgnoreCase(revision)) {
                    	revision = getDefaultRevision(context, policy);
                    }
                    
                    if (vault == null || "".equalsIgnoreCase(vault) || "null".equalsIgnoreCase(vault)) {
                            // Falls back to the vault of the current context.
                            vault = context.getVault().toString();
                    }

                    String defaultRev = getDefaultRevision(context, policy);
                    boolean autoName = false;
                    if (revision.equalsIgnoreCase(defaultRev))
                            autoName = false;

                    if (parentId != null && !"".equalsIgnoreCase(parentId)
                                    && !"null".equalsIgnoreCase(parentId)) {
                            // Loads the parent so that it can be passed to the connect calls
                            // below.
                            DomainObject parent = newInstance(context, parentId);
                            if (name != null && !"".equalsIgnoreCase(name)
                      				  && !"null".equalsIgnoreCase(name)) {
                            	// With an explicit name, the object is created and connected in
                            	// one call, and the new id is then read back from this instance.
                            	createAndConnect(context, type, name, revision, policy, vault, parentRelName, parent,
                                            direction);
                                    objectId = getId();
                            } else {
                                    // With no usable name, FrameworkUtil.autoName is called with
                                    // the symbolic aliases of the type and policy to produce a new
                                    // object, and returns its id.
                                    objectId= FrameworkUtil.autoName(context, 
                          	    		FrameworkUtil.getAliasForAdmin(context,"type", type, true), 
		                     			"", 
		                     			FrameworkUtil.getAliasForAdmin(context,"policy", policy, true), 
		                     			vault);
                                    //autoName will not set Id on business object. We need to set the same
                            	setId(objectId);
                                    String realName = getInfo(context,DomainConstants.SELECT_NAME);
                            	if(autoName)
                            		setRevision(context, objectId, revision, realName);
                            	// The direction flag is inverted here relative to
                            	// createAndConnect; for example, the form-driven create passes
                            	// true, so connect receives false.
                            	connect(context, new RelationshipType(parentRelName), !direction, parent);
                            }
                    } else {
                            
                    	if (name != null && !"".equalsIgnoreCase(name)
                				  && !"null".equalsIgnoreCase(name)) {
                    		// Without a parent, the object is only created and no relationship is
                    		// made.
                    		createObject(context, type, name, revision, policy, vault);
                                objectId = getId();
                        } else {
                                objectId= FrameworkUtil.autoName(context, 
                          	    		FrameworkUtil.getAliasForAdmin(context,"type", type, true), 
                     			"", 
                     			FrameworkUtil.getAliasForAdmin(context,"policy", policy, true), 
                     			vault);
                                //autoName will not set Id on business object. We need to set the same
                        	setId(objectId);
                            String realName1 = getInfo(context,DomainConstants.SELECT_NAME);
                        	if(autoName)
                        		setRevision(context, objectId, revision, realName1);
                                
                        }
                    }
                    // Attributes are written only for a non-empty map. From the form path the map
                    // always has eleven entries, though their values may be null.
                    if (attributeMap != null && !attributeMap.isEmpty()) {
                            setAttributeValues(context, attributeMap);
                    }
                    // The vault is set again after creation on every path, using the resolved
                    // value.
                    setVault(context, vault);
                    // Unlike the checks above, this test is case-sensitive, so a description of
                    // "NULL" would be written as text.
                    if (description != null && !description.equals("")
                                    && !description.equals("null"))
                            setDescription(context, description);

                    // The owner is written last, after attributes, vault and description, with
                    // whatever value the caller passed.
                    setOwner(context, owner);


                    return objectId;
            } catch (Exception ex) {
                    ex.printStackTrace();
                    throw new FrameworkException(ex);
            }
    }

    /**
     * Runs a parameterised MQL modify that binds $1, $2 and $3 to objectId, newRevision and
     * realName, rewriting the revision while naming the object with its current name. It returns
     * true on success and otherwise throws, so false is never returned.
     */
    public boolean setRevision(Context context, String objectId, String newRevision , String realName) throws FrameworkException {
    	try {
        // Set new revision on this object.
        String strCommand = 
            "modify bus $1 revision $2 name $3";
        MQLCommand mqlCmd = new MQLCommand();
        // executeCommand reports failure by returning false, so a localised message is taken from
        // the components string resource in the session language.
        if (!mqlCmd.executeCommand(context, strCommand, objectId, newRevision, realName)) {
            String errorMessage = UINavigatorUtil.getI18nString("emxComponents.Alert.REVISION-UPDATE-FAILED",
    				"emxComponentsStringResource", context.getSession().getLanguage());
            
            throw new FrameworkException(errorMessage);
        }
        return true;
    	} catch (Exception ex) {
    		// Also rewraps the FrameworkException thrown just above.
    		throw new FrameworkException(ex);
    	}
    }

    /**
     * Splits each "relId|objId" entry into object ids ("ObjId") and relationship ids ("RelId").
     * Entries without a separator are taken as object ids with an empty relationship id.
     */
    public static Map getObjectIdsRelIds(String[] arrRelIds) {
        // The result holds exactly two keys, each mapped to an array that has the same length and
        // order as the input.
        Hashtable lHshtIds = new Hashtable(2);
        // A null input array fails here with a NullPointerException.
        String[] lArrRelIds   = new String[arrRelIds.length];
        String[] lArrObjIds   = new String[arrRelIds.length];
        
        StringBuffer objRelId;
        
        int index;
        int length;

        for (int iCount = 0; iCount < arrRelIds.length; iCount++) {
            objRelId = new StringBuffer(arrRelIds[iCount]);
            length = objRelId.length();

            // Splits only at the first "|". For example, "r1|o1" gives RelId "r1" and ObjId "o1",
            // "o2" gives RelId "" and ObjId "o2", and "a|b|c" gives RelId "a" and ObjId "b|c".
            index = arrRelIds[iCount].indexOf("|");
            if (index == -1) {
                lArrRelIds[iCount] = "";
                lArrObjIds[iCount] = arrRelIds[iCount];
                } else {
                    lArrRelIds[iCount] = arrRelIds[iCount].substring(0, index);
                    lArrObjIds[iCount] = arrRelIds[iCount].substring((index + 1), length);
                }
            }
            lHshtIds.put("ObjId", lArrObjIds);
            lHshtIds.put("RelId", lArrRelIds);
            
            return lHshtIds;
        }


    /**
     * Deletes every listed id in one transaction, so a failure on any id rolls back the ones
     * before it. It returns true on success; failures throw instead.
     */
    public boolean deleteObjects(Context context, String[] arrObjIds, boolean validate)
    throws FrameworkException {
            try {
                    ContextUtil.startTransaction(context, true);

                    if (validate) {
                            for (int iCount = 0; iCount < arrObjIds.length; iCount++) {
                                        // Points this instance at each id in turn and deletes it
                                        // with deleteObject(context, true), so afterwards the
                                        // instance holds the last deleted id.
                                        setId(arrObjIds[iCount]);
                                        deleteObject(context, true);
                            }
                    } else {
                            // The non-validating path hands the whole array to the inherited bulk
                            // deleteObjects overload.
                            deleteObjects(context, arrObjIds);
                    }

                    ContextUtil.commitTransaction(context);
            } catch (Exception ex) {
                    ContextUtil.abortTransaction(context);
                    throw new FrameworkException(ex);
            }
            return true;
    }

    public boolean remove(Context context, String[] arrObjIds, String strObjectId) throws
    FrameworkException {
            try {
                    ContextUtil.startTransaction(context, true);

                    // The ids are passed on as relationship ids to disconnect, and removeObjects
                    // starts another transaction inside the one opened here.
                    boolean getStatus = removeObjects(context, arrObjIds);
                    ContextUtil.commitTransaction(context);
                    return getStatus;
            } catch (Exception ex) {
                    ContextUtil.abortTransaction(context);
                    throw new FrameworkException(ex);
            }
    }

    public boolean removeObjects(Context context, String[] arrRelIds) throws FrameworkException {
        try {
                    ContextUtil.startTransaction(context, true);

                    // Only the relationships named by the ids are disconnected here; the objects
                    // at their ends are not deleted.
                    DomainRelationship.disconnect(context, arrRelIds);

                    ContextUtil.commitTransaction(context);
            } catch (Exception ex) {
                    ContextUtil.abortTransaction(context);
                    throw new FrameworkException(ex);
            }
            // Returns true whenever the disconnect succeeds; a failure throws rather than
            // returning false.
            return true;
    }
}
