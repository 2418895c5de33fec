package com.calnera.apps.domain;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import matrix.util.StringResource;

/**
 * Holds the keys of the emxFrameworkStringResource properties bundle as constants, and offers
 * static lookups that cache one loaded bundle per locale in _bundles. That map is a Hashtable, so
 * each get and put is synchronized. The check-then-put sequence in the lookups is not atomic,
 * though. Two threads missing the same locale may both load the bundle, and whichever put runs
 * last stays in the map. Entries are never removed, so each locale's bundle lives as long as the
 * class.
 */
public final class FrameworkStringResource extends StringResource {
	/** Resource Properties file. */
	public static final String _bundleName = "emxFrameworkStringResource";

	/** Cached bundles, keyed by locale or "default" */
	static Map _bundles = new Hashtable();

	/** Error returned when null is passed to a method */
	public static final String Generic_NullParameterPassed = "emxFramework.Beans.Generic.NullParameterPassed";

	/** Error returned when extract failed */
	public static final String BaseManager_FromException = "emxFramework.Beans.BaseManager.FromException";

	/** Error returned when update failed */
	public static final String BaseManager_ToException = "emxFramework.Beans.BaseManager.ToException";

	/** Error returned when a DomainObject has no Id */
	public static final String DomainObject_MissingObjectId = "emxFramework.Beans.DomainObject.MissingObjectId";

	/** Error returned when a constant can not be found */
	public static final String DomainObject_MissingConstant = "emxFramework.Beans.DomainObject.MissingConstant";

	/** Error returned when a fixed constant can not be found */
	public static final String DomainObject_MissingConstantFixed = "emxFramework.Beans.DomainObject.MissingConstantFixed";

	/** Error returned when a non-fixed constant can not be found */
	public static final String DomainObject_MissingConstantNotFixed = "emxFramework.Beans.DomainObject.MissingConstantNotFixed";

	/** Error returned when a name can not be null */
	public static final String DomainObject_ObjectNameCantBeNull = "emxFramework.Beans.DomainObject.ObjectNameCantBeNull";

	/** Error returned when multiple connections where not expected */
	public static final String DomainObject_NotExpectingMultipleConnections = "emxFramework.Beans.DomainObject.NotExpectingMultipleConnections";

	/** Error returned when a state can not be found */
	public static final String DomainObject_StateNotFound = "emxFramework.Beans.DomainObject.StateNotFound";

	/** Subject when alerting new owner */
	public static final String DomainObject_NewOwnerSubject = "emxFramework.Beans.DomainObject.NewOwnerSubject";

	/** Message when alerting new owner */
	public static final String DomainObject_NewOwnerMessage = "emxFramework.Beans.DomainObject.NewOwnerMessage";

	/** Error returned when Delegation is not allowed */
	public static final String InboxTask_DelegationNotAllowed = "emxFramework.Beans.InboxTask.DelegationNotAllowed";

	/** Error returned when the new owner can not be associated with the task */
	public static final String InboxTask_InvalidNewOwner = "emxFramework.Beans.InboxTask.InvalidNewOwner";

	/** Subject alerting delegator */
	public static final String InboxTask_NewDelegatorSubject = "emxFramework.Beans.InboxTask.NewDelegatorSubject";

	/** Message alerting delegator */
	public static final String InboxTask_NewDelegatorMessage = "emxFramework.Beans.InboxTask.NewDelegatorMessage";

	/** Subject alerting that a task has been accepted */
	public static final String InboxTask_TaskAcceptedSubject = "emxFramework.Beans.InboxTask.TaskAcceptedSubject";

	/** Message alerting that a task has been accepted */
	public static final String InboxTask_TaskAcceptedMessage = "emxFramework.Beans.InboxTask.TaskAcceptedMessage";

	/** Subject alerting old Assignee when task is reassigned from a Person, Role or Group */
	public static final String InboxTask_OldReassignSubjectPersonRoleGroup = "emxFramework.Beans.InboxTask.OldReassignSubjectPersonRoleGroup";

	/** Message alerting old Assignee when task is reassigned from a Person */
	public static final String InboxTask_OldReassignMessagePerson = "emxFramework.Beans.InboxTask.OldReassignMessagePerson";

	/** Message alerting old Asignee when task is reassigned from Role or Group */
	public static final String InboxTask_OldReassignMessageRoleGroup = "emxFramework.Beans.InboxTask.OldReassignMessageRoleGroup";

	/** Subject alerting new assignee */
	public static final String InboxTask_NewReassignSubjectPerson = "emxFramework.ProgramObject.eServicecommonCreateRouteFromTemplate.SubjectAssignment";

	/** Message alerting new assignee */
	public static final String InboxTask_NewReassignMessagePerson = "emxFramework.ProgramObject.eServicecommonInitiateRoute.FirstMessage";

	/** Subject alerting new member of role or group */
	public static final String InboxTask_NewReassignSubjectRoleGroup = "emxFramework.ProgramObject.eServicecommonInitiateRoute.SubjectNotice3";

	/** Message alerting new member of role or group */
	public static final String InboxTask_NewReassignMessageRoleGroup = "emxFramework.ProgramObject.eServicecommonInitiateRoute.FirstMessage2";

	/** Subject to use when a new change attribute command is executed */
	public static final String LineItem_ChangeAttributeSubject = "emxFramework.Beans.LineItem.ChangeAttributeSubject";

	/** Message Body to use when a new Attribute value is found */
	public static final String LineItem_ChangeAttributeMessage = "emxFramework.Beans.LineItem.ChangeAttributeMessage";

	/** Subject to use when a new Line Item is Created */
	public static final String LineItem_CreateSubject = "emxFramework.Beans.LineItem.CreateSubject";

	/** Message Body to use when a new Line Item is Created */
	public static final String LineItem_CreateMessage = "emxFramework.Beans.LineItem.CreateMessage";

	/** Subject to use when a new object is connected to a Line Item */
	public static final String LineItem_ConnectObjectSubject = "emxFramework.Beans.LineItem.ConnectObjectSubject";

	/** Message Body to use when a new object is connected to a Line Item */
	public static final String LineItem_ConnectObjectMessage = "emxFramework.Beans.LineItem.ConnectObjectMessage";

	/** Subject to use when one or more object is disconnected from Line Item */
	public static final String LineItem_RemoveLineItemObjectSubject = "emxFramework.Beans.LineItem.RemoveLineItemObjectSubject";

	/** Message Body to use when one or more object is disconnected from Line Item */
	public static final String LineItem_RemoveLineItemObjectMessage = "emxFramework.Beans.LineItem.RemoveLineItemObjectMessage";

	/** Message Body to use when a new Attribute value is found */
	public static final String LineItem_ChangeAttributeConnectObjectMessage = "emxFramework.Beans.LineItem.ChangeAttributeConnectObjectMessage";

	/** Error returned when the current parent is not allowed for the message */
	public static final String Message_InvalidChild = "emxFramework.Beans.Message.InvalidChild";

	/** Subject string to use when adding a co-owner */
	public static final String MultipleOwnerManager_AddCoOwnerSubject = "emxFramework.Beans.MultipleOwnerManager.AddCoOwnerSubject";

	/** message body text to use when alerting the addition of a co-owner */
	public static final String MultipleOwnerManager_AddCoOwnerMessage = "emxFramework.Beans.MultipleOwnerManager.AddCoOwnerMessage";

	/** Subject string to use when removing a co-owner */
	public static final String MultipleOwnerManager_RemoveCoOwnerSubject = "emxFramework.Beans.MultipleOwnerManager.RemoveCoOwnerSubject";

	/** message body text to use when alerting the removal of a co-owner */
	public static final String MultipleOwnerManager_RemoveCoOwnerMessage = "emxFramework.Beans.MultipleOwnerManager.RemoveCoOwnerMessage";

	/** subject string used to alert due date exceeded */
	public static final String ProjectSpace_EscalationSubject = "emxFramework.Beans.ProjectSpace.EscalationSubject";

	/** message body text used to alert due date exceeded */
	public static final String ProjectSpace_EscalationMessage = "emxFramework.Beans.ProjectSpace.EscalationMessage";

	/** subject string used to alert that due date is about to exceed */
	public static final String ProjectSpace_LateEscalationSubject = "emxFramework.Beans.ProjectSpace.LateEscalationSubject";

	/** message body text used to alert that due date is about to exceed */
	public static final String ProjectSpace_LateEscalationMessage = "emxFramework.Beans.ProjectSpace.LateEscalationMessage";

	/** subject string used to alret that a new Quotation has been added */
	public static final String RequestToSupplier_NewRTSQuotationSubject = "emxFramework.Beans.RequestToSupplier.NewRTSQuotationSubject";

	/** message body text used to alert that a new Quotation has been added */
	public static final String RequestToSupplier_NewRTSQuotationMessage = "emxFramework.Beans.RequestToSupplier.NewRTSQuotationMessage";

	/** subject string used to alret that a Quotation has been removed */
	public static final String RequestToSupplier_RemovedRTSQuotationSubject = "emxFramework.Beans.RequestToSupplier.RemovedRTSQuotationSubject";

	/** message body text used to alert that a Quotation has been removed */
	public static final String RequestToSupplier_RemovedRTSQuotationMessage = "emxFramework.Beans.RequestToSupplier.RemovedRTSQuotationMessage";

	/** subject string used when an attribute of the RTS has been Change */
	public static final String RequestToSupplier_AttributeChangeSubject = "emxFramework.Beans.RequestToSupplier.AttributeChangeSubject";

	/** message body text used when an attribute of the RTS has been changed */
	public static final String RequestToSupplier_AttributeChangeMessage = "emxFramework.Beans.RequestToSupplier.AttributeChangeMessage";

	/** subject string used when one or more line items from the RTS are removed */
	public static final String RequestToSupplier_RemoveLineItemSubject = "emxFramework.Beans.RequestToSupplier.RemoveLineItemSubject";

	/** message body text used when one or more line items from the RTS are removed */
	public static final String RequestToSupplier_RemoveLineItemMessage = "emxFramework.Beans.RequestToSupplier.RemoveLineItemMessage";

	/** Title for the message containing reason for the required tests for promotion */
	public static final String RequestToSupplier_PromoteCheckMsgTitle = "emxFramework.Beans.RequestToSupplier.PromoteCheckMsgTitle";

	/** Error message for the RTS promote request date check */
	public static final String RequestToSupplier_DateNotPassed = "emxFramework.Beans.RequestToSupplier.DateNotPassed";

	/** Error message for the RTS promote state check */
	public static final String RequestToSupplier_NotAtReturnState = "emxFramework.Beans.RequestToSupplier.NotAtReturnState";

	/** Error message for the RTS promote state check */
	public static final String RequestToSupplier_NotBeforeSentState = "emxFramework.Beans.RequestToSupplier.NotBeforeSentState";

	/** Error message for the RTS promote state check */
	public static final String RequestToSupplier_NotCancelled = "emxFramework.Beans.RequestToSupplier.NotCancelled";

	/** Error message for the RTS delete access check */
	public static final String RequestToSupplier_NoDeleteAccess = "emxFramework.Beans.RequestToSupplier.NoDeleteAccess";

	/** Error message for the RTS promote access check */
	public static final String RequestToSupplier_NoPromoteAccess = "emxFramework.Beans.RequestToSupplier.NoPromoteAccess";

	/** Error message for the RTS supplier connection access check */
	public static final String RequestToSupplier_NoConnectedSupplier = "emxFramework.Beans.RequestToSupplier.NoConnectedSupplier";

	/** Error message for the RTS line item connection access check */
	public static final String RequestToSupplier_NoConnectedLineItem = "emxFramework.Beans.RequestToSupplier.NoConnectedLineItem";
	
	/** Error message for the RTS change policy access check */
	public static final String RequestToSupplier_NoChangePolicyAccess = "emxFramework.Beans.RequestToSupplier.NoChangePolicyAccess";

	/** Error message for the RTS revise access check */
	public static final String RequestToSupplier_NoReviseAccess = "emxFramework.Beans.RequestToSupplier.NoReviseAccess";

	/** Error message for the RTS from connect access check */
	public static final String RequestToSupplier_NoFromConnectAccess = "emxFramework.Beans.RequestToSupplier.NoFromConnectAccess";

	/** Error message for the RTS from disconnect access check */
	public static final String RequestToSupplier_NoFromDisconnectAccess = "emxFramework.Beans.RequestToSupplier.NoFromDisconnectAccess";

	/** Error message for the Quotation cancel error */
	public static final String RequestToSupplier_Cancel_NoChangePolicyAccess = "emxFramework.Beans.RequestToSupplier.CancelNoChangePolicyAccess";

	/** Error message for the Quotation reactivate error*/
	public static final String RequestToSupplier_Reactivate_NoChangePolicyAccess = "emxFramework.Beans.RequestToSupplier.ReactivateNoChangePolicyAccess";

	/** Subject used when the template has been changed */
	public static final String RequestToSupplier_ChangeTemplateSubject = "emxFramework.Beans.RequestToSupplier.ChangeTemplateSubject";

	/** Message used when the template has been changed */
	public static final String RequestToSupplier_ChangeTemplateMessage = "emxFramework.Beans.RequestToSupplier.ChangeTemplateMessage";

	/**
	 * Resource key looked up in emxFrameworkStringResource through getString. The constant name
	 * must stay as it is because callers refer to it.
	 */
	public static final String RTSQuotation_HistoryDemoted = "emxFramework.Beans.RTSQuotation.HistoryDemoted";

	/**
	 * Resource key looked up in emxFrameworkStringResource through getString.
	 */
	public static final String RTSQuotation_ImportNameInvalid = "emxFramework.Beans.RTSQuotation.ImportNameInvalid";

	/** promote action message to supplier on return from awaiting Changes State */
	public static final String RTSQuotation_PromoteActionReturnedSubject = "emxFramework.Beans.RTSQuotation.PromoteActionReturnedSubject";

	/** promote action message to supplier on return from awaiting Changes State */
	public static final String RTSQuotation_PromoteActionReturnedMessage = "emxFramework.Beans.RTSQuotation.PromoteActionReturnedMessage";

	/** promote action message to supplier on in Review State */
	public static final String RTSQuotation_PromoteActionReviewSubject = "emxFramework.Beans.RTSQuotation.PromoteActionReviewSubject";

	/** promote action message to supplier on in Review State */
	public static final String RTSQuotation_PromoteActionReviewMessage = "emxFramework.Beans.RTSQuotation.PromoteActionReviewMessage";

	/** Subject alerting suspension of Workflow on Quotation */
	public static final String RTSQuotation_SuspendSubject = "emxFramework.Beans.RTSQuotation.SuspendSubject";

	/** Message alerting suspension of workflow on Quotation */
	public static final String RTSQuotation_SuspendMessage = "emxFramework.Beans.RTSQuotation.SuspendMessage";

	/** Subject alerting resumption of Workflow on Quotation */
	public static final String RTSQuotation_UnsuspendSubject = "emxFramework.Beans.RTSQuotation.UnsuspendSubject";

	/** Message alerting resumption of workflow on Quotation */
	public static final String RTSQuotation_UnsuspendMessage = "emxFramework.Beans.RTSQuotation.UnsuspendMessage";

	/** Subject alerting return of quotation */
	public static final String RTSQuotation_ReturnedSubject = "emxFramework.Beans.RTSQuotation.ReturnedSubject";

	/** Message alerting return of quotation */
	public static final String RTSQuotation_ReturnedMessage = "emxFramework.Beans.RTSQuotation.ReturnedMessage";

	/** subject string used to alert due date exceeded */
	public static final String Workspace_EscalationSubject = "emxFramework.Beans.Workspace.EscalationSubject";

	/** message body text used to alert due date exceeded */
	public static final String Workspace_EscalationMessage = "emxFramework.Beans.Workspace.EscalationMessage";

	/** subject string used to alert that due date is about to exceed */
	public static final String Workspace_LateEscalationSubject = "emxFramework.Beans.Workspace.LateEscalationSubject";

	/** message body text used to alert that due date is about to exceed */
	public static final String Workspace_LateEscalationMessage = "emxFramework.Beans.Workspace.LateEscalationMessage";

	/** subject string used to alert a new document has been added */
	public static final String Document_NewDocumentSubject = "emxFramework.Beans.Document.NewDocumentSubject";

	/** message body text used to alert that a new document has been added */
	public static final String Document_NewDocumentMessage = "emxFramework.Beans.Document.NewDocumentMessage";

	/** subject string used to alert document has been Revised */
	public static final String Document_ReviseDocumentSubject = "emxFramework.Beans.Document.ReviseDocumentSubject";

	/** message body text used to alert that document has been Revised */
	public static final String Document_ReviseDocumentMessage = "emxFramework.Beans.Document.ReviseDocumentMessage";

	/** subject string used to alert document has been removed */
	public static final String Document_RemoveDocumentSubject = "emxFramework.Beans.Document.RemoveDocumentSubject";

	/** message body text used to alert that document has been removed */
	public static final String Document_RemoveDocumentMessage = "emxFramework.Beans.Document.RemoveDocumentMessage";

	/** subject string used to alert that the attributegroup has been added */
	public static final String AttributeGroup_AddAttributeGroupSubject = "emxFramework.Beans.AttributeGroup.AddAttributeGroupSubject";

	/** message body text used to alert that the attributegroup has been added */
	public static final String AttributeGroup_AddAttributeGroupMessage = "emxFramework.Beans.AttributeGroup.AddAttributeGroupMessage";

	/** subject string used to alert that the attributegroup has been Updated */
	public static final String AttributeGroup_UpdateAttributeGroupSubject = "emxFramework.Beans.AttributeGroup.UpdateAttributeGroupSubject";

	/** message body text used to alert that the attributegroup has been Updated */
	public static final String AttributeGroup_UpdateAttributeGroupMessage = "emxFramework.Beans.AttributeGroup.UpdateAttributeGroupMessage";

	/** subject string used to alert that the attributegroup has been Removed */
	public static final String AttributeGroup_RemoveAttributeGroupSubject = "emxFramework.Beans.AttributeGroup.RemoveAttributeGroupSubject";

	/** message body text used to alert that the attributegroup has been  Removed */
	public static final String AttributeGroup_RemoveAttributeGroupMessage = "emxFramework.Beans.AttributeGroup.RemoveAttributeGroupMessage";

	/** subject string used to alert that the UDA has been added */
	public static final String UDA_AddUDASubject = "emxFramework.Beans.UDA.AddUDASubject";

	/** message body text used to alert that the UDA has been added */
	public static final String UDA_AddUDAMessage = "emxFramework.Beans.UDA.AddUDAMessage";

	/** subject string used to alert that the UDA has been Updated */
	public static final String UDA_UpdateUDASubject = "emxFramework.Beans.UDA.UpdateUDASubject";

	/** message body text used to alert that the UDA has been Updated */
	public static final String UDA_UpdateUDAMessage = "emxFramework.Beans.UDA.UpdateUDAMessage";

	/** subject string used to alert that the UDA has been Removed */
	public static final String UDA_RemoveUDASubject = "emxFramework.Beans.UDA.RemoveUDASubject";

	/** message body text used to alert that the UDA  has been  Removed */
	public static final String UDA_RemoveUDAMessage = "emxFramework.Beans.UDA.RemoveUDAMessage";

	/**
	 * These four keys use the emxSourcing prefix but are read from the same
	 * emxFrameworkStringResource bundle, so that bundle must define them or the lookup throws.
	 * Each matches the key that the three-argument getString builds from
	 * "emxSourcing.Range.Line_Item_Template_Scope" and a range value whose spaces become
	 * underscores.
	 */
	public static final String LineItem_Template_Scop_Private_All_Line_Item = "emxSourcing.Range.Line_Item_Template_Scope.Private_-_All_Line_Item";

	/**
	 * Same scope key family as above, for the private specific-item range value.
	 */
	public static final String LineItem_Template_Scop_Private_Specific_Line_Item = "emxSourcing.Range.Line_Item_Template_Scope.Private_-_Specific_Line_Item";

	/**
	 * Same scope key family as above, for the public all-items range value.
	 */
	public static final String LineItem_Template_Scop_Public_All_Line_Item = "emxSourcing.Range.Line_Item_Template_Scope.Public_-_All_Line_Item";

	/**
	 * Same scope key family as above, for the public specific-item range value.
	 */
	public static final String LineItem_Template_Scop_Public_Specific_Line_Item = "emxSourcing.Range.Line_Item_Template_Scope.Public_-_Specific_Line_Item";

	/**
	 * The Supplier_ constants point into the emxFramework.Beans.LineItem key space, not a Supplier
	 * one. Renaming entries in the properties file must follow the key string, not the constant
	 * name.
	 */
	public static final String Supplier_ExclusionSubject = "emxFramework.Beans.LineItem.SupplierExclusionSubject";

	/**
	 * Message body key paired with Supplier_ExclusionSubject, also under the LineItem key space.
	 */
	public static final String Supplier_ExclusionMessage = "emxFramework.Beans.LineItem.SupplierExclusionMessage";

	/**
	 * Subject key for inclusion, under the LineItem key space like the exclusion pair.
	 */
	public static final String Supplier_InclusionSubject = "emxFramework.Beans.LineItem.SupplierInclusionSubject";

	/**
	 * Message body key paired with Supplier_InclusionSubject.
	 */
	public static final String Supplier_InclusionMessage = "emxFramework.Beans.LineItem.SupplierInclusionMessage";

	/** Error message for the Workspace Vault toConnect authorization */
	public static final String Workspace_NoToConnectAccess = "emxFramework.Beans.Workspace.NoToConnectAccess";

	/** Subject alerting Rendition Success on SCO */
	public static final String SCO_Rendition_Success_Subject = "emxFramework.Beans.SCO.RenditionSucessSubject";

	/** Message alerting Rendition Success on SCO */
	public static final String SCO_Rendition_Success_Message = "emxFramework.Beans.SCO.RenditionSucessMessage";

	/** Subject alerting Rendition Failure on SCO */
	public static final String SCO_Rendition_Failed_Subject = "emxFramework.Beans.SCO.RenditionFailureSubject";

	/** Message alerting Rendition Failure on SCO */
	public static final String SCO_Rendition_Failed_Message = "emxFramework.Beans.SCO.RenditionFailureMessage";

	/** Subject alerting Rendition Success on TechSpec */
	public static final String TechSpec_Rendition_Success_Subject = "emxFramework.Beans.TechSpec.RenditionSucessSubject";

	/** Message alerting Rendition Success on TechSpec */
	public static final String TechSpec_Rendition_Success_Message = "emxFramework.Beans.TechSpec.RenditionSucessMessage";

	/** Subject alerting Rendition Failure on TechSpec*/
	public static final String TechSpec_Rendition_Failed_Subject = "emxFramework.Beans.TechSpec.RenditionFailureSubject";

	/** Message alerting Rendition Failure on TechSpec*/
	public static final String TechSpec_Rendition_Failed_Message = "emxFramework.Beans.TechSpec.RenditionFailureMessage";

	/** Subject alerting Promotion Blockage of SCO */
	public static final String SCO_Promotion_Blocked_Subject = "emxFramework.SCO.PromotionBlockedSubject";

	/** Message alerting Promotion Blockage of SCO */
	public static final String SCO_Promotion_Blocked_Message = "emxFramework.SCO.PromotionBlockedMessage";

	/** Alerting Subject of Task on modification */
	public static final String WBS_Task_Notify_Subject = "emxFramework.Beans.Task.NotifyMembers.Subject";

	/** Alerting Message of Task on modification */
	public static final String WBS_Task_Notify_Message = "emxFramework.Beans.Task.NotifyMembers.Message";

	/** Error Message if a task cannot be promoted due to state of unpromoted child tasks */
	public static final String WBS_Task_Promote_Message = "emxFramework.Beans.Task.CheckChildrenState.Promote.Message";

	/** Error Message if a task cannot be promoted due to state of mandatory unpromoted child tasks */
	public static final String WBS_Task_Promote_Mandatory_Message = "emxFramework.Beans.Task.CheckChildrenState.Promote.Mandatory.Message";

	/** Error Message if a task cannot be demoted due to the state of parent summary task */
	public static final String WBS_Task_Summary_Demote_Message = "emxFramework.Beans.Task.CheckSummaryTask.Demote.Message";

	/** Error Message if a task cannot be demoted due to the state of parent task */
	public static final String WBS_Task_Parent_Demote_Message = "emxFramework.Beans.Task.CheckParentTask.Demote.Message";

	/** Error Message if a task cannot be promoted due to incomplete dependency */
	public static final String WBS_Task_Dependency_Message = "emxFramework.Beans.Task.CheckDependency.Message";

	/**
	 * Provide a string from a generic string
	 * 
	 * @param genericKey
	 *            key for the generic string
	 * @param specificKey
	 *            key for the specific string
	 * @param local
	 *            to use for localization
	 * @return string
	 */
	public static String getString(String genericKey, String specificKey, Locale local) {
		// retrieve the bundle for that locale
		ResourceBundle bundle;

		// A null locale is cached under the string "default" because a Hashtable throws
		// NullPointerException on a null key. That string never collides with the Locale keys,
		// since a String never equals a Locale.
		if (local == null)
			bundle = (ResourceBundle) _bundles.get("default");
		else
			bundle = (ResourceBundle) _bundles.get(local);
		// Cache miss: the bundle is loaded once and stored for later calls.
		if (bundle == null) {
			// ResourceBundle.getBundle rejects a null locale, so the JVM default locale is passed
			// in its place. If no bundle can be found, MissingResourceException is thrown and
			// nothing is cached, so the next call tries again.
			bundle = ResourceBundle.getBundle(_bundleName, local == null ? Locale.getDefault() : local);
			// The "default" entry keeps the bundle for whatever default locale was in effect on
			// the first call. Later changes to Locale.getDefault() do not reach calls made with a
			// null locale.
			if (local == null)
				_bundles.put("default", bundle);
			else
				_bundles.put(local, bundle);
		}
		// Always overwritten below or left behind by an exception; null is never returned.
		String result = null;
		// Only the specific-key lookup is guarded; the generic lookup in the catch is not.
		try {
			// Builds the specific key by joining the two keys with a dot and turning every space
			// in specificKey into an underscore. Only spaces are replaced. For example, genericKey
			// "emxSourcing.Range.Line_Item_Template_Scope" with specificKey "Private - All Line
			// Item" gives "emxSourcing.Range.Line_Item_Template_Scope.Private_-_All_Line_Item". A
			// null specificKey throws NullPointerException here, which the catch turns into the
			// generic lookup.
			result = bundle.getString(genericKey + "." + specificKey.replace(' ', '_'));
		} // try
		catch (Exception e) {
			// Any exception from the specific lookup lands here and falls back to the generic key.
			// That includes a missing key, a null specificKey, or a value that is not a String. If
			// the generic key is missing too, MissingResourceException leaves this method
			// uncaught.
			result = bundle.getString(genericKey);
		} // catch
		// The result is the specific text when present, otherwise the generic text.
		// ResourceBundle.getString throws rather than returning null, so this is never null.
		return result;
	} // end getString

	/**
	 * Provide a string
	 * 
	 * @param key
	 *            resource key
	 * @return String resource
	 */
	public static String getString(String key, Locale local) {
		// retrieve the bundle for that locale
		ResourceBundle bundle;

		// Same "default" sentinel as in the three-argument getString. Both methods share _bundles,
		// so a bundle cached by either one serves the other.
		if (local == null)
			bundle = (ResourceBundle) _bundles.get("default");
		else
			bundle = (ResourceBundle) _bundles.get(local);
		// Cache miss: load and store, exactly as in the three-argument getString.
		if (bundle == null) {
			// Null is replaced by the JVM default locale because getBundle rejects null. A missing
			// bundle throws MissingResourceException and leaves the cache unchanged.
			bundle = ResourceBundle.getBundle(_bundleName, local == null ? Locale.getDefault() : local);
			// As above, the "default" entry keeps the bundle of the first call's default locale.
			if (local == null)
				_bundles.put("default", bundle);
			else
				_bundles.put(local, bundle);
		}
		// There is no fallback here. A key absent from the bundle throws MissingResourceException,
		// and a null key throws NullPointerException.
		return bundle.getString(key);
	} // end getString
} // end class FrameworkStringResource
