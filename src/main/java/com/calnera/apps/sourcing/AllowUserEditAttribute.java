/*
 * Keeps a business object's edit grants in step with a role list. triggerModifyAction compares the
 * roles recorded in the object's Allow User Edit attribute with a new comma-separated list. It
 * revokes grants for roles that were dropped, grants a configured access set to roles that were
 * added, and then rewrites the attribute. getUserEditAccess builds that access set: it reads
 * access names from the emxSourcing.AllowUserEditAccess property and maps each one to a number
 * through _accessBits, and a switch turns that number into a flag. The grants, the attribute write
 * and the commit run in one transaction under the owner's pushed context.
 */
package com.calnera.apps.sourcing;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import matrix.db.Access;
import matrix.db.AccessList;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.util.List;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * Implementing DomainConstants is what puts ATTRIBUTE_ALLOW_USER_EDIT in scope without
 * qualification.
 */
public class AllowUserEditAttribute implements DomainConstants{

    //
    // access masks
    //
    public static Map _accessBits;
    
	static {
        
        // maintains the map used for specifying accessMasks in the
        // properties files. the string values in the map correspond
        // to the switch cases in getUserEditAccess.
        //
        //     emxSourcing.AllowUserEditAccess = read, modify
        //
        HashMap map = new HashMap();
        
        //access bits 
        map.put("read", "0");
        // Keys must be lower case because getUserEditAccess lowercases each configured name before
        // the lookup, so "Modify" in the property still finds this entry.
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
        
        // The map is wrapped only after it is filled, so the public field gives a read-only view;
        // a new access name needs both an entry here and a matching case in getUserEditAccess.
        _accessBits =
            Collections.unmodifiableMap(map);
    }
    
    
    ///////////////////////////////////////////////////////////////////////////
    //
    // public methods
    //
    ///////////////////////////////////////////////////////////////////////////
    
    //
    // triggerModifyAction(Context, String, String)
    //
   /**
     * Updates the roles granted edit access on the object and stores
     * them in the Allow User Edit attribute.
     * 
     * @param context Context for the transaction
     * @param oid  Business id of the object
     * @param triggerOnValue  Comma separated list of configured roles
     * @return void
     */
    public static void triggerModifyAction(Context context, String oid, String triggerOnValue) throws FrameworkException {
          // Declared outside the try so the finally block can close the object.
          DomainObject object = null;
          boolean dirty = false;
          
          // Lets finally pop the context only when a push happened, including when an exception is
          // thrown before the push.
          boolean pushedContext = false;
     
          try {
                object = new DomainObject(oid);
               
                dirty = object.openObject(context);
                // The attribute holds comma-separated role aliases, the form this method writes
                // back at the end; getSchemaProperty turns each alias into a real role name so it
                // can be compared with triggerOnValue.
                String allowUserEditVal=object.getAttributeValue(context, ATTRIBUTE_ALLOW_USER_EDIT);
                StringItr itr =new StringItr(FrameworkUtil.split(allowUserEditVal, ","));
                StringList translatedRolesList=new StringList();
                while (itr.next()) {
                	translatedRolesList.add(PropertyUtil.getSchemaProperty(context, itr.obj()));
                }
                String translatedRoles=FrameworkUtil.join(translatedRolesList, ",");
                // The joined strings are compared, so order matters. Stored roles "A,B" against
                // "A,B" return here with nothing changed, while "B,A" continues with empty remove
                // and add lists and only rewrites the attribute. This return comes before any
                // transaction or push, and finally still closes the object.
                if (translatedRoles.equals(triggerOnValue)) return;
                
                //Starting the transaction
                ContextUtil.startTransaction(context, true);

                // The owner's name is passed to revokeAccess and is also the user whose context is
                // pushed for the grants.
                String users = object.getOwner(context).getName();
                
                StringList triggerValuesList=FrameworkUtil.split(triggerOnValue, ",");
                
                StringList removeList=new StringList(translatedRolesList.size());
                removeList.addAll((List) translatedRolesList);

                // Set differences: with current roles [A, B] and triggerOnValue "B,C", removeList
                // becomes [A] and addList below becomes [C], while B is left untouched.
                removeList.removeAll(triggerValuesList);
                
                StringList addList=new StringList(triggerValuesList.size());
                addList.addAll((List) triggerValuesList);
                addList.removeAll(translatedRolesList);

                //revoke the roles which are removed from triggerValue
                itr =new StringItr(removeList);
                while (itr.next()) {
                	// Revokes run before the push, so they use the caller's context.
                	object.revokeAccess(context, users, itr.obj());
                }
                //Construct the BusinessObjectList
                BusinessObjectList list = new BusinessObjectList(1);
                
                list.addElement(object);
                
                //accesses to grant to the newly added roles
                Access access = new Access();
                AccessList oldAccessList = new AccessList();
                          
                //push on the context of the owner to grant the accesses
                ContextUtil.pushContext(context, users, null, null);
                pushedContext = true;                    

                itr =new StringItr(addList);
                while (itr.next()) {
                       // getUserEditAccess builds a fresh Access each time, so each role gets its
                       // own instance to set a user on.
                       access = getUserEditAccess(context,object.getVault());
                       access.setUser(itr.obj());
                       oldAccessList.add(access);
                }
                
                // One call grants every collected Access on the one-element object list; when
                // addList is empty, the access list passed is empty.
                BusinessObject.grantAccessRights(context, list, oldAccessList);

                //map the role names 
                itr =new StringItr(triggerValuesList);
                StringList triggerValuesAliasList=new StringList(triggerValuesList.size());
                while (itr.next()) {
                	// Stores each role as its admin alias, which is the form that
                	// getSchemaProperty translates back at the start of the next call.
                	triggerValuesAliasList.add(FrameworkUtil.getAliasForAdmin(context, "role", itr.obj(), true));
                }

                String newValue=FrameworkUtil.join(triggerValuesAliasList, ",");
                
                //set attribute value
               	object.setAttributeValue(context, ATTRIBUTE_ALLOW_USER_EDIT,
               			newValue);

               	//Committing the transaction
               	ContextUtil.commitTransaction(context);
           } catch (Exception ex) {
                // Any failure, including from a revoke or a grant, aborts the transaction and is
                // rethrown wrapped in FrameworkException.
                ContextUtil.abortTransaction(context);
               throw new FrameworkException(ex);
          } finally {
        	  // Runs on every exit, including the early return, and passes back the flag that
        	  // openObject returned.
        	  object.closeObject(context,dirty);
              if(pushedContext) {
            	  ContextUtil.popContext(context);
              }
          }
         
      }

    //
    // getUserEditAccess(Context, String)
    //
    /**
     * Returns an access set up with the access bits that are permitted
     * for a user to be granted.
     *
     * The accesses are read from the property
     *     
     *        emxSourcing.AllowUserEditAccess = 
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param vault
     *            the vault of the object
     * @return an <code>Access</code> holding all the accesses specified
     *         in the property file
     * @throws FrameworkException
     *            if the property cannot be read or processed.
     */
    public static  Access getUserEditAccess(Context context,String vault)
        throws FrameworkException
    {
        try {
            // we create a empty access stub
            Access access = new Access();
            
            String emxPropertyString = EnoviaResourceBundle.getProperty(context, "emxSourcing.AllowUserEditAccess");
            StringList maskList =FrameworkUtil.split(emxPropertyString, ",");
            
            StringItr itr =new StringItr(maskList);
            while (itr.next()) {
                // Lowercasing makes the lookup case-insensitive, so "Read" and "READ" both reach
                // case 0.
                final String s = (itr.obj()).toLowerCase();
                
                // determine access type and set it in the AccessMask
                String type = (String)_accessBits.get(s);
                // 40 lies outside the table's range of 0 to 33, so a name with no entry falls
                // through to the default case.
                int value = 40;
                
                // unknown names keep the value 40 and fall to the default case
                //
                if (type == null || "".equals(type) || "null".equals(type)) {
                    // do nothing;
                } else {    
                    // The table stores numbers as strings; "revise" maps to "17", which parseInt
                    // turns into case 17.
                    value = Integer.parseInt(type);
                }
                
                // Each case turns on one flag and leaves earlier ones set, so "read,modify" yields
                // an Access with both read and modify.
                switch (value) {
                case 0:
                    access.setReadAccess(true);
                    break;
                case 1:
                    access.setModifyAccess(true);
                    break;
                case 2:
                    access.setDeleteAccess(true);
                    break;
                case 3:
                    access.setCheckoutAccess(true);
                    break;
                case 4:
                    access.setCheckinAccess(true);
                    break;
                case 5:
                    access.setLockAccess(true);
                    break;
                case 6:
                    access.setUnlockAccess(true);
                    break;
                case 7:
                    access.setGrantAccess(true);
                    break;
                case 8:
                    access.setRevokeAccess(true);
                    break;
                case 9:
                    access.setChangeOwnerAccess(true);
                    break;
                case 10:
                    access.setCreateAccess(true);
                    break;
                case 11:
                    access.setPromoteAccess(true);
                    break;
                case 12:
                    access.setDemoteAccess(true);
                    break;
                case 13:
                    access.setEnableAccess(true);
                    break;
                case 14:
                    access.setDisableAccess(true);
                    break;
                case 15:
                    access.setOverrideAccess(true);
                    break;
                case 16:
                    access.setScheduleAccess(true);
                    break;
                case 17:
                    access.setReviseAccess(true);
                    break;
                case 18:
                    access.setChangeVaultAccess(true);
                    break;
                case 19:
                    access.setChangeNameAccess(true);
                    break;
                case 20:
                    access.setChangePolicyAccess(true);
                    break;
                case 21:
                    access.setChangeTypeAccess(true);
                    break;
                case 22:
                    access.setFromConnectAccess(true);
                    break;
                case 23:
                    access.setToConnectAccess(true);
                    break;
                case 24:
                    access.setFromDisconnectAccess(true);
                    break;
                case 25:
                    access.setToDisconnectAccess(true);
                    break;
                case 26:
                    access.setFreezeAccess(true);
                    break;
                case 27:
                    access.setThawAccess(true);
                    break;
                case 28:
                    access.setExecuteAccess(true);
                    break;
                case 29:
                    access.setModifyFormAccess(true);
                    break;
                case 30:
                    access.setViewFormAccess(true);
                    break;
                case 31:
                    access.setShowAccess(true);
                    break;
                case 32:
                    access.setAllAccess(true);
                    break;
                case 33:
                    access.setNoAccess(true);
                    break;
                // an invalid access mask in the properties file is logged
                // and skipped.
                //
                default:
                    // An unknown name such as "approve" is only logged; the loop continues, and
                    // the returned Access keeps the valid flags.
                    DebugUtil.debug("ACCESS MASK: "+s+" SPECIFIED IN PROPERTY "
                                          +"FILE IS NOT A VALID ACCESS MASK");
                }
            }
                                

            // No user is set on the returned Access; triggerModifyAction sets one before granting.
            return access;
        } 
         catch (Exception ex) {
             
            // Any exception, including a failed property read, is rethrown wrapped in
            // FrameworkException.
            throw new FrameworkException(ex);
        }     
    }

}
