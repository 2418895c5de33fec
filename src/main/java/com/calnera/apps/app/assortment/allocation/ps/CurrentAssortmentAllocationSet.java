package com.calnera.apps.app.assortment.allocation.ps;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ps.AssortmentSet;
import com.calnera.apps.app.assortment.ps.AssortmentSubProduct;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.QueryConnection;
import com.calnera.apps.app.product.Products;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Business object for the current Assortment Allocation Set part.
 * The current Assortment Allocation set is an allocation for a set (multiple 
 * products/sub-products in the same selling unit).
 */
public class CurrentAssortmentAllocationSet extends AbstractCurrentAssortmentAllocationPS implements AssortmentSet {

	private static final long serialVersionUID = 20090911L;
	
	public CurrentAssortmentAllocationSet ()
	{
	}
	public CurrentAssortmentAllocationSet (String objectId)
	{
		super(objectId);
	}
	public CurrentAssortmentAllocationSet (SurrogateObject surrogate)
	{
		super(surrogate);
	}
	
	 /**
	  * Creates an Assortment SubProduct BO for each sub-product of the set
	  * and connects it to the set.
	  */
	@Override
	public void createAssortmentSubProduct(String objectId)
	{	
		// A non-null objectId makes the sub-products hang off that set; null uses this object.
		CurrentAssortmentAllocationSet compAllocSet = null;
		if(objectId != null)
		{
			compAllocSet = new CurrentAssortmentAllocationSet(objectId);
		}
		else
		{
			compAllocSet = this;
		}
		
      // Each value is a list whose element 0 is the product id and element 1 the customer choice
      // id, so every list needs at least two entries.
      Map packDetails = compAllocSet.wrapperSubProductComponentCCList();
      
      Map attributes = new HashMap();
      // One attributes map is reused, so every sub-product is created with a count of "1".
      attributes.put(AAConstants.ATTR_COUNT, "1");

    //Connecting Product Size to SubProd
      Map<String, List<Map<String, String>>> setPDSizes = (Map)compAllocSet.connectParentLevelSizes();
      Map<String, List<Map<String, String>>> setPSizeMappping = compAllocSet.getSizeMapping();
      
      List<Map<String, String>> productSizes = null;
      String assortmentSubProductId = null;
      String setPackProduct = null;
      
      Iterator iter = packDetails.keySet().iterator();
      while(iter.hasNext())
      {
    	 // Create Assortment Sub product bo
          String key = (String)iter.next();
          
          //Getting Parent product details
          List<String> prodDetails = (List<String>)packDetails.get(key);
          
          //Creating Assortment Sub Product   
          AssortmentSubProduct subProduct = new AssortmentSubProduct();
          subProduct.createAssortmentSubProduct(attributes);
          String setPackId = prodDetails.get(0);
          subProduct.connectAssortmentSubProductProduct(setPackId);
          
          //Connecting Product Size to SubProd
          productSizes = setPSizeMappping.get(setPackId);
          subProduct.connectSubProductLevelSizes( productSizes, (Map)setPDSizes, true);
          
          // Read after creation so that the same id is used to connect to the set and to build the
          // BOM holder.
          assortmentSubProductId = subProduct.getObjectId();
          
         // Connect Assortment Sub Product to CustomerChoice.
          subProduct.connectAassortmentSubProductCustomerChoice(prodDetails.get(1));

         //Connect CurrentAssortmentSet to Assortment SubProduct   
          compAllocSet.connectAssortmentSubProduct(assortmentSubProductId);
          subProduct.createSubProductBOMHolder(assortmentSubProductId);

         //Connecting Assortment SubProduct To All "Buyers Merchandising Calendar Details"
          subProduct.connectAssortmentSubProductBMCDetailToAssortment(compAllocSet.getId());
          
      }

        
	}
	
	// Maps each product id to a list of {measurement size id -> size name} entries
	private Map<String, List<Map<String, String>>> getSizeMapping()
	{
		Map<String, List<Map<String, String>>> sizeMappingMap = new HashMap<String, List<Map<String,String>>>();
		
		// Follows the allocation to its product, then to its product measurement. With none found,
		// an empty map is returned and every product's size list is looked up as null.
		String productSizeId =  getData( new ExpressionBuilder()
		.from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().
		from(AAConstants.REL_PRODUCT_MEASUREMENT).to().
		id().toString());
		
		if( productSizeId == null || productSizeId.length() ==0 )
			return sizeMappingMap;
		
		SurrogateObject productSize =  new SurrogateObject(productSizeId);
		List objectSelects = new ArrayList();
		objectSelects.add("id");
		// Each size measurement is read from a relationship attribute named "<measurement
		// name>_Mapping", e.g. "Waist" gives "Waist_Mapping".
		String mappingSuffix = "_Mapping";
		
		List relSelect = new ArrayList();
		relSelect.add("id[connection]");
		//to get all the size Measurement attrs
		List<Map<String, String>> measurmentList = getProductSizes(null);
		Map<String, String> prodCCMeasMap = new HashMap<String, String>();
		for(Map<String, String> measurement : measurmentList)
		{
			String measName = measurement.get("name");
			String measId = measurement.get("id");
			StringBuilder sb = new StringBuilder();
			sb.append(measName).append(mappingSuffix);
			String attr =  new ExpressionBuilder().attribute(sb.toString());
			relSelect.add(attr);
			// The key is the full select expression, because the rows returned below are keyed by
			// the select strings.
			prodCCMeasMap.put(attr, measId);
		}
		
		// One level of products reached through the size scale mapping, selecting the product id
		// and every mapping attribute on the connection.
		List<Map<String, String>> measList = productSize.getRelatedObjects(AAConstants.REL_SIZE_SCALE_MAPPING,
				AAConstants.TYPE_PRODUCTS, true, true, (short) 1, objectSelects, relSelect, "", "", null,
				null, null);
		
		//to get size name
		Map<String, String> sizeNameMap = Products.getAllSize();
		
		for(Map<String, String> meas : measList)
		{
			String productId = meas.get("id");
		
			for(String measRel : prodCCMeasMap.keySet())
			{
				String measurementVal = meas.get(measRel);
				
				// Empty or absent attribute values add no entry for that measurement.
				if(measurementVal != null && measurementVal.length() >0 )
				{
					String measurattrId = prodCCMeasMap.get(measRel);
					// Strips the suffix wherever it occurs, e.g. "M_Mapping" gives "M". The size
					// name is null when the result is not a known size.
					String size = measurementVal.replaceAll(mappingSuffix, "");
					String sizeName = sizeNameMap.get(size);
					
					// Each product collects one single-entry map {measurement id -> size name} per
					// filled attribute. The order follows HashMap key order, so it is not stable.
					List<Map<String, String>> sizeListMap = sizeMappingMap.containsKey(productId) ? 
							sizeMappingMap.get(productId) : new ArrayList<Map<String,String>>();
					
					Map<String, String> sizeNameMapping = new HashMap<String, String>();
					sizeNameMapping.put(measurattrId, sizeName);
					sizeListMap.add(sizeNameMapping);
					sizeMappingMap.put(productId, sizeListMap);
				}
			}
			
			
		}
		
		
		return sizeMappingMap;
	}
	 
	 /**
	  * This returns all the product sizes for the current assortment allocation set
	  * @param surrogatePDInfo SurrogateObject holding the product sizes, or null to look it up
	  * @return List of the defined sizes
	  */
	 @Override
	 protected List<Map<String, String>> getProductSizes(SurrogateObject surrogatePDInfo)
	 {
		 // With no argument, the product sizes object is found through the allocation's product.
		 // When it has none, an empty list is returned.
		 if(surrogatePDInfo == null)
		 {
			 List selects = new ArrayList();
			 selects.add("id");
			 selects.add("name");
			 
			 Map<String, String> pd = getAssortmentAllocation(selects, null);
			 String pdId = pd.get("id");
			 
			 SurrogateObject assortmentPd = new SurrogateObject(pdId);
			 ExpressionBuilder strExprPDSize = new ExpressionBuilder();
			 strExprPDSize.from(AAConstants.REL_PRODUCT_SIZES).to().id();
			 
			 String pdSizeId = assortmentPd.getData(strExprPDSize.toString());

			 if(pdSizeId != null && pdSizeId.length() > 0)
			 {
				 surrogatePDInfo = new SurrogateObject(pdSizeId);
			 }
			
		 }
		 
		 List sizesList = new ArrayList();
		 if(surrogatePDInfo != null)
		 {
			 List selectStmts = new ArrayList();
			 selectStmts.add("id");
			 selectStmts.add("name");
			 
			 List<Map<String,String>> sizes = surrogatePDInfo.getRelatedObjects(AAConstants.REL_DEFINED_SIZES, 
					 AAConstants.TYPE_SIZE, true, true, (short)1, selectStmts, null, "", "", "", "", null);
			 
			 // Rows are copied into a new list, so callers may modify the result.
			 for(Map<String, String> size : sizes)
			 {
				 sizesList.add(size);
			 }
			 
		 }
		 return sizesList;
	 }
	 
	 /**
	  * Adds the assortment set interface to the object
	  * @param sOid object id, or null for this object
	  */
	 @Override
	 public void addPackAndSetInterface(String sOid)
	{
		String oid = sOid;
		 
		// Null means this object.
		if(oid == null)
		{
			oid = getObjectId();
		}
		SurrogateObject obj = new  SurrogateObject(oid);
		 
		obj.addInterface(AAConstants.INTERFACE_ASSORTMENT_SET);
		 
	}
	

	 /**
	  * Releases the allocation line.
	  */
    @Override
	public void releasedLine()
	{
    	// The data returned by the release is discarded here.
    	releasedAllocationProcess();
	}
    
    /**
	 * Copies CurrentAssortmentAllocationSet data to Released Assortment Allocation.
	 * @return the release data
	 */
    @Override
    public HashMap<String, String>  releasedAllocationProcess()
	{
    	// Boolean.parseBoolean gives false for a missing flag, so a missing "isFirstReleased"
    	// takes the update path.
    	HashMap<String, String> data = super.releasedAllocationProcess();
		boolean isFirstReleased = Boolean.parseBoolean(data.get("isFirstReleased"));
    	
    	String id =  data.get("id");
    	ReleasedAssortmentAllocationSet released = new ReleasedAssortmentAllocationSet(id);
    	String objectId = getObjectId();
    	
    	// On the first release, the order gets the set interface, the released object gets it too,
    	// and sub-products are created from this object. Later releases only update the existing
    	// sub-products between the old and new MC ids.
    	if(isFirstReleased)
    	{
    		String orderId = released.getData(new ExpressionBuilder()
    		.to(AAConsts.REL_ASSORTMENT_ORDER)
    		.from().id().toString());
    		
    		addPackAndSetInterface(orderId, AAConstants.INTERFACE_ASSORTMENT_SET);
    		released.addPackAndSetInterface(id);
    		released.createAssortmentSubProduct(objectId, orderId);
    	}
    	else
    	{
    		released.updateAssortmentSubProduct(this, data.get("newMCId"), data.get("oldMCId"), true);
    	}
    	
    	return data;
	}
    
    
    /**
	  *This methods connects Assortment Sub-Product size-qty with Size-sub Product Attribute.
	  *
	  *@param  assortmentSubProduct the assortment sub-product to connect.
	  */
	public void connectSetSPQtyBySizesRel(AssortmentSubProduct  assortmentSubProduct)
	{
		  // Every map of each list is consulted. A key found in no map gives a null id.
		  List<Map> sizeQtyMapList = this.returnSizeQtyBySizeMapping();
		  List<Map> sizeQtybyProductMapList = assortmentSubProduct.returnSizeQtyBySizeMapping();
		  Map subProductAttrSizeQtyBySizeMap = assortmentSubProduct.returnSetSPSizeMappingRel().getAttributeValues();
		  String assortmentProductAttr = "";
		  String subProductAttr = "";
		  String attrName = "";
		  
		  for(Map.Entry   subProdSizeQty : (Set<Map.Entry>)subProductAttrSizeQtyBySizeMap.entrySet())
		  {
			   String SubProdSizeID = "";
			   String assortmentSizeID = "";
			  
			  if(subProdSizeQty.getValue() != null && ((String)subProdSizeQty.getValue()).length() > 0)
			  {
				  attrName = (String)subProdSizeQty.getKey();
				  // Keeps the attribute name up to the first underscore, e.g. "S_x" gives "S". A
				  // name without "_" makes substring throw.
				  assortmentProductAttr = attrName.substring(0, attrName.indexOf("_"));
				  //Hashing between assortmentProd Size_Qty bySize and subProduct Size-Qty bySize
				  assortmentSizeID = findSizeQtyRelId(sizeQtyMapList, assortmentProductAttr);
				  // The attribute value is the key here, so it must match a size id or name of the
				  // sub-product.
				  SubProdSizeID = findSizeQtyRelId(sizeQtybyProductMapList, subProdSizeQty.getValue());
				  SurrogateRelationship qtyBySize = new SurrogateRelationship(assortmentSizeID);
				  // Links the assortment's quantity-by-size relationship to the matching one of
				  // the sub-product.
				  qtyBySize.addToRelation(AAConstants.REL_ASSORTMENT_SUBP_RODUCT_QUANTITY_BY_SIZE, SubProdSizeID);
			  }
		  }  
	}
	
	 // Returns the relationship id of the first map that holds the key, or null when none does.
	 private static String findSizeQtyRelId(List<Map> mapList, Object key)
	 {
		 for(Map map : mapList)
		 {
			 Object value = map.get(key);
			 if(value != null)
			 {
				 return (String)value;
			 }
		 }
		 return null;
	 }

	 /**
	  * Returns one map per size, in which the size id and the size name both map to that size's
	  * quantity-by-size relationship id, so either can be used to look it up.
	  */
	 public List<Map> returnSizeQtyBySizeMapping()
	 {
		  List<Map> sizeQtyMapList = new ArrayList<Map>();
		  List productList = new ArrayList();
	      productList.add("id");
	      productList.add("name");
				  List resultList = this.getAssortmentQuantityBySize(productList, new ArrayList());
				  String assortmentAttr = "";
				  String  setSPAttr = ""; 
				  String qtyBySizeRelId = "";
				  String assortmentProdId = this.getObjectId();
				  for(Object resultObject  :  resultList)
				  {
					  Map sizeQtyMap = new HashMap();
					  Map resultMap = (Map)resultObject;
					  assortmentAttr = (String)resultMap.get("id");
					  setSPAttr = (String)resultMap.get("name");
					  // Takes the first matching relationship. No match throws
					  // IndexOutOfBoundsException.
					  qtyBySizeRelId = (String)((Map)returnQtyBySizeRelId(assortmentAttr,assortmentProdId).get(0)).get("id");
					  sizeQtyMap.put(assortmentAttr, qtyBySizeRelId);
					  sizeQtyMap.put(setSPAttr, qtyBySizeRelId);
					  sizeQtyMapList.add(sizeQtyMap);
				 }
				  return sizeQtyMapList;
	 }
	 
     public List<Map<String,String>> returnQtyBySizeRelId(String id,String object)
     {
    	 QueryConnection qc = new QueryConnection();
    	 Map test = null;
    	 return qc.getRelationDetails(id, object, AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE);
     }

}
