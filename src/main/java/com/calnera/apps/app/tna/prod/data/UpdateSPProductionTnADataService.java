/*
 * Runs the data update for a production T&A reached from the object held in objectId, and adds
 * steps before and after the inherited update. Every lookup re-reads the same four selects from
 * that object, so getTnA builds a fresh ProductionTnA on each call. execute first moves a
 * confirmed production T&A back to preliminary when its product info was refreshed after the T&A
 * itself. It then runs the inherited update and deletes material details that no assortment T&A
 * material detail points at, together with their event details. Last, it copies calculated dates
 * into empty plan dates.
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
import com.calnera.apps.app.tna.data.AbstractUpdateSPTnADataService;
import com.calnera.apps.app.tna.data.DeleteMultiObjectsAction;
import com.calnera.apps.app.tna.prod.PTnAStates;
import com.calnera.apps.app.tna.prod.ProductionTnA;
import com.calnera.apps.app.util.LogUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class defines to execute data update service of production T&A.
 */

public class UpdateSPProductionTnADataService extends AbstractUpdateSPTnADataService {
    /**
     * Id of the object that every select in getProductionTnAInfomation starts from; it must be set
     * through setObjectId before execute or getTnA is called.
     */
    private String objectId;
    
    // Select
    private static final String SELECT_PRODUCTION_TNA_ID_EXPR =
        new ExpressionBuilder().
                from(TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER).
                to().id().toString();
    
    /**
     * Tells whether the material detail is reached by an assortment T&A material detail
     * relationship; it is compared with "False" to find unlinked details.
     */
    private static final String SELECT_HAS_ASSORTMENT_TNA_MATERIAL_DETAIL_EXPR =
        new ExpressionBuilder().to(TnAConsts.REL_ASSORTMENT_TNA_MATERIAL_DETAIL).toString();

    /**
     * Refresh timestamp on the product-info object linked through the assortment T&A product-info
     * relationship; it is read as a date string in updatePtnaStatus.
     */
    private static final String SELECT_TNA_PRODUCT_INFO_REFRESH_TIMESTAMP =
        new ExpressionBuilder().to(TnAConsts.REL_ASSORTMENT_TNA_PRODUCT_INFO).
                from().attribute(TnAConsts.ATTR_REFRESH_TIMESTAMP);
    
    private static final String SELECT_TNA_REFRESH_TIMESTAMP =
        new ExpressionBuilder().
                from(TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER).
                to().attribute(TnAConsts.ATTR_TNA_REFRESH_TIMESTAMP);
    
    /**
     * Current state of the production T&A, which is compared with the confirmed state.
     */
    private static final String SELECT_PTNA_STATUS =
        new ExpressionBuilder().
                from(TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER).
                to().current().toString();
    
    protected String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
    
    /**
     * Returns production T&A object.
     * @returns time and action of production T&A object.
     */
    protected TimeAndAction getTnA() {
    	// Reads all four selects but uses only the production T&A id; each call queries again, so
    	// the returned object follows the current links.
    	Map data = this.getProductionTnAInfomation();
    	String productionTnAId = (String) data.get(SELECT_PRODUCTION_TNA_ID_EXPR);
    	return new ProductionTnA(productionTnAId);
    }
    
    /**
     * Executes data update service.
     */
    public void execute() {
    	// Runs before the inherited update, so the timestamps and the state are compared as they
    	// stood before that update.
    	this.updatePtnaStatus();
        super.execute();
        // Runs after the inherited update, so it sees the material detail links as that update
        // left them.
        this.removeRubbishTnAMaterialDetail();
        this.getTnA().copyCalculatedDateToEmptyPlanDate();
    }

    /*
     * Removes rubbish material detail objects and their event detail objects.
     */
    private void removeRubbishTnAMaterialDetail () {
        // Matches material details that have no assortment T&A material detail link; these are the
        // ones to delete.
        FilterCondition condition = new FilterCondition(SELECT_HAS_ASSORTMENT_TNA_MATERIAL_DETAIL_EXPR,
                ConditionOperator.EQUAL, "False");
        
        List materialDetailList = this.getTnA().getMaterialDetail(SelectableList.SELECT_OBJECT, condition.toString());

        // Holds both material detail ids and their event detail ids; as a set, it passes an id
        // reached twice only once.
        Set unqiInstanceOIDSet = new HashSet();
        for (Iterator itr = materialDetailList.iterator(); itr.hasNext();) {
            Map materialDetailMap = (Map) itr.next();
            String materialDetailId = (String) materialDetailMap.get("id");
            //Get TnAEventDetail and collect object id
            List tnaItemDetailList = (new TnAMaterialDetail(materialDetailId)).getTnAEventDetail(new String[]{"id"}, null);
            for (Iterator it = tnaItemDetailList.iterator(); it.hasNext();) {
                Map tnaItemDetailMap = (Map) it.next();
                unqiInstanceOIDSet.add((String) tnaItemDetailMap.get("id"));
            }
            //collect object id
            unqiInstanceOIDSet.add(materialDetailId);
        }

        // Skips the delete action when nothing matched.
        if (unqiInstanceOIDSet.size() > 0) {
        	//use action to delete production T&A material detail
        	DeleteMultiObjectsAction action = new DeleteMultiObjectsAction((String[]) unqiInstanceOIDSet.toArray(new String[0]));
        	// All collected ids go to one action call, not one call per object.
        	action.execute();
        }
    }
    
	/**
	 * Returns basic information about production T&A.
	 * @return Map object
	 */
	private Map<String, String> getProductionTnAInfomation(){
        String[] selectStatement ={SELECT_PRODUCTION_TNA_ID_EXPR,
        		SELECT_TNA_PRODUCT_INFO_REFRESH_TIMESTAMP,
        		SELECT_TNA_REFRESH_TIMESTAMP,
        		SELECT_PTNA_STATUS};
		SurrogateObject  surrogateObject = new SurrogateObject (this.getObjectId());
		return surrogateObject.getData(selectStatement);
	}
	
	/**
	 * Update the status of Production T&A.
	 */
	private void updatePtnaStatus() {
		Map data = this.getProductionTnAInfomation();
		
		// The refresh time of Product Info section of Production T&A.
		String productInfoRefreshTimestamp = (String) data.get(SELECT_TNA_PRODUCT_INFO_REFRESH_TIMESTAMP);
		
		// The refresh time of Production T&A.
		String tnaRefreshTimestamp = (String) data.get(SELECT_TNA_REFRESH_TIMESTAMP);
		
		String ptnaStatus = (String) data.get(SELECT_PTNA_STATUS);
				
		boolean canModifyPtna = false;
		MatrixDateFormat matrixDateFormat = new MatrixDateFormat();
		
		// An empty string on either side leaves canModifyPtna false, so the state is not changed.
		if (productInfoRefreshTimestamp.length() != 0 && tnaRefreshTimestamp.length() != 0) {
        	Date infoDate = null;
        	Date templateDate = null;
        	try {
				infoDate = matrixDateFormat.parse(productInfoRefreshTimestamp);
				templateDate = matrixDateFormat.parse(tnaRefreshTimestamp);
			} catch (ParseException e) {
				LogUtil.error(TnAConstants.PACKAGE_NAME, e.toString(), e);
			}
        	
        	// The test is strictly after, so equal timestamps don't count as newer product info;
        	// product info refreshed a day after the T&A gives true.
        	canModifyPtna = infoDate.after(templateDate);
        }
        
        // Only a confirmed production T&A is set to preliminary; any other state is left as it is,
        // even when the product info is newer.
        if ((canModifyPtna)
        		&& (PTnAStates.CONFIRMED.getState().equals(ptnaStatus))) {
        	 this.getTnA().setState(PTnAStates.PRELIMINARY.getState());
        }
	}
}
