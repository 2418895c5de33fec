package com.calnera.apps.app.material.trim;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.ObjectHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.material.MaterialHelper;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.io.ByteArrayInputStream;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * Helper class for the program for Trim.
 *
 */
public final class TrimHelper {

    /**
     * Prevents instance.
     */
    private TrimHelper() {
    }

    /**
     * Gets the list of the CostType which are not expired for the specified trim size <code>objectId</code>. If <code>objectId</code> is not a valid
     * Trim Size, it returns empty list.
     *
     * @param context
     *            the context of the request
     * @param objectId
     *            the id of a specific trim size object
     * @param objectWhere
     *            the where clause to query the objects
     * @param relationshipWhere
     *            the where clause to query the relationships
     * @param objectSelectables
     *            the selectables for the objects to be queried
     * @param relationshipSelectables
     *            the selectables for the relationships to be queried
     * @return the list of the available CostType for the Trim Size
     * @throws Exception
     *             if fails
     */
    public static MapList getSelectedTrimAvailableCostTypeList(Context context, String objectId, String objectWhere, String relationshipWhere, StringList objectSelectables,
            StringList relationshipSelectables) throws Exception {
        // Follows the Trim Size Cost relationship outward from objectId, one level only, with the
        // caller's where clauses and selectables passed through.
        MapList costTypeList = DomainObject.newInstance(context, objectId).getRelatedObjects(context, TrimConstants.REL_TRIM_SIZE_COST,
                PropertyUtil.getSchemaProperty(context, "type_TrimSize"), false, true, 1, objectSelectables, relationshipSelectables, objectWhere, relationshipWhere, null, null, null);

        Date currentDate = UtilHelper.getCurrentDate();
        MapList availableCostTypeList = new MapList();

        // A row is kept only if its relationship has no expiration date, or one that parses and is
        // not before the current date. Rows without a connection id are dropped.
        for (Object costType : costTypeList) {
            Map costTypeMap = (Map) costType;
            String relID = (String) costTypeMap.get("id[connection]");
            if (relID != null && relID.length() > 0) {
                // Each kept row reopens its relationship to read the expiration date, so this
                // costs one extra read per row.
                DomainRelationship relationship = DomainRelationship.newInstance(context, relID);
                String expirationDateString = relationship.getAttributeValue(context, PropertyUtil.getSchemaProperty(context, "attribute_ExpirationDate"));
                if (expirationDateString != null && expirationDateString.length() > 0) {
                    Date expirationDate = UtilHelper.getDate(expirationDateString);
                    // The comparison uses compareTo >= 0, so an expiration equal to the current
                    // date still counts as available. A date that getDate cannot turn into a value
                    // leaves the row out.
                    if (expirationDate != null && expirationDate.compareTo(currentDate) >= 0) {
                        availableCostTypeList.add(costType);
                    }
                } else {
                    // A blank expiration date means the cost type never expires.
                    availableCostTypeList.add(costType);
                }
            }
        }
        return availableCostTypeList;
    }

    /**
     * Returns a Vector as MapList containing sample usage for given trim samples for Output column.
     * 
     * @param context
     *            the context of the request
     * @param objectIds
     *            an array of sample size objects
     * @return the Vector which contains the sample usage,
     * @throws Exception
     *             if fails
     */
    public static Vector<String> getSampleMaterialRequestIcon(Context context, String[] objectIds) throws Exception {
        // The icon lookup goes over the Material Yardage Requested relationship and is limited to
        // the Trim type.
        Vector sampleUsages = MaterialHelper.getIconToShowHasExistedObject(context, objectIds, TrimConstants.REL_MATERIAL_YARDAGE_REQUESTED, false, TrimConstants.TYPE_TRIM);
        return sampleUsages;
    }

    /**
     * @param context
     *            the context of the request
     * @param trimId
     *            the id of the trim object
     * @return return true if the trimId Is allow to Size Connected;
     * @throws Exception
     *             if fails
     */
    public static boolean isTrimAllowedToConnectSize(Context context, String trimId) throws Exception {
        // Objects that are not a kind of Trim are refused before any type check, so subtypes of
        // Trim pass on to the type check.
        DomainObject trim = DomainObject.newInstance(context, trimId);
        if (!trim.isKindOf(context, TrimConstants.TYPE_TRIM)) {
            return false;
        }

        // The actual type name is passed here, not its symbolic name, as
        // isTrimTypeAllowedToConnectSize expects.
        return isTrimTypeAllowedToConnectSize(context, trim.getInfo(context, DomainObject.SELECT_TYPE));

    }

    /**
     * To add different logic between Trim and Finish Task, current should OK for all subtype of trim.
     *
     * @param context
     *            the context of the request
     * @param trimType
     *            the Type Name ( Not the Type Symbolic Name) of a Trim
     * @return always true
     * @throws Exception
     *             if fails
     */
    public static boolean isTrimTypeAllowedToConnectSize(Context context, String trimType) throws Exception {
        return true;
    }

    /**
     * Reads the eligible trim types from the TrimDefinitions page and resolves their schema names.
     */
    private static void populateTrimList(Context context) throws Exception {
        try {
            // The page content is read in dump form and parsed as a properties file.
            String trimDefinitionContent = MqlUtil.mqlCommand(context, "print page \"$1\" select $2 dump", true, "TrimDefinitions", "content");
            byte[] content = trimDefinitionContent.getBytes("UTF-8");
            ByteArrayInputStream inputStream = new ByteArrayInputStream(content);

            Properties properties = null;
            properties = new Properties();
            properties.load(inputStream);
            String propertyName = "type_TrimSize.EligibleTrims";
            String trimListString = properties.getProperty(propertyName);
            synchronized (TrimHelper.class) {
                StringList trimTypeList = null;
                // A missing or blank EligibleTrims entry becomes a single-element list holding
                // "none".
                if (trimListString == null || "".equals(trimListString)) {
                    trimTypeList = new StringList("none");
                } else {
                    trimTypeList = FrameworkUtil.split(trimListString, ",");
                    StringList trimTypeSymbolicNameList = new StringList(trimTypeList.size());
                    for (StringItr i = new StringItr(trimTypeList); i.next();) {
                        // Each listed entry is resolved through the schema properties, in the
                        // order it appears in the list.
                        trimTypeSymbolicNameList.addElement(PropertyUtil.getSchemaProperty(context, i.obj()));
                    }
                }
            }
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Check the given copied Trim and connect it to a new empty Trim Size.
     *
     * @param context
     *            The context for the transaction.
     * @param args
     *            holds the type, name, revision and vault of the Trim at indexes 1 to 4.
     * @return 0 if connected successfully.
     * @throws Exception
     *             if fails
     */
    public static int connectCopyedTrimToEmptySize(Context context, String[] args) throws Exception {
        // args[0] is not read here, so args must hold at least five elements.
        String trimType = args[1];
        String trimName = args[2];
        String revision = args[3];
        String vault = args[4];

        BusinessObject trimBusinessObject = new BusinessObject(trimType, trimName, revision, vault);
        String id = trimBusinessObject.getObjectId(context);

        DomainObject trimObject = DomainObject.newInstance(context, id);
        // Anything that is not a kind of Trim returns 0, so the calling event still goes ahead.
        if (!(trimObject.isKindOf(context, TrimConstants.TYPE_TRIM))) {
            // The trim live cycle just support type Trim so not need to return error message;
            return 0;
        }

        boolean allowCloneFinish = !(isTrimAllowedToConnectSize(context, id));

        try {
            if (allowCloneFinish) {
                ContextUtil.startTransaction(context, true);

                // The size object is created first because both connections below need it as their
                // target. All three steps share one transaction.
                DomainObject trimSizeObject = ObjectHelper.create(context, "type_TrimSize", "policy_SizeObjects", "vault_eServiceAdministration");
                ConnectionHelper.connect(context, "relationship_SizeRecord", trimObject, trimSizeObject, null);
                ConnectionHelper.connect(context, "relationship_TrimSizeCost", trimObject, trimSizeObject, null);
                ContextUtil.commitTransaction(context);
            }
        } catch (Exception ex) {
            // Abort and log, then rethrow, so the caller still sees the failure.
            ContextUtil.abortTransaction(context);
            LogUtil.error(TrimConstants.PACKAGE_NAME, ex.toString(), ex);
            throw ex;
        }
        return 0;
    }

    /**
     * Check the given Trim and connect it to a new empty Trim Size.
     *
     * @param context
     *            The context for the transaction.
     * @param args
     *            holds Trim Id.
     * @return 0 if connected successfully.
     * @throws Exception
     *             if fails
     */
    public static int connectTrimToEmptySize(Context context, String[] args) throws Exception {
        String id = args[0];
        DomainObject trimObject = DomainObject.newInstance(context, id);
        // The check runs on type.derived and ignores case, so it behaves differently from the
        // isKindOf test in connectCopyedTrimToEmptySize.
        String derivedType = trimObject.getInfo(context, "type.derived");

        if (derivedType == null || !TrimConstants.TYPE_TRIM.equalsIgnoreCase(derivedType)) {
            // Not require error message, the trim life cycle just for type Trim;
            return 0;
        }

        boolean allowCreateFinish = !(isTrimAllowedToConnectSize(context, id));

        try {
            if (allowCreateFinish) {
                ContextUtil.startTransaction(context, true);
                StringList selectList = new StringList(1);
                selectList.add(DomainObject.SELECT_ID);

                DomainObject trimSizeObject = ObjectHelper.create(context, "type_TrimSize", "policy_SizeObjects", "vault_eServiceAdministration");
                ConnectionHelper.connect(context, "relationship_SizeRecord", trimObject, trimSizeObject, null);
                ConnectionHelper.connect(context, "relationship_TrimSizeCost", trimObject, trimSizeObject, null);
                ContextUtil.commitTransaction(context);
            }
        } catch (Exception ex) {
            // A transaction is open only if startTransaction was reached and worked, so abort runs
            // only in that case.
            if (context.isTransactionActive()) {
                ContextUtil.abortTransaction(context);
            }
            LogUtil.error(TrimConstants.PACKAGE_NAME, ex.toString(), ex);
            throw ex;
        }
        return 0;
    }

    /**
     * This method is main entry check to ensure if command Add Size, Show Size will show in a Finish Type.
     *
     * @param context
     *            The ematrix context of the request.
     * @param objectId
     *            Id of the Trim.
     *
     * @return true if we want to show the command Add Size, add Finish.
     * @throws Exception
     *             if fails
     */
    public static boolean canTrimAddSize(Context context, String objectId) throws Exception {
        boolean result = false;
        DomainObject domObj = DomainObject.newInstance(context, objectId);
        String derivedType = domObj.getInfo(context, "type.derived");

        // Only objects whose type.derived matches Trim are checked. Every other object gets false.
        if (derivedType != null && derivedType.equalsIgnoreCase(TrimConstants.TYPE_TRIM)) {
            String expression = "type.fromrel[" + TrimConstants.REL_SIZE_RECORD + "]";
            // Boolean.parseBoolean gives true only for the text "true", in any case. Any other
            // output of the MQL expression gives false.
            result = Boolean.parseBoolean(MqlUtil.mqlCommand(context, "eval expr $1 on bus $2", expression, objectId));
        }

        return result;
    }

    /**
     * This method is utility method to get appropriate Size relationship for Trim.
     *
     * @param context
     *            The ematrix context of the request.
     * @param type
     *            trim Type.
     * @return Name of appropriate Size relationship for given Trim.
     * @throws Exception
     *             if fails
     */
    public static String getAppropriateTrimSizeRelation(Context context, String type) throws Exception {
        // The same Size Record relationship is returned whatever type is passed.
        String relName = TrimConstants.REL_SIZE_RECORD;
        return relName;
    }
}
