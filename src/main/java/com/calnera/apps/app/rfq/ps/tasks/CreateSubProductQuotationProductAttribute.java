/*
 * Copies the material parts chosen on an RFQ line item onto a supplier quotation as sub products.
 * execute finds the Line Item Quotation relationship between the quotation and the line item, and
 * reads the quotation's supplier and point of shipment. It then walks the line item's RFQ Product
 * Selected Component connections. For each component whose connected type is a Part, it connects
 * the part to that relationship, records a reference supplier and factory, and writes primary
 * flag, lead time, country of origin, shipment point and remarks onto the new connection.
 * getSupplerFactoryUtil caches supplier factory lookups per task instance.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.QueryConnection;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.rfq.LineItemQuotation;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.rfq.SupplierFactoryUtil;
import com.calnera.apps.app.vc.VCConsts;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class CreateSubProductQuotationProductAttribute implements Task<Boolean>
{
	private String quotationOID = null;
	private String lineItemId = null;
	/**
	 * Reads the ids of suppliers reached from a connection itself through RFQ Reference Supplier;
	 * used when re-reading a single component connection.
	 */
	private static final String SEL_REFERENCE_SUPPLIER = new ExpressionBuilder().frommid(RFQConstants.REL_RFQ_REFERENCE_SUPPLIER).to().id().toString();
	private static final String SEL_SUPPLIER_RESPONSE =  new ExpressionBuilder().from(RFQConstants.REL_SUPPLIER_RESPONSE).to().id().toString();
	/**
	 * Point of shipment is read from the from end of the quotation's RFQ Quotation relationship,
	 * so every sub product in one run gets the same value.
	 */
	private static final String SEL_TRADE_POINT = new ExpressionBuilder().to(RFQConstants.REL_RFQ_QUOTATION).from().attribute(RFQConstants.ATTR_POINT_OF_SHIPMENT);
	/**
	 * Created lazily and keyed by supplier id; see getSupplerFactoryUtil.
	 */
	private Map<String,SupplierFactoryUtil> hmSupplerFactory = null;
	
	public CreateSubProductQuotationProductAttribute(String quotationOID, String lineItemId)
	{
		this.quotationOID = quotationOID;
		this.lineItemId = lineItemId;
	}
	
	@Override
	public Boolean execute() 
	{
		try
		{
		SurrogateObject surrogateObjectQuotation = new SurrogateObject(quotationOID);
		
		SurrogateObject surrogateObjectQuotationLineItem = new SurrogateObject(lineItemId);
		// Its id is the Line Item Quotation connection that every new sub product connection hangs
		// from.
		String quotationLineItemRelationshipId = surrogateObjectQuotation.getRelationshipId(surrogateObjectQuotationLineItem, RFQConstants.REL_LINE_ITEM_QUOTATION,false);
		LineItemQuotation lineItemQuotation = new LineItemQuotation(quotationLineItemRelationshipId);
		List<String> selectables=new ArrayList<>();
		selectables.add(SEL_SUPPLIER_RESPONSE);
		selectables.add(SEL_TRADE_POINT);
		Map<String,Object> supplierMap = (Map) surrogateObjectQuotation.getData(selectables);
		String supplierId = (String)supplierMap.get(SEL_SUPPLIER_RESPONSE);
		String tradePoint = (String)supplierMap.get(SEL_TRADE_POINT);
		String SEL_COMPONENT_TYPE = new ExpressionBuilder().torel().to().type().toString();
		String SEL_ADDITIONAL_PROCESS_REMARKS = new ExpressionBuilder().attribute(RFQConstants.ATTR_ADDITIONAL_PROCESS_REMARKS);
		String SEL_RELATIONSHIPID = new ExpressionBuilder().torel().id().toString();
		// Selects the reference supplier relationship on the component connection without a
		// target, so the row value is parsed as a flag below; only "true", ignoring case, counts.
		String SEL_IS_REFERENCE_SUPPLIER = new ExpressionBuilder().frommid(RFQConstants.REL_RFQ_REFERENCE_SUPPLIER).toString();
		List<String> objectSelects = new ArrayList<String>();
		objectSelects.add("id");
		objectSelects.add(SEL_COMPONENT_TYPE);
	
		List<String> relSelects = new ArrayList<String>();
		relSelects.add("id[connection]");
		relSelects.add(SEL_REFERENCE_SUPPLIER);
		relSelects.add(SEL_ADDITIONAL_PROCESS_REMARKS);
		
		QueryConnection queryConnection = new QueryConnection(new String[]{"id[connection]",DomainObject.SELECT_TYPE,SEL_RELATIONSHIPID,SEL_COMPONENT_TYPE,SEL_ADDITIONAL_PROCESS_REMARKS,SEL_IS_REFERENCE_SUPPLIER});
		DomainObject lineItemObject = new DomainObject(lineItemId);
		// Each row describes one RFQ Product Selected Component connection of the line item, with
		// the columns given to QueryConnection above.
		List mlComponents = queryConnection.getRelationDetails(null, lineItemObject.getObjectId(), RFQConstants.REL_RFQ_PRODUCT_SELECTED_COMPONENT);
		boolean isPrimaryRefernece = false;
		
		// When the line item quotation is not set, nothing is connected, yet execute still returns
		// true.
		if(lineItemQuotation.isSetLineItemQuotation())
		{
			Iterator<Map<String,String>> itr = mlComponents.iterator();
			String relIdCon = null;
			while(itr.hasNext())
			{
				Map<String,String> hmRel = (Map)itr.next();
				String component_type = hmRel.get(SEL_COMPONENT_TYPE);
				
				// Only components whose connected type is a Part become sub products; all other
				// rows are skipped.
				if(component_type.equalsIgnoreCase(DomainObject.TYPE_PART))
				{
				  String material_part_id = hmRel.get(SEL_RELATIONSHIPID);
				  String isRefernceSupplier = hmRel.get(SEL_IS_REFERENCE_SUPPLIER);
				  boolean isReferenceSupplier = Boolean.parseBoolean(isRefernceSupplier);
				  String refrenceSupplierId = null;
				  if(isReferenceSupplier)
				  {
					relIdCon = hmRel.get("id[connection]");
					 DomainRelationship  componentRel = new DomainRelationship(relIdCon);
					 StringList mStringSelect = new StringList();
					 mStringSelect.add(SEL_REFERENCE_SUPPLIER);
					 Map map = componentRel.getRelationshipData(RunningState.getContext(),mStringSelect);
					 StringList slReferenceSupplier = (StringList)map.get(SEL_REFERENCE_SUPPLIER);
					 // Only the first reference supplier on the component connection is used.
					 refrenceSupplierId = (String)slReferenceSupplier.get(0);
				  }
				//Stored the selected material part as sub product into Quotation Product Selected Component Relationship
					DomainRelationship domainRelationshipQuotation = new DomainRelationship(lineItemQuotation.getId());
					// Creates the quotation-side selected component connection from the line item
					// quotation relationship to the material part and returns its id, which
					// carries every reference and attribute set below.
					String quotationConnectionId =ConnectionHelper.connect(RunningState.getContext(), domainRelationshipQuotation.toString(), material_part_id,"relationship_RFQQuotationSelectedComponent", false, true, false, true);
					SurrogateRelationship surrogateRel = new SurrogateRelationship(quotationConnectionId);
					// A component without its own reference supplier falls back to the quotation's
					// supplier.
					if(refrenceSupplierId == null)
					{
						refrenceSupplierId = supplierId;
					}
					//Store the reference Supplier information
					surrogateRel.addToObject(RFQConstants.REL_RFQ_QUOTATION_REFERENCE_SUPPLIER, refrenceSupplierId);
					
					// Components that share a supplier reuse one cached lookup instead of building
					// a new one.
					SupplierFactoryUtil hmSupplerFactoryInfo = getSupplerFactoryUtil(refrenceSupplierId);
					String factoryId = hmSupplerFactoryInfo.getDefaultFactory();
					String defaultFactoryCOO = hmSupplerFactoryInfo.getDefaultFactoryCOO();
					Map<String,String> attributesAndValuesMap = new HashMap<String, String>();
					// Is Primary becomes TRUE only on the first Part whose reference supplier
					// equals the quotation supplier. For example, with parts referencing A (the
					// quotation supplier), then B, then A, only the first A gets the flag; the
					// others get no Is Primary value from this map.
					if(!isPrimaryRefernece && refrenceSupplierId.equals(supplierId))
					{
						isPrimaryRefernece = true;
						attributesAndValuesMap.put(RFQConstants.ATTR_IS_PRIMARY,"TRUE");
					}
					if(factoryId != null)
					{
						//store reference factory information
						SurrogateObject sorgerateFactory = new SurrogateObject(factoryId);
						surrogateRel.addToObject(RFQConstants.REL_RFQ_QUOTATION_REFERENCE_FACTORY, factoryId);
						
						//Get the qualified factory information "Production Lead Time"
						FilterCondition statusCondition = new FilterCondition();
						// The filter keeps qualification groups whose Qualifying Status is
						// Qualified and whose Qualification Type equals this component's type,
						// joined by AND.
						FilterCondition qualifyingStatusCondition = new FilterCondition(new FilterColumn(new ExpressionBuilder().attribute(VCConsts.ATTR_QUALIFYING_STATUS)),ConditionOperator.EQUAL,"Qualified");
						FilterCondition objectConditionType = new FilterCondition(new FilterColumn(new ExpressionBuilder().attribute(VCConsts.ATTR_QUALIFICATION_TYPE)),ConditionOperator.EQUAL,component_type);
						statusCondition.addCondition(LogicalOperator.NONE, qualifyingStatusCondition);
						statusCondition.addCondition(LogicalOperator.AND, objectConditionType);
						StringList selectableList = new StringList();
						String SEL_AVERAGE_LEAD_TIME = new ExpressionBuilder().attribute(VCConsts.ATTR_AVERAGE_LEAD_TIME);
						selectableList.add(SEL_AVERAGE_LEAD_TIME);
						
						List list = sorgerateFactory.getRelatedObjects
								(VCConsts.REL_VENDOR_QUALIFICATION,VCConsts.TYPE_QUALIFICATION_ATTRIBUTE_GROUP, false, true, 1, selectableList, null, statusCondition.toString(), "", null, null, null);
						// Only the first matching qualification group is read; an empty or missing
						// average lead time leaves Quoted Production Lead Time unset.
						if(list != null && list.size() > 0)
						{
							Map<String,String> mQualifcation = (Map<String, String>) list.get(0);
							String qualifiedProductionLeadTime = mQualifcation.get(SEL_AVERAGE_LEAD_TIME);
							if(qualifiedProductionLeadTime != null && qualifiedProductionLeadTime.length() > 0)
							{
								attributesAndValuesMap.put(RFQConstants.ATTR_QUOTED_PRODUCTION_LEAD_TIME, qualifiedProductionLeadTime);
							}
						}
					}
					
					// Country of origin comes from the supplier's default factory and is written
					// only when known.
					if(defaultFactoryCOO != null)
					{
						attributesAndValuesMap.put(RFQConstants.ATTR_COUNTRY_OF_ORIGIN, defaultFactoryCOO);
					}
					
					//Store the Point of Shipment attribute
					attributesAndValuesMap.put(RFQConstants.ATTR_POINT_OF_SHIPMENT,tradePoint);
					String additionalProcessRemarks = hmRel.get(SEL_ADDITIONAL_PROCESS_REMARKS);
					// Remarks are copied from the line item's component connection only when they
					// are non-empty.
					if(additionalProcessRemarks != null && additionalProcessRemarks.length() > 0)
					{
						attributesAndValuesMap.put(RFQConstants.ATTR_ADDITIONAL_PROCESS_REMARKS, additionalProcessRemarks);
					}
					// All collected attributes are written onto the new connection in one call.
					surrogateRel.setAttributeValues(attributesAndValuesMap);
				}
			}
		  }
		} catch (Exception e)
		{
			// Any failure is printed and rethrown as FrameworkException, so true is returned only
			// after the whole loop finishes.
			e.printStackTrace();
			throw new com.calnera.apps.app.core.FrameworkException(e);
		}
		
		return true;
	}
	
	/**
	 * Creates the map on first use; on a miss it builds a new SupplierFactoryUtil for the supplier
	 * and stores it, so later calls with the same id return the same instance.
	 */
	private SupplierFactoryUtil getSupplerFactoryUtil(String supplierId)
	{
		if(hmSupplerFactory == null)
		{
			hmSupplerFactory = new HashMap<>();
		}
		SupplierFactoryUtil supplierFactoryUtil = hmSupplerFactory.get(supplierId);
		if(supplierFactoryUtil == null)
		{
			supplierFactoryUtil = new SupplierFactoryUtil(RunningState.getContext(), supplierId);
			hmSupplerFactory.put(supplierId, supplierFactoryUtil);
		}
		return supplierFactoryUtil;
	}
	
}
