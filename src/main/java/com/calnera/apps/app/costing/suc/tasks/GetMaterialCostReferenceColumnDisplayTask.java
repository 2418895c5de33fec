/*
 * Builds the material cost reference column, one string per material row, joining color cost
 * status, reference fabric or trim cost, cost type, shipping terms, point of shipment, ship mode
 * and remarks with slashes. relName and the optional per-row reference costs are set through the
 * setters before execute runs. execute settles the relationship to read through and fetches all
 * row attributes in one ObjectInfoRetriever call, plus, when needed, a relationship attribute in a
 * second call. It then formats each row with wrapperDisplayString.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GetMaterialCostReferenceColumnDisplayTask implements Task<Vector<String>> {

	private static final String DILIMETER_DIAGONAL = "/";
	private static final String SPACE_HTML = " ";
	

	/**
	 * Relationship used by the remarks select and the selected-flag select. execute replaces any
	 * value other than the SUC and RFQ selected-material-cost relationships, null included, with
	 * the RFQ one, and the field keeps that new value afterwards.
	 */
	private String relName = null;
	

	private ProgramMap programMap = null;
	
	/**
	 * Per-row reference costs, indexed like the object list. Null or empty shows an empty
	 * reference cost on every row; otherwise the list needs at least one entry per row.
	 */
	private Vector<String> referenceFabricTrimCost = null;
	
	  /**
     * Returns relName.
     * 
     * @return String
     */
    public String getRelName() {
        return relName;
    }

    /**
     * Set relName.
     * 
     * @param relName
     */
    public void setRelName(String relName) {
        this.relName = relName;
    }

    /**
     * Returns referenceFabricTrimCost.
     * 
     * @return Vector<String>
     */
    public Vector<String> getReferenceFabricTrimCost() {
        return referenceFabricTrimCost;
    }

    /**
     * Sets referenceFabricTrimCost.
     * 
     * @param referenceFabricTrimCost
     */
    public void setReferenceFabricTrimCost(Vector<String> referenceFabricTrimCost) {
        this.referenceFabricTrimCost = referenceFabricTrimCost;
    }
    
    
    /**
	 * the constructor
	 * @param programMap contains any data exchanged with the program, in special the materiel objects list to display with the task
	 */
	public GetMaterialCostReferenceColumnDisplayTask(ProgramMap programMap){
		this.programMap = programMap;
	}

	/**
	 * execute the display task
	 * @return one display value per material object
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Vector<String> execute() {
		
		Vector<String> resultValue = new Vector<String>();


		
		List<Map<?, ?>> materialObjects = (List) programMap.getObjectList();
        int count = materialObjects.size();
        
        
        
        if (count > 0){

            // Each select string also serves as the key under which its value appears in the
            // retrieved maps.
            String colorCostCurrencyStaSelect = (new ExpressionBuilder()).from(this.relName).torel().attribute(SUCConstants.ATTR_MATERIAL_COLOR_COST_STATUS);
            boolean sucMatCostRel = SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MATERIAL_COST.equals(relName);
            boolean rfqMatCostRel = RFQConstants.REL_RFQ_SELECTED_MATERIAL_COST.equals(relName);
            // The adjustment happens before remarksSelect and matCostIsSelectedSelect are built,
            // so those two selects read through the RFQ relationship whenever relName was
            // replaced.
            boolean needAdjustRFQSelCostRel = !sucMatCostRel && !rfqMatCostRel;
            if (needAdjustRFQSelCostRel) {
                relName = RFQConstants.REL_RFQ_SELECTED_MATERIAL_COST;
            }
            // The three flags together cover every value of relName, so the color cost status is
            // always read as the object's own attribute.
            if (sucMatCostRel || rfqMatCostRel || needAdjustRFQSelCostRel) {
                colorCostCurrencyStaSelect = (new ExpressionBuilder()).attribute(SUCConstants.ATTR_MATERIAL_COLOR_COST_STATUS);
            }
            
            String costTypeSelect = (new ExpressionBuilder()).attribute(SUCConstants.ATTR_COST_TYPE);
            String shippingTermsSelect = (new ExpressionBuilder()).attribute(SUCConstants.ATTR_SUC_SHIPPING_TERMS);
            String pointOfShipmentSelect = (new ExpressionBuilder()).attribute(SUCConstants.ATTR_POINT_OF_SHIPMENT);
            String shipModeSelect = (new ExpressionBuilder()).attribute(SUCConstants.ATTR_SHIP_MODE);
            String remarksSelect = (new ExpressionBuilder()).from(this.relName).torel().attribute(SUCConstants.ATTR_REMARKS);
            String matCostIsSelectedSelect = new ExpressionBuilder().from(this.relName).toString();
            
            String[] ids = new String[count];
            String[] relIds = new String[count];

            for (int idx = 0; idx < count; idx++) {
                Map<?, ?> objectDetails = (Map<?, ?>) materialObjects.get(idx);
                String objectId = (String) objectDetails.get("id");
                ids[idx] = objectId;
                // the relationship ids are needed when reading through the adjusted relationship
                if (needAdjustRFQSelCostRel) {
                    relIds[idx] = (String) objectDetails.get("id[connection]");
                }
            }

            String isNewAlterMatSelect = new ExpressionBuilder().attribute(SUCConstants.ATTR_IS_NEW_ALTERNATIVE_MATERIAL);
            ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(ids); 
            // Results are read back by row index, so the code relies on the retriever returning
            // one map per id, in the same order as ids.
            List<?> listProps = objectInfoRetriever.getData(new String[]{
                                                                                colorCostCurrencyStaSelect,
                                                                                costTypeSelect,
                                                                                shippingTermsSelect,
                                                                                pointOfShipmentSelect,
                                                                                shipModeSelect,
                                                                                remarksSelect,
                                                                                isNewAlterMatSelect,
                                                                                "type",
                                                                                matCostIsSelectedSelect});
            // isNewAlternative is read from the row's connection when relName was adjusted, and
            // from the object otherwise.
            List<?> relProps = new ArrayList<Map<?, ?>>();
            if (needAdjustRFQSelCostRel) {
                RelationshipInfoRetriever relInfoReceiver = new RelationshipInfoRetriever(relIds);
                relProps = relInfoReceiver.getData(new String[] { isNewAlterMatSelect });
            }
            
			boolean noRFCExists = referenceFabricTrimCost == null || (referenceFabricTrimCost.size() == 0);
            for (int idx = 0; idx < count; idx ++ ){
                 
                 Map<?, ?> map = (Map<?, ?>)listProps.get(idx);
                 
            		 String isNewAlternative = needAdjustRFQSelCostRel 
            		                           ? (String)((Map<?,?>)relProps.get(idx)).get(isNewAlterMatSelect)
            		                           : (String)map.get(isNewAlterMatSelect);
            		 String costingCCStatus = (String)map.get(colorCostCurrencyStaSelect);
                // Under the SUC relationship the status is blanked when the selected-flag value
                // does not parse as true, for example when it is False or null.
                if (sucMatCostRel
                        && !Boolean.parseBoolean((String)map.get(matCostIsSelectedSelect))) {
                    costingCCStatus = "";
                }
                // Sub-product rows, product component rows and new alternative materials show an
                // empty cell instead of the joined text.
                if(SUCConstants.TYPE_SUC_SUB_PRODUCT.equals((String)map.get("type"))
                        || SUCConstants.TYPE_1_PRODUCTS_COMPONENT.equals(
                                (String)map.get("type"))
                        || isNewAlternative != null && "true".equalsIgnoreCase(isNewAlternative)) {
                    resultValue.add("");
                }else{
                    resultValue.add(wrapperDisplayString(costingCCStatus, 
                            noRFCExists ? "" : referenceFabricTrimCost.get(idx),
                            (String)map.get(costTypeSelect), 
                            (String)map.get(shippingTermsSelect), 
                            (String)map.get(pointOfShipmentSelect), 
                            (String)map.get(shipModeSelect),
                            (String)map.get(remarksSelect)));
                }
            }
        }
		
		return resultValue;

		
	
	}
	
	
	/**
	 * Null status and null remarks become empty text, while other null values are appended by
	 * StringBuilder as the word null. Example: status OK, empty reference cost, Std, FOB, Port,
	 * Sea and null remarks give "OK /  / Std / FOB / Port / Sea / ".
	 */
	private String wrapperDisplayString(String ccStatus, String refCost, String costType, String shipTerm, String pointOfShipment, String shipMode, String remarks){
		StringBuilder sb = new StringBuilder();

		sb.append(ccStatus == null ? "" : ccStatus).append(SPACE_HTML)
			.append(DILIMETER_DIAGONAL).append(SPACE_HTML)
			.append(refCost).append(SPACE_HTML)
			.append(DILIMETER_DIAGONAL).append(SPACE_HTML)
			.append(costType).append(SPACE_HTML)
			.append(DILIMETER_DIAGONAL).append(SPACE_HTML)
			.append(shipTerm).append(SPACE_HTML)
			.append(DILIMETER_DIAGONAL).append(SPACE_HTML)
			.append(pointOfShipment).append(SPACE_HTML)
			.append(DILIMETER_DIAGONAL).append(SPACE_HTML)
			.append(shipMode).append(SPACE_HTML)
			.append(DILIMETER_DIAGONAL).append(SPACE_HTML)
			.append(remarks == null ? "" : remarks);
		
		return sb.toString();
	}

}
