package com.calnera.apps.app.assortment.allocation.ps;

import com.calnera.apps.app.assortment.Assortment;
import com.calnera.apps.app.assortment.AssortmentObject;
import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.CurrentAssortmentAllocation;
import com.calnera.apps.app.assortment.allocation.ReleasedAssortmentAllocation;
import com.calnera.apps.app.assortment.bom.ps.CurrentAOSubProductBOM;
import com.calnera.apps.app.assortment.bom.ps.ReleasedAASubProductBOM;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.assortment.ps.AssortmentSubProduct;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base class for Released Assortment Allocation lines.
 * It creates the released line and copies the assortment sub products to the line and its assortment order.
 */

public abstract class AbstractReleasedAssortmentAllocationPS extends ReleasedAssortmentAllocation
                                                           implements Assortment {

	/**
	 * Because Java needs this ID.
	 */
	private static final long serialVersionUID = 20090911L;

	/**
	 * Constructor, creates an empty object in memory
	 */
	public AbstractReleasedAssortmentAllocationPS() {
		super();
	}

	/**
	 * Constructor, creates an object based on the Physical ID.
	 * @param objectId    Physical ID of the object
	 */
	public AbstractReleasedAssortmentAllocationPS(String objectId) {
		super(objectId);
	}

	/**
	 * Constructor, creates an object based on the Business object.
	 * @param bObject     Business Object
	 */
	public AbstractReleasedAssortmentAllocationPS(SurrogateObject bObject) {
		super(bObject);
	}

	/**
	 * Connects the source business object with the target business object
	 * through the Assortment Sub Product relationship.
	 * @param busObject    target business object
	 */
	public void connectAssortmentSubProduct(SurrogateObject busObject) {
		connectTo(AAConstants.REL_ASSORTMENT_SUB_PRODUCT, busObject);
	}

	/**
	 * Connects the source business object with the target business object
	 * through the Assortment Sub Product relationship.
	 * @param busObjectIds    target business objects
	 */
	public void connectAssortmentSubProduct(String... busObjectIds) {
		connectTo(AAConstants.REL_ASSORTMENT_SUB_PRODUCT, busObjectIds);
	}

	/**
	 * Connect the source business object with the target business 
	 * through a relationship.
	 * @param busObjectId     target business object id
	 */
	public Map<String, String> connectPSAssortmentQuantityBySize(String... busObjectId) {
		return connectTo(AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE, busObjectId);
	}

	/**
	 * Connect the source business object with the target business 
	 * through a relationship.
	 * @param busObject     target business object
	 */
	public SurrogateRelationship connectPSAssortmentQuantityBySize(SurrogateObject busObject) {
		return connectTo(AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE, busObject);
	}

	/**
	 * Creates the released line with fixed type and policy and empty name, revision and vault,
	 * then runs the subclass interface hook on the new id. A framework error is logged and thrown,
	 * so the caller is told. If create fails, the hook is skipped.
	 */
	public void createAllocationLine() {
		try {
			String psTypeRAL = "type_ReleasedAssortmentAllocation";
			String psNameRAL = "";
			String psRev = "";
			String psVault = "";
			String psPolicyRAL = "policy_ReleasedAssortmentAllocation";
			String psAttrDefaultMap = "";
			Map<?, ?> varLastIds;
			varLastIds = new HashMap();
			create(psTypeRAL, psPolicyRAL, psNameRAL, psRev, psVault, psAttrDefaultMap, (Map)varLastIds);
			addPackAndSetInterface(getObjectId());
		} catch (FrameworkException ex) {
			LogUtil.error(AAConsts.PACKAGE_NAME, ex.toString(), ex);
			throw ex;
		} catch (RuntimeException ex) {
			LogUtil.error(AAConsts.PACKAGE_NAME, ex.toString(), ex);
		} catch (Exception ex) {
			LogUtil.error(AAConsts.PACKAGE_NAME, ex.toString(), ex);
		}
	}

	/**
	 * Hook run right after create with the new line's id; subclasses add their interface to that
	 * object.
	 */
	protected abstract void addPackAndSetInterface(String objectId);

	/**
	 * Copies the sub products of the given assortment to this released line and to the assortment order.
	 * @param psCACId
	 * @param pOrderId
	 */
	protected void createAssortmentSubProduct(String psCACId, String pOrderId) {
		String archiveId = pOrderId;
		AssortmentObject assortment = new AssortmentObject(psCACId);
		// Returns Customer Choice and Sub Product Id Map
		String sel = new ExpressionBuilder().from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_CUSTOMER_CHOICE).to().id().toString();
		String selSub = new ExpressionBuilder().from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT).to().id().toString();
		List<String> selectList = new ArrayList<String>();
		selectList.add("id");
		selectList.add(sel);
		selectList.add(selSub);
		String relationshipPattern = null;
		List<Map> assortmentSubProductList = assortment.getAssortmentSubProduct(selectList, null);
		String objectId = getObjectId();
		// Parent-level sizes are connected once here, for this line and for the order, and the
		// returned maps are reused for every sub product below.
		Map assortmentSizes = connectParentLevelSizes(psCACId, true);
		// With no order id given, the order is read from this line's Assortment Order
		// relationship.
		if(archiveId == null)
			archiveId = getData(new ExpressionBuilder().to(AAConsts.REL_ASSORTMENT_ORDER).from().id().toString());
		CurrentAssortmentOrder allocatedOrder = new CurrentAssortmentOrder(archiveId);
		Map archivesSizes = allocatedOrder.connectParentLevelSizes(objectId, false);
		String userName = RunningState.getUser().getUserName();
		// Order matters here. The archive copy is made from the released copy (releasedId), not
		// from the source, and its BOM is built from the released BOM. So the released copy and
		// its BOM must exist first. The size mapping is read once from the source and used for
		// both copies.
		for (Map bbMap : assortmentSubProductList) {
			String pPSub = (String) bbMap.get("id");
			String pCustChoice = (String) bbMap.get(sel);
			String pSubProduct = (String) bbMap.get(selSub);
			AssortmentSubProduct releasedAssorSubProd = releaseCopyAssortmentSubProducts(pPSub, pSubProduct,
					pCustChoice, objectId, AAConstants.REL_RELEASED_ASSORTMENT_SUB_PRODUCT);
			String releasedId = releasedAssorSubProd.getObjectId();
			List ass = new AssortmentSubProduct(pPSub).getSubProductSizeMapping();
			releasedAssorSubProd.connectSubProductLevelSizes(ass, assortmentSizes, true);
			ReleasedAASubProductBOM releasedSubProductBOM = new ReleasedAASubProductBOM(releasedId);
			releasedSubProductBOM.setCurrentUserName(userName);
			releasedSubProductBOM.createBOMFromAssortment(pPSub);
			releasedAssorSubProd.connectAssortmentSubProductBMCDetailToAssortment(objectId);
			AssortmentSubProduct archiveAssorSubProd = releaseCopyAssortmentSubProducts(releasedId, pSubProduct,
					pCustChoice, archiveId, AAConstants.REL_ASSORTMENT_ORDER_SUB_PRODUCT);
			archiveAssorSubProd.connectSubProductLevelSizes(ass, archivesSizes, false);
			CurrentAOSubProductBOM archiveSubProductBOM = new CurrentAOSubProductBOM(archiveAssorSubProd.getObjectId());
			archiveSubProductBOM.setCurrentUserName(userName);
			archiveSubProductBOM.createBOMFromAssortment(releasedId);
			archiveAssorSubProd.connectAssortmentSubProductBMCDetailToAssortment(archiveId);
		}
		// Runs once after every archive copy is attached, so the order's defaults cover all of
		// them.
		allocatedOrder.bringDefaultValueToAssortmentBMCDetail();
	}

	/**
	 * This method helps to propogate the changes in allocation line to its sub products and assortment orders.
	 * @param psCCA
	 * @param pNewId
	 * @param pOldId
	 * @param pPropagate
	 */
	protected void updateAssortmentSubProduct(CurrentAssortmentAllocation psCCA, String pNewId, String pOldId, boolean pPropagate) {
		String userName = RunningState.getUser().getUserName();
		ArrayList<String> selectList = new ArrayList<String>();
		selectList.add("id");
		List<Map> assortmentSubProductList =  getAssortmentSubProduct(selectList, null);
		String ALId = getObjectId();
		boolean isMCChanged = true;
		if((pNewId != null && pNewId.equals(pOldId)) || (pNewId == null && pOldId == null)) {
			isMCChanged = false;
		}
		Map connSizes = new HashMap();
		// Parent sizes are only needed when sizes are rebuilt, so they are fetched only on a
		// change.
		if(isMCChanged)
			connSizes = getParentLevelSizes();
		for (Map map : assortmentSubProductList) {
			String subProductId = (String) map.get("id"); 
			AssortmentSubProduct subProduct = new AssortmentSubProduct(subProductId);
			String type = new ExpressionBuilder().to(AAConstants.REL_RELEASED_ASSORTMENT_SUB_PRODUCT).from().id().toString();
			// The source sub product is found through the Released Assortment Sub Product link set
			// up by releaseCopyAssortmentSubProducts.
			String pAS = subProduct.getData(type);
			// Unchanged: only the per-size quantities are synced. Changed: all size links are
			// dropped and rebuilt from the source's mapping against the new parent sizes. The BOM
			// is refreshed in both cases.
			if(!isMCChanged) {
				updateAssortmentQuantityBySize(subProduct);
				
			} else {
				disconnectSize(subProduct);
				
				List ass = new AssortmentSubProduct(pAS).getSubProductSizeMapping();
				subProduct.connectSubProductLevelSizes(ass, connSizes, true);
			}
			ReleasedAASubProductBOM releaseBom = new ReleasedAASubProductBOM(subProductId);
			releaseBom.setCurrentUserName(userName);
			releaseBom.refreshBOM();
			subProduct.connectAssortmentSubProductBMCDetailToAssortment(ALId);
		}
		CurrentAssortmentOrder caoObj = null;
		// Second pass over the assortment orders. Their sub products reach their released
		// counterpart through Assortment Order Sub Product. When nothing changed, only the BOM is
		// refreshed here, with no quantity sync.
		List<Map> caoList =  getAssortmentOrder(selectList, null);
		for (Iterator iterator = caoList.iterator(); iterator.hasNext();) {
			Map map = (Map) iterator.next();
			String caoId = (String) map.get("id");
			caoObj = new CurrentAssortmentOrder(caoId);
			List<Map> subProductList =  caoObj.getAssortmentSubProduct(selectList, null);
			Map aoConnSizes = new HashMap();
			if(isMCChanged)
				aoConnSizes = caoObj.getParentLevelSizes();
			for (Map caoMap : subProductList) {
				String subProductId = (String) caoMap.get("id"); 
				AssortmentSubProduct subProduct = new AssortmentSubProduct(subProductId);
				String ALsubProductId = subProduct.getData(new ExpressionBuilder().to(AAConstants.REL_ASSORTMENT_ORDER_SUB_PRODUCT).from().id().toString());
				if(isMCChanged) {
					disconnectSize(subProduct);
					
					List ass = new AssortmentSubProduct(ALsubProductId).getSubProductSizeMapping();
					subProduct.connectSubProductLevelSizes(ass, aoConnSizes, false);
				}
				CurrentAOSubProductBOM bom = new CurrentAOSubProductBOM(subProductId);
				bom.setCurrentUserName(userName);
				bom.setReleasingAssortment(pPropagate);
				bom.refreshBOM();
				new AssortmentSubProduct(subProductId).connectAssortmentSubProductBMCDetailToAssortment(caoId);
			}
		}
		
	}
	
	/**
	 * For each Quantity By Size connection to a Size, compares its value with the value read
	 * through the Assortment Sub Product Quantity By Size relationship. Only differing connections
	 * are written.
	 */
	protected void updateAssortmentQuantityBySize(SurrogateObject pObject) {
		
		String connSelect = new ExpressionBuilder().tomid(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_QUANTITY_BY_SIZE).fromrel().attribute(AAConstants.ATTR_QTY_BY_SIZE);
		String assSizeSelect = new ExpressionBuilder().attribute(AAConstants.ATTR_QTY_BY_SIZE);
		List<String> objSelect = new ArrayList<String>();
		objSelect.add("id");
		
		List<String> connSelects = new ArrayList<String>();
		connSelects.add(connSelect);
		connSelects.add(assSizeSelect);
		connSelects.add("id[connection]");
		
		
		List quantBySizeList = pObject.getRelatedObjects(
								AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE,
								AAConstants.TYPE_SIZE, 
								true, 
								true, 
								1, 
								objSelect, 
								connSelects, 
								"", 
								"", 
								"", 
								"", 
								null);
			String connId = null;
			for (Iterator iterator = quantBySizeList.iterator(); iterator.hasNext();) {
				Map quantBySizeMap = (Map) iterator.next();
				String pQty = (String) quantBySizeMap.get(connSelect);
				String pAssQty = (String) quantBySizeMap.get(assSizeSelect);
				if(!pAssQty.equals(pQty)) {
					connId = (String) quantBySizeMap.get("id[connection]");
					new SurrogateRelationship(connId).setAttributeValue(AAConstants.ATTR_QTY_BY_SIZE, pQty);
				}
			}
		}

	/**
	 * Disconnect the existing sizes connected from end object.
	 * @param pObject
	 */
	protected void disconnectSize(SurrogateObject pObject) {
		List<String> connSelect = new ArrayList<String>();
		connSelect.add("id");
		connSelect.add("id[connection]");
		List quantBySizeList = pObject.getRelatedObjects(
									AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE,
									AAConstants.TYPE_SIZE, 
									true, 
									true, 
									1, 
									connSelect, 
									null, 
									"", 
									"", 
									"", 
									"", 
									null);
		String quantBySizeConnections[] = new String[quantBySizeList.size()];
		String connId = null;
		int index = 0;
		for (Iterator iterator = quantBySizeList.iterator(); iterator.hasNext();) {
			Map quantBySizeMap = (Map) iterator.next();
			connId = (String) quantBySizeMap.get("id[connection]");
			quantBySizeConnections[index++] = connId;
		}
		if(quantBySizeConnections.length >= 1)
			SurrogateRelationship.disconnect(quantBySizeConnections);
	}
	
	/**
	 * Creates a copy of ALSubProduct object with same characteristics
	 */
	private AssortmentSubProduct releaseCopyAssortmentSubProducts(String subProdId, String pProductId, String pCustChoiceId, String pArchiveId, String pRelName) {
		AssortmentSubProduct ratsp = new AssortmentSubProduct();
		try {
			AssortmentSubProduct regulatorysubProd = new AssortmentSubProduct(subProdId);
			// Create Assortment Sub Product
			ratsp.createAssortmentSubProduct(regulatorysubProd.getAttributeValues());
			// Grant Ownerships
			ratsp.setOwner(regulatorysubProd.getOwner());	// get the owner from the source sub product
			
			ratsp.connectAassortmentSubProductCustomerChoice(pCustChoiceId);			
			ratsp.connectAssortmentSubProductProduct(pProductId);
			ratsp.connectAssortmentSubProduct(pArchiveId);
			// This link to the source is what updateAssortmentSubProduct later follows to find the
			// original size mapping.
			ratsp.connectFrom(pRelName, new String[]{subProdId});
			
		} catch (RuntimeException ex) {
			LogUtil.error(AAConsts.PACKAGE_NAME, ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			LogUtil.error(AAConsts.PACKAGE_NAME, ex.toString(), ex);
			throw new FrameworkException(ex);
		}
		return ratsp;
	}
}
