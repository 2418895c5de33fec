/*
 * Extends the common Document so that checking in or revising a document also emails the owners of
 * quotations on the objects that hold or reference it. checkinCreate delegates the check-in and
 * then notifies for the holder with the "create" purpose. revise walks the objects that use this
 * Document as a Reference Document. It revises the active RTS Templates among them and notifies
 * the rest with the "revise" purpose. It then builds a where clause of related objects in
 * revisable states, calls the inherited revise with it, and reactivates the revised templates
 * last. notifySuppliers picks the mail keys from the purpose and sends through either a
 * RequestToSupplier or a LineItem, depending on which of them is in the Sent state.
 */
package com.calnera.apps.sourcing;

import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;
import matrix.util.StringResource;

public class Document extends com.calnera.apps.common.Document
{
   /**
    * Alias of the SupplierLineItem select, used in revise's where clause to test the state of the
    * RTS Quotation that owns a Supplier Line Item.
    */
   public static final String SELECT_SUPPLIER_LINE_ITEM_RTS_QUOTATION_CURRENT = SupplierLineItem.SELECT_SUPPLIER_LINE_ITEM_RTS_QUOTATION_CURRENT;

   public Document()
   {
   }

   public Document (BusinessObject busObj)
                 throws Exception
   {
      super(busObj);
   }

   public Document (String id)
                 throws Exception
   {
      super(id);
   }

//--------Checks in a new document and notifies the suppliers of the object holding it
   @Override
   public com.calnera.apps.common.Document checkinCreate( Context context,
                                  StringList fileNameStrList,
                                  String format,
                                  String vaultName,
                                  String routeInfo,
                                  String routeTaskUser,
                                  boolean routeRestricted,
                                  String routeACM,
                                  boolean routeRevision,
                                  String folderId,
                                  DocumentHolder docHolder)
                     throws FrameworkException
   {
      try
      {
         // The holder is notified only after the inherited check-in returns, so a failed check-in
         // sends no mail.
         com.calnera.apps.common.Document myCommonDocument = super.checkinCreate(context, fileNameStrList, format, vaultName, routeInfo, routeTaskUser, routeRestricted, routeACM, routeRevision, folderId, docHolder);
         // docHolder must also be a DomainObject; a failed cast, like any other failure here,
         // lands in the catch below.
         notifySuppliers(context, ((DomainObject)docHolder).getObjectId(), "create");
         return myCommonDocument;
      }
      catch(Exception e)
      {
         // Any failure, including one in the notification, aborts the context's transaction before
         // being rethrown as a FrameworkException.
         ContextUtil.abortTransaction(context);
         throw new FrameworkException(e);
      }
   }

//--------Creates a new revision of this Document together with the related objects in revisable states
   public com.calnera.apps.common.Document revise(Context context)
                   throws FrameworkException
   {
      // docOpen records whether this call opened the object, so the finally block closes only what
      // it opened.
      boolean docOpen = openObject(context);
      try
      {
//----------Get the latest revisions of the objects referencing this Document object as a Reference Document
         StringList requestToSupplierSelectList = new StringList(1);
         requestToSupplierSelectList.add(SELECT_ID);
         requestToSupplierSelectList.add(SELECT_OWNER);
         requestToSupplierSelectList.add(SELECT_TYPE);
         requestToSupplierSelectList.add(SELECT_CURRENT);

         // Limits the query to the latest revision of each referencing object, so older revisions
         // are neither revised nor notified.
         String RequestToSupplierSingleRelWhere = "revision == last";
         List RTSTemplateIDListToActivate = new ArrayList();

         // The context is switched for the query and the template revisions, and popped in the
         // finally so an exception cannot leave it pushed.
         ContextUtil.pushContext(context);

         try
         {
            // Follows the Reference Document relationship one level in one direction only, keeping
            // RTS Templates, Requests to Supplier and Line Items.
            Iterator revisableObjectsListItr = getRelatedObjects(context,
                                                                 RELATIONSHIP_REFERENCE_DOCUMENT,
                                                                 TYPE_RTS_TEMPLATE + "," + TYPE_REQUEST_TO_SUPPLIER + "," + TYPE_LINE_ITEM,
                                                                 requestToSupplierSelectList,
                                                                 null,
                                                                 true,
                                                                 false,
                                                                 (short)1,
                                                                 RequestToSupplierSingleRelWhere,
                                                                 null).iterator();

            while(revisableObjectsListItr.hasNext())
            {
              Map tempMap = (Map)revisableObjectsListItr.next();
              String tempId = (String)tempMap.get(SELECT_ID);
              String tempType = (String)tempMap.get(SELECT_TYPE);
              String tempOwner = (String)tempMap.get(SELECT_OWNER);
              String tempState = (String)tempMap.get(SELECT_CURRENT);

              //Active RTS Templates are revised here and activated again after this Document has been revised
              if(TYPE_RTS_TEMPLATE.equals(tempType) && STATE_RTS_TEMPLATE_ACTIVE.equals(tempState))
              {
                 RTSTemplate rtsTemplate = new RTSTemplate(tempId);
                 rtsTemplate = rtsTemplate.revise(context);
                 rtsTemplate.setOwner(context, tempOwner);
                 // The new template revision is kept and activated only after this Document has
                 // been revised.
                 RTSTemplateIDListToActivate.add(rtsTemplate);
              }
              else
              {
                 // Every other referencing object is notified, a Request to Supplier only when it
                 // is in the Sent state.
                 if(!DomainConstants.TYPE_REQUEST_TO_SUPPLIER.equals(tempType) || tempState.equals(DomainConstants.STATE_REQUEST_TO_SUPPLIER_SENT))
                 {
                    notifySuppliers(context, tempId, "revise");
                 }
              }
            }
         }
         finally
         {
             ContextUtil.popContext(context);
         }

         // A missing or unreadable property falls back to an empty string instead of failing the
         // revision.
         String documentRevisableStatesStr = "";
         try
         {
             documentRevisableStatesStr = EnoviaResourceBundle.getProperty(context, "emxSourcing.DocumentRevisionableStatesforRFQ");
         }
         catch(Exception eStates)
         {
           documentRevisableStatesStr = "";
         }

         StringList documentRevisableStatesList = FrameworkUtil.split(documentRevisableStatesStr, ",");

         // Replaces each symbolic state name from the property with its actual state name in the
         // Request to Supplier policy.
         for(int i = 0; i < documentRevisableStatesList.size(); i++)
         {
            documentRevisableStatesList.set(i, PropertyUtil.getSchemaProperty(context,
                                                                              "policy",
                                                                              POLICY_REQUEST_TO_SUPPLIER,
                                                                              (String)documentRevisableStatesList.get(i)));
         }

         String objectWhere = "";

         //The default conditional statements for RTS Quotation, RTS Template, Package, and Supplier Line Item
         objectWhere = "( type == '" + TYPE_REQUEST_TO_SUPPLIER + "' && policy == '" + POLICY_REQUEST_TO_SUPPLIER + "'";

         // Joins the states into one bracketed OR; for states A, B, C the group becomes "( type ==
         // RTS && policy == P && ( current == 'A' || current == 'B' || current == 'C')" plus the
         // closing ")", and a single state A gives "&& ( current == 'A')".
         for(int i = 0; i < documentRevisableStatesList.size(); i++)
         {
            String tempDocumentRevisableStates = (String)documentRevisableStatesList.get(i);
            if(documentRevisableStatesList.size() == 1)
            {
                objectWhere += " && ( ";
                objectWhere += "current == '" +  tempDocumentRevisableStates + "'";
                objectWhere += ")";
            }
            else if(i == 0)
            {
                objectWhere += " && ( ";
                objectWhere += "current == '" +  tempDocumentRevisableStates + "'";
            }
            else if (i == documentRevisableStatesList.size()-1)
            {
                objectWhere += " || current == '" +  tempDocumentRevisableStates + "'";
                objectWhere += ")";
            }
            else
            {
                objectWhere += " || current == '" +  tempDocumentRevisableStates + "'";
            }
         }

         objectWhere += ")";
         // RTS Quotations, inactive RTS Templates and started Packages are each matched by one
         // fixed state.
         objectWhere += " || ( type == '" + TYPE_RTS_QUOTATION + "' && policy == '" + POLICY_RTS_QUOTATION + "' && current == '" + STATE_RTS_QUOTATION_OPEN + "' )";
         objectWhere += " || ( type == '" + TYPE_RTS_TEMPLATE + "' && policy == '" + POLICY_RTS_TEMPLATE + "' && current == '" + STATE_RTS_TEMPLATE_INACTIVE + "' )";
         objectWhere += " || ( type == '" + TYPE_PACKAGE + "' && policy == '" + POLICY_PACKAGE + "' && current == '" + STATE_PACKAGE_STARTED + "' )";
         // Opens the Line Item group, which the loop extends and the ")" after it closes.
         objectWhere += " || ( type == '" + TYPE_LINE_ITEM + "' && policy == '" + POLICY_LINE_ITEM + "'";

            // Same joining as above, but each state is tested against both the line item's RTS
            // state and its split RTS state; for A, B this gives "&& ( rts == 'A' || split == 'A'
            // || rts == 'B' || split == 'B')".
            for(int i = 0; i < documentRevisableStatesList.size(); i++)
            {
               String tempDocumentRevisableStates = (String)documentRevisableStatesList.get(i);
               if(documentRevisableStatesList.size() == 1)
               {
                   objectWhere += " && ( ";
                   objectWhere += LineItem.SELECT_RTS_CURRENT + " == '" +  tempDocumentRevisableStates + "'";
                   objectWhere += " || " + LineItem.SELECT_LINE_ITEM_SPLIT_REQUEST_TO_SUPPLIER_CURRENT + " == '" +  tempDocumentRevisableStates + "'";
                   objectWhere += ")";
               }
               else if(i == 0)
               {
                   objectWhere += " && ( ";
                   objectWhere += LineItem.SELECT_RTS_CURRENT + " == '" +  tempDocumentRevisableStates + "'";
                   objectWhere += " || " + LineItem.SELECT_LINE_ITEM_SPLIT_REQUEST_TO_SUPPLIER_CURRENT + " == '" +  tempDocumentRevisableStates + "'";
               }
               else if (i == documentRevisableStatesList.size()-1)
               {
                   objectWhere += " || " + LineItem.SELECT_RTS_CURRENT + " == '" +  tempDocumentRevisableStates + "'";
                   objectWhere += " || " + LineItem.SELECT_LINE_ITEM_SPLIT_REQUEST_TO_SUPPLIER_CURRENT + " == '" +  tempDocumentRevisableStates + "'";
                   objectWhere += ")";
               }
               else
               {
                   objectWhere += " || " + LineItem.SELECT_RTS_CURRENT + " == '" +  tempDocumentRevisableStates + "'";
                   objectWhere += " || " + LineItem.SELECT_LINE_ITEM_SPLIT_REQUEST_TO_SUPPLIER_CURRENT + " == '" +  tempDocumentRevisableStates + "'";
               }
            }

         objectWhere += ")";
         // A Supplier Line Item matches only while the RTS Quotation read through the aliased
         // select is Open.
         objectWhere += " || ( type == '" + TYPE_SUPPLIER_LINE_ITEM + "' && policy == '" + POLICY_SUPPLIER_LINE_ITEM + "' && " + SELECT_SUPPLIER_LINE_ITEM_RTS_QUOTATION_CURRENT + " == '" + STATE_RTS_QUOTATION_OPEN + "' )";
         // Parts under the Part policy match in any state, since no state condition is added.
         objectWhere += " || ( type == '" + TYPE_PART + "' && policy == '" + POLICY_PART + "' )";

         //revision of ecr supported
         String ecr_policy_allowed = PropertyUtil.getSchemaProperty(context, "policy_ECR");
         objectWhere += " || ( type == '" + TYPE_ECR + "' && policy == '" +  ecr_policy_allowed + "' )";
         objectWhere += " || ( type == '" + TYPE_ECR + "' && policy == '" + POLICY_SOURCING_ECR + "' )";
         // The new Document revision comes from the inherited revise, called with the full clause.
         com.calnera.apps.common.Document newRevision = super.revise(context, objectWhere);
//        activate the required RTS Template objects
         Iterator RTSTemplateIDListToActivateItr = RTSTemplateIDListToActivate.iterator();
         RTSTemplate tempRTSTemplateID = null;
         // Runs only after the Document revision succeeds; if anything before this throws, the
         // templates revised earlier are left unactivated.
         while(RTSTemplateIDListToActivateItr.hasNext())
         {
            tempRTSTemplateID = (RTSTemplate)RTSTemplateIDListToActivateItr.next();
            tempRTSTemplateID.activate(context);
         }
         return newRevision;
      }
      catch(Exception e)
      {
         // Unlike checkinCreate, this path does not abort the transaction before rethrowing.
         throw new FrameworkException(e);
      }
      finally
      {
         closeObject(context, docOpen);
      }
    }

   /**
    * Notifies the quotation owners of the object createId, using the purpose to pick the mail
    * keys: "create", "revise" or "remove". A null purpose throws. Any other purpose leaves the
    * keys empty. The mail names this Document by its title, or by its name when there is no title.
    * Nothing is sent unless the object is a Request to Supplier in the Sent state, or a Line Item
    * whose RTS or split RTS is Sent.
    */
   public void notifySuppliers( Context context,
                               String createId,
                               String notPurpose)
                       throws FrameworkException
   {
//----------Uses Document object
      try
      {
        String rtsObjectName      = "";
        String mailSubject        = "";
        String mailMessage        = "";

        RequestToSupplier requestToSupplier = (RequestToSupplier)newInstance(context, TYPE_REQUEST_TO_SUPPLIER, "Sourcing");
        DomainObject docObject = new DomainObject(createId);

        // This FrameworkException is caught below and wrapped in another FrameworkException.
        if(notPurpose == null )
        {
            throw new FrameworkException("NO ACTION SPECIFIED");
        }
        else if(notPurpose.equals("create"))
        {
            mailSubject = "emxFramework.Beans.Document.NewDocumentSubject";
            mailMessage = "emxFramework.Beans.Document.NewDocumentMessage";
        }
        else if(notPurpose.equals("revise"))
        {
            mailSubject = "emxFramework.Beans.Document.ReviseDocumentSubject";
            mailMessage = "emxFramework.Beans.Document.ReviseDocumentMessage";
        }
        else if(notPurpose.equals("remove"))
        {
            mailSubject = "emxFramework.Beans.Document.RemoveDocumentSubject";
            mailMessage = "emxFramework.Beans.Document.RemoveDocumentMessage";
        }

        StringList objInfo = new StringList(6);
        objInfo.add(SELECT_CURRENT);
        objInfo.add(SELECT_TYPE);
        objInfo.add(SELECT_NAME);
        objInfo.add(LineItem.SELECT_ENTERED_NAME);
        objInfo.add(LineItem.SELECT_RTS_CURRENT);
        objInfo.add(LineItem.SELECT_RTS_ID);
        objInfo.add(LineItem.SELECT_LINE_ITEM_SPLIT_REQUEST_TO_SUPPLIER_CURRENT);
        objInfo.add(LineItem.SELECT_LINE_ITEM_SPLIT_REQUEST_TO_SUPPLIER_ID);

        // These selects are read from the object createId, while the title on the next line is
        // read from this Document.
        Map objInfoMap = docObject.getInfo(context, objInfo);
        String objName = getInfo(context, SELECT_TITLE);

        if(objName == null)
        {
            objName = getName(context);
        }

        // The entered name is preferred, and the plain name is used when it is null or empty.
        rtsObjectName             = (String)objInfoMap.get(LineItem.SELECT_ENTERED_NAME);

        if(rtsObjectName == null || rtsObjectName.equals(""))
        {
            rtsObjectName = (String)objInfoMap.get(SELECT_NAME);
        }
        String rtsObjectType      = (String)objInfoMap.get(SELECT_TYPE);
        String rtsObjectState     = (String)objInfoMap.get(SELECT_CURRENT);
        String lineItemSplitState       = (String)objInfoMap.get(LineItem.SELECT_LINE_ITEM_SPLIT_REQUEST_TO_SUPPLIER_CURRENT);
        String rtsCurrentState          = (String)objInfoMap.get(LineItem.SELECT_RTS_CURRENT);

        //-------The object connected to the Document is Request to Supplier
        if(rtsObjectType.equals(DomainObject.TYPE_REQUEST_TO_SUPPLIER) && rtsObjectState.equals(DomainObject.STATE_REQUEST_TO_SUPPLIER_SENT))
        {
            requestToSupplier.setId(createId);
            requestToSupplier.getInfo(context, SELECT_PRIMARY_KEY);
            // The subject fills the placeholders type and name; the message fills docType,
            // docName, objType and objName.
            requestToSupplier.notifyRTSQuotationOwners(context,
                                   StringResource.format(EnoviaResourceBundle.getFrameworkStringResourceProperty(context, mailSubject, context.getLocale()), "type", rtsObjectType, "name", rtsObjectName),
                                   StringResource.format(EnoviaResourceBundle.getFrameworkStringResourceProperty(context, mailMessage, context.getLocale()), "docType", getTypeName(), "docName", objName, "objType", rtsObjectType, "objName", rtsObjectName));
        }
        //The object connected to the Document is Line Item
        else if(lineItemSplitState != null && lineItemSplitState.equals(DomainObject.STATE_REQUEST_TO_SUPPLIER_SENT) || rtsCurrentState != null && rtsCurrentState.equals(DomainObject.STATE_REQUEST_TO_SUPPLIER_SENT))
        {
            // A fresh LineItem instance is used here because requestToSupplier was only needed for
            // the branch above.
            LineItem lineItem = (LineItem)newInstance(context, createId, "Sourcing");
            lineItem.getInfo(context, SELECT_PRIMARY_KEY);
            lineItem.notifyRTSQuotationOwners(context,
                              StringResource.format(EnoviaResourceBundle.getFrameworkStringResourceProperty(context, mailSubject, context.getLocale()), "type", rtsObjectType, "name", rtsObjectName),
                              StringResource.format(EnoviaResourceBundle.getFrameworkStringResourceProperty(context, mailMessage, context.getLocale()), "docType", getTypeName(), "docName", objName, "objType", rtsObjectType, "objName", rtsObjectName));
        }

      }//end of try

      catch(Exception e)
      {
        throw new FrameworkException(e);
      }

   }
}
