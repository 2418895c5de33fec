/*
 * Creates one CMT cost attribute group for each entry in the request's "CMTCostList" and connects
 * each group to its sub-product. It then has the parent pack set re-run its CMT cost
 * post-processing and rebuild the total cost markup, all inside one transaction. The ids gathered
 * in the loop are what ties the new groups to the SUCPackSet calls. Any exception aborts an open
 * transaction and returns false. A missing parent id or list skips all work and returns true.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCCMTCostAttributeGroup;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.util.ContextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class PostProcessAddPackSetCMTCostTask implements Task<Boolean>
{
    private ProgramMap programMap = null;
    public static final String SUCSUBPRODUCTIDPARAM = "sucSubProductId";
    public static final String SUCMISLISTATTRIBUTEPARAM = "CMTCostList";
    public static final String CMTDESCRIPTION = ApparelDomainConstants.ATTRIBUTE_DESCRIPTION;

    public PostProcessAddPackSetCMTCostTask(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

    @Override
    public Boolean execute()
    {
        HashMap requestMap = (HashMap) programMap.get("requestMap");
        String parentId = (String) requestMap.get("objectId");
        ArrayList misList = (ArrayList) requestMap.get(SUCMISLISTATTRIBUTEPARAM);
        Context context = RunningState.getContext();
        StringList groupIds = new StringList();

        // Without an object id or a list nothing is created and true is still returned, so the
        // caller sees the same result as a successful save.
        if (parentId != null && parentId.length() > 0 && misList != null)
        {
            try
            {
                // Every create, connect and pack set update below shares this transaction, so a
                // failure in a later iteration also rolls back the groups made by earlier ones.
                ContextUtil.startTransaction(context, true);
                for (Iterator iterator = misList.iterator(); iterator.hasNext();)
                {
                    HashMap map = (HashMap) iterator.next();
                    SUCCMTCostAttributeGroup misAG = new SUCCMTCostAttributeGroup();
                    // remove() takes the sub-product id and description out of the map, leaving
                    // only the remaining entries to be passed to create as the group's attributes.
                    // A missing key makes toString throw, which ends in the rollback and false.
                    String sucSubProductId = map.remove(SUCSUBPRODUCTIDPARAM).toString();
                    String description = map.remove(CMTDESCRIPTION).toString();

                    misAG.create(map, description);
                    misAG.connectFrom(SUCConstants.REL_SUC_CMT_COST, new String[] { sucSubProductId });
                    // The id is read only after create, so each new group is included in the pack
                    // set processing below.
                    groupIds.add(misAG.getObjectId());
                }

                SUCPackSet currentCS = new SUCPackSet(parentId);
                // false is passed as the third argument, the same value the edit tasks pass on
                // their table-data path.
                currentCS.postProcessEditCMTCost(context, groupIds, false);
                currentCS.createSUCTotalCostMarkup(context);
                ContextUtil.commitTransaction(context);
            }
            catch (Exception ex)
            {
                try
                {
                    // Checks that a transaction is still active before aborting, because the
                    // failure may have come from starting or committing it.
                    if (RunningState.getContext().isTransactionActive())
                    {
                        ContextUtil.abortTransaction(RunningState.getContext());
                    }
                }
                catch (Exception mex)
                {
                    // A failure during the abort is rethrown instead of returning false, and the
                    // original exception is then never logged.
                    throw new FrameworkException(mex);
                }

                LogUtil.error(SUCConstants.PACKAGE_NAME, ex.toString(), ex);
                return false;
            }
        }

        return true;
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
