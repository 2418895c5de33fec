/*
 * Creates a single SUC sub-product for a pack product, unlike the set task it extends, which
 * creates one per component. The reference product's BOM holder supplies the pack components. Each
 * component is linked to the one sub-product through the SUC selected-component relationship,
 * while the selected material and the referenced BOM holder are linked only once. Cost creation
 * then runs once for the whole pack, with no component id.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.bom.PackNSetBOMHolder;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCSubProduct;
import com.calnera.apps.app.costing.suc.SupplierUnitCost;
import com.calnera.apps.app.rfq.Quotation;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.List;
import java.util.Map;

public abstract class AbstractCreatePackSUCFromQuotationTask extends AbstractCreateSetSUCFromQuotationTask
{
	public AbstractCreatePackSUCFromQuotationTask(ProgramMap programMap)
	{
		super(programMap);
		isRegularProduct = false;
	}
	
	@Override
	protected void createSubProductType(SupplierUnitCost cost, Quotation quotation, String referenceId, String bomHolderId, String headerType, String lineItemId) {
		// Selector for the id of the object at the to end of the BOM-holder relationship from the
		// reference product.
		String sel_RefBomHolder = new ExpressionBuilder().from(RFQConstants.REL_BOM_HOLDER).to().id().toString();
		SurrogateObject referenceObj = new SurrogateObject(referenceId);
		
		String refBomHolder = referenceObj.getData(sel_RefBomHolder);
		PackNSetBOMHolder ref = new PackNSetBOMHolder(refBomHolder);
		List packComponents = ref.getProductComponents();
		
		int len = packComponents.size();
		
		// With no components nothing is created, not even the sub-product.
		if(len<=0)
		{
			return;
		}
		
		Map headerMap = bringSubProductHeaderAttribute(quotation.getObjectId(), bomHolderId, headerType);
		SUCSubProduct subProduct = new SUCSubProduct();
		subProduct.create(headerMap);
		subProduct.connectSUCSubProduct(cost.getObjectId());
		
		// These flags make each one-time link happen on the first component able to supply it. For
		// example, if only the third component has a referenced BOM holder, that third component's
		// holder is the one connected.
		boolean referencedBOMHolderConnected = false;
		boolean selectedMaterialConnected = false;
		for(int i=0; i<len; i++)
		{
			
			try {
				Map compMap = (Map)packComponents.get(i);
				String compId = (String)compMap.get("id");
				
				// The $1, $2 and $3 placeholders are filled from the argument array in order:
				// relationship name, sub-product id, component id.
				StringBuffer command = new StringBuffer();
				command.append("add connection '");
				command.append("$1");
				command.append("' from ");
				command.append("$2");
				command.append(" ");
				command.append(" torel ");
				command.append("$3");
				command.append(" ");

				MqlUtil.mqlCommand(context, command.toString(),
						new String[] {SUCConstants.REL_SUC_SELECTED_COMPONENT,
								subProduct.getObjectId(), compId});

				// Unlike the BOM-holder link, the selected material is always taken from the first
				// component, with no emptiness check.
				if(!selectedMaterialConnected)
				{
					String selectedMaterialId = (String)compMap.get(PackNSetBOMHolder.SEL_SELECTED_MATERIAL);
					subProduct.connectProductSUCSubProduct(selectedMaterialId);
					selectedMaterialConnected = true;
				}
				
				if(!referencedBOMHolderConnected)
				{
					String refBOMHolderId = (String)compMap.get(PackNSetBOMHolder.SEL_REFERENCED_BOM_HOLDER);
					if(!UIUtil.isNullOrEmpty(refBOMHolderId))
					{
						subProduct.connectBOMHolder(refBOMHolderId);
						referencedBOMHolderConnected = true;
					}
				}
			}
			catch (FrameworkException ex)
			{
				ex.printStackTrace();
				new FrameworkException(ex);
			}
		}		
		
		// Passes a null component id to every cost helper, where the set version passes each
		// component's own id.
		createSubProductCMTCost(cost, quotation, subProduct, lineItemId, null);
		createSubProductMiscCost(cost, quotation, subProduct, lineItemId, null);
		createSubProductShippingImportCost(cost, quotation, subProduct, lineItemId, null);
		createSubProductMtrlCost(cost, quotation, subProduct, lineItemId, null);
	}
}
