package com.calnera.apps.sourcing;

import com.calnera.apps.common.Company;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.AccessUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.apps.sourcing.util.SourcingConstants;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Policy;
import matrix.util.StringList;
import matrix.util.StringResource;

/**
 * Request to supplier object whose clone, revise, promote and batch operations lock the object and
 * notify its owners with localized texts chosen per event.
 */
public class RequestToSupplier extends DomainObject implements DocumentHolder, SourcingConstants
{

  public static String SUCCESS_SUBJECT;
  public static String SUCCESS_MESSAGE;
  public static String FAILURE_SUBJECT;
  public static String FAILURE_MESSAGE;
  public static String LOCK_SUBJECT;
  public static String LOCK_MESSAGE;

  public static String EVENT_PROMOTE;
  public static String EVENT_CLONE;
  public static String EVENT_REVISE;
  public static String EVENT_CREATE_PENDING;
  public static String EVENT_APPLY_PENDING;
  public static String EVENT_REVISE_RTSS;
  public static String EVENT_SEND_RTSS;


  /**
   * For every line item, revises each of its attribute groups. When a group has a supplier company
   * id and the supplier flag reads "false", the new revision is connected to that supplier. Any
   * error is wrapped in FrameworkException.
   */
  public void createNextRevisionAttributeGroups(Context context) throws FrameworkException {
    try {

      Iterator lineItemsIter = this.getAllLineItems(context, null, null, false).iterator();
      // One LineItem instance is reused for every row and is pointed at each row's id in turn.
      LineItem lineItem = (LineItem)DomainObject.newInstance(context, TYPE_LINE_ITEM, "Sourcing");
      // Get Initial State of Targeted Policy
      Policy targetedPolicy = new Policy(POLICY_ATTRIBUTE_GROUP);
      targetedPolicy.open(context);
      targetedPolicy.getFirstInSequence();
      targetedPolicy.close(context);
      this.getVault();
      StringList selectList = new StringList(2);
      selectList.add(DomainObject.SELECT_ID);
      selectList.add(LineItem.SELECT_ATTRIBUTE_GROUP_SUPPLIER_COMPANY_ID);
      selectList.add(LineItem.HAS_ATTRIBUTE_GROUP_SUPPLIER);
      while (lineItemsIter.hasNext()) {
        Map lineItemMap = (Map)lineItemsIter.next();
        lineItem.setId((String)lineItemMap.get(DomainObject.SELECT_ID));

        Iterator requirementsIter = lineItem.getAttributeGroups(context, selectList, null, null, null, false).iterator();

        while (requirementsIter.hasNext()) {
          Map requirementsMap = (Map)requirementsIter.next();
          AttributeGroup attributeGroup = new AttributeGroup((String)requirementsMap.get(DomainObject.SELECT_ID));

          // The new group is built from the id that reviseObject returns.
          AttributeGroup nextAttributeGroup = new AttributeGroup(attributeGroup.reviseObject(context, false));


          String supplierId = (String) requirementsMap.get(LineItem.SELECT_ATTRIBUTE_GROUP_SUPPLIER_COMPANY_ID);
          String hasSupplier = (String) requirementsMap.get(LineItem.HAS_ATTRIBUTE_GROUP_SUPPLIER);

          // The flag is compared case-insensitively, so a null flag or any value other than
          // "false" means no connection is made.
          if (supplierId != null && "false".equalsIgnoreCase(hasSupplier)) {
            DomainRelationship.connect(context, nextAttributeGroup, RELATIONSHIP_ATTRIBUTE_GROUP_SUPPLIER, getObject(context, supplierId));
          }
        }
      }
    } catch (Exception e) {
        e.printStackTrace();
        throw new FrameworkException(e);
    }
  }


  /**
   * Clones bean with notification to the owners on whether operation was successful or not
   *
   * @param context current context
   * @param newName the name of the new clone
   * @return RequestToSupplier the newly cloned object
   * @throws FrameworkException if operation fails
   */

  public RequestToSupplier cloneWithNotification(Context context, String newName)
      throws FrameworkException {
    // These defaults apply when getNotificationDetails itself throws. The failure notice then goes
    // out with an empty map and an empty subject and message.
    String failureMessage = "";
    String failureSubject = "";
    Map notificationDetailsMap = new HashMap();
    boolean lockProcess = false;

    try {
      RequestToSupplier clonedObject = (RequestToSupplier)DomainObject.newInstance(context, TYPE_REQUEST_TO_SUPPLIER, "Sourcing");
      //Check for Eligibility
      notificationDetailsMap = this
          .getNotificationDetails(context, EVENT_CLONE);

      String locked = (String)notificationDetailsMap.get("locked");
      failureMessage = (String)notificationDetailsMap.get(FAILURE_MESSAGE);
      failureSubject = (String)notificationDetailsMap.get(FAILURE_SUBJECT);

      // When the object is locked, nothing is cloned. The owners get the lock texts, and the
      // method returns the blank instance created above, not a clone.
      if ("true".equalsIgnoreCase(locked)) {
        String lockMessage = (String)notificationDetailsMap.get(LOCK_MESSAGE);
        String lockSubject = (String)notificationDetailsMap.get(LOCK_SUBJECT);

        this.notifyOwners(context, notificationDetailsMap, lockSubject,
            lockMessage);
      } else {
        String successMessage = (String)notificationDetailsMap
            .get(SUCCESS_MESSAGE);
        String successSubject = (String)notificationDetailsMap
            .get(SUCCESS_SUBJECT);
        // The lock is taken before cloning, and the flag is set only after lock succeeds. That way
        // the finally block unlocks only a lock this call actually obtained.
        this.lock(context);
        lockProcess = true;

        clonedObject = this.clone(context, newName);

        this.notifyOwners(context, notificationDetailsMap, successSubject,
            successMessage);
      }

      return clonedObject;
    } catch (Exception ex) {
      ex.printStackTrace();

      try {
        // The failure text is the resource message, a newline, and then the exception message, for
        // example "Clone failed\n" followed by the cause.
        this.notifyOwners(context, notificationDetailsMap,
            failureSubject, failureMessage + "\n" + ex.getMessage());
      } catch (FrameworkException fe) {
        // If the failure notice itself fails, its exception propagates and the wrapped original
        // below is never thrown.
        throw fe;
      }

      throw new FrameworkException(ex);
    } finally {
      // A throw from this finally block discards whatever was already under way, so an unlock
      // failure replaces both the returned clone and any exception raised in the try block.
      if (lockProcess) {
        try {
          this.unlock(context);
        } catch (Exception e) {
          throw new FrameworkException(e);
        }
      }
    }
  }

  /**
   * Revise bean with notification to the owners on whether operation was successful or not
   *
   * @param context current context
   * @return RequestToSupplier the revised object
   * @throws FrameworkException if operation fails
   */
  public RequestToSupplier reviseWithNotification(Context context)
      throws FrameworkException {
    String failureMessage = "";
    String failureSubject = "";
    Map notificationDetailsMap = new HashMap();
    boolean lockProcess = false;

    try {
      RequestToSupplier reviseObject = (RequestToSupplier)DomainObject.newInstance(context, TYPE_REQUEST_TO_SUPPLIER, "Sourcing");
      //Check for Eligibility
      notificationDetailsMap = this
          .getNotificationDetails(context, EVENT_REVISE);

      String locked = (String)notificationDetailsMap.get("locked");
      failureMessage = (String)notificationDetailsMap.get(FAILURE_MESSAGE);
      failureSubject = (String)notificationDetailsMap.get(FAILURE_SUBJECT);

      if ("true".equalsIgnoreCase(locked)) {
        String lockMessage = (String)notificationDetailsMap.get(LOCK_MESSAGE);
        String lockSubject = (String)notificationDetailsMap.get(LOCK_SUBJECT);

        this.notifyOwners(context, notificationDetailsMap, lockSubject,
            lockMessage);
      } else {
        String successMessage = (String)notificationDetailsMap
            .get(SUCCESS_MESSAGE);
        String successSubject = (String)notificationDetailsMap
            .get(SUCCESS_SUBJECT);
        this.lock(context);
        lockProcess = true;

        reviseObject = this.revise(context);

        this.notifyOwners(context, notificationDetailsMap, successSubject,
            successMessage);
      }

      return reviseObject;
    } catch (Exception ex) {
      ex.printStackTrace();

      try {
        this.notifyOwners(context, notificationDetailsMap,
            failureSubject, failureMessage + "\n" + ex.getMessage());
      } catch (FrameworkException fe) {
        throw fe;
      }

      throw new FrameworkException(ex);
    } finally {
      if (lockProcess) {
        try {
          this.unlock(context);
        } catch (Exception e) {
          throw new FrameworkException(e);
        }
      }
    }
  }

  /**
   * Uses the same lock, notify and unlock sequence as the clone. It creates a pending object
   * through createPendingRTS, and a locked object returns the blank instance.
   */
  public RequestToSupplier createPendingRTSWithNotification(Context context)
      throws FrameworkException {
    String failureMessage = "";
    String failureSubject = "";
    Map notificationDetailsMap = new HashMap();
    boolean lockProcess = false;

    try {
      RequestToSupplier pendingObject = (RequestToSupplier)DomainObject.newInstance(context, TYPE_REQUEST_TO_SUPPLIER, "Sourcing");
      //Check for Eligibility
      notificationDetailsMap = this
          .getNotificationDetails(context,
              EVENT_CREATE_PENDING);

      String locked = (String)notificationDetailsMap.get("locked");
      failureMessage = (String)notificationDetailsMap.get(FAILURE_MESSAGE);
      failureSubject = (String)notificationDetailsMap.get(FAILURE_SUBJECT);

      if ("true".equalsIgnoreCase(locked)) {
        String lockMessage = (String)notificationDetailsMap.get(LOCK_MESSAGE);
        String lockSubject = (String)notificationDetailsMap.get(LOCK_SUBJECT);

        this.notifyOwners(context, notificationDetailsMap, lockSubject,
            lockMessage);
      } else {
        String successMessage = (String)notificationDetailsMap
            .get(SUCCESS_MESSAGE);
        String successSubject = (String)notificationDetailsMap
            .get(SUCCESS_SUBJECT);
        this.lock(context);
        lockProcess = true;

        pendingObject = this.createPendingRTS(context);

        this.notifyOwners(context, notificationDetailsMap, successSubject,
            successMessage);
      }

      return pendingObject;
    } catch (Exception ex) {
      ex.printStackTrace();

      try {
        this.notifyOwners(context, notificationDetailsMap,
            failureSubject, failureMessage + "\n" + ex.getMessage());
      } catch (FrameworkException fe) {
        throw fe;
      }

      throw new FrameworkException(ex);
    } finally {
      if (lockProcess) {
        try {
          this.unlock(context);
        } catch (Exception e) {
          throw new FrameworkException(e);
        }
      }
    }
  }

  /**
   * Uses the same lock, notify and unlock sequence as the clone, but promotes this object and
   * returns nothing.
   */
  public void promoteWithNotification(Context context)
      throws FrameworkException {
    String failureMessage = "";
    String failureSubject = "";
    Map notificationDetailsMap = new HashMap();
    boolean lockProcess = false;

    try {
      //Check for Eligibility
      notificationDetailsMap = this
          .getNotificationDetails(context, EVENT_PROMOTE);

      String locked = (String)notificationDetailsMap.get("locked");
      failureMessage = (String)notificationDetailsMap.get(FAILURE_MESSAGE);
      failureSubject = (String)notificationDetailsMap.get(FAILURE_SUBJECT);

      if ("true".equalsIgnoreCase(locked)) {
        String lockMessage = (String)notificationDetailsMap.get(LOCK_MESSAGE);
        String lockSubject = (String)notificationDetailsMap.get(LOCK_SUBJECT);

        this.notifyOwners(context, notificationDetailsMap, lockSubject,
            lockMessage);
      } else {
        String successMessage = (String)notificationDetailsMap
            .get(SUCCESS_MESSAGE);
        String successSubject = (String)notificationDetailsMap
            .get(SUCCESS_SUBJECT);
        this.lock(context);
        lockProcess = true;

        this.promote(context);

        this.notifyOwners(context, notificationDetailsMap, successSubject,
            successMessage);
      }
    } catch (Exception ex) {
      ex.printStackTrace();

      try {
        this.notifyOwners(context, notificationDetailsMap,
            failureSubject, failureMessage + "\n" + ex.getMessage());
      } catch (FrameworkException fe) {
        throw fe;
      }

      throw new FrameworkException(ex);
    } finally {
      if (lockProcess) {
        try {
          this.unlock(context);
        } catch (Exception e) {
          throw new FrameworkException(e);
        }
      }
    }
  }

  /**
   * Returns the object's notify selects plus "locked", along with six localized texts for the
   * event. These are stored under the current values of SUCCESS_SUBJECT, SUCCESS_MESSAGE,
   * FAILURE_SUBJECT, FAILURE_MESSAGE, LOCK_SUBJECT and LOCK_MESSAGE.
   */
  public Map getNotificationDetails(Context context, String eventName)
      throws FrameworkException {
    try {
      Map notificationDetailsMap = new HashMap();
      // Get bean Info
      StringList selectList = new StringList(10);
      selectList.addAll((matrix.util.List) getNotifySelects());
      selectList.add("locked");
      notificationDetailsMap = this.getInfo(context, selectList);

      String locked = (String)notificationDetailsMap.get("locked");
      String objectId = (String)notificationDetailsMap.get("id");
      // The company is found from the object's primary key, and its name is passed to every
      // message lookup below.
      String companyName = Company
          .getCompanyForKey(context,
              (String)notificationDetailsMap.get(SELECT_PRIMARY_KEY))
          .getName();

      String failureKey = "";
      String failureSubjectKey = "";
      String lockedKey = "";
      String lockedSubjectKey = "";
      String successKey = "";
      String succeessSubject = "";
      String failureMessage = "";
      String failureSubject = "";
      String successMessage = "";
      String successSubject = "";
      String lockMessage = "";
      String lockSubject = "";

      Locale locale = MessageUtil.getLocale(context);

      // Event names are compared case-insensitively, and each event has its own set of six
      // resource keys.
      if (EVENT_REVISE.equalsIgnoreCase(eventName)) {
        failureSubjectKey = "emxSourcing.Revise_Failure_Subject";
        failureKey = "emxSourcing.Revise_Failure_Message";
        lockedSubjectKey = "emxSourcing.Revise_Lock_Subject";
        lockedKey = "emxSourcing.Revise_Lock_Message";
        succeessSubject = "emxSourcing.Revise_Sucess_Subject";
        successKey = "emxSourcing.Revise_Sucess_Message";
      } else if (EVENT_PROMOTE.equalsIgnoreCase(eventName)) {
        failureSubjectKey = "emxSourcing.Promote_Failure_Subject";
        failureKey = "emxSourcing.Promote_Failure_Message";
        lockedSubjectKey = "emxSourcing.Promote_Lock_Subject";
        lockedKey = "emxSourcing.Promote_Lock_Message";
        succeessSubject = "emxSourcing.Promote_Sucess_Subject";
        successKey = "emxSourcing.Promote_Sucess_Message";
      } else if (EVENT_CREATE_PENDING.equalsIgnoreCase(eventName)) {
        failureSubjectKey = "emxSourcing.Create_Pending_Failure_Subject";
        failureKey = "emxSourcing.Create_Pending_Failure_Message";
        lockedSubjectKey = "emxSourcing.Create_Pending_Lock_Subject";
        lockedKey = "emxSourcing.Create_Pending_Lock_Message";
        succeessSubject = "emxSourcing.Create_Pending_Sucess_Subject";
        successKey = "emxSourcing.Create_Pending_Sucess_Message";
      } else if (EVENT_APPLY_PENDING.equalsIgnoreCase(eventName)) {
        failureSubjectKey = "emxSourcing.Apply_Pending_Failure_Subject";
        failureKey = "emxSourcing.Apply_Pending_Failure_Message";
        lockedSubjectKey = "emxSourcing.Apply_Pending_Lock_Subject";
        lockedKey = "emxSourcing.Apply_Pending_Lock_Message";
        succeessSubject = "emxSourcing.Apply_Pending_Sucess_Subject";
        successKey = "emxSourcing.Apply_Pending_Sucess_Message";
      } else if (EVENT_CLONE.equalsIgnoreCase(eventName)) {
        failureSubjectKey = "emxSourcing.Clone_Failure_Subject";
        failureKey = "emxSourcing.Clone_Failure_Message";
        lockedSubjectKey = "emxSourcing.Clone_Lock_Subject";
        lockedKey = "emxSourcing.Clone_Lock_Message";
        succeessSubject = "emxSourcing.Clone_Sucess_Subject";
        successKey = "emxSourcing.Clone_Sucess_Message";
      } else if (EVENT_REVISE_RTSS.equalsIgnoreCase(eventName)) {
        failureSubjectKey = "emxSourcing.Revise_RTSs_Failure_Subject";
        failureKey = "emxSourcing.Revise_RTSs_Failure_Message";
        lockedSubjectKey = "emxSourcing.Revise_RTSs_Lock_Subject";
        lockedKey = "emxSourcing.Revise_RTSs_Lock_Message";
        succeessSubject = "emxSourcing.Revise_RTSs_Sucess_Subject";
        successKey = "emxSourcing.Revise_RTSs_Sucess_Message";
      } else if (EVENT_SEND_RTSS.equalsIgnoreCase(eventName)) {
        failureSubjectKey = "emxSourcing.Send_RTSs_Failure_Subject";
        failureKey = "emxSourcing.Send_RTSs_Failure_Message";
        lockedSubjectKey = "emxSourcing.Send_RTSs_Lock_Subject";
        lockedKey = "emxSourcing.Send_RTSs_Lock_Message";
        succeessSubject = "emxSourcing.Send_RTSs_Sucess_Subject";
        successKey = "emxSourcing.Send_RTSs_Sucess_Message";
      } else {
        // For an event name that is not listed, the map holds only the selected object data.
        // Callers then read null for every subject and message.
        return notificationDetailsMap;
      }

      // All texts come from emxSourcingStringResource in the context locale, resolved against this
      // object's id and the company name.
      failureMessage = MessageUtil.getMessage(context, objectId, failureKey,
          null, companyName, locale, "emxSourcingStringResource");
      failureSubject = MessageUtil.getMessage(context, objectId,
          failureSubjectKey, null, companyName, locale,
          "emxSourcingStringResource");
      lockMessage = MessageUtil.getMessage(context, objectId, lockedKey, null,
          companyName, locale, "emxSourcingStringResource");
      lockSubject = MessageUtil.getMessage(context, objectId, lockedSubjectKey,
          null, companyName, locale, "emxSourcingStringResource");
      successMessage = MessageUtil.getMessage(context, objectId, successKey,
          null, companyName, locale, "emxSourcingStringResource");
      successSubject = MessageUtil.getMessage(context, objectId,
          succeessSubject, null, companyName, locale,
          "emxSourcingStringResource");

      notificationDetailsMap.put(SUCCESS_SUBJECT, successSubject);
      notificationDetailsMap.put(SUCCESS_MESSAGE, successMessage);
      notificationDetailsMap.put(FAILURE_SUBJECT, failureSubject);
      notificationDetailsMap.put(FAILURE_MESSAGE, failureMessage);
      notificationDetailsMap.put(LOCK_SUBJECT, lockSubject);
      notificationDetailsMap.put(LOCK_MESSAGE, lockMessage);

      return notificationDetailsMap;
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new FrameworkException(ex);
    }
  }

  /**
   * Revises to the given revision in the given vault without notifying anyone. A lock raises an
   * exception carrying the lock message, which the catch block below wraps a second time.
   */
  public RequestToSupplier reviseWithNotification(Context context, String newRevision,
      String vault) throws FrameworkException {
    String failureMessage = "";
    String failureSubject = "";
    String successMessage = "";
    String successSubject = "";
    String lockMessage = "";
    String lockSubject = "";
    Map notificationDetailsMap = new HashMap();
    boolean lockProcess = false;

    try {
      RequestToSupplier reviseObject = (RequestToSupplier)DomainObject.newInstance(context, TYPE_REQUEST_TO_SUPPLIER, "Sourcing");
      //Check for Eligibility
      notificationDetailsMap = this
          .getNotificationDetails(context, EVENT_REVISE);

      String locked = (String)notificationDetailsMap.get("locked");
      failureMessage = (String)notificationDetailsMap.get(FAILURE_MESSAGE);
      failureSubject = (String)notificationDetailsMap.get(FAILURE_SUBJECT);

      if ("true".equalsIgnoreCase(locked)) {
        lockMessage = (String)notificationDetailsMap.get(LOCK_MESSAGE);
        lockSubject = (String)notificationDetailsMap.get(LOCK_SUBJECT);
        throw new FrameworkException(lockMessage);
      } else {
        successMessage = (String)notificationDetailsMap
            .get(SUCCESS_MESSAGE);
        successSubject = (String)notificationDetailsMap
            .get(SUCCESS_SUBJECT);

        this.lock(context);
        lockProcess = true;

        BusinessObject lastObject = this.revise(context, newRevision, vault);
        // The revised BusinessObject is wrapped so callers receive a RequestToSupplier.
        reviseObject = new RequestToSupplier(lastObject);
      }

      return reviseObject;
    } catch (Exception ex) {
      ex.printStackTrace();

      throw new FrameworkException(ex);
    } finally {
      if (lockProcess) {
        try {
          this.unlock(context);
        } catch (Exception e) {
          throw new FrameworkException(e);
        }
      }
    }
  }

  /**
   * Revises every listed object inside one transaction and returns a map from each old object id
   * to the id of its new revision. The owners of the parent object at RTSID get one notification
   * covering the whole batch.
   */
  public static Map reviseRTSsWithNotification(Context context, List RTSsIDsList, String RTSID)
      throws FrameworkException {
    String failureMessage = "";
    String failureSubject = "";
    Map notificationDetailsMap = new HashMap();
    boolean lockProcess = false;

    String strNewRevision = "";
    Map newRevisionMap = new HashMap(RTSsIDsList.size());
    context.getUser();

    RequestToSupplier RTSInstance = (RequestToSupplier)DomainObject.newInstance(context, TYPE_REQUEST_TO_SUPPLIER, "Sourcing");
    RequestToSupplier parentRTSInstance = (RequestToSupplier)DomainObject.newInstance(context, TYPE_REQUEST_TO_SUPPLIER, "Sourcing");
    parentRTSInstance.setId(RTSID);
    try {
      ContextUtil.startTransaction(context, true);
      //Check for Eligibility
      notificationDetailsMap = parentRTSInstance.getNotificationDetails(context, EVENT_REVISE_RTSS);

      String locked = (String)notificationDetailsMap.get("locked");
      failureMessage = (String)notificationDetailsMap.get(FAILURE_MESSAGE);
      failureSubject = (String)notificationDetailsMap.get(FAILURE_SUBJECT);

      for(String RTSId :(List<String>) RTSsIDsList){

        // A single instance is reused for every id, so it is reset with setId and reopened on each
        // pass.
        RTSInstance.setId(RTSId);
        RTSInstance.openObject(context);
        // The access mask is the "revise" entry of AccessUtil._accessBits, parsed as an int and
        // narrowed to short. A missing revise right stops the batch with a message that names the
        // object and the user.
        boolean bRevise = RTSInstance.checkAccess(context, (short) Integer.parseInt((String) AccessUtil._accessBits.get("revise")));
        RTSInstance.getInfo(context,SELECT_PRIMARY_KEY);
        if (!bRevise)
        {
          throw new FrameworkException(
              StringResource.format(EnoviaResourceBundle.getFrameworkStringResourceProperty(context,
                          "emxFramework.Beans.RequestToSupplier.NoReviseAccess",
                          context.getLocale()), "type",
                          RTSInstance.getTypeName(), "name", RTSInstance.getName(),
                          "revision", RTSInstance.getRevision(), "user", context.getUser(),
                          "description", RTSInstance.getDescription()));

        }
        // The next revision is the current one read as an integer plus one, so "3" becomes "4". A
        // non-numeric revision throws NumberFormatException, which aborts the transaction for the
        // entire list.
        strNewRevision = String.valueOf(Integer.parseInt(RTSInstance.getRevision(context)) + 1);
        DebugUtil.debug("New Rev is: ", strNewRevision);
        // Each object is locked and unlocked inside the three-argument revise. If any of them is
        // already locked, that call throws, and every revision made earlier in this loop is rolled
        // back.
        BusinessObject nextObj = ((RequestToSupplier)(RTSInstance)).reviseWithNotification(context, strNewRevision, RTSInstance.getVault());
        newRevisionMap.put(RTSInstance.getId(), nextObj.getObjectId());
        RTSInstance.closeObject(context, true);
      }
      String successMessage = (String)notificationDetailsMap
          .get(SUCCESS_MESSAGE);
      String successSubject = (String)notificationDetailsMap
          .get(SUCCESS_SUBJECT);
      // The success notice is sent before the commit. If notifying fails, the catch block aborts
      // the transaction even though every revision succeeded.
      parentRTSInstance.notifyOwners(context, notificationDetailsMap, successSubject, successMessage);

      ContextUtil.commitTransaction(context);

      return newRevisionMap;
    } catch (Exception ex) {
      // The notice below is sent only after the rollback, so it is not undone together with the
      // revisions.
      ContextUtil.abortTransaction(context);
      ex.printStackTrace();
      try {
        parentRTSInstance.notifyOwners(context, notificationDetailsMap,
            failureSubject, failureMessage + "\n" + ex.getMessage());
      } catch (FrameworkException fe) {
        throw fe;
      }

      throw new FrameworkException(ex);
    }
  }

  /**
   * Moves every listed object to the Sent state inside one transaction, after checking promote
   * access on each one. The owners of the parent object are notified once, on success or on
   * failure.
   */
  public static void sendRTSsWithNotification(Context context, List RTSsIDsList, String RTSID)
      throws FrameworkException {
    RequestToSupplier RTSInstance = (RequestToSupplier)DomainObject.newInstance(context, TYPE_REQUEST_TO_SUPPLIER, "Sourcing");
    String failureMessage = "";
    String failureSubject = "";
    Map notificationDetailsMap = new HashMap();
    boolean lockProcess = false;

    RequestToSupplier parentRTSInstance = (RequestToSupplier)DomainObject.newInstance(context, TYPE_REQUEST_TO_SUPPLIER, "Sourcing");
    parentRTSInstance.setId(RTSID);
    try {
      ContextUtil.startTransaction(context, true);
      //Check for Eligibility
      notificationDetailsMap = parentRTSInstance
          .getNotificationDetails(context, EVENT_SEND_RTSS);

      String locked = (String)notificationDetailsMap.get("locked");
      failureMessage = (String)notificationDetailsMap.get(FAILURE_MESSAGE);
      failureSubject = (String)notificationDetailsMap.get(FAILURE_SUBJECT);

      for(String RTSId :(List<String>) RTSsIDsList){

        RTSInstance.setId(RTSId);
        boolean bPromote = RTSInstance.openObject(context);
        // The required access mask is the "promote" entry of AccessUtil._accessBits, parsed as an
        // int and narrowed to short.
        boolean bRevise = RTSInstance.checkAccess(context, (short) Integer.parseInt((String) AccessUtil._accessBits.get("promote")));
        RTSInstance.getInfo(context, SELECT_PRIMARY_KEY);

        if (!bRevise) {
          throw new FrameworkException(StringResource.format(EnoviaResourceBundle.getFrameworkStringResourceProperty(context,
              "emxFramework.Beans.RequestToSupplier.NoPromoteAccess",
              context.getLocale()), "type", RTSInstance.getTypeName(), "name",
              RTSInstance.getName(), "revision",
              RTSInstance.getRevision(), "user", context.getUser(), "description",
              RTSInstance.getDescription()));
        }
        // The object is closed with the flag returned by openObject before its state is changed.
        RTSInstance.closeObject(context, bPromote);

        //Promote to Sent State
        boolean promoted = RTSInstance.setState(context, STATE_REQUEST_TO_SUPPLIER_SENT) > 0;
        if (promoted) {
          DebugUtil.debug("Promoted to Sent state: ", RTSInstance.toString());
        } else {
          throw new FrameworkException(StringResource.format(EnoviaResourceBundle.getFrameworkStringResourceProperty(context,
              "emxFramework.Beans.RequestToSupplier.NotBeforeSentState",
              context.getLocale()), "rtsName", RTSInstance.getName()));

        }
      }
      String successMessage = (String)notificationDetailsMap
          .get(SUCCESS_MESSAGE);
      String successSubject = (String)notificationDetailsMap
          .get(SUCCESS_SUBJECT);
      parentRTSInstance.notifyOwners(context, notificationDetailsMap, successSubject, successMessage);

      ContextUtil.commitTransaction(context);

    } catch (Exception ex) {
      ContextUtil.abortTransaction(context);
      ex.printStackTrace();
      try {
        parentRTSInstance.notifyOwners(context, notificationDetailsMap,
            failureSubject, failureMessage + "\n" + ex.getMessage());
      } catch (FrameworkException fe) {
        throw fe;
      }

      throw new FrameworkException(ex);
    }
  }

  /**
   * The map parameter is only reassigned locally, so the caller's map is never filled. Returns
   * true when the object is not locked. Otherwise it notifies the owners with the lock texts and
   * returns false.
   */
  public boolean eventEligible(Context context, String eventName, Map notificationDetailsMap) throws FrameworkException {
    try {
      notificationDetailsMap = this.getNotificationDetails(context, eventName);

      String locked = (String)notificationDetailsMap.get("locked");

      if (!"true".equalsIgnoreCase(locked)) {
        return true;
      }

      String lockMessage = (String)notificationDetailsMap.get(LOCK_MESSAGE);
      String lockSubject = (String)notificationDetailsMap.get(LOCK_SUBJECT);

      this.notifyOwners(context, notificationDetailsMap, lockSubject, lockMessage);
      return false;
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new FrameworkException(ex);
    }
  }

  /**
   * Delegates to the expectedDuration method of the SourcingRFQ program, passing this object's id
   * and the round name, and returns its int result.
   */
  public int expectedDuration(Context context, String roundName)
      throws FrameworkException {
    try {
      return JPO
          .invoke(context, "SourcingRFQ", null, "expectedDuration",
              new String[] {this.getId(), roundName});
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new FrameworkException(ex);
    }
  }

  /**
   * Same export as exportLineItems, with null passed as the last argument.
   */
  public String ExportLineItems(Context context, StringList exportFormat, String sExportDelimiter, String languageStr) throws FrameworkException{
    return exportLineItems(context, exportFormat, sExportDelimiter, languageStr, null);
  }
}
