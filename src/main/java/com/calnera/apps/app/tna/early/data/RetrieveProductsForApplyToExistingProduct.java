package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObjectQuery;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.early.EarlyTnA;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Finds products. The results are narrowed to the early TnA's materials only when the product
 * template type is "Product Template with Material activities" and a TnA id is set.
 */
public class RetrieveProductsForApplyToExistingProduct extends FindObjectQuery {
	
	/**
	 * Select the material id from which connected to the TNA material relationship.
	 */
	private static final String SELECT_MATERIAL_ID_EXPR = new ExpressionBuilder().from(TnAConsts.REL_TNA_MATERIAL).to().id().toString();
	
	/**
	 * Product tna's template type
	 */
	private String tnaProductTempalteType;
	
	/**
	 * The tnAId is used to get the related material objects and
	 * use the materials to filter with the configured conditions.
	 */
	private String tnAId;
	
	/**
	 * Keyed by "true" or "false" from String.valueOf(packSet). Each value is a format pattern
	 * whose first %s receives the comma-separated material ids.
	 */
	private Map<String, String> materialConiditons;
	
	private boolean packSet;
	
	public boolean isPackSet() {
		return packSet;
	}
	
	public void setPackSet(boolean packSet) {
		this.packSet = packSet;
	}
	
	public Map<String, String> getMaterialConiditons() {
		return materialConiditons;
	}
	
	public void setMaterialConiditons(Map<String, String> materialConiditons) {
		this.materialConiditons = materialConiditons;
	}
	
	public String getTnaProductTempalteType() {
		return tnaProductTempalteType;
	}
	
	public void setTnaProductTempalteType(String tnaProductTempalteType) {
		this.tnaProductTempalteType = tnaProductTempalteType;
	}
	
	public String getTnAId() {
		return tnAId;
	}
	
	public void setTnAId(String tnAId) {
		this.tnAId = tnAId;
	}

	@Override
	protected String buildCondition() {
		/**
		 * From early tna, only filter product tna when the product tna's type is 'Product Template with Material activities'
		 */
		String condition = super.buildCondition();

		if(tnaProductTempalteType != null && tnaProductTempalteType.length()>0 &&
				tnAId != null && tnAId.length()>0 &&
				TnAConsts.TYPE_PRODUCT_TNA_TEMPLATE_WITH_MATERIAL_ACTIVITIES.equals(tnaProductTempalteType)){
			
			/**
			 * Get the material ids which connected to the Early tna.
			 */
			EarlyTnA earlyTna = new EarlyTnA(tnAId);
			
			List selectables = new ArrayList();
			selectables.add(SELECT_MATERIAL_ID_EXPR);
			List materialObjects = earlyTna.getMaterialDetail(selectables);
			
			StringBuilder materialIds = new StringBuilder();
			/**
			 * Build the material id string in where condition format.
			 */
			for(Iterator iterator = materialObjects.iterator(); iterator.hasNext();){
				Map object = (Map)iterator.next();
				String materialId = (String)object.get(SELECT_MATERIAL_ID_EXPR);
				if(materialId!=null && materialId.length()>0){
					// Each id is followed by a comma, so the list reads "m1,m2," with a trailing
					// comma.
					materialIds.append(materialId);
					materialIds.append(",");
				}
			}
			// The placeholder keeps the pattern from ever receiving an empty id list.
			if(materialIds.length()==0){
				materialIds.append("dummyId");
			}
			String materialCondition = String.format(materialConiditons.get(String.valueOf(packSet)), materialIds.toString());
			
			StringBuilder finalCondition = new StringBuilder(condition);
			// "&&" is added only when the inherited condition is non-empty.
			if(condition!=null && condition.length()>0){
				
				finalCondition.append("&&");
			}
			finalCondition.append(materialCondition);
			return finalCondition.toString();
		} 
			
		return condition;
	}

}
