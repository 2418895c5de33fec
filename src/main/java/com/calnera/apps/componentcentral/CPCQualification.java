package com.calnera.apps.componentcentral;

import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;

/**
 * Qualification business object. Each write operation runs in its own transaction and is aborted
 * on any failure.
 */
public class CPCQualification extends DomainObject implements CPCConstants {

	 /**
     * Constructor.
     */
    public CPCQualification() {
    }

    /**
     * Constructor.
     *
     * @param id  -  Put the Qualification ID value to get its instance
     */
    public CPCQualification(String id) throws Exception {
    	super(id);
    }

    /**used to create new object
     * @param context the user context
     * @param type type of the new object
     * @param name name of the new object
     * @param rev revision of the new object
     * @param policy policy of the new object
     * @param strVault vault of the new object
     * @param description description to set, if not null
     * @param attributeMap attribute values to set, if not null
     * @return the id of the new object
     * @throws FrameworkException
     */
    public String createObject(Context context, String type,
            String name, String rev, String policy, String strVault,String description,Map attributeMap) throws FrameworkException {
		try {
			DebugUtil.debug("Inside the create java"+type);
			DebugUtil.debug("Inside the create java"+name);
			// The object and its description and attributes are committed together or not at all.
			ContextUtil.startTransaction(context, true);
			createObject(context,type,name,rev,policy,strVault);
			// A null description or attribute map leaves those values unset.
			if(description != null){
				setDescription(context,description);
			}
			if(attributeMap != null){
				setAttributeValues(context,attributeMap);
			}
			ContextUtil.commitTransaction(context);
			return this.getId();
		} catch(Exception e) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}
    }
    
  //deletes this qualification within a transaction
    public void deleteObject(Context context) throws FrameworkException {
    	try {
    		// The license is checked before anything is deleted.
    		ComponentsUtil.checkLicenseReserved(context, CPCConstants.AVC_PRODUCT_TRIGRAM);
    		ContextUtil.startTransaction(context, true);
    		deleteObject(context, true);
    		ContextUtil.commitTransaction(context);
    	} catch(Exception e) {
    		ContextUtil.abortTransaction(context);
    		throw new FrameworkException(e);
    	}
    }

  //create a Association between the Qualification and the Part and the Qualification and the SEP
   	public String createQualification(Context context, String qualificationName ,HashMap attributeMap, String partType,String partId,String SEPId,String sepType,String SEPOId) throws FrameworkException{
            // Start a transaction for create object
            try {
            	// A failed license check aborts before the qualification is created.
            	ComponentsUtil.checkLicenseReserved(context, CPCConstants.AVC_PRODUCT_TRIGRAM);
                ContextUtil.startTransaction(context, true);
                DebugUtil.debug("CPCQualification::createQualification--Start");
                // Create Qualification
                String strQualId = createObject(context, TYPE_QUALIFICATION,
                        qualificationName, null, POLICY_QSTATES, null,null,attributeMap);
                String relQualStmt="add connection $1 from $2 torel $3";
                DebugUtil.debug("CPCQualification::createQualification:createQualStmt1:"+ relQualStmt);
                String mqlCmd = "";
                // Links the new qualification to the part only when both ids are present.
                if (strQualId != null && partId != null) {
                	mqlCmd = MqlUtil.mqlCommand(context,relQualStmt,new String[]{TYPE_QUALIFICATION,strQualId,partId});
                	DebugUtil.debug("CPCQualification::createQualification:mqlCmdStatus1:"+ mqlCmd);
                 }

                //Create Qualification relationship for Supplier Equivalent Part
                if(null != partType && (partType.equals("QML1") || partType.equals("QSL1"))) {
                	DebugUtil.debug("CPCQualification::createQualification:createQualStmt2:"+ relQualStmt);
                	mqlCmd = MqlUtil.mqlCommand(context,relQualStmt,new String[]{TYPE_QUALIFICATION,strQualId,SEPId});
                	DebugUtil.debug("CPCQualification::createQualification:mqlCmdStatus2:"+ mqlCmd);
                }
                //Create Qualification relationship for Manufacturer Equivalent Part

                 if(null != sepType && (sepType.equals("bommepType") || sepType.equals("bomsepType"))) {
                	DebugUtil.debug("CPCQualification::createQualification:createQualStmt3:"+ relQualStmt);
                    mqlCmd = MqlUtil.mqlCommand(context, relQualStmt, new String[]{TYPE_QUALIFICATION,strQualId,SEPOId});
                    DebugUtil.debug("CPCQualification::createQualification:mqlCmdStatus3:"+ mqlCmd);
                 }


                DebugUtil.debug("CPCQualification::createQualification--End");
                // Commit the transaction
                ContextUtil.commitTransaction(context);
                return strQualId;
            } catch(Exception e) {
                // Any failure rolls back the qualification and all of its connections.
                ContextUtil.abortTransaction(context);
                throw new FrameworkException(e);
            }
    }




}
