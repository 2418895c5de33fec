/*
 * Checks the currency of each full package material cost group in a set's edit table and stores a
 * currency rate on each valid group. It then has the parent pack set re-run its full package
 * material cost post-processing and rebuild the total cost markup. Ids, types and currencies for
 * all table rows are fetched before the try block. Inside it, a group with currency "Unassigned"
 * ends the loop and builds a localized error, and Action becomes "Stop". Without table data the
 * parent id comes from "reqMap"; with neither, Action becomes "Continue" but the pack set update
 * still runs. Exceptions inside the try are logged at info level and rethrown as
 * FrameworkException.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.MessageBuffer;
import com.calnera.apps.app.common.util.ResourceManager;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.common.Company;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class PostProcessEditFullPackageMaterialCostForSetTask implements Task<HashMap<String, String>>
{
    private ProgramMap programMap = null;

    public PostProcessEditFullPackageMaterialCostForSetTask(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

    @Override
    public HashMap<String, String> execute()
    {
        HashMap returnMap = new HashMap();
        HashMap<?, ?> tableData = (HashMap<?, ?>) programMap.get("tableData");
        MapList objectList = tableData != null ? (MapList) tableData.get("ObjectList") : null;
        HashMap<?, ?> paramMap = (HashMap<?, ?>) programMap.get("paramMap");
        Map<?, ?> reqMap = programMap.getRequestMap();
        // parentOid starts from the request map's value, which the reqMap branch below may
        // replace.
        String parentOid = (String) reqMap.get("parentOID");

        // With no table data objectCount is 0, and the retrieval below gets an empty id array.
        int objectCount = objectList != null ? objectList.size() : 0;
        String[] objectIds = new String[objectCount];
        for (int i = 0; i < objectCount; i++)
        {
            Map<?, ?> infoRow = (Map<?, ?>) objectList.get(i);
            // A row without "id" throws here, outside the try, so that exception propagates
            // unwrapped.
            objectIds[i] = infoRow.get("id").toString();
        }

        ExpressionBuilder builder = new ExpressionBuilder();
        // expStr serves both as the requested select and as the key under which each row's
        // currency is read back.
        String expStr = builder.attribute(SUCConstants.ATTR_CURRENCY);

        String[] attrsName = { "id", "type", expStr };
        List objectInfo = (List) new ObjectInfoRetriever(objectIds).getData(attrsName);
        Context ctx = RunningState.getContext();
        String nextAction = "refresh";
        boolean fromRequestMap = false;
        String errMessage = "";

        try
        {
            StringList groupIds = new StringList();
            // check for validation
            if (tableData != null && paramMap != null)
            {
                boolean invalidFound = false;
                // The parent's currency is read once and compared against each group's currency.
                String parentOIDCurrency = SurrogateObjectFactory.getInstance().newInstance(parentOid).getAttributeValue(SUCConstants.ATTR_CURRENCY);
                String hostCompany = Company.getHostCompany(ctx);
                for (Iterator iter = objectInfo.iterator(); iter.hasNext();)
                {
                    Map infoMap = (Map) iter.next();
                    String type = (String) infoMap.get("type");
                    if (type.equals(SUCConstants.TYPE_SUC_FULL_PACKAGE_MATERIAL_COST_ATTRIBUTE_GROUP))
                    {
                        String objectId = (String) infoMap.get("id");
                        String currency = (String) infoMap.get(expStr);
                        // "Unassigned" ends the loop at once; rates already written to earlier
                        // groups in this pass stay written.
                        if (currency.equals("Unassigned"))
                        {
                            invalidFound = true;
                            break;
                        }
                        else
                        {
                            // A group in the parent's currency gets "1.0". Any other currency gets
                            // the host company's exchange rate from the group's currency to the
                            // parent's.
                            String rate = "1.0";
                            if (!currency.equals(parentOIDCurrency))
                            {
                                rate = UtilHelper.getExchangeRate(ctx, hostCompany, currency, parentOIDCurrency);
                            }

                            // The rate is stored before the pack set update, and only groups that
                            // received a rate are added to groupIds.
                            SurrogateObjectFactory.getInstance().newInstance(objectId).setAttributeValue(SUCConstants.ATTR_CURRENCY_RATE, rate);
                            groupIds.add(objectId);
                        }
                    }
                }

                if (invalidFound)
                {
                    MessageBuffer msgBuf = new MessageBuffer();
                    HashMap hashMap = new HashMap();
                    // The localized currency attribute label fills the "<LineNum>" placeholder of
                    // the must-enter-a-valid-value message.
                    hashMap.put("<LineNum>", ResourceManager.getI18nString(ctx, "emxSourcingAccelerator.Attribute.MaterialCostCurrency"));
                    msgBuf.append(ctx, "emxSourcingAcceleratorStringResource", "emxSourcingAccelerator.message.MustEnteraValidValueFor", hashMap);
                    // If the buffer stays empty, errMessage remains "", so the pack set update
                    // below still runs even though Action is "Stop".
                    if (msgBuf.size() > 0)
                    {
                        errMessage = msgBuf.toString();
                    }
                    nextAction = "Stop";
                }
            }
            else if (programMap.containsKey("reqMap"))
            {
                Map reqMapTemp = (Map) programMap.get("reqMap");
                parentOid = (String) reqMapTemp.get("parentOID");
                fromRequestMap = true;
            }
            else
            {
                nextAction = "Continue";
            }

            // The pack set is updated only when no error text was built.
            if (errMessage.length() == 0)
            {
                SUCPackSet currentCS = new SUCPackSet(parentOid);
                currentCS.postProcessEditFullPackageMaterialCost(ctx, groupIds, fromRequestMap);
                currentCS.createSUCTotalCostMarkup(ctx);
            }
            else
            {
                // The error text is returned under the TYPE_MESSAGE key next to the Action.
                returnMap.put(ApparelSourcingDomainConstants.TYPE_MESSAGE, errMessage);
            }
            returnMap.put("Action", nextAction);
            return returnMap;
        }
        catch (Exception ex)
        {
            // Unlike the CMT tasks, the failure is logged at info level and rethrown rather than
            // turned into a null return.
            LogUtil.info(this.getClass().getPackage().getName(), ex.toString());
            throw new FrameworkException(ex);
        }
    }

    public ProgramMap getProgramMap()
    {
        return programMap;
    }

    public void setProgramMap(ProgramMap programMap)
    {
        this.programMap = programMap;
    }
}
