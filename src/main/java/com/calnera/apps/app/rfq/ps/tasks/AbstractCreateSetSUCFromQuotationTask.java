/*
 * Turns a quotation line item for a set product into SUC sub-products, one for each component of
 * the reference product's pack-and-set BOM holder. Each sub-product is linked to the cost, its
 * component, the component's selected material and its referenced BOM holder, then given default
 * attributes and CMT, miscellaneous, shipping-import and material costs. Before creation, validate
 * asks CheckRefreshReferenceExistsTask whether the product reference still allows proceeding.
 * Subclasses supply the material cost step, and the pack subclass replaces createSubProductType to
 * build a single sub-product instead.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.bom.PackNSetBOMHolder;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.QueryConnection;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCSubProduct;
import com.calnera.apps.app.costing.suc.SupplierUnitCost;
import com.calnera.apps.app.product.xmodule.reference.CheckRefreshReferenceExistsTask;
import com.calnera.apps.app.rfq.LineItemQuotation;
import com.calnera.apps.app.rfq.Quotation;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.rfq.tasks.AbstractCreateSUCFromQuotationTask;
import com.calnera.apps.app.rfq.xmodule.costing.suc.CreateSUCCMTCostUtil;
import com.calnera.apps.app.rfq.xmodule.costing.suc.CreateSUCMiscCostUtil;
import com.calnera.apps.app.rfq.xmodule.costing.suc.CreateSUCShippingImportCostUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.MatrixException;
import matrix.util.StringList;

public abstract class AbstractCreateSetSUCFromQuotationTask extends AbstractCreateSUCFromQuotationTask
{
	/**
	 * Message code and the two parameter message keys that validate reports when the reference
	 * check fails.
	 */
	protected static final String ERROR_PRODUCT_REFERENCE_CHANGE = "E0119";
	protected static final String ERROR_ACTION = "emxSourcingAccelerator.RFQ.CreateSUCFromQuotation";
	protected static final String ERROR_VALUE = "emxSourcingAccelerator.RFQ.PackOrSetProduct";
	
	
	public AbstractCreateSetSUCFromQuotationTask(ProgramMap programMap)
	{
		super(programMap);
		// Marks the task as handling a pack or set rather than a regular product; the flag itself
		// is declared in the superclass.
		isRegularProduct = false;
	}
	
	@Override
	protected void createSubProductType(SupplierUnitCost cost, Quotation quotation, String referenceId, String bomHolderId, String headerType, String lineItemId)
	{
		// Selector for the id of the BOM holder reached from the reference product over the
		// BOM-holder relationship.
		String sel_RefBomHolder = new ExpressionBuilder().from(RFQConstants.REL_BOM_HOLDER).to().id().toString();
		SurrogateObject referenceObj = new SurrogateObject(referenceId);
		
		String refBomHolder = referenceObj.getData(sel_RefBomHolder);
		PackNSetBOMHolder ref = new PackNSetBOMHolder(refBomHolder);
		List packComponents = ref.getProductComponents();
		
		int len = packComponents.size();
		
		// An empty component list returns before any sub-product is created.
		if(len<=0)
		{
			return;
		}
		try
		{
			// The header attributes are read once and reused for every sub-product made in the
			// loop.
			Map headerMap = bringSubProductHeaderAttribute(quotation.getObjectId(), bomHolderId, headerType);
			
			
			for(int i=0; i<len; i++)
			{
				// Each component gets its own sub-product, connected to the cost before the
				// component links are added.
				SUCSubProduct subProduct = new SUCSubProduct();
				subProduct.create(headerMap);
				subProduct.connectSUCSubProduct(cost.getObjectId());
								
					Map compMap = (Map)packComponents.get(i);
					String compId = (String)compMap.get("id");
					String selectedMaterialId = (String)compMap.get(PackNSetBOMHolder.SEL_SELECTED_MATERIAL);
					
					// The $1, $2 and $3 placeholders are filled in order from the array:
					// relationship name, sub-product id, component id.
					StringBuffer command = new StringBuffer();
					command.append("add connection '");
					command.append("$1");
					command.append("' from ");
					command.append("$2");
					command.append(" torel ");
					command.append("$3");

					MqlUtil.mqlCommand(context, command.toString(),
							new String[] {SUCConstants.REL_SUC_SELECTED_COMPONENT,
									subProduct.getObjectId(), compId});
						
					subProduct.connectProductSUCSubProduct(selectedMaterialId);
					
					String refBOMHolderId = (String)compMap.get(PackNSetBOMHolder.SEL_REFERENCED_BOM_HOLDER);
					if(!UIUtil.isNullOrEmpty(refBOMHolderId))
					{
						subProduct.connectBOMHolder(refBOMHolderId);
					}
					
					// Defaults, including the supplier and factory links, are set first. The four
					// cost kinds follow, each fetched for this component id only.
					setSubProductDefaultValues(cost,subProduct,lineItemId,compId,selectedMaterialId);
					
					createSubProductCMTCost(cost,quotation,subProduct,lineItemId,compId);
					createSubProductMiscCost(cost,quotation,subProduct,lineItemId,compId);
					createSubProductShippingImportCost(cost,quotation,subProduct,lineItemId,compId);
					createSubProductMtrlCost(cost,quotation,subProduct,lineItemId,compId);
					
			}
		}
		catch (FrameworkException ex)
		{
			ex.printStackTrace();
			throw new com.calnera.apps.app.core.FrameworkException(ex);
		} catch (MatrixException ex) {
			ex.printStackTrace();
			throw new com.calnera.apps.app.core.FrameworkException(ex);
		}
	}
	
	/**
	 * Copies shipment, origin, quota, tariff, weight and lead-time values from the quotation's
	 * selected-component connection between compId and the line item onto the sub-product. It also
	 * connects the quoted supplier and factory, and takes the estimated lead time and process
	 * remarks from the selected material. All values are gathered in one map and written by a
	 * single setAttributeValues call at the end.
	 */
	protected void setSubProductDefaultValues(SupplierUnitCost cost,SUCSubProduct subProduct, String lineItemId, String compId, String selectedMaterialId)
	{
		QueryConnection conn = new QueryConnection();
		// The id of this connection identifies the relationship whose attributes and frommid links
		// are read below.
		Map relationDetail = conn.getRelationDetail(null, null, compId, lineItemId, RFQConstants.REL_RFQ_QUOTATION_SELECTED_COMPONENT);
		String value = (String)relationDetail.get("id");
		String POSSelect = new ExpressionBuilder().attribute(RFQConstants.ATTR_POINT_OF_SHIPMENT);
		String tradeTermSelect = new ExpressionBuilder().attribute(RFQConstants.ATTR_TRADE_TERMS);
		String COOSelect = new ExpressionBuilder().attribute(RFQConstants.ATTR_COUNTRY_OF_ORIGIN);
		String isPrimarySelect = new ExpressionBuilder().attribute(RFQConstants.ATTR_IS_PRIMARY);
		String quoteCatSelect = new ExpressionBuilder().attribute(RFQConstants.ATTR_QUOTA_CATEGORY);
		String quoteChrSelect = new ExpressionBuilder().attribute(RFQConstants.ATTR_QUOTA_CHARGE);
		String tariffSelect = new ExpressionBuilder().attribute(RFQConstants.ATTR_TARIFF_CODE);
		// Weight is read as a separate input value and unit, for example 2.5 and kg, which are
		// joined below as "2.5 kg".
		String weightSelect = new ExpressionBuilder().attribute(RFQConstants.ATTR_WEIGHT)+".inputvalue";
		String weightUnitSelect = new ExpressionBuilder().attribute(RFQConstants.ATTR_WEIGHT)+".inputunit";
		String leadTimeSelect = new ExpressionBuilder().attribute(RFQConstants.ATTR_QUOTED_PRODUCTION_LEAD_TIME);
		// The frommid selectors follow relationships that start at the connection itself and
		// return the ids of the linked factory and supplier.
		String factorySelect = new ExpressionBuilder().frommid(RFQConstants.REL_RFQ_QUOTATION_REFERENCE_FACTORY).to().id().toString();

		String supplierSelect = new ExpressionBuilder().frommid(RFQConstants.REL_RFQ_QUOTATION_REFERENCE_SUPPLIER).to().id().toString();

		List list = new ArrayList();
		list.add(supplierSelect);
		list.add(factorySelect);
		list.add(COOSelect);
		list.add(POSSelect);
		list.add(isPrimarySelect);
		list.add(quoteCatSelect);
		list.add(quoteChrSelect);
		list.add(tariffSelect);
		list.add(weightSelect);
		list.add(weightUnitSelect);
		list.add(leadTimeSelect);

		SurrogateRelationship quoteSelectedComponent = new SurrogateRelationship(value);
		Map attrMap = quoteSelectedComponent.getData(list);

		Map sucProductFactory = new HashMap();
		sucProductFactory.put(SUCConstants.ATTR_COUNTRY_OF_ORIGIN,attrMap.get(COOSelect));
		sucProductFactory.put(SUCConstants.ATTR_POINT_OF_SHIPMENT,attrMap.get(POSSelect));
		sucProductFactory.put(SUCConstants.ATTR_IS_PRIMARY,attrMap.get(isPrimarySelect));
		sucProductFactory.put(SUCConstants.ATTR_QUOTA_CATEGORY,attrMap.get(quoteCatSelect));
		sucProductFactory.put(SUCConstants.ATTR_QUOTA_CHARGE, attrMap.get(quoteChrSelect));
		sucProductFactory.put(SUCConstants.ATTR_TARIFF_CODE, attrMap.get(tariffSelect));
		StringBuffer weightFields = new StringBuffer();
				
		String weightValue = (String)attrMap.get(weightSelect);
		String weightUnitValue = (String)attrMap.get(weightUnitSelect);
		
		// Weight is stored only when the joined text is non-blank. An empty value and an empty
		// unit give " ", which is skipped, while a null part is appended as the text null.
		weightFields.append(weightValue);
		weightFields.append(" "+weightUnitValue);
		
		String weghtData = weightFields.toString();
		if(weghtData.trim().length() > 0)
		{
			sucProductFactory.put(SUCConstants.ATTR_WEIGHT, weghtData);
		}
		
		// Height, width and length are always written empty, with the length unit set to TBD.
		sucProductFactory.put(SUCConstants.ATTR_HEIGHT, "");
		sucProductFactory.put(SUCConstants.ATTR_WIDTH, "");
		sucProductFactory.put(SUCConstants.ATTR_LENGTH, "");
		sucProductFactory.put(SUCConstants.ATTR_LENGTH_UOM, "TBD");
		String leadTime = (String)attrMap.get(leadTimeSelect);
		
		// A null lead time leaves that attribute out of the map instead of writing an empty value.
		if(leadTime !=null)
		{
			sucProductFactory.put(SUCConstants.ATTR_QUOTAED_PRODUCTION_LEAD_TIME,leadTime);
		}		
		
		String factory = (String)attrMap.get(factorySelect);
		String supplier = (String) attrMap.get(supplierSelect);
		try
		{
			// A missing property parses as false. When the flag is not true, a quotation without a
			// factory falls back to the cost's selected factory; when it is true, no fallback
			// happens.
			boolean isFactorySpecific =Boolean.parseBoolean(FrameworkProperties.getProperty(context,"emxSourcingAccelerator.RFQQuotation.FactoryMandatoryForPromotion"));
			
			if(!isFactorySpecific && UIUtil.isNullOrEmpty(factory))
			{
				Map factoryMap = cost.getSelectedFactory(context, new StringList("id"), null);
				if(factoryMap!=null)
				{
					factory = (String) factoryMap.get("id");
				}
			}
			
			// Supplier and factory are connected only when their ids are non-empty. The factory
			// chosen here, including any fallback, also feeds getAverageLeadTime below.
			if(supplier!=null && supplier.length()>0)
			{
				subProduct.connectFGSupplier(supplier);
			}
			if(factory!=null && factory.length()>0)
			{
				subProduct.connectFGFactory(factory); 
				
			}
		}
		catch(FrameworkException ex)
		{
			ex.printStackTrace();
			throw new com.calnera.apps.app.core.FrameworkException(ex);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			throw new com.calnera.apps.app.core.FrameworkException(ex);
		}
		// The selected material is opened as an SUCSubProduct only to read its remarks, estimated
		// lead time and type.
		SUCSubProduct mainSubProduct = new SUCSubProduct(selectedMaterialId);
		
		String remarkProcess = new ExpressionBuilder().attribute(RFQConstants.ATTR_ADDITIONAL_PROCESSES_REMARKS);
		String estLeadTime = new ExpressionBuilder().attribute(RFQConstants.ATTR_ESTIMATED_PRODUCTION_LEAD_TIME);
		
		StringList selectsList = new StringList();
		selectsList.add(remarkProcess);
		selectsList.add(estLeadTime);
		selectsList.add("type");
		
		Map mainSubProductData = mainSubProduct.getData(selectsList);
		
		sucProductFactory.put(RFQConstants.ATTR_ADDITIONAL_PROCESS_REMARKS, mainSubProductData.get(remarkProcess));
		// A non-empty average for this factory and material type takes precedence over the
		// material's own estimated lead time.
		String averageLeadTime = getAverageLeadTime(factory,(String)mainSubProductData.get("type"));
		if(averageLeadTime != null && averageLeadTime.length()>0)
		{
			sucProductFactory.put(RFQConstants.ATTR_ESTIMATED_PRODUCTION_LEAD_TIME, averageLeadTime);	
		}
		else
		{
			sucProductFactory.put(RFQConstants.ATTR_ESTIMATED_PRODUCTION_LEAD_TIME, mainSubProductData.get(estLeadTime));	
		}
				
		subProduct.setAttributeValues(sucProductFactory);
	}
	
	/**
	 * Fetches the line item's CMT costs for compId and, when the list is not null, copies them
	 * onto the sub-product through CreateSUCCMTCostUtil. The miscellaneous and shipping-import
	 * methods below follow the same pattern, each with its own fetch and helper.
	 */
	protected void createSubProductCMTCost(SupplierUnitCost cost , Quotation quotation, SUCSubProduct subProduct, String lineItemId, String compId) 
	{
		LineItemQuotation lineItem = new LineItemQuotation(lineItemId);
		List cmtMasterCosts = lineItem.getRFQQuotationCMTCosts(false,compId);
		
		if(cmtMasterCosts !=null)
		{
			CreateSUCCMTCostUtil cmtUtil = new CreateSUCCMTCostUtil(cmtMasterCosts,cost,false,subProduct);
			cmtUtil.execute();
		}
	}

	protected void createSubProductMiscCost(SupplierUnitCost cost , Quotation quotation, SUCSubProduct subProduct, String lineItemId, String compId) 
	{
		LineItemQuotation lineItem = new LineItemQuotation(lineItemId);
		List miscCosts = lineItem.getRFQQuotationMiscCosts(false,compId);
		
		if(miscCosts !=null)
		{
			CreateSUCMiscCostUtil miscCostUtil = new CreateSUCMiscCostUtil(miscCosts,cost,false,subProduct);
			miscCostUtil.execute();
		}
	}

	protected void createSubProductShippingImportCost(SupplierUnitCost cost , Quotation quotation, SUCSubProduct subProduct, String lineItemId, String compId) 
	{
		LineItemQuotation lineItem = new LineItemQuotation(lineItemId);
		List shippingImportCosts = lineItem.getRFQQuotationShippingImportCosts(false,compId);
		
		if(shippingImportCosts !=null)
		{
			CreateSUCShippingImportCostUtil shippingImportUtil = new CreateSUCShippingImportCostUtil(shippingImportCosts,cost,false,subProduct);
			shippingImportUtil.execute();
		}
	}
	
	/**
	 * Subclasses supply material cost creation, which is called last for each sub-product.
	 */
	protected abstract void createSubProductMtrlCost(SupplierUnitCost cost , Quotation quotation, SUCSubProduct subProduct, String lineItemId, String compId);
	
	@Override
	protected Response validate(String referenceId, String bomHolderId, String headerType)
	{
		{			
			CheckRefreshReferenceExistsTask validateProdRefTask = new CheckRefreshReferenceExistsTask(referenceId, headerType);
			boolean toProceed = validateProdRefTask.execute();
			if(!toProceed)
			{
				Message message = new Message(ERROR_PRODUCT_REFERENCE_CHANGE,Message.MessageType.ERROR);
				// Parameters 0 and 1 are themselves messages resolved by key, naming the action
				// and the product kind.
				message.setParameter(0, new Message(ERROR_ACTION));
				message.setParameter(1, new Message(ERROR_VALUE));
				return new Response(Response.Status.ABORT,Arrays.asList(message));
			}
		}
		return new Response(Response.Status.CONTINUE);
	}
}
