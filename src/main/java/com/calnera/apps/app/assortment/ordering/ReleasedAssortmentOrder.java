/*
 * Creates a released assortment order from a current assortment order by copying the current
 * order's attribute values and stamping them with the release time. The create call takes its name
 * from the current order's name field and its attributes from bringAttributeFromCurrentAO. That
 * method drops the has-promoted flag and sets the refresh and latest-released timestamps to one
 * formatted current date. The cancel, delete and release line hooks required by the parent type do
 * nothing here.
 */
package com.calnera.apps.app.assortment.ordering;

import com.calnera.apps.app.assortment.Assortment;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.util.LogUtil;

import java.io.Serializable;
import java.util.Map;

/**
 * The <code>ReleasedAssortmentOrder</code> class represents the Released Assortment Order type object.
 * 
 */
public class ReleasedAssortmentOrder extends AbstractReleasedAssortmentOrder implements Serializable, Assortment {

    private static final long serialVersionUID = 20081204L;

    public ReleasedAssortmentOrder() {
        super();
    }

    public ReleasedAssortmentOrder(String oid) {
        super(oid);
    }

    /**
     * Only the object id of the given surrogate is used; nothing else from it is carried over.
     */
    public ReleasedAssortmentOrder(SurrogateObject object) {
        super(object.getObjectId());
    }

    @Override
    public void cancelLine() {

    }

    public void createReleasedAssortmentOrderLine(CurrentAssortmentOrder cao) {
        try {
            create("type_ReleasedAssortmentOrder", "policy_AssortmentOrder", "", "", cao.getData("name"), "",
                    bringAttributeFromCurrentAO(cao));

        } catch (FrameworkException e) {
            // A framework failure during creation is logged under the allocation package name and
            // then rethrown wrapped, so callers still see the error.
            LogUtil.error(AAConsts.PACKAGE_NAME, e.toString(), e);
            throw new FrameworkException(e);
        }
    }

    public Map<String, String> bringAttributeFromCurrentAO(CurrentAssortmentOrder cao) {
        Map<String, String> attrsMap;
        MatrixDateFormat mdf = new MatrixDateFormat();
        attrsMap = cao.getAttributeValues();

        attrsMap.remove(AOConsts.ATTR_REFRESH_TIMESTAMP);
        attrsMap.remove(AOConsts.ATTR_HAS_PROMOTED);

        // set the refresh and latest released timestamps to now
        String refreshTimeStamp = mdf.formatCurrentDate();
        attrsMap.put(AOConsts.ATTR_REFRESH_TIMESTAMP, refreshTimeStamp);
        attrsMap.put(AOConsts.ATTR_LATEST_RELEASED_TIMESTAMP, refreshTimeStamp);

        return attrsMap;
    }

    @Override
    public void deleteLine() {

    }

    @Override
    public void releasedLine() {

    }

}
