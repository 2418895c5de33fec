/*
 * Checks a batch of assortment orders for the Production TnA update as soon as the object is
 * built. It reads each order's product template type and its Production TnA link in one retrieval.
 * For each linked order with a template, it runs the create validation rules, choosing rule sets
 * by template type. An order that passes is recorded as valid; otherwise its messages are
 * gathered. Orders with no Production TnA link are neither listed as valid nor reported. The
 * getters then give both outcomes.
 */
package com.calnera.apps.app.tna.prod.util;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.text.ResourceString;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.prod.actions.RunCreatePTnAValidationRules;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ValidationUpdatePTnAForMultiAORuleUtil {
	
	
	private String[] asstOrderIds = null;
	
	/**
	 * Ids of orders whose validation passed, in retrieval order.
	 */
	private List<String> validIds = new ArrayList<String>();
	
	/**
	 * Messages from failed validations, plus one missing-template error for each linked order that
	 * has no product template.
	 */
	private Collection<ResourceString> messageList = new ArrayList<ResourceString>();
	
	private static final String SELECT_PRODUCT_TEMPALTE_TYPE_EXPR = new ExpressionBuilder()
	.to(TnAConsts.REL_ASSORTMENT_TNA_PRODUCT_INFO)
	.from()
	.from(TnAConsts.REL_SELECTED_TNA_TEMPLATE)
	.to()
	.type()
	.toString();
	
	private static final String SELECT_HAS_PRODUCTION_TNA_EXPR = new ExpressionBuilder()	  
	.from(TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER)
	.toString();
	
	public ValidationUpdatePTnAForMultiAORuleUtil(final String... asstOrderIds){
		this.asstOrderIds = asstOrderIds;
		// Validation runs here, so the getters already hold results as soon as the constructor
		// returns.
		this.validate();
	}
	
	private void validate(){
		ObjectInfoRetriever retriever = new ObjectInfoRetriever(asstOrderIds);
		// Template type and Production TnA link for all orders are read in one batch, keyed by
		// their expression strings.
		List<Map<String, Object>> infoWithTnATemplate = (List) retriever.getData(new String[]{
				"id", 
				SELECT_PRODUCT_TEMPALTE_TYPE_EXPR,
				SELECT_HAS_PRODUCTION_TNA_EXPR
		});  
		
		for(Map<String, Object> info : infoWithTnATemplate){
			String templateType = (String)info.get(SELECT_PRODUCT_TEMPALTE_TYPE_EXPR);
			String assortmentOrderId = (String)info.get("id");
			
			boolean hasProductionTnA = Boolean.parseBoolean((String)info.get(SELECT_HAS_PRODUCTION_TNA_EXPR));
			
			if(hasProductionTnA){
				// A blank or missing template type is reported as an error and is not validated.
				if(templateType != null && templateType.length() > 0){
					//get the validation rules basing product template type
					//if material templates are included
					boolean includingMaterialTemplate = TnAConsts.TYPE_PRODUCT_TNA_TEMPLATE_WITH_MATERIAL_ACTIVITIES
					.equals(templateType);
										
					// The product rules always run. The material rules are added, and the group
					// rule set is chosen, only when the template type includes material
					// activities.
					RunCreatePTnAValidationRules runCreatePTnAValidationRules = new RunCreatePTnAValidationRules();
					runCreatePTnAValidationRules.setModule("PTnA");
					runCreatePTnAValidationRules.setProductValidation("PTnACreateCheckProductDetailRules");
					if(includingMaterialTemplate){
						runCreatePTnAValidationRules.setMaterialValidation("PTnACreateCheckMaterialDetailRules");
						runCreatePTnAValidationRules.setGroupValidation("PTnACreateCheckWithMaterialDetailGroupRules");
					}else{
						runCreatePTnAValidationRules.setGroupValidation("PTnACreateCheckWithoutMaterialDetailGroupRules");
					}
					runCreatePTnAValidationRules.setObjectId(assortmentOrderId);
					Result validationResult = runCreatePTnAValidationRules.execute();
					// A failing order adds all its messages and is left out of the valid ids.
					if(!validationResult.isOK()){
						messageList.addAll(validationResult.getMessages());
					}else{
						this.validIds.add(assortmentOrderId);
					}
				}else{
					//Product template has not been selected.
					Message message = new Message("E0001", Message.MessageType.ERROR);
					message.setParameter(0, new Message("emxSourcingAccelerator.TnA.ProductTemplate"));
					messageList.add(message);
				}
			}
			
		}
	}

    /**
     * The live lists are returned, so a caller's changes are seen through later calls.
     */
    public List<String> getValidIds() {
		return this.validIds;
	}

	public Collection<ResourceString> getMessageList() {
		return this.messageList;
	}

}
