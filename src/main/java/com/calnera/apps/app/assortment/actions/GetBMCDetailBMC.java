/*
 * Collects the demand line rows for a BMC detail, following clone relationships between assortment
 * allocation and assortment order BMC details when the given detail has no demand line of its own.
 * getBMC adds a found demand line to lstBMCs; otherwise it searches the other side once, guarded
 * by isFindOther, and recurses on the matches. Results build up in lstBMCs across calls and are
 * read through getRelatedBMCs. Since isFindOther is never reset, only the first call on an
 * instance can search the other side.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.data.ExpressionBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetBMCDetailBMC
{
    private static final String ASSORTMENT_ALLOCATION_TYPE_EXPR = new ExpressionBuilder()
            .to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL).from().kindof(
                    AAConsts.TYPE_ASSORTMENT_ALLOCATION);

    private static final String AA_BMC_DETAIL_FROM_AO_BMC_DETAIL_EXPR = new ExpressionBuilder()
            .to(BMCConsts.REL_ASSORTMENT_BMC_CLONE).from().to(
                    BMCConsts.REL_ASSORTMENT_BMC_CLONE).from().id().toString();

    private static final int SELECT_LEVEL_TWO = 2;

    private static final String GET_ASSORTMENT_TYPE = new ExpressionBuilder()
            .to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL).from().type().toString();

    private static final String HAS_DEMAND_LINE = new ExpressionBuilder()
            .to(BMCConsts.REL_BMC_ASSORTMENT_LINE).toString();

    /**
     * Set before the cross search, so recursive calls only look for a direct demand line; the
     * search spans one step of clones and cannot loop between the two sides.
     */
    private boolean isFindOther = false;
    
    private List<String> lstSelects = null;
    
    List<String> lstSortedDemandLineStatus = null;
    
    private List<Map<String, String>> lstBMCs = new ArrayList<>();
    
    /**
     * Example: allocation detail A has no demand line, so its clones are fetched; an order clone O
     * of the current assortment order type with a demand line is passed back in, and its row is
     * added. If O's lookup returned null, nothing more happens, because isFindOther is already
     * true.
     */
    @SuppressWarnings("unchecked")
    public void getBMC(String aoBMCDetailId)
    {
        AssortmentBMCDetail assortmentBMCDetail = new AssortmentBMCDetail(aoBMCDetailId);
        // Selects read for each clone row: its id, the type of its assortment, and whether it has
        // an assortment line relationship.
        List<String> aoBMCDetailSelects = new ArrayList<String>();
        aoBMCDetailSelects.add("id");
        aoBMCDetailSelects.add(GET_ASSORTMENT_TYPE);
        aoBMCDetailSelects.add(HAS_DEMAND_LINE);
        
        Map<String, String> demandLine = assortmentBMCDetail.getBMCAssortmentLine(getSelects(), null);
        
        if(demandLine != null)
        {
            this.lstBMCs.add(demandLine);
        }
        else if (!isFindOther)
        {
            boolean isAABMCDetail = Boolean.parseBoolean(assortmentBMCDetail.getData(ASSORTMENT_ALLOCATION_TYPE_EXPR));

            if (isAABMCDetail)
            {
                // find the AO bmc details cloned with this AA bmc detail
                isFindOther = true;
                List<Map<String, String>> bmcClones = (List)assortmentBMCDetail.getRelatedObjects(BMCConsts.REL_ASSORTMENT_BMC_CLONE,
                        BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL, false, true, SELECT_LEVEL_TWO,
                        aoBMCDetailSelects, null, "", "", "", "", null);
                
                for (Map<String, String> clone : bmcClones)
                {
                    String cloneID = clone.get("id");
                    String assortmentType = clone.get(GET_ASSORTMENT_TYPE);
                    String hasDemandLine = clone.get(HAS_DEMAND_LINE);
                    
                    if(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER.equals(assortmentType)
                                && Boolean.parseBoolean(hasDemandLine)
                                && cloneID != null
                                && cloneID.length() > 0)
                    {
                        getBMC(cloneID);
                    }
                }
            }
            else
            {
                // find AA bmc object which clones from current AO;
                isFindOther = true;
                // Reads an id reached through two clone relationship steps; a null or empty result
                // ends the search with nothing added.
                String aaBMCDetailId = assortmentBMCDetail.getData(AA_BMC_DETAIL_FROM_AO_BMC_DETAIL_EXPR);
                if (aaBMCDetailId != null && aaBMCDetailId.length() > 0)
                {
                    getBMC(aaBMCDetailId);
                }
            }
        }
    }

    /**
     * Built once and reused for every demand line lookup on this instance: the current state, the
     * BMC id and the BMC name.
     */
    private List<String> getSelects()
    {
        if (lstSelects == null)
        {
            lstSelects = new ArrayList<String>();
            lstSelects.add("current");
            lstSelects.add(getBMCIDExpr());
            lstSelects.add(getBMCNameExpr());
        }
        return lstSelects;
    }
    
    public String getBMCIDExpr()
    {
        return new ExpressionBuilder().to(BMMConsts.REL_BMC_DEMAND_LINE).from().to(BMMConsts.REL_BMC_COLOR_LEVEL)
                .from().id().toString();
    }

    public String getBMCNameExpr()
    {
        return new ExpressionBuilder().to(BMMConsts.REL_BMC_DEMAND_LINE).from().to(BMMConsts.REL_BMC_COLOR_LEVEL)
                .from().name().toString();
    }
    
    /**
     * Returns the field itself, so callers see every row added by earlier getBMC calls on this
     * instance.
     */
    public List<Map<String,String>> getRelatedBMCs()
    {
        return this.lstBMCs;
    }
}
