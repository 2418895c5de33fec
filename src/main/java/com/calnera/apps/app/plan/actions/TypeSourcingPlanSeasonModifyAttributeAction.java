/*
 * Refreshes the planned range of the sourcing plan that uses a season when that season's start or
 * end date attribute changes. doAction needs objectId and attrName set first; with either unset,
 * or any other attribute, it does nothing and still returns an empty Response.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.UpdateBusinessProcessAction;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.calendar.SourcingPlanSeason;

import java.util.ArrayList;
import java.util.Map;

/**
 * This action is responsible for update the planned range in the source plan
 * when a source plan season's start or end date is changed.
 */
public class TypeSourcingPlanSeasonModifyAttributeAction extends UpdateBusinessProcessAction
{

   private String objectId = null;
   private String attrName = null;

   public String getObjectId()
   {
      return objectId;
   }

   public void setObjectId(String objectId)
   {
      this.objectId = objectId;
   }

   public String getAttrName()
   {
      return attrName;
   }

   public void setAttrName(String attrName)
   {
      this.attrName = attrName;
   }

   public Response doAction()
   {
      if (this.objectId != null && this.attrName != null)
      {
         if (this.attrName.equals(SPCTConsts.ATTR_START_DATE) || this.attrName.equals(SPCTConsts.ATTR_END_DATE))
         {
            SourcingPlanSeason obj = new SourcingPlanSeason(this.objectId);
            ArrayList selects = new ArrayList();
            selects.add("id");
            ArrayList rlships = new ArrayList();
            rlships.add("id[connection]");
            // get the source plan that uses this season
            Map planMap = obj.getSourcingPlanMaster(selects, rlships);
            if (planMap != null)
            {
               SourcingPlanMaster master = new SourcingPlanMaster((String) planMap.get("id"));
               master.updatePlannedRange();
            }
            else
            {
               // With no connected plan, the plan id is looked up in the running container under
               // the season's own id; if neither lookup yields a plan, nothing is updated.
               String referenceId = (String) RunningState.getContainer().get(this.objectId);
               if (referenceId != null)
               {
                  SourcingPlanMaster master = new SourcingPlanMaster(referenceId);
                  master.updatePlannedRange();
               }
            }
         }
      }

      Response response = new Response();
      return response;
   }
}
