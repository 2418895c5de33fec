/*
 * Copies each selected-component connection from an old line item quotation connection to a new
 * one, but only when the old quotation is a set. For every component, a connection is created on
 * the new quotation to the same component. The old attributes are copied to it, with weight
 * rewritten from its input value and unit, the point of shipment optionally replaced, and the
 * quota charge dropped in the new-quotation case. The reference supplier and factory links are
 * then recreated from the new connection. execute returns null.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.QueryConnection;
import com.calnera.apps.app.rfq.LineItemQuotation;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CopySubProductReferenceAttributeTask implements Task<Void>{
	private String oldLineItemQuotRelId = null;
	private String newLineItemQuotRelId = null;

	/**
	 * Selectable that getData uses on an old component connection to read the id of its reference
	 * supplier; the next constant does the same for the reference factory.
	 */
	private static final String SEL_REF_SUPPLIER = new com.calnera.apps.app.core.data.ExpressionBuilder()
								.frommid(RFQConstants.REL_RFQ_QUOTATION_REFERENCE_SUPPLIER)
								.to()
								.id()
								.toString();
	
	private static final String SEL_REF_FACTORY = new com.calnera.apps.app.core.data.ExpressionBuilder()
								.frommid(RFQConstants.REL_RFQ_QUOTATION_REFERENCE_FACTORY)
								.to()
								.id()
								.toString();
	
	/**
	 * When true, every attribute in getExcludedAttribute is left out of the copy.
	 */
	private boolean isNewQuotationCase = false;
	/**
	 * A null or empty value keeps the point of shipment copied from the old connection.
	 */
	private String newTradePointValue = null;
	
	public CopySubProductReferenceAttributeTask(String oldRelId, String newRelId, final boolean isNewQuotationCase, String newTradePointValue)
	{
		// Chains to the two-argument constructor so that selWeightAttr is built for this form as
		// well.
		this(oldRelId, newRelId);
		this.isNewQuotationCase = isNewQuotationCase;
		this.newTradePointValue = newTradePointValue;
	}
	
	private List<String> selWeightAttr;
	/**
	 * Weight is read as its input value and input unit separately, so it can be written back as
	 * one string such as "12.5 kg".
	 */
	private final static String SEL_WEIGHT = new com.calnera.apps.app.core.data.ExpressionBuilder()
			.attribute(RFQConstants.ATTR_WEIGHT) + ".inputvalue";
	private final static String SEL_WEIGHT_UNIT = new com.calnera.apps.app.core.data.ExpressionBuilder()
													.attribute(RFQConstants.ATTR_WEIGHT) + ".inputunit";
	
	public CopySubProductReferenceAttributeTask(String oldLineItemQuotRelId, String newLineItemQuotRelId){
		this.oldLineItemQuotRelId = oldLineItemQuotRelId;
		this.newLineItemQuotRelId = newLineItemQuotRelId;
		selWeightAttr = new ArrayList<String>();
		selWeightAttr.add(SEL_WEIGHT);
		selWeightAttr.add(SEL_WEIGHT_UNIT);
	}
	
	@Override
	public Void execute() {
		LineItemQuotation oldLineItemQuotation = new LineItemQuotation(oldLineItemQuotRelId);
		LineItemQuotation newLineItemQuotation = new LineItemQuotation(newLineItemQuotRelId);
		List<String> sels = new ArrayList<String>();
		sels.add(SEL_REF_SUPPLIER);
		sels.add(SEL_REF_FACTORY);
		
		// Regular and pack quotations fall through with nothing copied.
		if(oldLineItemQuotation.isSetLineItemQuotation()){
			
			String selRel = new ExpressionBuilder().torel().id().toString();
			QueryConnection topQuery = new QueryConnection(new String[]{"id[connection]", selRel});
			// Lists the selected-component connections on the old quotation connection, giving
			// each connection id and the id of the component at its far end.
			List<Map> list = (List<Map>) (List) topQuery.getRelationDetails(null,
					null, 
					null,
					oldLineItemQuotRelId,
					RFQConstants.REL_RFQ_QUOTATION_SELECTED_COMPONENT);
			
			//For each sub product
			for(Map map : list){
				String selCompId = (String)map.get(selRel);
				// Despite its name, this holds the id of the existing connection on the old
				// quotation, and that connection is the source of every copied value.
				String newRelModuleQuotId = (String)map.get("id[connection]");
				SurrogateRelationship oldSurrogateRel = new SurrogateRelationship(newRelModuleQuotId);
				Map oldAttributeValues = oldSurrogateRel.getAttributeValues();
				// Weight is taken out of the bulk copy because it is written separately from its
				// input value and unit.
				oldAttributeValues.remove(RFQConstants.ATTR_WEIGHT);
				if (this.newTradePointValue != null && this.newTradePointValue.length() > 0) {
					oldAttributeValues.put(RFQConstants.ATTR_POINT_OF_SHIPMENT, this.newTradePointValue);
				}
				
				if (isNewQuotationCase) {
					Iterator<String> iter = this.getExcludedAttribute().iterator();
					while (iter.hasNext()) {
						String attribute = iter.next();
						oldAttributeValues.remove(attribute);
					}
				}
				
				Map oldValValues = oldSurrogateRel.getData(selWeightAttr);
				String oldWeightVal = (String)oldValValues.get(SEL_WEIGHT);
				String oldWeightUnitVal = (String)oldValValues.get(SEL_WEIGHT_UNIT);
				// For example, an input value of 12.5 and a unit of kg give "12.5 kg".
				String oldWeightValue = oldWeightVal + " " + oldWeightUnitVal;
				
				//Create relationship 
				SurrogateRelationship newSurRel = newLineItemQuotation.addToRelation(RFQConstants.REL_RFQ_QUOTATION_SELECTED_COMPONENT, selCompId);
				
				if ( (oldWeightValue != null) && (oldWeightValue.length() > 0) ) {
					// Since Weight was removed from oldAttributeValues, the bulk set on the next
					// line does not overwrite this value.
					newSurRel.setAttributeValue(RFQConstants.ATTR_WEIGHT, oldWeightValue);
				}
				newSurRel.setAttributeValues(oldAttributeValues);
				
				
				
				//Copy the ref object
				Map valueMapRef = oldSurrogateRel.getData(sels);
				String supplierId = (String)valueMapRef.get(SEL_REF_SUPPLIER);
				String factoryId = (String)valueMapRef.get(SEL_REF_FACTORY);
				// Only a non-empty supplier or factory id gets a new reference connection from the
				// new component connection.
				if(supplierId != null && supplierId.length() > 0){
					newSurRel.addToObject(RFQConstants.REL_RFQ_QUOTATION_REFERENCE_SUPPLIER, supplierId);
				}
				if(factoryId != null && factoryId.length() > 0){
					newSurRel.addToObject(RFQConstants.REL_RFQ_QUOTATION_REFERENCE_FACTORY, factoryId);
				}
				
			}
		}
		return null;
	}
	
	/**
	 * Builds a new set on each call; at present the set holds only the quota charge attribute.
	 */
	private Set<String> getExcludedAttribute() {
		Set<String> excludedAttr = new HashSet<String>();
		excludedAttr.add(RFQConstants.ATTR_QUOTA_CHARGE);
		
		return excludedAttr;
	}
}
