package com.calnera.apps.app.bmm.xmodule.assortment;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.bom.BMCStates;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.AOStates;
import com.calnera.apps.app.assortment.ordering.AssortmentOrder;
import com.calnera.apps.app.bmm.BMCAssortmentLine;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.BulkMaterialCommit;
import com.calnera.apps.app.bmm.DemandLineStates;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Trigger action for the public action AssortmentOrder.Released
 */
public class TriggerAOReleasedAction extends TriggerAssortmentBMCDetailEventBase {

	/**
	 * Each expression string is used both as a select and as the key for reading the result map,
	 * so both uses must stay identical.
	 */
	private String attrLastAssortmentStatusExpr = new ExpressionBuilder()
			.attribute(BMCConsts.ATTR_LAST_ASSORTMENT_STATUS).toString();
	private String attrBMCTypeExpr = new ExpressionBuilder().attribute(BMCConstants.ATTRIBUTE_BMC_TYPE).toString();
	private String getMaterialExpr = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to()
			.id().toString();
	private String ccaIdExpr = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel()
			.frommid(AAConstants.REL_SELECTED_CHOICE).id().toString();
	private String attrSUCModifiedTimestampExpr = new ExpressionBuilder()
			.attribute(BMMConsts.ATTR_SUC_MODIFIED_TIMESTAMP).toString();
	/**
	 * Walks from the detail to its order, then to the production supplier unit cost, to get that
	 * SUC's name.
	 */
	private String selectAOSUCNameExpr = new ExpressionBuilder().to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL).from()
			.from(AOConsts.REL_RELEASED_ASSORTMENT_ORDER).to().from(AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST).to()
			.name().toString();

	@Override
	protected boolean hasSUC() {
		return true;
	}
	
	public Response doAction() {
		List<String> selects = new ArrayList<String>();
		selects.add("id");

		// Copies the base list, so "id" is selected on the related details too.
		List<String> relSelects = new ArrayList<String>(selects);
		relSelects.add("current");
		relSelects.add(attrBMCTypeExpr);
		relSelects.add(ATTR_BMM_REFRESH_TIMESTAMP_EXPR);
		relSelects.add(attrSUCModifiedTimestampExpr);
		relSelects.add(getMaterialExpr);
		relSelects.add(ccaIdExpr);
		relSelects.add(attrLastAssortmentStatusExpr);
		relSelects.add(selectAOSUCNameExpr);
		
		String aoId = object.getObjectId();
		AssortmentOrder ao = new AssortmentOrder(aoId);
		// Order status is read once and applied to every related detail.
		String aoStatus = ao.getData("current");
		
		List assortmentBMCDetailsData = ao.getRelatedObjects(
				BMCConsts.REL_ASSORTMENT_BMC_DETAIL,
				BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL, 
				false, true, 1, relSelects, null, "", "", "", "", null);
		
		if (assortmentBMCDetailsData != null) {
			// Iterate through BMC's and store the order status as the last
			// assortment status of the BMC
			for (Object bmcAssortmentDetailData : assortmentBMCDetailsData) {
				Map relatedMap = (Map) bmcAssortmentDetailData;
				String bmcDetailId = (String) relatedMap.get("id");
				// assortmentBMCDetail, materialId and ccaId are inherited fields overwritten on
				// each pass. createBMCDemandLineForAssortment and generateMarkupAndSendAlert read
				// the current values, so these assignments must precede those calls.
				assortmentBMCDetail = new AssortmentBMCDetail(bmcDetailId);
				String bmcType = (String) relatedMap.get(attrBMCTypeExpr);
				String bmmTimeStamp = (String) relatedMap.get(ATTR_BMM_REFRESH_TIMESTAMP_EXPR);
				String sucModifiedTimestamp = (String) relatedMap.get(attrSUCModifiedTimestampExpr);
				materialId = (String) relatedMap.get(getMaterialExpr);
				ccaId = (String) relatedMap.get(ccaIdExpr);
				String currentBmcState = (String) relatedMap.get("current");
				String sucName = (String) relatedMap.get(selectAOSUCNameExpr);
				// lastStatus is captured before the write below, so the order-change check
				// compares against the previous value.
				String lastStatus = (String) relatedMap.get(attrLastAssortmentStatusExpr);
				
				// Written for every detail, whatever its state.
				assortmentBMCDetail.setAttributeValue(BMCConsts.ATTR_LAST_ASSORTMENT_STATUS, aoStatus);
				
				// Only approved or cancelled details get demand line processing.
				if(currentBmcState.equals(BMCStates.APPROVE.getState()) || currentBmcState.equals(BMCStates.CANCEL.getState())){
					try {
						
						GetActiveBMCAssortmentLineData bmcAssortmentDetail = new GetActiveBMCAssortmentLineData(
										assortmentBMCDetail, getActiveBMCAssortmentLineSelects());
	
						Map bmcAssortmentLineData = bmcAssortmentDetail.getBMCAssortmentLineMap();
						String bmcRefreshTimestamp = bmcAssortmentLineData == null ? null : (String) bmcAssortmentLineData.get(ATTR_BMM_REFRESH_TIMESTAMP_EXPR);
	
						// A non-empty refresh timestamp means the detail already has an active
						// demand line, which is tracked for changes. Otherwise a line is created
						// or linked.
						if (bmcRefreshTimestamp != null && bmcRefreshTimestamp.length() > 0) {
							String bmcLineID = bmcAssortmentDetail.getBmcAssortmentLineId();
							BMCAssortmentLine bmcAssortmentLine = new BMCAssortmentLine(bmcLineID);
							generateMarkupAndSendAlert(bmcAssortmentLine, bmcAssortmentLineData, lastStatus, aoStatus, currentBmcState, ao.getName(), bmcRefreshTimestamp, bmmTimeStamp, sucModifiedTimestamp, sucName);
						} else {
							// A regular commit gets a new demand line only when approved; a
							// cancelled one gets none.
							if (bmcType.equals("Regular Commit")) {
								if(currentBmcState.equals(BMCStates.APPROVE.getState())){
									List<String> orderSelects = new ArrayList<String>();
			                		orderSelects.add("id");
			                		// allocationId must be set before
			                		// createBMCDemandLineForAssortment runs.
			                		allocationId =(String)ao.getAssortmentOrder(orderSelects, null).get("id");
			                		//Start Creating Included BMC Assortment Line - For Assortment Context
									createBMCDemandLineForAssortment();
			                	}
							} else if (bmcType.equals("Early Commit")) {
								// Check if BMC is in Commit context
								String bmcCurrentState = assortmentBMCDetail.getData(
										new ExpressionBuilder()
										.to(BMCConsts.REL_ASSORTMENT_BMC_CLONE)
										.from()
										.to(BMCConsts.REL_ASSORTMENT_BMC_CLONE)
										.from().id().toString());

								// The value checked here is an object id reached over the clone
								// relationship twice. Empty means none was found, and the early
								// commit is left untouched.
								if (bmcCurrentState != null && bmcCurrentState.length() > 0) {
									AssortmentBMCDetail objAssortmentBMCDetail = new AssortmentBMCDetail(bmcCurrentState);

									// Check demand line for active context
									GetActiveBMCAssortmentLineData bmcIncludeAssortmentLine = new GetActiveBMCAssortmentLineData(
											objAssortmentBMCDetail,
											getActiveBMCAssortmentLineSelects());

									Map bmcAssortmentLineData2 = bmcIncludeAssortmentLine.getBMCAssortmentLineMap();
									String bmcRefreshTimestamp2 = bmcAssortmentLineData2 == null ? null : (String) bmcAssortmentLineData2.get(ATTR_BMM_REFRESH_TIMESTAMP_EXPR);
									// The cloned detail's line is used only if it has a refresh
									// timestamp; otherwise an approved detail gets a new line.
									if (bmcRefreshTimestamp2 != null && bmcRefreshTimestamp2.length() > 0) {
										String bmcIncludeLineID = bmcIncludeAssortmentLine.getBmcAssortmentLineId();
										BMCAssortmentLine isIncludeBMCAssortmentLine = new BMCAssortmentLine(bmcIncludeLineID);
	
										List bmcIncludeAssortmentLineData = isIncludeBMCAssortmentLine
												.getBMCAssortmentLine(null, null, new FilterCondition(new ExpressionBuilder()
																				.to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL)
																				.from()
																				.type().toString() + ".kindof",
																				ConditionOperator.EQUAL,
																				AOConsts.TYPE_ASSORTMENT_ORDER)
																				.toString());
	
										// Check if BMC Commit context - doesn't
										// have any parent
										if (bmcIncludeAssortmentLineData != null && bmcIncludeAssortmentLineData.size() == 0) {
											// Check BMC assortment order status,
											// if Cancelled don't connect BMC
											// else connect BMC to BMC Commit
											// context
											if (!AOStates.CANCELLED.getState().equals(aoStatus)) {
												// Reached only when the included line has no parent
												// of the assortment order kind and the order is not
												// cancelled. The line is connected before its
												// changes are tracked.
												isIncludeBMCAssortmentLine.connectBMCAssortmentLine(assortmentBMCDetail);
												generateMarkupAndSendAlert(isIncludeBMCAssortmentLine, bmcAssortmentLineData2,
														lastStatus, aoStatus,
														currentBmcState, ao.getName(),
														bmcRefreshTimestamp2, bmmTimeStamp, sucModifiedTimestamp, sucName);
											}
										} else {
											// A null query result lands here, the same as a
											// non-empty one.
											if(currentBmcState.equals(BMCStates.APPROVE.getState())){
												List<String> orderSelects = new ArrayList<String>();
						                		orderSelects.add("id");
						                		allocationId =(String)ao.getAssortmentOrder(orderSelects, null).get("id");
						                		//Start Creating Included BMC Assortment Line - For Assortment Context
												createBMCDemandLineForAssortment();
						                	}
										}
									}
									else {
										if(currentBmcState.equals(BMCStates.APPROVE.getState())){
											List<String> orderSelects = new ArrayList<String>();
					                		orderSelects.add("id");
					                		allocationId =(String)ao.getAssortmentOrder(orderSelects, null).get("id");
					                		//Start Creating Included BMC Assortment Line - For Assortment Context
											createBMCDemandLineForAssortment();
					                	}
									}
								}
							}
						}
					} catch (RuntimeException e) {
						// Runtime exceptions are rethrown as is and checked ones are wrapped.
						// Either way the remaining details are not processed.
						LogUtil.error(this.getClass().getPackage().getName(), e.toString());
						throw e;
					} catch (Exception e) {
						LogUtil.error(this.getClass().getPackage().getName(), e.toString());
						throw new FrameworkException(e);
					}
				}
			}
		}
		// Success is returned even when there are no details or none is approved or cancelled.
		return Response.SUCCESS;
	}
	
	/**
	 * This method generates Markup and assortment track changes
	 * @param demandLine
	 * 			The demandLine for which markup has to be generated
	 * @param demandLineData
	 * 			Demand line data for tracking changes
	 * @param lastAssortmentStatus
	 * 			The last status of the order
	 * @param orderCurrentStatus
	 * 			The current status of the order
	 * @param bmcCurrentStatus
	 * 			The current status of the BMC
	 * @param orderName
	 * 			The order name
	 * @param demandLineRefreshTimeStamp
	 * 			The timestamp for demandLineRefresh 
	 * @param demandRefreshTimeStamp
	 * 			The timestamp for demandLine refresh
	 * @param sucModifiedTimestamp
	 * 			The timestamp for sucModified	
	 * @param sucName
	 * 			The SUC name
	 */
	private void generateMarkupAndSendAlert(BMCAssortmentLine demandLine, 
											Map demandLineData, 
											String lastAssortmentStatus, 
											String orderCurrentStatus, 
											String bmcCurrentStatus, 
											String orderName, 
											String demandLineRefreshTimeStamp,
											String demandRefreshTimeStamp,
											String sucModifiedTimestamp, 
											String sucName){
		
		// A new helper per call, bound to the given line and the current detail field.
		AssortmentTrackChangeHelper trackChangesHelper = new AssortmentTrackChangeHelper(demandLine, assortmentBMCDetail);
		
		//First check for order change
		boolean isOrderChanged = AOStates.CANCELLED.getState().equals(lastAssortmentStatus) 
								!= 
								AOStates.CANCELLED.getState().equals(orderCurrentStatus);
		
		// isOrderChanged is true only when cancelled-ness flips. Last Cancelled and now Released
		// gives true; two different non-cancelled states give false.
		String cuurentDemandLineState = (String)demandLineData.get("current");
		//Check if the demand line is cancelled or pending cancel
		boolean isDemandLineCancelled = cuurentDemandLineState.equals(DemandLineStates.CANCELLED.getState())
										||
										cuurentDemandLineState.equals(DemandLineStates.CANCEL_ISSUED.getState())
										||
										"Pending Cancel".equals((String)demandLineData.get(ATTR_NEXT_COMMIT_TYPE_EXPR));
		
		boolean isBMCCancelled = BMCStates.CANCEL.getState().equals(bmcCurrentStatus);
		// True when exactly one of BMC and demand line is cancelled; a "Pending Cancel" next
		// commit type counts as cancelled for the line.
		boolean isBMCCancelChanged = isBMCCancelled != isDemandLineCancelled;
		
		//Check for assortment change, excluding the FOB cost
		boolean isAssortmentChanged = isOrderChanged || isBMCCancelChanged || trackChangesHelper.hasAssortmentChange(demandLineRefreshTimeStamp, demandRefreshTimeStamp,"colFOBCost");
		
		// FOB cost is left out of the assortment comparison above. Cost changes are judged here by
		// the SUC cost item only. This check always runs, even when an earlier term already made
		// isAssortmentChanged true.
		boolean isCostChanged = trackChangesHelper.hasCostingChange(demandLineRefreshTimeStamp, sucModifiedTimestamp);
		
		if(isAssortmentChanged || isCostChanged){
			
			// Skipped when the line is already cancelled and the BMC agrees; no markup or
			// timestamp update happens then.
			if(!(isDemandLineCancelled && !isBMCCancelChanged)){
				// mark assortment check in changes
				trackChangesHelper.generatePotentialMarkupAndUpdateTimestamp(isCostChanged);
				
				// Markup and timestamps are updated even for completed lines, but alerts go only
				// to lines not completed.
				if (!demandLine.isCompleted()) {
					
					//First check if there is order level change then send notification based on order 
					if (isOrderChanged) {
						//If the order moves from cancelled to released send notification it is re-instated
						if (orderCurrentStatus.equals(AOStates.RELEASED.getState())) {
							
							// The order changed and is now Released, so it was reinstated from
							// cancelled.
							String subject = (new Message("emxSourcingAccelerator.BMM.AssortmentReinstatedSubject")).toString();
							Message message = new Message("emxSourcingAccelerator.BMM.AssortmentReinstatedMessage");
							message.setParameter(0, (String) demandLineData.get(BMC_NAME_EXPR));
							BulkMaterialCommit.sendAlertToOwner((String) demandLineData.get(BMC_OID_EXPR), 
														(String) demandLineData.get(BMC_AGENT_OID_EXPR), 
														subject, message.toString());
							
						} else if (!cuurentDemandLineState.equals(DemandLineStates.CANCELLED.getState())
										&& !cuurentDemandLineState
												.equals(DemandLineStates.CANCEL_ISSUED
														.getState())) {
							//if the order does not move from cancelled to released and the BMC is not cancelled/cancel_issued send order cancelled notification
							String subject = (new Message("emxSourcingAccelerator.BMM.AssortmentCancelledSubject")).toString();
							// The order changed to a non-Released status. This check looks only at
							// the line's state, so a line whose next commit type is "Pending
							// Cancel" still gets this alert.
							Message message = new Message("emxSourcingAccelerator.BMM.AssortmentCancelledMessage");
							message.setParameter(0, (String) demandLineData.get(BMC_NAME_EXPR));
							BulkMaterialCommit.sendAlertToOwner((String) demandLineData.get(BMC_OID_EXPR), 
									(String) demandLineData.get(BMC_AGENT_OID_EXPR), 
									subject, message.toString());
						}
						
					} else if(!isDemandLineCancelled){
						//Case where there is no order level change
						if (isBMCCancelChanged) {
							// If the order not changed and the Demand is not in cancelled/cancel_issued state then the BMC level is cancelled send BMC cancelled notification
							String subject = (new Message("emxSourcingAccelerator.BMM.AssortmentCancelledSubject")).toString();
							// The BMC cancel state flipped without an order change. The same
							// cancelled message is reused.
							Message message = new Message("emxSourcingAccelerator.BMM.AssortmentCancelledMessage");
							message.setParameter(0, (String) demandLineData.get(BMC_NAME_EXPR));
							BulkMaterialCommit.sendAlertToOwner((String) demandLineData.get(BMC_OID_EXPR), 
										(String) demandLineData.get(BMC_AGENT_OID_EXPR), 
										subject, message.toString());
						} else {
							// If the order not changed and the Demand is not in cancelled/cancel_issued state then send change in assortment notification
							if (isAssortmentChanged) {
								// Assortment and cost alerts are independent, so one call may send
								// both.
								String subject = (new Message("emxSourcingAccelerator.BMM.AssortmentOrderUpdateSubject")).toString();
								Message message = new Message("emxSourcingAccelerator.BMM.AssortmentOrderUpdateMessage");
								message.setParameter(0, orderName);
								message.setParameter(1, (String) demandLineData.get(BMC_NAME_EXPR));
								BulkMaterialCommit.sendAlertToOwner((String) demandLineData.get(BMC_OID_EXPR), 
												(String) demandLineData.get(BMC_AGENT_OID_EXPR), 
												subject, message.toString());
							}
							
							//If the cost has changed then send notification to user about the same 
							if (isCostChanged && sucName != null && sucName.length()>0) {							
								// Sent only when a SUC name exists. Without one, a cost change
								// still updates markup but sends no alert.
								String subject = (new Message("emxSourcingAccelerator.BMM.SUCUpdatedSubject")).toString();
								Message message = new Message("emxSourcingAccelerator.BMM.SUCUpdatedMessage");
								message.setParameter(0, sucName);
								message.setParameter(1, (String) demandLineData.get(BMC_NAME_EXPR));
								BulkMaterialCommit.sendAlertToOwner((String) demandLineData
										.get(BMC_OID_EXPR), (String) demandLineData
										.get(BMC_AGENT_OID_EXPR),
										subject, message.toString());
							}
						}
					}
				}
			} 
		}
	}
}
