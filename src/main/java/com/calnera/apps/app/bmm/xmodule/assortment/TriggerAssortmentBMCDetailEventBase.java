/*
 * Attaches an assortment BMC detail to the bulk material commit that matches its context. The code
 * walks from the allocation to its seasonal plan to read brand, division and season, then reads
 * the supplier and production office of the material. It then finds or creates the active commit
 * and its color level, and adds a preliminary assortment line under it. Subclasses must set
 * allocationId, ccaId, materialId and assortmentBMCDetail before calling
 * createBMCDemandLineForAssortment. That method assigns colorPrintFinish before the color level
 * and line helpers read it. getActiveBMC sets isNewBMC to true when it creates a commit, and the
 * caller reads the flag to decide whether to alert the owner.
 */
package com.calnera.apps.app.bmm.xmodule.assortment;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.bmm.BMCAssortmentLine;
import com.calnera.apps.app.bmm.BMCColorLevel;
import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.BMMStates;
import com.calnera.apps.app.bmm.BulkMaterialCommit;
import com.calnera.apps.app.bmm.DemandLineStates;
import com.calnera.apps.app.bmm.data.GetCCAColorPrintFinish;
import com.calnera.apps.app.bmm.data.RetrieveActiveBulkMaterialCommit;
import com.calnera.apps.app.bmm.data.RetrieveBMCColorLevelForAssortmentLine;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserUpdateBusinessProcessAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.text.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shared state and helpers for trigger actions that link an assortment BMC detail to a commit;
 * subclasses fill the protected fields before use.
 */
public abstract class TriggerAssortmentBMCDetailEventBase extends AbstractSuperUserUpdateBusinessProcessAction {

	protected String allocationId = "";
	protected String ccaId = "";
	/**
	 * Must be non-empty before createBMCDemandLineForAssortment runs, which throws a
	 * FrameworkException on null or "".
	 */
	protected String materialId = null;
	
	protected AssortmentBMCDetail assortmentBMCDetail;
	protected GetCCAColorPrintFinish colorPrintFinish;
	
	/**
	 * Path from an allocation over the project-space relationship to the id of its seasonal plan.
	 */
	private static final String GET_SEASONAL_PLAN_EXPR =new ExpressionBuilder()
		.from(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE)
		.to()
		.id()
		.toString();
	
	/**
	 * Path from the seasonal plan back over the company-project relationship to the brand id.
	 */
	private static final String GET_BRAND_FROM_SP_EXPR = new ExpressionBuilder()
		.to(BMMConstants.REL_COMPANY_PROJECT)
		.from()
		.id()
		.toString();
	
	private static final String GET_DIVISION_EXPR = new ExpressionBuilder()
		.to(BMMConstants.REL_BUSINESS_UNIT_PROJECT)
		.from()
		.id()
		.toString();
	
	private static final String ATTR_SEASON_EXPR = new ExpressionBuilder()
		.attribute(BMCConstants.ATTRIBUTE_SEASON)
		.toString();
	
	private static final String GET_SUPPLIER_FROMM_ATERIALE_XPR = new ExpressionBuilder()
		.to(AAConstants.REL_MANUFACTURING_RESPONSIBILITY)
		.from()
		.id()
		.toString();
	
	private static final String GET_POA_FROM_MATERIAL_EXPR = new ExpressionBuilder()
		.from(BMCConstants.REL_MATERIAL_PRODUCTION_OFFICE)
		.to()
		.id()
		.toString();
	
	
	/**
	 * Path from a demand line up two levels, demand line to color level to commit, giving the
	 * commit id.
	 */
	protected static final String BMC_OID_EXPR = new ExpressionBuilder()
		.to(BMMConsts.REL_BMC_DEMAND_LINE)
		.from()
		.to(BMMConsts.REL_BMC_COLOR_LEVEL)
		.from()
		.id()
		.toString();
	
	/**
	 * Same two-level path as BMC_OID_EXPR, selecting the commit name instead.
	 */
	protected static final String BMC_NAME_EXPR = new ExpressionBuilder()
		.to(BMMConsts.REL_BMC_DEMAND_LINE)
		.from()
		.to(BMMConsts.REL_BMC_COLOR_LEVEL)
		.from()
		.name()
		.toString();
	
	/**
	 * Extends the commit path one hop over the production-office relationship to give the office
	 * id.
	 */
	protected static final String BMC_AGENT_OID_EXPR = new ExpressionBuilder()
		.to(BMMConsts.REL_BMC_DEMAND_LINE)
		.from()
		.to(BMMConsts.REL_BMC_COLOR_LEVEL)
		.from()
		.from(BMMConsts.REL_MATERIAL_PRODUCTION_OFFICE)
		.to()
		.id()
		.toString();

	protected static final String ATTR_BMM_REFRESH_TIMESTAMP_EXPR = new ExpressionBuilder()
		.attribute(BMMConsts.ATTR_BMM_REFRESH_TIMESTAMP)
		.toString();
	
	protected static final String ATTR_NEXT_COMMIT_TYPE_EXPR = new ExpressionBuilder()
		.attribute(BMMConsts.ATTR_NEXT_COMMIT_TYPE)
		.toString();
	
	/**
	 * Becomes true only in getActiveBMC's create branch; nothing in this class sets it back to
	 * false.
	 */
	protected boolean isNewBMC = false;
	
	/**
	 * Passed to generateMarkupAndUpdateTimestamp; the base returns false and subclasses may
	 * override it.
	 */
	protected boolean hasSUC() {
		return false;
	}
	
	/**
	 * Select list for a demand line: its own id and state, next commit type, the parent commit's
	 * id, name and office, and the refresh timestamp.
	 */
	protected List<String> getActiveBMCAssortmentLineSelects() {
		
		List<String> selects = new ArrayList<String>();
		selects.add("id");
		selects.add("current");

		
		selects.add(ATTR_NEXT_COMMIT_TYPE_EXPR);
		selects.add(BMC_OID_EXPR);
		selects.add(BMC_NAME_EXPR);
		selects.add(BMC_AGENT_OID_EXPR);
		
		selects.add(ATTR_BMM_REFRESH_TIMESTAMP_EXPR);

		return selects;
	}
	
	
	/**
	 * Reads the allocation named by allocationId and returns only the seasonal plan id from the
	 * fetched map.
	 */
	private String getSeasonalPlanId(){
		
		List<String> selects = new ArrayList<String>();
		selects.add(new ExpressionBuilder().current().toString());
		selects.add(GET_SEASONAL_PLAN_EXPR);
		
		SurrogateObject sp = new SurrogateObject(allocationId);
		
		
		return sp.getData(selects).get(GET_SEASONAL_PLAN_EXPR);
		
	}
	
	protected void createBMCDemandLineForAssortment(){
		
	// Finds or creates the active BMC for the assortment line's brand, division, season and material,
	// then adds a new demand line for the assortment line to the matching color level.
	
	SurrogateObject sp = new SurrogateObject(getSeasonalPlanId());
	
	List<String> selects = new ArrayList<String>();
	selects.add(GET_BRAND_FROM_SP_EXPR);
	selects.add(GET_DIVISION_EXPR);
	selects.add(ATTR_SEASON_EXPR);
	
	Map<String, String> spData = sp.getData(selects);
	
	String brandId = spData.get(GET_BRAND_FROM_SP_EXPR);
	String divisionId = spData.get(GET_DIVISION_EXPR);
	String season = spData.get(ATTR_SEASON_EXPR);
	
	String supplierId = null;
	String poaId = null;
	// Checked before any material read, so a missing material stops the whole flow before anything
	// is created.
	if(materialId == null || materialId.length() == 0 ){
		throw new FrameworkException(new Message("emxSourcingAccelerator.Error.MaterialIsNull").toString());
	}
	SurrogateObject material = new SurrogateObject(materialId);
	List<String> getMaterialInfoselects = new ArrayList<String>();
	getMaterialInfoselects.add(GET_SUPPLIER_FROMM_ATERIALE_XPR);
	getMaterialInfoselects.add(GET_POA_FROM_MATERIAL_EXPR);
	
	Map<String, String> mtData = material.getData(getMaterialInfoselects);
	
	// If the map is null, supplierId and poaId stay null and are passed to getActiveBMC that way.
	if(mtData!=null){
		supplierId = mtData.get(GET_SUPPLIER_FROMM_ATERIALE_XPR);
		poaId = mtData.get(GET_POA_FROM_MATERIAL_EXPR);
	}
	
	BulkMaterialCommit bmc = getActiveBMC(brandId, divisionId, season, materialId, poaId, supplierId);
	
	// Must run before getColorLevel and createBMCAssortmentLine, which both read colorPrintFinish.
	colorPrintFinish = new GetCCAColorPrintFinish(ccaId);
	
	
	BMCColorLevel colorLevel = getColorLevel(bmc);
	
	MatrixDateFormat matrixDateFormat = new MatrixDateFormat();
	// The timestamp is taken once, before the line is created, and passed on to the markup step.
	String refreshTimestamp =matrixDateFormat.formatCurrentTime();
		
	BMCAssortmentLine bmcAssortmentLine = createBMCAssortmentLine(colorLevel);
	// Runs after the new line exists, so the color level's summary includes it.
	colorLevel.updateDemandLineSummaryAttributes();
	
	new AssortmentTrackChangeHelper(bmcAssortmentLine, assortmentBMCDetail).generateMarkupAndUpdateTimestamp(refreshTimestamp, hasSUC());
	
	// An existing BMC got an additional demand line: notify its owner
	if (!isNewBMC) {
		List<String> bmcSelectList = new ArrayList<String>();
		bmcSelectList.add("id");
		bmcSelectList.add("name");
		bmcSelectList.add(BMMConstants.SELECT_MATERIAL_PRODUCTION_OFFICE_ID);

		// The commit's id, name and production office feed the alert subject, body and recipient
		// lookup.
		Map<String, String> bmcData = bmc.getData(bmcSelectList);
		String sMessageSubject = new Message("emxSourcingAccelerator.BMM.NewDemandLineAddedSubject").toString();
		Message messageBody = new Message("emxSourcingAccelerator.BMM.NewDemandLineAddedMessage");
		messageBody.setParameter(0, bmcData.get("name"));
		String sMessageContent = messageBody.toString();
		
		BulkMaterialCommit.sendAlertToOwner(bmcData.get("id"), bmcData.get(BMMConstants.SELECT_MATERIAL_PRODUCTION_OFFICE_ID),sMessageSubject,
					sMessageContent);
	}
}
	
	protected BulkMaterialCommit getActiveBMC(String brandId, String divisionId, String season, String materialId, String poaId, String supplierId){
		
		RetrieveActiveBulkMaterialCommit rbmc = new RetrieveActiveBulkMaterialCommit(brandId, divisionId, season, materialId, poaId,
				supplierId, true);

		// Only the first returned commit is used; any further matches are ignored.
		List<Map<String, String>> bmcList = (List<Map<String, String>>)rbmc.execute();
		BulkMaterialCommit returnBMC = null;
		if(bmcList!=null && bmcList.size() != 0){
			String bmcId = bmcList.get(0).get("id");
			returnBMC = new BulkMaterialCommit(bmcId);
			
			String current = returnBMC.getData("current");
			// A completed or issued BMC is reopened for review
			if (current.equals(BMMStates.COMPLETED.getState()) || current.equals(BMMStates.ISSUED.getState())){
				// The target state is cleared before moving the commit back to review.
				returnBMC.setAttributeValue(BMMConsts.ATTR_TARGET_STATE, "");
				returnBMC.setState(BMMStates.REVIEW.getState());
			}

			// Looks up brand links filtered to brandId and connects the brand only when none
			// match, so repeated triggers do not add duplicate links.
			if(returnBMC.getBMCBrand(null,null,new FilterCondition("id", ConditionOperator.EQUAL, brandId).toString()).size() == 0) {
				SurrogateObject b = new SurrogateObject(brandId);
				returnBMC.connectBMCBrand(b);
			}

			// Division is optional; an empty or null id skips both the lookup and the connect.
			if (divisionId != null && divisionId.length() > 0){
				if(returnBMC.getBMCDivision(null,null,new FilterCondition("id", ConditionOperator.EQUAL, divisionId).toString()).size() == 0) {
					SurrogateObject d = new SurrogateObject(divisionId);
					returnBMC.connectBMCDivision(d);
				}
			}
		}
		else{

			SurrogateObject b = new SurrogateObject(brandId);
			SurrogateObject d = null;
			// With no division, d stays null and createInstance receives null for it.
			if (divisionId != null && divisionId.length() > 0){
				d = new SurrogateObject(divisionId);
			}


			SurrogateObject material = new SurrogateObject(materialId);
			returnBMC = new BulkMaterialCommit();
			returnBMC.createInstance(material,b,d,season);
			// Marks the commit as new so the caller skips the owner alert.
			isNewBMC = true;
		}
		
		return returnBMC;
	}
	
	protected BMCColorLevel getColorLevel(BulkMaterialCommit bmc){
		
		// Both due dates come from the detail and narrow the color-level search together with the
		// color/print data.
		Map<String, String> bmcData = assortmentBMCDetail.getAttributeValues(
				new String[] { BMCConsts.ATTR_GREIGE_COMMIT_DUE_DATE, BMCConsts.ATTR_COLOR_COMMIT_DUE_DATE });
		String grDueDate = bmcData.get(BMCConsts.ATTR_GREIGE_COMMIT_DUE_DATE);
		String colorDueDate = bmcData.get(BMCConsts.ATTR_COLOR_COMMIT_DUE_DATE);

		
		RetrieveBMCColorLevelForAssortmentLine rBMCColorLevel = new RetrieveBMCColorLevelForAssortmentLine(bmc, grDueDate, colorDueDate,
				colorPrintFinish);
		List<Map<String, String>> colorLevelList = (List<Map<String, String>>)rBMCColorLevel.execute();
		BMCColorLevel colorLevel;
		// Reuses the first matching color level; otherwise a new one is created and connected to
		// the commit.
		if(colorLevelList != null && colorLevelList.size() != 0){
			String colorLeveId = colorLevelList.get(0).get("id");
			colorLevel = new BMCColorLevel(colorLeveId);
		}
		else{
			SurrogateObject material = new SurrogateObject(materialId);
			colorLevel = createColorLevel(material, ccaId);
			colorLevel.connectBMCColorLevel(bmc);
		}
		return colorLevel;
	}
	
	protected BMCColorLevel createColorLevel(SurrogateObject material, String ccaId){
		
		String grDueDate = assortmentBMCDetail.getAttributeValue(BMCConsts.ATTR_GREIGE_COMMIT_DUE_DATE);
		// A non-empty greige due date marks the level as item or print development; for example ""
		// or null gives false.
		boolean itemOrPrintDev = false; 
		if (grDueDate != null && grDueDate.length() > 0) {
			itemOrPrintDev = true;
		}
		
		boolean isOther = colorPrintFinish.isOther();
		BMCColorLevel colorLevel = new BMCColorLevel();
		colorLevel.createInstance(material, itemOrPrintDev, isOther,
				colorPrintFinish.getTrimSize(), colorPrintFinish.getTrimFinish(), colorPrintFinish.getColor(),
				colorPrintFinish.getPrint());
		
		return colorLevel;
	}
	
	protected BMCAssortmentLine createBMCAssortmentLine(BMCColorLevel colorLevel){
		
		
		BMCAssortmentLine bmcAssortmentLine = new BMCAssortmentLine();
		bmcAssortmentLine.createInstance(colorLevel, assortmentBMCDetail,
				colorPrintFinish.isOther(), colorPrintFinish.getTrimSize(), colorPrintFinish.getTrimFinish(),
				colorPrintFinish.getColor(),colorPrintFinish.getPrint());
		
		// Policy is set before state, since the preliminary state belongs to that policy.
		bmcAssortmentLine.setPolicy(DemandLineStates.PRELIMINARY.getPolicy());
		bmcAssortmentLine.setState(DemandLineStates.PRELIMINARY.getState());
		
		return bmcAssortmentLine;
	}
}
