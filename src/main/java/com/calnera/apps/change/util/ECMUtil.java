/*
 * Holds change-management helpers that reach their target classes only by name, through
 * reflection. The CA lookups call methods through FrameworkUtil.invokeMethodInClass and read the
 * result from its "retObjFromMethod" entry; a ClassNotFoundException yields null or an empty list
 * rather than an error. getAllConnectedCA merges proposed and realized lists, and
 * isCAConnectedToObject builds on it to find any change object that is not cancelled. The
 * change-control methods create an ECMDocumentUtil instance by name and invoke one method inside a
 * transaction they start, committing on success and aborting and rethrowing on any failure.
 */
package com.calnera.apps.change.util;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * @About
 *        Util class with commonly used methods of the ECM Module.
 *
 */
public class ECMUtil {

    /**
     * Selects which lookup getConnectedCA and getRequestedChange make: proposed or realized change
     * objects.
     */
    public enum ChangeType {
        PROPOSED, REALIZED;
    }

    public static final String STR_FOR_RELEASE = "For Release";
    public static final String STR_FOR_OBSOLESCENCE = "For Obsolescence";
    public static final String STR_FOR_REVISE = "For Revise";

    public static final String STR_CHANGECONTROL_FLAG_NONE = "NONE";

    private static final String STR_METHODNAME_getChangeObjectsInProposed = "getChangeObjectsInProposed";
    private static final String STR_METHODNAME_getChangeObjectsInRealized = "getChangeObjectsInRealized";
    /**
     * Resolved at run time by FrameworkUtil; the two method-name constants above are invoked on
     * this class.
     */
    private static final String STR_BINARYCLASSNAME_ChangeUtil = "com.lanvebex.enovia.enterprisechangemgt.util.ChangeUtil";
    private static final String STR_METHODNAME_getRequestedChangeFromChangeAction = "getRequestedChangeFromChangeAction";
    private static final String STR_METHODNAME_getReaquestedChangeForRealizedFromChangeAction = "getReaquestedChangeForRealizedFromChangeAction";
    private static final String STR_BINARYCLASSNAME_ChangeAction = "com.lanvebex.enovia.enterprisechangemgt.common.ChangeAction";

    private static final String STR_METHODNAME_getChangeControlFromPidList = "getChangeControlFromPidList";
    private static final String STR_METHODNAME_setChangeControlFromPidList = "setChangeControlFromPidList";
    private static final String STR_BINARYCLASSNAME_ChangeActionFactory = "com.lanvebex.enovia.changeaction.factory.ChangeActionFactory";
    private static final String STR_METHODNAME_CreateChangeActionFactory = "CreateChangeActionFactory";

    private static final String STR_BINARYINTERFACENAME_IChangeActionServices = "com.lanvebex.enovia.changeaction.interfaces.IChangeActionServices";
    /**
     * Returns the change objects of one object for one change type, each as a map keyed by the
     * selects built below. It returns null when objectId is null or empty, when the class is
     * missing, or when the returned map has no entry for objectId. The unchecked annotation covers
     * the casts of the reflective result.
     */
    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> getConnectedCA(Context context, String objectId, ChangeType changeType) throws Exception {
        List<Map<String, String>> changeObjectsList = null;
        if (UIUtil.isNotNullAndNotEmpty(objectId)) {
            StringList objectSelects = new StringList(DomainConstants.SELECT_ID);
            objectSelects.add(DomainConstants.SELECT_TYPE);
            objectSelects.add(DomainConstants.SELECT_NAME);
            objectSelects.add(DomainConstants.SELECT_DESCRIPTION);
            objectSelects.add(DomainObject.SELECT_CURRENT);
            objectSelects.add(DomainObject.SELECT_OWNER);

            // The argument order must match the target method: context, the select list, an array
            // of ids, then the integer 1. Only one id is passed, so the result map is then looked
            // up by that same id.
            Object[] oArgs = new Object[] { context, objectSelects, new String[] { objectId }, 1 };
            try {
                if (ChangeType.PROPOSED.equals(changeType)) {
                    Map<String, List<Map<String, String>>> proposedChangeObjects = (Map<String, List<Map<String, String>>>) FrameworkUtil
                            .invokeMethodInClass(STR_BINARYCLASSNAME_ChangeUtil, new Object[] {}, STR_METHODNAME_getChangeObjectsInProposed, oArgs)
                            .get("retObjFromMethod");
                    changeObjectsList = proposedChangeObjects.get(objectId);
                } else if (ChangeType.REALIZED.equals(changeType)) {
                    Map<String, List<Map<String, String>>> realizedChangeObjects = (Map<String, List<Map<String, String>>>) FrameworkUtil
                            .invokeMethodInClass(STR_BINARYCLASSNAME_ChangeUtil, new Object[] {}, STR_METHODNAME_getChangeObjectsInRealized, oArgs)
                            .get("retObjFromMethod");
                    changeObjectsList = realizedChangeObjects.get(objectId);
                }
            } catch (ClassNotFoundException e) {
                // change management classes not available: no change objects
            }
        }
        return changeObjectsList;
    }

    /**
     * Always returns a non-null list, which is empty when objectId is null or empty or when
     * neither flag is set. Proposed entries come first, then realized ones; nothing removes
     * duplicates between the two lists.
     */
    public static List<Map<String, String>> getAllConnectedCA(Context matrixContext, String objectId, boolean isProposed, boolean isRealized)
            throws Exception {
        List<Map<String, String>> completeChageObjectsList = new ArrayList<Map<String, String>>();
        if (UIUtil.isNotNullAndNotEmpty(objectId)) {

            if (isProposed) {
                List<Map<String, String>> proposedConnectedCAs = getConnectedCA(matrixContext, objectId, ChangeType.PROPOSED);
                if (proposedConnectedCAs != null) {
                    completeChageObjectsList.addAll(proposedConnectedCAs);
                }
            }

            if (isRealized) {
                List<Map<String, String>> realizedConnectedCAs = getConnectedCA(matrixContext, objectId, ChangeType.REALIZED);
                if (realizedConnectedCAs != null) {
                    completeChageObjectsList.addAll(realizedConnectedCAs);
                }
            }
        }

        return completeChageObjectsList;
    }

    /**
     * Returns the requested-change value for the pair of object and CA ids, chosen by changeType.
     * It returns null when either id is null or empty or when the class cannot be found. Other
     * exceptions from the reflective call propagate to the caller.
     */
    public static String getRequestedChange(Context context, String objectId, String caId, ChangeType changeType) throws Exception {
        String strRequestedChange = null;
        try {
            if (UIUtil.isNotNullAndNotEmpty(objectId) && UIUtil.isNotNullAndNotEmpty(caId)) {
                Object[] oArgs = new Object[] { context, objectId, caId };
                if (ChangeType.PROPOSED.equals(changeType)) {
                    strRequestedChange = (String) FrameworkUtil
                            .invokeMethodInClass(STR_BINARYCLASSNAME_ChangeAction, new Object[] {}, STR_METHODNAME_getRequestedChangeFromChangeAction, oArgs)
                            .get("retObjFromMethod");
                } else if (ChangeType.REALIZED.equals(changeType)) {
                    strRequestedChange = (String) FrameworkUtil
                            .invokeMethodInClass(STR_BINARYCLASSNAME_ChangeAction, new Object[] {},
                                    STR_METHODNAME_getReaquestedChangeForRealizedFromChangeAction, oArgs)
                            .get("retObjFromMethod");
                }
            }
        } catch (ClassNotFoundException e) {
            // change management classes not available: no requested change
        }
        return strRequestedChange;

    }

    /**
     * Returns true when at least one proposed or realized change object is in a state other than
     * the cancelled one. The loop keeps running after a match, but it never resets the flag to
     * false.
     */
    public static boolean isCAConnectedToObject(Context context, String objectId) throws Exception {
        boolean isCAConnected = false;
        // The cancelled state name is resolved before objectId is checked, so these schema lookups
        // run even when the method then throws.
        String strCancelledState = PropertyUtil.getSchemaProperty(context, DomainConstants.SELECT_POLICY, PropertyUtil
                .getSchemaProperty(context, "policy_Cancelled"), "state_Cancelled");
        if (UIUtil.isNullOrEmpty(objectId)) {
            throw new Exception("Document Can not be null or empty");
        }

        List<Map<String, String>> connectedECRList = getAllConnectedCA(context, objectId, true, true);
        for (Map<String, String> curECR : connectedECRList) {
            // Each map must carry the current-state entry, or toString throws
            // NullPointerException. The comparison with the cancelled state is case-sensitive.
            if (!strCancelledState.equals(curECR.get(DomainObject.SELECT_CURRENT).toString())) {
                isCAConnected = true;
            }
        }

        return isCAConnected;
    }

    /**
     * check the given object is change control enabled
     * 
     * @param context
     *        Matrix Context
     * @param objectId
     *        object id
     * @return boolean representing change control
     * @throws Exception
     */
    public static boolean isChangeControlEnabled(Context context, String objectId) throws Exception {
        // A null or empty objectId gives false. Inside the try, any failure gives false as well,
        // whether the class is missing, the method is absent, or the invoked method throws.
        boolean isChangeControl = false;
        if (UIUtil.isNotNullAndNotEmpty(objectId)) {
            try {
                Class<?> documentUClas = Class.forName("com.lanvebex.enovia.document.ECMDocumentUtil");
                // newInstance needs a public no-argument constructor. The target method is then
                // invoked on this fresh instance.
                Object documentUtilObject = documentUClas.newInstance();
                Method method = documentUClas.getMethod("isChangeControlEnabled", new Class[] { Context.class, String.class });
                isChangeControl = (Boolean) method.invoke(documentUtilObject, new Object[] { context, objectId });
            } catch (Exception e) {
                isChangeControl = false;
            }
        }
        return isChangeControl;
    }

    /**
     * To enable change control of an object
     * 
     * @param context
     *        MatrixContext
     * @param objectId
     *        object Id
     * @return void
     * @throws Exception
     */
    public static void enableChangeControl(Context context, String objectId) throws Exception {
        if (UIUtil.isNotNullAndNotEmpty(objectId)) {
            try {
                // The transaction wraps the whole reflective call, so a failure anywhere inside it
                // rolls back whatever the invoked method wrote.
                ContextUtil.startTransaction(context, true);
                Class<?> documentUClas = Class.forName("com.lanvebex.enovia.document.ECMDocumentUtil");
                Object documentUtilObject = documentUClas.newInstance();
                Method method = documentUClas.getMethod("enableChangeControl", new Class[] { Context.class, String.class });
                method.invoke(documentUtilObject, new Object[] { context, objectId });
                ContextUtil.commitTransaction(context);
            } catch (Exception e) {
                ContextUtil.abortTransaction(context);
                // Only the message is kept; the original exception type and stack trace are
                // replaced by a plain Exception.
                throw new Exception(e.getLocalizedMessage());
            }
        }

    }

    /**
     * Applies the change log to the given object through ECMDocumentUtil
     * 
     * @param context
     * @param objectId
     * @param isTransactionRequired
     * @param propPolicy
     * @param propCurrentLifecuclePolicy
     * @param strChangeControlRelationshipId
     * @throws Exception
     */
    public static void applyChangeLog(Context context, String objectId, boolean isTransactionRequired, String propPolicy,
            String propCurrentLifecuclePolicy, String strChangeControlRelationshipId)

            throws Exception {
        // Does nothing for a null or empty objectId. isTransactionRequired is only forwarded, and
        // this method starts its own transaction whatever its value.
        if (UIUtil.isNotNullAndNotEmpty(objectId)) {
            try {

                ContextUtil.startTransaction(context, true);
                Class<?> documentUClas = Class.forName("com.lanvebex.enovia.document.ECMDocumentUtil");
                Object documentUtilObject = documentUClas.newInstance();
                // The order and types here must match the Class array below, including the
                // primitive boolean. Otherwise getMethod throws NoSuchMethodException, which is
                // rethrown after the abort.
                Object[] parameterValues = { context, objectId, isTransactionRequired, propPolicy, propCurrentLifecuclePolicy,
                        strChangeControlRelationshipId };
                Method method = documentUClas.getMethod("applyChangeLog",
                        new Class[] { Context.class, String.class, boolean.class, String.class, String.class, String.class });
                method.invoke(documentUtilObject, parameterValues);
                ContextUtil.commitTransaction(context);
            } catch (Exception e) {
                ContextUtil.abortTransaction(context);
                throw new Exception(e.getLocalizedMessage());
            }
        }
    }

    /**
     * Used to set change-on transaction for the given object
     * 
     * @param context
     * @param objectId
     * @throws Exception
     */
    public static void setChangeOnTransaction(Context context, String objectId) throws Exception {
        // Follows the same pattern as enableChangeControl: start a transaction, invoke by name,
        // then commit, or abort and rethrow with only the message.
        if (UIUtil.isNotNullAndNotEmpty(objectId)) {
            try {
                ContextUtil.startTransaction(context, true);
                Class<?> documentUClas = Class.forName("com.lanvebex.enovia.document.ECMDocumentUtil");
                Object documentUtilObject = documentUClas.newInstance();
                Method method = documentUClas.getMethod("setChangeOnTransaction", new Class[] { Context.class, String.class });
                method.invoke(documentUtilObject, new Object[] { context, objectId });
                ContextUtil.commitTransaction(context);
            } catch (Exception e) {
                ContextUtil.abortTransaction(context);
                throw new Exception(e.getLocalizedMessage());
            }
        }
    }

    /**
     * Used to unset change-on transaction
     * 
     * @param context
     * @throws Exception
     */
    public static void unsetChangeOnTransaction(Context context) throws Exception {
        // Unlike the other change-control helpers, this one makes no id check. The call is always
        // made, with only the context passed.
        try {
            ContextUtil.startTransaction(context, true);
            Class<?> documentUClas = Class.forName("com.lanvebex.enovia.document.ECMDocumentUtil");
            Object documentUtilObject = documentUClas.newInstance();
            Method method = documentUClas.getMethod("unsetChangeOnTransaction", new Class[] { Context.class });
            method.invoke(documentUtilObject, new Object[] { context });
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new Exception(e.getLocalizedMessage());
        }
    }
}
