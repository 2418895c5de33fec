/*
 * Adds CMT cost lines to a supplier unit cost (SUC) object from the BOM rows the user selected.
 * The constructor takes the SUC id and the selected row keys from the program map. execute loads
 * the cloned product BOM for the SUC and matches each row by "connectionId|objectId" against the
 * selection. For each match it creates a new CMT cost attribute group object, fills in its type
 * label, converted target cost and quantity, connects it to the SUC, and recomputes the SUC
 * totals. All rows are processed in one transaction. The result is "" on success or the exception
 * text on failure.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCHelper;
import com.calnera.apps.app.costing.suc.SupplierUnitCost;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.common.Company;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class AddCMTCostFromBOMTask implements Task<String> {

	/**
	 * Keys for reading BOM row maps, plus the separator used to build the selection key.
	 */
	private final static String ID_CONNECTION = "id[connection]";
	private final static String SEPARATER = "|";
	private final static String COMP_TYPE = "comp_type";
	private final static String ZERO = "0.0";
	private final static String COMP_QTY_BY_SIZE = "comp_qtybysize";
	private final static String NULL = "null";
	private final static String COMP_USGE = "comp_usge";
	private final static String EMX_FRAME_WORK_TYPE = "emxFramework.Type.";
	private final static String EMX_FRAME_WORK_STRING_RESOURCE = "emxFrameworkStringResource";
	private final static String EMX_SOURCING_ACCELERATOR_CMT_COST = "emxSourcingAccelerator.CMTCost";
	private final static String EMX_SOURCING_ACCELERATOR_SUPPLIER_UNIT_COST_CMT_COST = "emxSourcingAccelerator.SupplierUnitCost.CMTCost";
	
	private String sucId = null;
	private ProgramMap programMap = null;
	private ArrayList<String> selectList = null;
	
	public AddCMTCostFromBOMTask (ProgramMap programMap){
		this.programMap = programMap;
		this.sucId = programMap.getObjectId();
		// The selected entries are expected in the form "connectionId|objectId", matching the key
		// built in execute.
		this.selectList = (ArrayList<String>) (ArrayList) (java.util.List) programMap.getObjectList();
	}

	@Override
	public String execute() {
		String txtErrMsg = "";
		String typeReplace = "";
		String result = "";

		String typeKey = "";
		String typeLabel = "";
		String description = "";
		String quantity = "";
		String remarks = "";
		String attrGroup = "";
		HashMap inputMap = new HashMap();
		// Only the SUC id is passed, packed as JPO arguments, to fetch the cloned BOM details.
		inputMap.put("objectId", this.getSucId());
		Context ctx = RunningState.getContext();
        try {
        	ContextUtil.startTransaction(ctx, true);
	        String selComponentType = "from[" + StyleConstants.RELATIONSHIP_SELECTED_MATERIAL + "].to.type";
	        SupplierUnitCost suc = new SupplierUnitCost(ctx, this.getSucId());
	        MapList styleBOMList = (MapList) SUCHelper.getClonedProductBOMDetails(ctx, JPO.packArgs(inputMap));
	        Iterator iterator = styleBOMList.iterator();
	        while(iterator.hasNext()){
	        	Map nextRow = (Map)iterator.next();
	        	String connectionId = (String)nextRow.get(AddCMTCostFromBOMTask.ID_CONNECTION);
	        	SurrogateRelationship connection = new SurrogateRelationship(connectionId);
	        	// Example: connection "c1" and object "o1" give "c1|o1", and the row is processed
	        	// only if that string is in the selection list.
	        	String productItemId = (String)nextRow.get(AddCMTCostFromBOMTask.ID_CONNECTION) + AddCMTCostFromBOMTask.SEPARATER + (String)nextRow.get("id");
	        	if(this.getSelectList().indexOf(productItemId) >= 0){
		        	String typeKeyBase = (String)nextRow.get(AddCMTCostFromBOMTask.COMP_TYPE) + "";	        	
		        	// Spaces in the component type become underscores before the resource lookup.
		        	// For example, "Woven Fabric" becomes the key
		        	// "emxFramework.Type.Woven_Fabric", which is resolved for the context locale.
		        	typeReplace = FrameworkUtil.findAndReplace(typeKeyBase, " ", "_");
					typeKey = AddCMTCostFromBOMTask.EMX_FRAME_WORK_TYPE + typeReplace;
					typeLabel = EnoviaResourceBundle.getProperty(ctx, AddCMTCostFromBOMTask.EMX_FRAME_WORK_STRING_RESOURCE, ctx.getLocale(), typeKey);
		        	description = (String)nextRow.get("description");
		        	
		        	// Currency and target cost are read through the BOM connection's target, from
		        	// its component attribute group.
		        	String currency = connection.getData(new StringBuilder("to.from[")
							.append(SUCConstants.REL_COMPONENT_ATTRIBUTE_GROUP).append("].to.attribute[")
							.append(SUCConstants.ATTR_CURRENCY).append("]").toString());	
			        
					String targetCost = connection.getData(new StringBuilder("to.from[")
							.append(SUCConstants.REL_COMPONENT_ATTRIBUTE_GROUP).append("].to.attribute[")
							.append(StyleConstants.ATTRIBUTE_TARGET_COST).append("]").toString());
					
					// A target cost with a currency is multiplied by the host company's exchange
					// rate from that currency to the SUC currency, then rounded with the named
					// settings; for example, 10 at a rate of 0.9 gives 9 before rounding. A cost
					// without a currency is kept unconverted, and a missing cost becomes "0.0".
					if(targetCost != null && targetCost.length()>0){
						if(currency != null && currency.length() > 0){
							String exchangeRate = UtilHelper.getExchangeRate(ctx, Company.getHostCompany(ctx), currency, suc.getAttributeValue(ctx, SUCConstants.ATTR_CURRENCY));
							MathContext mc = MathHelper.getContext(AddCMTCostFromBOMTask.EMX_SOURCING_ACCELERATOR_CMT_COST);
							targetCost = MathHelper.round(AddCMTCostFromBOMTask.EMX_SOURCING_ACCELERATOR_SUPPLIER_UNIT_COST_CMT_COST, new BigDecimal(targetCost).multiply(new BigDecimal(exchangeRate), mc)).toPlainString();
						}
					}else{
						targetCost = AddCMTCostFromBOMTask.ZERO;
					}


		        	String qtyBySize = (String)nextRow.get(AddCMTCostFromBOMTask.COMP_QTY_BY_SIZE);
		        	// Usage becomes the quantity only when the quantity-by-size value is null,
		        	// empty or the text "null". Otherwise the quantity is "0.0".
		        	if(AddCMTCostFromBOMTask.NULL.equals(qtyBySize) || (qtyBySize == null || "".equals(qtyBySize))){
		        		quantity = (String)nextRow.get(AddCMTCostFromBOMTask.COMP_USGE);
		        	}else{
		        		quantity = AddCMTCostFromBOMTask.ZERO;
		        	}
		        	remarks = "";
		        	DomainObject product = DomainObject.newInstance(ctx);
		        	
		        	String txtWS = "";
		        	String strCmtCostProductAttr = "type_SUCCMTCostAttributeGroup";
		        	String attributeGroupPolicy = "policy_AttributeGroup";
		    		// A new attribute group object is auto-named under the default revision of the
		    		// AttributeGroup policy. Description and CMT attributes are set only when
		    		// auto-naming returns an id.
		    		String defaultMaster=product.getDefaultRevision(ctx,PropertyUtil.getSchemaProperty(ctx,attributeGroupPolicy));
		    		String strCmtCostProduct = FrameworkUtil.autoName(ctx, strCmtCostProductAttr, txtWS,attributeGroupPolicy, "vault_eServiceProduction",defaultMaster);
		    		if (strCmtCostProduct != null)
		    		{
		    		    product.setId(strCmtCostProduct);
				    	product.setDescription(ctx, description);

						// set the CMT cost attributes
						Map newAttrMap  = new HashMap();
						newAttrMap.put(SUCConstants.ATTR_CMT_COST_TYPE, typeLabel);
						newAttrMap.put(SUCConstants.ATTR_COST, targetCost);
						newAttrMap.put(SUCConstants.ATTR_QUANTITY, quantity);
						newAttrMap.put(SUCConstants.ATTR_REMARKS, remarks);
						
						product.setAttributeValues(ctx, newAttrMap);
		    		}
					// Connection, post-edit processing of the new id and total cost markup run
					// once per selected row, so the totals are rebuilt after each added line.
					suc.connect(ctx, "relationship_SUCCMTCost", product, false, null);
					StringList list = new StringList();
					list.add(strCmtCostProduct);
					suc.postProcessEditCMTCost(ctx, list, true);
					suc.createSUCTotalCostMarkup(ctx);	
	        	}
	        }
			ContextUtil.commitTransaction(ctx);
    	}catch (Exception e) {
    		// The transaction is aborted only if it is still active. A failure while aborting is
    		// rethrown as FrameworkException. Otherwise the error is logged and returned as text.
    		try {
                if (RunningState.getContext().isTransactionActive()) {
                    ContextUtil.abortTransaction(RunningState.getContext());
                }
            }
            catch (Exception matrixException) {
                throw new FrameworkException(matrixException);
            }    		
			
        	LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
        	txtErrMsg = e.toString();
        }
        // An empty string means every selected row was added and committed.
        return txtErrMsg;
	}


	/**
	 * @param programMap the programMap to set
	 */
	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	/**
	 * @return the programMap
	 */
	public ProgramMap getProgramMap() {
		return programMap;
	}

	/**
	 * @param sucId the sucId to set
	 */
	public void setSucId(String sucId) {
		this.sucId = sucId;
	}

	/**
	 * @return the sucId
	 */
	public String getSucId() {
		return sucId;
	}

	/**
	 * @param selectList the selectList to set
	 */
	public void setSelectList(ArrayList<String> selectList) {
		this.selectList = selectList;
	}

	/**
	 * @return the selectList
	 */
	public ArrayList<String> getSelectList() {
		return selectList;
	}
}
