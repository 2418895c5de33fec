/*
 * Looks up localized text in the resource bundle named by _bundleName and keeps one loaded
 * ResourceBundle per Locale in a shared static table. Both getString methods check that table
 * first and load and store a bundle only on a miss. A null locale is stored under the String key
 * "default", because Hashtable accepts no null keys. The two-argument-plus-locale form builds a
 * key from an indicator and a variable and falls back to the bare indicator. The single-name form
 * needs the exact key. The long list of constants holds the key strings that callers pass in as
 * aName or aIndicator.
 */
package com.calnera.apps.domain;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Every member declared here is static, so callers use the class without creating an instance; the
 * final modifier stops any subclass from changing the lookup behaviour.
 */
public final class FrameworkStringResource extends matrix.util.StringResource
{
   
   /**
    * Base name given to ResourceBundle.getBundle, which searches for locale-suffixed variants of
    * this name and then the base bundle itself.
    */
   static public final String _bundleName = "emxFrameworkStringResource";   
   /**
    * Keys are either the literal String "default" or Locale objects, and the values are
    * ResourceBundle instances read back through casts. Hashtable makes each single get or put
    * atomic, but the check-then-load-then-put sequence in the methods is not. Two threads that
    * miss at the same time may both load a bundle, and the later put replaces the earlier one. A
    * null value is never stored, because getBundle throws rather than returning null.
    */
   static Map _bundles = new Hashtable();

   /**
    * Composes the key as aIndicator + "." + aVariable, with each space in aVariable turned into an
    * underscore, and looks that key up. For example, aIndicator
    * "emxFramework.Range.Line_Item_Template_Scope" with aVariable "Private - All Line Item" gives
    * "emxFramework.Range.Line_Item_Template_Scope.Private_-_All_Line_Item", which is the value of
    * LineItem_Template_Scop_Private_All_Line_Item. If that lookup fails for any reason, the method
    * returns the entry for aIndicator alone instead.
    */
   static public String getString(String aIndicator, String aVariable, Locale aLocale)
   {
      ResourceBundle rb;
      // A null locale selects the shared "default" slot, so every caller that passes null receives
      // the same cached bundle.
      if (aLocale == null) {
         rb = (ResourceBundle) _bundles.get("default");
      } else {
         rb = (ResourceBundle) _bundles.get(aLocale);
      }
      // On a cache miss the bundle is loaded and stored. A bundle loaded with no locale follows
      // the JVM default locale at the moment of that first load and stays cached under "default"
      // afterwards, even if the default locale changes later.
      if (rb == null) {
         // If no bundle is found, getBundle throws MissingResourceException. That exception is
         // outside the try block, so it reaches the caller, nothing is cached, and the next call
         // tries again.
         rb = aLocale == null ? ResourceBundle.getBundle(_bundleName) : ResourceBundle.getBundle(_bundleName, aLocale);
         if (aLocale == null) {
            _bundles.put("default", rb);
         } else {
            _bundles.put(aLocale, rb);
         }
      }
      String s = null;
      try {
         s = aIndicator + ".";
         // Only spaces are replaced; other characters pass through unchanged, so a variable
         // containing a dash keeps the dash, as in "_-_" above. A null aVariable throws
         // NullPointerException here, and the catch then falls back to the bare indicator.
         s += aVariable.replace(' ', '_');
         return rb.getString(s);
      } catch (Exception ex) {
         s = aIndicator;
         // This fallback is outside any try block. If aIndicator also has no entry,
         // MissingResourceException propagates to the caller.
         return rb.getString(s);
      }
   }

   /**
    * Same cache path as the method above, but with no key composition and no fallback. A missing
    * key throws MissingResourceException, and a null aName throws NullPointerException from
    * ResourceBundle.getString.
    */
   static public String getString(String aName, Locale aLocale)
   {
      ResourceBundle rb;

      if (aLocale == null) {
         rb = (ResourceBundle) _bundles.get("default");
      } else {
         rb = (ResourceBundle) _bundles.get(aLocale);
      }
      if (rb == null) {
         // A null locale again loads from the JVM default locale and shares the "default" slot
         // with the three-argument method, so both methods reuse one bundle per locale.
         rb = aLocale == null ? ResourceBundle.getBundle(_bundleName) : ResourceBundle.getBundle(_bundleName, aLocale);
         if (aLocale == null) {
            _bundles.put("default", rb);
         } else {
            _bundles.put(aLocale, rb);
         }
      }
      // The exact key must exist in the chosen bundle or in one of its parent bundles.
      return rb.getString(aName);
   }
  
   /**
    * Key constants begin here. Each value must match an entry in the bundle word for word, because
    * lookups compare the full string. Most keys sit under "emxFramework.Beans.<area>".
    */
   public static final String Generic_NullParameterPassed = "emxFramework.Beans.Generic.NullParameterPassed";
   
   /**
    * The From and To variants are a pair, so code choosing between the two ends of a relationship
    * picks one of the two keys.
    */
   public static final String BaseManager_FromException = "emxFramework.Beans.BaseManager.FromException";
   public static final String BaseManager_ToException = "emxFramework.Beans.BaseManager.ToException";
   
   /**
    * The MissingConstant keys come in three forms: plain, Fixed and NotFixed. Each is a separate
    * bundle entry, and none of them is composed from another.
    */
   public static final String DomainObject_MissingObjectId = "emxFramework.Beans.DomainObject.MissingObjectId";
   public static final String DomainObject_MissingConstant = "emxFramework.Beans.DomainObject.MissingConstant";
   public static final String DomainObject_MissingConstantFixed = "emxFramework.Beans.DomainObject.MissingConstantFixed";
   public static final String DomainObject_MissingConstantNotFixed = "emxFramework.Beans.DomainObject.MissingConstantNotFixed";
   public static final String DomainObject_ObjectNameCantBeNull = "emxFramework.Beans.DomainObject.ObjectNameCantBeNull";
   public static final String DomainObject_NotExpectingMultipleConnections = "emxFramework.Beans.DomainObject.NotExpectingMultipleConnections";
   public static final String DomainObject_StateNotFound = "emxFramework.Beans.DomainObject.StateNotFound";
   /**
    * Subject and Message keys come in pairs throughout this list, with one key for a
    * notification's subject line and one for its body text.
    */
   public static final String DomainObject_NewOwnerSubject = "emxFramework.Beans.DomainObject.NewOwnerSubject";
   public static final String DomainObject_NewOwnerMessage = "emxFramework.Beans.DomainObject.NewOwnerMessage";
   
   /**
    * These are keys for the InboxTask area; like every constant here, they are only strings, and
    * all behaviour comes from the getString methods above.
    */
   public static final String InboxTask_DelegationNotAllowed = "emxFramework.Beans.InboxTask.DelegationNotAllowed";
   public static final String InboxTask_InvalidNewOwner = "emxFramework.Beans.InboxTask.InvalidNewOwner";
   public static final String InboxTask_NewDelegatorSubject = "emxFramework.Beans.InboxTask.NewDelegatorSubject";
   public static final String InboxTask_NewDelegatorMessage = "emxFramework.Beans.InboxTask.NewDelegatorMessage";
   public static final String InboxTask_TaskAcceptedSubject = "emxFramework.Beans.InboxTask.TaskAcceptedSubject";
   public static final String InboxTask_TaskAcceptedMessage = "emxFramework.Beans.InboxTask.TaskAcceptedMessage";
   
   /**
    * LineItem keys are split across this block and the Supplier block further down, which reuses
    * the LineItem key prefix.
    */
   public static final String LineItem_ChangeAttributeSubject = "emxFramework.Beans.LineItem.ChangeAttributeSubject";
   public static final String LineItem_ChangeAttributeMessage = "emxFramework.Beans.LineItem.ChangeAttributeMessage";
   public static final String LineItem_CreateSubject          = "emxFramework.Beans.LineItem.CreateSubject";
   public static final String LineItem_CreateMessage          = "emxFramework.Beans.LineItem.CreateMessage";
   public static final String LineItem_ConnectObjectSubject   = "emxFramework.Beans.LineItem.ConnectObjectSubject";
   public static final String LineItem_ConnectObjectMessage   = "emxFramework.Beans.LineItem.ConnectObjectMessage";
   public static final String LineItem_RemoveLineItemObjectSubject = "emxFramework.Beans.LineItem.RemoveLineItemObjectSubject";
   public static final String LineItem_RemoveLineItemObjectMessage = "emxFramework.Beans.LineItem.RemoveLineItemObjectMessage";
   /**
    * This single Message key has no Subject partner in this file.
    */
   public static final String LineItem_ChangeAttributeConnectObjectMessage = "emxFramework.Beans.LineItem.ChangeAttributeConnectObjectMessage";
   
   public static final String Message_InvalidChild = "emxFramework.Beans.Message.InvalidChild";
   
   public static final String MultipleOwnerManager_AddCoOwnerSubject = "emxFramework.Beans.MultipleOwnerManager.AddCoOwnerSubject";
   public static final String MultipleOwnerManager_AddCoOwnerMessage = "emxFramework.Beans.MultipleOwnerManager.AddCoOwnerMessage";
   public static final String MultipleOwnerManager_RemoveCoOwnerSubject = "emxFramework.Beans.MultipleOwnerManager.RemoveCoOwnerSubject";
   public static final String MultipleOwnerManager_RemoveCoOwnerMessage = "emxFramework.Beans.MultipleOwnerManager.RemoveCoOwnerMessage";
   
   public static final String ProjectSpace_EscalationSubject = "emxFramework.Beans.ProjectSpace.EscalationSubject";
   public static final String ProjectSpace_EscalationMessage = "emxFramework.Beans.ProjectSpace.EscalationMessage";
   public static final String ProjectSpace_LateEscalationSubject = "emxFramework.Beans.ProjectSpace.LateEscalationSubject";
   public static final String ProjectSpace_LateEscalationMessage = "emxFramework.Beans.ProjectSpace.LateEscalationMessage";
   
   /**
    * RequestToSupplier has the largest group: notification pairs followed by single keys for check
    * failures such as missing access, wrong state and missing connections.
    */
   public static final String RequestToSupplier_NewRTSQuotationSubject = "emxFramework.Beans.RequestToSupplier.NewRTSQuotationSubject";
   public static final String RequestToSupplier_NewRTSQuotationMessage = "emxFramework.Beans.RequestToSupplier.NewRTSQuotationMessage";
   public static final String RequestToSupplier_RemovedRTSQuotationSubject = "emxFramework.Beans.RequestToSupplier.RemovedRTSQuotationSubject";
   public static final String RequestToSupplier_RemovedRTSQuotationMessage = "emxFramework.Beans.RequestToSupplier.RemovedRTSQuotationMessage";
   public static final String RequestToSupplier_AttributeChangeSubject = "emxFramework.Beans.RequestToSupplier.AttributeChangeSubject";
   public static final String RequestToSupplier_AttributeChangeMessage = "emxFramework.Beans.RequestToSupplier.AttributeChangeMessage";
   public static final String RequestToSupplier_RemoveLineItemSubject = "emxFramework.Beans.RequestToSupplier.RemoveLineItemSubject";
   public static final String RequestToSupplier_RemoveLineItemMessage = "emxFramework.Beans.RequestToSupplier.RemoveLineItemMessage";
   public static final String RequestToSupplier_PromoteCheckMsgTitle = "emxFramework.Beans.RequestToSupplier.PromoteCheckMsgTitle";
   public static final String RequestToSupplier_DateNotPassed = "emxFramework.Beans.RequestToSupplier.DateNotPassed";
   public static final String RequestToSupplier_NotAtReturnState = "emxFramework.Beans.RequestToSupplier.NotAtReturnState";
   public static final String RequestToSupplier_NotBeforeSentState = "emxFramework.Beans.RequestToSupplier.NotBeforeSentState";
   public static final String RequestToSupplier_NotCancelled = "emxFramework.Beans.RequestToSupplier.NotCancelled";
   public static final String RequestToSupplier_NoDeleteAccess = "emxFramework.Beans.RequestToSupplier.NoDeleteAccess";
   public static final String RequestToSupplier_NoPromoteAccess = "emxFramework.Beans.RequestToSupplier.NoPromoteAccess";
   public static final String RequestToSupplier_NoConnectedSupplier = "emxFramework.Beans.RequestToSupplier.NoConnectedSupplier";
   public static final String RequestToSupplier_NoConnectedLineItem = "emxFramework.Beans.RequestToSupplier.NoConnectedLineItem";
   public static final String RequestToSupplier_NoChangePolicyAccess = "emxFramework.Beans.RequestToSupplier.NoChangePolicyAccess";
   public static final String RequestToSupplier_NoReviseAccess = "emxFramework.Beans.RequestToSupplier.NoReviseAccess";
   public static final String RequestToSupplier_NoFromConnectAccess = "emxFramework.Beans.RequestToSupplier.NoFromConnectAccess";
   public static final String RequestToSupplier_NoFromDisconnectAccess = "emxFramework.Beans.RequestToSupplier.NoFromDisconnectAccess";
   /**
    * The key text differs from the constant name: the constant has Cancel_NoChangePolicyAccess,
    * while the key has CancelNoChangePolicyAccess with no separator. Search by value when matching
    * bundle entries.
    */
   public static final String RequestToSupplier_Cancel_NoChangePolicyAccess = "emxFramework.Beans.RequestToSupplier.CancelNoChangePolicyAccess";
   /**
    * The same naming mismatch as the line above applies, with Reactivate in place of Cancel.
    */
   public static final String RequestToSupplier_Reactivate_NoChangePolicyAccess = "emxFramework.Beans.RequestToSupplier.ReactivateNoChangePolicyAccess";
   public static final String RequestToSupplier_ChangeTemplateSubject = "emxFramework.Beans.RequestToSupplier.ChangeTemplateSubject";
   public static final String RequestToSupplier_ChangeTemplateMessage = "emxFramework.Beans.RequestToSupplier.ChangeTemplateMessage";
   
   /**
    * The HistoryDemoted and ImportNameInvalid keys stand alone, and the RTSQuotation notification
    * pairs follow below.
    */
   public static final String RTSQuotation_HistoryDemoted = "emxFramework.Beans.RTSQuotation.HistoryDemoted";
   public static final String RTSQuotation_ImportNameInvalid = "emxFramework.Beans.RTSQuotation.ImportNameInvalid";
   
   public static final String RTSQuotation_PromoteActionReturnedSubject = "emxFramework.Beans.RTSQuotation.PromoteActionReturnedSubject";
   public static final String RTSQuotation_PromoteActionReturnedMessage = "emxFramework.Beans.RTSQuotation.PromoteActionReturnedMessage";
   public static final String RTSQuotation_PromoteActionReviewSubject = "emxFramework.Beans.RTSQuotation.PromoteActionReviewSubject";
   public static final String RTSQuotation_PromoteActionReviewMessage = "emxFramework.Beans.RTSQuotation.PromoteActionReviewMessage";
   public static final String RTSQuotation_SuspendSubject = "emxFramework.Beans.RTSQuotation.SuspendSubject";
   public static final String RTSQuotation_SuspendMessage = "emxFramework.Beans.RTSQuotation.SuspendMessage";
   public static final String RTSQuotation_UnsuspendSubject = "emxFramework.Beans.RTSQuotation.UnsuspendSubject";
   public static final String RTSQuotation_UnsuspendMessage = "emxFramework.Beans.RTSQuotation.UnsuspendMessage";
   public static final String RTSQuotation_ReturnedSubject = "emxFramework.Beans.RTSQuotation.ReturnedSubject";
   public static final String RTSQuotation_ReturnedMessage = "emxFramework.Beans.RTSQuotation.ReturnedMessage";

   public static final String Workspace_EscalationSubject = "emxFramework.Beans.Workspace.EscalationSubject";
   public static final String Workspace_EscalationMessage = "emxFramework.Beans.Workspace.EscalationMessage";
   public static final String Workspace_LateEscalationSubject = "emxFramework.Beans.Workspace.LateEscalationSubject";
   public static final String Workspace_LateEscalationMessage = "emxFramework.Beans.Workspace.LateEscalationMessage";

   public static final String Document_NewDocumentSubject = "emxFramework.Beans.Document.NewDocumentSubject";
   public static final String Document_NewDocumentMessage = "emxFramework.Beans.Document.NewDocumentMessage";
   public static final String Document_ReviseDocumentSubject = "emxFramework.Beans.Document.ReviseDocumentSubject";
   public static final String Document_ReviseDocumentMessage = "emxFramework.Beans.Document.ReviseDocumentMessage";
   public static final String Document_RemoveDocumentSubject = "emxFramework.Beans.Document.RemoveDocumentSubject";
   public static final String Document_RemoveDocumentMessage = "emxFramework.Beans.Document.RemoveDocumentMessage";
   
   public static final String AttributeGroup_AddAttributeGroupSubject = "emxFramework.Beans.AttributeGroup.AddAttributeGroupSubject";
   public static final String AttributeGroup_AddAttributeGroupMessage = "emxFramework.Beans.AttributeGroup.AddAttributeGroupMessage";
   public static final String AttributeGroup_UpdateAttributeGroupSubject = "emxFramework.Beans.AttributeGroup.UpdateAttributeGroupSubject";
   public static final String AttributeGroup_UpdateAttributeGroupMessage = "emxFramework.Beans.AttributeGroup.UpdateAttributeGroupMessage";
   public static final String AttributeGroup_RemoveAttributeGroupSubject = "emxFramework.Beans.AttributeGroup.RemoveAttributeGroupSubject";
   public static final String AttributeGroup_RemoveAttributeGroupMessage = "emxFramework.Beans.AttributeGroup.RemoveAttributeGroupMessage";
   
   public static final String UDA_AddUDASubject = "emxFramework.Beans.UDA.AddUDASubject";
   public static final String UDA_AddUDAMessage = "emxFramework.Beans.UDA.AddUDAMessage";
   public static final String UDA_UpdateUDASubject = "emxFramework.Beans.UDA.UpdateUDASubject";
   public static final String UDA_UpdateUDAMessage = "emxFramework.Beans.UDA.UpdateUDAMessage";
   public static final String UDA_RemoveUDASubject = "emxFramework.Beans.UDA.RemoveUDASubject";
   public static final String UDA_RemoveUDAMessage = "emxFramework.Beans.UDA.RemoveUDAMessage";

   /**
    * These Range keys have the exact form that the three-argument getString builds from
    * "emxFramework.Range.Line_Item_Template_Scope" and a spaced range value, so the "_-_" must
    * stay as it is.
    */
   public static final String LineItem_Template_Scop_Private_All_Line_Item = "emxFramework.Range.Line_Item_Template_Scope.Private_-_All_Line_Item";
   public static final String LineItem_Template_Scop_Private_Specific_Line_Item = "emxFramework.Range.Line_Item_Template_Scope.Private_-_Specific_Line_Item";
   public static final String LineItem_Template_Scop_Public_All_Line_Item = "emxFramework.Range.Line_Item_Template_Scope.Public_-_All_Line_Item";
   public static final String LineItem_Template_Scop_Public_Specific_Line_Item = "emxFramework.Range.Line_Item_Template_Scope.Public_-_Specific_Line_Item";

   /**
    * The constant names say Supplier, but the keys live under "emxFramework.Beans.LineItem", so
    * bundle entries belong with the LineItem text.
    */
   public static final String Supplier_ExclusionSubject = "emxFramework.Beans.LineItem.SupplierExclusionSubject";
   public static final String Supplier_ExclusionMessage = "emxFramework.Beans.LineItem.SupplierExclusionMessage";
   public static final String Supplier_InclusionSubject = "emxFramework.Beans.LineItem.SupplierInclusionSubject";
   public static final String Supplier_InclusionMessage = "emxFramework.Beans.LineItem.SupplierInclusionMessage";
   
   public static final String Workspace_NoToConnectAccess = "emxFramework.Beans.Workspace.NoToConnectAccess";
   
   /**
    * The key values differ from the constant names (Success against Sucess, Failed against
    * Failure). The bundle entry must match the value as written.
    */
   public static final String SCO_Rendition_Success_Subject = "emxFramework.Beans.SCO.RenditionSucessSubject";
   public static final String SCO_Rendition_Success_Message = "emxFramework.Beans.SCO.RenditionSucessMessage";
   public static final String SCO_Rendition_Failed_Subject = "emxFramework.Beans.SCO.RenditionFailureSubject";
   public static final String SCO_Rendition_Failed_Message = "emxFramework.Beans.SCO.RenditionFailureMessage";
   
   /**
    * The TechSpec rendition keys follow the same value spelling as the SCO rendition keys above
    * them.
    */
   public static final String TechSpec_Rendition_Success_Subject = "emxFramework.Beans.TechSpec.RenditionSucessSubject";
   public static final String TechSpec_Rendition_Success_Message = "emxFramework.Beans.TechSpec.RenditionSucessMessage";
   public static final String TechSpec_Rendition_Failed_Subject = "emxFramework.Beans.TechSpec.RenditionFailureSubject";
   public static final String TechSpec_Rendition_Failed_Message = "emxFramework.Beans.TechSpec.RenditionFailureMessage";
   
   /**
    * These keys omit the "Beans" segment, unlike most of the keys above.
    */
   public static final String SCO_Promotion_Blocked_Subject = "emxFramework.SCO.PromotionBlockedSubject";
   public static final String SCO_Promotion_Blocked_Message = "emxFramework.SCO.PromotionBlockedMessage";
   
   /**
    * Task keys nest deeper, with segments such as NotifyMembers and CheckChildrenState.Promote,
    * and they end in Subject or Message as separate segments.
    */
   public static final String WBS_Task_Notify_Subject = "emxFramework.Beans.Task.NotifyMembers.Subject";
   public static final String WBS_Task_Notify_Message = "emxFramework.Beans.Task.NotifyMembers.Message";
   public static final String WBS_Task_Promote_Message = "emxFramework.Beans.Task.CheckChildrenState.Promote.Message";
   /**
    * The Mandatory variant is a separate entry one level below the Promote message key.
    */
   public static final String WBS_Task_Promote_Mandatory_Message = "emxFramework.Beans.Task.CheckChildrenState.Promote.Mandatory.Message";
   public static final String WBS_Task_Summary_Demote_Message = "emxFramework.Beans.Task.CheckSummaryTask.Demote.Message";
   public static final String WBS_Task_Parent_Demote_Message = "emxFramework.Beans.Task.CheckParentTask.Demote.Message";
   public static final String WBS_Task_Dependency_Message = "emxFramework.Beans.Task.CheckDependency.Message";
}
