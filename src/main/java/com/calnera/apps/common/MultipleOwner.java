package com.calnera.apps.common;

import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.AccessUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MailUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Access;
import matrix.db.AccessList;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.db.Group;
import matrix.db.IconMail;
import matrix.db.Role;
import matrix.db.RoleItr;
import matrix.db.RoleList;
import matrix.util.List;
import matrix.util.StringItr;
import matrix.util.StringList;
import matrix.util.StringResource;

/**
 * Domain object whose co-owners are kept in the Co-Owner attribute and backed by access grants on
 * the object. Ownership changes move the old owner's grants to the new owner and notify the people
 * affected by mail.
 */
public class MultipleOwner extends DomainObject
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Reused by every getCoOwners call. A list returned earlier is cleared and refilled by the
	 * next call.
	 */
	private MapList _coOwnerList= null;
	
	private String SELECT_COMPANY_ID = "to[" + RELATIONSHIP_DIVISION + "].from.id";
	private String SELECT_COMPANY_NAME = "to[" + RELATIONSHIP_DIVISION + "].from.name";
	
    /**
     * Builds the same select expression as SELECT_REQUEST_TO_SUPPLIER_NAME below: the name of the
     * object on the from side of the RTS quotation relationship.
     */
    protected static final String SELECT_RTS_NAME       = new StringBuilder ("to[").append( RELATIONSHIP_RTS_QUOTATION ).append ("].from.name").toString ();

	private String SELECT_REQUEST_TO_SUPPLIER_NAME = new StringBuilder ("to[").append (RELATIONSHIP_RTS_QUOTATION).append ("].from.name").toString ();
	
	/**
	 * Constructs a new MultipleOwner object.
	 */
    public MultipleOwner()
    {
        super();
    }

	/**
	 * Constructs a new MultipleOwner object based on the input id.
	 *
	 * @param id the id
	 * @exception Exception if the operation fails
	 */
    public MultipleOwner(String id) throws Exception
    {
        super(id);
    }
    
	/**
	 * Constructs a new MultipleOwner object based on the given OID.
	 *
	 * @param oid the oid
	 * @exception Exception if the operation fails
	 */
    public MultipleOwner(DecoratedOid oid) throws Exception
    {
        super(oid.getOID());
    }

	/**
	 * Constructs a new MultipleOwner object based on the input business object
	 *
	 * @param boBusinessObject the business object
	 * @exception Exception if the operation fails
	 */
    public MultipleOwner(BusinessObject boBusinessObject) throws Exception
    {
        super(boBusinessObject);
    }

	/**
	 * Adds a secondary (read/write/delete) owner to this object.
	 * Automatically makes sure that the access of the old co-owner is
	 * removed before the new one is added.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param strCoOwner the full-name of the single person to be added as the Co-Owner
	 * @exception FrameworkException if the operation fails
	 */
    public void addCoOwner(Context context, String strCoOwner)
            throws FrameworkException
    {
        //
        // check if the the co-owner is the same as the exisiting co-owner
        //
        String currentCoOwner = this.getAttributeValue(context, ATTRIBUTE_CO_OWNER);
        // Re-adding the current co-owner returns here, so access is not touched and no mail is
        // sent.
        if(currentCoOwner.equals(strCoOwner))
        {
        	return;
        }
        //
        // create the list of objects to give access on
        //
        BusinessObjectList busObjList = new BusinessObjectList(1);
        // The grant and revoke calls below take a list, so this object is wrapped in a one-element
        // list.
        busObjList.addElement(this);

        //
        // remove old access
        //
        try
        {
            // The revoke runs in its own transaction and is committed before the grant starts. If
            // the grant step fails, the old co-owner's access stays removed.
            ContextUtil.startTransaction(context, true);
            //
			// If there is no current co-owner then do not revoke.
			//
        	if(!currentCoOwner.equals(""))
        	{
				//
				// open the object
				//
				boolean bIsOpen = openObject(context);
				try
				{
					BusinessObject.revokeAccessRights(context, busObjList);
				}
				finally
				{
					//close the object
					closeObject(context, bIsOpen);
				}				
        	}
            ContextUtil.commitTransaction(context);

        }
        catch(Exception ex)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }

        //
        // give the new one access
        //
        try
        {
            // The grant and the attribute update share this transaction, so they commit or abort
            // together.
            ContextUtil.startTransaction(context, true);

			//
			// open the object
			//
			boolean bIsOpen = openObject(context);
			try
			{
				Access access = new Access();
				access.setUser(strCoOwner);
				access.setAllAccess(true);
				// All access bits are set except grant, so the co-owner cannot pass access on to
				// others.
				access.setGrantAccess(false);
				BusinessObject.grantAccessRights(context, busObjList, access);
				//
				// now set the attribute
				//
				this.setAttributeValue(context, ATTRIBUTE_CO_OWNER, strCoOwner);
            }
            finally
            {
                //close the object
                closeObject(context, bIsOpen);
            }                
            // The mail is sent after this commit. The new access and attribute are already stored
            // even if sending fails.
            ContextUtil.commitTransaction(context);
            //
            // send the notification
            //
            StringList notifyList = new StringList();
            notifyList.addElement(strCoOwner);
            
            //
            // get the name of the object
            //
            IconMail iconMail = new IconMail();
            iconMail.create(context);
            iconMail.setToList(notifyList);
            String strName = getName();
            
            String strType = getTypeName();
            
            // For an RTS quotation, the mail names the related request-to-supplier object instead
            // of the quotation itself.
            if(strType.equals(TYPE_RTS_QUOTATION))
            {
            	strName = getInfo(context, SELECT_REQUEST_TO_SUPPLIER_NAME);
            }
            
            //
            // build up the message and subject
            //
            String strKey = "emxFramework.Beans.MultipleOwnerManager.AddCoOwnerSubject";

            // The subject and message are resource templates filled with the "type" and "name"
            // values in the context locale.
            String strSubject = StringResource.format(EnoviaResourceBundle.getFrameworkStringResourceProperty (context, strKey, context.getLocale()), "type", strType, "name", strName);
            strKey = "emxFramework.Beans.MultipleOwnerManager.AddCoOwnerMessage";
            String strMessage = StringResource.format(EnoviaResourceBundle.getFrameworkStringResourceProperty (context, strKey, context.getLocale()), "type", strType, "name", strName);
            iconMail.setMessage(strMessage);
            //
            // now send the message
            //
            iconMail.send(context, strSubject);
        }

        catch(Exception ex)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

	/**
	 * Gets the co-owners of this object.
	 * The current owner will not be returned.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param selectList not used
	 * @param strOwnerPattern not used
	 * @param boolCheckAccess not used
	 * @return a <code>MapList</code> value
	 * @exception FrameworkException if the operation fails
	 */
    public MapList getCoOwners(Context context,
            StringList selectList,
            String strOwnerPattern,
            boolean boolCheckAccess)
            throws FrameworkException
    {
        // The selectList, strOwnerPattern and boolCheckAccess arguments are ignored. The result
        // always holds one map, whose "name" key carries the raw attribute value, even when that
        // value is empty.
        String strCoOwner = this.getAttributeValue(context, ATTRIBUTE_CO_OWNER);

        Map hmCoOwner = new HashMap(1);
        hmCoOwner.put("name", strCoOwner);
        if(_coOwnerList == null)
        {
        	_coOwnerList = new MapList(1);
        }
        else
        {
        	_coOwnerList.clear();
        }
        _coOwnerList.add(hmCoOwner);
        return _coOwnerList;
    }

	/**
	 * Notifies either a person (and a list of persons), the members of a
	 * company group or the members of a group.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param strRoleKey the subject key
	 * @param roleArgument the subject arguments
	 * @param roleValue the subject argument values
	 * @param strKey the message key
	 * @param methodKey the message arguments
	 * @param methodArg the message argument values
	 * @param strSender the sender
	 * @param strNotifyPersonName notify person name, or the group name
	 * @param strNotifyPersonIdList notify person ids
	 * @param strNotifyWho "true" to notify the given persons
	 * @param strNotifyCompanyName "true" to notify the company members
	 * @param strNotifyGroupId "true" to notify the group members
	 * @param strNotifyCompanyId company id
	 * @exception FrameworkException if the operation fails
	 */
    public void notifyOwners(Context context,
            String strRoleKey,
            String roleArgument[],
            String roleValue[],
            String strKey,
            String methodKey[],
            String methodArg[],
            String strSender,
            String strNotifyPersonName,
			String strNotifyPersonIdList,
            String strNotifyWho,
            String strNotifyCompanyName,
			String strNotifyGroupId,
            String strNotifyCompanyId)
            throws FrameworkException
    {
        //
        // open the object
        //
        boolean bIsOpen = openObject(context);
        try
        {
			StringList notifyPersonList = new StringList();
            Person person = null;
			Person personObject = null;
			Map mapPerson = null;
			Iterator iterPerson = null;
			
			// Only one source is used. The person flag wins over the company flag, and the company
			// flag wins over the group flag. In every branch only persons in the active state are
			// added.
			if("true".equalsIgnoreCase(strNotifyWho))
			{
				person = Person.getPerson(context, strNotifyPersonName);
				
                 // this code to check the person status is active.
				if (STATE_PERSON_ACTIVE.equals(person.getInfo(context,DomainObject.SELECT_CURRENT))) {
					notifyPersonList.add(strNotifyPersonName);
                 }

				// Extra persons come as a delimited id list. Each entry is turned into a person
				// name, and only active persons are kept.
				if(strNotifyPersonIdList != null && !"".equals(strNotifyPersonIdList))
				{
          
                      // this code to check the person status is active.
					StringList notifyPersonIdList = FrameworkUtil.split(strNotifyPersonIdList, null);            
					for(Iterator iter = notifyPersonIdList.iterator(); iter.hasNext();)
					{
						String strPersonId = (String) iter.next();
						matrix.db.Person mxPerson = new matrix.db.Person(strPersonId);
						String strPersonName = mxPerson.getName();
						personObject = Person.getPerson(context, strPersonName);
                        if (STATE_PERSON_ACTIVE.equals(personObject.getInfo(context,DomainObject.SELECT_CURRENT))) {
							notifyPersonList.add(strPersonName);
                        } 
					}
				}
			}
			else if("true".equalsIgnoreCase(strNotifyCompanyName))
			{
				DomainObject doObjCompany = null;
				doObjCompany = new DomainObject(strNotifyCompanyId);

                StringList objInfosel = new StringList(5);
				objInfosel.add(DomainObject.SELECT_TYPE);
				objInfosel.add(DomainObject.SELECT_NAME);
				objInfosel.add(DomainObject.SELECT_PRIMARY_KEY);

				Map mapCompanyInfo = doObjCompany.getInfo(context, objInfosel);
                String   strCompanyType         = (String) mapCompanyInfo.get("type");
				String strCompanyName = (String) mapCompanyInfo.get("name");

				// A business unit is replaced by the company found through its primary key, so the
				// group name below is built from that company's name.
				if(strCompanyType.equals(TYPE_BUSINESS_UNIT)){
                      String strCompanyPrimaryKey = (String) mapCompanyInfo.get(SELECT_PRIMARY_KEY);
                      Company company = Company.getCompanyForKey(context,strCompanyPrimaryKey);
					strCompanyName = company.getInfo(context, DomainObject.SELECT_NAME);
				}

				// The group name is the company name, an underscore, then strNotifyPersonName. For
				// example, "CompanyA" and "Buyers" give "CompanyA_Buyers".
				strCompanyName = strCompanyName +"_"+strNotifyPersonName;  
				// The command returns the group name only when that group exists, so an exact
				// match is required.
				String strGroupExists = MqlUtil.mqlCommand(context, "list group $1", new String[] {strCompanyName});

				if(strGroupExists.equals(strCompanyName)){
					Group group = new Group(strCompanyName);
					group.open(context);
					Iterator itr = group.getAssignments(context).iterator();
					while(itr.hasNext()){
						matrix.db.Person pers = (matrix.db.Person)itr.next();
						String persname = pers.getName();
						personObject = Person.getPerson(context, persname);
                        if (STATE_PERSON_ACTIVE.equals(personObject.getInfo(context,DomainObject.SELECT_CURRENT))) {
							notifyPersonList.add(persname);
                        }
					}
				}
				else{
					// Without the group, matching company members are collected one by one, and
					// the collected names are passed to ComponentsUtil.assignGroupToPersons.
					MapList mapListCompanyMembers = new Company(strNotifyCompanyId).getPersons(context, strNotifyPersonName, null);

				for(iterPerson = mapListCompanyMembers.iterator(); iterPerson.hasNext();)
				{
					mapPerson = (Map) iterPerson.next();
					String strAssignedPersonId = (String)mapPerson.get("name");
					personObject = Person.getPerson(context, strAssignedPersonId);
                      if (STATE_PERSON_ACTIVE.equals(personObject.getInfo(context, DomainObject.SELECT_CURRENT))) {
                          notifyPersonList.add(strAssignedPersonId);
                      }
				  
				}
				  ComponentsUtil.assignGroupToPersons(context, strNotifyCompanyId, strNotifyPersonName, notifyPersonList);
                      }
			}
			else if("true".equalsIgnoreCase(strNotifyGroupId))
			{
                // In this branch strNotifyPersonName carries the group name.
                Group group = new Group(strNotifyPersonName); 
				group.open(context);

				for(Iterator i = group.getAssignments(context).iterator();i.hasNext();)
				{
					matrix.db.Person mxPerson = (matrix.db.Person) i.next();
					String strAssignedPersonId = mxPerson.getName();
					personObject = Person.getPerson(context, strAssignedPersonId);
                      if (STATE_PERSON_ACTIVE.equals(personObject.getInfo(context, DomainObject.SELECT_CURRENT))) {
                          notifyPersonList.add(strAssignedPersonId);
                      }
				
				}
			}

           // The notification call is reached even when the list is empty, whether because no flag
           // was "true" or because no one was active.
           StringList objectIds = new StringList(1);
            objectIds.addElement(getId());
          MailUtil.sendNotification(context,
                                      notifyPersonList ,
									  null,
                                      null,
									  strRoleKey,
                                      roleArgument,
                                      roleValue,
                                      strKey,
                                      methodKey,
                                      methodArg,
                                      objectIds,
                                      strSender);
         
        }
        catch(Exception ex)
        {
            // No transaction is opened in this method, so there is nothing to abort. The object is
            // still closed in finally.
            throw new FrameworkException(ex);
        }
        finally
        {
            //close the object
            closeObject(context, bIsOpen);
        }                

    }

	/**
	 * Removes a single Co-Owner from the list of Co-Owners.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param strPerson person to remove as co-owner
	 * @exception FrameworkException if the operation fails
	 */
    public void removeCoOwner(Context context,
            String strPerson)
            throws FrameworkException
    {
        //
        // open the object
        //
        boolean bIsOpen = openObject(context);
        try
        {
            ContextUtil.startTransaction(context, true);
            //
            // now revoke the access on the object
            //
            // Only the access of strPerson is revoked. Then only strPerson is removed from the
            // attribute.
            revokeAccess(context, getOwner(context).getName(), strPerson);
            //
            // now set the attribute
            //
            StringList coOwnerStringList = FrameworkUtil.split(this.getAttributeValue(context, ATTRIBUTE_CO_OWNER), null);
            coOwnerStringList.remove(strPerson);
            this.setAttributeValue(context, ATTRIBUTE_CO_OWNER, FrameworkUtil.join(coOwnerStringList, null));
            
            // This commit comes before the mail, so a mail failure reaches the catch after the
            // changes are stored.
            ContextUtil.commitTransaction(context);
            //
            // send the notification to the recently removed Co-Owner
            //
            StringList notifyList = new StringList();
            notifyList.addElement(strPerson);
            //
            // get the name and type of the object
            //
            String strName = getName();
            
            
            String type = getTypeName();
            
            
            if( type.equals( TYPE_RTS_QUOTATION) )
            {
            	strName = getInfo(context, SELECT_REQUEST_TO_SUPPLIER_NAME);
            }           
            
            StringList objectIdList = new StringList(1);
            objectIdList.addElement(getId());
            // The sender shown is the name of the current user's company.
            MailUtil.sendNotification(context,
                                      notifyList,
									  null,
                                      null,
									  "emxFramework.Beans.MultipleOwnerManager.RemoveCoOwnerSubject",
                                      new String[] {"type", "name"},
                                      new String[] {type, strName},
                                      "emxFramework.Beans.MultipleOwnerManager.RemoveCoOwnerMessage",
                                      new String[] {"type", "name"},
                                      new String[] {type, strName},
                                      objectIdList,
                                      Company.getCompanyForKey(context, Person.getCompanyKey(context)).getName());
        }

        catch(Exception ex)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
        finally
        {
            //close the object
            closeObject(context, bIsOpen);
        }                
    }

	/**
	 * Sets the given persons as the co-owners of this object.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param coOwnerList StringList of co-owners name
	 * @exception FrameworkException if the operation fails
	 */
    public void setCoOwners(Context context,
            StringList coOwnerList)
            throws FrameworkException
    {
        //
        // open the object
        //
        boolean bIsOpen = openObject(context);
        try
        {
            ContextUtil.startTransaction(context, true);
            //
            // the owner is never a co-owner
            //
            String strOwner = getOwner(context).getName();
            if(coOwnerList != null)
			{
            	// The owner is removed from the caller's own list object, not from a copy.
            	coOwnerList.remove(strOwner);
			}

			//
			// Give access to add(new) co owners and revoke(old) access to remove co owners
			//
			StringList attributeStringList = FrameworkUtil.split(this.getAttributeValue(context,
					ATTRIBUTE_CO_OWNER), null);

			// Set differences against the stored attribute. For example, stored {A, B} and
			// requested {B, C} give removeList {A} and addList {C}. B keeps its access untouched.
			StringList removeList = new StringList(attributeStringList.size());
			removeList.addAll((List) attributeStringList);
			removeList.removeAll(coOwnerList);

			StringList addList = new StringList(coOwnerList.size());
			addList.addAll((List) coOwnerList);
			addList.removeAll(attributeStringList);

			//revoke access from old co owners
			for (StringItr removeListItr = new StringItr(removeList); removeListItr.next();)
			{
				revokeAccess(context, strOwner, (String) removeListItr.obj());
			}

			//
			// Setup access for each person added to the co-owners list
			//
			BusinessObjectList busObjList = new BusinessObjectList(1);
			busObjList.addElement(this);				
			// One Access instance is reused. User and flags are set again on each pass before the
			// grant.
			Access access = new Access();
			String strPerson = null;
			for(StringItr addListItr = new StringItr(addList);addListItr.next();)
			{
				strPerson = (String) addListItr.obj();
				//
				// add the access for the new person
				//
				access.setUser(strPerson);
				access.setAllAccess(true);
				access.setGrantAccess(false);
				access.setRevokeAccess(false);
				BusinessObject.grantAccessRights(context, busObjList, access);
			}        

			//grant access to documents for new co owners
			AccessList accessList = new AccessList();
			AccessUtil accessUtil = new AccessUtil();
			access = null;
			for(StringItr addListItr = new StringItr(addList);addListItr.next();)
			{
				//
				// add the access for the new person
				//
				strPerson = (String) addListItr.obj();
				// Document access uses the "Unmanaged Document Grantor" grantor. The same grantor
				// name is passed to AccessUtil.grantAccess below.
				access = accessUtil.getAddRemoveAccess();
				access.setUser(strPerson);
				access.setGrantor("Unmanaged Document Grantor");
				accessList.addElement(access);
			}

			//
			// get the list of documents attached to this object
			//
			BusinessObjectList boList = new BusinessObjectList();
			// Attached documents are looked up only when some co-owner is added or removed.
			if ((removeList != null && removeList.size()>0) || (addList != null && addList.size()>0))
			{
                boList = Document.getDocuments(context, getId());
			}				

			if (addList != null && addList.size()>0)
			{
				AccessUtil.grantAccess(context, boList,accessList,"Unmanaged Document Grantor");
			}

			if (removeList != null && removeList.size()>0)
			{
				Document.revokeDocumentAccess(context, boList, removeList);
			}

            // The attribute is rewritten from the requested list, which no longer holds the owner.
            String strCoOwnerList = FrameworkUtil.join(coOwnerList, null);
            this.setAttributeValue(context, ATTRIBUTE_CO_OWNER, strCoOwnerList);

            //
            // get the type and name of the object
            //
            String strName = getInfo(context, DomainObject.SELECT_NAME);

            String strType = getTypeName();
            
            if( strType.equals( TYPE_RTS_QUOTATION) )
            {
            	strName = getInfo(context, SELECT_REQUEST_TO_SUPPLIER_NAME);
            }            
            
            StringList objectIdList = new StringList(1);
            objectIdList.addElement(getId());
            // Only newly added co-owners get mail. It is sent before the commit below, so a mail
            // failure aborts the whole change.
            MailUtil.sendNotification(context,
                                      addList,
									  null,
                                      null,
									  "emxFramework.Beans.MultipleOwnerManager.AddCoOwnerSubject",
                                      new String[] {"type", "name"},
                                      new String[] {strType, strName},
                                      "emxFramework.Beans.MultipleOwnerManager.AddCoOwnerMessage",
                                      new String[] {"type", "name"},
                                      new String[] {strType, strName},
                                      objectIdList, 
			                          Company.getCompanyForKey(context, Person.getCompanyKey(context)).getName());
			
            ContextUtil.commitTransaction(context);
        }
        catch(Exception ex)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
        finally
        {
            //close the object
            closeObject(context, bIsOpen);
        }                
    }

	/**
	 * Sets primary ownership of an existing object to another person.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param strNewOwner the new Owner
	 * @param confirm "Yes" to keep the old owner as a co-owner
	 * @exception FrameworkException if the operation fails
	 */
    public void setOwner(Context context,
            String strNewOwner,
            String confirm)
            throws FrameworkException
    {
		// The object is opened before the early return. The finally block closes it on every path.
		boolean bIsOpen = openObject(context);
        boolean bContextPushed = false;
        try
		{
            //
            // get the current owner
            //
            String strOwner = getOwner(context).getName();
            // Setting the same owner returns before any transaction starts, and nothing is
            // changed.
            if(strOwner.equals(strNewOwner))
				{
                return;
            }
            ContextUtil.startTransaction(context, true);
            //
            // get the list of items to be given access on
            //
            BusinessObjectList busObjList = new BusinessObjectList(1);
            busObjList.addElement(this);
            //
            // check whether the current owner is a role
            //
            boolean boolIsRoleOwner = false;
            // A role owner has no grants to carry over, so the grant transfer and revoke steps
            // below are skipped for it.
            RoleList roleList = Role.getRoles(context, true);
            for(RoleItr roleItr = new RoleItr(roleList); roleItr.next();)
			{
                String strRole = ((Role) roleItr.obj()).getName();
                if(strOwner.equals(strRole))
				{
                    boolIsRoleOwner = true;
                    break;
                }
            }                
            AccessList accessList = new AccessList();
            if(boolIsRoleOwner == false)
			{
            //
            // an owner was found.  So get its grantees
            //
                accessList = getAccessForGrantor(context, strOwner);
            }
            //
            // now get all the information about these accesses
            //
            StringList grantList = new StringList(accessList.size());
			StringList userList = new StringList(accessList.size());
            AccessList newAccessList = new AccessList(accessList.size());
            // Each grant made by the old owner is reissued with the new owner as grantor. A grant
            // held by the new owner is dropped, since the new owner now owns the object.
            for(Iterator accessListItr = accessList.iterator(); accessListItr.hasNext();)
			{
                Access access = (Access)accessListItr.next();
                String strPerson = access.getUser();
                grantList.add(strPerson);
                if(!strPerson.equals(strNewOwner))
				{
                    access.setGrantor(strNewOwner);
                    newAccessList.add(access);
					userList.add(strPerson);
                }
            }
            //
            // remove the new owner from the list of coowners
            //
            String coOwnerList = this.getAttributeValue(context, this.ATTRIBUTE_CO_OWNER);
            StringList coOwnerStringList = FrameworkUtil.split(coOwnerList,null);
            // The new owner cannot also be a co-owner, so the name is removed from the attribute
            // before the owner changes.
            coOwnerStringList.remove(strNewOwner);
            coOwnerList = FrameworkUtil.join(coOwnerStringList, null);
			this.setAttributeValue(context, this.ATTRIBUTE_CO_OWNER, coOwnerList);
            //
            // now change owners
            //
            setOwner(context, strNewOwner);
            //
            // now grant access to each of the new owners
            //
            if(boolIsRoleOwner == false)
			{
                StringList removeStringList = new StringList(1);
                removeStringList.addElement(strOwner);
				// The grants are issued while acting as the new owner, matching the grantor set on
				// each access above. The flag lets finally pop the context if anything fails
				// before the pop below.
				ContextUtil.pushContext(context, strNewOwner, null, null);
				bContextPushed = true;
                grantAccessRights(context, busObjList, newAccessList);
            	//
				// if the old owner need not be removed, add old owner as co-owner and update the list  

				if(confirm != null && "Yes".equalsIgnoreCase(confirm))
				{
                	removeStringList.addAll((List) FrameworkUtil.split(this.getAttributeValue(context, this.ATTRIBUTE_CO_OWNER), null));
					this.setCoOwners(context, removeStringList);
                	}

				ContextUtil.popContext(context);
				bContextPushed = false;


				// The new owner gets add and remove access on the attached documents under the
				// same grantor name that setCoOwners uses.
				Access addRemoveAccess = new AccessUtil().getAddRemoveAccess();
				addRemoveAccess.setUser(strNewOwner);
				addRemoveAccess.setGrantor("Unmanaged Document Grantor");
				AccessList tempCoAccessList = new AccessList();
				tempCoAccessList.addElement(addRemoveAccess);
                
				BusinessObjectList boList = Document.getDocuments(context, getId());
				AccessUtil.grantAccess(context, boList, tempCoAccessList, "Unmanaged Document Grantor");
				if(!"Yes".equalsIgnoreCase(confirm))
				{
					Document.revokeDocumentAccess(context, boList, removeStringList);
				}
			}


			//    
			// now remove all old access
			//
			if(boolIsRoleOwner == false)
				{
				// Runs after the old owner's grants have been reissued under the new owner.
				revokeAccess(context, strOwner, null);
				}
				
            //
            // send a notification now
            //
            StringList notifyList = new StringList();
            notifyList.addElement(strNewOwner);
            
            String strType = getTypeName();
            String strName = null;
            if( strType.equals( TYPE_RTS_QUOTATION) )
            {
            	// SELECT_RTS_NAME yields the same select as SELECT_REQUEST_TO_SUPPLIER_NAME used
            	// in the other methods.
            	strName = getInfo(context, SELECT_RTS_NAME);
            }
            else
            {
            strName = getName();
            }

            
            StringList objectIdList = new StringList(1);
            objectIdList.addElement(getId());
            MailUtil.sendNotification(context,
                                      notifyList,
									  null,
                                      null,
									  "emxFramework.Beans.DomainObject.NewOwnerSubject",
                                      new String[] {"type", "name"},
                                      new String[] {strType, strName},
                                      "emxFramework.Beans.DomainObject.NewOwnerMessage",
                                      new String[] {"type", "name"},
                                      new String[] {strType, strName},
                                      objectIdList, 
									  Company.getCompanyForKey(context, Person.getCompanyKey(context)).getName());			
			
            ContextUtil.commitTransaction(context);
        }
        catch(Exception ex)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
        finally
        {
            //close the object
            closeObject(context, bIsOpen);
			// The context is popped only if an exception left it pushed. The normal path has
			// already popped it.
			if(bContextPushed) {
            ContextUtil.popContext(context);
			}
        }                
    }
}
