/*
 * Updates the production TnA linked to one object id in a fixed order. First, a confirmed TnA is
 * dropped to preliminary when product info was refreshed after the TnA. Next, the inherited update
 * runs, followed by deletion of material details whose assortment TnA material detail select is
 * False, together with their event details. Finally, calculated dates are copied into empty plan
 * dates. Each getTnA call re-reads the production TnA id from the object, so no TnA instance is
 * kept between steps, and setObjectId must be called before execute.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.SelectableList;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.tna.TimeAndAction;
import com.calnera.apps.app.tna.TnAConstants;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.TnAMaterialDetail;
import com.calnera.apps.app.tna.data.AbstractUpdateTnADataService;
import com.calnera.apps.app.tna.data.DeleteMultiObjectsAction;
import com.calnera.apps.app.tna.prod.PTnAStates;
import com.calnera.apps.app.tna.prod.ProductionTnA;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.DomainConstants;

import java.text.ParseException;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UpdateProductionTnADataService extends AbstractUpdateTnADataService {

    /**
     * Id of the object the production TnA is reached from; every select in this class starts here.
     */
    private String objectId;
	/**
	 * Id of the production TnA on the other end of the production TnA assortment order
	 * relationship.
	 */
	private static final String SELECT_PRODUCTION_TNA_ID_EXPR = new ExpressionBuilder().from(TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER).to().id().toString();
	private static final String SELECT_HAS_ASSORTMENT_TNA_MATERIAL_DETAIL_EXPR = new ExpressionBuilder().to(TnAConsts.REL_ASSORTMENT_TNA_MATERIAL_DETAIL).toString();
	
	
	/**
	 * Product-info refresh time compared below against the TnA refresh time, which is read through
	 * the production TnA relationship.
	 */
	private static final String SELECT_TNA_PRODUCT_INFO_REFRESH_TIMESTAMP = new ExpressionBuilder()
	.to(TnAConsts.REL_ASSORTMENT_TNA_PRODUCT_INFO).from().attribute(TnAConsts.ATTR_REFRESH_TIMESTAMP);
	private static final String SELECT_TNA_REFRESH_TIMESTAMP = new ExpressionBuilder()
	.from(TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER).to().attribute(TnAConsts.ATTR_TNA_REFRESH_TIMESTAMP);
	private static final String SELECT_PTNA_STATUS = new ExpressionBuilder().from(TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER).to().current().toString();
	
	protected String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	/**
	 * Resolves the production TnA afresh on every call through one select from the object id.
	 */
	@Override
	protected TimeAndAction getTnA() {
		
	    SurrogateObject targetObject = new SurrogateObject(getObjectId());
	    String productionTnAId = targetObject.getData(SELECT_PRODUCTION_TNA_ID_EXPR);
	    
	    return new ProductionTnA(productionTnAId);
	}
	
	@Override
	public void execute() {
		
		// The status check reads the timestamps and state before the inherited update runs; the
		// material-detail cleanup and the date copy come after it.
		updatePtnaStatus();
		super.execute();
		removeRubbishTnAMaterialDetail();
		TimeAndAction productionTna = getTnA();
		productionTna.copyCalculatedDateToEmptyPlanDate();
	}
	
	private void removeRubbishTnAMaterialDetail() {
		
	    // Material details whose select on the assortment TnA material detail relationship equals
	    // False are the ones removed.
	    FilterCondition filterCondition = new FilterCondition(SELECT_HAS_ASSORTMENT_TNA_MATERIAL_DETAIL_EXPR, ConditionOperator.EQUAL, "False");
	    TimeAndAction productionTna = getTnA();
	    List mtrlDetailList = productionTna.getMaterialDetail(SelectableList.SELECT_OBJECT, filterCondition.toString());
	    
	    // A set collects each event id and material-detail id once, and all of them are deleted in
	    // a single action.
	    Set<String> deleteTnAObjectIds = new HashSet<String>();
	    for (Object object : mtrlDetailList) {
			
	    	Map mtrlDetail = (Map) object;
	    	String mtrlDetailId = (String) mtrlDetail.get(DomainConstants.SELECT_ID);
	    	TnAMaterialDetail tnaMtrlDetail = new TnAMaterialDetail(mtrlDetailId);
	    	List eventList = tnaMtrlDetail.getTnAEventDetail(new String[] { DomainConstants.SELECT_ID }, null);
	    	for (Object object2 : eventList) {
				
	    		Map event = (Map) object2;
	    		String eventId = (String) event.get(DomainConstants.SELECT_ID);
	    		deleteTnAObjectIds.add(eventId);
			}
	    	deleteTnAObjectIds.add(mtrlDetailId);
		}
	    
	    // When no material detail matches, no delete action is created.
	    if (deleteTnAObjectIds.size() > 0) {
			DeleteMultiObjectsAction deleteAction = new DeleteMultiObjectsAction(deleteTnAObjectIds.toArray(new String[0]));
			deleteAction.execute();
	    }
	}
	
	/**
	 * Reads the production TnA id, both refresh timestamps and the TnA's current state in one call
	 * on the object.
	 */
	private Map<String, String> getProductionTnAInfomation() {
		
		String[] selectable = new String[] { SELECT_PRODUCTION_TNA_ID_EXPR, SELECT_TNA_PRODUCT_INFO_REFRESH_TIMESTAMP,
				SELECT_TNA_REFRESH_TIMESTAMP, SELECT_PTNA_STATUS };
		
	    String objectId = getObjectId();
		SurrogateObject targetObject = new SurrogateObject(objectId);
	    Map<String, String> data = targetObject.getData(selectable);
	    return data;
	}
	
	/**
	 * Demotes the TnA from confirmed to preliminary only when the product-info refresh time is
	 * strictly after the TnA refresh time. For example, product info refreshed a day after the TnA
	 * with state Confirmed sets Preliminary, while equal times or an empty timestamp leave the
	 * state unchanged.
	 */
	private void updatePtnaStatus() {
		
		Map productionTnAInfomation = getProductionTnAInfomation();
		String productInfoRefresh = (String) productionTnAInfomation.get(SELECT_TNA_PRODUCT_INFO_REFRESH_TIMESTAMP);
		String tnaRefresh = (String) productionTnAInfomation.get(SELECT_TNA_REFRESH_TIMESTAMP);
		String status = (String) productionTnAInfomation.get(SELECT_PTNA_STATUS);
		
		MatrixDateFormat format = new MatrixDateFormat();
		boolean productInfoRefreshAfterTnaRefresh = false;
		Date productInfoRefreshDate = null;
		Date tnaRefreshDate = null;
		// If either timestamp is empty, the comparison is skipped and the flag stays false.
		if (productInfoRefresh.length() != 0 && tnaRefresh.length() != 0) {
			
			try {
				productInfoRefreshDate = format.parse(productInfoRefresh);
				tnaRefreshDate = format.parse(tnaRefresh);
			} catch (ParseException e) {
				LogUtil.error(TnAConstants.PACKAGE_NAME, e.toString(), e);
			}
			// an unparsable timestamp leaves a date null; it is then not treated as newer
			productInfoRefreshAfterTnaRefresh = productInfoRefreshDate != null && tnaRefreshDate != null
					&& productInfoRefreshDate.after(tnaRefreshDate);
		}
		
		boolean needsUpdate = productInfoRefreshAfterTnaRefresh && PTnAStates.CONFIRMED.getState().equals(status);
		if (needsUpdate) {
			
			TimeAndAction productionTna = getTnA();
			productionTna.setState(PTnAStates.PRELIMINARY.getState());
		}
	}
}
