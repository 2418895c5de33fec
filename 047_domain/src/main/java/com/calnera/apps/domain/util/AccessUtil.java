/*
 * Builds and classifies matrix.db Access grants in six nested tiers: Read (read, show, checkout),
 * Read Write adds checkin, modify, lock, unlock and revise, Add adds from/to connect, Remove adds
 * from/to disconnect and delete, Add Remove has both, and Workspace Lead adds promote, demote,
 * grant and revoke. Instance set* methods stamp a user and grantor onto a fresh tier Access and
 * append it to this instance's AccessList, which getAccessList exposes for the static grantAccess
 * to apply under a pushed context. Static has* predicates test the same tiers, checkAccess names
 * the highest tier met, and compareAccess ranks two tier labels. isOwnerWorkspaceLead gates a
 * caller on ownership or lead rights, and getUserEditAccess turns a comma list of access names
 * read from a property into an Access.
 */
package com.calnera.apps.domain.util;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import matrix.db.Access;
import matrix.db.AccessList;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.db.ErrorObject;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * Each instance collects its own grants in _accessList, so one instance should be used per batch
 * of grants handed to grantAccess.
 */
public class AccessUtil
{
    
    /**
     * String constants.
     */
    public static final String WORKSPACE_ACCESS_GRANTOR   = "Workspace Access Grantor";
    /**
     * Grantor names let several independent grants coexist for one user; isOwnerWorkspaceLead
     * reads back only the grant made under the lead grantor.
     */
    public static final String WORKSPACE_MEMBER_GRANTOR   = "Workspace Member Grantor";
    public static final String WORKSPACE_LEAD_GRANTOR     = "Workspace Lead Grantor";
    public static final String UNMANAGED_DOCUMENT_GRANTOR = "Unmanaged Document Grantor";

    public static final String READ             = "Read";
    public static final String READ_WRITE       = "Read Write";
    public static final String ADD              = "Add";
    public static final String REMOVE           = "Remove";
    public static final String ADD_REMOVE       = "Add Remove";
    public static final String WORKSPACE_LEAD   = "Workspace Lead";

    public static final String NONE = "None";


    /**
     * Grows by one entry per set* call and is never cleared, so repeated calls for the same user
     * add duplicate entries.
     */
    private AccessList _accessList;
    /**
     * Each element is a two-element Vector holding a tier label at index 0 and its Access at index
     * 1, filled by the constructor and searched by getConstantAccess.
     */
    private Vector     _accessConstants;
    /**
     * Ranks the tier labels for compareAccess; Workspace Lead has no rank here.
     */
    private HashMap    _map;


	/**
	 * Maps each lowercase access name to the case number used in getUserEditAccess's switch, so
	 * any name added here also needs a matching case there. The map is public, static and mutable,
	 * and is shared by all callers.
	 */
	public static HashMap _accessBits = new HashMap();


	
	static {
		_accessBits.put("read", "0");
		_accessBits.put("modify", "1");
		_accessBits.put("delete", "2");
		_accessBits.put("checkout", "3");
		_accessBits.put("checkin", "4");
		_accessBits.put("lock", "5");
		_accessBits.put("unlock", "6");
		_accessBits.put("grant", "7");
		_accessBits.put("revoke", "8");
		_accessBits.put("changeowner", "9");
		_accessBits.put("create", "10");
		_accessBits.put("promote", "11");
		_accessBits.put("demote", "12");
		_accessBits.put("enable", "13");
		_accessBits.put("disable", "14");
		_accessBits.put("override", "15");
		_accessBits.put("schedule", "16");
		_accessBits.put("revise", "17");
		_accessBits.put("changevault", "18");
		_accessBits.put("changename", "19");
		_accessBits.put("changepolicy", "20");
		_accessBits.put("changetype", "21");
		_accessBits.put("fromconnect", "22");
		_accessBits.put("toconnect", "23");
		_accessBits.put("fromdisconnect", "24");
		_accessBits.put("todisconnect", "25");
		_accessBits.put("freeze", "26");
		_accessBits.put("thaw", "27");
		_accessBits.put("execute", "28");
		_accessBits.put("modifyform", "29");
		_accessBits.put("viewform", "30");
		_accessBits.put("show", "31");
		_accessBits.put("all", "32");
		_accessBits.put("none", "33");
	}



    /**
     * Each get*Access call returns a new Access, so every pair built here owns its own object; the
     * pairs are added in tier order from Read to Workspace Lead.
     */
    public AccessUtil()
        throws Exception
    {
        _accessList      = new AccessList();
        _accessConstants = new Vector();

        Vector readConstant = new Vector();
        readConstant.addElement(READ);
        readConstant.addElement(getReadAccess());
        _accessConstants.addElement(readConstant);

        Vector readWriteConstant = new Vector();
        readWriteConstant.addElement(READ_WRITE);
        readWriteConstant.addElement(getReadWriteAccess());
        _accessConstants.addElement(readWriteConstant);

        Vector addConstant = new Vector();
        addConstant.addElement(ADD);
        addConstant.addElement(getAddAccess());
        _accessConstants.addElement(addConstant);

        Vector removeConstant = new Vector();
        removeConstant.addElement(REMOVE);
        removeConstant.addElement(getRemoveAccess());
        _accessConstants.addElement(removeConstant);

        Vector addRemoveConstant = new Vector();
        addRemoveConstant.addElement(ADD_REMOVE);
        addRemoveConstant.addElement(getAddRemoveAccess());
        _accessConstants.addElement(addRemoveConstant);

        Vector workspaceLeadConstant = new Vector();
        workspaceLeadConstant.addElement(WORKSPACE_LEAD);
        workspaceLeadConstant.addElement(getWorkspaceLeadAccess());
        _accessConstants.addElement(workspaceLeadConstant);

        // Ranks rise with the tier, with Remove (4) above Add (3), matching the order in which
        // checkAccess tests them.
        _map = new HashMap();

        _map.put(NONE, "0");

        _map.put(READ, "1");

        _map.put(READ_WRITE, "2");

        _map.put(ADD, "3");

        _map.put(REMOVE, "4");

        _map.put(ADD_REMOVE, "5");
    }



    /**
     * Uses the generic setAccess path, so the grant carries the Workspace Access Grantor.
     */
    public void setRead(String user)
        throws Exception
    {
        setAccess(user, WORKSPACE_ACCESS_GRANTOR, getReadAccess());
    }



    /**
     * These three bits are exactly what hasReadAccess tests, so any Access built from here passes
     * that check.
     */
    public Access getReadAccess()
        throws Exception
    {
        Access access = new Access();

        access.setCheckoutAccess(true);
        access.setShowAccess(true);
        access.setReadAccess(true);

        return access;
    }



    /**
     * Mutates the Access passed in, so passing one shared object twice leaves both list entries
     * with the user and grantor of the last call.
     */
    public void setAccess(String user, String grantor, Access access)
        throws Exception
    {
        access.setUser(user);
        access.setGrantor(grantor);
        ((Vector)_accessList).add(access);
    }



    /**
     * Same bits as setRead, but recorded under the member grantor, so it can be revoked or checked
     * apart from the Workspace Access Grantor grant.
     */
    public void setMemberRead(String user)
        throws Exception
    {
        setAccess(user, WORKSPACE_MEMBER_GRANTOR, getMemberReadAccess());
    }



    /**
     * Returns the same three bits as getReadAccess; only the grantor applied by the caller tells
     * them apart.
     */
    public Access getMemberReadAccess()
        throws Exception
    {
        Access access = new Access();

        access.setReadAccess(true);
        access.setShowAccess(true);
        access.setCheckoutAccess(true);

        return access;
    }



    /**
     * The grantor comes from getReadWriteAccess, so only the user is set here.
     */
    public void setReadWrite(String user)
        throws Exception
    {
        Access readWrite = getReadWriteAccess();
        readWrite.setUser(user);
        ((Vector)_accessList).add(readWrite);
    }



    /**
     * Built on a fresh Read access, so the result passes both hasReadAccess and
     * hasReadWriteAccess.
     */
    public Access getReadWriteAccess()
        throws Exception
    {
        Access readWrite = getReadAccess();

        readWrite.setCheckinAccess(true);
        readWrite.setModifyAccess(true);
        readWrite.setLockAccess(true);
        readWrite.setUnlockAccess(true);
        readWrite.setReviseAccess(true);
        readWrite.setGrantor(WORKSPACE_ACCESS_GRANTOR);

        return readWrite;
    }



    /**
     * The Workspace Access Grantor comes from getAddAccess.
     */
    public void setAdd(String user)
        throws Exception
    {
        Access add = getAddAccess();
        add.setUser(user);
        ((Vector)_accessList).add(add);
    }



    /**
     * Read Write plus both connect bits, exactly the set hasAddAccess checks.
     */
    public Access getAddAccess()
        throws Exception
    {
        Access add = getReadWriteAccess();

        add.setFromConnectAccess(true);
        add.setToConnectAccess(true);
        add.setGrantor(WORKSPACE_ACCESS_GRANTOR);

        return add;
    }



    /**
     * The Workspace Access Grantor comes from getRemoveAccess.
     */
    public void setRemove(String user)
        throws Exception
    {
        Access remove = getRemoveAccess();
        remove.setUser(user);
        ((Vector)_accessList).add(remove);
    }



    /**
     * Read Write plus both disconnect bits and delete, matching hasRemoveAccess.
     */
    public Access getRemoveAccess()
        throws Exception
    {
        Access remove = getReadWriteAccess();

        remove.setFromDisconnectAccess(true);
        remove.setToDisconnectAccess(true);
        remove.setDeleteAccess(true);
        remove.setGrantor(WORKSPACE_ACCESS_GRANTOR);

        return remove;
    }



    /**
     * The Workspace Access Grantor comes from getAddRemoveAccess.
     */
    public void setAddRemove(String user)
        throws Exception
    {
        Access addRemove = getAddRemoveAccess();
        addRemove.setUser(user);
        ((Vector)_accessList).add(addRemove);
    }



    /**
     * Union of the Add and Remove bits, so the result also satisfies hasAddAccess and
     * hasRemoveAccess.
     */
    public Access getAddRemoveAccess()
        throws Exception
    {
        Access addRemove = getReadWriteAccess();

        addRemove.setFromConnectAccess(true);
        addRemove.setToConnectAccess(true);
        addRemove.setDeleteAccess(true);
        addRemove.setFromDisconnectAccess(true);
        addRemove.setToDisconnectAccess(true);
        addRemove.setGrantor(WORKSPACE_ACCESS_GRANTOR);

        return addRemove;
    }



    /**
     * Builds inline the same bits as getMemberReadAccess under the member grantor, and appends it
     * directly.
     */
    public void setWorkspaceMember(String user)
        throws Exception
    {
        Access access = new Access();

        access.setReadAccess(true);
        access.setShowAccess(true);
        access.setCheckoutAccess(true);
        access.setUser(user);
        access.setGrantor(WORKSPACE_MEMBER_GRANTOR);

        ((Vector)_accessList).add(access);
    }



    /**
     * The grant goes under the Workspace Lead Grantor set by getWorkspaceLeadAccess, the grantor
     * isOwnerWorkspaceLead later queries.
     */
    public void setWorkspaceLead(String user)
        throws Exception
    {
        Access workspaceLead = getWorkspaceLeadAccess();
        workspaceLead.setUser(user);
        ((Vector)_accessList).add(workspaceLead);
    }



    public Access getWorkspaceLeadAccess()
        throws Exception
    {
        // start from the Add Remove access rights and add the Workspace Lead rights
        Access workspaceLead = getAddRemoveAccess();

        // The grantor is set last, so it replaces the Workspace Access Grantor inherited from
        // getAddRemoveAccess.
        workspaceLead.setPromoteAccess(true);
        workspaceLead.setDemoteAccess(true);
        workspaceLead.setGrantAccess(true);
        workspaceLead.setRevokeAccess(true);
        workspaceLead.setGrantor(WORKSPACE_LEAD_GRANTOR);

        return workspaceLead;
    }



    /**
     * Read plus only the to-side connect and disconnect bits; with no from-side bits it stays
     * below Add, so checkAccess reports it as Read.
     */
    public void setGlobalRead(String user)
        throws Exception
    {
        Access globalRead = getReadAccess();
        globalRead.setToConnectAccess(true);
        globalRead.setToDisconnectAccess(true);
        globalRead.setUser(user);
        globalRead.setGrantor(WORKSPACE_ACCESS_GRANTOR);

        ((Vector)_accessList).add(globalRead);
    }



    /**
     * No access bits are switched on here; the entry pairs the user with the Workspace Access
     * Grantor and an empty bit set.
     */
    public void setNoGlobalRead(String user)
        throws Exception
    {
        Access none = new Access();
        none.setGrantor(WORKSPACE_ACCESS_GRANTOR);
        none.setUser(user);

        ((Vector)_accessList).add(none);
    }



    /**
     * Like setNoGlobalRead, but under the Workspace Lead Grantor.
     */
    public void setNoneAccess(String user)
        throws Exception
    {
        Access none = new Access();
        none.setGrantor(WORKSPACE_LEAD_GRANTOR);
        none.setUser(user);

        ((Vector)_accessList).add(none);
    }



    /**
     * Returns the live list, not a copy, so later set* calls still change what a caller holds.
     */
    public AccessList getAccessList()
    {
        return _accessList;
    }



    /**
     * All three bits must be present; for example read and show without checkout fail this and
     * every higher tier.
     */
    public static boolean hasReadAccess(Access access)
        throws Exception
    {
        return ((access.hasReadAccess())
            && (access.hasShowAccess())
            && (access.hasCheckoutAccess()));
    }



    /**
     * Each higher predicate builds on the one below, so a failure at Read fails all tiers above
     * it.
     */
    public static boolean hasReadWriteAccess(Access access)
        throws Exception
    {
        return ((hasReadAccess(access))
            && (access.hasCheckinAccess())
            && (access.hasModifyAccess())
            && (access.hasLockAccess())
            && (access.hasUnlockAccess())
            && (access.hasReviseAccess()));
    }



    /**
     * The from-side and to-side connect bits are both required.
     */
    public static boolean hasAddAccess(Access access)
        throws Exception
    {
        return ((hasReadWriteAccess(access))
            && (access.hasFromConnectAccess())
            && (access.hasToConnectAccess()));
    }



    /**
     * Requires delete in addition to both disconnect bits.
     */
    public static boolean hasRemoveAccess(Access access)
        throws Exception
    {
        return ((hasReadWriteAccess(access))
            && (access.hasFromDisconnectAccess())
            && (access.hasToDisconnectAccess())
            && (access.hasDeleteAccess()));
    }

    /**
     * Unlike hasRemoveAccess this skips the Read Write test, so an Access holding only the two
     * disconnect bits and delete passes.
     */
    public static boolean hasContentRemoveAccess(Access access)
    throws Exception
{
    return (
        (access.hasFromDisconnectAccess())
        && (access.hasToDisconnectAccess())
        && (access.hasDeleteAccess()));
}




    /**
     * Equivalent to hasAddAccess and hasRemoveAccess both being true.
     */
    public static boolean hasAddRemoveAccess(Access access)
        throws Exception
    {
        return ((hasReadWriteAccess(access))
            && (access.hasFromConnectAccess())
            && (access.hasToConnectAccess())
            && (access.hasFromDisconnectAccess())
            && (access.hasToDisconnectAccess())
            && (access.hasDeleteAccess()));
    }



    /**
     * Checks the lead bits on top of Add Remove, mirroring how getWorkspaceLeadAccess builds them.
     */
    public static boolean hasWorkspaceLeadAccess(Access access)
        throws Exception
    {
        return ((hasAddRemoveAccess(access))
            && (access.hasPromoteAccess())
            && (access.hasDemoteAccess())
            && (access.hasGrantAccess())
            && (access.hasRevokeAccess()));
    }



    /**
     * This method will return a string describing the LARGEST constant this
     * Access Part (as defined above) can represent.
     *
     * @param     Access. the current users access of the object.
     * @return    String. The highest level of access that the user has.
     * @throws   Exception if operation fails.
     */
    public static String checkAccess(Access access)
        throws Exception
    {
        // Tests from the widest tier down so the first match is the highest; Add Remove must come
        // before Remove and Add because it satisfies both. Example: the Read Write bits plus both
        // connect bits fail Lead, Add Remove and Remove (no disconnect), then match Add.
        if (hasWorkspaceLeadAccess(access))
        {
            return (WORKSPACE_LEAD);
        }
        else if (hasAddRemoveAccess(access))
        {
            return (ADD_REMOVE);
        }
        else if (hasRemoveAccess(access))
        {
            return (REMOVE);
        }
        else if (hasAddAccess(access))
        {
            return (ADD);
        }
        else if (hasReadWriteAccess(access))
        {
            return (READ_WRITE);
        }
        else if (hasReadAccess(access))
        {
            return (READ);
        }
        else
        {
            return (NONE);
        }
    }



    /**
     * This method will return the access for the named constant.
     *
     * @param  String. constant name the constant to grab the access for.
     * @return an matrix.db.Access object that is comprised of all accesses this constant represents
     * @throws Exception if operation fails.
     */
    private Access getConstantAccess(String constantName)
        throws Exception
    {
        // The default Access is returned when no label matches.
        Access access = new Access();
        Vector constantPair = new Vector();
        // Linear scan over the pairs built in the constructor; a null constantName throws
        // NullPointerException at the equals call.
        Enumeration constants = _accessConstants.elements();
        String tmpString = "";

        while (constants.hasMoreElements())
        {
            constantPair = (Vector)constants.nextElement();

            if (constantName.equals((String)constantPair.elementAt(0)))
            {
                // Returns the stored instance itself, so a caller that changes it also changes
                // what later lookups on this instance return.
                access = (Access)constantPair.elementAt(1);

                break;
            }
        }

        return access;
    }



    /**
     * This method will return the larger of the two constants passed in.
     *
     * @param  String const1 is the first constant to check against.
     * @param  String const2 is the second constant to check against.
     * @return String the larger of the two constants is returned.
     * @throws Exception if operation fails.
     */
    public String compareAccess(String const1, String const2)
        throws Exception
    {
        // Both labels are looked up in _map; only None, Read, Read Write, Add, Remove and Add
        // Remove have ranks, and any other label yields null, on which Integer.parseInt throws
        // NumberFormatException. Ties return const2; for example "Read" (1) against "Add" (3)
        // returns "Add".
        if (Integer.parseInt((String)_map.get(const1)) > Integer.parseInt((String)_map.get(const2)))
        {
            return const1;
        }
        else
        {
            return const2;
        }
    }



    public static void grantAccess(Context context, BusinessObjectList list, AccessList access, String leadUser)
        throws FrameworkException
    {
        try
        {
            // With no lead user the plain pushContext is used; otherwise the push names the lead
            // user in the current context's vault.
            if ((leadUser == null) || ("".equals(leadUser)))
            {
                ContextUtil.pushContext(context);
            }
            else
            {
                // The vault is read before the push, so it is the caller's vault.
                String vaultName = context.getVault().getName();

                ContextUtil.pushContext(context, leadUser, null, vaultName);
            }

            // Applies every entry of the AccessList to every object in the list in one call.
            BusinessObject.grantAccessRights(context, list, access);
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
        finally
        {
            // Runs on success and on failure, so a successful push is always undone.
            ContextUtil.popContext(context);
        }
    }



    public static void revokeAccess(Context context, BusinessObjectList list, StringList grantees)
        throws FrameworkException
    {
        try
        {
            // Revokes whatever the named grantees hold on the listed objects, with the same push,
            // wrap and pop pattern as grantAccess.
            ContextUtil.pushContext(context);

            BusinessObject.revokeAccessRights(context, list, grantees);
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
        finally
        {
            ContextUtil.popContext(context);
        }
    }



    public static boolean isOwnerWorkspaceLead(Context context, String objectId)
        throws FrameworkException
    {
        // Type, name and revision start empty so the denial message can still be built if the
        // object lookup fails.
        boolean isOwnerWorkspaceLead = false;
        String objectType            = "";
        String objectName            = "";
        String objectRevision        = "";

        try
        {
            DomainObject domainObject = new DomainObject(objectId);

            objectType     = domainObject.getInfo(context, "type");
            objectName     = domainObject.getInfo(context, "name");
            objectRevision = domainObject.getInfo(context, "revision");

            String owner = domainObject.getInfo(context, "owner");
            String user  = context.getUser();

            // The owner passes outright, whatever grants the object carries.
            if (owner.equals(user))
            {
                isOwnerWorkspaceLead = true;
            }
            else
            {
                // For Route objects only ownership counts; lead grants are not consulted.
                if (objectType.equals(DomainConstants.TYPE_ROUTE))
                {
                    isOwnerWorkspaceLead = false;
                }
                else
                {
                    // Only the grant made under the Workspace Lead Grantor is read, so lead bits
                    // given under another grantor do not count.
                    Access access = domainObject.getAccessForGranteeGrantor(context, user, AccessUtil.WORKSPACE_LEAD_GRANTOR);

                    isOwnerWorkspaceLead = AccessUtil.hasWorkspaceLeadAccess(access);
                }
            }
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
        finally
        {
            // This makes the method return only true: a false result is logged and thrown as
            // denial. An exception inside try also leaves the flag false, so this denial exception
            // replaces the wrapped one.
            if (!isOwnerWorkspaceLead)
            {
                System.out.println("ACCESS DENIED for user:" + context.getUser() + " on Business Object Type:" + objectType + " Name:" + objectName + " Rev:" + objectRevision);
                throw new FrameworkException("ACCESS DENIED for user: " + context.getUser() + " on Business Object Type:" + objectType + " Name:" + objectName + " Rev:" + objectRevision);
            }
        }

        return isOwnerWorkspaceLead;
    }


	
	  /**
     * This method retrieves the correct edit access based on the default access mask
     * read from the property file
     *
     * @param  Context object
     * @param  String object - A delimited string specifying the default access mask
     * @return Access object
     * @throws FrameworkException if operation fails.
     */	
	 public static Access getUserEditAccess(Context context, String yesCommaNo) throws FrameworkException {
	  try	
		{
		Access access = new Access();
		// The property key is fixed; yesCommaNo is passed to FrameworkProperties.getProperty along
		// with it.
		String defaultAccessConfig = "emxQuoteCentral.AllowUserEditAccess";


		String allowUserEditAccessString = FrameworkProperties.getProperty(defaultAccessConfig, yesCommaNo);
		// The property value is split on commas and each token becomes one access bit, so order
		// and duplicates make no difference.
		StringItr strItr = new StringItr(FrameworkUtil.split(allowUserEditAccessString, ","));
		while (strItr.next()) {
			// Lowercasing lets "Read" and "read" both match; tokens are used as split returns
			// them, so one with extra spaces finds no entry.
			String tempString = strItr.obj().toLowerCase();
			String tempObj = (String)_accessBits.get(tempString);			  
		     // 40 is outside every case, so a name missing from _accessBits falls to the default
		     // branch.
		     int accessBit = 40;

				// Example: "checkout" maps to "3", parsed to 3, and sets checkout access;
				// "Promote" lowercases to "promote", giving 11.
				if (tempObj != null && !"".equals(tempObj) && !"null".equals(tempObj)) {
					accessBit  = (new Integer(tempObj)).intValue();
				}
			  // Each case number must match the value _accessBits stores for its name.
			  switch (accessBit) {
			    case 0  :  //read
			      access.setReadAccess(true);
                  break;
			    case 1  :  // modify
			      access.setModifyAccess(true);
                  break;
			    case 2  :  // delete
				  access.setDeleteAccess(true);
                  break; //  = value      if true, the context person has delete access
			    case 3  :  // checkout
				  access.setCheckoutAccess(true);
                  break;//  = value     if true, the context person has checkout access
			    case 4  :  // checkin
				  access.setCheckinAccess(true);
                  break; //  = value      if true, the context person has checkin access
			    case 5  :  // lock
                  access.setLockAccess(true);
				  break; //  = value      if true, the context person has lock access
			    case 6  :  // unlock
				  access.setUnlockAccess(true);
                  break; //  = value      if true, the context person has unlock access
			    case 7 :  // grant
				  access.setGrantAccess(true);
                  break; //  = value      if true, the context person has grant privileges
			    case 8  :  // revoke
				  access.setRevokeAccess(true);
                  break; //  = value      if true, the context person can revoke privileges
  			    case 9  :  // change owner
				  access.setChangeOwnerAccess(true);
                  break; //  = value      if true, the context person can change owner
  			    case 10  : //create
				  access.setCreateAccess(true);
                  break;
			    case 11  : // promote
				  access.setPromoteAccess(true);
                  break; //  = value      if true, the context person has promote access
			    case 12  :  // demote
				  access.setDemoteAccess(true);
                  break; //  = value      if true, the context person has demote access
				case 13  :  // enable
				  access.setEnableAccess(true);
                  break;
			    case 14  :  // disable
				  access.setDisableAccess(true);
                  break;
			    case 15  :  // override
				  access.setOverrideAccess(true);
                  break;
			    case 16  :  // schedule
				  access.setScheduleAccess(true);
                  break;
				case 17  :  // revise
				  access.setReviseAccess(true);
                  break;
			    case 18  :  // change vault
			      access.setChangeVaultAccess(true);
                  break;
			    case 19  :  // change name
				  access.setChangeNameAccess(true);
                  break; //  = value      if true, the context person can change object's name
			    case 20  :  // change policy
				  access.setChangePolicyAccess(true);
                  break;
  				case 21  :  // change type
				  access.setChangeTypeAccess(true);
                  break;
			    case 22  :  // fromconnect
				  access.setFromConnectAccess(true);
                  break;
			    case 23  :  // toconnect
				  access.setToConnectAccess(true);
                  break;
			    case 24  :  // fromdisconnect
				  access.setFromDisconnectAccess(true);
                  break;
				case 25  :  // todisconnect
				  access.setToDisconnectAccess(true);
                  break;
			    case 26  :  // freeze
			      access.setFreezeAccess(true);
                  break;
			    case 27  :  // thaw
				  access.setThawAccess(true);
                  break;
			    case 28  :  // execute
				  access.setExecuteAccess(true);
                  break;
			    case 29  :  // modifyform
				  access.setModifyFormAccess(true);
                  break;
			    case 30  :  // viewform
				  access.setViewFormAccess(true);
                  break;
				case 31  :  // show
				  access.setShowAccess(true);
                  break;
			    case 32  :  // all
			      access.setAllAccess(true);	break;
			    case 33  :  // none
			    	access.setNoAccess(true);
				break;
			    // An unknown name is logged and skipped, so the rest of the list still applies and
			    // no exception is thrown.
			    default :
			    	System.out.println("ACCESS MASK: "+tempString+" SPECIFIED IN PROPERTY FILE IS NOT A VALID ACCESS MASK");
					break;
			  }
		  }
		  return access;
      }
      catch (Exception ex)
      {
          throw new FrameworkException(ex);
      }
	}
}
