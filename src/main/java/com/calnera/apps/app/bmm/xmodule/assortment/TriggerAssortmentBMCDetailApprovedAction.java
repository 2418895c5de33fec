/*
 * Marks an approved assortment BMC detail as approved and, for early commits, keeps its BMC demand
 * line in step with the assortment allocation. doAction reads every needed value in one getData
 * call. It then sets the inherited assortmentBMCDetail, allocationId, materialId and ccaId fields,
 * which createBMCDemandLineForAssortment and generateMarkupAndSendAlert read afterwards. When the
 * allocation has no released assortment order, one of two things happens. If no active line has a
 * refresh timestamp, a demand line is created. Otherwise the line's and the detail's timestamps
 * are compared to decide whether to regenerate markup and alert the owner.
 */
package com.calnera.apps.app.bmm.xmodule.assortment;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.AAStates;
import com.calnera.apps.app.assortment.allocation.CurrentAssortmentAllocation;
import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.bmm.BMCAssortmentLine;
import com.calnera.apps.app.bmm.BulkMaterialCommit;
import com.calnera.apps.app.bmm.DemandLineStates;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.text.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * When an AssortmentBMCDetail is approved, marks it as approved and, for an
 * early commit whose allocation has no released assortment order, either
 * creates the BMC demand line or alerts the owner about assortment changes.
 */
public class TriggerAssortmentBMCDetailApprovedAction
   extends TriggerAssortmentBMCDetailEventBase
{
   private String objectId = null;

   public String getObjectId() { return (objectId); }

   public void setObjectId(String x) { objectId = x; }

   /**
    * Each expression string serves both as a select and as the key for reading its value back from
    * the map returned by getData.
    */
   private static final String ATTR_LAST_ASSORTMENT_STATUS_EXPR
      = new ExpressionBuilder()
        .attribute(BMCConsts.ATTR_LAST_ASSORTMENT_STATUS)
        .toString();

   private static final String ATTR_BMC_TYPE_EXPR 
      = new ExpressionBuilder().attribute(
            BMCConstants.ATTRIBUTE_BMC_TYPE).toString();

   /**
    * Follows the detail relationship back to its from-side object; its id becomes allocationId and
    * is wrapped as the current allocation for early commits.
    */
   private static final String OBJ_CAA_EXPR 
      = new ExpressionBuilder()
        .to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL)
        .from()
        .id()
        .toString();

   /**
    * Reaches the material through the component relationship: from the relationship, then to its
    * target object's id.
    */
   private static final String GET_MATERIAL_EXPR 
      = new ExpressionBuilder()
        .from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT)
        .torel()
        .to()
        .id()
        .toString();

   /**
    * Primary path to the selected-choice id, read directly from the component relationship.
    */
   private static final String CCA_ID_EXPR 
      = new ExpressionBuilder()
        .from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT)
        .torel()
        .frommid(
              AAConstants.REL_SELECTED_CHOICE)
        .id()
        .toString();

   /**
    * Fallback path to the selected-choice id through the component clone, used only when the
    * direct path gives nothing.
    */
   private static final String CCA_ID_EXPR1 
      = new ExpressionBuilder()
        .from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT)
        .torel()
        .tomid(
              AAConstants.REL_COMPONENT_CLONE)
        .fromrel()
        .frommid(
              AAConstants.REL_SELECTED_CHOICE)
        .id()
        .toString();

   /**
    * Walks from the allocation through the released allocation and the assortment order to the
    * released assortment order; a non-empty id means an order was already released.
    */
   private static final String GET_RAO_EXPR 
      = new ExpressionBuilder()
        .from(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION)
        .to()
        .to(AAConsts.REL_ASSORTMENT_ORDER)
        .from()
        .from(AOConsts.REL_RELEASED_ASSORTMENT_ORDER)
        .to()
        .id()
        .toString();

   @Override
   public Response doAction()
   {
      // Wraps the inherited object, so the inherited fields below all describe this detail.
      assortmentBMCDetail = new AssortmentBMCDetail(object);
      List<String>  listSelect = new ArrayList<String>();

      listSelect.add(ATTR_BMC_TYPE_EXPR);
      listSelect.add(OBJ_CAA_EXPR);
      listSelect.add(ATTR_BMM_REFRESH_TIMESTAMP_EXPR);
      listSelect.add(GET_MATERIAL_EXPR);
      listSelect.add(CCA_ID_EXPR);
      listSelect.add(CCA_ID_EXPR1);
      listSelect.add(ATTR_LAST_ASSORTMENT_STATUS_EXPR);

      try
      {
         // One round trip fetches all seven selects at once.
         Map<String, String>  inputMap 
            = assortmentBMCDetail.getData(listSelect);
         String  bmcType = inputMap.get(ATTR_BMC_TYPE_EXPR);

         allocationId = inputMap.get(OBJ_CAA_EXPR);
         String  refreshTimestamp 
            = inputMap.get(ATTR_BMM_REFRESH_TIMESTAMP_EXPR);

         materialId = inputMap.get(GET_MATERIAL_EXPR);
         ccaId = inputMap.get(CCA_ID_EXPR);
         // A blank or whitespace-only direct id falls back to the clone path.
         if (ccaId == null || ccaId.trim().isEmpty())
         {
            ccaId = inputMap.get(CCA_ID_EXPR1);
         }

         // Set before the type check, so every approved detail is flagged, early commit or not.
         assortmentBMCDetail.setAttributeValue(
               BMCConstants.ATTRIBUTE_HAS_APPROVED, 
               Boolean.TRUE.toString());

         if (bmcType.equals("Early Commit"))
         {
            CurrentAssortmentAllocation  currentAssortmentAllocation 
               = new CurrentAssortmentAllocation(allocationId);
            // Read from the first query before it is overwritten below, so it holds the status
            // from the previous event rather than the current one.
            String  lastAssortmentStatus 
               = inputMap.get(ATTR_LAST_ASSORTMENT_STATUS_EXPR);

            listSelect = new ArrayList<String>();
            listSelect.add(GET_RAO_EXPR);
            // "current" selects the allocation's own state, which becomes the new last assortment
            // status.
            listSelect.add("current");

            inputMap = currentAssortmentAllocation.getData(listSelect);
            String  raoCurrentStatus 
               = inputMap.get("current");
            String  raoId = inputMap.get(GET_RAO_EXPR);

            assortmentBMCDetail.setAttributeValue(
                  BMCConsts.ATTR_LAST_ASSORTMENT_STATUS, 
                  raoCurrentStatus);

            // Nothing else happens once an order has been released.
            if (!(raoId != null && raoId.length() > 0))
            {
              List<String> list = new ArrayList<String>();
              list.add("id");

              GetActiveBMCAssortmentLineData  getActiveBmcAssortmentLineData 
                 = new GetActiveBMCAssortmentLineData(
                       assortmentBMCDetail, 
                       getActiveBMCAssortmentLineSelects());

              Map<String, String>  bmcAssortmentLineMap 
                 = getActiveBmcAssortmentLineData
                       .getBMCAssortmentLineMap();
              String  lastRefreshTimestamp 
                 = (bmcAssortmentLineMap == null 
                    ? null : bmcAssortmentLineMap.get(
                          ATTR_BMM_REFRESH_TIMESTAMP_EXPR));

              // No active line with a refresh timestamp means nothing has been committed yet, so a
              // new demand line is created.
              if (!(lastRefreshTimestamp != null && 
                    lastRefreshTimestamp.length() > 0))
              {
                 createBMCDemandLineForAssortment();
              }
              else
              {
                 if (refreshTimestamp == null || 
                     refreshTimestamp.length() == 0)
                 {
                    // This early return also skips the dismissAlert call at the end.
                    return (Response.SUCCESS);
                 }

                 String  bmcAssortmentLineId 
                    = getActiveBmcAssortmentLineData
                          .getBmcAssortmentLineId();
                 BMCAssortmentLine  bmcAssortmentLine 
                    = new BMCAssortmentLine(bmcAssortmentLineId);

                 // The line's timestamp is passed as the previous time and the detail's as the
                 // current one, so a change between them signals an assortment update.
                 generateMarkupAndSendAlert(bmcAssortmentLine, 
                       bmcAssortmentLineMap, lastAssortmentStatus, 
                       currentAssortmentAllocation.getName(), 
                       lastRefreshTimestamp, refreshTimestamp);
              }
            }
         }
      }
      catch (Exception e)
      {
         // Any failure is only printed, so the alert is still dismissed and SUCCESS is still
         // returned.
         e.printStackTrace();
      }

      assortmentBMCDetail.dismissAlert();

      return (Response.SUCCESS);
   }

   // Send Alert if the assortment was reinstated or has changed.
   private void generateMarkupAndSendAlert(
         BMCAssortmentLine bmcAssortmentLine, 
         Map<String, String> bmcAssortmentLineMap, 
         String lastAssortmentStatus, String allocationName, 
         String prevRefreshTime, String currRefreshTime)
   {
      AssortmentTrackChangeHelper  markupHelper 
         = new AssortmentTrackChangeHelper(
               bmcAssortmentLine, assortmentBMCDetail);

      boolean  isCancelled 
         = AAStates.CANCELLED.getState()
               .equals(lastAssortmentStatus);
      // A previously cancelled status counts as a change on its own, and because of
      // short-circuiting hasAssortmentChange is then not called at all.
      boolean  hasChanged = (isCancelled 
                             || markupHelper.hasAssortmentChange(
                                   prevRefreshTime, currRefreshTime));
      if (hasChanged)
      {
         // Markup is regenerated whenever a change is found, even when no alert follows.
         markupHelper.generatePotentialMarkupAndUpdateTimestamp(false);

         // A completed line gets markup but no alert.
         if(!bmcAssortmentLine.isCompleted()){
            // The reinstatement alert does not check the demand line's state or its next commit
            // type, unlike the update alert below.
            if (isCancelled)
            {
               Message m = new Message(
                     "emxSourcingAccelerator.BMM."
                           + "AssortmentReinstatedSubject");
               String subject = m.toString();

               m = new Message(
                     "emxSourcingAccelerator.BMM."
                           + "AssortmentReinstatedMessage");
               m.setParameter(0, bmcAssortmentLineMap.get(BMC_NAME_EXPR));
               BulkMaterialCommit.sendAlertToOwner(
                     bmcAssortmentLineMap.get(BMC_OID_EXPR), 
                     bmcAssortmentLineMap.get(
                           BMC_AGENT_OID_EXPR), 
                           subject, m.toString());
            }
            else
            {
               String  lineState = bmcAssortmentLineMap
                     .get("current");
               // The line counts as finished if it is cancelled or cancel-issued, or if its next
               // commit type is "Pending Cancel"; for example, an active line whose next commit
               // type is "Pending Cancel" gets no update alert.
               boolean  isComplete 
                  = (lineState.equals(
                        DemandLineStates.CANCELLED.getState())
                     || lineState.equals(
                           DemandLineStates.CANCEL_ISSUED.getState()) 
                     || "Pending Cancel".equals(
                           bmcAssortmentLineMap.get(
                                 ATTR_NEXT_COMMIT_TYPE_EXPR)));

               if (!isComplete)
               {
                  Message m = new Message("emxSourcingAccelerator."
                        + "BMM.AssortmentAllocationUpdateSubject");
                  String subject = m.toString();

                  m = new Message("emxSourcingAccelerator.BMM."
                        + "AssortmentAllocationUpdateMessage");
                  // Parameter 0 is the allocation name and parameter 1 is the BMC name.
                  m.setParameter(0, allocationName);
                  m.setParameter(1, bmcAssortmentLineMap.get(BMC_NAME_EXPR));
                  BulkMaterialCommit.sendAlertToOwner(
                        bmcAssortmentLineMap.get(BMC_OID_EXPR), 
                        bmcAssortmentLineMap.get(BMC_AGENT_OID_EXPR), 
                        subject, m.toString());
               }
            }
         }
      }
   }
}
