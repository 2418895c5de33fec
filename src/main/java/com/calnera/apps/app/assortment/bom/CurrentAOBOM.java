/*
 * Builds the BOM view for a current assortment order. The id constructor records the order id and
 * the running user, then calls the inherited initBOM. processInitBOM fills the inherited select
 * expressions with paths that start at this order, follow the assortment-order relationship to the
 * assortment, and continue to its released allocation and product. isBOMUpdated compares the
 * inherited holder timestamp with the order's BOM refresh timestamp attribute to tell whether the
 * holder changed after the last refresh.
 */
package com.calnera.apps.app.assortment.bom;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.util.LogUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

public class CurrentAOBOM extends ReleasedAABOM
{
    public CurrentAOBOM()
    {
    }

    /**
     * objectId and currentUserName are set before initBOM runs, so initialisation works on this
     * order for the current user; the no-argument constructor leaves both unset.
     */
    public CurrentAOBOM(String objectId)
    {
        super();

        this.objectId = objectId;
        this.currentUserName = RunningState.getUser().getUserName();

        initBOM();
    }

    @Override
    protected void processInitBOM()
    {
        object = new SurrogateObject(objectId);

        // Product path: the to end of the assortment-order relationship, then the from end of the
        // released allocation relationship, then the to end of the assortment allocation
        // relationship.
        selectProduct = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to().to(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION).from()
                .from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().id().toString();

        selectCaaExpr = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to().to(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION).from().id().toString();

        // The source holder is read from the assortment over the BOM holder relationship.
        selectSourceHolder = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to().from(AAConstants.REL_BOM_HOLDER).to().id().toString();

        selectCorrespondAssrotment = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to().id().toString();

        super.initBOMBase();

        copyBomSource = "assortment";
        markupConfigModule = "ao";
    }

    @Override
    public boolean isBOMUpdated()
    {
        try
        {
            MatrixDateFormat mdf = new MatrixDateFormat(Locale.US);
            // With no holder timestamp there is nothing to compare, so the result is false and no
            // parsing is attempted.
            if (strHolderTimestamp.length() <= 0)
            {
                return false;
            }

            Date holderTimeStamp = mdf.parse(strHolderTimestamp);

            if (!objectType.equals(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER))
            {
                return false;
            }

            // here we check if the holder timestamp is newer than the BOM refresh timestamp
            ExpressionBuilder attrBuilder = new ExpressionBuilder();
            attrBuilder.attribute(AOConstants.ATTR_BOM_REFRESH_TIMESTAMP);
            String aoLastUpdateTimeStamp = this.object.getData(attrBuilder.toString());

            if (aoLastUpdateTimeStamp.length() <= 0)
            {
                return false; // BOM was not marked refreshed yet.
            }

            Date aoLastUpdateTimeStampDate = mdf.parse(aoLastUpdateTimeStamp);

            // The holder stamp must be strictly later. A holder stamp one second after the refresh
            // stamp returns true; an equal stamp returns false.
            if (holderTimeStamp.after(aoLastUpdateTimeStampDate))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        catch (ParseException ex)
        {
            LogUtil.error(AAConstants.PACKAGE_NAME, ex.toString(), ex);
            return false;
        }
        catch (Exception ex)
        {
            LogUtil.error(AAConstants.PACKAGE_NAME, ex.toString(), ex);
            return false;
        }
    }
}
