package com.calnera.apps.apr.util;

import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Static lookups over BOM snapshots and the product and part objects linked to them.
 */
public class BOMSnapshotUtil extends ApparelDomainConstants {

    private BOMSnapshotUtil() {
    }

    /**
     * Method to get the product id owning the provided BOM snapshot id.
     *
     * @param context
     * @param snapshotId
     *            for which we need to get the product id
     * @return Product Id, empty string if no snapshot id is provided
     * @throws Exception
     */
    public static String getProductIdBySnapshotId(Context context, String snapshotId) throws Exception {
        String snapshotIdToRet = "";

        if (UIUtil.isNotNullAndNotEmpty(snapshotId)) {

            DomainObject snapshotObj = new DomainObject(snapshotId);

            // Follows the BOM snapshot relationship back to the object that owns the snapshot.
            snapshotIdToRet = snapshotObj.getInfo(context, "to[" + RELATIONSHIP_BOM_SNAPSHOT + "].from.id");
        }

        return snapshotIdToRet;
    }

    /**
     * Method to get the Part id for the provided product id
     *
     * @param context
     * @param productId
     *            for which we need to get the Part id
     * @return Part Id, empty string if no product id is provided
     * @throws Exception
     */
    public static String getPartIdByProductId(Context context, String productId) throws Exception {
        String partIdToRet = "";

        if (UIUtil.isNotNullAndNotEmpty(productId)) {

            DomainObject productObj = new DomainObject(productId);

            // Follows the product EBOM relationship from the product to its part.
            partIdToRet = productObj.getInfo(context, "from[" + RELATIONSHIP_PRODUCT_EBOM + "].to.id");

        }

        return partIdToRet;
    }

    /**
     * Method to get the Product id for the provided Part id
     *
     * @param context
     * @param partId
     *            for which we need to get the Product id
     * @return Product Id
     * @throws Exception
     */
    public static String getProductIdByPartId(Context context, String partId) throws Exception {
        String productIdToRet = "";

        if (UIUtil.isNotNullAndNotEmpty(partId)) {

            DomainObject partObj = new DomainObject(partId);

            productIdToRet = partObj.getInfo(context, "to[" + RELATIONSHIP_PRODUCT_EBOM + "].from.id");

        }
        // Return empty string if no part id is provided.
        return productIdToRet;
    }

    /**
     * @param context
     * @param connectionId,
     *            for which we need to get the string list of interfaces.
     * @return the interfaces, empty list if no connection id is provided.
     * @throws Exception
     */
    public static StringList getConnectionInterfaces(Context context, String connectionId) throws Exception {
        StringList slInterfaces = new StringList();
        if (UIUtil.isNotNullAndNotEmpty(connectionId)) {
            // The dump output is comma-separated, so it is split into one entry per interface
            // name.
            String initialLevelInterface = MqlUtil.mqlCommand(context,
                    "print connection $1 select interface dump", connectionId);
            slInterfaces = FrameworkUtil.split(initialLevelInterface, ",");
        }
        return slInterfaces;
    }

    /**
     * A null list and an empty list are treated alike.
     */
    public static boolean isNullOrEmpty(List objectList) {
        return (objectList == null || objectList.size() == 0);
    }

    public static boolean isNotNullOrEmpty(List objectList) {
        return !isNullOrEmpty(objectList);
    }

    /*
     * Method to check if the given Snapshot is restorable.
     *
     * Returns 0 if restorable, 1 if all variant definitions are BASE
     * revisions, 2 if the snapshot or its product is invalid, 3 if the
     * snapshot is auto-generated and 4 if the product is locked by another
     * user.
     */

    public static int isSnapshotRestorable(Context context, String snapshotId) throws Exception {

        // The checks run in a fixed order and the first failing one decides the code. An invalid
        // product reports 2 even if another user holds the lock.
        DomainObject snapshotObject = new DomainObject(snapshotId);
        String productId = getProductIdBySnapshotId(context, snapshotId);

        StringList productSelects = new StringList(8);
        productSelects.add(SELECT_IS_LOCKED);
        productSelects.add(SELECT_LOCKED_BY);
        productSelects.add(SELECT_TYPE_DOT_KINDOF_PRODUCT_FAMILY);
        productSelects.add(DomainConstants.SELECT_CURRENT);
        productSelects.add(DomainConstants.SELECT_TYPE);

        DomainObject productObj = DomainObject.newInstance(context, productId);

        Map productObjInfo = productObj.getInfo(context, productSelects);

        String lockedValue = (String) productObjInfo.get(SELECT_IS_LOCKED);
        String lockerValue = (String) productObjInfo.get(SELECT_LOCKED_BY);
        String kindOfProductFamily = (String) productObjInfo.get(SELECT_TYPE_DOT_KINDOF_PRODUCT_FAMILY);
        String typeOfProduct = (String) productObjInfo.get(DomainConstants.SELECT_TYPE);
        String productState = (String) productObjInfo.get(DomainConstants.SELECT_CURRENT);

        // Product sets, product packs and products outside the valid states cannot be restored
        // (code 2).
        if (!ApparelUtil.isProductsInValidState(context, productState)
                || typeOfProduct.equals(TYPE_PRODUCT_SET) || typeOfProduct.equals(TYPE_PRODUCT_PACK)) {
            return 2;
        }

        // A product-family type also counts as invalid.
        if ((UIUtil.isNotNullAndNotEmpty(kindOfProductFamily)) && ("TRUE".equalsIgnoreCase(kindOfProductFamily))) {
            return 2;
        }

        if (isAutoGeneratedSnapshot(context, snapshotId)) {
            return 3;
        }

        // A lock held by the current user does not block a restore.
        if ("TRUE".equals(lockedValue)) {
            if (!lockerValue.equals(context.getUser())) {
                return 4;
            }
        }

        StringList varRevisonList = snapshotObject
                .getInfoList(context, "from[" + RELATIONSHIP_VARIANT_DEFINITION + "].to.revision");
        if (isNotNullOrEmpty(varRevisonList)) {
            // An empty revision on any variant definition marks the snapshot invalid.
            if (varRevisonList.contains("")) {
                return 2;
            }
            if (varRevisonList.contains("BASE")) {
                int baseCount = 0;
                for (int i = 0; i < varRevisonList.size(); i++) {
                    if ("BASE".equals((String) varRevisonList.get(i))) {
                        baseCount++;
                    }
                }
                // Code 1 is returned only when every revision is BASE. A mix of BASE and other
                // revisions gives 2, and a list with no BASE falls through to 0.
                if (baseCount == varRevisonList.size()) {
                    return 1;
                } else {
                    return 2;
                }
            }
        }

        return 0;
    }

    public static boolean isAutoGeneratedSnapshot(Context context, String snapshotId) throws Exception {

        String isAutoGeneratedSnapshot = new DomainObject(snapshotId)
                .getAttributeValue(context, ApparelDomainConstants.ATTRIBUTE_ON_DEMAND);

        // Returns true whenever the on-demand attribute is anything other than exactly "TRUE",
        // including other casings.
        if ("TRUE".equals(isAutoGeneratedSnapshot)) {
            return false;
        } else {
            return true;
        }
    }
}
