/*
 * Builds a new revision of a bulk material commit and of the objects under it: the header, its
 * color levels, their demand lines and settled details, material transaction links, and delivery
 * summaries with their delivery color levels and shipment trackings. reviseRecord runs the steps
 * in a fixed order and returns the new header. Each color level and demand line is revised, and
 * its new id is stored in mapRevisionOID under its old id. Later steps use that map to point links
 * at the revised copies instead of the originals. Policy and state are copied onto the new objects
 * with MQL triggers switched off, and the triggers are switched back on in finally blocks. Demand
 * lines not in an issued state are then reset to the values of their previous revision, or deleted
 * if they have none.
 */
package com.calnera.apps.app.bmm.util;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.bmm.BMCAssortmentLine;
import com.calnera.apps.app.bmm.BMCColorLevel;
import com.calnera.apps.app.bmm.BMCDeliveryColorLevel;
import com.calnera.apps.app.bmm.BMCDeliverySummary;
import com.calnera.apps.app.bmm.BMCDemandLine;
import com.calnera.apps.app.bmm.BMCSettledDetail;
import com.calnera.apps.app.bmm.BMCShipmentTracking;
import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.BulkMaterialCommit;
import com.calnera.apps.app.bmm.DemandLineStates;
import com.calnera.apps.app.bmm.data.RetrieveBMCColorLevelBulkMinimumsColumnValue;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.MqlHelper;
import com.calnera.apps.app.facility.FactoryExtConstants;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.mt.MaterialTestingConstants;
import com.calnera.apps.app.smo.MPOConstants;
import com.calnera.apps.common.Person;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State builds up during reviseRecord. newReviseHeaderObj and mapRevisionOID are filled as it runs
 * and never cleared, so a second call on the same instance adds to the first run's map.
 */
public class BMCReviseUtil {
	/**
	 * Commit being revised. It is read throughout and also changed: moveDiscussion disconnects its
	 * discussions, and the header's issued attribute group is connected from it.
	 */
	private BulkMaterialCommit objBMC=null;
	/**
	 * Null until reviseBMCHeader runs. Every later step that connects to the new header relies on
	 * it being set first.
	 */
	private BulkMaterialCommit newReviseHeaderObj=null;
	/**
	 * Shared select list of id, current and type. adjustBMCDemandLinesForNonIssuedStatus reads
	 * "current" and "type" from maps fetched with it, so removing either entry would make those
	 * map lookups return null.
	 */
	private List<String> objSelects=null;
	/**
	 * Asks each query for the connection id as well as the object id.
	 */
	private List<String> relSelects=null;
	/**
	 * Maps each old color level or demand line id to its revision's id. reviseMaterialTransaction
	 * and reviseBMCShipmentTrackings use it to reconnect to the new copies, and a missing key
	 * means no reconnection.
	 */
	private HashMap<String,String> mapRevisionOID=new HashMap<String,String>();
	
	public BMCReviseUtil(BulkMaterialCommit objBMC){
		this.objBMC=objBMC;
		objSelects=new ArrayList<String>();
		objSelects.add("id");
		objSelects.add("current");
		objSelects.add("type");
		
		relSelects=new ArrayList<String>();
		relSelects.add("id[connection]");
	}
	
	/**
	 * Order matters here. The header comes first because color levels connect to it. Color levels
	 * come before demand lines because each demand line looks up its new color level in
	 * mapRevisionOID. Issued-state adjustment waits until every demand line is revised. Shipment
	 * trackings come last so they see the final map, after deleted lines have been removed from
	 * it.
	 */
	public BulkMaterialCommit reviseRecord() {
		reviseBMCHeader();
		// The color level list is read once, before any revision. Both loops below iterate over
		// the original color level ids.
		List<Map> listBMCColorLevel=(List<Map>) objBMC.getBMCColorLevel(objSelects,relSelects,"");
		reviseBMCColorLevels(listBMCColorLevel);
		
		List<Map> listBMCDemandLines=new ArrayList<Map>();
		for (Map mapBMCColorLevel : listBMCColorLevel) {
			String colorLevelId=mapBMCColorLevel.get("id").toString();
			BMCColorLevel objColorLevel=new BMCColorLevel(colorLevelId);
			
			// Set by reviseBMCColorLevels just above, so each old color level id is present here.
			String newColorLevelId=mapRevisionOID.get(colorLevelId);
			BMCColorLevel objNewColorLevel=new BMCColorLevel(newColorLevelId);
			// Demand lines are read from the old color level, so each map keeps the state the line
			// had before revision. The adjustment step later branches on that state.
			List<Map> listTmpBMCDemandLines=objColorLevel.getBMCDemandLine(objSelects, null);
			reviseBMCDemandLines(objNewColorLevel,listTmpBMCDemandLines);
			// Gathered across all color levels so the adjustment step runs once over every demand
			// line.
			listBMCDemandLines.addAll(listTmpBMCDemandLines);
		}
		adjustBMCDemandLinesForNonIssuedStatus(listBMCDemandLines);
		
		for (Map mapBMCColorLevel : listBMCColorLevel) {
			String colorLevelId=mapBMCColorLevel.get("id").toString();
			BMCColorLevel objColorLevel=new BMCColorLevel(colorLevelId);
			// Uses the same original color level ids as the first loop. The demand line summary is
			// refreshed before the issued attribute group is built from the level's data.
			objColorLevel.updateDemandLineSummaryAttributes();
			updateBMCColorLevelAttributes(objColorLevel);
		}
		
		reviseBMCShipmentTrackings();
		
		return newReviseHeaderObj;
	}
	
	/**
	 * Revises the header, copies its owner, policy and state, and reconnects its manufacturing
	 * location. It then fills a new issued attribute group with material, address and contact
	 * values, and finally handles reference documents and discussions.
	 */
	private void reviseBMCHeader() {
		newReviseHeaderObj=(BulkMaterialCommit) objBMC.revise(false);
		newReviseHeaderObj.setOwner(objBMC.getOwner().getName());
		// Policy and current state are forced onto the revision with triggers off. The finally
		// block turns triggers back on even when the state change throws.
		try {
			MqlHelper.triggerOff();
			newReviseHeaderObj.setPolicy(objBMC.getData("policy"));
			newReviseHeaderObj.goToTargetState(objBMC.getData("current"));
		} finally {
			MqlHelper.triggerOn();
		}
		
		// Each expression walks from the header along a location relationship to the location
		// object, and for contacts on through the primary contact relationship to the contact's
		// name.
		String exprMfgLocId=new ExpressionBuilder().from(BMMConsts.REL_MANUFACTURING_LOCATION).to().id().toString();
		String exprMfgLocContactName=new ExpressionBuilder().from(BMMConsts.REL_MANUFACTURING_LOCATION).to().from(MPOConstants.REL_PRIMARY_CONTACT).to().name().toString();
		
		String exprMpoLocId=new ExpressionBuilder().from(BMMConsts.REL_MATERIAL_PRODUCTION_OFFICE_LOCATION).to().id().toString();
		String exprMpoLocContactName=new ExpressionBuilder().from(BMMConsts.REL_MATERIAL_PRODUCTION_OFFICE_LOCATION).to().from(MPOConstants.REL_PRIMARY_CONTACT).to().name().toString();
		
		List<String> listSelectExpr=new ArrayList<String>();
		listSelectExpr.add(exprMfgLocId);
		listSelectExpr.add(exprMfgLocContactName);
		listSelectExpr.add(exprMpoLocId);
		listSelectExpr.add(exprMpoLocContactName);
		
		// One getData call with several expressions returns a map keyed by those same expression
		// strings. The lookups below therefore use the expression text as the key.
		Map mapData=objBMC.getData(listSelectExpr);
		if(mapData!=null && mapData.size()>0){
			String mfgLocationId=(String) mapData.get(exprMfgLocId);
			if(mfgLocationId!=null && mfgLocationId.length()>0) {
				// Only the manufacturing location is reconnected to the new header here.
				newReviseHeaderObj.connectManufacturingLocation(new SurrogateObject(mfgLocationId));
			}
		}
		
		// Created as a new object and connected from the original header objBMC, not from the new
		// revision.
		SurrogateObject objBMCIssuedAttributeGroupObjects = SurrogateObjectFactory.getInstance().create("type_BMCIssuedAttributeGroup", "policy_AttributeGroup", null, null,null, null, null);
		objBMCIssuedAttributeGroupObjects.connectFrom(BMMConsts.REL_BMC_ISSUED_ATTRIBUTE_GROUP, objBMC);
		
		String exprMaterialId=new ExpressionBuilder().from(BMMConsts.REL_BMC_MATERIAL).to().id().toString();
		String materialId=objBMC.getData(exprMaterialId);
		Map mapBMCIssuedAttributes=new HashMap();
		// When a material is linked, the map of its attribute values becomes
		// mapBMCIssuedAttributes itself. The address and contact entries below are then added to
		// that same map. The material description is stored under the description attribute.
		if(materialId!=null && materialId.length()>0){
			SurrogateObject objMaterial=new SurrogateObject(materialId);
			String[] attrMaterialNames={FabricConstants.ATTR_IS_FISH_AND_WILD,BMMConsts.ATTR_BULK_MINIMUMS,FabricConstants.ATTR_UNIT_OF_MEASURE,FabricConstants.ATTR_ARTICLE_NUMBER};
			Map mapMaterialAttributeValues = objMaterial.getAttributeValues(attrMaterialNames);
			String materialName=objMaterial.getDescription();
			mapMaterialAttributeValues.put(BMMConsts.ATTR_DESCRIPTION,materialName);
			mapBMCIssuedAttributes=mapMaterialAttributeValues;
		}
		
		if(mapData!=null && mapData.size()>0){
			String mfgLocationAddressId=(String) mapData.get(exprMfgLocId);
			String mpoLocationAddressId=(String) mapData.get(exprMpoLocId);
			// These values come from the contact name expressions and are passed as the name
			// argument to Person.getDisplayName.
			String mfgContactId=(String) mapData.get(exprMfgLocContactName);
			String mpoContactId=(String) mapData.get(exprMpoLocContactName);
			
			if(mfgLocationAddressId!=null && mfgLocationAddressId.length()>0){
				mapBMCIssuedAttributes.put(BMMConsts.ATTR_SUPPLIER_ADDRESS, getAddressDisplayText(mfgLocationAddressId));
			}
			if(mpoLocationAddressId!=null && mpoLocationAddressId.length()>0){
				mapBMCIssuedAttributes.put(BMMConsts.ATTR_AGENT_ADDRESS, getAddressDisplayText(mpoLocationAddressId));
			}
			
			if(mfgContactId!=null && mfgContactId.length()>0){
				try {
					String mfgContactName=Person.getDisplayName(RunningState.getContext(), mfgContactId);
					mapBMCIssuedAttributes.put(BMMConsts.ATTR_SUPPLIER_CONTACT, mfgContactName);
				} catch (FrameworkException e) {
					// The domain FrameworkException is wrapped in the app core FrameworkException.
					// That type needs no throws clause, since this method declares none.
					throw new com.calnera.apps.app.core.FrameworkException(e);
				}
			}
			if(mpoContactId!=null && mpoContactId.length()>0){
				try {
					String mpoContactName=Person.getDisplayName(RunningState.getContext(), mpoContactId);
					mapBMCIssuedAttributes.put(BMMConsts.ATTR_AGENT_CONTACT, mpoContactName);
				} catch (FrameworkException e) {
					throw new com.calnera.apps.app.core.FrameworkException(e);
				}
			}
		}
		
		// The group's attributes are written only when at least one value was found. A header with
		// no material, locations or contacts leaves the group empty.
		if(mapBMCIssuedAttributes.size()>0){
			objBMCIssuedAttributeGroupObjects.setAttributeValues(mapBMCIssuedAttributes);
		}
		connectReferenceDocument();
		moveDiscussion();
	}
	
	private String getAddressDisplayText(String addressId){
		SurrogateObject objAddress=new SurrogateObject(addressId);
		String[] attrArr={MaterialTestingConstants.ATTR_ADDRESS1,MaterialTestingConstants.ATTR_ADDRESS2,MaterialTestingConstants.ATTR_CITY,FactoryExtConstants.ATTR_STATE_REGION,FactoryExtConstants.ATTR_COUNTRY};
		Map mapAttributes=objAddress.getAttributeValues(attrArr);
		
		String address1=(String) mapAttributes.get(MaterialTestingConstants.ATTR_ADDRESS1);
		String address2=(String) mapAttributes.get(MaterialTestingConstants.ATTR_ADDRESS2);
		String city=(String) mapAttributes.get(MaterialTestingConstants.ATTR_CITY);
		String state=(String) mapAttributes.get(FactoryExtConstants.ATTR_STATE_REGION);
		String country=(String) mapAttributes.get(FactoryExtConstants.ATTR_COUNTRY);
		
		StringBuilder sb=new StringBuilder();
		sb.append(address1);
		sb.append("\r\n");
		sb.append(address2);
		sb.append("\r\n");
		sb.append(city);
		sb.append("\r\n");
		sb.append(state);
		sb.append("\r\n");
		sb.append(country);
		return sb.toString();
	}
	/**
	 * Revises each color level and records old id to new id in mapRevisionOID. Each new level is
	 * connected to the new header, which must already exist.
	 */
	private void reviseBMCColorLevels(List<Map> listBMCColorLevel) {
		for (Map mapBMCColorLevel : listBMCColorLevel) {
			String colorLevelId=mapBMCColorLevel.get("id").toString();
			
			BMCColorLevel objColorLevel=new BMCColorLevel(colorLevelId);
			BMCColorLevel objNewColorLevel=(BMCColorLevel) objColorLevel.revise(false);
			
			String newColorLevelId=objNewColorLevel.getObjectId();
			mapRevisionOID.put(colorLevelId, newColorLevelId);
			
			newReviseHeaderObj.connectBMCColorLevel(objNewColorLevel);			
		}
	}
	
	/**
	 * For each old demand line, this creates a revision with the original's policy and state,
	 * records its id in mapRevisionOID, and revises its settled details onto the new line. It then
	 * links the new line to objNewColorLevel and copies its material transaction links.
	 */
	private void reviseBMCDemandLines(BMCColorLevel objNewColorLevel, List<Map> listBMCDemandLines){
		for (Map mapBMCDemandLine : listBMCDemandLines) {
			String demandLineId=mapBMCDemandLine.get("id").toString();
			String demandLineType=mapBMCDemandLine.get("type").toString();
			
			BMCDemandLine objDemandLine=new BMCDemandLine(demandLineId);
			BMCDemandLine objNewDemandlineId=(BMCDemandLine) objDemandLine.revise(false);
			try {
				// Triggers are switched off through an MQL command that passes the current user's
				// superuser flag. The finally block runs the matching "on" command whether or not
				// the state change succeeds.
				MqlUtil.mqlCommand(RunningState.getContext(), "trigger $1",RunningState.getUser().isSuperuser(),new String[]{"off"});
				objNewDemandlineId.setPolicy(objDemandLine.getData("policy"));
				objNewDemandlineId.goToTargetState(objDemandLine.getData("current"));
			} catch (FrameworkException e) {
				throw new com.calnera.apps.app.core.FrameworkException(e);
			} catch (com.calnera.apps.app.core.FrameworkException e) {
				throw new com.calnera.apps.app.core.FrameworkException(e);
			} finally {
				try {
					MqlUtil.mqlCommand(RunningState.getContext(), "trigger $1",RunningState.getUser().isSuperuser(),new String[]{"on"});
				} catch (FrameworkException e) {
					throw new com.calnera.apps.app.core.FrameworkException(e);
				}
			}
			
			String newDemandLineId=objNewDemandlineId.getObjectId();
			// Recorded before the settled details are handled, so their material transaction
			// lookup can already map this demand line to its revision.
			mapRevisionOID.put(demandLineId, newDemandLineId);
			
			List<Map> listBMCSettledDetails=objDemandLine.getBMCSettledDetail(objSelects, null);
			for (Map mapBMCSettledDetail : listBMCSettledDetails) {
				String settledDetailId=mapBMCSettledDetail.get("id").toString();
				
				BMCSettledDetail objBMCSettledDetail=new BMCSettledDetail(settledDetailId);
				
				BMCSettledDetail objNewBMCSettledDetail=(BMCSettledDetail) objBMCSettledDetail.revise(false);
				objNewBMCSettledDetail.connectBMCSettledDetail(objNewDemandlineId);
				
				// The comma-separated color level and demand line type names go in the same slot
				// that the settled-detail query fills with a type name. Only material transactions
				// to those object types are copied, and only when mapRevisionOID already holds a
				// revision for them.
				String relTypes = BMMConsts.TYPE_BMC_COLOR_LEVEL+","+BMMConsts.TYPE_BMC_DEMAND_LINE;
				reviseMaterialTransaction(objBMCSettledDetail, objNewBMCSettledDetail,relTypes,mapRevisionOID);
			}
			
			objNewDemandlineId.connectBMCDemandLine(objNewColorLevel);			

			//MT
			reviseMaterialTransaction(objDemandLine, objNewDemandlineId,"",mapRevisionOID);
			
            //ASSORTMENT
			if(demandLineType.equals(BMMConsts.TYPE_BMC_ASSORTMENT_LINE)) {
				// A null map reconnects each assortment BMC detail to the same object, because
				// those details are not revised here.
				reviseMaterialTransaction(objDemandLine, objNewDemandlineId,BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL,null);	
			}
		}
	}
	
	/**
	 * Demand lines whose pre-revision state was greige issued, color issued or cancel issued are
	 * kept as revised, and assortment lines among them get an issued attribute group. Every other
	 * line has its submitted transactions aborted and its settled details without a transaction
	 * removed. It is then reset from its previous revision if it has one, or deleted if not.
	 */
	private void adjustBMCDemandLinesForNonIssuedStatus(List<Map> listBMCDemandLines){
		for (Map mapBMCDemandLine : listBMCDemandLines) {
			String currentState = mapBMCDemandLine.get("current").toString();
			String demandLineId=mapBMCDemandLine.get("id").toString();
			String demandLineType=mapBMCDemandLine.get("type").toString();
			
			BMCDemandLine objBMCDemandLine=new BMCDemandLine(demandLineId);
			if(currentState.equals(DemandLineStates.GREIGE_ISSUED.getState()) || 
					currentState.equals(DemandLineStates.COLOR_ISSUED.getState()) || 
					currentState.equals(DemandLineStates.CANCEL_ISSUED.getState())
					) {
				
				if(demandLineType.equals(BMMConsts.TYPE_BMC_ASSORTMENT_LINE)) {
					BMCAssortmentLine objBMCAssortmentLine=new BMCAssortmentLine(demandLineId);
					createBMCAssortmentLineIssuedAttGroupForDeamndLine(objBMCAssortmentLine);
				}
			} else {
				objBMCDemandLine.abortSubmittedTransactions();
				
				// The filter keeps settled details where the material transaction expression
				// evaluates to "False". Only those details are aborted and deleted below.
				String exprDetailSettledTransaction=new ExpressionBuilder().from(BMMConsts.REL_MATERIAL_TRANSACTION).toString();
				FilterCondition  condition= new FilterCondition(exprDetailSettledTransaction,ConditionOperator.EQUAL,"False");
				
				List<Map> listSettledDetail=objBMCDemandLine.getRelatedObjects(BMMConsts.REL_BMC_SETTLED_DETAIL, BMMConsts.TYPE_BMC_SETTLED_DETAIL, true, true, 1, objSelects, null, condition.toString(), "", "", "", null);
				int size=listSettledDetail.size();

				if(size>0) {
					// Ids are gathered first so that all matching settled details are deleted in
					// one deleteObjects call, after each has had its transactions aborted.
					String[] detailSettledIdArr=new String[size];
					DemandLineAbortTransactionUtil demandLineAbortTransaction=new DemandLineAbortTransactionUtil(objBMCDemandLine);
					for(int i=0;i<size;i++) {
						Map mpoDetailSettle=listSettledDetail.get(i);
						String settledDetailId=mpoDetailSettle.get("id").toString();
						detailSettledIdArr[i]=settledDetailId;
						BMCSettledDetail objDetailSettled=new BMCSettledDetail(settledDetailId);
						
						demandLineAbortTransaction.abortSettledDetailTransactions(objDetailSettled);
					}
					SurrogateObject.deleteObjects(detailSettledIdArr);
				}
				
				SurrogateObject objDemandLineRev=objBMCDemandLine.getPreviousRevision();
				if(objDemandLineRev!=null){
					objBMCDemandLine.abortAssortmentDemandSubmittedTransactions();

					// Takes every attribute of the previous revision except the quantity and
					// liability fields, and keeps trade point only when it is non-empty.
					Map mapAttributVal=getPreviousIssueRevisionAttributes(objDemandLineRev);
					objBMCDemandLine.setAttributeValues(mapAttributVal);
					
					// Reads the greige flag on the object at the other end of the demand line
					// relationship. If the previous revision had it and this line does not, the
					// line is moved onto the header's greige color level, when one exists.
					String exprDemandIsGreige=new ExpressionBuilder().to(BMMConsts.REL_BMC_DEMAND_LINE).from().attribute(BMMConsts.ATTR_IS_GREIGE);
					boolean prevIsGreige=Boolean.parseBoolean(objDemandLineRev.getData(exprDemandIsGreige));
					boolean newKeepIsGreige=Boolean.parseBoolean(objBMCDemandLine.getData(exprDemandIsGreige));
					if(prevIsGreige && !newKeepIsGreige) {
						objBMCDemandLine.disconnectBMCDemandLine();
						
						Map mapGreigeColorLevel=objBMC.getGregieColorLevel(objSelects);
						if(mapGreigeColorLevel!=null && mapGreigeColorLevel.size()>0) {
							String greigeColorLevelId=mapGreigeColorLevel.get("id").toString();
							objBMCDemandLine.connectBMCDemandLine(new SurrogateObject(greigeColorLevelId));
						}
					}
					
					try {
						MqlUtil.mqlCommand(RunningState.getContext(), "trigger $1",RunningState.getUser().isSuperuser(),new String[]{"off"});
						objBMCDemandLine.setPolicy(objDemandLineRev.getData("policy"));
						objBMCDemandLine.goToTargetState(objDemandLineRev.getData("current"));
					} catch (FrameworkException e) {
						throw new com.calnera.apps.app.core.FrameworkException(e);
					} catch (com.calnera.apps.app.core.FrameworkException e) {
						throw new com.calnera.apps.app.core.FrameworkException(e);
					} finally {
						try {
							MqlUtil.mqlCommand(RunningState.getContext(), "trigger $1",RunningState.getUser().isSuperuser(),new String[]{"on"});
						} catch (Exception e) {
							throw new RuntimeException(e.getMessage());
						}
					}
					
					String exprIssuedAttGrp=new ExpressionBuilder().from(BMMConsts.REL_BMC_ISSUED_ATTRIBUTE_GROUP).to().id().toString();
					String issuedAttGrpId=objDemandLineRev.getData(exprIssuedAttGrp);
					if(issuedAttGrpId!=null && issuedAttGrpId.length()>0){
						SurrogateObject objIssuedAttGrp=new SurrogateObject(issuedAttGrpId);
						// The previous revision's issued attribute group is revised and the copy
						// is connected to this line, not the original group.
						SurrogateObject objNewIssuedAttGrp=objIssuedAttGrp.revise(false);
						objBMCDemandLine.connectTo(BMMConsts.REL_BMC_ISSUED_ATTRIBUTE_GROUP, objNewIssuedAttGrp);
					}
				} else{
					objBMCDemandLine.delete();
					
					// Removing the entry stops reviseBMCShipmentTrackings and later material
					// transaction copies from linking to the deleted line's revision.
					if(mapRevisionOID!=null && mapRevisionOID.containsKey(demandLineId)){
						mapRevisionOID.remove(demandLineId);
					}
				}
			}
		}
	}
	
	/**
	 * Returns the previous revision's attribute map with the six quantity and liability attributes
	 * removed, so those values on the line are not overwritten. Trade point is dropped when null
	 * or empty. For example, {Trade Point:"", Committed Qty:"40", Note:"x"} becomes {Note:"x"}.
	 */
	private Map<String,String> getPreviousIssueRevisionAttributes(SurrogateObject objDemandLineRev){
		Map mapDemandLineRevAttrValue=objDemandLineRev.getAttributeValues();
		if(mapDemandLineRevAttrValue.containsKey(BMMConsts.ATTR_TRADE_POINT)){
			String tradePoint=(String) mapDemandLineRevAttrValue.get(BMMConsts.ATTR_TRADE_POINT);
			if (tradePoint == null || tradePoint.length()==0) {
				mapDemandLineRevAttrValue.remove(BMMConsts.ATTR_TRADE_POINT);
			}
		}
				
		mapDemandLineRevAttrValue.remove(BMMConsts.ATTR_COMMITTED_QTY);
		mapDemandLineRevAttrValue.remove(BMMConsts.ATTR_LIABILITY_QTY);
		mapDemandLineRevAttrValue.remove(BMMConsts.ATTR_LIABILITY_TYPE);
		mapDemandLineRevAttrValue.remove(BMMConstants.ATTR_SUBMITTED_TRANSACTION_QTY);
		mapDemandLineRevAttrValue.remove(BMMConstants.ATTR_INVENTORY_QTY);
		mapDemandLineRevAttrValue.remove(BMMConsts.ATTR_USED_QTY);
		
		return (Map<String, String>) mapDemandLineRevAttrValue;
	}

	/**
	 * A color level with no demand lines is deleted, and nothing else runs for it. Otherwise a new
	 * issued attribute group is filled with the article number and the bulk minimums required by
	 * color.
	 */
	private void updateBMCColorLevelAttributes(BMCColorLevel objColorLevelRev) {
		List<Map> listBMCDemandLine=objColorLevelRev.getBMCDemandLine(objSelects,relSelects);
		if(listBMCDemandLine.size()==0){
			objColorLevelRev.delete();
			return;
		}
		
		SurrogateObject objBMCColorLevelIssueAttributeGroup = SurrogateObjectFactory.getInstance().create("type_BMCColorLevelIssuedAttributeGroup", "policy_AttributeGroup", null, null,null, null, null);
		objBMCColorLevelIssueAttributeGroup.connectFrom(BMMConsts.REL_BMC_ISSUED_ATTRIBUTE_GROUP, objColorLevelRev);
		
		// Walks from the color level back to its header through the color level relationship, then
		// on to the header's material.
		String exprMaterial=new ExpressionBuilder().to(BMMConsts.REL_BMC_COLOR_LEVEL).from().from(BMMConsts.REL_BMC_MATERIAL).to().id().toString();
		String materialId=objColorLevelRev.getData(exprMaterial);
		SurrogateObject objMaterial=null;
		if(materialId!=null && materialId.length()>0) {
			objMaterial=new SurrogateObject(materialId);
		}
		
		// Used as the type pattern, so only color or print objects connected through the selected
		// color level relationship are returned.
		String interfaceName=BMMConstants.TYPE_COLOR+","+BMMConstants.TYPE_PRINT;

		String relPattern=BMMConsts.REL_BMC_SELECTED_COLOR_LEVEL;
		List<Map> listColorRelatedObject=objColorLevelRev.getRelatedObjects(relPattern, interfaceName, false, true, 1, objSelects, null, "", "", null, null, null);
		
		String[] listAttr={BMMConsts.ATTR_TRIM_SIZE,BMMConsts.ATTR_TRIM_FINISH};
		// Trim size and trim finish feed the bulk minimums lookup below.
		Map backUpMap=objColorLevelRev.getAttributeValues(listAttr);
		String trimSize=(String) backUpMap.get(BMMConsts.ATTR_TRIM_SIZE);
		String trimCustomDescription=(String) backUpMap.get(BMMConsts.ATTR_TRIM_FINISH);
		
		SurrogateObject objColor=null;
		Map backUpMap1=new HashMap();
		if(listColorRelatedObject!=null && listColorRelatedObject.size()>0) {
			// Only the first related color or print is used. With no match, objColor stays null
			// and no article number is written.
			Map mapRelatedColor=listColorRelatedObject.get(0);
			String colorId=mapRelatedColor.get("id").toString();
			objColor=new SurrogateObject(colorId);
			String articleNumber=BMCColorLevel.getArticleNumber(objMaterial, null, objColor);
			backUpMap1.put(FabricConstants.ATTR_ARTICLE_NUMBER, articleNumber);			
		}
		
		RetrieveBMCColorLevelBulkMinimumsColumnValue retrieveBMCColorLevelBulkMinimumsColumnValue=new RetrieveBMCColorLevelBulkMinimumsColumnValue();
		String bulkMinimumsRequiredByColor=retrieveBMCColorLevelBulkMinimumsColumnValue.getBulkMinimums(objMaterial, trimSize, trimCustomDescription, objColor);
		// Always written, even when the material or color is null, because getBulkMinimums
		// receives those values as they are.
		backUpMap1.put(FabricConstants.ATTR_BULI_MINIMUMS_REQ_BY_COLOR, bulkMinimumsRequiredByColor);
		objBMCColorLevelIssueAttributeGroup.setAttributeValues(backUpMap1);
	}
	
	/**
	 * For each delivery summary of the original header, this creates a revision connected to the
	 * new header. Each delivery color level is revised with its state copied and linked to the new
	 * summary. Each is then reconnected to the revised demand lines found in mapRevisionOID, and
	 * its shipment trackings are revised onto it.
	 */
	private void reviseBMCShipmentTrackings() {
		List<Map> listBMCDeliverySummary=(List<Map>) objBMC.getBMCDeliverySummary(objSelects,relSelects);
		for (Map mapBMCDeliverySummary : listBMCDeliverySummary) {
			String deliverySummaryId=mapBMCDeliverySummary.get("id").toString();
			BMCDeliverySummary objDeliverySummary=new BMCDeliverySummary(deliverySummaryId);
			BMCDeliverySummary objNewDeliverySummary=(BMCDeliverySummary) objDeliverySummary.revise(false);
			objNewDeliverySummary.connectFrom(BMMConsts.REL_BMC_DELIVERY_SUMMARY, newReviseHeaderObj);
			
			List<Map> listBMCDeliveryColorLevel=(List<Map>) objDeliverySummary.getBMCDeliveryColorLevel(objSelects,relSelects);
			for (Map mapBMCDeliveryColorLevel : listBMCDeliveryColorLevel) {
				String colorLevelId=mapBMCDeliveryColorLevel.get("id").toString();
				
				BMCDeliveryColorLevel objDeliveryColorLevel=new BMCDeliveryColorLevel(colorLevelId);
				BMCDeliveryColorLevel objNewDeliveryColorLevel=(BMCDeliveryColorLevel) objDeliveryColorLevel.revise(false);
				
				try {
					MqlUtil.mqlCommand(RunningState.getContext(), "trigger $1",RunningState.getUser().isSuperuser(),new String[]{"off"});
					// Only the state is copied here; the policy is not set on delivery color
					// levels.
					objNewDeliveryColorLevel.goToTargetState(objDeliveryColorLevel.getData("current"));
				} catch (FrameworkException e) {
					throw new RuntimeException(e);
				} catch (com.calnera.apps.app.core.FrameworkException e) {
					throw new com.calnera.apps.app.core.FrameworkException(e);
				} finally {
					try {
						MqlUtil.mqlCommand(RunningState.getContext(), "trigger $1",RunningState.getUser().isSuperuser(),new String[]{"on"});
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
				
				objNewDeliveryColorLevel.connectBMCDeliveryColorLevel(objNewDeliverySummary);
				
				List<Map> listBMCDemandLine=(List<Map>) objDeliveryColorLevel.getBMCDeliveryDemandLine(objSelects, relSelects);
				for (Map mapBMCDemandLine : listBMCDemandLine) {
					String demandLineId=mapBMCDemandLine.get("id").toString();
					// Demand lines with no entry, such as ones deleted during adjustment, are left
					// out of the new delivery color level.
					String newDemandLineId=mapRevisionOID.get(demandLineId);
					if(newDemandLineId!=null && newDemandLineId.length()>0) {
						objNewDeliveryColorLevel.connectBMCDeliveryDemandLine(new SurrogateObject(newDemandLineId));
					}
				}
				
				List<Map> listBMCShipmentTracking=(List<Map>) objDeliveryColorLevel.getBMCShipmentTracking(objSelects, relSelects);
				for (Map mapBMCShipmentTracking : listBMCShipmentTracking) {
					String shipmentTrackingId=mapBMCShipmentTracking.get("id").toString();
					BMCShipmentTracking objShipmentTracking=new BMCShipmentTracking(shipmentTrackingId);
					BMCShipmentTracking objNewShipmentTracking=(BMCShipmentTracking) objShipmentTracking.revise(false);
					objNewShipmentTracking.connectBMCShipmentTracking(objNewDeliveryColorLevel);
				}
			}
		}
	}
	
	/**
	 * Copies material transaction links from the old object to its revision, first in the "from"
	 * direction and then in the "to" direction. An empty or null type pattern means any type
	 * ("*"). The local select lists shadow the fields with id and connection id only.
	 */
	private void reviseMaterialTransaction(SurrogateObject objOldToRevSurrogateObject,SurrogateObject objRevSurrogateObject,String relTypes,Map<String,String> mapRevisionOID) {
		if(relTypes==null || relTypes.length()==0) {
			relTypes="*";
		}
		List<String> objSelects=new ArrayList<String>();
		objSelects.add("id");
		
		List<String> relSelects=new ArrayList<String>();
		relSelects.add("id[connection]");
		
		boolean expandFrom=true;
		boolean expandTo=false;
		reviseMaterialTransaction(objOldToRevSurrogateObject, objRevSurrogateObject, relTypes, expandFrom, expandTo, objSelects, relSelects,mapRevisionOID);
		
		expandFrom=false;
		expandTo=true;
		reviseMaterialTransaction(objOldToRevSurrogateObject, objRevSurrogateObject, relTypes, expandFrom, expandTo, objSelects, relSelects,mapRevisionOID);
	}
	
	private void reviseMaterialTransaction(SurrogateObject objOldToRevSurrogateObject,SurrogateObject objRevSurrogateObject,String relTypes,boolean expandFrom,boolean expandTo,List<String> objSelects,List<String> relSelects,Map<String,String> mapRevisionOID) {
		// Expands one level in the given direction only. Each map in the result holds the related
		// object's id and the connection id.
		List<Map> listMaterialTransaction=objOldToRevSurrogateObject.getRelatedObjects(BMMConsts.REL_MATERIAL_TRANSACTION, relTypes, expandFrom, expandTo, 1, objSelects, relSelects, "", "", "", "", null);
		for (Map mapMaterialTranaction : listMaterialTransaction) {
			String materialTransactionObjectId=mapMaterialTranaction.get("id").toString();
			String materialTransactionRelId=mapMaterialTranaction.get("id[connection]").toString();
			
			// The old connection's attributes are read before the new connection is made, so they
			// can be copied onto it.
			Map mapRelationshipAttributeValues=new SurrogateRelationship(materialTransactionRelId).getAttributeValues();
			
			String newRevisedOID="";
			// without a revision map the transaction is reconnected to the same object
			if(mapRevisionOID!=null) {
				newRevisedOID=mapRevisionOID.get(materialTransactionObjectId);
			} else {
				newRevisedOID=materialTransactionObjectId;
			}
			
			// A null result from the map means the related object was not revised, and that link
			// is skipped. For example, with the map {A→A2}, a transaction to A is reconnected to
			// A2, while one to B is dropped.
			if(newRevisedOID!=null && newRevisedOID.length()>0) {
				SurrogateRelationship objSurrogateRelationship=null;
				// The new connection keeps the direction of the old one: from the related object
				// when expanding from, to it otherwise.
				if(expandFrom){
					objSurrogateRelationship=objRevSurrogateObject.connectFrom(BMMConsts.REL_MATERIAL_TRANSACTION,new SurrogateObject(newRevisedOID));
				} else {
					objSurrogateRelationship=objRevSurrogateObject.connectTo(BMMConsts.REL_MATERIAL_TRANSACTION, new SurrogateObject(newRevisedOID));
				}
				
				// The inventory transaction interface is added before the attributes are set,
				// presumably so the interface's attributes exist on the connection.
				addInterfaceToRelationship(objSurrogateRelationship);
				objSurrogateRelationship.setAttributeValues(mapRelationshipAttributeValues);
			}
		}
	}
	
	private void addInterfaceToRelationship(SurrogateRelationship objSurrogateRelationship) {
		objSurrogateRelationship.addInterface(BMMConstants.INTERFACE_BMC_INVENTORY_TRANSACTION);
	}
	
	/**
	 * Creates an issued attribute group connected to the assortment line. It stores the product's
	 * marketing name and the customer choice marketing name, each only when non-empty, and writes
	 * nothing if both are missing.
	 */
	private void createBMCAssortmentLineIssuedAttGroupForDeamndLine(BMCAssortmentLine objBMCAssortmentLine){
		SurrogateObject objBMCAssortmentLineIssuedAttributeGroup = SurrogateObjectFactory.getInstance().create("type_BMCAssortmentLineIssuedAttributeGroup", "policy_AttributeGroup", null, null,null, null, null);
		objBMCAssortmentLine.connectTo(BMMConsts.REL_BMC_ISSUED_ATTRIBUTE_GROUP, objBMCAssortmentLineIssuedAttributeGroup);
		
		SurrogateObject objAssortmentTemplateProduct=objBMCAssortmentLine.getProductObject();
		Map mapAssortmentBMCDemandLineAttrValInfo=new HashMap();
		if(objAssortmentTemplateProduct!=null){
			String assortmentProductMarketingName=objAssortmentTemplateProduct.getAttributeValue(AAConstants.ATTR_MARKETING_NAME);
			if(assortmentProductMarketingName!=null && assortmentProductMarketingName.length()>0) {
				mapAssortmentBMCDemandLineAttrValInfo.put(BMMConsts.ATTR_MARKETING_NAME, assortmentProductMarketingName);
			}
		}
		
		String assortmentProductColourWayMarketingName=objBMCAssortmentLine.getAssortmentCustomerChoiceMarketingName();
		if(assortmentProductColourWayMarketingName!=null && assortmentProductColourWayMarketingName.length()>0) {
			mapAssortmentBMCDemandLineAttrValInfo.put(BMMConsts.ATTR_CUSTOMER_CHOICE_MARKETING_NAME, assortmentProductColourWayMarketingName);
		}
		
		if(mapAssortmentBMCDemandLineAttrValInfo.size()>0){
			objBMCAssortmentLineIssuedAttributeGroup.setAttributeValues(mapAssortmentBMCDemandLineAttrValInfo);
		}
	}
	
	/**
	 * Connects the new header to every reference document of the original header. The original
	 * keeps its own connections, and an empty list passes an empty array.
	 */
	protected void connectReferenceDocument(){
		List<Map> listSwatchRecords=objBMC.getReferenceDocument(null);
		String[] documentIdsArr=new String[listSwatchRecords.size()];
		for(int i=0;i<listSwatchRecords.size();i++) {
			Map mapTmp=listSwatchRecords.get(i);
			String documentId=mapTmp.get("id").toString();
			documentIdsArr[i]=documentId;
		}
		newReviseHeaderObj.connectReferenceDocument(documentIdsArr);
	}
	
	
	/**
	 * Reads the original header's discussion ids, disconnects them from the original, and then
	 * connects the same ids to the new header. The discussions move to the new header rather than
	 * being shared.
	 */
	protected void moveDiscussion(){
		List<Map> listDiscussion=objBMC.getDiscussion(null);
		String[] discussionIdArr=new String[listDiscussion.size()];
		for(int i=0;i<listDiscussion.size();i++) {
			Map mapTmp=listDiscussion.get(i);
			String discussionId=mapTmp.get("id").toString();
			discussionIdArr[i]=discussionId;
		}
		objBMC.disconnectDiscussion();
		newReviseHeaderObj.connectDiscussion(discussionIdArr);
	}
}
