package com.calnera.apps.sourcing;
import com.calnera.apps.common.Company;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.MultipleOwner;
import com.calnera.apps.common.Person;
import com.calnera.apps.common.WorkspaceVault;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.AccessUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.sourcing.util.SourcingConstants;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.StringList;
import matrix.util.StringResource;

/**
 * Request to Supplier business object.
 */
public class RequestToSupplier
 extends DomainObject
  implements DocumentHolder, SourcingConstants
{
    /****************START rts specific code ****************/
    private static StringList _notifySelects = null;
    public static final String SELECT_CO_OWNER = getAttributeSelect(ATTRIBUTE_CO_OWNER);
    public static final String SELECT_RTS_QUOTATION_IDS =
                    "from[" + RELATIONSHIP_RTS_QUOTATION + "].to.id";
    public static final String SELECT_BUYER_COMPANY_ID =
                    "from[" + RELATIONSHIP_RTS_TEMPLATE + "].to.to[" +
                        RELATIONSHIP_ORGANIZATION_RTS_TEMPLATE + "].from.id";
    public static final String SELECT_FOLDER_ID =
                    "to[" + RELATIONSHIP_VAULTED_DOCUMENTS + "].from.id";

    public static final String SELECT_RELATIONSHIP_FOLDER_DOCUMENTS_ID =
                                "to["+ RELATIONSHIP_VAULTED_DOCUMENTS + "].id";

  /**
   * Bulk revise the given RTS objects.
   *
   * @param context
   * @param rtsList List containing the Object Id of RTS to revise
   * @return a HashMap of origin object Ids and Revised object Ids
   * @throws FrameworkException if the operation fails
   */
  public static Map reviseRTSs (
     Context context, List rtsList)
      throws FrameworkException
  {
    Map reviseMap = new HashMap(rtsList.size());

    String user = context.getUser();
    RequestToSupplier rts = (RequestToSupplier)
      newInstance(context, TYPE_REQUEST_TO_SUPPLIER, "Sourcing");
    try
    {
      ContextUtil.startTransaction(context , true);

      BusinessObject revised;
      String origId, revId;
      for (Iterator i = rtsList.iterator(); i.hasNext(); )
      {
        origId = (String)i.next();
        // Load the rts
        rts.setId(origId);
        rts.openObject(context);

        boolean preOpened = rts.checkAccess(context,
                               (short)((new Integer(
                                            (String)AccessUtil._accessBits.get("revise"))
                               ).intValue()));

        rts.getInfo(context, SELECT_PRIMARY_KEY);
        if (!preOpened)
        {
          throw new FrameworkException(StringResource.format(
                EnoviaResourceBundle.getFrameworkStringResourceProperty(context,
                                         "emxFramework.Beans.RequestToSupplier.NoReviseAccess"
                                         , context.getLocale()),
                            "type", rts.getTypeName(),
                            "name", rts.getName(),
                            "revision", rts.getRevision(),
                            "user", context.getUser(),
                            "description", rts.getDescription()));
        }

        String newRevision =
              String.valueOf(Integer.parseInt(rts.getRevision(context)) + 1);

        DebugUtil.debug("New Rev is: ", newRevision);

        revised = rts.revise(context, newRevision, rts.getVault());
        revId = revised.getObjectId();


        reviseMap.put(rts.getId(), revId);

        rts.closeObject(context, true);
      }
      ContextUtil.commitTransaction(context);
    }
    catch (Exception theException)
    {
      ContextUtil.abortTransaction(context);
      throw new FrameworkException(theException);
    }

    return reviseMap;
  }

   /**
   * Promote this Request to Supplier into Sent state.
   *
   * @param context the eMatrix <code>Context</code> object
   * @throws FrameworkException if the operation fails
   */
  public void send (Context context)
        throws FrameworkException
  {
    StringList rtsList = new StringList(1);
    rtsList.add(getId());
    sendRTSs(context, rtsList);
  }
   /**
   * Promote bulk RTSs into the Sent state.
   *
   * @param context
   * @param rtsList List containing the Object Id of RTS to send
   * @throws FrameworkException if the operation fails
   */
  public static void sendRTSs (
      Context context, List rtsList)
      throws FrameworkException
  {
    RequestToSupplier rts = (RequestToSupplier)
      newInstance(context, TYPE_REQUEST_TO_SUPPLIER, "Sourcing");
    try
    {
      ContextUtil.startTransaction(context , true);

      String origId;
      boolean preOpened;
      for (Iterator i = rtsList.iterator(); i.hasNext(); )
      {
        origId = (String)i.next();
        // Load the rts
        rts.setId(origId);
        preOpened = rts.openObject(context);

        boolean hasAccess = rts.checkAccess(context,
                                            (short)((new Integer(
                                                (String)AccessUtil._accessBits.get("promote"))
                                            ).intValue()));

        rts.getInfo(context, SELECT_PRIMARY_KEY);
        if (!hasAccess)
        {
          throw new FrameworkException(StringResource.format(
                EnoviaResourceBundle.getFrameworkStringResourceProperty(context,
                                         "emxFramework.Beans.RequestToSupplier.NoPromoteAccess"
                                         , context.getLocale()),
                            "type", rts.getTypeName(),
                            "name", rts.getName(),
                            "revision", rts.getRevision(),
                            "user", context.getUser(),
                            "description", rts.getDescription()));
        }
        rts.closeObject(context, preOpened);


        // Promote rts to Sent
        int incr = rts.setState(context, STATE_REQUEST_TO_SUPPLIER_SENT);
        if (incr<=0)
        {
          throw new FrameworkException(StringResource.format(
                EnoviaResourceBundle.getFrameworkStringResourceProperty(context,
                                        "emxFramework.Beans.RequestToSupplier.NotBeforeSentState"
                                        , context.getLocale()),
                           "rtsName", rts.getName()));
        }
        DebugUtil.debug("Promoted to Sent state: ", rts.toString());
      }
      ContextUtil.commitTransaction(context);
    }
    catch (Exception ex)
    {
      ContextUtil.abortTransaction(context);
      throw new FrameworkException(ex);
    }
  }

   /**
   * Sets the attribute values and notifies the RTS quotation owners.
   * In Sent state the notification lists the changed attribute names.
   * @param context the ENOVIA  <code>Context</code> object
   * @param attributes the Map consisting of attribute names and value
   * @throws FrameworkException if the operation fails
   */
  @Override
  public  void setAttributeValues(Context context, Map attributes)
        throws FrameworkException {

        boolean preOpened = openObject(context);
        String buyerCompanyId = getInfo(context, SELECT_PRIMARY_KEY);
        String subjectKeys[] = {"name"};
        String arg1[] = {getName()};
        String currentState = getInfo(context,"current");
        String notifyOnChange = FrameworkProperties.getProperty(context,
                "emxSourcing.NotifySuppliersOnRTSSentModify");
        if(currentState.equals(STATE_REQUEST_TO_SUPPLIER_SENT)){
            Map attMap = getAttributeDetails(context);
            String newValue = null;
            String currentValue = null;
            StringBuffer aBuff = new StringBuffer();
            Set attributesSet = attMap.keySet();
            String attributeName =null;

            for (Iterator i = attributesSet.iterator(); i.hasNext();){
                attributeName= (String)i.next();
                Map attDataMap = (Map)attMap.get(attributeName);
                currentValue = (String)attDataMap.get("value");
                if(currentValue!=null && !"".equals(currentValue) && !currentValue.equals("null")) {
            	    currentValue = currentValue.trim();
            	}

                newValue = (String)attributes.get(attributeName);
                if( attributeName.equals(DomainObject.ATTRIBUTE_QUOTE_REQUESTED_BY_DATE)){
                    Date dCurrentVal = new Date(currentValue);
                    Date dNewVal = new Date(newValue);
                    if( !dCurrentVal.equals(dNewVal) ){
                        aBuff.append(attributeName);
                        aBuff.append(", ");
                    }
                }
                else
                    if(newValue!=null && !"".equals(newValue) && !newValue.equals("null")) {
                        if(!currentValue.equals(newValue.trim())) {
                            aBuff.append(attributeName);
                            aBuff.append(", ");
                        }
                    }
            }

            if(aBuff.toString().endsWith(", ")) {
                aBuff = aBuff.replace(aBuff.lastIndexOf(", "),
                        aBuff.length(), "");
            }

            super.setAttributeValues(context, attributes);

            notifyRTSQuotationOwners(context,
                  "emxFramework.Beans.RequestToSupplier.AttributeChangeSubject",subjectKeys,arg1,
                  "emxFramework.Beans.RequestToSupplier.AttributeChangeMessage",new String[]{"attribute"},
                  new String[]{aBuff.toString()}, Company.getCompanyForKey(context,buyerCompanyId).getName());

        } else {

            super.setAttributeValues(context, attributes);

            notifyRTSQuotationOwners(context,
                "emxFramework.Beans.RequestToSupplier.AttributeChangeSubject",subjectKeys,arg1,
                "emxFramework.Beans.RequestToSupplier.AttributeChangeMessage",null,null,
                Company.getCompanyForKey(context,buyerCompanyId).getName());
        }
        closeObject(context, preOpened);
    }

     /**
     * Set buyer desk relationship for this rts.
     *
     * @param context - the eMatrix <code>Context</code> object
     * @param oldRelId - relationship id of the previous buyer desk
     * @param newBuyerDeskId - object id of the new buyer desk
     * @throws FrameworkException if the operation fails
     */
    public void setBuyerDesk(Context context,
                             String oldRelId,
                             String newBuyerDeskId)
      throws FrameworkException
    {
      try{
        //disconnect the current buyer desk, do not disconnect if not previously connected
        if (oldRelId != null && !"".equals(oldRelId))
          DomainRelationship.disconnect(context, oldRelId);
        DomainObject newDeskObj = newInstance(context,newBuyerDeskId.trim());
        addRelatedObjects(context,
                             RELATIONSHIP_ASSIGNED_TO_BUYERS_DESK,
                             newDeskObj,
                             true);
      }
      catch(Exception ex){
        throw new FrameworkException(ex);
      }
    }

    /**
     * Set Filtered Attribute Names attribute value.
     *
     * @param context - the eMatrix <code>Context</code> object
     * @param filteredAttrNames  the filtered Attribute Names
     * @throws FrameworkException if the operation fails
     */
    public  void setFilteredAttributeNames(Context context, StringList filteredAttrNames)
            throws FrameworkException {

        setAttributeValue(context, ATTRIBUTE_ATTRIBUTE_FILTER,
                                      FrameworkUtil.join(filteredAttrNames,null));
    }



    /**
     * Set Filtered Attribute Names attribute value.
     *
     * @param context - the eMatrix <code>Context</code> object
     * @param filteredAttrNames  the filtered Attribute Names
     * @param filteredAttrStatus the filtered Attribute status ie read/hide/hidefr.
     * @throws FrameworkException if the operation fails
     */
    public  void setFilteredAttributeNames(Context context, StringList filteredAttrNames, StringList filteredAttrStatus)
							throws FrameworkException {
			setAttributeValue(context, ATTRIBUTE_ATTRIBUTE_FILTER, FrameworkUtil.join(filteredAttrNames,filteredAttrStatus,null, null));
    }

     /**
     * Get the selects used when notifying the owners of an RTS.
     *
     * @return a <code>StringList</code> value
     */
    public static synchronized StringList getNotifySelects()
    {
      if (_notifySelects == null)
      {
        // Create the selects if they are not set.
        StringList list = new StringList(8);
        list.add("id");
        list.add("name");
        list.add("vault");
        list.add("owner");
        list.add(SELECT_CO_OWNER);
        list.add("owner.isaperson");
        list.add("owner.isagroup");
        list.add("owner.isarole");
        list.add(SELECT_BUYER_COMPANY_ID);
        list.add(SELECT_PRIMARY_KEY);
        list.add("current");
        _notifySelects = list.unmodifiableCopy();
      }
      return _notifySelects;
    }

    /**
     * Notify an object's owner.
     * @param context The eMatrix <code>Context</code> object
     * @param emailOptions the email options
     * @param subjectID the key to the text for the message subject line
     * @param msgID the key to the text for the message body
    * @exception FrameworkException
     */
    protected  void notifyOwners( Context context,
                                  Map emailOptions,
                                  String subjectID,
                                  String msgID )
        throws FrameworkException
    {
      try{
          notifyOwners(context,
                 emailOptions,
                 subjectID,
                 null,
                 null,
                 msgID ,
                 null,
                 null,
                 Company.getCompanyForKey(context,
                                    (String)emailOptions.get(SELECT_PRIMARY_KEY)).getName());
      }
      catch(Exception ex)
      {
        throw new FrameworkException(ex);
      }
    }


    /**
     * Broadcast e-mail notification to users assigned to this object.
     * @param context The eMatrix <code>Context</code> object
     * @param emailOptions the email options
     * @param subjectKey The subject key
     * @param subjectKeys String array of placeholder keys in the subject
     * @param subjectValues String array of values to replace subjectKey
     *        placeholders with
     * @param messageKey The message key
     * @param messageKeys String array of placeholder keys in the message
     * @param messageValues String array of values to replace messageKey
     *        placeholders with
     * @param companyName name of the company that is sending the email
     * @throws FrameworkException if the operation fails
     */
    public void notifyOwners(Context context,
               Map emailOptions,
               String subjectKey,
               String[] subjectKeys,
               String[] subjectValues,
               String messageKey,
               String[] messageKeys,
               String[] messageValues,
               String companyName )
        throws FrameworkException
    {
        try
        {
            new MultipleOwner(this).notifyOwners( context,
                                                  subjectKey,
                                                  subjectKeys,
                                                  subjectValues,
                                                  messageKey,
                                                  messageKeys,
                                                  messageValues,
                                                  companyName,
                                                  (String)emailOptions.get("owner"),
                                                  (String)emailOptions.get(SELECT_CO_OWNER),
                                                  (String)emailOptions.get("owner.isaperson"),
                                                  (String)emailOptions.get("owner.isarole"),
                                                  (String)emailOptions.get("owner.isagroup"),
                                                  Company.getCompanyForKey(context,
                                                        (String)emailOptions.get(SELECT_PRIMARY_KEY)).getObjectId());
        }
        catch ( Exception ex )
        {
            throw new FrameworkException( ex );
        }
    }

  /**
   * Sets the owner.
   *
   * @param context the eMatrix <code>Context</code> object
   * @param ownerName the person name identifying the new owner
   * @throws FrameworkException if the operation fails
   */
  @Override
  public void setOwner(Context context, String ownerName )
    throws FrameworkException
  {
    try
    {
      new MultipleOwner(this).setOwner(context, ownerName,null);
    }
    catch ( Exception ex )
    {
      throw new FrameworkException( ex );
    }
  }
  /****************START rfq specific code ****************/


    /**
     * Set Filtered Quotation Attribute Names.
     *
     * @param context - the eMatrix <code>Context</code> object
     * @param filteredAttrNames  the filtered Attribute Names
     * @throws FrameworkException if the operation fails
     */
public  void setQuotationFilteredAttributeNames(Context context, StringList filteredAttrNames)
    throws FrameworkException
  {
      setAttributeValue(context, RequestToSupplier.ATTRIBUTE_QUOTATION_ATTRIBUTE_FILTER,
                        FrameworkUtil.join(filteredAttrNames,null));


      // Propagate the new filter to the RTS quotations.
      triggerChangeQuotationAttributeFilter(context,filteredAttrNames);
  }
/**
 * Set Filtered Quotation Attribute and Status.
 *
 * @param context - the eMatrix <code>Context</code> object
 * @param filteredAttrNames  the filtered Attribute Names
 * @param filteredAttrStatus the filtered Attribute status ie read/hide/hidefr.
 * @throws FrameworkException if the operation fails
 */
  public void setQuotationFilteredAttributeNames(Context context,StringList filteredAttrNames, StringList filteredAttrStatus)
    throws FrameworkException
  {

			Map arguments = new HashMap();

			arguments.put("objectId", this.getId());

			arguments.put("attrNames", filteredAttrNames);

			arguments.put("attrStatus", filteredAttrStatus);

			try {

				// Call the same method in RFQ JPO file.

                            JPO.invoke(
                                context,
                                "SourcingRFQ",
                                null,
                                "setQuotationFilteredAttributeNames",
                                JPO.packArgs(arguments));

			} catch (Exception e) {

				e.printStackTrace();

				throw new FrameworkException(e);
			}

     }




    /**
     * Copy the quotation attribute filter to the attribute filter of
     * every RTS quotation of this rts.
     *
     * @param context - the eMatrix <code>Context</code> object
     * @param filteredAttrNames  the filtered Attribute Names
     * @throws FrameworkException if the operation fails
     */
    private void triggerChangeQuotationAttributeFilter(
                        Context context,
                        StringList filteredAttrNames)
            throws FrameworkException
    {
      try
      {
            String filterString = FrameworkUtil.join(filteredAttrNames,null);
            StringList rtsQuotationIds = getInfoList(context, SELECT_RTS_QUOTATION_IDS);
            RTSQuotation rtsQuotation;
            for(Iterator itr = rtsQuotationIds.iterator();itr.hasNext();)
            {
              rtsQuotation = (RTSQuotation)newInstance(context,(String)itr.next(),"Sourcing");
              rtsQuotation.setAttributeValue(context,RTSQuotation.ATTRIBUTE_ATTRIBUTE_FILTER,filterString);
            }

      }
      catch(Exception ex)
      {
        throw new FrameworkException(ex);
      }
    }

          /**
       * Method to set the RTS Quotation Award Status.
       * @param context the eMatrix <code>Context</code> object
       * @param relId the id of the rts quotation relationship for which the quotation
       *      award status need to be set
       * @param attrValue the quotation award status of the rts quotation
        * @exception FrameworkException
     */

      public void setRTSQuotationAwardStatus( Context context,
                                            String relId,
                                            String attrValue )
      throws FrameworkException
    {
         try
         {
            ContextUtil.pushContext(context);
            DomainRelationship.setAttributeValue(context,relId,ATTRIBUTE_AWARD_STATUS, attrValue);
         }
         catch(Exception ex)
         {
          throw new FrameworkException(ex);
         }
         finally
         {
          ContextUtil.popContext(context);
         }
     }

    /**
     * Method to set the RTS Quotation Percentage.
     * @param context the eMatrix <code>Context</code> object
     * @param relId the id of the rts quotation relationship for which the percentage
     *      award need to be set
     * @param attrValue the percentage award of the rts quotation
      * @exception FrameworkException
     */

    public void setRTSQuotationAwardPercentage(Context context,
      String relId,
      String attrValue) throws FrameworkException
  {
        try
        {
           ContextUtil.pushContext(context);
           DebugUtil.debug("Inside the setRTSQuotationAwardPercentage: " + attrValue);
           DomainRelationship.setAttributeValue(context, relId, ATTRIBUTE_PERCENTAGE, attrValue);
        }
        catch(Exception ex)
        {
         throw new FrameworkException(ex);
        }
        finally
        {
         ContextUtil.popContext(context);
        }
  }

    /**
     * Method to get the RTS Quotation Percentage.
     * @param context the eMatrix <code>Context</code> object
     * @param relId the id of the rts quotation relationship for which the percentage
     *      need to be get
     * @return attrValue the percentage award of the rts quotation
      * @exception FrameworkException
     */

    public String getRTSQuotationAwardPercentage(Context context,
      String relId) throws FrameworkException
  {
        String attrValue = null;
        try
        {
           ContextUtil.pushContext(context);
           DebugUtil.debug("Inside the getRTSQuotationAwardPercentage: ");
           attrValue = DomainRelationship.getAttributeValue(context, relId, ATTRIBUTE_PERCENTAGE);
        }
        catch(Exception ex)
        {
         throw new FrameworkException(ex);
        }
        finally
        {
         ContextUtil.popContext(context);
        }
        return attrValue;
  }
    /**
     * Set RTS Template for a rts quotation.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param rtsQuotationId id of the rts quotation object for which program will run
     * @param rtsTemplateId id of the RTS template to set
     * @exception FrameworkException
     */
    public void setRTSTemplate( Context context,
                                String rtsQuotationId,
                                String rtsTemplateId)
      throws FrameworkException
    {
     try{
        JPO.invoke( context,
                           "SourcingRFQ",
                             null,
                             "setRTSTemplate",
                             new String[]{getId() ,rtsQuotationId,rtsTemplateId}
                           );


      }catch (Exception e)
      {
        e.printStackTrace();
        throw new FrameworkException(e);
      }
    }
 /**
   *  set Workspace folders
   *
   * @param context the eMatrix <code>Context</code> object
   * @param newFolderIds ids of the folders to connect; null disconnects all folders
   * @throws FrameworkException if the operation fails
   */
   public void setWorkspaceFolders( Context context,
                               StringList newFolderIds )
       throws FrameworkException
  {
    try
    {
      StringList disconnectIdList = new StringList();
      StringList connectIdList = new StringList();
      String objectWhere = "";
      String relWhere = "";
      if(newFolderIds!=null)
      {
              StringList currentFolderIds = getInfoList(context, SELECT_FOLDER_ID);
              for (int i =0; i<(newFolderIds.size()); i++)
              {
                      String folderId = (String)newFolderIds.elementAt(i);
                      if(!currentFolderIds.contains(folderId) && folderId.trim().length()>0 ) {
                      addRelatedObjects(context,
                                        RELATIONSHIP_VAULTED_DOCUMENTS,
                                        newInstance(context,folderId.trim()),
                                        true);
                      }
                      else
                      {
                        if(currentFolderIds.contains(folderId))
                        currentFolderIds.remove(folderId);
                      }
              }
              for (int i =0; i<(currentFolderIds.size()); i++)
              {
                String folderId = (String)currentFolderIds.elementAt(i);
                disconnect(context,
                                 new RelationshipType(RELATIONSHIP_VAULTED_OBJECTS),
                                 false,
                                 (WorkspaceVault) newInstance(context,folderId));
              }
      }
      else
      {
      		StringList currentFolderRelids = getInfoList(context, SELECT_RELATIONSHIP_FOLDER_DOCUMENTS_ID);
	        for (int i =0; i<(currentFolderRelids.size()); i++)
	        {
	            String folderrelId = (String)currentFolderRelids.elementAt(i);
	            DomainRelationship.disconnect(context,folderrelId);
	        }
      }
    }
    catch(Exception ex)
    {
      throw new FrameworkException(ex);
    }

  }


  /**
   * Get a list of the latest RTS objects visible to the given person.
   *
   * @param context the eMatrix <code>Context</code> object
   * @param owner the person whose company vaults are searched
   * @param attNames list of selects to retrieve as part of the MapList
   * @param filterCompleteState if true, RTSs in Complete state are left out
   * @param originatedAfterDate lower bound of the originated date, or null
   * @param originatedBeforeDate upper bound of the originated date, or null
   * @return MapList the list of items or empty if no items are found
   * @throws FrameworkException if the operation fails
   */
  public static MapList getOwnedRTSs(Context context,
                                     Person owner,
                                     StringList attNames,
                                     boolean      filterCompleteState,
                                     String       originatedAfterDate,
                                     String       originatedBeforeDate)
    throws FrameworkException, MatrixException
  {
    return getOwnedRTSs(context,owner,attNames,filterCompleteState,originatedAfterDate,originatedBeforeDate,"All");
  }


  /**
   * Get a list of the latest RTS objects visible to the given person.
   *
   * @param context the eMatrix <code>Context</code> object
   * @param owner the person whose company vaults are searched
   * @param attNames list of selects to retrieve as part of the MapList
   * @param filterCompleteState if true, RTSs in Complete state are left out
   * @param originatedAfterDate lower bound of the originated date, or null
   * @param originatedBeforeDate upper bound of the originated date, or null
   * @param filter amongst All, Assigned, Workspace, Owned.
   * @return MapList the list of items or empty if no items are found
   * @throws FrameworkException if the operation fails
   */
  public static MapList getOwnedRTSs(Context context,
                                     Person owner,
                                     StringList attNames,
                                     boolean      filterCompleteState,
                                     String       originatedAfterDate,
                                     String       originatedBeforeDate,
                                     String       filter)
    throws FrameworkException, MatrixException
  {

    ComponentsUtil.checkLicenseReserved(context, "ENO_SRC_TP");

    owner.getInfo(context, Person.SELECT_COMPANY_NAME);
    String buyerCompanyName = owner.getCompany(context).getAllVaults(context,true);
    boolean clearBusinessObjectIdentifier = true ;

    String userName = context.getUser();

         try
         {
         if(filter==null || "".equals(filter) )
            filter = "All";
         String where = "(revision == last) ";
         if( originatedBeforeDate!= null)
                where += " && (originated < \""+originatedBeforeDate+"\")";
         if( originatedAfterDate != null )
                where += " && (originated > \""+originatedAfterDate+"\")";
         if(filterCompleteState)
           where += " && (current != " + STATE_REQUEST_TO_SUPPLIER_COMPLETE+")";
         if("Workspace".equals(filter))
         {
           where += " && (\"" + TYPE_WORKSPACE
                     + "\"== to[" + RELATIONSHIP_VAULTED_OBJECTS + "].from.to["
                     + RELATIONSHIP_WORKSPACE_VAULTS + "].from.type)";

           where += " && (\""+  userName + "\"== to[" + RELATIONSHIP_VAULTED_OBJECTS +
                              "].from.to[" + RELATIONSHIP_WORKSPACE_VAULTS +
                              "].from.from[" + RELATIONSHIP_PROJECT_MEMBERS +
                              "].to.to[" + RELATIONSHIP_PROJECT_MEMBERSHIP +
                              "].from.name)";


         }
         if("Assigned".equals(filter))
         {
           where += " && (\"" + TYPE_INBOX_TASK
                   + "\"== from[" + RELATIONSHIP_OBJECT_ROUTE + "].to.to["
                   + RELATIONSHIP_ROUTE_TASK + "].from.type)";

           where += " && (\""+  userName + "\"== from[" + RELATIONSHIP_OBJECT_ROUTE +
                              "].to.to[" + RELATIONSHIP_ROUTE_TASK +
                              "].from.from[" + RELATIONSHIP_PROJECT_TASK +
                              "].to.name)";

         }
         if ("All".equals(filter))
         {

           where += " && (((\"" + TYPE_INBOX_TASK
                    + "\"== from[" + RELATIONSHIP_OBJECT_ROUTE + "].to.to["
                    + RELATIONSHIP_ROUTE_TASK + "].from.type)";

            where += " && (\""+  userName + "\"== from[" + RELATIONSHIP_OBJECT_ROUTE +
                               "].to.to[" + RELATIONSHIP_ROUTE_TASK +
                               "].from.from[" + RELATIONSHIP_PROJECT_TASK +
                               "].to.name))";

          where += " || ((\"" + TYPE_WORKSPACE
                      + "\"== to[" + RELATIONSHIP_VAULTED_OBJECTS + "].from.to["
                      + RELATIONSHIP_WORKSPACE_VAULTS + "].from.type)";

            where += " && (\""+  userName + "\"== to[" + RELATIONSHIP_VAULTED_OBJECTS +
                               "].from.to[" + RELATIONSHIP_WORKSPACE_VAULTS +
                               "].from.from[" + RELATIONSHIP_PROJECT_MEMBERS +
                               "].to.to[" + RELATIONSHIP_PROJECT_MEMBERSHIP +
                               "].from.name))";



          where += " || ((owner == \""+userName+"\") || (attribute["+ ATTRIBUTE_CO_OWNER+"] ~~ \"*"+ userName +"*\")))";
         }
         if ("Owned".equals(filter))
         {
          where += " && ((owner == \""+userName+"\") || (attribute["+ ATTRIBUTE_CO_OWNER+"] ~~ \"*"+ userName +"*\"))";
         }


         String showCanceledRFQs = "false";
         try{
           showCanceledRFQs = EnoviaResourceBundle.getProperty(context,
                                                      "emxSourcing.ShowCancelledRFQsinDesktopList");
         }catch(Exception ex){
           showCanceledRFQs = "false";
         }
         if("true".equalsIgnoreCase(showCanceledRFQs)){
             where += " && ((policy == \""+POLICY_RTS_CANCELLED+
                          "\") || (policy == \""+POLICY_REQUEST_TO_SUPPLIER+"\"))";
          }else{
            where += " && (policy == \""+POLICY_REQUEST_TO_SUPPLIER+"\")";
          }
         where += " && (!to[" + RELATIONSHIP_COMPANY_RFQ + "]) ";

         String ownerInfo = owner.getInfo(context, Person.SELECT_RFQ_HOLDER_ID);
         return RequestToSupplier.findObjects(
                 context, TYPE_RFQ, null, null, null, buyerCompanyName, where, clearBusinessObjectIdentifier,attNames);

         }
         catch ( Exception e )
         {
           throw new FrameworkException( e );
         }
   }

}
