/*
 * Sends a notification about one object by working out how its owner is defined and handing that
 * to MultipleOwnerUtil.notifyOwners. Each instance holds the object id, subject, message and
 * target company id; the three-argument constructor fills in the host company id. send reads the
 * owner, the co-owner attribute and the owner's person, group and role flags from the object.
 * sendToSupplierRepresentativeOnly uses fixed values instead, which route through the role branch.
 * Both pass the current user's company name as the sender company name.
 */
package com.calnera.apps.app.core.mail;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.security.UserProfile;
import com.calnera.apps.common.Company;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Notification {
    /**
     * Serves both as the select sent to the object and as the key for reading the co-owner value
     * back from the returned data map.
     */
    public static final String SELECT_CO_OWNER = "attribute[" + PropertyUtil.getSchemaProperty("attribute_CoOwner") + "]";
    public static final String SYMBOLIC_ATTR_CO_OWNER = "attribute_CoOwner";
    private static final String NAME = "name";
    private static final String OWNER = "owner";
    /**
     * These owner selects return text that notifyOwners parses with Boolean.parseBoolean, so only
     * a value of "true" in any letter case enables a branch.
     */
    private static final String OWNER_IS_PERSON = "owner.isaperson";
    private static final String OWNER_IS_GROUP = "owner.isagroup";
    private static final String OWNER_IS_ROLE = "owner.isarole";

    /* Supplier Representative ROLE NAME */
    public static final String SYMBOLIC__ROLE_SUPPLIER_REPRESENTATIVE = "role_SupplierRepresentativer";
    public static final String ROLE_SUPPLIER_REPRESENTATIVE = PropertyUtil.getSchemaProperty(SYMBOLIC__ROLE_SUPPLIER_REPRESENTATIVE);
    
    /* Object */
    private String subject = null;
    private String message = null;
    private String objectId = null;
    
    /* Company */
    private String targetCompanyId = null;
    
    
    private List<String> notifySelectList = null;

    public Notification(String objectId, String subject, String message) {
        this.objectId = objectId;
        this.subject = subject;
        this.message = message;
        // The host company is resolved during construction, so a failure to read it is thrown from
        // the constructor as the app core FrameworkException.
        this.targetCompanyId = getHostCompanyOID();
    }
    
    public Notification(String objectId, String subject, String message, String targetCompanyId) {
        this.objectId = objectId;
        this.subject = subject;
        this.message = message;
        this.targetCompanyId = targetCompanyId;
    }
    
    // Selects used to read the notification recipients of the object
    private List<String> getNotifySelects() {
        // The select list is built on the first call and then reused by later sends on the same
        // instance.
        if (null == notifySelectList) {
            notifySelectList = new ArrayList<String>();
            notifySelectList.add(NAME);
            notifySelectList.add(OWNER);
            notifySelectList.add(SELECT_CO_OWNER);
            
            notifySelectList.add(OWNER_IS_PERSON);
            notifySelectList.add(OWNER_IS_GROUP);
            notifySelectList.add(OWNER_IS_ROLE);
        }
        
        return notifySelectList;
    }
    
    /**
     * Sends mail for an "object" with specified "subject" and "message".
     */
    public void send() {
        UserProfile uP = new UserProfile();
        String companyName = uP.getCompanyName();
        // The stored fields are passed explicitly to the private overload, together with the
        // company name of the current user profile.
        send(objectId, subject, message, companyName);
    }

    /**
     * Sends mail for the object to the supplier representative role only.
     */
    public void sendToSupplierRepresentativeOnly() {
        UserProfile uP = new UserProfile();
        String companyName = uP.getCompanyName();
        sendToSupplierRepresentativeOnly(objectId, subject, message, companyName);
    }
    
    /**
     * This takes care of sending email to owner, co-owners, members
     * 
     * @param objectId
     * @param subject
     * @param message
     * @param companyName
     */
    private void send(String objectId, String subject, String message, String companyName) {
        // The object is opened before getData runs, and its resolved object id is used to build
        // the DomainObject handed to MultipleOwnerUtil.
        SurrogateObject sO = new SurrogateObject(objectId);        
        sO.open();
        Map objectData = sO.getData(getNotifySelects());

		try {
			DomainObject dObject = DomainObject.newInstance(RunningState.getContext(), sO.getObjectId());
        	// The message is passed in the isManifestMsg slot, and file names, file paths, urls
        	// and url names are all null.
        	new MultipleOwnerUtil(dObject).notifyOwners(RunningState.getContext(),
                                          subject, null, null, message, null, null,
                                          companyName, 
                                          (String)objectData.get(OWNER), 
                                          (String)objectData.get(SELECT_CO_OWNER), 
                                          (String)objectData.get(OWNER_IS_PERSON), 
                                          (String)objectData.get(OWNER_IS_ROLE), 
                                          (String)objectData.get(OWNER_IS_GROUP),
                                          this.targetCompanyId);
			
		} catch (Exception e) {
			// Domain-level and other exceptions are rethrown as the app core FrameworkException.
			throw new com.calnera.apps.app.core.FrameworkException(e);
		}
     	sO.close();
    }
    
    /**
     * Notifies the supplier representative role about the object.
     * 
     */
    private void sendToSupplierRepresentativeOnly(String objectId, String subject, String message, String companyName) {
        SurrogateObject sO = new SurrogateObject(objectId);
        sO.open();
        Map objectData = new HashMap();
        // These fixed values send notifyOwners past the person branch ("False") into the role
        // branch ("True"), with the supplier representative role as the owner. The null co-owner
        // is never read on that path.
        objectData.put(OWNER, ROLE_SUPPLIER_REPRESENTATIVE);
        objectData.put(SELECT_CO_OWNER, null);
        objectData.put(OWNER_IS_PERSON, "False");
        objectData.put(OWNER_IS_GROUP, "False");
        objectData.put(OWNER_IS_ROLE, "True");

        try {
			DomainObject dObject = DomainObject.newInstance(RunningState.getContext(), sO.getObjectId());
        	new MultipleOwnerUtil(dObject).notifyOwners(RunningState.getContext(), subject, null, null, message, null, null, companyName,
                    (String)objectData.get(OWNER),
                    (String)objectData.get(SELECT_CO_OWNER),
                    (String)objectData.get(OWNER_IS_PERSON),
                    (String)objectData.get(OWNER_IS_ROLE),
                    (String)objectData.get(OWNER_IS_GROUP),
                    this.targetCompanyId);
		} catch (Exception e) {
			throw new com.calnera.apps.app.core.FrameworkException(e);
		}
        sO.close();
    }
    
    // Get a Host Company OID
    private String getHostCompanyOID() {
    	String hostCompanyId = "";
		try {
			hostCompanyId = Company.getHostCompany(RunningState.getContext());
		} catch (com.calnera.apps.domain.util.FrameworkException e) {
			// Translates the domain FrameworkException into the app core one, so callers deal with
			// only one exception type.
			throw new com.calnera.apps.app.core.FrameworkException(e);
		}
		return hostCompanyId;
    }
    
}
