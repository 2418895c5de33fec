/*
 * Builds the BOM view for a released assortment order with the same setup as the current-order
 * variant, except that every select path first steps back over the released-assortment-order
 * relationship to the object at its from end. The source holder is taken from that from-end object
 * over the BOM holder relationship, not from the assortment. isBOMUpdated is inherited, not
 * overridden here.
 */
package com.calnera.apps.app.assortment.bom;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;

public class ReleasedAOBOM extends ReleasedAABOM
{
    public ReleasedAOBOM()
    {
    }

    public ReleasedAOBOM(String objectId)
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

        // The path first steps back to the from end of the released-assortment-order relationship,
        // then follows the same chain as the current-order product path.
        selectProduct = new ExpressionBuilder().to(AOConsts.REL_RELEASED_ASSORTMENT_ORDER).from().from(AOConsts.REL_ASSORTMENT_ORDER).to()
                .to(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION).from().from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().id().toString();

        selectCaaExpr = new ExpressionBuilder().to(AOConsts.REL_RELEASED_ASSORTMENT_ORDER).from().from(AOConsts.REL_ASSORTMENT_ORDER).to()
                .to(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION).from().id().toString();

        selectSourceHolder = new ExpressionBuilder().to(AOConsts.REL_RELEASED_ASSORTMENT_ORDER).from().from(AAConstants.REL_BOM_HOLDER).to().id().toString();

        // This select stops at the from-end object itself instead of continuing over the
        // assortment-order relationship as the current-order variant does.
        selectCorrespondAssrotment = new ExpressionBuilder().to(AOConsts.REL_RELEASED_ASSORTMENT_ORDER).from().id().toString();
        initBOMBase();

        copyBomSource = "assortment";

        markupConfigModule = "ao";
    }

}
