package com.calnera.apps.app.assortment;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.assortment.ps.AssortmentSubProduct;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AssortmentObject extends SurrogateObject implements Serializable
{
	private static final long serialVersionUID = 20081204L;

	public AssortmentObject()
    {
        
    }

    public AssortmentObject(String id)
    {
        super(id);
    }
    
    public AssortmentObject(SurrogateObject surrogate)
    {
        super(surrogate.getObjectId());
    }
    
    public boolean isPackAssortment(){
    	 //check for the assortment pack interface
    	ExpressionBuilder builder = new ExpressionBuilder();
    	return Boolean.parseBoolean(getData(builder.interfacekindof(AAConstants.INTERFACE_ASSORTMENT_PACK)));    
    }
    
    public boolean isSetAssortment(){
   	 //check for the assortment set interface
        ExpressionBuilder builder = new ExpressionBuilder();
       	
       	return Boolean.parseBoolean(getData(builder.interfacekindof(AAConstants.INTERFACE_ASSORTMENT_SET)));    
       }
   
   public List<Map> getAssortmentSubProduct(List<String> busSelectList, List<String> relSelectList) {
	   return getRelatedObjects(AAConstants.REL_ASSORTMENT_SUB_PRODUCT,
			   AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT,
       		false, // to side
       		true, // from side
       		1, // recursion level
       		busSelectList, // object selects
       		relSelectList, // relationship selects
       		null,
       		"",
       		"",
       		"",
       		null);
   }
   
   public List<Map<String, String>> getAssortmentSubProductSortByProductName(List<String> busSelectList, List<String> relSelectList, String whereExp) {
	   String productName = new ExpressionBuilder().from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT).to().name().toString();
	   
	   if(!busSelectList.contains(productName)) busSelectList.add(productName);
	   
	   List<Map<String, String>> list = Collections.toTranslatedMapList(
			   getRelatedObjects(AAConstants.REL_ASSORTMENT_SUB_PRODUCT,
					   AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT,
		       		false, // to side
		       		true, // from side
					1, // recursion level
		       		busSelectList, // object selects
		       		relSelectList, // relationship selects
		       		whereExp,
		       		"",
		       		"",
		       		"",
		       		null),
			new TranslationFieldInfo());
	   
	  
	   Collections.sort(list, true, productName);
	   
	   return Collections.toStringMapList(list);
   }
   
   public List<Map> getAssortmentSubProduct(List<String> busSelectList, List<String> relSelectList, String whereExp) {
	   return getRelatedObjects(AAConstants.REL_ASSORTMENT_SUB_PRODUCT,
			   AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT,
       		false, // to side
       		true, // from side
       		1, // recursion level
       		busSelectList, // object selects
       		relSelectList, // relationship selects
       		whereExp,
       		"",
       		"",
       		"",
       		null);
   }
   
   public List<Map> getAssortmentBMCDetail(List<String> busSelectList, List<String> relSelectList, String objWhereExp, String RelWhereExp) {
	   //always include the id in the select list
	   if(!busSelectList.contains("id")) busSelectList.add("id");
		
	   return getRelatedObjects(BMCConsts.REL_ASSORTMENT_BMC_DETAIL,
			    BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL,
       		false, // to side
       		true, // from side
       		1, // recursion level
       		busSelectList, // object selects
       		relSelectList, // relationship selects
       		objWhereExp,
       		RelWhereExp,
       		"",
       		"",
       		null);
   }
   
	/**
	 * Add interface AssortmentPack or AssortmentSet depending on parameters
	 * 
	 * @param assortmentId
	 * @param strInterfaceName
	 */
	public static void addPackAndSetInterface(String assortmentId, String strInterfaceName) {
		SurrogateObject objSurrogateObject = new SurrogateObject(assortmentId);
		objSurrogateObject.addInterface(strInterfaceName);
	}
	
   	public List<Map> getAssortmentQuantityBySize(List<String> busSelectList, List<String> relSelectList, String whereExp) {
	   return getRelatedObjects(AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE,
			   AAConstants.TYPE_SIZE,
			   false, // to side
			   true, // from side
			   1, // recursion level
			   busSelectList, // object selects
			   relSelectList, // relationship selects
			   whereExp,
			   "",
			   "",
			   "", 
			   null);
   }
	
	public Map<String, String> getParentLevelSizes(){
		List s1 = new ArrayList();		
		s1.add("id");//bodysize id
		s1.add("id[connection]");//relationship id
		
		List<Map> sizes = (List<Map>)getRelatedObjects(AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE,
		   AAConstants.TYPE_SIZE,
		   true, // to side
		   true, // from side
		   1, // recursion level
		   s1, // object selects
		   null, // relationship selects
		   "",
		   "",
		   "",
		   "",
		   null);

		Map m = new HashMap();
		
		for(Map<String, String> sizeMap:sizes){
			m.put(sizeMap.get("id"), sizeMap.get("id[connection]"));
		}
		
		return m;
		
	}
	
	   /**
	    * Connects this object to every size of the given assortment.
	    * @param assortmentId: assortment whose sizes are connected
	    * @param withData: if true, the qty by size and cancelled qty by size are copied onto the new relationships
	    * @return Map<SizeId, QBS Relationship id> 
	    */
		public Map<String, String> connectParentLevelSizes(String assortmentId, boolean withData) {

			List s1 = new ArrayList();
			// bodysize id
			s1.add("id");

			String qtyBySize = new ExpressionBuilder().attribute(
					AAConstants.ATTR_QTY_BY_SIZE);
			String cancelledQtyBySize = new ExpressionBuilder()
					.attribute(AAConstants.ATTR_CANCELLED_QTY_BY_SIZE);

			List s2 = new ArrayList();// relationship select parameter
			s2.add(qtyBySize);
			s2.add(cancelledQtyBySize);

			SurrogateObject assortment = new SurrogateObject(assortmentId);

			List<Map> sizes = assortment.getRelatedObjects(
					AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE,
					AAConstants.TYPE_SIZE,
					true, // to side
					true, // from side
					1, // recursion level
					s1, // object selects
					s2, // relationship selects
					"",
					"",
					"",
					"",
					null);
			
			Map m = new HashMap();// size id -> new relationship id
			
			if(sizes != null){
				for(Map<String, String> sizeMap:sizes){
					String sizeId = sizeMap.get("id");
					String sizeQtyBySize = sizeMap.get(qtyBySize);
					String sizeCancelledQtyBySize = sizeMap.get(cancelledQtyBySize);
					
					SurrogateObject size = new SurrogateObject(sizeId);
					SurrogateRelationship rel = connectTo(AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE, size);
					
					if(withData){
						//copy the QBS data
						Map attr = new HashMap();
						attr.put(AAConstants.ATTR_QTY_BY_SIZE, sizeQtyBySize);
						attr.put(AAConstants.ATTR_CANCELLED_QTY_BY_SIZE, sizeCancelledQtyBySize);
						
						rel.setAttributeValues(attr);
					}
					m.put(sizeId, rel.getId());					
				}
				
			}
			
			return m;
		}
		
		public void disconnectAllSubProductSize(){
			List s1 = new ArrayList();		
			s1.add("id");//bodysize id		
			s1.add("id[connection]");//relationship id
			
			List<String> toDisconnect = new ArrayList<String>();
			
			//find out all the subproducts related to the parent assortment
			List<Map> subProductList = getAssortmentSubProduct(s1, null);
			for(Map<String, String> subProduct:subProductList){
				String subProductId = subProduct.get("id");
				
				//now find all the QBS related to the subProduct
				List<Map> sizeList = new AssortmentSubProduct(subProductId).getAssortmentQuantityBySize(s1,null);
				for(Map<String, String> size:sizeList){
					toDisconnect.add(size.get("id[connection]"));
				}
			}
			
            if(toDisconnect != null && toDisconnect.size()>0)
                SurrogateRelationship.disconnect(toDisconnect.toArray(new String[toDisconnect.size()]));
		}
	
	
    /** removes all quantity by size relationships of this object
     */
	public void disconnectAssortmentQuantityBySize() {
		List<String> list = new ArrayList<String>();
		list.add("id");
		list.add("id[connection]");
			
		List<Map> sizes = getAssortmentQuantityBySize(list, null, null); 
		
		String ids[] = new String[sizes.size()];
		
		int i=0;
		for(Map<String, String> size:sizes){
			String rel_id = size.get("id[connection]");

			ids[i++] = rel_id;
		}
		
		if(ids != null && ids.length > 0) SurrogateRelationship.disconnect(ids);
	}
	
	public String[] getObjectIdsForDeleteAssortmentLine(){
		
		List<String> busSelectList = new ArrayList<String>();
		busSelectList.add("id");

		Set<String> delObjIds = new HashSet<String>();
		
		delObjIds.add(this.getId());
					
	    String bomHolderIdExp; 		
		String componentListIdExp;		
		String componentHolderMarkUpIdExp;
		String mergedNewBomIdExp;
		String mergedNewCLIdExp;
		String mergedNewCHIdExp;
		
		bomHolderIdExp = new ExpressionBuilder().from(AAConstants.REL_BOM_HOLDER).
		to().id().toString();	
		
		componentListIdExp = new ExpressionBuilder().from(
				 AAConstants.REL_BOM_HOLDER).to().from(BMCConstants.REL_COMPONENT_LIST).to().id().
				toString();
	
		componentHolderMarkUpIdExp = new ExpressionBuilder().from(
				 AAConstants.REL_BOM_HOLDER).to().from(AAConstants.REL_BOM_HOLDER_MARKUP).to().id().
				toString();
			
		mergedNewBomIdExp = new ExpressionBuilder().from(
				 AAConstants.REL_BOM_HOLDER).to().from(AAConstants.REL_UPDATED_BOM).to().id().
				toString();
	
		mergedNewCLIdExp = new ExpressionBuilder().from(
				 AAConstants.REL_BOM_HOLDER).to().from(AAConstants.REL_UPDATED_BOM).to().
				 from(BMCConstants.REL_COMPONENT_LIST).to().id().
				toString();
		
		mergedNewCHIdExp = new ExpressionBuilder().from(
				 AAConstants.REL_BOM_HOLDER).to().from(AAConstants.REL_UPDATED_BOM).to().
				 from(AAConstants.REL_BOM_HOLDER_MARKUP).to().id().
				toString();
		
		String [] selects = new String[]{
			bomHolderIdExp, 
			mergedNewBomIdExp,
			componentListIdExp,
			mergedNewCLIdExp,
			componentHolderMarkUpIdExp,
			mergedNewCHIdExp
		};
		
		//include the sub products of this assortment
		List<Map> subProducts = getAssortmentSubProduct(busSelectList, null);
		if(subProducts != null){
			for(Map<String, String> subProduct:subProducts){
				delObjIds.add(subProduct.get("id"));
			}
		}
		
		List<Map> vResult = (List)new ObjectInfoRetriever(delObjIds.toArray(new String[delObjIds.size()])).getData(selects);
		
		for(Map m:vResult){
						
			String holderId = (String)m.get(bomHolderIdExp);
			if(holderId != null && holderId.length() >0)
				delObjIds.add(holderId);
			
			String componentListId = (String)m.get(componentListIdExp);
			if(componentListId != null && componentListId.length() >0)
			{
				if(componentListId.contains("\u0007"))
				{
					String[] componentListIds = componentListId.split("\u0007");
					
					for(String cid:componentListIds){
						delObjIds.add(cid);
					}
				}else
					delObjIds.add(componentListId);
			}
			
			String componentHolderMarkUpId = (String)m.get(componentHolderMarkUpIdExp);
			if(componentHolderMarkUpId != null && componentHolderMarkUpId.length() >0)
			{
					if(componentHolderMarkUpId.contains("\u0007"))
					{
						String[] componentHolderMarkUpIds = componentHolderMarkUpId.split("\u0007");
						
						for(String cid:componentHolderMarkUpIds){
							delObjIds.add(cid);
					}
				}else
					delObjIds.add(componentHolderMarkUpId);
			}
			
			String mergedNewBomId = (String)m.get(mergedNewBomIdExp);
			if(mergedNewBomId != null && mergedNewBomId.length() >0)
			{
				delObjIds.add(mergedNewBomId);
			}
			
			String mergedNewCLId = (String)m.get(mergedNewCLIdExp);
			if(mergedNewCLId != null && mergedNewCLId.length() >0)
			{
					if(mergedNewCLId.contains("\u0007"))
					{
						String[] mergedNewCLIds = mergedNewCLId.split("\u0007");
						
						for(String cid:mergedNewCLIds){
							delObjIds.add(cid);
					}
				}else
					delObjIds.add(mergedNewCLId);
			}
			
			String mergedNewCHId = (String)m.get(mergedNewCHIdExp);
			if(mergedNewCHId != null && mergedNewCHId.length() >0)
			{
					if(mergedNewCHId.contains("\u0007"))
					{
						String[] mergedNewCHIds = mergedNewCHId.split("\u0007");
					
					for(String cid:mergedNewCHIds){
						delObjIds.add(cid);
					}
				}else
					delObjIds.add(mergedNewCHId);
			}
		}	
		
		for(Map<String, String> bmc:getAssortmentBMCDetail(busSelectList, null, "", "")){
			delObjIds.add(bmc.get("id"));
		}
		
		return delObjIds.toArray(new String[delObjIds.size()]);
	}
	
	  public Map<String, List<String>> validateSecurityAccessOnStates(String securityAccess, String checkObjStateExp, List<String> checkStates, String... ids){
	    	List<Map> list = (List)new ObjectInfoRetriever(ids).getData(new String[]{securityAccess, "id", checkObjStateExp});
	    	
	    	List<String> validated = new ArrayList<String>();
	    	List<String> excluded = new ArrayList<String>();
	    	
	    	for(Map<String,String> m:list){
	    		String id = m.get("id");
	    		
	    		String checkObjState = m.get(checkObjStateExp);
	    		
	    		if(checkStates.contains(checkObjState) && !Boolean.parseBoolean(m.get(securityAccess))) {
	    			//if not has access, and the state is checked
	    			excluded.add(id);
	    		}else{
	    			validated.add(id);
	    		}
	    	}
	    	
	    	Map<String, List<String>> m = new HashMap<String, List<String>>();
	    	m.put("Validated", validated);
	    	m.put("Excluded", excluded);
	    	
	    	return m;
	    }
	    
	    public Map<String, Object> validatedSecurityAccessOnStatesResult(String message_key, String securityAccess, String checkObjStateExp, List<String> checkStates, String... ids){
	    	Map<String, Object> m = new HashMap<String, Object>();	    	
	    	
	    	Map<String, List<String>>  validatedResult = validateSecurityAccessOnStates(securityAccess, checkObjStateExp, checkStates,ids);
	    	
	    	m.put("Validated", validatedResult.get("Validated"));
	    	if(validatedResult.get("Excluded").size() >0)
	    	{
	    		m.put(AOConstants.KEY_MESSAGE, new Message(message_key).toString());
	    	}
	    	
	    	return m;
	    }
}
