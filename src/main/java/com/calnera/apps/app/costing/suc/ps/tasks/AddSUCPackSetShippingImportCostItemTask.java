/*
 * Saves a batch of shipping and import cost rows submitted for a pack/set supplier unit cost, then
 * refreshes the set's derived costs. The task reads the request map from its ProgramMap and turns
 * each row into a new SUCShippingImportCostAttributeGroup linked to the row's sub product. It
 * collects the new group ids and hands them to SUCPackSet.postProcessEditShippingImportCost before
 * the total cost markup is rebuilt, all inside one transaction on the RunningState context. An
 * exception aborts that transaction and makes execute return false; with no object id or no row
 * list nothing is written and it returns true.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.app.costing.suc.SUCShippingImportCostAttributeGroup;
import com.calnera.apps.domain.util.ContextUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class AddSUCPackSetShippingImportCostItemTask implements Task<Boolean>
{
    /**
     * Keys read from the request map and from each row map; the sub product and cost keys are
     * removed from a row before it is used as the attribute map for the new group.
     */
    public static final String SUC_SUB_PRODUCT_ID_PARAM = "sucSubProductId";
    public static final String SUC_SHIPPING_LIST_ATTRIBUTE_PARAM = "shipppingImportCostList";
    public static final String SHIPPING_IMPORT_COST_BY_PARAM = "Shipping Import Cost By";
    public static final String SHIPPING_IMPORT_COST_PARAM = "ShippingImportCost";
    /**
     * A row whose cost-by value equals this sign stores its cost as a percentage; any other value
     * stores it as an amount.
     */
    private static final String VALUE_PERCENTAGE_SIGN = "%";

    /**
     * Holds the caller's parameters; execute expects a "requestMap" entry in it.
     */
    private ProgramMap programMap;

    public AddSUCPackSetShippingImportCostItemTask(ProgramMap programMap)
    {
        super();
        this.programMap = programMap;
    }

    /**
    * @return the programMap
    */
    public ProgramMap getProgramMap()
    {
        return this.programMap;
    }

    public void setProgramMap(ProgramMap aProgramMap)
    {
        this.programMap = aProgramMap;
    }

    @Override
    public Boolean execute()
    {
        HashMap requestMap = (HashMap)getProgramMap().get("requestMap");
        String objectId = (String)requestMap.get("objectId");
        List<Map> shipppingImportCostList = (List)requestMap.get(SUC_SHIPPING_LIST_ATTRIBUTE_PARAM);
        Context context = RunningState.getContext();
        StringList newCreatedShippingImportCostGroupIds = new StringList();
        // A missing or empty objectId, or a missing list, skips all writes and still returns true.
        if (objectId != null && objectId.length() > 0 && shipppingImportCostList != null)
        {

            try
            {
                // One transaction covers every row plus the post-processing, so a failure on any
                // row undoes the groups already created for earlier rows.
                ContextUtil.startTransaction(context, true);
                for (Map shippingImpoartCost : shipppingImportCostList)
                {
                    SUCShippingImportCostAttributeGroup sis = new SUCShippingImportCostAttributeGroup();
                    // remove keeps the sub product id out of the attribute map passed to create; a
                    // row lacking this key or the cost-by key throws here, which fails the whole
                    // batch.
                    String subProductId = ((String)shippingImpoartCost.remove(SUC_SUB_PRODUCT_ID_PARAM)).toString();
                    String costByMethod = ((String)shippingImpoartCost.get(SHIPPING_IMPORT_COST_BY_PARAM)).toString();
                    String percentage = "0.0";
                    String anmount = "0.0";
                    String costValue = (String)shippingImpoartCost.remove(SHIPPING_IMPORT_COST_PARAM);
                    // A blank cost becomes 0.0, and only one of amount and percentage gets the
                    // value: cost-by "%" with cost "5" stores amount 0.0 and percentage 5.
                    if (costValue == null || costValue.length() == 0)
                    {
                        costValue = "0.0";
                    }

                    if ((VALUE_PERCENTAGE_SIGN).equals(costByMethod))
                    {
                        percentage = costValue;
                    }
                    else
                    {
                        anmount = costValue;
                    }
                    shippingImpoartCost.put(SUCConstants.ATTR_SHIPPING_IMPORT_COST_AMOUNT, anmount);
                    shippingImpoartCost.put(SUCConstants.ATTR_SHIPPING_IMPORT_COST_PERCENTAGE, percentage);
                    String fieldName = (String)shippingImpoartCost.get(SUCConstants.ATTR_SHIPPING_IMPORT_DESCRIPTION);
                    // Dutiable is "1" only for a row whose description is the quota charge
                    // attribute, "0" for every other row.
                    if (SUCConstants.ATTR_QUOTA_CHARGE.equals(fieldName))
                    {
                        shippingImpoartCost.put(SUCConstants.ATTR_DUTIABLE, "1");
                    }
                    else
                    {
                        shippingImpoartCost.put(SUCConstants.ATTR_DUTIABLE, "0");
                    }
                    // The group is created from the mutated row map, then linked to the row's sub
                    // product; its id is only available after create.
                    sis.create(shippingImpoartCost);
                    sis.connectFrom(SUCConstants.REL_SUC_SHIP_IMPORT_COST,
                            new String[] { subProductId });
                    newCreatedShippingImportCostGroupIds.add(sis.getObjectId());
                }

                // Post-processing runs once after all rows, with the full list of new group ids,
                // and the total cost markup is recreated before commit.
                SUCPackSet suc = new SUCPackSet(objectId);
                suc.postProcessEditShippingImportCost(context, newCreatedShippingImportCostGroupIds, false);
                suc.createSUCTotalCostMarkup(context);
                ContextUtil.commitTransaction(context);
            }
            catch (Exception e)
            {
                try
                {
                    // If aborting fails, a FrameworkException propagates instead of false being
                    // returned.
                    if (RunningState.getContext().isTransactionActive())
                    {
                        ContextUtil.abortTransaction(RunningState.getContext());
                    }
                }
                catch (Exception e1)
                {
                    throw new FrameworkException(e1);
                }
                LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
                return false;
            }

        }

        return true;

    }
}
