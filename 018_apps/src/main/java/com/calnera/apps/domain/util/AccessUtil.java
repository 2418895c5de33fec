package com.calnera.apps.domain.util;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import matrix.db.Access;
import matrix.db.AccessList;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * Builds workspace permission levels as Access objects and collects them, one entry per set call,
 * into a single AccessList. Levels nest: Read, then Read Write, then Add or Remove, then Add
 * Remove, then Workspace Lead, each starting from the one before it.
 */
public class AccessUtil
{
	public static final String WORKSPACE_ACCESS_GRANTOR = "Workspace Access Grantor";
	public static final String WORKSPACE_MEMBER_GRANTOR = "Workspace Member Grantor";
	public static final String WORKSPACE_LEAD_GRANTOR = "Workspace Lead Grantor";
	public static final String ROUTE_ACCESS_GRANTOR = "Route Access Grantor";
	public static final String UNMANAGED_DOCUMENT_GRANTOR = "Unmanaged Document Grantor";
	public static final String READ = "Read";
	public static final String READ_WRITE = "Read Write";
	public static final String ADD = "Add";
	public static final String REMOVE = "Remove";
	public static final String ADD_REMOVE = "Add Remove";
	public static final String WORKSPACE_LEAD = "Workspace Lead";
	public static final String NONE = "None";

	private AccessList _accessList = new AccessList();
	private Vector _accessConstants = new Vector();
	private Map _map;
	/**
	 * Maps lowercase access names to the case numbers in getUserEditAccess, so the two must stay
	 * in step. The map cannot be modified after class loading.
	 */
	public static Map _accessBits = null;

	static {
		HashMap map = new HashMap();
		map.put("read", "0");
		map.put("modify", "1");
		map.put("delete", "2");
		map.put("checkout", "3");
		map.put("checkin", "4");
		map.put("lock", "5");
		map.put("unlock", "6");
		map.put("grant", "7");
		map.put("revoke", "8");
		map.put("changeowner", "9");
		map.put("create", "10");
		map.put("promote", "11");
		map.put("demote", "12");
		map.put("enable", "13");
		map.put("disable", "14");
		map.put("override", "15");
		map.put("schedule", "16");
		map.put("revise", "17");
		map.put("changevault", "18");
		map.put("changename", "19");
		map.put("changepolicy", "20");
		map.put("changetype", "21");
		map.put("fromconnect", "22");
		map.put("toconnect", "23");
		map.put("fromdisconnect", "24");
		map.put("todisconnect", "25");
		map.put("freeze", "26");
		map.put("thaw", "27");
		map.put("execute", "28");
		map.put("modifyform", "29");
		map.put("viewform", "30");
		map.put("show", "31");
		map.put("all", "32");
		map.put("none", "33");
		_accessBits = Collections.unmodifiableMap(map);
	}

    /**
     * Constructs a new AccessUtil object
     * @exception Exception if there is an error constructing the object
     */
    public AccessUtil() throws Exception
    {
    
        // Each label is paired with an Access built once at construction. getConstantAccess
        // returns the first pair whose label equals its argument.
        Vector tempVector = new Vector();
        tempVector.addElement(READ);
        tempVector.addElement(getReadAccess());
        _accessConstants.addElement(tempVector);
        tempVector = new Vector();
        tempVector.addElement(READ_WRITE);
        tempVector.addElement(getReadWriteAccess());
        _accessConstants.addElement(tempVector);
        tempVector = new Vector();
        tempVector.addElement(ADD);
        tempVector.addElement(getAddAccess());
        _accessConstants.addElement(tempVector);
        tempVector = new Vector();
        tempVector.addElement(REMOVE);
        tempVector.addElement(getRemoveAccess());
        _accessConstants.addElement(tempVector);
        tempVector = new Vector();
        tempVector.addElement(ADD_REMOVE);
        tempVector.addElement(getAddRemoveAccess());
        _accessConstants.addElement(tempVector);
        tempVector = new Vector();
        tempVector.addElement(WORKSPACE_LEAD);
        tempVector.addElement(getWorkspaceLeadAccess());
        _accessConstants.addElement(tempVector);

        // Workspace Lead has no rank here, so compareAccess accepts only None, Read, Read Write,
        // Add, Remove and Add Remove. Add and Remove are ranked against each other although
        // neither holds the other's flags.
        HashMap map = new HashMap();
        //Rank of each permission, used by compareAccess.
        map.put(NONE, "0");
        map.put(READ, "1");
        map.put(READ_WRITE, "2");
        map.put(ADD, "3");
        map.put(REMOVE, "4");
        map.put(ADD_REMOVE, "5");
        _map = Collections.unmodifiableMap(map);

    }
    
    /**
     * Sets Read permission for given user.
     * @param userName - user name.
     * @exception Exception if there is an error setting the permission
     */
    public void setRead(String userName) throws Exception{
    	setAccess(userName, WORKSPACE_ACCESS_GRANTOR, getReadAccess());
    }

    /**
     * Returns Read Access Object
     * @exception Exception if there is an error getting Read Access obect
     */
    public Access getReadAccess() throws Exception {
        Access readAccess = new Access();
        readAccess.setCheckoutAccess(true);
        readAccess.setShowAccess(true);
        readAccess.setReadAccess(true);
       
        return readAccess;
    }

    /**
     * Adds Access Object to the Access List.
     * @param userName - User Name
     * @param grantor - Grantor.
     * @param access - Access Object
     * @exception Exception if there is an error for setting an  access object
     * to the Access List.
     */

    public void setAccess(String userName, String grantor, Access access) throws Exception {
        // The passed Access is changed in place and the same instance is stored. Reusing it for
        // another user also alters the entry already added.
        access.setUser(userName);
        access.setGrantor(grantor);
        _accessList.add(access);
    }


    
    /**
     * Sets Member Read Access for given user.
     * @param userName - user name.
     * @exception Exception if there is an error setting member read permissions
     */

    public void setMemberRead(String userName) throws Exception{
    	setAccess(userName, WORKSPACE_MEMBER_GRANTOR, getMemberReadAccess());
    }
    /**
     * Returns Member Read Access Object
     * @exception Exception if there is an error getting Member Read Access object
     */

    public Access getMemberReadAccess() throws Exception {
        Access memberReadAccess = new Access();
        memberReadAccess.setReadAccess(true);
        memberReadAccess.setShowAccess(true);
        memberReadAccess.setCheckoutAccess(true);
       
        return memberReadAccess;
    }

    /**
     * Sets Modify permission for given user.
     * @param userName - user name.
     * @exception Exception if there is an error setting Modify Permission for the user
     */

    public void setReadWrite(String userName) throws Exception {
    	// Keeps the Workspace Access Grantor set by getReadWriteAccess.
    	Access readWriteAccess = getReadWriteAccess();
    	readWriteAccess.setUser(userName);
    	_accessList.add(readWriteAccess);
    }

    /**
     * Gets ReadWrite Access Object
     * @exception Exception if there is an error getting ReadWrite Access object
     */

    public Access getReadWriteAccess() throws Exception{

        Access readWriteAccess = getReadAccess();
        readWriteAccess.setCheckinAccess(true);
        readWriteAccess.setModifyAccess(true);
        readWriteAccess.setLockAccess(true);
        readWriteAccess.setUnlockAccess(true);
        readWriteAccess.setReviseAccess(true);
        // Add, Remove and Add Remove start from this object and set the grantor again.
        readWriteAccess.setGrantor(WORKSPACE_ACCESS_GRANTOR);
        
        return readWriteAccess;
    }

    /**
     * Sets Add permission for the given user
     * @param userName - user name.
     * @exception Exception if there is an error setting the add access permission
     */
    public void setAdd(String userName) throws Exception{
    	Access addAccess = getAddAccess();
    	addAccess.setUser(userName);
    	_accessList.add(addAccess);
    }
    /**
     * Returns Add Access Object
     * @exception Exception if there is an error getting Add Access object
     */

    public Access getAddAccess() throws Exception{
    	// Add is Read Write plus from-connect and to-connect.
    	Access addAccess = getReadWriteAccess();
        addAccess.setFromConnectAccess(true);
        addAccess.setToConnectAccess(true);
        addAccess.setGrantor(WORKSPACE_ACCESS_GRANTOR);
        
        return addAccess;
    }

    /**
     * Sets Remove permission for the given user
     * @param userName - user name.
     * @exception Exception if there is an error setting Remove permission
     */

    public void setRemove(String userName) throws Exception {
    	Access removeAccess = getRemoveAccess();
    	removeAccess.setUser(userName);
    	_accessList.add(removeAccess);
    }
    
    /**
     * Returns Remove Access Object
     * @exception Exception if there is an error getting remove access object
     */
    

    public Access getRemoveAccess() throws Exception{
        // Remove is Read Write plus both disconnect flags and delete.
        Access removeAccess = getReadWriteAccess();
        removeAccess.setFromDisconnectAccess(true);
        removeAccess.setToDisconnectAccess(true);
        removeAccess.setDeleteAccess(true);
        removeAccess.setGrantor(WORKSPACE_ACCESS_GRANTOR);
        
        return removeAccess;
    }

    /**
     * Sets AddRemove permission for the given user
     * @param userName - user name.
     * @exception Exception if there is an error setting AddRemove Permission
     */
    
    public void setAddRemove(String userName) throws Exception{
    	Access addRemoveAccess = getAddRemoveAccess();
    	addRemoveAccess.setUser(userName);
    	_accessList.add(addRemoveAccess);
    }
    
    /**
     * Returns AddRemove Access Object
     * @exception Exception if there is an error getting AddRemove Access Object
     */

    public Access getAddRemoveAccess() throws Exception{
        Access addRemoveAccess = getReadWriteAccess();
        addRemoveAccess.setFromConnectAccess(true);
        addRemoveAccess.setToConnectAccess(true);
        addRemoveAccess.setDeleteAccess(true);
        addRemoveAccess.setFromDisconnectAccess(true);
        addRemoveAccess.setToDisconnectAccess(true);
        addRemoveAccess.setGrantor(WORKSPACE_ACCESS_GRANTOR);
        
        return addRemoveAccess;
    }

    /**
     * Sets Workspace Member read access for the given user
     * @param userName - user name
     * @exception Exception if there is an error setting Workspace member Read access permission
     */
    public void setWorkspaceMember(String userName) throws Exception{
    	 // Sets the same three flags as getMemberReadAccess, built here directly.
    	 Access memberAccess = new Access();
         memberAccess.setReadAccess(true);
         memberAccess.setShowAccess(true);
         memberAccess.setCheckoutAccess(true);
         
         memberAccess.setUser(userName);
         memberAccess.setGrantor(WORKSPACE_MEMBER_GRANTOR);
         _accessList.add(memberAccess);
    }
    
    /**
     * Sets WorkspaceLead permission for the given user
     * @param userName
     * @exception Exception if there is an error setting workspace lead permission
     */
    
    public void setWorkspaceLead(String userName) throws Exception{
    	Access workspaceLead = getWorkspaceLeadAccess();
    	workspaceLead.setUser(userName);
    	_accessList.add(workspaceLead);
    }
    
    /**
     * Returns Workspace lead Access Object
     * @exception Exception if there is an error getting workspace lead access
     * object
     */

    public Access getWorkspaceLeadAccess() throws Exception{

        Access workspaceLeadAccess = getAddRemoveAccess();
        workspaceLeadAccess.setPromoteAccess(true);
        workspaceLeadAccess.setDemoteAccess(true);
        workspaceLeadAccess.setGrantAccess(true);
        workspaceLeadAccess.setRevokeAccess(true);
        // Overrides the grantor inherited from getAddRemoveAccess; isOwnerWorkspaceLead looks
        // entries up under this grantor.
        workspaceLeadAccess.setGrantor(WORKSPACE_LEAD_GRANTOR);
        
        return workspaceLeadAccess;

    }
    
    //Grants read plus to-connect/to-disconnect access to the given user
    public void setGlobalRead(String userName) throws Exception{
    	// Only the to-side connect and disconnect flags are added, so this entry passes
    	// hasReadAccess but not hasAddAccess or hasRemoveAccess.
    	Access readAccess = getReadAccess();
    	readAccess.setToConnectAccess(true);
    	readAccess.setToDisconnectAccess(true);
    	readAccess.setUser(userName);
    	readAccess.setGrantor(WORKSPACE_ACCESS_GRANTOR);

    	_accessList.add(readAccess);
    }
    
    //Adds an empty access entry for the given user under the workspace access grantor
    public void setNoGlobalRead(String userName)throws Exception {
        // No access flag is set here; only user and grantor are filled in.
        Access access = new Access();
        
        access.setGrantor(WORKSPACE_ACCESS_GRANTOR);
        access.setUser(userName);
        
        _accessList.add(access);
    }

    /**
     * Used to set No permission to any of the user
     * @param userName - user name
     * @exception Exception if there is an error setting No permission
     */
    public void setNoneAccess(String userName)throws Exception {
        Access access = new Access();

        // Uses the Workspace Lead Grantor, unlike setNoGlobalRead, so this is the entry
        // isOwnerWorkspaceLead reads for the user.
        access.setGrantor(WORKSPACE_LEAD_GRANTOR);
        access.setUser(userName);

        _accessList.add(access);
    }

    
    /**
     * Returns The List of Access Objects
     */

    public AccessList getAccessList() {
        // Returns the internal list, not a copy, so later set calls on this object keep adding to
        // what the caller holds.
        return _accessList;
    }
    
    /**
     * Returns true if the user has read access
     * @param userAccess - Access Object
     * @exception Exception if there is an error testing if the user has 
     * a read access
     */

    public static boolean hasReadAccess(Access userAccess)throws Exception{

        // All three flags that getReadAccess sets must be present.
        if (userAccess.hasReadAccess() && userAccess.hasShowAccess()) {

            if (userAccess.hasCheckoutAccess()) {
                return true;
            } else {
                return false;
            }

        } else {
            return false;
        }

    }

    /**
     * Returns true if the user has readWrite access
     * @param userAccess - Access object
     * @exception Exception if there is an error testing for read Write access
     * for a user
     */

    public static boolean hasReadWriteAccess(Access userAccess)
    throws Exception{
        // Only checkin, modify and lock are tested here. Unlock and revise, which
        // getReadWriteAccess also grants, do not affect the result.
        if (hasReadAccess(userAccess)) {
            if ((userAccess.hasCheckinAccess() && userAccess.hasModifyAccess())
            && userAccess.hasLockAccess()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns true if the user has Add access
     * @param userAccess - Access object
     * @exception Exception if there is an error testing for Add access
     * for a user
     */
    public static boolean hasAddAccess(Access userAccess)throws Exception{
        if (hasReadWriteAccess(userAccess)) {
            if (userAccess.hasFromConnectAccess() && userAccess.hasToConnectAccess()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns true if the user has Remove access
     * @param userAccess - Access object
     * @exception Exception if there is an error testing for Remove access
     * for a user
     */
    public static boolean hasRemoveAccess(Access userAccess)throws Exception {
        if (hasReadWriteAccess(userAccess)) {
            if ((userAccess.hasFromDisconnectAccess() && userAccess.hasToDisconnectAccess())
            && userAccess.hasDeleteAccess()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns true if the user has Remove content access
     * @param userAccess - Access object.
     * @exception Exception if there is an error testing for Remove content access
     * for a user
     */
    public static boolean hasContentRemoveAccess(Access userAccess)throws Exception {
        // Unlike hasRemoveAccess, no read or read-write flags are required here.
        if (userAccess.hasFromDisconnectAccess() && userAccess.hasToDisconnectAccess()
        && userAccess.hasDeleteAccess()) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Returns true if the user has Add Remove access
     * @param userAccess - Access object
     * @exception Exception if there is an error testing for Add Remove access
     * for a user
     */
    public static boolean hasAddRemoveAccess(Access userAccess)throws Exception{
        if (hasReadWriteAccess(userAccess)) {
            if (userAccess.hasFromConnectAccess() && userAccess.hasToConnectAccess()
            && userAccess.hasFromDisconnectAccess() && userAccess.hasToDisconnectAccess()
			&& userAccess.hasDeleteAccess()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    
    /**
     * Returns true if the user has Workspace lead access
     * @param userAccess - Access object
     * @exception Exception if there is an error testing for workspace lead access
     * for a user
     */
    public static boolean hasWorkspaceLeadAccess(Access userAccess)
    throws Exception{
        if (hasAddRemoveAccess(userAccess)) {
            if (userAccess.hasPromoteAccess() && userAccess.hasDemoteAccess()
            && userAccess.hasGrantAccess() && userAccess.hasRevokeAccess()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns the highest permissions for any given Access Object
     * @param userAccess - Access Object
     * @exception Exception if there is an error cehcking the Access object
     */
    public static String checkAccess(Access userAccess) throws Exception
    {
    	// Levels are tested from the widest down because each wider level also passes every
    	// narrower test. Add Remove access, for example, also passes hasAddAccess and
    	// hasRemoveAccess, so testing those first would report a lower level.
    	if (hasWorkspaceLeadAccess(userAccess))
    	{
    		return WORKSPACE_LEAD;
    	}
    	else if (hasAddRemoveAccess(userAccess))
        {
            return ADD_REMOVE;
        }
        else if (hasRemoveAccess(userAccess))
        {
            return REMOVE;
        }
        else if (hasAddAccess(userAccess))
        {
            return ADD;
        }
        else if (hasReadWriteAccess(userAccess))
        {
            return READ_WRITE;
        }
        else if (hasReadAccess(userAccess))
        {
            return READ;
        }
        else
        {
            return NONE;
        }
    }

    //Returns the access object for a given constant
    private Access getConstantAccess(String permission) throws Exception {
        // An unknown label yields a new Access with no flag set here. A match returns the stored
        // instance itself, so changing it changes the constant for later lookups.
        Access returnObject = new Access();
        for( Enumeration e = _accessConstants.elements(); e.hasMoreElements(); )
         {
         	Vector tempVector = (Vector)e.nextElement();
         	if (permission.equals((String)tempVector.elementAt(0))){
         		returnObject = (Access)tempVector.elementAt(1);
         		break;
        	}
        }

        return returnObject;

    }
    
	/**
	 * This method is used to compare the permission descriptions. It returns maximum
	 * of the two..
	 * @param permission1
	 * @param permission2
	 * @return String- Maximum of the two permissions
	 * @throws Exception
	 */
	public String compareAccess(String permission1, String permission2)throws Exception{
        
        // Ties return permission2; for example Add (3) against Remove (4) gives Remove. A label
        // missing from _map, including Workspace Lead, makes get return null and parseInt throw
        // NumberFormatException.
        if (Integer.parseInt((String)_map.get(permission1)) > Integer.parseInt((String)_map.get(permission2))){
        	return permission1;
        } else {
        	return permission2;
        }
    }

	/**
	 * Grants access to business objects
	 * @param context the eMatrix Context object
	 * @param objList The list containing a set of business object to grant
	 * access
	 * @param accessList the access list
	 * @param personName the person name
	 * @exception FrameworkException if there is an error granting the access to objects
	 */
	public static void grantAccess(Context context,BusinessObjectList objList,
    								AccessList accessList,String personName)
    								throws FrameworkException {
	    try {
	    	// With a person name, the grant runs as that person in the current vault; otherwise
	    	// the context is pushed without a user. The pop in finally runs on both paths,
	    	// including after a failed grant.
	    	if(personName!=null && !personName.equals(""))
            {
                String vaultName = context.getVault().getName();
    	        ContextUtil.pushContext(context, personName, null, vaultName);
    	    }
    	    else
    	    {
                ContextUtil.pushContext(context);
            }
            BusinessObject.grantAccessRights(context,objList,accessList);
	    } catch (Exception e) {
			throw new FrameworkException(e);
	    } finally {
				ContextUtil.popContext(context);
	    	}
    }

	/**
	 * Revokes the access to objects
	 * @param context the eMatriox Context object
	 * @param objList the business objects from which the access has to be revoked
	 * @param grantee the list containing the grantee names
	 * @exception FrameworkException if there is a problem revoking the access from the user
	 */
	public static void revokeAccess(Context context,BusinessObjectList objList,StringList grantee)throws FrameworkException
    {
	    try {
	    	// The pushed context is popped in finally even when revoking fails.
	    	ContextUtil.pushContext(context);
	    	BusinessObject.revokeAccessRights(context,objList,grantee);
	    }catch (Exception e) {
			throw new FrameworkException(e);
	    }finally {
	    	ContextUtil.popContext(context);
	    }
    }

	/**
	 * Returns true if the context user is the owner of the object or has
	 * workspace lead access on it; otherwise throws an access denied exception.
	 * @param context  context for the request
	 * @param objectId ObjectID for which access is to be validated
	 * @return true if the context user is the owner or workspace lead
	 * @exception FrameworkException if the operation fails or access is denied
	 */
    public static boolean isOwnerWorkspaceLead(Context context, String objectId) throws FrameworkException
    {
        boolean isOwner = false;
        String objectType = "";
		String objectName = "";
		String objectRevision = "";
    	try {
    		DomainObject dObj = new DomainObject(objectId);
    		objectType = dObj.getInfo(context, "type");
    		objectName = dObj.getInfo(context, "name");
    		objectRevision = dObj.getInfo(context, "revision");
    		String ownerName = dObj.getInfo(context, "owner");
    		String userName = context.getUser();

    		if(ownerName.equals(userName))
    		{
    			isOwner = true;
    		}else{
    			// Routes skip the grantee lookup, so for a route only its owner passes.
    			if(!objectType.equals(DomainConstants.TYPE_ROUTE))
    			{
    				// Reads the access this user holds from the Workspace Lead Grantor, the
    				// grantor that getWorkspaceLeadAccess and setNoneAccess write.
    				Access objAccess = dObj.getAccessForGranteeGrantor(context, userName, "Workspace Lead Grantor");
    				isOwner = hasWorkspaceLeadAccess(objAccess);
    			}

    		}
    	} catch (Exception e) {
        	throw new FrameworkException(e);
    	}finally {
    		// Any exception leaves isOwner false, so this block throws the access-denied exception
    		// in place of the one thrown from the catch block. Type, name and revision stay empty
    		// if the failure came before they were read.
    		if(!isOwner){
    			StringBuffer authMsg = new StringBuffer(50);
    			authMsg.append("ACCESS DENIED for user:");
    			authMsg.append(context.getUser());
    			authMsg.append(" on Business Object Type:");
    			authMsg.append(objectType);
    			authMsg.append(" Name:");
    			authMsg.append(objectName);
    			authMsg.append(" Rev:");
    			authMsg.append(objectRevision);
    			//Log the failed authentication message
    			System.out.println(authMsg.toString());

    			StringBuffer exMsg = new StringBuffer(50);
    			exMsg.append("ACCESS DENIED for user: ");
    			exMsg.append(context.getUser());
    			exMsg.append(" on Business Object Type:");
    			exMsg.append(objectType);
    			exMsg.append(" Name:");
    			exMsg.append(objectName);
    			exMsg.append(" Rev:");
    			exMsg.append(objectRevision);
    			throw new FrameworkException(exMsg.toString());
    		}
    	}
       // Reached only when isOwner is true, so the method never returns false and denial is always
       // an exception.
       return isOwner;
    }
    
	/**
	 * Builds an Access object from the access masks listed in the
	 * emxSourcing.AllowUserEditAccess property.
	 * @param context  context for the request
	 * @param userName
	 * @return the Access object with the configured access bits set
	 * @exception FrameworkException if the operation fails
	 */
    public static Access getUserEditAccess(Context context, String userName) throws FrameworkException
    {
    	try {
    	Access userEditAccess = new Access();
	
		// The property holds a comma-separated list of names from _accessBits; for example
		// read,modify gives case 0 and case 1 and sets the read and modify flags. Names are
		// lowercased before lookup, and repeats set the same flag again. A flag is only ever
		// turned on, never off.
		String getEditAccess = FrameworkProperties.getProperty(context,"emxSourcing.AllowUserEditAccess") ;

		String editString;
		StringItr editToken;
		for (editToken = new StringItr(FrameworkUtil.split(getEditAccess, ",")); editToken.next();) {
		
			editString = editToken.obj().toLowerCase();
			// 40 matches no case label, so a name missing from _accessBits falls to default, is
			// printed and skipped without failing the call.
			int accessBit = 40;
			String accessId = (String) _accessBits.get(editString);
    	// Map values are never empty, so only a name missing from the map leaves accessId null.
    	if(accessId != null && !"".equals(accessId) && !"null".equals(accessId))
    	accessBit = new Integer(accessId).intValue();
	        switch (accessBit) {
		        case 0: // read
		            userEditAccess.setReadAccess(true); 
		            break;
				case 1: // modify
		            userEditAccess.setModifyAccess(true);
		            break;
				case 2: // delete
					userEditAccess.setDeleteAccess(true);
					break;
				case 3: // checkout
					userEditAccess.setCheckoutAccess(true);
					break;
				case 4: // checkin 
					userEditAccess.setCheckinAccess(true);
					break;
				case 5: // lock
					userEditAccess.setLockAccess(true);
					break;
				case 6: // unlock 
					userEditAccess.setUnlockAccess(true);		 
					break;
		        case 7: // grant 
		            userEditAccess.setGrantAccess(true);
		            break;
		        case 8: // revoke 
		            userEditAccess.setRevokeAccess(true);
		            break;
		        case 9: // changeowner
		            userEditAccess.setChangeOwnerAccess(true);
		            break;
		        case 10: // create 
		            userEditAccess.setCreateAccess(true);
		            break;
		        case 11: // promote
		            userEditAccess.setPromoteAccess(true);
		            break;
		        case 12: // demote 
		            userEditAccess.setDemoteAccess(true);
		            break;
		        case 13: // enable 		   
		            userEditAccess.setEnableAccess(true);
		            break;
		        case 14: // disable
		            userEditAccess.setDisableAccess(true);
		            break;
				case 15: // override 
					userEditAccess.setOverrideAccess(true);
					break;
				case 16: // schedule
					userEditAccess.setScheduleAccess(true);
					break;
				case 17: // revise
					userEditAccess.setReviseAccess(true);
					break;
				case 18: // changevault
					userEditAccess.setChangeVaultAccess(true);
					break;
				case 19: // changename 		 
					userEditAccess.setChangeNameAccess(true);
					break;
				case 20: // changepolicy 		 
					userEditAccess.setChangePolicyAccess(true);
					break;
				case 21: // changetype 
					userEditAccess.setChangeTypeAccess(true);
					break;
				case 22: // fromconnect 
					userEditAccess.setFromConnectAccess(true);
					break;
				case 23: // toconnect 
					userEditAccess.setToConnectAccess(true);
					break;
		        case 24: // fromdisconnect 
		            userEditAccess.setFromDisconnectAccess(true);
		            break;
		        case 25: // todisconnect 
		            userEditAccess.setToDisconnectAccess(true);
		            break;
				case 26: // freeze 
					userEditAccess.setFreezeAccess(true);
					break;
				case 27: // thaw 
					userEditAccess.setThawAccess(true);
					break;
				case 28: // execute 
					userEditAccess.setExecuteAccess(true);
					break;
				case 29: // modify form 
					userEditAccess.setModifyFormAccess(true);
					break;
				case 30: // view form 
					userEditAccess.setViewFormAccess(true);
					break;
				case 31: // show
					userEditAccess.setShowAccess(true);
					break;
				case 32: // all 
					userEditAccess.setAllAccess(true);
					break;		 
		        case 33: // none
		            userEditAccess.setNoAccess(true);
		            break;
		        	default:
		            System.out.println("ACCESS MASK: " + editString + " SPECIFIED IN PROPERTY FILE IS NOT A VALID ACCESS MASK");
				}    
			} 
			return userEditAccess;
		} catch (Exception e) {
        	throw new FrameworkException(e);
    	}
    }
    
	/**
	 * Returns the list of selected users who do not have the access
	 * requested as 4th argument of the method on the given object.
	 * @param context  context for the request
	 * @param objectId
	 * @param selectedUsers
	 * @param requiredAccess
	 * @return ArrayList selected users who do not have the required
	 * access on the object
	 * @exception FrameworkException if the operation fails
	 */
    public static ArrayList hasAccess( Context context, String objectId, ArrayList selectedUsers, ArrayList requiredAccess) throws FrameworkException
    {
        int pushed = 0;
        try {
		    ArrayList userNotAccessList = new ArrayList();
		    // Both strings are declared outside the loop and only overwritten when objectId is
		    // non-empty. With an empty objectId they stay empty, so exist is not FALSE and every
		    // user is listed whenever requiredAccess has a non-empty entry.
		    String exist = "";
		    String accessStr = "";
	
		    // This outer push is popped after the loop. Inside, each user gets a push as that user
		    // and exactly one pop on every branch, so the stack is back to this level before the
		    // next user.
		    ContextUtil.pushContext(context);
		    pushed++;
		    for(int i=0; i < selectedUsers.size(); i++) 
		    {
		        String userName = (String)selectedUsers.get(i);
		        String vaultName = context.getVault().getName();
		        ContextUtil.pushContext(context, userName, "", vaultName);
		        pushed++;
		        
		        if(!UIUtil.isNullOrEmpty(objectId)) 
		        {
                    exist = MqlUtil.mqlCommand( context, "print bus $1 select $2 dump $3", false, objectId, "exists", "|");
		        }
		        
		    	// A user who cannot see the object gets exists FALSE and is listed without
		    	// checking the required access.
		    	if(exist.equalsIgnoreCase("FALSE"))
		        {
		    		userNotAccessList.add(userName);
		    		ContextUtil.popContext(context);
		    		pushed--;
		        }     
		        else
		        {
		    		if(!UIUtil.isNullOrEmpty(objectId)) 
		            {
                        accessStr = MqlUtil.mqlCommand( context, "print bus $1 select $2 dump $3", false, objectId, "current.access", "|");
		    		}
		    		
		    		// The single word all stands for every access, so no further check is made.
		    		if(accessStr != null && "all".equalsIgnoreCase(accessStr.trim()))
		    		{
		    		    ContextUtil.popContext(context);
		    		    pushed--;
		            }
		    		else
		    		{
			    		for(int j=0; requiredAccess!=null && j < requiredAccess.size(); j++) 
			    		{
			                String access = (String)requiredAccess.get(j);
			                // This is a substring test on the pipe-joined dump, so a name also
			                // matches inside a longer one, such as modify within modifyform. A
			                // null requiredAccess lists nobody who passed the exists check.
			                if(accessStr.indexOf(access) < 0)
			                {
			                    userNotAccessList.add(userName);
			                	break;
			                }
			    		}
			    		ContextUtil.popContext(context);
			    		pushed--;
		    		}
		        }
		    }
		    ContextUtil.popContext(context);
		    pushed--;
		        return userNotAccessList;
        } catch (Exception e) {
        	throw new FrameworkException(e.toString());
    	} finally {
    		while (pushed-- > 0) {
    			ContextUtil.popContext(context);
    		}
    	}
    }
}
