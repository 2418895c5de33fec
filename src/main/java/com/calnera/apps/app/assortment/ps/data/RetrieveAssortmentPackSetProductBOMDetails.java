/*
 * Builds the top-level header rows of the pack and set BOM table. First comes one row for each
 * assortment sub-product that has BMC details. Then comes one row for each distinct material type
 * found in the parent's sorted BOM details, leaving out parts linked to a product through an EBOM.
 * Every row id has the form objectId~childId, so a later expand request can split it back into the
 * assortment and the row it stands for.
 */
package com.calnera.apps.app.assortment.ps.data;

import com.calnera.apps.app.assortment.AssortmentObject;
import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.data.RetrieveAssortmentProductBOMDetails;
import com.calnera.apps.app.assortment.ps.AssortmentSubProduct;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RetrieveAssortmentPackSetProductBOMDetails extends
        RetrieveAssortmentProductBOMDetails {
    /**
     * Product marketing name reached through the sub-product's product relationship; it forms the
     * first part of each sub-product header.
     */
    protected static final String SEL_MARKETING_NAME = new ExpressionBuilder()
            .from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT)
            .to()
            .attribute(AAConstants.ATTR_MARKETING_NAME)
            .toString();

    protected static final String SEL_CC_MARKETING_NAME = new ExpressionBuilder()
            .from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_CUSTOMER_CHOICE)
            .to()
            .attribute(AAConstants.ATTR_MARKETING_NAME)
            .toString();

    /**
     * Count attribute of the sub-product, shown in the header only for pack assortments.
     */
    protected static final String SEL_ATTR_PACK_COUNT = new ExpressionBuilder()
            .attribute(AAConstants.ATTR_COUNT).toString();

	@Override
	public Serializable execute() {
    	List bomDetailsList = (List)super.execute();    
    	// Sorting by component type and then material name comes first, so each material-type
    	// header takes the id of the first sorted detail of that type.
    	bomDetailsList = new AssortmentBMCDetail().sortBMCDetailsMap(bomDetailsList, true, SELECT_COMPONENT_TYPE_EXP,SELECT_MATERIAL_NAME_EXP);
    	List assortmentSubProductLevel = getAssortmentSubProductLevel();
    	// Sub-product headers come before material-type headers in the returned list.
    	assortmentSubProductLevel.addAll(getNonProductEntry(bomDetailsList));
		return (Serializable) assortmentSubProductLevel;
	}
	
	
	/**
	 * Returns one read-only header map per distinct material type, in the order the types first
	 * appear in the sorted list.
	 */
	private List<Map> getNonProductEntry(List<Map<String, String>> bomDetailsList){

		List<Map> nonProductList = new ArrayList<Map>();

		String id = null;
		String componentType = null;
		String bomHeaderDisplay = null;
		String materialType = null;
		// Holds every material type already headed. A header is skipped when its type has
		// already been emitted.
		HashMap<String , String> dupHashMap=new HashMap<String, String>();
		
		String compTypeSelect = new ExpressionBuilder()
		.from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().type().toString();

		for (Map<String, String> bomDetail : bomDetailsList) {
			boolean isEBOMProduct =false;
			id = bomDetail.get("id");
			materialType = bomDetail.get(SELECT_MATERIL_TYPE_DERIVED);
			// parts that are linked to a product through an EBOM get no header of their own
			if(!UIUtil.isNullOrEmpty(materialType) && materialType.equalsIgnoreCase(DomainConstants.TYPE_PART)){
				try {
					// Evaluates to true when the component's target object is connected by a
					// product EBOM relationship from an object that is a kind of Products.
					String selectEBOMRelType=new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().to(ApparelDomainConstants.RELATIONSHIP_PRODUCT_EBOM).from().type().kindof(StyleConstants.TYPE_PRODUCTS).toString();
					DomainObject obj = new DomainObject(id);
					String ebomRelType=obj.getInfo(RunningState.getContext(), selectEBOMRelType);
					// Only a trimmed, case-insensitive "true" marks the detail as an EBOM product;
					// an empty result leaves it as a normal material.
					if(!UIUtil.isNullOrEmpty(ebomRelType) && ebomRelType.trim().equalsIgnoreCase("true")){
							isEBOMProduct = true;	      
				}		    
				} catch (FrameworkException ex) {
	                 ex.printStackTrace();
	                 throw new com.calnera.apps.app.core.FrameworkException(ex);
				} catch (Exception e) {
					e.printStackTrace();
					throw new com.calnera.apps.app.core.FrameworkException(e);		
					 }
				}
			componentType = bomDetail.get(compTypeSelect);
			// Example: sorted types Fabric, Fabric, Trim give two headers, one for Fabric with the
			// first Fabric detail's id and one for Trim; an EBOM-linked part adds no type to the
			// map.
			if(!isEBOMProduct && !dupHashMap.containsValue(materialType)){ 
				bomHeaderDisplay = translateHeader(materialType);				
				Map tempProdctMap = new HashMap();
				// The objectId~id form is split on "~" by the expand query to find the related
				// detail.
				tempProdctMap.put("id",objectId+"~"+id);
				tempProdctMap.put("RowEditable","readonly");
				tempProdctMap.put("BOMHeaderDisplay", bomHeaderDisplay);
				// "true" marks a material-type header, while sub-product headers carry "false".
				tempProdctMap.put("IsPackNSetHeaderLevel", "true");
				dupHashMap.put(materialType, materialType);
				nonProductList.add(tempProdctMap);
				
				}
					
		}
		return nonProductList;
	}

    /**
     * Goes through the assortment's sub-products sorted by product name and adds a header only
     * when the sub-product has at least one BMC detail matching the inherited condition.
     */
    private List<Map> getAssortmentSubProductLevel() {
        List assortmentSubProductList = new ArrayList();
        AssortmentObject assortment = new AssortmentObject(objectId);
        List selectables = new ArrayList();
        selectables.add("id");
        selectables.add(SEL_MARKETING_NAME);
        selectables.add(SEL_CC_MARKETING_NAME);
        selectables.add(SEL_ATTR_PACK_COUNT);
                
        List assortmentSubProducts = assortment.getAssortmentSubProductSortByProductName(selectables, null, null);
        Iterator iterator = assortmentSubProducts.iterator();
        while (iterator.hasNext()) {
            Map map = (Map) iterator.next();
            String id = (String) map.get("id");

            AssortmentSubProduct subProduct = new AssortmentSubProduct(id);
            // The flag is cleared before buildCondition() runs on the next line, so the condition
            // is built for a sub-product context.
            super.setRelatedSubProduct(false);
            List assortmentSubProductBMCDetails = subProduct.getAssortmentBMCDetail(selectables, null, buildCondition());
            
            if (assortmentSubProductBMCDetails != null && assortmentSubProductBMCDetails.size() > 0) {
                // Gives "ProductName/CCName"; a missing name is formatted as "null".
                String bomHeaderDisplay = String.format("%s/%s", map.get(SEL_MARKETING_NAME),
                        map.get(SEL_CC_MARKETING_NAME));
                 
                if (assortment.isPackAssortment()) {
                    Message message = new Message("emxSourcingAccelerator.Assortment.BOM.Table.Groud.Header.Count");
                    // The localized label and the count are joined as "<label>:<count>" and
                    // appended, giving "Product/CC/<label>:<count>".
                    String strPackCountHeader = message + ":" + map.get(SEL_ATTR_PACK_COUNT);
                    bomHeaderDisplay = String.format("%s/%s", bomHeaderDisplay, strPackCountHeader);
                }
                Map tempProdctMap = new HashMap();
                tempProdctMap.put("id", objectId + "~" + id);
                tempProdctMap.put("RowEditable", "readonly");
                // Only sub-product headers disable row selection; material-type headers leave it
                // unset.
                tempProdctMap.put("disableSelection", "true");
                tempProdctMap.put("BOMHeaderDisplay", bomHeaderDisplay);
                tempProdctMap.put("IsPackNSetHeaderLevel", "false");
                assortmentSubProductList.add(tempProdctMap);
            }
        }
        
        return assortmentSubProductList;
    }
    
	/**
	 * Looks up the display name of a type in the framework string resource for the context's
	 * locale.
	 */
	private String translateHeader(String materialType){
		try{
			// Spaces become underscores to form the key, so "Raw Material" is looked up as
			// "emxFramework.Type.Raw_Material".
			materialType = FrameworkUtil.findAndReplace(materialType, " ", "_");
			
			return EnoviaResourceBundle.getProperty(RunningState.getContext(),"emxFrameworkStringResource",RunningState.getContext().getLocale(), "emxFramework.Type." + materialType);
		}catch(Exception e){
			throw new com.calnera.apps.app.core.FrameworkException(e);	
		}		
	}
}
