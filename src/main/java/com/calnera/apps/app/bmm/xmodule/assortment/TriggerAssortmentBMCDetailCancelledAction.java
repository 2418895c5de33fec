/*
 * Reacts to an assortment BMC detail being cancelled by recording the state of its surrogate
 * allocation. When that allocation has no released order, it also notifies the demand line's
 * owner. The detail's type and refresh timestamp come from one query. A second query on the
 * surrogate object, found by id through getAssortmentBMCDetail, gives its type, state and any
 * released assortment order. Markup and an alert follow only for an early commit whose active line
 * and detail both carry refresh timestamps. doAction must assign bmcDetail before
 * generateMarkupAndSendAlert runs. No exceptions are caught here.
 */
package com.calnera.apps.app.bmm.xmodule.assortment;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.bmm.BMCAssortmentLine;
import com.calnera.apps.app.bmm.BulkMaterialCommit;
import com.calnera.apps.app.bmm.DemandLineStates;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.text.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * When an AssortmentBMCDetail is cancelled, records the allocation state as
 * the last assortment status and, for an early commit whose allocation has
 * no released assortment order, generates the markup and alerts the owner
 * of the active BMC assortment line.
 */
public class TriggerAssortmentBMCDetailCancelledAction
   extends TriggerAssortmentBMCDetailEventBase
{
   private String objectId = null;
   /**
    * Assigned in doAction and read by generateMarkupAndSendAlert when building the change helper.
    */
   private AssortmentBMCDetail bmcDetail;

   public String getObjectId()
   {
      return (objectId);
   }

   public void setObjectId(String x)
   {
      objectId = x;
   }

   /**
    * Select whose value is compared against the assortment allocation type to decide whether
    * anything is recorded.
    */
   private static final String PARENT_TYPE = "type.derived";

   private static final String ATTR_LAST_ASSORTMENT_STATUS_EXPR
      = new ExpressionBuilder()
        .attribute(BMCConsts.ATTR_LAST_ASSORTMENT_STATUS)
        .toString();

   /**
    * Same chain from allocation to released assortment order; a non-empty id stops all alerting.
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
      // Built on each call and used both as the select and as the map key for the BMC type.
      String bmcType = new ExpressionBuilder().attribute(
            BMCConstants.ATTRIBUTE_BMC_TYPE).toString();
      List<String> listSelect = new ArrayList<String>();
      listSelect.add("id");

      List<String> listBmcDetailSelect = new ArrayList<String>();
      listBmcDetailSelect.add(bmcType);
      listBmcDetailSelect.add("current");
      listBmcDetailSelect.add(ATTR_BMM_REFRESH_TIMESTAMP_EXPR);
      listBmcDetailSelect.add(ATTR_LAST_ASSORTMENT_STATUS_EXPR);

      bmcDetail = new AssortmentBMCDetail(
            objectId);

      Map<String, String>  bmcDetailAttrMap = bmcDetail.getData(
            listBmcDetailSelect);
      // Only the "id" select is requested; that id identifies the surrogate object queried next.
      Map<String, String>  bmcDetailMap = bmcDetail.getAssortmentBMCDetail(
            listSelect, null);

      String  bmcTypeValue = bmcDetailAttrMap.get(bmcType);
      String  bmcDetailRefreshTimestamp 
         = bmcDetailAttrMap.get(ATTR_BMM_REFRESH_TIMESTAMP_EXPR);
      String  sASID = bmcDetailMap.get("id");
              
      SurrogateObject  surrogateObject = new SurrogateObject(sASID);

      // The select list is cleared and refilled for the surrogate query.
      listBmcDetailSelect.clear();
      listBmcDetailSelect.add(PARENT_TYPE);
      listBmcDetailSelect.add("current");
      listBmcDetailSelect.add(GET_RAO_EXPR);

      Map<String, String>  surrogateObjectMap = surrogateObject.getData(
            listBmcDetailSelect);

      String parentType = surrogateObjectMap.get(PARENT_TYPE);
      String sAllocationState = surrogateObjectMap.get("current");

      // Only a surrogate whose type is exactly the assortment allocation type leads to any update;
      // any other type returns SUCCESS without change.
      if (parentType != null 
          && parentType.length() > 0 
          && AAConsts.TYPE_ASSORTMENT_ALLOCATION
                .equals(parentType))
      {
         // Recorded before the released-order and type checks, so every detail with an allocation
         // surrogate gets its last status, whatever follows.
         bmcDetail.setAttributeValue(
               BMCConsts.ATTR_LAST_ASSORTMENT_STATUS, 
               sAllocationState);
         String raoId = surrogateObjectMap.get(GET_RAO_EXPR);
         boolean hasReleasedOrder = (raoId != null 
               && raoId.length() > 0);

         if (!hasReleasedOrder)
         {
             if (bmcTypeValue.equals(
                    "Early Commit"))
            {
               GetActiveBMCAssortmentLineData  getActiveBMCAssortmentLineData 
                  = new GetActiveBMCAssortmentLineData(
                        bmcDetail, 
                        getActiveBMCAssortmentLineSelects());
               Map<String, String>  bmcAssortmentLineMap 
                   = getActiveBMCAssortmentLineData
                        .getBMCAssortmentLineMap();
               final String  bmcAssortmentLineRefreshTimestamp 
                  = (bmcAssortmentLineMap == null) ? null 
                        : bmcAssortmentLineMap
                             .get(ATTR_BMM_REFRESH_TIMESTAMP_EXPR);
               boolean bmcAssortmentLineTimestamp 
                  = (bmcAssortmentLineRefreshTimestamp != null 
                     && bmcAssortmentLineRefreshTimestamp.length() > 0);
 
               // Without a refresh timestamp on the active line, nothing is done; no demand line
               // is created on cancellation.
               if (bmcAssortmentLineTimestamp)
               {
                  // Nothing is generated when the detail has no refresh timestamp.
                   if (bmcDetailRefreshTimestamp == null || bmcDetailRefreshTimestamp.length() == 0)
                   {
                       return (Response.SUCCESS);
                   }
                   
                  String  bmcAssortmentLineId 
                     = getActiveBMCAssortmentLineData
                           .getBmcAssortmentLineId();
                  BMCAssortmentLine  bmcAssortmentLine 
                     = new BMCAssortmentLine(
                           bmcAssortmentLineId);

                  // The line's timestamp is passed as the previous time and the detail's as the
                  // current one.
                  generateMarkupAndSendAlert(bmcAssortmentLine, 
                        bmcAssortmentLineMap, 
                        bmcAssortmentLineRefreshTimestamp, 
                        bmcDetailRefreshTimestamp);
               }
            }
         }
      }

      return (Response.SUCCESS);
   }

   // Generate the markup and, unless the demand line is cancelled
   // or completed, alert the BMC demand line owner that the
   // assortment was cancelled.
   private void generateMarkupAndSendAlert(
         BMCAssortmentLine bmcAssortmentLine, 
         Map<String, String> bmcAssortmentLineMap, 
         String prevRefreshTime, String currRefreshTime)
   {
      AssortmentTrackChangeHelper  markupHelper 
         = new AssortmentTrackChangeHelper(
               bmcAssortmentLine, bmcDetail);

      // Markup is regenerated unconditionally, before any state check.
      markupHelper.generatePotentialMarkupAndUpdateTimestamp(false);

      String  lineState = bmcAssortmentLineMap.get("current");
      // Finished means cancelled, cancel-issued, or a next commit type of "Pending Cancel"; any of
      // these suppresses the alert.
      boolean  isComplete 
         = (lineState.equals(DemandLineStates.CANCELLED.getState())
            || lineState.equals(DemandLineStates.CANCEL_ISSUED.getState())
            || "Pending Cancel".equals(
                  bmcAssortmentLineMap
                     .get(ATTR_NEXT_COMMIT_TYPE_EXPR)));

      if (!isComplete)
      {
         // A completed line also gets no alert, so the owner is told only when the line is neither
         // finished nor completed.
         if(!bmcAssortmentLine.isCompleted()){
            Message m = new Message("emxSourcingAccelerator.BMM."
               + "AssortmentCancelledSubject");
            String subject = m.toString();
            m = new Message("emxSourcingAccelerator.BMM."
               + "AssortmentCancelledMessage");
            m.setParameter(0, bmcAssortmentLineMap.get(BMC_NAME_EXPR));
            BulkMaterialCommit.sendAlertToOwner(
                  bmcAssortmentLineMap.get(BMC_OID_EXPR), 
                  bmcAssortmentLineMap.get(BMC_AGENT_OID_EXPR), 
                  subject, m.toString());
         }
      }
   }
}
