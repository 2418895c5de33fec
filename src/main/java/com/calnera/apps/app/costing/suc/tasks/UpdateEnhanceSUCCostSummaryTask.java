/*
 * Applies one cell edit from an SUC cost summary table and refreshes the costs that depend on it.
 * execute splits the edited cell's id into object id, expand level and mode. A top-level
 * negotiated total row goes to a delegated task. A level-one cost row (modes 3 to 6) goes to a
 * handler picked by column name: dutiable checkbox, cost amount or remark. The SUC id comes from
 * the request's parent object and is shared by the handlers, which use it to pick a pack/set or
 * plain SupplierUnitCost for the follow-up recalculation.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.ArgsExtractHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.common.util.mediator.FrameworkMediator;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.app.costing.suc.SupplierUnitCost;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

public class UpdateEnhanceSUCCostSummaryTask implements Task<Integer> {

    protected ProgramMap programMap = null;
    /**
     * Id of the SUC that owns the edited rows, used for the pack/set checks and recalculations;
     * the row ids come from the cell id instead.
     */
    private String strSUCId;

    public UpdateEnhanceSUCCostSummaryTask(ProgramMap programMap)
    {
        this.programMap = programMap;

        // Read once at construction, so the request map must already carry the parent object id
        // when the task is built.
        strSUCId = this.programMap.getRequestMap().getParentObjectId();
    }

    @Override
    public Integer execute()
    {
        Integer returnIntegerValue = 0;

        // The cell id is a "~" separated list: the first entry is the object id,
        // the second the expand level and the last one the mode of the cell.
        // Modes used here:
        // 2 : negotiated total row (at expand level 0)
        // 3 : purchase / full package material cost
        // 4 : CMT cost
        // 5 : shipping import cost
        // 6 : misc cost

        ParamMap paramMap = programMap.getParamMap();
        // The cell id needs at least two entries, and the level and mode must be numeric, or the
        // lines below throw before any update. For example "A~1~4" gives object "A", level 1 and
        // mode 4, while "A~0" reads 0 as both the level and the mode.
        String[] objectIds = paramMap.getObjectId().split("~");

        String strObjectId = objectIds[0];
        int expandLevel = Integer.valueOf(objectIds[1]);
        int mode = Integer.valueOf(objectIds[objectIds.length - 1]);
        String negotiatedOldValue = (String)paramMap.get("Old value");
        String oldValue = (String)paramMap.get("Old value");
        String newValue = (String)paramMap.get("New Value");
        Map columnMap = (Map)programMap.get("columnMap");
        String strColumnName = (String)columnMap.get("name");

        // Any other level and mode pair, such as a mode 3 cell at level 0, leaves everything
        // unchanged and returns 0.
        if (expandLevel == 0 && mode == 2)
        {
            returnIntegerValue = updateNegotlatedTotalRow(mode, strObjectId, negotiatedOldValue, newValue);
        }
        else if (expandLevel == 1 && (mode == 4 || mode == 5 || mode == 6|| mode == 3))
        {
            // Dutiable is tested first, so a column name containing both Dutiable and Cost goes to
            // the checkbox handler; names with neither are treated as a remark column.
            if (strColumnName.contains("Dutiable"))
            {
                returnIntegerValue =  updateDutiableColumn(mode, strObjectId, oldValue, newValue);
            }
            else if (strColumnName.contains("Cost"))
            {
                returnIntegerValue =  updateCostColumn(mode, strObjectId, oldValue, newValue);
            }
            else
            {
                returnIntegerValue =  updateRemarkColumn(mode, strObjectId, oldValue, newValue);
            }
        }

        return returnIntegerValue;
    }

    /**
     * The delegated task is built from the shared programMap and its result is passed back as is;
     * any exception is logged and becomes 1.
     */
    private Integer updateNegotlatedTotalRow(int mode, String strObjectId, String oldValue, String newValue)
    {
        try
        {
            UpdateTotalNegotiatedCostTask updateTotlaNegotiatedCostTask = new UpdateTotalNegotiatedCostTask(programMap);
            Context context = RunningState.getContext();
            return FrameworkMediator.executeTask(context, updateTotlaNegotiatedCostTask);
        }
        catch (Exception e)
        {
            LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
            return 1;
        }
    }

    private Integer updateMaterialCostRow(int mode, String strObjectId, String oldValue, String newValue)
    {
        return 0;
    }

    /**
     * Rewrites the checkbox through UtilHelper with a freshly packed argument map (object id, old
     * and new value, and the current column map), then reruns the post-processing for the mode's
     * cost section on this single row. The checkbox update's own result is returned unless
     * something throws, in which case the error is logged and 1 is returned.
     */
    private Integer updateDutiableColumn(int mode, String strObjectId, String oldValue, String newValue)
    {
        int returnIntValue = 0;

        Map columnMap = (Map)programMap.get("columnMap");
        Map mpArguments = new HashMap();
        Map paramMap = new HashMap();

        paramMap.put("objectId", strObjectId);
        paramMap.put("Old value", oldValue);
        paramMap.put("New Value", newValue);

        mpArguments.put("paramMap", paramMap);
        mpArguments.put("columnMap", columnMap);

        try
        {
            String[] sMPArgumentsArray = JPO.packArgs(mpArguments);
            Context context = RunningState.getContext();
            returnIntValue = UtilHelper.updateCheckboxBooleanAttributeValue(context, sMPArgumentsArray);

            StringList sectionObjectIdList = new StringList();
            sectionObjectIdList.add(strObjectId);
            SUCPackSet sucPackSetObj = new SUCPackSet(strSUCId);
            // SUCPackSet serves as the SupplierUnitCost when the SUC is a pack or a set; otherwise
            // a plain SupplierUnitCost for the same id replaces it, so the recalculation below
            // matches the SUC kind.
            SupplierUnitCost supplierUntiCostObj = sucPackSetObj;

            if (!sucPackSetObj.isPackSUC(context) && !sucPackSetObj.isSetSUC(context))
            {
                supplierUntiCostObj = new SupplierUnitCost(context, strSUCId);
            }
            // Exactly one of these branches runs, because execute only reaches this method for
            // modes 3 to 6.
            if (mode == 4)
            {
                supplierUntiCostObj.postProcessEditCMTCost(context, sectionObjectIdList, false);
            }
            if (mode == 5)
            {
                supplierUntiCostObj.postProcessEditShippingImportCost(context, sectionObjectIdList, false);
            }
            if (mode == 6)
            {
                supplierUntiCostObj.postProcessEditMiscCost(context, sectionObjectIdList, false);
            }
            if (mode == 3)
            {
                supplierUntiCostObj.postProcessEditFullPackageMaterialCost(context, sectionObjectIdList, false);
            }
        }
        catch (Exception e)
        {
            LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
            return 1;
        }

        return returnIntValue;
    }

    /**
     * Turns a typed cost into the attribute values for the mode's cost kind, stores them on the
     * row object, reruns that kind's post-processing and rebuilds the SUC total cost markup. For
     * example mode 5 with "12" stores by "$", percentage "0" and amount "12", so an edit here
     * always becomes a fixed amount and clears any percentage; mode 4 stores quantity 1 together
     * with the cost.
     */
    private Integer updateCostColumn(int mode, String strObjectId, String oldValue, String newValue)
    {
        Map suffixMap = new HashMap();
        boolean isCMT = false;
        boolean isShipping = false;
        boolean isMisc = false;
        boolean isPurchase = false;

        if (mode == 4)
        {
            isCMT = true;
        }
        if (isCMT)
        {
            suffixMap.put(SUCConstants.ATTR_QUANTITY, "1");
            suffixMap.put(SUCConstants.ATTR_COST, newValue);
        }

        if (mode == 5)
        {
            isShipping = true;
        }
        if (isShipping)
        {
            suffixMap.put(SUCConstants.ATTR_SHIPPING_IMPORT_COST_BY, "$");
            suffixMap.put(SUCConstants.ATTR_SHIPPING_IMPORT_COST_PERCENTAGE, "0");
            suffixMap.put(SUCConstants.ATTR_SHIPPING_IMPORT_COST_AMOUNT, newValue);
        }
        if (mode == 6)
        {
            isMisc = true;
        }
        if (isMisc)
        {
            suffixMap.put(SUCConstants.ATTR_MISC_COST_BY, "$");
            suffixMap.put(SUCConstants.ATTR_MISC_COST_PERCENTAGE, "0");
            suffixMap.put(SUCConstants.ATTR_MISC_COST_AMOUNT, newValue);
        }

        if(mode == 3)
            isPurchase = true;
        if(isPurchase)
            suffixMap.put(SUCConstants.ATTR_PURCHASE_COST, newValue);

        // Each flag is set by a distinct mode, so at most one is true; with none the method writes
        // nothing and returns 0.
        if (isCMT || isShipping || isMisc || isPurchase)
        {
            try
            {
                SurrogateObject surrogateObj = new SurrogateObject(strObjectId);
                // Values are stored before the post-processing and markup steps, so those run
                // after the new amount is in place; a failure in any step, this write included, is
                // caught below.
                surrogateObj.setAttributeValues(suffixMap);
                Context context = RunningState.getContext();

                StringList sectionObjectIdList = new StringList();
                sectionObjectIdList.add(strObjectId);

                SUCPackSet sucPackSetObj = new SUCPackSet(strSUCId);
                SupplierUnitCost supplierUntiCostObj = sucPackSetObj;

                if (!sucPackSetObj.isPackSUC(context) && !sucPackSetObj.isSetSUC(context))
                {
                    supplierUntiCostObj = new SupplierUnitCost(context, strSUCId);
                }
                if (isCMT)
                {
                    supplierUntiCostObj.postProcessEditCMTCost(context, sectionObjectIdList, false);
                }
                if (isShipping)
                {
                    supplierUntiCostObj.postProcessEditShippingImportCost(context, sectionObjectIdList, false);
                }
                if (isMisc)
                {
                    supplierUntiCostObj.postProcessEditMiscCost(context, sectionObjectIdList, false);
                }

                if (isPurchase)
                {
                    supplierUntiCostObj.postProcessEditFullPackageMaterialCost(context, sectionObjectIdList, false);
                }

                supplierUntiCostObj.createSUCTotalCostMarkup(context);

            }
            catch (Exception e)
            {
                // A failure is logged and reported to the caller as 1.
                LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
                return 1;
            }
        }
        return 0;
    }

    /**
     * Writes the new text to the attribute named by the column's "Admin Type" setting, resolved
     * through PropertyUtil.getSchemaProperty. No recalculation runs and nothing is caught, so a
     * failure here propagates out of execute.
     */
    private Integer updateRemarkColumn(int mode, String strObjectId, String oldValue, String newValue)
    {
        String strSettingValue = (String)ArgsExtractHelper.getSettingMap(programMap).get("Admin Type");
        SurrogateObject surrogateObj = new SurrogateObject(strObjectId);
        String strAttributeValue = PropertyUtil.getSchemaProperty(RunningState.getContext(), strSettingValue);
        surrogateObj.setAttributeValue(strAttributeValue, newValue);
        return 0;
    }

}
