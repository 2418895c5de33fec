package com.calnera.apps.app.assortment.ps;

import com.calnera.apps.app.assortment.AssortmentObject;
import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.ps.CurrentAssortmentAllocationSet;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.bom.BMCStates;
import com.calnera.apps.app.assortment.bom.ps.CurrentAASubProductBOM;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.bmm.CreateSuperCrossModuleObject;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.actions.data.UpdateConnectionDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.QueryConnection;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

/**
 * Surrogate for an Assortment Sub Product. Links it to its parent set or choice, pricing product,
 * customer choice, sizes, BMC details, SUC and LUC cost sub-products, and FG supplier and factory.
 */
public class AssortmentSubProduct extends SurrogateObject implements Serializable {

	/**
	 * Generated serialVersionUID
	 */
	private static final long serialVersionUID = 20090911L;
	
	/**
	 * The constant is to qualify assortment quantity by size interface attributes. It will be used along with size name to form the attribute name.
	 */
	private static final String _MAPPING = "_Mapping";
	
	/**
	 * The sub-product product line count. This is different from the sub-product count in Assortment SBOM.
	 */
	private int count = -1;

	/**
	 * Constructor.
	 */
	public AssortmentSubProduct() {
		// No initialization.
	}
	
	/**
	 * Constructor.
	 * 
	 * @param objectId The surrogate object Id.
	 */
	public AssortmentSubProduct(String objectId) {
		super(objectId);
	}

	/**
	 * Constructor.
	 * 
	 * @param originObject The surrogate object.
	 */
	public AssortmentSubProduct(SurrogateObject originObject) {
		super(originObject.getObjectId());
	}

	/**
	 * Constructor.
	 * 
	 * @param productId The pricing product id.
	 * @param customerChoiceId The short labeling customer choice id.
	 * @param count The sub-product product line count (NOT the same as sub-product count in Assortment sub-product BOM!).
	 */
	public AssortmentSubProduct(String productId, String customerChoiceId, int count) {
		if (productId == null || productId.length() <= 0)
			throw new FrameworkException("productOId cannot be null or empty");
		if (customerChoiceId == null || customerChoiceId.length() <= 0)
			throw new FrameworkException("customerChoiceOId cannot be null or empty");
		if (count <= 0)
			throw new FrameworkException("count cannot be 0 or negative");
		this.count = count;
		return;
	}
	
	public String getSymbolicTypeName() {
		return "type_AssortmentSubProduct";
	}

	@Override
	public String getTypeName() {
		return AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT;
	}

	public String getSymbolicDefaultPolicyName() {
		return "relationship_AssortmentSubProduct";
	}

	public String getDefaultPolicyName() {
		return AAConstants.POLICY_ASSORTMENT_SUB_PRODUCT;
	}

	/**
	 * Create the subproduct line model object and the corresponding sub product BOM holder.
	 * 
	 * @param attributeValues A map of attributes values and key is attribute name.
	 * @return The object id.
	 */
	public String createSubProductLine(Map attributeValues) {
		String subProductLineOId = createAssortmentSubProduct(attributeValues);
		// The BOM holder is built after the object exists because CurrentAASubProductBOM is keyed
		// by its id.
		createSubProductBOMHolder(subProductLineOId);
		return subProductLineOId;
	}
	
	/**
	 * Create the model Assortment Sub Product object.
	 * 
	 * @param attributeValues the attribute values map, with attribute name as key.
	 * @return The object id.
	 */
	public String createAssortmentSubProduct(Map attributeValues) {
		String objectId = null;
		
		// Failures are logged and swallowed, so the caller gets null instead of an exception.
		try {
			create("type_AssortmentSubProduct", "policy_AssortmentSubProduct", "", "", "", "", attributeValues);
			objectId = this.getObjectId();
		} catch (FrameworkException e) {
			LogUtil.error(AAConsts.PACKAGE_NAME, e.toString(), e);
		}
		
		return objectId;
	}

	/**
	 * Create sub product BOM holders/buckets.
	 * 
	 * @param subProductLineOId The assortment sub product line object id.
	 */
	public void createSubProductBOMHolder(String subProductLineOId) {
		CurrentAASubProductBOM currentHandler = new CurrentAASubProductBOM(subProductLineOId);
		currentHandler.copyBOM();
	}

	/**
	 * Return the count attribute value.
	 * 
	 * @return count
	 */
	public int getCount() {
		return this.count;
	}

	/**
	 * Get the assortment sub product-BMC detail list.
	 * 
	 * @param objectSelects List object selectables' names.
	 * @param relationshipSelects List relationship selectables' names.
	 * @param whereClause The string of where clause.
	 * @return List<Map> The list of tuples.
	 */
	public List<Map> getAssortmentBMCDetail(List<String> objectSelects, List<String> relationshipSelects, String whereClause) {
		return getRelatedObjects(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_BMC_DETAIL, BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL, false, true, 1, objectSelects,
				relationshipSelects, whereClause, "", "", "", null);
	}

	/**
	 * Get the assortment sub product-Assortment Quantity By Size list.
	 * 
	 * @param objectSelects List object selectables' names.
	 * @param relationshipSelects List relationship selectables' names.
	 * @param whereClause The string of where clause.
	 * @return List<Map> The list of tuples.
	 */
	public List<Map> getAssortmentQuantityBySize(List<String> objectSelects, List<String> relationshipSelects, String whereClause) {
		return getRelatedObjects(AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE, AAConstants.TYPE_SIZE, false, true, 1, objectSelects, relationshipSelects,
				whereClause, "", "", "", null);
	}

	/**
	 * Get supplier unit cost sub product id.
	 * 
	 * @return String The SUC sub-products.
	 */
	public String getSUCSubProduct() {
		return getData(new ExpressionBuilder().from(AAConstants.REL_ASSORTMENT_SUC_SUB_PRODUCT).to().id().toString());
	}
	
	/**
	 * Get landed unit cost sub product id.
	 * 
	 * @return String The LUC sub-products.
	 */
	public String getLUCSubProduct() {
		return getData(new ExpressionBuilder().from(AAConstants.REL_ASSORTMENT_LUC_SUB_PRODUCT).to().id().toString());
	}
	
	/**
	 * Connect single pricing product.
	 * 
	 * @param productObject The pricing product object.
	 */
	public void connectAssortmentSubProductProduct(SurrogateObject productObject) {
		connectTo(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT, productObject);
	}
	
	/**
	 * Connect multiple pricing products.
	 * 
	 * @param objectIds The pricing products' object Ids.
	 */
	public void connectAssortmentSubProductProduct(String... objectIds) {
		connectTo(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT, objectIds);
	}

	/**
	 * Connect single choice object.
	 * 
	 * @param customerChoiceObject The customer choice object.
	 */
	public void connectAassortmentSubProductCustomerChoice(SurrogateObject customerChoiceObject) {
		connectTo(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_CUSTOMER_CHOICE, customerChoiceObject);
	}
	
	/**
	 * Connect multiple choice objects.
	 * 
	 * @param objectIds The choice objects' object Ids.
	 */
	public void connectAassortmentSubProductCustomerChoice(String... objectIds) {
		connectTo(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_CUSTOMER_CHOICE, objectIds);
	}
	
	/**
	 * Connect single component.
	 * 
	 * @param componentObject The component object.
	 */
	public void connectAssortmentSelectedProductComponent(SurrogateObject componentObject) {
		connectTo(AAConstants.REL_ASSORTMENT_SELECTED_PRODUCT_COMPONENT, componentObject);
	}
	
	/**
	 * Connect multiple components.
	 * 
	 * @param objectIds The components' object Ids.
	 */
	public void connectAssortmentSelectedProductComponent(String... objectIds) {
		connectTo(AAConstants.REL_ASSORTMENT_SELECTED_PRODUCT_COMPONENT, objectIds);
	}
	
	/**
	 * Connect a SUC sub-product.
	 * 
	 * @param objectId The sub-product's object id.
	 */
	public void connectAssortmentSUCSubProduct(SurrogateObject objectId) {
		connectTo(AAConstants.REL_ASSORTMENT_SUC_SUB_PRODUCT, objectId);
	}

	/**
	 * Connect multiple Supplier Unit Cost (SUC) sub-products.
	 * 
	 * @param objectIds The sub-products' object Ids.
	 * @return Map The relationships map, with the to object id as the key.
	 */
	public Map<String, String> connectAssortmentSUCSubProduct(String... objectIds) {
		return connectTo(AAConstants.REL_ASSORTMENT_SUC_SUB_PRODUCT, objectIds);
	}
	
	/**
	 * Connect a LUC sub-product.
	 * 
	 * @param objectId The sub-product's object id.
	 */
	public void connectAssortmentLUCSubProduct(SurrogateObject objectId) {
		connectTo(AAConstants.REL_ASSORTMENT_LUC_SUB_PRODUCT, objectId);
	}
	
	/**
	 * Connect multiple Landed Unit Cost (LUC) sub-products.
	 * 
	 * @param objectIds The sub-products' object Ids.
	 */
	public void connectAssortmentLUCSubProduct(String... objectIds) {
		connectTo(AAConstants.REL_ASSORTMENT_LUC_SUB_PRODUCT, objectIds);
	}

	/**
	 * Connect an order sub-product.
	 * 
	 * @param objectId The sub-product's object id.
	 */
	public void connectAssortmentOrderSubProduct(SurrogateObject objectId) {
		connectTo(AAConstants.REL_ASSORTMENT_ORDER_SUB_PRODUCT, objectId);
	}

	/**
	 * Connect multiple order sub-products.
	 * 
	 * @param objectIds The sub-products' object Ids.
	 */
	public void connectAssortmentOrderSubProduct(String... objectIds) {
		connectTo(AAConstants.REL_ASSORTMENT_ORDER_SUB_PRODUCT, objectIds);
	}
	
	/**
	 * Connect a sub-product.
	 * 
	 * @param objectId The sub-product's object id.
	 */
	public void connectReleasedAssortmentSubProduct(SurrogateObject objectId) {
		connectTo(AAConstants.REL_RELEASED_ASSORTMENT_SUB_PRODUCT, objectId);
	}
	
	/**
	 * Connect multiple sub-products.
	 * 
	 * @param objectIds The sub-products' object Ids.
	 */
	public void connectReleasedAssortmentSubProduct(String... objectIds) {
		connectTo(AAConstants.REL_RELEASED_ASSORTMENT_SUB_PRODUCT, objectIds);
	}
	
	/**
	 * Connect a BMC detail.
	 * 
	 * @param objectId The BMC detail's object id.
	 */
	public void connectAssortmentSubProductBMCDetail(SurrogateObject objectId) {
		connectTo(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_BMC_DETAIL, objectId);
	}

	/**
	 * Connect multiple BMC Details.
	 * 
	 * @param objectIds The BMC details' object Ids.
	 */
	public void connectAssortmentSubProductBMCDetail(String... objectIds) {
		connectTo(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_BMC_DETAIL, objectIds);
	}
	
	/**
	 * Connect Assortment Set/Choice.
	 * 
	 * @param objectId The object id.
	 */
	public void connectAssortmentSubProduct(SurrogateObject objectId) {
		connectFrom(AAConstants.REL_ASSORTMENT_SUB_PRODUCT, objectId);
	}

	/**
	 * Connect Assortment Set/Choice.
	 * 
	 * @param objectIds The object Ids.
	 */
	public void connectAssortmentSubProduct(String... objectIds) {
		connectFrom(AAConstants.REL_ASSORTMENT_SUB_PRODUCT, objectIds);
	}
	
	/**
	 * Connect FG Factory.
	 * 
	 * @param objectId The Finished Good Factory object.
	 */
	public void connectFGFactory(SurrogateObject objectId) {
		connectFrom(AOConsts.REL_FG_FACILITY, objectId);
	}

	/**
	 * Connect FG Factory.
	 * 
	 * @param objectIds The Finished Good Factory objects' Ids.
	 */
	public void connectFGFactory(String... objectIds) {
		connectFrom(AOConsts.REL_FG_FACILITY, objectIds);
	}
	
	/**
	 * Connect FG Supplier.
	 * 
	 * @param objectId The Finished Good Supplier object id.
	 */
	public void connectFGSupplier(SurrogateObject objectId) {
		connectFrom(AOConsts.REL_FG_SUPPLIER, objectId);
	}

	/**
	 * Connect FG Supplier.
	 * 
	 * @param objectIds The Finished Good Supplier objects' Ids.
	 */
	public void connectFGSupplier(String... objectIds) {
		connectFrom(AOConsts.REL_FG_SUPPLIER, objectIds);
	}
	
	/**
	 * Get the to Assortment Allocation Set id.
	 * 
	 * @return parent object id
	 */
	public String getParentObjectId() {
		ExpressionBuilder builder = new ExpressionBuilder();
		// Reads the object on the from side of the REL_ASSORTMENT_SUB_PRODUCT connection that ends
		// at this object.
		builder.to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).from().id();
		
		String parentObjectId = this.getData(builder.toString());
	
		return parentObjectId;
	}

	/**
	 * Get the to Assortment Allocation Set object.
	 * 
	 * @return parent object
	 */
	public CurrentAssortmentAllocationSet getParentObject() {
		String parentId = getParentObjectId();
		
		CurrentAssortmentAllocationSet parentObject = new CurrentAssortmentAllocationSet(parentId);
		
		return parentObject;
	}

	/**
	 * Returns the related pricing product id.
	 * 
	 * @return String The related pricing product id.
	 */
	public String getSubProductProductId() {
		ExpressionBuilder builder = new ExpressionBuilder();
		builder.from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT).to().id();
		
		String productId = this.getData(builder.toString());
		
		return productId;
	}
	
	/**
	 * Returns the related pricing product object.
	 * 
	 * @return SurrogateObject The related BO as a surrogate object.
	 */
	public SurrogateObject getSubProductProduct() {
		SurrogateObject subProductProduct = new SurrogateObject(getSubProductProductId());
		
		return subProductProduct;
	}
	
	/**
	 * Returns the size scale for the pricing product.
	 * 
	 * @param subProductProduct The pricing product for the sub-product.
	 * @return String The size scale id.
	 */
	public String getSPSizeScaleId(SurrogateObject subProductProduct) {
		// Stays empty when the pricing product has no REL_PRODUCT_SIZES connection, and
		// getSPSizeScaleObject then wraps that empty id.
		String sizeScale = "";
		List<String> objectSelects = new ArrayList<String>();
		objectSelects.add("id");
		List<String> relSelects = new ArrayList<String>();

		Map result = subProductProduct.getRelatedObject(AAConstants.REL_PRODUCT_SIZES, true, objectSelects, relSelects);

		if (result != null && result.size() > 0)
			sizeScale = (String) result.get("id");

		return sizeScale;
	}
	
	/**
	 * Returns the size scale object of the pricing product.
	 * 
	 * @param subProductProduct The pricing product for the sub-product.
	 * @return SurrogateObject The related size scale object.
	 */
	public SurrogateObject getSPSizeScaleObject(SurrogateObject subProductProduct) {
		SurrogateObject subProductProductSizeScale = new SurrogateObject(getSPSizeScaleId(subProductProduct));
				
		return subProductProductSizeScale;
	}
	
	/**
	 * Returns the sizes for the pricing product.
	 * 
	 * @param subProductProductSizeScale The pricing product size scale object.
	 * @param where The where clause filtering the sizes.
	 * @return List The sizes defined for the pricing product
	 */
	public List<Map> getSPSizes(SurrogateObject subProductProductSizeScale, String where) {
		List<String> objectSelects = new ArrayList<String>();
		objectSelects.add("id");
		List<String> relSelects = new ArrayList<String>();
		
		return subProductProductSizeScale.getRelatedObjects(AAConstants.REL_DEFINED_SIZES, AAConstants.TYPE_SIZE, true, true, 1, objectSelects, relSelects,
				where, "", "", "", null);
	}
	
	/**
	 * Cancel related BMC detail records.
	 */
	public void cancelBMCRecord() {
		// 1. Query the related BMC detail.
		List<String> objectSelects = new ArrayList<String>();
		objectSelects.add("id");
		List<Map> subProductBMCDetail = getAssortmentBMCDetail(objectSelects, null, null);
		
		// 2. Cancel if any.
		for (Map data : subProductBMCDetail) {
			String bmcOId = (String) data.get("id");
			SurrogateObject bmcObject = new SurrogateObject(bmcOId);
			
			bmcObject.setPolicy(BMCConsts.POLICY_CANCELLED_ASSORTMENT_BMC_DETAIL);
			// The state is set after the policy switch, so it must be a state of the cancelled
			// policy.
			bmcObject.setState(BMCStates.CANCEL.getState());
		}
	}
	
	/**
	 * Bring the connect from objects from the origin object to the current object.
	 * 
	 * @param originObject The original object to which copy data from.
	 */
	public void bringConnectFromOriginObject(AssortmentSubProduct originObject) {
		String customerChoiceKey = new ExpressionBuilder().from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_CUSTOMER_CHOICE).to().id().toString();
		String productKey = new ExpressionBuilder().from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT).to().id().toString();
		List<String> objectSelects = new ArrayList<String>();
		objectSelects.add(customerChoiceKey);
		objectSelects.add(productKey);
		
		Map result = originObject.getData(objectSelects);
		String customerChoiceId = (String) result.get(customerChoiceKey);
		String productId = (String) result.get(productKey);
		
		if (customerChoiceId != null && customerChoiceId.length() > 0)
			connectAassortmentSubProductCustomerChoice(customerChoiceId);
		if (productId != null && productId.length() > 0)
			connectAssortmentSubProductProduct(productId);
	}

	/**
	 * Bring the size data from the origin object to the current object.
	 * 
	 * @param originSubProduct The original subproduct object.
	 * @param originAssortment The original Assortment Object to which copy data from.
	 * @param createNewSubProduct boolean parameter whether to create a new sub product.
	 */
	public void bringSizeDataFromOriginalObject(AssortmentSubProduct originSubProduct, AssortmentObject originAssortment, boolean createNewSubProduct) {
		// For each size on originSubProduct, connects this object to the same size, copying the
		// quantity only when createNewSubProduct is set. If originAssortment also has a connection
		// to that size, that connection is linked to the new one by
		// REL_ASSORTMENT_SUB_PRODUCT_QUANTITY_BY_SIZE. Note that originSubProductQuantity comes
		// from originAssortment and currSubProductQuantity from originSubProduct.
		List<String> objectSelects = new ArrayList<String>();
		String attrQtyBySize = new ExpressionBuilder().attribute(AOConstants.ATTR_QTY_BY_SIZE).toString();
		objectSelects.add("id");

		List<String> relationshipSelects = new ArrayList<String>();
		// id[connection] selects the Quantity By Size relationship id, which is needed to link the
		// assortment's connection below.
		relationshipSelects.add("id[connection]");
		relationshipSelects.add(attrQtyBySize);
		
		List<Map> originSubProductQuantity = originAssortment.getAssortmentQuantityBySize(objectSelects, relationshipSelects, null);
		List<Map> currSubProductQuantity = originSubProduct.getAssortmentQuantityBySize(objectSelects, relationshipSelects, null);
		
		for (Map data : currSubProductQuantity) {
			String objectId = (String) data.get("id");

			// Rows without a size id are skipped and get no connection.
			if (objectId != null && objectId.length() > 0) {
				SurrogateObject sizeObject = new SurrogateObject(objectId);
				SurrogateRelationship sizeConnection = connectTo(AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE, sizeObject);
				
				if (createNewSubProduct) {
					String purchaseQty = (String) data.get(attrQtyBySize);
					sizeConnection.setAttributeValue(AOConstants.ATTR_QTY_BY_SIZE, purchaseQty);
				}
				
				for (Map associatedOriginSize : originSubProductQuantity) {
					String associatedOriginSizeId = (String) associatedOriginSize.get("id");
						
					// Only the first matching assortment size is linked; the break stops further
					// matches.
					if (objectId.equals(associatedOriginSizeId)) {
						String connectionId = (String) associatedOriginSize.get("id[connection]");
						SurrogateRelationship originSizeConnection = new SurrogateRelationship(connectionId);
						originSizeConnection.addToRelation(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_QUANTITY_BY_SIZE, sizeConnection.getId());
						
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Re-connect the BMC details to the assortment.
	 * 
	 * @param assortmentId The assortment id; when null, the parent assortment is used.
	 */
	public void connectAssortmentSubProductBMCDetailToAssortment(String assortmentId) {
		// 1. Collect the BMC detail objects.
		List<String> objectSelects = new ArrayList<String>();
		objectSelects.add("id");
		// Only BMC details whose to-side test on REL_ASSORTMENT_BMC_DETAIL is False are collected,
		// so details already connected that way are not connected again.
		String toSPToAssortment = new ExpressionBuilder().to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL).toString();
		List<Map> bmcDetailMapList = this.getAssortmentBMCDetail(objectSelects, null, new FilterCondition(toSPToAssortment, ConditionOperator.EQUAL, "False").toString());
		int bmcDetailSize = bmcDetailMapList.size();
		
		if (bmcDetailSize > 0) {
			String[] bmcDetailIdArray = new String[bmcDetailSize];
			int i = 0;
			for (Map bmcDetailMap : bmcDetailMapList) {
				String bmcDetailId = (String) bmcDetailMap.get("id");
				bmcDetailIdArray[i] = bmcDetailId;
				i++;
			}

			// 2. Re-connect to the respective assortment.
			if (assortmentId == null) {
				ExpressionBuilder selectable = new ExpressionBuilder();
				selectable.to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).from().id();
				
				assortmentId = this.getData(selectable.toString());
			}
			
			AssortmentObject assortmentObject = new AssortmentObject(assortmentId);
			assortmentObject.connectTo(BMCConsts.REL_ASSORTMENT_BMC_DETAIL, bmcDetailIdArray);
		}
	}
	
	/**
	 * Disconnect the related supplier unit cost (SUC) sub-products.
	 */
	public void disconnectAssortmentSUCSubProduct() {
		// 1. Collect SUC sub-product relationships.
		List<String> objectSelects = new ArrayList<String>();
		objectSelects.add("id");
		List<Map> subProductSUC = this.getRelatedObjects(AAConstants.REL_ASSORTMENT_SUC_SUB_PRODUCT, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
		
		// 2. Disconnect them.
		int connectionCount = subProductSUC != null ? subProductSUC.size() : 0;
		String[] connectionIds = new String[connectionCount];
		int i = 0;
		
		if (subProductSUC != null) {
			for (Map id : subProductSUC) {
				// Each row must carry id[connection]; only the connections are removed, and the
				// SUC sub-products themselves remain.
				connectionIds[i] = (String) id.get("id[connection]");
				
				i++;
			}
		}
		
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 * Connect Assortment Quantity By Size.
	 * 
	 * @param sizeObject The Size object.
	 * @return The created relationship.
	 */
	public SurrogateRelationship connectAssortmentQuantityBySize(SurrogateObject sizeObject) {
		return connectTo(AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE, sizeObject);
	}
	
	/**
	 * Returns all the Sub product Quantity by size mapping attributes in an array list
	 * 
	 * @return List<String> - The Sub product Quantity by size mapping attributes in an array list
	 */
	public List<String> getAssortmentSubProductQuantityBySizes() {
		// Returns the values of the size mapping attributes, one per size name, each attribute
		// named as the size name plus _Mapping (for size M, M_Mapping). Empty values are left out.
		List<String> sizeNames = new ArrayList<String>();
		String sizeName = "";
		List<String> objectSelectables = new ArrayList<String>();
		objectSelectables.add("id");
		List<String> relationshipSelectables = new ArrayList<String>();
		CurrentAssortmentAllocationSet allocationSetObject = getParentObject();
		SurrogateRelationship sizeScaleRel = returnSetSPSizeMappingRel();
		List<Map> sizeDefinedForAssoMasChart = null;
		List<String> sizeNameForDefinedForCurrApp = new ArrayList<String>();
		sizeNameForDefinedForCurrApp = (List<String>)sizeDefinedForAssoMasChart.get(0).get("name");
		for(String sName : sizeNameForDefinedForCurrApp)
		{
			sizeName = sName;
			// The mapping attribute name is the size name joined with _Mapping.
			sizeName = sizeName.concat(_MAPPING);
			String sizeValue = sizeScaleRel.getAttributeValue(sizeName);
			if(sizeValue != null && sizeValue.length() >0)
				sizeNames.add(sizeValue);
		}
		
		return sizeNames;
	}
	
	
	/**
	 * Returns the relationship object for which size scale attributes are mapped for sub product.
	 * 
	 * @return SurrogateRelationship - Returns the relationship object for which size scale attributes are mapped for sub product.  
	 */
	public SurrogateRelationship returnSetSPSizeMappingRel() {
		// Finds the REL_SIZE_SCALE_MAPPING connection between the pricing product and the parent
		// allocation set's measurement chart; the chart map must carry its id.
		List<String> objectSelects = new ArrayList<String>();
		objectSelects.add("id");
		List<String> relationshipSelects = new ArrayList<String>();
		CurrentAssortmentAllocationSet allocationSetObject = getParentObject();
		SurrogateObject subItem = getSubProductProduct();
		Map assoMeasurementChart = allocationSetObject.getAssortmentMeasurementChart(objectSelects, relationshipSelects);
		String relid = subItem.getRelationshipId(new SurrogateObject((String) assoMeasurementChart.get("id")), AAConstants.REL_SIZE_SCALE_MAPPING,false);
		SurrogateRelationship rel = new SurrogateRelationship(relid);
		return rel;
	}
	
	/**
	 * Connect the sub product level data by copying the sizes from the SBOM level.
	 * Used to copy SBOM level sizes.
	 * 
	 * @param subProductOId Sub Product object Id for which sizes to be copied
	 */
	public void connectSubProductLevelSizes(String subProductOId)
	{
		// A null subProductOId works on this object; otherwise sizes are connected to the given
		// sub-product, not to this one.
		AssortmentSubProduct currentAssortmentSP = null;
		if(subProductOId != null)
			currentAssortmentSP = new AssortmentSubProduct(subProductOId);
		else
			currentAssortmentSP = this;

		List<String> assoScaleAttr = currentAssortmentSP.getAssortmentSubProductQuantityBySizes();
		// With no mapped names nothing is connected, which also avoids building an empty "()"
		// filter.
		if(assoScaleAttr != null && assoScaleAttr.size() > 0)
		{
			// Builds an OR filter on size names. For the mapped names S and M it yields (c1||c2),
			// where each c is the FilterCondition text for name equal to that size.
			StringBuffer sizeFilter = new StringBuffer("");
			String sizeName = "";
			sizeFilter.append("(");
			int attrCount = assoScaleAttr.size();
			int count  = 0;
			
			for(String assoSizeAttr : assoScaleAttr) {
				sizeName = assoSizeAttr;
				sizeFilter.append(new FilterCondition("name", ConditionOperator.EQUAL, sizeName).toString());
				// The separator is written only between terms, so the last term has none.
				if(count < attrCount-1)
					sizeFilter.append("||");
			count++;
			}
			sizeFilter.append(")");

			// Get the Subproduct and then the size values for the sub products
			SurrogateObject subProductInAssortment = currentAssortmentSP.getSubProductProduct();
			SurrogateObject subProductSizeScale = currentAssortmentSP.getSPSizeScaleObject(subProductInAssortment);
			// Every size on the pricing product's scale whose name matches gets its own Quantity
			// By Size connection to the target sub-product.
			List<Map> spSizeValues = currentAssortmentSP.getSPSizes(subProductSizeScale, sizeFilter.toString());
			if(spSizeValues != null && spSizeValues.size() > 0)
			{
				SurrogateRelationship assoQtyBySize = null;
				String sizeOId = "";
				for(Map sizeMap : spSizeValues)
				{
					sizeOId = (String)sizeMap.get("id");
					assoQtyBySize = currentAssortmentSP.connectAssortmentQuantityBySize(new SurrogateObject(sizeOId));
				}
			}
		}
	}
	
	/**
	 * Connect the sub product level data by copying the sizes from the SBOM level.
	 * Used to copy other sizes.
	 * 
	 * @param sbomSizeIds List<Map<String, String>> - Maps with the SBOM size id as key and its corresponding sub product size id as value
	 * @param sbomRelIds Map<String,String> - Size id as key and its Assortment Qty by size relationship id as value
	 * @param copyAttribute boolean - To determine if existing attribute value to be copied from the passed in map.
	 */
	public void connectSubProductLevelSizes(List<Map<String,String>> sbomSizeIds,Map<String,String> sbomRelIds, boolean copyAttribute)
	{
		// If from sbom
		if(sbomSizeIds != null)
		{
			// With sbomSizeIds, each map entry's key is an SBOM size id and its value is the size
			// this object connects to; the key finds the SBOM connection in sbomRelIds. Without
			// it, this object connects to the sizes keyed in sbomRelIds themselves. Either way,
			// sbomRelIds must hold an entry for every size id used.
			SurrogateRelationship currentRel = null;
			SurrogateRelationship parentRel = null;
			for(Map<String,String> sbomSizeIdMap : sbomSizeIds)
			{
				for(String sizeOId : sbomSizeIdMap.keySet()) {
					currentRel = connectAssortmentQuantityBySize(new SurrogateObject(sbomSizeIdMap.get(sizeOId)));
					parentRel = new SurrogateRelationship(sbomRelIds.get(sizeOId));
					if(copyAttribute)
					{
						// All attribute values of the SBOM connection are copied onto the new
						// connection.
						Map<String,String> attrVal = parentRel.getAttributeValues();
						currentRel.setAttributeValues(attrVal);
					}
					// Links the SBOM connection to the new one, after any attribute copy.
					parentRel.addToRelation(AAConstants.REL_ASSORTMENT_SUBP_RODUCT_QUANTITY_BY_SIZE,currentRel.getId());
				}
			}	
		}
		// Other sub products
		else
		{
			SurrogateRelationship currentRel = null;
			SurrogateRelationship parentRel = null;
			for(String sizeOId : sbomRelIds.keySet()) {
				currentRel = connectAssortmentQuantityBySize(new SurrogateObject(sizeOId));
				parentRel = new SurrogateRelationship(sbomRelIds.get(sizeOId));
				if(copyAttribute)
				{
					Map<String,String> attrVal = parentRel.getAttributeValues();
					currentRel.setAttributeValues(attrVal);
				}
				parentRel.addToRelation(AAConstants.REL_ASSORTMENT_SUBP_RODUCT_QUANTITY_BY_SIZE,currentRel.getId());
			} 
		}
	}
	
	/**
	 * Returns the Assortment Quantity by size relationship id.
	 * 
	 * @param fromId String - From id used to query the relationship id
	 * @param toId String - To id used to query the relationship id
	 * @return List<Map<String, String>> - With relationship id and name of the object
	 */
	public List<Map<String, String>> returnQtyBySizeRelId(String fromId, String toId) {
		QueryConnection queryRel = new QueryConnection();
		String relWhere = null;
		return queryRel.getRelationDetails(fromId,toId, AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE);
	}
	
	/**
	 * Get the assortment Assortment Quantity By Size list.
	 * 
	 * @param objectSelects List object selectables' names.
	 * @param relationshipSelects List relationship selectables' names.
	 * @return List<Map> The list of tuples.
	 */
	public List<Map> getAssortmentQuantityBySize(List<String> objectSelects, List<String> relationshipSelects) {
		return getRelatedObjects(AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE, AAConstants.TYPE_SIZE, true, true, 1, objectSelects, relationshipSelects,
				"", "", "", "", null);
	}
	
	/**
	 * Get the assortment quantity by size mapping list.
	 * 
	 * @return List<Map> A list with one map, keyed by size id and size name, with the quantity by size relationship id as value.
	 */
	public List<Map> returnSizeQtyBySizeMapping() {
		// One map holds two keys per size, its id and its name, both mapping to the same
		// relationship id. Example: size id S1 named M with connection R1 gives {S1=R1, M=R1}. A
		// size name equal to another size's id would overwrite that entry.
		List<Map> relSelList = new ArrayList<Map>();
		List<String> objectSelects = new ArrayList<String>();
		objectSelects.add("id");
		objectSelects.add("name");
		List<Map> sbomSizeSelectables = getAssortmentQuantityBySize(objectSelects, new ArrayList());
		Map sizeSelectables = new HashMap();
		String sbomSizeId = "";
		String sizeName = "";
		String sbomRelId = "";
		for(Map sbomSize : sbomSizeSelectables)
		{
			sbomSizeId = (String)sbomSize.get("id");
			sizeName = (String)sbomSize.get("name");
			List<Map<String,String>> sbomRelList = returnQtyBySizeRelId(sbomSizeId, getObjectId());
			// Only the first connection between the size and this object is used; an empty result
			// throws IndexOutOfBoundsException.
			sbomRelId = sbomRelList.get(0).get("id");
			sizeSelectables.put(sbomSizeId, sbomRelId);
			sizeSelectables.put(sizeName, sbomRelId);
		}
		relSelList.add(sizeSelectables);
		return relSelList;
	}
	
	/**
	 * Returns the corresponding SUC sub products object id based on sub product product id.
	 * 
	 * @param originSubProductId The Ap Combination sub object id (Material Assortment Sub Product Id)
	 * @param isPlanned True/False
	 * @return String - The corresponding SUC Sub product object id
	 */
	public String getCorrespondingSUCSubProduct(String originSubProductId,boolean isPlanned) {
		
		// isPlanned picks which relationship is followed from the parent to the cost allocation:
		// planned or production unit cost.
		String relId = isPlanned ? AAConsts.REL_PLANNED_SUPPLIER_UNIT_COST : AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST;
		return getCorrespondingSUCLUCSubProduct(originSubProductId, null, relId, SUCConstants.REL_PRODUCT_SUC_SUB_PRODUCT, SUCConstants.REL_SUC_SUB_PRODUCT, 
				SUCConstants.TYPE_SUC_SUB_PRODUCT,AAConstants.REL_ASSORTMENT_SUC_SUB_PRODUCT);

	}
	
	/**
	 * Returns the corresponding LUC sub products object id based on sub product product id.
	 * 
	 * @param originSubProductId The Ap Combination sub object id (Material Assortment Sub Product Id)
	 * @param isPlanned True/False
	 * @return String - The corresponding LUC Sub product object id
	 */
	public String getCorrespondingLUCSubProduct(String originSubProductId,boolean isPlanned)
	{
		String relId = isPlanned ? AAConsts.REL_PLANNED_LANDED_UNIT_COST : AOConsts.REL_PRODUCTION_LANDED_UNIT_COST;
		return getCorrespondingSUCLUCSubProduct(originSubProductId, null, relId, LUCConstants.REL_PRODUCT_LUC_SUB_PRODUCT, LUCConstants.REL_LUC_SUB_PRODUCT, 
				LUCConstants.TYPE_LUC_SUB_PRODUCT,AAConstants.REL_ASSORTMENT_LUC_SUB_PRODUCT);
		
	}

	/**
	 * Returns the corresponding SUC/LUC sub products object id based on sub product product id.
	 * 
	 * @param originSubProductId - The Ap Combination sub object id (Material Assortment Sub Product Id) or SUC/LUC sub Product Id
	 * @param productOId - Product Object Id, by default it is null, indicating we need to get the product object id from Assortment sub product
	 * @param relId - Relationship Id used to query from object
	 * @param fromRel - From relationship in the allocation
	 * @param relName - Joined relationship name of allocation
	 * @param type - Type name of the cost item
	 * @param toRel - To relationship from assortment sub product to allocation
	 * @return String - The corresponding SUC/LUC Sub product object id
	 */
	private String getCorrespondingSUCLUCSubProduct(String originSubProductId,String productOId,String relId, String fromRel, String relName, String type, String toRel) {
		
		// Resolves which SUC or LUC cost sub-product corresponds to this sub-product. A null
		// originSubProductId means the allocation is looked up from the parent via relId, and the
		// variable then holds that allocation's id rather than a sub-product id. A null productOId
		// means the pricing product is read from this sub-product. Returns null when either id
		// ends up empty or no candidate qualifies.
		String originSubId = originSubProductId;
		String prodOId = productOId;
		
		String originSubProductProduct = new ExpressionBuilder().from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT).to().id().toString();
		
		String correspondingSUCSubProduct = null;
		// Both callers pass null here, so on those paths the product is always read from this
		// sub-product.
		boolean fromASP = prodOId == null;
		
		if (originSubId == null) {
			// Get SUC/LUC sub product from material assortment sub product.
			List<String> objectSelects = new ArrayList<String>();
			
			if (fromASP)
				objectSelects.add(originSubProductProduct);
			
			// Path: from this sub-product back along REL_ASSORTMENT_SUB_PRODUCT to its parent,
			// then out along relId (planned or production unit cost) to the allocation object.
			String originProdProdSUCAllocation = new ExpressionBuilder().to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).from().from(relId).to().id().toString();
			objectSelects.add(originProdProdSUCAllocation);

			Map result = getData(objectSelects);
			originSubId = (String) result.get(originProdProdSUCAllocation);
			
			if (fromASP)
				prodOId = (String) result.get(originSubProductProduct);
		} else {
			
			if(fromASP)
				prodOId = getData(originSubProductProduct);
		}
		
		if (originSubId != null && originSubId.length() > 0) {
			if (prodOId != null && prodOId.length() > 0) {
				// The cast assumes execute returns a SurrogateObject for the allocation, whose
				// cost sub-products are queried below.
				CreateSuperCrossModuleObject proxyCreationObj = new CreateSuperCrossModuleObject(originSubId);
				SurrogateObject newObj = (SurrogateObject) proxyCreationObj.execute();
				
				List<String> objectSelects = new ArrayList<String>();
				objectSelects.add("id");
				// Keeps only cost sub-products whose fromRel points at the pricing product; for
				// example, if prodOId is P1, rows connected to P2 are dropped.
				String productRelIdWhere = new ExpressionBuilder().from(fromRel).to().id().toString();
				FilterCondition filterCondition = new FilterCondition(productRelIdWhere, ConditionOperator.EQUAL, prodOId);
				
				// Sibling sub-products are loaded only when the parent carries
				// INTERFACE_ASSORTMENT_SET; otherwise the sibling list stays empty and the first
				// match is taken below.
				String interfaceKindOf= new ExpressionBuilder().to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).from().interfacekindof(AAConstants.INTERFACE_ASSORTMENT_SET);
				String assoSubProductToAsso= new ExpressionBuilder().to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).from().id().toString();
				String toAssortmentinFG= new ExpressionBuilder().to(toRel).from().id().toString();
				
				List<String> relSelects = new ArrayList<String>();
				relSelects.add(interfaceKindOf);
				relSelects.add(assoSubProductToAsso);
				// This is added after relSelects is built, so it reaches both the sibling query
				// and the cost sub-product query. The loops below read it from the cost
				// sub-product rows to see which sub-products each one is already linked to.
				objectSelects.add(toAssortmentinFG);
				
				// These are read on this object, so they act as object selectables despite the
				// list name.
				Map relValues = getData(relSelects);
				boolean bInterfaceKindof = Boolean.parseBoolean((String)relValues.get(interfaceKindOf));
				List<Map> assoSubProductToAssoData = new ArrayList<Map>();

				if(bInterfaceKindof)
				{
					AssortmentObject assoObj = new AssortmentObject((String)relValues.get(assoSubProductToAsso));
					assoSubProductToAssoData = assoObj.getAssortmentSubProduct(objectSelects, null);
				}
				String foundObjectId = null;
				String asspObjectId = getId();
				
				List<Map> relatedObjects = newObj.getRelatedObjects(relName, type, false, true, 1,
																			objectSelects, null,filterCondition.toString(),
																			"",  "", "", null);
				// Choosing among the cost sub-products that match the product: when the parent is
				// not an assortment set, the first match wins, and a set with exactly one match
				// takes it. With several matches, the one whose toRel link already includes this
				// sub-product id wins. Failing that, the first one not linked to any sub-product
				// of the parent assortment is taken. If every match is linked elsewhere, the
				// result stays null.
				if (relatedObjects.size() > 0) {
					if(!bInterfaceKindof)
						foundObjectId = (String) relatedObjects.get(0).get("id");
					else
					{	
						if(relatedObjects.size() > 1)
						{
							boolean bFoundSubProduct = false;
							for(Map objectId : relatedObjects)
							{
								Object assoId = objectId.get(toAssortmentinFG);
								if(assoId != null)
								{
									// The value comes back as a StringList when several links
									// exist and as a String when there is one; on a String,
									// contains is a substring test, not an exact id match.
									if(assoId instanceof StringList)
										bFoundSubProduct = ((StringList)assoId).contains(asspObjectId);
									else
										bFoundSubProduct = ((String)assoId).contains(asspObjectId);
								}
								
								if(bFoundSubProduct)
								{
									foundObjectId = (String) objectId.get("id");
									break;
								}
							}
							
							if(!bFoundSubProduct)
							{
								// Take the first cost item not linked to any sub product of the assortment.
								for(Map objectId : relatedObjects)
								{
									boolean bUnassigned = true;
									Object assoId = objectId.get(toAssortmentinFG);
									for(Map assoSubProductToAssoObjectId : assoSubProductToAssoData)
									{
										String assoSubProductObjectId = (String)assoSubProductToAssoObjectId.get("id");
										boolean bContains = false;
										// A row with no toRel link at all counts as unassigned.
										if(assoId != null)
										{
											if(assoId instanceof StringList)
												bContains = ((StringList)assoId).contains(assoSubProductObjectId);
											else
												bContains = ((String)assoId).contains(assoSubProductObjectId);
										}
										
										if(assoId !=null && bContains)
										{
											bUnassigned = false;
											break;
										}
									}
									
									if(bUnassigned)
									{
										foundObjectId = (String) objectId.get("id");
										break;
									}
								}
							}
						}
						else
							foundObjectId = (String) relatedObjects.get(0).get("id");
					}
				}
				
				correspondingSUCSubProduct = foundObjectId;
			}
		}

		return correspondingSUCSubProduct;
	}
	
	/**
	 * Returns the sub product size mapping.
	 * 
	 * @return List<Map<String, String>> - Single-entry maps with the mapped size id as key and the related size id as value
	 */
	public List<Map<String,String>> getSubProductSizeMapping() {
		List<Map<String,String>> relSelList = new ArrayList<Map<String,String>>();
		Map<String,String> relSelMap;
		List<String> objectSelects = new ArrayList<String>();
		objectSelects.add("id");
		// Goes from the REL_ASSORTMENT_SUB_PRODUCT_QUANTITY_BY_SIZE link that ends on each
		// Quantity By Size connection, back to the connection it starts from, then to that
		// connection's size.
		String subProductRelToId = new ExpressionBuilder().tomid(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_QUANTITY_BY_SIZE).fromrel().to().id().toString();
		List<String> relSelect = new ArrayList<String>();
		relSelect.add(subProductRelToId);
		List<Map> spSizeSelectables = getAssortmentQuantityBySize(objectSelects, relSelect);

		// Builds one single-entry map per size rather than one shared map, so two sizes with the
		// same mapped key do not overwrite each other; a size with no such link yields a null key.
		for(Map spSize : spSizeSelectables)
		{
			relSelMap = new HashMap<String,String>();
			String spSizeId = (String)spSize.get(subProductRelToId);
			String sbomSizeId = (String)spSize.get("id");
			relSelMap.put(spSizeId, sbomSizeId);
			relSelList.add(relSelMap);
		}
		
		return relSelList;
	}
	
	/**
	 * Update the related Assortment with sub product type relationship with SUC/LUC Sub product.
	 * 
	 * @param subProductId A subproduct id.
	 * @param originSubProductId The Ap Combination sub object id (Materil Assortment Sub Product Id)
	 * @param isPlanned True/False
	 * @param relId The relationship name from sub-product to SUC/LUC sub products
	 * @param fromSUC True - SUC, False - LUC
	 * @return The relationship id to the corresponding SUC/LUC sub product
	 */
	public String updateAssortmentSUCLUCSubProduct (String subProductId, String originSubProductId, boolean isPlanned, String relId, boolean fromSUC) {
		// Keeps one relId link from this sub-product to its corresponding cost sub-product.
		// subProductId goes to the lookup as its origin id, while originSubProductId is the
		// currently linked cost sub-product to compare against; when it is null, the current
		// target is read through relId. Returns the id of the link left in place: the new one
		// after a reconnect, otherwise the existing one, which may be null.
		String subProdId = originSubProductId;
		String newCorrespondingSubProduct = fromSUC ? getCorrespondingSUCSubProduct(subProductId,isPlanned) : getCorrespondingLUCSubProduct(subProductId,isPlanned);
		
		boolean fromASP = subProdId == null;
		String origSubProductRel = new ExpressionBuilder().from(relId).to().id().toString();
		// Without to(), this selects the id of the relId connection itself, not the object at its
		// far end.
		String sucSubProductRel = new ExpressionBuilder().from(relId).id().toString();
		// The current target object is read only when no origin id was passed in.
		Map result = getData(fromASP ? new String[]{sucSubProductRel,origSubProductRel} : new String[]{sucSubProductRel});

		if (fromASP) {
			// Get previous corresponding SUC Sub product object id
			subProdId =  (String) result.get(origSubProductRel);
		}
		
		String oldCorrespondingSubProductRel = (String) result.get(sucSubProductRel);
		// When the lookup yields the object already linked, nothing is disconnected or
		// reconnected.
		boolean bCorresponding = newCorrespondingSubProduct !=null && newCorrespondingSubProduct.equals(subProdId);
		// Disconnect old one.
		if (!bCorresponding && oldCorrespondingSubProductRel != null && oldCorrespondingSubProductRel.length() > 0)
			SurrogateRelationship.disconnect(new String[]{oldCorrespondingSubProductRel});
		// Connect  new one.
		if (!bCorresponding && newCorrespondingSubProduct != null && newCorrespondingSubProduct.length() > 0) {
			// connectTo returns connection ids keyed by target object id, so the new link's id
			// becomes the return value.
			Map relationshipIds = connectTo(relId, new String[]{newCorrespondingSubProduct});
			oldCorrespondingSubProductRel = (String) relationshipIds.get(newCorrespondingSubProduct);
		}
		
		return oldCorrespondingSubProductRel;
	}
	
	/**
	 * Update the related Assortment with sub product type relationship with SUC Sub product.
	 * 
	 * @param subProductId A subproduct id.
	 * @param originSubProductId The Ap Combination sub product id (Material Assortment Sub product Id).
	 * @param isPlanned True/False
	 */
	public String updateAssortmentSUCSubProduct(String subProductId, String originSubProductId,boolean isPlanned) {
		return updateAssortmentSUCLUCSubProduct(subProductId,originSubProductId,isPlanned,AAConstants.REL_ASSORTMENT_SUC_SUB_PRODUCT,true);
	}
	
	/**
	 * Update the related Assortment with sub product type relationship with LUC Sub product.
	 * 
	 * @param subProductId A subproduct id.
	 * @param originSubProductId The Ap Combination sub product id (Material Assortment Sub product Id).
	 * @param isPlanned True/False
	 */
	public String updateAssortmentLUCSubProduct(String subProductId, String originSubProductId,boolean isPlanned) {
		return updateAssortmentSUCLUCSubProduct(subProductId,originSubProductId,isPlanned,AAConstants.REL_ASSORTMENT_LUC_SUB_PRODUCT,false);
	}
	
	/**
	 * Update the SUC factory/supplier based on the associated Assortment Sub product.
	 * 
	 * @param bSupplier The boolean - True means only update factory, False means update both supplier and factory.
	 * @param sucSubProductId The associated suc sub product id.
	 */
	public void updateSupplierFactory(boolean bSupplier, String sucSubProductId) {
		// Copies the FG supplier and factory from the SUC sub-product onto this sub-product. The
		// factory is always updated; the supplier is updated only when bSupplier is false.
		String factoryToRel = new ExpressionBuilder().from(AOConsts.REL_FG_FACILITY).to().id().toString();
		String supplierToRel = new ExpressionBuilder().from(AOConsts.REL_FG_SUPPLIER).to().id().toString();
		String associatedSUCSPRel = new ExpressionBuilder().from(AAConstants.REL_ASSORTMENT_SUC_SUB_PRODUCT).to().id().toString();
		
		// A null sucSubProductId means the SUC sub-product currently linked by
		// REL_ASSORTMENT_SUC_SUB_PRODUCT is used.
		String associatedSUCSubProduct = sucSubProductId == null ? getData(associatedSUCSPRel) : sucSubProductId;
		
		List<String> objectSelects = new ArrayList<String>();
		objectSelects.add(factoryToRel);
		objectSelects.add(supplierToRel);
		String supplierId = null;
		String factoryId = null;
		
		// With no SUC sub-product, both ids stay null and are still handed to the services below
		// as the new values.
		if (associatedSUCSubProduct != null && associatedSUCSubProduct.length() > 0) {
			SurrogateObject associatedSUC = new SurrogateObject(associatedSUCSubProduct);
			Map data = associatedSUC.getData(objectSelects);
			supplierId = (String) data.get(supplierToRel);
			factoryId = (String) data.get(factoryToRel);
		}
		
		if (!bSupplier) {
			UpdateConnectionDataService service = new UpdateConnectionDataService();
			service.setBusinessObject(this);
			service.setRelationshipName(AOConsts.REL_FG_SUPPLIER);
			service.setFrom(true);
			service.setNewValue(supplierId);
			
			service.execute();
		}
		
		UpdateConnectionDataService service = new UpdateConnectionDataService();
		service.setBusinessObject(this);
		service.setRelationshipName(AOConsts.REL_FG_FACILITY);
		service.setFrom(true);
		service.setNewValue(factoryId);
		
		service.execute();
	}
}
