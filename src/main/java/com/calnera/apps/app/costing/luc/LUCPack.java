/*
 * Fills Duty records for a pack, runs the pack's material inspection cost formula, and builds its
 * duty records. When a duty needs its quota category and tariff code, setQuotaCategoryHTSNo picks
 * a source from this object's shipping terms. It copies them from the pack, or it looks them up
 * from the product through the linked SUC sub product. bringDataToLUCDuty creates the duty records
 * through the inherited constructRegPackSetDuty. When defaults are requested, it then pulls the
 * default quota charge and HTS onto the first duty record.
 */
package com.calnera.apps.app.costing.luc;

import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

public class LUCPack extends LUCPackSet
{
    public LUCPack(Context context, BusinessObject object) throws Exception
    {
        super(context, object);
    }

    public LUCPack(Context context, String id) throws Exception
    {
        super(context, id);  
    }

    public LUCPack(Context context) throws Exception
    {
        super(context);
    }
	
	/**
	 * Returns a new LUCPack, so the factory inherited from the base class yields this subtype
	 * rather than the shared pack/set type.
	 */
	@Override
	protected LandedUnitCost createInstance(Context context)
			throws Exception {
		return new LUCPack(context);
	}

	/**
	 * Set Quota Category and HTS No to Duty based on LUC / SUC
	 * 
	 * @param context
	 * @param packId id of the parent LUC
	 * @param productId id of the LUC Sub-Product / SUC Sub-Product
	 * @param dutyId id of the Duty record
	 * @param bApplyDefault apply default costing flag
	 * @throws Exception
	 */
	@Override
	protected void setQuotaCategoryHTSNo(Context context, String packId, String productId, String dutyId, boolean bApplyDefault) throws Exception
	{    
		try 
		{
			String[] attributeArray = {LUCConstants.ATTR_QUOTA_CATEGORY, LUCConstants.ATTR_TARIFF_CODE};
			// Shipping terms come from this object, not from packId. Terms other than LDP, DDP,
			// FOB or CIF fall through both branches and leave the duty unchanged.
			String strSuppliedShippingTerms = getAttributeValue(context, LUCConstants.ATTR_SHIPPINGTERMS);

			// For LDP or DDP, the pack's own quota category and tariff code are copied onto the
			// duty with no product lookup.
			if (strSuppliedShippingTerms.equalsIgnoreCase("LDP") || strSuppliedShippingTerms.equalsIgnoreCase("DDP")) {
				
				DomainObject packDO = DomainObject.newInstance(context, packId);
				DomainObject dutyDO = DomainObject.newInstance(context, dutyId);

				dutyDO.setAttributeValue(context ,LUCConstants.ATTR_QUOTA_CATEGORY, packDO.getAttributeValue(context,SUCConstants.ATTR_QUOTA_CATEGORY));
				dutyDO.setAttributeValue(context ,LUCConstants.ATTR_TARIFF_CODE, packDO.getAttributeValue(context,SUCConstants.ATTR_TARIFF_CODE));
			}
			else if (strSuppliedShippingTerms.equalsIgnoreCase("FOB") || strSuppliedShippingTerms.equalsIgnoreCase("CIF")) {
				// For FOB or CIF, the product lookup runs only when LUCPSHelper.isAllFieldsEmpty
				// reports the pack's quota category and tariff code attributes as empty. Otherwise
				// the else branch copies the pack's values, as for LDP/DDP.
				if (LUCPSHelper.isAllFieldsEmpty(context, packId, attributeArray))
				{

					DomainObject packDO = DomainObject.newInstance(context, packId);					

					ExpressionBuilder strBuilder = new ExpressionBuilder();
					// Selects the id at the to-end of the LUC-to-SUC sub product relationship,
					// starting from productId, which gives the linked SUC sub product.
					strBuilder.from(LUCConstants.REL_LUC_SUB_PRODUCT_SUC_SUB_PRODUCT).to().id();
					
					DomainObject mySubProductDO = DomainObject.newInstance(context, productId);
					String strSUCSubProduct = mySubProductDO.getInfo(context, strBuilder.toString());
					DomainObject sucMySubProductDO = DomainObject.newInstance(context,strSUCSubProduct);
	       
					ExpressionBuilder strBuilder2 = new ExpressionBuilder();
					strBuilder2.from(SUCConstants.REL_PRODUCT_SUC_SUB_PRODUCT).to().id();
					// Passes the product reached from the SUC sub product through
					// REL_PRODUCT_SUC_SUB_PRODUCT, plus the pack's country of origin, to select
					// matching quota category rows.
					MapList quotaCategoryList = LUCPSHelper.returnQuotaCategoryFromProduct(context, packId, productId, sucMySubProductDO.getInfo(context, strBuilder2.toString()), packDO.getAttributeValue(context,SUCConstants.ATTR_COUNTRY_OF_ORIGIN));
                

					DomainObject dutyDO = DomainObject.newInstance(context, dutyId);
					// Only the first returned row is used. A null or empty result clears both duty
					// fields to empty strings.
					if (quotaCategoryList != null && quotaCategoryList.size() > 0) {
						// Obtain the relevant quota category record
						String strQuotaCategory = (String) (((HashMap) quotaCategoryList.get(0)).get(LUCConstants.ATTR_QUOTA_CATEGORY));                
						String strHTSNumber = (String) (((HashMap) quotaCategoryList.get(0)).get(LUCConstants.ATTR_HTS_NUMBER));                
						dutyDO.setAttributeValue(context, LUCConstants.ATTR_QUOTA_CATEGORY, strQuotaCategory);
						dutyDO.setAttributeValue(context, LUCConstants.ATTR_TARIFF_CODE, strHTSNumber);
					}
					else
					{

						dutyDO.setAttributeValue(context, LUCConstants.ATTR_QUOTA_CATEGORY, "");
						dutyDO.setAttributeValue(context, LUCConstants.ATTR_TARIFF_CODE, "");
					}
				}
				else
				{
					DomainObject packDO = DomainObject.newInstance(context, packId);
					DomainObject dutyDO = DomainObject.newInstance(context, dutyId);
					dutyDO.setAttributeValue(context, LUCConstants.ATTR_QUOTA_CATEGORY, packDO.getAttributeValue(context,SUCConstants.ATTR_QUOTA_CATEGORY));
					dutyDO.setAttributeValue(context, LUCConstants.ATTR_TARIFF_CODE, packDO.getAttributeValue(context,SUCConstants.ATTR_TARIFF_CODE));    
				}
			}
			
		} catch(RuntimeException re) {
			// Runtime and checked exceptions alike are rethrown wrapped in a checked Exception.
			throw new Exception(re);
		} catch(Exception e) {
			throw new Exception (e);
		}

	}	
  
    /**
     * Asks for the material inspection cost attribute groups of the LUC sub products, selecting
     * only "id", with an empty relationship select list and no where clause.
     */
    public MapList getFabricInspectionCostAttributeGroup(Context context)
            throws Exception
    {
        return getLUCSubProductMaterialInspectionCostAttributeGroup(context,
                new StringList("id"), new StringList(), "");
    }
    
    //execute cost formula
    @Override
    protected void executeMaterialInspectionCostFormula(Context context,	StringList materialInspectionCostAttributeGroupList) throws Exception {
		// An empty list skips the formula entirely. Otherwise the pack-specific formula name is
		// used.
		if(materialInspectionCostAttributeGroupList.size() > 0)
			   UtilHelper.executeCostFormula(context,
					   materialInspectionCostAttributeGroupList, "LUCMaterialInspectionCostForPack", "",
		                "emxSourcingAccelerator.LandedUnitCost.MaterialInspectionCost");
	}
    
	/**
	 * Construct the Duty records for the current Pack and bring in the
	 * default values if user choose to do so
	 * @param context the eMatrix <code>Context</code> object
	 * @param strPackId ID of the current Pack
	 * @param defaultFlag a flag to indicate whether the transaction is with the default flag or not
	 * @return ArrayList of Duty records created
	 * @throws Exception
	 */
	@Override
	public ArrayList bringDataToLUCDuty(Context context, String strPackId, String strProductId, boolean defaultFlag, Map map) throws Exception {
		// The first element of idList is used below as the pack's duty record id.
		ArrayList idList = constructRegPackSetDuty(context, strPackId, defaultFlag, map);
		// Defaults are pulled only when defaultFlag is true and the map is null or carries no
		// "QuotaCategory" entry. For example, defaultFlag=true with a map holding QuotaCategory
		// skips this step.
		if (defaultFlag && (map == null || map.get("QuotaCategory") == null))
		{
			bringDefaultQuotaChargeHTSFromProductToDutyProcess(context, strPackId, (String) idList.get(0), true);
		}
		return idList;
	} 
}
