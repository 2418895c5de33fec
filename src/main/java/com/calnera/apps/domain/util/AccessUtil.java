package com.calnera.apps.domain.util;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import matrix.db.Access;
import matrix.db.AccessList;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * The <code>AccessUtil</code> class contains methods for building,
 * checking, granting and revoking access on Business Objects.
 *
 */
public class AccessUtil
{
    /**
     * These are grantor names that tag each access entry. isOwnerWorkspaceLead looks entries up by
     * WORKSPACE_LEAD_GRANTOR.
     */
    public  static final String WORKSPACE_ACCESS_GRANTOR      = "Workspace Access Grantor";
    public  static final String ROUTE_ACCESS_GRANTOR          = "Route Access Grantor";
    public  static final String WORKSPACE_MEMBER_GRANTOR      = "Workspace Member Grantor";
    public  static final String WORKSPACE_LEAD_GRANTOR        = "Workspace Lead Grantor";
    public  static final String UNMANAGED_DOCUMENT_GRANTOR    = "Unmanaged Document Grantor";
    
    public  static final String READ                          = "Read";
    public  static final String READ_WRITE                    = "Read Write";
    public  static final String ADD                           = "Add";
    public  static final String REMOVE                        = "Remove";
    public  static final String ADD_REMOVE                    = "Add Remove";
    public  static final String WORKSPACE_LEAD                = "Workspace Lead";
    public  static final String NONE                          = "None";

    /**
     * Entries accumulate here through the set methods, one per call. Nothing removes them.
     */
    private AccessList          _accessList                   = new AccessList();
    private Vector              _accessConstants              = new Vector();
    /**
     * WORKSPACE_LEAD has no rank here, so compareAccess cannot take it.
     */
    private HashMap             _map;

    /** Maps access mask names to the case numbers used in getUserEditAccess. */
    public static HashMap _accessBits = new HashMap();

    static {
        // The values are strings that getUserEditAccess parses into the switch cases. The numbers
        // there must match these. The map is public and static, so changes made through it affect
        // every caller.
        _accessBits.put("read", "0");
        _accessBits.put("modify", "1");
        _accessBits.put("delete", "2");
        _accessBits.put("checkout", "3");
        _accessBits.put("checkin", "4");
        _accessBits.put("lock", "5");
        _accessBits.put("unlock","6");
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
     *   This is the default constructor to initialize
     *   the object.
     *   @exception Exception if operation fails for various reasons.
     */
    public AccessUtil() throws Exception
    {
        // Each getter builds a new Access, so every row holds its own instance. Each row pairs a
        // label with the Access that checkAccess reports under that label.
        Vector vectorNext = new Vector();
        vectorNext.addElement(READ);
        vectorNext.addElement(this.getReadAccess());
        this._accessConstants.addElement(vectorNext);

        vectorNext = new Vector();
        vectorNext.addElement(READ_WRITE);
        vectorNext.addElement(this.getReadWriteAccess());
        this._accessConstants.addElement(vectorNext);

        vectorNext = new Vector();
        vectorNext.addElement(ADD);
        vectorNext.addElement(this.getAddAccess());
        this._accessConstants.addElement(vectorNext);

        vectorNext = new Vector();
        vectorNext.addElement(REMOVE);
        vectorNext.addElement(this.getRemoveAccess());
        this._accessConstants.addElement(vectorNext);

        vectorNext = new Vector();
        vectorNext.addElement(ADD_REMOVE);
        vectorNext.addElement(this.getAddRemoveAccess());
        this._accessConstants.addElement(vectorNext);

        vectorNext = new Vector();
        vectorNext.addElement(WORKSPACE_LEAD);
        vectorNext.addElement(this.getWorkspaceLeadAccess());
        this._accessConstants.addElement(vectorNext);

        // These are ranks for compareAccess: NONE 0, READ 1, READ_WRITE 2, ADD 3, REMOVE 4,
        // ADD_REMOVE 5. ADD and REMOVE are ranked even though neither contains the other, so
        // comparing them returns REMOVE.
        this._map = new HashMap();
        this._map.put(NONE,"0");
        this._map.put(READ,"1");
        this._map.put(READ_WRITE,"2");
        this._map.put(ADD,"3");
        this._map.put(REMOVE,"4");
        this._map.put(ADD_REMOVE,"5");
    }

   /**
    * This method sets the read access onto the access list
    * to add to the Business Object.
    * @param user the person being granted access.
    * @exception Exception if operation fails for various reasons.
    */
    public void setRead(String user) throws Exception
    {
        this.setAccess(user,this.WORKSPACE_ACCESS_GRANTOR,this.getReadAccess());
    }

    /**
    * Gets Object for the Read access on the Business Object.
    * @return matrix.db.Access Object for Read access on Business Object.
    * @exception Exception if operation fails for various reasons.
    */
    public Access getReadAccess() throws Exception
    {
        // These three bits are exactly what hasReadAccess requires.
        Access accessOut = new Access();
        accessOut.setCheckoutAccess(true);
        accessOut.setShowAccess(true);
        accessOut.setReadAccess(true);
        return accessOut;
    }

    /**
     * The passed Access is changed in place and stored itself. Reusing it for another user would
     * also change the entry already added.
     */
    public void setAccess(String user,
                          String grantor,
                          Access access) throws Exception
    {
        access.setUser(user);
        access.setGrantor(grantor);
        this._accessList.add(access);
    }

    public void setMemberRead(String user) throws Exception
    {
        // The bits match getReadAccess, but the Workspace Member grantor keeps this entry apart
        // from workspace access grants.
        this.setAccess(user,this.WORKSPACE_MEMBER_GRANTOR,this.getMemberReadAccess());
    }

    public Access getMemberReadAccess() throws Exception
    {
         Access accessOut = new Access();
         accessOut.setReadAccess(true);
         accessOut.setShowAccess(true);
         accessOut.setCheckoutAccess(true);
         return accessOut;
    }

    public void setReadWrite(String user) throws Exception
    {
        Access access = this.getReadWriteAccess();
        access.setUser(user);
        this._accessList.add(access);
    }

    public Access getReadWriteAccess() throws Exception
    {
         // This builds on getReadAccess and adds the five bits that hasReadWriteAccess tests. It
         // also sets the grantor, so the setters that use it need not.
         Access accessOut = getReadAccess();
         accessOut.setCheckinAccess(true);
         accessOut.setModifyAccess(true);
         accessOut.setLockAccess(true);
         accessOut.setUnlockAccess(true);
         accessOut.setReviseAccess(true);
         accessOut.setGrantor(WORKSPACE_ACCESS_GRANTOR);
         return accessOut;
    }

    public void setAdd(String user) throws Exception
    {
        Access access = getAddAccess();
        access.setUser(user);
        this._accessList.add(access);
    }

    public Access getAddAccess() throws Exception
    {
        // From and to connect are added without delete, so hasRemoveAccess fails on this result.
        Access accessOut = this.getReadWriteAccess();
        accessOut.setFromConnectAccess(true);
        accessOut.setToConnectAccess(true);
        accessOut.setGrantor(this.WORKSPACE_ACCESS_GRANTOR);
        return accessOut;
    }

    public void setRemove(String user) throws Exception
    {
        Access access = this.getRemoveAccess();
        access.setUser(user);
        this._accessList.add(access);
    }

    public Access getRemoveAccess() throws Exception
    {
        // Disconnect and delete are added without connect, so hasAddAccess fails on this result.
        Access accessOut = this.getReadWriteAccess();
        accessOut.setFromDisconnectAccess(true);
        accessOut.setToDisconnectAccess(true);
        accessOut.setDeleteAccess(true);
        accessOut.setGrantor(this.WORKSPACE_ACCESS_GRANTOR);
        return accessOut;
    }

    public void setAddRemove(String user) throws Exception
    {
        Access access = this.getAddRemoveAccess();
        access.setUser(user);
        this._accessList.add(access);
    }

    public Access getAddRemoveAccess() throws Exception
    {
        // This is the union of the Add and Remove extras, so both hasAddAccess and hasRemoveAccess
        // hold.
        Access accessOut = this.getReadWriteAccess();
        accessOut.setFromConnectAccess(true);
        accessOut.setToConnectAccess(true);
        accessOut.setDeleteAccess(true);
        accessOut.setFromDisconnectAccess(true);
        accessOut.setToDisconnectAccess(true);
        accessOut.setGrantor(this.WORKSPACE_ACCESS_GRANTOR);
        return accessOut;
    }

    public void setWorkspaceMember(String user) throws Exception
    {
        // These are the same three bits as getMemberReadAccess, built inline under the member
        // grantor.
        Access access = new Access();
        access.setReadAccess(true);
        access.setShowAccess(true);
        access.setCheckoutAccess(true);
        access.setUser(user);
        access.setGrantor(this.WORKSPACE_MEMBER_GRANTOR);
        this._accessList.add(access);
    }

    public void setWorkspaceLead(String user) throws Exception
    {
        Access access = this.getWorkspaceLeadAccess();
        access.setUser(user);
        this._accessList.add(access);
    }

    public Access getWorkspaceLeadAccess() throws Exception
    {
        // The grantor is replaced with WORKSPACE_LEAD_GRANTOR, overwriting the one set by
        // getAddRemoveAccess. The result holds every bit that hasWorkspaceLeadAccess tests.
        Access accessOut = this.getAddRemoveAccess();
        accessOut.setPromoteAccess(true);
        accessOut.setDemoteAccess(true);
        accessOut.setGrantAccess(true);
        accessOut.setRevokeAccess(true);
        accessOut.setGrantor(this.WORKSPACE_LEAD_GRANTOR);

        return accessOut;
    }

    public void setGlobalRead(String user) throws Exception
    {
        //set read business object
        Access access = getReadAccess();
        // To-connect and to-disconnect are added, but not their from counterparts. checkAccess
        // still reports such an entry as READ.
        access.setToConnectAccess(true);
        access.setToDisconnectAccess(true);
        access.setUser(user);
        access.setGrantor(this.WORKSPACE_ACCESS_GRANTOR);
        this._accessList.add(access);
    }

    public void setNoGlobalRead(String user) throws Exception
    {
        // No access bits are turned on here, so the entry carries only a user and a grantor.
        Access access = new Access();
        access.setGrantor(this.WORKSPACE_ACCESS_GRANTOR);
        access.setUser(user);
        this._accessList.add(access);
    }

    public void setNoneAccess(String user) throws Exception
    {
        // This is the same empty entry, but under the Workspace Lead grantor.
        Access access = new Access();
        access.setGrantor(this.WORKSPACE_LEAD_GRANTOR);
        access.setUser(user);
        this._accessList.add(access);
    }

   /**
    * Gets Access List Object.
    *
    * @return the Access List Object
    */
    public AccessList getAccessList() {
      // The live list is returned, so entries added later through the setters show up in it.
      return this._accessList;
    }

   /**
    * This method checks to see whether the parameter access includes
    * Read Access.
    * @param access Access object to be checked for Read Access.
    * @return boolean true if the access includes Read Access
    *                 false if it does not.
    * @exception Exception if operation fails for various reasons.
    */
    public static boolean hasReadAccess(Access access) throws Exception
    {
        boolean boolOut = access.hasReadAccess() &&
                          access.hasShowAccess() &&
                          access.hasCheckoutAccess();
        return boolOut;
    }

   /**
    * This method checks to see whether the parameter access includes
    * Read Write Access.  Read Write Access includes the Read
    * access plus the following : Checkin, Modify, Lock, Unlock, and
    * Revise Access.
    * @param access Access object to be checked for Read
    *                  Write Access
    * @return boolean true if the access includes Read
    *                          Write Access false if it does not.
    * @exception Exception if operation fails for various reasons.
    */
    public static boolean hasReadWriteAccess(Access access) throws Exception
    {
        boolean boolOut =    hasReadAccess(access) &&
                             access.hasCheckinAccess() &&
                             access.hasModifyAccess() &&
                             access.hasLockAccess() &&
                             access.hasUnlockAccess() &&
                             access.hasReviseAccess();
         return boolOut;
    }

   /**
    * This method checks to see whether the parameter access includes
    * Add Access.  Add Access includes the Read Write
    * access plus the following: From Connect Access
    * and To Connect Access.
    * @param access Access object to be checked for Add Access.
    * @return boolean true if the access includes Add
    *                            Access false if it does not.
    * @exception Exception if operation fails for various reasons.
    */
    public static boolean hasAddAccess(Access access) throws Exception
    {
        boolean boolOut = hasReadWriteAccess(access) &&
                          access.hasFromConnectAccess() &&
                          access.hasToConnectAccess();
        return boolOut;
    }

   /**
    * This method checks to see whether the parameter access includes
    * Remove Access.  Remove Access includes the Read Write
    * access plus the following: From Disconnect Access,
    * To Disconnect Access, and Delete Access.
    * @param access Access object to be checked for Remove
    *                  Access
    * @return boolean true if the access includes Remove
    *                          Access false if it does not.
    * @exception Exception if operation fails for various reasons.
    */
    public static boolean hasRemoveAccess(Access access) throws Exception
    {
        boolean boolOut = hasReadWriteAccess(access) &&
                          access.hasFromDisconnectAccess() &&
                          access.hasToDisconnectAccess() &&
                          access.hasDeleteAccess();
        return boolOut;
    }

   /**
    * This method checks to see whether the parameter access includes
    * Remove Access based on Content Access, i.e without Read Write Access.
    * Content Remove Access includes From Disconnect Access,
    * To Disconnect Access, and Delete Access.
    * @param access Access object to be checked for Remove
    *                  Access
    * @return boolean true if the access includes Remove
    *                          Access false if it does not.
    * @exception Exception if operation fails for various reasons.
    */
    public static boolean hasContentRemoveAccess(Access access) throws Exception
    {
        boolean boolOut = access.hasFromDisconnectAccess() &&
                          access.hasToDisconnectAccess() &&
                          access.hasDeleteAccess();
        return boolOut;
    }

   /**
    * This method checks to see whether the parameter access includes
    * Add and Remove Access.  Add Remove Access includes
    * the Read Write access plus the following: From Connect
    * Access, To Connect Access, From Disconnect Access,
    * To Disconnect Access, and Delete Access.
    * @param access Access object to be checked for Add Remove
    *                  Access
    * @return boolean true if the access includes
    *                      Add Remove Access false if it
    *                      does not.
    * @exception Exception if operation fails for various reasons.
    */
    public static boolean hasAddRemoveAccess(Access access) throws Exception
    {
        boolean boolOut = hasReadWriteAccess(access) &&
                          access.hasFromConnectAccess() &&
                          access.hasToConnectAccess() &&
                          access.hasFromDisconnectAccess() &&
                          access.hasToDisconnectAccess() &&
                          access.hasDeleteAccess();
        return boolOut;
    }

   /**
    * This method checks to see whether the parameter access includes
    * Workspace Lead Access.  Workspace Lead Access includes
    * the Add Remove Access plus the following: Promote,
    * Demote, Grant, and Revoke Access.
    * @param access Access object to be checked for Workspace Lead
    *                  Access
    * @return boolean true if the access includes Workspace Lead
    *                      Access false if it does not.
    * @exception Exception if operation fails for various reasons.
    */
    public static boolean hasWorkspaceLeadAccess(Access access) throws Exception
    {
        boolean boolOut = hasAddRemoveAccess(access) &&
                          access.hasPromoteAccess() &&
                          access.hasDemoteAccess() &&
                          access.hasGrantAccess() &&
                          access.hasRevokeAccess();
        return boolOut;
    }

   /**
    * This method returns the best access out of the following access
    * Workspace Lead, Add Remove, Remove, Add, Read Write and Read.
    * @param access Access object containing access referred
    *                  @return String a standard access String that has the following
    *                          cases: <br> If the Access is Workspace Lead Access,
    *                          <b>WORKSPACE_LEAD</b> is returned.<br> If the Access
    *                          is Add Remove Access, <b>ADD_REMOVE</b> is
    *                          returned.<br> If the Access is Remove Access,
    *                          <b>REMOVE</b> is returned.<br> If the Access is Add
    *                          Access, <b>ADD</b> is returned.<br> If the Access is
    *                          Read Write Access, <b>READ_WRITE</b> is
    *                          returned.<br> If the Access is Read Access,
    *                          <b>READ</b> is returned.<br> If none of the above
    *                          access, then <b>NONE</b> is returned.
    * @exception Exception if operation fails for various reasons.
    * @see #hasWorkspaceLeadAccess(Access access)
    * @see #hasAddRemoveAccess(Access access)
    * @see #hasRemoveAccess(Access access)
    * @see #hasAddAccess(Access access)
    * @see #hasReadWriteAccess(Access access)
    * @see #hasReadAccess(Access access)
    */
    public static String checkAccess(Access access) throws Exception
    {
        // The order runs from widest to narrowest and must stay that way. Add Remove satisfies
        // both the Remove and Add checks, and Lead satisfies all of them. For example, a
        // getAddAccess result fails Lead, Add Remove and Remove (it has no delete), then matches
        // ADD.
        if(hasWorkspaceLeadAccess(access))
            return WORKSPACE_LEAD;
        else if(hasAddRemoveAccess(access))
            return ADD_REMOVE;
        else if(hasRemoveAccess(access))
            return REMOVE;
        else if(hasAddAccess(access))
            return ADD;
        else if(hasReadWriteAccess(access))
            return READ_WRITE;
        else if(hasReadAccess(access))
            return READ;
        return NONE;
    }

    /**
     * For an unknown label this returns a fresh Access with no bits set, not null. A match returns
     * the very instance held in _accessConstants, so changing it changes later lookups.
     */
    private Access getConstantAccess(String access) throws Exception
    {
        Access accessReturn = new Access();

        Vector  vectorNext  = new Vector();
        Enumeration enumNext = _accessConstants.elements();

        while(enumNext.hasMoreElements())
        {
            vectorNext = (Vector)enumNext.nextElement();
            // Labels are matched exactly, including case.
            if(access.equals((String)vectorNext.elementAt(0)) == true)
            {
                accessReturn = (Access)vectorNext.elementAt(1);
                break;
            }
        }
        return accessReturn;
    }

    public String compareAccess(String access1,
                                String access2) throws Exception
    {
        String strReturn = "";
        // Both labels must be keys of _map. Any other label, such as WORKSPACE_LEAD, gets null
        // from the map and makes parseInt throw NumberFormatException. On a tie access2 is
        // returned. Example: compareAccess(READ, ADD) compares 1 with 3 and returns ADD.
        if(Integer.parseInt((String)this._map.get(access1)) >
           Integer.parseInt((String)this._map.get(access2)) ) {
            strReturn = access1;
        } else {
            strReturn = access2;
        }
        return strReturn;
    }

   /**
    * This method adds workspace specific accesses to Business Objects.
    * These accesses are stored on the Access List Object and passed
    * into this method along with the Business Object Ids in the
    * containing Business Object List.
    * @param ctx The Context used to perform the operation.
    * @param boList This is a list of business objects to which access
    *               should be granted to
    * @param accessList Access List Object used to set access
    *                         @param sUserName - String containing User Name for the Context
    *                                        under which access is to be granted
    * @exception FrameworkException if operation fails for various
    *                               reasons.
    * @see AccessUtil#getReadAccess()
    * @see AccessUtil#getReadWriteAccess()
    * @see AccessUtil#getAddRemoveAccess()
    * @see AccessUtil#getRemoveAccess()
    * @see AccessUtil#getAddAccess()
    * @see AccessUtil#getWorkspaceLeadAccess()
    */
    public static void grantAccess(Context ctx,
            BusinessObjectList boList,
            AccessList accessList, String sUserName) throws FrameworkException
    {
    	try
    	{
    		// A non-empty user name is pushed as that user in the context's current vault. A null
    		// or empty name uses the plain push.
    		if(!(sUserName == null || sUserName.equals(""))) {
                ContextUtil.pushContext(ctx, sUserName, null, ctx.getVault().getName());
            } else {
                ContextUtil.pushContext(ctx);
            }
            // Any failure here, including one from the push, reaches the caller wrapped in a
            // FrameworkException.
            BusinessObject.grantAccessRights(ctx, boList, accessList);
        }
    	catch (Exception e)
        {
        	throw new FrameworkException(e);
        }
        finally
        {
            // The pop in finally pairs with the push above, on success and on failure.
            ContextUtil.popContext(ctx);
        }
    }

   /**
    * This method removes workspace specific accesses from Business Objects.
    * @param ctx The Context used to perform the operation.
    * @param boList This is a list of business objects from which access
    *               should be revoked
    * @param accessList List of accesses through which User needs to be revoked
    * @exception FrameworkException if operation fails for various
    *                               reasons.
    */

    public static void revokeAccess(Context ctx,
            BusinessObjectList boList,
            StringList accessList) throws FrameworkException
    {
        try
        {
                // The pop in finally pairs with this push, whether revoking succeeds or throws.
                ContextUtil.pushContext(ctx);
            BusinessObject.revokeAccessRights(ctx, boList, accessList);

        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
        finally
        {
            ContextUtil.popContext(ctx);
        }
    }

    /**
    * Checks whether the context user owns the object or, for objects that
    * are not Routes, holds Workspace Lead access on it.
    *
    * @param context the eMatrix <code>Context</code> object
    * @param strObjID the id of the business object
    * @return true if the user is owner or workspace lead
    * @throws FrameworkException if the user is neither, or if operation fails.
    */
    public static boolean isOwnerWorkspaceLead(Context context,String strObjID) throws FrameworkException {
        boolean isWorkspaceLead = false;
        String strType = "";
        String strName = "";
        String strRev  = "";

        try {
            // Type, name and revision are read first so the denial message can name the object. If
            // the lookup fails before that, they stay empty strings.
            DomainObject domObj = new DomainObject(strObjID);
            strType = domObj.getInfo(context,DomainConstants.SELECT_TYPE);
            strName = domObj.getInfo(context,DomainConstants.SELECT_NAME);
            strRev  = domObj.getInfo(context,DomainConstants.SELECT_REVISION);
            String strOwner = domObj.getInfo(context,DomainConstants.SELECT_OWNER);
            String strUser = context.getUser();
            if(strOwner.equals(strUser)) {
                isWorkspaceLead = true;
            } else {
                // For Route objects only ownership counts. No granted access is consulted.
                if(!strType.equals(DomainConstants.TYPE_ROUTE)) {
                    // Only the entry granted under WORKSPACE_LEAD_GRANTOR is checked. Lead rights
                    // from any other grantor do not count.
                    Access access = domObj.getAccessForGranteeGrantor(context, strUser, AccessUtil.WORKSPACE_LEAD_GRANTOR);
                    isWorkspaceLead = AccessUtil.hasWorkspaceLeadAccess(access);
                }
            }
        } catch(Exception ex) {
            throw new FrameworkException(ex);
        } finally {
            // The finally block throws whenever isWorkspaceLead is false. So this method either
            // returns true or throws, and never returns false. If the try block failed, this
            // access-denied exception replaces the wrapped original.
            if(!isWorkspaceLead) {
                StringBuffer writeBuff = new StringBuffer(50);
                writeBuff.append("ACCESS DENIED for user:");
                writeBuff.append(context.getUser());
                writeBuff.append(" on Business Object Type:");
                writeBuff.append(strType);
                writeBuff.append(" Name:");
                writeBuff.append(strName);
                writeBuff.append(" Rev:");
                writeBuff.append(strRev);

                System.out.println(writeBuff.toString());

                StringBuffer exceptBuff = new StringBuffer(50);
                exceptBuff.append("ACCESS DENIED for user: ");
                exceptBuff.append(context.getUser());
                exceptBuff.append(" on Business Object Type:");
                exceptBuff.append(strType);
                exceptBuff.append(" Name:");
                exceptBuff.append(strName);
                exceptBuff.append(" Rev:");
                exceptBuff.append(strRev);

                throw new FrameworkException(exceptBuff.toString());
            }
        }
        return isWorkspaceLead;
    }

   /**
     * This method builds an Access from the comma separated access masks
     * read from the emxSourcing.AllowUserEditAccess property.
     * @param   context  the eMatrix <code>Context</code> object
     * @param   sAccess  the second argument passed to the property lookup
     * @return  Access   with property values turned on
     * @throws  FrameworkException if operation fails.
     */
    public  static Access getUserEditAccess(Context context,String sAccess) throws FrameworkException
    {
        try{
        Access accessReturn        = new Access();
        // sAccess is passed unchanged as the second argument of the property lookup.
        String strAccess = FrameworkProperties.getProperty("emxSourcing.AllowUserEditAccess",sAccess);
        StringItr accessItr = new StringItr(FrameworkUtil.split(strAccess,","));
       
        while(accessItr.next())
        {
           String strAcc = accessItr.obj().toLowerCase();
           // Keys in _accessBits are lowercase, which is why the name is lowercased first. A name
           // with no entry maps to null.
           String accessBit = (String)(AccessUtil._accessBits.get(strAcc));
           // 40 lies outside 0 to 33, so an unknown name falls through to the default branch.
           int nAccess = 40;
           if((accessBit == null)|| ("".equals(accessBit)) || ("null".equals(accessBit))){
        	   nAccess = 40;
           }else{
        	   nAccess = new Integer(accessBit);
           }
           // Bits accumulate across all names, so their order does not matter and repeats are
           // harmless. Example: a value of Read,Show turns on read and show only.
           switch( nAccess ) {
           case 0:
               accessReturn.setReadAccess(true);
               break;
           case 1:
               accessReturn.setModifyAccess(true);
               break;
           case 2:
               accessReturn.setDeleteAccess(true);
               break;
           case 3:
               accessReturn.setCheckoutAccess(true);
               break;
           case 4:
               accessReturn.setCheckinAccess(true);
               break;
           case 5:
               accessReturn.setLockAccess(true);
               break;
           case 6:
               accessReturn.setUnlockAccess(true);
               break;
           case 7:
               accessReturn.setGrantAccess(true);
               break;
           case 8:
               accessReturn.setRevokeAccess(true);
               break;
           case 9:
               accessReturn.setChangeOwnerAccess(true);
               break;
           case 10:
               accessReturn.setCreateAccess(true);
               break;
           case 11:
               accessReturn.setPromoteAccess(true);
               break;
           case 12:
               accessReturn.setDemoteAccess(true);
               break;
           case 13:
               accessReturn.setEnableAccess(true);
               break;
           case 14:
               accessReturn.setDisableAccess(true);
               break;
           case 15:
               accessReturn.setOverrideAccess(true);
               break;
           case 16:
               accessReturn.setScheduleAccess(true);
               break;
           case 17:
               accessReturn.setReviseAccess(true);
               break;
           case 18:
               accessReturn.setChangeVaultAccess(true);
               break;
           case 19:
               accessReturn.setChangeNameAccess(true);
               break;
           case 20:
               accessReturn.setChangePolicyAccess(true);
               break;
           case 21:
               accessReturn.setChangeTypeAccess(true);
               break;
           case 22:
               accessReturn.setFromConnectAccess(true);
               break;
           case 23:
               accessReturn.setToConnectAccess(true);
               break;
           case 24:
               accessReturn.setFromDisconnectAccess(true);
               break;
           case 25:
               accessReturn.setToDisconnectAccess(true);
               break;
           case 26:
               accessReturn.setFreezeAccess(true);
               break;
           case 27:
               accessReturn.setThawAccess(true);
               break;
           case 28:
               accessReturn.setExecuteAccess(true);
               break;
           case 29:
               accessReturn.setModifyFormAccess(true);
               break;
           case 30:
               accessReturn.setViewFormAccess(true);
               break;
           case 31:
               accessReturn.setShowAccess(true);
               break;
           case 32:
               accessReturn.setAllAccess(true);
               break;
           case 33:
        	   accessReturn.setNoAccess(true);
               break;
           default: 
        	   // An invalid name is reported and skipped. It does not abort the build of the
        	   // Access.
        	   System.out.println("ACCESS MASK: " + strAcc + " SPECIFIED IN PROPERTY FILE IS NOT A VALID ACCESS MASK");
              }
       }
      return accessReturn;
    }
        catch(Exception e) {
              throw new FrameworkException(e);
        }
    }

   /**
     * This method checks, user by user, the access on a business object
     * and returns the users lacking any of the given accesses.
     * @param   context  the eMatrix <code>Context</code> object
     * @param   objectId the id of the business object over which access needs to be checked
     * @param   userList the persons to check
     * @param   accessList the accesses each person must have
     * @return  ArrayList of the users without the required access
     * @throws  FrameworkException if operation fails.
     */
    public  static ArrayList hasAccess(Context context,String objectId,ArrayList userList,ArrayList accessList) throws FrameworkException
    {
      ArrayList userIdsWithNoAccess = new ArrayList();
      int pushed = 0;
      try{
         // This outer push wraps the whole loop and is popped once after it.
         ContextUtil.pushContext(context);
         pushed++;
         for(int k=0; k<userList.size();k++) {
                String userName = (String)(userList.get(k));
                // Each user gets their own pushed context, in the current vault with an empty
                // password. The context is popped at the end of each pass, so pushes and pops stay
                // paired per user.
                ContextUtil.pushContext(context, userName, "", context.getVault().getName());
                pushed++;
                DomainObject domObj = new DomainObject(objectId);
                boolean exist = domObj.exists(context);
                String access = "";
                // If the object does not exist in this user's context, the user is reported as
                // lacking access. The user's context is popped before moving on.
                if (!exist) {
                   userIdsWithNoAccess.add(userName);
                   ContextUtil.popContext(context);
                   pushed--;
                   continue;
                }
                else
                    access = domObj.getInfo(context, "current.access");

                // A value of all, checked trimmed and without regard to case, passes every
                // required access. With a null or empty accessList, only users for whom the object
                // does not exist are reported.
                if(access == null||!"all".equalsIgnoreCase(access.trim())) {
                  for(int j=0;accessList!=null && j<accessList.size();j++) {
                    // This is a substring test on the whole access text. A required name that
                    // appears inside a longer name, such as modify inside modifyform, counts as
                    // present.
                    if(access.indexOf((String)accessList.get(j)) < 0) {
                          // The break reports a user once per pass. A name listed twice in
                          // userList can be reported twice.
                          userIdsWithNoAccess.add(userName);
                          break;
                    }
                  }
                }
                ContextUtil.popContext(context);
                pushed--;
              }
              ContextUtil.popContext(context);
              pushed--;
        }catch(Exception e) {
            // Only the text of the cause is passed on, not the exception itself.
            throw new FrameworkException(e.toString());
        } finally {
            while (pushed-- > 0) {
                ContextUtil.popContext(context);
            }
        }
        return userIdsWithNoAccess;
    }

}
