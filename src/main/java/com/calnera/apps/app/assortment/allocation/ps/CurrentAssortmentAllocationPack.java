/*
 * Handles pack allocation lines: it builds sub products for a line from its customer choice
 * components, adds the pack interface to objects, and extends the parent release process. On the
 * first release it creates released sub products; on later releases it updates the existing ones.
 * Sizes come from getProductSizes, which either follows a product pack's first sub product down to
 * its sizes or searches sizes by the names in the current sizes attribute.
 * updateAssortmentQuantityBySizeForPackAndSubProduct connects those sizes to the line and then to
 * each of its sub products.
 */
package com.calnera.apps.app.assortment.allocation.ps;

import com.calnera.apps.app.assortment.AssortmentObject;
import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ps.AssortmentPack;
import com.calnera.apps.app.assortment.ps.AssortmentSubProduct;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.product.Products;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

/**
 * Current Assortment Allocation Pack is the concrete class for pack Assortment Allocation lines. 
 * This class holds the pack specific handling for Assortment Allocation.
 */
public class CurrentAssortmentAllocationPack extends AbstractCurrentAssortmentAllocationPS
                                        implements AssortmentPack {

	/**
	 * Because Java needs this ID.
	 */
	private static final long serialVersionUID = 20090911L;
	
	/**
	 * Constructor, creates an empty object in memory
	 */
	public CurrentAssortmentAllocationPack() {
		super();
	}

	/**
	 * Constructor, creates an object based on the Physical ID.
	 * @param objectId    Physical ID of the object
	 */
	public CurrentAssortmentAllocationPack(String objectId) {
		super(objectId);
	}

	/**
	 * Constructor, creates an object based on the Business object.
	 * @param alpObj     Business Object
	 */
	public CurrentAssortmentAllocationPack(SurrogateObject alpObj) {
		super(alpObj);
	}

	@Override
	public int getPackCount() {
		// Parses the pack count attribute as text, so an empty or non-numeric value makes
		// Integer.parseInt throw NumberFormatException.
		return Integer.parseInt(getAttributeValue(AAConstants.ATTR_PACK_COUNT)); 
	}

	@Override
	public void createAssortmentSubProduct(String pSubProductId) {
			// A non-null id makes all work below run on another pack line with that id; null means
			// this object is used.
			CurrentAssortmentAllocationPack alpObj = this;
			if(pSubProductId != null)
				alpObj = new CurrentAssortmentAllocationPack(pSubProductId);
			
			// Get Pack Count from Assortment Allocation Line
			String packCount = alpObj.getData(new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().attribute(AAConstants.ATTR_PACK_COUNT));
			alpObj.setAttributeValue(AAConstants.ATTR_PACK_COUNT, packCount);
	
			// Fetch Customer_Choice and Customer_Choice Component
			Map listCC = alpObj.wrapperSubProductComponentCCList();
			Map pSizes = alpObj.connectParentLevelSizes();
			String pKey = null;
			Map attrs = null;
			// Each customer choice key maps to a list whose element 0 is used as the product id
			// and element 2 as the count; one sub product is created per key.
			for(Iterator itr = listCC.keySet().iterator(); itr.hasNext();) {
				pKey = (String) itr.next();
				List value = (List) listCC.get(pKey);
				attrs = new HashMap();
				attrs.put(AAConstants.ATTR_COUNT, value.get(2));
				AssortmentSubProduct subProd = new AssortmentSubProduct();
				subProd.createAssortmentSubProduct(attrs);
				subProd.connectAssortmentSubProductProduct((String)value.get(0));
				// Connects the parent level sizes with no size mapping, so every sub product gets
				// the same sizes as the line.
				subProd.connectSubProductLevelSizes(null, pSizes, true);
				String id = subProd.getObjectId();
				subProd.connectAassortmentSubProductCustomerChoice(pKey);
				alpObj.connectAssortmentSubProduct(id);
				// The BOM holder and the BMC detail link are made only after the sub product is
				// connected to the line.
				subProd.createSubProductBOMHolder(id);
				subProd.connectAssortmentSubProductBMCDetailToAssortment(alpObj.getId());
			}
	}

	/**
	 * Add pack infterface to the current assortment allocation.
	 */
	@Override
	public void addPackAndSetInterface(String sObjectId) {
		String objectId = sObjectId;
		// A null id falls back to this object's own id.
		if(objectId == null)
			objectId =getObjectId();
		SurrogateObject obj = new SurrogateObject(objectId);
		obj.addInterface(AAConstants.INTERFACE_ASSORTMENT_PACK);
	}

	/**
	 * Pack release specific steps are added specific to release process
	 */
	@Override
	public void releasedLine() {
		// Runs the full release process and discards the result map it returns.
		releasedAllocationProcess();
	}

	@Override
	public HashMap<String, String> releasedAllocationProcess() {
		HashMap<String, String> result = super.releasedAllocationProcess();
		// Boolean.parseBoolean gives false for a missing or null value, so such a result takes the
		// update branch.
		boolean isFirstReleased = Boolean.parseBoolean(result.get("isFirstReleased"));
		String newALId = result.get("id");
		ReleasedAssortmentAllocationPack newAlPack = new ReleasedAssortmentAllocationPack(newALId);
		String assortmentAllocationId = this.getObjectId();
		if(isFirstReleased) {
			String packCountText = this.getAttributeValue(AAConstants.ATTR_PACK_COUNT);
			// The assortment order of the new released line is the object reached through the
			// assortment order relationship.
			String caId = newAlPack.getData(new ExpressionBuilder().to(AAConsts.REL_ASSORTMENT_ORDER).from().id().toString());
			
			// Add Pack Interface
			addPackAndSetInterface(caId, AAConstants.INTERFACE_ASSORTMENT_PACK);
			newAlPack.addPackAndSetInterface(newALId);
			
			// The pack count is copied to the order and the released line only when it is
			// non-empty; otherwise their existing values stay.
			if(packCountText != null && packCountText.length()>0) {
				new AssortmentObject(caId).setAttributeValue(AAConstants.ATTR_PACK_COUNT,packCountText);
				newAlPack.setAttributeValue(AAConstants.ATTR_PACK_COUNT,packCountText);
			}
			
			// Uses the inherited copy step, which clones this line's sub products onto the
			// released line and then onto the order.
			newAlPack.createAssortmentSubProduct(assortmentAllocationId,caId);
		} else {
			String newId = result.get("newMCId");
			String oldId = result.get("oldMCId");
			// Passes the old and new ids from the result, so sizes are reconnected only when they
			// differ; propagation is always on here.
			newAlPack.updateAssortmentSubProduct(this, newId, oldId, true);
		}
		return result;
	}


	@Override
	public void connectAssortmentQuantityBySize(SurrogateObject pObject) {
		super.connectAssortmentQuantityBySize(pObject);
	}
	
	private List<Map> getSubProductMeasurementChart() {
		// Get Allocation Document - Use existing Assortment Allocation line
		ArrayList<String> selectList = new ArrayList<String>();
		selectList.add("id");
		// Get AAL and find its document
		Map assortmentObjectMap = this.getAssortmentAllocation(selectList, null);
		// Get Subproduct and Measurement Chart
		String productId = (String) assortmentObjectMap.get("id");
		Products product = new Products(productId);
		List<Map> subProductList =  product.getSubProducts();
		List<Map> measurementChartList = new ArrayList<Map>();
		if(subProductList != null && subProductList.size() > 0) {
			// Only the first sub product is searched for measurement charts; any others are
			// ignored.
			Map subProductMap = subProductList.get(0);
			Products subProduct = new Products((String) subProductMap.get(DomainObject.SELECT_ID));
			measurementChartList = subProduct.getRelatedObjects(AAConstants.REL_PRODUCT_MEASUREMENT,
					AAConstants.TYPE_MEASUREMENT_CHART, 
					true, 
					true, 
					0, 
					selectList,
					null, 
					"", 
					"", 
					null, 
					null, 
					null);
		}
		return measurementChartList;
	}

	public void updateAssortmentQuantityBySizeForPackAndSubProduct(SurrogateObject sObj) {
		// If no sizes are found, sizeMap stays empty and the sub products below are still passed
		// that empty map.
		List sizeList = getProductSizes(sObj);
		Map sizeMap = new HashMap();
		if(sizeList != null && sizeList.size() > 0) {
			// Collects the id of each size map into an array, connects them all to this line, and
			// reuses the returned map for every sub product.
			sizeMap = connectPSAssortmentQuantityBySize(Collections.valuesFromMaps(sizeList, "id", new String[]{}));
		}
		List<String> selectList = new ArrayList<String>();
		selectList.add("id");
		List<Map> assortmentSubProductList = this.getAssortmentSubProduct(selectList, null);
		String subId = null;
		for (Iterator iterator = assortmentSubProductList.iterator(); iterator.hasNext();) {
			Map subProductMap = (Map) iterator.next();
			subId = (String) subProductMap.get("id");
			new AssortmentSubProduct(subId).connectSubProductLevelSizes(null, sizeMap, true);
		}
	}
	
	protected SurrogateObject defaultSubProductMeasurementChart() {
		// Get Measurement Chart
		List<Map> measurementChartList = getSubProductMeasurementChart();
		// A chart is connected only when exactly one is found; with none or several, nothing is
		// connected and null is returned.
		if(measurementChartList != null && measurementChartList.size() == 1) {
			Map measurementChartMap = measurementChartList.get(0);
			String measurementChartId = (String) measurementChartMap.get("id");
			SurrogateObject measurementChart = new SurrogateObject(measurementChartId);
			
			// Connect Measurementchart to Pack
			connectAssortmentMeasurementChart(measurementChart);
			return measurementChart;
		}
		return null;
	}

	/**
	 * Get the product sizes from Measurement Chart.
	 */
	@Override
	protected List<Map<String, String>> getProductSizes(SurrogateObject sObj) {
		SurrogateObject measurementChart = sObj;
		List measurementChartList = new ArrayList();
		// With no object given, the object related through the assortment allocation is used
		// instead.
		if(measurementChart == null) {
			ArrayList<String> selectList = new ArrayList<String>();
			selectList.add("id");
			Map assortmentAllocationMap = this.getAssortmentAllocation(selectList, null);
			if(assortmentAllocationMap != null) {
				String assortmentAllocationId = (String) assortmentAllocationMap.get("id");
				measurementChart = new SurrogateObject(assortmentAllocationId);
			}
		}

        if (measurementChart != null) {
            String sMeasurementChartType = measurementChart.getData("type");
            // The type is compared without regard to case, so only a product pack takes the sub
            // product route.
            if (!UIUtil.isNullOrEmpty(sMeasurementChartType)
                    && sMeasurementChartType.equalsIgnoreCase(AAConstants.TYPE_PRODUCT_PACK)) {
                try {
                    //Get the product ID for the Product Pack
                    Products productPackObj = new Products(measurementChart.getObjectId());
                    List<Map> slSubProducts = productPackObj.getSubProducts();
                    if (slSubProducts != null && slSubProducts.size() > 0) {
                        // Only the first sub product of the pack is used to find sizes.
                        String sSubProductId = (String) slSubProducts.get(0).get(DomainObject.SELECT_ID); //picking the first Sub product under the Pack
                        if (!UIUtil.isNullOrEmpty(sSubProductId)) {
                            StringList busSelects = new StringList();
                            busSelects.add(DomainObject.SELECT_ID);
                            busSelects.add(DomainObject.SELECT_NAME);
                            DomainObject product = new DomainObject(sSubProductId);
                            String sRelPattern = ApparelDomainConstants.RELATIONSHIP_PRODUCT_SIZES
                                    + "," + ApparelDomainConstants.RELATIONSHIP_DEFINED_SIZES;
                            String sTypePattern = ApparelDomainConstants.TYPE_SIZE_SCALE + "," +
                                                  ApparelDomainConstants.TYPE_SIZE ;
                            // Follows product sizes or defined sizes up to two levels through size
                            // scales to sizes, selecting id and name.
                            measurementChartList = product.getRelatedObjects(RunningState.getContext(), sRelPattern, sTypePattern,
                                    false, true, 2, busSelects, null, "", "", 0,
                                    null, ApparelDomainConstants.TYPE_SIZE, null);
                        }
                    }
                } catch (FrameworkException e) {
                    // Both the domain exception and any other exception are wrapped in the
                    // application FrameworkException, so callers see one exception type.
                    throw new com.calnera.apps.app.core.FrameworkException(e);
                } catch (Exception e) {
                    throw new com.calnera.apps.app.core.FrameworkException(e);
                }
            } else {
                String psSizeValues = measurementChart.getAttributeValue(AAConstants.ATTR_CURRENT_SIZES);
                if (psSizeValues != null && psSizeValues.length() > 0) {
                    // The current sizes attribute holds size names split by a pipe character; for
                    // example, "S|M|L" yields three names.
                    String psSize[] = psSizeValues.split("\\|");
                    if (psSize != null && psSize.length > 0) {
                        int sizeLen = psSize.length;
                        String sName = null;
                        FilterCondition psSizeCondition = new FilterCondition(), cont = null;
                        for (int i = 0; i < sizeLen; i++) {
                            sName = psSize[i];
                            cont = new FilterCondition("name", ConditionOperator.EQUAL,
                                    sName);
                            // The first condition gets no operator and each later one is joined
                            // with OR, so "S|M|L" gives name == S OR name == M OR name == L.
                            psSizeCondition.addCondition((i == 0)
                                    ? LogicalOperator.NONE : LogicalOperator.OR,
                                    cont);
                        }
                        psSizeCondition.setComposite(true);
                        FindObject sizeFinder = new FindObject();
                        sizeFinder.setType(AAConstants.TYPE_SIZE);
                        // Name, revision and vault are wildcards, so only the where condition
                        // narrows the size search.
                        sizeFinder.setName("*");
                        sizeFinder.setRevision("*");
                        sizeFinder.setVault("*");
                        sizeFinder.setWhereCondition(psSizeCondition.toString());
                        sizeFinder.setSelectableItems(new String[] { "name",
                                "id" });
                        measurementChartList = sizeFinder.getSelectableResults();
                    }
                }
            }
        }

		// Returns an empty list when no object is found, the pack has no sub products, or the
		// sizes attribute is empty.
		return measurementChartList;
	}
}
